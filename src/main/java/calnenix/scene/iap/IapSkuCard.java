/*
 * Builds a shop card for one ShopItem: a button whose icon is a ProductGroup sprite that draws the
 * product art, a column of title, bonus, badge and price labels unless compact, and a timed
 * reflection overlay. The constructor starts the shared IAP resource download and sets the frame
 * background, then buildLayout creates the labels and refresh fills them, so refresh must come
 * after buildLayout. Each update advances any unit animations, picks a desaturation shader from
 * the purchased and enabled state, and for watch-ad items rewrites the price with the ad cooldown.
 * dispose releases the downloaded resource.
 */
package calnenix.scene.iap;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.CanvasGraphics;
import app.GameCanvas;
import app.platform.billing.Product2;
import store.billing.StoreProduct;
import config.BuildConfig;
import app.anim.AnimFrame;
import app.anim.AnimPlayer;
import app.anim.ColorUtils;
import app.anim.Drawable;
import app.anim.FramePiece;
import app.anim.GobSet;
import app.anim.SpriteFrame;
import tbs.scene.animation.property.AnimatedFloat;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.ShaderEffect;
import tbs.scene.widget.NinePatchSprite;
import tbs.scene.widget.Sprite2;
import calnenix.AdManager;
import calnenix.CalneNixCanvas;
import calnenix.audio.DownloadRequest;
import calnenix.audio.UiFactory;
import calnenix.game.session.GameConstants;
import calnenix.game.session.TimeFormatter;
import calnenix.game.session.UnitData;
import calnenix.reward.shop.ShopItem;
import calnenix.reward.shop.ShopItem2;
import calnenix.game.ui.Shader;
import calnenix.scene.game.MarkupBuilder;

public class IapSkuCard extends LabeledButton {

    private SingleLineLabel titleLabel;
    private WrappedLabel badgeLabel;
    private Sprite2 group;
    private WrappedLabel bonusLabel;
    private WrappedLabel priceLabel;
    /**
     * Single-unit pack animation, created on first draw, then reused and advanced in update.
     */
    private AnimPlayer unitActor;
    /**
     * Three animations for a three-unit pack, created together on first draw and advanced in
     * update.
     */
    private AnimPlayer[] unitActors;
    /**
     * Title after glyph substitution; the FIRST_BUY bonus parses its digits.
     */
    private String title;
    /**
     * While this animates, the group draws the reflection overlay, whose shader time and paint
     * strength follow its value.
     */
    public AnimatedFloat reflectionTimer = new AnimatedFloat("reflectionTime");

    final ShopItem sku;
    /**
     * When true the labels are never attached, art draws at 0.75 instead of 2 scale, and no frame
     * background or fixed size is set.
     */
    private boolean compact;
    private final UiFactory dialogContext;
    final CalneNixCanvas canvas;
    /**
     * gui/iap.rsc handle, taken in the constructor and released in dispose; its data supplies the
     * GobSet for three-unit packs.
     */
    private DownloadRequest<GobSet> iapResource;

    public IapSkuCard(ShopItem sku) {
        this(sku, false);
    }

    private void buildLayout() {
        //--- build layout --------
        group = new ProductGroup(sku);
        group.policyHeight = group.policyWidth = SizeSource.PREFERRED;
        LayoutBase vl = new ColumnLayout(dialogContext.spacing / 2f);
        vl.setAnchorX(Alignment.CENTER);
        vl.padding.set(dialogContext.spacing * 0.75f, dialogContext.spaceWidth, dialogContext.bottomSpacing * 0.75f, dialogContext.spaceWidth);
        group.layoutWeightX = 1;
        group.setLayout(vl);

        titleLabel = dialogContext.createTitleLabel("");
        titleLabel.setTextAlignment(Alignment.CENTER);
        titleLabel.layoutWeightX = 1;
        badgeLabel = dialogContext.createLabel("");
        bonusLabel = dialogContext.createLabel("");
        // Hidden until updateBadge handles a FIRST_BUY badge.
        bonusLabel.visible.set(false);
        priceLabel = dialogContext.createLabel("");

        // Compact cards still create the labels, so refresh can set them, but nothing attached
        // means none of them shows.
        if (!compact) {
            group.addChild(titleLabel);
            group.addChild(bonusLabel);
            group.addChild(badgeLabel);
            // The spring takes the spare height, so the price label sits at the bottom of the
            // column.
            group.addSpring();
            group.addChild(priceLabel);
        }
        setIcon(group);
    }

