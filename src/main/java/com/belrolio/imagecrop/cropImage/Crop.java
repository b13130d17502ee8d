/*
 * Builds and launches the crop flow. of stores the source as the intent data and the destination
 * as EXTRA_OUTPUT, and start sends that intent to CropImageActivity under REQUEST_CROP. pickImage
 * opens any image picker under REQUEST_PICK, so a caller matches both codes in onActivityResult.
 * ERROR is the extra key where CropImageActivity stores the failure that getError casts back.
 */
package com.belrolio.imagecrop.cropImage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the gallery pick and the crop screen. The crop screen writes the cropped image to the
 * destination as a JPEG and answers RESULT_OK, RESULT_CANCELED or RESULT_ERROR (with getError).
 */
public class Crop {

    public static final int REQUEST_PICK = 300;
    public static final int REQUEST_CROP = 400;
    public static final int RESULT_ERROR = 404;
    static final String ERROR = "error";

    private Intent cropIntent;

    private Crop(Uri source, Uri destination) {
        cropIntent = new Intent();
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(ERROR);
    }
}
