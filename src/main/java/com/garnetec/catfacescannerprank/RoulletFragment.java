/*
 * Runs a cat roulette screen. Tapping the spin button turns the wheel image for eight seconds to a
 * random cat from 1 to 18. A result panel then drops in from above the screen and shows that cat's
 * picture and name. A newly won cat also gets a badge and an icon that flies to the gallery
 * button. Spins are rationed through a counter and a timestamp kept in the activity's
 * SharedPreferences, and a repeating timer shows a 24-hour countdown and resets both values. The
 * host activity must implement OnSelect. The setters are meant to run before onCreateView, because
 * the sound flag is read only there.
 */
package com.garnetec.catfacescannerprank;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

public class RoulletFragment extends Fragment implements View.OnTouchListener, SoundPool.OnLoadCompleteListener {
    private ImageView imageViewSpin;
    private ImageView imageViewRoullet;
    private ImageView imageViewGallery;
    private TextView textViewSpin;
    private TextView textViewGallery;
    private PercentRelativeLayout dial;
    /**
     * Set by the dial's first layout pass so that its resting position is captured once, before
     * any animation moves the panel.
     */
    private boolean oneTime;
    private ImageView imageViewCat;
    private TextView textViewName;
    private TextView textViewDescription;
    private TextView textViewTime;
    private ImageView imageViewClose;
    private ImageView imageViewBack;
    private ImageView imageViewOp;
    private ImageView imageViewBg;
    /**
     * These flags play the same role for the two flying icons: the first laid-out y is kept as the
     * start point of every later flight.
     */
    private boolean opPositionSaved;
    private boolean bgPositionSaved;
    private FirebaseAnalytics mFirebaseAnalytics;
    private int width;
    private int height;
    /**
     * True while a free spin is running, from the tap until the result panel starts dropping; the
     * free-spin branch ignores taps while it is set.
     */
    private boolean block;
    /**
     * Set by the host through setAds; a true value grants exactly one extra spin and is cleared
     * when that spin starts.
     */
    private boolean blockAds;
    ObjectAnimator rotateAnimator;
    private float x1;
    private float y1;
    /**
     * Start of the current 24-hour window, in epoch milliseconds, or 0 when no window is open.
     */
    private long time;
    /**
     * Spins used in the current window. At 0 a tap spins directly. From 1 to 5 the tap is passed
     * to the host with code 8. From 6 on the tap does nothing unless blockAds is set.
     */
    private int counterAds;
    final int MAX_STREAMS = 5;
    SoundPool sp;
    int soundId1;
    int soundId2;
    int soundId3;
    int soundId4;
    /**
     * Picks which of the four click samples plays next, cycling 1, 2, 3, 4, 1.
     */
    int soundCount = 1;
    /**
     * Sized 19 so that the cat numbers 1 to 18 index it directly; a false entry marks a cat as not
     * yet won.
     */
    private boolean[] catRoll = new boolean[19];

    /**
     * Copies the first 19 entries of b into catRoll, so b must have at least that many or the loop
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setRoll(boolean b[]) {
        for (int i = 0; i < catRoll.length; i++) {
            catRoll[i] = b[i];
        }
    }

    /**
     * Copies the first 16 entries of b, with the same length requirement as setRoll.
     */
    public void setScan(boolean b[]) {
        for (int i = 0; i < catScan.length; i++) {
            catScan[i] = b[i];
        }
    }

    public void setGallerySeen(boolean b) {
        isGallerySeen = b;
    }

    private boolean[] catScan = new boolean[16];
    private float bgX;
    private float bgY;
    private float opX;
    private float opY;
    private int cat;
    private ImageView openIcon;
    private ImageView openIconShine;
    private ImageView imageViewShine;
    /**
     * Volume passed to SoundPool.play for both channels; 1 is full volume and 0 is silent.
     */
    int vol = 1;
    Handler timerHandler;
    Runnable timerRunnable;

    SharedPreferences sPref;

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    /**
     * commit writes synchronously, so the count is on disk before the spin animation begins;
     * getPreferences uses a file private to the host activity.
     */
    void saveCntAds() {
        sPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt("counterAds", counterAds);
        ed.commit();
    }

    /**
     * Defaults to 0 when nothing has been saved yet, so a first launch gets a free spin.
     */
    void loadCntAds() {
        sPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        counterAds = sPref.getInt("counterAds", 0);
    }

