/*
 * Opens a share board at the bottom of the given activity, offering a fixed web page with a fixed
 * title and description to four listed share targets.
 */
package ben.dnd8.com.helpers;

import android.app.Activity;
import android.graphics.Color;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareHelper {

    public static void shareWeb(Activity activity) {
        UMWeb web = new UMWeb("http://www.baidu.com");
        web.setTitle("题库分享标题");
        web.setDescription("my description");

        // Sets a white board with round item icons and a visible cancel button; it applies only
        // once it is passed to open.
        ShareBoardConfig shareBoardConfig = new ShareBoardConfig();
        shareBoardConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        shareBoardConfig.setShareboardBackgroundColor(Color.WHITE);
        shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        shareBoardConfig.setCancelButtonVisibility(true);

        // The display list limits the board to these four targets. Every listener method is empty,
        // so start, success, error and cancel outcomes are all ignored.
        new ShareAction(activity).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .open(shareBoardConfig);
    }
}
