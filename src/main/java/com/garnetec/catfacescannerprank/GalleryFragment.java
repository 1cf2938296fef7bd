/*
 * Shows a two-tab gallery of cat pictures, a roulette set of 18 and a scan set of 15. Entries
 * whose flag is set show their picture and can be tapped to slide a detail panel down from above
 * the screen. The host activity must push the flag arrays, sound setting, open tab and last-opened
 * entry through the setters before the view is built, because onCreateView and the first layout
 * pass read them. Every touch goes through one onTouch handler: ACTION_DOWN plays a rotating click
 * and shrinks the button, and ACTION_UP restores it and acts, often through the activity's
 * OnSelect callback. The tag and catNumberAds fields remember which entry the panel shows, so
 * onResume can fill in its description once the matching entry in the second pair of flag arrays
 * is set.
 */
package com.garnetec.catfacescannerprank;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * Acts as the touch listener for every button and gallery cell, and as the load listener for its
 * own SoundPool.
 */
public class GalleryFragment extends Fragment implements View.OnTouchListener, SoundPool.OnLoadCompleteListener{
    final int MAX_STREAMS = 5;
    SoundPool soundPool;
    /**
     * Four click samples loaded into the pool; soundPlay cycles through them so repeated taps do
     * not always sound the same.
     */
    int soundId1,soundId2,soundId3,soundId4;
    /**
     * Position in the click rotation, kept in the range 1 to 4 by soundPlay.
     */
    int soundCount = 1;
    private FirebaseAnalytics mFirebaseAnalytics;
    SharedPreferences prefs;

