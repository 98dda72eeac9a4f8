/*
 * Action bar with five buttons whose listeners open menus, tournaments and a video dialog. update
 * disables four of them while the canvas is disconnected. updateCurrentGamesBadge mirrors the
 * logged player's waiting game count on the first button's badge.
 */
package calnenix.scene.games;

import app.scene.Scene;
import app.scene.sprite.gui.LabeledButton;
import tbs.util.TextSize;
import calnenix.audio.CountryBadge;
import calnenix.game.session.Player;

public class GamesMenuScene extends ActionBarScene {
    private LabeledButton extraButton;
    public LabeledButton currentGamesButton;
    private LabeledButton tournamentsButton;
    private LabeledButton uniTubeButton;
    private CountryBadge currentGamesBadge;
    private LabeledButton replayGamesButton;

    public GamesMenuScene(final Scene scene) {
        super(scene);
    }

    /**
     * Public wrapper around the inherited log.
     */
    public void logEvent(String event) { log(event); }

    /**
     * reset forces the button visible and flagged even with no waiting games; the badge count is
     * written either way. A disabled button keeps its current visibility and flag.
     */
    public void updateCurrentGamesBadge(final boolean reset) {
        final Player player = this.resources.canvas.loggedPlayer;
        final boolean gamesWaiting = reset || player.waitingGameCount > 0;
        if (this.currentGamesBadge != null) {
            this.currentGamesBadge.badgeCount = player.waitingGameCount;
        }
        if (this.currentGamesButton.enabled.get()) {
            this.resources.setSpriteVisible(this.currentGamesButton, gamesWaiting);
            this.resources.setSpriteFlag(this.currentGamesButton, 128, gamesWaiting);
        }
    }

    @Override
    protected void buildContent(final Scene scene) {
        this.resources.lastSizeMode = TextSize.LARGE;
        this.currentGamesButton = this.createButton(scene, 114, new OpenShopMenuListener(this));
        // The badge is kept in a field so updateCurrentGamesBadge can change its count later.
        this.currentGamesButton.overlayBack = (this.currentGamesBadge = new CountryBadge(this.currentGamesButton));
        this.replayGamesButton = this.createButton(scene, 111, new OpenChatListener(this));
        this.extraButton = this.createButton(scene, 174, new OpenCommunityListener(this));
        this.tournamentsButton = this.createButton(scene, 38, new TournamentsButtonListener(this));
        this.uniTubeButton = this.createButton(scene, 412, new UniTubeButtonListener(this));
        this.resources.initializeTheme();
    }

    @Override
    public void update(final int delta) {
        super.update(delta);
        // One flag drives all four buttons; extraButton is not changed here.
        final boolean enabled = !this.canvas.disconnected;
        this.replayGamesButton.enabled.set(enabled);
        this.currentGamesButton.enabled.set(enabled);
        this.tournamentsButton.enabled.set(enabled);
        this.uniTubeButton.enabled.set(enabled);
    }
}
