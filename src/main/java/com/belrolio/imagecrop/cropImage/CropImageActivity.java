/*
 * Runs one crop. onCreate decodes the intent's data Uri into CropImageView, and Cancel answers
 * RESULT_CANCELED. Done takes the framed pixels from the view and writes them to the EXTRA_OUTPUT
 * Uri. Any failure in decoding or saving ends the screen through finishWithError with
 * Crop.RESULT_ERROR and the exception.
 */
package com.belrolio.imagecrop.cropImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.belrolio.imagecrop.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the source image with a frame the user moves and sizes; Done writes the framed part to
 * the destination.
 */
public class CropImageActivity extends Activity {

    private static final int MAX_SIDE = 2048;
    private CropImageView cropImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        findViewById(R.id.crop_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.crop_done).setOnClickListener(v -> saveCrop());
        try {
            cropImageView.setImageBitmap(decode(getIntent().getData()));
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    /**
     * Decodes the image, halving it until neither side exceeds MAX_SIDE.
     */
    private Bitmap decode(Uri source) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated; the stream is
        // opened a second time because this pass consumes it.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // inSampleSize doubles until the longer side divided by it fits. For example, 5000x3000
        // goes 1, 2, 4 and decodes to 1250x750, because 5000/2 = 2500 is still over 2048.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // decodeStream returns null rather than throwing on data it cannot read, so that case
        // becomes an exception that onCreate reports through finishWithError.
        if (bitmap == null) {
            throw new IllegalArgumentException("Not an image: " + source);
        }
        return bitmap;
    }

    private void saveCrop() {
        Uri destination = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The destination is a file Uri (ImageCropActivity makes it with Uri.fromFile).
        try (OutputStream out = new FileOutputStream(destination.getPath())) {
            cropImageView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The result intent carries the destination back under EXTRA_OUTPUT.
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, destination));
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Exception e) {
        // The exception is stored as a Serializable extra, which Crop.getError casts back.
        setResult(Crop.RESULT_ERROR, new Intent().putExtra(Crop.ERROR, e));
        finish();
    }
}
