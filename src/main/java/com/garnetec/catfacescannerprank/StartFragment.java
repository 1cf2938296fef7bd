/*
 * Builds and drives an animated start menu: it inflates the layout, starts looping pulse and spin
 * animations, and turns touches on seven image buttons into numbered choices sent to the hosting
 * activity through the OnSelect interface. Each press plays the next of four click sounds from a
 * SoundPool and shrinks the button. Each release restores its size, may log a Firebase
 * select-content event, and calls onStartFragment with a code. The sound button toggles a volume
 * field that every later click uses. The pool is created in onCreateView and released in
 * onDestroyView, so each view instance gets its own pool.
 */
package com.garnetec.catfacescannerprank;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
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

public class StartFragment extends Fragment  implements  View.OnTouchListener, SoundPool.OnLoadCompleteListener {

    /**
     * Created per view in onCreateView and released in onDestroyView, so it is only valid between
     * those two calls.
     */
    SoundPool sp;
    final int MAX_STREAMS = 5;
    /**
     * soundCount picks the next click in soundPlay and stays within 1 to 4; vol is passed as both
     * channel volumes, so 1 plays at full volume and 0 plays silently.
     */
    int soundCount=1, soundId1, soundId2, soundId3, soundId4, vol=1;
    /**
     * Kept only in memory, so a fresh instance of the fragment starts with sound on again.
     */
    private boolean soundOn=true;
    private ImageView imageViewGallery, imageViewMoreGames, imageViewPlayBackground,
            imageViewNew1, imageViewNew2, imageViewShine1, imageViewShine2,
            imageViewPlayArrow, imageViewLogo, imageViewSound,imageViewRate,imageViewRoulette;
    private TextView textViewGallery,textViewMoreGames,textViewRate;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AnimationDrawable animationDrawableLogo;
    /**
     * Held in fields so onTouch can cancel the play button pulses when either play image is
     * pressed.
     */
    AnimatorSet animatorSetBackground, animatorSetArrow;

    public StartFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Lets AppCompat load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.layout_start, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());


        // Reports the screen both to Firebase and to the activity; the cast means the host
        // activity must implement OnSelect or this throws ClassCastException.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "StartScreen", null);
        ((OnSelect) getActivity()).onAnalytics("StartScreen");

        // Up to five clicks can sound at once on the music stream; the last argument is the
        // sample-rate quality setting.
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);