    private void refresh() {
        // Enabled only for an enabled item for which isPurchased is false.
        this.enabled.set(sku.isEnabled() && !isPurchased());
        setOnClick(new ProductClickListener(this));

        title = sku.getTitle();
        // Store items other than the watch-ad product show their trial day count and a glyph
        // instead of the item title.
        if (sku.isPlatformItem() && !StoreProduct.isWatchAdProduct(sku)) {
            title = sku.getPlatformItem().getTrialDays() + " " + "\u2886";
        }
        // UniGems must be replaced before Gems; the other way round, Gems would match inside
        // UniGems and leave Uni in front of the glyph.
        title = title.replace("UniGems", "\u2886");
        title = title.replace("Gems", "\u2886");
        title = title.replace("UniCoins", "\u2852");
        titleLabel.setText(title);
        titleLabel.setFont(dialogContext.titleFont);

        if (!canvas.adManager.isAdFree()) {
            PurchaseManager.isIapSku(sku.getSku());
        }

        // Price text precedence: purchased, then watch-ad, then store price, then game-item price
        // for its bulk size; anything else shows a question mark.
        String msg;
        if (isPurchased()) {
            msg = dialogContext.getText(1012);
        } else if (StoreProduct.isWatchAdProduct(sku)) {
            msg = dialogContext.getText(1323);
        } else if (sku.isPlatformItem()) {
            msg = sku.getPlatformItem().getPrice();
        } else if (sku.isGameItem()) {
            msg = sku.getGameItem().getPriceLabel(sku.getGameItem().bulkSize, canvas.loggedPlayer);
        } else {
            msg = "?";
        }

        priceLabel.setText(MarkupBuilder.formatWithColor(msg, 0x80, 0x0));
        // Runs after title is set, because the FIRST_BUY bonus reads it.
        updateBadge();

        // Watch-ad items get the price overwritten: the countdown while the cooldown runs,
        // otherwise the text chosen above if a rewarded ad can be shown, else text 102.
        if (StoreProduct.isWatchAdProduct(sku)) {
            String text;
            if (isTimeLeftActive()) {
                text = getTimeLeftText();
                priceLabel.setText(MarkupBuilder.formatWithColor(text, 0x80, 0x0));
            } else {
                if (AdManager.canShowRewardedFor(sku)) {
                    priceLabel.setText(MarkupBuilder.formatWithColor(msg, 0x80, 0x0));
                } else {
                    text = dialogContext.getText(102);
                    priceLabel.setText(MarkupBuilder.formatWithColor(text, 0x80, 0x0));
                }
            }
        }

    }

    /**
     * Active while the milliseconds since the player's last rewarded video are below the timeout
     * converted from seconds; e.g. with 300 s, 200000 ms elapsed is active and 300000 is not.
     */
    final boolean isTimeLeftActive() {
        return canvas.loggedPlayer.getTimeSinceRewardedVideo() < TimeUnit.SECONDS.toMillis(GameConstants.timeoutSeconds);
    }

