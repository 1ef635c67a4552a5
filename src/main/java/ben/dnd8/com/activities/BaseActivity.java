/*
 * Gives activities a spinner dialog and the status bar height. The first showWaitingDialog call
 * builds the dialog, and later calls only change its message and show it again.
 */
package ben.dnd8.com.activities;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity with one lazily created progress dialog shared by its subclasses, the activity
 * counterpart of CommonFragment.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog mWaitingDialog;

    protected void showWaitingDialog(int resID) {
        showWaitingDialog(getString(resID));
    }

    protected void showWaitingDialog(String msg) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new ProgressDialog(this);
            mWaitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mWaitingDialog.setIndeterminate(true);
            // Touches outside do not close it, though the back key still cancels it, since the
            // dialog stays cancelable.
            mWaitingDialog.setCanceledOnTouchOutside(false);
        }
        mWaitingDialog.setMessage(msg);
        mWaitingDialog.show();
    }

    protected void dismissWaitingDialog() {
        // This makes the call a no-op before the first show or while the dialog is hidden.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    protected int getStatusBarHeight() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform lacks this dimen, so the height falls back to
        // 0.
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
        return statusBarHeight;
    }
}
