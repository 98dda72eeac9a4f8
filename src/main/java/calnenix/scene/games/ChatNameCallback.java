/*
 * Handles the text typed into a dialog owned by a FinishedGameInteractionDialogScene, and only
 * when the dialog was not cancelled. If the scene's dialogReady flag is set, the text goes to the
 * server as a replay-scoped FeedbackRequest for the game, and a ReplayRenameCallback waits on the
 * result. Otherwise the text is posted as a chat message from the logged-in player.
 */
package calnenix.scene.games;

import app.platform.TextInputDialog;
import app.anim.CharUtils;
import calnenix.audio.NotepadLauncher;
import calnenix.audio.Language;
import calnenix.command.ServerCommand;
import calnenix.net.chat.ChatSendRequest;
import calnenix.net.request.FeedbackRequest;
import calnenix.game.session.Game;
import calnenix.scene.chat.ChatRoomMessage;
import calnenix.scene.chat.ChatRoom;

class ChatNameCallback implements TextInputDialog.DialogCallback {
    final FinishedGameInteractionDialogScene outer;
    final Game game;

    ChatNameCallback(FinishedGameInteractionDialogScene outer, Game game) {
        this.outer = outer;
        this.game = game;
    }

    @Override
    public void onResult(boolean cancelled, String result) {
        if (!cancelled) {
            if (outer.dialogReady) {
                ServerCommand request = new FeedbackRequest(NotepadLauncher.ExportScope.REPLAY, game.id, result);
                request.addListener(new ReplayRenameCallback(this, result));
                request.showOrSend();
            } else {
                ChatRoom room = new ChatRoom();
                room.setRoom(-145, Language.toChatCode((byte) 16));
                // The feedback branch above sends the typed text unchanged, while chat text is
                // first passed through CharUtils.sanitize.
                String txt = CharUtils.sanitize(result);
                ChatRoomMessage message = new ChatRoomMessage(outer.canvas.loggedPlayer.id, txt);
                new ChatSendRequest(room, message).execute();
            }
        }
    }
}
