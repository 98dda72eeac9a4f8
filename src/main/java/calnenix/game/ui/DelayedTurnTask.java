/*
 * Delayed rule that, once its delay has passed, calls openDefault on the chat panel reached
 * through the send callback's owner chain.
 */
package calnenix.game.ui;

import calnenix.game.session.DelayedRule;
import calnenix.game.session.Game;

class DelayedTurnTask extends DelayedRule {

    final ChatSendCallback sendCallback;

    DelayedTurnTask(ChatSendCallback sendCallback, int delay) {
        super(delay);
        this.sendCallback = sendCallback;
    }

    @Override
    protected void apply(final Game game) {
        this.sendCallback.chatSubmit.owner.openDefault();
    }
}
