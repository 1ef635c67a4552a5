/*
 * Shows one bottle (its author, title and content) and the answers posted to it, and lets the user
 * add a reply. The bottle id, and whether the bottle is the user's own, come from the intent. With
 * an id present, the detail and the answers are fetched by two separate requests. A reply is typed
 * in an overlay opened by the reply button and sent with the keyboard's Done action. On success
 * the reply is added to the list locally, built from the current user in the local database,
 * rather than by reloading. Either back path returns the bottle id to the caller as a result.
 */
package ben.dnd8.com.activities;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.db.models.User;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.AnswerBottleParam;
import ben.dnd8.com.serielizables.BottleAnswer;
import ben.dnd8.com.serielizables.BottleAnswerListResponse;
import ben.dnd8.com.serielizables.BottleDetail;
import ben.dnd8.com.serielizables.BottleDetailResponse;
import ben.dnd8.com.serielizables.BottleIDParam;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.UserBody;
import ben.dnd8.com.widgets.GlideCircleTransform;

import com.bumptech.glide.Glide;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottleDetailActivity extends CommonActivity {
    ImageView mProfileImageView;
    TextView mNickNameView;
    TextView mTitleView;
    TextView mContentView;
    ImageView mBtnAnswer;
    private RecyclerView mAnswerList;
    private TextView mPromptText;
    private EditText mReplyInput;
    /**
     * Overlay holding the reply input. A tap on it dismisses the reply.
     */
    private View mAnswerLayer;

    private BottleAnswerAdapter mAdapter;
    /**
     * -1 when the intent carries no bottle_id, in which case nothing is fetched.
     */
    private int mBottleID;
    /**
     * Selects the endpoint a reply is sent to: replyBottle for the user's own bottle, answerBottle
     * for anyone else's.
     */
    private boolean mMyBottle;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container) {
        setTitle(R.string.my_bottles);

        inflater.inflate(R.layout.activity_bottle_detail, container, true);
        mProfileImageView = findViewById(R.id.iv_op_profile);
        mNickNameView = findViewById(R.id.tv_op_name);
        mTitleView = findViewById(R.id.tv_title);
        mContentView = findViewById(R.id.tv_content);
        mBottleID = getIntent().getIntExtra("bottle_id", -1);
        mMyBottle = getIntent().getBooleanExtra("is_my_bottle", false);
        mBtnAnswer = findViewById(R.id.btn_reply_bottle);
        mBtnAnswer.setOnClickListener(view -> {
            showReplyInput();
        });
        mAnswerLayer = findViewById(R.id.answer_layer);
        mAnswerLayer.setOnClickListener(view -> {
            cancelAnswer();
        });
        mReplyInput = findViewById(R.id.reply_input);
        // Only Done is consumed. An empty reply shows a prompt and keeps the overlay open, and
        // returning true stops the keyboard's default Done handling. Other actions return false
        // and fall through.
        mReplyInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (textView.length() == 0) {
                    Toast.makeText(this, R.string.reply_cannot_be_empty, Toast.LENGTH_SHORT).show();
                    return true;
                }
                submitReply(textView.getText().toString());
                return true;
            }
            return false;
        });
        // 设定为多行输入
        mReplyInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mReplyInput.setSingleLine(false);
        mReplyInput.setMaxLines(3);
        // With the lines above, this makes the reply wrap across at most three visible lines
        // instead of scrolling sideways.
        mReplyInput.setHorizontallyScrolling(false);
        // The keyboard is told plain text: told multi-line, it would show Enter in place of the
        // Done key that sends the reply.
        mReplyInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mAnswerList = findViewById(R.id.answer_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mAnswerList.setLayoutManager(layoutManager);
        // Without an id, the header and list stay as laid out and no request is made.
        if (mBottleID != -1) {
            getData(mBottleID);
        }
        mAdapter = new BottleAnswerAdapter();
    }

    /**
     * Both endpoints share one callback. Success closes the overlay and appends the reply to the
     * list. Failure only closes the overlay, and the typed text is cleared with it.
     */
    private void submitReply(String reply) {
        AnswerBottleParam param = new AnswerBottleParam();
        param.setContent(reply);
        param.setId(mBottleID);
        HttpCallback<CommonResponse> callback = new HttpCallback<CommonResponse>(this) {
            @Override
            public void onSuccess(CommonResponse commonResponse) {
                cancelAnswer();
                addReplyToList(reply);
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                cancelAnswer();
                return false;
            }
        };

        if (mMyBottle) {
            ApiClient.get(this).replyBottle(param).enqueue(callback);
        } else {
            ApiClient.get(this).answerBottle(param).enqueue(callback);
        }
    }

    /**
     * Builds the shown answer from the stored current user. The user is read on the io scheduler
     * and delivered on the main thread, where the views are touched. Setting the adapter and
     * showing the list here covers a bottle that had no answers before, whose list was still
     * hidden behind the empty prompt.
     */
    private void addReplyToList(String reply) {
        UserDatabase.getInstance(this).userDao().getCurrentUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        BottleAnswer bottleAnswer = new BottleAnswer();
                        UserBody userBody = new UserBody();
                        userBody.setPhoto(user.getPhoto());
                        userBody.setNickName(user.getNickname());
                        bottleAnswer.setUser(userBody);
                        bottleAnswer.setContent(reply);
                        mAdapter.addItem(bottleAnswer);
                        mAnswerList.setAdapter(mAdapter);
                        mAnswerList.setVisibility(View.VISIBLE);
                        mPromptText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Clears and hides the reply overlay and closes the keyboard through the input's window token.
     * Runs after a send and on a tap on the overlay.
     */
    private void cancelAnswer() {
        mReplyInput.setText("");
        mReplyInput.clearFocus();
        mAnswerLayer.setVisibility(View.GONE);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mReplyInput.getWindowToken(), 0);
    }

    /**
     * Clears any earlier text and focuses the input before asking for the keyboard, since
     * showSoftInput acts on a focused view.
     */
    private void showReplyInput() {
        mAnswerLayer.setVisibility(View.VISIBLE);
        mReplyInput.setText("");
        mReplyInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mReplyInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Sends the detail and answers requests together. They finish independently, and each fills
     * only its own part of the screen. A detail response without a detail leaves the header
     * unchanged.
     */
    private void getData(int bottleID) {
        BottleIDParam param = new BottleIDParam();
        param.setId(bottleID);
        ApiClient.get(this).getBottleDetail(param).enqueue(new HttpCallback<BottleDetailResponse>(this) {
            @Override
            public void onSuccess(BottleDetailResponse bottleDetailResponse) {
                BottleDetail detail = bottleDetailResponse.getDetail();
                if (detail != null) {
                    setData(detail);
                }
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                return false;
            }
        });
        // The list starts hidden behind the prompt text and is shown only when answers arrive. A
        // null or empty answers array, or an error, puts the list-empty message in the prompt
        // instead.
        mPromptText = findViewById(R.id.empty_text);
        mAnswerList.setVisibility(View.GONE);
        ApiClient.get(this).getBottleAnswers(param).enqueue(
                new HttpCallback<BottleAnswerListResponse>(this) {
                    @Override
                    public void onSuccess(BottleAnswerListResponse bottleAnswerListResponse) {
                        if (bottleAnswerListResponse.getAnswers() == null ||
                                bottleAnswerListResponse.getAnswers().length == 0) {
                            mPromptText.setText(R.string.list_empty);
                            return;
                        }
                        // addItems sends no change notice, so the setAdapter call that follows is
                        // what makes the list bind every row.
                        mAdapter.addItems(bottleAnswerListResponse.getAnswers());
                        mAnswerList.setAdapter(mAdapter);
                        mAnswerList.setVisibility(View.VISIBLE);
                        mPromptText.setVisibility(View.GONE);
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        mPromptText.setText(R.string.list_empty);
                        return false;
                    }
                }
        );
    }

    /**
     * The avatar is cropped to a circle and falls back to the default profile image when loading
     * fails.
     */
    private void setData(BottleDetail detail) {
        Glide.with(this)
                .load(detail.getPhoto())
                .transform(new GlideCircleTransform())
                .error(R.drawable.default_profile)
                .into(mProfileImageView);
        mNickNameView.setText(detail.getNickName());
        mTitleView.setText(detail.getTitle());
        mContentView.setText(detail.getContent());
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onBackClick() {
        onBack();
    }

    /**
     * Both back paths end here, returning RESULT_OK with the bottle id (-1 if none) so the caller
     * can tell which bottle was viewed.
     */
    private void onBack() {
        Intent data = new Intent();
        data.putExtra("id", mBottleID);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Holds answers in arrival order. Fetched answers and locally added replies share this one
     * list.
     */
    private static class BottleAnswerAdapter extends RecyclerView.Adapter<BottleAnswerItemHolder> {

        List<BottleAnswer> data = new ArrayList<>();

        public void addItems(BottleAnswer[] bottleAnswers) {
            data.addAll(Arrays.asList(bottleAnswers));
        }

        /**
         * Reports a single insertion at the end. With 4 answers present, the new one is reported
         * at position 4.
         */
        public void addItem(BottleAnswer item) {
            data.add(item);
            notifyItemInserted(data.size() - 1);
        }

        @NonNull
        @Override
        public BottleAnswerItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottle_answer_item,
                    parent, false);
            return new BottleAnswerItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull BottleAnswerItemHolder holder, int position) {
            BottleAnswer item = data.get(position);
            holder.setData(item.getPhoto(), item.getNickName(), item.getContent());
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private static class BottleAnswerItemHolder extends RecyclerView.ViewHolder {

        ImageView profileView;
        TextView nameView;
        TextView contentView;

        public BottleAnswerItemHolder(@NonNull View itemView) {
            super(itemView);
            profileView = itemView.findViewById(R.id.iv_profile);
            nameView = itemView.findViewById(R.id.tv_nick_name);
            contentView = itemView.findViewById(R.id.tv_content);
        }

        public void setData(String profile, String nickName, String content) {
            Glide.with(itemView.getContext())
                    .load(profile)
                    .transform(new GlideCircleTransform())
                    .error(R.drawable.default_profile)
                    .into(profileView);
            nameView.setText(nickName);
            contentView.setText(content);
        }
    }
}
