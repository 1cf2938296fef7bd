/*
 * Tests of the two cat collections: the roulette, whose spins win cats, and the gallery, which
 * shows the cats scanned and won. Several tests seed MainActivity's preferences through
 * preferences() before the activity starts, then drive the screens by tapping views and letting
 * time pass with idleFor. They check both what each screen shows and what survives restartMain.
 * The spin helper runs a whole spin and reads the won cat's number back from its drawable's
 * resource name, so later checks can index catRoll and build gallery view ids from it.
 */
package com.garnetec.catfacescannerprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

public class CollectionsTest extends AppTest {
    /**
     * Milliseconds in one hour, used to move the stored "time" preference into the past.
     */
    private static final long HOUR = 3_600_000L;

    /**
     * Compares drawables by the name of the resource they were made from, such as cat_3 or
     * cat_locked, rather than by their pixels.
     */
    private String entryName(ImageView view) {
        return activity.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The returned view is the roulette screen, found by its fragment tag after the main menu's
     * roulette button is tapped.
     */
    private View openRoulette() {
        grantPermissions();
        startMain();
        tap("start_fragment", R.id.imageViewRoulette);
        return screen("roullet_fragment").getView();
    }

    /** Spins and waits for the wheel to stop and the dial to come down; gives the cat won. */
    private int spin(View roulette) {
        // The dial must hide at once when the wheel starts turning.
        tap(roulette.findViewById(R.id.imageViewSpin));
        assertEquals(View.INVISIBLE, roulette.findViewById(R.id.dial).getVisibility());
        // idleFor moves in 10 ms steps, so over these 9000 ms the wheel's animation frames and the
        // app's timers interleave until the dial is back.
        idleFor(9000);
        assertEquals(View.VISIBLE, roulette.findViewById(R.id.dial).getVisibility());
        String cat = entryName(roulette.findViewById(R.id.imageViewCat));
        // The won drawable is named cat_ followed by its number, so cutting the prefix from cat_7
        // leaves 7.
        int number = Integer.parseInt(cat.substring("cat_".length()));
        // The info text must be the string resource name<n> for the same number, looked up by name
        // at run time.
        assertEquals(activity.getString(activity.getResources().getIdentifier("name" + number, "string",
                activity.getPackageName())), text(roulette, R.id.textViewInfo));
        return number;
    }

    @Test
    public void freeSpinWinsACatKeptAcrossRestartsAndAVideoGivesOneMoreSpin() {
        View roulette = openRoulette();
        int cat = spin(roulette);
        // catRoll is indexed by the number of the cat won.
        assertTrue(activity.catRoll[cat]);
        assertEquals(View.VISIBLE, roulette.findViewById(R.id.textViewTime).getVisibility());
        // Just after the free spin, nearly a whole day is left on the countdown, so it reads
        // 23:59: and then the seconds; the message shows the actual text on failure.
        assertTrue(text(roulette, R.id.textViewTime), text(roulette, R.id.textViewTime).startsWith("23:59:"));

        // With the free spin used, a second tap offers a video in a dialog whose text is market1.
        tap(roulette.findViewById(R.id.imageViewSpin));
        DialogFragment dialog = screen("dialog_fragment");
        assertEquals(activity.getString(R.string.market1), text(dialog.getView(), R.id.textViewMark));
        // Saying yes closes the dialog and grants one more spin.
        tap(dialog.getView().findViewById(R.id.imageViewYes));
        assertNull(screen("dialog_fragment"));
        int second = spin(roulette);
        assertTrue(activity.catRoll[second]);
        // The video's spin is then used up, so the next tap opens the dialog again.
        tap(roulette.findViewById(R.id.imageViewSpin));
        assertTrue(screen("dialog_fragment").isAdded());

        // Both cats must still be set after a restart, so the wins are stored and not only held in
        // memory.
        MainActivity restarted = restartMain();
        assertTrue(restarted.catRoll[cat]);
        assertTrue(restarted.catRoll[second]);
    }

    @Test
    public void spinsEndAfterFiveVideosAndComeBackAfterADay() {
        // A video counter past five, with the last spin 23 hours back, leaves about one hour of
        // waiting.
        preferences().putInt("counterAds", 6).putLong("time", System.currentTimeMillis() - 23 * HOUR).commit();
        View roulette = openRoulette();
        idleFor(100);
        // With no spins left, tapping spin neither opens a video dialog nor brings the dial down.
        tap(roulette.findViewById(R.id.imageViewSpin));
        idleFor(9000);
        assertNull(screen("dialog_fragment"));
        assertEquals(View.INVISIBLE, roulette.findViewById(R.id.dial).getVisibility());
        // 24 hours less 23, less the seconds the test has run, reads 0:59: on the countdown, with
        // no zero before the hour.
        assertTrue(text(roulette, R.id.textViewTime).startsWith("0:59:"));

        // Now 25 hours back: more than a day has passed, so the countdown hides and a spin runs
        // without a video dialog.
        preferences().putInt("counterAds", 6).putLong("time", System.currentTimeMillis() - 25 * HOUR).commit();
        roulette = openRouletteAgain();
        idleFor(100);
        assertEquals(View.INVISIBLE, roulette.findViewById(R.id.textViewTime).getVisibility());
        spin(roulette);
        assertNull(screen("dialog_fragment"));
    }

    /**
     * Destroys the running activity first, so that the startMain inside openRoulette reads the
     * preferences changed in the meantime.
     */
    private View openRouletteAgain() {
        controller.pause().stop().destroy();
        return openRoulette();
    }

    @Test
    public void rouletteGalleryButtonShowsTheRouletteCollectionWithTheNewCatHighlighted() {
        View roulette = openRoulette();
        int cat = spin(roulette);
        tap(roulette.findViewById(R.id.imageViewGallery));
        View gallery = screen("gallery_fragment").getView();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.galleryRoulette).getVisibility());
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.galleryScan).getVisibility());
        // 300 ms give the highlight animation on the new cat time to begin, so its scale has moved
        // away from 1.
        idleFor(300);
        // Views of the roulette collection have ids cat2<n>, so cat 3 is cat23; the id is looked
        // up by name.
        ImageView won = gallery.findViewById(activity.getResources().getIdentifier("cat2" + cat, "id", activity.getPackageName()));
        assertEquals("cat_" + cat, entryName(won));
        assertNotEquals(1f, won.getScaleX(), 0.001f);
        // A cat other than the one won must keep its normal scale: cat22 is picked when cat 1 was
        // won, cat21 otherwise.
        ImageView other = gallery.findViewById(cat == 1 ? R.id.cat22 : R.id.cat21);
        assertEquals(1f, other.getScaleX(), 0f);

        tap("gallery_fragment", R.id.imageViewBack);
        assertTrue(screen("start_fragment").isVisible());
    }

    private View openGallery() {
        grantPermissions();
        startMain();
        return openGalleryAgain();
    }

    @Test
    public void galleryShowsBothCollectionsAndOpensTheCardsOfUnlockedCats() {
        // The assertions below show locked13 unlocking roulette cat 3 and locked25 unlocking
        // scanned cat 5.
        preferences().putBoolean("locked13", true).putBoolean("locked25", true).putBoolean("lockedAds15", true).commit();
        View gallery = openGallery();
        View card = gallery.findViewById(R.id.dial);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.galleryScan).getVisibility());
        assertEquals("result_cat_5", entryName(gallery.findViewById(R.id.cat5)));
        // Cat 1 was never unlocked, so it shows the locked drawable and tapping it opens no card.
        assertEquals("cat_locked", entryName(gallery.findViewById(R.id.cat1)));
        tap(gallery.findViewById(R.id.cat1));
        assertEquals(View.INVISIBLE, card.getVisibility());
        tap(gallery.findViewById(R.id.cat5));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("result_cat_5", entryName(gallery.findViewById(R.id.imageViewCat)));
        assertEquals(activity.getString(R.string.obj5), text(gallery, R.id.textViewName));
        // The description stays empty, also after the activity is paused and resumed, while the
        // button for it is still offered.
        assertEquals("", text(gallery, R.id.textViewInfo));
        controller.pause().resume();
        assertEquals("", text(gallery, R.id.textViewInfo));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.imageViewBtnDesc).getVisibility());

        // The two tabs switch which collection is visible; only one is shown at a time.
        tap(gallery.findViewById(R.id.imageViewRouletteGallery));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.galleryRoulette).getVisibility());
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.galleryScan).getVisibility());
        assertEquals("cat_3", entryName(gallery.findViewById(R.id.cat23)));
        assertEquals("cat_locked", entryName(gallery.findViewById(R.id.cat24)));
        tap(gallery.findViewById(R.id.cat23));
        assertEquals(activity.getString(R.string.name3), text(gallery, R.id.textViewName));

        tap(gallery.findViewById(R.id.imageViewScanGallery));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.galleryScan).getVisibility());
        tap(gallery.findViewById(R.id.imageViewRoulette));
        assertTrue(screen("roullet_fragment").isVisible());
    }

    @Test
    public void videoOpensTheDescriptionOnTheCardForGood() {
        // Only roulette cat 3 is unlocked here, so its card can be opened.
        preferences().putBoolean("locked13", true).commit();
        View gallery = openGallery();
        tap(gallery.findViewById(R.id.imageViewRouletteGallery));
        tap(gallery.findViewById(R.id.cat23));
        tap(gallery.findViewById(R.id.imageViewBtnDesc));
        DialogFragment dialog = screen("dialog_fragment");
        // Yes stands for a watched video; the checks run after a pause and resume of the activity,
        // and expect the text of description3 with the button hidden.
        tap(dialog.getView().findViewById(R.id.imageViewYes));
        controller.pause().resume();
        assertEquals(activity.getString(R.string.description3), text(gallery, R.id.textViewInfo));
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.imageViewBtnDesc).getVisibility());

        // After a restart the description shows as soon as the card opens, so the unlock is
        // stored.
        restartMain();
        gallery = openGalleryAgain();
        tap(gallery.findViewById(R.id.cat23));
        assertEquals(activity.getString(R.string.description3), text(gallery, R.id.textViewInfo));
    }

    /**
     * Needs the main menu to be showing, as it taps the menu's gallery button.
     */
    private View openGalleryAgain() {
        tap("start_fragment", R.id.imageViewGallery);
        return screen("gallery_fragment").getView();
    }

    @Test
    public void tutorialShowsOnceAfterTheFirstCardIsClosed() {
        // Only scanned cat 5 is unlocked, so its card is the first one opened.
        preferences().putBoolean("locked25", true).commit();
        View gallery = openGallery();
        View tutorial = gallery.findViewById(R.id.tutorial);
        tap(gallery.findViewById(R.id.cat5));
        tap(gallery.findViewById(R.id.imageViewClose));
        // Closing the first card shows the tutorial, and accepting it hides it again.
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        tap(gallery.findViewById(R.id.imageViewAccept1));
        assertEquals(View.INVISIBLE, tutorial.getVisibility());

        // Closing a card a second time does not bring the tutorial back.
        tap(gallery.findViewById(R.id.cat5));
        tap(gallery.findViewById(R.id.imageViewClose));
        assertEquals(View.INVISIBLE, tutorial.getVisibility());

        // After a restart it still stays hidden, so the shown-once flag is stored.
        restartMain();
        gallery = openGalleryAgain();
        tap(gallery.findViewById(R.id.cat5));
        tap(gallery.findViewById(R.id.imageViewClose));
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.tutorial).getVisibility());
    }
}
