/*
 * Checks the history, wrong-answer book, collections and shared-page launch screens against
 * records the test first makes on the server. The private helpers post the same requests the test
 * screens send: chapter() starts an objective chapter test and commits answers, handIn() submits
 * it, startCase() and handInCase() do the same for one subjective case, and the collection test
 * posts userCollection directly. The screen helpers wait for a pager page's fragment, read a
 * TextView, and click the row that shows a given text, so each test is a chain of server setup,
 * screen opens via next() and polls with waitFor().
 */
package ben.dnd8.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ben.dnd8.com.R;
import ben.dnd8.com.ServerTest;

import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 32–35: the test history, the wrong-answer book, the collections and the result of a test
 * answered on the shared page, each made by the server from what the user did before.
 */
public class ExamRecordsTest extends ServerTest {
    /**
     * Every test logs in with this number, so all records made here belong to one user.
     */
    private static final String PHONE = "13800007777";
    /**
     * Title of case 1, shown in the subjective lists.
     */
    private static final String CASE_1 = "入户盗窃后抗拒抓捕案";

    @Test
    public void historyListsWhatWasPractisedAndReopensIt() throws Exception {
        String token = loginAs(PHONE).getToken();
        // Taken before any setup so the date check below can also accept a day that turned over
        // during the test.
        String today = LocalDate.now().toString();
        // Chapter 101 with two answers is handed in; chapter 102 with one answer is left open, so
        // 刑法 counts 3 answered questions in all.
        handIn(token, chapter(token, 101, 1001, "B", 1003, "A"));
        int unfinished = chapter(token, 102, 1004, "B");
        handInCase(token, 1, "甲构成抢劫罪");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.entry_history_test).performClick();
        // Built from the started intent so recreate() below can rebuild it.
        ActivityController<HistoryListActivity> shown = Robolectric.buildActivity(HistoryListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> showsText(page(shown.get(), 0), "3/7"));
        // turned, the screen makes its tabs anew, each with its own type
        HistoryListActivity history = shown.recreate().get();
        // 刑法: 3 of its 7 questions answered, one chapter test not handed in
        waitFor(() -> showsText(page(history, 0), "3/7") && showsText(page(history, 0), "未做完"));
        click(page(history, 0), "刑法");
        ObjectiveHistoryCategoryActivity chapters = next(history, ObjectiveHistoryCategoryActivity.class);
        waitFor(() -> showsText(root(chapters), "1/2") && showsText(root(chapters), "已做完"));
        // Accepts either the date taken at the start or the current one, so a run crossing
        // midnight still passes.
        assertTrue(showsText(root(chapters), today) || showsText(root(chapters), LocalDate.now().toString()));
        click(root(chapters), "正当防卫与紧急避险");
        ObjectiveTestActivity test = next(chapters, ObjectiveTestActivity.class);
        // The open chapter test is resumed, not restarted: the test screen carries the exam id of
        // the unfinished chapter.
        waitFor(() -> test.getExamID() == unfinished);

