/*
 * Runs Splash the way the launcher does and checks where it goes: Gdpr on a first launch, then
 * MainActivity on the next launch in the same test. It also checks the remote config defaults that
 * Splash copies into Constant and its own statics. A Splash recreated mid-wait must open one
 * screen. launchSplash polls for up to about 6 s, because Splash's timer runs on another thread.
 */
package com.seldavex.drawcandychocolate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.seldavex.drawcandychocolate.activity.Constant;
import com.seldavex.drawcandychocolate.activity.Gdpr;
import com.seldavex.drawcandychocolate.activity.MainActivity;
import com.seldavex.drawcandychocolate.activity.Splash;
import com.seldavex.drawcandychocolate.fragment.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher does, twice on one install, and prints what each launch shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsGdprThenLaterOnesMainActivity() throws Exception {
        Intent first = launchSplash();
        assertEquals(Gdpr.class.getName(), first.getComponent().getClassName());
        Gdpr gdpr = Robolectric.buildActivity(Gdpr.class, first).setup().get();
        System.out.println("Launch 1: Splash opened Gdpr: "
                + ((TextView) gdpr.findViewById(R.id.txt_gdpr)).getText());
        gdpr.findViewById(R.id.btn_continue).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(gdpr).getNextStartedActivity().getComponent().getClassName());

        // The second Splash in the same test reads the same preferences, so it is expected to skip
        // Gdpr.
        Intent second = launchSplash();
        assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());
        // AsyncTasks run in place, so Home's list is filled by the idle() below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, second).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.gridMain);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Only visible tiles are printed, so the more-apps tile drops out while gift is 0.
            if (grid.getAdapter().getView(i, null, grid).getVisibility() == android.view.View.VISIBLE) {
                titles.add(Home.inform.get(i).getTitle());
            }
        }
        System.out.println("Launch 2: Splash opened MainActivity; Home shows " + titles);
    }

    @Test
    public void remoteConfigDefaultsReachSplashAndConstant() throws Exception {
        // The values asserted below are expected to be the in-app remote config defaults that
        // Splash applies.
        launchSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("banner-unit", Constant.BN);
        assertEquals("interstitial-unit", Constant.INT);
        assertEquals("publisher-id", Constant.PUB);
        assertEquals("", Splash.moreApps);
        assertEquals(0, Splash.gift);
        assertEquals(1, Splash.adsDetail);
    }

    @Test
    public void aSplashRecreatedDuringItsWaitOpensOneScreen() throws Exception {
        // The 3 s sleep gives the timer time to fire after recreate(). One started intent is
        // expected, and a second read must come back null.
        Activity splash = Robolectric.buildActivity(Splash.class).setup().recreate().get();
        Thread.sleep(3000);
        Flow.idle();
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static Intent launchSplash() throws InterruptedException {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        Activity splash = controller.get();
        // peek leaves the intent queued, so the get below still returns it.
        Flow.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("Splash opened nothing", next);
        return next;
    }
}
