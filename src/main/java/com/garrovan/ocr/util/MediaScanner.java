package com.garrovan.ocr.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Asks the media scanner to index one file; the connection is opened in the constructor and closed
 * once the scan completes.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

  private MediaScannerConnection connection;
  private String filePath;
  /**
   * The caller's MIME type, handed to scanFile; null lets the scanner tell it from the file.
   */
  private String mimeType;

  public MediaScanner(Context context, File f, String mimeType) {
    filePath = f.getAbsolutePath();
    this.mimeType = mimeType;
    connection = new MediaScannerConnection(context, this);
    connection.connect();
  }

  @Override
  public void onMediaScannerConnected() {
    connection.scanFile(filePath, mimeType);
  }

  @Override
  public void onScanCompleted(String s, Uri uri) {
    connection.disconnect();
  }
}
