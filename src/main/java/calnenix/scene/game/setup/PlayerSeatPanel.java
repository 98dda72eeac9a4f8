/*
 * Shows one seat of an online game setup as a numbered row. Its text describes the seat's state
 * and, for an occupied seat, the player. While seats are not yet initialized, the text sits on a
 * button that opens the seat selection dialog; once they are, a plain label takes the button's
 * place. A seat chosen in the dialog comes back through SeatSelectedListener, which redraws this
 * row from the shared settings and then calls onChanged.
 */
package calnenix.scene.game.setup;

import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.Refreshable;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.game.session.Player;
import calnenix.game.session.Race;
import calnenix.net.command.OnlineGameSettings;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.game.selector.dialog.SelectPlayerSeatDialogScene;
import calnenix.scene.game.selector.dialog.SelectPlayerSeatForNewGameDialogScene;

public class PlayerSeatPanel extends Sprite2 {
    private final MarkupBuilder gameHelper = new MarkupBuilder();
    private final UiFactory uiFactory = UiFactory.getInstance();

    private final OnlineGameSettings settings;
    private final int position;
    /**
     * Optional callback that may be null; SeatSelectedListener calls it after each seat change.
     */
    final Refreshable onChanged;
    private final LabeledButton button;
    private final WrappedLabel label;
    private final Sprite2 container;
    private final WrappedLabel positionLabel;

    public PlayerSeatPanel(final Scene scene, OnlineGameSettings settings, int position,
            Refreshable onChanged) {
        this.settings = settings;
        this.position = position;
        this.onChanged = onChanged;

        // Private members.
        button = uiFactory.createButton(scene, new SeatButtonListener(this));
        label = new WrappedLabel(uiFactory.textStyle, "");

        LayoutBase layout = new LinearLayout(uiFactory.spacing);
        layout.setAnchorY(Alignment.CENTER);
        container = new Sprite2(layout);
        // position is zero-based, so seat 0 is shown as " #1".
        positionLabel = uiFactory.createLabel(" #" + (position + 1));
        container.addChild(positionLabel);
        // The button is attached first, and the refreshSeatLabel call at the end of the
        // constructor swaps it for the label when seats are already initialized.
        container.addChild(button);

        // This.
        setLayout(new ColumnLayout());
        addChild(container);

        // Set text.
        refreshSeatLabel();
    }

    final void openSeatDialog() {
        // When the settings report an alliance, a press opens no dialog.
        if (settings.hasAlliance()) {
            return;
        }

        // Select the seat.
        SelectPlayerSeatDialogScene dialog =
            new SelectPlayerSeatForNewGameDialogScene(settings, position,
                    new SeatSelectedListener(this));
        // allowClosed copies settings.isStartable() at the moment the dialog opens and is not
        // updated afterwards.
        dialog.allowClosed = settings.isStartable();
        SceneManager.pushScene(dialog);
    }

    public void refreshSeatLabel() {
        // The seat is read from the shared settings on every call, so a change made elsewhere
        // shows up the next time this runs.
        OnlineGameSettings.PlayerSeat seat = settings.seats[position];

        gameHelper.reset();
        int ordinal = seat.seatState.ordinal();
        if (ordinal == -5) {
            gameHelper.appendString(seat.seatState.getLabel() + ": "
                    + seat.getPlayerName("NULL"));
        } else if (ordinal == -4 || ordinal == 1) {
            // Show player data.
            Player player = seat.player;
            if (player != null) {
                // The race symbol is added in front only after seats are initialized, and only
                // when the player's side resolves to a valid race.
                if (settings.seatsInitialized) {
                    Race race = settings.getSideOf(player);
                    if (race != Race.Invalid) {
                        gameHelper.appendSymbol(race.getChar());
                    }
                }
                gameHelper.appendPlayerFlag(player);
                gameHelper.appendPlayerTag(player);
                gameHelper.appendChar(' ');
                gameHelper.appendPairSpaced(player);
            }
        } else if (ordinal == 2) {
            gameHelper.appendString("\u2848\u2002" + seat.seatState.getLabel());
        } else {
            gameHelper.appendString(seat.seatState.getLabel());
        }
        // Exactly one of label and button stays a child of container. It is inserted right after
        // positionLabel so the row reads number then text, and the other one is detached.
        if (settings.seatsInitialized) {
            if (!label.isDescendantOf(container)) {
                container.insertChildAfter(label, positionLabel);
            }
            label.setText(gameHelper.toString());

            if (button.isDescendantOf(container)) {
                button.removeFromParent();
            }
        } else {
            if (!button.isDescendantOf(container)) {
                container.insertChildAfter(button, positionLabel);
            }
            button.setText(gameHelper.toString());

            if (label.isDescendantOf(container)) {
                label.removeFromParent();
            }
        }
    }

}
