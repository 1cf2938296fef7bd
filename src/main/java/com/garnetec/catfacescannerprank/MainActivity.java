/*
 * Hosts one container layout and swaps fragments for the start menu, scanner game, roulette,
 * gallery, result screen and dialogs, driven by the button callbacks of the OnSelect interface.
 * Unlock state lives in boolean arrays that are loaded from activity-private preferences in
 * onCreate and then written back key by key as categories open. Forward navigation is often gated
 * by an interstitial. The handler records previousFragment, currentFragment and action, calls an
 * ad method, and then either navigates itself or leaves the interstitial's close listener to
 * replay the transition from those fields. Background music, a rating-prompt counter kept in a
 * separate preferences file, and rewarded videos that unlock content make up the rest of the
 * shared state.
 */
package com.garnetec.catfacescannerprank;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.widget.Toast;

import com.appache.appacheads.AdsDialog;
import com.appache.appacheads.AppAcheAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.UnityAds;

import java.io.File;

public class MainActivity extends AppCompatActivity implements OnSelect {
    private FirebaseAnalytics mFirebaseAnalytics;
    private SharedPreferences mSettings;
    /**
     * Last screen name reported through onAnalytics; onStop sends it as screen_name with the
     * exit_app event.
     */
    private String page;
    /**
     * Looping background track created in onCreate. Volume is used as the mute switch, and the
     * player is released in onDestroy.
     */
    MediaPlayer mp;
    VectorDrawableCompat someVectorDrawable;
    /**
     * Mode chosen on the select screen and passed to each new game and end fragment; in
     * onDialogSelect, mode 2 is the one that sets AdVideo1.
     */
    private int game_mode;
    /**
     * Mirrors preference key locked1, which saveLocked only ever sets to true after a video in
     * mode 2.
     */
    private boolean AdVideo1;
    /**
     * Mirrors preference key locked2, read in onCreate.
     */
    private boolean AdVideo2;
    /**
     * Becomes true once both camera and storage permissions are granted and is never set back to
     * false; start-screen buttons 1, 4 and 5 require it.
     */
    boolean isPermission = false;
    final int MY_PERMISSIONS_REQUEST_CAMERA = 10;
    /**
     * Index of the roulette category opened most recently; -1 means none. It is handed to the
     * gallery and reset when leaving the gallery with back.
     */
    private int lastOpenedCatRoll = -1;
    private int lastOpenedCatScan = -1;
    SharedPreferences sPref;
    /**
     * False right after a category is unlocked and true once a gallery is built; the value is
     * persisted so it survives restarts.
     */
    public boolean isGallerySeen = true;
    SharedPreferences sPref1;
    private int openCollection = 1;
    /**
     * Alternates the ad source in showADS: odd values use the AdsDialog, even values use the
     * interstitial.
     */
    int ads = 1;
    /**
     * Throttle counter shared by all navigation. Starting at 1, the first showGoogleADS call shows
     * nothing and leaves it at 2, so the caller's countADS == 2 test navigates directly. The next
     * call, from 2 with a loaded ad, shows it, resets to 0 and then increments to 1, so the caller
     * does not navigate unless offline or no ad is loaded, and the close listener finishes the
     * move instead.
     */
    int countADS = 1;
    /**
     * Per-category unlock flags: 16 scan categories under keys locked2<i> and 19 roulette
     * categories under locked1<i>. The Ads arrays hold video unlocks under lockedAds2<i> and
     * lockedAds1<i>.
     */
    boolean[] catScan = new boolean[16];
    boolean[] catRoll = new boolean[19];
    boolean[] catScanAds = new boolean[16];
    boolean[] catRollAds = new boolean[19];
    /**
     * Tells onDialogSelect what a watched video should unlock: "Roll", "End" and "Gallery" are
     * acted on there, while "Game" and "Gall" are only set during navigation.
     */
    private String adsMode;
    /**
     * Either "Roll" or "Scan", taken from the gallery callback, and picks which Ads array a video
     * unlock writes to.
     */
    private String galleryTag;
    /**
     * Category index that the next video unlock writes to, set from the gallery or the end screen.
     */
    private int catAds;
    private InterstitialAd mInterstitialAd;
    AdsDialog appacheADS;
    /**
     * Camera index passed to GameFragment: reset to 0 on each select and flipped between 0 and 1
     * by the game's switch button.
     */
    private int cameraId;
    /**
     * Describe the transition that is waiting on an interstitial, such as "Start" to "Game";
     * onAdClosed matches these pairs to replay it.
     */
    private String currentFragment, previousFragment;
    /**
     * "Forward" replays the stored transition when the ad closes; "Back" performs the default back
     * instead.
     */
    private String action;
    /**
     * Counts ad calls while it is 0 or more; above 3, the next game start adds a rating dialog and
     * resets the count to 0. After the user answers, -1 stops both the counting and the prompt.
     */
    private int mCountShowRaiting;
    /**
     * Named file holding only the rating counter, kept apart from the getPreferences file that
     * stores the unlocks.
     */
    public static final String APP_PREFERENCES = "mysettings";

