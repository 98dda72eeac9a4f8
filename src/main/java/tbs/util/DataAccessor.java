package tbs.util;

import data.property.model.PropertyList;
import data.property.model.PropertyMap;

/**
 * Typed getters by cast: a wrong type throws ClassCastException. A null value makes getBoolean and
 * getInt throw NullPointerException, while the others return null.
 */
public class DataAccessor {
	public static boolean getBoolean(PropertyMap propertyMap, String key) {
		return (boolean) ((Boolean) propertyMap.get(key)).booleanValue();
	}

	public static int getInt(PropertyMap propertyMap, String key) {
		return (int) ((Number) propertyMap.get(key)).intValue();
	}
	public static PropertyList getPropertyList(PropertyMap propertyMap, String key) {
		return (PropertyList) propertyMap.get(key);
	}
	public static PropertyMap getPropertyMap(PropertyMap propertyMap, String key) {
		return (PropertyMap) propertyMap.get(key);
	}
	public static String getString(PropertyMap propertyMap, String key) {
		return (String) propertyMap.get(key);
	}
	public static PropertyMap getPropertyMapAt(PropertyList propertyList, int i) {
		return (PropertyMap) propertyList.get(i);
	}

}
