/*
 * Walks the app from its launcher intent to the main menu. With no ad loading, SplashActivity must
 * start MainActivity and finish. MainActivity must then show start_fragment, play mp and ask for
 * camera and storage permissions. The test finally renders the window to a PNG under target.
 */
package com.garnetec.catfacescannerprank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics makes screen.draw paint real pixels, so the saved PNG shows the rendered menu.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherHandsOnToTheMainMenuWhenNoAdLoads() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.garnetec.catfacescannerprank");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Idling 3900 and then 100 more pins the hand-off: nothing is started before the first
        // mark, and MainActivity is started right after the second.
        idleFor(3900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Reusing the Intent that the splash started gives MainActivity any extras the splash put
        // on it.
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        activity = controller.get();
        idleFor(20);
        assertTrue(screen("start_fragment").isVisible());
        assertTrue(activity.mp.isPlaying());
        // assertArrayEquals checks order too, so the request must list camera before storage.
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target/main-menu.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main menu is up: target/main-menu.png");
    }
}
