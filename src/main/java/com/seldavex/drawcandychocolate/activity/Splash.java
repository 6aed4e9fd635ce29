/*
 * Shows an animated logo, starts crash reporting and a Remote Config fetch, and after two seconds
 * opens Gdpr on the first launch or MainActivity otherwise, finishing itself. A successful fetch
 * copies remote values into this class's static fields and into Constant's ad unit fields, which
 * the Home and favourites fragments read later. Until then those statics keep their Java defaults.
 */
package com.seldavex.drawcandychocolate.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.seldavex.drawcandychocolate.R;
import com.seldavex.utils.PrefManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.fabric.sdk.android.Fabric;

public class Splash extends AppCompatActivity {
    ImageView logo;
    /**
     * Set in onCreate to the masked screen size class, one of the
     * Configuration.SCREENLAYOUT_SIZE_* values such as 2 for normal or 4 for xlarge; -1 until a
     * Splash has been created.
     */
    public static int sizeDevice = -1;
    public static String moreApps;
    /**
     * Both stay 0 until a fetch succeeds. Home hides its trailing "more" tile unless gift is 1,
     * and shows the tap interstitial only when adsDetail is not 0.
     */
    public static int gift, adsDetail;
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        setContentView(R.layout.activity_splash);
        firebaseRemoteConfig();
        sizeDevice = getResources().getConfiguration().
                screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        prefManager = new PrefManager(this);

        logo = (ImageView) findViewById(R.id.logo);
        Animation anim_in = AnimationUtils.loadAnimation(this, R.anim.downanim);
        logo.setAnimation(anim_in);

        // The wait runs on its own thread so the logo animation keeps playing. An interrupt only
        // cuts the wait short, because the routing sits in finally.
        Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (isFinishing() || isDestroyed()) {
                        // The user left, or the screen was recreated and has a timer of its own.
                    } else if (prefManager.isFirstTimeLaunch()) {
                        Intent intent = new Intent(Splash.this, Gdpr.class);
                        // The flag is cleared before leaving, so only the first launch goes
                        // through Gdpr.
                        prefManager.setFirstTimeLaunch(false);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent i = new Intent(Splash.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            }
        };
        timer.start();
    }

    private void firebaseRemoteConfig() {

        FirebaseApp.initializeApp(this);

        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        // These defaults feed only the getters. The static fields below are assigned only on
        // success, so after a failed fetch moreApps stays null and Home falls back to its
        // developer page link.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        // A fetch within 60 seconds of the last successful one can be answered from the cache.
        long cacheExpiration = 1 * 60; // 1 minute in seconds.
        // Passing the activity scopes the listener to it, so the listener is removed once the
        // activity stops.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // task successful. Activate the fetched data.
                    remoteConfig.activateFetched();
                    moreApps = remoteConfig.getString("moreapp");
                    Constant.BN = remoteConfig.getString("bn");
                    Constant.INT = remoteConfig.getString("int");
                    Constant.PUB = remoteConfig.getString("pub");
                    moreApps = remoteConfig.getString("moreapp");
                    gift = (int) remoteConfig.getLong("gift");
                    adsDetail = (int) remoteConfig.getLong("adsdetail");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
