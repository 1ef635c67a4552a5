/*
 * Adds a share flow to the note-taking screen for test pages. Tapping share shows a waiting dialog
 * and fetches the user's invite code. It then opens a share dialog built from a link, title and
 * description that each subclass supplies, and logs the test id as an analytics event. The waiting
 * dialog is dismissed on both success and error.
 */
package ben.dnd8.com.activities;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.InviteCodeResponse;
import ben.dnd8.com.share.ShareDialog;
import ben.dnd8.com.widgets.SelectableTextView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

abstract public class AbsTestActivity extends AddNotebookActivity implements SelectableTextView.ActionListener {
    @Override
    protected void onClickShare() {
        showWaitingDialog(R.string.getting_share_data);
        ApiClient.get(this)
                .getInviteCode()
                .enqueue(new HttpCallback<InviteCodeResponse>(this) {
                    @Override
                    public void onSuccess(InviteCodeResponse inviteCodeResponse) {
                        // The invite code goes to the subclass so it can embed it in the link it
                        // returns.
                        ShareDialog dialog = new ShareDialog(
                                AbsTestActivity.this);
                        dialog.setShareData(
                                getShareLink(
                                        inviteCodeResponse.getInviteCode()),
                                getShareTitle(), getShareDesc());
                        dialog.show();

                        Map<String, Object> map = new HashMap<>();
                        map.put("id", getTestID());
                        MobclickAgent.onEventObject(AbsTestActivity.this,
                                "share_test", map);

                        dismissWaitingDialog();
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        dismissWaitingDialog();
                        return false;
                    }
                });
    }

    /**
     * Builds the link shared for this test from the current user's invite code as returned by the
     * server.
     */
    abstract protected String getShareLink(int inviteCode);

    abstract protected int getTestID();

    abstract protected String getShareTitle();

    abstract protected String getShareDesc();

    abstract protected int getExamID();
}
