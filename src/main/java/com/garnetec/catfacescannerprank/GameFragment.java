/*
 * Runs the prank scan screen: a camera preview with face tracking, buttons for back, gallery,
 * camera switch and scan, and a fake scanning sequence that overlays changing ear, eye and nose
 * pictures. Detection results arrive on the detector thread through GraphicFaceTracker, which sets
 * isDetected and facePosition. A 100 ms UI-thread loop, runDetected, turns those into the hint
 * text and whether the photo button is enabled. Pressing the photo button or picking a gallery
 * image stops the camera and sets isScanning. The runnableRun loop then advances the progress bar
 * and cycles part images until it hands off to the host with onGameFragment(4), and the host
 * activity must implement OnSelect.
 */
package com.garnetec.catfacescannerprank;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnetec.catfacescannerprank.camera.CameraSourcePreview;
import com.garnetec.catfacescannerprank.camera.GraphicOverlay;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.Random;

/**
 * Handles its own button touches and is registered as the SoundPool load listener, whose callback
 * does nothing.
 */
public class GameFragment extends Fragment implements View.OnTouchListener, SoundPool.OnLoadCompleteListener {
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    public static final int GALLERY_INTENT_REQUEST_CODE = 200;
    /**
     * Request code passed along with the Play services error dialog.
     */
    private static final int RC_HANDLE_GMS = 9001;
    /**
     * Last picked gallery image after rotation; static, so it belongs to the class rather than to
     * one fragment instance.
     */
    static Bitmap currentPhoto;
    private static final String TAG = "FaceTracker";
    private CameraSourcePreview mPreview;
    private GraphicOverlay mGraphicOverlay;
    private PercentRelativeLayout layUI, layScan;
    private ImageView imageViewPhoto, imageViewBack, imageViewFromGallery, imageViewReverse, imageViewBackground, ears, eyes, nose, line,picture;
    private TextView textViewAim,scanning;
    private boolean oneTime, sound;
    private Handler handlerScaning, handlerScanning, handlerDetected;
    private Runnable runnableRun, runScanning, runDetected;
    private int width, height;
    private FirebaseAnalytics mFirebaseAnalytics;
    SoundPool soundPool;
    /**
     * Volume for both channels of every click, 1 or 0; set to 0 in onCreateView when sound is off.
     */
    int vol = 1;
    /**
     * Written on the UI thread and read by the detector thread in onUpdate, hence volatile; once
     * true the face frame is made transparent.
     */
    private volatile boolean stop;
     /**
      * Stream ids returned by SoundPool.load, played by soundPlay in the order 1 to 4.
      */
     int soundId1, soundId2, soundId3, soundId4;
    /**
     * Holds only the most recent text animation, because animText replaces it on every loop.
     */
    AnimatorSet animatorSet;
    LinearLayout earsLay;
    /**
     * A Camera.CameraInfo facing constant, read when the camera source is built and when a picked
     * photo is rotated.
     */
    private int currentCameraId = 0;
    /**
     * Set by the tracker on the detector thread and read by the UI-thread loops, hence volatile.
     */
    private volatile boolean isDetected = false;
    /**
     * True while the fake scan runs; it gates the progress counter and keeps the photo button
     * disabled.
     */
    private boolean isScanning=false;
    private ProgressBar progress;
    /**
     * Tick count of the scan; once it passes 100 the scan ends.
     */
    private int progressCount;
    /**
     * Keeps the runDetected loop rescheduling itself; cleared in onPause.
     */
    private boolean isOn=true;
    private int mProgress = 0;
    private CameraSource mCameraSource = null;
    private int game_mode;
    /**
     * Makes sure onGameFragment(4) is sent once even though the loop keeps running afterwards.
     */
    private boolean transit;
    Intent pickIntent;