    /**
     * Returns text 102, plus the remaining time while the cooldown is active. Remaining time is
     * the timeout in ms minus elapsed ms, e.g. 600000 - 450000 = 150000. The time span is appended
     * into the shared CalneNixCanvas.sb buffer.
     */
    final String getTimeLeftText() {
        // time remaining for next ad
        String adSign = dialogContext.getText(102);
        String msg;
        if (isTimeLeftActive()) {
            long timeoutTime = TimeUnit.SECONDS.toMillis(GameConstants.timeoutSeconds);

            timeoutTime = timeoutTime - canvas.loggedPlayer.getTimeSinceRewardedVideo();
            TimeFormatter.appendTimeSpan(CalneNixCanvas.sb, timeoutTime, true, false);
            adSign += " " + CalneNixCanvas.sb.toString();
        }
        msg = adSign;
        return msg;
    }

    private void updateBadge() {
        // A title without digits makes Integer.valueOf throw in the FIRST_BUY case; the catch then
        // leaves both labels as they were.
        try {
            Product2.ProductBadge type = getBadgeType();
            if (type == null) {
                badgeLabel.visible.set(false);
                bonusLabel.visible.set(false);
                return;
            }
            switch (type) {
                case NEW:
                    badgeLabel.setText(canvas.getText(1218));
                    break;
                case SALE:
                    ShopItem2 gi = sku.getGameItem();
                    if (gi != null) {
                        if (gi.defaultTokenCost != 0) {
                            // Whole percent saved against the default cost, rounded by integer
                            // division: cost 75 of 100 gives 25, cost 2 of 3 gives 100 - 66 = 34.
                            // With no game item or a zero default the text is left unchanged.
                            int save = 100 - (gi.tokenCost * 100 / gi.defaultTokenCost);
                            badgeLabel.setText(canvas.getText(1220) + " " + save + "%");
                        }
                    }
                    break;
                case MOST_POPULAR:
                    badgeLabel.setText(canvas.getText(1219));
                    break;
                case BEST_VALUE:
                    badgeLabel.setText(canvas.getText(1221));
                    break;
                case FIRST_BUY:
                    int size;
                    int price;
                    // All non-digits are stripped and the rest read as one number, e.g. a title of
                    // 1,200 and a glyph gives 1200.
                    size = Integer.valueOf(title.replaceAll("[^0-9]", ""));
                    price = BuildConfig.isGreenTheme() ? 0x228b22 : 0xff0000;
                    // Bonus is the amount times GameConstants.reconnectSeconds over 100, rounded
                    // down; e.g. 1200 and 10 give 120.
                    size = size * GameConstants.reconnectSeconds / 100;
                    MarkupBuilder gameHelper = dialogContext.gameHelper;
                    // The builder is shared through UiFactory, so it is reset first and its text
                    // copied into the label before any other use.
                    gameHelper.reset();
                    gameHelper.appendColor(0x80, price);
                    gameHelper.appendString("  +" + size + " ");
                    gameHelper.appendString("\u2886  ");
                    gameHelper.closeOpenSection();
                    bonusLabel.setText(gameHelper.toString());
                    bonusLabel.visible.set(true);
                    bonusLabel.anchorX = Alignment.LEFT;
                    bonusLabel.xProp.jumpTo(0);
                    bonusLabel.setFont(UiFactory.getInstance().facebookTint);
                    canvas.getText(1501);
                    break;
                default:
                    break;
            }
        } catch (Exception e) { /* ignore exceptions */ }
    }

    public boolean isPurchased() {
        return sku.isAvailableFor(canvas.loggedPlayer);
    }

    private Product2.ProductBadge getBadgeType() {
        // Null for a disabled item or one for which isPurchased holds, which hides both the badge
        // and bonus labels.
        return sku.isEnabled() && !isPurchased() ? sku.getLabel() : null;
    }

    @Override
    public void dispose() {
        super.dispose();
        canvas.downloadManager.release(iapResource, "dispose");
    }

    public ShopItem getSku() {
        return sku;
    }

