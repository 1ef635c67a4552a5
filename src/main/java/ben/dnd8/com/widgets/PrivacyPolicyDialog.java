/*
 * Shows the privacy consent dialog. The content text gets two clickable link spans, and the agree
 * and deny buttons each dismiss the dialog first and then notify the listener if one is set.
 */
package ben.dnd8.com.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ben.dnd8.com.R;

public class PrivacyPolicyDialog extends Dialog {
    public interface Listener {
        /**
         * 点击同意
         */
        void onAgree();

        /**
         * 点击拒绝
         */
        void onDeny();
    }

    private Listener mListener;

    public PrivacyPolicyDialog(@NonNull Context context) {
        super(context, R.style.Theme_Bentique_PrivacyDialog);
        setContentView(R.layout.dialog_local_privacy_policy);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView view = findViewById(R.id.tv_privacy_dialog_content);
        SpannableStringBuilder ssb = new SpannableStringBuilder(context.getString(R.string.privacy_dialog_content));
        // The spans sit at fixed character offsets of the privacy_dialog_content string, 16 to 28
        // and 29 to 35 with the end excluded, so any change to that string's text must move these
        // numbers too.
        ssb.setSpan(new PrivacyLinkSpan("http://www.company.example/agreement.html", "用户协议"), 16,
                16 + 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new PrivacyLinkSpan("http://www.company.example/privacy_policy.html", "隐私政策"), 29,
                29 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(ssb);
        // A TextView needs a LinkMovementMethod for the clickable spans in its text to receive
        // taps.
        view.setMovementMethod(new LinkMovementMethod());

        // Both buttons dismiss before calling back, so whatever the listener does runs after the
        // dialog is already gone; with no listener set, a tap only closes the dialog.
        findViewById(R.id.btn_deny).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onDeny();
            }
        });
        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onAgree();
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
