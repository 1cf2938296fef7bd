package com.garnetec.catfacescannerprank;

public interface OnSelect {
    public void onStartFragment(int mode);

    public void onSelectFragment(int category, int item);

    public void onGameFragment(int mode);

    public void onRoulletFragment(int mode, int category, String object);

    public void onDialogSelect(int mode);

    public void onGalleryFragment(int mode, int category, String object);

    public void onEndClickButton(int mode, int good, String bad);

    public boolean getSound();

    public void onDialogRatingSelected(int value);

    public void onAnalytics(String tag);

    public void takePictures();

}
