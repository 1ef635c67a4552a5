/*
 * Shows one community question with its author, content and answers, fetched with the "id" extra
 * by loadDetail, which fills the header and builds a fresh AnswerAdapter. loadDetail runs again
 * when QuestionAnsweringActivity reports success, so a new answer appears. Each answer row's like
 * and dislike controls call operate, which sends a toggle action to the server and applies the
 * returned status to the local counts through AnswerAdapter.updateLikeStatus. Vote status is 0 for
 * none, 1 for liked and 2 for disliked, as setData draws it.
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.Answer;
import ben.dnd8.com.serielizables.GetQuestionDetailParam;
import ben.dnd8.com.serielizables.LikeNotLikeQuestionResponse;
import ben.dnd8.com.serielizables.LikeOrNotLikeParam;
import ben.dnd8.com.serielizables.QuestionDetailResponse;
import ben.dnd8.com.widgets.GlideCircleTransform;
import ben.dnd8.com.widgets.VerticalList;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class QuestionDetailActivity extends CommonActivity {
	private ImageView mOpProfileView;
	private TextView mOpNickNameView, mOpContentView, mOpAnswerCountView;
	private View mButtonCheckOriginal;
	private VerticalList mAnswerList;
	private int mQuestionID;
	private AnswerAdapter mAdapter;
	private ActivityResultLauncher<Intent> mAnswerLauncher;

	@Override
	protected void initContentView(LayoutInflater layoutInflater, ViewGroup parent) {
		setTitle(R.string.community);
		setActionButtonText(R.string.write_answer);
		layoutInflater.inflate(R.layout.activity_question_detail, parent, true);
		mOpProfileView = findViewById(R.id.iv_op_profile);
		mOpNickNameView = findViewById(R.id.tv_op_name);
		mOpContentView = findViewById(R.id.tv_content);
		mOpAnswerCountView = findViewById(R.id.tv_answer_count);
		mButtonCheckOriginal = findViewById(R.id.btn_see_original);
		mAnswerList = findViewById(R.id.answer_list);
		int dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_size);
		mAnswerList.setDividerHeight(dividerHeight);
		mQuestionID = getIntent().getIntExtra("id", -1);
		showWaitingDialog(R.string.getting_question_detail);
		if (mQuestionID != -1) {
			loadDetail();
		}
		// Only a "success" flag from the answering screen triggers a reload; a cancelled answer
		// changes nothing.
		mAnswerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
			if (result.getResultCode() == RESULT_OK && result.getData() != null) {
				boolean success = result.getData().getBooleanExtra("success", false);
				if (success) {
					loadDetail();
				}
			}
		});
	}

	/**
	 * Each success replaces the whole adapter with server data, discarding any locally adjusted
	 * like counts.
	 */
	private void loadDetail() {
		GetQuestionDetailParam param = new GetQuestionDetailParam(mQuestionID);
		ApiClient.get(this).getQuestionDetail(param).enqueue(new HttpCallback<QuestionDetailResponse>(this) {
			@Override
			public void onSuccess(QuestionDetailResponse detail) {
				dismissWaitingDialog();
				setOpInfo(detail);
			}

			@Override
			public boolean onError(int errCode, String errMsg) {
				// A failed load closes the screen, since there is nothing to show.
				dismissWaitingDialog();
				finish();
				return false;
			}
		});
	}

	@Override
	protected void onActionTextClick() {
		Intent intent = new Intent(this, QuestionAnsweringActivity.class);
		intent.putExtra("id", mQuestionID);
		mAnswerLauncher.launch(intent);
	}

	private void setOpInfo(QuestionDetailResponse detail) {
		Glide.with(this)
				.load(detail.getOpProfile())
				.transform(new GlideCircleTransform())
				.error(R.drawable.default_profile)
				.into(mOpProfileView);
		// Both ids at 0 means the question has no source test. Since nothing sets the button
		// visible again, once hidden it stays hidden on later reloads.
		if (detail.getQuestionID() == 0 && detail.getTestID() == 0) {
			mButtonCheckOriginal.setVisibility(View.GONE);
		}
		mOpNickNameView.setText(detail.getOpNickName());
		mOpAnswerCountView.setText(String.format(Locale.CHINA, "%d个回答", detail.getAnswerCount()));
		mOpContentView.setText(detail.getContent());
		mAdapter = new AnswerAdapter(detail.getAnswers());
		mAnswerList.setAdapter(mAdapter);
		// Type 2 opens the subjective test by test id with exam id 0; any other type opens the
		// objective test by question id with type 1.
		mButtonCheckOriginal.setOnClickListener(v -> {
			Intent intent;
			if (detail.getQuestionType() == 2) { // subjective
				intent = new Intent(QuestionDetailActivity.this, SubjectiveTestActivity.class);
				intent.putExtra("exam_id", 0);
				intent.putExtra("test_id", detail.getTestID());
				intent.putExtra("test_name", "主观题");
			} else {
				intent = new Intent(QuestionDetailActivity.this, ObjectiveTestActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("question_id", detail.getQuestionID());
				intent.putExtra("test_name", "客观题");
			}
			startActivity(intent);
		});
	}

	/**
	 * option is 1 for like and 2 for dislike. Choosing the current status again sends 0 to clear
	 * the vote: a liked answer (1) tapped on like sends 0, tapped on dislike sends 2.
	 */
	private void operate(int option, final int answerID, int curStatus) {
		LikeOrNotLikeParam param = new LikeOrNotLikeParam();
		if (option == curStatus) {
			option = 0;
		}
		param.setAnswerID(answerID);
		param.setAction(option);
		ApiClient.get(this).likeOrDislikeAnswer(param).enqueue(new HttpCallback<LikeNotLikeQuestionResponse>(this) {
			@Override
			public void onSuccess(LikeNotLikeQuestionResponse data) {
				// The counts are changed only after the server confirms, using the answer id and
				// status from its reply.
				mAdapter.updateLikeStatus(data.getAnswerID(), data.getStatus());
			}

			@Override
			public boolean onError(int errCode, String errMsg) {
				return false;
			}
		});
	}

	private class AnswerAdapter extends RecyclerView.Adapter<AnswerItemHolder> {
		List<Answer> mAnswers;

		public AnswerAdapter(Answer[] answers) {
			mAnswers = new ArrayList<>();
			mAnswers.addAll(Arrays.asList(answers));
		}

		/**
		 * Adjusts counts from the old status to the new one before storing it. For example, old 2
		 * and new 1 lowers the dislike count and raises the like count. New 1 or 2 equal to the
		 * old one leaves counts unchanged. Any other new status undoes the old vote.
		 */
		public void updateLikeStatus(int id, int status) {
			int updatePosition = -1;
			for (int i = 0; i < mAnswers.size(); i++) {
				Answer answer = mAnswers.get(i);
				if (answer.getAnswerID() == id) {
					updatePosition = i;
					if (status == 1) {
						if (answer.getMyStatus() == 2) {
							answer.decreaseNotLikeCount();
						}
						if (answer.getMyStatus() != 1) {
							answer.increaseLikeCount();
						}
					} else if (status == 2) {
						if (answer.getMyStatus() != 2) {
							answer.increaseNotLikeCount();
						}
						if (answer.getMyStatus() == 1) {
							answer.decreaseLikeCount();
						}
					} else {
						if (answer.getMyStatus() == 1) {
							answer.decreaseLikeCount();
						} else if (answer.getMyStatus() == 2) {
							answer.decreaseNotLikeCount();
						}
					}
					answer.setMyStatus(status);
				}
			}
			// Only the matching row is redrawn; an id not in the list changes nothing.
			if (updatePosition != -1) {
				notifyItemChanged(updatePosition);
			}
		}

		@NonNull
		@Override
		public AnswerItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			View view = layoutInflater.inflate(R.layout.answer_item, parent, false);
			return new AnswerItemHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull AnswerItemHolder holder, int position) {
			// curStatus is captured at bind time. notifyItemChanged in updateLikeStatus rebinds
			// the row, so the captured value follows each confirmed change.
			int curStatus = mAnswers.get(position).getMyStatus();
			holder.setData(mAnswers.get(position));
			// The count text and the icon both act as the same like or dislike control.
			holder.btnLike.setOnClickListener(view -> operate(1, mAnswers.get(position).getAnswerID(), curStatus));
			holder.btnLikeIcon.setOnClickListener(view -> operate(1, mAnswers.get(position).getAnswerID(), curStatus));
			holder.btnDislike.setOnClickListener(view -> operate(2, mAnswers.get(position).getAnswerID(), curStatus));
			holder.btnDislikeIcon.setOnClickListener(view -> operate(2, mAnswers.get(position).getAnswerID(), curStatus));
		}

		@Override
		public int getItemCount() {
			return mAnswers.size();
		}
	}

	private static class AnswerItemHolder extends RecyclerView.ViewHolder {
		ImageView profileView;
		TextView nameView;
		TextView contentView;
		TextView btnLike;
		TextView btnDislike;
		ImageView btnLikeIcon;
		ImageView btnDislikeIcon;

		public AnswerItemHolder(@NonNull View itemView) {
			super(itemView);
			profileView = itemView.findViewById(R.id.iv_profile);
			nameView = itemView.findViewById(R.id.tv_name);
			contentView = itemView.findViewById(R.id.tv_content);
			btnLike = itemView.findViewById(R.id.btn_like);
			btnDislike = itemView.findViewById(R.id.btn_dislike);
			btnLikeIcon = itemView.findViewById(R.id.ic_btn_like);
			btnDislikeIcon = itemView.findViewById(R.id.ic_btn_dislike);
		}

		public void setData(Answer data) {
			Glide.with(itemView.getContext())
					.load(data.getPhoto())
					.transform(new GlideCircleTransform())
					.error(R.drawable.default_profile)
					.into(profileView);
			nameView.setText(data.getNickname());
			contentView.setText(data.getContent());
			btnLike.setText(String.valueOf(data.getLikeCount()));
			btnDislike.setText(String.valueOf(data.getNotLikeCount()));
			// Exactly one icon is active for statuses 1 and 2, and neither is active for 0.
			if (data.getMyStatus() == 0) {
				btnLikeIcon.setImageResource(R.mipmap.ic_thumb_up_inactive);
				btnDislikeIcon.setImageResource(R.mipmap.ic_thumb_down_inactive);
			} else if (data.getMyStatus() == 1) {
				btnLikeIcon.setImageResource(R.mipmap.ic_thumb_up_active);
				btnDislikeIcon.setImageResource(R.mipmap.ic_thumb_down_inactive);
			} else if (data.getMyStatus() == 2) {
				btnLikeIcon.setImageResource(R.mipmap.ic_thumb_up_inactive);
				btnDislikeIcon.setImageResource(R.mipmap.ic_thumb_down_active);
			}
		}
	}
}
