/*
 * Takes a photo with a CameraView, runs text recognition on it through the OCR SDK, and returns
 * the text to the caller. The SDK token is initialised once the storage permission check finishes.
 * Each capture is written to the same file under the app's files directory. The words are then
 * recognised and joined, and the activity finishes with RESULT_OK and a "recognized" extra. A
 * waiting dialog spans the work from the start of the file write until recognition succeeds or
 * fails.
 */
package ben.dnd8.com.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.MetaDataHelper;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;

import java.io.File;

public class OCRActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CAMERA = 1;
    /**
     * Request code matched in onRequestPermissionsResult to trigger OCR initialisation.
     */
    private static final int REQUEST_STORAGE = 2;
    private CameraView cameraView;
    /**
     * Overwritten on every capture, so only the latest picture is kept.
     */
    private File mOutputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_image);
        checkStoragePermission();
        findViewById(R.id.btn_capture).setOnClickListener(this);
        cameraView = findViewById(R.id.camera_view);
        // Binding the camera to this activity's lifecycle lets CameraView open and close the
        // camera with it.
        cameraView.setLifecycleOwner(this);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                // mkdir creates a single directory level, which is enough because the files
                // directory already exists.
                File tmpDir = new File(getFilesDir().getPath() + "/tmp");
                if (!tmpDir.exists()) {
                    tmpDir.mkdir();
                }
                mOutputFile = new File(tmpDir.getPath(), "ocrimg.jpg");
                // The old image is deleted first so a stale capture is not reused.
                if (mOutputFile.exists()) {
                    mOutputFile.delete();
                }
                // Shown before the asynchronous write. A null file, an OCR success and an OCR
                // error each dismiss it.
                showWaitingDialog(getString(R.string.recognizing));
                result.toFile(mOutputFile, file -> {
                    if (file != null) {
                        recognize(file);
                    } else {
                        dismissWaitingDialog();
                    }
                });
            }
        });
    }

    /**
     * Requests direction detection and fine-grained results for the saved image. Word fragments
     * are concatenated without separators, so "Hello" and "World" become "HelloWorld".
     */
    private void recognize(File file) {
        GeneralParams params = new GeneralParams();
        params.setDetectDirection(true);
        params.setRecognizeGranularity("small");
        params.setImageFile(file);
        OCR.getInstance(this).recognizeAccurateBasic(params, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                StringBuilder content = new StringBuilder();
                for (WordSimple wordSimple : result.getWordList()) {
                    content.append(wordSimple.getWords());
                }
                setRecognizedResult(content.toString());
                dismissWaitingDialog();
            }

            @Override
            public void onError(OCRError error) {
                Log.i("STDA", "OCR error: " + error.getErrorCode() + " -- " + error.getMessage());
                dismissWaitingDialog();
                showErrorAlert(R.string.ocr_error);
            }
        });
    }

    /**
     * The dialog is built on the UI thread, so callers on any thread can use this method.
     */
    private void showErrorAlert(@StringRes int msgResId) {
        runOnUiThread(() -> new AlertDialog.Builder(OCRActivity.this)
            .setMessage(msgResId)
            .setPositiveButton(R.string.confirm, (dialog, which) -> dialog.dismiss())
            .show());
    }

    /**
     * Returns the text to the launching activity and closes the screen.
     */
    private void setRecognizedResult(String content) {
        Intent data = new Intent();
        data.putExtra("recognized", content);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Reads the key pair from manifest meta-data. On failure an alert is shown but the activity
     * stays open.
     */
    private void initializeBaiduOCR() {
        String apiKey = MetaDataHelper.getMetaDataString(this, "com.baidu.ocr.APP_KEY");
        String secretKey = MetaDataHelper.getMetaDataString(this, "com.baidu.ocr.SECRET_KEY");
        OCR.getInstance(this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                Log.i("STDA", "Init success");
            }

            @Override
            public void onError(OCRError error) {
                Log.e("STDA", "Init error: " + error.getMessage());
                showErrorAlert(R.string.error_initializing_ocr);
            }
        }, this, apiKey, secretKey);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Initialisation runs once the storage request returns, whatever the grant results are.
        if (requestCode == REQUEST_STORAGE) {
            initializeBaiduOCR();
        }
    }

    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        } else {
            initializeBaiduOCR();
        }
    }

    /**
     * The only click target is the capture button; the photo arrives in onPictureTaken.
     */
    @Override
    public void onClick(View v) {
        cameraView.takePicture();
    }
}