    @Override
    public void update(int deltaMillis) {
        super.update(deltaMillis);
        if (unitActor != null)
            unitActor.update(deltaMillis);
        if (unitActors != null)
            for (AnimPlayer anim : unitActors)
                anim.update(deltaMillis);

        // Picked on every update: green desaturation when isPurchased holds, grey for a disabled
        // item, otherwise no shader.
        shader = isPurchased() ? canvas.getCachedShader(Shader.GREEN_DESATURATION) :
                !sku.isEnabled() ? canvas.getCachedShader(Shader.GREY_DESATURATION) : null;

        // Redone each update so the countdown stays current; once it ends the label shows text
        // 1323 if a rewarded ad can be shown, else text 102.
        if (StoreProduct.isWatchAdProduct(sku)) {
            String text;
            if (isTimeLeftActive()) {
                text = getTimeLeftText();
                priceLabel.setText(MarkupBuilder.formatWithColor(text, 0x80, 0x0));
            } else {
                text = AdManager.canShowRewardedFor(sku) ? dialogContext.getText(1323) : dialogContext.getText(102);
                priceLabel.setText(MarkupBuilder.formatWithColor(text, 0x80, 0x0));

            }
        }
    }

    /**
     * Card icon that draws product art under its child labels and the reflection over them, using
     * the outer card's actors, resource and compact flag.
     */
    public class ProductGroup extends Sprite2 {
        private final ShopItem sku;

        ProductGroup(ShopItem sku) {
            this.sku = sku;
        }

        /**
         * Returns an existing actor unchanged, otherwise builds one from the unit type's data;
         * callers store the result to reuse it.
         */
        private AnimPlayer getUnitActor(UnitData.UnitType type, AnimPlayer actor) {
            if (actor == null) {
                UnitData ud = UnitData.getOrCreate(type);
                actor = UiFactory.getInstance().createUnitAnim(ud.unitType.ordinal(), ud.race.getIndex());
            }
            return actor;
        }

        private void drawProducts(CanvasGraphics graphics, float xi, float yi) {
            SpriteFrame frame;
            GobSet set = null;
            int frameId = 0;

            // Art moves down 30 when the badge is visible, to leave room for it.
            yi += badgeLabel.visible.get() ? 30 : 0;
            if (sku.isGameItem() && sku.getGameItem().isUnitPack()) {
                UnitData.UnitType type = sku.getGameItem().unitType;
                ShopItem2[] units = sku.getGameItem().getUnits();
                // A pack naming one unit type draws that animation, moved left and up by twice its
                // depth and ascent; a pack of exactly three units draws frame 24 with each unit on
                // it; other packs draw nothing.
                if (type != null) {
                    unitActor = getUnitActor(type, unitActor);
                    drawFrame(graphics, unitActor, xi - unitActor.getDepth() * 2, yi - unitActor.getAscent() * 2);
                } else if (units.length == 3) {
                    set = (GobSet) iapResource.data;
                    frame = set.getFrame(24);
                    drawFrame(graphics, frame, xi, yi);
                    if (unitActors == null) {
                        unitActors = new AnimPlayer[3];
                        for (int aui = 0; aui < units.length; aui++) {
                            unitActors[aui] = getUnitActor(units[aui].unitType, unitActors[aui]);
                        }
                    }
                    // Frame 24 needs at least three pieces; unit i sits at xi + 60 + 2*piece.x, yi
                    // + 140 + 2*piece.y, e.g. piece (10, 5) gives xi+80, yi+150.
                    List<FramePiece> pieces = frame.getPieces(0);
                    for (int aui = 0; aui < units.length; aui++) {
                        FramePiece piece = pieces.get(aui);
                        float x = 80 + xi - 20 + piece.x * 2;
                        float y = 160 + yi - 20 + piece.y * 2;
                        unitActors[aui].paint(graphics, x, y);
                    }
                }
            } else {
                // Watch-ad items keep frame 0; store items use index plus 1 (index 2 gives frame
                // 3), game items their own frame id.
                if (!StoreProduct.isWatchAdProduct(sku)) {
                    if (sku.isPlatformItem()) {
                        // first frame is watch ad
                        frameId = sku.getPlatformItem().getIndex() + 1;
                    } else {
                        frameId = sku.getGameItem().getFrameId();
                    }
                }
                frame = dialogContext.productIcons.getFrame(frameId);
                ShaderProgram prevShader = graphics.getShader();
                // Icons draw with the default shader; the previous one is restored so later
                // drawing keeps it.
                graphics.setShader(canvas.getCachedShader(Shader.DEFAULT));
                drawFrame(graphics, frame, xi, yi);
                graphics.setShader(prevShader);
            }
        }

