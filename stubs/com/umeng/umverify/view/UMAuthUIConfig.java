package com.umeng.umverify.view;

/**
 * Stand-in for the UMeng one-key login SDK (com.umeng.umverify, not served on Maven Central):
 * the look of the SDK's authorization page. The stand-in draws no such page, so the builder
 * accepts the settings without keeping them.
 */
public class UMAuthUIConfig {

    private UMAuthUIConfig() {
    }

    public static class Builder {

        public Builder setStatusBarHidden(boolean hidden) {
            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            return this;
        }

        public Builder setSloganOffsetY(int offsetY) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setSwitchOffsetY(int offsetY) {
            return this;
        }

        public Builder setNumberSize(int size) {
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            return this;
        }

        public Builder setSwitchAccTextSize(int size) {
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return this;
        }

        public Builder setWebSupportedJavascript(boolean supported) {
            return this;
        }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig();
        }
    }
}
