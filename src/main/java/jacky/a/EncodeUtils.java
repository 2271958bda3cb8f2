/*
 * Base64 helpers. The encoders use NO_WRAP, so the output has no line breaks and fits in a json
 * value, and every data URI made here carries a JPEG prefix.
 */
package jacky.a;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public final class EncodeUtils {
    private static final String JPG_DATA_URI = "data:image/jpg;base64,";

    public static byte[] base64EncodeToBytes(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String base64) {
        // DEFAULT decoding also accepts input that contains line breaks.
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /**
     * An unreadable file gives an empty string.
     */
    public static String fileToBase64(File file) {
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return Base64.encodeToString(source.readByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            // A failure is printed and gives "".
            return "";
        }
    }

    public static String fileToDataUri(File file) {
        // An unreadable file therefore yields the prefix alone, not "".
        return toJpgDataUri(fileToBase64(file));
    }

    public static String toJpgDataUri(String base64) {
        return JPG_DATA_URI + base64;
    }

    public static String bitmapToBase64(Bitmap bitmap, boolean dataUri) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bitmap is always re-encoded as JPEG at quality 100, the most detail at the largest
        // size, whatever its source.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        String base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        return dataUri ? toJpgDataUri(base64) : base64;
    }
}
