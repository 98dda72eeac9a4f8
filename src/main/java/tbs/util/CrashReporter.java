/*
 * Sends crash reports for uncaught exceptions and skips ones already sent. install saves the
 * current default handler and installs a ChainedExceptionHandler; restore puts the old one back.
 * reportException hashes the trimmed stack trace with SHA-512 and compares it against hashes
 * stored in .stacktrace files in the activity's files directory. It then builds the field list,
 * and after a successful send it writes the hash to a new file. The activity set by install is
 * needed for all file and device access.
 */
package tbs.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Vector;

import app.collections.CrashReportSender;
import app.util.text.StringUtils;

public class CrashReporter {
	Thread.UncaughtExceptionHandler defaultHandler;

	private static CrashReporter instance;

	private Activity activity;
	
	private static byte[] digestSha512(String message) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("SHA-512");
		// Bytes come from ISO-8859-1, one byte per char, so message.length() equals the byte count
		// being digested.
		md5.update(message.getBytes("iso-8859-1"), 0, message.length());
		byte[] md5hash = md5.digest();
		return md5hash;
	}

	private Vector<String> buildReportFields(String stackTraceText) {
		try {
			Version v = null;
			String versionUri = System.getProperty("tbs.games.os.version");
			// A missing property leaves Version.ZERO, which passes the check below. A string that
			// parseLoose cannot read throws into the catch, so null is returned.
			if (versionUri==null){
				v=Version.ZERO;
			} else {
				v=Version.parseLoose(versionUri);
			}
			
			// report android 4.0 and above + default
			boolean isMinimumVersion = (v.equals(Version.ZERO) || !v.isBefore(Version.V4_0_0));
			// Example: a property of "3.2" parses to 3.2.0, which is before 4.0.0, so no report is
			// built.
			if (!isMinimumVersion) return null;
			
			PackageInfo pInfo =
				activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			String versionName = pInfo!=null? pInfo.versionName : "?";
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			Vector<String> params = new Vector<String>();

			// Field order is positional: OS release, brand, device, model, screen size, rounded
			// DPI pair, density, app version, deduped trace, device info, then a fixed version
			// string.
			params.add(Build.VERSION.RELEASE);
			params.add(Build.BRAND);
			params.add(Build.DEVICE);
			params.add(Build.MODEL);

			params.add(dm.widthPixels + "x" + dm.heightPixels);
			params.add(Math.round(dm.xdpi) + "x" + Math.round(dm.ydpi));
			params.add("" + dm.densityDpi);
			params.add("" + versionName);
			
			params.add(StringUtils.dedupeLines(stackTraceText));
			params.add(DeviceInfoBuilder.buildDeviceInfo(activity));
			
			params.add("1.9.6");
			
			return params;
		} catch (Throwable t) {
			System.err.println("Unable to report error due to crash");
			t.printStackTrace();
		}
		return null;
	}
	

	public static void reportException(Throwable t) {

		String stackTraceText;
		// A null throwable yields an empty trace, which is still hashed and may still be sent.
		if (t==null) {
			stackTraceText = "";
		} else {
			stackTraceText = StringUtils.stackTraceToString(t).trim();
		}
		byte[] md5hash = null;
		try {
			md5hash = digestSha512(stackTraceText);
			if (getInstance().isDuplicate(md5hash)) {
				return;
			}
		} catch (Throwable t1) {
			// A failure here only skips the duplicate check. If hashing itself failed, md5hash
			// stays null and nothing is saved after sending.
			t1.printStackTrace();
		}

		Vector<String> params = getInstance().buildReportFields(stackTraceText);
		// Null means an OS version before 4.0.0 or a failure while collecting fields, for example
		// when install was never called and activity is null; nothing is sent.
		if (params==null) return;
		if (CrashReportSender.send(params, stackTraceText) && md5hash!=null) {
			// successfully reported, save the report to prevent future duplicates
			getInstance().saveReport(md5hash);
		}

	}
	
	public static CrashReporter getInstance() {
		if (instance == null) {
			instance = new CrashReporter();
		}
		return instance;
	}

	private boolean isDuplicate(byte[] md5hash) {
		boolean isDup = false;
		StackTraceFilter filter = new StackTraceFilter(this);
		String[] list = activity.getFilesDir().list(filter);
		if (list!=null) {
			for (String file : list) {
				try {
					// Each stored file is read for exactly the hash length. A shorter file makes
					// readFully throw, and that file is skipped by the catch below.
					byte[] existingHash = new byte[md5hash.length];
					FileInputStream fis = activity.openFileInput(file);
					try {
						DataInputStream din = new DataInputStream(fis);
						din.readFully(existingHash);
					} finally {
						try {
							fis.close();
						} catch (IOException e1) {
							// Ignore close failure.
							e1.printStackTrace();
						}
					}
					if(Arrays.equals(md5hash, existingHash)) {
						return true;
					}
				} catch (Throwable e) {
					e.printStackTrace();
				} 
			}
		}
		return isDup;
	}

	private void saveReport(byte[] md5hash) {
		// The name ends in .stacktrace so that StackTraceFilter picks it up in later duplicate
		// checks.
		String filename = System.currentTimeMillis() + ".stacktrace";
		try {
			FileOutputStream fos = activity.openFileOutput(filename, Context.MODE_PRIVATE);
			try {
				fos.write(md5hash);
			} catch (Throwable t) {
				// ignore write error.
				t.printStackTrace();
			}
			fos.close();
		} catch (Throwable t) {
			// ignore file being failing to be opened.
			t.printStackTrace();
		}
	}

	public void restore() {
		// Acts only after install; clearing activity makes a second restore a no-op.
		if (this.activity != null) {
			Thread.setDefaultUncaughtExceptionHandler(this.defaultHandler);
			this.activity = null;
		}
	}

	public void install(Activity activity) {
		// The previous handler is captured before it is replaced, so that ChainedExceptionHandler
		// can forward to it.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.UncaughtExceptionHandler newHandler = new ChainedExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(newHandler);
		this.activity = activity;
	}
}
