package tea1.mobile.TeaUtil;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import tea1.mobile.view.fragments.forms.DepositFragment.ConversionInterface;

/**
 * Encodes a picture for upload: JPEG, then Base64 without line breaks. The work runs on its own
 * thread and the result is handed back on the main thread; a null bitmap gives null.
 */
public class ImageStringConverter {

    /**
     * JPEG quality on the 0 to 100 scale.
     */
    private static final int JPEG_QUALITY = 80;

    public void convert(final Bitmap bitmap, final ConversionInterface listener) {
        // Bound to the main looper, so the listener runs on the UI thread whichever thread calls
        // convert.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String encoded = null;
                if (bitmap != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
                    // NO_WRAP leaves out the line breaks Base64.DEFAULT inserts every 76
                    // characters, so the result is one line.
                    encoded = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                }
                final String result = encoded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Called in every case, with null when there was no bitmap.
                        listener.conversionDone(result);
                    }
                });
            }
        }).start();
    }
}