//Load sounds
        sp.setOnLoadCompleteListener(this);
        // Each load returns a sample id used later by soundPlay; the ids are stored in reverse
        // order of loading, but soundPlay plays them by name, so the order here does not matter.
        soundId4 = sp.load(getContext(), R.raw.click_4, 1);
        soundId3 = sp.load(getContext(), R.raw.click_3, 1);
        soundId2 = sp.load(getContext(), R.raw.click_2, 1);
        soundId1 = sp.load(getContext(), R.raw.click_1, 1);


        textViewGallery = (TextView) rootView.findViewById(R.id.textViewGallery);
        textViewMoreGames = (TextView) rootView.findViewById(R.id.textViewMore);
        textViewRate = (TextView) rootView.findViewById(R.id.textViewRate);
        // The same asset font file is loaded once for each of the three labels.
        textViewGallery.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        textViewMoreGames.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        textViewRate.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));

        imageViewSound = (ImageView) rootView.findViewById(R.id.imageViewSound);
        imageViewRoulette = (ImageView) rootView.findViewById(R.id.imageViewRoulette);
        imageViewGallery = (ImageView) rootView.findViewById(R.id.imageViewGallery);
        imageViewMoreGames = (ImageView) rootView.findViewById(R.id.imageViewMore);
        imageViewRate = (ImageView) rootView.findViewById(R.id.imageViewRate);
        imageViewPlayBackground = (ImageView) rootView.findViewById(R.id.imageViewStart);
        imageViewPlayArrow = (ImageView) rootView.findViewById(R.id.imageViewPlay);
        imageViewNew1 = (ImageView) rootView.findViewById(R.id.imageViewOpenIcon1);
        imageViewShine1 = (ImageView) rootView.findViewById(R.id.imageViewOpenIconShine1);
        imageViewNew2 = (ImageView) rootView.findViewById(R.id.imageViewOpenIcon2);
        imageViewShine2 = (ImageView) rootView.findViewById(R.id.imageViewOpenIconShine2);
        imageViewLogo = (ImageView) rootView.findViewById(R.id.imageViewLogo);

        //Set animation for logo
        imageViewLogo.setBackgroundResource(R.drawable.logo);
        // The cast only works if the logo resource is an animation list; start begins cycling its
        // frames.
        animationDrawableLogo = (AnimationDrawable) imageViewLogo.getBackground();
        animationDrawableLogo.start();



        //Set click
        imageViewGallery.setOnTouchListener(this);
        imageViewSound.setOnTouchListener(this);
        imageViewMoreGames.setOnTouchListener(this);
        imageViewRate.setOnTouchListener(this);
        imageViewRoulette.setOnTouchListener(this);
        imageViewPlayBackground.setOnTouchListener(this);
        // All seven buttons share onTouch, which tells them apart by view id.
        imageViewPlayArrow.setOnTouchListener(this);


        //Set shine center rotate
        ViewTreeObserver vtoShine1 = imageViewShine1.getViewTreeObserver();
        vtoShine1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Runs after every layout pass, not just the first, and recenters the pivot each time,
            // so a 120 by 80 view rotates around (60, 40); integer division drops the half pixel
            // for odd sizes.
            public void onGlobalLayout() {
                imageViewShine1.setPivotY(imageViewShine1.getHeight() / 2);
                imageViewShine1.setPivotX(imageViewShine1.getWidth() / 2);
            }
        });


        ViewTreeObserver vtoShine2 = imageViewShine2.getViewTreeObserver();
        vtoShine2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                imageViewShine2.setPivotY(imageViewShine2.getHeight() / 2);
                imageViewShine2.setPivotX(imageViewShine2.getWidth() / 2);
            }
        });

        //Animation
        animateNew(imageViewNew1);
        animateNew(imageViewNew2);
        animateShine(imageViewShine1);
        animateShine(imageViewShine2);


        //Anim play background
        ObjectAnimator playBackgroundScaleX = ObjectAnimator.ofFloat(imageViewPlayBackground, "scaleX", 1.0f, 0.95f);
        playBackgroundScaleX.setDuration(1000);
        playBackgroundScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        playBackgroundScaleX.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator playBackgroundScaleY = ObjectAnimator.ofFloat(imageViewPlayBackground, "scaleY", 1.0f, 0.95f);
        playBackgroundScaleY.setDuration(1000);
        playBackgroundScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        playBackgroundScaleY.setRepeatMode(ObjectAnimator.REVERSE);

        animatorSetBackground = new AnimatorSet();
        animatorSetBackground.play(playBackgroundScaleX).with(playBackgroundScaleY);
        // Setting a duration on the set overrides each child animator's duration, so both axes
        // take 1000 ms per pass and stay in step.
        animatorSetBackground.setDuration(1000);
        animatorSetBackground.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSetBackground.start();

        //Anim play arrow
        ObjectAnimator playArrowScaleX = ObjectAnimator.ofFloat(imageViewPlayArrow, "scaleX", 1.0f, 0.95f);
        playArrowScaleX.setDuration(1000);
        playArrowScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        playArrowScaleX.setRepeatMode(ObjectAnimator.REVERSE);


        ObjectAnimator playArrowScaleY = ObjectAnimator.ofFloat(imageViewPlayArrow, "scaleY", 1.0f, 0.95f);
        playArrowScaleY.setDuration(1000);
        playArrowScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        playArrowScaleY.setRepeatMode(ObjectAnimator.REVERSE);


        // Same pulse as the background, so the arrow and its background scale together.
        animatorSetArrow = new AnimatorSet();
        animatorSetArrow.play(playArrowScaleY).with(playArrowScaleX);
        animatorSetArrow.setDuration(1000);
        animatorSetArrow.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSetArrow.start();


        // Hides the icons and shine images after their animations are started; only the roulette
        // button keeps a visible pulse from animateNew.
        imageViewNew1.setVisibility(View.INVISIBLE);
        imageViewNew2.setVisibility(View.INVISIBLE);
        imageViewShine1.setVisibility(View.INVISIBLE);
        imageViewShine2.setVisibility(View.INVISIBLE);
        animateNew(imageViewRoulette);


        return rootView;
    }

    @Override
    public void onResume() {
        // Only switches to the off image; when sound is on the image is left as the layout set it.
        // This restores the muted look when the same instance resumes with sound off.
        if (!soundOn)
            imageViewSound.setImageResource(R.drawable.btn_sound_off);
        super.onResume();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Fetched on every touch; the cast requires the host activity to implement OnSelect.
        OnSelect listener = (OnSelect) getActivity();


        // Masking strips the pointer index bits, so a down or up on a multi-touch gesture still
        // matches the cases below; any other action just falls through to return true.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {


            case MotionEvent.ACTION_DOWN:

                switch (view.getId()) {

                    case R.id.imageViewGallery:
                        soundPlay();
                        imageViewGallery.setScaleX(0.8f);
                        imageViewGallery.setScaleY(0.8f);
                        break;

                    case R.id.imageViewSound:
                        soundPlay();
                        imageViewSound.setScaleX(0.8f);
                        imageViewSound.setScaleY(0.8f);
                        break;

                    case R.id.imageViewRoulette:
                        soundPlay();
                        imageViewRoulette.setScaleX(0.8f);
                        imageViewRoulette.setScaleY(0.8f);
                        break;

                    // Both play images react as one button: the press plays a click, cancels both
                    // pulses so they stop writing scale values over the 0.8 press scale, and
                    // shrinks both images.
                    case R.id.imageViewStart:
                        soundPlay();
                        animatorSetBackground.cancel();
                        animatorSetArrow.cancel();
                        imageViewPlayBackground.setScaleX(0.8f);
                        imageViewPlayBackground.setScaleY(0.8f);
                        imageViewPlayArrow.setScaleX(0.8f);
                        imageViewPlayArrow.setScaleY(0.8f);
                        break;

                    case R.id.imageViewPlay:
                        soundPlay();
                        animatorSetBackground.cancel();
                        animatorSetArrow.cancel();
                        imageViewPlayBackground.setScaleX(0.8f);
                        imageViewPlayBackground.setScaleY(0.8f);
                        imageViewPlayArrow.setScaleX(0.8f);
                        imageViewPlayArrow.setScaleY(0.8f);
                        break;

                    case R.id.imageViewMore:
                        soundPlay();
                        imageViewMoreGames.setScaleX(0.8f);
                        imageViewMoreGames.setScaleY(0.8f);
                        break;


                    case R.id.imageViewRate:
                        soundPlay();
                        imageViewRate.setScaleX(0.8f);
                        imageViewRate.setScaleY(0.8f);
                        break;

                }
                break;

            // Each release restores scale to 1.0 and then sends a code to the activity: 5 gallery,
            // 6 sound, 4 roulette, 2 more, 3 rate, 1 for either play image. The cancelled pulses
            // are not restarted here.
            case MotionEvent.ACTION_UP:

                switch (view.getId()) {

                    case R.id.imageViewGallery:
                        imageViewGallery.setScaleX(1.0f);
                        imageViewGallery.setScaleY(1.0f);

                        listener.onStartFragment(5);
                        break;

                    case R.id.imageViewSound:
                        imageViewSound.setScaleX(1.0f);
                        imageViewSound.setScaleY(1.0f);
                        // The activity is told about the sound button before soundOn flips, so it
                        // is called while the old state still holds.
                        listener.onStartFragment(6);

                        // Toggles the image, the flag and the volume together; for example, a
                        // release while on shows the off image and sets vol to 0, so later clicks
                        // play silently.
                        if (soundOn) {
                            imageViewSound.setImageResource(R.drawable.btn_sound_off);
                            soundOn = false;
                            vol = 0;
                        } else {
                            imageViewSound.setImageResource(R.drawable.btn_sound_on);
                            soundOn = true;
                            vol = 1;
                        }


                        break;

                    case R.id.imageViewRoulette:
                        imageViewRoulette.setScaleX(1.0f);
                        imageViewRoulette.setScaleY(1.0f);
                        listener.onStartFragment(4);

                        break;

                    case R.id.imageViewMore:
                        imageViewMoreGames.setScaleX(1.0f);
                        imageViewMoreGames.setScaleY(1.0f);

                        // Only the more, rate and the two play buttons log a select-content event;
                        // gallery, sound and roulette do not.
                        Bundle params3 = new Bundle();
                        params3.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_More_Games");
                        params3.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params3);
                        listener.onStartFragment(2);
                        break;

                    case R.id.imageViewRate:
                        imageViewRate.setScaleX(1.0f);
                        imageViewRate.setScaleY(1.0f);
                        Bundle params4 = new Bundle();
                        params4.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Access");
                        params4.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params4);
                        listener.onStartFragment(3);

                        break;

                    case R.id.imageViewStart:
                        imageViewPlayBackground.setScaleX(1.0f);
                        imageViewPlayBackground.setScaleY(1.0f);
                        imageViewPlayArrow.setScaleX(1.0f);
                        imageViewPlayArrow.setScaleY(1.0f);

                        Bundle params1 = new Bundle();
                        params1.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Start");
                        params1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params1);
                        listener.onStartFragment(1);
                        break;

                    case R.id.imageViewPlay:
                        imageViewPlayBackground.setScaleX(1.0f);
                        imageViewPlayBackground.setScaleY(1.0f);
                        imageViewPlayArrow.setScaleX(1.0f);
                        imageViewPlayArrow.setScaleY(1.0f);

                        // Logs the same item name as imageViewStart, so analytics cannot tell the
                        // two play images apart.
                        Bundle params2 = new Bundle();
                        params2.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Start");
                        params2.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params2);
                        listener.onStartFragment(1);
                        break;
                }

                break;

        }
        // Returning true consumes the event, which the view needs in order to keep receiving the
        // matching ACTION_UP after ACTION_DOWN.
        return true;
    }

    /**
     * Plays clicks in turn, 1, 2, 3, 4, then back to 1; for example, soundCount 4 plays the fourth
     * sound, rises to 5 and wraps to 1. The play arguments are the left and right volume, priority
     * 0, loop 0 so it plays once, and rate 1 for normal speed.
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
        if (soundCount > 4)
            soundCount = 1;
    }

    @Override
    public void onDestroyView() {
        // Frees the pool's native resources before the view goes away; onCreateView builds a new
        // pool if the view is recreated.
        sp.release();
        super.onDestroyView();
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

    }

    /**
     * Starts a pulse that scales the view from 1.0 to 0.92 and back, 1000 ms each way, so one full
     * cycle is 2 seconds. It repeats with no end, and no reference to the set is kept, so it
     * cannot be cancelled from this class.
     */
    private void animateNew(ImageView img) {
        //Pulse animation
        ObjectAnimator playBackgroundScaleX = ObjectAnimator.ofFloat(img, "scaleX", 1.0f, 0.92f);
        playBackgroundScaleX.setDuration(1000);
        playBackgroundScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        playBackgroundScaleX.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator playBackgroundScaleY = ObjectAnimator.ofFloat(img, "scaleY", 1.0f, 0.92f);
        playBackgroundScaleY.setDuration(1000);
        playBackgroundScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        playBackgroundScaleY.setRepeatMode(ObjectAnimator.REVERSE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(playBackgroundScaleX).with(playBackgroundScaleY);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();


    }

    /**
     * Spins the view one full turn every 3000 ms, 120 degrees a second at a constant rate because
     * of the linear interpolator. RESTART jumps from 360 back to 0, which looks seamless because
     * the two angles are the same. The rotation centre comes from the pivot set by the layout
     * listeners in onCreateView.
     */
    private void animateShine(ImageView img) {
        ObjectAnimator shineRotate = ObjectAnimator.ofFloat(img, "rotation", 0f, 360f);

        shineRotate.setInterpolator(new LinearInterpolator());
        shineRotate.setDuration(3000);
        shineRotate.setRepeatCount(ObjectAnimator.INFINITE);
        shineRotate.setRepeatMode(ObjectAnimator.RESTART);
        shineRotate.start();
    }

}
