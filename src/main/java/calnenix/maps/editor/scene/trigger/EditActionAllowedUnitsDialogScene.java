/*
 * Edits an ActionAllowedUnits trigger action in a dialog with a player selector and one toggle
 * button per unit of that player's race. Each button carries a unit icon and has the unit type as
 * its user tag. createControls builds the buttons from the action's stored group index and allowed
 * types. refreshUnitIcons relabels the same buttons in place for another player index. saveValues
 * turns the selected buttons back into the allowed-type array and the group index. unitButtons and
 * unitIcons are parallel lists, so entry i of each belongs to the same button.
 */
package calnenix.maps.editor.scene.trigger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.scene.SceneManager;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.constraint.ActionAllowedUnits;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.ingame.unitbuilder.UnitBuilderPanel;

public class EditActionAllowedUnitsDialogScene extends EditActionOrConstraintDialogScene {

    /**
     * Player selector. Its model index is one above the stored group index, so index 1 stands for
     * group 0 in both createControls and saveValues.
     */
    SelectBox countSlider;
    private WrappedLabel label;
    private ActionAllowedUnits action;
    private Mission mapSetup;
    /**
     * Parallel to unitIcons: entry i of both lists belongs to the same unit button.
     */
    private ArrayList<LabeledButton> unitButtons;
    private ArrayList<DrawableSprite> unitIcons;

    public EditActionAllowedUnitsDialogScene(ActionAllowedUnits action, Mission mapSetup) {
        super(1585, -1);
        this.action = action;
        this.mapSetup = mapSetup;
        this.unitButtons = new ArrayList<>();
        this.unitIcons = new ArrayList<>();
    }

    /**
     * Reuses the existing buttons in order for the units of the given player's race, replacing
     * each button's text, user tag and icon. Units of other races are skipped without advancing
     * unitIndex, and no button is ever added or removed here.
     */
    final void refreshUnitIcons(int playerIndex) {
        Race race = this.mapSetup.getUnitScript(playerIndex);
        int unitIndex = 0;
        UnitData[] allUnits = UnitData.getAll();
        for (UnitData unit : allUnits) {
            if (unit.race == race) {
                LabeledButton button = unitButtons.get(unitIndex);
                button.setText(unit.getLocalizedName());
                button.setUserTag(unit.unitType);
                // The old icon is detached before the new one is added; otherwise the button would
                // hold both.
                button.removeChild(unitIcons.get(unitIndex));

                Sprite2 icon = UnitBuilderPanel.createUnitIcon(unit, playerIndex);
                // Scales the new icon to the button's icon height. For example, a button icon 40
                // high and a unit icon 80 high give 0.5, which is passed for both axes.
                float scaleFactor = button.getIcon().height.get() / icon.height.get();
                icon.setSize(scaleFactor, scaleFactor);
                button.addChild(icon);
                ((ArrayList) unitIcons).set(unitIndex, icon);
                ++unitIndex;
            }
            // Checked after every unit, so the loop ends once all buttons are reused even if more
            // units of the race follow.
            if (unitIndex >= unitButtons.size()) {
                break;
            }
        }
    }

    @Override
    void showValidationError() {
        DialogScene.createErrorDialogById(1589);
    }

    @Override
    boolean isValid() {
        for (LabeledButton button : unitButtons) {
            if (button.isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    void loadValues() {
    }

    @Override
    void saveValues() {
        // Collects the user tags of the selected buttons in button order. The list is sized for
        // the case where every button is selected.
        ArrayList<UnitData.UnitType> allowedUnits = new ArrayList<>(unitButtons.size());
        for (LabeledButton button : unitButtons) {
            if (button.isSelected()) {
                allowedUnits.add((UnitData.UnitType) button.getUserTag());
            }
        }
        action.setAllowedUnits(allowedUnits.toArray(new UnitData.UnitType[allowedUnits.size()]));
        // Undoes the +1 offset from createControls, so model index 1 is stored as group index 0.
        action.setGroupIndex((this.countSlider.getModel().getIndex() - 1));
    }

    @Override
    void createControls() {
        // The stored group index picks both the selector position and the race whose units are
        // listed below.
        int idx = action.getGroupIndex();
        label = app.createLabel(getText(383));
        countSlider = createMapSelector(this.mapSetup);
        countSlider.getModel().selectIndex(idx + 1);
        countSlider.getModel().addListener(new AllowedUnitsChangeListener(this));
        addElement(label);
        addElement(countSlider);
		// load list of units associated to this player
        Race race = this.mapSetup.getUnitScript(idx);
        // An empty allowed list means no restriction, so every button starts selected; otherwise
        // only the listed types start selected.
        List<UnitData.UnitType> allowedUnitsList = Arrays.asList(action.getAllowedUnits());
        boolean emptyRestriction = (allowedUnitsList.size() == 0);
        UnitData[] allUnits = UnitData.getAll();
        for (UnitData unit : allUnits) {
            if (unit.race == race) {
                LabeledButton button = app.createToggleButton(this, unit.getLocalizedName());
                Sprite2 sprite = UnitBuilderPanel.createUnitIcon(unit, idx);
                // Initial icons use a fixed half scale, whereas refreshUnitIcons scales
                // replacement icons to the button's icon height.
                sprite.setSize(0.5F, 0.5F);
                button.addChild(sprite);
                ((ArrayList) unitIcons).add(sprite);
                button.setSelected(emptyRestriction || allowedUnitsList.contains(unit.unitType));
                button.setUserTag(unit.unitType);
                button.policyWidth = SizeSource.PARENT;
                unitButtons.add(button);
                addElement(button);
            }
        }
        this.contentLayout.setAlignment(Alignment.TOP);
        this.content.policyWidth = SizeSource.FIXED;
        // Fixes the content width to the smaller screen side times DialogScene.maxHeightRatio. For
        // example, 1280x720 with a ratio of 0.8 gives 576.
        this.content.width.set(Math.min(SceneManager.getHeight(), SceneManager.getWidth()) * DialogScene.maxHeightRatio);
        this.content.resetWidthLayout();
    }
}
