/*
 * Shows a yes/no prompt and reports the answer to the host activity. The message comes from
 * setString before the view is built. The screen is reported to Firebase Analytics and to the
 * host. Touch-down swaps a button to its pressed image. Touch-up restores the image, logs a
 * SELECT_CONTENT event and calls onDialogSelect with 1 for yes or 2 for no.
 */
package com.garnetec.catfacescannerprank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class DialogFragment extends Fragment implements View.OnTouchListener {

    ImageView imageViewBack, imageViewNO, imageViewYES;
    TextView textViewDial;
    RelativeLayout dialogLayout;
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Message for textViewMark. It is read only in onCreateView, so setString must come first, and
     * a later call does not change a view that is already built.
     */
    private String str;


    public void setString(String str) {
        this.str = str;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_dialog, container, false);
        // Kept in a field because onTouch logs each button release through the same analytics
        // handle.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        firebaseAnalytics.setCurrentScreen(getActivity(),"DialogScreen",null);
        ((OnSelect) getActivity()).onAnalytics("DialogScreen");
        dialogLayout = (RelativeLayout) rootView.findViewById(R.id.dialogLayout);
        // The root layout also gets this listener. Its id matches no case in onTouch, so
        // background touches are consumed and do nothing.
        dialogLayout.setOnTouchListener(this);
        imageViewNO = (ImageView) rootView.findViewById(R.id.imageViewNo);
        imageViewYES = (ImageView) rootView.findViewById(R.id.imageViewYes);
        imageViewBack = (ImageView) rootView.findViewById(R.id.imageViewBack);
        textViewDial = (TextView) rootView.findViewById(R.id.textViewMark);
        textViewDial.setText(str);
        // The back image is hidden and gets no listener, so this prompt has only the two answer
        // buttons.
        imageViewBack.setVisibility(View.INVISIBLE);
        imageViewNO.setOnTouchListener(this);
        imageViewYES.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnSelect listener = (OnSelect) getActivity();
        // Masking drops the pointer-index bits from the action code before it is compared.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.imageViewNo:
                        imageViewNO.setImageResource(R.drawable.btn_no_2);
                        break;
                    case R.id.imageViewYes:
                        imageViewYES.setImageResource(R.drawable.btn_yes_2);
                        break;
                }
                break;
            // Only a lift reports a choice. ACTION_MOVE and ACTION_CANCEL match no case, so they
            // report nothing.
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.imageViewNo:
                        imageViewNO.setImageResource(R.drawable.btn_no_1);
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "unity_ads_no");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_No");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        // Code 2 tells the host the answer is no; the yes branch below sends 1.
                        listener.onDialogSelect(2);

                        break;
                    case R.id.imageViewYes:
                        imageViewYES.setImageResource(R.drawable.btn_yes_1);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString(FirebaseAnalytics.Param.ITEM_ID, "unity_ads_yes");
                        bundle2.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Yes");
                        bundle2.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle2);
                        listener.onDialogSelect(1);
                        break;
                }
                break;
        }
        // Returning true consumes each event. This keeps the view receiving the rest of the
        // gesture, so ACTION_UP arrives after ACTION_DOWN.
        return true;
    }
}
