/*
 * Shows the scan-mode picker: two mode buttons, a next button (the mark) and a back button, each
 * with a click sound and a pressed look. Touches do the work: a press plays a sound and changes
 * images, and a release records the chosen mode or reports to the host activity through
 * OnSelect.onSelectFragment(screen, mode). The mark stays hidden and does nothing until a mode
 * button has been released. isOpenMode1, set by the host, decides whether mode 2 can be picked
 * here or is handed straight to the host.
 */
package com.garnetec.catfacescannerprank;

import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SelectFragment extends Fragment implements View.OnTouchListener, SoundPool.OnLoadCompleteListener {
    ImageView imageViewBack;
    ImageView imageViewMode1;
    ImageView imageViewMode2;
    ImageView imageViewMark;

    /**
     * While false, pressing the mode 2 button changes no images, and releasing it hands off to the
     * host with code 2 instead of selecting it; onResume and the mode 1 press re-read it.
     */
    private boolean isOpenMode1 = false;
    public void setOpenMode1(boolean AdVideo) {
        isOpenMode1 = AdVideo;
    }
    /**
     * Stays -1 until a mode button is released, after which it is 1 or 2; the mark checks mode >
     * 0, so it does nothing before a choice.
     */
    private int mode = -1;
    SoundPool sp;
    final int MAX_STREAMS = 5;
    int soundIdClick;
    int soundIdStart;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_select, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getContext());
        mFirebaseAnalytics.setCurrentScreen(this.getActivity(), "SelectScreen", null);
        ((OnSelect) getActivity()).onAnalytics("SelectScreen");

        // A new pool is built on every view creation and released in onDestroyView; the ids
        // returned by load are what play uses later, and onLoadComplete ignores the load result.
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);
        soundIdClick = sp.load(this.getContext(), R.raw.click_2, 1);
        soundIdStart = sp.load(this.getContext(), R.raw.click_1, 1);
        imageViewBack = (ImageView) rootView.findViewById(R.id.imageViewBack);
        imageViewMode1 = (ImageView) rootView.findViewById(R.id.imageViewMode1);
        imageViewMode2 = (ImageView) rootView.findViewById(R.id.imageViewMode2);
        TextView textViewTitle = (TextView) rootView.findViewById(R.id.textView);
        // The title and both mode labels get the same asset font, each through its own
        // createFromAsset call.
        textViewTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        TextView textView = (TextView) rootView.findViewById(R.id.textViewMode1);
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        textView = (TextView) rootView.findViewById(R.id.textViewMode2);
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "8477.ttf"));
        imageViewMark  = (ImageView) rootView.findViewById(R.id.imageViewMark);
        // Starts hidden; a press on mode 1, or on mode 2 when it is open, makes it visible.
        imageViewMark.setVisibility(View.INVISIBLE);
        imageViewMark.setOnTouchListener(this);
        imageViewMode1.setOnTouchListener(this);
        imageViewMode2.setOnTouchListener(this);
        imageViewBack.setOnTouchListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the mode 2 button after the host has set it open while this screen was off
        // screen.
        if(isOpenMode1){
            imageViewMode2.setImageResource(R.drawable.btn_pro_scan_1);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        OnSelect listener = (OnSelect) getActivity();
        // Masking drops the pointer index bits so multi-touch events still match DOWN and UP.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.imageViewBack:
                        sp.play(soundIdStart, 1, 1, 0, 0, 1);
                        imageViewBack.setScaleX(0.8f);
                        imageViewBack.setScaleY(0.8f);
                        break;
                    case R.id.imageViewMark:
                        sp.play(soundIdStart, 1, 1, 0, 0, 1);
                        // The next button only takes its pressed look once a mode has been chosen.
                        if (mode > 0) {
                            imageViewMark.setImageResource(R.drawable.btn_next_2);
                        }
                        break;
                    case R.id.imageViewMode1:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        imageViewMode1.setImageResource(R.drawable.btn_simple_scan_2);
                        imageViewMark.setVisibility(View.VISIBLE);
                        // Switches an open mode 2 back to its normal image so that only mode 1
                        // looks pressed.
                        if (isOpenMode1) {
                            imageViewMode2.setImageResource(R.drawable.btn_pro_scan_1);
                        }
                        break;
                    case R.id.imageViewMode2:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        // When mode 2 is not open, a press only plays the click; the release below
                        // decides what happens.
                        if (isOpenMode1) {
                            imageViewMode2.setImageResource(R.drawable.btn_pro_scan_2);
                            imageViewMode1.setImageResource(R.drawable.btn_simple_scan_1);
                            imageViewMark.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (view.getId()) {
                    case R.id.imageViewBack:
                        imageViewBack.setImageResource(R.drawable.btn_back_1);
                        imageViewBack.setScaleX(1f);
                        imageViewBack.setScaleY(1f);
                        // Screen code 0 with mode 0 tells the host to go back.
                        listener.onSelectFragment(0, 0);
                        break;
                    case R.id.imageViewMark:
                        // Example: after mode 2 is released, lifting the mark logs
                        // "button_mode_game_2" as a select-content event and calls
                        // onSelectFragment(1, 2).
                        if (mode > 0) {
                            imageViewMark.setImageResource(R.drawable.btn_next_2);
                                if(mode==1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_mode_game_1");
                                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                                }
                                if(mode==2){
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_mode_game_2");
                                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                                }
                                listener.onSelectFragment(1, mode);
                        }
                        break;
                    case R.id.imageViewMode1:
                        mode = 1;
                        imageViewMode1.setImageResource(R.drawable.btn_simple_scan_selected);
                        break;
                    case R.id.imageViewMode2:
                        // mode is set to 2 on both paths; when not open, the mark is hidden again
                        // and the host gets screen code 2 with mode 2.
                        mode = 2;
                        if (isOpenMode1) {
                            imageViewMode2.setImageResource(R.drawable.btn_pro_scan_selected);
                        }else{
                            imageViewMark.setVisibility(View.INVISIBLE);
                            listener.onSelectFragment(2, mode);
                        }
                        break;
                }
                break;
        }
        // Returning true consumes the DOWN event, which is what lets this listener receive the
        // matching UP.
        return  true;
    }

    @Override
    public void onDestroyView() {
        // Releases the pool built in onCreateView so a recreated view does not keep the old one.
        sp.release();
        super.onDestroyView();
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    }
}
