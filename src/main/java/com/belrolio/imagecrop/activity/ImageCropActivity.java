/*
 * Lets a calling screen get a photo from the camera or the gallery, optionally crop it, and return
 * its location. onCreate reads the intent extras into fields, prepares the output folder and
 * destination file, then initialiseUI routes by type to the camera, the gallery picker or an
 * option screen. When runtime permissions are missing, the choice waits until
 * onRequestPermissionsResult runs initialiseUI again. Results arrive in onActivityResult, which
 * either starts Crop from selectedImageUri to destination or goes straight to handleCrop.
 * handleCrop returns the URI, plus an optional thumbnail written by getThumbnail, under result
 * code 2.
 */
package com.belrolio.imagecrop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.media.ExifInterface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belrolio.imagecrop.R;
import com.belrolio.imagecrop.cropImage.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/***
 * ImageCrop activity view this class used to select image and crop
 */
public class ImageCropActivity extends Activity {

    private static final String TAG = "ImageCropActivity";
    Uri source;
    Uri destination, selectedImageUri;
    String folderName;
    public String imageName, contentProvider;
    /**
     * Keys read from the launching intent's extras in fetchImageConfiguration; URI and THUMBNAIL
     * are also the keys of the returned result.
     */
    public final String URI = "uri", FOLDER_NAME = "folderName", THUMBNAIL = "thumbnail";
    public final String IMAGE_NAME = "imageName", CONTENT_PROVIDER = "Content_Provider", TYPE = "type", CROP_ENABLED = "crop_enabled";
    /**
     * Values stored in mode when the user taps an option; initialiseUI maps them to type 1 and 2.
     */
    private final int SELECT_FILE = 1000, CAMERA = 5000;
    /**
     * mode stays 0 until an option is tapped; type comes from the extras and defaults to 0, the
     * option screen.
     */
    public int mode, type = 0;
    boolean thumbnail;
    /**
     * Same value as Activity.RESULT_OK, so the check in onActivityResult matches the standard
     * success code.
     */
    public final static int RESULT_OK = -1;
    /**
     * REQUEST_CAMERA tags the capture intent; CAMERA_PERMISSION is the request code matched in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CAMERA = 100, CAMERA_PERMISSION = 200;
    public boolean cropEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Extras must be read before the layout choice and createDirectory, since both depend on
        // type, folderName and imageName.
        fetchImageConfiguration();
        // Only type 0 inflates the option layout; types 1 and 2 launch the camera or picker
        // directly without showing it.
        if (type == 0) {
            setContentView(R.layout.main);
        }
        // createDirectory must run before initialiseUI because openCamera and Crop read source and
        // destination.
        createDirectory();
        initialiseUI();
    }

    /**
     * Method to fetch image configuration
     */
    public void fetchImageConfiguration() {
        try {
            // Each key is read only when present, so absent extras keep the field defaults: type
            // 0, cropEnabled true, thumbnail false, strings null.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey(FOLDER_NAME)) {
                    folderName = bundle.getString(FOLDER_NAME);
                }
                if (bundle.containsKey(IMAGE_NAME)) {
                    imageName = bundle.getString(IMAGE_NAME);
                }
                if (bundle.containsKey(THUMBNAIL)) {
                    thumbnail = bundle.getBoolean(THUMBNAIL);
                }
                if (bundle.containsKey(CONTENT_PROVIDER)) {
                    contentProvider = bundle.getString(CONTENT_PROVIDER);
                }
                if (bundle.containsKey(TYPE)) {
                    type = bundle.getInt(TYPE);
                }
                if (bundle.containsKey(CROP_ENABLED)) {
                    cropEnabled = bundle.getBoolean(CROP_ENABLED);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method used to create directory
     */
    public void createDirectory() {
        try {
            File storageRoot = Environment.getExternalStorageDirectory();
            File photo = new File(storageRoot.getAbsolutePath() + "/" + folderName);
            // Canonical paths are compared, so a folderName such as "../x" that resolves outside
            // the storage root is refused before any folder is made. The exception is caught below
            // and leaves source and destination unset.
            if (!isWithin(storageRoot, photo)) {
                throw new IOException("Folder outside of external storage: " + folderName);
            }
            photo.mkdirs();
            source = Uri.parse(photo.toString());
            String name = "";
            // Without an image name the file is named after the current time in milliseconds, for
            // example 123456789.jpg; with imageName "photo" it is photo.jpg.
            if (imageName == null || imageName.equalsIgnoreCase("")) {
                name = String.format("%s.jpg", System.currentTimeMillis());
            } else {
                name = String.format("%s.jpg", imageName);
            }
            String thumb = String.format("%s.jpg", imageName + "_thumb");
            File imageFile = new File(source.toString(), name);
            File imageOfThumb = new File(source.toString(), thumb);
            // The same containment check refuses image names whose separators or ".." would place
            // the file outside the folder.
            if (!isWithin(photo, imageFile) || !isWithin(photo, imageOfThumb)) {
                throw new IOException("Image outside of folder: " + imageName);
            }
            // Older files with these names are removed so the new image and thumbnail start fresh,
            // then the folder is rescanned for the gallery.
            imageFile.delete();
            imageOfThumb.delete();
            refreshInternalstorage();
            destination = Uri.fromFile(new File(photo.getAbsolutePath(), name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the camera (type 1), the gallery (type 2) or the option screen
     */
    public void initialiseUI() {
        try {
            // Type 1 opens the camera, type 2 opens the gallery, and any other value shows the
            // option screen. A source tapped there before permissions were granted opens now.
            switch (mode == CAMERA ? 1 : mode == SELECT_FILE ? 2 : type) {
                case 1:
                    // When checkPermissions returns false it has already asked for the
                    // permissions, and the grant callback calls this method again.
                    if (checkPermissions()) {
                        openCamera();
                    } else {
                        Log.e("Error ", "Permission denied");
                    }
                    break;
                case 2:
                    if (checkPermissions())
                        Crop.pickImage(ImageCropActivity.this);
                    else {
                        Log.e("Error ", "Permission denied");
                    }
                    break;
                default:
                    pickImageOptions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method used to select image
     */
    private void pickImageOptions() {
        // Both taps record mode first, so if permissions must be requested, initialiseUI can
        // reopen the chosen source once they are granted.
        LinearLayout ll_camera = (LinearLayout) findViewById(R.id.cameraLL);
        LinearLayout ll_gallery = (LinearLayout) findViewById(R.id.galleryLL);
        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = CAMERA;
                if (checkPermissions()) {
                    openCamera();
                }
            }
        });
        ll_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = SELECT_FILE;
                if (checkPermissions()) {
                    Crop.pickImage(ImageCropActivity.this);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            boolean granted = true;
            switch (requestCode) {
                case CAMERA_PERMISSION:
                    Log.e(TAG, "onRequestPermissionsResult case");
                    // Any denied entry sets granted to false; an empty result leaves it true.
                    for (int i = 0; i < permissions.length; i++)
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                        }
                    if (granted) {
                        // Permissions are checked again before initialiseUI; if any is still
                        // missing, checkPermissions requests again instead of launching.
                        if (checkPermissions()) {
                            initialiseUI();
                        }
                    } else {
                        Toast.makeText(ImageCropActivity.this, "Please grant camera permission", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "else RequestPermission");
                        // Denial closes the activity without setting a result.
                        finish();
                    }
                    break;
                default:
                    Log.e(TAG, "default");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        try {
            // A successful camera or picker result leads either to Crop, whose own result comes
            // back as REQUEST_CROP, or directly to handleCrop when cropping is off.
            if (resultCode == RESULT_OK) {
                // The camera wrote its image to the file already held in selectedImageUri by
                // openCamera, so the intent data is not read here.
                if (requestCode == REQUEST_CAMERA) {
                    if (cropEnabled) {
                        Crop.of(selectedImageUri, destination).start(this);
                    } else {
                        handleCrop(resultCode, result);
                    }
                } else if (requestCode == Crop.REQUEST_PICK) {
                    // The gallery picker returns the chosen image's URI in the intent data.
                    selectedImageUri = result.getData();
                    if (cropEnabled) {
                        Crop.of(selectedImageUri, destination).start(this);
                    } else {
                        handleCrop(resultCode, result);
                    }
                } else if (requestCode == Crop.REQUEST_CROP) {
                    handleCrop(resultCode, result);
                }
            } else if (resultCode == Crop.RESULT_ERROR) {
                handleCrop(resultCode, result);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
            super.onActivityResult(requestCode, resultCode, result);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the reply for the caller: the cropped destination when cropEnabled, otherwise
     * selectedImageUri, which for a gallery pick may be a content URI rather than a file path.
     */
    private void handleCrop(int resultCode, Intent result) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                Intent returnIntent = new Intent();
                if (cropEnabled) {
                    returnIntent.putExtra(URI, destination.toString());
                } else {
                    returnIntent.putExtra(URI, selectedImageUri.toString());
                }
                // The thumbnail is decoded from the URI's path and scaled and centre-cropped to
                // 200 by 200 by ThumbnailUtils.extractThumbnail. It is added to the reply only if
                // getThumbnail returned a URI.
                if (thumbnail) {
                    Bitmap thumb = null;
                    if (cropEnabled) {
                        thumb = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(destination.getPath()), 200, 200);
                    } else {
                        thumb = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(selectedImageUri.getPath()), 200, 200);
                    }
                    Uri uri = getThumbnail(thumb);
                    if (uri != null) {
                        returnIntent.putExtra(THUMBNAIL, uri.toString());
                    }
                }
                // Result code 2 is used rather than RESULT_OK, so callers must check for 2.
                setResult(2, returnIntent);
                if (cropEnabled) {
                    // The returned file is broadcast for a media scan so it appears in the
                    // gallery.
                    refreshGallery(destination);
                } else {
                    refreshGallery(selectedImageUri);
                }
                finish();
            } else if (resultCode == Crop.RESULT_ERROR) {
                Toast.makeText(getBaseContext(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the thumbnail to a file and returns its Uri
     *
     * @param thumb
     * @return Uri
     */
    public Uri getThumbnail(Bitmap thumb) {
        FileOutputStream out = null;
        try {
            String name = "";
            // The thumbnail sits next to the image in the source folder; with imageName "photo" it
            // is photo_thumb.jpg.
            if (imageName == null || imageName.equalsIgnoreCase("")) {
                name = String.format("%s.jpg", System.currentTimeMillis() + "_thumb");
            } else {
                name = String.format("%s.jpg", imageName + "_thumb");
            }
            File imageOfThumb = new File(source.toString(), name);
            // Refuses names that would resolve outside the source folder, in which case null is
            // returned.
            if (!isWithin(new File(source.toString()), imageOfThumb)) {
                throw new IOException("Thumbnail outside of folder: " + name);
            }
            out = new FileOutputStream(imageOfThumb);
            // Rotation is read from the EXIF data of the full image, since the decoded thumbnail
            // bitmap carries no orientation. For example, ORIENTATION_ROTATE_90 rotates the 200 by
            // 200 bitmap by 90 degrees before it is saved.
            float rotationAngle = cropEnabled ? getCameraPhotoOrientation(getBaseContext(), destination, destination.getPath())
                    : getCameraPhotoOrientation(getBaseContext(), selectedImageUri, selectedImageUri.getPath());
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            Bitmap bmRotated = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
            // JPEG at quality 90, written into the stream opened above.
            bmRotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            Log.d(TAG, "thumbnail generated- wrote bytes:  to " + imageOfThumb.getAbsolutePath());
            return Uri.fromFile(imageOfThumb);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here whether or not writing succeeded; any failure in the try
            // makes the method return null.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Checks that the file resolves to the base folder or a location below it
     */
    private static boolean isWithin(File base, File file) throws IOException {
        // Canonical paths resolve ".", ".." and symbolic links. For example, base /sdcard/pics
        // with file /sdcard/pics/../x.jpg resolves to /sdcard/x.jpg, which fails the check.
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        // Appending the separator stops a sibling such as /sdcard/pics2 from matching base
        // /sdcard/pics by plain prefix.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }


    /**
     * Get image orientation
     *
     * @param context
     * @param imageUri
     * @return int
     */
    public static int getCameraPhotoOrientation(Context context, Uri imageUri,
                                                String imagePath) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            // A path that cannot be opened throws inside the try, and the method returns 0.
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations map to degrees; normal, flipped or transposed
            // orientations and a missing tag leave 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }


    public boolean checkPermissions() {
        // Before Android 6.0 permissions are granted at install time, so true is returned at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // All missing permissions are requested together under CAMERA_PERMISSION and false is
            // returned. The answer arrives later in onRequestPermissionsResult.
            if (listPermissionsNeeded.size() > 0) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), CAMERA_PERMISSION);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Start camera intent and pass destination to capture image
     */
    public void openCamera() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            File dest = new File(source.getPath());
            if (!dest.exists()) {
                dest.mkdirs();
            }
            // Each capture uses the fixed name image.jpg in the folder, so a new capture replaces
            // the previous one.
            selectedImageUri = Uri.fromFile(new File(dest, "image.jpg"));
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Read and write access to the output URI is granted to each app that can handle the
            // capture intent.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, selectedImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Method to refresh the image to device Gallery
     */
    private void refreshGallery(Uri destination) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Scans only the single file given, so the gallery picks up the new image.
        mediaScanIntent.setData(destination);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Refresh the image
     */
    public void refreshInternalstorage() {
        // From Android 4.4 the folder is scanned as a single file URI; older versions get a
        // media-mounted broadcast for the whole external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent scanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent
                    .setData(Uri.fromFile(new File(source.toString())));
            sendBroadcast(scanIntent);
        } else {
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                    + Environment.getExternalStorageDirectory())));
        }
    }
}
