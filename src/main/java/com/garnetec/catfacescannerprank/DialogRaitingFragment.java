/*
 * Shows a three-choice prompt and sends the tapped choice to the host through
 * onDialogRatingSelected: 1 for the no label, 2 for yes and 3 for later. The text labels receive
 * the touches. The image beside each label only switches between its pressed and released
 * drawables. The host activity must implement OnSelect, because onTouch casts getActivity to it.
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

public class DialogRaitingFragment extends Fragment implements View.OnTouchListener {

    /**
     * Backgrounds of the three choices. They are fields because onTouch swaps their images long
     * after onCreateView returns, while the labels only need their ids.
     */
    private ImageView imageViewYes, imageViewNo, imageViewLater;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_dialog_4, container, false);

        RelativeLayout dialogLayout = (RelativeLayout) rootView.findViewById(R.id.dialogLayout);
        // The root layout consumes background touches. Its id matches no case in onTouch, so a tap
        // outside the labels has no effect.
        dialogLayout.setOnTouchListener(this);

        TextView textViewNO = (TextView) rootView.findViewById(R.id.textViewNo);
        TextView textViewYES = (TextView) rootView.findViewById(R.id.textViewYes);
        TextView textViewREMIND = (TextView) rootView.findViewById(R.id.textViewLater);

        imageViewYes = (ImageView) rootView.findViewById(R.id.imageViewYes);
        imageViewNo = (ImageView) rootView.findViewById(R.id.imageViewNo);
        imageViewLater = (ImageView) rootView.findViewById(R.id.imageViewLater);

        // Only the labels are wired for touch. The image for each choice is found in onTouch
        // through the label's id.
        textViewNO.setOnTouchListener(this);
        textViewYES.setOnTouchListener(this);
        textViewREMIND.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnSelect listener = (OnSelect) getActivity();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.textViewNo:
                        imageViewNo.setImageResource(R.drawable.btn_no_2);
                        break;
                    case R.id.textViewYes:
                        imageViewYes.setImageResource(R.drawable.btn_yes_2);
                        break;
                    case R.id.textViewLater:
                        // The later choice reuses the yes drawables for both its pressed and
                        // released states.
                        imageViewLater.setImageResource(R.drawable.btn_yes_2);
                        break;
                }
                break;
            // On lift, the image goes back to its released drawable before the host gets the
            // choice code. A cancelled gesture matches neither case and reports nothing.
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.textViewNo:
                        imageViewNo.setImageResource(R.drawable.btn_no_1);
                        listener.onDialogRatingSelected(1);
                        break;
                    case R.id.textViewYes:
                        imageViewYes.setImageResource(R.drawable.btn_yes_1);
                        listener.onDialogRatingSelected(2);
                        break;
                    case R.id.textViewLater:
                        imageViewLater.setImageResource(R.drawable.btn_yes_1);
                        listener.onDialogRatingSelected(3);
                        break;
                }
        }

        // Consuming every event keeps the later ACTION_UP coming to the same label after its
        // ACTION_DOWN.
        return true;
    }
}
