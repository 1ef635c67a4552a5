/*
 * Exercises the Me tab of MainActivity and the screens reached from it under Robolectric against
 * the test server. These include logout, account deletion, changing the bound number, profile and
 * avatar, the region picker, clearing history, the study report and its chart, messages, updates,
 * feedback, help pages, sharing and permission prompts. Most tests log in through openMe, which
 * keeps the MainActivity controller in mMain for later lifecycle calls, and follow started intents
 * with next or start. Server data is set up by posting to its API with the stored user's token
 * through takeTest and collect. Results are checked in the UI, against the server and on the
 * stored User.
 */
package ben.dnd8.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.ServerTest;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.db.models.User;
import ben.dnd8.com.fragments.NoteFragment;
import ben.dnd8.com.helpers.DownloadHelper;
import ben.dnd8.com.serielizables.DashboardMonthItem;
import ben.dnd8.com.share.ShareDialog;
import ben.dnd8.com.widgets.NewVersionDialog;
import ben.dnd8.com.widgets.RegionSelectionWindow;

import com.github.drjacky.imagepicker.ImagePickerActivity;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 5–16: the Me tab, its settings and account screens, and the mistakes they and the server
 * check. Screens are tall enough here to show the Me tab's whole list.
 */
@Config(qualifiers = "w360dp-h800dp")
public class MeTabTest extends ServerTest {
    /**
     * The account's number; the number change moves it to NEW_PHONE below.
     */
    private static final String PHONE = "13800005555";
    private static final String NEW_PHONE = "13900006666";

    /**
     * Controller of the screen opened by openMe, kept so a test can pause and resume it to make
     * the Me tab reload.
     */
    private ActivityController<MainActivity> mMain;

    /**
     * Logs in, opens the app and its Me tab.
     */
    private MainActivity openMe() throws Exception {
        return openMe(PHONE);
    }

    private MainActivity openMe(String phone) throws Exception {
        loginAs(phone);
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mMain.get();
        main.findViewById(R.id.id_bottom_tab_me).performClick();
        // The completion percentage appears only once the profile answer has arrived, so callers
        // get a loaded tab.
        waitFor(() -> text(main, R.id.tv_profile_completion).contains("%"));
        return main;
    }

    private AppSettingActivity openSettings() throws Exception {
        MainActivity main = openMe();
        main.findViewById(R.id.btn_setting).performClick();
        return next(main, AppSettingActivity.class);
    }

