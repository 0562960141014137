/*
 * Lets the user pick the app language from a four-entry spinner and saves the choice. The saved
 * code is read from shared preferences to preselect the spinner. Picking a different entry updates
 * the resource locale, saves the code, starts the home screen again and closes this one. Codes map
 * to positions in one fixed order, en, hi, pt-rBR, vi, which onCreate's lookup, the label list and
 * onItemSelected must all keep.
 */
package com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenvator.strimvideo.mergervidep.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.FontUtils;

public  class SettingActivity extends AppCompatActivity {

    public String currentLanguage = "en";
    public Locale myLocale;

    public Activity activity = SettingActivity.this;

    public Spinner languageSpinner;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylayout_setting_application);
        setupToolbar(getString(R.string.title_setting_app));


        // Returns "" when nothing was saved: that is English (position 0), so the spinner's first
        // selection, reported at layout, is not taken as a choice.
        currentLanguage = loadLanguage(getApplication());
        if (currentLanguage.isEmpty()) currentLanguage = "en";
        // Codes compare ignoring case; a saved "vi" gives position 3, and a code matching none of
        // the four keeps position 0.
        int position = 0;
        if (currentLanguage.equalsIgnoreCase("en")) {
            position = 0;
        }
        if (currentLanguage.equalsIgnoreCase("hi")) {
            position = 1;
        }

        if (currentLanguage.equalsIgnoreCase("pt-rBR")) {
            position = 2;
        }

        if (currentLanguage.equalsIgnoreCase("vi")) {
            position = 3;
        }


        TextView labelSetting = findViewById(R.id.labelSetting);
        FontUtils.applyFont(activity, FontUtils.defaultFont, labelSetting);

        languageSpinner = findViewById(R.id.spinner);
        // Labels must stay in the same order as the code positions.
        List<String> categories = new ArrayList<String>();
        categories.add(getString(R.string.title_setting_label_en));
        categories.add(getString(R.string.title_setting_label_hi));
        categories.add(getString(R.string.title_setting_label_pt_rbr));
        categories.add(getString(R.string.title_setting_label_vi));

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        languageSpinner.setAdapter(dataAdapter);
        // The selection is set before the listener is attached.
        languageSpinner.setSelection(position);

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Each position maps back to its code; changeLanguage ignores the code already in
                // use.
                switch (position) {
                case 0:
                    changeLanguage("en");
                    break;
                case 1:
                    changeLanguage("hi");
                   break;
                case 2:
                    changeLanguage("pt-rBR");
                    break;
                case 3:
                    changeLanguage("vi");
                    break;

             }
           }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
    }

    public final void saveLanguage(Context context, String Language) {
        // The file name "SettingAppActiviy" and key "Language" must match those in loadLanguage,
        // or the saved code is never read back.
        SharedPreferences sp = context.getSharedPreferences("SettingAppActiviy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Language", Language);
        // commit writes synchronously, so the code is stored before changeLanguage starts
        // HomeActivity.
        editor.commit();
    }

    public final void setupToolbar(String title) {
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // The up arrow and the default title are turned off; the toolbar's own TextView shows the
        // title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        TextView toolbarTitle = this.toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        FontUtils.applyFont(this, FontUtils.defaultFont, toolbarTitle);
    }

    public  void changeLanguage(String lang) {
        // Exact, case-sensitive comparison; choosing the code already in use does nothing, so
        // there is no needless restart.
        if (!lang.equals(currentLanguage)) {
            // "pt-rBR" is the resource folder name; the locale is language "pt", region "BR".
            myLocale = MyApplication.localeOf(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            // Updates this Resources object's configuration so later string lookups use the new
            // locale; the code is then saved and the home screen restarted.
            res.updateConfiguration(conf, dm);
            saveLanguage(getApplication(), lang);
            // HomeActivity was finished when settings opened, so a new one is started and this
            // screen closes.
            Intent i = new Intent(this, HomeActivity.class);
            startActivity(i);
            finish();
        }
    }

    public static String loadLanguage(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SettingAppActiviy", Context.MODE_PRIVATE);
        // Returns "" when no language has been saved.
        return sp.getString("Language", "");
    }

    @Override
    public void onBackPressed() {
        // For the same reason as in changeLanguage, Back starts a new HomeActivity instead of
        // returning to one.
        Intent intent = new Intent(SettingActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
