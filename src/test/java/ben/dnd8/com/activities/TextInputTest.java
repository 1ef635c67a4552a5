/*
 * Tests the photo (OCR) and voice (ASR) text inputs of the subjective answer layer and the note
 * and bottle screens. openAnswerLayer logs in and brings SubjectiveTestActivity to its visible
 * answer layer. In the photo test, photoOf draws a JPEG and pictureTaken pushes it through the
 * camera view's listeners, so OCRActivity runs as if the camera had fired. Results travel back to
 * the launching screen through receiveResult with the intent the screen itself started. The
 * microphone tests grant or deny permissions on the shared Application, so each test sets the
 * permissions it needs before clicking.
 */
package ben.dnd8.com.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import ben.dnd8.com.R;
import ben.dnd8.com.ServerTest;
import ben.dnd8.com.widgets.AsrInputWindow;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.PictureFormat;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 27: text entered by photo (OCR) and by voice (ASR) in the subjective answer layer, and a
 * note's content replaced by recognised text. The camera takes no picture here, so the photo
 * starts where the camera view hands a taken picture to its listeners; the speech stand-in hears
 * nothing.
 */
public class TextInputTest extends ServerTest {
    private static final String WRITTEN = "甲构成抢劫罪，依刑法第二百六十九条";

    /**
     * Waits until the start button is actually shown before clicking it, because the question
     * loads from the test server asynchronously and a click before then would not open the layer.
     */
    private SubjectiveTestActivity openAnswerLayer() throws Exception {
        loginAs("13800005555");
        Intent intent = new Intent(context(), SubjectiveTestActivity.class)
                .putExtra("exam_id", 0).putExtra("test_id", 1).putExtra("test_name", "刑法");
        SubjectiveTestActivity test = Robolectric.buildActivity(SubjectiveTestActivity.class, intent).setup().get();
        waitFor(() -> test.findViewById(R.id.btn_start_answer).isShown());
        test.findViewById(R.id.btn_start_answer).performClick();
        assertEquals(View.VISIBLE, test.findViewById(R.id.answer_layer).getVisibility());
        return test;
    }