    /**
     * Builds the target from the started intent itself and returns its controller, so callers can
     * drive its lifecycle later; the class-name check fails the test if another activity was
     * started.
     */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    private static User storedUser() {
        // onErrorComplete maps a query error to an empty result, so no stored user comes back as
        // null, which the logout and deletion tests assert.
        return UserDatabase.getInstance(context()).userDao().getCurrentUser()
                .subscribeOn(Schedulers.io()).onErrorComplete().blockingGet();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes either an Activity or a Dialog; anything else fails at the Dialog cast.
     */
    private static View root(Object screen) {
        return screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : ((Dialog) screen).getWindow().getDecorView();
    }

    /**
     * The list row (of an activity or dialog) that shows the text, once it is there.
     */
    private static View row(Object screen, String text) {
        // The text is searched from the decor view, so rows inside dialogs are found as well as
        // rows on the screen.
        waitFor(() -> find(root(screen), text) != null);
        View view = find(root(screen), text);
        // Climbs to the RecyclerView's direct child, the view that takes the row's click, so the
        // text must sit inside a RecyclerView.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void clickRow(Activity activity, int title) {
        // title is a string resource id, so the row is found by its resolved text.
        row(activity, activity.getString(title)).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitForToast(String text) {
        // equals is called on the expected text, so a missing toast (null) never matches.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Types into the latest dialog's input field, if given, and confirms it.
     */
    private static void confirm(String typed) {
        // Acts on whichever dialog was shown last, so callers must have just opened the one they
        // mean.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (typed != null) {
            ((EditText) dialog.findViewById(R.id.input)).setText(typed);
        }
        // android.R.id.button1 is the positive button of an alert dialog.
        dialog.findViewById(android.R.id.button1).performClick();
        // Idling runs what the click posted, such as the dismissal and any dialog that follows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the chapter test of 犯罪构成 through the server: 1001 right, 1002 wrong, 1003 left out.
     */
    private static int takeTest(String token) throws Exception {
        // The exam id is returned so that collect can tie a collected question to this exam.
        int exam = post("api/question/userStartExamByObjectiveQuestion", "{\"type\":1,\"subject_id\":1,"
                + "\"category_id\":101}", token).getAsJsonObject("data").get("exam_id").getAsInt();
        post("api/question/objectiveQuestionCommit", "{\"exam_id\":" + exam + ",\"question_id\":1001,\"answer\":\"B\"}", token);
        post("api/question/objectiveQuestionCommit", "{\"exam_id\":" + exam + ",\"question_id\":1002,\"answer\":\"A\"}", token);
        post("api/question/objectiveQuestionSave", "{\"exam_id\":" + exam + "}", token);
        return exam;
    }

    /**
     * Collects or uncollects the question, answering whether it is collected now.
     */
    private static boolean collect(int question, int exam, String token) throws Exception {
        // Because the call toggles, its answer after a clear tells what was kept: true means the
        // question was not collected before the call.
        return post("api/user_exam/userCollection", "{\"question_id\":" + question + ",\"exam_id\":" + exam + "}",
                token).getAsJsonObject("data").get("is_collection").getAsBoolean();
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        AppSettingActivity settings = openSettings();
        // The token is read first, since the stored user is gone after logout.
        String token = storedUser().getToken();
        settings.findViewById(R.id.btn_bottom).performClick();
        waitFor(settings::isFinishing);
        next(settings, LoginActivity.class);
        assertNull(storedUser());
        // The old token now gets code 403, so the server ended the session and not only the app.
        assertEquals(403, post("api/user_center/index", "{}", token).get("code").getAsInt());
    }

    @Test
    public void deletingTheAccountForgetsTheUser() throws Exception {
        AppSettingActivity settings = openSettings();
        // This id is compared with the account that a fresh login for the same number gets.
        int id = storedUser().getId();
        clickRow(settings, R.string.delete_account);
        DeleteAccountActivity delete = next(settings, DeleteAccountActivity.class);
        delete.findViewById(R.id.btn_delete_account).performClick();
        // confirm(null) presses the confirmation dialog's positive button without typing.
        confirm(null);
        waitFor(delete::isFinishing);
        next(delete, LoginActivity.class);
        assertNull(storedUser());
        // A different id for the same number shows the server made a new account instead of
        // reviving the deleted one.
        assertNotEquals(id, loginAs(PHONE).getId());
    }

    @Test
    public void theBoundNumberChangesAfterBothCodes() throws Exception {
        MainActivity main = openMe();
        int id = storedUser().getId();
        main.findViewById(R.id.iv_my_profile).performClick();
        // start is used here because the controller is needed later to pause and resume this
        // screen.
        ActivityController<UserSettingActivity> setting = start(main, UserSettingActivity.class);
        clickRow(setting.get(), R.string.mobile);
        ChangeMobileActivity change = next(setting.get(), ChangeMobileActivity.class);
        // The current number shows only once the profile has arrived.
        waitFor(() -> PHONE.equals(text(change, R.id.tv_mobile)));
        change.findViewById(R.id.btn_get_sms_code).performClick();
        // The code exists only once the request reaches the server; it is then typed and the step
        // submitted.
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        type(change, R.id.et_sms_code, server.lastSmsCode(PHONE));
        change.findViewById(R.id.btn_next_step).performClick();
        waitFor(change::isFinishing);

        RegisterNewMobileActivity register = next(change, RegisterNewMobileActivity.class);
        type(register, R.id.phone_number_input, NEW_PHONE);
        register.findViewById(R.id.btn_get_sms_code).performClick();
        // the app's answer to the code request comes before the submit's
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(NEW_PHONE));
        // The new number's code is read only after that toast, once the server has recorded it.
        type(register, R.id.et_sms_code, server.lastSmsCode(NEW_PHONE));
        register.findViewById(R.id.btn_submit).performClick();
        waitFor(register::isFinishing);
        assertEquals(register.getString(R.string.change_mobile_success), ShadowToast.getTextOfLatestToast());
        // Pausing and resuming makes the settings screen reload the profile, which must now list
        // NEW_PHONE.
        setting.pause().resume();
        row(setting.get(), NEW_PHONE);
        assertEquals(NEW_PHONE, storedUser().getMobile());
        // Logging in with the new number returns the same account id.
        assertEquals(id, loginAs(NEW_PHONE).getId());
    }

    @Test
    public void profileAndAvatarAreSavedAndShown() throws Exception {
        MainActivity main = openMe();
        main.findViewById(R.id.tv_nick_name).performClick();
        UserSettingActivity setting = next(main, UserSettingActivity.class);
        clickRow(setting, R.string.nick_name);
        confirm("小明");
        clickRow(setting, R.string.email);
        confirm("ming@example.com");
        clickRow(setting, R.string.gender);
        Dialog gender = ShadowDialog.getLatestDialog();
        ((NumberPicker) gender.findViewById(R.id.option_list)).setValue(2);
        gender.findViewById(R.id.btn_confirm).performClick();

        // the avatar: a picked image file, cropped by the picker and uploaded
        File image = new File(context().getCacheDir(), "photo.png");
        // A 600x400 PNG written to the cache gives the picker a real file to work on.
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", image);
        // Granting storage read beforehand makes the avatar row open the picker instead of asking
        // for permission.
        shadowOf(setting.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        clickRow(setting, R.string.profile_image);
        // The request intent is kept so the picker's result can be delivered back to the settings
        // screen.
        Intent pick = shadowOf(setting).peekNextStartedActivity();
        ImagePickerActivity picker = next(setting, ImagePickerActivity.class);
        // The picker starts a further activity of its own; answering that with the file URI makes
        // the picker produce its cropped result.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        Intent picked = shadowOf(picker).getResultIntent();
        // The picker's result code and intent are passed into the settings screen by hand, since
        // Robolectric does not route results between activities itself.
        shadowOf(setting).receiveResult(pick, shadowOf(picker).getResultCode(), picked);
        // The image view may not exist until the result is handled, so it is null-checked before
        // isShown.
        waitFor(() -> setting.findViewById(R.id.image) != null && setting.findViewById(R.id.image).isShown());

        setting.findViewById(R.id.btn_bottom).performClick();
        waitForToast("用户信息保存成功");
        User user = storedUser();
        assertEquals("小明", user.getNickname());
        assertEquals(2, user.getGender());
        // The URL must point at the test server's uploads path, and it is the failure message.
        assertTrue(user.getPhoto(), user.getPhoto().startsWith("http://127.0.0.1:" + server.getPort() + "/uploads/"));
        // The uploaded bytes are fetched and compared with the picker's output file, so the server
        // must hold the cropped image, not the original.
        try (java.io.InputStream in = new URL(user.getPhoto()).openStream()) {
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(picked.getData().getPath()).toPath()),
                    in.readAllBytes()));
        }
        // back on the Me tab
        mMain.pause().resume();
        // 44% is the completion expected with nickname, email, gender and avatar set.
        waitFor(() -> "小明".equals(text(main, R.id.tv_nick_name))
                && text(main, R.id.tv_profile_completion).endsWith("44%"));
    }

