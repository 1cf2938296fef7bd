/*
 * Starts the camera source into this view's own surface only once both a start request and a
 * created surface exist, in whichever order they arrive, and then gives the overlay the preview
 * size as seen on screen. start stores the source and overlay and sets the request flag, the
 * surface callback sets the availability flag, and both call startIfReady. The request is used up
 * once the source starts, so a recreated surface does not restart the camera without another start
 * call.
 */
package com.garnetec.catfacescannerprank.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * The camera's preview: the camera source draws into this view's surface once the surface exists,
 * and the overlay laid over it is told the preview's size and the camera's facing.
 */
public class CameraSourcePreview extends FrameLayout {
    private static final String TAG = "CameraSourcePreview";
    private final SurfaceView surfaceView;
    /**
     * Set by start and cleared by stop or by a successful start in startIfReady.
     */
    private boolean startRequested;
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    // The callback cannot throw, so a failed start from here is only logged and
                    // the request stays pending.
                    Log.e(TAG, "Could not start the camera source.", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        startRequested = true;
        startIfReady();
    }

    public void stop() {
        startRequested = false;
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /**
     * Both flags must be set; the fields cameraSource and overlay are then non-null because start
     * set them before setting the request.
     */
    private void startIfReady() throws IOException {
        if (!startRequested || !surfaceAvailable) {
            return;
        }
        cameraSource.start(surfaceView.getHolder());
        Size size = cameraSource.getPreviewSize();
        // For a 640x480 preview, shorter is 480 and longer is 640, so a portrait screen gives the
        // overlay 480 wide and 640 high.
        int shorter = Math.min(size.getWidth(), size.getHeight());
        int longer = Math.max(size.getWidth(), size.getHeight());
        // The camera gives landscape frames: held upright, the user sees them turned.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            overlay.setCameraInfo(shorter, longer, cameraSource.getCameraFacing());
        } else {
            overlay.setCameraInfo(longer, shorter, cameraSource.getCameraFacing());
        }
        // Cleared only after a successful start, so an IOException leaves the request pending.
        startRequested = false;
    }
}
