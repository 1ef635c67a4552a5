/*
 * Shows the frequently asked questions in a list. A waiting dialog covers the request. On success,
 * the returned items feed an adapter whose rows show a title and expand or collapse their content
 * on tap. On an error the screen closes.
 */
package ben.dnd8.com.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.FaqListResponse;
import ben.dnd8.com.serielizables.FaqObject;

public class FaqListActivity extends CommonActivity {

    private RecyclerView list;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container) {
        setTitle(R.string.faq);
        inflater.inflate(R.layout.activity_common_list, container, true);
        // The shared list layout includes a bottom button that this screen does not use.
        findViewById(R.id.btn_bottom).setVisibility(View.GONE);
        list = findViewById(R.id.list);
        showWaitingDialog(R.string.getting_faq_list);

        ApiClient.get(this).getFrequentlyAskedQuestions().enqueue(new HttpCallback<FaqListResponse>(this) {
            @Override
            public void onSuccess(FaqListResponse data) {
                dismissWaitingDialog();
                FaqAdapter adapter = new FaqAdapter(data.getObjects());
                list.setAdapter(adapter);
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                dismissWaitingDialog();
                finish();
                return false;
            }
        });
    }

    private static class FaqAdapter extends RecyclerView.Adapter<FaqHolder> {

        /**
         * May be null if the response has no objects. getItemCount then returns 0, so
         * onBindViewHolder never indexes into it.
         */
        private final FaqObject[] mItems;

        public FaqAdapter(FaqObject[] items) {
            mItems = items;
        }

        @NonNull
        @Override
        public FaqHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_item, parent, false);
            return new FaqHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull FaqHolder holder, int position) {
            holder.setData(mItems[position].getName(), mItems[position].getContent());
        }

        @Override
        public int getItemCount() {
            return mItems != null ? mItems.length : 0;
        }
    }

    private static class FaqHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView contentView;

        public FaqHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
            // The row's selected state serves as its expanded flag. The first tap sets it to true
            // and shows the content, and a second tap hides the content again.
            itemView.setOnClickListener(v -> {
                boolean selected = !v.isSelected();
                v.setSelected(selected);
                contentView.setVisibility(selected ? View.VISIBLE : View.GONE);
            });
        }

        public void setData(String title, String content) {
            titleView.setText(title);
            contentView.setText(content);
        }
    }
}
