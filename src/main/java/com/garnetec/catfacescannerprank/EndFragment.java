/*
 * Builds the result screen. It picks a random result from 1 to 15, fills the name, description and
 * picture from the resources obj<i>, desc<i> and result_cat_<i>, and reports the pick to the host
 * with onEndClickButton(6, i, "End"). The setters take host flags. sound and catScan are read in
 * onCreateView and ads in onResume, so they must be set before those run. Each button press plays
 * the next of four click sounds and shows a pressed look. Each release sends onEndClickButton a
 * code from 0 to 5. A result not scanned before also triggers a delayed move of two images toward
 * the gallery button.
 */
package com.garnetec.catfacescannerprank;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class EndFragment extends Fragment implements View.OnTouchListener, SoundPool.OnLoadCompleteListener{


    ImageView imageViewBack, imageViewGallery, imageViewRestart,
            imageViewShare, imageViewAds, imageViewAdsPic, imageViewRoullet;
    TextView textViewName,
            textViewDescription, textViewAds, textView1, textView2;
    /**
     * Fixed path in the shared Pictures folder. Each share writes the same result.jpg, replacing
     * the last screenshot.
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES + "/CatFaceScannerPrank/result.jpg";
    /**
     * Refers to the file SaveBitmap last wrote.
     */
    File forSave;
    PercentRelativeLayout screen;
    private int game_mode;
    /**
     * isGallerySeen starts true and is cleared only when the new-result animation is shown.
     */
    private boolean sound, isGallerySeen = true, ads;
    /**
     * Copies of the host's roll and scan flags. catScan is indexed directly by the result number 1
     * to 15, so slot 0 is never read here.
     */
    private boolean[] catRoll = new boolean[19];
    private boolean[] catScan = new boolean[16];
    ImageView imageViewShine;
    ImageView imageViewResult, openIcon, openIconShine;
    SoundPool sp;
    int soundId1, soundId2, soundId3, soundId4;
    /**
     * Up to five sounds may play at the same time in the pool.
     */
    final int MAX_STREAMS = 5;
    /**
     * Which click sound plays next, from 1 to 4.
     */
    int soundCount = 1;
    private ImageView imageViewBg, imageViewOp;

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setGallerySeen(boolean isGallerySeen) {
        this.isGallerySeen = isGallerySeen;
    }

    /**
     * Copies exactly catRoll.length (19) values, so values needs at least that many entries or an
     * ArrayIndexOutOfBoundsException is thrown. Copying means later changes to the caller's array
     * do not reach this fragment.
     */
    public void setRoll(boolean[] values) {
        for (int i = 0; i < catRoll.length; i++) {
            catRoll[i] = values[i];
        }
    }

    /**
     * Same copy rule as setRoll, with catScan.length (16) entries.
     */
    public void setScan(boolean[] values) {
        for (int i = 0; i < catScan.length; i++) {
            catScan[i] = values[i];
        }
    }

    public void setGameMode(int game_mode) {
        this.game_mode = game_mode;
    }

    public void setAds(boolean ads) {
        this.ads = ads;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_end, container, false);
        // A new pool is built with every view and released in onDestroyView.
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);
        // SoundPool loads in the background. A play request made before a sample finishes loading
        // gives no sound.
        soundId4 = sp.load(getContext(), R.raw.click_4, 1);
        soundId3 = sp.load(getContext(), R.raw.click_3, 1);
        soundId2 = sp.load(getContext(), R.raw.click_2, 1);
        soundId1 = sp.load(getContext(), R.raw.click_1, 1);
        // vol is the volume for both channels in soundPlay. Setting it to 0 mutes the clicks and
        // leaves the touch handling unchanged.
        if (!sound) {
            vol = 0;
        }

        imageViewRoullet = (ImageView) rootView.findViewById(R.id.imageViewRoulette);
        imageViewBack = (ImageView) rootView.findViewById(R.id.imageViewBack);
        imageViewGallery = (ImageView) rootView.findViewById(R.id.imageViewGallery);
        imageViewRestart = (ImageView) rootView.findViewById(R.id.imageViewRestart);
        imageViewShare = (ImageView) rootView.findViewById(R.id.imageViewShare);

        textViewName = (TextView) rootView.findViewById(R.id.textViewName);
        textViewDescription = (TextView) rootView.findViewById(R.id.textViewDesc);
        textView1 = (TextView) rootView.findViewById(R.id.textView1);
        textView2 = (TextView) rootView.findViewById(R.id.textView2);

        textViewName.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        textViewDescription.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        textView1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        textView2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));

        imageViewAds = (ImageView) rootView.findViewById(R.id.imageViewBtnDesc);
        textViewAds = (TextView) rootView.findViewById(R.id.textViewAds);
        imageViewAdsPic = (ImageView) rootView.findViewById(R.id.imageViewBtnAds);
        textViewAds.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));

        screen = (PercentRelativeLayout) rootView.findViewById(R.id.screen);
        imageViewShine = (ImageView) rootView.findViewById(R.id.imageViewShine);
        imageViewResult = (ImageView) rootView.findViewById(R.id.imageViewRes);

        openIcon = (ImageView) rootView.findViewById(R.id.imageViewOpenIcon1);
        openIconShine = (ImageView) rootView.findViewById(R.id.imageViewOpenIconShine1);
        imageViewBg = (ImageView) rootView.findViewById(R.id.imageViewBg);
        imageViewOp = (ImageView) rootView.findViewById(R.id.imageViewOp);

        final Activity activity = getActivity();
        // Seeded with the current time, so each new view can show a different result.
        Random random = new Random(System.currentTimeMillis());
        animateNew(openIcon);
        animateShine(openIconShine);
        ViewTreeObserver vto3 = imageViewShine.getViewTreeObserver();
        // Sets the rotation pivot of the shine to its centre from the laid-out size. This listener
        // is not removed, so it runs on every layout pass.
        vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageViewShine.setPivotY(imageViewShine.getHeight() / 2);
                imageViewShine.setPivotX(imageViewShine.getWidth() / 2);
            }
        });

        // Pick a random cat result (1..15)
        int i = random.nextInt(15) + 1;

        // A true flag makes scannedBefore true; otherwise it keeps its default false. Example: i =
        // 7 with catScan[7] true skips the new-result animation below.
        if (catScan[i]) {
            scannedBefore = catScan[i];
        }
        ((OnSelect) getActivity()).onEndClickButton(6, i, "End");
        // Strings obj1 to obj15 and desc1 to desc15 must exist. getIdentifier returns 0 for an
        // unknown name, and getString then throws Resources.NotFoundException.
        String str = getString(getResources().getIdentifier("obj" + i, "string", activity.getPackageName()));
        textViewName.setText(str);
        String str1 = getString(getResources().getIdentifier("desc" + i, "string", activity.getPackageName()));
        textViewDescription.setText(str1);
        String mDrawableName = "result_cat_" + i;
        int resID = getResources().getIdentifier(mDrawableName, "drawable", activity.getPackageName());
        imageViewResult.setImageResource(resID);

        imageViewAds.setOnTouchListener(this);
        imageViewGallery.setOnTouchListener(this);
        imageViewRoullet.setOnTouchListener(this);
        imageViewBack.setOnTouchListener(this);
        imageViewRestart.setOnTouchListener(this);
        imageViewShare.setOnTouchListener(this);

        // A hardware layer lets the shine be redrawn cheaply while it rotates without end.
        imageViewShine.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ViewTreeObserver vto2 = imageViewOp.getViewTreeObserver();
        // Waits for layout so that the getY values read in newIconAnimate are real positions. The
        // listener removes itself first, so the animation runs at most once per view.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageViewOp.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!scannedBefore) {
                    // Marks the gallery as holding something not yet seen, alongside the new-item
                    // icon and its shine.
                    isGallerySeen = false;
                    openIcon.setVisibility(View.VISIBLE);
                    openIconShine.setVisibility(View.VISIBLE);
                    newIconAnimate();
                }
            }
        });


        animateShine(imageViewShine);

        animateNew(imageViewRoullet);
        animateNew(imageViewAds);
        animateNew(imageViewAdsPic);
        animateNew(textViewAds);
        return rootView;
    }

    @Override
    public void onResume() {
        // The ads flag is used up once. On the first resume after setAds(true), the ad button,
        // picture and label are hidden and the description is shown. The flag is then cleared so
        // later resumes leave the views as they are.
        if (ads) {
            ads = false;
            imageViewAds.setVisibility(View.GONE);
            imageViewAdsPic.setVisibility(View.GONE);
            textViewAds.setVisibility(View.GONE);
            textViewDescription.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The pool is created in onCreateView, so it is released here with the view.
        sp.release();
        super.onDestroyView();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnSelect listener = (OnSelect) getActivity();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.imageViewRoulette:
                        soundPlay();
                        // Pressed buttons shrink to 80 percent; the matching ACTION_UP case sets
                        // the scale back to 1.
                        imageViewRoullet.setScaleX(0.8f);
                        imageViewRoullet.setScaleY(0.8f);
                        break;
                    case R.id.imageViewBack:
                        soundPlay();
                        imageViewBack.setScaleX(0.8f);
                        imageViewBack.setScaleY(0.8f);
                        break;
                    case R.id.imageViewShare:
                        soundPlay();
                        imageViewShare.setImageResource(R.drawable.btn_share_2);
                        break;
                    case R.id.imageViewRestart:
                        soundPlay();
                        imageViewRestart.setImageResource(R.drawable.btn_restart_2);
                        break;
                    case R.id.imageViewGallery:
                        soundPlay();
                        imageViewGallery.setScaleX(0.8f);
                        imageViewGallery.setScaleY(0.8f);
                        break;
                    case R.id.imageViewBtnDesc:
                        soundPlay();
                        imageViewAds.setImageResource(R.drawable.btn_open_description_2);
                        break;

                }
                break;
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.imageViewRoulette:
                        imageViewRoullet.setScaleX(1f);
                        imageViewRoullet.setScaleY(1f);
                        listener.onEndClickButton(3, -1, "End");
                        break;
                    case R.id.imageViewBack:
                        imageViewBack.setScaleX(1f);
                        imageViewBack.setScaleY(1f);
                        listener.onEndClickButton(4, -1, "End");
                        break;
                    case R.id.imageViewShare:
                        imageViewShare.setImageResource(R.drawable.btn_share_1);
                        // The screenshot is saved synchronously before the host gets code 0, so
                        // result.jpg is already written when the host handles share.
                        takeScreenShot(screen);
                        listener.onEndClickButton(0, -1, "End");
                        break;
                    case R.id.imageViewRestart:
                        imageViewRestart.setImageResource(R.drawable.btn_restart_1);
                        listener.onEndClickButton(1, -1, "End");
                        break;
                    case R.id.imageViewGallery:
                        imageViewGallery.setScaleX(1f);
                        imageViewGallery.setScaleY(1f);
                        listener.onEndClickButton(2, -1, "End");
                        break;
                    case R.id.imageViewBtnDesc:
                        imageViewAds.setImageResource(R.drawable.btn_open_description_1);
                        listener.onEndClickButton(5, -1, "End");
                        break;

                }
                break;
        }
        return true;
    }

    boolean scannedBefore;
    /**
     * Playback volume for soundPlay: 1 for full and 0 when sound is off. It is widened to float in
     * each play call.
     */
    int vol = 1;

    // Cycles through the four click sounds
    private void soundPlay() {
        switch (soundCount) {
            case 1:
                // The arguments are left and right volume, priority 0, loop 0 (play once) and rate
                // 1 (normal speed).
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
        // The counter wraps after the fourth sound: 4 becomes 5 and is reset to 1, so presses play
        // 1, 2, 3, 4, 1 and so on.
        soundCount++;
        if (soundCount > 4) {
            soundCount = 1;
        }
    }

    public void takeScreenShot(View view) {
        // The drawing cache must be built before getDrawingCache returns a bitmap.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap screenshot = view.getDrawingCache();

        // The bitmap is saved before the cache is disabled, because disabling it discards the
        // cached bitmap.
        SaveBitmap(screenshot);
        view.setDrawingCacheEnabled(false);
    }

    public void SaveBitmap(Bitmap screenshot) {
        File pic = new File(BASE_PATH);
        try {
            // Creates the Pictures subfolder on first use. createNewFile returns false if the file
            // already exists, and the FileOutputStream then truncates it.
            if (!pic.getParentFile().exists()) {
                pic.getParentFile().mkdirs();
            }
            pic.createNewFile();
            FileOutputStream fos = new FileOutputStream(pic);
            try {
                // JPEG at quality 50. A false return shows a toast but still records the file in
                // forSave.
                boolean saved = screenshot.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                if (!saved) {
                    Toast.makeText(getActivity().getApplicationContext(), "Error saved picture", Toast.LENGTH_SHORT).show();
                }
                forSave = pic;
            } finally {
                // The stream is closed even if compress throws. The exception then reaches the
                // catch below.
                fos.close();
            }

        } catch (Exception e) {
            Toast.makeText(getActivity().getApplicationContext(), "Save ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    private void animateNew(View img) {
        ObjectAnimator scaleAnimatorY, scaleAnimatorX;
        // Pulses the view between full size and 92 percent. Each half-cycle lasts 1000 ms and
        // reverses forever, so one full pulse takes two seconds.
        scaleAnimatorX = ObjectAnimator.ofFloat(img, "scaleX", 1, 0.92f);
        scaleAnimatorX.setDuration(1000);
        scaleAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
        scaleAnimatorY = ObjectAnimator.ofFloat(img, "scaleY", 1, 0.92f);
        scaleAnimatorY.setDuration(1000);
        scaleAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimatorY.setRepeatMode(ValueAnimator.REVERSE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleAnimatorX).with(scaleAnimatorY);
        // setDuration on the set overrides the duration of both child animators.
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    private void animateShine(ImageView img1) {
        // One full turn every 3000 ms at constant speed. RESTART jumps from 360 back to 0, which
        // looks the same, so the spin appears continuous.
        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(img1, "rotation", 0, 360);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimation.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimation.start();

    }

    private void newIconAnimate() {
        imageViewOp.setVisibility(View.VISIBLE);
        imageViewBg.setVisibility(View.VISIBLE);
        // Moves both images from their laid-out y to the gallery button's y, with imageViewOp
        // ending 5 pixels lower. The positions are read when this method runs, which is after
        // layout.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageViewBg, "y", imageViewBg.getY(), imageViewGallery.getY());
        ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(imageViewOp, "y", imageViewOp.getY(), imageViewGallery.getY() + 5);
        animatorX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // After the move, both images are hidden again and their horizontal scale is reset
                // to 1.
                imageViewOp.setVisibility(View.INVISIBLE);
                imageViewBg.setVisibility(View.INVISIBLE);
                imageViewBg.setScaleX(1);
                imageViewOp.setScaleX(1);

            }
        });


        AnimatorSet animatorSet = new AnimatorSet();
        // after(500) adds a 500 ms pause before the pair starts. With the start delay of 1000 ms,
        // the move begins 1.5 s after start() and lasts 1 s.
        animatorSet.play(animatorX).with(animatorX2).after(500);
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

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

    }
}
