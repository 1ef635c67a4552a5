/*
 * Shows a centered update prompt over a half-dimmed screen. The deny button only closes it; the
 * allow button starts a download of mUrl into the file DownloadHelper derives from the version
 * name, then closes it. setData must run before the allow button is tapped, since the download
 * reads the stored values.
 */
package ben.dnd8.com.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.WindowManager;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.DownloadHelper;

public class NewVersionDialog extends Dialog {
    private String mVersionName;
    private String mVersionDesc;
    private String mUrl;

    public NewVersionDialog(Context context) {
        super(context, R.style.Theme_Bentique_FillWidthDialog);
        setContentView(R.layout.dialog_new_version);

        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setCanceledOnTouchOutside(true);

        // A transparent window background leaves only the layout's own views drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.btn_deny_update).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_allow_update).setOnClickListener(v -> {
            initializeDownloader(mUrl);
            dismiss();
        });
    }

    public void setData(String versionName, String versionDesc, String url) {
        mVersionName = versionName;
        mVersionDesc = versionDesc;
        mUrl = url;
    }

    private void initializeDownloader(String url) {
        final DownloadHelper helper = new DownloadHelper(getContext(), url, new DownloadHelper.DownloadListener() {
            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onDownloadUpdate(int percentage) {

            }

            @Override
            public void onDownloadComplete(String savedPath) {

            }
        });
        // The url comes from the parameter, while the destination file uses the mVersionName
        // field.
        helper.downloadFile(DownloadHelper.getDestFile(getContext(), mVersionName));
    }
}
