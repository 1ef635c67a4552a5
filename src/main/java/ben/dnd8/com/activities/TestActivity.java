/*
 * Test screen built on AddNotebookActivity: it inflates its layout into the parent view and wires
 * a button to open an AsrInputWindow. Each result from that window appears in a dialog with a
 * confirm button. Text chosen for the notebook goes to setNoteData. The feedback, share and
 * add-note hooks do nothing here.
 */
package ben.dnd8.com.activities;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ben.dnd8.com.R;
import ben.dnd8.com.widgets.AsrInputWindow;
import ben.dnd8.com.widgets.SelectableTextView;

public class TestActivity extends AddNotebookActivity implements SelectableTextView.ActionListener {


    @Override
    protected void getView(LayoutInflater inflater, ViewGroup parentView) {
        inflater.inflate(R.layout.activty_test_baidu_sdk, parentView, true);

        // only for test baidu asr
        AsrInputWindow window = new AsrInputWindow(this);
        // Each result the window reports opens a new dialog showing that text.
        window.setListener(data -> new AlertDialog.Builder(this)
                .setMessage(data)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                }).show());

        findViewById(R.id.btn_asr).setOnClickListener(view -> {
            window.show();
        });
    }


    @Override
    public void onAddToNotebook(String selectedString) {
        // The selected text is passed as the last argument; the other three arguments are zeros
        // and an empty string.
        setNoteData(0, 0, "", selectedString);
    }

    @Override
    public boolean onCopy(String word) {
        return false;
    }

    @Override
    protected void onClickFeedback() {

    }

    @Override
    protected void onClickShare() {

    }

    @Override
    protected void onClickAddNoteButton() {

    }
}
