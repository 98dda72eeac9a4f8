/*
 * Starts unlinking the account of the player on the shown profile.
 */
package calnenix.scene.player;

import app.input.PointerEvent;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.game.MarkupBuilder;

class UnlinkPromptListener implements InputHandler {

    final PlayerProfileScene.ProfileTab owner;

    UnlinkPromptListener(PlayerProfileScene.ProfileTab owner) {
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 originator) {
        // The tab's list selection is cleared by setting index -1 so no row stays selected behind
        // the dialog.
        owner.contentPanel.getModel().setSelectedIndex(-1);
        MarkupBuilder builder = owner.profileScene.textBuilder;
        // textBuilder belongs to the profile scene and is shared, so it is reset first to keep
        // earlier text out of the prompt.
        builder.reset();
        builder.appendPlayerFlag(owner.profileScene.player);
        builder.appendName(owner.profileScene.player);
        // String concatenation uses the builder's toString, so the prompt holds the flag and name
        // appended above.
        String prompt = "Unlink account " + builder;
        ConfirmationDialogScene dialog = new ConfirmationDialogScene(
                owner.profileScene.getText(151),
                prompt);
        // The confirm listener keeps this prompt listener, for the path to the profile, and the
        // dialog, so it can discard it.
        dialog.confirmButton.setActionListener(new UnlinkConfirmListener(this, dialog));
        SceneManager.pushScene(dialog);
    }

}
