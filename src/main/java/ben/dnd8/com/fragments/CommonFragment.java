/*
 * Base fragment that gives subclasses one spinner progress dialog, created lazily and reused, and
 * a status-bar height lookup used for toolbar margins.
 */
package ben.dnd8.com.fragments;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

public class CommonFragment extends Fragment {

    private ProgressDialog mWaitingDialog;

    protected void showWaitingDialog(int resID) {
        showWaitingDialog(getString(resID));
    }

    protected void showWaitingDialog(String msg) {
        // The dialog is built once and reused; later calls only change its message and show it
        // again.
        if (mWaitingDialog == null) {
            mWaitingDialog = new ProgressDialog(getActivity());
            mWaitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mWaitingDialog.setIndeterminate(true);
            mWaitingDialog.setCanceledOnTouchOutside(false);
        }
        mWaitingDialog.setMessage(msg);
        mWaitingDialog.show();
    }

    protected void dismissWaitingDialog() {
        // Safe to call when no dialog was ever created or it is already hidden.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    protected int getStatusBarHeight() {
        // Reads the platform's own dimension. When it is not found the id is 0, and the height
        // stays 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
        return statusBarHeight;
    }
}
