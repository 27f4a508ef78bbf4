/*
 * The constructor connects at once. The scan is issued only from onMediaScannerConnected, because
 * a connection cannot scan before it is bound, and onScanCompleted closes it. Each instance thus
 * scans its one file once and needs no further calls.
 */
package com.es.background;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/** Scans one file into the media store, then disconnects. */
public class MyMediaScannerConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {
    private final File file;
    private final String mimeType;
    private final MediaScannerConnection connection;

    public MyMediaScannerConnectionClient(Context context, File file, String mimeType) {
        this.file = file;
        this.mimeType = mimeType;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(file.getAbsolutePath(), mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
