package com.renrenix.photoframe.love;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-wide names and the promo entries shown in the start screen's six slots.
 */
public class ApplicationProperties {

	public static String appname = "Valentine Photo Frames";
	public static String developername = "Renrenix";

	/**
	 * Promo entries by slot, 0 to 5. A slot without an entry holds null.
	 */
	public static JSONArray jArrayApps;

	public static void setAdDetail() {
		jArrayApps = new JSONArray();
	}

	public static void replaceJson(JSONObject obj, int i) {
		try {
			jArrayApps.put(i, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
