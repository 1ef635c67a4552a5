/*
 * Shows a web page whose address and screen title come from the "url" and "title" intent extras.
 * JavaScript, DOM storage, zoom and a wide viewport are enabled for the page. A plain
 * WebViewClient keeps link navigation inside this view, and the page's alert() and confirm() calls
 * are shown as native dialogs. A missing or empty url leaves the view blank under the title.
 */
package ben.dnd8.com.activities;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import ben.dnd8.com.R;

public class WebViewActivity extends CommonActivity {
    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.activity_user_agreement, container, true);

        WebView webView = findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setAllowContentAccess(true);
        // File access is allowed, but the two settings that follow stop a page loaded from a file
        // from reading other files or content from other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setSupportZoom(true);

        webView.setWebViewClient(new WebViewClient());
        webView.setClickable(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog alertDialog = new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setPositiveButton(WebViewActivity.this.getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                        .create();
                alertDialog.show();
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(getResources().getColor(R.color.primaryColor));

                // The result is confirmed at once, not when the button is tapped, so the page
                // script goes on while the dialog is open. Returning true stops the WebView from
                // showing its own dialog.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                AlertDialog alertDialog = new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setPositiveButton(WebViewActivity.this.getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                        .create();
                alertDialog.show();
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(getResources().getColor(R.color.primaryColor));

                // The dialog has no cancel button and the result is confirmed at once, so
                // confirm() in the page always receives true.
                result.confirm();
                return true;
            }
        });

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
