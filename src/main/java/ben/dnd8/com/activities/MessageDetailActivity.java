/*
 * Shows one system notice whose title, content and time arrive as intent extras, and marks that
 * notice read on the server when an id is supplied. The waiting dialog opened before the request
 * is closed in both callbacks. On success the activity stores RESULT_OK with the id under "read"
 * but does not finish, so the caller receives that result only when the user leaves this screen.
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.IDRequestParam;

/**
 * 系统通知消息详情
 */
public class MessageDetailActivity extends CommonActivity {

    private TextView titleView;
    private TextView contentView;
    private TextView timeView;

    /**
     * Id of the notice taken from the "id" extra, where -1 means no id was passed. The success
     * callback reads it again to build the result.
     */
    private int mId;

    @Override
    protected void initContentView(LayoutInflater layoutInflater, ViewGroup container) {
        layoutInflater.inflate(R.layout.activity_message_detail, container, true);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        timeView = findViewById(R.id.tv_time);

        setTitle(R.string.system_message);

        Intent intent = getIntent();
        mId = intent.getIntExtra("id", -1);
        final String title = intent.getStringExtra("title");
        final String content = intent.getStringExtra("content");
        final String time = intent.getStringExtra("time");

        // Title, content and time come from the intent, not from the server response, so they are
        // shown whether or not the read mark succeeds. The id extra defaults to -1; when it is
        // missing, no request is sent.
        titleView.setText(title);
        contentView.setText(content);
        timeView.setText(time);
        if (mId != -1) {
            // The waiting dialog is shown only when a request is actually sent, so a missing id
            // never leaves an open dialog behind.
            showWaitingDialog(R.string.getting_message_detail);
            IDRequestParam param = new IDRequestParam();
            param.setId(mId);
            ApiClient.get(this)
                    .setMessageRead(param)
                    .enqueue(new HttpCallback<CommonResponse>(this) {
                        @Override
                        public boolean onError(int errCode, String errMsg) {
                            dismissWaitingDialog();
                            return false;
                        }

                        @Override
                        public void onSuccess(CommonResponse commonResponse) {
                            dismissWaitingDialog();
                            // The result is set only on success. If the request fails the activity
                            // keeps its default result, and the caller gets no "read" id.
                            Intent intent = new Intent();
                            intent.putExtra("read", mId);
                            MessageDetailActivity.this.setResult(RESULT_OK, intent);
                        }
                    });
        }
    }
}
