/*
 * Drives SubjectiveTestActivity and its result and tips screens against the server fixture. Tests
 * either reach the test from Home through the category and list screens, or call openTest, which
 * builds the activity with the same extras a list row sends. The login token is kept in mToken for
 * direct API posts. answer() fills one question through the answer layer, and waitUntilKept polls
 * the server until those answers are saved, which keeps hand-in from racing the saves. The dialog
 * helpers wait for the latest androidx AlertDialog and idle the main looper after a click so that
 * the dialog's listener runs.
 */
package ben.dnd8.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ben.dnd8.com.R;
import ben.dnd8.com.ServerTest;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 25 and 26: a subjective test taken from Home, handed in and scored by the server from the
 * answer texts; the reference answers mid-test; and the mistakes the test screen checks.
 */
public class SubjectiveTestTest extends ServerTest {
    private static final String ANSWER_1 = "甲构成抢劫罪，为抗拒抓捕而当场使用暴力";
    private static final String ANSWER_2 = "丙明知是赃款而窝藏";

    /**
     * Token from loginAs, reused by openTest, keptAnswers and post. JUnit makes a new instance for
     * each test, so it starts null in every test.
     */
    private String mToken;

    /**
     * Clicks the list row (a RecyclerView item) that shows the text.
     */
    private static void clickRow(View root, String text) {
        // Waits until the row exists, then looks it up again, because the lambda's result is not
        // kept.
        waitFor(() -> rowOf(root, text) != null);
        rowOf(root, text).performClick();
    }

