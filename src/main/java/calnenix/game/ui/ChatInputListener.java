package calnenix.game.ui;

import app.input.PointerEvent;
import java.util.regex.Matcher;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.chat.ChatRoomMessage;

class ChatInputListener implements InputHandler {

    final ChatPanel owner;

    ChatInputListener(ChatPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(final PointerEvent event, final Sprite2 sprite) {
        // When an earlier action is being reviewed in public chat, the draft is prefixed with a tag
        // for that action, e.g. action 12 gives "#RepA12 ".
        if (this.owner.isPublicChannelActive() && !this.owner.game.playback.isAtEnd()) {
            final Matcher matcher = ChatRoomMessage.repTagPattern.matcher(this.owner.draft);
            if (matcher.find()) {
                this.owner.draft = this.owner.draft.replaceAll(matcher.group() + " ?", "");
            }
            this.owner.draft = "#RepA" + this.owner.game.playback.getActionIndex() + " " + this.owner.draft;
        }
        // The editor's result goes to chatListener.
        this.owner.canvas.getTextEditor().open(this.owner.getText(372), this.owner.draft,
                1000, 0, this.owner.chatListener);
    }
}
