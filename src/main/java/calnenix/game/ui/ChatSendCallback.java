/*
 * After a chat message is sent successfully in a game with a defeated player, schedules a task
 * that calls the chat panel's openDefault 1500 ms later.
 */
package calnenix.game.ui;

import calnenix.command.CommandListener;

class ChatSendCallback implements CommandListener {

    final ChatSubmitCallback chatSubmit;

    ChatSendCallback(ChatSubmitCallback chatSubmit) {
        this.chatSubmit = chatSubmit;
    }

    @Override
    public void onComplete(boolean ok) {
        if (ok && this.chatSubmit.owner.game.hasDefeatedPlayer()) {
            this.chatSubmit.owner.game.addTask(new DelayedTurnTask(this, 1500));
        }
    }
}