    /**
     * Depth-first search in which only the direct children of a RecyclerView count as rows. Other
     * view groups are searched recursively, and a RecyclerView with no matching child yields null
     * without looking inside its rows.
     */
    private static View rowOf(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (showsText(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowOf(((ViewGroup) view).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens test 1 (刑法, 入户盗窃后抗拒抓捕案) as the test list does, logged in.
     */
    private SubjectiveTestActivity openTest() throws Exception {
        // Logs in only on the first call, so a second openTest in the same test reuses the
        // session.
        if (mToken == null) {
            mToken = loginAs("13800006666").getToken();
        }
        Intent intent = new Intent(context(), SubjectiveTestActivity.class)
                .putExtra("exam_id", 0).putExtra("test_id", 1).putExtra("test_name", "刑法");
        return loaded(Robolectric.buildActivity(SubjectiveTestActivity.class, intent).setup().get());
    }

    static SubjectiveTestActivity loaded(SubjectiveTestActivity test) {
        // "10分" is the total of test 1; once it shows, the questions have loaded.
        waitFor(() -> text(test, R.id.tv_score).equals("10分"));
        return test;
    }

    /**
     * Writes the answer of question index (0-based) in the answer layer and leaves the layer.
     */
    static void answer(SubjectiveTestActivity test, int index, String answer) {
        TabLayout tabs = test.findViewById(R.id.answer_index_tab);
        // Selects the question's tab so that the answer layer edits that question.
        tabs.getTabAt(index).view.performClick();
        test.findViewById(R.id.btn_start_answer).performClick();
        ((EditText) test.findViewById(R.id.tv_answer_layer_answer)).setText(answer);
        // Saving closes the layer and sends the answer to the server.
        test.findViewById(R.id.btn_save_answer).performClick();
    }

    /**
     * The answers the server keeps for the exam, as the test screen gets them on reopening.
     */
    private String keptAnswers(int examId) throws Exception {
        // Asks the server the same way the screen does when reopening the exam.
        JsonArray questions = post("api/question/getSubjectiveQuestionDetailsByExam",
                "{\"exam_id\":" + examId + "}", mToken).getAsJsonObject("data").getAsJsonArray("question_list");
        StringBuilder answers = new StringBuilder();
        // Each question adds its answer, or "-" when it has none, followed by '|'. Answering only
        // the first of two gives "A|-|".
        questions.forEach(q -> answers.append(q.getAsJsonObject().has("user_answer")
                ? q.getAsJsonObject().get("user_answer").getAsString() : "-").append('|'));
        return answers.toString();
    }

    private void waitUntilKept(SubjectiveTestActivity test, String answers) {
        waitFor(() -> {
            try {
                return keptAnswers(test.getExamID()).equals(answers);
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so they are rethrown unchecked and
                // stop the wait.
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Clicks a button of the dialog shown last; the dialog runs its listener from the main looper.
     */
    private static void clickDialogButton(int which) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // The click posts the dialog's listener to the main looper; idling runs it before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void takeATestFromHomeHandItInAndCheckTheLastResult() throws Exception {
        mToken = loginAs("13800006666").getToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.home_scroller);
        // the Note tab has a tab_layout too
        TabLayout homeTabs = ((View) pager.getParent()).findViewById(R.id.tab_layout);
        // Tab 2 of the home pager holds the subjective subjects.
        homeTabs.getTabAt(2).view.performClick();
        View subjectiveTab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        clickRow(subjectiveTab, "刑法");
        SubjectiveTestCategoryActivity categories = next(main, SubjectiveTestCategoryActivity.class);
        clickRow(categories.findViewById(R.id.test_category_list), "历年真题");
        SubjectiveTestListActivity list = next(categories, SubjectiveTestListActivity.class);
        clickRow(list.findViewById(R.id.id_list), "入户盗窃后抗拒抓捕案");
        // Peeks at the intent without consuming it, so the result can later be delivered back to
        // the list for that same request.
        Intent testIntent = shadowOf(list).peekNextStartedActivity();
        SubjectiveTestActivity test = loaded(next(list, SubjectiveTestActivity.class));
        assertEquals("历年真题   2019", text(test, R.id.tv_test_title));

        answer(test, 0, ANSWER_1);
        answer(test, 1, ANSWER_2);
        waitUntilKept(test, ANSWER_1 + "|" + ANSWER_2 + "|");
        test.findViewById(R.id.btn_hand_in_test).performClick();
        SubjectiveTestResultActivity result = next(test, SubjectiveTestResultActivity.class);
        // 6 of 6 for the first answer (抢劫; 抗拒抓捕), 2 of 4 for the second (明知, not 掩饰 or 隐瞒)
        waitFor(() -> text(result, R.id.tv_score).equals("8/10"));
        // The elapsed time arrives in seconds and is shown as minutes and seconds: 75 seconds
        // reads "用时： 01分15秒".
        int seconds = result.getIntent().getIntExtra("time", -1);
        assertEquals(String.format(Locale.CHINA, "用时： %02d分%02d秒", seconds / 60, seconds % 60),
                text(result, R.id.tv_test_time_total));
        assertEquals("刑法 · 入户盗窃后抗拒抓捕案", text(result, R.id.tv_test_name));
        waitFor(() -> result.findViewById(R.id.tv_my_answer) != null);
        // The result marks each matched keyword of the answer with its 3.0 points, which add up to
        // 6.
        assertEquals("甲构成抢劫3.0分罪，为抗拒抓捕3.0分而当场使用暴力", text(result, R.id.tv_my_answer));
        // 6 is the first question's full mark.
        assertEquals("/6分", text(result, R.id.tv_total_score));
        result.findViewById(R.id.btn_check_analyse_detail).performClick();
        waitFor(() -> showsText(result.findViewById(R.id.analyse_fragment_container), "甲的行为构成何罪？请说明理由。"));

        // Hands the test's result back to the list, which then refreshes to show one attempt.
        shadowOf(list).receiveResult(testIntent, Activity.RESULT_OK, shadowOf(test).getResultIntent());
        waitFor(() -> showsText(list.findViewById(R.id.id_list), "做过1次"));
        clickRow(list.findViewById(R.id.id_list), "入户盗窃后抗拒抓捕案");
        // On a case already done, the negative button opens the last result instead of a new
        // attempt.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        SubjectiveTestResultActivity last = next(list, SubjectiveTestResultActivity.class);
        waitFor(() -> text(last, R.id.tv_score).equals("8/10"));
        // The reopened result shows the same time as the one shown right after hand-in.
        assertEquals(text(result, R.id.tv_test_time_total), text(last, R.id.tv_test_time_total));
    }

    @Test
    public void tipsShowTheReferenceAnswersWithoutTheUsersOwn() throws Exception {
        SubjectiveTestActivity test = openTest();
        answer(test, 0, ANSWER_1);
        // The tips button is visible while the subject's settings allow looking up answers.
        assertEquals(View.VISIBLE, test.findViewById(R.id.btn_header_third).getVisibility());
        test.findViewById(R.id.btn_header_third).performClick();
        CheckSubjectiveTipsActivity tips = next(test, CheckSubjectiveTipsActivity.class);
        View shown = tips.findViewById(R.id.fragment_container_view);
        waitFor(() -> showsText(shown, "《刑法》第二百六十四条、第二百六十九条"));
        assertTrue(showsText(shown, "甲的行为构成何罪？请说明理由。"));
        assertTrue(showsText(shown, "注意转化型抢劫的前提是盗窃、诈骗、抢夺行为。"));
        // The block for the user's own answer stays hidden even though question 1 was answered.
        assertFalse(tips.findViewById(R.id.my_answer_block).isShown());

        // the subject's settings (job 24) no longer allow looking up the answer
        post("api/question/saveExamSetting", "{\"subject_id\":1,\"question_type\":3,\"is_answer\":2}", mToken);
        // Under the new setting, a freshly opened test hides the button.
        assertEquals(View.INVISIBLE, openTest().findViewById(R.id.btn_header_third).getVisibility());
    }

    @Test
    public void handingInWithUnansweredQuestionsAsksFirst() throws Exception {
        SubjectiveTestActivity test = openTest();
        test.findViewById(R.id.btn_hand_in_test).performClick();
        // With nothing answered, hand-in shows the no-answer warning first.
        assertEquals(test.getString(R.string.alert_no_question_answered), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // The negative button only closes the dialog and keeps the test open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(test.isFinishing());

        answer(test, 0, ANSWER_1);
        waitUntilKept(test, ANSWER_1 + "|-|");
        test.findViewById(R.id.btn_hand_in_test).performClick();
        // One of the two questions is still blank, so the warning counts 1.
        assertEquals("您还有1个问题没有回答，这会影响您的得分，确定现在交卷吗？", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Builds the result screen through a controller so that it can be recreated below.
        ActivityController<SubjectiveTestResultActivity> shown = Robolectric.buildActivity(
                SubjectiveTestResultActivity.class, shadowOf(test).getNextStartedActivity()).setup();
        // Only the first answer scores, giving 6 of 10.
        waitFor(() -> text(shown.get(), R.id.tv_score).equals("6/10"));
        shown.get().findViewById(R.id.btn_check_analyse_detail).performClick();
        waitFor(() -> showsText(shown.get().findViewById(R.id.analyse_fragment_container), "甲的行为构成何罪？请说明理由。"));
        // turned, the pages come back with the answer and its score
        SubjectiveTestResultActivity result = shown.recreate().get();
        waitFor(() -> text(result, R.id.tv_score).equals("6/10") && result.findViewById(R.id.tv_my_answer) != null);
        assertEquals("甲构成抢劫3.0分罪，为抗拒抓捕3.0分而当场使用暴力", text(result, R.id.tv_my_answer));
    }

    @Test
    public void answersAreCutToTheLimitAndLeavingWithoutAnswersKeepsNothing() throws Exception {
        SubjectiveTestActivity empty = openTest();
        // Back on a test with no answers asks first; the positive button then leaves.
        empty.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(empty.isFinishing());
        // answer_status 0 tells the list that nothing was kept.
        assertEquals(0, shadowOf(empty).getResultIntent().getIntExtra("answer_status", -1));

        SubjectiveTestActivity test = openTest();
        // "抢劫" has two characters, so the text is 320 characters, 20 over the limit.
        String tooLong = "抢劫".repeat(160);
        test.findViewById(R.id.btn_start_answer).performClick();
        ((EditText) test.findViewById(R.id.tv_answer_layer_answer)).setText(tooLong);
        // back leaves the answer layer first, keeping the text within the question's 300 characters
        test.onBackPressed();
        assertEquals(View.GONE, test.findViewById(R.id.answer_layer).getVisibility());
        // The word count shows the cut length of 300.
        assertEquals("300个字", text(test, R.id.tv_word_count));
        // The server keeps exactly the first 300 characters; the second question stays unanswered.
        waitUntilKept(test, tooLong.substring(0, 300) + "|-|");
    }

    @Test
    public void aTestTheServerDoesNotHaveClosesTheScreen() throws Exception {
        loginAs("13800006666");
        // The server has no test with id 99.
        Intent intent = new Intent(context(), SubjectiveTestActivity.class).putExtra("exam_id", 0).putExtra("test_id", 99);
        SubjectiveTestActivity test = Robolectric.buildActivity(SubjectiveTestActivity.class, intent).setup().get();
        waitFor(test::isFinishing);
        // The server's 404 message is shown as a toast while the screen closes.
        assertEquals("服务器错误(404): 题目不存在", ShadowToast.getTextOfLatestToast());
    }
}
