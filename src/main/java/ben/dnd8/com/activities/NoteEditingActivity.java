/*
 * Creates, edits or deletes one note, with the mode chosen by the "note_id" extra: -1 means a new
 * note, and any other value means an existing note whose text arrives in "content".
 * onActionTextClick checks the input and sends the request that fits the mode, and empty content
 * on an existing note becomes a delete after confirmation. Create mode shows title and category
 * inputs, with categories loaded from the server. Edit mode hides those inputs and sends only the
 * content. Content can be typed or filled by OCR or speech under a length cap with a live counter,
 * and every successful request sets RESULT_OK and finishes.
 */
package ben.dnd8.com.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.AddNoteResponse;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.DeleteNoteParam;
import ben.dnd8.com.serielizables.EditNoteParam;
import ben.dnd8.com.serielizables.GetNoteCategoryListParam;
import ben.dnd8.com.serielizables.NoteCategoryItem;
import ben.dnd8.com.serielizables.NoteCategoryListResponse;
import ben.dnd8.com.serielizables.SaveNoteParam;
import ben.dnd8.com.widgets.AsrInputWindow;
import ben.dnd8.com.widgets.DropDownSelector;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 编辑单个笔记的独立界面
 */
public class NoteEditingActivity extends CommonActivity implements DropDownSelector.OptionSelectListener {

    private EditText noteInput;
    private DropDownSelector mDropDownMenu;
    /**
     * Stays -1 until onSelect stores a dropdown option id. Only the create path reads it, and
     * there -1 means no category was chosen.
     */
    private int mCategoryID = -1;
    private EditText mTitleEditText;

    /**
     * -1 for a new note, otherwise the id being edited or deleted. onActionTextClick branches on
     * it, and the edit and delete callbacks put it into their results.
     */
    private int mNoteID;
    private TextView wordCountView;
    /**
     * From "word_limit", default 1000. It caps the input and is the right-hand number of the
     * counter.
     */
    private int mMaxCharCount;

    /**
     * Registered in onCreate, before the activity starts, as androidx requires. The OCR button
     * launches it.
     */
    private ActivityResultLauncher<Intent> mCameraLauncher;