    /**
     * A JPEG of one line of text, as the camera would write it.
     */
    private static byte[] photoOf(String text) throws Exception {
        // A 1000×200 canvas filled white with black antialiased 56-point text on a baseline at
        // y=120 leaves room above and below the glyphs, which helps recognition. The font must
        // support CJK glyphs for the written text to be drawn at all.
        BufferedImage image = new BufferedImage(1000, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font("WenQuanYi Micro Hei", Font.PLAIN, 56));
        g.drawString(text, 40, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * Hands the picture to the camera view's listeners as its engine does once a picture is taken.
     */
    private static void pictureTaken(CameraView camera, byte[] jpeg) throws Exception {
        // PictureResult.Stub's no-argument constructor is not public, so reflection makes it
        // accessible before filling in the data and format the listeners read.
        Constructor<PictureResult.Stub> constructor = PictureResult.Stub.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        PictureResult.Stub stub = constructor.newInstance();
        stub.data = jpeg;
        stub.format = PictureFormat.JPEG;
        // The callbacks object is read from CameraView's private mCameraCallbacks field, and its
        // dispatchOnPictureTaken is invoked with the stub. This is the same entry point the camera
        // engine uses, so OCRActivity's listener runs unchanged.
        Field field = CameraView.class.getDeclaredField("mCameraCallbacks");
        field.setAccessible(true);
        Object callbacks = field.get(camera);
        Method dispatch = callbacks.getClass().getMethod("dispatchOnPictureTaken", PictureResult.Stub.class);
        dispatch.setAccessible(true);
        dispatch.invoke(callbacks, stub);
    }

    @Test
    public void aPhotoOfTextIsRecognisedIntoTheAnswer() throws Exception {
        SubjectiveTestActivity test = openAnswerLayer();
        EditText input = test.findViewById(R.id.tv_answer_layer_answer);
        input.setText("答：");
        test.findViewById(R.id.btn_answer_layer_ocr).performClick();
        // The intent the answer layer started is kept so that OCRActivity is built from it and the
        // result is later delivered against the same request.
        Intent ocrIntent = shadowOf(test).getNextStartedActivityForResult().intent;
        // Storage permission is granted before OCRActivity is set up, which has to happen before
        // the activity checks it.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OCRActivity ocr = Robolectric.buildActivity(OCRActivity.class, ocrIntent).setup().get();

        pictureTaken(ocr.findViewById(R.id.camera_view), photoOf(WRITTEN));
        waitFor(ocr::isFinishing);
        Intent result = shadowOf(ocr).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(ocr).getResultCode());
        // The check only requires a fragment of the written sentence because recognition of a
        // rendered image need not reproduce every character. The recognised text is also the
        // failure message.
        assertTrue(result.getStringExtra("recognized"), result.getStringExtra("recognized").contains("构成抢劫罪"));

        shadowOf(test).receiveResult(ocrIntent, Activity.RESULT_OK, result);
        // The recognised text is appended after the existing "答：", not substituted for it, so the
        // answer keeps what was typed before.
        assertEquals("答：" + result.getStringExtra("recognized"), input.getText().toString());
    }

    @Test
    public void voiceInputStartsAndStopsAndHearsNothing() throws Exception {
        SubjectiveTestActivity test = openAnswerLayer();
        EditText input = test.findViewById(R.id.tv_answer_layer_answer);
        input.setText("答：");
        // All four permissions are granted up front so that clicking the voice button opens the
        // window at once instead of asking first.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        test.findViewById(R.id.btn_answer_layer_asr).performClick();
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());

        window.findViewById(R.id.btn_start_asr).performClick();
        // runFor(200) lets the recogniser's start run on the looper before the button swap is
        // checked: stop and indicator visible, start gone.
        runFor(200);
        assertEquals(View.VISIBLE, window.findViewById(R.id.btn_stop_asr).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.voice_indicator).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.btn_start_asr).getVisibility());

        window.findViewById(R.id.btn_stop_asr).performClick();
        runFor(200);
        // Stopping closes the window, and because the speech input hears nothing the answer text
        // is left exactly as it was.
        assertFalse(window.isShowing());
        assertEquals("答：", input.getText().toString());
    }

    @Test
    public void voiceInputOfNotesAndBottlesOpensOnlyWithTheMicrophone() throws Exception {
        loginAs("13800005555");
        // The same sequence runs for both screens: deny the first request, then grant, then revoke
        // again. The final revoke ensures the next screen in the loop starts without the
        // microphone and must ask.
        for (Class<? extends Activity> type : List.of(NoteEditingActivity.class, NewBottleActivity.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            screen.findViewById(R.id.btn_asr).performClick();
            ShadowActivity.PermissionsRequest ask = shadowOf(screen).getLastRequestedPermission();
            // The count of shown dialogs is taken before answering the request, so the next
            // assertion proves that a denial adds no dialog.
            int shown = ShadowDialog.getShownDialogs().size();
            screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
            shadowOf((Application) context()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            // The permission is granted on the Application as well as reported as granted in the
            // result, because the screen may check the permission again before opening the
            // AsrInputWindow.
            screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            assertTrue(ShadowDialog.getLatestDialog() instanceof AsrInputWindow && ShadowDialog.getLatestDialog().isShowing());
            shadowOf((Application) context()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        }
    }

    @Test
    public void recognisedTextReplacesANotesContent() throws Exception {
        loginAs("13800005555");
        NoteEditingActivity note = Robolectric.buildActivity(NoteEditingActivity.class).setup().get();
        EditText content = note.findViewById(R.id.et_answer_input);
        content.setText("旧的笔记");
        note.findViewById(R.id.btn_ocr).performClick();
        Intent ocrIntent = shadowOf(note).getNextStartedActivityForResult().intent;
        assertEquals(OCRActivity.class.getName(), ocrIntent.getComponent().getClassName());
        // The OCR result is handed straight back without running OCRActivity; only the replacement
        // of the old content is under test here.
        shadowOf(note).receiveResult(ocrIntent, Activity.RESULT_OK, new Intent().putExtra("recognized", WRITTEN));
        assertEquals(WRITTEN, content.getText().toString());
    }
}
