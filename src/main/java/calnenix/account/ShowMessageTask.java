/*
 * A deferred task that creates an error dialog from the login error text.
 */
package calnenix.account;

import calnenix.scene.dialog.DialogScene;

class ShowMessageTask implements Runnable {
		final String message;
		final LoginRequest2 owner;

		ShowMessageTask(LoginRequest2 owner, String message) {
			this.owner = owner;
			this.message = message;
		}

		@Override
		public void run() {
			DialogScene.createErrorDialog(message);
		}
	}
