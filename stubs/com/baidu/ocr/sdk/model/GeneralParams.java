package com.baidu.ocr.sdk.model;

import java.io.File;

/**
 * Stand-in for Baidu's cloud OCR SDK (com.baidu.ocr.sdk, not served on Maven Central): what to
 * recognise. Recognition always reads the image upright and line by line, so the direction and
 * granularity settings are accepted and not kept.
 */
public class GeneralParams {
    private File mImageFile;

    public void setDetectDirection(boolean detectDirection) {
    }

    public void setRecognizeGranularity(String granularity) {
    }

    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }

    public File getImageFile() {
        return mImageFile;
    }
}
