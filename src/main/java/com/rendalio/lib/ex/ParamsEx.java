/*
 * Holds app-wide defaults as static fields: whether the flat status bar is used, a prototype
 * loading view, the app background colour, and title bar settings. DecorViewEx reads several of
 * them when each frame is built. Setting them before the first screen is created applies them
 * everywhere; later changes affect only frames built afterwards. Each value is a plain static
 * field with no synchronisation, so it is set and read from whatever thread calls the accessors.
 */
package com.rendalio.lib.ex;

import android.os.Build;

import com.rendalio.lib.ex.interfaces.ILoadingView;

public class ParamsEx {
    /**
     * Off by default; enableFlatBar also reports false below Android 4.4 whatever is stored here.
     */
    private static boolean mEnableFlatBar = false; // whether the flat status bar is enabled
    /**
     * Acts as a prototype: each DecorViewEx calls copy() on it. When it is null, the frame creates
     * a default LoadingView instead.
     */
    private static ILoadingView mLoadingView;
    /**
     * Zero is read as unset by DecorViewEx, which then leaves its background alone.
     */
    private static int mAppBgColor; // background color of application

    public static void setLoadingView(ILoadingView loadingView){
        mLoadingView = loadingView;
    }

    public static ILoadingView getLoadingView(){
        return mLoadingView;
    }

    public static int getAppBgColor() {
        return mAppBgColor;
    }

    public static void setAppBgColor(int appBgColor) {
        mAppBgColor = appBgColor;
    }

    public static void setFlatBarEnable(boolean enable){
        mEnableFlatBar = enable;
    }

    public static boolean enableFlatBar(){
        // KitKat is API 19; older devices never get the flat bar, so no status bar height is added
        // to the title bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return mEnableFlatBar;
        }

        return false;
    }

    /**
     * set default titlebar params
     */
    public static class TitleBarParams {
        /**
         * set background of titlebar
         */
        private static int mBgDrawableId = -1;
        /**
         * Every title bar field starts at 0, except mBgDrawableId, which starts at -1.
         */
        private static int mBgColor;
        public static void setBgColor(int bgColor){
            mBgColor = bgColor;
        }

        public static int getBgColor(){
            return mBgColor;
        }
        public static int getBgDrawableId() {
            return mBgDrawableId;
        }
        public static void setBgDrawableId(int bgDrawableId) {
            mBgDrawableId = bgDrawableId;
        }

        /**
         * set the height of title bar by dp
         */
        private static int mHeightDp;
        public static void setHeightDp(int heightDp) {
            mHeightDp = heightDp;
        }
        /**
         * DecorViewEx treats 0 as wrap content. A positive value is converted to px and grows by
         * the status bar height when the flat bar is on.
         */
        public static int getHeightDp() {
            return mHeightDp;
        }

        /**
         * text
         */
        private static int mTextSizeMidDp;
        private static int mTextColor;
        public static void setTextSizeMidDp(int textSizeMidDp) {
            mTextSizeMidDp = textSizeMidDp;
        }
        public static void setTextColor(int textColor){
            mTextColor = textColor;
        }
        public static int getTextColor(){
            return mTextColor;
        }

        public static int getTextSizeMidDp() {
            return mTextSizeMidDp;
        }

        /**
         * set the text size of right text dp
         */
        private static int mTextSizeRightDp;
        public static void setTextSizeRightDp(int textSizeRightDp) {
            mTextSizeRightDp = textSizeRightDp;
        }
        public static int getTextSizeRightDp() {
            return mTextSizeRightDp;
        }

        /**
         * size of left icon
         */
        private static int mIconSizeDp;
        public static int getIconSizeDp() {
            return mIconSizeDp;
        }
        public static void setIconSizeDp(int iconSizeDp) {
            mIconSizeDp = iconSizeDp;
        }

        /**
         * left and right margin size for icon
         */
        private static int mIconMarginHorizontalDp;
        public static int getIconMarginHorizontalDp() {
            return mIconMarginHorizontalDp;
        }
        public static void setIconMarginHorizontalDp(int iconMarginHorizontalDp) {
            mIconMarginHorizontalDp = iconMarginHorizontalDp;
        }

        /**
         * left and right margin size for text
         */
        private static int mTextMarginHorizontalDp;
        public static int getTextMarginHorizontalDp() {
            return mTextMarginHorizontalDp;
        }
        public static void setTextMarginiHorizontalDp(int textMarginiHorizontalDp) {
            mTextMarginHorizontalDp = textMarginiHorizontalDp;
        }

        /**
         * divider line
         */
        private static int mDividerHeightPx;
        private static int mDividerColor;
        /**
         * Unlike the dp-based sizes above, this value is taken directly in pixels.
         */
        public static void setDividerHeightPx(int heightPx){
            mDividerHeightPx = heightPx;
        }

        public static int getDividerHeightPx(){
            return mDividerHeightPx;
        }

        public static void setDividerColor(int color){
            mDividerColor = color;
        }

        public static int getDividerColor(){
            return mDividerColor;
        }

        // background click area
        private static int mViewClickBgColor;
        /**
         * Stored as a colour int with the same zero default as the other colours.
         */
        public static void setViewClickBgColor(int color){
            mViewClickBgColor = color;
        }

        public static int getViewClickBgColor(){
            return mViewClickBgColor;
        }
    }
}
