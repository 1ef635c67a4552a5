/*
 * End-to-end tests of the note features: taking notes during a question, writing notes into chosen
 * notebooks, browsing and editing them, managing notebooks, and exporting notes by email, plus the
 * validation messages the note screens and the test server give. Each test logs in, sometimes
 * seeds data through the server API with post(), then drives MainActivity's note tab and the
 * screens it opens. Helpers find the note fragment, turn its notebook pager, press rows, and
 * answer dialogs. mainController keeps the last main screen's controller so that a test can pause
 * and resume it.
 */
package ben.dnd8.com.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ben.dnd8.com.R;
import ben.dnd8.com.ServerTest;
import ben.dnd8.com.activities.CheckSubjectiveTipsActivity;
import ben.dnd8.com.activities.MainActivity;
import ben.dnd8.com.activities.NoteEditingActivity;
import ben.dnd8.com.activities.NoteListActivity;
import ben.dnd8.com.activities.ObjectiveTestActivity;
import ben.dnd8.com.activities.ObjectiveTestAnalyseActivity;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.fragments.NoteFragment;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 38–42: notes taken while studying, written in a notebook, browsed, notebooks managed,
 * notes exported; then the mistakes the note screens check.
 */
public class NotesTest extends ServerTest {
    /**
     * Every test logs in as this one mobile number, so notes and notebooks seeded through the API
     * belong to the same user the screens show.
     */
    private static final String MOBILE = "13800000001";

    @Test
    public void job38_aNoteTakenInATestIsShownOnReopeningAndAQuoteFromItsAnalysisIsAppended() throws Exception {
        loginAs(MOBILE);
        ObjectiveTestActivity test = openTest();
        // The first header button opens the note drawer of the question in the test. Saving it is
        // asynchronous, which is why the wait is on the toast rather than on the click.
        test.findViewById(R.id.btn_header_first).performClick();
        ((EditText) test.findViewById(R.id.note_edit_text)).setText("《刑法》");
        test.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "笔记已保存".equals(ShadowToast.getTextOfLatestToast()));

        // the question opened again in a test, then in its analysis, brings the note back
        ObjectiveTestActivity again = openTest();
        again.findViewById(R.id.btn_header_first).performClick();
        assertEquals("《刑法》", ((EditText) again.findViewById(R.id.note_edit_text)).getText().toString());
        again.findViewById(R.id.btn_header_third).performClick();
        // The third header button leads to the question's analysis screen, whose tip text must
        // have loaded before part of it can be selected.
        ObjectiveTestAnalyseActivity analyse = next(again, ObjectiveTestAnalyseActivity.class);
        waitFor(() -> analyse.findViewById(R.id.tv_tip) != null && ((TextView) analyse.findViewById(R.id.tv_tip)).length() > 0);
        EditText drawer = analyse.findViewById(R.id.note_edit_text);
        // the quote is appended to the saved note, which is edited
        addToNotebook(analyse.findViewById(R.id.tv_tip), 4, 8);
        assertEquals("《刑法》\n第十七条", drawer.getText().toString());
        analyse.findViewById(R.id.btn_save).performClick();
        // Two toasts are expected: the first save and this one. Because a note already exists for
        // the question, the second save must use the edit endpoint, not the add one.
        waitFor(() -> ShadowToast.shownToastCount() == 2 && server.served("api/user_notes/userNotesEdit"));
        settle();

