/*
 * Base for dialogs that edit trigger actions and constraints, built on a scrollable menu dialog.
 * initContent fixes the order subclasses rely on: createControls builds the widgets, the parent
 * lays them out, and loadValues then copies the edited object into them. saveValues, isValid and
 * showValidationError are hooks; by default isValid returns true and no error is shown. Both
 * constructors install a ConstraintCommitClickListener as the close listener. The remaining
 * helpers build shared controls: numeric range and player selectors, a comparison-symbol selector,
 * and unit buttons whose icon and user tag show the chosen unit.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.Scene;
import tbs.scene.input.InputHandler;
import tbs.scene.sprite.DrawableSprite;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import calnenix.game.ui.ScaledAnimation;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.constraint.Comparison;
import calnenix.scene.menu.support.ScrollableMenuDialogScene;

public abstract class EditActionOrConstraintDialogScene extends ScrollableMenuDialogScene {

    /**
     * Size passed to createUnitAnimationFor in addUnitIcon. As an int field, it is 0 until
     * assigned.
     */
    int iconSize;

    public EditActionOrConstraintDialogScene(String title, String text) {
        super(title, text);
        this.init();
    }

    private void init() {
        this.setCloseListener(new ConstraintCommitClickListener(this));
    }

    abstract void createControls();

    abstract void loadValues();

    void showValidationError() {
    }

    boolean isValid() {
        return true;
    }

    abstract void saveValues();

    @Override
    public void initContent() {
        // Controls must exist before the parent lays out the content and before loadValues writes
        // into them.
        this.createControls();
        super.initContent();
        this.loadValues();
    }

    public EditActionOrConstraintDialogScene(int title, int text) {
        super(title, text);
        this.init();
    }

    SelectBox createRangeSelector(int min, int max) {
        return createRangeSelectorWithStep(min, max, 1);
    }

    SelectBox createMapSelector(Mission mapSetup) {
        return createOptionalMapSelector(mapSetup, false);
    }

    SelectBox createRangeSelectorWithStep(int min, int max, int step) {
        SelectBox selector = app.createSelectBox(this);
        selector.setRange(min, max, step);
        return selector;
    }

    SelectBox createEnumSelector() {
        SelectBox selector = app.createSelectBox(this);
        selector.setValues(Comparison.SYMBOLS);
        return selector;
    }

    /**
     * With allowZero, an AnyValueItem model covers 0 to players.length in steps of 1; otherwise
     * the range starts at 1. For example, with 4 players the ranges are 0 to 4 and 1 to 4.
     */
    SelectBox createOptionalMapSelector(Mission mapSetup, boolean allowZero) {
        SelectBox selector = app.createSelectBox(this);
        if (allowZero) {
            selector.setModel(new AnyValueItem(this, 0, mapSetup.players.length, 1));
        } else {
            selector.setRange(1, mapSetup.players.length, 1);
        }
        return selector;
    }

    void bindSelectionListener(SelectBox selector, LabeledButton button) {
        selector.getModel().addListener(new SelectionChangeListener(this, selector, button));
    }

    /**
     * The selector holds comparison symbols, so the enum is written and read back through its
     * symbol text.
     */
    void setEnumValue(SelectBox selector, Comparison value) {
        selector.getModel().setValue(value.getSymbol());
    }

    Comparison readEnumValue(SelectBox selector) {
        return Comparison.fromSymbol(selector.getModel().getText());
    }

    /**
     * The button starts with a localized label and no input handler. Clicks go to
     * OpenUnitSelectorListener, which receives both the button and the caller's listener.
     */
    LabeledButton createUnitButton(UnitData unit, UnitSelectListener listener) {
        LabeledButton button = app.createButton((Scene) this, app.getText(1568), (InputHandler) null);
        button.setClickListener(new OpenUnitSelectorListener(this, button, listener));
        addUnitIcon(button, unit);
        return button;
    }

    /**
     * Looks up the unit of the given player's race at the requested level.
     */
    UnitData createUnitAt(int playerIndex, Mission mapSetup, short level) {
        return UnitData.getUnitByRace(mapSetup.getUnitScript(playerIndex), level);
    }

    /**
     * A player index of 0 or below falls back to Race.Sapiens, and the level is fixed at 1. For
     * example, index 0 gives the level-1 Sapiens unit, and index 2 gives the level-1 unit of
     * player 2's race.
     */
    protected UnitData getUnitAt(int playerIndex, Mission mapSetup) {
        return UnitData.getUnitByRace(playerIndex > 0 ? mapSetup.getUnitScript(playerIndex) : Race.Sapiens, (short) 1);
    }

    /**
     * Replaces the button icon with the unit's animation, fitted inside 80 by 80 and centered. The
     * button's user tag is set to the UnitData object itself.
     */
    void addUnitIcon(LabeledButton button, UnitData unit) {
        ScaledAnimation anim = app.createUnitAnimationFor(unit, iconSize);
        DrawableSprite sprite = new DrawableSprite(anim);
        sprite.fitInside(80.0F, 80.0F);
        sprite.setCentered(true);
        button.setIcon(sprite);
        button.setUserTag(unit);
    }

    /**
     * Callback for the unit picked in the selector that a unit button opens.
     */
    interface UnitSelectListener {
        void onUnitSelected(UnitData unit);
    }

}
