/*
 * Downloads an image in the background: the first argument is used as a URL, the stream comes from
 * the Downloader, and BitmapFactory decodes it into a Bitmap, with null as the result on any I/O
 * failure.
 */
package org.mellavo.marketday.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.mellavo.marketday.net.Downloader;
import org.mellavo.marketday.task.BackgroundTask;

public final class ImageDownloadTask extends BackgroundTask<String, Object> {
    private final Downloader downloader;

    public ImageDownloadTask(Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    protected final Object performWork(String... args) {
        return downloadBitmap(args);
    }

    private Bitmap downloadBitmap(String... args) {
        // Only the first argument is used; a call with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String url = args[0];
        Bitmap image;

        try {
            // A malformed URL throws MalformedURLException, a subclass of IOException, so it also
            // ends in a null result.
            InputStream inputStream = this.downloader.openStream(new URL(url));

            try {
                // decodeStream also returns null when the data cannot be decoded.
                image = BitmapFactory.decodeStream(inputStream);
            } finally {
                // The stream is closed whether or not decoding succeeds; an exception thrown by
                // close falls to the catch below.
                inputStream.close();
            }
        } catch (IOException e) {
            image = null;
        }

        return image;
    }
}