    /**
     * Persists the current flag asynchronously with apply; it is read back by loadGallerySeen,
     * which defaults to true on first run.
     */
    public void saveGallerySeen(){
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean("isGallerySeen", isGallerySeen);
        ed.apply();
    }

    void loadGallerySeen(){
        sPref = getPreferences(MODE_PRIVATE);
        isGallerySeen = sPref.getBoolean("isGallerySeen", true);
    }

    /**
     * Stores true under locked1 synchronously with commit; nothing shown ever writes false, so the
     * unlock cannot be revoked here.
     */
    void saveLocked() {
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean("locked1", true);
        ed.commit();
    }

    void loadLocked() {
        sPref = getPreferences(MODE_PRIVATE);
        AdVideo1 = sPref.getBoolean("locked1", false);
    }

    /**
     * Same as saveLocked but for key locked2.
     */
    void saveLocked_2() {
        sPref1 = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref1.edit();
        ed.putBoolean("locked2", true);
        ed.commit();
    }

    void loadLocked_2() {
        sPref1 = getPreferences(MODE_PRIVATE);
        AdVideo2 = sPref1.getBoolean("locked2", false);
    }

    /**
     * Marks roulette category cat as unlocked: cat 5 writes key "locked15", the same key loadRoll
     * reads for index 5.
     */
    void saveRoll(int cat) {
        sPref1 = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref1.edit();
        ed.putBoolean("locked1" + cat, true);
        ed.apply();
    }

    /**
     * Fills every roulette slot from its key; a missing key counts as locked.
     */
    void loadRoll() {
        sPref1 = getPreferences(MODE_PRIVATE);
        for(int i = 0; i < catRoll.length; i++) {
            catRoll[i] = sPref1.getBoolean("locked1" + i, false);
        }
    }

    /**
     * Scan counterpart of saveRoll, writing key "locked2" + cat, so cat 3 gives "locked23".
     */
    void saveScan(int cat) {
        sPref1 = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref1.edit();
        ed.putBoolean("locked2" + cat, true);
        ed.apply();
    }

    void loadScan() {
        sPref1 = getPreferences(MODE_PRIVATE);
        for(int i = 0; i < catScan.length; i++) {
            catScan[i] = sPref1.getBoolean("locked2" + i, false);
        }
    }

    /**
     * Records a roulette category unlocked by video under "lockedAds1" + cat.
     */
    void saveRollAds(int cat) {
        sPref1 = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref1.edit();
        ed.putBoolean("lockedAds1" + cat, true);
        ed.apply();
    }

    /**
     * Loops to catRoll.length, which equals catRollAds.length (19), so every Ads slot is filled.
     */
    void loadRollAds() {
        sPref1 = getPreferences(MODE_PRIVATE);
        for(int i = 0; i < catRoll.length; i++) {
            catRollAds[i] = sPref1.getBoolean("lockedAds1" + i, false);
        }
    }

    void saveScanAds(int cat) {
        sPref1 = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref1.edit();
        ed.putBoolean("lockedAds2" + cat, true);
        ed.apply();
    }

    /**
     * Loop bound catScan.length equals catScanAds.length (16).
     */
    void loadScanAds() {
        sPref1 = getPreferences(MODE_PRIVATE);
        for(int i = 0; i < catScan.length; i++) {
            catScanAds[i] = sPref1.getBoolean("lockedAds2" + i, false);
        }
    }

