/*
 * Builds and caches a comma-separated key=value string describing the device, which CrashReporter
 * sends as one report field. The ID comes from Settings.Secure.ANDROID_ID, or from a UUID kept in
 * shared preferences when the ID equals one fixed value.
 */
package tbs.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class DeviceInfoBuilder {
	private static String deviceInfo;

	/**
	 * Remove all characters other than letters, digits and '_', then lower-case the result
	 * @param value
	 * @return the sanitized value
	 */
	private static String sanitizeValue(String value) {
		return value.replaceAll("[^a-zA-Z0-9_]", "").toLowerCase();
	}

	private static void appendField(StringBuffer sb, String key, String value) {
		if (value == null) return;
		value = sanitizeValue(value);
		// Null values are skipped entirely, and a comma is written only between fields, so a null
		// AID gives a string starting with BRAND. Example: MODEL "My Phone-2" appends
		// MODEL=myphone2.
		if (sb.length() > 0) {
			sb.append(',');
		}
		sb.append(key);
		sb.append('=');
		sb.append(value);
		return;
	}
	
	public synchronized static String buildDeviceInfo(Activity activity) {
		// The string is computed once per process and then reused. The method is synchronized, so
		// concurrent first calls build it only once.
		if (deviceInfo == null) {
			String aid = getDeviceId(activity);
			StringBuffer sb = new StringBuffer(256);
			appendField(sb, "AID", aid);
			appendField(sb, "BRAND", Build.BRAND);
			appendField(sb, "MODEL", Build.MODEL);
			deviceInfo = sb.toString();
			deviceInfo = sb.toString();
		}
		return deviceInfo;
	}
	
	private static String getDeviceId(Activity activity) {
		try {
			String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID); 
			if ("9774d56d682e549c".equals(androidId)) {
				SharedPreferences sharedPreference = activity.getSharedPreferences("android_uuid.xml", Context.MODE_PRIVATE);
				String uuid = sharedPreference.getString("uuid", null);
				// The generated UUID is stored on first use, so later runs report the same ID.
				if (uuid==null) {
					uuid = UUID.randomUUID().toString();
					sharedPreference.edit().putString("uuid", uuid).commit();
				}
				androidId = uuid;
			}
			return androidId;
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}


}
