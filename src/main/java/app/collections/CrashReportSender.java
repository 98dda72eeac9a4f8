package app.collections;

import java.util.Vector;

/**
 * Sends a crash report. No crash report service is named by this build, so the report goes to the
 * error log and counts as not sent: the same crash is reported again next time.
 */
public class CrashReportSender {

	/**
	 * @return whether a crash report service received the report
	 */
	public static boolean send(Vector<String> fields, String stackTraceText) {
		System.err.println("Crash report " + fields);
		return false;
	}
}
