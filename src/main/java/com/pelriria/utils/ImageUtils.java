/*
 * Decodes, shrinks, rotates and re-encodes images, and launches gallery or camera activities to
 * obtain them. decodeBitmap first reads only the bounds, picks a sample size, decodes, scales down
 * to fit the requested box exactly, then turns the bitmap by the file's EXIF orientation through
 * readExifRotation and rotateBitmap. compressCachedImage uses it to save a JPEG copy into
 * MainApplication.appDir, named from MD5Utils.getMD5 of the encoded bytes. loadScaledBitmap is a
 * lighter path that only subsamples and applies no rotation.
 */
package com.pelriria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.pelriria.weshare.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * Shared public Pictures folder, resolved once when the class loads.
	 */
	public static final File picturesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
	/**
	 * Maps the EXIF orientation tag to clockwise degrees; flipped, transposed or missing
	 * orientations and unreadable files give 0.
	 */
	public static int readExifRotation(String path) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                     ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }
    
	/**
	 * Only positive degrees rotate; the source is then recycled and must not be used by the
	 * caller, and the rotated copy is returned.
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap srcBitmap) {
        if (degree > 0) {
            Matrix m = new Matrix();
            m.setRotate(degree);
            Bitmap bitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight(), m, true);
            if (bitmap != null) {
                srcBitmap.recycle();
                srcBitmap = bitmap;
            }
        }
        return srcBitmap;
    }
	
	/**
	 * A height of 0 makes the other overload use the image's own height, so only the width limits
	 * the result.
	 */
	public static Bitmap decodeBitmap(String bitmapPath, int d) {
        return decodeBitmap(bitmapPath, d, 0);
    }
    
	public static Bitmap decodeBitmap(String bitmapPath, int decodeW, int decodeH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap resultBitmap = null;
        BitmapFactory.decodeFile(bitmapPath, options);
        int originW = options.outWidth;
        int originH = options.outHeight;
        AppLogger.logVerbose("bitmap", "bitmap==" + originW + "  h =" + originH);
        if (decodeH == 0) {
            decodeH = originH;
        }
        // Shrinks only when the image exceeds the box in either dimension; the smaller ratio keeps
        // the aspect while fitting both, e.g. 4000x3000 into 1024x720 gives ratios 0.24 and 0.256,
        // so the target is 960x720.
        if (decodeH < originH || decodeW < originW) {
            float ratio1 = (float) decodeH / (float) originH;
            float ratio2 = (float) decodeW / (float) originW;
            float ratio = ratio1 > ratio2 ? ratio2 : ratio1;
            int w1 = (int) (originW * ratio);
            int h1 = (int) (originH * ratio);
            // Integer division, so decodeW must be positive; for that example 4000/1024 is 3 and
            // 3000/720 is 4, so inSampleSize is 4 and decoding yields 1000x750.
            int w2 = originW / decodeW;
            int h2 = originH / decodeH;
            options.inSampleSize = w2 > h2 ? w2 : h2;
            options.inJustDecodeBounds = false;
            resultBitmap = BitmapFactory.decodeFile(bitmapPath, options);
            if (resultBitmap != null) {
                // The sampled bitmap can still exceed the target, as 1000x750 does against
                // 960x720, so it is scaled exactly and the larger one recycled.
                if (resultBitmap.getWidth() > w1 || resultBitmap.getHeight() > h1) {
                    Bitmap currentBitmap = Bitmap.createScaledBitmap(resultBitmap, w1,
                            h1, true);
                    resultBitmap.recycle();
                    resultBitmap = currentBitmap;
                }
            }
        }else{
            // The image already fits, so it is decoded at full size.
            options.inJustDecodeBounds = false;
            resultBitmap = BitmapFactory.decodeFile(bitmapPath, options);
        }

        if (resultBitmap != null) {
            // Rotation comes after scaling, so a 90 or 270 degree turn swaps the final width and
            // height.
            int rotate = readExifRotation(bitmapPath);
            resultBitmap = rotateBitmap(rotate, resultBitmap);
            AppLogger.logError("bitmap","resultBitmap==" + resultBitmap.getWidth() + "  h =" + resultBitmap.getHeight());
        }
        return resultBitmap;
    }
    
    /**
     * Returns null when the file is missing or any step throws, for example when decoding gives
     * null; otherwise returns the hashed file, whether newly written or already present.
     */
    public static File compressCachedImage(File file) {
        File f = null;
        if (file.exists()) {
            try {
                // A box 1024 wide by 720 high, so a portrait photo is limited by its height.
                Bitmap bm = decodeBitmap(file.getAbsolutePath(), 1024, 720);
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                // JPEG quality 80; the name is hashed from these encoded bytes, so equal output
                // maps to the same file.
                bm.compress(Bitmap.CompressFormat.JPEG, 80, byteStream);
                byte[] data = byteStream.toByteArray();
                String realName = MD5Utils.getMD5(data);
                f = new File(MainApplication.appDir, realName + ".jpg");
                // An existing file with that name is kept and not rewritten.
                if (!f.exists()) {
                    try (FileOutputStream fos = new FileOutputStream(f)) {
                        fos.write(data);
                        fos.flush();
                    }
                    AppLogger.logDebug("tag","put net " + file.getAbsolutePath() + "   bs=" + data.length);
                }
                bm.recycle();
            } catch (Exception e) {
                AppLogger.logDebug("tag","put net " + e.toString());
                e.printStackTrace();
            }
        }
        return f;
    }
    
    /**
     * Queries the DATA column and returns the first row's value, or null when there is no cursor
     * or no row; the finally block closes the cursor even if the column lookup throws.
     */
    public static String getPathFromUri(Context context, Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    res = cursor.getString(column_index);
                }
            } finally {
                cursor.close();
            }
        }
        return res;
    }
    
    /**
     * The chosen image comes back to the activity's onActivityResult under requestCode.
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);         
        intent.setType("image/*");        
        activity.startActivityForResult(intent, requestCode);
    }
    
    public static void captureImage(Activity activity, File file, int requestCode) {
        Uri imageUri = Uri.fromFile(file);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT asks the camera app to write the full-size photo to the given file.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(camera, requestCode);
    }
    
    /**
     * Returns null when the file does not exist; subsampling uses the rounded-up size ratios, e.g.
     * 4000x3000 for 1000x1000 gives 4 and 3, so sample size 4 and roughly 1000x750.
     */
    public static Bitmap loadScaledBitmap(String imgPath, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        File imgFile = new File(imgPath);
        if (imgFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(imgPath, options);
            int width = options.outWidth;
            int height = options.outHeight;
            int wRatio = (int) Math.ceil(width / (float) reqWidth);
            int hRatio = (int) Math.ceil(height / (float) reqHeight);
            // Ratios of at most 1 in both dimensions mean the image fits, so the default sample
            // size is kept.
            if (wRatio > 1 || hRatio > 1) {
                if (wRatio > hRatio) {
                    options.inSampleSize = wRatio;
                } else {
                    options.inSampleSize = hRatio;
                }
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imgPath, options);
        }
        return bitmap;
    }

}
