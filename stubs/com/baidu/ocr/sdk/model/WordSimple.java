package com.baidu.ocr.sdk.model;

/**
 * Stand-in for Baidu's cloud OCR SDK (com.baidu.ocr.sdk, not served on Maven Central): one
 * recognised line of text.
 */
public class WordSimple {
    private final String mWords;

    public WordSimple(String words) {
        mWords = words;
    }

    public String getWords() {
        return mWords;
    }
}
