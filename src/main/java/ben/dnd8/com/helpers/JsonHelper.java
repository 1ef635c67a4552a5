/*
 * Copies each map entry into a new JSONObject; if any put throws JSONException, such as for a NaN
 * double, it returns an empty JSONObject instead.
 */
package ben.dnd8.com.helpers;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
	public static JSONObject Jsonify(Map<String, Object> map) {
		try {
			JSONObject jsonObj = new JSONObject();
			for (String key : map.keySet()) {
				jsonObj.put(key, map.get(key));
			}
			return jsonObj;
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}

	}
}
