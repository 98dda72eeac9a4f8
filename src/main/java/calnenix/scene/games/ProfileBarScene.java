/*
 * Top bar showing the logged player's flag and score, credits, rank, online player count, a
 * message badge and settings. Button texts are refreshed on every update. The constructor builds
 * the buttons, and update rebuilds them once when a login is noticed. update also disables network
 * buttons while disconnected and redoes the padding when orientation changes. drawContent forces
 * an update while the scene is hidden and reapplies the profile flag shader before each draw.
 */
package calnenix.scene.games;

import tbs.scene.sprite.DrawableSprite;
import app.CanvasGraphics;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.widget.Alignment;
import calnenix.game.ui.Shader;
import tbs.scene.widget.ShaderEffect;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import calnenix.CalneNixCanvas;
import calnenix.audio.Country;
import calnenix.audio.CountryBadge;
import calnenix.audio.UiFactory;
import calnenix.game.session.Player;
import calnenix.game.session.PlayerInfo;
import calnenix.game.session.PlayerCounters;
import calnenix.scene.account.AccountMetrics;
import calnenix.scene.game.MarkupBuilder;

public class ProfileBarScene extends SubTitledPanel {
    private CountryBadge rankBadge;
    private LabeledButton creditsButton;
    private LabeledButton rankingButton;
    private LabeledButton onlinePlayersButton;
    private LabeledButton settingsButton;
    /**
     * Login state when the buttons were last built; update compares it with the canvas to rebuild
     * once after login.
     */
    private boolean loggedIn;
    /**
     * Orientation the padding was last computed for; true in landscape.
     */
    private boolean expanded;
    private LabeledButton avatarButton;
    private LabeledButton logoutButton;
    private LabeledButton profileButton;
    private final UiFactory resources = UiFactory.getInstance();
    final CalneNixCanvas canvas;
    private final MarkupBuilder helper;

    public ProfileBarScene(final Scene parent) {
        super(UiFactory.getInstance().guiSheet.getFrame(62).getDefaultLayout());
        this.canvas = this.resources.canvas;
        this.helper = new MarkupBuilder();
        this.buildButtons(parent);
    }

    public void logEvent(String event) { log(event); }

    /**
     * Runs before each draw, so a change of rights shows without a rebuild; a null shader replaces
     * any earlier effect on the profile button.
     */
    private void updateFlag() {
        final PlayerCounters pi = this.canvas.loggedPlayer;
        // Accounts with any of these rights get the flag shader on the profile button
        final ShaderEffect shader = pi.hasRights(4L) || pi.hasRights(8L) || pi.hasRights(16384L) ? this.canvas.getCachedShader(Shader.FLAG) : null;
        this.profileButton.getRenderer().shader = shader;
        if (shader != null) {
            Country.setFlagUniforms(shader, Country.getCountry(pi.country).flag);
        }
    }

    /**
     * Runs update with a delta of 0 when the bar belongs to a scene that is not visible; a bar
     * with no scene is skipped.
     */
    private void refreshIfHidden() {
        final Scene scene = this.getScene();
        if (scene != null && !scene.isVisible()) {
            this.update(0);
        }
    }

    /**
     * Landscape keeps a fixed padding of 4; otherwise the safe area is added, e.g. safeAreaTop 24
     * gives 28. Revalidation is deferred and the parent layout invalidated, since the bar's size
     * may change.
     */
    private void updateLayoutWidth() {
        this.expanded = SceneManager.get().isLandscape();
        if (this.expanded) {
            this.getLayout().padding.set(4.0f, 0.0f, 0.0f, 0.0f);
        } else {
            this.getLayout().padding.set(4.0f + this.resources.safeAreaTop, 0.0f, 0.0f, 0.0f);
        }
        this.revalidateLater();
        this.invalidateParentLayout();
    }

