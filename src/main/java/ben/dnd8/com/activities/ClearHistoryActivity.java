/*
 * Clears the chosen kinds of test history after an SMS code check. Five option views toggle their
 * selected state on tap. The user requests a code and types four characters to enable the bottom
 * button. askClear then turns the selected views into type codes, stores the code and types in the
 * shared mParam and asks for confirmation. Confirming sends mParam with clearTestHistory and
 * closes the activity on success.
 */
package ben.dnd8.com.activities;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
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
import ben.dnd8.com.serielizables.ClearHistoryParam;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.widgets.SmsButton;

import java.util.ArrayList;
import java.util.List;

public class ClearHistoryActivity extends CommonActivity {

    private TextView mClearButton;
    private EditText mSmsInput;
    private SmsButton mGetSmsButton;

    /**
     * Reused for every attempt. askClear overwrites the code and types before each confirmation,
     * so doClear always sends the latest choice.
     */
    private final ClearHistoryParam mParam = new ClearHistoryParam();

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container) {
        setTitle(R.string.clear_test_history);
        inflater.inflate(R.layout.activity_clear_history, container, true);

        // Each option keeps its checked state in the view's own selected flag, which askClear
        // reads back.
        findViewById(R.id.tv_history_item_subjective).setOnClickListener(this::toggleViewSelection);
        findViewById(R.id.tv_history_item_objective).setOnClickListener(this::toggleViewSelection);
        findViewById(R.id.tv_history_item_collection_subjective).setOnClickListener(this::toggleViewSelection);
        findViewById(R.id.tv_history_item_collection_objective).setOnClickListener(this::toggleViewSelection);
        findViewById(R.id.tv_history_item_wrong_note).setOnClickListener(this::toggleViewSelection);

        mClearButton = findViewById(R.id.btn_bottom);
        // Stays disabled until four characters have been typed.
        mClearButton.setEnabled(false);
        mSmsInput = findViewById(R.id.et_sms_code);

        // Caps the input at four characters, the same length that checkValid and afterTextChanged
        // require.
        mSmsInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        mGetSmsButton = findViewById(R.id.btn_get_sms_code);

        mClearButton.setOnClickListener(v -> { checkValid(); });

        mSmsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only enables the button. Deleting characters afterwards leaves it enabled, which
                // is why checkValid tests the length again.
                if (s.length() == 4) {
                    mClearButton.setEnabled(true);
                }
            }
        });

        mGetSmsButton.setOnClickListener(v -> {
            getSmsCode();
        });
    }


    private void getSmsCode() {
        ApiClient.get(this).getSmsForClearHistory().enqueue(new HttpCallback<CommonResponse>(this) {
            @Override
            public void onSuccess(CommonResponse data) {
                // The countdown starts only after the server accepts the request, so a failed
                // request leaves the button usable.
                mGetSmsButton.startCountDown();
                Toast.makeText(ClearHistoryActivity.this, R.string.sms_sent, Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public boolean onError(int code, String msg) {
                return false;
            }
        });
    }

    private void checkValid() {
        if (mSmsInput.length() != 4) {
            Toast.makeText(this, R.string.please_input_sms_code, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        askClear();
    }

    private void askClear() {
        mParam.setCode(mSmsInput.getText().toString());
        List<Integer> ids = new ArrayList<>();
        // Fixed codes follow view order, 1 to 5. Selecting the subjective item and the wrong-note
        // item yields ids [1, 5].
        if (findViewById(R.id.tv_history_item_subjective).isSelected()) {
            ids.add(1);
        }
        if (findViewById(R.id.tv_history_item_objective).isSelected()) {
            ids.add(2);
        }
        if (findViewById(R.id.tv_history_item_collection_subjective).isSelected()) {
            ids.add(3);
        }
        if (findViewById(R.id.tv_history_item_collection_objective).isSelected()) {
            ids.add(4);
        }
        if (findViewById(R.id.tv_history_item_wrong_note).isSelected()) {
            ids.add(5);
        }

        // With nothing selected no dialog is shown; mParam already holds the new code but still
        // has its previous types.
        if (ids.size() == 0) {
            Toast.makeText(this, R.string.pleas_select_at_least_one_to_clear, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Unboxes the list into the int array the param takes, keeping order, e.g. {1, 5}.
        int[] types = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            types[i] = ids.get(i);
        }
        mParam.setTypes(types);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.alert_delete_history)
                .setNegativeButton(R.string.cancel, (d,w) -> d.dismiss())
                .setPositiveButton(R.string.confirm, (d,w) -> doClear())
                .create();
        // The dialog's buttons exist only after show(), so their colors are set afterwards.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));
    }

    private void doClear() {
        ApiClient.get(this).clearTestHistory(mParam).enqueue(new HttpCallback<CommonResponse>(this) {
            @Override
            public void onSuccess(CommonResponse data) {
                Toast.makeText(ClearHistoryActivity.this, R.string.clear_test_history_success, Toast.LENGTH_SHORT)
                        .show();
                // Closes only on success; on error the screen stays open for another attempt.
                finish();
            }

            @Override
            public boolean onError(int code, String msg) {
                return false;
            }
        });
    }

    private void toggleViewSelection(View v) {
        v.setSelected(!v.isSelected());
    }
}
