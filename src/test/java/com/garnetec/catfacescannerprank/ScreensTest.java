/*
 * Tests of the result screen, the video and rating dialogs, the sound button, the outside pages
 * opened from the main menu, and the back button. The result-screen tests skip the scan:
 * openResult opens the scanner and showResult calls the activity's onGameFragment hand-over
 * directly, so no scanning time is spent. The rating tests store a counter under mCountShowRaiting
 * before the activity starts and count play taps against it. A stored -1 is checked after the no
 * and yes answers, and once it is set the dialog is no longer offered.
 */
package com.garnetec.catfacescannerprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

public class ScreensTest extends AppTest {
    /**
     * The app's own store page, which both the rating dialog's yes and the main menu's rate button
     * must open.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.garnetec.catfacescannerprank";

    /** The scanner, then its result screen, as GameFragment hands on when the scan is done. */
    private EndFragment openResult() {
        grantPermissions();
        startMain();
        tap("start_fragment", R.id.imageViewStart);
        return showResult();
    }

    /** The scanner hands on to the result screen, as GameFragment does when the scan is done. */
    private EndFragment showResult() {
        // Passes 4 to the hand-over and waits 100 ms for the fragment change to take place.
        activity.onGameFragment(4);
        idleFor(100);
        return screen("end_Fragment");
    }

    /**
     * Written before startMain, so the activity reads this count when it starts.
     */
    private static void setRatingCount(int count) {
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putInt("mCountShowRaiting", count).commit();
    }

