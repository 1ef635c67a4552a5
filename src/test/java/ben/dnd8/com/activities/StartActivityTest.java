/*
 * Starts StartActivity with Robolectric and checks where it leads, by reading the intent it
 * started and whether it is finishing. The first two tests share startAndWaitForDialog, which
 * waits until the latest dialog is the PrivacyPolicyDialog before its buttons are pressed. The
 * third logs in first so that a user is stored, then blanks the saved token.
 */
package ben.dnd8.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import ben.dnd8.com.R;
import ben.dnd8.com.ServerTest;
import ben.dnd8.com.helpers.AccountHelper;
import ben.dnd8.com.widgets.PrivacyPolicyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 1: without a stored user the splash counts down, the privacy dialog appears, agreeing opens
 * the login screen and refusing closes the app; with one it goes straight to the home screen.
 */
public class StartActivityTest extends ServerTest {

    private StartActivity startAndWaitForDialog() throws InterruptedException {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The dialog shows only after the splash countdown, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);
        return activity;
    }

    @Test
    public void agreeingToThePrivacyTermsOpensLogin() throws Exception {
        StartActivity activity = startAndWaitForDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_agree).performClick();

        // getNextStartedActivity consumes the intent, so it is read once here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingThePrivacyTermsClosesTheApp() throws Exception {
        StartActivity activity = startAndWaitForDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_deny).performClick();

        assertTrue(activity.isFinishing());
        // Refusing starts no screen at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aStoredUserGoesStraightToMain() throws Exception {
        String token = loginAs("13800002222").getToken();
        // Blanking the token means the check at the end shows start-up brought back the stored
        // user's token.
        AccountHelper.setCurrentUserToken(context(), "");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Start-up moves on asynchronously, so wait for the splash to finish before reading its
        // next intent.
        waitFor(activity::isFinishing);

        next(activity, MainActivity.class);
        assertEquals(token, AccountHelper.getCurrentUserToken(context()));
    }
}
