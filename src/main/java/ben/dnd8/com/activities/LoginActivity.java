/*
 * Runs the sign-in screen, which has two routes to the same server login: a one-key login through
 * the verify helper, and a login with a phone number and an SMS code. onCreate wires the views,
 * configures the helper through initOneKeyLogin and asks for a token at once. onTokenSuccess sends
 * an accepted token to oneKeyLogin, while onTokenFailed closes the helper's page so the SMS form
 * is left in use. On the SMS route, getSMSCode swaps the phone frame for the code frame, and
 * onOtpCompleted then passes the finished code to loginViaSMSCode. Both routes end in
 * mLoginCallback, which stores the returned user, records its token and opens MainActivity.
 */
package ben.dnd8.com.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ben.dnd8.com.R;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.db.models.User;
import ben.dnd8.com.helpers.AccountHelper;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.helpers.MetaDataHelper;
import ben.dnd8.com.serielizables.HomeNotificationResponse;
import ben.dnd8.com.serielizables.login.GetSmsCodeParam;
import ben.dnd8.com.serielizables.login.LoginResponse;
import ben.dnd8.com.serielizables.login.OneKeyLoginData;
import ben.dnd8.com.serielizables.login.SmsLoginParam;
import ben.dnd8.com.serielizables.login.UserInfo;
import ben.dnd8.com.widgets.SmsButton;

import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.umverify.view.UMAuthUIConfig;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Locale;

/**
 * Implements both listener interfaces so that the verify helper and the code view report straight
 * back to this activity.
 */
public class LoginActivity extends BaseActivity implements UMTokenResultListener, OnOtpCompletionListener {

    private final String TAG = "LoginActivity";

    /**
     * Created in initOneKeyLogin, which must run before any getLoginToken or quitLoginPage call,
     * including those made by mLoginCallback.
     */
    private UMVerifyHelper mUmVerifyHelper;
    private EditText mPhoneInput;
    private OtpView mCodeInput;
    private SmsButton mButtonSendSMS;
    /**
     * The phone frame and the code frame are swapped by a successful getSMSCode; after that only
     * the code frame is visible.
     */
    private View mPhoneInputView;
    private View mSmsCodeInputView;

