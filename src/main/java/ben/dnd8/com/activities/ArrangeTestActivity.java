/*
 * Builds the screen where a user either arranges a practice test or edits saved test-store
 * settings, chosen by the "mode" intent extra. Each row of a CommonListAdapter list is keyed by an
 * ID constant, and clicks and toggles come back through onClickItem and onToggleItem. Those
 * handlers write into the shared ArrangeTestParam and show the choice as the row's extra text.
 * Category, subject and chapter form a chain: the category sets the question type used to load
 * subjects, the subject loads its chapters, and changing an earlier choice clears the later ones.
 * Subjects, chapters and years are fetched through ApiClient when first needed, with a waiting
 * dialog around each request. The bottom button either saves the settings or validates and
 * requests a test, then opens the objective or subjective test screen.
 */
package ben.dnd8.com.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.ArrangeTestParam;
import ben.dnd8.com.serielizables.ArrangeTestResponse;
import ben.dnd8.com.serielizables.ChapterItem;
import ben.dnd8.com.serielizables.ChapterListResponse;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.GetChapterListParam;
import ben.dnd8.com.serielizables.GetSubjectListParam;
import ben.dnd8.com.serielizables.GetTestStoreSettingParam;
import ben.dnd8.com.serielizables.SubjectItem;
import ben.dnd8.com.serielizables.SubjectListResponse;
import ben.dnd8.com.serielizables.TestStoreSettingResponse;
import ben.dnd8.com.serielizables.YearItem;
import ben.dnd8.com.serielizables.YearListResponse;
import ben.dnd8.com.widgets.CommonListAdapter;
import ben.dnd8.com.widgets.VerticalList;
import ben.dnd8.com.widgets.YearSelectionWindow;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as its own click, toggle and year-selection listener, so all user input reaches mParam
 * through the overrides further down.
 */
