/*
 * Default uncaught-exception handler that first reports the crash through CrashReporter, then
 * forwards it to the handler saved by install.
 */
package tbs.util;

class ChainedExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	final CrashReporter reporter;
	
	ChainedExceptionHandler(CrashReporter reporter) {
		this.reporter = reporter;
	}
	
	public void uncaughtException(Thread thread, Throwable t) {
		CrashReporter.reportException(t);
		reporter.defaultHandler.uncaughtException(thread, t);
	}
}