    /**
     * Flags that decide whether each roulette cell shows its picture, indexed by cat number 1 to
     * 18; slot 0 is never read here.
     */
    private boolean [] catRoll = new boolean[19];
    /**
     * Flags for the scan cells, indexed by cat number 1 to 15; slot 0 is never read here.
     */
    private boolean [] catScan = new boolean[16];
    /**
     * Copies 19 values, so rr must have at least 19 entries or an ArrayIndexOutOfBoundsException
     * is thrown. Call it before onCreateView, which reads these flags.
     */
    public void setRoll(boolean [] rr) {
        for(int i=0; i<catRoll.length; i++)
            catRoll[i]=rr[i];
    }
    /**
     * Copies 16 values, so ss must have at least 16 entries.
     */
    public void setScan(boolean [] ss) {
        for(int i=0; i<catScan.length; i++)
            catScan[i]=ss[i];
    }
    private boolean sound;
    /**
     * Read only once in onCreateView, where false turns vol to 0. A later call has no effect on a
     * view that is already built.
     */
    public void setSound(boolean s) {
        sound=s;
    }
    /**
     * Filled in onCreateView in cat-number order, so cat n is at index n - 1.
     */
    private ArrayList<ImageView> Rolls = new ArrayList<>();
    private ArrayList<ImageView> Scans = new ArrayList<>();
    private LinearLayout roll, scan;
    /**
     * Whether the tutorial overlay has already been shown. Loaded from preferences and set to true
     * the first time the detail panel is closed.
     */
    private boolean tut;
    private ImageView imageViewBack, imageViewCat, imageViewRoullet, imageViewClose,imageViewAds, imageViewAdsIcon,imageViewRollGallery,imageViewScanGallery,imageViewShadow2,imageViewAccept;
    private TextView textViewName, textViewDescription, textViewGallery, textViewDesc, textViewOpen, textViewTut;
    private PercentRelativeLayout dial, tutorial;
    /**
     * Not read or written anywhere in this class.
     */
    private int cntr = 1;
    ScrollView scrollView1, scrollView2;
    /**
     * Volume passed to SoundPool.play for both channels: 1 for full volume, 0 for silence. A muted
     * click still advances the rotation.
     */
    int vol = 1;
    @Override
    public void onLoadComplete(SoundPool sP, int sampleId, int status) {

    }
    /**
     * Second set of scan flags. When a cat's entry is set, its panel shows the description instead
     * of the open button. Indexed by cat number.
     */
    boolean[] catScanAds=new boolean[16];
    public void setRollAds(boolean[] rr) {
        for (int i=0; i<catRollAds.length; i++)
            catRollAds[i]=rr[i];
    }
    public void setScanAds(boolean[] ss) {
        for (int i=0; i<catScanAds.length; i++)
            catScanAds[i]=ss[i];
    }
    /**
     * Second set of roulette flags, used the same way as catScanAds for cat numbers 1 to 18.
     */
    boolean[] catRollAds=new boolean[19];
    /**
     * Cat number shown in the detail panel, or -1 before any panel has been opened. It is sent
     * with tag to the activity when the open button is released.
     */
    private int catNumberAds = -1;
    /**
     * Tab to show first: 1 selects the scan gallery, 2 the roulette gallery. Any other value
     * leaves both layouts as the XML defines them.
     */
    private int openCollection = 1;
    /**
     * Either "Roll" or "Scan", naming which gallery catNumberAds refers to. It is set together
     * with catNumberAds, so it is never null while catNumberAds is not -1.
     */
    private String tag;
    public void setOpenCollection(int collection){
        openCollection=collection;
    }
    /**
     * One-based cat number to highlight and scroll to on the first layout, or -1 for none. It is
     * also compared in cancelScanCat to stop the pulse when that cat is tapped.
     */
    private int lastOpenedCatScan = -1;
    private int lastOpenedCatRoll = -1;
    public void setLastScan(int ls){
        lastOpenedCatScan=ls;
    }
    public void setLastRoll(int lr){
        lastOpenedCatRoll=lr;
    }
    /**
     * animatorSet holds only the most recent cat pulse and animatorSet2 the gallery-button pulse,
     * so the code can cancel each of them later.
     */
    AnimatorSet animatorSet, animatorSet2;
    /**
     * x1 and y1 hold the detail panel's laid-out position, and dialY the tutorial's laid-out y.
     * The slide-in animations use these as their end points.
     */
    private float x1, y1, dialX, dialY;
    /**
     * Screen size in pixels from the default display. The slide-ins start at -height / 2 so the
     * panels begin above the visible area.
     */
    private int height, width;
    /**
     * Guards the dial layout listener so the position capture and the highlight run only on the
     * first layout pass.
     */
    private boolean oneTime;
    void loadTut() {
        // Uses the activity's own private preferences file, so saveTut must use the same
        // activity-scoped call to write the key this reads.
        prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Defaults to false, so on a fresh install the tutorial is still pending.
        tut = prefs.getBoolean("tut", false);
    }
    private boolean tutorialLaidOut;
    void saveTut() {
        prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        // apply writes in the background. tut is also set in memory before this call, so the
        // current view does not depend on when the write finishes.
        ed.putBoolean("tut", true);
        ed.apply();
    }
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the whole screen, wires every listener and restores the open tab. The highlight
        // and scroll are left for the first layout pass, because positions and heights are still
        // zero at this point.
        View rootView = inflater.inflate(R.layout.layout_gallery, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "GalleryScreen", null);
        ((OnSelect)getActivity()).onAnalytics("GalleryScreen");
        // A new pool is created on every view creation and released in onDestroyView, so the two
        // must stay paired.
        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);
        soundId4 = soundPool.load(getContext(), R.raw.click_4, 1);
        soundId3 = soundPool.load(getContext(), R.raw.click_3, 1);
        soundId2 = soundPool.load(getContext(), R.raw.click_2, 1);
        soundId1 = soundPool.load(getContext(), R.raw.click_1, 1);
        // The sound flag is applied only here, by turning the shared volume to 0.
        if(!sound)
            vol=0;
        loadTut();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
        scrollView1 = (ScrollView)rootView.findViewById(R.id.a);
        scrollView2 = (ScrollView)rootView.findViewById(R.id.b);
        dial = (PercentRelativeLayout)rootView.findViewById(R.id.dial);
        // Hardware layers keep the repeated y animations of the panel and the tutorial from
        // redrawing their children on every frame.
        dial.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        tutorial = (PercentRelativeLayout)rootView.findViewById(R.id.tutorial);
        tutorial.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        imageViewClose = (ImageView)rootView.findViewById(R.id.imageViewClose);
        imageViewCat = (ImageView)rootView.findViewById(R.id.imageViewCat);
        textViewName=(TextView)rootView.findViewById(R.id.textViewName);
        textViewDescription=(TextView)rootView.findViewById(R.id.textViewInfo);
        imageViewBack=(ImageView)rootView.findViewById(R.id.imageViewBack);
        textViewGallery=(TextView)rootView.findViewById(R.id.textViewGallery);
        imageViewRoullet=(ImageView)rootView.findViewById(R.id.imageViewRoulette);
        textViewTut= (TextView)rootView.findViewById(R.id.textViewTut);
        textViewTut.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        imageViewAccept = (ImageView)rootView.findViewById(R.id.imageViewAccept1);
        textViewGallery.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        textViewName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        textViewDescription.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        imageViewRollGallery = (ImageView)rootView.findViewById(R.id.imageViewRouletteGallery);
        imageViewScanGallery = (ImageView)rootView.findViewById(R.id.imageViewScanGallery);
        imageViewAds = (ImageView)rootView.findViewById(R.id.imageViewBtnDesc);
        imageViewAdsIcon = (ImageView)rootView.findViewById(R.id.imageViewBtnAds);
        textViewDesc = (TextView)rootView.findViewById(R.id.textViewDesc);
        textViewDesc.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        textViewOpen = (TextView)rootView.findViewById(R.id.textViewAds);
        textViewOpen.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        imageViewAds.setOnTouchListener(this);
        imageViewShadow2 = (ImageView)rootView.findViewById(R.id.imageViewShad2);
        // Positions are only valid after layout, so the panel's resting x and y are read in the
        // first global layout callback. That callback comes after onCreateView returns, so Rolls
        // and Scans are already filled when it runs.
        ViewTreeObserver vto2 = dial.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!oneTime){
                    oneTime=true;
                    x1 = dial.getX();
                    y1 = dial.getY();
                    // Pulses the last-opened scan cat and scrolls its band into view. For example,
                    // cat 8 falls in the band from 7 to 9, so the list scrolls down by one
                    // scroll-view height.
                    if (lastOpenedCatScan!=-1&&openCollection==1){
                        animateCat(Scans.get(lastOpenedCatScan-1));
                        if (lastOpenedCatScan<=6)
                            scrollView2.scrollBy(0, 0);
                        if (lastOpenedCatScan>6&&lastOpenedCatScan<=9)
                            scrollView2.scrollBy(0, scrollView2.getHeight());
                        if (lastOpenedCatScan>9&&lastOpenedCatScan<=15)
                            scrollView2.scrollBy(0,2*scrollView2.getHeight());
                    }
                    // For the roulette tab, a coarse band offset is applied first, then a second
                    // scroll by the cell's own y within its parent. For example, with cat 5 and a
                    // scroll-view height of 800, the first scroll is (int)(1.5 * 800 / 2) = 600.
                    if (lastOpenedCatRoll!=-1&&openCollection==2){
                        animateCat(Rolls.get(lastOpenedCatRoll-1));
                        if (lastOpenedCatRoll<=3)
                            scrollView1.scrollBy(0,0);
                        if (lastOpenedCatRoll>3&&lastOpenedCatRoll<=6)
                            scrollView1.scrollBy(0,(int)(1.5*scrollView1.getHeight()/2));
                        if (lastOpenedCatRoll>6&&lastOpenedCatRoll<=9)
                            scrollView1.scrollBy(0,(int)(3.2*scrollView1.getHeight()/2));
                        if (lastOpenedCatRoll>9&&lastOpenedCatRoll<=12)
                            scrollView1.scrollBy(0,6 * scrollView1.getHeight() / 2);
                        if (lastOpenedCatRoll>12&&lastOpenedCatRoll<=15)
                            scrollView1.scrollBy(0,(int)(7.2*scrollView1.getHeight()/2));
                        if (lastOpenedCatRoll>15&&lastOpenedCatRoll<=18)
                            scrollView1.scrollBy(0,5*scrollView1.getHeight());
                        scrollView1.scrollBy(0, (int)Rolls.get(lastOpenedCatRoll-1).getY());
                    }


                }
            }
        });

        ViewTreeObserver vto12 = tutorial.getViewTreeObserver();
        // Records the tutorial overlay's laid-out position once, so it can later be animated from
        // above the screen back to dialY.
        vto12.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!tutorialLaidOut){
                    tutorialLaidOut=true;
                    dialX=tutorial.getX();
                    dialY=tutorial.getY();
                }
            }
        });
        imageViewRollGallery.setOnTouchListener(this);
        imageViewScanGallery.setOnTouchListener(this);
        imageViewBack.setOnTouchListener(this);
        imageViewRoullet.setOnTouchListener(this);
        imageViewClose.setOnTouchListener(this);
        roll = (LinearLayout)rootView.findViewById(R.id.galleryRoulette);
        scan = (LinearLayout)rootView.findViewById(R.id.galleryScan);
        // Looks up each roulette cell by a generated id name. Cat 1 gives "cat21" and cat 10 gives
        // "cat210". Cells whose flag is set then show the drawable "cat_" plus the number, and the
        // others keep their layout image.
        for (int i=1; i<19; i++){
            String mDrawableName = "cat2" + i;
            int id = getResources().getIdentifier(mDrawableName, "id", getActivity().getPackageName());
            Rolls.add((ImageView)rootView.findViewById(id));
            Rolls.get(i-1).setOnTouchListener(this);
            if (catRoll[i]) {
                mDrawableName = "cat_" + i;
                int resID = getResources().getIdentifier(mDrawableName, "drawable", getActivity().getPackageName());
                Rolls.get(i - 1).setImageResource(resID);
            }
        }
        // The same lookup for scan cells, with ids "cat1" to "cat15" and drawables "result_cat_"
        // plus the number.
        for (int i=1; i<16; i++){
            String mDrawableName = "cat" + i;
            int id = getResources().getIdentifier(mDrawableName, "id", getActivity().getPackageName());
            Scans.add((ImageView)rootView.findViewById(id));
            Scans.get(i-1).setOnTouchListener(this);
            if (catScan[i]) {
                mDrawableName = "result_cat_" + i;
                int resID = getResources().getIdentifier(mDrawableName, "drawable", getActivity().getPackageName());
                Scans.get(i - 1).setImageResource(resID);
            }

        }
        // Shows one gallery and swaps the tab-button images to match. Both layouts keep their
        // visibility, rather than being removed, so their cells keep their positions.
        if (openCollection==1){
            imageViewRollGallery.setImageResource(R.drawable.btn_gallery_left_closed);
            imageViewScanGallery.setImageResource(R.drawable.btn_gallery_right_open);
            roll.setVisibility(View.INVISIBLE);
            scan.setVisibility(View.VISIBLE);
        }
        if (openCollection==2){
            imageViewRollGallery.setImageResource(R.drawable.btn_gallery_left_open);
            imageViewScanGallery.setImageResource(R.drawable.btn_gallery_right_closed);
            roll.setVisibility(View.VISIBLE);
            scan.setVisibility(View.INVISIBLE);
        }
        imageViewAccept.setOnTouchListener(this);
        // These four views pulse without end. Their AnimatorSet is local, so nothing here can
        // cancel them.
        animateNew(imageViewRoullet);
        animateNew(imageViewAds);
        animateNew(imageViewAdsIcon);
        animateNew(textViewOpen);
        return rootView;
    }

    @Override
    public void onResume() {
        // After a return from the activity, checks whether the entry shown in the panel is now
        // marked in its second flag array. If so, the open button and icon are hidden and the
        // description string is shown. Nothing happens until a panel has been opened.
        if(catNumberAds!=-1) {
            // Roulette descriptions come from strings named "description" plus the number. Scan
            // descriptions come from "desc" plus the number.
            if (tag.equals("Roll") && catRollAds[catNumberAds]) {
                imageViewAds.setVisibility(View.INVISIBLE);
                imageViewAdsIcon.setVisibility(View.INVISIBLE);
                textViewOpen.setVisibility(View.INVISIBLE);
                int resID = getResources().getIdentifier("description" + catNumberAds, "string", getActivity().getPackageName());
                String str2 = getString(resID);
                textViewDescription.setText(str2);
            }
            // Keeps the scan lookup within the 16-slot array, since catNumberAds can be as high as
            // 18 when it came from the roulette gallery.
            if(catNumberAds<catScanAds.length)
            if (tag.equals("Scan") && catScanAds[catNumberAds]) {
                imageViewAds.setVisibility(View.INVISIBLE);
                imageViewAdsIcon.setVisibility(View.INVISIBLE);
                textViewOpen.setVisibility(View.INVISIBLE);
                int resID = getResources().getIdentifier("desc" + catNumberAds, "string", getActivity().getPackageName());
                String str2 = getString(resID);
                textViewDescription.setText(str2);
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Frees the pool's native resources. onCreateView makes a new pool if the view is rebuilt.
        soundPool.release();
        super.onDestroyView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final OnSelect iOnSelect = (OnSelect)getActivity();
        // Masking drops the pointer-index bits, so multi-touch variants of down and up are matched
        // as well.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Buttons shrink to 80 percent while pressed, and ACTION_UP restores them to full
                // size. Gallery cells do not react on ACTION_DOWN.
                switch (v.getId()){
                    case R.id.imageViewBack:
                        soundPlay();
                        imageViewBack.setScaleX(0.8f);
                        imageViewBack.setScaleY(0.8f);
                        break;
                    case R.id.imageViewRoulette:
                        soundPlay();
                        imageViewRoullet.setScaleX(0.8f);
                        imageViewRoullet.setScaleY(0.8f);
                        break;
                    case R.id.imageViewClose:
                        soundPlay();
                        imageViewClose.setScaleX(0.8f);
                        imageViewClose.setScaleY(0.8f);
                        break;
                    case R.id.imageViewRouletteGallery:
                        soundPlay();
                        break;
                    case R.id.imageViewScanGallery:
                        soundPlay();
                        break;
                    case R.id.imageViewBtnDesc:
                        // The open button swaps to its pressed image instead of scaling. ACTION_UP
                        // swaps it back.
                        imageViewAds.setImageResource(R.drawable.btn_open_description_2);
                        break;
                    case R.id.imageViewAccept1:
                        imageViewAccept.setScaleX(0.8f);
                        imageViewAccept.setScaleY(0.8f);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (v.getId()){
                    case R.id.imageViewBack:
                        imageViewBack.setScaleX(1f);
                        imageViewBack.setScaleY(1f);
                        // Hands control to the activity with code 0 and no cat, and hides the
                        // detail panel.
                        iOnSelect.onGalleryFragment(0, 0, "");
                        dial.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.imageViewRoulette:
                        imageViewRoullet.setScaleX(1f);
                        imageViewRoullet.setScaleY(1f);
                        iOnSelect.onGalleryFragment(2, 0, "");
                    break;
                    case R.id.imageViewClose:
                        imageViewClose.setScaleX(1f);
                        imageViewClose.setScaleY(1f);
                        dial.setVisibility(View.INVISIBLE);
                        // The first close of the detail panel shows the tutorial once. The flag is
                        // saved at once, so a later close or a new view skips it. The tutorial
                        // slides from above the screen to its laid-out y over 500 ms, and the
                        // roulette tab button starts pulsing.
                        if (!tut) {
                            tut=true;
                            saveTut();
                            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(tutorial, "y", -height / 2, dialY);
                            objectAnimator1.setDuration(500);
                            objectAnimator1.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    tutorial.setVisibility(View.VISIBLE);
                                }
                            });
                            objectAnimator1.start();
                            animateGiftButton(imageViewRollGallery);
                        }
                        break;
                    case R.id.imageViewRouletteGallery:
                        imageViewRollGallery.setImageResource(R.drawable.btn_gallery_left_open);
                        imageViewScanGallery.setImageResource(R.drawable.btn_gallery_right_closed);
                        roll.setVisibility(View.VISIBLE);
                        scan.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.imageViewScanGallery:
                        imageViewRollGallery.setImageResource(R.drawable.btn_gallery_left_closed);
                        imageViewScanGallery.setImageResource(R.drawable.btn_gallery_right_open);
                        roll.setVisibility(View.INVISIBLE);
                        scan.setVisibility(View.VISIBLE);

                        break;
                    // Each roulette cell id maps to its one-based cat number, matching the id
                    // names built in onCreateView.
                    case R.id.cat21:
                        rollCatInfo(1);
                        break;
                    case R.id.cat22:
                        rollCatInfo(2);
                        break;
                    case R.id.cat23:
                        rollCatInfo(3);
                        break;
                    case R.id.cat24:
                        rollCatInfo(4);
                        break;
                    case R.id.cat25:
                        rollCatInfo(5);
                        break;
                    case R.id.cat26:
                        rollCatInfo(6);
                        break;
                    case R.id.cat27:
                        rollCatInfo(7);
                        break;
                    case R.id.cat28:
                        rollCatInfo(8);
                        break;
                    case R.id.cat29:
                        rollCatInfo(9);
                        break;
                    case R.id.cat210:
                        rollCatInfo(10);
                        break;
                    case R.id.cat211:
                        rollCatInfo(11);
                        break;
                    case R.id.cat212:
                        rollCatInfo(12);
                        break;
                    case R.id.cat213:
                        rollCatInfo(13);
                        break;
                    case R.id.cat214:
                        rollCatInfo(14);
                        break;
                    case R.id.cat215:
                        rollCatInfo(15);
                        break;
                    case R.id.cat216:
                        rollCatInfo(16);
                        break;
                    case R.id.cat217:
                        rollCatInfo(17);
                        break;
                    case R.id.cat218:
                        rollCatInfo(18);
                        break;
                    // Each scan cell id maps to its one-based cat number.
                    case R.id.cat1:
                        scanCatInfo(1);
                        break;
                    case R.id.cat2:
                        scanCatInfo(2);
                        break;
                    case R.id.cat3:
                        scanCatInfo(3);
                        break;
                    case R.id.cat4:
                        scanCatInfo(4);
                        break;
                    case R.id.cat5:
                        scanCatInfo(5);
                        break;
                    case R.id.cat6:
                        scanCatInfo(6);
                        break;
                    case R.id.cat7:
                        scanCatInfo(7);
                        break;
                    case R.id.cat8:
                        scanCatInfo(8);
                        break;
                    case R.id.cat9:
                        scanCatInfo(9);
                        break;
                    case R.id.cat10:
                        scanCatInfo(10);
                        break;
                    case R.id.cat11:
                        scanCatInfo(11);
                        break;
                    case R.id.cat12:
                        scanCatInfo(12);
                        break;
                    case R.id.cat13:
                        scanCatInfo(13);
                        break;
                    case R.id.cat14:
                        scanCatInfo(14);
                        break;
                    case R.id.cat15:
                        scanCatInfo(15);
                        break;
                    case R.id.imageViewBtnDesc:
                        imageViewAds.setImageResource(R.drawable.btn_open_description_1);
                        // Sends code 8 with the cat number and gallery tag of the open panel. If
                        // no panel has been opened yet, this sends -1 and a null tag.
                        iOnSelect.onGalleryFragment(8, catNumberAds,tag);
                        break;
                    case R.id.imageViewAccept1:
                        imageViewAccept.setScaleX(1f);
                        imageViewAccept.setScaleY(1f);
                        // Stops the gallery-button pulse only if the tutorial started it. The
                        // button then stays at whatever scale the cancel leaves it.
                        if (animatorSet2 != null) {
                            animatorSet2.cancel();
                        }
                        tutorial.setVisibility(View.INVISIBLE);
                        break;
                }
        }
        return true;
    }

    /**
     * Plays the current click at the shared volume, then advances the rotation. For example, with
     * soundCount 4 it plays soundId4, the count becomes 5 and wraps back to 1.
     */
    private void soundPlay(){
        switch (soundCount){
            case 1:
                soundPool.play(soundId1,vol, vol, 0, 0, 1);
                break;
            case 2:
                soundPool.play(soundId2,vol, vol, 0, 0, 1);
                break;
            case 3:
                soundPool.play(soundId3,vol, vol, 0, 0, 1);
                break;
            case 4:
                soundPool.play(soundId4,vol, vol, 0, 0, 1);
                break;
        }
        soundCount++;
        if (soundCount>4)
            soundCount=1;
    }
    /**
     * Stops the pulse on the highlighted scan cat once the user opens that same cat. Opening a
     * different cat leaves it running.
     */
    private void cancelScanCat(int c){

        if (lastOpenedCatScan==c){
            if (animatorSet!=null)
                animatorSet.cancel();
        }
    }
    private void cancelRollCat(int c){

        if (lastOpenedCatRoll==c){
            if (animatorSet!=null)
                animatorSet.cancel();
        }
    }
    /**
     * Opens the detail panel for roulette cat number cat, only if its flag is set. The panel is
     * hidden first so it can replay the slide-in. tag and catNumberAds are updated for onResume
     * and the open button.
     */
    private void rollCatInfo(int cat){
        soundPlay();
        dial.setVisibility(View.INVISIBLE);
        if (catRoll[cat]){
            cancelRollCat(cat);
            tag="Roll";
            catNumberAds=cat;
            String mDrawableName = "cat_" + cat;
            int resID  = getResources().getIdentifier(mDrawableName, "drawable", getActivity().getPackageName());
            imageViewCat.setImageResource(resID);
            int resID2 = getResources().getIdentifier("name"+cat, "string", getActivity().getPackageName());
            String str = getString(resID2);
            textViewName.setText(str);
            // Once the second flag is set, the description is shown and the open button is hidden.
            // Otherwise the button is shown and the description is cleared, so text from an
            // earlier cat does not remain.
            if (catRollAds[cat]) {
                imageViewAds.setVisibility(View.INVISIBLE);
                imageViewAdsIcon.setVisibility(View.INVISIBLE);
                textViewOpen.setVisibility(View.INVISIBLE);
                int resID3 = getResources().getIdentifier("description" + cat, "string", getActivity().getPackageName());
                String str2 = getString(resID3);
                textViewDescription.setText(str2);
            }
            else {
                imageViewAds.setVisibility(View.VISIBLE);
                imageViewAdsIcon.setVisibility(View.VISIBLE);
                textViewOpen.setVisibility(View.VISIBLE);
                textViewDescription.setText("");
            }
            // Slides the panel from half a screen above the top down to y1, the position captured
            // on the first layout. Visibility is turned on when the animation starts, so the panel
            // is not seen at its old spot.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(dial, "y", -height / 2, y1);
            objectAnimator.setDuration(500);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    dial.setVisibility(View.VISIBLE);
                }
            });
            objectAnimator.start();
        }
    }
    /**
     * Pulses a cell between 110 and 90 percent scale, reversing without end. The set's 700 ms
     * duration replaces the 1000 ms given to each child. The set is stored in animatorSet so that
     * opening the same cat can cancel it.
     */
    private void animateCat(View view1) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view1, "scaleX",  1.1f, 0.9f);
        scaleX.setDuration(1000);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view1, "scaleY",  1.1f, 0.9f);
        scaleY.setDuration(1000);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(700);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }
    /**
     * Works like rollCatInfo for scan cats. It uses the "result_cat_" drawables, names from "obj"
     * plus the number, and descriptions from "desc" plus the number.
     */
    private void scanCatInfo(int cat) {
        soundPlay();
        dial.setVisibility(View.INVISIBLE);
        if (catScan[cat]) {
            cancelScanCat(cat);
            tag="Scan";
            catNumberAds=cat;
            String mDrawableName = "result_cat_" + cat;
            int resID = getResources().getIdentifier(mDrawableName, "drawable", getActivity().getPackageName());
            imageViewCat.setImageResource(resID);
            int resID2 = getResources().getIdentifier("obj" + cat, "string", getActivity().getPackageName());
            String str = getString(resID2);
            textViewName.setText(str);
            if (catScanAds[cat]) {
                imageViewAds.setVisibility(View.INVISIBLE);
                imageViewAdsIcon.setVisibility(View.INVISIBLE);
                textViewOpen.setVisibility(View.INVISIBLE);
                int resID3 = getResources().getIdentifier("desc" + cat, "string", getActivity().getPackageName());
                String str2 = getString(resID3);
                textViewDescription.setText(str2);
            }
            else {
                imageViewAds.setVisibility(View.VISIBLE);
                imageViewAdsIcon.setVisibility(View.VISIBLE);
                textViewOpen.setVisibility(View.VISIBLE);
                textViewDescription.setText("");
            }
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(dial, "y", -height / 2, y1);
            objectAnimator1.setDuration(500);
            objectAnimator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    dial.setVisibility(View.VISIBLE);
                }
            });
            objectAnimator1.start();
        }


    }
    /**
     * Pulses a view between full size and 90 percent, with a 1000 ms swing each way. The set is
     * local, so the pulse runs for the life of the view.
     */
    private void animateNew(View view1) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view1, "scaleX",  1f, 0.9f);
        scaleX.setDuration(1000);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view1, "scaleY",  1f, 0.9f);
        scaleY.setDuration(1000);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }
    /**
     * Same pulse as animateNew but with 700 ms swings. It is stored in animatorSet2 so the
     * tutorial's accept button can stop it.
     */
    private void animateGiftButton(View view1) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view1, "scaleX",  1f, 0.9f);
        scaleX.setDuration(1000);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view1, "scaleY",  1f, 0.9f);
        scaleY.setDuration(1000);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        animatorSet2 = new AnimatorSet();
        animatorSet2.play(scaleX).with(scaleY);
        animatorSet2.setDuration(700);
        animatorSet2.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet2.start();
    }
}
