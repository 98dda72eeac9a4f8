/*
 * Text dialog callback. Unless the dialog was cancelled, it sends the entered text as a
 * player-scoped FeedbackRequest for this player's id. It attaches PlayerNotesCallback, which
 * updates the local badge only if the request succeeds.
 */
package calnenix.scene.player;

import app.platform.TextInputDialog;
import calnenix.audio.NotepadLauncher;
import calnenix.command.ServerCommand;
import calnenix.net.request.FeedbackRequest;
import calnenix.game.session.PlayerCounters;

class PlayerNotesPrompt implements TextInputDialog.DialogCallback {
  PlayerNotesPrompt(PlayerProfileScene scene, PlayerCounters player) {
    owner = scene;
    this.player = player;
  }

  @Override
  public void onResult(boolean cancelled, String input) {
    if (!cancelled) {
      ServerCommand c = new FeedbackRequest(NotepadLauncher.ExportScope.PLAYER, player.id, input);
      c.addListener(new PlayerNotesCallback(this, input));
      c.showOrSend();
    }
  }

  final PlayerProfileScene owner;
  final PlayerCounters player;
}
