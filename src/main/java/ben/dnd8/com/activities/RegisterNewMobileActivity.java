/*
 * Lets the user change the account's mobile number in two steps: request an SMS code for the typed
 * number, then submit that code with the number. getSMS checks that the number is present and has
 * the right length before getVerificationCode asks the server for a code and starts the button's
 * countdown. submitNewMobile sends the number and code to the server. Only on success does
 * saveMobile write the number to the local user database off the main thread, then show a message
 * and close the screen.
 */
package ben.dnd8.com.activities;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import ben.dnd8.com.R;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.HomeNotificationResponse;
import ben.dnd8.com.serielizables.login.GetSmsCodeParam;
import ben.dnd8.com.serielizables.login.SmsLoginParam;
import ben.dnd8.com.widgets.SmsButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Locale;

public class RegisterNewMobileActivity extends CommonActivity {

    private EditText mPhoneInput;
    private EditText mCodeInput;
    private SmsButton mSmsButton;
    /**
     * Number the last code was sent to, set when the send request succeeds and used only in the
     * confirmation message.
     */
    private String mCurrentMobile;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup parent) {
        setTitle(R.string.change_mobile);
        inflater.inflate(R.layout.activity_register_new_mobile, parent, true);
        mPhoneInput = findViewById(R.id.phone_number_input);
        mCodeInput = findViewById(R.id.et_sms_code);
        mSmsButton = findViewById(R.id.btn_get_sms_code);
        mSmsButton.setClickListener(v -> getSMS());
        findViewById(R.id.btn_submit).setOnClickListener(v -> submitNewMobile());
    }

    /**
     * Only the code field is checked here. The number is read from the input as it stands at
     * submit time, which may differ from the one the code was sent to.
     */
    private void submitNewMobile() {
        String smsCode = mCodeInput.getText().toString();
        String phoneNumber = mPhoneInput.getText().toString();
        if (TextUtils.isEmpty(mCodeInput.getText())) {
            Toast.makeText(this, R.string.please_input_sms_code, Toast.LENGTH_SHORT).show();
            return;
        }

        SmsLoginParam param = new SmsLoginParam();
        param.setMobile(phoneNumber);
        param.setCode(smsCode);
        ApiClient.get(this).changeMobileNumber(param)
                .enqueue(new HttpCallback<CommonResponse>(this) {
                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        // The local copy changes only after the server accepts the change, to the
                        // number that was sent.
                        saveMobile(phoneNumber);
                    }

                    @Override
                    public boolean onError(int code, String errMsg) {
                        return false;
                    }
                });
    }

    private void saveMobile(String mobile) {
        // The database update runs on the IO scheduler and its result is delivered on the main
        // thread, so the toast and finish() run on the UI thread. On error nothing is shown and
        // the screen stays open.
        UserDatabase.getInstance(this).userDao().updateMobile(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        Toast.makeText(RegisterNewMobileActivity.this, R.string.change_mobile_success, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
    }

    private void getSMS() {
        String phoneNumber = mPhoneInput.getText().toString();
        // A number must be non-empty and exactly 11 characters long. For example, a 10-character
        // entry gets the invalid-number message and no request is sent.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(RegisterNewMobileActivity.this, R.string.mobile_number_cannot_be_empty, Toast.LENGTH_SHORT).show();
        } else if (phoneNumber.length() != 11) {
            Toast.makeText(RegisterNewMobileActivity.this, R.string.mobile_number_invalid, Toast.LENGTH_SHORT).show();
        } else {
            //发送验证码
            getVerificationCode();
        }
    }

    private void getVerificationCode() {
        GetSmsCodeParam param = new GetSmsCodeParam();
        // The number is read again from the input rather than passed in from getSMS.
        param.setMobile(mPhoneInput.getText().toString());
        ApiClient.get(this).getSmsVerificationCode(param)
                .enqueue(new HttpCallback<HomeNotificationResponse>(this) {
                    @Override
                    public void onSuccess(HomeNotificationResponse notificationResponse) {
                        // The countdown starts only after the server accepts the request, so a
                        // failed request does not start it.
                        mSmsButton.startCountDown();
                        mCurrentMobile = mPhoneInput.getText().toString();
                        //提示用户
                        Toast.makeText(RegisterNewMobileActivity.this, String.format(Locale.CHINA, "验证码已发送至 %s", mCurrentMobile), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public boolean onError(int code, String errMsg) {
                        return false;
                    }
                });
    }

}
