/*
 * Lets the user write an answer to the community question whose id arrives in the "id" extra and
 * publish it with the action button. A counter under the input shows how many characters are
 * typed. A successful submit returns RESULT_OK with "success" true, which the question screen uses
 * to reload; the title-bar back returns RESULT_CANCELED.
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.AnswerQuestionParam;
import ben.dnd8.com.serielizables.CommonResponse;

import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class QuestionAnsweringActivity extends CommonActivity {
	private EditText answerInput;
	private TextView wordCountView;
	/**
	 * -1 when the "id" extra is missing; it is sent to the server unchanged.
	 */
	private int questionID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.community);
		setActionButtonText(R.string.publish);
	}

	@Override
	protected void onBackClick() {
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	protected void onActionTextClick() {
		// Only a fully empty input is blocked; whitespace counts toward the length, so text made
		// only of spaces is sent.
		if (answerInput.length() == 0) {
			Toast.makeText(this, R.string.answer_cannot_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		AnswerQuestionParam param = new AnswerQuestionParam();
		param.setId(questionID);
		param.setContent(answerInput.getText().toString());
		MobclickAgent.onEvent(this, "answer_question");
		ApiClient.get(this).submitAnswerForQuestion(param).enqueue(new HttpCallback<CommonResponse>(this) {
			@Override
			public void onSuccess(CommonResponse commonResponse) {
				Toast.makeText(QuestionAnsweringActivity.this, R.string.answer_publish_success, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("success", true);
				setResult(RESULT_OK, intent);
				finish();
			}

			// On failure the activity stays open and the typed text is kept, so the user can press
			// publish again.
			@Override
			public boolean onError(int errCode, String errMsg) {
				return false;
			}
		});
	}

	@Override
	protected void initContentView(LayoutInflater layoutInflater, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.activity_question_answering, parent, true);
		questionID = getIntent().getIntExtra("id", -1);
		answerInput = view.findViewById(R.id.et_answer_input);
		wordCountView = view.findViewById(R.id.tv_word_count);
		// Only afterTextChanged does work, so the counter updates once per finished edit.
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
		answerInput.requestFocus();
	}


	/**
	 * Counts characters, not words: "你好 a" counts as 4, the space included.
	 */
	private void updateWordCount() {
		int total = answerInput.length();
		wordCountView.setText(String.format(Locale.CHINA, "已录入%d个字", total));
	}
}
