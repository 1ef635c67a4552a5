package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import com.sun.jna.Pointer;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for Baidu's cloud OCR SDK (com.baidu.ocr.sdk, not served on Maven Central). The cloud
 * service is not reached: recognition happens on this machine in recognize(File), handed on to
 * Tesseract, on a background thread, and results and errors go to the listener on the main
 * thread. Getting an access token always succeeds, since no cloud account is involved.
 */
public class OCR {

    private static final int ERROR_IMAGE_UNREADABLE = 1;
    private static final int ERROR_NO_ENGINE = 2;
    private static final String LANGUAGES = "chi_sim+eng";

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
     * The text lines of an image, top to bottom, without empty ones, read by Tesseract (Debian's
     * libtesseract with its chi_sim and eng language data, reached through tess4j's JNA mapping).
     * An image that cannot be read, or no Tesseract on this machine, is an error.
     */
    private List<String> recognize(File image) throws OCRError {
        BufferedImage picture;
        try {
            picture = ImageIO.read(image);
        } catch (IOException e) {
            picture = null;
        }
        if (picture == null) {
            throw new OCRError(ERROR_IMAGE_UNREADABLE, "Cannot read the image " + image);
        }
        // Tesseract reads 8-bit grey rows
        BufferedImage grey = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        grey.getGraphics().drawImage(picture, 0, 0, null);
        byte[] pixels = ((DataBufferByte) grey.getRaster().getDataBuffer()).getData();
        ByteBuffer buffer = ByteBuffer.allocateDirect(pixels.length);
        buffer.put(pixels).flip();
        String text;
        synchronized (OCR.class) {
            TessAPI api;
            try {
                api = TessAPI.INSTANCE;
            } catch (LinkageError e) {
                throw new OCRError(ERROR_NO_ENGINE, "Tesseract is not installed: " + e);
            }
            ITessAPI.TessBaseAPI handle = api.TessBaseAPICreate();
            try {
                // null: the language data where Tesseract was built to look (or TESSDATA_PREFIX)
                if (api.TessBaseAPIInit3(handle, null, LANGUAGES) != 0) {
                    throw new OCRError(ERROR_NO_ENGINE, "No Tesseract language data for " + LANGUAGES);
                }
                api.TessBaseAPISetVariable(handle, "debug_file", "/dev/null");
                api.TessBaseAPISetImage(handle, buffer, grey.getWidth(), grey.getHeight(), 1, grey.getWidth());
                Pointer result = api.TessBaseAPIGetUTF8Text(handle);
                text = result == null ? "" : result.getString(0, "UTF-8");
                if (result != null) {
                    api.TessDeleteText(result);
                }
            } finally {
                api.TessBaseAPIEnd(handle);
                api.TessBaseAPIDelete(handle);
            }
        }
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }
}
