/*
 * RequestBody that streams a file to the connection in reads of up to 2048 bytes. After each read
 * it reports the bytes just sent and the running total to the listener. The content length is the
 * file's size and the type is multipart form.
 */
package com.fennevex.http;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {
    public static final int BUFFER_SIZE = 2048;

    public interface ProgressListener {
        void onProgress(long increment, long total);
    }

    private File file;
    private ProgressListener listener;

    public ProgressRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MultipartBody.FORM;
    }

    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;

            // For a 5000-byte file read in full chunks, the listener gets (2048, 2048), (2048,
            // 4096) and then (904, 5000). Each chunk is flushed before the report, so progress
            // follows the bytes handed to the sink.
            while ((read = source.read(sink.buffer(), BUFFER_SIZE)) != -1) {
                total += read;
                sink.flush();
                listener.onProgress(read, total);
            }
        } finally {
            Util.closeQuietly(source);
        }
    }
}
