package ben.dnd8.com;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.db.models.User;
import ben.dnd8.com.helpers.AccountHelper;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.server.ApiServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;

/**
 * Base of the tests that run the app against the server stand-in (stubs/server) on 127.0.0.1.
 * The server starts once and points the app at itself through the bentique.domain and
 * bentique.media settings; each test starts from the seed again, with no stored user and fresh app
 * singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static ApiServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ApiServer.start(0, Paths.get("stubs/server/seed.json"));
            System.setProperty("bentique.domain", "http://127.0.0.1:" + server.getPort());
            System.setProperty("bentique.media", "http://127.0.0.1:" + server.getPort());
            // Retrofit hands its callbacks to the main thread only on a Dalvik VM, as on a device
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform");
            System.setProperty("java.vm.name", vm);
        } else {
            server.reset();
        }
        System.clearProperty("umverify.phone");
        setStatic(ApiClient.class, "instance", null);
        ApiClient.LOGIN_EXPIRED_PROMPTED = false;
        setStatic(UserDatabase.class, "sInstance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    /**
     * Runs the main looper (where Retrofit and Rx deliver) until the condition holds, for at most
     * thirty seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /**
     * Runs the main looper for about the given time, letting every answer on the way arrive.
     */
    protected static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the app has no request on the way, so answers reach the server in order.
     */
    protected static void settle() throws Exception {
        if (client() != null) {
            waitFor(() -> client().dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The app's HTTP client, or null before its first request.
     */
    protected static OkHttpClient client() {
        try {
            Field field = ApiClient.class.getDeclaredField("instance");
            field.setAccessible(true);
            Retrofit retrofit = (Retrofit) field.get(null);
            return retrofit == null ? null : (OkHttpClient) retrofit.callFactory();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Logs in through the server's SMS login and stores the user as LoginActivity does.
     */
    protected static User loginAs(String mobile) throws Exception {
        post("api/sms/send", "{\"mobile\":\"" + mobile + "\"}", "");
        JsonObject data = post("api/user/login", "{\"mobile\":\"" + mobile + "\",\"code\":\""
                + server.lastSmsCode(mobile) + "\"}", "").getAsJsonObject("data");
        JsonObject info = data.getAsJsonObject("userinfo");
        User user = new User();
        user.setActive(true);
        user.setId(info.get("id").getAsInt());
        user.setToken(info.get("token").getAsString());
        user.setMobile(mobile);
        user.setNickname(info.get("nickname").getAsString());
        user.setPhoto(info.get("photo").getAsString());
        user.setEmail(info.get("email").getAsString());
        user.setAuthenticIDs("");
        UserDatabase.getInstance(context()).userDao().addUser(user).subscribeOn(Schedulers.io()).blockingAwait();
        AccountHelper.setCurrentUserToken(context(), user.getToken());
        return user;
    }

    protected static JsonObject post(String path, String json, String token) throws Exception {
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + server.getPort() + "/index.php/" + path)
                .header("token", token)
                .post(RequestBody.create(json, MediaType.get("application/json")))
                .build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Starts the activity the given one started last, as the system would.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Whether a shown TextView under the view reads exactly the text.
     */
    protected static boolean showsText(View view, String text) {
        return find(view, text) != null;
    }

    /**
     * The shown TextView under the view that reads exactly the text, or null.
     */
    protected static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A finger dragging up across the layout, as at the end of a list.
     */
    protected static void pullUp(View layout) {
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() * 0.9f;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, y - 300, 0));
    }
}
