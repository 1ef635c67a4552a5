/*
 * Drives the community screens end to end against the test server from ServerTest: each test logs
 * in, sometimes seeds questions or answers through post(), then opens an activity with
 * Robolectric, clicks views and polls with waitFor() until the screen shows what the server
 * returned. The private helpers at the end find the views the tests read: the current ViewPager2
 * page and its list, the first answer row of a detail screen, tab titles, a row by its text, and
 * the SearchView inside a toolbar. Screens reached by a click are taken with next(), and started
 * intents are checked through the activity shadows.
 */
package ben.dnd8.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ben.dnd8.com.R;
import ben.dnd8.com.ServerTest;
import ben.dnd8.com.db.models.User;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 43–47, the Q&A community: browsing by subject with paging and votes, search, asking,
 * answering, and my questions and answers; and the mistakes these screens check.
 */
public class CommunityTest extends ServerTest {
    /**
     * The question that clicking asserts as id 2, listed under test question 1004 and shown with
     * one answer in the seed.
     */
    private static final String Q2 = "特殊防卫有没有限度要求？";

    /**
     * Fifty posted questions push the list past one page, so the first load and the pull-up load
     * can be told apart by their item counts.
     */
    @Test
    public void browseBySubjectPageOpenVoteAndSeeTheOriginal() throws Exception {
        User user = loginAs("13800005555");
        for (int i = 0; i < 50; i++) {
            post("api/question_community/putQuestion", "{\"title\":\"新问题" + i + "\",\"content\":\"内容\"}", user.getToken());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.entry_forum).performClick();
        CommunityActivity community = next(main, CommunityActivity.class);
        TabLayout tabs = community.findViewById(R.id.tab);
        // The tab strip is filled from the server, so the test waits for the five seeded subjects
        // before reading their titles.
        waitFor(() -> tabs.getTabCount() == 5);
        assertEquals("全部 刑法 民法 宪法 行政法", tabNames(tabs));

        // "more" offers the other subjects; picking one adds its tab, empty in the seed
        community.findViewById(R.id.tv_more_category).performClick();
        // The category picker is a PopupWindow, not part of the activity's views, so it is reached
        // through the application shadow's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView grid = popup.getContentView().findViewById(R.id.category_grid);
        // Three grid entries are the subjects not yet shown as tabs.
        waitFor(() -> grid.getChildCount() == 3);
        assertTrue(clickRow(grid, "商法"));
        // Picking a subject both appends its tab and selects it, so position 5 is the new last
        // tab.
        waitFor(() -> tabs.getTabCount() == 6 && tabs.getSelectedTabPosition() == 5);
        assertEquals("全部 刑法 民法 宪法 行政法 商法", tabNames(tabs));
        // page() can be null until the pager has made the new fragment, hence the null check
        // inside the poll.
        waitFor(() -> page(community) != null && showsText(page(community), "暂无数据"));

        // 全部: 50 of 56 questions, newest first; pulling up at the end loads the rest
        tabs.selectTab(tabs.getTabAt(0));
        // The adapter is set only when the first page of data arrives, so both the list and its
        // adapter must exist before counting.
        waitFor(() -> list(community) != null && list(community).getAdapter() != null);
        RecyclerView list = list(community);
        assertEquals(50, list.getAdapter().getItemCount());
        assertTrue(showsText(list, "新问题49"));
        // Scrolling to the last loaded row and letting the looper run for 200 ms puts the list at
        // its end before pullUp() asks for the next page, which brings the count from 50 to 56.
        list.scrollToPosition(49);
        runFor(200);
        pullUp(page(community).findViewById(R.id.refreshLayout));
        waitFor(() -> list.getAdapter().getItemCount() == 56);
        list.scrollToPosition(55);
        // Q2 is the oldest question, so it is the last row, 55; it is clickable only once it is
        // laid out after the scroll.
        waitFor(() -> showsText(list, Q2) && showsText(list, "1个回答"));
        assertTrue(clickRow(list, Q2));

        QuestionDetailActivity detail = next(community, QuestionDetailActivity.class);
        // "8" is the first answer's like count as the server seeds it.
        waitFor(() -> showsText(detail.findViewById(R.id.answer_list), "8"));
        assertTrue(showsText(detail.getWindow().getDecorView(), Q2));
        // The thumb icon and the count next to it both toggle the vote: the icon takes it from 8
        // to 9, the count below takes it back to 8.
        answerView(detail, R.id.ic_btn_like).performClick();
        waitFor(() -> "9".contentEquals(answerText(detail, R.id.btn_like)));
        // tapping the same one again takes the vote back
        answerView(detail, R.id.btn_like).performClick();
        waitFor(() -> "8".contentEquals(answerText(detail, R.id.btn_like)));

        // A question tied to an objective test opens that test with type 1 and the test question's
        // id.
        detail.findViewById(R.id.btn_see_original).performClick();
        Intent original = shadowOf(detail).getNextStartedActivity();
        assertEquals(ObjectiveTestActivity.class.getName(), original.getComponent().getClassName());
        assertEquals(1, original.getIntExtra("type", 0));
        assertEquals(1004, original.getIntExtra("question_id", 0));
    }

