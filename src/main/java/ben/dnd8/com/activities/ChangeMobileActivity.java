/*
 * First step of changing the account's mobile number: it confirms the user controls the current
 * number before opening the screen where a new one is registered. The current number is read from
 * the stored user in the local database and displayed. The SMS button then requests a code sent to
 * that number, and the next button checks the entered code against it. A confirmed code opens
 * RegisterNewMobileActivity and closes this screen.
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ben.dnd8.com.R;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.db.models.User;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.HomeNotificationResponse;
import ben.dnd8.com.serielizables.login.GetSmsCodeParam;
import ben.dnd8.com.serielizables.login.SmsLoginParam;
import ben.dnd8.com.widgets.SmsButton;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Locale;

public class ChangeMobileActivity extends CommonActivity {
    private SmsButton mSmsButton;
    private EditText mCodeInput;
    /**
     * Set once the stored user loads. Both the code request and the code check send it as the
     * mobile number.
     */
    private String mCurrentMobile;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container) {
        setTitle(R.string.change_mobile);

        inflater.inflate(R.layout.activity_change_mobile, container, true);
        mSmsButton = findViewById(R.id.btn_get_sms_code);
        mCodeInput = findViewById(R.id.et_sms_code);
        findViewById(R.id.btn_next_step).setOnClickListener(view -> {
            nextStep();
        });

        // The SMS button listener is attached only after the number loads, so a code is never
        // requested before mCurrentMobile is set. If the user cannot be read, the screen closes.
        UserDatabase database = UserDatabase.getInstance(this);
        database.userDao().getCurrentUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        setMobile(user.getMobile());
                        mSmsButton.setClickListener(view -> {
                            getVerificationCode();
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }
                });
    }

    /**
     * An empty code is rejected locally with a prompt and no request. Only a confirmed code moves
     * on, and finishing afterwards drops this step from the back stack.
     */
    private void nextStep() {
        if (TextUtils.isEmpty(mCodeInput.getText())) {
            Toast.makeText(this, R.string.please_input_sms_code, Toast.LENGTH_SHORT).show();
            return;
        }
        SmsLoginParam param = new SmsLoginParam();
        param.setMobile(mCurrentMobile);
        param.setCode(mCodeInput.getText().toString());
        ApiClient.get(this).checkSmsValidate(param)
                .enqueue(new HttpCallback<CommonResponse>(this) {
                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        Intent intent = new Intent();
                        intent.setClass(ChangeMobileActivity.this, RegisterNewMobileActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        return false;
                    }
                });
    }

    private void setMobile(String mobile) {
        mCurrentMobile = mobile;
        TextView mobileView = findViewById(R.id.tv_mobile);
        mobileView.setText(mobile);
    }

    /**
     * The button's countdown starts only after the server accepts the request, so a failed request
     * leaves the button ready to try again. The toast names the number the code was sent to.
     */
    private void getVerificationCode() {
        GetSmsCodeParam param = new GetSmsCodeParam();
        param.setMobile(mCurrentMobile);
        ApiClient.get(this).getSmsVerificationCode(param)
                .enqueue(new HttpCallback<HomeNotificationResponse>(this) {
                    @Override
                    public void onSuccess(HomeNotificationResponse homeNotificationResponse) {
                        mSmsButton.startCountDown();
                        Toast.makeText(ChangeMobileActivity.this,
                                String.format(Locale.CHINA, "验证码已发送至 %s", mCurrentMobile),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        return false;
                    }
                });
    }
}
