/*
 * Typed getters over json-simple objects: each looks up a key or index and casts the raw value. A
 * missing key yields null, which getBoolean and getInt turn into a NullPointerException on
 * unboxing. A value of another type throws ClassCastException.
 */
package tbs.util;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DataAccessor {
	public static boolean getBoolean(JSONObject propertyMap, String key) {
		return ((Boolean) propertyMap.get(key)).booleanValue();
	}

	public static int getInt(JSONObject propertyMap, String key) {
		return ((Number) propertyMap.get(key)).intValue();
	}
	public static JSONArray getPropertyList(JSONObject propertyMap, String key) {
		return (JSONArray) propertyMap.get(key);
	}
	public static JSONObject getPropertyMap(JSONObject propertyMap, String key) {
		return (JSONObject) propertyMap.get(key);
	}
	public static String getString(JSONObject propertyMap, String key) {
		return (String) propertyMap.get(key);
	}
	public static JSONObject getPropertyMapAt(JSONArray propertyList, int i) {
		return (JSONObject) propertyList.get(i);
	}

}
