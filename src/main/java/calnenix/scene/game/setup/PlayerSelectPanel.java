/*
 * Shows a title and a button labelled with the selected player; pressing the button pushes a
 * player selection dialog over the given list. The choice comes back through PlayerChosenListener,
 * which writes selectedPlayer, relabels the button and forwards the player to playerListener.
 */
package calnenix.scene.game.setup;

import java.util.ArrayList;

import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.ValueObserver;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.game.session.Player;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.player.SelectPlayerDialogScene;

public class PlayerSelectPanel extends Sprite2 {
    private final MarkupBuilder gameHelper = new MarkupBuilder();

    /**
     * May be null; it is called only when a non-null player is chosen in the dialog.
     */
    final ValueObserver<Player> playerListener;
    private final UiFactory uiFactory;
    Player selectedPlayer;
    private ArrayList<Player> players;
    private final LabeledButton button;

    public PlayerSelectPanel(Scene scene, String title, ArrayList<Player> players,
            Player selectedPlayer, ValueObserver<Player> listener) {
        this.playerListener = listener;

        uiFactory = UiFactory.getInstance();
        this.selectedPlayer = selectedPlayer;
        this.players = players;
        this.button = uiFactory.createPlayerButton(scene, new PlayerSelectButtonListener(this));
        LayoutBase layout = new LinearLayout(uiFactory.spacing);
        layout.setAnchorY(Alignment.CENTER);
        setLayout(layout);
        // Children.
        addChild(uiFactory.createLabel(title));
        addChild(button);
        // Set text.
        refreshLabel();
    }

    final void openPlayerDialog() {
        // A new dialog and listener are made for each press, so a list set through setPlayers
        // takes effect on the next press.
        SelectPlayerDialogScene dialog = new SelectPlayerDialogScene(players, selectedPlayer);
        dialog.playerList.getModel().addListener(new PlayerChosenListener(this, dialog));
        SceneManager.pushScene(dialog);
    }

    public void refreshLabel() {
        // A dash is shown while no player is selected.
        String text = "-";
        if (selectedPlayer != null) {
            gameHelper.reset();
            gameHelper.appendPlayerFlag(selectedPlayer);
            gameHelper.appendPlayerTag(selectedPlayer);
            gameHelper.appendChar(' ');
            gameHelper.appendPairSpaced(selectedPlayer);
            text = gameHelper.toString();
        }
        button.setText(text);
        // The button's text width can change, so the parent is asked to lay out again; this is
        // skipped while the panel has no parent.
        Sprite2 parent = getParent();
        if (parent != null) {
            parent.revalidateLater();
        }
    }

    public void setPlayers(ArrayList<Player> players) {
        // Does not relabel the button or change a dialog that is already open.
        this.players = players;
    }

    public void setSelectedPlayer(Player selectedPlayer) {
        // Compares by reference, so the label is rebuilt only when a different player object is
        // passed.
        if (this.selectedPlayer != selectedPlayer) {
            this.selectedPlayer = selectedPlayer;
            refreshLabel();
        }
    }

}
