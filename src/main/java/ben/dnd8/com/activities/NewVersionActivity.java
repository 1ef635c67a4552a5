/*
 * Presents an available update from intent extras (version name, description and download URL) and
 * runs its download and install through DownloadHelper. The single button first downloads into a
 * file chosen from the version name and shows progress as the listener reports it. After
 * completion the same button installs the downloaded file.
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.DownloadHelper;

import java.io.File;
import java.util.Locale;

public class NewVersionActivity extends CommonActivity {

    private DownloadHelper mDownloadHelper;
    private TextView mBtnDownload;

    @Override
    protected void initContentView(LayoutInflater layoutInflater, ViewGroup container) {
        setTitle(R.string.version_update);
        layoutInflater.inflate(R.layout.activity_new_version, container, true);
        TextView versionNameView = findViewById(R.id.tv_version_name);
        TextView descView = findViewById(R.id.tv_version_description);
        mBtnDownload = findViewById(R.id.btn_download_new_version);
        Intent intent = getIntent();
        String versionName = intent.getStringExtra("version_name");
        String desc = intent.getStringExtra("version_desc");

        final String downloadURL = intent.getStringExtra("url");

        versionNameView.setText(String.format("可更新至版本: %s", versionName));
        descView.setText(addBullet(desc));
        initializeDownloader(downloadURL);

        mBtnDownload.setOnClickListener(v -> {
            // The destination file is resolved at tap time from the version name.
            final File destFilePath = DownloadHelper.getDestFile(NewVersionActivity.this, versionName);
            mDownloadHelper.downloadFile(destFilePath);
        });
    }

    /**
     * 初始化下载帮助类
     */
    private void initializeDownloader(String downloadURL) {
        mDownloadHelper = new DownloadHelper(this, downloadURL, new DownloadHelper.DownloadListener() {
            @Override
            public void onDownloadStart() {
                // Disabling the button on start keeps a second download from being triggered. It
                // is enabled again only in setDownloadComplete.
                mBtnDownload.setEnabled(false);
            }

            @Override
            public void onDownloadComplete(String filePath) {
                setDownloadComplete(filePath);
            }

            @Override
            public void onDownloadUpdate(int progress) {
                updateProgress(progress);
            }
        });
    }

    /**
     * Prefixes each line with a bullet and ends each with a newline, so "a\nb" becomes "●  a\n●
     * b\n". String.split drops trailing empty pieces, so a final newline in the description adds
     * no empty bullet.
     */
    private String addBullet(String desc) {
        String[] items = desc.split("\n");
        StringBuilder builder = new StringBuilder();
        for (String item : items) {
            builder.append("●  ").append(item).append("\n");
        }
        return builder.toString();
    }

    private void updateProgress(int progress) {
        // For progress 42 the button reads "正在下载 42%". The percent sign is appended outside the
        // format string, so it needs no escaping there.
        String displayText = String.format(Locale.CHINA, "正在下载 %d", progress) + "%";
        mBtnDownload.setText(displayText);
    }

    /**
     * 下载完成后，设置为可安装状态
     */
    private void setDownloadComplete(String filePath) {
        mBtnDownload.setEnabled(true);
        mBtnDownload.setText(R.string.click_to_install);
        // Replaces the download click listener, so taps after completion install the file at
        // filePath instead of downloading it again.
        mBtnDownload.setOnClickListener(v -> DownloadHelper.installPackage(this, filePath));
    }
}