    @Test
    public void votesComeFromTheServerAndTheOriginalFollowsTheQuestionType() throws Exception {
        loginAs("13800005555");
        QuestionDetailActivity detail = detail(3);
        // A down vote raises the dislike count from 0 to 1.
        answerView(detail, R.id.ic_btn_dislike).performClick();
        waitFor(() -> "1".contentEquals(answerText(detail, R.id.btn_dislike)));
        // down, then up: the down vote moves over
        answerView(detail, R.id.ic_btn_like).performClick();
        waitFor(() -> "6".contentEquals(answerText(detail, R.id.btn_like)));
        // The like goes from 5 to 6 while the dislike falls back to 0, so one user holds at most
        // one vote per answer.
        assertEquals("0", answerText(detail, R.id.btn_dislike).toString());
        // opened again, the screen shows the server's counts with the user's vote
        QuestionDetailActivity again = detail(3);
        assertEquals("6", answerText(again, R.id.btn_like).toString());
        assertEquals(R.mipmap.ic_thumb_up_active,
                shadowOf(((ImageView) answerView(again, R.id.ic_btn_like)).getDrawable()).getCreatedFromResId());

        // a subjective question opens its case; a free question has no original
        QuestionDetailActivity subjective = detail(4);
        // Question 4 is tied to a subjective case, so the original opens SubjectiveTestActivity
        // with exam id 0 and test id 7 instead of the objective screen.
        subjective.findViewById(R.id.btn_see_original).performClick();
        Intent original = shadowOf(subjective).getNextStartedActivity();
        assertEquals(SubjectiveTestActivity.class.getName(), original.getComponent().getClassName());
        assertEquals(0, original.getIntExtra("exam_id", -1));
        assertEquals(7, original.getIntExtra("test_id", 0));
        // Question 1 is not tied to a test, so its button is hidden.
        assertEquals(View.GONE, detail(1).findViewById(R.id.btn_see_original).getVisibility());

        // a question the server does not know closes the screen
        Intent intent = new Intent(context(), QuestionDetailActivity.class).putExtra("id", 999);
        // Built directly with an id the seed lacks; the server's 404 message is shown as a toast
        // and the activity finishes itself.
        QuestionDetailActivity unknown = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        waitFor(unknown::isFinishing);
        assertEquals("服务器错误(404): 问题不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchMatchesTitlesAndContentAndOpensAHit() throws Exception {
        loginAs("13800005555");
        CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        community.findViewById(R.id.btn_act_icon).performClick();
        SearchQuestionActivity search = next(community, SearchQuestionActivity.class);
        RecyclerView list = search.findViewById(R.id.list);
        // The SearchView is looked up inside the toolbar's view tree and may not exist right after
        // setup, so the test polls for it.
        waitFor(() -> searchView(search.findViewById(R.id.toolbar)) != null);
        SearchView searchView = searchView(search.findViewById(R.id.toolbar));
        // "几百米" is only in the content of question 1
        searchView.setQuery("几百米", true);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertTrue(showsText(list, "转化型抢劫中的“当场”如何理解？") && showsText(list, "刑法") && showsText(list, "2个回答"));
        searchView.setQuery("违约金", true);
        waitFor(() -> showsText(list, "定金和违约金能同时主张吗？"));
        // Exactly one row means the previous query's hit is gone.
        assertEquals(1, list.getChildCount());
        assertTrue(clickRow(list, "定金和违约金能同时主张吗？"));
        // Clicking a hit opens the detail screen with the question's id as the "id" extra.
        assertEquals(3, shadowOf(search).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void askFromTheCommunityScreenNeedsContentAndTitle() throws Exception {
        loginAs("13800005555");
        CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        community.findViewById(R.id.btn_act_text).performClick();
        AskQuestionActivity ask = next(community, AskQuestionActivity.class);
        ((EditText) ask.findViewById(R.id.et_question_title)).setText("正当防卫的起因条件是什么？");
        ask.findViewById(R.id.btn_bottom).performClick();
        assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.et_question_title)).setText("");
        ((EditText) ask.findViewById(R.id.et_question_input)).setText("假想防卫算不算？");
        ask.findViewById(R.id.btn_bottom).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.et_question_title)).setText("正当防卫的起因条件是什么？");
        // With both filled the question is posted, a toast confirms it and the screen closes.
        ask.findViewById(R.id.btn_bottom).performClick();
        waitFor(ask::isFinishing);
        assertEquals("问题已发布", ShadowToast.getTextOfLatestToast());

