/*
 * Tests of the scanner screen: taking a photo that is scanned into a cat result, asking for the
 * camera and storage permissions, picking an image from the device, and drawing the frame around a
 * face. The tests reach the scanner from the main menu through openScanner and let the scanning
 * animations run with idleFor. The last test builds a Face by hand, feeds it to a FaceGraphic and
 * reads both the sides it computes and the pixels the overlay draws, to check the scaling and the
 * mirroring for the front camera.
 */
package com.garnetec.catfacescannerprank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnetec.catfacescannerprank.camera.CameraSourcePreview;
import com.garnetec.catfacescannerprank.camera.GraphicOverlay;
import com.google.android.gms.vision.face.Face;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;

public class ScanTest extends AppTest {

    /**
     * Gives null when no scanner fragment was added, as happens while permissions are missing.
     */
    private GameFragment openScanner() {
        tap("start_fragment", R.id.imageViewStart);
        return screen("game_fragment");
    }

    /**
     * The id of the drawable resource the view's image was created from.
     */
    private static int drawableId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void photoScansTheFaceToACatThatIsKeptInTheGallery() {
        grantPermissions();
        startMain();
        GameFragment scanner = openScanner();
        View view = scanner.getView();
        TextView aim = view.findViewById(R.id.textViewAim);
        // The aim text shows scan1 at once; after two seconds the scanning label starts with
        // "Scanning".
        assertEquals(activity.getString(R.string.scan1), aim.getText().toString());
        idleFor(2000);
        assertTrue(((TextView) view.findViewById(R.id.textViewScanning)).getText().toString().startsWith("Scanning"));

        // Taking the photo shows the scanning layout.
        tap(view.findViewById(R.id.imageViewPhoto));
        assertEquals(View.VISIBLE, view.findViewById(R.id.layScanning).getVisibility());
        // Five seconds in, cat ears are on the face and the progress bar is near halfway, strictly
        // between 40 and 60.
        idleFor(5000);
        assertEquals(View.VISIBLE, view.findViewById(R.id.imageViewEars).getVisibility());
        String ears = activity.getResources().getResourceEntryName(drawableId(view.findViewById(R.id.imageViewEars)));
        assertTrue(ears, ears.startsWith("ears_"));
        int progress = ((ProgressBar) view.findViewById(R.id.scanning)).getProgress();
        assertTrue("progress " + progress, progress > 40 && progress < 60);

        // Six more seconds end the scan and hand over to the result screen, whose tag is
        // end_Fragment with a capital F.
        idleFor(6000);
        EndFragment result = screen("end_Fragment");
        assertTrue(result.isVisible());
        String name = ((TextView) result.getView().findViewById(R.id.textViewName)).getText().toString();
        // The result's name is matched against obj1 to obj15 to learn which cat came up; cat stays
        // 0 when none matches, which the next check rejects.
        int cat = 0;
        for (int i = 1; i <= 15; i++) {
            if (activity.getString(activity.getResources().getIdentifier("obj" + i, "string", activity.getPackageName())).equals(name)) {
                cat = i;
            }
        }
        assertTrue(name, cat > 0);
        // The result image must be result_cat_<n> for that same number.
        assertEquals("result_cat_" + cat, activity.getResources().getResourceEntryName(
                drawableId(result.getView().findViewById(R.id.imageViewRes))));
        // The scanned cat is marked, and the mark is still there after a restart.
        assertTrue(activity.catScan[cat]);

        assertTrue(restartMain().catScan[cat]);
    }

    @Test
    public void nextOnTheSelectScreenOpensTheScannerAndBackLeadsToTheMainMenu() {
        grantPermissions();
        startMain();
        // Calls the select screen's callback directly: the scanner must show, the gallery must
        // not, and the rating counter must have gone from 0 to 1.
        activity.onSelectFragment(1, 1);
        idleFor(100);
        assertTrue(screen("game_fragment").isVisible());
        assertNull(screen("gallery_fragment"));
        assertEquals(1, ratingCount());
        // Back from the scanner leads to the main menu.
        activity.onBackPressed();
        idleFor(20);
        assertTrue(screen("start_fragment").isVisible());
    }

