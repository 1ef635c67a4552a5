package com.github.drjacky.imagepicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the ImagePicker library (com.github.drjacky.imagepicker, a Kotlin library not
 * served on Maven Central). ImagePicker.Companion.with(activity) starts a builder, the way the
 * Kotlin companion object is reached from Java; its intent opens ImagePickerActivity, which lets
 * the user pick an image and hands back a scaled, cropped copy as a file Uri.
 */
public class ImagePicker {

    static final String EXTRA_CROP_X = "image_picker.crop_x";
    static final String EXTRA_CROP_Y = "image_picker.crop_y";
    static final String EXTRA_MAX_WIDTH = "image_picker.max_width";
    static final String EXTRA_MAX_HEIGHT = "image_picker.max_height";
    static final String EXTRA_KEEP_RATIO = "image_picker.keep_ratio";

    public static final Companion Companion = new Companion();

    private ImagePicker() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Builder with(Activity activity) {
            return new Builder(activity);
        }
    }

    public static final class Builder {
        private final Activity mActivity;
        private float mCropX;
        private float mCropY;
        private int mMaxWidth;
        private int mMaxHeight;
        private boolean mKeepRatio = true;

        private Builder(Activity activity) {
            mActivity = activity;
        }

        /**
         * Crops the picked image to the aspect ratio x:y, around its centre.
         */
        public Builder crop(float x, float y) {
            mCropX = x;
            mCropY = y;
            return this;
        }

        /**
         * An oval crop: the frame is round unless crop() gave a ratio, so the image is cropped
         * square.
         */
        public Builder cropOval() {
            if (mCropX <= 0 || mCropY <= 0) {
                mCropX = 1f;
                mCropY = 1f;
            }
            return this;
        }

        /**
         * The picker offers only images already on the device, never the camera.
         */
        public Builder galleryOnly() {
            return this;
        }

        /**
         * Scales a larger image down to at most width x height; keepRatio keeps its proportions.
         */
        public Builder maxResultSize(int width, int height, boolean keepRatio) {
            mMaxWidth = width;
            mMaxHeight = height;
            mKeepRatio = keepRatio;
            return this;
        }

        public Intent createIntent() {
            Intent intent = new Intent(mActivity, ImagePickerActivity.class);
            intent.putExtra(EXTRA_CROP_X, mCropX);
            intent.putExtra(EXTRA_CROP_Y, mCropY);
            intent.putExtra(EXTRA_MAX_WIDTH, mMaxWidth);
            intent.putExtra(EXTRA_MAX_HEIGHT, mMaxHeight);
            intent.putExtra(EXTRA_KEEP_RATIO, mKeepRatio);
            return intent;
        }
    }
}
