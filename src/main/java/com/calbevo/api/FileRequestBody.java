/*
 * Streams a file as an OkHttp request body and reports upload progress on the Android main thread.
 * writeTo copies the file to the sink in 2048-byte reads and posts a ProgressNotifier before each
 * write. Once the loop ends, the finally block posts a -1/-1 marker that the notifier turns into
 * onComplete. Listener calls therefore run on the main looper, not on the writing thread.
 */
package com.calbevo.api;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileRequestBody extends RequestBody {

    private ProgressListener listener;
    private File file;

    public interface ProgressListener {
        public void onProgress(int bytes);

        public void onComplete();
    }

    public FileRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/json");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = file.length();
        byte[] buffer = new byte[2048];

        FileInputStream in = new FileInputStream(file);
        Handler handler = new Handler(Looper.getMainLooper());
        long uploaded = 0;

        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Progress is posted before this chunk is counted, so each report covers only
                // earlier bytes; a 4096-byte file reports 0 and then 50.
                handler.post(new ProgressNotifier(uploaded, fileLength));
                uploaded += read;
                sink.write(buffer, 0, read);
            }
        } finally {
            in.close();
            // This runs even when a read or write throws, so onComplete fires on failure as well.
            handler.post(new ProgressNotifier(-1, -1));
        }
    }

    private class ProgressNotifier implements Runnable {
        private long written;
        private long total;

        public ProgressNotifier(long written, long total) {
            this.written = written;
            this.total = total;
        }

        @Override
        public void run() {
            if (written == -1 && total == -1) {
                listener.onComplete();
            } else if (total != 0) {
                listener.onProgress((int) (100 * written / total));
            }
        }
    }
}
