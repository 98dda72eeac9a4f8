/*
 * Runs as a callback of the login request: it opens the games screen and any pending notice only
 * when returnToGames is set. It always marks the canvas as connected.
 */
package calnenix.account;

import calnenix.CalneNixCanvas;

final class ReturnToGamesTask implements Runnable {
	final LoginRequest2 loginRequest;
	final CalneNixCanvas canvas;

	ReturnToGamesTask(LoginRequest2 request2, CalneNixCanvas canvas) {
			this.loginRequest = request2;
			this.canvas = canvas;
		}

		@Override
		public void run() {
			if (loginRequest.config.returnToGames) {
				canvas.goToCurrentGames();
				if (loginRequest.pendingNotice) {
					// The flag is cleared before the notice opens, so each notice is shown once.
					loginRequest.pendingNotice = false;
					loginRequest.showNotice();
				}
			}
			canvas.disconnected = false;
		}
	}
