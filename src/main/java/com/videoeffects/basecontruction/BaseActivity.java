/*
 * Gives every screen the same creation order. The layout is set first, so the toolbar and the
 * subclass's views can be found; then come the toolbar, the title hook, initViews and loadData in
 * that order, which lets loadData use views stored by initViews. One CompositeDisposable collects
 * RxJava subscriptions for the screen's lifetime and is disposed when the screen is destroyed.
 */
package com.videoeffects.basecontruction;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvator.strimvideo.mergervidep.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import unnamed.ToolbarHolder;

/**
 * Base of the screens built from one layout: onCreate sets getLayoutId(), puts R.id.toolbar up as
 * the action bar with an up arrow, lets the screen title it, then calls initViews and loadData.
 * Subscriptions handed to addDisposable are disposed in onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public CompositeDisposable disposables = new CompositeDisposable();

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void loadData();

    public abstract void setupToolbar(ToolbarHolder toolbarHolder);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The toolbar's own toolbar_title view carries the title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The holder is built after the action bar is installed, so the subclass titles a toolbar
        // that is already in place.
        setupToolbar(new ToolbarHolder(this));
        initViews();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A disposed CompositeDisposable disposes anything added to it later at once, so
        // addDisposable only keeps work alive while the screen exists.
        disposables.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate reports android.R.id.home, and it is handled like the
        // Back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