        MainActivity main = openNoteTab();
        waitFor(() -> showsText(notes(main), "1条笔记"));
        NoteListActivity list = open(main, "刑法", NoteListActivity.class);
        waitFor(() -> showsText(list.findViewById(R.id.list), "《刑法》\n第十七条"));
        // Besides the content, the row also shows the subject and chapter the note's question
        // belongs to.
        assertTrue(showsText(list.findViewById(R.id.list), "刑法 · 犯罪构成"));
    }

    @Test
    public void job39_aNewNoteInAChosenNotebookShowsOnTheNoteTab() throws Exception {
        // The notebook is created through the API before the main screen opens, so the note tab's
        // first load already contains it.
        post("api/user_notes/userSubjectAdd", "{\"name\":\"背诵\"}", loginAs(MOBILE).getToken());
        MainActivity main = openNoteTab();
        selectTab(main, 1);
        waitFor(() -> showsText(notes(main), "背诵"));
        noteTab(main).findViewById(R.id.fab).performClick();
        NoteEditingActivity editor = next(main, NoteEditingActivity.class);
        settle();
        editor.findViewById(R.id.drop_down_menu).findViewById(R.id.menu).performClick();
        View options = shadowOf((android.app.Application) context()).getLatestPopupWindow().getContentView();
        // The popup lists notebooks asynchronously, so the main looper is idled before the
        // notebook's row is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        rowOf(find(options, "背诵")).performClick();
        ((EditText) editor.findViewById(R.id.et_note_title)).setText("正当防卫");
        ((EditText) editor.findViewById(R.id.et_answer_input)).setText("防卫过当应当减轻或者免除处罚");
        editor.findViewById(R.id.btn_act_text).performClick();
        waitFor(editor::isFinishing);
        assertEquals("笔记已保存", ShadowToast.getTextOfLatestToast());

        // The editor finished on its own rather than returning to a launcher, so the main screen
        // is paused and resumed. The tab must show the new count once it resumes.
        mainController.pause().resume();
        waitFor(() -> showsText(notes(main), "1条笔记"));
        NoteListActivity list = open(main, "背诵", NoteListActivity.class);
        waitFor(() -> showsText(list.findViewById(R.id.list), "防卫过当应当减轻或者免除处罚"));
        assertTrue(showsText(list.findViewById(R.id.list), "正当防卫"));
    }

    @Test
    public void job40_aNotebooksNotesAreEditedDeletedAndTracedToTheirQuestions() throws Exception {
        String token = loginAs(MOBILE).getToken();
        // Question 1002 and question 1 are used so that one note traces back to an objective
        // question and the other to a subjective one.
        post("api/user_notes/userNotesAdd", "{\"question_id\":1002,\"content\":\"故意与过失\"}", token);
        post("api/user_notes/userNotesAdd", "{\"question_id\":1,\"content\":\"转化型抢劫\"}", token);
        MainActivity main = openNoteTab();
        waitFor(() -> showsText(notes(main), "2条笔记"));
        NoteListActivity list = open(main, "刑法", NoteListActivity.class);
        waitFor(() -> showsText(list.findViewById(R.id.list), "故意与过失"));

        // titles open the question's analysis (the objective one with the note in its drawer),
        // then the subjective one
        find(list.findViewById(R.id.list), "关于犯罪故意与犯罪过失，下列说法正确的是？").performClick();
        ObjectiveTestAnalyseActivity objective = next(list, ObjectiveTestAnalyseActivity.class);
        // Waits for the objective analysis to show its right answers before opening the floating
        // note, so the drawer holds the question's loaded note.
        waitFor(() -> objective.findViewById(R.id.tv_right_answers) != null
                && "A,B,C".equals(((TextView) objective.findViewById(R.id.tv_right_answers)).getText().toString()));
        objective.findViewById(R.id.btn_float_take_note).performClick();
        assertEquals("故意与过失", ((EditText) objective.findViewById(R.id.note_edit_text)).getText().toString());
        find(list.findViewById(R.id.list), "入户盗窃后抗拒抓捕案").performClick();
        CheckSubjectiveTipsActivity subjective = next(list, CheckSubjectiveTipsActivity.class);
        waitFor(() -> showsText(subjective.findViewById(R.id.fragment_container_view), "第1问"));

        // edit one in place
        NoteEditingActivity editor = openEditor(list, "故意与过失");
        ((EditText) editor.findViewById(R.id.et_answer_input)).setText("间接故意是放任");
        editor.findViewById(R.id.btn_act_text).performClick();
        waitFor(editor::isFinishing);
        // The edited content shows in the list only after the editor's result reaches the list
        // screen.
        returnResult(list, editor);
        waitFor(() -> showsText(list.findViewById(R.id.list), "间接故意是放任"));

        // empty the other one: it goes after the confirm
        editor = openEditor(list, "转化型抢劫");
        ((EditText) editor.findViewById(R.id.et_answer_input)).setText("");
        // Saving with empty content asks for confirmation and deletes the note, which the list and
        // then the server's count of 1 confirm.
        editor.findViewById(R.id.btn_act_text).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(editor::isFinishing);
        returnResult(list, editor);
        waitFor(() -> !showsText(list.findViewById(R.id.list), "转化型抢劫"));
        assertTrue(showsText(list.findViewById(R.id.list), "间接故意是放任"));
        assertEquals(1, post("api/user_notes/userNotesList", "{\"type\":1,\"subject_id\":1}", token)
                .getAsJsonObject("data").get("count").getAsInt());
    }

    @Test
    public void job41_notebooksAreAddedRenamedAndDeleted() throws Exception {
        loginAs(MOBILE);
        MainActivity main = openNoteTab();
        selectTab(main, 1);
        waitFor(() -> showsText(notes(main), "添加笔记本"));
        // Adding a notebook goes through the list's own "添加笔记本" row and a text dialog. The success
        // toast is checked only after the new name appears.
        rowOf(find(notes(main), "添加笔记本")).performClick();
        inputDialog("错题本");
        waitFor(() -> showsText(notes(main), "错题本"));
        assertEquals("笔记本已添加", ShadowToast.getTextOfLatestToast());

        rowOf(find(notes(main), "错题本")).performLongClick();
        // A long press opens a popup menu, and its modify and delete items are invoked by id
        // rather than by tapping menu views.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.modify, 0);
        inputDialog("错题集");
        waitFor(() -> showsText(notes(main), "错题集"));

        rowOf(find(notes(main), "错题集")).performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.delete, 0);
        confirm();
        waitFor(() -> !showsText(notes(main), "错题集"));
        // After the only user notebook is removed, the default notebook remains listed.
        assertTrue(showsText(notes(main), "默认笔记本"));
    }

    @Test
    public void job42_withNoEmailSetNowStoresOneThenTheNotesAreExportedToIt() throws Exception {
        post("api/user_notes/userNotesAdd", "{\"title\":\"刑法总则\",\"content\":\"罪刑法定\"}", loginAs(MOBILE).getToken());
        MainActivity main = openNoteTab();
        // With no email stored, the first dialog (an androidx AlertDialog) prompts to set one.
        // Confirming opens a framework AlertDialog with an input box, which is why the two waits
        // test different dialog classes.
        exportButton(main).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        confirm();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        inputDialog("me@example.com");
        waitFor(() -> "用户信息保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved email is read back from the local user database on an IO thread, since
        // blockingGet on the main thread would stall the looper.
        assertEquals("me@example.com", UserDatabase.getInstance(context()).userDao().getCurrentUser()
                .subscribeOn(Schedulers.io()).blockingGet().getEmail());

        exportButton(main).performClick();
        // On the second export the stored email appears in the confirmation text. After
        // confirming, the server's recorded export for this user must name the recipient and
        // contain the note's bracketed title and content.
        waitFor(() -> showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "笔记将发送到 me@example.com，确定导出吗？"));
        confirm();
        waitFor(() -> showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "笔记已导出，请查收邮件"));
        String document = server.lastNotesExport(MOBILE);
        assertTrue(document, document.contains("收件人: me@example.com") && document.contains("【刑法总则】")
                && document.contains("罪刑法定"));
    }

    @Test
    public void aNewNoteNeedsContentATitleAndANotebook() throws Exception {
        loginAs(MOBILE);
        NoteEditingActivity editor = Robolectric.buildActivity(NoteEditingActivity.class).setup().get();
        // The checks run in a fixed order, content, then title, then notebook, and each click
        // stops at the first missing field.
        editor.findViewById(R.id.btn_act_text).performClick();
        assertEquals("笔记内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_answer_input)).setText("内容");
        editor.findViewById(R.id.btn_act_text).performClick();
        assertEquals("笔记标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_note_title)).setText("标题");
        editor.findViewById(R.id.btn_act_text).performClick();
        assertEquals("请选择笔记本", ShadowToast.getTextOfLatestToast());
        // Waits a little after the last refusal to show that the editor does not finish in the
        // background.
        runFor(300);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void theDefaultNotebookStaysAndOneWithNotesOrWithoutANameIsRefused() throws Exception {
        String token = loginAs(MOBILE).getToken();
        // The new notebook's id comes from the server response, and a note is placed in it so that
        // its deletion is refused.
        int id = post("api/user_notes/userSubjectAdd", "{\"name\":\"公司法笔记\"}", token).getAsJsonObject("data").get("subject_id").getAsInt();
        post("api/user_notes/userNotesAdd", "{\"user_subject_id\":" + id + ",\"title\":\"公司\",\"content\":\"法人\"}", token);
        MainActivity main = openNoteTab();
        selectTab(main, 1);
        waitFor(() -> showsText(notes(main), "公司法笔记"));

        rowOf(find(notes(main), "默认笔记本")).performLongClick();
        assertEquals("默认笔记本不能修改", ShadowToast.getTextOfLatestToast());
        rowOf(find(notes(main), "公司法笔记")).performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.delete, 0);
        assertEquals("请先删除笔记本里的笔记", ShadowToast.getTextOfLatestToast());
        rowOf(find(notes(main), "添加笔记本")).performClick();
        inputDialog("");
        assertEquals("笔记本名称不能为空", ShadowToast.getTextOfLatestToast());
        // the server refuses the same as the app does
        assertEquals(400, post("api/user_notes/deleteUserSubject", "{\"id\":" + id + "}", token).get("code").getAsInt());
        assertEquals(400, post("api/user_notes/editUserSubject", "{\"id\":0,\"name\":\"x\"}", token).get("code").getAsInt());
        assertEquals(400, post("api/user_notes/userSubjectAdd", "{\"name\":\"\"}", token).get("code").getAsInt());
    }

    @Test
    public void anEmptyEmailIsRefusedAndNothingIsExported() throws Exception {
        loginAs(MOBILE);
        MainActivity main = openNoteTab();
        exportButton(main).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        confirm();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        inputDialog("");
        assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
        runFor(300);
        // An empty email is refused in the app before any request, so neither the user-info save
        // nor an export reaches the server.
        assertFalse(server.served("api/user_center/userInfoSave"));
        assertNull(server.lastNotesExport(MOBILE));
    }

    /**
     * A test of question 1001, as the "see original" link opens it.
     */
    private static ObjectiveTestActivity openTest() {
        // type 1 with question_id 1001 opens the test on that one question. Waiting for option "B"
        // in the pager ensures the question has loaded before the header buttons are used.
        ObjectiveTestActivity test = Robolectric.buildActivity(ObjectiveTestActivity.class, new Intent(context(),
                ObjectiveTestActivity.class).putExtra("type", 1).putExtra("question_id", 1001).putExtra("test_name", "客观题")).setup().get();
        waitFor(() -> find(test.findViewById(R.id.pager_objective_test), "B") != null);
        return test;
    }

    /**
     * Set by openNoteTab and used by tests that need to pause and resume the main screen after
     * another activity finishes.
     */
    private ActivityController<MainActivity> mainController;

    /**
     * Builds a fresh MainActivity each call and opens its note tab through the bottom tab button.
     */
    private MainActivity openNoteTab() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        mainController.get().findViewById(R.id.id_bottom_tab_note).performClick();
        return mainController.get();
    }

    /**
     * The Note tab's notebook pages.
     */
    private static View notes(MainActivity main) {
        // Refers to the Note tab's notebook pager.
        return noteTab(main).findViewById(R.id.view_pager);
    }

    /**
     * The export button is the note tab's action button.
     */
    private static View exportButton(MainActivity main) {
        return noteTab(main).findViewById(R.id.btn_act_text);
    }

    /**
     * Finds the NoteFragment among the main screen's fragments. The note tab must already be open,
     * or get() throws because no such fragment is present.
     */
    private static View noteTab(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NoteFragment).findFirst().get().getView();
    }

    /**
     * Turns to the notebook page of the tab (0 system, 1 user). A tab click scrolls the pager
     * smoothly, which doesn't run under Robolectric, so the page is turned at once.
     */
    private static void selectTab(MainActivity main, int index) {
        ((ViewPager2) notes(main)).setCurrentItem(index, false);
    }

    /**
     * Selects the characters start..end of the text and picks "add to notebook" in its menu.
     */
    private static void addToNotebook(EditText text, int start, int end) {
        // The selection is set first because the custom selection callback builds its menu for the
        // current range.
        text.setSelection(start, end);
        // The action mode is started with the text's own custom selection callback so that the
        // app's extra menu items exist, and the item with id 101 is then performed directly.
        ActionMode mode = text.startActionMode(text.getCustomSelectionActionModeCallback(), ActionMode.TYPE_FLOATING);
        mode.getMenu().performIdentifierAction(101, 0);
    }

    /**
     * Clicks the notebook row showing the given text and returns the activity that the click
     * started.
     */
    private static <T extends Activity> T open(MainActivity from, String row, Class<T> expected) {
        rowOf(find(notes(from), row)).performClick();
        return next(from, expected);
    }

    /**
     * Opens the editor for the list row whose text contains the given content.
     */
    private static NoteEditingActivity openEditor(NoteListActivity list, String content) {
        rowOf(find(list.findViewById(R.id.list), content)).performClick();
        return next(list, NoteEditingActivity.class);
    }

    /**
     * Hands the finished editor's result to the list's launcher.
     */
    private static void returnResult(NoteListActivity list, Activity editor) {
        // The editor's own intent stands in as the request it answers, together with the result
        // code and intent the editor set before finishing.
        shadowOf(list).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private static void inputDialog(String text) {
        // Only framework AlertDialogs with an input field of id input are handled. The main looper
        // is idled after the positive click so that toasts and list updates posted by it have
        // happened before the caller asserts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(text);
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Confirms the latest dialog, which must be an androidx AlertDialog, then idles the looper for
     * the same reason as inputDialog.
     */
    private static void confirm() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list row holding the view.
     */
    private static View rowOf(View view) {
        // Walks up from a view found inside a row until its parent is the RecyclerView, giving the
        // row that carries the click listeners. The view must lie inside a RecyclerView.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
