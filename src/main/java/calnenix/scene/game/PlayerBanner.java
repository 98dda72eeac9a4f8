/*
 * Shows a player's result banner: a title label above a panel whose background comes from a banner
 * resource. The panel holds an optional tournament trophy and a large info label. The constructor
 * must build the info label before the panel, because createBanner adds it. One MarkupBuilder is
 * reused by the text helpers, so each turns its output into a String before the next reset. At
 * draw time, the panel background's shader is chosen from the player's color.
 */
package calnenix.scene.game;

import app.CanvasGraphics;
import app.resource.ResourceLoader;
import app.anim.ColorUtils;
import app.anim.Gob;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.LineHeightMode;
import tbs.scene.widget.NinePatchSprite;
import tbs.scene.widget.ShaderEffect;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.game.session.Game;
import calnenix.game.session.Player;
import calnenix.game.ui.Shader;
import calnenix.map.PlayerColor;

public class PlayerBanner extends BackgroundWidget {

    private final MarkupBuilder textBuilder = new MarkupBuilder();
    private final Game game;
    private final Player player;
    private final PlayerColor playerColor;
    private final UiFactory app;
    private final CalneNixCanvas canvas;
    public final SingleLineLabel colorSwatch;
    public final SingleLineLabel infoLabel;
    private final BackgroundWidget bannerPanel;

    public PlayerBanner(Game game, Player player, PlayerColor entity) {
        super(new ColumnLayout(Alignment.CENTER, Alignment.START));
        this.game = game;
        this.player = player;
        this.playerColor = entity;
        this.app = UiFactory.getInstance();
        this.canvas = UiFactory.getCanvas();
        colorSwatch = app.createLabeledItem(MarkupBuilder.formatWithColor(app.getTitleText(212), 128, 0));
        infoLabel = createInfoLabel(game, player);
        bannerPanel = createBanner(game);
        getLayout().gapY = app.spacing;
        addChild(colorSwatch);
        addChild(bannerPanel);
        revalidate();
        anchorX = anchorY = Alignment.CENTER;
    }

    /**
     * Resets the shared builder and writes the player's flag and plain name under marker '┓'. It
     * then switches the marker to '┒' before converting the builder to text.
     */
    private String buildPlayerTitle(Player player) {
        MarkupBuilder builder = this.textBuilder;
        builder.markerChar = '┓';
        builder.reset();
        builder.appendPlayerFlag(player);
        builder.appendPlayerPlain(player);
        builder = this.textBuilder;
        builder.markerChar = '┒';
        return builder.toString();
    }

    private BackgroundWidget createBanner(Game game) {
        // Frame 0 of the banner resource supplies the background patch and the sizes used below.
        Gob banner = ResourceLoader.createDefinition("gui/banners.rsc").getGob(0);
        LayoutBase layout = new LinearLayout(app.spaceWidth, app.spaceWidth, app.spaceWidth / 2.0f);
        layout.padding.top = 20.0f;
        layout.anchorY = Alignment.START;
        BackgroundWidget panel = new BackgroundWidget(layout);
        panel.setBackgroundPatch(banner.getCollisionLayout());
        // Tournament games get a trophy: frame 2 for a championship, 1 otherwise. It is fitted
        // into a box 0.8 × collBottom wide and collBottom high, e.g. 50 × 62.5 when collBottom is
        // 62.5.
        if (game.tournamentId > 0) {
            DrawableSprite trophy = new DrawableSprite(app.tournamentIcons.getFrame(game.tournamentChampionship ? 2 : 1));
            trophy.fitInside(banner.collBottom * 0.8f, banner.collBottom);
            panel.addChild(trophy);
        }
        panel.addChild(infoLabel);
        // The panel takes the banner's full height, whatever its content.
        panel.height.setValue(banner.height);
        panel.revalidate();
        return panel;
    }

    private SingleLineLabel createInfoLabel(Game game, Player player) {
        SingleLineLabel label = new SingleLineLabel(app.titleFont, "");
        label.fontScale.setValue(2.0f);
        label.setTextAlignment(Alignment.END);
        label.setHeightCalculation(LineHeightMode.Maximum);
        // Drawn games show text 357 in place of the player title.
        String title = game.isDrawn() ? app.getText(357) : buildPlayerTitle(player);
        // Rated non-tournament games get a half-mark prefix. title is already a String, so
        // resetting the shared builder here leaves it intact.
        if (!game.isTournament() && game.rated) {
            MarkupBuilder builder = this.textBuilder;
            builder.reset();
            builder.appendHalfMark(game.rated, true);
            title = textBuilder + title;
        }
        label.setTextWithWidth(title, 0);
        label.fixSize();
        return label;
    }

    @Override
    protected void drawContent(CanvasGraphics g, float absX, float absY) {
        // This runs on every draw, so the shader follows playerColor without extra state.
        Sprite2 backgroundSprite = bannerPanel.getBackground();
        if (playerColor == PlayerColor.WHITE) {
            backgroundSprite.shader = canvas.getCachedShader(Shader.GREY_LUMINANCE);
        } else if (playerColor == PlayerColor.PAID_WHITE) {
            backgroundSprite.shader = canvas.getCachedShader(Shader.GREY_DESATURATION);
        } else if (playerColor == PlayerColor.BLACK || playerColor == PlayerColor.PAID_BLACK) {
            // Black colors change only a NinePatchSprite background: a grey-luminance shader plus
            // a 0x404040 tint. Other sprite kinds keep whatever shader they had.
            if (backgroundSprite instanceof NinePatchSprite) {
                NinePatchSprite patch = (NinePatchSprite) backgroundSprite;
                backgroundSprite.shader = canvas.getCachedShader(Shader.GREY_LUMINANCE);
                patch.tintColor = 0x404040;
            }
        } else {
            // Use the hue-changing shader to fit the actual player color.
            ShaderEffect shader = canvas.getCachedShader(Shader.HUE_CHANGER);
            // Converts the secondary color to packed HSL, takes the component that redComponent
            // extracts and scales it to 0–1; e.g. 128 gives about 0.502. values[0] is written
            // before super draws with the shader.
            shader.values[0] = ColorUtils.redComponent(ColorUtils.rgbToHsl(playerColor.rgbSecondary)) / 255.0f;
            backgroundSprite.shader = shader;
        }
        super.drawContent(g, absX, absY);
    }
}