    @Test
    public void theRegionPickerSavesAFullRegion() throws Exception {
        AppSettingActivity settings = openSettings();
        clickRow(settings, R.string.test_region_setting);
        // without the location permission there is no fix, and the app offers the picker
        settings.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Request code 101 is passed directly, as no system permission dialog runs; the denial
        // shows the location error dialog, and confirming it opens the region window.
        waitFor(() -> find(root(ShadowDialog.getLatestDialog()), settings.getString(R.string.error_getting_location)) != null);
        confirm(null);
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window instanceof RegionSelectionWindow);
        // Confirming with only the province chosen is refused with the complete-region toast, and
        // the window stays open for the city and district.
        row(window, "广东省").performClick();
        window.findViewById(R.id.btn_confirm).performClick();
        assertEquals(settings.getString(R.string.please_select_complete_region), ShadowToast.getTextOfLatestToast());
        row(window, "深圳市").performClick();
        row(window, "南山区").performClick();
        window.findViewById(R.id.btn_confirm).performClick();
        waitForToast(settings.getString(R.string.save_join_test_city_success));
        // The settings row and the stored user both hold the three names joined with no separator.
        row(settings, "广东省深圳市南山区");
        assertEquals("广东省深圳市南山区", storedUser().getCityName());
    }

    @Test
    public void clearingHistoryForgetsTheChosenKinds() throws Exception {
        AppSettingActivity settings = openSettings();
        String token = storedUser().getToken();
        // Server data for each kind: a taken test with one wrong answer, question 1002 collected
        // within that exam, and question 1 collected with exam 0.
        int exam = takeTest(token);
        collect(1002, exam, token);
        collect(1, 0, token);
        clickRow(settings, R.string.clear_test_history);
        ClearHistoryActivity clear = next(settings, ClearHistoryActivity.class);
        // The submit button starts disabled; typing a code lets the next click reach the no-kind
        // check.
        assertFalse(clear.findViewById(R.id.btn_bottom).isEnabled());
        type(clear, R.id.et_sms_code, "0000");
        clear.findViewById(R.id.btn_bottom).performClick();
        // With no kind chosen, the app refuses before asking the server.
        assertEquals(clear.getString(R.string.pleas_select_at_least_one_to_clear), ShadowToast.getTextOfLatestToast());
        clear.findViewById(R.id.tv_history_item_objective).performClick();
        clear.findViewById(R.id.tv_history_item_collection_objective).performClick();
        clear.findViewById(R.id.tv_history_item_wrong_note).performClick();
        clear.findViewById(R.id.btn_bottom).performClick();
        confirm(null);
        // 0000 was typed before any code was sent to this number, so the server rejects it.
        waitForToast("服务器错误(400): 验证码错误");

        clear.findViewById(R.id.btn_get_sms_code).performClick();
        waitForToast(clear.getString(R.string.sms_sent));
        type(clear, R.id.et_sms_code, server.lastSmsCode(PHONE));
        clear.findViewById(R.id.btn_bottom).performClick();
        confirm(null);
        waitFor(clear::isFinishing);
        assertEquals(clear.getString(R.string.clear_test_history_success), ShadowToast.getTextOfLatestToast());
        // the test with its answers, the wrong book and the objective collection are gone
        JsonObject report = post("api/user_center/userDataReport", "{}", token).getAsJsonObject("data");
        // Both the exercise count and the wrong count must drop to zero.
        assertEquals(0, report.get("exercise_numbers").getAsInt() + report.get("wrong_number").getAsInt());
        // Starting a wrong-book exam answers 404 once the wrong book is empty.
        assertEquals(404, post("api/question/userStartExamObjectiveByWrongBook", "{\"subject_id\":1,\"category_id\":0}",
                token).get("code").getAsInt());
        // True for 1002 means the clear removed its collection; false for question 1 means its
        // collection survived and this call removed it.
        assertTrue(collect(1002, 0, token));
        assertFalse(collect(1, 0, token));
    }

    @Test
    public void theStudyReportIsComputedFromTheRecords() throws Exception {
        // the seeded user 13800000001 asked two questions in the community
        MainActivity main = openMe("13800000001");
        // Adds one taken test with one right and one wrong answer for this user.
        takeTest(storedUser().getToken());
        main.findViewById(R.id.entry_dashboard).performClick();
        // Built from the started intent rather than through next, so the controller can recreate
        // it below.
        ActivityController<DashboardActivity> shown = Robolectric.buildActivity(DashboardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        DashboardActivity report = shown.get();
        ViewGroup upper = report.findViewById(R.id.grid_container_upper);
        ViewGroup lower = report.findViewById(R.id.grid_container_lower);
        // The lower grid reaching three cells marks the report data as arrived.
        waitFor(() -> lower.getChildCount() == 3);
        StringBuilder counts = new StringBuilder();
        // Each cell's count is appended, upper grid then lower, with a space after each.
        for (ViewGroup cells : new ViewGroup[]{upper, lower}) {
            for (int i = 0; i < cells.getChildCount(); i++) {
                counts.append(((TextView) cells.getChildAt(i).findViewById(R.id.count)).getText()).append(' ');
            }
        }
        // days, tests, hours; wrong answers, questions asked, notes
        assertEquals("1 1 0 1 2 0 ", counts.toString());
        assertEquals("加油，你已经超越了同期100%的同学", text(report, R.id.tv_dashboard_compliment));
        // the objective tab: questions answered, right share, and this month's bar
        waitFor(() -> showsText(root(report), "2题") && showsText(root(report), "50%"));
        // mItems is indexed by month from zero, so the current month is getMonthValue() minus 1;
        // in March that is index 2.
        DashboardMonthItem[] months = ReflectionHelpers.getField(report.findViewById(R.id.bar_view), "mItems");
        assertEquals(2, months[LocalDate.now().getMonthValue() - 1].getCount());
        // turned, the screen makes its tabs anew, each with its own type
        DashboardActivity turned = shown.recreate().get();
        // The recreated report must load the same figures.
        waitFor(() -> showsText(root(turned), "2题") && showsText(root(turned), "50%"));
    }

    @Test
    public void leavingBeforeTheProfileAnswerArrivesIsQuiet() throws Exception {
        // Nothing is asserted: the test passes if the late profile answer reaching the destroyed
        // screen throws nothing during settle and runFor(500).
        loginAs(PHONE);
        // the server answers only once the screen is gone
        synchronized (ReflectionHelpers.getField(server, "mState")) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        settle();
        runFor(500);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChartsAxisCountsUpFromZeroAndHoldsAMonthOfOverAThousandAnswers() throws Exception {
        MainActivity main = openMe();
        String token = storedUser().getToken();
        // 26 papers of the bank's 39 objective questions, handed in this month
        Integer[] ids = {1001, 1002, 1003, 1004, 1005, 1006, 1007, 2001, 2002, 2003, 2004, 3001, 3002, 3003, 3004,
                4001, 4002, 4003, 4004, 5001, 5002, 5003, 5004, 5005, 5006, 5007, 5008, 5009, 5010, 5011, 5012,
                6001, 6002, 6003, 6004, 7001, 7002, 7003, 7004};
        // The paper holds the 39 ids, so 26 rounds of 39 answers give 26 × 39 = 1014, the count
        // the report must show.
        int paper = server.addPaper("综合卷", 1, 1, "2024", ids);
        for (int round = 0; round < 26; round++) {
            int exam = post("api/exam_paper/userStartExamPaperByObjectiveQuestion", "{\"id\":" + paper + "}", token)
                    .getAsJsonObject("data").get("exam_id").getAsInt();
            for (int id : ids) {
                post("api/question/objectiveQuestionCommit", "{\"exam_id\":" + exam + ",\"question_id\":" + id
                        + ",\"answer\":\"A\"}", token);
            }
            post("api/question/objectiveQuestionSave", "{\"exam_id\":" + exam + "}", token);
        }
        main.findViewById(R.id.entry_dashboard).performClick();
        DashboardActivity report = next(main, DashboardActivity.class);
        waitFor(() -> showsText(root(report), "1014题"));
        // the value labels wholly in the view, and the top of the highest bar
        View chart = report.findViewById(R.id.bar_view);
        List<String> labels = new ArrayList<>();
        // Starts at the view's height so that any drawn rectangle lowers it to its own top.
        float[] top = {chart.getHeight()};
        // A Canvas subclass over a bitmap of the chart's size records the draw calls; NATIVE
        // graphics mode makes the view actually draw.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Month labels end in 月 and are skipped; a value label counts only if its top, y
                // plus the negative font-metrics top, is at or below the view's top edge.
                if (!text.endsWith("月") && y + paint.getFontMetrics().top >= 0) {
                    labels.add(text);
                }
            }

            @Override
            public void drawRect(float left, float rectTop, float right, float bottom, Paint paint) {
                top[0] = Math.min(top[0], rectTop);
            }
        });
        // With 1014 answers the axis must run from 0 to 1250 in steps of 250, every label fully
        // inside the view, listed in draw order.
        assertEquals("[1250, 1000, 750, 500, 250, 0]", labels.toString());
        // The highest bar's top must not rise above the view.
        assertTrue(top[0] >= 0);
    }

    @Test
    public void readingAMessageClearsItsMark() throws Exception {
        MainActivity main = openMe();
        waitFor(() -> main.findViewById(R.id.dot_system_msg).isShown());
        main.findViewById(R.id.btn_msg).performClick();
        SystemMessageActivity list = next(main, SystemMessageActivity.class);
        View row = row(list, "法考报名提醒");
        // read_sign is VISIBLE while the message is unread and must become INVISIBLE once it is
        // read.
        assertEquals(View.VISIBLE, row.findViewById(R.id.read_sign).getVisibility());
        row.performClick();
        // peek leaves the intent for next to take; it is also the request that the detail's result
        // is replayed against.
        Intent open = shadowOf(list).peekNextStartedActivity();
        MessageDetailActivity detail = next(list, MessageDetailActivity.class);
        waitFor(() -> text(detail, R.id.tv_content).startsWith("今年法考报名即将开始"));
        // The detail's result is delivered to the list by hand, which makes the list mark the row
        // read.
        shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitFor(() -> row(list, "法考报名提醒").findViewById(R.id.read_sign).getVisibility() == View.INVISIBLE);
        // After the read, the server's num for this user must be 2.
        assertEquals(2, post("api/user_center/userMessage", "{}", storedUser().getToken())
                .getAsJsonObject("data").get("num").getAsInt());
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        MainActivity main = openMe();
        // at the start, the prompt; not on Wi-Fi, the download asks first
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog);
        // Accepting the prompt, then confirming the not-on-Wi-Fi question, starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_allow_update).performClick();
        confirm(null);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's provider, and the saved file must be 64
        // × 1024 = 65536 bytes.
        assertEquals("content://ben.dnd8.com.installer_provider/downloads/update1.7.0.apk", install.getData().toString());
        assertEquals(64 * 1024, DownloadHelper.getDestFile(main, "1.7.0").length());

        // the Me tab's row, with the progress shown
        clickRow(main, R.string.update_version);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        NewVersionActivity version = next(main, NewVersionActivity.class);
        assertEquals("可更新至版本: 1.7.0", text(version, R.id.tv_version_name));
        TextView button = version.findViewById(R.id.btn_download_new_version);
        // Every text the button shows is recorded, since the progress may pass before the test
        // could read it.
        List<String> shown = new ArrayList<>();
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        button.performClick();
        confirm(null);
        waitFor(() -> version.getString(R.string.click_to_install).contentEquals(button.getText()));
        // The recorded texts must include the 100% progress, and the list is the failure message.
        assertTrue(shown.toString(), shown.contains("正在下载 100%"));
        assertEquals(install.getData(), shadowOf(version).getNextStartedActivity().getData());
        // A second click with the download done hands the same URI to the installer again.
        button.performClick();
        assertEquals(install.getData(), shadowOf(version).getNextStartedActivity().getData());
    }

    @Test
    public void feedbackNeedsTextAndTypeThenIsSent() throws Exception {
        MainActivity main = openMe();
        clickRow(main, R.string.app_feedback);
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        feedback.findViewById(R.id.btn_submit).performClick();
        // Empty content is refused first, and a missing type second, each before any request.
        assertEquals(feedback.getString(R.string.please_input_feedback_content), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.edit_text, "希望增加夜间模式");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(feedback.getString(R.string.please_select_feedback_type), ShadowToast.getTextOfLatestToast());

        // the drop-down takes the types the server sent before it first opens
        waitFor(() -> ReflectionHelpers.getField(feedback, "mTypes") != null);
        feedback.findViewById(R.id.menu).performClick();
        // The drop-down is a popup window, so its rows are searched in its content view, not in
        // the activity.
        View options = shadowOf(feedback.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> find(options, "程序错误") != null);
        View option = find(options, "程序错误");
        // The same climb as row, up to the RecyclerView's direct child that takes the click.
        while (!(option.getParent() instanceof RecyclerView)) {
            option = (View) option.getParent();
        }
        option.performClick();
        feedback.findViewById(R.id.btn_submit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.send_feedback_success), ShadowToast.getTextOfLatestToast());
        // The server records feedback as the chosen type's id, 2 here, and the text.
        assertEquals(List.of("2: 希望增加夜间模式"), server.feedbackOf(PHONE));
    }

    @Test
    public void faqAboutUsAndAgreementShowTheirTexts() throws Exception {
        MainActivity main = openMe();
        clickRow(main, R.string.faq);
        FaqListActivity faq = next(main, FaqListActivity.class);
        View question = row(faq, "如何开始练习？");
        // The answer must be found within the clicked question's row.
        question.performClick();
        assertTrue(showsText(question, "在首页选择客观题一、客观题二或主观题，点击科目后选择章节即可开始练习。"));

        clickRow(main, R.string.user_agreement);
        WebViewActivity web = next(main, WebViewActivity.class);
        // The WebView must have loaded the agreement page's URL.
        assertEquals("http://d.app-vendor.example/agreement.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        main.findViewById(R.id.btn_setting).performClick();
        AppSettingActivity settings = next(main, AppSettingActivity.class);
        clickRow(settings, R.string.about_us);
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        waitFor(() -> text(about, R.id.text).startsWith("本应用是一款面向国家统一法律职业资格考试的学习工具"));
    }

    @Test
    public void inviteFriendsHandsTheLinkToTheShareSdks() throws Exception {
        MainActivity main = openMe();
        clickRow(main, R.string.invite_friend);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        // no WeChat or Weibo app here: the SDKs take the link and nothing opens
        share.findViewById(R.id.btn_share_wechat_chat).performClick();
        // The WeChat click hides the dialog, so it is shown again before each further button.
        share.show();
        share.findViewById(R.id.btn_share_sina_blog).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // nor QQ, whose SDK answers with an error
        share.show();
        share.findViewById(R.id.btn_share_qq_chat).performClick();
        waitForToast(main.getString(R.string.share_error));
        // The QQ error closes the dialog too.
        assertTrue(!share.isShowing());
    }

    @Test
    public void changingTheNumberNeedsTheRightCodesAndAFreeNumber() throws Exception {
        loginAs(PHONE);
        // Built directly, without MainActivity, as only the stored login matters here.
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        waitFor(() -> PHONE.equals(text(change, R.id.tv_mobile)));
        change.findViewById(R.id.btn_next_step).performClick();
        assertEquals(change.getString(R.string.please_input_sms_code), ShadowToast.getTextOfLatestToast());
        change.findViewById(R.id.btn_get_sms_code).performClick();
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        // A code that cannot match: 1111 if the server sent 0000, otherwise 0000.
        type(change, R.id.et_sms_code, "0000".equals(server.lastSmsCode(PHONE)) ? "1111" : "0000");
        change.findViewById(R.id.btn_next_step).performClick();
        waitForToast("服务器错误(400): 验证码错误");
        assertTrue(!change.isFinishing());

        RegisterNewMobileActivity register = Robolectric.buildActivity(RegisterNewMobileActivity.class).setup().get();
        register.findViewById(R.id.btn_get_sms_code).performClick();
        assertEquals(register.getString(R.string.mobile_number_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        // Ten digits are one too few for a valid number.
        type(register, R.id.phone_number_input, "1380000000");
        register.findViewById(R.id.btn_get_sms_code).performClick();
        assertEquals(register.getString(R.string.mobile_number_invalid), ShadowToast.getTextOfLatestToast());
        // Submitting with no code is refused with the code toast.
        register.findViewById(R.id.btn_submit).performClick();
        assertEquals(register.getString(R.string.please_input_sms_code), ShadowToast.getTextOfLatestToast());
        // the old number not confirmed yet, then a number another account holds
        type(register, R.id.phone_number_input, "13800000001");
        register.findViewById(R.id.btn_get_sms_code).performClick();
        waitFor(() -> server.lastSmsCode("13800000001") != null);
        type(register, R.id.et_sms_code, server.lastSmsCode("13800000001"));
        register.findViewById(R.id.btn_submit).performClick();
        // The server refuses a new number until the old one's code is confirmed on the
        // ChangeMobileActivity that is still open.
        waitForToast("服务器错误(400): 请先验证原手机号");
        // The old number is now confirmed with its real code, and the register screen built
        // earlier is reused.
        type(change, R.id.et_sms_code, server.lastSmsCode(PHONE));
        change.findViewById(R.id.btn_next_step).performClick();
        waitFor(change::isFinishing);
        register.findViewById(R.id.btn_submit).performClick();
        // 13800000001 is the seeded account, so its number is already taken.
        waitForToast("服务器错误(400): 该手机号已绑定其他账号");
        // After both refusals the stored number is unchanged.
        assertEquals(PHONE, storedUser().getMobile());
    }

    @Test
    public void profileKeepsTheRegionAndAsksBeforeDroppingChanges() throws Exception {
        loginAs(PHONE);
        // A city is stored locally before the screen opens, to check that saving the profile keeps
        // it.
        UserDatabase.getInstance(context()).userDao().updateCity("北京市北京市海淀区")
                .subscribeOn(Schedulers.io()).blockingAwait();
        UserSettingActivity unchanged = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        clickRow(unchanged, R.string.nick_name);
        // An empty nickname is refused and the old one, 用户5555, stays shown.
        confirm("");
        assertEquals(unchanged.getString(R.string.nick_name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        row(unchanged, "用户5555");
        // With nothing changed, back closes the screen at once.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());

        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        clickRow(setting, R.string.nick_name);
        confirm("小红");
        // With a change made, back asks first; confirming saves and then closes.
        setting.onBackPressed();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(find(root(ask), setting.getString(R.string.alert_user_info_changed)) != null);
        confirm(null);
        waitFor(setting::isFinishing);
        waitForToast("用户信息保存成功");
        assertEquals("小红", storedUser().getNickname());
        assertEquals("北京市北京市海淀区", storedUser().getCityName());
    }

    @Test
    public void profileEditsOutliveTheImagePicker() throws Exception {
        loginAs(PHONE);
        ActivityController<UserSettingActivity> setting = Robolectric.buildActivity(UserSettingActivity.class).setup();
        row(setting.get(), "用户5555");
        clickRow(setting.get(), R.string.nick_name);
        confirm("小红");
        // the picker covers the screen; the picked file is uploaded as the screen comes back
        File image = new File(context().getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", image);
        shadowOf(setting.get().getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        clickRow(setting.get(), R.string.profile_image);
        Intent pick = shadowOf(setting.get()).getNextStartedActivity();
        // The screen is paused and stopped as the picker would cover it, and the result arrives
        // while it is stopped.
        setting.pause().stop();
        // The picked file goes straight to the settings screen, skipping the picker's crop step.
        shadowOf(setting.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        setting.restart().start().resume();
        waitFor(() -> setting.get().findViewById(R.id.image) != null && setting.get().findViewById(R.id.image).isShown());
        // runFor(400) gives the upload started on return time before saving.
        runFor(400);
        setting.get().findViewById(R.id.btn_bottom).performClick();
        waitForToast("用户信息保存成功");
        // The nickname typed before the picker is kept.
        assertEquals("小红", storedUser().getNickname());
        assertTrue(storedUser().getPhoto(), storedUser().getPhoto().startsWith("http://127.0.0.1:" + server.getPort() + "/uploads/"));
    }

    @Test
    public void theStoragePermissionIsAskedForAgainAfterADenial() throws Exception {
        loginAs(PHONE);
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        String storage = Manifest.permission.READ_EXTERNAL_STORAGE;
        clickRow(setting, R.string.profile_image);
        // The first tap requests the storage permission; the denial is delivered by hand and its
        // dialog confirmed.
        ShadowActivity.PermissionsRequest first = shadowOf(setting).getLastRequestedPermission();
        setting.onRequestPermissionsResult(first.requestCode, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        confirm(null);
        // tapped again: the explanation, then the request, and a grant opens the picker
        shadowOf(setting.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        clickRow(setting, R.string.profile_image);
        assertTrue(find(root(ShadowDialog.getLatestDialog()), setting.getString(R.string.please_grant_storage_permission)) != null);
        confirm(null);
        ShadowActivity.PermissionsRequest again = shadowOf(setting).getLastRequestedPermission();
        // A new request object shows the permission was asked for again.
        assertNotSame(first, again);
        shadowOf(setting.getApplication()).grantPermissions(storage);
        setting.onRequestPermissionsResult(again.requestCode, new String[]{storage}, new int[]{PackageManager.PERMISSION_GRANTED});
        // With the grant, the picker opens.
        next(setting, ImagePickerActivity.class);
    }

    @Test
    public void theNoteTabsEmailPromptKeepsTheStoredPhoto() throws Exception {
        User user = loginAs(PHONE);
        String photo = "http://127.0.0.1:" + server.getPort() + "/uploads/1.jpg";
        user.setPhoto(photo);
        // The stored user gets a photo URL on the test server before the note tab opens.
        UserDatabase.getInstance(context()).userDao().addUser(user).subscribeOn(Schedulers.io()).blockingAwait();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_bottom_tab_note).performClick();
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NoteFragment)
                .findFirst().get().getView().findViewById(R.id.btn_act_text).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        confirm(null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        confirm("me@example.com");
        waitForToast("用户信息保存成功");
        // Saving the email must keep the stored photo URL as it was.
        assertEquals(photo, storedUser().getPhoto());
    }

    @Test
    public void theNewestVersionNeedsNoDownload() throws Exception {
        // Setting the installed versionName to 1.7.0, the version the update flow offers, makes
        // the app current.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName())
                .versionName = "1.7.0";
        MainActivity main = openMe();
        clickRow(main, R.string.update_version);
        waitForToast(main.getString(R.string.already_newest_no_download_needed));
        // No new-version prompt may have been shown, and no activity started.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof NewVersionDialog));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