    /**
     * Single mute flag: it is handed to each fragment as it is built and exposed through getSound.
     */
    private boolean soundOn = true;
    @Override
    public boolean getSound(){
        return soundOn;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and vector support are set before super.onCreate so the window is created with
        // them.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setTheme(R.style.AppTheme_Launcher);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        //Локи
        loadLocked();
        loadLocked_2();
        loadScan();
        loadRoll();
        loadRollAds();
        loadScanAds();
        loadGallerySeen();

        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;

        // Music starts at full volume because soundOn begins as true; onResume and onPause then
        // only change the volume.
        mp = MediaPlayer.create(this, R.raw.main);
        mp.setLooping(true);
        mp.start();

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key gives 0, so a first run starts counting toward the rating prompt.
        mCountShowRaiting = mSettings.getInt("mCountShowRaiting", 0);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // Devices listed here get test ads from the banner request.
        AdRequest adRequest = new AdRequest.Builder()

                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.ID_DEVICE))
                .addTestDevice(getString(R.string.ID_DEVICE_1))
                .addTestDevice(getString(R.string.ID_DEVICE_2))
                .addTestDevice(getString(R.string.ID_DEVICE_3))
                .addTestDevice(getString(R.string.ID_DEVICE_4))
                .addTestDevice(getString(R.string.ID_DEVICE_6))
                .addTestDevice("EB10E3E62C20A031547CECF2001B24FE")
                .addTestDevice("13D696AF95751CD45403E28FD312AF36")
                .addTestDevice(getString(R.string.ID_DEVICE_5))

                .build();
        mAdView.loadAd(adRequest);

        // The interstitial uses the application context, and its close listener drives all forward
        // navigation that an ad interrupted.
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Preloads the next interstitial before navigating, so a later isLoaded check can
                // succeed.
                requestNewInterstitial();
                // Only the listed previous/current pairs navigate. For example, Start then Gallery
                // calls startToGallery, while the pair set by onSelectFragment ("G" to "Game")
                // matches nothing, because that handler has already navigated.
                if (action.equals("Forward")) {
                    if (currentFragment.equals("Game") && previousFragment.equals("Start")) {
                        startToGame();
                    }
                    if (currentFragment.equals("Roulette") && previousFragment.equals("Start")) {
                        startToRoulette();
                    }
                    if (currentFragment.equals("Gallery") && previousFragment.equals("Start")) {
                        startToGallery();
                    }
                    if (currentFragment.equals("Gallery") && previousFragment.equals("Roulette")) {
                        rouletteToGallery();
                    }
                    if (currentFragment.equals("Roulette") && previousFragment.equals("Gallery")) {
                        galleryToRoulette();
                    }
                    if (currentFragment.equals("Roulette") && previousFragment.equals("Result")) {
                        resultToRoulette();
                    }
                    if (currentFragment.equals("Gallery") && previousFragment.equals("Result")) {
                        resultToGallery();
                    }
                    if (currentFragment.equals("Game") && previousFragment.equals("Result")) {
                        resultToGame();
                    }
                }
                if (action.equals("Back")) {
                    // Calls the inherited back behaviour directly, skipping this class's override
                    // and its ad logic.
                    MainActivity.super.onBackPressed();
                }
            }
        });
        // Initial load, so the first navigation can find a loaded interstitial.
        requestNewInterstitial();

        appacheADS = new AdsDialog();
        // The second ad source only reloads itself on close; it does not replay navigation the way
        // the interstitial does.
        appacheADS.setListener(new AppAcheAdsListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                requestNewAppacheADS();
                if(action.equals("Back")){

                }
            }
        });
        requestNewAppacheADS();

        // onDialogSelect checks isInitialized and isReady before showing a video, and this call
        // starts that initialization.
        UnityAds.initialize(this, getString(R.string.Unity_ID), null);

        // Initial state: the start screen is current and there is no previous screen.
        previousFragment = "null";
        currentFragment = "Start";
        action = "Forward";

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        StartFragment startFragment;
        startFragment = new StartFragment();
        // The start fragment is added, not replaced, and is not on the back stack, so with zero
        // back-stack entries onBackPressed treats this screen as the root.
        fragmentTransaction.add(R.id.layout, startFragment, "start_fragment");
        fragmentTransaction.commit();

        // Runs last, so a permission prompt appears over the already-committed start screen.
        CheckPermissionsAndStart();
    }

    /**
     * Unlike the startTo* transitions, this is not added to the back stack.
     * commitAllowingStateLoss lets it run even when it is called from an ad close callback after
     * state was saved.
     */
    private void resultToGame(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        GameFragment gameFragment = new GameFragment();
        gameFragment.setSound(soundOn);
        gameFragment.setGameMode(game_mode);
        gameFragment.setCamera(cameraId);
        fragmentTransaction.replace(R.id.layout, gameFragment, "game_fragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Opening the gallery clears the "new content" marker and persists it before the flags and
     * arrays are handed over. Collection 1 is preselected.
     */
    private void resultToGallery(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        GalleryFragment galleryFragment = new GalleryFragment();
        isGallerySeen = true;
        saveGallerySeen();
        galleryFragment.setLastRoll(lastOpenedCatRoll);
        galleryFragment.setLastScan(lastOpenedCatScan);

        galleryFragment.setOpenCollection(1);
        galleryFragment.setSound(soundOn);
        galleryFragment.setRoll(catRoll);
        galleryFragment.setScan(catScan);
        galleryFragment.setRollAds(catRollAds);
        galleryFragment.setScanAds(catScanAds);
        fragmentTransaction.replace(R.id.layout, galleryFragment, "gallery_fragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Builds a fresh roulette from the current unlock arrays and the gallery-seen flag; like the
     * other result transitions, it is not added to the back stack.
     */
    private void resultToRoulette(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        RoulletFragment roulletFragment = new RoulletFragment();
        roulletFragment.setSound(soundOn);
        roulletFragment.setRoll(catRoll);
        roulletFragment.setScan(catScan);
        roulletFragment.setGallerySeen(isGallerySeen);
        fragmentTransaction.replace(R.id.layout, roulletFragment, "roullet_fragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same setup as resultToRoulette; both replace whatever screen is in the container.
     */
    private void galleryToRoulette(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        RoulletFragment roulletFragment = new RoulletFragment();
        roulletFragment.setSound(soundOn);
        roulletFragment.setRoll(catRoll);
        roulletFragment.setScan(catScan);
        roulletFragment.setGallerySeen(isGallerySeen);
        fragmentTransaction.replace(R.id.layout, roulletFragment, "roullet_fragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Matches resultToGallery except that collection 2 is preselected.
     */
    private void rouletteToGallery(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        GalleryFragment galleryFragment = new GalleryFragment();
        isGallerySeen = true;
        saveGallerySeen();
        galleryFragment.setLastRoll(lastOpenedCatRoll);
        galleryFragment.setLastScan(lastOpenedCatScan);
        galleryFragment.setOpenCollection(2);
        galleryFragment.setSound(soundOn);
        galleryFragment.setRoll(catRoll);
        galleryFragment.setScan(catScan);
        galleryFragment.setRollAds(catRollAds);
        galleryFragment.setScanAds(catScanAds);
        fragmentTransaction.replace(R.id.layout, galleryFragment, "gallery_fragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The Gall, Roll and Game values set by the startTo* methods are not among those
     * onDialogSelect acts on.
     */
    private void startToGame() {
        adsMode = "Game";
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        GameFragment gameFragment = new GameFragment();
        //ПОКАЗЫВАЕМ ДИАЛОГ
        if(mCountShowRaiting > 3){
            mCountShowRaiting = 0;
            SharedPreferences.Editor e = mSettings.edit();
            e.putInt("mCountShowRaiting", mCountShowRaiting);
            e.apply();
            DialogRaitingFragment dialogRaitingFragment = new DialogRaitingFragment();
            fragmentTransaction.add(R.id.dialogLayout, dialogRaitingFragment,"dialog_rating");// dialog_rating это нейм
        }

        gameFragment.setSound(soundOn);
        gameFragment.setGameMode(game_mode);
        gameFragment.setCamera(cameraId);
        fragmentTransaction.replace(R.id.layout, gameFragment, "game_fragment");   //Транзакция
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();   //Потвердить
    }

    /**
     * Records Roll as the video-unlock target, so a video watched from this roulette unlocks it
     * through setAds.
     */
    private void startToRoulette() {
        adsMode = "Roll";
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        RoulletFragment roulletFragment = new RoulletFragment();
        roulletFragment.setSound(soundOn);
        roulletFragment.setRoll(catRoll);
        roulletFragment.setScan(catScan);
        roulletFragment.setGallerySeen(isGallerySeen);
        fragmentTransaction.replace(R.id.layout, roulletFragment, "roullet_fragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Like resultToGallery, but added to the back stack so back returns to the start screen.
     */
    private void startToGallery() {
        adsMode = "Gall";
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        GalleryFragment galleryFragment = new GalleryFragment();
        isGallerySeen = true;
        saveGallerySeen();
        galleryFragment.setLastRoll(lastOpenedCatRoll);
        galleryFragment.setLastScan(lastOpenedCatScan);
        galleryFragment.setOpenCollection(1);
        galleryFragment.setSound(soundOn);
        galleryFragment.setRoll(catRoll);
        galleryFragment.setScan(catScan);
        galleryFragment.setRollAds(catRollAds);
        galleryFragment.setScanAds(catScanAds);
        fragmentTransaction.replace(R.id.layout, galleryFragment, "gallery_fragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Both permissions must already be granted. Otherwise both are requested together, and the
     * answer arrives in onRequestPermissionsResult.
     */
    public void CheckPermissionsAndStart() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            isPermission = true;
        } else {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Log.i("3201", requestCode + " reqCode");
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // Both grants are required; index 0 is camera and index 1 is storage, following
                // the order of the request array.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    isPermission = true;
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        // Restores volume only when the user has not muted. onPause silences the looping track
        // rather than stopping it.
        if (soundOn) {
            mp.setVolume(1f, 1f);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        mp.setVolume(0f, 0f);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the player; it is released here and not in onStop, so music survives the activity
        // going to the background.
        mp.release();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Logged on every stop, using whatever screen name onAnalytics last supplied.
        Bundle params = new Bundle();
        params.putString("screen_name", page);
        mFirebaseAnalytics.logEvent("exit_app", params);
    }

    /**
     * Reloads the AdsDialog with its unit id string; this runs at startup and after each close.
     */
    private void requestNewAppacheADS() {
        appacheADS.LoadAd(getString(R.string.AppacheAd), getApplicationContext());
    }

    @Override
    public void takePictures() {
    }

    /**
     * Called on back navigation. It shows an ad on every second call and alternates the source:
     * ads starts at 1, so the first shown slot is the AdsDialog. Trace: countADS 1 shows nothing
     * and becomes 2; the next call shows the AdsDialog if it is loaded, sets countADS to 0 then 1,
     * and ads becomes 2. ads advances even when no ad was ready.
     */
    public void showADS() {
        if (mCountShowRaiting >= 0) { mCountShowRaiting++; SharedPreferences.Editor e = mSettings.edit(); e.putInt("mCountShowRaiting", mCountShowRaiting); e.apply(); }
        if (countADS > 1) {
            if (ads % 2 == 0) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            } else {
                if (appacheADS.isLoaded()) {
                    appacheADS.show(getSupportFragmentManager(), "tag");
                }
            }
            countADS = 0;
            ads++;
        }
        countADS++;
    }

    /**
     * Builds the same test-device request as the banner and loads it into the interstitial; it is
     * called at startup and after each interstitial closes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.ID_DEVICE))
                .addTestDevice(getString(R.string.ID_DEVICE_1))
                .addTestDevice(getString(R.string.ID_DEVICE_2))
                .addTestDevice(getString(R.string.ID_DEVICE_3))
                .addTestDevice(getString(R.string.ID_DEVICE_4))
                .addTestDevice(getString(R.string.ID_DEVICE_6))
                .addTestDevice("EB10E3E62C20A031547CECF2001B24FE")
                .addTestDevice("13D696AF95751CD45403E28FD312AF36")
                .addTestDevice(getString(R.string.ID_DEVICE_5))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the interstitial only when it is loaded and at least one call has passed since the
     * last show. Whether an ad was shown is inferred by callers from countADS == 2 afterwards.
     */
    public void showGoogleADS() {
        if (mCountShowRaiting >= 0) { mCountShowRaiting++; SharedPreferences.Editor e = mSettings.edit(); e.putInt("mCountShowRaiting", mCountShowRaiting); e.apply(); }
        if (mInterstitialAd.isLoaded() && countADS > 1) {
            mInterstitialAd.show();
            countADS = 0;
        }
        countADS++;
    }

    @Override
    public void onStartFragment(int buttonIndex) {
        switch (buttonIndex) {
            case 1:   //Button  Select Game
                if (isPermission) {
                    previousFragment = "Start";
                    currentFragment = "Game";
                    action = "Forward";
                    showGoogleADS();
                    // Navigates immediately when no ad was shown this time, when offline, or when
                    // the interstitial is not loaded; otherwise the close listener performs
                    // startToGame.
                    if (countADS == 2 || !isNetworkConnected() || !mInterstitialAd.isLoaded()) {
                        startToGame();
                    }
                } else {
                    CheckPermissionsAndStart();
                }
                break;

            case 2:             //Button  More Apps
                // External links also advance the throttle counter, which brings the next ad
                // sooner.
                countADS++;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.developin)));
                startActivity(intent);
                break;

            case 3:    //Button  Rate
                countADS++;
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName()));
                startActivity(intent1);
                break;

            case 4:        //Button  Roulette
                if (isPermission) {
                    previousFragment = "Start";
                    currentFragment = "Roulette";
                    action = "Forward";
                    showGoogleADS();
                    if (countADS == 2 || !isNetworkConnected() || !mInterstitialAd.isLoaded()) {
                        startToRoulette();
                    }
                } else {
                    CheckPermissionsAndStart();
                }
                break;

            case 5:    //Button Gallery
                if (isPermission) {
                    previousFragment = "Start";
                    currentFragment = "Gallery";
                    action = "Forward";
                    showGoogleADS();
                    if (countADS == 2 || !isNetworkConnected() || !mInterstitialAd.isLoaded()) {
                        startToGallery();
                    }
                } else {
                    CheckPermissionsAndStart();
                }
                break;

            case 6:        ///Button Sound
                // Mutes through volume so the loop keeps its position; getSound then reports the
                // new state to fragments.
                if (soundOn) {
                    mp.setVolume(0f, 0f);
                    soundOn = false;
                } else {
                    mp.setVolume(1f, 1f);
                    soundOn = true;
                }
                break;
        }
    }

    @Override
    public void onSelectFragment(int buttonIndex, int mode) {
        game_mode = mode;
        cameraId = 0;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        GameFragment gameFragment = new GameFragment();
        switch (buttonIndex) {
            case 0:  //Нажали назад
                onBackPressed();
                break;

            case 1:   //Нажали Далее: сканер в выбранном режиме
                // "G" matches no pair in onAdClosed, so this handler always navigates itself,
                // whether or not the ad was shown.
                previousFragment = "G";
                currentFragment = "Game";
                action = "Forward";
                showGoogleADS();

                adsMode = "Game";
                //ПОКАЗЫВАЕМ ДИАЛОГ
                if(mCountShowRaiting > 3){
                    mCountShowRaiting = 0;
                    SharedPreferences.Editor e = mSettings.edit();
                    e.putInt("mCountShowRaiting", mCountShowRaiting);
                    e.apply();
                    DialogRaitingFragment dialogRaitingFragment = new DialogRaitingFragment();
                    fragmentTransaction.add(R.id.dialogLayout, dialogRaitingFragment,"dialog_rating");// dialog_rating это нейм
                }

                gameFragment.setSound(soundOn);
                gameFragment.setGameMode(game_mode);
                gameFragment.setCamera(cameraId);
                fragmentTransaction.replace(R.id.layout, gameFragment, "game_fragment");   //Транзакция
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();   //Потвердить
                break;

            // Opens the market dialog under tag dialog_fragment; onDialogSelect and onBackPressed
            // find and remove it by that tag.
            case 2:  //button Buy PrimeTime
                countADS++;
                DialogFragment dialogFragment = new DialogFragment();
                dialogFragment.setString(getString(R.string.market));
                fragmentTransaction.add(R.id.dialogLayout, dialogFragment,"dialog_fragment");// dialog_fragment это нейм
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public void onDialogSelect(int buttonIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (buttonIndex) {
            case 0:   //Отмена
                onBackPressed();
                break;

            case 1:      //Видео

                // The unlocks below are recorded right after show is called. If the video is not
                // ready, only a toast is shown and the dialog stays open.
                if (UnityAds.isInitialized() & UnityAds.isReady()) {
                    UnityAds.show(this);
                    SelectFragment selectFragment = (SelectFragment) fragmentManager.findFragmentByTag("select_fragment");//Проверка реклама о прайм тайм
                    RoulletFragment roulletFragment = (RoulletFragment) fragmentManager.findFragmentByTag("roullet_fragment");
                    EndFragment endFragment = (EndFragment) fragmentManager.findFragmentByTag("end_Fragment");
                    GalleryFragment galleryFragment = (GalleryFragment) fragmentManager.findFragmentByTag("gallery_fragment");
                    // Mode 2 persists the mode unlock and passes it to the select screen found by
                    // tag.
                    if (game_mode == 2) {
                        AdVideo1 = true;
                        saveLocked();
                        selectFragment.setOpenMode1(AdVideo1); //Открываем и Сохраняем результат
                    }
                    if (adsMode.equals("Roll")) {
                        roulletFragment.setAds(true);
                    }
                    // Unlocks the scan category chosen earlier through onEndClickButton case 6 and
                    // refreshes the gallery only if one exists.
                    if (adsMode.equals("End")) {
                        endFragment.setAds(true);
                        catScanAds[catAds] = true;
                        saveScanAds(catAds);
                        if(galleryFragment != null) {
                            galleryFragment.setScanAds(catScanAds);
                        }
                    }
                    // galleryTag and catAds come from onGalleryFragment case 8 and choose which
                    // array and index to unlock.
                    if (adsMode.equals("Gallery")) {
                        if (galleryTag.equals("Roll")) {
                            catRollAds[catAds] = true;
                            saveRollAds(catAds);
                            galleryFragment.setRollAds(catRollAds);
                        }
                        if (galleryTag.equals("Scan")) {
                            catScanAds[catAds] = true;
                            saveScanAds(catAds);
                            galleryFragment.setScanAds(catScanAds);
                        }
                    }
                    fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(this, getString(R.string.wait), Toast.LENGTH_SHORT).show();
                }
                break;

            case 2:   //Рынок
                // Closes the dialog without unlocking anything.
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public void onRoulletFragment(int buttonIndex, int cat, String tag) {
        adsMode = tag;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (buttonIndex) {
            case 0:  //Нажали Back
                onBackPressed();
                break;

            case 2: //Нажали Галлерея
                // Bumps the counter before showGoogleADS, so from 1 it reaches 2 and an ad is
                // shown at once if one is loaded.
                countADS++;
                previousFragment = "Roulette";
                currentFragment = "Gallery";
                action = "Forward";
                showGoogleADS();
                if (countADS == 2 || !isNetworkConnected() || !mInterstitialAd.isLoaded()) {
                    rouletteToGallery();
                }
                break;

            case 3:   //Была открыта категория и ее надо открыть и сохранить
                // A newly opened category marks the gallery as unseen and is remembered as the
                // last roulette unlock, so the next gallery receives its index.
                isGallerySeen = false;
                saveGallerySeen();
                lastOpenedCatRoll = cat;
                catRoll[cat] = true;
                saveRoll(cat);
                break;

            case 8:
                countADS++;
                // Opens the market dialog with the roulette-specific text; the video answer then
                // unlocks through adsMode from the tag.
                DialogFragment dialogFragment = new DialogFragment();
                dialogFragment.setString(getString(R.string.market1));
                fragmentTransaction.add(R.id.dialogLayout, dialogFragment,"dialog_fragment");
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public void onGalleryFragment(int buttonIndex, int catNumberAds, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (buttonIndex) {
            case 0:   //Нажали назад*
                // Leaving the gallery clears both "last opened" indexes, so the next gallery
                // receives -1 for each.
                lastOpenedCatRoll = -1;
                lastOpenedCatScan = -1;
                onBackPressed();
                break;

            case 2:   //Нажали ROLL*
                countADS++;
                previousFragment = "Gallery";
                currentFragment = "Roulette";
                action = "Forward";
                showGoogleADS();
                if (countADS == 2 || !isNetworkConnected() || !mInterstitialAd.isLoaded()) {
                    galleryToRoulette();
                }
                break;

            // Remembers the category and collection before opening the dialog, because
            // onDialogSelect reads them when the video starts.
            case 8:    //Нажали на прайм таймную
                countADS++;
                adsMode = "Gallery";
                galleryTag = tag;
                catAds = catNumberAds;
                DialogFragment dialogFragment = new DialogFragment();
                dialogFragment.setString(getString(R.string.market2));
                fragmentTransaction.add(R.id.dialogLayout, dialogFragment,"dialog_fragment");
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public void onGameFragment(int buttonIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (buttonIndex) {
            case 0:  //Нажали назад
                onBackPressed();
                break;

            case 3:   //Переключили камеру
                // Switching camera rebuilds the game screen with the other index instead of
                // changing the running fragment.
                if (cameraId == 0) {
                    cameraId = 1;
                } else {
                    cameraId = 0;
                }
                GameFragment gameFragment = new GameFragment();
                gameFragment.setSound(soundOn);
                gameFragment.setGameMode(game_mode);
                gameFragment.setCamera(cameraId);
                fragmentTransaction.replace(R.id.layout, gameFragment, "game_Fragment");
                fragmentTransaction.commit();
                break;

            case 4:       //Закончили сканировать
                // The result screen gets the current arrays and mode, and its tag end_Fragment is
                // the one onDialogSelect looks up.
                EndFragment endFragment = new EndFragment();
                endFragment.setSound(soundOn);
                endFragment.setRoll(catRoll);
                endFragment.setScan(catScan);
                endFragment.setGallerySeen(isGallerySeen);
                endFragment.setGameMode(game_mode);
                fragmentTransaction.replace(R.id.layout, endFragment, "end_Fragment");
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public void onDialogRatingSelected(int buttonIndex) {//Оцифровка диалоговых кнопок
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (buttonIndex) {
            case 1: //Просто ну нет
                mCountShowRaiting = -1;
                SharedPreferences.Editor e = mSettings.edit();
                e.putInt("mCountShowRaiting", mCountShowRaiting);
                e.apply();
                break;
            case 2: //Ну ок оценю
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
                mCountShowRaiting = -1;
                SharedPreferences.Editor e1 = mSettings.edit();
                e1.putInt("mCountShowRaiting", mCountShowRaiting);
                e1.apply();
                break;
        }
        fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_rating"));
         fragmentTransaction.commit();
    }

    @Override
    public void onEndClickButton(int buttonIndex, int cat, String tag) {
        adsMode = tag;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DialogFragment dialogFragment;
        switch (buttonIndex) {
            case 0:   //Шарим результат
                shareResult();
                break;

            case 1:   //Клик по сканеру еще раз сканируем
                countADS++;
                // These three result-screen transitions follow the same pattern as the start menu,
                // but their targets are not added to the back stack.
                previousFragment = "Result";
                currentFragment = "Game";
                action = "Forward";
                showGoogleADS();
                if (countADS == 2 || !isNetworkConnected() || !mInterstitialAd.isLoaded()) {
                    resultToGame();
                }
                break;

            case 2:  //Клик по галлереи
                countADS++;
                previousFragment = "Result";
                currentFragment = "Gallery";
                action = "Forward";
                showGoogleADS();
                if (countADS == 2 || !isNetworkConnected() || !mInterstitialAd.isLoaded()) {
                    resultToGallery();
                }
                break;

            case 3:    //Кликнули по ROLL
                countADS++;
                previousFragment = "Result";
                currentFragment = "Roulette";
                action = "Forward";
                showGoogleADS();
                if (countADS == 2 || !isNetworkConnected() || !mInterstitialAd.isLoaded()) {
                    resultToRoulette();
                }
                break;

            case 4:  //Выходим
                onBackPressed();
                break;

            case 5:   //Там написан market
                dialogFragment = new DialogFragment();
                dialogFragment.setString(getString(R.string.market2));
                fragmentTransaction.add(R.id.dialogLayout, dialogFragment,"dialog_fragment");
                fragmentTransaction.commit();
                break;

            case 6:   //  Была открыта категория и ее надо открыть и сохранить
                // Stores the index both for a later video unlock (catAds) and for the gallery's
                // last-opened value, then persists the scan unlock.
                catAds = cat;
                isGallerySeen = false;
                lastOpenedCatScan = cat;
                saveGallerySeen();
                catScan[cat] = true;
                saveScan(cat);
                break;
        }
    }

    @Override
    public void onAnalytics(String page) {
        this.page = page;
    }

    @Override
    public void onBackPressed() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag("dialog_fragment");
        if(dialogFragment != null){
            if(dialogFragment.isVisible()) {
                fragmentTransaction.remove(dialogFragment);
                fragmentTransaction.commit();
            }
        }else {
            if (fragmentManager.getBackStackEntryCount() != 0) {
                showADS();
            }
            // && binds tighter than ||, so the default back runs when no ad was shown this time,
            // when offline, or when neither ad source is loaded.
            if (countADS == 2 || !isNetworkConnected() || !mInterstitialAd.isLoaded() && !appacheADS.isLoaded()) {
                super.onBackPressed();
            } else {
                // An ad is showing, so state is rewritten for the close listener, which will call
                // the default back. The Start check comes first so that a "Start" value just set
                // by a later branch is not acted on again.
                action = "Back";
                if (currentFragment.equals("Start")) {
                    currentFragment = "null";
                    previousFragment = "Start";
                    // Backing out of the start screen while an ad is up sends the task to the
                    // background and ends the process.
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
                if (currentFragment.equals("Gallery")) {
                    currentFragment = "Start";
                    previousFragment = "Gallery";
                }
                if (currentFragment.equals("Roulette")) {
                    currentFragment = "Start";
                    previousFragment = "Roulette";
                }
                if (currentFragment.equals("Game")) {
                    currentFragment = "Start";
                    previousFragment = "Game";
                }
                if (currentFragment.equals("Result")) {
                    currentFragment = "Start";
                    previousFragment = "Result";
                }
            }
        }
    }

    /**
     * Any active network counts as connected; the check does not test whether the network can
     * reach the internet.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Fragment state is deliberately not saved
    }

    /**
     * Shares the file at EndFragment.BASE_PATH as a GIF through a file Uri, with the share text as
     * extra text.
     */
    private void shareResult() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/gif");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EndFragment.BASE_PATH)));
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));
        startActivity(share);
    }
}
