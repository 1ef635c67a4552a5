/*
 * Composes and submits a new bottle: the user picks a subject from a dropdown filled from the
 * server, enters a title and content, and submits with the throw button. Content can also come
 * from an OCR screen, reached through an activity-result launcher, or from a speech input window
 * that needs the record-audio permission. Both of these replace the content text rather than
 * append to it. A counter shows the content length against a limit taken from the intent.
 * Submission is refused locally until a subject, title and content are all present, and the screen
 * closes once the server accepts it.
 */
package ben.dnd8.com.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import ben.dnd8.com.serielizables.BottleSubject;
import ben.dnd8.com.serielizables.BottleSubjectListResponse;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.NewBottleParam;
import ben.dnd8.com.widgets.AsrInputWindow;
import ben.dnd8.com.widgets.DropDownSelector;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 发布新漂流瓶内容
 */
public class NewBottleActivity extends CommonActivity implements DropDownSelector.OptionSelectListener {

    private DropDownSelector mDropDownMenu;
    private EditText mTitleEditText;
    private TextView wordCountView;
    private EditText mContentInput;

    /**
     * Content length cap from the "word_limit" extra, default 1000. Both the input filter and the
     * counter text use it.
     */
    private int mMaxCharCount;
    //选择的分类ID
    private int mSubjectID = -1;

    /**
     * Registered in onCreate because androidx requires result launchers to be registered before
     * the activity is started. The OCR button launches this same instance later.
     */
    private ActivityResultLauncher<Intent> mCameraLauncher;

    private static final int REQUEST_RECORD_AUDIO = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // On RESULT_OK with data, the "recognized" extra replaces the whole content. A
                    // cancel or missing data leaves the content unchanged.
                    Intent intent = result.getData();
                    if (result.getResultCode() == Activity.RESULT_OK && intent != null) {
                        String text = intent.getStringExtra("recognized");
                        mContentInput.setText(text);
                    }
                });
    }

    @Override
    protected void initContentView(LayoutInflater layoutInflater, ViewGroup container) {
        View view = layoutInflater.inflate(R.layout.activity_new_bottle, container, true);
        mContentInput = view.findViewById(R.id.et_bottle_content);

        Intent intent = getIntent();
        mMaxCharCount = intent.getIntExtra("word_limit", 1000);
        mDropDownMenu = findViewById(R.id.drop_down_menu);
        mDropDownMenu.setTitle(getString(R.string.select_subject));
        mDropDownMenu.setListener(this);
        mTitleEditText = findViewById(R.id.et_bottle_title);

        wordCountView = view.findViewById(R.id.tv_word_count);
        // Caps the content at mMaxCharCount characters: with the default 1000, a 1001st character
        // is rejected. EditText also runs its filters on text set in code, so long OCR or speech
        // results are cut to the limit.
        mContentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxCharCount)});
        setTitle(R.string.bottles);
        // Options arrive asynchronously. Until they do, the dropdown is empty and the selected
        // subject stays -1.
        getCustomCategories();
        findViewById(R.id.btn_throw_one).setOnClickListener(v -> throwOne());
        // Only this watcher refreshes the counter, so the counter shows whatever the layout holds
        // until the first change to the content.
        mContentInput.addTextChangedListener(new TextWatcher() {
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
        mContentInput.requestFocus();
        findViewById(R.id.btn_ocr).setOnClickListener(v -> {
            Intent cameraIntent = new Intent();
            cameraIntent.setClass(this, OCRActivity.class);
            mCameraLauncher.launch(cameraIntent);
        });
        findViewById(R.id.btn_asr).setOnClickListener(v -> callASRWindow());
    }

    /**
     * Checks run in the order subject, title, content, and stop at the first missing one with its
     * own toast. The request is built only after all three pass.
     */
    private void throwOne() {
        if (mSubjectID == -1) {
            Toast.makeText(this, R.string.please_select_subject, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mTitleEditText.length() == 0) {
            Toast.makeText(this, R.string.please_input_title, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mContentInput.length() == 0) {
            Toast.makeText(this, R.string.please_input_content, Toast.LENGTH_SHORT).show();
            return;
        }
        NewBottleParam param = new NewBottleParam();
        param.setSubjectID(mSubjectID);
        param.setTitle(mTitleEditText.getText().toString());
        param.setContent(mContentInput.getText().toString());

        ApiClient.get(this).throwNewBottle(param)
                .enqueue(new HttpCallback<CommonResponse>(this) {
                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        return false;
                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        // Finishes only on success. On error nothing here changes the form, so its
                        // inputs stay filled for another attempt.
                        Toast.makeText(NewBottleActivity.this, R.string.throw_bottle_success,
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    private void callASRWindow() {
        // With the permission already granted the window opens at once. Otherwise a request is
        // made, and after a grant onRequestPermissionsResult calls this method again, which then
        // takes the first branch. Recognized speech replaces the content.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            AsrInputWindow inputWindow = new AsrInputWindow(this);
            inputWindow.setListener(s -> mContentInput.setText(s));
            inputWindow.show();
        } else {
            ActivityCompat.requestPermissions(NewBottleActivity.this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because the request asks for a single permission. A
        // denial, or an empty result array from a cancelled request, does nothing.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callASRWindow();
        }
    }

    private void updateWordCount() {
        int length = mContentInput.length();
        // For example, 12 characters with the default limit give "12/1000". Locale.CHINA keeps the
        // digit formatting fixed whatever the device locale is.
        wordCountView.setText(String.format(Locale.CHINA, "%d/%d", length, mMaxCharCount));
    }

    @Override
    public void onSelect(int id, String text) {
        // Stores the option id. throwOne treats the initial -1 as no subject chosen.
        this.mSubjectID = id;
    }

    @Override
    public void onShowOptions() {
        // Takes focus away from the content field while the subject options are shown.
        mContentInput.clearFocus();
    }

    /**
     * 获取定制化的分类列表
     */
    private void getCustomCategories() {
        ApiClient.get(this)
                .getBottleSubjects()
                .enqueue(new HttpCallback<BottleSubjectListResponse>(this) {
                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        return false;
                    }

                    @Override
                    public void onSuccess(BottleSubjectListResponse subjectListResponse) {
                        // A null or empty array leaves the dropdown without options, so throwOne
                        // keeps refusing with the select-subject toast. Arrays.asList is backed by
                        // the array, so the sort reorders it in place: ids 3, 1, 2 become options
                        // 1, 2, 3.
                        BottleSubject[] items = subjectListResponse.getSubjects();
                        if (items != null && items.length > 0) {
                            List<BottleSubject> subjects = Arrays.asList(items);
                            Collections.sort(subjects, (o1, o2) -> Integer.compare(o1.getId(), o2.getId()));
                            for (BottleSubject item : subjects) {
                                mDropDownMenu.addOption(item.getId(), item.getName());
                            }
                        }
                    }
                });
    }
}
