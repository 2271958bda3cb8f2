/*
 * Maps five image kinds to fixed JPEG files in the app cache directory and moves bitmaps between
 * those files and memory. saveBitmapLimited picks a JPEG quality that keeps large bitmaps near a 1
 * MiB encoded size, then hands the write to saveBitmap. loadBitmap decodes a file back. Each kind
 * has one fixed file name, so saving the same kind again overwrites the earlier image.
 */
package jacky.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fennevex.identicard.App;
import com.zenvatro.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Description:加载图片工具类
 */

public class ImageUtils {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_ID_PHOTO = 2;
    public static final int TYPE_PORTRAIT = 3;
    public static final int TYPE_BACK = 4;
    public static final int TYPE_SIGN = 5;

    /**
     * Any type outside 1 to 5 yields null; loadBitmap accepts a null file and returns null for it.
     */
    public static File getImageFile(int type) {
        if (type == TYPE_HEADER) {
            return new File(App.getInstance().getCacheDir(), "header.jpg");
        } else if (type == TYPE_ID_PHOTO) {
            return new File(App.getInstance().getCacheDir(), "identification_photo.jpg");
        }
        else if (type == TYPE_PORTRAIT) {
            return new File(App.getInstance().getCacheDir(), "portrait_full.jpg");
        }else if (type == TYPE_BACK) {
            return new File(App.getInstance().getCacheDir(), "back_full.jpg");
        }else if (type == TYPE_SIGN) {
            return new File(App.getInstance().getCacheDir(), "sign.jpg");
        }
        return null;
    }

    /**
     * Returns false when the bitmap is null or recycled, or when opening, writing or flushing the
     * file throws IOException. Once the stream is opened it is closed on every path.
     */
    public static boolean saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Yields null for a null or absent file; BitmapFactory also returns null when the file cannot
     * be decoded as an image.
     */
    public static Bitmap loadBitmap(File file) {
        if (file != null && file.exists()) {
            return BitmapFactory.decodeFile(file.getPath());
        }
        return null;
    }

    public static void saveBitmapLimited(File file, Bitmap bitmap, int quality) {
        if (bitmap != null && !bitmap.isRecycled() && file != null) {
            // Measures the uncompressed pixel buffer in whole MiB, truncated. A 1080x1920
            // ARGB_8888 bitmap holds 8,294,400 bytes, which gives 7, so it takes the loop path.
            // Anything under 1,048,576 bytes gives 0 and is written at the caller's quality
            // unchanged.
            long size = bitmap.getByteCount() / (1024 * 1024L);
            if (size < 1) {
                saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG, quality);
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                // Drops quality by 10 per pass until the in-memory JPEG fits in 1 MiB, or until a
                // further pass would go below 0. The bitmap is then compressed again into the file
                // at that quality.
                while (baos.toByteArray().length > 1024 * 1024 && quality >= 10) {

                    quality -= 10;
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }
                saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG, quality);
            }
            // Logs the resulting file size in bytes and the final quality, so a quality that ended
            // near 0 is visible here.
            Logger.debug("bitmap limit size,file length", file.length(), "quality", quality);
        }
    }
}
