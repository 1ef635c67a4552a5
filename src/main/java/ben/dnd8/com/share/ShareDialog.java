/*
 * Presents a bottom-anchored share sheet whose buttons send one web page link to WeChat chat or
 * Moments, QQ chat or Qzone, or Weibo. The caller sets the link, title and description with
 * setShareData and then shows the dialog. Each button passes its target constant to shareWeb,
 * which builds a request for that platform's SDK and then closes the dialog. The three SDK clients
 * are created once in the constructor and reused for every share.
 */
package ben.dnd8.com.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import ben.dnd8.com.R;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.UUID;

/**
 * 分享弹窗
 */
public class ShareDialog extends Dialog {
    /**
     * Link, title and description used by every target; they stay null until setShareData runs.
     */
    private String mUrl;
    private String mTitle;
    private String mDesc;
    private final Tencent mTencent;
    private final IWXAPI api;
    private final IWBAPI mWbAPI;

    /**
     * Target codes for shareWeb; SHARE_SMS has no button and matches no branch there, so passing
     * it only dismisses the dialog.
     */
    public static final int SHARE_WECHAT_CHAT = 1;
    public static final int SHARE_WECHAT_MOMENT = 2;
    public static final int SHARE_QQ_CHAT = 3;
    public static final int SHARE_QQ_ZONE = 4;
    public static final int SHARE_SINA_BLOG = 5;
    public static final int SHARE_SMS = 6;

    /**
     * The context must be an Activity, since each button casts it to one when clicked; it also
     * supplies the package name for the QQ file provider authority.
     */
    public ShareDialog(Context context) {
        super(context, R.style.Theme_Bentique_FillWidthDialog);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context, getContext().getPackageName() + ".qq_file_provider");
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);

        setContentView(R.layout.dialog_share);
        // The window attributes place the sheet at the bottom, full width and only as tall as its
        // content, and dim what lies behind it by half.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        setCanceledOnTouchOutside(true);

        // There is one button per target; each lambda captures the constructor's context.
        findViewById(R.id.btn_share_wechat_chat).setOnClickListener(view -> shareWeb((Activity) context, SHARE_WECHAT_CHAT));
        findViewById(R.id.btn_share_wechat_moment).setOnClickListener(view -> shareWeb((Activity) context, SHARE_WECHAT_MOMENT));
        findViewById(R.id.btn_share_qq_chat).setOnClickListener(view -> shareWeb((Activity) context, SHARE_QQ_CHAT));
        findViewById(R.id.btn_share_qq_zone).setOnClickListener(view -> shareWeb((Activity) context, SHARE_QQ_ZONE));
        findViewById(R.id.btn_share_sina_blog).setOnClickListener(view -> shareWeb((Activity) context, SHARE_SINA_BLOG));

        AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "", "");
        mWbAPI = WBAPIFactory.createWBAPI(context);
        // Weibo registration reports its result through this listener, which only logs it; nothing
        // here waits for it before sharing.
        mWbAPI.registerApp(context, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
                Log.e("ShareDialog", "sina api init success");
            }

            @Override
            public void onInitFailure(Exception e) {
                Log.e("ShareDialog", "sina api init failure");
            }
        });
    }

    /**
     * Call this before the user taps a button, because shareWeb reads these fields at click time;
     * a later call replaces the data for the next share.
     */
    public void setShareData(String url, String title, String desc) {
        mUrl = url;
        mTitle = title;
        mDesc = desc;
    }

    /**
     * Picks a branch by flag, fills that SDK's web page message from mUrl, mTitle and mDesc, sends
     * it, and then dismisses the dialog whatever the flag was.
     */
    private void shareWeb(Activity activity, int flag) {
        if (flag == SHARE_QQ_CHAT || flag == SHARE_QQ_ZONE) {
            Bundle params = new Bundle();
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, mTitle);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, mDesc);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, mUrl);
            // QQ chat hides the Qzone entry, while the Qzone target makes the QQ share open Qzone
            // directly.
            if (flag == SHARE_QQ_CHAT) {
                params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
            } else {
                params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
            }
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getContext().getString(R.string.app_name));
            // The listener shows a toast for success, error or cancel, and ignores warnings.
            mTencent.shareToQQ(activity, params, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    Toast.makeText(getContext(), R.string.share_success, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(UiError uiError) {
                    Toast.makeText(getContext(), R.string.share_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(getContext(), R.string.share_cancel, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onWarning(int code) {

                }
            });
        } else if (flag == SHARE_WECHAT_CHAT || flag == SHARE_WECHAT_MOMENT) {
            final WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = mTitle;
            msg.description = mDesc;
            // The thumbnail comes from the app logo resource and is decoded again on every share.
            Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.logo);
            msg.thumbData = Util.bmpToByteArray(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is a prefix plus the current milliseconds, so two shares in the
            // same millisecond get the same id.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // WXSceneSession sends the page to a chat, and WXSceneTimeline posts it to Moments.
            req.scene = flag == SHARE_WECHAT_CHAT ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } else if (flag == SHARE_SINA_BLOG) {
            WeiboMultiMessage message = new WeiboMultiMessage();
            WebpageObject mediaObject = new WebpageObject();
            // Each Weibo share gets a new random UUID as its identifier.
            mediaObject.identify = UUID.randomUUID().toString();
            mediaObject.title = mTitle;
            mediaObject.description = mDesc;
            mediaObject.actionUrl = mUrl;
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.logo);
            mediaObject.thumbData = Util.bmpToByteArray(bitmap, true);
            // Fixed fallback text that goes with the Weibo post.
            mediaObject.defaultText = "\u7287\u9898\u5e93";
            message.mediaObject = mediaObject;
            mWbAPI.shareMessage(activity, message, true);
        }

        // This runs after every branch, including unmatched flags, so the sheet closes after any
        // tap.
        dismiss();
    }

    /**
     * Returns the type followed by the current time in milliseconds: "webpage" at 12345 ms gives
     * "webpage12345", and a null type gives just "12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
