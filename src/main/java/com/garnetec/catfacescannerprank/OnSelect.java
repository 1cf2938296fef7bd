/*
 * Callbacks the host activity gives its screens: navigation requests that carry a button index,
 * plus the sound setting, analytics logging and picture taking.
 */
package com.garnetec.catfacescannerprank;

public interface OnSelect {
    public void onStartFragment(int buttonIndex);

    public void onSelectFragment(int buttonIndex, int mode);

    public void onGameFragment(int buttonIndex);

    public void onRoulletFragment(int buttonIndex, int cat, String tag);

    public void onDialogSelect(int buttonIndex);

    public void onGalleryFragment(int buttonIndex, int cat, String tag);

    public void onEndClickButton(int buttonIndex, int cat, String tag);

    public boolean getSound();

    public void onDialogRatingSelected(int buttonIndex);

    public void onAnalytics(String page);

    public void takePictures();

}
