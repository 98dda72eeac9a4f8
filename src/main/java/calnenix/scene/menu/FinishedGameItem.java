/*
 * A list row for a finished game that, on activation, opens the game's interaction dialog with
 * share and chat shown. If the game object has no players yet, it first requests the game by id
 * and opens the dialog only when that request succeeds.
 */
package calnenix.scene.menu;

import app.scene.SceneManager;
import calnenix.game.session.Game;
import calnenix.online.request.GameIdsRequest;
import calnenix.scene.games.FinishedGameInteractionDialogScene;

public class FinishedGameItem extends MenuItem {

    private boolean selectable = true;
    public final Game game;

    public FinishedGameItem(Game game, String title, String description) {
        super(title, description);
        // ItemView uses labelScale as the label's alpha, so 1.0 draws this label fully opaque.
        this.labelScale = 1.0f;
        this.game = game;
    }

    public static void showFinishedGameDialog(Game game) {
        FinishedGameInteractionDialogScene dialog = new FinishedGameInteractionDialogScene(game);
        dialog.updateButtonStates(false);
        dialog.showShare = true;
        dialog.showChat = true;
        SceneManager.pushScene(dialog);
    }

    @Override
    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public void activate(ListScene scene) {
        scene.getModel().setSelectedIndex(-1);

        if (this.game.hasPlayers()) {
            showFinishedGameDialog(this.game);
        } else {
            GameIdsRequest request = new GameIdsRequest(new int[]{this.game.id});
            request.addListener(new GameResultListener(this, request));
            request.showOrSend();
        }
    }
}
