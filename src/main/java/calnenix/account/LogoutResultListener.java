/*
 * Runs after the profile request that PlatformLogoutRequest starts for logoutAll. It always sends
 * the logout with the saved credentials, but shows text 149 only on success.
 */
package calnenix.account;

import app.platform.OAuthCredentials;
import calnenix.command.CommandListener;
import calnenix.game.ui.MessageOverlay;

class LogoutResultListener implements CommandListener {
		final PlatformLogoutRequest owner;
		final OAuthCredentials savedLogin;

		LogoutResultListener(PlatformLogoutRequest owner, OAuthCredentials savedLogin) {
			this.owner = owner;
			this.savedLogin = savedLogin;
		}
		
		@Override
		public void onComplete(boolean success) {
			owner.logoutWith(this.savedLogin);
			if (success) {
				MessageOverlay.enqueueDefault(owner.getText(149));
			}

		}
	}
