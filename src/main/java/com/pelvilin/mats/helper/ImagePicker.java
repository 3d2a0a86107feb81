/*
 * Builds one chooser that offers the gallery pick as its main choice and the camera as an extra
 * one, then turns whichever answer comes back into a Bitmap. Both methods use getCameraFile, so
 * the file the camera is told to write is the same file read back when the result carries no uri.
 * getPickImageIntent therefore has to run before getImageFromResult for a camera shot to be found.
 */
package com.pelvilin.mats.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.pelvilin.mats.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Offers the gallery and the camera in one chooser, and reads the picked image back. The camera
 * writes into a cache file that HelperFileProvider shares with it.
 */
public class ImagePicker {
    private static final String AUTHORITY = "com.pelvilin.mats.fileprovider";
    private static final String CAMERA_FILE = "camera.jpg";

    public static Intent getPickImageIntent(Context context) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera save the full image into the shared cache file, which is
        // why its answer later arrives without a uri.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, AUTHORITY, getCameraFile(context)));
        // Without the write grant the camera app could not open the content uri it is handed.
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(galleryIntent, context.getString(R.string.pick_image));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        return chooser;
    }

    /**
     * The gallery answers with the image's uri; the camera answers with none and leaves the image
     * in its file. Returns null when nothing was picked or it can't be read.
     */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        Bitmap bitmap = null;
        if (resultCode == Activity.RESULT_OK) {
            try {
                // Any RESULT_OK answer without a uri is read from the camera file, whatever the
                // last capture left there.
                InputStream stream = data != null && data.getData() != null
                        ? context.getContentResolver().openInputStream(data.getData())
                        : new FileInputStream(getCameraFile(context));
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (IOException e) {
                // A missing camera file throws FileNotFoundException, an IOException, so the
                // method falls through and returns null.
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * The single fixed name means each capture overwrites the previous one.
     */
    private static File getCameraFile(Context context) {
        return new File(context.getCacheDir(), CAMERA_FILE);
    }
}
