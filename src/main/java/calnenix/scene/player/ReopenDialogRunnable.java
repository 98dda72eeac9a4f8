/*
 * Replays the owner's confirm-button action with a released pointer event, as if the user had
 * tapped it; SelectPlayerDialogScene sets it as the empty-warning dialog's unload callback.
 */
package calnenix.scene.player;

import app.input.PointerEvent;

class ReopenDialogRunnable implements Runnable
{

    final SelectPlayerDialogScene owner;

    ReopenDialogRunnable(SelectPlayerDialogScene aThis) {
        owner = aThis;
    }

    @Override
    public void run() {
        // simulate a click on the confirm button
        owner.confirmButton.getActionListener().onInput(
                PointerEvent.releasedEvent, owner.confirmButton);
    }
}
