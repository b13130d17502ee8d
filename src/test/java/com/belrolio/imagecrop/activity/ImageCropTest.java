/*
 * Robolectric tests that drive the photo flow from end to end. The sign-in screen starts the
 * chooser activity, the chooser asks for permissions and starts the camera or the gallery, and
 * then the crop screen runs. Each result is handed back to the activity that asked for it with
 * receiveResult. photo plays those steps for any host, and isColour checks the outcome by sampling
 * the shown bitmap. Native graphics mode makes bitmaps hold real pixels, so compression and colour
 * reads act on actual image data.
 */
package com.belrolio.imagecrop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belrolio.imagecrop.R;
import com.belrolio.imagecrop.cropImage.CropImageActivity;
import com.lorronia.rentongo.activity.SignInActivity;
import com.lorronia.rentongo.server.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.lorronia.rentongo.activity.SignInTest.signInFromLanding;
import static com.lorronia.rentongo.activity.SignInTest.until;
import static com.lorronia.rentongo.activity.SignInTest.verifiedOtp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo of the sign-up form: taken or picked, cropped, uploaded and shown from the image host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropTest {

    /**
     * Granting these before the chooser runs lets it go straight to the camera or the gallery; the
     * first test leaves them ungranted so the request appears.
     */
    private static final String[] STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void photoIsTakenOrPickedCroppedUploadedAndShownFromTheHost() throws Exception {
        SignInActivity signIn = signInFromLanding();
        verifiedOtp(signIn, "9812300004");
        signIn.findViewById(com.lorronia.rentongo.R.id.manual_text_view).performClick();
        Start.advance(1);
        ImageView photo = signIn.findViewById(com.lorronia.rentongo.R.id.reg_person_image_view);

        // The camera is refused its permissions: the chooser says so and ends without a photo.
        photo.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(signIn).getNextStartedActivityForResult();
        ImageCropActivity chooser = Robolectric.buildActivity(ImageCropActivity.class, asked.intent).setup().get();
        chooser.findViewById(R.id.cameraLL).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(chooser).getLastRequestedPermission();
        // Only the camera is denied; the other two get 0, which is
        // PackageManager.PERMISSION_GRANTED.
        chooser.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals("Please grant camera permission", ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isFinishing());
        // Robolectric does not pass results between activities, so the chooser's result code and
        // intent are handed to the sign-in screen here.
        shadowOf(signIn).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The upload prompt still showing means that no photo arrived.
        assertTrue(signIn.findViewById(com.lorronia.rentongo.R.id.upload_text_view).isShown());

        // Granted, the camera takes a blue photo with a red right edge; the frame is dragged onto the red.
        photo.performClick();
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // setPixels with a stride of 200 writes a 200 by 480 block that starts at x 440, so
        // columns 440 to 639 turn red.
        picture.setPixels(red(200 * 480), 0, 200, 440, 0, 200, 480);
        // A dx of 1000 drags the crop frame to the right, toward the red strip.
        photo(signIn, true, picture, 1000);
        until(() -> !signIn.findViewById(com.lorronia.rentongo.R.id.upload_text_view).isShown());
        // isColour samples the middle of the shown photo, which is red only if the crop was taken
        // from the strip.
        until(() -> isColour(photo, Color.RED));

        // The gallery gives a green picture, kept whole by the frame.
        photo.performClick();
        picture.eraseColor(Color.GREEN);
        // A dx of 0 leaves the frame where the crop screen first places it.
        photo(signIn, false, picture, 0);
        until(() -> isColour(photo, Color.GREEN));
        assertEquals(200, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void withoutCropThePickedPictureComesBackAsPicked() throws Exception {
        // The test grants the permissions itself because it builds the chooser directly instead of
        // going through photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra("folderName", "rentongo").putExtra("imageName", "pick").putExtra("crop_enabled", false);
        ImageCropActivity chooser = Robolectric.buildActivity(ImageCropActivity.class, ask).setup().get();
        chooser.findViewById(R.id.galleryLL).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(chooser).getNextStartedActivityForResult();
        // No file is written here; the test only checks that this URI comes back unchanged.
        Uri picked = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
        shadowOf(chooser).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        assertTrue(chooser.isFinishing());
        assertEquals(2, shadowOf(chooser).getResultCode());
        assertEquals(picked.toString(), shadowOf(chooser).getResultIntent().getStringExtra("uri"));
    }

    /**
     * Plays the device for the photo chooser that the host started: the camera or the gallery gives
     * the picture, the frame of the crop screen is dragged by dx pixels, Done is tapped, and the
     * result goes back to the host.
     */
    public static void photo(Activity host, boolean camera, Bitmap picture, int dx) throws Exception {
        // Takes the chooser request the host has just started, so it must be called right after
        // the host asks for a photo.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ImageCropActivity chooser = Robolectric.buildActivity(ImageCropActivity.class, asked.intent).setup().get();
        chooser.findViewById(camera ? R.id.cameraLL : R.id.galleryLL).performClick();
        ShadowActivity.IntentForResult source = shadowOf(chooser).getNextStartedActivityForResult();
        // The camera's picture is saved where the chooser's EXTRA_OUTPUT URI points. The gallery's
        // picture goes to a fixed cache file, whose URI is returned as the pick.
        File file = camera ? new File(((Uri) source.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 is lossy, which is why isColour allows a margin.
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // A camera given EXTRA_OUTPUT returns no data intent, while the gallery returns the picked
        // URI as the data.
        shadowOf(chooser).receiveResult(source.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult cropping = shadowOf(chooser).getNextStartedActivityForResult();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
        View frame = crop.findViewById(R.id.crop_image_view);
        // Makes a drag from the frame's centre by dx pixels, at the frame's middle height.
        touch(frame, MotionEvent.ACTION_DOWN, frame.getWidth() / 2f);
        touch(frame, MotionEvent.ACTION_MOVE, frame.getWidth() / 2f + dx);
        touch(frame, MotionEvent.ACTION_UP, frame.getWidth() / 2f + dx);
        crop.findViewById(R.id.crop_done).performClick();
        // Results are relayed in the order crop to chooser to host, because each activity waits on
        // the one it started.
        shadowOf(chooser).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(host).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are equal and metaState is 0. The y position stays at
        // mid height, so only x moves.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    private static int[] red(int size) {
        int[] pixels = new int[size];
        java.util.Arrays.fill(pixels, Color.RED);
        return pixels;
    }

    /** The image view shows a picture of about this colour in its middle. */
    private static boolean isColour(ImageView view, int colour) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The tolerance is under 40 on each channel: a compressed red read back as (238, 12, 9)
        // passes, while blue or green fails.
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 40 && Math.abs(Color.green(pixel) - Color.green(colour)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 40;
    }
}
