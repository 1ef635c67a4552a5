/*
 * Drives the drift-bottle screens end to end against the test server. Each test logs a seeded or
 * new user in, opens MainActivity on the bottle tab, taps through to NewBottleActivity,
 * BottleListActivity or BottleDetailActivity, and checks toasts and shown texts. The helpers must
 * run in order: bottleTab first, openNewBottle right before chooseSubject, and myBottles before
 * row and open. Where the screens can't show it, tests post to the server directly with a user's
 * token, either to set up state or to check what was stored.
 */
package ben.dnd8.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.ServerTest;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 48–50: throwing a drift bottle, picking one up to answer or throw back, and my bottles with
 * their questions and answers; then the mistakes these screens check.
 */
public class BottleTest extends ServerTest {
    /**
     * Mobile of the default test user; job49 expects its answer to carry the nickname 用户5555, so
     * changing this number breaks that assertion.
     */
    private static final String PHONE = "13800005555";

    /**
     * Builds and sets up a fresh MainActivity and taps the bottle tab; every test logs in before
     * calling it.
     */
    private static MainActivity bottleTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_bottom_tab_bottle).performClick();
        return main;
    }

    /**
     * Follows the NewBottleActivity that the throw entry starts and returns it with the subject
     * drop-down open, so chooseSubject can run next.
     */
    private static NewBottleActivity openNewBottle(MainActivity main) throws Exception {
        main.findViewById(R.id.entry_throw_one).performClick();
        NewBottleActivity activity = next(main, NewBottleActivity.class);
        // the subjects arrive before the drop-down opens
        settle();
        activity.findViewById(R.id.menu).performClick();
        return activity;
    }

    /**
     * Reads the application's latest popup window, so it must follow openNewBottle directly; waits
     * until the subject's name has loaded into it.
     */
    private static void chooseSubject(String name) {
        View popup = shadowOf((Application) context()).getLatestPopupWindow().getContentView();
        waitFor(() -> showsText(popup, name));
        // the row, not its text, takes the tap
        ((View) find(popup, name).getParent()).performClick();
    }

    /**
     * Sets the text directly; no keyboard or editor action fires.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fails after waitFor's timeout if the bottle handed out has a different title, which makes
     * the order of picks part of each check.
     */
    private static void pick(MainActivity main, String title) {
        main.findViewById(R.id.entry_pick_one).performClick();
        waitFor(() -> showsText(main.findViewById(R.id.new_bottle_group), title));
    }

    /**
     * Tab index 0 lists bottles picked up and 1 bottles thrown: job48 finds its thrown bottle
     * under 1, and the last test finds a bottle it picked under 0.
     */
    private static BottleListActivity myBottles(MainActivity main, int tab) {
        main.findViewById(R.id.entry_my_bottle).performClick();
        BottleListActivity list = next(main, BottleListActivity.class);
        ((TabLayout) list.findViewById(R.id.tab_layout)).getTabAt(tab).view.performClick();
        return list;
    }

    /**
     * Climbs from the matching TextView to the child of the RecyclerView, the whole row, which
     * takes clicks and holds the status icon.
     */
    private static View row(BottleListActivity list, String title) {
        waitFor(() -> showsText(list.findViewById(R.id.pager), title));
        View view = find(list.findViewById(R.id.pager), title);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static BottleDetailActivity open(BottleListActivity list, View row) {
        row.performClick();
        return next(list, BottleDetailActivity.class);
    }

    private static void reply(BottleDetailActivity detail, String text) {
        detail.findViewById(R.id.btn_reply_bottle).performClick();
        EditText input = detail.findViewById(R.id.reply_input);
        // the keyboard is told the field takes text, and offers Done, which sends
        EditorInfo keyboard = new EditorInfo();
        // Fills keyboard with the settings an input method would get from this field.
        input.onCreateInputConnection(keyboard);
        // Masking keeps only the class bits, so variation flags such as multi-line don't affect
        // the check.
        assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
        // IME_FLAG_NO_ENTER_ACTION is inside the mask, so the check fails if that flag is set,
        // even when the action is Done.
        assertEquals(EditorInfo.IME_ACTION_DONE, keyboard.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION));
        input.setText(text);
        // Sends by the Done key alone; no button is pressed.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * A finished activity and the toast confirm the throw; the thrown tab must then list the new
     * title.
     */
    @Test
    public void job48ThrownBottleIsListedUnderThrownBottles() throws Exception {
        loginAs(PHONE);
        MainActivity main = bottleTab();
        NewBottleActivity activity = openNewBottle(main);
        chooseSubject("学习打卡");
        type(activity, R.id.et_bottle_title, "第一百天");
        type(activity, R.id.et_bottle_content, "刑法和民法都过了一遍，继续坚持。");
        activity.findViewById(R.id.btn_throw_one).performClick();
        waitFor(activity::isFinishing);
        assertEquals("漂流瓶已扔出", ShadowToast.getTextOfLatestToast());

        row(myBottles(main, 1), "第一百天");
    }

    /**
     * Each press with a field missing yields that field's toast, in the order subject, title,
     * content.
     */
    @Test
    public void throwingAsksForSubjectTitleAndContentInTurn() throws Exception {
        String token = loginAs(PHONE).getToken();
        NewBottleActivity activity = openNewBottle(bottleTab());
        activity.findViewById(R.id.btn_throw_one).performClick();
        assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());
        chooseSubject("法条疑问");
        activity.findViewById(R.id.btn_throw_one).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_bottle_title, "表见代理");
        activity.findViewById(R.id.btn_throw_one).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // PHONE's thrown list on the server is still empty, so none of the incomplete throws was
        // stored.
        assertEquals(0, post("api/drifting_bottle/myDriftingBottleList", "", token).getAsJsonArray("data").size());
    }

    /**
     * Answers the seeded bottle 1, then logs in as its thrower, 13800000001, and reads the answer
     * back from the server with the nickname.
     */
    @Test
    public void job49PickedBottleIsAnsweredAndTheAnswerKeptForItsThrower() throws Exception {
        loginAs(PHONE);
        MainActivity main = bottleTab();
        pick(main, "刑法总论怎么复习？");
        assertTrue(showsText(main.findViewById(R.id.new_bottle_group), "法考小白"));
        type(main, R.id.et_bottle_answer, "先把犯罪构成吃透，再看共同犯罪。");
        main.findViewById(R.id.btn_answer_bottle).performClick();
        waitFor(() -> main.findViewById(R.id.entry_group).isShown());
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());

        String thrower = loginAs("13800000001").getToken();
        JsonArray answers = post("api/drifting_bottle_reply/driftingBottleQandAList",
                "{\"drifting_bottle_id\":1}", thrower).getAsJsonArray("data");
        assertEquals(1, answers.size());
        assertEquals("先把犯罪构成吃透，再看共同犯罪。", answers.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("用户5555", answers.get(0).getAsJsonObject().getAsJsonObject("user").get("nickname").getAsString());
    }

    /**
     * PHONE first throws a bottle of its own by direct post; a pick returning it would fail the
     * title wait. Each loop pass throws back the bottle shown and expects the next seeded title.
     */
    @Test
    public void pickingSkipsOwnHeldAndThrownBackBottlesUntilTheSeaIsEmpty() throws Exception {
        String token = loginAs(PHONE).getToken();
        post("api/drifting_bottle/throwDriftingBottle", "{\"subject_id\":4,\"title\":\"自己的瓶子\",\"content\":\"不会捞到\"}", token);
        MainActivity main = bottleTab();
        pick(main, "刑法总论怎么复习？");
        main.findViewById(R.id.btn_answer_bottle).performClick();
        // The empty answer is refused with a toast and the bottle stays shown, so throw-back can
        // follow.
        assertEquals("请输入您的回答", ShadowToast.getTextOfLatestToast());
        // bottle 2 is held by its seeded picker
        for (String title : new String[]{"今天刷完了行政法", "备考压力大"}) {
            main.findViewById(R.id.btn_throw_back).performClick();
            waitFor(() -> main.findViewById(R.id.entry_group).isShown());
            pick(main, title);
        }
        main.findViewById(R.id.btn_throw_back).performClick();
        waitFor(() -> main.findViewById(R.id.entry_group).isShown());
        main.findViewById(R.id.entry_pick_one).performClick();
        // Waits on the toast itself, as the pick's answer arrives later.
        waitFor(() -> "海里暂时没有漂流瓶".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(main.findViewById(R.id.entry_group).isShown());

        // the bottles thrown back are in the sea for others
        String other = loginAs("13800006666").getToken();
        // Another user now gets bottle 1, the first one PHONE threw back.
        assertEquals(1, post("api/drifting_bottle/getDriftingBottle", "", other).getAsJsonObject("data").get("id").getAsInt());
    }

    /**
     * User 13800000001 holds a picked bottle whose row shows the status icon; after a reply and
     * going back, the icon must be gone.
     */
    @Test
    public void job50PickedBottleShowsItsQandAAndTakesAnAnswer() throws Exception {
        loginAs("13800000001");
        BottleListActivity list = myBottles(bottleTab(), 0);
        View row = row(list, "物权变动的登记问题");
        assertTrue(row.findViewById(R.id.ic_status).isShown());
        row.performClick();
        // Peek instead of take: next still needs this intent, and receiveResult matches the result
        // to it.
        Intent request = shadowOf(list).peekNextStartedActivity();
        BottleDetailActivity detail = next(list, BottleDetailActivity.class);
        waitFor(() -> showsText(detail.getWindow().getDecorView(), "刑法爱好者")
                && showsText(detail.findViewById(R.id.answer_list), "那如果卖方又卖给了别人并且过户了呢？"));

        reply(detail, "后买受人取得所有权，前买受人只能追究违约责任。");
        RecyclerView answers = detail.findViewById(R.id.answer_list);
        waitFor(() -> showsText(answers, "后买受人取得所有权，前买受人只能追究违约责任。"));
        // Sending closes the reply layer.
        assertFalse(detail.findViewById(R.id.answer_layer).isShown());

        detail.onBackPressed();
        // The two activities were built separately, so the detail's result reaches the list only
        // through receiveResult.
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertFalse(row(list, "物权变动的登记问题").findViewById(R.id.ic_status).isShown());
    }

    /**
     * The first row wait makes sure the rows loaded before recreate; after it the recreated list
     * must show the row again and open the detail.
     */
    @Test
    public void theBottleListsComeBackTurnedAndStillOpenABottle() throws Exception {
        loginAs("13800000001");
        MainActivity main = bottleTab();
        main.findViewById(R.id.entry_my_bottle).performClick();
        ActivityController<BottleListActivity> shown = Robolectric.buildActivity(BottleListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        row(shown.get(), "物权变动的登记问题");
        BottleListActivity list = shown.recreate().get();
        row(list, "物权变动的登记问题").performClick();
        next(list, BottleDetailActivity.class);
    }

    /**
     * A bottle nobody answered refuses a follow-up with the server's 400 message as a toast and
     * closes the layer. On the answered bottle an empty reply is refused in the client and a real
     * one is shown. The picker's list must then report status 1.
     */
    @Test
    public void throwerFollowsUpOnlyOnAnAnsweredBottleAndThePickerSeesItUnread() throws Exception {
        String picker = loginAs("13800000001").getToken();
        // The picker reads bottle 2's Q&A before the follow-up is sent.
        post("api/drifting_bottle_reply/driftingBottleQandAList", "{\"drifting_bottle_id\":2}", picker);
        String token = loginAs("13800000002").getToken();
        post("api/drifting_bottle/throwDriftingBottle", "{\"subject_id\":1,\"title\":\"没人回答\",\"content\":\"等待中\"}", token);
        MainActivity main = bottleTab();
        BottleListActivity list = myBottles(main, 1);
        BottleDetailActivity detail = open(list, row(list, "没人回答"));
        waitFor(() -> showsText(detail.findViewById(R.id.empty_text), "暂无数据"));
        reply(detail, "有人吗？");
        waitFor(() -> "服务器错误(400): 还没有人回答这个漂流瓶".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.findViewById(R.id.answer_layer).isShown());

        BottleDetailActivity answered = open(list, row(list, "物权变动的登记问题"));
        RecyclerView answers = answered.findViewById(R.id.answer_list);
        // Waits for exactly two answers so the empty reply is tried on a fully loaded list.
        waitFor(() -> answers.isShown() && answers.getAdapter().getItemCount() == 2);
        reply(answered, "");
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        reply(answered, "那我能要求他赔偿吗？");
        waitFor(() -> showsText(answers, "那我能要求他赔偿吗？"));

        JsonArray picked = post("api/drifting_bottle/myFishedDriftingBottleList", "", picker).getAsJsonArray("data");
        assertEquals(1, picked.get(0).getAsJsonObject().get("status").getAsInt());
    }

    /**
     * PHONE picks a bottle by direct post; it then appears under the picked tab with no answers,
     * and a first answer sent from the detail must show in the list that was empty.
     */
    @Test
    public void aFirstAnswerSentFromTheDetailIsShown() throws Exception {
        String token = loginAs(PHONE).getToken();
        String title = post("api/drifting_bottle/getDriftingBottle", "", token)
                .getAsJsonObject("data").get("title").getAsString();
        MainActivity main = bottleTab();
        BottleListActivity list = myBottles(main, 0);
        BottleDetailActivity detail = open(list, row(list, title));
        waitFor(() -> showsText(detail.findViewById(R.id.empty_text), "暂无数据"));
        reply(detail, "先看法条，再做真题。");
        waitFor(() -> showsText(detail.findViewById(R.id.answer_list), "先看法条，再做真题。"));
    }
}