    /**
     * Agreement state is kept in the view's selected flag, which each click flips; getSMSCode
     * refuses to send while it is unselected.
     */
    private View mUserAgreementCheckbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
        );

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        mPhoneInput = findViewById(R.id.phone_number_input);
        mCodeInput = findViewById(R.id.sms_code_input);
        // Finishing code entry triggers the login on its own, so there is no separate submit step.
        mCodeInput.setOtpCompletionListener(this);
        mButtonSendSMS = findViewById(R.id.btn_get_sms_verification_code);
        // This button calls getSMSCode directly; the empty and length checks below apply only to
        // the btn_get_sms_code button.
        mButtonSendSMS.setClickListener(view -> getSMSCode());
        mPhoneInputView = findViewById(R.id.phone_input_frame);
        mSmsCodeInputView = findViewById(R.id.fill_sms_code_frame);
        mUserAgreementCheckbox = findViewById(R.id.cb_user_agreement);
        mUserAgreementCheckbox.setOnClickListener(v -> v.setSelected(!v.isSelected()));
        findViewById(R.id.btn_switch_one_key_login).setOnClickListener(v -> switchToOneKeyLogin());
        findViewById(R.id.btn_get_sms_code).setOnClickListener(v -> {
            String phone = mPhoneInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(this, R.string.mobile_number_cannot_be_empty, Toast.LENGTH_SHORT).show();
            } else if (phone.length() != 11) {
                Toast.makeText(this, R.string.mobile_number_invalid, Toast.LENGTH_SHORT).show();
            } else {
                getSMSCode();
            }
        });

        // Must run first because it creates mUmVerifyHelper; the token request then uses the same
        // 3000 value that switchToOneKeyLogin passes.
        initOneKeyLogin();
        mUmVerifyHelper.getLoginToken(this, 3000);
    }

    private void initOneKeyLogin() {
        // Passing this activity as the listener routes token results to onTokenSuccess and
        // onTokenFailed.
        mUmVerifyHelper = UMVerifyHelper.getInstance(this, this);
        // The app key is read from a manifest meta-data entry rather than kept in code.
        mUmVerifyHelper.setAuthSDKInfo(MetaDataHelper.getMetaDataString(this, "com.umeng.onekeylogin.appkey"));
        mUmVerifyHelper.checkEnvAvailable(2);
        // The outcome of the pre-fetch is only logged; neither callback changes the login flow.
        mUmVerifyHelper.accelerateLoginPage(1000, new UMPreLoginResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                Log.i(TAG, "Accelerate Success: " + ret);
            }

            @Override
            public void onTokenFailed(String ret, String reason) {
                Log.i(TAG, "Accelerate Failed: " + ret);
            }
        });
        // Lays out the helper's own login page; its two privacy links lead to the same pages that
        // the two text views below open.
        UMAuthUIConfig config = new UMAuthUIConfig.Builder()
                .setStatusBarHidden(true)
                .setSloganOffsetY(100)
                .setNumFieldOffsetY(150)
                .setLogBtnOffsetY(220)
                .setSwitchOffsetY(300)
                .setNumberSize(24)
                .setAppPrivacyOne(getString(R.string.user_agreement_title), "http://app.example/agreement.html")
                .setAppPrivacyTwo(getString(R.string.privacy_policy), "http://app.example/privacy_policy.html")
                .setLogBtnTextSize(20)
                .setSwitchAccTextSize(16)
                .setPrivacyTextSize(12)
                .setWebSupportedJavascript(true)
                .setNavHidden(true)
                .create();
        mUmVerifyHelper.setAuthUIConfig(config);
        // In-app links open WebViewActivity, which receives the page through its "title" and "url"
        // extras.
        findViewById(R.id.tv_user_agreement).setOnClickListener(v -> {
            Intent webViewIntent = new Intent(this, WebViewActivity.class);
            webViewIntent.putExtra("title", getString(R.string.user_agreement));
            webViewIntent.putExtra("url", "http://app.example/agreement.html");
            startActivity(webViewIntent);
        });
        findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> {
            Intent webViewIntent = new Intent(this, WebViewActivity.class);
            webViewIntent.putExtra("url", "http://app.example/privacy_policy.html");
            webViewIntent.putExtra("title", getString(R.string.privacy_policy));
            startActivity(webViewIntent);
        });
    }

    /**
     * Shared by the SMS and one-key routes, so a server success on either one stores the user and
     * navigates in the same way.
     */
    private final HttpCallback<LoginResponse> mLoginCallback = new HttpCallback<LoginResponse>(this) {
        @Override
        public void onSuccess(LoginResponse loginResponse) {
            UserInfo userInfo = loginResponse.getUserInfo();
            User user = new User();
            user.setActive(true);
            user.setToken(userInfo.getToken());
            user.setMobile(userInfo.getMobile());
            user.setNickname(userInfo.getNickname());
            user.setId(userInfo.getId());
            user.setAgeType(userInfo.getAgeType());
            user.setEmail(userInfo.getEmail());
            user.setEducation(userInfo.getEducation());
            user.setGender(userInfo.getGender());
            user.setJoinExam(userInfo.getJoinExam());
            user.setLawProfessional(userInfo.getLawProfessional());
            user.setPhoto(userInfo.getPhoto());
            user.setStudyStatus(userInfo.getStudyStatus());
            // Joins the IDs with commas, so ["3","7"] becomes "3,7,", and deleteCharAt then drops
            // the trailing comma; a null or empty array stores "", so deleteCharAt never runs on
            // an empty builder.
            String[] authenticIDs = loginResponse.getUserAuthenticIDs();
            StringBuilder sb = new StringBuilder();
            if (authenticIDs != null && authenticIDs.length > 0) {
                for (String id : authenticIDs) {
                    sb.append(id);
                    sb.append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                user.setAuthenticIDs(sb.toString());
            } else {
                user.setAuthenticIDs("");
            }
            // The insert runs on an io thread and its result is only logged; the navigation below
            // does not wait for it to finish.
            UserDatabase.getInstance(LoginActivity.this).userDao().addUser(user)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "addUser complete");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, e.getLocalizedMessage());
                        }
                    });
            // The token is recorded before MainActivity starts, so requests made from there can
            // use it.
            AccountHelper.setCurrentUserToken(LoginActivity.this, user.getToken());
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            // Closes the helper's page, which can sit above this activity after a one-key login;
            // finish removes the login screen from the back stack.
            mUmVerifyHelper.quitLoginPage();
            finish();
        }

        @Override
        public boolean onError(int code, String message) {
            // Hides the helper's loading state so the user can retry, then returns false to leave
            // the rest of the error handling to HttpCallback.
            mUmVerifyHelper.hideLoginLoading();
            return false;
        }
    };

    /**
     * The phone number is not checked again here; an empty code shows a toast and sends nothing.
     */
    private void loginViaSMSCode(String code) {
        String phone = mPhoneInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.alert_sms_code_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        SmsLoginParam param = new SmsLoginParam();
        param.setMobile(phone);
        param.setCode(code);
        ApiClient.get(this).login(param).enqueue(mLoginCallback);
    }

    private void getSMSCode() {
        if (!mUserAgreementCheckbox.isSelected()) {
            Toast.makeText(this, R.string.please_agree_user_agreement, Toast.LENGTH_SHORT).show();
            return;
        }
        GetSmsCodeParam param = new GetSmsCodeParam();
        param.setMobile(mPhoneInput.getText().toString());
        // On success the phone frame gives way to the code frame, the button starts its countdown,
        // the code field takes focus and the hint shows the number that was entered.
        ApiClient.get(this).getSmsVerificationCode(param).enqueue(new HttpCallback<HomeNotificationResponse>(this) {
            @Override
            public void onSuccess(HomeNotificationResponse notificationResponse) {
                mPhoneInputView.setVisibility(View.GONE);
                mSmsCodeInputView.setVisibility(View.VISIBLE);
                mButtonSendSMS.startCountDown();
                mCodeInput.requestFocus();
                TextView tvHintSendSmsPhone = findViewById(R.id.tv_hint_send_sms_phone);
                tvHintSendSmsPhone.setText(String.format(
                        Locale.CHINA,
                        "验证码已发送至 %s",
                        mPhoneInput.getText()
                ));
            }

            @Override
            public boolean onError(int code, String message) {
                return false;
            }
        });
    }

    private void oneKeyLogin(String token) {
        OneKeyLoginData oneKeyLoginData = new OneKeyLoginData();
        oneKeyLoginData.setToken(token);
        ApiClient.get(this).oneKeyLogin(oneKeyLoginData).enqueue(mLoginCallback);
    }

    /**
     * Only closes the helper's page, which uncovers the SMS form underneath.
     */
    private void switchToSMSLogin() {
        mUmVerifyHelper.quitLoginPage();
    }

    /**
     * Requests a token again, which reopens the one-key page.
     */
    private void switchToOneKeyLogin() {
        mUmVerifyHelper.getLoginToken(this, 3000);
    }

    @Override
    public void onTokenSuccess(String ret) {
        // Only result code "600000" leads to a server login; any other code reaching this method
        // is ignored.
        UMTokenRet tokenRet = UMTokenRet.fromJson(ret);
        if ("600000".equals(tokenRet.getCode())) {
            oneKeyLogin(tokenRet.getToken());
        }
    }

    @Override
    public void onTokenFailed(String ret) {
        UMTokenRet tokenRet = UMTokenRet.fromJson(ret);
        // Every failure except code "700001" shows the helper's message; in every case the helper
        // page is closed afterwards.
        if (!"700001".equals(tokenRet.getCode())) {
            Toast.makeText(this, tokenRet.getMsg(), Toast.LENGTH_SHORT).show();
        }
        mUmVerifyHelper.quitLoginPage();
        switchToSMSLogin();
    }

    @Override
    public void onOtpCompleted(String otp) {
        loginViaSMSCode(otp);
    }
}