        // A new community screen lists newest first, so the question just asked is its first row.
        CommunityActivity reopened = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        waitFor(() -> list(reopened) != null && list(reopened).getChildCount() > 0);
        assertTrue(showsText(list(reopened).getChildAt(0), "正当防卫的起因条件是什么？"));
    }

    @Test
    public void askAboutATestQuestionShowsRelatedQuestionsAndFilesItUnderItsSubject() throws Exception {
        loginAs("13800005555");
        // as the objective analysis page opens it
        AskQuestionActivity ask = askAbout(1004);
        RecyclerView related = ask.findViewById(R.id.popular_question_list);
        waitFor(() -> related.getChildCount() == 1);
        assertTrue(showsText(related, Q2) && showsText(related, "1个回答"));
        assertEquals(View.GONE, ask.findViewById(R.id.et_question_title).getVisibility());
        assertTrue(clickRow(related, Q2));
        // A related row opens its question's detail screen, here Q2 with id 2.
        assertEquals(2, shadowOf(ask).getNextStartedActivity().getIntExtra("id", 0));

        ((EditText) ask.findViewById(R.id.et_question_input)).setText("抢夺时反击致死算不算特殊防卫？");
        ask.findViewById(R.id.btn_bottom).performClick();
        waitFor(ask::isFinishing);
        RecyclerView again = askAbout(1004).findViewById(R.id.popular_question_list);
        waitFor(() -> again.getChildCount() == 2);
        assertTrue(showsText(again, "抢夺时反击致死算不算特殊防卫？"));
    }

    @Test
    public void answerAQuestionAndTheDetailShowsIt() throws Exception {
        loginAs("13800005555");
        QuestionDetailActivity detail = detail(5);
        detail.findViewById(R.id.btn_act_text).performClick();
        // The request intent is peeked before next() is called on it, because receiveResult()
        // below needs that same intent to route the result back.
        Intent request = shadowOf(detail).peekNextStartedActivity();
        QuestionAnsweringActivity answering = next(detail, QuestionAnsweringActivity.class);
        answering.findViewById(R.id.btn_act_text).performClick();
        // An empty answer is refused with a toast and nothing is sent.
        assertEquals("回答内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) answering.findViewById(R.id.et_answer_input)).setText("宪法第六十四条");
        // The counter tracks the input length: "宪法第六十四条" is 7 characters.
        assertEquals("已录入7个字", ((TextView) answering.findViewById(R.id.tv_word_count)).getText().toString());
        answering.findViewById(R.id.btn_act_text).performClick();
        waitFor(answering::isFinishing);
        assertEquals("回答已发布", ShadowToast.getTextOfLatestToast());

        // Robolectric does not return results between activities by itself, so the answering
        // screen's result intent is delivered to the detail screen by hand as RESULT_OK, which
        // makes it reload its answers.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK,
                shadowOf(answering).getResultIntent());
        waitFor(() -> showsText(detail.findViewById(R.id.answer_list), "宪法第六十四条"));
        assertTrue(showsText(detail.getWindow().getDecorView(), "2个回答"));
    }

    @Test
    public void myQuestionsAndMyAnswersFromTheMeTab() throws Exception {
        User user = loginAs("13800005555");
        post("api/question_community/putQuestion", "{\"title\":\"缓刑考验期怎么算？\",\"content\":\"从判决确定之日起算吗？\"}", user.getToken());
        post("api/question_community/writeAnswer", "{\"id\":2,\"content\":\"不存在防卫过当\"}", user.getToken());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_bottom_tab_me).performClick();
        main.findViewById(R.id.entry_question_answers).performClick();
        // The me tab's entry starts the screen by intent; it is built from that intent so it can
        // be recreated below.
        ActivityController<MyQuestionAnswerActivity> shown = Robolectric.buildActivity(MyQuestionAnswerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> list(shown.get()) != null && list(shown.get()).getChildCount() == 1);
        // turned, the screen makes its list anew, of the same kind
        MyQuestionAnswerActivity mine = shown.recreate().get();
        // After recreate() the first tab must again list one question, showing both its title and
        // its content.
        waitFor(() -> list(mine) != null && list(mine).getChildCount() == 1);
        assertTrue(showsText(list(mine), "缓刑考验期怎么算？") && showsText(list(mine), "从判决确定之日起算吗？"));

        TabLayout tabs = mine.findViewById(R.id.tab);
        assertEquals("我的回答", tabs.getTabAt(1).getText().toString());
        // The second tab lists the user's answers; the row shows the question's subject, chapter
        // and text rather than the answer.
        tabs.selectTab(tabs.getTabAt(1));
        waitFor(() -> list(mine) != null && list(mine).getChildCount() == 1);
        // about objective question 1004: its subject, chapter and text
        RecyclerView answers = list(mine);
        assertTrue(showsText(answers, Q2) && showsText(answers, "刑法") && showsText(answers, "正当防卫与紧急避险"));
        assertTrue(clickRow(answers, Q2));
        assertEquals(2, shadowOf(mine).getNextStartedActivity().getIntExtra("id", 0));
    }

    /**
     * Opens a detail screen for the question id and waits until at least one answer row is laid
     * out, so callers can read row 0 at once.
     */
    private static QuestionDetailActivity detail(int id) {
        Intent intent = new Intent(context(), QuestionDetailActivity.class).putExtra("id", id);
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        waitFor(() -> ((ViewGroup) detail.findViewById(R.id.answer_list)).getChildCount() > 0);
        return detail;
    }

    /**
     * A view in the first answer's row as now bound (a changed row is bound anew).
     */
    private static View answerView(QuestionDetailActivity detail, int id) {
        // The view holder is looked up on each call because a vote rebinds the row; the waitFor
        // lambdas call answerText() on every poll for that reason.
        RecyclerView answers = detail.findViewById(R.id.answer_list);
        return answers.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private static CharSequence answerText(QuestionDetailActivity detail, int id) {
        return ((TextView) answerView(detail, id)).getText();
    }

    /**
     * Builds the ask screen with the extras that the objective analysis page sends: the test
     * question id, its text and type 1.
     */
    private static AskQuestionActivity askAbout(int questionId) {
        Intent intent = new Intent(context(), AskQuestionActivity.class)
                .putExtra("question_id", questionId).putExtra("content", "题干").putExtra("type", 1);
        return Robolectric.buildActivity(AskQuestionActivity.class, intent).setup().get();
    }

    /**
     * Joins the titles from each tab's custom view with single spaces, e.g. "全部 刑法" for two tabs;
     * the first one gets no leading space.
     */
    private static String tabNames(TabLayout tabs) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView text = tabs.getTabAt(i).getCustomView().findViewById(R.id.text);
            names.append(i == 0 ? "" : " ").append(text.getText());
        }
        return names.toString();
    }

    /**
     * The view of the pager's current page (FragmentStateAdapter tags its fragments "f" + position).
     */
    private static View page(FragmentActivity activity) {
        // Fragments are looked up by the tag made from the pager's current item, so this follows
        // whichever tab is selected.
        ViewPager2 pager = activity.findViewById(R.id.community_pager);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
        // Null while the fragment or its view is not made yet; callers poll until it is not.
        return fragment == null ? null : fragment.getView();
    }

    /**
     * The "list" RecyclerView of the current page, or null when the page has no view yet.
     */
    private static RecyclerView list(FragmentActivity activity) {
        View page = page(activity);
        return page == null ? null : page.findViewById(R.id.list);
    }

    /**
     * Taps the row of the list that shows the text.
     */
    private static boolean clickRow(RecyclerView list, String text) {
        // Only rows attached to the RecyclerView are searched, so the row must be scrolled into
        // view first; returns false when none shows the text, otherwise the result of
        // performClick().
        for (int i = 0; i < list.getChildCount(); i++) {
            if (showsText(list.getChildAt(i), text)) {
                return list.getChildAt(i).performClick();
            }
        }
        return false;
    }

    /**
     * Depth-first search in child order for the first SearchView, returning null if the tree holds
     * none.
     */
    private static SearchView searchView(View view) {
        // A SearchView is itself a ViewGroup, so its children are not searched; the view itself is
        // returned below.
        if (view instanceof ViewGroup && !(view instanceof SearchView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return view instanceof SearchView ? (SearchView) view : null;
    }
}
