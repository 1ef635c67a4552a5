/*
 * Drives the papers screens with Robolectric against the server fixture inherited from ServerTest.
 * Each test logs in and opens one of the home activity tiles into RealTestActivity. It then finds
 * rows of the current ViewPager2 page's list by their text and taps them, picking up each screen
 * the tap starts with next(). Because every load is asynchronous, lookups and taps are wrapped in
 * waitFor so they retry until the data has arrived. Tests of invitation codes type into the code
 * dialog through enterCode, then read the current user's stored authentic ids from UserDatabase to
 * see which ids were bound.
 */
package ben.dnd8.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import ben.dnd8.com.R;
import ben.dnd8.com.ServerTest;
import ben.dnd8.com.db.UserDatabase;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 28-31: past-year papers, real questions by subject, simulation papers behind an invitation
 * code and a school's homework.
 */
public class PapersTest extends ServerTest {
    /**
     * Paper names shared by the code tests: SIMULATION_ONE asks for code 5827, and
     * SIMULATION_CASES is opened by that same code.
     */
    private static final String SIMULATION_ONE = "2024年法考冲刺模拟卷（一）客观题卷一";
    private static final String SIMULATION_CASES = "2024年法考冲刺模拟卷 主观题";

    @Test
    public void pastYearPaperIsScoredOnHandIn() throws Exception {
        loginAs("13800005555");
        RealTestActivity papers = openTile(1);
        TabLayout tabs = papers.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).view.performClick();
        RecyclerView list = list(papers);
        // clickRow returns false until a row showing the text exists and its click listener runs,
        // so waitFor keeps retrying until the list has loaded.
        waitFor(() -> clickRow(list, "2019年法考客观题真题（卷一）"));
        ObjectiveTestActivity test = ObjectivePracticeTest.loaded(next(papers, ObjectiveTestActivity.class));
        // 1001 B, 2001 B, 3001 C, 4001 B: single choices, each moves on by itself
        String[] picks = {"B", "A", "C", "B"};
        for (int i = 0; i < picks.length; i++) {
            // The lambda below needs an effectively final copy of the loop index.
            int page = i;
            // Wait until the pager has reached question i before picking, because each single
            // choice advances the pager by itself.
            waitFor(() -> ObjectivePracticeTest.position(test) == page);
            ObjectivePracticeTest.pick(test, picks[i]);
        }
        // After the last pick, the next button hands the paper in and opens the result screen.
        test.findViewById(R.id.btn_next_question).performClick();
        ObjectiveTestResultActivity result = next(test, ObjectiveTestResultActivity.class);
        waitFor(() -> showsText(ObjectivePracticeTest.root(result), "3/4"));
        // a subjective paper lists its cases, each then taken as in job 25
        clickRow(list, "2019-2021年法考主观题真题");
        SubjectiveTestListActivity paper = next(papers, SubjectiveTestListActivity.class);
        RecyclerView cases = paper.findViewById(R.id.id_list);
        waitFor(() -> cases.getAdapter() != null && cases.getAdapter().getItemCount() == 5);
        // the first case opens as the first of five
        cases.getChildAt(0).performClick();
        // test_index is 1-based: the row at index 0 sends 1.
        assertEquals(1, shadowOf(paper).getNextStartedActivity().getIntExtra("test_index", 0));
        // Only attached rows can be searched, so scroll to index 4 first to bind the fifth case
        // before looking for its text.
        cases.scrollToPosition(4);
        waitFor(() -> showsText(cases, "借款一般保证纠纷案"));
    }

    @Test
    public void pastYearPapersPageOnLoadMore() throws Exception {
        loginAs("13800005555");
        // Adding 100 papers pushes the list past one page. The first load shows 100 rows and load
        // more brings it to 105, so the fixture's own papers make up the other five.
        for (int i = 0; i < 100; i++) {
            server.addPaper("2018年练习卷" + i, 1, 1, "2018", 1001, 2001);
        }
        RealTestActivity papers = openTile(1);
        TabLayout tabs = papers.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).view.performClick();
        RecyclerView list = list(papers);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 100);
        // A paper from the fixture is already in the first page of 100.
        assertTrue(showsText(list, "2019-2021年法考主观题真题"));
        // The cast relies on the list being the direct child of the refresh layout.
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        // Scroll to the bottom and let it settle before the pull-up gesture, so the footer is in
        // reach.
        list.scrollToPosition(99);
        runFor(200);
        pullUp(refresh);
        waitFor(() -> list.getAdapter().getItemCount() == 105);
        // The last added paper ends up at index 104, the end of the second page.
        list.scrollToPosition(104);
        waitFor(() -> showsText(list, "2018年练习卷99"));
    }

    @Test
    public void realQuestionsBySubject() throws Exception {
        loginAs("13800005555");
        RealTestActivity papers = openTile(1);
        // 客观题一: the subjects with their past-year questions only
        RecyclerView objective = subjects(papers, 0);
        waitFor(() -> showsText(objective, "0/5"));
        ObjectivePracticeTest.click(objective, "刑法");
        ObjectiveTestListActivity chapters = next(papers, ObjectiveTestListActivity.class);
        ObjectivePracticeTest.click(ObjectivePracticeTest.root(chapters), "犯罪构成");
        ObjectivePracticeTest.loaded(next(chapters, ObjectiveTestActivity.class));
        // 主观题: the subjects with past-year cases
        RecyclerView subjective = subjects(papers, 2);
        waitFor(() -> showsText(subjective, "共2题"));
        ObjectivePracticeTest.click(subjective, "刑法");
        SubjectiveTestListActivity cases = next(papers, SubjectiveTestListActivity.class);
        RecyclerView rows = cases.findViewById(R.id.id_list);
        // Both cases must be bound before the tap, so wait for two children and the second case's
        // text.
        waitFor(() -> rows.getChildCount() == 2 && showsText(rows, "醉酒驾驶肇事逃逸案"));
        clickRow(rows, "入户盗窃后抗拒抓捕案");
        SubjectiveTestActivity test = SubjectiveTestTest.loaded(next(cases, SubjectiveTestActivity.class));
        SubjectiveTestTest.answer(test, 0, "甲构成抢劫罪");
        SubjectiveTestTest.answer(test, 1, "丙明知是赃款");
        // Lets pending work from saving the two answers finish before hand-in.
        settle();
        test.findViewById(R.id.btn_hand_in_test).performClick();
        SubjectiveTestResultActivity result = next(test, SubjectiveTestResultActivity.class);
        // The two partial answers score 5 of the case's 10 points.
        waitFor(() -> SubjectiveTestTest.text(result, R.id.tv_score).equals("5/10"));
    }

    @Test
    public void aSimulationPaperAsksForItsCodeOnce() throws Exception {
        loginAs("13800005555");
        // Tile 0 opens the papers screen on the tab holding simulation papers and schools.
        RealTestActivity papers = openTile(0);
        RecyclerView list = list(papers);
        waitFor(() -> clickRow(list, SIMULATION_ONE));
        enterCode("5827");
        waitFor(() -> shadowOf(papers).peekNextStartedActivity() != null);
        ObjectivePracticeTest.loaded(next(papers, ObjectiveTestActivity.class));
        // A correct code stores the paper's id 9101 as the user's only authentic id.
        assertEquals("9101", UserDatabase.getInstance(context()).userDao().getCurrentUser()
                .subscribeOn(Schedulers.io()).blockingGet().getAuthenticIDs());
        // the case paper of the same code opens without asking
        clickRow(list, SIMULATION_CASES);
        waitFor(() -> shadowOf(papers).peekNextStartedActivity() != null);
        RecyclerView cases = next(papers, SubjectiveTestListActivity.class).findViewById(R.id.id_list);
        waitFor(() -> cases.getAdapter() != null && cases.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aSchoolsHomeworkShowsItsDetailsAndAsksForTheCode() throws Exception {
        loginAs("13800005555");
        RealTestActivity papers = openTile(0);
        TabLayout tabs = papers.findViewById(R.id.tab_layout);
        tabs.getTabAt(0).view.performClick();
        RecyclerView schools = list(papers);
        waitFor(() -> clickRow(schools, "明德政法学院"));
        SchoolTestListActivity school = next(papers, SchoolTestListActivity.class);
        RecyclerView tests = school.findViewById(R.id.test_category_list);
        waitFor(() -> showsText(tests, "第一周作业：刑法总论"));
        // The school has exactly two tests.
        assertEquals(2, tests.getAdapter().getItemCount());
        assertTrue(showsText(tests, "2024-03-04"));
        assertTrue(showsText(tests, "犯罪构成、正当防卫与刑罚适用的基础练习。"));
        // a code bound before, for another id that holds this one's digits, doesn't open it
        UserDatabase.getInstance(context()).userDao().updateAuthenticIDs("19001").subscribeOn(Schedulers.io()).blockingAwait();
        clickRow(tests, "第一周作业：刑法总论");
        enterCode("1024");
        waitFor(() -> shadowOf(school).peekNextStartedActivity() != null);
        ObjectivePracticeTest.loaded(next(school, ObjectiveTestActivity.class));
        // The new id is appended after the stored one, separated by a comma.
        assertEquals("19001,9001", UserDatabase.getInstance(context()).userDao().getCurrentUser()
                .subscribeOn(Schedulers.io()).blockingGet().getAuthenticIDs());
    }

    @Test
    public void aCodeOfAnotherIdStillAsksForThePapersCode() throws Exception {
        loginAs("13800005555");
        // "19101" contains the simulation paper's id 9101 only as a substring, so the dialog must
        // still appear.
        UserDatabase.getInstance(context()).userDao().updateAuthenticIDs("19101")
                .subscribeOn(Schedulers.io()).blockingAwait();
        RealTestActivity papers = openTile(0);
        waitFor(() -> clickRow(list(papers), SIMULATION_ONE));
        enterCode("5827");
        waitFor(() -> shadowOf(papers).peekNextStartedActivity() != null);
        // the test starts without waiting for the database write
        waitFor(() -> "19101,9101".equals(UserDatabase.getInstance(context()).userDao().getCurrentUser()
                .subscribeOn(Schedulers.io()).blockingGet().getAuthenticIDs()));
    }

    @Test
    public void aWrongOrUnfinishedCodeOpensNothing() throws Exception {
        loginAs("13800005555");
        RealTestActivity papers = openTile(0);
        RecyclerView list = list(papers);
        waitFor(() -> clickRow(list, SIMULATION_ONE));
        // A wrong code brings back the server's 400 message as a toast and starts nothing.
        enterCode("1234");
        waitFor(() -> "服务器错误(400): 邀请码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the toast so that the null check below tells whether a new one appeared.
        ShadowToast.reset();
        clickRow(list, SIMULATION_ONE);
        // Only two digits: confirming must neither show a toast nor start a screen.
        enterCode("58");
        // Gives any reply time to arrive before asserting that nothing happened.
        runFor(500);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(papers).peekNextStartedActivity());
        // a paper without a code opens at once
        clickRow(list, "2024年法考冲刺模拟卷（一）客观题卷二");
        next(papers, ObjectiveTestActivity.class);
        // Neither failed code nor the code-free paper bound an id.
        assertEquals("", UserDatabase.getInstance(context()).userDao().getCurrentUser()
                .subscribeOn(Schedulers.io()).blockingGet().getAuthenticIDs());
    }

    /**
     * Opens the home tab and taps its activity tile at the position.
     */
    private static RealTestActivity openTile(int position) {
        // Builds a fresh home screen in whatever login state the test has set up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = main.findViewById(R.id.activity_list);
        // Waits for all three tiles and for the requested tile's row to be attached, because
        // getChildAt only returns laid-out children.
        waitFor(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 3 && tiles.getChildCount() > position);
        tiles.getChildAt(position).performClick();
        return next(main, RealTestActivity.class);
    }

    /**
     * The subject list of the 分类真题 page's tab (客观题一, 客观题二, 主观题), after tapping the tab.
     */
    private static RecyclerView subjects(RealTestActivity papers, int tab) {
        // The 分类真题 page holds its own TabLayout and an inner ViewPager for the three kinds.
        View page = page(papers);
        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(tab).view.performClick();
        ViewPager kinds = page.findViewById(R.id.pager_main_fragment);
        // Reads the subject list from the view of the fragment at the tab's position in the inner
        // pager's adapter.
        return ((FragmentPagerAdapter) kinds.getAdapter()).getItem(tab).getView().findViewById(R.id.home_test_list);
    }

    /**
     * Types the code into the code dialog and confirms.
     */
    private static void enterCode(String code) {
        // Waits until an android.app AlertDialog is showing, since the code dialog opens after the
        // tap is handled.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.code_input)).setText(code);
        // The positive button submits the code. A wrong or short code leads to the outcomes
        // checked in aWrongOrUnfinishedCodeOpensNothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The view of the pager's current page (FragmentStateAdapter tags its fragments "f" + position).
     */
    private static View page(FragmentActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.pager);
        // The fragment for the current page is attached only after the pager has created it, so
        // wait before reading its view.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem()) != null);
        return activity.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem()).getView();
    }

    /**
     * The row list of the pager's current page; which list this is depends on the selected tab.
     */
    private static RecyclerView list(FragmentActivity activity) {
        return page(activity).findViewById(R.id.list);
    }

    /**
     * Taps the row of the list that shows the text.
     */
    private static boolean clickRow(RecyclerView list, String text) {
        // Only attached children are scanned, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (showsText(list.getChildAt(i), text)) {
                // performClick returns true only when a click listener ran, so waitFor callers
                // retry until the row is clickable.
                return list.getChildAt(i).performClick();
            }
        }
        // No matching row yet, so a waitFor caller tries again.
        return false;
    }
}
