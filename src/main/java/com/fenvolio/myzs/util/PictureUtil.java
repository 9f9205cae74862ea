/*
 * Decodes images from file paths at reduced size, then either writes them as JPEG or returns a
 * cropped thumbnail. Both paths first read only the image bounds to pick a power-of-two sample
 * size, then decode once with that size. A large photo is therefore never loaded at full
 * resolution.
 */
package com.fenvolio.myzs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtil {

    /** 能容下 reqWidth x reqHeight 的最大 2 的幂缩小倍数 */
    private static int calculateInSampleSize(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels and only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles while the next halving still covers both sizes. For a 4000x3000 image and a
        // 1000x750 target, 2 gives 2000x1500 and 4 gives 1000x750; 8 would give 500 wide, so the
        // loop stops at 4.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static Bitmap decode(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(path, reqWidth, reqHeight);
        return BitmapFactory.decodeFile(path, options);
    }

    /** 把 filePath 的图缩小到约 reqWidth x reqHeight，以 JPEG 写到 targetPath */
    public static void getSmallBitmap(String filePath, String targetPath, int reqWidth, int reqHeight) throws IOException {
        Bitmap bitmap = decode(filePath, reqWidth, reqHeight);
        if (bitmap == null) {
            return;
        }
        File target = new File(targetPath);
        target.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(target);
        // JPEG at quality 80; the bitmap is recycled only after the write, because compress reads
        // its pixels.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        bitmap.recycle();
    }

    /** width x height 的缩略图（居中裁剪），图片读不出时为 null */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        Bitmap bitmap = decode(imagePath, width, height);
        if (bitmap == null) {
            return null;
        }
        // With OPTIONS_RECYCLE_INPUT, ThumbnailUtils may recycle the decoded bitmap, so only the
        // returned thumbnail should be used afterwards.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
