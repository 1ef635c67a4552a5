/*
 * Drives the objective practice screens end to end against the test server from ServerTest:
 * chapter tests, result and analysis screens, the collection star, leaving and resuming, arranged
 * tests, question-bank settings, sharing and feedback. Most tests log in, build an activity with
 * Robolectric, then move through the UI with click, pick, choose and press. Those helpers find a
 * view by its shown text, climb to the nearest clickable ancestor and click it, then call settle
 * so the requests it sent can complete. Some tests set up server state directly with post (start
 * an exam, commit an answer) and then check how the screens show that state.
 */
package ben.dnd8.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ben.dnd8.com.R;
import ben.dnd8.com.ServerTest;
import ben.dnd8.com.share.ShareDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.suke.widget.SwitchButton;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Objective practice, jobs 18–24, 36 and 37: chapter tests, analyses, collections, leaving and
 * resuming, arranged tests, question-bank settings, sharing and reporting a question.
 */
public class ObjectivePracticeTest extends ServerTest {
    private static final String PHONE = "13800005555";

    @Test
    public void chapterTestFromHomeIsScoredOnHandIn() throws Exception {
        loginAs(PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.fragment_container_view), "刑法");
        ObjectiveTestListActivity chapters = next(main, ObjectiveTestListActivity.class);
        click(root(chapters), "犯罪构成");
        ObjectiveTestActivity test = loaded(next(chapters, ObjectiveTestActivity.class));
        // single choice first: 1001 (B, right), 1003 (C, A is wrong), then 1002 (A,B,C)
        pick(test, "B");
        // A single-choice pick turns the page by itself, so each wait lets the pager reach the
        // next index before the next pick.
        waitFor(() -> position(test) == 1);
        pick(test, "A");
        waitFor(() -> position(test) == 2);
        pick(test, "A", "B", "C");
        // On the last question this button hands the test in and opens the result screen.
        test.findViewById(R.id.btn_next_question).performClick();
        ObjectiveTestResultActivity result = next(test, ObjectiveTestResultActivity.class);
        waitFor(() -> showsText(root(result), "2/3"));
        assertTrue(showsText(root(result), "共3道题"));
    }

    @Test
    public void resultScreenOpensAllWrongAndSingleAnalyses() throws Exception {
        // Sets up the answers through the server rather than the UI. 1001 is right, 1003 is wrong
        // and 1002 stays unanswered, so the score is 1/3.
        String token = loginAs(PHONE).getToken();
        int exam = startChapter(token, 101);
        answer(token, exam, 1001, "B");
        answer(token, exam, 1003, "A");
        ObjectiveTestResultActivity result = Robolectric.buildActivity(ObjectiveTestResultActivity.class,
                new Intent(context(), ObjectiveTestResultActivity.class).putExtra("exam_id", exam)
                        .putExtra("test_name", "犯罪构成").putExtra("cost_time", 125)).setup().get();
        waitFor(() -> showsText(root(result), "1/3"));
        // The cost_time extra of 125 seconds is shown as 2 minutes 5 seconds: 125 / 60 = 2,
        // remainder 5.
        assertEquals("用时：02分05秒", text(result, R.id.tv_test_time_total));

        result.findViewById(R.id.btn_check_wrong_answer_analyse).performClick();
        ObjectiveTestAnalyseActivity wrong = analysis(next(result, ObjectiveTestAnalyseActivity.class));
        // right and own answer, the wrong rate of the handed-in answers, the analysis
        assertEquals("C A 100%", text(wrong, R.id.tv_right_answers) + " " + text(wrong, R.id.tv_user_answers)
                + " " + text(wrong, R.id.tv_right_percentage));
        assertTrue(text(wrong, R.id.tv_tip).startsWith("《刑法》第三十一条"));

        result.findViewById(R.id.btn_check_all_answer_analyse).performClick();
        ObjectiveTestAnalyseActivity all = analysis(next(result, ObjectiveTestAnalyseActivity.class));
        // The all-answers analysis opens at its first question, 1001, where the committed B shows
        // as the user's answer.
        waitFor(() -> "全部解析(1/3)".equals(text(all, R.id.toolbar_title)) && "B".equals(text(all, R.id.tv_user_answers)));

        // a sheet cell opens them at its question, here the last, where "continue" closes both screens
        click(root(result), "3");
        ObjectiveTestAnalyseActivity cell = analysis(next(result, ObjectiveTestAnalyseActivity.class));
        // asking from that page asks about its own question
        click(root(cell), "我要提问");
        // getNextStartedActivity returns the intent the ask button started, so its question_id
        // shows which question the page belongs to.
        assertEquals(1002, shadowOf(cell).getNextStartedActivity().getIntExtra("question_id", 0));
        click(root(cell), "继续练习");
        assertEquals(2, ((ViewPager2) cell.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(cell.isFinishing());
        // Robolectric does not pass the result on by itself, so the closing screen's result is
        // handed to the result screen here; the result screen then finishes as well.
        shadowOf(result).receiveResult(cell.getIntent(), Activity.RESULT_OK, shadowOf(cell).getResultIntent());
        assertTrue(result.isFinishing());
    }

    @Test
    public void anExtraWrongPickShowsTheAnswerAsWrong() throws Exception {
        // Question 1002 expects A,B,C, so the committed A,B,C,D is wrong even though it contains
        // every right letter. No other answer is committed, so the score is 0/3.
        String token = loginAs(PHONE).getToken();
        int exam = startChapter(token, 101);
        answer(token, exam, 1002, "A,B,C,D");
        ObjectiveTestResultActivity result = Robolectric.buildActivity(ObjectiveTestResultActivity.class,
                new Intent(context(), ObjectiveTestResultActivity.class).putExtra("exam_id", exam)
                        .putExtra("test_name", "犯罪构成").putExtra("cost_time", 5)).setup().get();
        waitFor(() -> showsText(root(result), "0/3"));
        result.findViewById(R.id.btn_check_wrong_answer_analyse).performClick();
        ObjectiveTestAnalyseActivity wrong = analysis(next(result, ObjectiveTestAnalyseActivity.class));
        waitFor(() -> "A,B,C,D".equals(text(wrong, R.id.tv_user_answers)));
        // getColor compares the resolved colour value, not the resource id.
        assertEquals(wrong.getColor(R.color.wrong_red), ((TextView) wrong.findViewById(R.id.tv_user_answers)).getCurrentTextColor());
    }

    @Test
    public void starFollowsTheServersCollection() throws Exception {
        loginAs(PHONE);
        // The first question of chapter 102 starts out collected on the server. Reopening the
        // chapter shows that the star reflects the server's state and is not kept on screen only.
        ObjectiveTestActivity test = openChapter(102);
        assertEquals(R.mipmap.ic_in_collection, star(test));
        test.findViewById(R.id.btn_act_icon).performClick();
        waitFor(() -> star(test) == R.mipmap.ic_add_collection);
        ObjectiveTestActivity again = openChapter(102);
        assertEquals(R.mipmap.ic_add_collection, star(again));
        again.findViewById(R.id.btn_act_icon).performClick();
        waitFor(() -> star(again) == R.mipmap.ic_in_collection);
    }

    @Test
    public void leavingSavesOrDiscardsTheTest() throws Exception {
        loginAs(PHONE);
        ObjectiveTestActivity test = openChapter(102);
        pick(test, "B");
        // BUTTON_NEGATIVE on the save prompt discards, so the reopened test starts without the
        // pick. BUTTON_POSITIVE saves, so the next reopen shows B still picked.
        leave(test, DialogInterface.BUTTON_NEGATIVE);
        ObjectiveTestActivity fresh = openChapter(102);
        assertFalse(picked(fresh, "B"));
        pick(fresh, "B");
        leave(fresh, DialogInterface.BUTTON_POSITIVE);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(picked(openChapter(102), "B"));
    }

    @Test
    public void aLongPressIgnoresAnOptionAndAnotherRestoresItUnpicked() throws Exception {
        loginAs(PHONE);
        ObjectiveTestActivity test = openChapter(102);
        // getCreatedFromResId exposes which drawable resource the option's background came from,
        // which is how the ignored look is detected.
        longPress(test, "B");
        assertEquals(R.mipmap.option_index_bg_ignored,
                shadowOf(find(page(test), "B").getBackground()).getCreatedFromResId());
        longPress(test, "B");
        // The time given to runFor leaves room for a single-choice auto-advance. The pager staying
        // at index 0 shows that the second long press does not count as a pick.
        runFor(500);
        assertEquals(0, position(test));
        assertFalse(picked(test, "B"));
    }

    @Test
    public void playButtonResumesTheSavedTestAtItsQuestion() throws Exception {
        String token = loginAs(PHONE).getToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_bottom_tab_play).performClick();
        // With no unfinished exam the play tab only shows a message. After the server-side setup
        // below, the same tab offers to resume the 刑法 test.
        press("您当前没有未完成的考试", DialogInterface.BUTTON_POSITIVE);

        int exam = startChapter(token, 101);
        answer(token, exam, 1003, "C");
        // Marks 1003 as the question to resume at. In this chapter's order (1001, 1003, 1002) that
        // is pager index 1, which is why the wait looks for position 1 with C picked.
        post("api/question/saveExamContinue", "{\"exam_id\":" + exam + ",\"question_id\":1003}", token);
        main.findViewById(R.id.id_bottom_tab_play).performClick();
        press("您当前有一个刑法的考试没有做完，确认继续答题吗？", DialogInterface.BUTTON_POSITIVE);
        ObjectiveTestActivity test = loaded(next(main, ObjectiveTestActivity.class));
        waitFor(() -> position(test) == 1 && page(test) != null);
        assertTrue(picked(test, "C"));
    }

    @Test
    public void arrangedTestHasTheAskedCountFromTheChosenYears() throws Exception {
        String token = loginAs(PHONE).getToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.entry_arrange_test).performClick();
        ArrangeTestActivity arrange = next(main, ArrangeTestActivity.class);
        choose(arrange, "选择题型", "客观题2");
        choose(arrange, "选择科目", "民法");
        choose(arrange, "选择章节", "物权");
        choose(arrange, "每次练习题数", "5道题");
        // The year row has to be scrolled into view first; see years.
        years(arrange);
        Dialog years = ShadowDialog.getLatestDialog();
        years.findViewById(R.id.btn_three_years).performClick();
        years.findViewById(R.id.btn_submit).performClick();
        click(root(arrange), "开始练习");
        ObjectiveTestActivity test = loaded(next(arrange, ObjectiveTestActivity.class));
        // The arrange screen finishes once the test opens.
        assertTrue(arrange.isFinishing());
        // the exam as the server keeps it
        JsonArray list = post("api/question/userStartExamByObjectiveQuestion", "{\"exam_id\":" + test.getExamID() + "}",
                token).getAsJsonObject("data").getAsJsonArray("list");
        assertEquals(5, list.size());
        for (JsonElement question : list) {
            assertTrue(question.getAsJsonObject().get("year").getAsInt() >= 2022);
        }
    }

    @Test
    public void subjectSettingsShapeTheNextTest() throws Exception {
        loginAs(PHONE);
        // Opens the chapter list of subject 5 directly, without going through the home screen. Its
        // settings entry opens ArrangeTestActivity in settings form, which starts at 10 questions.
        ObjectiveTestListActivity chapters = Robolectric.buildActivity(ObjectiveTestListActivity.class,
                new Intent(context(), ObjectiveTestListActivity.class).putExtra("type", 2).putExtra("subject_id", 5)
                        .putExtra("subject_name", "民法")).setup().get();
        chapters.findViewById(R.id.entry_test_store_setting).performClick();
        ArrangeTestActivity settings = next(chapters, ArrangeTestActivity.class);
        waitFor(() -> showsText(root(settings), "10道题"));
        // toggle flips whatever state each switch is in. The assertions below expect answer
        // viewing to end up off (the third header button is hidden) and single-choice auto-advance
        // to end up off.
        toggle(settings, "允许做题时查看答案");
        toggle(settings, "单选题选择后自动跳到下一题");
        choose(settings, "每次练习题数", "5道题");
        click(root(settings), "保存设置");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        click(root(chapters), "物权");
        ObjectiveTestActivity test = loaded(next(chapters, ObjectiveTestActivity.class));
        // The toolbar title carries the question index over the count, so the saved count of 5
        // shows as 1/5.
        assertEquals("物权(1/5)", text(test, R.id.toolbar_title));
        assertEquals(View.INVISIBLE, test.findViewById(R.id.btn_header_third).getVisibility());
        // no page turn after a single choice
        pick(test, "A");
        runFor(500);
        assertEquals(0, position(test));
    }

    @Test
    public void shareHandsTheInviteLinkToTheSdks() throws Exception {
        String token = loginAs(PHONE).getToken();
        ObjectiveTestActivity test = openChapter(102);
        // The URL is a private field of ShareDialog, so it is read by reflection after each dialog
        // opens.
        Field url = ShareDialog.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        // the QQ stand-in reports that no QQ is installed; WeChat and Weibo find no app either
        for (int channel : new int[]{R.id.btn_share_qq_chat, R.id.btn_share_wechat_chat, R.id.btn_share_sina_blog}) {
            test.findViewById(R.id.btn_header_forth).performClick();
            settle();
            Dialog share = ShadowDialog.getLatestDialog();
            // The share code is fetched again on each pass. The expected URL joins the current
            // question id 1004, that code and the exam id.
            int code = post("api/question/getUserInvitatCode", "{}", token).getAsJsonObject("data")
                    .get("userShareCode").getAsInt();
            assertEquals("https://share.example/index/hfive/index?qid=1004&userShareCode=" + code + "&examId="
                    + test.getExamID(), url.get(share));
            share.findViewById(channel).performClick();
            // Each channel button closes the dialog before handing off, so every pass opens a
            // fresh dialog through the fourth header button.
            assertFalse(share.isShowing());
        }
        waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void midTestTipsLeadToAReportOnTheQuestion() throws Exception {
        loginAs(PHONE);
        ObjectiveTestActivity test = openChapter(102);
        // The first pick is single choice and advances by itself. The second question takes
        // several letters, and A,B is one short of its right A,B,C.
        pick(test, "A");
        waitFor(() -> position(test) == 1 && page(test) != null);
        pick(test, "A", "B");
        // The third header button opens the analysis mid-test. It shows the right answer next to
        // the answer picked so far.
        test.findViewById(R.id.btn_header_third).performClick();
        ObjectiveTestAnalyseActivity tips = analysis(next(test, ObjectiveTestAnalyseActivity.class));
        assertEquals("A,B,C", text(tips, R.id.tv_right_answers));
        assertEquals("A,B", text(tips, R.id.tv_user_answers));

        tips.findViewById(R.id.btn_float_feedback).performClick();
        FeedbackActivity feedback = next(tips, FeedbackActivity.class);
        settle();
        // Submit checks its inputs in order. Empty text gives the content toast; text without a
        // feedback type gives the type toast; only with both set does the screen finish and thank
        // the user.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((TextView) feedback.findViewById(R.id.edit_text)).setText("D项的说法也有依据");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        feedback.findViewById(R.id.menu).performClick();
        // The feedback types are in a popup window, not a dialog, so its content view is searched
        // for the type text.
        click(shadowOf((Application) context()).getLatestPopupWindow().getContentView(), "答案有误");
        feedback.findViewById(R.id.btn_submit).performClick();
        settle();
        assertTrue(feedback.isFinishing());
        assertEquals("反馈已提交，谢谢您", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void handInAndAnalysisMistakesAreAnsweredAsTheScreensSay() throws Exception {
        loginAs(PHONE);
        ObjectiveTestActivity test = openChapter(101);
        // The second header button opens the answer sheet. Handing in with nothing answered asks
        // for confirmation, and BUTTON_NEGATIVE keeps the test open.
        test.findViewById(R.id.btn_header_second).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_hand_in_test).performClick();
        press("您还没有回答任何问题，确定现在交卷吗？", DialogInterface.BUTTON_NEGATIVE);

        test.findViewById(R.id.btn_header_second).performClick();
        // Sheet cell "3" jumps to pager index 2, the multiple-choice question 1002.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "3");
        waitFor(() -> position(test) == 2 && page(test) != null);
        pick(test, "A");
        // One letter on a multiple-choice question is refused with a prompt. Adding B and C makes
        // the answer A,B,C, which is right.
        test.findViewById(R.id.btn_next_question).performClick();
        press("多选题请至少选择两个选项", DialogInterface.BUTTON_POSITIVE);
        pick(test, "B", "C");
        test.findViewById(R.id.btn_next_question).performClick();
        // The two other questions stay unanswered, so hand-in warns with that count. The score is
        // 1/3, and the wrong-answer button finds nothing: unanswered questions are not listed
        // there.
        press("您还有2个问题没有回答，这会影响您的得分，确定现在交卷吗？", DialogInterface.BUTTON_POSITIVE);
        ObjectiveTestResultActivity result = next(test, ObjectiveTestResultActivity.class);
        waitFor(() -> showsText(root(result), "1/3"));
        result.findViewById(R.id.btn_check_wrong_answer_analyse).performClick();
        assertEquals("没有做错的题目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void arrangingChecksTheMissingChoices() throws Exception {
        loginAs(PHONE);
        // Mode 1 opens the arrange screen empty. Each press of the start button names the first
        // missing choice, in the order type, subject, chapter.
        ArrangeTestActivity arrange = Robolectric.buildActivity(ArrangeTestActivity.class,
                new Intent(context(), ArrangeTestActivity.class).putExtra("mode", 1)).setup().get();
        click(root(arrange), "开始练习");
        press("请选择题型", DialogInterface.BUTTON_POSITIVE);
        choose(arrange, "选择题型", "客观题1");
        click(root(arrange), "开始练习");
        press("请选择科目", DialogInterface.BUTTON_POSITIVE);
        choose(arrange, "选择科目", "刑法");
        click(root(arrange), "开始练习");
        press("请选择章节", DialogInterface.BUTTON_POSITIVE);
        years(arrange);
        Dialog years = ShadowDialog.getLatestDialog();
        ((CompoundButton) years.findViewById(R.id.btn_select_all)).setChecked(false);
        years.findViewById(R.id.btn_submit).performClick();
        assertEquals("请至少选择一个年份", ShadowToast.getTextOfLatestToast());
        assertTrue(years.isShowing());
    }

    @Test
    public void aTestLoadedWhilePausedCountsDownOnceASecond() throws Exception {
        loginAs(PHONE);
        // The activity is paused and then made visible before loading finishes, so loading
        // completes while it is paused. Resuming afterwards must leave only one countdown: across
        // one idle second the shown time drops by exactly 1.
        ActivityController<ObjectiveTestActivity> controller = Robolectric.buildActivity(ObjectiveTestActivity.class,
                new Intent(context(), ObjectiveTestActivity.class).putExtra("type", 1).putExtra("subject_id", 1)
                        .putExtra("category_id", 101).putExtra("test_name", "章节练习")).create().start().resume().pause().visible();
        ObjectiveTestActivity test = loaded(controller.get());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int left = secondsLeft(test);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(left - 1, secondsLeft(test));
    }

    /**
     * Reads the timer text "做题计时 MM:SS" as seconds, so "02:05" gives 2 * 60 + 5 = 125. It fails on
     * text in any other form.
     */
    private static int secondsLeft(ObjectiveTestActivity test) {
        String[] time = text(test, R.id.tv_read_question_time).replace("做题计时 ", "").split(":");
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    @Test
    public void arrangingFollowsTheChangedChoicesAndEmptyLists() throws Exception {
        loginAs(PHONE);
        // Empties server data before the screen loads so that some chapter and subject lists come
        // back empty.
        server.dropSubjectsOf(3);
        server.dropChapters(2);
        ArrangeTestActivity arrange = Robolectric.buildActivity(ArrangeTestActivity.class,
                new Intent(context(), ArrangeTestActivity.class).putExtra("mode", 1)).setup().get();
        choose(arrange, "选择题型", "客观题1");
        choose(arrange, "选择科目", "刑法");
        choose(arrange, "选择章节", "犯罪构成");
        // another subject lists its own chapters, another type its own subjects
        choose(arrange, "选择科目", "宪法");
        choose(arrange, "选择章节", "国家机构");
        choose(arrange, "选择题型", "客观题2");
        choose(arrange, "选择科目", "民法");
        // a subject without chapters, or a type without subjects, is asked for once
        choose(arrange, "选择题型", "客观题1");
        choose(arrange, "选择科目", "刑事诉讼法");
        click(root(arrange), "选择章节");
        // After a row whose list came back empty is clicked, no request may still be running.
        assertEquals(0, client().dispatcher().runningCallsCount());
        choose(arrange, "选择题型", "主观题");
        click(root(arrange), "选择科目");
        assertEquals(0, client().dispatcher().runningCallsCount());
    }

    // ---- helpers ----

    private static int startChapter(String token, int category) throws Exception {
        // Subject ids are the category's hundreds, so category 101 and 102 both give subject 1.
        int subject = category / 100;
        // Starting returns the new exam's id, which answer and the result screen's exam_id extra
        // then use.
        return post("api/question/userStartExamByObjectiveQuestion", "{\"type\":1,\"subject_id\":" + subject
                + ",\"category_id\":" + category + "}", token).getAsJsonObject("data").get("exam_id").getAsInt();
    }

    private static void answer(String token, int exam, int question, String answer) throws Exception {
        // The JSON is built by string concatenation, so answers must not contain quotes. Several
        // letters are sent as one comma-separated string, as in "A,B,C,D".
        post("api/question/objectiveQuestionCommit", "{\"exam_id\":" + exam + ",\"question_id\":" + question
                + ",\"answer\":\"" + answer + "\"}", token);
    }

    /**
     * A chapter test of 刑法, opened as its chapter list opens it.
     */
    private static ObjectiveTestActivity openChapter(int category) {
        return loaded(Robolectric.buildActivity(ObjectiveTestActivity.class,
                new Intent(context(), ObjectiveTestActivity.class).putExtra("type", 1).putExtra("subject_id", 1)
                        .putExtra("category_id", category).putExtra("test_name", "章节练习")).setup().get());
    }

    private static ObjectiveTestAnalyseActivity analysis(ObjectiveTestAnalyseActivity activity) {
        // tv_tip is looked up until it exists, and only then does the analysis count as ready to
        // read.
        waitFor(() -> activity.findViewById(R.id.tv_tip) != null);
        return activity;
    }

    private static int star(Activity activity) {
        // Returns the resource id the star's current drawable came from, for comparison with the
        // collected and not-collected icons.
        return shadowOf(((ImageView) activity.findViewById(R.id.btn_act_icon)).getDrawable()).getCreatedFromResId();
    }

    private static void leave(ObjectiveTestActivity test, int button) throws Exception {
        // Back always asks whether to save. The chosen button decides, and either way the test
        // activity finishes.
        test.findViewById(R.id.id_btn_back).performClick();
        press("是否保存当前的答题进度？", button);
        assertTrue(test.isFinishing());
    }

    private static void press(String message, int button) throws Exception {
        // Clicks the button and then settles, so any request the button sends completes before the
        // caller goes on.
        dialog(message).getButton(button).performClick();
        settle();
    }

    private static AlertDialog dialog(String message) {
        // A one-element array lets the lambda hand the found dialog out, since a lambda cannot
        // assign a local variable.
        AlertDialog[] found = new AlertDialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView view = dialog.findViewById(android.R.id.message);
                // Only a showing AlertDialog whose message text equals the given one matches.
                // contentEquals compares the characters of any CharSequence, including styled
                // text.
                if (dialog instanceof AlertDialog && dialog.isShowing() && view != null
                        && message.contentEquals(view.getText())) {
                    found[0] = (AlertDialog) dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void choose(Activity activity, String row, String option) throws Exception {
        // Each row opens a picker dialog, and the option is then clicked in the newest dialog's
        // window.
        click(root(activity), row);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option);
    }

    /**
     * Scrolls to the year row, the last, and opens the year window.
     */
    private static void years(ArrangeTestActivity arrange) throws Exception {
        ((RecyclerView) arrange.findViewById(R.id.list)).scrollToPosition(6);
        click(root(arrange), "年份范围");
    }

    private static void toggle(Activity activity, String row) {
        View view = find(root(activity), row);
        // The text label itself is not clickable. Climbing to the clickable row lets findViewById
        // reach that row's own switch and not another row's.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        ((SwitchButton) view.findViewById(R.id.switch_button)).toggle();
    }

    static View root(Activity activity) {
        // The decor view covers the whole window, toolbar included, so text searches from here
        // reach every part of the screen.
        return activity.getWindow().getDecorView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the text (its nearest clickable view), then lets the requests it sends finish.
     */
    static void click(View root, String text) throws Exception {
        waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        // Climbs from the matched text to the first clickable ancestor, such as a list row or an
        // option cell, because a plain label does not handle clicks.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }


    private static ViewPager2 pager(ObjectiveTestActivity test) {
        // The pager is the first child of the pager_objective_test container, not that view
        // itself.
        return (ViewPager2) ((ViewGroup) test.findViewById(R.id.pager_objective_test)).getChildAt(0);
    }

    static int position(ObjectiveTestActivity test) {
        return pager(test).getCurrentItem();
    }

    private static View page(ObjectiveTestActivity test) {
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child. The holder is null
        // until the current position's page is bound, so page returns null in that case.
        RecyclerView.ViewHolder holder = ((RecyclerView) pager(test).getChildAt(0))
                .findViewHolderForAdapterPosition(position(test));
        return holder == null ? null : holder.itemView;
    }

    static ObjectiveTestActivity loaded(ObjectiveTestActivity test) {
        // A test activity counts as loaded once its current page has been bound.
        waitFor(() -> page(test) != null);
        return test;
    }

    static void pick(ObjectiveTestActivity test, String... letters) throws Exception {
        // Letters are clicked in the given order, and each click settles before the next.
        // Multiple-choice picks build up, but a single-choice pick may turn the page before a
        // second letter is clicked.
        for (String letter : letters) {
            click(page(test), letter);
        }
    }

    /**
     * Holds a finger on the option past the long-press time, then lifts it.
     */
    private static void longPress(ObjectiveTestActivity test, String letter) throws Exception {
        View view = find(page(test), letter);
        // Climbs to the view that handles long clicks, because the matched text view may not.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling past the long-press timeout lets the long-press callback fire while the finger is
        // still down. The up event then ends the gesture at the same point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    private static boolean picked(ObjectiveTestActivity test, String letter) {
        // A picked option is shown by its text view's selected state on the current page.
        return find(page(test), letter).isSelected();
    }
}
