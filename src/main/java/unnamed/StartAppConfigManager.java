/*
 * Fetches ad settings from a remote endpoint and keeps them in the private "AdsNetworkAPI"
 * preferences, then sets up the StartApp SDK from those stored values. The constructor only reads
 * preferences, so it acts on whatever an earlier loadAdsConfig run stored; before any successful
 * fetch, ShowAds reads false and StartApp is not started. loadAdsConfig runs the HTTP POST and
 * JSON parsing on an AsyncTask worker, writes each field through the setters and hands the parsed
 * ad entries to AdsRepository. The statusCode field is the only per-instance result: the
 * background task overwrites it with the server's code, or with 500 on failure.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StartAppConfigManager {
	/**
	 * Serves as the Context for every preference read and write and supplies the package name sent
	 * to the server.
	 */
	public Activity activity;
	/**
	 * Stays 403 until loadAdsConfig changes it. It then holds the server's "code" value, or 500
	 * after a non-200 HTTP status or any exception. It keeps its old value when the response has
	 * no content.
	 */
	public int statusCode = 403;
	public StartAppConfigManager(Activity activity){
		super();
		this.activity = activity;
		// Nothing happens when EnvironmentCheck blocks the activity or there is no network. In
		// either case the SDK stays uninitialized.
		if(!EnvironmentCheck.isBlocked(activity)){
			//Check Network
			if(NetworkCheck.isConnected(activity)){
				Logger.log("Call API");
				//Init AdsNetwork from the stored config
				Logger.log("onPostExecute: " + getShowAds(activity) +" haveID : " + getIdStartApp(activity));
				// Both values come from preferences written by a previous fetch. On a first run
				// ShowAds defaults to false and the id to "", so the block is skipped. An id needs
				// at least four characters, so "abc" is skipped and "abcd" passes.
				if (getShowAds(activity) && getIdStartApp(activity).length() > 3) {
					// Consent is recorded before init, passing false with the current time.
					StartAppSDK.setUserConsent(activity,
							"pas",
							System.currentTimeMillis(),
							false);
					
					//config StartApp
					boolean returnAds = getReturnAdStartApp(activity);
					// returnAds is true only when the stored ReturnAd_StartApp is exactly 1.
					StartAppSDK.init(activity, getIdStartApp(activity), returnAds);
					boolean showSplashAds = getDisableSplashStartApp(activity);
					Logger.log("returnAds StartApp: " + returnAds + "  - showSplashAds : " + showSplashAds);
					// The splash is disabled unless the stored DisableSplash_StartApp is 1. A
					// stored 0, including the default, disables it.
					if(!showSplashAds)
					StartAppAd.disableSplash();
				}
			}
		}
	}
	/**
	 * Load AdsConfig Ads
	 * */
	public void loadAdsConfig(){
		// The network call and parsing run off the main thread. onPostExecute adds nothing, so
		// results reach callers only through preferences, statusCode and AdsRepository.
		AsyncTask<Void,Void,Void> loadData = new AsyncTask<Void, Void, Void>() {
			@Override
			public Void doInBackground(Void... voids) {
				HttpClient httpClient = new DefaultHttpClient();
				try{
					HttpPost httpPost = new HttpPost("https://ads-config.example/api/adridv117");
					// The form sends three fields: the package name, the FirstInstall counter and
					// the SDK level. The counter is 0 on the first request and grows by one after
					// each fully stored config.
					List<NameValuePair> dataRequest = new ArrayList<NameValuePair>(3);
					dataRequest.add(new BasicNameValuePair("packetname", getActivity(StartAppConfigManager.this).getPackageName()));
		            dataRequest.add(new BasicNameValuePair("INSTALL", getFirstInstall(getActivity(StartAppConfigManager.this)) + ""));
		            dataRequest.add(new BasicNameValuePair("API", Build.VERSION.SDK_INT + ""));
		            httpPost.setEntity(new UrlEncodedFormEntity(dataRequest));
		            httpPost.addHeader("Content-Type","application/x-www-form-urlencoded");
		            HttpResponse response = httpClient.execute(httpPost);
		            StatusLine statusLine = response.getStatusLine();
		            // Any HTTP status other than 200 sets statusCode to 500 and stores nothing.
		            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
		            	Logger.log("statusLine 200");
		            	InputStream content = response.getEntity().getContent();
		            	// A null body stores nothing and leaves statusCode unchanged.
		            	if (null != content) {
		            		String resultFromServer = readStream(content);
		            		// The body must be a JSON array whose first object holds "code" and
		            		// "results". An empty array throws, which the catch turns into status
		            		// 500.
		            		JSONArray dataArray = new JSONArray(resultFromServer);
		            		JSONObject dataObj = dataArray.getJSONObject(0);
		            		// A non-numeric "code" throws NumberFormatException, which also ends
		            		// in 500.
		            		setStatusCode(StartAppConfigManager.this, Integer.parseInt(dataObj.getString("code")));
		            		// Only a server code of 200 leads to stored settings. Any other code
		            		// is kept in statusCode with nothing written.
		            		if (getStatusCode(StartAppConfigManager.this) == HttpStatus.SC_OK) {
		            			// "results" is itself a JSON array encoded as a string, so it is
		            			// parsed a second time, and only its first object is used.
		            			JSONArray jsonArray = new JSONArray(dataObj.getString("results"));
		            			JSONObject jsonObject = jsonArray.getJSONObject(0);
		            			// getString throws when a key is absent. Every key read here must
		            			// exist, or the update stops in the catch. The reads above the
		            			// NamePubDev write happen before anything is stored.
		            			String banner = jsonObject.getString("banner");
		            			String interal = jsonObject.getString("interal");
		            			String interalInApp = jsonObject.getString("interalinapp");
		            			String reword = jsonObject.getString("reword");
		            			String idAppStartApp = jsonObject.getString("app_id_startapp");
		            			String idAppAdsIdUnity = jsonObject.getString("id_unity");
		            			String adsIrc = jsonObject.getString("id_irc");
		            			String tapJoy = jsonObject.getString("id_tapjoy");
		            			String appnext = jsonObject.getString("id_appnext");
		            			// NetworkBanner
		            			String NetworkBanner = jsonObject.getString("networkBanner");
		            			String NetworkInteral = jsonObject.getString("networkInteral");
		            			// ShowAds
		            			int showAds = Integer.parseInt(jsonObject.getString("showAds"));
		            			// Notification
		            			Integer.parseInt(jsonObject.getString("notification"));
		            			jsonObject.getString("content_notifi");
		            			jsonObject.getString("packet_notifi");
		            			// NamePubDev
		            			String NamePubDev = jsonObject.getString("namePubDev");
		            			Logger.log("namePubDev: " + NamePubDev);
		            			// Writes begin here. If a later key is missing or a later number
		            			// fails to parse, the values already committed stay stored while
		            			// the rest keep their old values.
		            			setNamePubDev(getActivity(StartAppConfigManager.this), NamePubDev);
		            			// HaveAdmobBanner
		            			int havebanneradmob = Integer.parseInt(jsonObject.getString("havebanneradmob"));
		            			setHaveAdmobBanner(getActivity(StartAppConfigManager.this), havebanneradmob);
		            			
		            			int haveinteraladmob = Integer.parseInt(jsonObject.getString("haveinteraladmob"));
		            			setHaveAdmobInteral(getActivity(StartAppConfigManager.this), haveinteraladmob);
		            			
		            			//"isShowAdsLocal"
		            			int isShowAdsLocal = Integer.parseInt(jsonObject.getString("isShowAdsLocal"));
		            			setIsShowAdsLocal(getActivity(StartAppConfigManager.this), isShowAdsLocal);
		            			////"isShowAdsLocalInteral"
		            			int isShowAdsLocalInteral = Integer.parseInt(jsonObject.getString("isShowAdsLocalInteral"));
		            			setIsShowAdsLocalInteral(getActivity(StartAppConfigManager.this), isShowAdsLocalInteral);
		            			
		            			//solanshow
		            			int solanshow = Integer.parseInt(jsonObject.getString("solanduocshowads"));
		            			setSolanduocShowAds(getActivity(StartAppConfigManager.this), solanshow);
		            			
		            			//ReturnAd_StartApp
		            			int ReturnAds = Integer.parseInt(jsonObject.getString("ReturnAd_StartApp"));
		            			setReturnAdStartApp(getActivity(StartAppConfigManager.this), ReturnAds);
		            			
		            			//Disable Splash_StartApp
		            			int DisableSplash = Integer.parseInt(jsonObject.getString("disableSplash_StartApp"));
		            			setDisableSplashStartApp(getActivity(StartAppConfigManager.this), DisableSplash);
		            			Logger.log("ReturnAd_StartApp: " + ReturnAds + "  - disableSplash_StartApp : " + DisableSplash);
		            			
		            			Logger.log("real isShowAdsLocal" + isShowAdsLocal);
		            			Logger.log("real haveAdmobBanner = " + havebanneradmob);
		            			Logger.log("real haveAdmobInteral = " + haveinteraladmob);
		            			Logger.log("real banner" + banner);
		            			Logger.log("real interal" + interal);
		            			Logger.log("real interalinapp" + interalInApp);
		            			
		            			int debug = Integer.parseInt(jsonObject.getString("debug"));
								Logger.log("debug : " + debug);

								// With debug equal to 1, fixed unit strings are stored for banner,
								// interal and interalinapp instead of the server's values. Those
								// server values are only logged.
								if(debug == 1){
									//Banner
									setBanner(getActivity(StartAppConfigManager.this), "ca-app-pub-3940256099942544/6300978111");
									// Interal
									setInteral(getActivity(StartAppConfigManager.this), "ca-app-pub-3940256099942544/1033173712");
									// InteralInApp
									setInteralInApp(getActivity(StartAppConfigManager.this), "ca-app-pub-3940256099942544/1033173712");
								} else {

									//Banner
									setBanner(getActivity(StartAppConfigManager.this), banner);
									// Interal
									setInteral(getActivity(StartAppConfigManager.this), interal);
									// InteralInApp
									setInteralInApp(getActivity(StartAppConfigManager.this), interalInApp);
								}

								Logger.log("banner" + getBanner(getActivity(StartAppConfigManager.this)));
		            			Logger.log("interal" + getInteral(getActivity(StartAppConfigManager.this)));
		            			Logger.log("interalinapp" + getInteralInApp(getActivity(StartAppConfigManager.this)));
		            			// Reword
		            			setReword(getActivity(StartAppConfigManager.this), reword);
		            			// idAppStartApp
		            			setIdStartApp(getActivity(StartAppConfigManager.this), idAppStartApp);
		            			// idAppAdsIdUnity
		            			setIdUnity(getActivity(StartAppConfigManager.this), idAppAdsIdUnity);
		            			Logger.log("idAppStartApp" + idAppStartApp + " / " + getIdStartApp(getActivity(StartAppConfigManager.this)));
		            			Logger.log("getAdsIdUnity" + getIdUnity(getActivity(StartAppConfigManager.this)));
		            			// adsIrc
		            			setAdsIrc(getActivity(StartAppConfigManager.this), adsIrc);
		            			// tapJoy
		            			setTapJoy(getActivity(StartAppConfigManager.this), tapJoy);
		            			// appnext
		            			setIdAppnext(getActivity(StartAppConfigManager.this), appnext);
		            			// NetworkBanner
		            			setNetworkBanner(getActivity(StartAppConfigManager.this), NetworkBanner);
		            			// NetworkInteral
		            			setNetworkInteral(getActivity(StartAppConfigManager.this), NetworkInteral);
		            			// ShowAds
		            			if (showAds != 0) {
		            				setShowAds(getActivity(StartAppConfigManager.this), true);
		            			} else {
		            				setShowAds(getActivity(StartAppConfigManager.this), false);
		            			}
		            			// FirstInstall
		            			setFirstInstall(getActivity(StartAppConfigManager.this), getFirstInstall(getActivity(StartAppConfigManager.this)) + 1);
		            			//Get ADS
		            			JSONArray listApp = new JSONArray(jsonObject.getString("arr_data_ads"));
		            			if (listApp.length() > 0) {
		            				ArrayList<AdItem> ads = new ArrayList<>();
		            				for (int i=0; i<listApp.length(); i++) {
		            					// Each entry must carry all eight keys. One missing key
		            					// aborts the whole loop before setAds, so no partial list
		            					// is handed over.
		            					JSONObject jsonObjApp = listApp.getJSONObject(i);
		            					AdItem adsItemContent = new AdItem();
		            					 
		            					adsItemContent.setId(jsonObjApp.getString("id"));
		            					adsItemContent.setTitle(jsonObjApp.getString("title"));
		            					adsItemContent.setDescription(jsonObjApp.getString("desapp"));
		            					adsItemContent.setLogo(jsonObjApp.getString("logoapp"));
		            					adsItemContent.setName(jsonObjApp.getString("nameapp"));
		            					adsItemContent.setPackageName(jsonObjApp.getString("packetapp"));
		            					adsItemContent.setSubtitle(jsonObjApp.getString("subtitle"));
		            					adsItemContent.setOther(jsonObjApp.getString("other"));
		            					ads.add(adsItemContent);
		            					
		            				}
		            				// The repository gets the list only after every entry parsed.
		            				AdsRepository.setAds(ads);
		            			}
		            		}
		            		
		            	} else {
		            		Logger.log("statusLine Is NULL");
		            	}
		            } else {
		            	setStatusCode(StartAppConfigManager.this, 500);
		            	Logger.log("statusLine 500");
		            }
				}catch(Exception e){
					setStatusCode(StartAppConfigManager.this, 500);
					Logger.log("loadAdsConfig failed: " + e);
				}finally{
					// Closes the client's connections once the answer is read or the fetch failed.
					httpClient.getConnectionManager().shutdown();
				}
				// The finally block shuts down the client before this return completes.
				return null;
			}
			@Override
			public void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
			}
		};
		// execute returns at once. statusCode and the preferences change later on the worker, so
		// code reading them right after this call still sees the old values.
		loadData.execute();
	}

	/**
	 * Joins lines with no separator, so "[{" and "}]" on two lines become "[{}]". That is harmless
	 * for JSON but would merge words in plain text. The stream is always closed here, and a read
	 * error reaches the caller.
	 */
	public final String readStream(InputStream is) throws IOException {
        try {
            // No charset is passed, so bytes are decoded with the platform default.
            BufferedReader br =
                    new BufferedReader(new InputStreamReader(is));
            String in = "";
            String read = br.readLine();

            while (read != null) {
                in += read;
                read = br.readLine();
            }
            return in;
        }
        finally {
            is.close();
        }
    }
	/**
	 * These static accessors take the instance explicitly, and the anonymous task uses them to
	 * reach the outer object's fields.
	 */
	public static int getStatusCode(StartAppConfigManager configManager){
		return configManager.statusCode;
	}
	public static int setStatusCode(StartAppConfigManager configManager, int code){
		configManager.statusCode = code;
		return code;
	}
	public static Activity getActivity(StartAppConfigManager configManager){
		return configManager.activity;
	}
	/**
	 * Every setter in this class opens the same private "AdsNetworkAPI" file. commit writes
	 * synchronously before returning, on whatever thread calls it, which here is the AsyncTask
	 * worker.
	 */
	public final void setFirstInstall(Context context, int first) {
		SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putInt("FirstInstall", first);
		editor.commit();
	}
	/**
	 * Returns 0 until a fetch has stored a value.
	 */
	public final int getFirstInstall(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
		return sharedPreferences.getInt("FirstInstall", 0);
	}
	public final void setIdStartApp(Context c, String id) {
		SharedPreferences.Editor editor = c.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putString("IdStartApp", id);
		editor.commit();
	}

	/**
	 * The getters are static, so they can be called with any Context and no instance. The
	 * constructor relies on that. The "" default fails the length check in the constructor.
	 */
	public static String getIdStartApp(Context c) {
		SharedPreferences sharedPreferences = c.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
		return sharedPreferences.getString("IdStartApp", "");
	}
	public final void setIdUnity(Context c, String id) {
		SharedPreferences.Editor editor = c.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putString("idUnity", id);
		editor.commit();
	}

	public static String getIdUnity(Context c) {
		SharedPreferences sharedPreferences = c.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
		return sharedPreferences.getString("idUnity", "");
	}

	public final void setBanner(Context context, String banner) {
		SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putString("banner", banner);
		editor.commit();
	}

	public static String getBanner(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
		return sharedPreferences.getString("banner", "");
	}
	public final void setNamePubDev(Context context, String NamePubDev) {
		SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putString("NamePubDev", NamePubDev);
		editor.commit();
	}
	/**
	 * The stored flags are the server's raw integers, kept without conversion to boolean.
	 */
	public final void setHaveAdmobBanner(Context context, int haveAdmobBanner) {
		SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putInt("HaveAdmobBanner", haveAdmobBanner);
		editor.commit();
	}
	public final void setIsShowAdsLocal(Context context, int isShowAdsLocal) {
		SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putInt("isShowAdsLocal", isShowAdsLocal);
		editor.commit();
	}
	public final void setSolanduocShowAds(Context context, int sshowads) {
		SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putInt("solanduocshowads", sshowads);
		editor.commit();
	}
	public static int getSolanduocShowAds(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
		// Defaults to 3 when no fetch has stored a value.
		return sharedPreferences.getInt("solanduocshowads", 3);
	}
	public static int getIsShowAdsLocal(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
		return sharedPreferences.getInt("isShowAdsLocal", 0);
	}
	/**
	 * The key is written as "IsShowAdsLocalInteral", unlike the lowercase "isShowAdsLocal" key.
	 * The getter below uses the same spelling, so the two must change together.
	 */
	public final void setIsShowAdsLocalInteral(Context context, int isShowAdsLocalInteral) {
		SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putInt("IsShowAdsLocalInteral", isShowAdsLocalInteral);
		editor.commit();
	}
	public static int getIsShowAdsLocalInteral(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
		return sharedPreferences.getInt("IsShowAdsLocalInteral", 0);
	}
	
	public final void setHaveAdmobInteral(Context context, int haveinteraladmob) {
		SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putInt("HaveAdmobInteral", haveinteraladmob);
		editor.commit();
	}
	public final void setInteral(Context context, String interal) {
		SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putString("interal", interal);
		editor.commit();
	}

	public static String getInteral(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
		return sharedPreferences.getString("interal", "");
	}

	public final void setInteralInApp(Context context, String interalinapp) {
		SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putString("interalinapp", interalinapp);
		editor.commit();
	}

	public static String getInteralInApp(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
		return sharedPreferences.getString("interalinapp", "");
	}
	public final void setReword(Context c, String id) {
		SharedPreferences.Editor editor = c.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putString("reword", id);
		editor.commit();
	}
	public final void setAdsIrc(Context c, String id) {
		SharedPreferences.Editor editor = c.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putString("AdsIrc", id);
		editor.commit();
	}
	public final void setTapJoy(Context c, String id) {
		SharedPreferences.Editor editor = c.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putString("TapJoy", id);
		editor.commit();
	}
	public final void setIdAppnext(Context c, String id) {
		SharedPreferences.Editor editor = c.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putString("id_appnext", id);
		editor.commit();
	}
	public final void setNetworkBanner(Context c, String id) {
		SharedPreferences.Editor editor = c.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putString("NetworkBanner", id);
		editor.commit();
	}
	public final void setNetworkInteral(Context c, String id) {
		SharedPreferences.Editor editor = c.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putString("NetworkInteral", id);
		editor.commit();
	}
	public final void setReturnAdStartApp(Context c, int ReturnAdStartApp) {
		SharedPreferences.Editor editor = c.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		editor.putInt("ReturnAd_StartApp", ReturnAdStartApp);
		editor.commit();
	}
	public static boolean getReturnAdStartApp(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
		// Only exactly 1 reads as true, so a stored 2 reads false. ShowAds works differently: any
		// nonzero server value counts there.
		return sharedPreferences.getInt("ReturnAd_StartApp", 0) == 1;
	}
	public final void setDisableSplashStartApp(Context c, int DisableSplash) {
		SharedPreferences.Editor editor = c.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		// The stored key starts with an uppercase D, unlike the server's "disableSplash_StartApp".
		// Only the getter below reads this key.
		editor.putInt("DisableSplash_StartApp", DisableSplash);
		editor.commit();
	}
	public static boolean getDisableSplashStartApp(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
		return sharedPreferences.getInt("DisableSplash_StartApp", 0) == 1;
	}

	public static String getNetworkBanner(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
		return sharedPreferences.getString("NetworkBanner", "");
	}

	public static String getNetworkInteral(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
		return sharedPreferences.getString("NetworkInteral", "");
	}

	public final void setShowAds(Context context, boolean ShowAds) {
		SharedPreferences.Editor editor = context.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit();
		// ShowAds is the only flag stored as a boolean. loadAdsConfig converts the server's
		// integer before calling this.
		editor.putBoolean("ShowAds", ShowAds);
		editor.commit();
	}
	public static boolean getShowAds(Context c) {
		SharedPreferences sharedPreferences = c.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
		// The false default keeps the constructor from starting the SDK until a fetch with code
		// 200 has run.
		return sharedPreferences.getBoolean("ShowAds", false);
	}
}
