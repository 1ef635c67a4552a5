// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as an endpoint sees it: the state, the JSON body, the caller (null on endpoints
 * open without a token) and the reply's message.
 */
public class Call {
    final State state;
    final JsonObject body;
    final State.User user;
    private final String mHost;
    /**
     * The request body as sent, and its Content-Type, for a body that is not JSON (an upload).
     */
    byte[] raw;
    String contentType;
    /**
     * The "msg" of a successful reply.
     */
    String msg = "success";

    Call(State state, JsonObject body, State.User user, String host) {
        this.state = state;
        this.body = body;
        this.user = user;
        mHost = host;
    }

    /**
     * The body's int field, 0 when it is missing or null, as Gson leaves an unset int.
     */
    int getInt(String name) {
        JsonElement element = body.get(name);
        return element == null || element.isJsonNull() ? 0 : element.getAsInt();
    }

    /**
     * The body's string field, or null when it is missing.
     */
    String getString(String name) {
        JsonElement element = body.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * An absolute URL on this server for a seed path such as "/static/banner1.png"; other values
     * are returned as they are.
     */
    String url(String path) {
        if (path == null || !path.startsWith("/")) {
            return path;
        }
        return "http://" + mHost + path;
    }

    /**
     * A JSON object from key, value pairs, in order. Null values are left out of the reply.
     */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
