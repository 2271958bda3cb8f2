/*
 * Single-call helper around MediaScannerConnection.
 */
package com.fennevex.identicard.presentation.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaUtils {

    /**
     * Lets the media store (and so the gallery) know of a new file.
     */
    public static void scanFile(Context context, String path) {
        // Null mime types let the scanner judge the type from the file itself, and no completion
        // callback is taken.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
