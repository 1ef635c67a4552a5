/*
 * Drives LoginActivity under Robolectric against the test server from ServerTest, covering
 * SMS-code login, one-key login with and without a phone number, and the input mistakes the screen
 * rejects. Each test builds the activity and works its views through openLogin and requestCode. It
 * then checks toasts, the next started activity, the user read back from UserDatabase, and the
 * codes the server recorded as sent. requestCode's agree flag clicks the agreement box, which
 * toggles it, so a test that calls it repeatedly has to track whether the box ends up ticked.
 */
package ben.dnd8.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ben.dnd8.com.R;
import ben.dnd8.com.ServerTest;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.db.models.User;
import ben.dnd8.com.helpers.AccountHelper;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 2 and 3: one-key login and SMS-code login, and the mistakes the login screen checks.
 */
public class LoginActivityTest extends ServerTest {
    /**
     * A well-formed 11-digit number used for the SMS and one-key logins; the mistakes test drops
     * one digit from it to get the invalid-number toast.
     */
    private static final String PHONE = "13800001111";

    private LoginActivity openLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The screen is returned only after its first outcome, either a toast or a started
        // activity; oneKeyLoginWithoutSimFallsBackToSms reads that toast right away.
        waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(activity).getNextStartedActivity() != null);
        return activity;
    }

    /**
     * The checkbox is clicked, not set, so every call with agree true flips its state, and false
     * leaves it as it is.
     */
    private static void requestCode(LoginActivity activity, String phone, boolean agree) {
        if (agree) {
            activity.findViewById(R.id.cb_user_agreement).performClick();
        }
        ((EditText) activity.findViewById(R.id.phone_number_input)).setText(phone);
        // The number is set before the click so the button's handler reads it.
        activity.findViewById(R.id.btn_get_sms_code).performClick();
    }

    private static User storedUser() {
        // The query is subscribed on the io scheduler and blocked on, so the test gets the user
        // without reading on the main thread.
        return UserDatabase.getInstance(context()).userDao().getCurrentUser()
                .subscribeOn(Schedulers.io()).blockingGet();
    }

    @Test
    public void smsCodeLogsInStoresTheUserAndSendsItsToken() {
        LoginActivity activity = openLogin();
        requestCode(activity, PHONE, true);
        // The code frame turns visible only once the code request has gone through, so the hint
        // text is checked after it.
        waitFor(() -> activity.findViewById(R.id.fill_sms_code_frame).getVisibility() == View.VISIBLE);
        assertEquals("验证码已发送至 " + PHONE,
                ((TextView) activity.findViewById(R.id.tv_hint_send_sms_phone)).getText().toString());

        // The code is read from the server's record of what it sent to this number, so the test
        // never guesses it.
        String code = server.lastSmsCode(PHONE);
        ((EditText) activity.findViewById(R.id.sms_code_input)).setText(code);
        // Only the code field is filled and no button is clicked, so filling it alone must log in
        // and close the screen.
        waitFor(activity::isFinishing);
        MainActivity main = next(activity, MainActivity.class);
        // this release build writes no request or answer, so not the number with its code nor the
        // token, to the log
        User user = storedUser();
        // Every log message is scanned for the JSON fragment carrying the code and for the token
        // itself.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("\"code\":\"" + code)
                || log.msg.contains(user.getToken())));

        assertEquals(PHONE, user.getMobile());
        // The helper must hand out the stored user's token, since later server calls send it.
        assertEquals(user.getToken(), AccountHelper.getCurrentUserToken(context()));
        // the Me tab's profile answer needs the token
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_profile_completion)).getText().toString()
                .startsWith(main.getString(R.string.user_info_completion)));
    }

    @Test
    public void loginMistakesAreAnsweredAsTheScreenSays() {
        LoginActivity activity = openLogin();
        // The box is ticked by this call, and the empty-number toast still comes first.
        requestCode(activity, "", true);
        assertEquals(activity.getString(R.string.mobile_number_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        // A 10-digit number, with the box still ticked, gets the invalid-number toast.
        requestCode(activity, "1380000111", false);
        assertEquals(activity.getString(R.string.mobile_number_invalid), ShadowToast.getTextOfLatestToast());
        // the agreement box was ticked above and is unticked by this click
        requestCode(activity, PHONE, true);
        assertEquals(activity.getString(R.string.please_agree_user_agreement), ShadowToast.getTextOfLatestToast());

        // This click ticks the box again, so the request goes through and the code frame appears.
        requestCode(activity, PHONE, true);
        waitFor(() -> activity.findViewById(R.id.fill_sms_code_frame).getVisibility() == View.VISIBLE);
        // Picks a code that differs from the one sent: 1111 if the server sent 0000, otherwise
        // 0000.
        String wrong = "0000".equals(server.lastSmsCode(PHONE)) ? "1111" : "0000";
        ((EditText) activity.findViewById(R.id.sms_code_input)).setText(wrong);
        // String.valueOf turns a missing toast text into "null", so startsWith never throws while
        // the server's answer is pending.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("服务器错误"));
        assertEquals("服务器错误(400): 验证码错误", ShadowToast.getTextOfLatestToast());
        // A rejected code must leave the login screen open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void oneKeyLoginUsesThisPhonesNumber() {
        // Only this test sets umverify.phone before the screen is built;
        // oneKeyLoginWithoutSimFallsBackToSms does not.
        System.setProperty("umverify.phone", PHONE);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(activity::isFinishing);
        next(activity, MainActivity.class);
        // The user may be written after MainActivity starts, so the store is polled rather than
        // read once.
        waitFor(() -> storedUser() != null);
        assertEquals(PHONE, storedUser().getMobile());
    }

    @Test
    public void oneKeyLoginWithoutSimFallsBackToSms() {
        LoginActivity activity = openLogin();
        // With no number from the one-key path, the screen shows this toast and the SMS phone
        // field, and starts no activity.
        assertEquals("无SIM卡", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.phone_input_frame).isShown());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
