/*
 * Lets the user write a text answer to a question, with both the question and any earlier answer
 * passed in through intent extras. A live character count is shown under the input. Text can be
 * appended from an OCR activity, or from a speech-recognition window that needs the record-audio
 * permission first. Leaving through back or the save action returns the current text as the
 * "answer" extra with RESULT_OK.
 */
package ben.dnd8.com.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ben.dnd8.com.R;
import ben.dnd8.com.widgets.AsrInputWindow;

import java.util.Locale;

public class SubjectiveAnsweringActivity extends CommonActivity {

    private TextView wordCountView;
    private int mMaxCharCount;
    private EditText answerInput;

    private static final int REQUEST_RECORD_AUDIO = 101;
    private ActivityResultLauncher<Intent> mCameraLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionButtonText(R.string.save);
        // The result launcher is registered in onCreate so it exists before the OCR button can
        // launch it. The "recognized" extra is appended only when the result is RESULT_OK and
        // carries data.
        mCameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            if (result.getResultCode() == RESULT_OK) {
                if (data != null) {
                    String answer = data.getStringExtra("recognized");
                    answerInput.append(answer);
                }
            }
        });
    }

    @Override
    protected void onBackClick() {
        Intent intent = new Intent();
        intent.putExtra("answer", answerInput.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActionTextClick() {
        Intent intent = new Intent();
        intent.putExtra("answer", answerInput.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup parent) {
        View container = inflater.inflate(R.layout.activity_subjective_answering, parent, true);
        TextView questionText = container.findViewById(R.id.tv_subjective_question);
        answerInput = container.findViewById(R.id.et_answer_input);
        String question = getIntent().getStringExtra("question");
        String answer = getIntent().getStringExtra("answer");
        wordCountView = container.findViewById(R.id.tv_word_count);
        // The watcher is attached before setText on the incoming answer, so that initial text
        // already updates the count. For example, a 12-character answer shows 12 at once.
        answerInput.addTextChangedListener(new TextWatcher() {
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
        questionText.setText(question);
        answerInput.setText(answer);
        answerInput.requestFocus();

        // This looks the button up through the activity rather than through the inflated
        // container.
        findViewById(R.id.btn_ocr).setOnClickListener(view -> {
          Intent intent = new Intent();
          intent.setClass(SubjectiveAnsweringActivity.this, OCRActivity.class);
          mCameraLauncher.launch(intent);
        });
        findViewById(R.id.btn_asr).setOnClickListener(v -> callASRWindow());
    }

    private void callASRWindow() {
        // With permission granted, the window's recognized text is appended to the end of the
        // existing answer. Without it, a permission request is made, and the window opens from the
        // permission callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            AsrInputWindow window = new AsrInputWindow(this);
            window.setListener(text -> {
                answerInput.append(text);
            });
            window.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this screen's request code is handled. The window opens only when the first grant
        // result is granted, and a denial does nothing.
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callASRWindow();
                }
        }
    }

    private void updateWordCount() {
        // length() counts characters, spaces included, not words. For example, "ab cd" gives 5.
        int wordCount = answerInput.length();
        wordCountView.setText(String.format(Locale.CHINA, "已录入%d个字", wordCount));
    }
}
