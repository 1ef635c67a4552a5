package com.mukesh;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import ben.dnd8.com.R;

/**
 * Stand-in for the OtpView widget library (com.mukesh, not served on Maven Central): a text
 * field for a code of a fixed number of characters (the layout's app:itemCount, 4 if not
 * given). It takes no more than that many, and tells its listener the code when the last one is
 * typed.
 */
public class OtpView extends AppCompatEditText {

    private static final int DEFAULT_ITEM_COUNT = 4;

    private final int mItemCount;
    private OnOtpCompletionListener mOtpCompletionListener;

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OtpView);
        mItemCount = a.getInt(R.styleable.OtpView_itemCount, DEFAULT_ITEM_COUNT);
        a.recycle();
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mItemCount)});
    }

    public int getItemCount() {
        return mItemCount;
    }

    public void setOtpCompletionListener(OnOtpCompletionListener listener) {
        mOtpCompletionListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mOtpCompletionListener != null && text.length() == mItemCount) {
            mOtpCompletionListener.onOtpCompleted(text.toString());
        }
    }
}