        ((ViewPager2) history.findViewById(R.id.pager)).setCurrentItem(2, false);
        waitFor(() -> showsText(page(history, 2), "共4题"));
        click(page(history, 2), "刑法");
        SubjectiveHistoryCategoryActivity categories = next(history, SubjectiveHistoryCategoryActivity.class);
        click(root(categories), "历年真题");
        SubjectiveTestListActivity list = next(categories, SubjectiveTestListActivity.class);
        // The case list shows the case handed in earlier and how many times it was done.
        waitFor(() -> showsText(root(list), CASE_1) && showsText(root(list), "做过1次"));
    }

    @Test
    public void wrongBookCountsWhatIsStillWrongAndOpensATestOfIt() throws Exception {
        String token = loginAs(PHONE).getToken();
        handIn(token, chapter(token, 101, 1001, "A", 1003, "A"));
        // 1003 answered right later leaves the book; 1001 is wrong twice, 1004 once
        handIn(token, chapter(token, 101, 1001, "C", 1003, "C"));
        handIn(token, chapter(token, 102, 1004, "A"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.entry_wrong_tests).performClick();
        WrongTestActivity book = next(main, WrongTestActivity.class);
        // 刑法 holds two wrong questions, 1001 and 1004.
        waitFor(() -> showsText(page(book, 0), "2道题"));
        click(page(book, 0), "刑法");
        ObjectiveTestActivity test = next(book, ObjectiveTestActivity.class);
        waitFor(() -> "刑法错题(1/2)".equals(text(test, R.id.toolbar_title)));
        // The arrow expands the subject into its chapters; that chapter holds only 1004, hence
        // "(1/1)".
        page(book, 0).findViewById(R.id.arrow).performClick();
        click(page(book, 0), "正当防卫与紧急避险");
        ObjectiveTestActivity chapter = next(book, ObjectiveTestActivity.class);
        waitFor(() -> "正当防卫与紧急避险错题(1/1)".equals(text(chapter, R.id.toolbar_title)));

        // The second filter keeps questions wrong at least twice, leaving only 1001.
        book.findViewById(R.id.tv_wrong_count_item_two).performClick();
        waitFor(() -> showsText(page(book, 0), "1道题"));
        book.findViewById(R.id.tv_wrong_count_item_three).performClick();
        // An empty list cannot be told apart from a list not yet reloaded by polling, so the test
        // waits a fixed 500 ms and then asserts no rows.
        runFor(500);
        assertEquals(0, ((ViewGroup) page(book, 0).findViewById(R.id.list)).getChildCount());
    }

    @Test
    public void wrongSubjectiveCasesAndASubjectsWrongQuestionsOpenTheirOwn() throws Exception {
        String token = loginAs(PHONE).getToken();
        handInCase(token, 1, "甲构成抢劫罪");
        handIn(token, chapter(token, 102, 1004, "A"));
        WrongTestActivity book = Robolectric.buildActivity(WrongTestActivity.class).setup().get();
        ((ViewPager2) book.findViewById(R.id.pager)).setCurrentItem(2, false);
        waitFor(() -> showsText(page(book, 2), "1道题"));
        click(page(book, 2), "刑法");
        WrongTestListActivity cases = next(book, WrongTestListActivity.class);
        waitFor(() -> showsText(root(cases), "错1次"));
        click(root(cases), CASE_1);
        SubjectiveTestActivity subjective = next(cases, SubjectiveTestActivity.class);
        // The case opens in its subjective test screen with the score shown.
        waitFor(() -> "10分".equals(text(subjective, R.id.tv_score)));

        // The subject's chapter list, opened as the objective pages open it, has its own entry
        // into the wrong questions of that subject.
        ObjectiveTestListActivity subject = Robolectric.buildActivity(ObjectiveTestListActivity.class,
                new Intent(context(), ObjectiveTestListActivity.class).putExtra("type", 1)
                        .putExtra("subject_id", 1).putExtra("subject_name", "刑法")).setup().get();
        subject.findViewById(R.id.entry_wrong_tests).performClick();
        WrongTestListActivity questions = next(subject, WrongTestListActivity.class);
        click(root(questions), "错1次");
        ObjectiveTestActivity test = next(questions, ObjectiveTestActivity.class);
        waitFor(() -> "刑法(1/1)".equals(text(test, R.id.toolbar_title)));
    }

    @Test
    public void collectionsListTheCollectedQuestionsBySourceAndOpenThem() throws Exception {
        String token = loginAs(PHONE).getToken();
        // Collected with exam id 0; 1001 and 1003 are objective questions, 3 is a subjective case.
        for (int id : new int[]{1001, 1003, 3}) {
            post("api/user_exam/userCollection", "{\"question_id\":" + id + ",\"exam_id\":0}", token);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_bottom_tab_me).performClick();
        main.findViewById(R.id.entry_my_collection).performClick();
        CollectionActivity collections = next(main, CollectionActivity.class);
        // The first tab lists collected objective questions grouped by subject and chapter; a
        // group opens a test of its questions.
        click(page(collections, 0), "刑法 · 犯罪构成");
        ObjectiveTestActivity test = next(collections, ObjectiveTestActivity.class);
        waitFor(() -> "客观题一(1/1)".equals(text(test, R.id.toolbar_title)));

        ((ViewPager2) collections.findViewById(R.id.pager)).setCurrentItem(1, false);
        waitFor(() -> showsText(page(collections, 1), "刑法 · 犯罪构成"));
        click(page(collections, 1), "刑法 · 模拟题");
        SubjectiveTestActivity subjective = next(collections, SubjectiveTestActivity.class);
        waitFor(() -> "10分".equals(text(subjective, R.id.tv_score)));
    }

    @Test
    public void collectionsShowTheLatestTenOfASource() throws Exception {
        String token = loginAs(PHONE).getToken();
        // Eleven questions are collected, one more than the list shows.
        for (int id : new int[]{1001, 1002, 1004, 1005, 1006, 2001, 2003, 2004, 3001, 3003, 4001}) {
            post("api/user_exam/userCollection", "{\"question_id\":" + id + ",\"exam_id\":0}", token);
        }
        CollectionActivity collections = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView list = page(collections, 0).findViewById(R.id.collection_list);
        // Only ten rows are listed; the top row's category is then checked.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("宪法 · 公民的基本权利", ((TextView) list.getChildAt(0).findViewById(R.id.tv_category)).getText().toString());
    }

    @Test
    public void aSharedPageAnswerShowsItsResultOnceAtLaunch() throws Exception {
        String token = loginAs(PHONE).getToken();
        // the page opens the shared question as an exam of the user's and keeps the answer
        int exam = data(post("api/question/userStartExamObjectiveByQuestionID", "{\"id\":1001}", token)).get("exam_id").getAsInt();
        answer(token, exam, 1001, "B");
        // The server is told that this answer came from the shared page, so the next main screen
        // launch opens its result.
        server.setLastShareAnswer(PHONE, 1, 1, exam, 1001, "刑法");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // the latest first: the result, on top of the subject's chapter list
        ObjectiveTestResultActivity result = next(main, ObjectiveTestResultActivity.class);
        waitFor(() -> showsText(root(result), "1/1"));
        ObjectiveTestListActivity list = next(main, ObjectiveTestListActivity.class);
        waitFor(() -> showsText(root(list), "犯罪构成"));

        // A second launch within the same test starts nothing, so the shared answer is shown only
        // once.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        runFor(1000);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aSubjectiveSharedPageAnswerOpensTheSubjectiveResult() throws Exception {
        String token = loginAs(PHONE).getToken();
        int exam = startCase(token, 1, "甲构成抢劫罪");
        // The same hand-off with a subjective case leads to the subjective result screen instead.
        server.setLastShareAnswer(PHONE, 3, 1, exam, 1, "刑法");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        SubjectiveTestResultActivity result = next(main, SubjectiveTestResultActivity.class);
        waitFor(() -> showsText(root(result), "刑法 · " + CASE_1));
    }

    @Test
    public void aNewUserHasNoHistoryAndNoCollections() throws Exception {
        loginAs(PHONE);
        HistoryListActivity history = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        waitFor(() -> showsText(page(history, 0), "暂无数据"));
        CollectionActivity collections = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        waitFor(() -> showsText(page(collections, 0), "暂无数据"));
    }

    // ---- the user's earlier tests, as the test screens send them ----

    /**
     * A chapter test of the first paper with the given answers (question ID, letters, ...).
     */
    private static int chapter(String token, int category, Object... answers) throws Exception {
        // The subject id is the category divided by 100, so category 101 gives subject 1 and
        // category 101.
        int exam = data(post("api/question/userStartExamByObjectiveQuestion", "{\"type\":1,\"subject_id\":"
                + category / 100 + ",\"category_id\":" + category + "}", token)).get("exam_id").getAsInt();
        // Answers are read in pairs: answers[i] is the question id and answers[i + 1] its letters,
        // so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < answers.length; i += 2) {
            answer(token, exam, (int) answers[i], (String) answers[i + 1]);
        }
        return exam;
    }

    private static void answer(String token, int exam, int question, String letters) throws Exception {
        post("api/question/objectiveQuestionCommit", "{\"exam_id\":" + exam + ",\"question_id\":" + question
                + ",\"answer\":\"" + letters + "\"}", token);
    }

    private static void handIn(String token, int exam) throws Exception {
        post("api/question/objectiveQuestionSave", "{\"exam_id\":" + exam + "}", token);
    }

    /**
     * A subjective test of the case with the first question answered; its points are not all earned.
     */
    private static int startCase(String token, int caseId, String answer) throws Exception {
        // Asking for the case with exam id 0 makes the server start a new exam; its id and the
        // first question's id are read from the reply.
        JsonObject test = data(post("api/question/getSubjectiveQuestionDetailsByExam",
                "{\"id\":" + caseId + ",\"exam_id\":0}", token));
        int exam = test.get("exam_id").getAsInt();
        int question = test.getAsJsonArray("question_list").get(0).getAsJsonObject().get("id").getAsInt();
        // Commits an answer to that one question only, so the case's other points stay unearned.
        post("api/question/subjectiveQuestionCommit", "{\"id\":" + caseId + ",\"exam_id\":" + exam
                + ",\"question_list\":[{\"question_id\":" + question + ",\"answer\":\"" + answer + "\"}]}", token);
        return exam;
    }

    private static void handInCase(String token, int caseId, String answer) throws Exception {
        // Saving with a used time of 60 hands in the case started just above.
        int exam = startCase(token, caseId, answer);
        post("api/question/subjectiveQuestionSave", "{\"id\":" + caseId + ",\"exam_id\":" + exam
                + ",\"used_time\":60}", token);
    }

    /**
     * Replies carry their payload under "data"; a reply without it returns null.
     */
    private static JsonObject data(JsonObject reply) {
        return reply.getAsJsonObject("data");
    }

    // ---- screens ----

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The view of the pager's page at position, once it is made.
     */
    private static View page(FragmentActivity activity, int position) {
        // Fragments made by the pager adapter are tagged "f" plus their position; the wait covers
        // both the fragment and its view being made.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("f" + position) != null
                && activity.getSupportFragmentManager().findFragmentByTag("f" + position).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    /**
     * The text of a TextView on the activity, as a String for equals() checks.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row (the nearest clickable view) that shows the text.
     */
    private static void click(View root, String text) {
        // find() may match only after data loads, so the lookup is polled first.
        waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        // Walks up from the matched text to the first clickable ancestor, the row that handles the
        // click.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
