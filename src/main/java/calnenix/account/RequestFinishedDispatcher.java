/*
 * Calls the listener only when the command succeeded. It reports the command as handled in every
 * case, so failures never reach the listener.
 */
package calnenix.account;

import calnenix.command.CommandHandler;
import calnenix.command.CommandListener;
import calnenix.command.ServerCommand;

final class RequestFinishedDispatcher implements CommandHandler {
			final CommandListener listener;

			RequestFinishedDispatcher(CommandListener listener) {
				this.listener = listener;
			}

			@Override
			public boolean handle(ServerCommand command, boolean success) {
				if (success) {
					listener.onComplete(success);
				}
				return true;
			}
		}
