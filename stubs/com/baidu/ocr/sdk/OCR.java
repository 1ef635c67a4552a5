package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Baidu's cloud OCR SDK (com.baidu.ocr.sdk, not served on Maven Central). The cloud
 * service is not reached: recognition happens on this device in recognize(File), on a
 * background thread, and results and errors go to the listener on the main thread. Getting an
 * access token always succeeds, since no cloud account is involved.
 */
public class OCR {

    private static final int ERROR_IMAGE_UNREADABLE = 1;

    private static OCR sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OCR();
        }
        return sInstance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context,
                                        String apiKey, String secretKey) {
        mMainHandler.post(() -> listener.onResult(new AccessToken()));
    }

    public void recognizeAccurateBasic(GeneralParams params, OnResultListener<GeneralResult> listener) {
        new Thread(() -> {
            try {
                List<WordSimple> words = new ArrayList<>();
                for (String line : recognize(params.getImageFile())) {
                    words.add(new WordSimple(line));
                }
                GeneralResult result = new GeneralResult(words);
                mMainHandler.post(() -> listener.onResult(result));
            } catch (OCRError error) {
                mMainHandler.post(() -> listener.onError(error));
            }
        }, "ocr-recognize").start();
    }

    /**
     * The text lines of an image, top to bottom. An image that cannot be read is an error. No
     * OCR engine is available in this build, so a readable image gives no lines.
     */
    private List<String> recognize(File image) throws OCRError {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new OCRError(ERROR_IMAGE_UNREADABLE, "Cannot read the image " + image);
        }
        return Collections.emptyList();
    }
}
