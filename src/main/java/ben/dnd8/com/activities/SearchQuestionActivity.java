/*
 * Searches community questions by keyword and lists the matches; tapping a match opens its detail
 * screen. onCreate sets a white status bar with dark icons and a toolbar without a title.
 * onCreateOptionsMenu expands the search field at once, so the user can type without tapping it
 * first. Each submitted query calls search, and each successful response replaces the list's
 * adapter with a new one holding that response's items.
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.CommunitySearchResponse;
import ben.dnd8.com.serielizables.KeywordParam;
import ben.dnd8.com.serielizables.SearchQuestionItem;
import ben.dnd8.com.widgets.VerticalList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SearchQuestionActivity extends BaseActivity {

    /**
     * List whose adapter is swapped on each search result; it has no adapter until the first
     * successful search.
     */
    VerticalList mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_question);
        Window window = getWindow();
        // This flag lets setStatusBarColor take effect. The light status bar appearance then draws
        // dark icons, so they stay visible on white.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat wic = new WindowInsetsControllerCompat(window, decorView);
        wic.setAppearanceLightStatusBars(true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_action_back);
        }
        // Zero content insets let the toolbar's contents use its full width.
        toolbar.setContentInsetsAbsolute(0, 0);

        mList = findViewById(R.id.list);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's back arrow arrives as android.R.id.home and just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Integer.MAX_VALUE lifts the default width cap, so the field can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Expanding here opens the search field as soon as the menu is built; the returned flag is
        // only logged.
        boolean menuExpanded = searchItem.expandActionView();
        Log.println(Log.ERROR, "SearchActivity", "menuExpanded: " + menuExpanded);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                search(s);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false on every change means typing alone starts no request; only
                // submitting does.
                return false;
            }
        });
        return true;
    }

    private void search(String keyword) {
        KeywordParam param = new KeywordParam();
        param.setKeyWord(keyword);
        // A single request for at most 50 matches at page index 0; no further pages are fetched.
        param.setLimit(50);
        param.setPage(0);
        ApiClient.get(this).searchCommunityQuestions(param)
                .enqueue(new HttpCallback<CommunitySearchResponse>(this) {
                    @Override
                    public void onSuccess(CommunitySearchResponse communitySearchResponse) {
                        SearchQuestionItem[] items = communitySearchResponse.getItems();
                        // A fresh adapter for each response means earlier results are dropped
                        // rather than appended.
                        SearchListAdapter adapter = new SearchListAdapter();
                        adapter.addItems(items);
                        mList.setAdapter(adapter);
                    }

                    @Override
                    public boolean onError(int code, String errMsg) {
                        return false;
                    }
                });
    }

    /**
     * Keeps the items in its own list; addItems appends a whole array and notifies the inserted
     * range.
     */
    private class SearchListAdapter extends RecyclerView.Adapter<SearchItemHolder> {

        List<SearchQuestionItem> mData = new ArrayList<>();

        public void addItems(SearchQuestionItem[] items) {
            mData.addAll(Arrays.asList(items));
            notifyItemRangeInserted(mData.size(), items.length);
        }


        @NonNull
        @Override
        public SearchItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_question_item, parent, false);
            return new SearchItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SearchItemHolder holder, int position) {
            SearchQuestionItem item = mData.get(position);
            holder.setData(item);
            // The listener captures the bound item, so each row opens the detail screen with its
            // own id.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(SearchQuestionActivity.this, QuestionDetailActivity.class);
                intent.putExtra("id", item.getId());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }


    /**
     * Caches the three text views of a row, so setData only has to set text.
     */
    private static class SearchItemHolder extends RecyclerView.ViewHolder{

        TextView titleView;
        TextView subjectView;
        TextView countView;

        public SearchItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            subjectView = itemView.findViewById(R.id.tv_subject);
            countView = itemView.findViewById(R.id.tv_count);
        }

        public void setData(@NonNull SearchQuestionItem item){
            titleView.setText(item.getTitle());
            subjectView.setText(item.getMemo());
            // Shows the answer count as a number followed by a fixed suffix, formatted with the
            // China locale.
            countView.setText(String.format(Locale.CHINA, "%d个回答", item.getCount()));
        }
    }

}
