/*
 * Runs one periodic housekeeping pass for the canvas. It ticks all server commands, saves chat
 * notification and map feedback state when either is dirty, and then handles an expired session or
 * saves changed player settings.
 */
package calnenix;

import calnenix.command.ServerCommand;
import calnenix.game.session.Player;

class SessionSaveTask implements Runnable {
	final CalneNixCanvas owner;

	SessionSaveTask(CalneNixCanvas canvas) {
		this.owner = canvas;
	}

	@Override
    public void run() {
		ServerCommand.tickAll();
		this.owner.chatNotificationHelper.saveIfDirty();
		this.owner.mapFeedbackHelper.saveIfDirty();
		if (this.owner.sessionExpired) {
			// The flag is cleared before the callback so an expiry is handled once. Settings are
			// not saved on that pass.
			this.owner.sessionExpired = false;
			this.owner.sessionExpired();
		} else {
            // loggedPlayer must be non-null whenever the session has not expired.
            Player loggedPlayer = this.owner.loggedPlayer;
            if (loggedPlayer.settingsChanged) {
                loggedPlayer.settingsChanged = false;
                this.owner.settings.save();
			}
		}
	}

	public String toString() {
		return new StringBuffer().append("CommandProcessor/ChatNotificationSaver/SessionManager:").append(super.toString()).toString();
	}
}