    /**
     * Called from the constructor and again after removeAll once a login is detected, so it builds
     * every child from scratch. Child order is profile or logout, then credits, ranking, online
     * players, avatar and settings, with springs between them.
     */
    private void buildButtons(final Scene parent) {
        this.expanded = SceneManager.get().isLandscape();
        this.getLayout().setAlignment(Alignment.START);
        this.updateLayoutWidth();
        this.setAlphaFraction(0.95f);
        this.attachTo(parent, "ProfileBar");
        this.profileButton = this.resources.createIconButton(parent, null, new OpenMyProfileListener(this));
        this.logoutButton = this.createLogoutButton(parent);
        this.creditsButton = this.createButton(parent, 10, new OpenShopOrBankListener(this));
        this.rankingButton = this.createButton(parent, 12, new OpenShopOrBankAltListener(this));
        this.onlinePlayersButton = this.createButton(parent, 195, new OpenLeaderboardListener(this, parent));
        this.avatarButton = this.createButton(parent, 26, new OpenMessagesListener(this));
        this.settingsButton = this.createButton(parent, 90, new OpenSettingsListener(this));
        final float settingsLayoutSize = 56.0f;
        // Settings and avatar icons are fitted into a 56 by 56 box.
        this.settingsButton.getRenderer().fitInside(settingsLayoutSize, settingsLayoutSize);
        this.avatarButton.getRenderer().fitInside(settingsLayoutSize, settingsLayoutSize);
        // The badge shows the player's message count; see updateRankBadge.
        this.avatarButton.overlayBack = (this.rankBadge = new CountryBadge(this.avatarButton));
        final float iconSpacing = 8.0f;
        this.profileButton.setIconSpacing(iconSpacing);
        this.profileButton.getRenderer().setCentered(true);
        this.creditsButton.setIconSpacing(iconSpacing);
        this.creditsButton.setPriorityOrder(Alignment.END);
        this.creditsButton.getRenderer().setCentered(true);
        this.onlinePlayersButton.setIconSpacing(iconSpacing);
        this.onlinePlayersButton.setPriorityOrder(Alignment.END);
        this.onlinePlayersButton.getRenderer().setCentered(true);
        this.onlinePlayersButton.attachTo(parent, "OnlinePlayers");
        this.addSpring();
        // Cached so update can detect the later change to logged in.
        this.loggedIn = this.canvas.isLoggedIn();
        // Exactly one of the profile and logout buttons is attached, chosen by login state.
        this.attachOrRemove(this.profileButton, this.loggedIn);
        this.attachOrRemove(this.logoutButton, !this.loggedIn);
        this.addSpring();
        this.addChild(this.creditsButton);
        this.addSpring();
        this.addChild(this.rankingButton);
        this.addSpring();
        this.addChild(this.onlinePlayersButton);
        this.addSpring();
        this.addChild(this.avatarButton);
        this.addSpring();
        this.addChild(this.settingsButton);
        this.addSpring();
        this.setUserTag(ProfileBarScene.class);
    }

    public LabeledButton getRankingButton() {
        return this.rankingButton;
    }

    public LabeledButton getCreditsButton() {
        return this.creditsButton;
    }

    /**
     * An imageId of -1 yields a button without an icon.
     */
    public LabeledButton createButton(final Scene parent, final int imageId, final InputHandler listener) {
        final DrawableSprite icon = (imageId == -1) ? null : new DrawableSprite(this.resources.iconSheet.getGob(imageId));
        return UiFactory.getInstance().createIconButton(parent, icon, listener);
    }

    public LabeledButton createLogoutButton(final Scene parent) {
        // Text button with centered label, fixed height of 72 and custom margins, attached to the
        // parent under no name.
        final LabeledButton logoutButton = this.resources.createTextButton(this.resources.getText(153), new OpenLoginListener(this));
        logoutButton.setFont(this.resources.labelFont);
        this.resources.setSpriteVisible(logoutButton, true);
        logoutButton.setAlign(Alignment.CENTER, Alignment.CENTER);
        logoutButton.attachTo(parent, null);
        logoutButton.height.set(72.0f);
        logoutButton.policyHeight = SizeSource.FIXED;
        logoutButton.getLabel().withJustify(Alignment.CENTER);
        logoutButton.resetHeightLayout();
        logoutButton.setMargins(-15.0f, -30.0f, 30.0f, 60.0f);
        return logoutButton;
    }

