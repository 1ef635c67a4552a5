/*
 * Lazily builds one Retrofit client over OkHttp and returns an ApiInterfaces proxy from it on
 * every get call. Its interceptor stamps each request with the stored user token and a JSON
 * content type, and debug builds also log the request body. The server address comes from a system
 * property, falling back to the publish domain.
 */
package ben.dnd8.com.helpers;

import android.content.Context;

import ben.dnd8.com.BuildConfig;

import com.tencent.mm.opensdk.utils.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit instance;
    private static final boolean DEBUG = BuildConfig.DEBUG;
    public static boolean LOGIN_EXPIRED_PROMPTED;

    public final static String DOMAIN_TEST = "http://test.example";
    public final static String DOMAIN_PUBLISH = "https://admin.example";
    public final static String DOMAIN_NATIVE = "http://10.0.0.13:8006";

    /**
     * Read once when the class loads, so changing the property afterwards has no effect on BASE or
     * on the built client.
     */
    public final static String DOMAIN = System.getProperty("bentique.domain", DOMAIN_PUBLISH);
    /**
     * The host of the uploaded photos, which the server knows by their path alone.
     */
    public final static String MEDIA = System.getProperty("bentique.media", "https://media.example");

    /**
     * Retrofit requires a base URL ending in "/" so that relative endpoint paths resolve beneath
     * it.
     */
    public final static String BASE = DOMAIN + "/index.php/";

    public static ApiInterfaces get(Context context) {
        // The client is built only once, so the context from the first call is the one the
        // interceptor uses for every later token lookup.
        if (instance == null) {
            // Only the connect timeout is shortened to 2 seconds; read and write timeouts keep
            // OkHttp's defaults.
            OkHttpClient httpClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(2, TimeUnit.SECONDS)
                    // Attaches the user token to every request and, in a debug build, logs the
                    // request body
                    .addInterceptor(chain -> {
                        RequestBody body = chain.call().request().body();
                        Request request = chain.request();
                        // The token is read on each request, so a token saved later takes effect
                        // on the next call without rebuilding the client.
                        String token = AccountHelper.getCurrentUserToken(context);
                        Request.Builder builder = request.newBuilder()
                                .header("token", token);

                        builder.addHeader("Content-Type", "application/json");
                        Request newRequest = builder.build();
                        if (DEBUG && body != null) {
                            Buffer buffer = new Buffer();
                            // Copies the body into a buffer so that it can be logged as UTF-8
                            // text; a request with no body is logged as "{}".
                            body.writeTo(buffer);
                            Log.d("ApiClient", chain.call().request().url() + " <= " + buffer.readUtf8());
                        } else if (DEBUG) {
                            Log.d("ApiClient", chain.call().request().url() + " <= " + "{}");
                        }
                        return chain.proceed(newRequest);
                    })
                    .build();
            instance = new Retrofit.Builder()
                    .baseUrl(BASE)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // Each call creates a new proxy, but all proxies share the single Retrofit instance and
        // its HTTP client.
        return instance.create(ApiInterfaces.class);
    }
}
