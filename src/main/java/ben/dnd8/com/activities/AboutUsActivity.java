/*
 * Shows the about-us text. It sets the screen title and inflates its layout into the container
 * supplied by the base activity. It then requests the text from the server and places it in the
 * text view when the reply arrives.
 */
package ben.dnd8.com.activities;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.AboutUsResponse;

public class AboutUsActivity extends CommonActivity {
    private TextView textView;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container) {
        setTitle(R.string.about_us);
        inflater.inflate(R.layout.activity_about_us, container, true);
        // The layout was attached to the container on the previous line, so the activity-level
        // lookup can find this view.
        textView=findViewById(R.id.text);
        ApiClient.get(this)
                .getAboutUsInfo()
                .enqueue(new HttpCallback<AboutUsResponse>(this) {
                    @Override
                    public void onSuccess(AboutUsResponse aboutUsResponse) {
                        textView.setText(aboutUsResponse.getData());
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        return false;
                    }
                });

    }
}
