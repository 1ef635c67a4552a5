package com.umeng.socialize.shareboard;

/**
 * Stand-in for UMeng's share SDK (com.umeng.socialize, not served on Maven Central): the look of
 * the share board. The stand-in shows no board, so the settings are accepted and not kept.
 */
public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_BOTTOM = 3;
    public static final int BG_SHAPE_CIRCULAR = 1;

    public void setShareboardPostion(int position) {
    }

    public void setShareboardBackgroundColor(int color) {
    }

    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setCancelButtonVisibility(boolean visible) {
    }
}
