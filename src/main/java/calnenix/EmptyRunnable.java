/*
 * No-op Runnable that ConsentManager.init installs as its platform listener.
 */
package calnenix;

class EmptyRunnable implements Runnable {

	final ConsentManager consentManager;

	EmptyRunnable(ConsentManager consentManager) {
		this.consentManager = consentManager;
	}

	@Override
	public void run() {

	}
}