        private void drawReflection(CanvasGraphics graphics, float xi, float yi) {
            ShaderProgram prevShader = graphics.getShader();
            ShaderEffect shader = canvas.getCachedShader(Shader.WINDOW_REFLECTION);
            // Shader time runs seven times the timer; the paint's first component is the timer
            // capped at 1 times 0.65, e.g. 0.5 gives 0.325.
            float time = reflectionTimer.get() * 7;
            GameCanvas.setTimeBasedShaderUsed();
            shader.values[0] = time;
            // Pushed and popped around the draw so the overlay tint does not reach later drawing.
            graphics.pushArgb();
            graphics.setPaintArgb(ColorUtils.rgbaFromFloats(Math.min(reflectionTimer.get(), 1) * 0.65f,
                    1, 1, 0.95f));
            graphics.setShader(shader);
            graphics.drawImage(dialogContext.reflectionTexture.image, 0, 0,
                    440, 560, 0, xi, yi, 0);
            graphics.setShader(prevShader);
            graphics.popArgb();
        }

        @Override
        protected void drawChildren(CanvasGraphics graphics, float xi, float yi) {
            // Product art first, then child labels over it, then the reflection only while
            // reflectionTimer animates.
            drawProducts(graphics, xi, yi);
            super.drawChildren(graphics, xi, yi);
            if (reflectionTimer.isAnimating())
                drawReflection(graphics, xi, yi);
        }

        private void drawFrame(CanvasGraphics graphics, Drawable drawable, float xi, float yi) {
            float scale;
            if (compact) {
                scale = 0.75f;
            } else {
                scale = 2;
            }
            // Centres the drawable's first-frame size, times the scale, in the inner area by
            // applying Alignment.CENTER to the leftover width and height.
            xi += Alignment.CENTER.scale(getInnerWidth() - drawable.getWidthAt(0) * scale);
            yi += Alignment.CENTER.scale(getInnerHeight() - drawable.getHeightAt(0) * scale);
            // Scale is set before the translate and undone afterwards by translating back and
            // resetting scale to 1, not to any earlier scale.
            graphics.setScale(scale);
            graphics.translate(xi, yi);
            drawable.draw(graphics, 0, 0, 0);
            graphics.translate(-xi, -yi);
            graphics.setScale(1);
        }
    }

    /**
     * Fields and the download are set before buildLayout and refresh, which read them; full cards
     * get frame 14 as a nine-patch background, padding 0, 7, 0, 7 and a fixed 454 by 560 size.
     */
    public IapSkuCard(ShopItem sku, boolean compact) {
        super();
        this.sku = sku;
        this.compact = compact;
        dialogContext = UiFactory.getInstance();
        canvas = dialogContext.canvas;
        setFocusable(true);
        iapResource = canvas.downloadManager.download("gui/iap.rsc");
        if (!compact) {
            AnimFrame frame = dialogContext.createFrame(14);
            dialogContext.applyFrame(this, frame);
            setBackground(new NinePatchSprite(dialogContext.getFrameFor(frame, UiFactory.ButtonState.NORMAL).getNinePatch()));
            padding.set(0, 7, 0, 7);
            setSize(454, 560);
        }
        Alignment alignment = Alignment.CENTER;
        setAlign(alignment, alignment);
        resetLayoutState();
        buildLayout();
        refresh();
    }
}
