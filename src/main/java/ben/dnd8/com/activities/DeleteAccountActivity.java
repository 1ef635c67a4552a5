/*
 * Deletes the user's account after a confirmation dialog. Confirming shows a waiting dialog and
 * calls the server's delete endpoint. Only after the server reports success is the current user
 * removed from the local database on an io thread. When that completes, LoginActivity opens in a
 * fresh task and this screen finishes. If the server call fails, the waiting dialog is dismissed
 * and the user stays on this screen.
 */
package ben.dnd8.com.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import ben.dnd8.com.R;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.CommonResponse;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class DeleteAccountActivity extends CommonActivity {

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container) {
        setTitle(R.string.delete_account);
        inflater.inflate(R.layout.activity_delete_account, container, true);
        findViewById(R.id.btn_delete_account).setOnClickListener(v -> showDeleteAccountAlert());
    }

    private void showDeleteAccountAlert() {
        AlertDialog alert = new MaterialAlertDialogBuilder(this)
        .setMessage(R.string.alert_deleting_account)
        .setPositiveButton(getString(R.string.confirm_account_deletion), (DialogInterface dialog, int which) -> deleteAccount())
        .setNegativeButton(getString(R.string.think_again), (DialogInterface dialog, int which) -> dialog.dismiss()).create();
        alert.show();
        // The button colours are set after show(), because AlertDialog creates its buttons when
        // the dialog is shown.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));
    }

    private void deleteAccount() {
        showWaitingDialog(R.string.deleting_account);
        ApiClient.get(this).deleteAccount().enqueue(new HttpCallback<CommonResponse>(this) {
            @Override
            public void onSuccess(CommonResponse data) {
                dismissWaitingDialog();
                // The local user record is removed only after the server has confirmed the
                // deletion.
                cleanLocalUser();
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                dismissWaitingDialog();
                return false;
            }
        });
    }

    private void cleanLocalUser() {
        UserDatabase.getInstance(this).userDao().deleteCurrentUser()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onComplete() {
                // NEW_TASK together with CLEAR_TASK clears the whole back stack, so the login
                // screen becomes the only activity and Back cannot return to the deleted account.
                Intent intentActivity = new Intent();
                intentActivity.setClass(DeleteAccountActivity.this, LoginActivity.class);
                intentActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentActivity);
                finish();
            }

            // If the local delete fails, nothing is shown and the user stays on this screen.
            @Override
            public void onError(Throwable e) {}
        });
    }
}