    /**
     * Credits are the player's team value plus the row count of an AccountMetrics active scene,
     * floored at 0: team 3 with row count -5 gives 0, and with 2 gives 5.
     */
    public int getCreditsValue(final Player player) {
        int credits = player.getTeam();
        final Scene activeScene = SceneManager.getActiveScene();
        if (activeScene instanceof AccountMetrics) {
            credits = Math.max(0, credits + ((AccountMetrics) activeScene).getRowCount());
        }
        return credits;
    }

    @Override
    public void update(final int delta) {
        super.update(delta);
        final PlayerCounters pi = this.canvas.loggedPlayer;
        final Country country = Country.getCountry(pi.country);
        this.profileButton.setIconPicture(country.flag);
        boolean changed = false;
        // |= evaluates every setText call; if any returns true, the layout is redone once below.
        changed |= this.onlinePlayersButton.setText(CalneNixCanvas.onlinePlayerCount + "");
        changed |= this.profileButton.setText(pi.score + "");
        changed |= this.creditsButton.setText(this.getCreditsValue(pi) + "");
        changed |= this.rankingButton.setText(this.getRankValue(pi) + "");
        if (changed) {
            this.invalidateAndValidate();
        }
        // buildButtons reads the new login state back into loggedIn, so this rebuild runs once per
        // login.
        if (!this.loggedIn && this.canvas.isLoggedIn()) {
            this.removeAll();
            this.buildButtons(this.getScene());
        }
        updateRankBadge(this.avatarButton, this.rankBadge);
        // While disconnected these four buttons are disabled; profile and settings stay enabled.
        final boolean enabled = !this.canvas.disconnected;
        this.creditsButton.enabled.set(enabled);
        this.rankingButton.enabled.set(enabled);
        this.onlinePlayersButton.enabled.set(enabled);
        this.avatarButton.enabled.set(enabled);
        // Orientation differs from the one the padding was computed for.
        if (SceneManager.get().isLandscape() != this.expanded) {
            this.updateLayoutWidth();
        }
    }

    /**
     * Same rule as credits but with getSeat and the column count: seat 1 with column count 4 gives
     * 5, and a negative sum gives 0.
     */
    public int getRankValue(final Player player) {
        int rank = player.getSeat();
        final Scene activeScene = SceneManager.getActiveScene();
        if (activeScene instanceof AccountMetrics) {
            rank = Math.max(0, rank + ((AccountMetrics) activeScene).getColumnCount());
        }
        return rank;
    }

    @Override
    protected void drawContent(final CanvasGraphics graphics, final float extraWidth, final float extraHeight) {
        // Texts and the flag shader are refreshed before the superclass draws.
        this.refreshIfHidden();
        this.updateFlag();
        super.drawContent(graphics, extraWidth, extraHeight);
    }

    /**
     * Shows the button and sets flag 64 only while the player has messages, and writes the count
     * to the badge if one is given. While disconnected it returns at once, leaving badge,
     * visibility and flag as they were.
     */
    public static void updateRankBadge(final LabeledButton button, final CountryBadge badge) {
        final UiFactory res = UiFactory.getInstance();
        final CalneNixCanvas canvas = res.canvas;
        if (canvas.disconnected) {
            return;
        }
        final Player player = canvas.loggedPlayer;
        final boolean entryLogged = player.messageCount > 0;
        if (badge != null) {
            badge.badgeCount = player.messageCount;
        }
        res.setSpriteVisible(button, entryLogged);
        res.setSpriteFlag(button, 64, entryLogged);
    }
}