    /**
     * Maps 1 to the front camera and 0 to the back camera; any other value keeps the current
     * choice. It only has an effect before onCreateView, where the camera source is built.
     */
    public void setCamera(int id)
    {
        if(id==1)this.currentCameraId=Camera.CameraInfo.CAMERA_FACING_FRONT;
        if(id==0)this.currentCameraId=Camera.CameraInfo.CAMERA_FACING_BACK;
    }
    public void setGameMode(int game_mode){this.game_mode=game_mode;}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_game, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "GameScreen", null );
        ((OnSelect) getActivity()).onAnalytics("GameScreen");
        // Up to MAX_STREAMS clicks can sound at once; the final 0 is the sample-rate converter
        // quality.
        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(this);
        soundId4 = soundPool.load(getContext(), R.raw.click_4, 1);
        soundId3 = soundPool.load(getContext(), R.raw.click_3, 1);
        soundId2 = soundPool.load(getContext(), R.raw.click_2, 1);
        soundId1 = soundPool.load(getContext(), R.raw.click_1, 1);
        // sound is read only here, so setSound must be called before the view is created.
        if (!sound) vol = 0;
        // Size in pixels of the default display, the reference for the fallback part positions and
        // both animations.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
        picture= (ImageView) v.findViewById(R.id.imageViewPicutre);
        layUI = (PercentRelativeLayout) v.findViewById(R.id.layUI);
        layScan=(PercentRelativeLayout) v.findViewById(R.id.layScanning);
        imageViewBack = (ImageView) v.findViewById(R.id.imageViewBack);
        imageViewFromGallery = (ImageView) v.findViewById(R.id.imageViewFromGallery);
        imageViewReverse = (ImageView) v.findViewById(R.id.imageViewReverse);
        imageViewPhoto = (ImageView) v.findViewById(R.id.imageViewPhoto);
        imageViewBackground = (ImageView) v.findViewById(R.id.imageViewBackground);
        ears = (ImageView) v.findViewById(R.id.imageViewEars);
        nose = (ImageView) v.findViewById(R.id.imageViewNose);
        eyes = (ImageView) v.findViewById(R.id.imageViewEyes);
        line=(ImageView)v.findViewById(R.id.imageViewLine);
        scanning=(TextView)v.findViewById(R.id.textViewScanning);
        progress = (ProgressBar) v.findViewById(R.id.scanning);
        progress.setMax(100);
        scanning.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Code-Pro-Bold.otf"));
        layScan.setVisibility(View.INVISIBLE);
        imageViewBack.setOnTouchListener(this);
        imageViewFromGallery.setOnTouchListener(this);
        imageViewReverse.setOnTouchListener(this);
        imageViewPhoto.setOnTouchListener(this);
        Random rand=new Random();
        // r runs from 1 to 10, so one of the strings scanning1 to scanning10 is looked up by name.
        int r=rand.nextInt(10) + 1;
        int resourceId = getResources().getIdentifier("scanning"+String.valueOf(r), "string", getActivity().getPackageName());
        String t=getString(resourceId);
        scanning.setText(t);
        mPreview = (CameraSourcePreview) v.findViewById(R.id.preview);
        mGraphicOverlay = (GraphicOverlay) v.findViewById(R.id.faceOverlay);
        textViewAim = (TextView) v.findViewById(R.id.textViewAim);
        textViewAim.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        textViewAim.setText(getString(R.string.scan1));
        // Hardware layers let the endless line and text animations move without repainting the
        // views' contents.
        line.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        scanning.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        animText(scanning);
        // animLine needs the line's measured height, which is 0 until the first layout pass; the
        // listener removes itself so the animation starts only once.
        line.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                line.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                animLine(line);
            }
        });
        // Starts the 100 ms scan loop; onResume removes and reposts it.
        scanInit();
        createCameraSource();
        // The photo button starts disabled until runDetected sees a face.
        offScanMode();
        ears.setVisibility(View.INVISIBLE);
        nose.setVisibility(View.INVISIBLE);
        eyes.setVisibility(View.INVISIBLE);
        return v;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        OnSelect onSelect = (OnSelect) getActivity();
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.imageViewBack:
                        soundPlay();
                        imageViewBack.setScaleX(0.8f);
                        imageViewBack.setScaleY(0.8f);
                        break;
                    case R.id.imageViewFromGallery:
                        soundPlay();
                        imageViewFromGallery.setImageResource(R.drawable.btn_photo_gallery_2);
                        break;

                    case R.id.imageViewReverse:
                        soundPlay();
                        imageViewReverse.setImageResource(R.drawable.btn_front_cam_2);
                        break;
                    case R.id.imageViewPhoto:
                        soundPlay();
                        imageViewPhoto.setImageResource(R.drawable.btn_photo_2);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (view.getId()) {
                    case R.id.imageViewBack:
                        imageViewBack.setScaleX(1f);
                        imageViewBack.setScaleY(1f);
                        // Indices sent to the host: 0 for back, 3 for switching camera, and 4
                        // (from runnableRun) when the scan finishes.
                        onSelect.onGameFragment(0);
                        break;
                    case R.id.imageViewFromGallery:
                        imageViewFromGallery.setImageResource(R.drawable.btn_photo_gallery_1);
                        imageViewBackground.setVisibility(View.VISIBLE);
                        pickPhotoFromGallery();
                        break;
                    case R.id.imageViewReverse:
                        imageViewReverse.setImageResource(R.drawable.btn_front_cam_1);
                        onSelect.onGameFragment(3);
                        break;
                    case R.id.imageViewPhoto:
                        // Switches into the scan: the tracker stops drawing the frame, the camera
                        // halts, and the scanning layer replaces the controls.
                        stop = true;
                        textViewAim.setVisibility(View.INVISIBLE);
                        imageViewPhoto.setImageResource(R.drawable.btn_photo_1);
                        if (mCameraSource != null) mCameraSource.stop();
                        layScan.setVisibility(View.VISIBLE);
                        layUI.setVisibility(View.INVISIBLE);
                        ears.setVisibility(View.VISIBLE);
                        eyes.setVisibility(View.VISIBLE);
                        nose.setVisibility(View.VISIBLE);
                        // Without a face the parts go to fixed fractions of the screen, computed
                        // in integers. With width 1080 and height 1920, x is 324 for all three,
                        // and the y values are 384 for ears, 576 for eyes and 768 for nose.
                        if(!isDetected) {
                            eyes.setX(width * 3 / 10);
                            ears.setX(width * 3 / 10);
                            nose.setX(width * 3 / 10);
                            ears.setY(height * 2 / 10);
                            eyes.setY(height * 3 / 10);
                            nose.setY(height * 4 / 10);
                        }
                        // When a face position is known, it overrides the fixed layout.
                        if(facePosition!=null)
                        {
                            moveFacePartsToFace();
                        }
                        // From here runnableRun counts progress and runDetected keeps the photo
                        // button disabled.
                        isScanning=true;
                        break;
                }
                break;
        }

        return true;
    }

    /**
     * Plays click_1 to click_4 in turn. soundCount wraps from 5 back to 1, so a fifth press plays
     * click_1 again.
     */
    private void soundPlay() {
        switch (soundCount) {
            case 1:
                soundPool.play(soundId1, vol, vol, 0, 0, 1);
                break;
            case 2:
                soundPool.play(soundId2, vol, vol, 0, 0, 1);
                break;
            case 3:
                soundPool.play(soundId3, vol, vol, 0, 0, 1);
                break;
            case 4:
                soundPool.play(soundId4, vol, vol, 0, 0, 1);
                break;
        }
        soundCount++;
        if (soundCount > 4) soundCount = 1;
    }

    /**
     * Builds the detector and camera source. It must run before startCameraSource, which skips
     * starting while the source is null. Only the most prominent face is tracked, and
     * MultiProcessor asks the factory for a tracker for each new face.
     */
    private void createCameraSource() {

        Context context = getContext();
        FaceDetector detector = new FaceDetector.Builder(context)
                .setProminentFaceOnly(true)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .build();
        detector.setProcessor(
                new MultiProcessor.Builder<>(new GraphicFaceTrackerFactory())
                        .build());
        if (!detector.isOperational()) {
            // The detector cannot find faces until its dependencies are available.
            Log.w(TAG, "Face detector dependencies are not yet available.");
        }

        // 640x480 at 30 fps is only a request; CameraSource uses the closest settings the camera
        // supports.
        mCameraSource = new CameraSource.Builder(context, detector)
                .setRequestedPreviewSize(640, 480)
                .setFacing(currentCameraId)
                .setRequestedFps(30.0f)
                .build();
    }

    /**
     * Creates the UI-thread loop that drives the fake scan every 100 ms. It advances the progress
     * while isScanning, ends the scan past 100, and swaps one face-part picture per tick.
     */
    private void scanInit() {
        handlerScanning = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                return false;
            }
        });
        runnableRun = new Runnable() {
            @Override
            public void run() {
                // progressCount is checked before it is incremented, so the handoff comes on the
                // tick after it reaches 101, about 10.1 s after scanning starts. transit stops it
                // firing again while the loop goes on.
                if(progressCount>100&&!transit) {
                    transit=true;
                    isScanning=false;
                    ((OnSelect) getActivity()).onGameFragment(4);
                }
                 if(isScanning){
                progressCount = progressCount + 1;
                progress.setProgress(progressCount);}
                Random rand=new Random();
                // r picks one of five drawables for a part; for example, facePart 2 with r 4 loads
                // eye_4.
                int r=rand.nextInt(5) + 1;
                // facePart cycles 1, 2, 3, so each part changes once every three ticks, or every
                // 300 ms.
                if(facePart>3)facePart=1;
                switch (facePart)
                {
                    case 1:
                        String name1="ears_"+String.valueOf(r);
                        int id1 = getResources().getIdentifier(name1, "drawable", getActivity().getPackageName());
                        ears.setImageResource(id1);
                        break;
                    case 2:
                        String name2="eye_"+String.valueOf(r);
                        int id2 = getResources().getIdentifier(name2, "drawable", getActivity().getPackageName());
                        eyes.setImageResource(id2);
                        break;
                    case 3:
                        String name3="nose_"+String.valueOf(r);
                        int id3 = getResources().getIdentifier(name3, "drawable", getActivity().getPackageName());
                        nose.setImageResource(id3);
                        break;
                }
                facePart++;
                // Reschedules itself; only removeCallbacks in onPause or onDestroy stops the loop.
                handlerScanning.postDelayed(this, 100);
            }
        };
        handlerScanning.post(runnableRun);
    }


    /**
     * State shown when a face is present and no scan is running: hint scan2 and the photo button
     * enabled.
     */
    private void onScanMode() {
        textViewAim.setText(getString(R.string.scan2));
        imageViewPhoto.setClickable(true);
    }

    /**
     * Waiting state: hint scan1 and the photo button disabled.
     */
    private void offScanMode() {
        textViewAim.setText(getString(R.string.scan1));
        imageViewPhoto.setClickable(false);
    }

    private void offProgress() {

        mProgress = 0;
    }

    private void onProgress() {

    }

    /**
     * Shows the Play services error dialog when services are unavailable, then tries to start the
     * preview anyway. On IOException the source is released and set to null, so later calls skip
     * starting.
     */
    private void startCameraSource() {

        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getContext());
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    /**
     * The same switch into the scan as the photo button, used after a gallery pick. The fixed
     * positions are set after moveFacePartsToFace, so the parts end there whether or not a face
     * position exists.
     */
    private void scanPickedPhoto()
    {
        textViewAim.setVisibility(View.INVISIBLE);
        stop = true;
        imageViewPhoto.setImageResource(R.drawable.btn_photo_1);
        if (mCameraSource != null) mCameraSource.stop();
        layScan.setVisibility(View.VISIBLE);
        layUI.setVisibility(View.INVISIBLE);
        ears.setVisibility(View.VISIBLE);
        eyes.setVisibility(View.VISIBLE);
        nose.setVisibility(View.VISIBLE);
        if(facePosition!=null)
        {
            moveFacePartsToFace();
        }
        eyes.setX(width * 3 / 10);
        ears.setX(width * 3 / 10);
        nose.setX(width * 3 / 10);
        ears.setY(height * 2 / 10);
        eyes.setY(height * 3 / 10);
        nose.setY(height * 4 / 10);
        isScanning=true;
    }

    // Puts the ears, eyes and nose, one under another, at the tracked face
    private void moveFacePartsToFace() {
        // Spacing is the ears view's height. With facePosition (200, 300) and ears 150 px tall,
        // the ears sit at y 300, the eyes at 450 and the nose at 600, all at x 200. Must run on
        // the UI thread.
        ears.setX(facePosition.x);
        eyes.setX(facePosition.x);
        nose.setX(facePosition.x);
        ears.setY(facePosition.y);
        eyes.setY(facePosition.y+ears.getHeight());
        nose.setY(facePosition.y+(ears.getHeight()*2));
    }

    /**
     * Required by OnLoadCompleteListener; soundPlay plays without checking whether loading has
     * finished.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int i, int i1) {

    }



    @Override
    public void onPause() {
        super.onPause();
        mPreview.stop();
        isOn=false;
        isDetected=false;
        if(handlerDetected!=null)handlerDetected.removeCallbacks(runDetected);
        if(handlerScanning!=null)handlerScanning.removeCallbacks(runnableRun);
    }

    @Override
    public void onResume() {
        if(picture!=null){
            if(picture.getDrawable()!=null){imageViewBackground.setVisibility(View.VISIBLE);}else{
                imageViewBackground.setVisibility(View.INVISIBLE);
            }
        }
        super.onResume();
        isOn=true;
        handlerScanning.removeCallbacks(runnableRun);
        handlerScanning.post(runnableRun);
        startCameraSource();
        handlerDetected=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                return false;
            }
        });
        runDetected=new Runnable() {
            @Override
            public void run() {
                if(isOn) {
                    // The button is enabled only with a face in view and no scan running.
                    if (!isDetected || isScanning) offScanMode();
                    else {
                        onScanMode();
                    }
                    handlerDetected.postDelayed(this, 100);
                }
            }
        };
        handlerDetected.post(runDetected);
    }

    @Override
    public void onDestroyView() {
        // The pool is released with the view, so soundPlay must not run after this.
        soundPool.release();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCameraSource != null) {
            mCameraSource.release();
        }
        if(handlerScanning!=null) handlerScanning.removeCallbacks(runnableRun);
        // animText restarts itself from onAnimationEnd; removing the listeners ends that loop.
        if(animatorSet!=null)animatorSet.removeAllListeners();
    }

    //==============================================================================================
    // Graphic Face Tracker
    //==============================================================================================

    /**
     * Factory for creating a face tracker to be associated with a new face.  The multiprocessor
     * uses this factory to create face trackers as needed -- one for each individual.
     */
    private class GraphicFaceTrackerFactory implements MultiProcessor.Factory<Face> {
        @Override
        public Tracker<Face> create(Face face) {
            // Every tracker draws on the same shared overlay.
            return new GraphicFaceTracker(mGraphicOverlay);
        }
    }

    /**
     * Screen point taken from the face graphic, written on the detector thread and read on the UI
     * thread; null until the first update.
     */
    volatile Point facePosition;
    private float[] sides=new float[4];
    /**
     * Which part runnableRun changes next, from 1 to 3.
     */
    private int facePart=1;

    /**
     * Face tracker for each detected individual. This maintains a face graphic within the app's
     * associated face overlay.
     */
    private class GraphicFaceTracker extends Tracker<Face> {
        private GraphicOverlay mOverlay;
        private FaceGraphic mFaceGraphic;

        GraphicFaceTracker(GraphicOverlay overlay) {
            mOverlay = overlay;
            mFaceGraphic = new FaceGraphic(overlay);
        }

        /**
         * Start tracking the detected face instance within the face overlay.
         */
        @Override
        public void onNewItem(int faceId, Face item) {
            // isDetected is one flag shared by all trackers and read by both UI loops.
            mFaceGraphic.setId(faceId);
            isDetected = true;

        }

        /**
         * Update the position/characteristics of the face within the overlay.
         */
        @Override
        public void onUpdate(Detector.Detections<Face> detectionResults, Face face) {
            // Runs on the detector thread for each frame the face is found. It reads the graphic's
            // point and sides, feeds the new face to the graphic and posts the part move. After a
            // scan starts, stop makes the frame transparent.
            mOverlay.add(mFaceGraphic);
           facePosition=mFaceGraphic.getPoint();
            sides=mFaceGraphic.getSides();
            mFaceGraphic.updateFace(face);
            // The detector calls from its own thread: the views are moved on the UI thread.
            mOverlay.post(new Runnable() {
                @Override
                public void run() {
                    moveFacePartsToFace();
                }
            });
            if(stop){
                mFaceGraphic.setFrameTransparent();
            }
            isDetected = true;
        }

        /**
         * Hide the graphic when the corresponding face was not detected.
         */
        @Override
        public void onMissing(Detector.Detections<Face> detectionResults) {
            // Clearing isDetected lets runDetected disable the photo button on its next 100 ms
            // tick.
            mOverlay.remove(mFaceGraphic);
            isDetected = false;
        }

        /**
         * Called when the face is assumed to be gone for good. Remove the graphic annotation from
         * the overlay.
         */
        @Override
        public void onDone() {
            mOverlay.remove(mFaceGraphic);
            isDetected = false;
        }
    }

    /**
     * Maximum number of click streams the SoundPool plays at once.
     */
    final int MAX_STREAMS = 5;
    /**
     * Next click to play, from 1 to 4.
     */
    int soundCount = 1;
    /**
     * Only takes effect when called before onCreateView.
     */
    public void setSound(boolean sound) {
        this.sound = sound;
    }

   //////////////////////////////////////////////////////////ANIMATION/////////////////////////////////////////////////////////
    private void animText(TextView textView) {

        // Slides the text in from off-screen left to a tenth of the width, then, after a pause,
        // out past twice the width. setDuration on the set replaces each move's 300 ms with 1000
        // ms. With width 1080 the text travels from -1080 to 108 and then to 2160.
        ObjectAnimator textViewIn = ObjectAnimator.ofFloat(textView, "x", -width, (width/10.0f));
        textViewIn.setDuration(300);
        ObjectAnimator textViewOut = ObjectAnimator.ofFloat(textView, "x", (width/10.0f), 2 * width);
        textViewOut.setStartDelay(1000);
        textViewOut.setDuration(300);
        animatorSet = new AnimatorSet();
        animatorSet.play(textViewOut).after(1000).after(textViewIn);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When the set ends, a new random scanning string is chosen and animText runs
                // again, so the text loops until onDestroy removes the listener.
                Random rand = new Random();
                int r = rand.nextInt(10) + 1;
                int resourceId = getResources().getIdentifier("scanning" + String.valueOf(r), "string", getActivity().getPackageName());
                String t = getString(resourceId);
                scanning.setText(t);
                animText(scanning);
            }
        });
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    private void animLine(ImageView imageView) {
        // Sweeps from the top down to the screen height minus three line heights and back, 2 s
        // each way, forever. A height of 1920 and a 40 px line give a range of 0 to 1800.
        ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(imageView,"y",0,(height-(line.getHeight()*3)));
                objectAnimator.setDuration(2000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.start();

    }
    //////////////////////////////////////////////////////////IMAGE PICKER//////////////////////////////////////////////////////////
    void pickPhotoFromGallery(){
        // Opens the image picker; the result comes back through onActivityResult with
        // GALLERY_INTENT_REQUEST_CODE.
        pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"vnd.android.cursor.dir/image");
        startActivityForResult(pickIntent, GALLERY_INTENT_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "requestCode = "+requestCode);
        Log.e(TAG, "resultCOde = "+resultCode);
        if(requestCode==GALLERY_INTENT_REQUEST_CODE){
            try {
                currentPhoto = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                Matrix rotateMatrix=new Matrix();
                // Only for the front camera, whose CameraInfo facing value is 1, is the image
                // rotated by getRotationDegrees.
                if(currentCameraId==1) {rotateMatrix.postRotate(getRotationDegrees());}
                currentPhoto=Bitmap.createBitmap(currentPhoto,0,0,currentPhoto.getWidth(),currentPhoto.getHeight(),rotateMatrix,false);
                // A landscape image gets a quarter turn clockwise, since -270 degrees equals +90,
                // so 4000x3000 becomes 3000x4000.
                if(currentPhoto.getHeight()<currentPhoto.getWidth()) {
                    Matrix rotateMatrix1=new Matrix();
                    rotateMatrix1.postRotate(-270F);
                    currentPhoto=Bitmap.createBitmap(currentPhoto,0,0,currentPhoto.getWidth(),currentPhoto.getHeight(),rotateMatrix1,false);
                }
                picture.setImageBitmap(currentPhoto);
                // Cleared so the photo button stays disabled until a face is tracked again.
                isDetected=false;
                scanPickedPhoto();
            } catch (Exception e) {
                Log.e(TAG, "Ошибка при загрузке изображения из галереи");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Angle between the camera sensor and the current display rotation, from 0 to 359. With sensor
     * orientation 270 and the display at ROTATION_90, the result is (270 - 90 + 360) % 360 = 180.
     * Adding 360 before the modulo keeps it non-negative.
     */
    protected int getRotationDegrees() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(currentCameraId, info);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm
                .getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result = (info.orientation - degrees + 360) % 360;

        return result;
    }
}
