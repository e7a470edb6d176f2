/*
 * Fetches remote config, decides whether the game content is enabled, and shows throttled
 * interstitial ads from AdMob or Unity Ads. init sets up both ad SDKs. Unless the content is
 * already enabled and a download URL is stored, it also requests the config in the background. The
 * JSON reply stores the URL and the zipped flag, and onPostExecute stores the allowed flag, all
 * through ShareUtils. The country code sent with the request comes from the SIM when it is ready,
 * otherwise from an IP lookup. All ad state is static, with one interstitial and one last-shown
 * time shared by both networks.
 */
package com.zenneVik.saiyanWarriorsTenkaichi.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class SmartUtils {

    /**
     * Time of the last allowed ad, or -1 before the first check; both throttles read and reset it,
     * so an AdMob show also delays a Unity show.
     */
    private static long oldShow = -1;

    /**
     * Minimum gaps in milliseconds: 15 s for AdMob and 10 s for Unity.
     */
    private static final long BETWEEN_DURATION_ADMOB = 15000;
    private static final long BETWEEN_DURATION_UNITY = 10000;

    private static final String URL_ALLOW = "https://config.example/budokai/index.php?version=3&code=";

    /**
     * Millisecond threshold compared with System.currentTimeMillis in checkGameEnable.
     */
    private static final long GAME_ENABLE = 1482469933056L;


    private static final String ADMOB_INTERSTITIAL_ADS = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    private static final String UNITY_INTERSTITIAL_ADS = "YOUR_UNITY_GAME_ID";

    /**
     * Set by initAdmob and null until then, which showAds checks.
     */
    private static InterstitialAd interstitialAd;

    /**
     * The Context must be an Activity because initUnity casts it.
     */
    public static void init(Context activity) {
        initAds(activity);
        if (!checkGameEnable(activity) || !StringUtils.valid(new ShareUtils(activity).getUrl())) {
            getConfig(activity);
        }
    }

    /**
     * Runs on a background thread; any failure, including no response or malformed JSON, makes
     * onPostExecute store allowed as false.
     */
    public static void getConfig(final Context activity) {
        AsyncTaskExecutor.executeConcurrently(new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... objects) {
                try {
                    // A null country code is concatenated as the text null in the query.
                    String re = getContent(URL_ALLOW + getCountryShortCode(activity), 15 * 1000);
                    boolean enabled = false;
                    if (re != null) {
                        JSONObject object = new JSONObject(re);
                        if (activity != null) {
                            // Missing keys fall back to the optString and optInt defaults; optInt
                            // gives 0, so zipped and enable both become false.
                            new ShareUtils(activity).setUrl(object.optString("data"));
                            new ShareUtils(activity).setZipped(object.optInt("zipped") == 1);
                        }
                        enabled = object.optInt("enable") == 1;

                    }
                    return enabled;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (activity != null) {
                    new ShareUtils(activity).setAllowed(aBoolean);
                }
            }
        });
    }

    /**
     * True once the clock passes GAME_ENABLE, or once a config reply has stored allowed as true.
     */
    public static boolean checkGameEnable(Context context) {
        return System.currentTimeMillis() > GAME_ENABLE || new ShareUtils(context).isAllowed();
    }

    /**
     * Returns the body for status 200 or 201 with every line ending in a newline, and null for
     * other statuses or I/O errors; the timeout applies separately to connecting and to reading.
     */
    private static String getContent(String url, int timeoutConnect) {
        HttpURLConnection connection = null;
        try {
            // Create connection
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-length", "0");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(timeoutConnect);
            connection.setReadTimeout(timeoutConnect);
            connection.connect();
            int status = connection.getResponseCode();

            switch (status) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(
                                    connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    br.close();
                    return sb.toString();
            }

        } catch (MalformedURLException ignored) {

        } catch (IOException ignored) {

        } finally {
            // Disconnect runs on every path, including after a successful read.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Only SIM_STATE_READY returns true; absent, locked and unknown states all return false.
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return false;
            case TelephonyManager.SIM_STATE_READY:
                return true;
        }
        return false;
    }

    /**
     * Either branch may yield null or empty text; the fallback performs a blocking network call,
     * so call this off the UI thread.
     */
    public static String getCountryShortCode(Context context) {
        String result;
        if (hasSimCard(context)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = telephonyManager.getSimCountryIso();
        } else {
            result = getCountryShortCode();
        }
        return result;
    }

    public static String getCountryShortCode() {
        String result = null;
        try {
            // The reply is trimmed and lower-cased, e.g. "US\n" becomes "us".
            String re = getContent("http://ipinfo.io/country", 15 * 1000);
            if (re != null) {
                result = re.trim().toLowerCase();
            }

        } catch (Exception ignored) {
        }
        return result;
    }

    public static void initAds(Context context) {
        initUnity(context);
        initAdmob(context);
    }

    private static void initUnity(Context activity) {
        UnityAds.initialize((Activity) activity, UNITY_INTERSTITIAL_ADS, null);
    }

    /**
     * True on the first call, then only when 15 s have passed since the last allowed show, and
     * each true resets the timer; a call 9 s after a show fails and one 16 s after passes.
     */
    private static boolean admobEnable() {
        boolean re = true;
        if (oldShow == -1) {
            oldShow = System.currentTimeMillis();
        } else {
            re = System.currentTimeMillis() - oldShow >= BETWEEN_DURATION_ADMOB;
            if (re) {
                oldShow = System.currentTimeMillis();
            }
        }
        return re;
    }

    /**
     * Works like admobEnable with a 10 s gap and the same oldShow, so a show from either network
     * resets the timer for both.
     */
    private static boolean unityEnable() {
        boolean re = true;
        if (oldShow == -1) {
            oldShow = System.currentTimeMillis();
        } else {
            re = System.currentTimeMillis() - oldShow >= BETWEEN_DURATION_UNITY;
            if (re) {
                oldShow = System.currentTimeMillis();
            }
        }
        return re;
    }

    /**
     * Starts the first load at once; adListener reloads after each close so an ad is ready for the
     * next showAds.
     */
    private static void initAdmob(Context activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_ADS);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Prefers a loaded AdMob ad and falls back to Unity only when AdMob is not loaded or is
     * throttled; each throttle check runs only after its network reports ready, so the timer moves
     * only when an ad can show.
     */
    public static void showAds(Context context) {
        if (interstitialAd != null && interstitialAd.isLoaded() && admobEnable()) {
            interstitialAd.show();
        } else if (UnityAds.isReady() && unityEnable()) {
            UnityAds.show((Activity) context);
        }
    }

    /**
     * Bypasses AdMob and applies only the 10 s Unity gap.
     */
    public static void showUnityAds(Context context) {
        if (UnityAds.isReady() && unityEnable()) {
            UnityAds.show((Activity) context);
        }
    }

    /**
     * Only onAdClosed does work; a failed load is not retried, so no AdMob ad shows until another
     * load succeeds.
     */
    private static AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);

        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    };

}
