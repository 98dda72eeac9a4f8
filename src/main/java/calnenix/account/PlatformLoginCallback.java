/*
 * Passes the platform's login result to the owning PlatformLogoutRequest and finishes it, unless
 * the command has stopped waiting for a response.
 */
package calnenix.account;

import app.platform.LoginListener;
import app.platform.OAuthCredentials;
import calnenix.command.ServerCommand;

class PlatformLoginCallback implements LoginListener {
		final PlatformLogoutRequest owner;

		PlatformLoginCallback(PlatformLogoutRequest owner) {
			this.owner = owner;
		}

		@Override
		public void onLoginResult(boolean success, String platformName, OAuthCredentials credentials) {
			if (owner.getState() != ServerCommand.CommandState.ACTIVE_WAITING_FOR_RESPONSE)
				return; // only process response if the operation was not
						// cancelled

			owner.onPlatformResult(success, platformName, credentials);
			// finish runs after onPlatformResult has started the logout or the profile request.
			owner.finish(success);
		}
	}
