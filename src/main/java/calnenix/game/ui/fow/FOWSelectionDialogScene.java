package calnenix.game.ui.fow;

import tbs.scene.input.InputHandler;

import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ArrayListSpriteModel;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;

import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.ui.PlayerStatsPanel;
import calnenix.scene.dialog.DialogScene;

/**
 * Dialog for choosing whose fog of war view is shown, or none at all.
 */
public class FOWSelectionDialogScene extends DialogScene {

    public FowPlayerList playerList;

    private Sprite2 contentGroup;
    private final Game game;
    private final PlayerStatsPanel fogToggle;
    private final boolean wasVisible;

    public FOWSelectionDialogScene(Game game, PlayerStatsPanel fogToggle) {
        super();
        this.game = game;
        this.fogToggle = fogToggle;
        // contentGroup is created here, so this call must come before layoutContent adds
        // contentGroup to the viewport.
        setPlayers(game.gamePlayers);
        setShowCloseButton(false);

        // Hide the panel while the dialog is open and restore it on discard
        wasVisible = fogToggle.visible.get();
        fogToggle.visible.set(false);
    }

    @Override
    public void discard() {
        super.discard();
        // Restore only if the panel was visible when the dialog opened, so a panel that was
        // already hidden stays hidden.
        if (wasVisible) {
            fogToggle.visible.set(true);
        }
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();

        Viewport viewport = gameContext.createViewport();
        viewport.policyWidth = SizeSource.PREFERRED;
        // The list holds one more entry than there are players (the no-fog entry), so up to 5
        // entries size to fit.
        if (game.gamePlayers.length < 5) {
            viewport.policyHeight = SizeSource.PREFERRED;
        } else {
            // Many players: limit the list height relative to the shorter screen side
            viewport.height.setValue((int) (Math.min(SceneManager.getWidth(), SceneManager.getHeight()) * 0.41666666f));
        }
        viewport.layoutWeightX = 0;
        viewport.layoutWeightY = 0;
        viewport.addChild(contentGroup);
        viewport.padding.set(0.0F, 5.0F, 4.0F, 5.0F);
        // Drop the frame's default content before the viewport goes into section 1.
        frame.removeAll();
        frame.revalidateLater();
        frame.insertChildAt(1, viewport);
        frame.setBackgroundPatch(gameContext.frameImages.get(35).getDefaultLayout());
        frame.setActionListener((InputHandler) null);
    }

    // ------------------------------------------------------------------------
    // INTERNALS
    // ------------------------------------------------------------------------
    protected void setPlayers(GamePlayer[] gamePlayer) {
        playerList = new FowPlayerList(gamePlayer);
        ArrayListSpriteModel<GamePlayer> model = playerList.playerList;

        // With fog on, preselect the playback's active player; otherwise preselect the no-fog
        // entry.
        model.selectItem(game.fow ? game.playback.getActivePlayer() : FowPlayerList.NO_FOG_PLAYER);

        // Add components
        contentGroup = new Sprite2();
        LayoutBase layout = new ColumnLayout(gameContext.spacing);
        layout.setFillY(true);
        contentGroup.setLayout(layout);
        contentGroup.addChild(playerList);
    }

}
