/*
 * Selects file names ending in .stacktrace, the hash files that CrashReporter.saveReport creates.
 */
package tbs.util;

import java.io.File;
import java.io.FilenameFilter;

class StackTraceFilter implements FilenameFilter {
	
	final CrashReporter reporter;
	
	StackTraceFilter(CrashReporter reporter) {
		this.reporter = reporter;
	}
	
	public boolean accept(File dir, String filename) {
		return filename.endsWith(".stacktrace");
	}
}
