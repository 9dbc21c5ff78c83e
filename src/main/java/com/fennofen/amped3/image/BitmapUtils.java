/*
 * Static image helpers: saving a bitmap as PNG, resolving a content Uri to a file path, and
 * loading an image shrunk to thumbnail size and turned upright from its EXIF orientation. The
 * thumbnail bounds and cache path are computed once, when the class loads, from the device-info
 * and profile-picture singletons, so those must be usable before the class is first touched.
 * loadRotatedBitmap reads thumbWidth and thumbHeight as its decode bounds.
 */
package com.fennofen.amped3.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.util.ProfilePicFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Each bound is a fifth of the screen, truncated by the cast; a 1080-pixel-wide screen gives
     * 216.
     */
    public static final int thumbWidth = (int)(DeviceInfo2.getInstance().getScreenWidth()*0.2);
    public static final int thumbHeight = (int)(DeviceInfo2.getInstance().getScreenHeight()*0.2);


    public static final String cacheDirPath = ProfilePicFiles.getInstance().getTempPicFile().getAbsolutePath();
    public static boolean saveBitmapAsPng(Bitmap bitmap, File path) {
        boolean success = true;
        FileOutputStream out = null;
        try {
            // If opening the stream throws, out stays null and the method ends at the final return
            // false.
            out = new FileOutputStream(path);
            success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // PNG is a lossless format, the compression factor (100) is ignored
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            // once the stream was opened, the result depends on writing and closing it
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }
                return success;
            }
        }
        return false;
    }


    /**
     * Falls back to the Uri's own path when the resolver returns no cursor, the cursor has no
     * rows, or it lacks the DATA column.
     */
    public static String getFilePathFromUri(Uri contentUri, Context context) {

        Cursor cursor;
        String imagePath;

        cursor = context.getContentResolver().query(contentUri, null, null,
                null, null);

        if (cursor == null) {
            imagePath = contentUri.getPath();
        } else {
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            // getColumnIndex returns -1 for an absent column, which this check turns into the
            // fallback.
            if (cursor.moveToFirst() && column_index >= 0) {
                imagePath = cursor.getString(column_index);
            } else {
                imagePath = contentUri.getPath();
            }
            cursor.close();
        }


        return imagePath;
    }

    /**
     * Returns null if decoding fails or the EXIF data cannot be read; in the second case the
     * decoded bitmap is dropped.
     */
    public static Bitmap loadRotatedBitmap(String imageFile) {
        // load unrotated bitmap
        Bitmap unrotatedBitmap = null;
        try {
            unrotatedBitmap = ImageLoader.decodeSampledBitmap(imageFile,thumbWidth, thumbHeight);
            if (unrotatedBitmap == null) {
                return null;
            }
            ExifInterface exif = new ExifInterface(
                    imageFile);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            Matrix matrix = new Matrix();
            // EXIF orientation 6, 3 and 8 map to 90, 180 and 270 degree rotations; any other
            // value, mirrored ones included, keeps the identity matrix.
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // A 200x150 bitmap with orientation 6 comes out 150x200; the true flag filters pixels
            // during the transform.
            unrotatedBitmap = Bitmap.createBitmap(unrotatedBitmap, 0, 0,
                    unrotatedBitmap.getWidth(), unrotatedBitmap.getHeight(),
                    matrix, true); // rotating bitmap
        } catch (IOException e) {
            e.printStackTrace();
            unrotatedBitmap = null;
        }

        return unrotatedBitmap;
    }

}
