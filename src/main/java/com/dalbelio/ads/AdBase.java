package com.dalbelio.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalbelio.iad.IAdsManager;

public abstract class AdBase {
    /**
     * Null unless the four-argument constructor ran with timestamp true. The private getMillis and
     * resstart then return 0 or do nothing.
     */
    private TimerElapsed timer = null;
    /**
     * Used both as the log tag suffix and as the SharedPreferences key for points, so two adapters
     * with the same name share one balance.
     */
    private String AD_NAME = "";
    public boolean tested_ID = false;

    public final Activity m_context;
    public IAdsManager m_listener;

    /// Enums
    public enum TypeAds {
        RewardedVideo, Interstitial, Offer, Banner_visible, Banner_hide, Debug
    }

    /**
     * Holds a start time in SystemClock.uptimeMillis units, which pause during deep sleep. The
     * default constructor stores 60000, so before resstart, at uptime 100000, getMillis gives
     * 40000.
     */
    public class TimerElapsed {
        Long timer = 0L;

        TimerElapsed() {
            timer = 60000L;
        }

        TimerElapsed(Long t) {
            timer = t;
        }

        long getMillis() {
            // Math.abs keeps the result non-negative when the stored value is ahead of current
            // uptime, as the 60000 default is during the first minute after boot.
            return Math.abs(SystemClock.uptimeMillis() - timer);
        }

        void resstart() {
            timer = SystemClock.uptimeMillis();
        }
    }

    /// Ads
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public boolean onBackPressed() {
        return false;
    }


    /**
     * Runs r on a new background thread, so r must not touch views directly.
     */
    public void runAfter(Runnable r) {
        new Thread(r).start();
    }


    // Constructor
    public AdBase(Activity mContext, IAdsManager listener, String ad_name) {
        m_context = mContext;
        m_listener = listener;
        AD_NAME = ad_name;
        // With no timer, elapsed time reads as 0.
        timer = null;
    }

    public AdBase(Activity mContext, IAdsManager listener, String ad_name, boolean timestamp) {
        m_context = mContext;
        m_listener = listener;
        AD_NAME = ad_name;
        if (timestamp) {
            // The timer starts from the fixed 60000 default, not from the current uptime.
            timer = new TimerElapsed();
        } else {
            timer = null;
        }
    }

    public static void log_force(String TAG, String message) {
        // Logs regardless of DEBUG, with the tag prefixed by "AdManager ".
        Log.i("AdManager " + TAG, message);
    }

    public static void log(String TAG, String message) {
        if (DEBUG) Log.i("AdManager " + TAG, message);
    }

    public void log(String message) {
        if (DEBUG) Log.i("AdManager " + AD_NAME, message);
    }

    public String getName() {
        return AD_NAME;
    }

    private long getMillis() {
        if (timer != null) {
            return timer.getMillis();
        }
        return 0;
    }

    private void resstart() {
        if (timer != null) timer.resstart();
    }

    /**
     * Both banner types share hasLoadedBanner. A null type throws NullPointerException from the
     * enum switch.
     */
    public boolean has(TypeAds type) {
        switch (type) {
            case Interstitial:
                return hasInterstitial();
            case RewardedVideo:
                return hasVideo();
            case Banner_hide:
            case Banner_visible:
                return hasLoadedBanner();
            case Offer:
                return hasOffer();
            case Debug:
                return hasShowingDebug();
        }
        return false;
    }

    /**
     * Returns true only when the matching hook reported availability and the show call was made.
     */
    public boolean show(TypeAds type, String reward) {
        boolean ret=false;

        switch (type) {
            case Interstitial:
                if (hasInterstitial()) {
                    showInterstitial();
                    ret=true;
                }
                break;
            case RewardedVideo:
                if (hasVideo()) {
                    // Stored before showVideo so the end-of-video callback can pass it on. A later
                    // rewarded show overwrites it.
                    m_bonus = reward;
                    showVideo();
                    ret=true;
                }
                break;
            case Banner_hide:
                // Visibility is applied before the load check, so the request takes effect even
                // when false is returned.
                setVisibleBanner(false);
                if (!hasLoadedBanner()) return false;
                ret=true;
                break;
            case Banner_visible:
                setVisibleBanner(true);
                if (!hasLoadedBanner()) return false;
                ret=true;
                break;
            case Offer:
                if (hasOffer()) {
                    showOffer();
                    ret=true;
                }
                break;
            case Debug:
                if (hasShowingDebug()) {
                    showDebug();
                    ret=true;
                }
                break;
        }

        return ret;
    }

    /**
     * Accepts any non-null, non-empty string except the exact text "null". For example, "" and
     * "null" give false, while "NULL" and "abc" give true.
     */
    public static final boolean valid(String line) {
        boolean ret = false;
        try {
            if (line != null && !line.isEmpty() && line.compareTo("null")!=0 ) ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void setVisibleBanner(boolean aBoolean) {
    }


    public void __callback_end_video(boolean getBonus) {
        // Only an earned bonus notifies the listener, with code 3 and the reward stored by show().
        // A false argument does nothing.
        if(getBonus){
            m_listener.notify(3, m_bonus);
        }
    }

    /// You override this
    protected String m_bonus;

    /**
     * These defaults make show() a no-op returning false for any type a subclass does not
     * override.
     */
    public boolean hasInterstitial() {
        return false;
    }

    public boolean hasVideo() {
        return  false;
    }

    public boolean hasOffer() {
        return  false;
    }

    public boolean hasLoadedBanner() {
        return false;
    }

    public boolean hasShowingDebug() {
        return false;
    }

    public void showInterstitial() {
    }

    public void showVideo() {
    }

    public void showOffer() {
    }

    public void showDebug() {
    }

    /// SP!
    public int getPoints() {
        return getPoints_();
    }

    public int getPoints_() {
        if (m_context == null) return 0;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        // Missing key reads as 0, as does a null context above.
        int val = prefs.getInt(AD_NAME, 0);
        Log.i(AD_NAME, "getPoints " + val);
        return val;
    }

    public void addPoints_(int aPoint) {
        if (m_context == null) return;

        Log.i(AD_NAME, "addPoints " + aPoint);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        // Read-then-write: a stored 5 with aPoint 3 becomes 8. A negative aPoint lowers the
        // balance, and the int sum wraps on overflow. commit writes synchronously.
        int val = prefs.getInt(AD_NAME, 0);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(AD_NAME, val + aPoint);
        editor.commit();
    }

    public void spendPoints() {
        spendPoints_();
    }

    public void spendPoints_() {
        if (m_context == null) return;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        SharedPreferences.Editor editor = prefs.edit();
        // Spending clears the whole balance to 0 rather than subtracting an amount.
        editor.putInt(AD_NAME, 0);
        editor.commit();
    }

    public static long WAIT_TIME = (30 * 1000);
    /**
     * When false, the log methods above are silenced, but log_force and the points logging still
     * write.
     */
    public static boolean DEBUG = true;
}
