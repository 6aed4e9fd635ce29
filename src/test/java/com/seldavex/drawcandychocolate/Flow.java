package com.seldavex.drawcandychocolate;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.firebase.FirebaseApp;
import com.seldavex.drawcandychocolate.activity.Detail;
import com.seldavex.drawcandychocolate.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Walks the app the way a user does: MainActivity with Home, then a tile into Detail.
 */
final class Flow {

    static MainActivity openMain() {
        // The app's AsyncTasks run in place, so their results are there after idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // As Splash does before any other screen opens.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static View tile(Activity activity, int gridId, int index) {
        GridView grid = activity.findViewById(gridId);
        return grid.getAdapter().getView(index, null, grid);
    }

    static Intent tap(Activity activity, int gridId, int index) {
        tile(activity, gridId, index).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static ActivityController<Detail> openDetail(int position) throws InterruptedException {
        return open(tap(openMain(), R.id.gridMain, position));
    }

    /**
     * Opens Detail and waits for Glide to show the first step image.
     */
    static ActivityController<Detail> open(Intent intent) throws InterruptedException {
        ActivityController<Detail> controller = Robolectric.buildActivity(Detail.class, intent).setup();
        ImageView step = controller.get().findViewById(R.id.decrip);
        await(() -> step.getDrawable() != null);
        return controller;
    }

    /**
     * Runs the main thread until done holds, for at most about 6 s of real time, as work of
     * Glide and of Splash's timer runs on other threads.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs what the main thread has queued, with time for a frame, so new views are laid out.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