    /**
     * screen() gives null before the dialog was ever added, so that check comes first; when the
     * dialog shows, the scanner must already be visible behind it.
     */
    private boolean playShowsTheRatingDialog() {
        tap("start_fragment", R.id.imageViewStart);
        boolean shown = screen("dialog_rating") != null && screen("dialog_rating").isAdded();
        if (shown) {
            assertTrue(screen("game_fragment").isVisible());
        }
        return shown;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSavesTheResultAsJpegAndSendsIt() throws Exception {
        EndFragment result = openResult();
        // The old file is deleted so that the bytes read below come from this share.
        new File(EndFragment.BASE_PATH).delete();
        tap("end_Fragment", R.id.imageViewShare);

        byte[] start = new byte[2];
        try (FileInputStream in = new FileInputStream(EndFragment.BASE_PATH)) {
            assertEquals(2, in.read(start));
        }
        // A JPEG file always begins with the bytes FF D8.
        assertEquals((byte) 0xFF, start[0]);
        assertEquals((byte) 0xD8, start[1]);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share carries the saved file's uri and the share text, and the result screen stays
        // open behind it.
        assertEquals(Uri.fromFile(new File(EndFragment.BASE_PATH)), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(activity.getString(R.string.share), share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(result.isVisible());
    }

    @Test
    public void resultButtonsOpenTheirScreens() {
        openResult();
        tap("end_Fragment", R.id.imageViewRestart);
        assertTrue(screen("game_fragment").isVisible());

        // Each button leaves the result screen, so the hand-over is run again before the next one.
        showResult();
        tap("end_Fragment", R.id.imageViewGallery);
        View gallery = screen("gallery_fragment").getView();
        // The gallery opened from a result shows the scanned collection, not the roulette one.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.galleryScan).getVisibility());
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.galleryRoulette).getVisibility());

        showResult();
        tap("end_Fragment", R.id.imageViewRoulette);
        assertTrue(screen("roullet_fragment").isVisible());

        showResult();
        tap("end_Fragment", R.id.imageViewBack);
        assertTrue(screen("start_fragment").isVisible());
    }

    @Test
    public void newBadgeShowsOnlyForACatNotScannedBefore() {
        // With fresh preferences any result is a new cat, so the badge shows.
        View badge = openResult().getView().findViewById(R.id.imageViewOpenIcon1);
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Marking all fifteen scanned cats under locked2<n> makes every result a repeat, so after
        // a restart the badge hides whatever cat comes up.
        SharedPreferences.Editor scanned = preferences();
        for (int i = 1; i <= 15; i++) {
            scanned.putBoolean("locked2" + i, true);
        }
        scanned.commit();
        restartMain();
        tap("start_fragment", R.id.imageViewStart);
        badge = showResult().getView().findViewById(R.id.imageViewOpenIcon1);
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void videoUnlocksTheDescriptionOfTheResultForGood() {
        EndFragment result = openResult();
        View view = result.getView();
        tap(view.findViewById(R.id.imageViewBtnDesc));
        DialogFragment dialog = screen("dialog_fragment");
        // The description button offers a video with the text market2.
        assertEquals(activity.getString(R.string.market2),
                ((TextView) dialog.getView().findViewById(R.id.textViewMark)).getText().toString());

        tap(dialog.getView().findViewById(R.id.imageViewYes));
        assertNull(screen("dialog_fragment"));
        // After yes and a pause and resume, the description shows and its button is gone, GONE
        // rather than INVISIBLE.
        controller.pause().resume();
        assertEquals(View.VISIBLE, view.findViewById(R.id.textViewDesc).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.imageViewBtnDesc).getVisibility());
        // On fresh preferences only the cat just shown is set in catScan, so the loop finds it.
        int cat = 0;
        for (int i = 1; i <= 15; i++) {
            if (activity.catScan[i]) {
                cat = i;
            }
        }
        assertTrue(activity.catScanAds[cat]);
        // The unlocked description is still marked after a restart.
        assertTrue(restartMain().catScanAds[cat]);
    }

    @Test
    public void videoDialogClosesOnNoAndOnBack() {
        EndFragment result = openResult();
        tap(result.getView().findViewById(R.id.imageViewBtnDesc));
        // No closes the video dialog without unlocking anything.
        tap("dialog_fragment", R.id.imageViewNo);
        assertNull(screen("dialog_fragment"));

        tap(result.getView().findViewById(R.id.imageViewBtnDesc));
        // Back closes the dialog but not the result screen beneath it, whose button is still
        // offered and no description is unlocked.
        activity.onBackPressed();
        idleFor(20);
        assertNull(screen("dialog_fragment"));
        assertTrue(result.isVisible());
        assertEquals(View.VISIBLE, result.getView().findViewById(R.id.imageViewBtnDesc).getVisibility());
        assertFalse(activity.catScanAds[1] || activity.catScanAds[15]);
    }

    @Test
    public void ratingDialogComesAfterMoreThanThreeStepsUntilNo() {
        // Starts at 3, so the first play, one step more, is past three and brings the dialog.
        setRatingCount(3);
        grantPermissions();
        startMain();
        assertTrue(playShowsTheRatingDialog());
        // Later closes the dialog and sets the counter back to 0.
        tap("dialog_rating", R.id.textViewLater);
        assertFalse(screen("dialog_rating").isAdded());
        assertEquals(0, ratingCount());

        // The dialog comes back on the second play after later, not on the first.
        for (int step = 0; step < 2; step++) {
            activity.onBackPressed();
            idleFor(20);
            assertEquals(step == 1, playShowsTheRatingDialog());
        }
        // No stores -1; the next three plays show no dialog, and the -1 is kept across a restart.
        tap("dialog_rating", R.id.textViewNo);
        assertEquals(-1, ratingCount());
        for (int step = 0; step < 3; step++) {
            activity.onBackPressed();
            idleFor(20);
            assertFalse(playShowsTheRatingDialog());
        }
        restartMain();
        assertEquals(-1, ratingCount());
    }

    @Test
    public void ratingYesOpensTheStorePageAndStopsTheDialog() {
        setRatingCount(3);
        grantPermissions();
        startMain();
        assertTrue(playShowsTheRatingDialog());
        // Yes opens the store page and stores -1 as well.
        tap("dialog_rating", R.id.textViewYes);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
        assertEquals(-1, ratingCount());
    }

    @Test
    public void soundButtonMutesTheMusicAndTheClicksOfLaterScreens() {
        grantPermissions();
        startMain();
        tap("start_fragment", R.id.imageViewSound);
        // Muting sets the music player's volume to 0, and a scanner opened afterwards plays its
        // click at 0 too.
        assertEquals(0f, shadowOf(activity.mp).getLeftVolume(), 0f);
        tap("start_fragment", R.id.imageViewStart);
        GameFragment scanner = screen("game_fragment");
        tap(scanner.getView().findViewById(R.id.imageViewReverse));
        assertEquals(0f, shadowOf(scanner.soundPool).getResourcePlaybacks(R.raw.click_1).get(0).leftVolume, 0f);

        activity.onBackPressed();
        idleFor(20);
        tap("start_fragment", R.id.imageViewSound);
        // Tapping sound again restores volume 1 for the music and for the clicks of a new scanner.
        assertEquals(1f, shadowOf(activity.mp).getLeftVolume(), 0f);
        tap("start_fragment", R.id.imageViewStart);
        scanner = screen("game_fragment");
        tap(scanner.getView().findViewById(R.id.imageViewReverse));
        assertEquals(1f, shadowOf(scanner.soundPool).getResourcePlaybacks(R.raw.click_1).get(0).leftVolume, 0f);
    }

    @Test
    public void moreAppsAndRateOpenTheirPages() {
        startMain();
        // More apps opens the page named by the developin string; rate opens the store page.
        tap("start_fragment", R.id.imageViewMore);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.developin)), more.getData());
        tap("start_fragment", R.id.imageViewRate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_PAGE, rate.getDataString());
    }

    @Test
    public void backGoesToTheMainMenuAndThenLeavesTheApp() {
        grantPermissions();
        startMain();
        // Back from the roulette returns to the main menu and removes the roulette fragment, while
        // the activity stays open.
        tap("start_fragment", R.id.imageViewRoulette);
        assertNotNull(screen("roullet_fragment"));
        activity.onBackPressed();
        idleFor(20);
        assertTrue(screen("start_fragment").isVisible());
        assertNull(screen("roullet_fragment"));
        assertFalse(activity.isFinishing());
        // Back on the main menu finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
