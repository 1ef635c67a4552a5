package com.baidu.ocr.sdk.model;

import java.util.List;

/**
 * Stand-in for Baidu's cloud OCR SDK (com.baidu.ocr.sdk, not served on Maven Central): the
 * recognised lines of one image, top to bottom.
 */
public class GeneralResult {
    private final List<WordSimple> mWordList;

    public GeneralResult(List<WordSimple> wordList) {
        mWordList = wordList;
    }

    public List<WordSimple> getWordList() {
        return mWordList;
    }
}
