/*
 * Shows a horizontally scrolling row of unit buttons and turns taps on them into build orders.
 * rebuildList clears the row and sorts the units. It then creates one button per unit, records it
 * in typeSprites by type, and selects a starting unit. selectType moves the highlight, scrolls,
 * notifies the listener and may open purchase dialogs. Tapping the selected type again goes to
 * confirmSelection. That method checks cost, availability and unlock state in turn before
 * sendBuildOrder submits a BUILD action. typeSprites and selectedType are the state shared between
 * these steps, so rebuildList must run before selection can find any button.
 */
package calnenix.scene.ingame.unitbuilder;

import config.BuildConfig;
import app.anim.Drawable;
import app.anim.NinePatchLayout;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.Spacer;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.StyledSprite;
import app.scene.sprite.gui.ValueObserver;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Direction;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import tbs.scene.viewport.Viewport;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.action.Action;
import calnenix.action.Action.ActionSource;
import calnenix.action.Action.ActionType;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.UnitData;
import calnenix.game.ui.ScaledAnimation;
import calnenix.game.ui.Shader;
import calnenix.game.ui.SpineAnimationPlayer;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.menu.online.BuyUnitOrWatchAdMenuScene;
import calnenix.city.view.TerrainType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class UnitBuilderPanel extends Viewport {
    private final Scene parentPanel;
    private final int iconWidth;
    final Game player;
    private final GamePlayer playerInfo;
    private final boolean allowBuy;
    private final BoardPosition buildTypes;
    final UiFactory engine;
    final CalneNixCanvas canvas;
    private final Sprite2 listContainer;
    /**
     * Always the first child of the list. Its width is edgeInset in landscape and 0 in portrait,
     * which pads the first unit button away from the edge.
     */
    private Spacer selectionMarker;
    /**
     * Filled by rebuildList. Each put replaces the button stored for that type, so after a rebuild
     * every listed type points at its newest button.
     */
    private final Hashtable<UnitData.UnitType, LabeledButton> typeSprites = new Hashtable<UnitData.UnitType, LabeledButton>(64);
    private UnitData.UnitType selectedType;
    private ValueObserver<UnitData.UnitType> listener;

    public UnitBuilderPanel(Scene parentPanel, int iconWidth, GamePlayer playerInfo, boolean allowBuy, BoardPosition buildTypes) {
        super();
        this.parentPanel = parentPanel;
        this.iconWidth = iconWidth;
        this.player = playerInfo.game;
        this.playerInfo = playerInfo;
        this.allowBuy = allowBuy;
        this.buildTypes = buildTypes;
        engine = UiFactory.getInstance();
        canvas = engine.canvas;
        listContainer = new Sprite2(new LinearLayout());
        // Registers the panel with the shared UiFactory before any list is built.
        engine.registerPanel(this);

        enableHorizontalScroll();
        padding.set(0, 0, 0, 0);
        addChild(listContainer);

        selectionMarker = new Spacer(engine.edgeInset, 0);
    }

    /**
     * Sorts the list in place, ascending by getHealth() as UnitCostComparator compares it. The
     * caller's list is therefore reordered too.
     */
    private void sortByCost(ArrayList<UnitData> units) {
        Collections.sort(units, new UnitCostComparator(this));
    }

    /**
     * Linear search that compares types by identity. It returns -1 when no unit in the list has
     * that type.
     */
    private int indexOfType(ArrayList<UnitData> units, UnitData.UnitType type) {
        for (int i = 0; i < units.size(); i++) {
            if (units.get(i).unitType == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The parent scene is discarded before the action is submitted. The build position depends on
     * whether the unit can reach TerrainType.ALL[7]: if so, buildTypes.underneath() is used,
     * otherwise buildTypes.surface().
     */
    private void sendBuildOrder(UnitData data) {
        parentPanel.discard();
        final boolean underground = data.canReach(TerrainType.ALL[7]);
        final BoardPosition position =
                underground ? buildTypes.underneath() : buildTypes.surface();
        final Action action = new Action(
                ActionType.BUILD, position, null, ActionSource.HUMAN, player);
        // The Action constructor takes no unit id, so it is set on the action before submission.
        action.unitId = data.id;
        player.actionController.submit(action);
    }

    /**
     * Does nothing when buying is not allowed. Otherwise selectedType must already be set, because
     * ordinal() is called on it. The checks run in a fixed order: affordability, then
     * availability, then unlock state. The first one that fails shows its dialog and stops, so an
     * unaffordable locked unit gets the info dialog, not the purchase scene.
     */
    public void confirmSelection() {
        if (!allowBuy) {
            return;
        }
        final UnitData data = player.getMap().getUnitData(selectedType.ordinal());
        if (!canAfford(data)) {
            SceneManager.pushScene(DialogScene.createInfoDialogById(83));
            return;
        }
        if (!data.isAvailableTo(player)) {
            BuyUnitOrWatchAdMenuScene.showAmphibiousBetaDialog();
            return;
        }
        if (!data.isUnlockedFor(player) && !canvas.loggedPlayer.hasFullAccess()) {
            BuyUnitOrWatchAdMenuScene.openForUnit(playerInfo, data);
            return;
        }
        sendBuildOrder(data);
    }

    public void updateSelectionMarker() {
        if (SceneManager.get().isLandscape()) {
            selectionMarker.width.set(engine.edgeInset);
        } else {
            selectionMarker.width.set(0);
        }
        // Re-lays out the panel so the new marker width moves the buttons.
        validateLayout();
    }

    public UnitData.UnitType getSelectedType() {
        return selectedType;
    }

    public void setSelectionListener(ValueObserver<UnitData.UnitType> listener) {
        this.listener = listener;
    }

    // Selecting the already selected type confirms it.
    public void selectType(UnitData.UnitType newSelection) {
        // Keeps the previous selection in a local so it can be compared and unhighlighted before
        // the field is overwritten.
        final UnitData.UnitType selectedType = this.selectedType;
        if (selectedType == newSelection) {
            confirmSelection();
            return;
        } else if (selectedType != null) {
            setTypeHighlighted(selectedType, false);
        }
        this.selectedType = newSelection;
        setTypeHighlighted(newSelection, true);
        LabeledButton sprite = typeSprites.get(newSelection);
        if (sprite != null) {
            sprite.setSelected(true);
            // Scrolls in the direction of the screen half that holds the button's center. For
            // example, absolute x 100 and width 160 give a center of 180. On an 800-wide screen
            // that is below 400, so the scroll direction is LEFT.
            scrollToChild(sprite,
                    sprite.getAbsoluteBounds().x + sprite.width.get() / 2.0F < SceneManager.getWidth() / 2.0F ? Direction.LEFT : Direction.RIGHT);
        }
        // The listener hears about the new type before any dialog checks, so it is notified even
        // when a dialog opens next.
        if (listener != null) listener.onValueChanged(newSelection);

        final UnitData data = player.getMap().getUnitData(this.selectedType.ordinal());
        // An unknown or unavailable unit shows the beta dialog and returns before the unlock
        // check. The new selection stays in place.
        if (data == null || !data.isAvailableTo(player)) {
            BuyUnitOrWatchAdMenuScene.showAmphibiousBetaDialog();
            return;
        }
        // The purchase scene opens on selection only when buying is allowed. confirmSelection
        // repeats the same check.
        if (allowBuy && !data.isUnlockedFor(player) && !canvas.loggedPlayer.hasFullAccess()) {
            BuyUnitOrWatchAdMenuScene.openForUnit(playerInfo, data);
        }
    }

    /**
     * False for a null unit or null player info. Otherwise the unit's getHealth() value must not
     * exceed playerInfo.rank, so equal values count as affordable.
     */
    public boolean canAfford(UnitData data) {
        return data != null && playerInfo != null && data.getHealth() <= playerInfo.rank;
    }

    /**
     * Builds a square button iconWidth wide. The index argument is passed to createUnitIcon in its
     * iconWidth position. The focused appearance is reused for both the selected and pressed
     * states, and the normal appearance is set to null.
     */
    public static LabeledButton createUnitButton(Scene panel, int iconWidth, int index, UnitData unit) {
        final UiFactory engine = UiFactory.getInstance();
        final int style = -1;
        final LabeledButton button = engine.createLabeledButton(panel, style);
        button.setLayoutFirstAlign(Alignment.CENTER);
        button.setLayoutSecondAlign(Alignment.CENTER);

        button.setIcon(UnitBuilderPanel.createUnitIcon(unit, index));
        button.setSize(iconWidth, iconWidth);
        button.resetWidthLayout();
        button.resetHeightLayout();
        button.setSelectedAppearance(button.getFocusedAppearance());
        button.setPressedAppearance(button.getFocusedAppearance());
        button.setNormalAppearance((NinePatchLayout) null);
        return button;
    }

    public void rebuildList(ArrayList<UnitData> icons, int iconWidth) {
        // The container is emptied, and the spacer is re-added first so it keeps its place at the
        // start of the row.
        listContainer.removeAll();
        listContainer.addChild(selectionMarker);
        sortByCost(icons);
        final ArrayList<StyledSprite> group = new ArrayList<StyledSprite>();
        for (UnitData unit : icons) {
            // The field this.iconWidth sizes the button, and the iconWidth parameter goes to
            // createUnitButton's index argument.
            final LabeledButton button = createUnitButton(parentPanel, this.iconWidth, iconWidth, unit);
            final DrawableSprite iconSprite = (DrawableSprite) button.getIcon();
            // Icons start still. Only the highlighted one is set animating, by setTypeHighlighted.
            iconSprite.animating = false;
            // When buying is not allowed, every button counts as enabled. Otherwise a unit must be
            // both available and affordable.
            final boolean enabled = !allowBuy || (unit.isAvailableTo(player) && canAfford(unit));
            // Disabled icons get the grey desaturation shader. BuildConfig.useTint then picks
            // either a 0x808080 tint or an alpha of 112 as the second dimming step.
            iconSprite.shader = enabled ? null : canvas.getCachedShader(Shader.GREY_DESATURATION);
            if (BuildConfig.useTint) {
                iconSprite.tint = enabled ? 0x00ffffff : 0x00808080;
            } else {
                button.setEnabledAlpha(enabled ? 255 : 112);
            }
            button.drawOverlayFirst = false;
            button.overlayBack = new LockedIconRenderer(this, unit, button);
            // Every button from this rebuild shares one group list, and each button joins it just
            // after being configured.
            button.setRadioGroup(group);
            button.setRadioButtonBehaviorEnabled(true);
            button.setActionListener(new UnitSelectListener(this, unit));
            group.add(button);
            listContainer.addChild(button);
            typeSprites.put(unit.unitType, button);
        }
        listContainer.validateLayout();
        // Without full access, move on to the first unlocked unit.
        final int startIndex = Math.max(0, Math.min(indexOfType(icons, getSelectedType()), icons.size() - 1));
        if (startIndex >= 0 && startIndex < icons.size()) {
            int i = startIndex;
            if (!canvas.loggedPlayer.hasFullAccess()) {
                // Walks forward with wrap-around. If no unit is unlocked, the loop returns to
                // startIndex and that unit is selected anyway.
                do {
                    final UnitData unit = icons.get(i);
                    if (unit.isUnlockedFor(player)) {
                        break;
                    }
                    i = (i + 1) % icons.size();
                } while (i != startIndex);
            }
            final UnitData unit = icons.get(i);
            // Clearing the field first stops selectType from treating the same type as a second
            // tap and confirming a build. It also stops selectType from trying to unhighlight a
            // stale button.
            selectedType = null;
            selectType(unit.unitType);
        }
    }

    /**
     * Wraps the factory's scaled animation in a UnitIconSprite so the unit model is prepared
     * before each draw, and centers it.
     */
    public static DrawableSprite createUnitIcon(UnitData data, int iconWidth) {
        final UiFactory engine = UiFactory.getInstance();
        final ScaledAnimation animation = engine.createUnitAnimationFor(data, iconWidth);
        DrawableSprite sprite = new UnitIconSprite(animation, data, iconWidth, engine);
        sprite.setCentered(true);
        return sprite;
    }

    public static DrawableSprite createUnitSprite(UnitData data, int colorIndex) {
        // colorIndex is forwarded in createUnitIcon's iconWidth position.
        return createUnitIcon(data, colorIndex);
    }

    // Enlarges the icon of the highlighted type.
    private void setTypeHighlighted(UnitData.UnitType type, boolean highlighted) {
        final LabeledButton button = typeSprites.get(type);
        if (button != null) {
            final Sprite2 icon = button.getIcon();
            if (icon instanceof DrawableSprite) {
                final DrawableSprite iconSprite = (DrawableSprite) icon;
                iconSprite.animating = highlighted;
                final Drawable drawable = iconSprite.drawable;
                // Only icons whose drawable is a SpineAnimationPlayer are resized. Other icons
                // just have their animating flag set.
                if (drawable instanceof SpineAnimationPlayer) {
                    final ScaledAnimation animation = (SpineAnimationPlayer) drawable;
                    final float scale;
                    if (highlighted) {
                        scale = 1.25F;
                    } else {
                        scale = 1.0F;
                    }
                    button.revalidateLater();
                    // The button size does not depend on iconWidth: it is 160 * 1.25 = 200 when
                    // highlighted and 160 otherwise. The animation scale is 1.25 * 0.8 = 1.0 or
                    // 0.8.
                    final float size = 160.0F * scale;
                    button.setSize(size, size);
                    button.resetLayoutState();
                    animation.setScaleFactor(scale * 0.8F);
                    // Both the button and the whole panel are revalidated, since a size change
                    // shifts the neighbouring buttons.
                    revalidateLater();
                }
            }
        }
    }
}