    private static final int REQUEST_RECORD_AUDIO = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionButtonText(R.string.save);
        mCameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Intent intent = result.getData();
                    // A recognized result replaces the whole note text. A cancel or missing data
                    // leaves the text unchanged.
                    if (result.getResultCode() == Activity.RESULT_OK && intent != null) {
                        String text = intent.getStringExtra("recognized");
                        noteInput.setText(text);
                    }
                });
    }

    @Override
    protected void onActionTextClick() {
        String content = noteInput.getText().toString();
        // TextUtils.isEmpty is true only for null or zero length. Whitespace-only content counts
        // as non-empty and goes down the save path.
        if (TextUtils.isEmpty(content)) {
            // A new note with no content only gets a toast. For an existing note, empty content
            // means delete, and it happens only after the user confirms.
            if (mNoteID == -1) {
                Toast.makeText(this, R.string.note_cannot_be_empty, Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.alert_delete_note)
                        .setPositiveButton(R.string.confirm, (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            doDelete();
                        })
                        .setNegativeButton(R.string.cancel, (dialogInterface, which) -> dialogInterface.dismiss())
                        .create();
                dialog.show();
                // The colours are set after show() because AlertDialog creates its buttons only
                // when it is shown, and getButton returns null before that.
                dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
                dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
            }
        } else {
            if (mNoteID == -1) {
                // 新建笔记
                if (mTitleEditText.getText().length() == 0) {
                    Toast.makeText(this, R.string.note_title_cannot_be_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mCategoryID == -1) {
                    Toast.makeText(this, R.string.please_select_note_category, Toast.LENGTH_SHORT).show();
                    return;
                }
                final SaveNoteParam param = new SaveNoteParam();
                param.setContent(content);
                param.setNoteCategoryID(mCategoryID);
                param.setTitle(mTitleEditText.getText().toString());

                // Create mode shows no waiting dialog, unlike the edit and delete requests.
                ApiClient.get(this)
                        .saveNote(param)
                        .enqueue(new HttpCallback<AddNoteResponse>(this) {
                            @Override
                            public boolean onError(int errCode, String errMsg) {
                                return false;
                            }

                            @Override
                            public void onSuccess(AddNoteResponse addNoteResponse) {
                                // The analytics map carries the constant id 0. The AddNoteResponse
                                // body is not read.
                                Map<String, Object> map = new HashMap<>();
                                map.put("id", 0);
                                MobclickAgent.onEventObject(NoteEditingActivity.this, "add_note", map);
                                Toast.makeText(NoteEditingActivity.this, R.string.save_note_success, Toast.LENGTH_SHORT).show();
                                // The create result carries no extras, so the caller learns only
                                // that a save succeeded.
                                Intent intent = new Intent();
                                NoteEditingActivity.this.setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
            } else {
                // 编辑笔记
                showWaitingDialog(R.string.saving_note);
                EditNoteParam param = new EditNoteParam();
                param.setId(mNoteID);
                param.setContent(content);

                ApiClient.get(this).editNote(param)
                        .enqueue(new HttpCallback<CommonResponse>(this) {
                            @Override
                            public boolean onError(int errCode, String errMsg) {
                                dismissWaitingDialog();
                                return false;
                            }

                            @Override
                            public void onSuccess(CommonResponse commonResponse) {
                                MobclickAgent.onEvent(NoteEditingActivity.this, "edit_note");
                                dismissWaitingDialog();
                                Intent intent = new Intent();
                                intent.putExtra("note_id", mNoteID);
                                // The result carries the note id and the text read back from the
                                // input, which is the text that was sent.
                                intent.putExtra("content", noteInput.getText().toString());
                                NoteEditingActivity.this.setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
            }
        }
    }

    /**
     * Reached only from the confirm button of the delete dialog, which appears only when mNoteID
     * is not -1.
     */
    private void doDelete() {
        final DeleteNoteParam param = new DeleteNoteParam();
        param.setId(mNoteID);

        showWaitingDialog(R.string.deleting_note);
        // The event is logged before the request goes out, so it is counted whether or not the
        // deletion succeeds.
        MobclickAgent.onEvent(this, "delete_note");
        ApiClient.get(this).deleteNote(param)
                .enqueue(new HttpCallback<CommonResponse>(this) {
                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        dismissWaitingDialog();
                        return false;
                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        dismissWaitingDialog();
                        // The delete result holds note_id but no content extra, unlike the edit
                        // result, and both use RESULT_OK.
                        Intent intent = new Intent();
                        intent.putExtra("note_id", mNoteID);
                        NoteEditingActivity.this.setResult(RESULT_OK, intent);
                        NoteEditingActivity.this.finish();
                    }
                });
    }

    @Override
    protected void initContentView(LayoutInflater layoutInflater, ViewGroup container) {
        View view = layoutInflater.inflate(R.layout.activity_note_editing, container, true);
        noteInput = view.findViewById(R.id.et_answer_input);

        Intent intent = getIntent();
        mMaxCharCount = intent.getIntExtra("word_limit", 1000);
        // An absent extra yields -1, which selects create mode.
        mNoteID = intent.getIntExtra("note_id", -1);
        mDropDownMenu = findViewById(R.id.drop_down_menu);
        mDropDownMenu.setTitle(getString(R.string.note_category));
        mDropDownMenu.setListener(this);
        mTitleEditText = findViewById(R.id.et_note_title);

        wordCountView = view.findViewById(R.id.tv_word_count);
        noteInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxCharCount)});
        if (mNoteID == -1) {
            setTitle(R.string.create_new_note);
            // Categories are fetched only in create mode, the only mode that shows and reads the
            // dropdown.
            getCustomCategories();
            mTitleEditText.setVisibility(View.VISIBLE);
            findViewById(R.id.menu).setVisibility(View.VISIBLE);
        } else {
            setTitle(R.string.edit_note);
            // 隐藏分类、Title输入框
            mTitleEditText.setVisibility(View.GONE);
            findViewById(R.id.menu).setVisibility(View.GONE);
            String content = intent.getStringExtra("content");
            // The content is set before the TextWatcher is attached, so the counter is refreshed
            // for this preload by hand.
            noteInput.setText(content);
            updateWordCount();
            mDropDownMenu.setVisibility(View.GONE);
        }
        // Keeps the counter current on every change, including text replaced by OCR or speech.
        noteInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateWordCount();
            }
        });
        noteInput.requestFocus();
        findViewById(R.id.btn_ocr).setOnClickListener(v -> {
            Intent cameraIntent = new Intent();
            cameraIntent.setClass(this, OCRActivity.class);
            mCameraLauncher.launch(cameraIntent);
        });
        findViewById(R.id.btn_asr).setOnClickListener(v -> callASRWindow());
    }

    private void callASRWindow() {
        // With the permission granted the window opens at once. Otherwise a request is made, and
        // onRequestPermissionsResult calls back here after a grant. Recognized speech replaces the
        // note text.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            AsrInputWindow inputWindow = new AsrInputWindow(this);
            inputWindow.setListener(s -> noteInput.setText(s));
            inputWindow.show();
        } else {
            ActivityCompat.requestPermissions(NoteEditingActivity.this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single permission is requested, so only the first result is checked. A denial or an
        // empty array does nothing.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callASRWindow();
        }
    }

    private void updateWordCount() {
        int length = noteInput.length();
        // For example, 250 characters with a limit of 500 show "250/500".
        wordCountView.setText(String.format(Locale.CHINA, "%d/%d", length, mMaxCharCount));
    }

    @Override
    public void onSelect(int id, String text) {
        this.mCategoryID = id;
    }

    @Override
    public void onShowOptions() {
        noteInput.clearFocus();
    }

    private void getCustomCategories() {
        GetNoteCategoryListParam listParam = new GetNoteCategoryListParam();
        listParam.setType(2);
        ApiClient.get(this)
                .getNoteCategoryList(listParam)
                .enqueue(new HttpCallback<NoteCategoryListResponse>(this) {
                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        return false;
                    }

                    @Override
                    public void onSuccess(NoteCategoryListResponse categoryListResponse) {
                        // Options use the subject id and name and are added in server order,
                        // without sorting. A null or empty list leaves the dropdown empty, so
                        // creation stops at the category toast.
                        NoteCategoryItem[] items = categoryListResponse.getItems();
                        if (items != null && items.length > 0) {
                            for (NoteCategoryItem item : items) {
                                mDropDownMenu.addOption(item.getSubjectID(), item.getSubjectName());
                            }
                        }
                    }
                });
    }
}
