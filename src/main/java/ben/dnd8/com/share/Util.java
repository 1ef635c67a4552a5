package ben.dnd8.com.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for building share messages.
 */
public class Util {

    /**
     * Encodes the bitmap as PNG bytes, e.g. for a share thumbnail. With needRecycle the bitmap is
     * recycled afterwards, so the caller must not use it again.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