    @Test
    public void playAsksForThePermissionsUntilTheyAreGranted() {
        // No permissions are granted, so the start itself asks for them.
        startMain();
        ShadowActivity.PermissionsRequest atStart = shadowOf(activity).getLastRequestedPermission();
        tap("start_fragment", R.id.imageViewStart);
        assertNull(screen("game_fragment"));
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A different request object proves that tapping play asked again, with request code 10.
        assertNotSame(atStart, again);
        assertEquals(10, again.requestCode);

        // A result with one permission denied keeps the scanner closed.
        activity.onRequestPermissionsResult(10, again.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        tap("start_fragment", R.id.imageViewStart);
        assertNull(screen("game_fragment"));

        // Only once the permissions are granted in the shadow application and reported as granted
        // does play open the scanner.
        grantPermissions();
        activity.onRequestPermissionsResult(10, again.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNotNull(openScanner());
    }

    @Test
    public void pickedImageShowsBehindTheScanAndAnEmptyPickChangesNothing() {
        grantPermissions();
        startMain();
        View view = openScanner().getView();
        ImageView picture = view.findViewById(R.id.imageViewPicutre);

        // The pick button starts an ACTION_PICK activity with the fragment's gallery request code.
        tap(view.findViewById(R.id.imageViewFromGallery));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(GameFragment.GALLERY_INTENT_REQUEST_CODE, pick.requestCode);
        // A cancelled pick sets no picture and starts no scan.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idleFor(20);
        assertNull(picture.getDrawable());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.layScanning).getVisibility());

        tap(view.findViewById(R.id.imageViewFromGallery));
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // Sixteen bytes are registered under this uri so the content resolver can open it; the
        // test only checks that some drawable is set, not what it shows.
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[16]));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        idleFor(20);
        assertNotNull(picture.getDrawable());
        // A picked image starts the scan at once and hides the layout of the scanner's buttons.
        assertEquals(View.VISIBLE, view.findViewById(R.id.layScanning).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.layUI).getVisibility());
        // 11000 ms, the 5000 and 6000 of the photo test together, bring the result screen.
        idleFor(11000);
        assertTrue(screen("end_Fragment").isVisible());
    }

    /** The phone gives the preview its surface, and the camera starts on it. */
    private static GraphicOverlay cameraStarted(GameFragment scanner) {
        // The fake surface holder's callbacks are called by hand, as the phone does when the
        // surface is created, so that the camera starts on it.
        idleFor(100);
        CameraSourcePreview preview = scanner.getView().findViewById(R.id.preview);
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return scanner.getView().findViewById(R.id.faceOverlay);
    }

    private static Bitmap drawn(View view) {
        // Draws the view into a bitmap of its own size, so that single pixels can be read back.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void faceFrameIsMappedToTheViewMirroredForTheFrontCameraAndHidden() {
        grantPermissions();
        startMain();
        GraphicOverlay overlay = cameraStarted(openScanner());
        // A face at 120,160 in the preview's coordinates, 240 wide and 320 high.
        Face face = new Face(new PointF(120, 160), 240, 320);
        FaceGraphic frame = new FaceGraphic(overlay);
        frame.updateFace(face);
        // The expected scales assume a preview of 480 by 640; for example left = 120+120 centre
        // less 120 half width = 120, times scaleX, and right = 240+120 = 360, times scaleX.
        float scaleX = overlay.getWidth() / 480f;
        float scaleY = overlay.getHeight() / 640f;
        assertTrue(scaleX > 0 && scaleY > 0);
        assertArrayEquals(new float[] {120 * scaleX, 160 * scaleY, 360 * scaleX, 480 * scaleY}, frame.getSides(), 0.01f);
        // The point is the frame's top left corner, with each side cut to an int.
        assertEquals(new Point((int) (120 * scaleX), (int) (160 * scaleY)), frame.getPoint());

        overlay.add(frame);
        // A pixel on the left side at half height lies inside the 5 pixel stroke, so it must have
        // the frame's colour.
        int x = (int) frame.getSides()[0];
        int y = overlay.getHeight() / 2;
        assertEquals(Color.WHITE, drawn(overlay).getPixel(x, y));
        // Hiding the frame makes that same pixel transparent.
        frame.setFrameTransparent();
        assertEquals(Color.TRANSPARENT, drawn(overlay).getPixel(x, y));

        // The reverse button switches the camera; the new scanner's tag is game_Fragment with a
        // capital F.
        tap(overlay.getRootView().findViewById(R.id.imageViewReverse));
        GraphicOverlay front = cameraStarted(screen("game_Fragment"));
        FaceGraphic mirrored = new FaceGraphic(front);
        mirrored.updateFace(face);
        // Mirrored, translateX gives width − 240·scale for the centre, so left = width − 360·scale
        // and right = width − 120·scale; the back camera's scaleX is reused, so both overlays must
        // be the same width.
        assertEquals(front.getWidth() - 360 * scaleX, mirrored.getSides()[0], 0.01f);
        assertEquals(front.getWidth() - 120 * scaleX, mirrored.getSides()[2], 0.01f);
    }
}
