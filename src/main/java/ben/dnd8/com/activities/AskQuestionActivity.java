/*
 * Lets the user post a question, either a new one with a title or a follow-up tied to an existing
 * question whose id and text come from the launching intent. A question id of -1 selects
 * new-question mode, which hides the quoted content and the popular list. Any other id shows the
 * quoted text, hides the title field and loads related popular questions into a list whose rows
 * open their detail screen. The body can be typed, or appended from a text-recognition screen or
 * from a speech window that opens only once microphone permission is held. Submit checks the
 * fields, sends one request and closes the screen on success.
 */
package ben.dnd8.com.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.AskQuestionParam;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.GetPopularQuestionParam;
import ben.dnd8.com.serielizables.PopularQuestionItem;
import ben.dnd8.com.serielizables.PopularQuestionResponse;
import ben.dnd8.com.widgets.AsrInputWindow;
import ben.dnd8.com.widgets.VerticalList;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AskQuestionActivity extends CommonActivity {
    /**
     * Created only in follow-up mode, and getPopularQuestions, its only user, is likewise called
     * only there.
     */
    private PopularQuestionAdapter mAdapter;
    private EditText mQuestionTitleInput;
    private EditText mQuestionInput;
    private VerticalList mPopularQuestionList;
    private TextView mQuestionContentView;

    /**
     * -1 when the intent has no question_id, and that value selects new-question mode everywhere
     * it is checked.
     */
    private int mQuestionID;
    private String mQuestionContent;
    /**
     * Optional category. When it is -1 it is left off the request.
     */
    private int mType;

    /**
     * Matched in onRequestPermissionsResult to recognise the microphone request.
     */
    private static final int REQUEST_RECORD_AUDIO = 101;
    /**
     * Starts the recognition screen and receives its recognized text.
     */
    private ActivityResultLauncher<Intent> mCameraLauncher;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container) {
        setTitle(R.string.ask_question);
        inflater.inflate(R.layout.activity_ask_question, container, true);

        mQuestionID = getIntent().getIntExtra("question_id", -1);
        mType = getIntent().getIntExtra("type", -1);

        mPopularQuestionList = findViewById(R.id.popular_question_list);
        mQuestionContentView = findViewById(R.id.tv_question_content);
        mQuestionTitleInput = findViewById(R.id.et_question_title);
        mQuestionInput = findViewById(R.id.et_question_input);

        View submitButton = findViewById(R.id.btn_bottom);
        submitButton.setOnClickListener(view -> {
            submit();
        });

        if (mQuestionID != -1) {
            mQuestionContent = getIntent().getStringExtra("content");
            mAdapter = new PopularQuestionAdapter();
            int dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_size);
            mPopularQuestionList.setDividerHeight(dividerHeight);
            mPopularQuestionList.setAdapter(mAdapter);
            mQuestionTitleInput.setVisibility(View.GONE);
            mQuestionContentView.setText(mQuestionContent);
            getPopularQuestions();
        } else {
            mPopularQuestionList.setVisibility(View.GONE);
            mQuestionContentView.setVisibility(View.GONE);
        }
        // A successful result appends the recognized extra to the end of the body, keeping
        // anything already typed. A cancelled result, or one without data, changes nothing.
        mCameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Intent data = result.getData();
                    if (result.getResultCode() == RESULT_OK && data != null) {
                        String content = data.getStringExtra("recognized");
                        mQuestionInput.append(content);
                    }
                });
        findViewById(R.id.btn_ocr).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(AskQuestionActivity.this, OCRActivity.class);
            mCameraLauncher.launch(intent);
        });
        findViewById(R.id.btn_asr).setOnClickListener(view -> {
            callASRWindow();
        });
    }

    /**
     * Opens the speech window when microphone permission is held. Otherwise it asks for
     * permission, and the permission callback calls back here once permission is granted, so the
     * window opens without a second tap.
     */
    private void callASRWindow() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            AsrInputWindow asrInputWindow = new AsrInputWindow(this);
            // Recognized words are appended, never replacing the body.
            asrInputWindow.setListener(words -> mQuestionInput.append(words));
            asrInputWindow.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked because exactly one permission is requested. A
        // denial or an empty result array leaves the window closed.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callASRWindow();
        }
    }

    /**
     * The body is required in both modes. The title is required only in new-question mode, where
     * it is sent instead of a question id. Example: with question id 42 and an empty title field,
     * the title check is skipped and the request carries id 42 plus the body.
     */
    private void submit() {
        AskQuestionParam param = new AskQuestionParam();
        if (mQuestionInput.length() == 0) {
            Toast.makeText(this, R.string.please_input_question, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mQuestionID == -1) {
            if (mQuestionTitleInput.length() == 0) {
                Toast.makeText(this, R.string.please_input_title, Toast.LENGTH_SHORT).show();
                return;
            }
            param.setTitle(mQuestionTitleInput.getText().toString());
        } else {
            param.setQuestionID(mQuestionID);
        }
        if (mType != -1) {
            param.setType(mType);
        }
        param.setContent(mQuestionInput.getText().toString());
        MobclickAgent.onEvent(this, "ask_question");
        // The screen closes only on success, so after a failure the typed text stays on screen.
        ApiClient.get(this).askQuestion(param).enqueue(new HttpCallback<CommonResponse>(this) {
            @Override
            public void onSuccess(CommonResponse commonResponse) {
                Toast.makeText(AskQuestionActivity.this, R.string.ask_question_success,
                        Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                return false;
            }
        });
    }

    /**
     * Fetches questions related to mQuestionID. On failure the list is hidden, so no empty block
     * remains.
     */
    private void getPopularQuestions() {
        GetPopularQuestionParam param = new GetPopularQuestionParam();
        param.setQuestionID(mQuestionID);
        ApiClient.get(this).getPopularQuestions(param).enqueue(new HttpCallback<PopularQuestionResponse>(this) {
            @Override
            public void onSuccess(PopularQuestionResponse popularQuestionResponse) {
                mAdapter.addItems(popularQuestionResponse.getItems());
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                mPopularQuestionList.setVisibility(View.GONE);
                return false;
            }
        });
    }

    private class PopularQuestionAdapter extends RecyclerView.Adapter<PopularQuestionItemHolder> {
        List<PopularQuestionItem> data = new ArrayList<>();

        /**
         * Appends rather than replaces and reports only the new range. With 3 rows present and 2
         * items arriving, positions 3 and 4 are reported as inserted.
         */
        public void addItems(PopularQuestionItem[] items) {
            int start = data.size();
            Collections.addAll(data, items);
            notifyItemRangeInserted(start, items.length);
        }

        @NonNull
        @Override
        public PopularQuestionItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_question_item,
                    parent, false);
            return new PopularQuestionItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull PopularQuestionItemHolder holder, int position) {
            PopularQuestionItem item = data.get(position);
            holder.setData(item.getTitle(), item.getAnswerCount());
            // The listener captures this row's item, so rebinding a recycled holder replaces it
            // with the new row's question id.
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(AskQuestionActivity.this, QuestionDetailActivity.class);
                intent.putExtra("id", item.getQuestionID());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private static class PopularQuestionItemHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView countView;

        public PopularQuestionItemHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
            countView = itemView.findViewById(R.id.tv_count);
        }

        public void setData(String content, int count) {
            contentView.setText(content);
            // Shows the count followed by a fixed answers suffix. Locale.CHINA keeps the number
            // formatting the same on any device locale.
            countView.setText(String.format(Locale.CHINA, "%d个回答", count));
        }
    }
}
