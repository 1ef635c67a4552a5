package com.github.drjacky.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the ImagePicker library (com.github.drjacky.imagepicker, not served on Maven
 * Central): a screen without a face of its own. It asks the system for an image
 * (ACTION_GET_CONTENT, image/*), centre-crops it to the requested ratio, scales it down to the
 * maximum size, writes it as a JPEG in the cache directory and finishes with RESULT_OK and the
 * file's Uri as the result data. Cancelling, or an image that cannot be read, gives
 * RESULT_CANCELED.
 */
public class ImagePickerActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        File file = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            file = saveImage(data.getData());
        }
        if (file != null) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * The processed copy of the picked image, or null if it cannot be read or written.
     */
    private File saveImage(Uri uri) {
        Intent intent = getIntent();
        float cropX = intent.getFloatExtra(ImagePicker.EXTRA_CROP_X, 0f);
        float cropY = intent.getFloatExtra(ImagePicker.EXTRA_CROP_Y, 0f);
        int maxWidth = intent.getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
        int maxHeight = intent.getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);
        boolean keepRatio = intent.getBooleanExtra(ImagePicker.EXTRA_KEEP_RATIO, true);
        try {
            // Decoding at a power-of-two fraction of the size keeps a large photo within memory;
            // the fraction still leaves at least the maximum size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            if (maxWidth > 0 && maxHeight > 0) {
                while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
                        && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                    options.inSampleSize *= 2;
                }
            }
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }

            if (cropX > 0 && cropY > 0) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int cropWidth = width;
                int cropHeight = Math.round(width * cropY / cropX);
                if (cropHeight > height) {
                    cropHeight = height;
                    cropWidth = Math.round(height * cropX / cropY);
                }
                bitmap = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                        cropWidth, cropHeight);
            }

            if (maxWidth > 0 && maxHeight > 0
                    && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
                int width;
                int height;
                if (keepRatio) {
                    float scale = Math.min((float) maxWidth / bitmap.getWidth(),
                            (float) maxHeight / bitmap.getHeight());
                    width = Math.max(1, Math.round(bitmap.getWidth() * scale));
                    height = Math.max(1, Math.round(bitmap.getHeight() * scale));
                } else {
                    width = Math.min(maxWidth, bitmap.getWidth());
                    height = Math.min(maxHeight, bitmap.getHeight());
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }

            File file = new File(getCacheDir(), "image_picker_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
