/*
 * A compound view for one question number. It inflates its layout into itself, shows the index as
 * text and shows a sign whose visibility marks the question as answered. Its selected state is
 * passed on to the inner text view.
 */
package ben.dnd8.com.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ben.dnd8.com.R;

public class SubjectiveQuestionIndex extends FrameLayout {
    private final TextView mTextView;
    private final View mAnsweredSign;

    public SubjectiveQuestionIndex(@NonNull Context context) {
        this(context, null);
    }

    public SubjectiveQuestionIndex(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectiveQuestionIndex(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SubjectiveQuestionIndex(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Passing true attaches the inflated children directly to this FrameLayout, which is why
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.subjective_question_index, this, true);

        mTextView = findViewById(R.id.text);
        mAnsweredSign = findViewById(R.id.answered_sign);
    }

    public void setIndex(int index) {
        // The index is shown exactly as given, with no offset applied.
        mTextView.setText(String.valueOf(index));
    }

    public void setAnswered(boolean answered) {
        // INVISIBLE rather than GONE keeps the sign's space, so the layout does not shift when the
        // answered state changes.
        mAnsweredSign.setVisibility(answered ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Passing selection on lets the text view's state-based colors or drawables follow this
        // view's selection.
        mTextView.setSelected(selected);
    }
}