    void saveTime() {
        sPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putLong("time", time);
        ed.commit();
    }

    /**
     * A missing value loads as 0, and the timer treats 0 as an expired window.
     */
    void loadTime() {
        sPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        time = sPref.getLong("time", 0);
    }

    public void setAds(boolean blockAds) {
        this.blockAds = blockAds;
    }

    private boolean isGallerySeen = true;
    private boolean sound;

    /**
     * Inflates the screen, restores the spin counter and window start, loads the click sounds, and
     * wires the views. It also registers one-shot layout listeners that record the resting
     * positions later animations start from, and starts the countdown timer.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_roulette, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getContext());
        // Reports the screen to Firebase Analytics and to the host through onAnalytics.
        mFirebaseAnalytics.setCurrentScreen(this.getActivity(), "RouletteScreen", null);
        ((OnSelect) getActivity()).onAnalytics("RouletteScreen");
        loadCntAds();
        loadTime();
        // vol is fixed here, so a later setSound call does not change click volume for this view.
        if (!sound) vol = 0;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        width = size.x;
        height = size.y;
        // A SoundPool with up to 5 simultaneous streams on the music stream; each load returns an
        // id that soundPlay passes to play.
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);
        soundId4 = sp.load(this.getContext(), R.raw.click_4, 1);
        soundId3 = sp.load(this.getContext(), R.raw.click_3, 1);
        soundId2 = sp.load(this.getContext(), R.raw.click_2, 1);
        soundId1 = sp.load(this.getContext(), R.raw.click_1, 1);
        //elements list
        dial = (PercentRelativeLayout) rootView.findViewById(R.id.dial);
        dial.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        imageViewClose = (ImageView) rootView.findViewById(R.id.imageViewClose);
        imageViewShine = (ImageView) rootView.findViewById(R.id.imageViewShine);
        imageViewCat = (ImageView) rootView.findViewById(R.id.imageViewCat);
        textViewName = (TextView) rootView.findViewById(R.id.textViewWin);
        textViewDescription = (TextView) rootView.findViewById(R.id.textViewInfo);
        textViewTime = (TextView) rootView.findViewById(R.id.textViewTime);
        textViewTime.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        openIcon = (ImageView) rootView.findViewById(R.id.imageViewOpenIcon2);
        openIconShine = (ImageView) rootView.findViewById(R.id.imageViewOpenIconShine2);
        // The badge pulses and shines from creation, but it stays hidden unless the gallery has
        // unseen cats.
        animateNew(openIcon);
        animateShine(openIconShine);
        if (!isGallerySeen) {
            openIcon.setVisibility(View.VISIBLE);
            openIconShine.setVisibility(View.VISIBLE);
        }

        imageViewBg = (ImageView) rootView.findViewById(R.id.imageViewBg);
        imageViewOp = (ImageView) rootView.findViewById(R.id.imageViewOp);
        imageViewBack = (ImageView) rootView.findViewById(R.id.imageViewBack);
        imageViewGallery = (ImageView) rootView.findViewById(R.id.imageViewGallery);
        imageViewSpin = (ImageView) rootView.findViewById(R.id.imageViewSpin);
        textViewSpin = (TextView) rootView.findViewById(R.id.textViewSpin);
        textViewGallery = (TextView) rootView.findViewById(R.id.textViewGallery);

        imageViewRoullet = (ImageView) rootView.findViewById(R.id.imageViewRound);
        textViewSpin.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        textViewGallery.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        textViewName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        textViewDescription.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        // Global layout fires many times; the flag keeps only the first position, before
        // newIconAnimate moves the view.
        ViewTreeObserver vto3 = imageViewBg.getViewTreeObserver();
        vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!bgPositionSaved) {
                    bgPositionSaved = true;
                    bgX = imageViewBg.getX();
                    bgY = imageViewBg.getY();
                }
            }
        });
        ViewTreeObserver vto5 = imageViewOp.getViewTreeObserver();
        vto5.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!opPositionSaved) {
                    opPositionSaved = true;
                    opX = imageViewOp.getX();
                    opY = imageViewOp.getY();
                }
            }
        });

        ViewTreeObserver vto4 = imageViewRoullet.getViewTreeObserver();
        vto4.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Recomputed on every layout so that the wheel always rotates about its centre,
                // even if its size changes.
                imageViewRoullet.setPivotY(imageViewRoullet.getHeight() / 2);
                imageViewRoullet.setPivotX(imageViewRoullet.getWidth() / 2);
            }
        });
        ViewTreeObserver vto2 = dial.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // y1 becomes the end point of the drop animation in spinRoulette, so it must be
                // captured while the dial is still at its layout position.
                if (!oneTime) {
                    oneTime = true;
                    x1 = dial.getX();
                    y1 = dial.getY();
                }
            }
        });
        imageViewRoullet.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        imageViewShine.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        animateShine(imageViewShine);


        // All four buttons share onTouch and are told apart by view id.
        imageViewBack.setOnTouchListener(this);
        imageViewGallery.setOnTouchListener(this);
        imageViewSpin.setOnTouchListener(this);
        imageViewClose.setOnTouchListener(this);
        // Hidden until the first timer tick decides whether a countdown is running.
        textViewTime.setVisibility(View.INVISIBLE);
        timerInit();


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (blockAds) {

        }
    }


    /**
     * Plays the current click at volume vol with priority 0, no loop and normal rate, then
     * advances the counter. For example, a counter of 4 plays click_4 and wraps to 1.
     */
    private void soundPlay() {
        switch (soundCount) {
            case 1:
                sp.play(soundId1, vol, vol, 0, 0, 1);
                break;
            case 2:
                sp.play(soundId2, vol, vol, 0, 0, 1);
                break;
            case 3:
                sp.play(soundId3, vol, vol, 0, 0, 1);
                break;
            case 4:
                sp.play(soundId4, vol, vol, 0, 0, 1);
                break;
        }
        soundCount++;
        if (soundCount >= 5) {
            soundCount = 1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private MediaPlayer mp;

    @Override
    public void onDestroyView() {
        // The pool is released with the view; soundPlay must not run after this.
        sp.release();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Removing the listener stops a spin that finishes late from animating views of a
        // destroyed fragment.
        if (rotateAnimator != null)
            rotateAnimator.removeAllListeners();
        // The timer reposts itself, so removing its callbacks is the only thing that stops it.
        if (timerHandler != null)
            timerHandler.removeCallbacks(timerRunnable);
        super.onDestroy();

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        OnSelect listener = (OnSelect) getActivity();


        final int action = motionEvent.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.imageViewBack:
                        soundPlay();
                        // Shrinking to 80% shows the press; ACTION_UP restores the scale to 1.
                        imageViewBack.setScaleX(0.8f);
                        imageViewBack.setScaleY(0.8f);

                        break;
                    case R.id.imageViewGallery:
                        soundPlay();
                        imageViewGallery.setScaleX(0.8f);
                        imageViewGallery.setScaleY(0.8f);

                        break;
                    case R.id.imageViewClose:
                        soundPlay();

                        imageViewClose.setScaleX(0.8f);
                        imageViewClose.setScaleY(0.8f);
                        break;
                    case R.id.imageViewSpin:
                        soundPlay();
                        // The spin button shows its pressed look by swapping drawables rather than
                        // by scaling.
                        imageViewSpin.setImageResource(R.drawable.btn_spin_2);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (view.getId()) {
                    case R.id.imageViewBack:

                        imageViewBack.setScaleX(1f);
                        imageViewBack.setScaleY(1f);

                        // The first argument is a code for the host; back sends 0 and gallery
                        // sends 2, with -1 as no cat.
                        listener.onRoulletFragment(0, -1, "Roll");

                        dial.setVisibility(View.INVISIBLE);

                        break;
                    case R.id.imageViewGallery:

                        imageViewGallery.setScaleX(1f);
                        imageViewGallery.setScaleY(1f);
                        listener.onRoulletFragment(2, -1, "Roll");
                        break;
                    case R.id.imageViewClose:
                        imageViewClose.setScaleX(1f);
                        imageViewClose.setScaleY(1f);
                        dial.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.imageViewSpin:

                        imageViewSpin.setImageResource(R.drawable.btn_spin_1);
                        // Free-spin path: the first spin of a window raises the counter to 1,
                        // persists it, and stamps time so that the 24-hour countdown starts.
                        if (counterAds < 1) {
                            if (!block) {
                                counterAds++;
                                saveCntAds();
                                time = System.currentTimeMillis();
                                saveTime();
                                dial.setVisibility(View.INVISIBLE);
                                // Each start sound gets its own MediaPlayer, which releases itself
                                // when playback completes.
                                mp = MediaPlayer.create(getContext(), R.raw.start_roullet);
                                mp.setOnCompletionListener(new OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer arg0) {
                                        arg0.release();
                                    }
                                });
                                // This check uses the host's current sound setting instead of vol,
                                // so it reflects later changes.
                                if (!((OnSelect) getActivity()).getSound()) {
                                    mp.setVolume(0, 0);
                                }
                                mp.start();
                                // Set before spinRoulette so that repeated taps during the
                                // eight-second spin are ignored.
                                block = true;
                                spinRoulette();
                            }
                        } else {
                            // With 1 to 5 spins used and no granted spin, the tap goes to the host
                            // with code 8 and the dial hides.
                            if (counterAds < 6) {
                                if (!blockAds) {
                                    dial.setVisibility(View.INVISIBLE);
                                    listener.onRoulletFragment(8, -1, "Roll");
                                }
                            }
                        }
                        // A granted spin is consumed before spinning, so each setAds(true) yields
                        // one spin. The counter still rises, which moves it toward the cap of 6.
                        if (blockAds) {

                            blockAds = false;
                            counterAds++;
                            saveCntAds();
                            dial.setVisibility(View.INVISIBLE);
                            mp = MediaPlayer.create(getContext(), R.raw.start_roullet);
                            mp.setOnCompletionListener(new OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer arg0) {
                                    arg0.release();
                                }
                            });
                            if (!((OnSelect) getActivity()).getSound()) {
                                mp.setVolume(0, 0);
                            }
                            mp.start();
                            block = true;
                            spinRoulette();
                        }
                        break;

                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                break;
            case MotionEvent.ACTION_POINTER_UP:

                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

    }

    /**
     * Picks a cat, loads its picture and name, and reports it to the host with code 3 before the
     * wheel moves. It then chains two animations: the wheel spin, then the result panel dropping
     * into place.
     */
    private void spinRoulette() {
        // nextInt(18) returns 0 to 17, so cat is 1 to 18.
        cat = new Random().nextInt(18) + 1;
        // Each cat takes 20 degrees past two full turns. For example, cat 1 gives 720, which ends
        // at the start orientation, and cat 5 gives 720 + 100 - 20 = 800.
        float angle = 720 + cat * 20 - 20f;

        String mDrawableName = "cat_" + cat;
        // Resources are looked up by name, so drawables cat_1 to cat_18 and strings name1 to
        // name18 must all exist; a missing string makes getString throw.
        int resID = getResources().getIdentifier(mDrawableName, "drawable", getActivity().getPackageName());
        imageViewCat.setImageResource(resID);

        String str = getString(getResources().getIdentifier("name" + cat, "string", getActivity().getPackageName()));
        textViewDescription.setText(str);
        OnSelect listener = (OnSelect) getActivity();
        listener.onRoulletFragment(3, cat, "Roll");


        // The rotation always starts at 0 and goes negative, so each spin restarts from the same
        // orientation and the final angle alone picks the cat.
        rotateAnimator = ObjectAnimator.ofFloat(imageViewRoullet, "rotation", 0f, -angle);
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // The panel starts half a screen height above the top and falls to the y captured
                // at first layout.
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(dial, "y", -height / 2, y1);
                objectAnimator1.setDuration(500);
                objectAnimator1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        MediaPlayer mp = MediaPlayer.create(getContext(), R.raw.end_roullet);
                        mp.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer arg0) {
                                arg0.release();
                            }
                        });
                        if (!((OnSelect) getActivity()).getSound()) {
                            mp.setVolume(0, 0);
                        }
                        mp.start();

                        dial.setVisibility(View.VISIBLE);
                        // An unwon cat shows the gallery badge, marks the gallery as unseen, and
                        // starts the icon flight.
                        if (!catRoll[cat]) {

                            openIcon.setVisibility(View.VISIBLE);
                            openIconShine.setVisibility(View.VISIBLE);
                            isGallerySeen = false;

                            newIconAnimate();
                        }
                        // Cleared when the drop starts, not when it ends, so a new spin can begin
                        // during the 500 ms drop.
                        block = false;
                    }
                });
                objectAnimator1.start();
            }
        });
        // Eight seconds using ObjectAnimator's default accelerate-decelerate curve, which gives
        // the wheel its slow stop.
        rotateAnimator.setDuration(8000);
        rotateAnimator.start();
    }

    private void animateShine(ImageView img1) {
        // A linear full turn every 3 seconds, restarting forever, makes the rotation continuous
        // without easing at the seam.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(img1, "rotation", 0f, 360f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(3000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.start();
    }

    /**
     * Pulses the view between full and 95% scale, reversing every second forever.
     */
    private void animateNew(ImageView img) {
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(img, "scaleX", 1f, 0.95f);
        scaleAnimatorX.setDuration(1000);
        scaleAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(img, "scaleY", 1f, 0.95f);
        scaleAnimatorY.setDuration(1000);
        scaleAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimatorY.setRepeatMode(ValueAnimator.REVERSE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleAnimatorX).with(scaleAnimatorY);
        // The set's duration overrides each child's, so both axes stay in step.
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    private void timerInit() {
        // The callback returns false and handles nothing; the handler is used only to post
        // timerRunnable on the thread that created it.
        timerHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                return false;
            }
        });

        timerRunnable = new Runnable() {
            @Override
            public void run() {
                int secondsT = (int) (time / 1000);
                int minutesT = secondsT / 60;
                int hoursT = minutesT / 60;
                int daysT = hoursT / 24;

                // Counts down from 23:59:59 using the time since the window start. For example,
                // 3,661,000 ms elapsed is 3661 s, so seconds = 59 - 1 = 58, minutes = 59 - 1 = 58,
                // hours = 23 - 1 = 22, and the text shows "22:58:58".
                long millis = System.currentTimeMillis() - time;
                int seconds = 59 - (int) (millis / 1000) % 60;
                int minutes = 59 - (int) (millis / 1000) / 60 % 60;
                int hours = 23 - (int) (millis / 1000) / 60 / 60 % 24;
                int days = (int) (millis / 1000) / 60 / 60;
                String textTimeH = String.format("%d:%02d:%02d", hours, minutes, seconds);
                textViewTime.setVisibility(View.VISIBLE);
                textViewTime.setText(textTimeH);
                // After 86,400,000 ms, which is 24 hours, the window closes: time and counterAds
                // go back to 0 and are saved, and the countdown is hidden. A time of 0 always
                // counts as expired, so no countdown shows before the first spin.
                if (System.currentTimeMillis() - time > 86400000) {
                    textViewSpin.setText(getString(R.string.spin));
                    textViewTime.setVisibility(View.INVISIBLE);
                    time = 0;
                    counterAds = 0;
                    saveTime();
                    saveCntAds();

                }
                // A granted spin hides the countdown and restores the spin label while it is
                // pending.
                if (blockAds) {
                    textViewTime.setVisibility(View.INVISIBLE);
                    textViewSpin.setText(getString(R.string.spin));
                }


                // The task reposts itself every 5 ms and keeps running until onDestroy removes it.
                timerHandler.postDelayed(this, 5);
            }
        };
        timerHandler.post(timerRunnable);
    }

    /**
     * Makes the two icon images visible and moves them from their saved positions to the gallery
     * button's y, with the op image 5 pixels lower. When the bg image arrives, it hides both
     * again.
     */
    private void newIconAnimate() {
        imageViewOp.setVisibility(View.VISIBLE);
        imageViewBg.setVisibility(View.VISIBLE);
        // Starting from the saved bgY and opY instead of the current y means a repeated flight
        // starts from the original place.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(imageViewBg, "y", bgY, imageViewGallery.getY());
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(imageViewOp, "y", opY, imageViewGallery.getY() + 5);

        objectAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imageViewOp.setVisibility(View.INVISIBLE);
                imageViewBg.setVisibility(View.INVISIBLE);
                // Resetting scaleX leaves both views unscaled for the next flight.
                imageViewBg.setScaleX(1f);
                imageViewOp.setScaleX(1f);

            }
        });


        AnimatorSet animatorSet = new AnimatorSet();
        // after(500) inserts a 500 ms delay, and with the start delay below, the icons wait 1.5 s
        // before moving for 1 s.
        animatorSet.play(objectAnimator1).with(objectAnimator2).after(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        animatorSet.setStartDelay(1000);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }
}
