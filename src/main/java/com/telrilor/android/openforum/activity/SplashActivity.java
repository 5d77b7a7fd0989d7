package com.telrilor.android.openforum.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.telrilor.android.openforum.OpenForumInfo;
import com.telrilor.android.openforum.R;
import com.telrilor.android.openforum.analytics.Omniture;
import com.telrilor.android.openforum.analytics.Page;
import com.google.inject.Inject;

import roboguice.activity.RoboActivity;

/**
 * Displays the splash screen for OpenForum, tracks the launch and then opens the main menu.
 */
public class SplashActivity extends RoboActivity {

    @Inject private OpenForumInfo ofInfo;
    @Inject protected Omniture omniture;
    
    private SharedPreferences firstLaunchSetting = null;
    private SharedPreferences.Editor firstLaunchSettingEditor = null;
    private Handler handler = null;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);
        // Tracking runs before the delay is posted, so the launch is reported even if the user
        // leaves during the splash.
        TrackFirstLaunch();


        handler = new Handler();
        // After 5000 ms the main menu opens; finish() removes the splash so Back does not return
        // to it. onDestroy cancels it, so Back or a rotation during the splash opens no menu from
        // this instance.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainMenu.class);
                startActivity(intent);
                finish();
            }
        }, 5000L);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    /**
     * Reports a first launch only once per stored preferences file; every later launch reports a
     * Splash page view instead.
     */
    private void TrackFirstLaunch()
    {
        firstLaunchSetting = getSharedPreferences(getString(R.string.openforum_app_preferences), MODE_PRIVATE);
        firstLaunchSettingEditor = firstLaunchSetting.edit();
        
        // Omniture is initialised with the app info here, before any of the tracking calls below.
        omniture.init(ofInfo);
        
        // A missing key defaults to the "yes" string, so a fresh preferences file counts as a
        // first launch.
        String firstLaunch = firstLaunchSetting.getString(getString(R.string.SETTINGS_FIRST_LAUNCH), getString(R.string.string_first_launch_yes));
        if (firstLaunch.equals(getString(R.string.string_first_launch_yes)))
        {   
            firstLaunchSettingEditor.putString(getString(R.string.SETTINGS_FIRST_LAUNCH), getString(R.string.string_first_launch_no));
            // The "no" flag is stored before tracking, so later launches take the else branch.
            firstLaunchSettingEditor.commit();
            omniture.trackFirstLaunch();
        }
        else
        {
            omniture.trackPage(Page.Splash);
        }
    }
}