public class ArrangeTestActivity extends CommonActivity
        implements CommonListAdapter.ItemClickListener, CommonListAdapter.ItemToggleListener,
        YearSelectionWindow.YearSelectionListener {

    /**
     * Row IDs handed to CommonListAdapter and returned in onClickItem and onToggleItem; they must
     * stay distinct, since setExtra and setToggle find rows by them.
     */
    private static final int ID_CATEGORY = 1;
    private static final int ID_SUBJECT = 2;
    private static final int ID_CHAPTER = 3;
    private static final int ID_ENABLE_TIPS = 4;
    private static final int ID_COUNT = 5;
    private static final int ID_AUTO_JUMP_ON_SINGLE_SELECTION = 6;
    private static final int ID_RANGE = 7;


    /**
     * Question types sent as mParam's question type; the first three are also the keys of
     * mCategoryList. In setting mode the type comes from the "type" intent extra.
     */
    public static final int TYPE_OBJECTIVE_ONE = 1;
    public static final int TYPE_OBJECTIVE_TWO = 2;
    public static final int TYPE_SUBJECTIVE = 3;
    public static final int TYPE_SCHOOL_TEST = 4;

    /**
     * Values of the "mode" extra. Anything other than MODE_SETTING, including the -1 default when
     * the extra is absent, gives arrange mode.
     */
    public static final int MODE_ARRANGE = 1;
    public static final int MODE_SETTING = 2;

    /**
     * TreeMap keeps keys ascending, and MenuAdapter lists entries in key order, so the count menu
     * reads 5, 10, 15, 20 whatever the insertion order.
     */
    private final Map<Integer, String> mCategoryList = new TreeMap<>();
    private final Map<Integer, String> mSubjectList = new TreeMap<>();
    private final Map<Integer, String> mChapterList = new TreeMap<>();
    private final Map<Integer, String> mCountList = new TreeMap<>();
    /**
     * One request object for both modes: submitSetting and arrangeTest send it exactly as the
     * handlers below have filled it.
     */
    final private ArrangeTestParam mParam = new ArrangeTestParam();
    private CommonListAdapter mAdapter;

    /**
     * Title of the chapter picked last, passed on to the test screen as "test_name".
     */
    private String mTestName;
    /**
     * Filled either by initSettings in setting mode or by onClickYear's own fetch; onClickYear
     * checks initialized() to choose between showing and fetching.
     */
    private YearSelectionWindow mYearSelectionWindow;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        inflater.inflate(R.layout.activity_common_list, viewGroup, true);
        VerticalList list = findViewById(R.id.list);

        // Missing extras fall back to -1, which matches no mode or type constant.
        int mode = getIntent().getIntExtra("mode", -1);
        int type = getIntent().getIntExtra("type", -1);
        int subjectID = getIntent().getIntExtra("subject_id", -1);

        // Stays empty in setting mode when the type is neither objective nor subjective, leaving a
        // list with no rows.
        CommonListAdapter.Item[] items = new CommonListAdapter.Item[0];
        TextView okButton = findViewById(R.id.btn_bottom);

        if (mode == MODE_SETTING) {
            setTitle(R.string.test_store_setting);

            // Setting mode takes subject and type from the intent, so it has no category, subject
            // or chapter rows.
            mParam.setSubjectID(subjectID);
            mParam.setQuestionType(type);

            if (type == TYPE_SUBJECTIVE) {
                items = new CommonListAdapter.Item[]{
                        new CommonListAdapter.Item(CommonListAdapter.Item.Type.Toggle, ID_ENABLE_TIPS, getString(R.string.check_answer_allowed), false),
                        new CommonListAdapter.Item(ID_RANGE, getString(R.string.test_range))
                };
            } else if (type == TYPE_OBJECTIVE_ONE || type == TYPE_OBJECTIVE_TWO) {
                items = new CommonListAdapter.Item[]{
                        new CommonListAdapter.Item(CommonListAdapter.Item.Type.Toggle, ID_ENABLE_TIPS, getString(R.string.check_answer_allowed), false),
                        new CommonListAdapter.Item(ID_COUNT, getString(R.string.question_per_test)),
                        new CommonListAdapter.Item(CommonListAdapter.Item.Type.Toggle, ID_AUTO_JUMP_ON_SINGLE_SELECTION, getString(R.string.auto_jump_on_single_selection), true),
                        new CommonListAdapter.Item(ID_RANGE, getString(R.string.test_range))
                };
            }

            // Asynchronous; when the response arrives it overwrites the toggle states and count
            // label set up below.
            initSettings(subjectID, type);

            okButton.setText(R.string.save_setting);
            okButton.setOnClickListener(v -> submitSetting());
        } else {
            setTitle(R.string.home_entry_test_set);
            items = new CommonListAdapter.Item[]{
                    new CommonListAdapter.Item(ID_CATEGORY, getString(R.string.select_category)),
                    new CommonListAdapter.Item(ID_SUBJECT, getString(R.string.select_subject)),
                    new CommonListAdapter.Item(ID_CHAPTER, getString(R.string.select_chapter)),
                    new CommonListAdapter.Item(CommonListAdapter.Item.Type.Toggle, ID_ENABLE_TIPS, getString(R.string.check_answer_allowed), false),
                    new CommonListAdapter.Item(ID_COUNT, getString(R.string.question_per_test)),
                    new CommonListAdapter.Item(CommonListAdapter.Item.Type.Toggle, ID_AUTO_JUMP_ON_SINGLE_SELECTION, getString(R.string.auto_jump_on_single_selection), true),
                    new CommonListAdapter.Item(ID_RANGE, getString(R.string.test_range))
            };

            okButton.setText(R.string.start_test_now);
            okButton.setOnClickListener(v -> startTest());

            // Defaults match the rows' starting state. For these fields 1 means on and 2 means
            // off, as onToggleItem writes them: tips toggle false gives 2, auto-jump toggle true
            // gives 1, and count 5 matches the "5" label set below.
            mParam.setCheckAnswer(2);
            mParam.setAutoJump(1);
            mParam.setCount(5);
        }
        mAdapter = new CommonListAdapter(items);
        mAdapter.setItemClickListener(this);
        mAdapter.setItemToggleListener(this);

        list.setAdapter(mAdapter);

        // The keys are the question types, because the chosen key is stored as the question type.
        mCategoryList.put(TYPE_OBJECTIVE_ONE, "客观题1");
        mCategoryList.put(TYPE_OBJECTIVE_TWO, "客观题2");
        mCategoryList.put(TYPE_SUBJECTIVE, "主观题");

        mCountList.put(5, "5道题");
        mCountList.put(10, "10道题");
        mCountList.put(15, "15道题");
        mCountList.put(20, "20道题");

        // Both modes start showing all tests and the label stored under key 5; in setting mode
        // initSettings replaces the count label later.
        mAdapter.setExtra(ID_RANGE, getString(R.string.all_tests));
        mAdapter.setExtra(ID_COUNT, mCountList.get(5));

        // The listener is set here and set again in onClickYear after a fetch.
        mYearSelectionWindow = new YearSelectionWindow(this);
        mYearSelectionWindow.setListener(this);
    }

    /**
     * Sends mParam without running checkSettings, unlike startTest. On success a toast confirms;
     * onError adds nothing of its own.
     */
    private void submitSetting() {
        ApiClient.get(this).saveTestStoreSetting(mParam)
                .enqueue(new HttpCallback<CommonResponse>(this) {
                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        Toast.makeText(ArrangeTestActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        return false;
                    }
                });
    }

    /**
     * Loads the saved settings for this subject and question type into mParam, the toggles, the
     * count label and the year window.
     */
    private void initSettings(int subjectID, int type) {
        showWaitingDialog(R.string.getting_test_store_settings);

        GetTestStoreSettingParam param = new GetTestStoreSettingParam();
        param.setSubjectID(subjectID);
        param.setQuestionType(type);

        ApiClient.get(this).getTestStoreSettings(param)
                .enqueue(new HttpCallback<TestStoreSettingResponse>(this) {
                    @Override
                    public void onSuccess(TestStoreSettingResponse testStoreSettingResponse) {
                        // Copying the server values into mParam means a save with no edits sends
                        // the same values back.
                        mParam.setAutoJump(testStoreSettingResponse.getAutoJump());
                        mParam.setCheckAnswer(testStoreSettingResponse.getCheckAnswer());
                        mParam.setYear(testStoreSettingResponse.getYear());
                        mParam.setCount(testStoreSettingResponse.getCount());

                        // The server uses 1 for on, the same encoding onToggleItem writes.
                        mAdapter.setToggle(ID_AUTO_JUMP_ON_SINGLE_SELECTION, testStoreSettingResponse.getAutoJump() == 1);
                        mAdapter.setToggle(ID_ENABLE_TIPS, testStoreSettingResponse.getCheckAnswer() == 1);
                        // Formatted like the mCountList labels, so a count of 10 shows as "10道题".
                        mAdapter.setExtra(ID_COUNT, String.format(Locale.CHINA, "%d道题", testStoreSettingResponse.getCount()));

                        int[] years = testStoreSettingResponse.getYear();
                        YearItem[] yearItems = testStoreSettingResponse.getAllYears();

                        // Saved years preselect themselves; with none saved, every year ID is
                        // preselected, e.g. items with IDs 3, 4, 5 give {3, 4, 5}. If both arrays
                        // are null, setYears is not called here.
                        if (years != null) {
                            mYearSelectionWindow.setYears(testStoreSettingResponse.getAllYears(), years);
                        } else if (yearItems != null) {
                            int[] allYears = new int[yearItems.length];
                            for (int i = 0; i < yearItems.length; i++) {
                                allYears[i] = yearItems[i].getId();
                            }
                            mYearSelectionWindow.setYears(testStoreSettingResponse.getAllYears(), allYears);
                        }

                        // Dismissed only after every view update above.
                        dismissWaitingDialog();
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        dismissWaitingDialog();
                        return false;
                    }
                });
    }

    /**
     * Validates mParam, asks the server to arrange a test, then moves to the test screen.
     */
    private void startTest() {
        // checkSettings has already shown an alert when it returns false.
        if (!checkSettings()) return;
        showWaitingDialog(R.string.arranging_test_please_wait);
        ApiClient.get(this).arrangeTest(mParam)
                .enqueue(new HttpCallback<ArrangeTestResponse>(this) {
                    @Override
                    public void onSuccess(ArrangeTestResponse arrangeTestResponse) {
                        // Event attributes for the analytics call below.
                        Map<String, Object> map = new HashMap<>();
                        dismissWaitingDialog();

                        Intent intent = new Intent();
                        intent.putExtra("exam_id", arrangeTestResponse.getExamID());
                        intent.putExtra("test_name", mTestName);
                        // Response type 1 opens the objective screen; any other value opens the
                        // subjective one. The analytics "type" is 1 or 2 to match.
                        if (arrangeTestResponse.getType() == 1) {
                            intent.setClass(ArrangeTestActivity.this, ObjectiveTestActivity.class);
                            map.put("type", 1);
                        } else {
                            map.put("type", 2);
                            intent.setClass(ArrangeTestActivity.this, SubjectiveTestActivity.class);
                        }

                        MobclickAgent.onEventObject(ArrangeTestActivity.this, "setup_test", map);
                        startActivity(intent);
                        // Finishing removes this screen, so going back from the test does not
                        // return here.
                        finish();
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        dismissWaitingDialog();
                        return false;
                    }
                });
    }

    /**
     * Checks that all required parameters are selected, alerting on the first missing one.
     */
    private boolean checkSettings() {
        // Checks run in this order, so only the first missing value is reported. The category ID
        // checked third is the chapter ID stored by onClickChapter.
        if (mParam.getQuestionType() == 0) {
            showAlert(R.string.please_select_test_type);
            return false;
        }

        if (mParam.getSubjectID() == 0) {
            showAlert(R.string.please_select_subject);
            return false;
        }

        if (mParam.getCategoryID() == 0) {
            showAlert(R.string.please_select_category);
            return false;
        }

        if (mParam.getCount() == 0) {
            showAlert(R.string.please_select_test_count);
            return false;
        }

        return true;
    }


    /**
     * Shows a one-button message dialog with a custom button colour.
     */
    private void showAlert(int msg) {
        AlertDialog alert = new MaterialAlertDialogBuilder(this)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok),
                        (dialog, which) -> dialog.dismiss()).create();
        alert.show();

        // Read after show(), because an AlertDialog's buttons exist only once it has been shown.
        Button btn = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setTextColor(Color.parseColor("#387DCE"));
    }

    /**
     * Toggle rows are handled in onToggleItem; any ID without a case here does nothing.
     */
    @Override
    public void onClickItem(int id, String extra) {
        switch (id) {
            case ID_CATEGORY:
                onClickCategory();
                break;

            case ID_SUBJECT:
                onClickSubject();
                break;

            case ID_CHAPTER:
                onClickChapter();
                break;

            case ID_COUNT:
                onClickCount();
                break;

            case ID_RANGE:
                onClickYear();
                break;
        }
    }

    /**
     * Lets the user pick from mCountList; the chosen key is the count, so "15道题" sets a count of
     * 15 and shows that label.
     */
    private void onClickCount() {
        Dialog menuDialog = new Dialog(this);
        VerticalList list = new VerticalList(this);
        list.setBackgroundColor(Color.WHITE);
        menuDialog.setContentView(list);

        list.setAdapter(new MenuAdapter(mCountList, (id, extra) -> {
            mAdapter.setExtra(ID_COUNT, extra);
            menuDialog.dismiss();

            mParam.setCount(id);
        }));
        menuDialog.show();
    }

    /**
     * Shows the year window, or first fetches all years when the window has not been filled yet.
     */
    private void onClickYear() {
        if (mYearSelectionWindow.initialized()) {
            mYearSelectionWindow.show();
        } else {
            showWaitingDialog(R.string.getting_years_please_wait);
            ApiClient.get(this).getYears()
                    .enqueue(new HttpCallback<YearListResponse>(this) {
                        @Override
                        public void onSuccess(YearListResponse yearListResponse) {
                            dismissWaitingDialog();
                            // A null list dismisses the dialog and shows no window.
                            if (yearListResponse.getYears() == null) {
                                return;
                            }
                            YearItem[] yearItems = yearListResponse.getYears();
                            // A fetched list preselects every year, the same way initSettings does
                            // when no years are saved.
                            int[] years = new int[yearItems.length];
                            for (int i = 0; i < yearItems.length; i++) {
                                years[i] = yearItems[i].getId();
                            }
                            mYearSelectionWindow.setYears(yearListResponse.getYears(), years);
                            mYearSelectionWindow.setListener(ArrangeTestActivity.this);
                            mYearSelectionWindow.show();
                        }

                        @Override
                        public boolean onError(int errCode, String errMsg) {
                            dismissWaitingDialog();
                            return false;
                        }
                    });
        }
    }

    /**
     * Menu of question types; the chosen key becomes mParam's question type.
     */
    private void onClickCategory() {
        Dialog menuDialog = new Dialog(this);
        VerticalList list = new VerticalList(this);
        list.setBackgroundColor(Color.WHITE);
        menuDialog.setContentView(list);

        list.setAdapter(new MenuAdapter(mCategoryList, (id, extra) -> {
            mAdapter.setExtra(ID_CATEGORY, extra);
            menuDialog.dismiss();

            // The category menu sets the question type, which getSubjectList then uses to filter
            // subjects. Another type drops the subject chosen and the subjects loaded for the old
            // one; the next subject chosen drops the chapter.
            if (id != mParam.getQuestionType()) {
                mSubjectList.clear();
                mParam.setSubjectID(0);
                mAdapter.setExtra(ID_SUBJECT, null);
            }
            mParam.setQuestionType(id);
        }));
        menuDialog.show();
    }

    private void onClickSubject() {
        // Loaded on first use. When a non-empty response arrives, this method is called again and
        // then shows the menu.
        if (mSubjectList.size() == 0) {
            getSubjectList(mParam.getQuestionType());
            return;
        }

        // Built on each click, so the menu always reflects the current mSubjectList.
        Dialog menuDialog = new Dialog(this);
        VerticalList list = new VerticalList(this);
        list.setBackgroundColor(Color.WHITE);
        menuDialog.setContentView(list);

        list.setAdapter(new MenuAdapter(mSubjectList, (id, extra) -> {
            mAdapter.setExtra(ID_SUBJECT, extra);
            // Another subject drops the chapter chosen and the chapters loaded for the old one.
            if (id != mParam.getSubjectID()) {
                mChapterList.clear();
                mParam.setCategoryID(0);
                mAdapter.setExtra(ID_CHAPTER, null);
            }
            mParam.setSubjectID(id);
            menuDialog.dismiss();
        }));
        menuDialog.show();
    }

    /**
     * Subject ID 0 is still sent when no subject has been chosen yet.
     */
    private void onClickChapter() {
        // Loaded on first use for the current subject ID. A non-empty response calls this method
        // again to show the menu.
        if (mChapterList.size() == 0) {
            getChapterList(mParam.getSubjectID());
            return;
        }

        Dialog menuDialog = new Dialog(this);
        VerticalList list = new VerticalList(this);
        list.setBackgroundColor(Color.WHITE);
        menuDialog.setContentView(list);

        list.setAdapter(new MenuAdapter(mChapterList, (id, extra) -> {
            mAdapter.setExtra(ID_CHAPTER, extra);

            // The chapter title doubles as the test name shown on the next screen.
            this.mTestName = extra;
            // The chapter's ID goes into the category field, which checkSettings requires to be
            // non-zero.
            mParam.setCategoryID(id);
            menuDialog.dismiss();
        }));
        menuDialog.show();
    }

    /**
     * Fetches subjects for the given question type into mSubjectList.
     */
    private void getSubjectList(int type) {
        showWaitingDialog(R.string.getting_subject_list);

        GetSubjectListParam param = new GetSubjectListParam();
        param.setType(type);

        ApiClient.get(this).getSubjectListByType(param)
                .enqueue(new HttpCallback<SubjectListResponse>(this) {
                    @Override
                    public void onSuccess(SubjectListResponse subjectListResponse) {
                        // Cleared first so stale entries from an earlier response never survive; a
                        // repeated subject ID overwrites the earlier name.
                        mSubjectList.clear();
                        for (SubjectItem item : subjectListResponse.getItems()) {
                            mSubjectList.put(item.getSubjectID(), item.getName());
                        }

                        // Shows the menu before the waiting dialog is dismissed; an empty list shows
                        // none, as calling onClickSubject would only ask again.
                        if (!mSubjectList.isEmpty()) onClickSubject();
                        dismissWaitingDialog();
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        dismissWaitingDialog();
                        return false;
                    }
                });
    }

    /**
     * Fetches chapters of one subject into mChapterList, keyed by each chapter's category ID.
     */
    private void getChapterList(int subjectID) {
        showWaitingDialog(R.string.getting_chapter_list);

        GetChapterListParam param = new GetChapterListParam();
        param.setSubjectID(subjectID);
        ApiClient.get(this).getChapterList(param)
                .enqueue(new HttpCallback<ChapterListResponse>(this) {
                    @Override
                    public void onSuccess(ChapterListResponse chapterListResponse) {
                        mChapterList.clear();
                        for (ChapterItem item : chapterListResponse.getItems()) {
                            mChapterList.put(item.getCategoryID(), item.getName());
                        }

                        // Same pattern as the subject list: an empty result shows no menu and
                        // leaves the next click to fetch again.
                        if (!mChapterList.isEmpty()) onClickChapter();
                        dismissWaitingDialog();
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        dismissWaitingDialog();
                        return false;
                    }
                });
    }

    /**
     * Any other ID, such as a toggle this screen does not handle, is ignored.
     */
    @Override
    public void onToggleItem(int id, boolean selected) {
        if (id == ID_AUTO_JUMP_ON_SINGLE_SELECTION) {
            mParam.setAutoJump(selected ? 1 : 2);
        } else if (id == ID_ENABLE_TIPS) {
            mParam.setCheckAnswer(selected ? 1 : 2);
        }
    }

    /**
     * Converts the selected IDs to an int array; an empty selection gives an empty array.
     */
    @Override
    public void onSelectYear(ArrayList<Integer> yearIDs, boolean allYearAreSelected) {
        int[] years = new int[yearIDs.size()];
        for (int i = 0; i < yearIDs.size(); i++) {
            years[i] = yearIDs.get(i);
        }

        mParam.setYear(years);

        // The range row reads "all tests" only when every year is selected; otherwise its extra
        // text is blank.
        if (allYearAreSelected) {
            mAdapter.setExtra(ID_RANGE, getString(R.string.all_tests));
        } else {
            mAdapter.setExtra(ID_RANGE, "");
        }
    }

    /**
     * Pairs one map key with its label for a menu row.
     */
    static class MenuItem {
        String title;
        int id;

        MenuItem(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /**
     * Caches the text view from the menu_item layout so binding does not look it up again.
     */
    static class MenuItemHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MenuItemHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Builds its rows once at construction, in the map's key order; later changes to the map do
     * not alter an open menu.
     */
    private static class MenuAdapter extends RecyclerView.Adapter<MenuItemHolder> {
        CommonListAdapter.ItemClickListener mListener;
        List<MenuItem> mItems = new ArrayList<>();

        /**
         * For each key the label is read from the map, so each key yields exactly one row.
         */
        public MenuAdapter(Map<Integer, String> map, CommonListAdapter.ItemClickListener listener) {
            for (int id : map.keySet()) {
                mItems.add(new MenuItem(id, map.get(id)));
            }

            mListener = listener;
        }

        @NonNull
        @Override
        public MenuItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Not attached to parent here, since RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent, false);
            return new MenuItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MenuItemHolder menuItemHolder, int position) {
            menuItemHolder.textView.setText(mItems.get(position).title);
            menuItemHolder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    // The position is captured at bind time. This holds because mItems never
                    // changes after construction.
                    mListener.onClickItem(mItems.get(position).id, mItems.get(position).title);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }
    }
}
