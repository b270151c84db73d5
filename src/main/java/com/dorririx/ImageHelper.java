/*
 * Both decoders read the picture twice: a bounds-only pass fills outWidth and outHeight, sample
 * turns those into a sample size, and the second pass decodes the pixels at that size.
 */
package com.dorririx;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures sampled down by a power of two while they stay at least the asked size.
 */
public class ImageHelper {

    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        sample(options, reqWidth, reqHeight);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        sample(options, reqWidth, reqHeight);
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Doubles the sample size while one more halving still leaves both sides at or above the asked
     * size. For a 4000 by 3000 picture asked at 1000 by 1000, 2 gives 2000 by 1500, but 4 would
     * give 1000 by 750, which is too short, so 2 is kept.
     */
    private static void sample(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
    }
}
