package com.garnetec.catfacescannerprank;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/**
 * The phone's part for the app's tests: sounds that play, permissions that the user grants,
 * and a finger that taps the app's views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void soundsPlay() {
        // Frames come with the clock, as on a phone's display.
        ShadowChoreographer.setPaused(true);
        // Every sound reports an hour's length and no delay to prepare, so the music is still
        // playing whenever a test checks it.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    /** MainActivity's own preferences, where the unlocks and the spins are kept. */
    static SharedPreferences.Editor preferences() {
        // Commit the changes before startMain, so the activity reads them when it starts.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit();
    }

    int ratingCount() {
        return activity.getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE).getInt("mCountShowRaiting", 0);
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    MainActivity startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lets the posted fragment changes run before a test looks up a screen.
        idleFor(20);
        return activity;
    }

    /** Closes the app and opens it again, as after a restart of the phone. */
    MainActivity restartMain() {
        // The preferences outlive the old activity, so the new one starts from what was saved.
        controller.pause().stop().destroy();
        return startMain();
    }

    /** Lets time pass in steps of 10 ms, so that the display's frames and the app's timers interleave. */
    static void idleFor(long millis) {
        for (long passed = 0; passed < millis; passed += 10) {
            // The last step is cut short: idleFor(25) passes 10, 10 and 5 ms.
            ShadowLooper.idleMainLooper(Math.min(10, millis - passed), TimeUnit.MILLISECONDS);
        }
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The touch at 0,0 lies inside the view, so the down and the up make one click.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        idleFor(20);
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T screen(String tag) {
        // Null when no fragment has the tag; a wrong T fails only where the result is assigned.
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the view with this id on the screen with this tag. */
    void tap(String tag, int id) {
        tap(screen(tag).getView().findViewById(id));
    }
}
