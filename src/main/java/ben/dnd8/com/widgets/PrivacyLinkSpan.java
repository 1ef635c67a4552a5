package ben.dnd8.com.widgets;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import ben.dnd8.com.activities.WebViewActivity;

/**
 * A link inside the privacy dialog's text. A tap opens the page in WebViewActivity with the given
 * title; the link is drawn in the highlight blue without an underline.
 */
public class PrivacyLinkSpan extends ClickableSpan {
    private final String mUrl;
    private final String mTitle;

    public PrivacyLinkSpan(String url, String title) {
        mUrl = url;
        mTitle = title;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Intent intent = new Intent(widget.getContext(), WebViewActivity.class);
        intent.putExtra("url", mUrl);
        intent.putExtra("title", mTitle);
        widget.getContext().startActivity(intent);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(Color.parseColor("#387DCE"));
        ds.setUnderlineText(false);
    }
}
