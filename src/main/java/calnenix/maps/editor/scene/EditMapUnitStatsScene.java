/*
 * Lets the map editor view and edit the stats of one unit setup stored in a BattleMap. The
 * constructor keeps a reference to the UnitData at map.setups[index]. buildContent builds a
 * scrollable column of spinners and checkboxes with buildStatsPanel, fills them from that UnitData
 * with loadFromUnit, and connects the two dialog buttons. saveToUnit copies the control values
 * back into the same object. resetToDefault replaces the entry with a default copy and reloads the
 * controls. update keeps the reset button's enabled state in step with unitStats.
 */
package calnenix.maps.editor.scene;

import java.util.ArrayList;

import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import calnenix.game.session.UnitData;
import calnenix.game.ui.MessageOverlay;
import calnenix.map.BattleMap;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.dialog.MoreButtonsDialogScene;

/**
 * buildStatsPanel creates every control field, so none can be read before buildContent has run.
 * loadFromUnit and saveToUnit pair each control with the same UnitData property in both
 * directions.
 */
public class EditMapUnitStatsScene extends MoreButtonsDialogScene {

    private SelectBox maxUnderSpinner;
    private SelectBox secondMinSpinner;
    private SelectBox secondMaxSpinner;
    private LabeledButton amphibiousCheckbox;
    private LabeledButton uvVulnerableCheckbox;
    private LabeledButton empVulnerableCheckbox;
    private LabeledButton plagueVulnerableCheckbox;
    private SelectBox fourthMinSpinner;
    private SelectBox fourthMaxSpinner;
    private SelectBox thirdMinSpinner;
    private SelectBox thirdMaxSpinner;
    private SelectBox fifthMinSpinner;
    private SelectBox fifthMaxSpinner;
    private SelectBox plagueRangeSpinner;
    private SelectBox uvRadiusSpinner;
    private SelectBox uvForceSpinner;
    private SelectBox empRadiusSpinner;
    private SelectBox empForceSpinner;
    private Sprite2 fields;
    private SelectBox buildTimeSpinner;
    private SelectBox turnCostSpinner;
    private Viewport viewport;
    private SelectBox maintenanceSpinner;
    private SelectBox repairFactorSpinner;
    private SelectBox minUnderSpinner;
    private SelectBox attackSpinner;
    /**
     * Entry i of levelSpinners edits typeValues[i], and entry i of extraLevelSpinners edits
     * slotValues[i]. Both lists are filled from those arrays' lengths, so their sizes match.
     */
    private ArrayList<SelectBox> levelSpinners = new ArrayList<SelectBox>();
    private ArrayList<SelectBox> extraLevelSpinners = new ArrayList<SelectBox>();

    /**
     * A field initializer runs right after the superclass constructor, so these hold whatever
     * button1 and button2 reference at that moment.
     */
    private LabeledButton primaryButton = button1;
    private LabeledButton secondaryButton = button2;
    private BattleMap map;
    /**
     * This is the object stored in map.setups, not a copy made here, so saveToUnit writes straight
     * into the map's setup.
     */
    private UnitData unitStats;


    public EditMapUnitStatsScene(BattleMap map, int index) {
        this.map = map;
        // The index picks which setup is edited. resetToDefault later writes back at the slot
        // given by the unit type's ordinal instead.
        this.unitStats = map.setups[index];

        this.title = unitStats.name + " parameter settings";

        showConfirm = false;

        autoLayout = true;
        centered = true;
    }

    // Load from unit
    private void loadFromUnit() {
        // Calls this only after buildStatsPanel, or every control reference here is still null.
        buildTimeSpinner.getModel().setValue(unitStats.getHealth());
        minUnderSpinner.getModel().setValue(unitStats.getCost());
        attackSpinner.getModel().setValue(unitStats.getAttack());
        maxUnderSpinner.getModel().setValue(unitStats.getMinRange());
        secondMinSpinner.getModel().setValue(unitStats.getFuel());
        secondMaxSpinner.getModel().setValue(unitStats.getMinDamageValue());
        fourthMinSpinner.getModel().setValue(unitStats.getSpeed());
        fourthMaxSpinner.getModel().setValue(unitStats.getMaxLoad());

        amphibiousCheckbox.setSelected(unitStats.isAmphibious());
        uvVulnerableCheckbox.setSelected(unitStats.isUvVulnerable());
        empVulnerableCheckbox.setSelected(unitStats.isEmpVulnerable());
        plagueVulnerableCheckbox.setSelected(unitStats.isPlagueVulnerable());

        turnCostSpinner.getModel().setValue(unitStats.getTurnCost());
        maintenanceSpinner.getModel().setValue(unitStats.getSupply());
        repairFactorSpinner.getModel().setValue(unitStats.getRepairFactor());

        empRadiusSpinner.getModel().setValue(unitStats.getEmpRadius());
        empForceSpinner.getModel().setValue(unitStats.getEmpForce());
        uvForceSpinner.getModel().setValue(unitStats.getUvForce());
        uvRadiusSpinner.getModel().setValue(unitStats.getUvRadius());

        plagueRangeSpinner.getModel().setValue(unitStats.getPlagueRange());
        thirdMinSpinner.getModel().setValue(unitStats.getBuildTime());
        thirdMaxSpinner.getModel().setValue(unitStats.getVision());
        fifthMinSpinner.getModel().setValue(unitStats.getSplash());
        fifthMaxSpinner.getModel().setValue(unitStats.getMaxDamage());

        // The spinner at index 0 has no row in the panel but still carries typeValues[0] through a
        // load and save unchanged.
        for (int i = 0; i < levelSpinners.size(); i++) {
            SelectBox sb = levelSpinners.get(i);
            sb.getModel().setValue(unitStats.typeValues[i]);
        }
        for (int i = 0; i < extraLevelSpinners.size(); i++) {
            SelectBox sb = extraLevelSpinners.get(i);
            sb.getModel().setValue(unitStats.slotValues[i]);
        }
    }

    // Save to unit
    final void saveToUnit() {
        // Each value is narrowed to short. The widest range, 0 to 2000 for this spinner, fits
        // inside it.
        unitStats.setHealth((short) buildTimeSpinner.getModel().getValue());
        unitStats.setCost((short) minUnderSpinner.getModel().getValue());
        unitStats.setAttack((short) attackSpinner.getModel().getValue());
        unitStats.setMinRange((short) maxUnderSpinner.getModel().getValue());

        unitStats.setFuel((short) secondMinSpinner.getModel().getValue());
        unitStats.setMinDamage((short) secondMaxSpinner.getModel().getValue());

        unitStats.setSpeed((short) fourthMinSpinner.getModel().getValue());
        unitStats.setMaxLoad((short) fourthMaxSpinner.getModel().getValue());

        unitStats.setEmpForce((short) empForceSpinner.getModel().getValue());
        unitStats.setEmpRadius((short) empRadiusSpinner.getModel().getValue());
        unitStats.setUvForce((short) uvForceSpinner.getModel().getValue());
        unitStats.setUvRadius((short) uvRadiusSpinner.getModel().getValue());
        unitStats.setPlagueRange((short) plagueRangeSpinner.getModel().getValue());
        unitStats.setSupply((short) maintenanceSpinner.getModel().getValue());
        unitStats.setRepairFactor((short) repairFactorSpinner.getModel().getValue());
        unitStats.setTurnCost((short) turnCostSpinner.getModel().getValue());

        unitStats.setAmphibious(amphibiousCheckbox.isSelected());
        unitStats.setUvVulnerable(uvVulnerableCheckbox.isSelected());
        unitStats.setEmpVulnerable(empVulnerableCheckbox.isSelected());
        unitStats.setPlagueVulnerable(plagueVulnerableCheckbox.isSelected());

        unitStats.setBuildTime((short) thirdMinSpinner.getModel().getValue());
        unitStats.setVision((short) thirdMaxSpinner.getModel().getValue());
        unitStats.setSplash((short) fifthMinSpinner.getModel().getValue());
        unitStats.setMaxDamage((short) fifthMaxSpinner.getModel().getValue());

        // Writes into the arrays in place, keeping the index pairing set up in buildStatsPanel.
        for (int i = 0; i < levelSpinners.size(); i++) {
            SelectBox sb = levelSpinners.get(i);
            unitStats.typeValues[i] = (short) sb.getModel().getValue();
        }
        for (int i = 0; i < extraLevelSpinners.size(); i++) {
            SelectBox sb = extraLevelSpinners.get(i);
            unitStats.slotValues[i] = (short) sb.getModel().getValue();
        }
    }

    private Sprite2 buildStatsPanel() {
        // Build and assign spinners to properties
        Sprite2 p = new Sprite2();
        // Each paired spinner gets three eighths of the shorter screen side. On a 1280x720 screen
        // that is 0.75 * 720 / 2 = 270, so a pair of spinners fills 540, or 75% of the short side.
        float w = 0.75f * Math.min(SceneManager.getWidth(), SceneManager.getHeight()) / 2;
        p.setSpacing(app.headerGap);

        buildTimeSpinner = app.createSelectBox(this);
        // Goes from 0 to 2000 in steps of 25. The label marks 0 as the value meaning the unit
        // can't be built.
        buildTimeSpinner.setRange(0, 2000, 25);
        p.addChild(app.createLabel(app.getString(183) 
        		+ " (0 = can't build)"));
        p.addChild(buildTimeSpinner).setSpacing(app.rowGap);

        minUnderSpinner = app.createSelectBox(this);
        // Starts at 1, unlike its neighbour and most other spinners, which start at 0.
        minUnderSpinner.setRange(1, 20, 1);
        minUnderSpinner.width.setValue(w);
        maxUnderSpinner = app.createSelectBox(this);
        maxUnderSpinner.setRange(0, 20, 1);
        maxUnderSpinner.width.setValue(w);
        Sprite2 g = new BackgroundWidget(new LinearLayout());
        p.addChild(app.createLabel(app.getString(184) + "  / UNDER"));
        g.addChild(minUnderSpinner).addChild(maxUnderSpinner);
        p.addChild(g).setSpacing(app.rowGap);
        // A disabled spinner is still loaded and saved, so its stored value keeps going round
        // unchanged.
        if (unitStats.type != UnitData.MovementClass.AQUATIC
                && unitStats.unitType.ordinal() != UnitData.UnitType.UNDERLING.ordinal()) {
            // the UNDER value only applies to aquatic units and underlings
            maxUnderSpinner.enabled.set(false);
        }

        attackSpinner = app.createSelectBox(this);
        attackSpinner.setRange(0, 20, 1);
        p.addChild(app.createLabel(app.getString(196)));
        p.addChild(attackSpinner).setSpacing(app.rowGap);

        secondMinSpinner = app.createSelectBox(this);
        secondMinSpinner.setRange(0, 20, 1);
        secondMinSpinner.width.setValue(w);
        secondMaxSpinner = app.createSelectBox(this);
        secondMaxSpinner.setRange(0, 20, 1);
        secondMaxSpinner.width.setValue(w);
        g = new BackgroundWidget(new LinearLayout());
        p.addChild(app.createLabel(app.getString(185) + "  / UNDER"));
        g.addChild(secondMinSpinner).addChild(secondMaxSpinner);
        p.addChild(g).setSpacing(app.rowGap);
        if (unitStats.type != UnitData.MovementClass.AQUATIC
                && unitStats.unitType.ordinal() != UnitData.UnitType.UNDERLING.ordinal()) {
            // the UNDER value only applies to aquatic units and underlings
            secondMaxSpinner.enabled.set(false);
        }

        // AMPHIBIOUS checkbox
        amphibiousCheckbox = app.createCheckBox(this, getText(191));
        p.addChild(amphibiousCheckbox).setSpacing(app.rowGap);

        thirdMinSpinner = app.createSelectBox(this);
        thirdMinSpinner.setRange(0, 20, 1);
        thirdMinSpinner.width.setValue(w);
        thirdMaxSpinner = app.createSelectBox(this);
        thirdMaxSpinner.setRange(0, 20, 1);
        thirdMaxSpinner.width.setValue(w);

        g = new BackgroundWidget(new LinearLayout());
        p.addChild(app.createLabel(app.getString(186) + " MIN / MAX"));
        g.addChild(thirdMinSpinner).addChild(thirdMaxSpinner);
        p.addChild(g).setSpacing(app.rowGap);

        // These spinners are created for every unit so loadFromUnit and saveToUnit always find
        // them, even when the row below is left out.
        fifthMinSpinner = app.createSelectBox(this);
        fifthMinSpinner.setRange(0, 20, 1);
        fifthMinSpinner.width.setValue(w);
        fifthMaxSpinner = app.createSelectBox(this);
        fifthMaxSpinner.setRange(0, 20, 1);
        fifthMaxSpinner.width.setValue(w);

        if (unitStats.type == UnitData.MovementClass.AQUATIC
                || unitStats.unitType.ordinal() == UnitData.UnitType.UNDERLING.ordinal()) {
            // this row is only shown for aquatic units and underlings
            g = new BackgroundWidget(new LinearLayout());
            // The row label comes from string 1368 for aquatic units and 1369 for underlings.
            int st = unitStats.type == UnitData.MovementClass.AQUATIC ? 1368
                    : 1369;
            p.addChild(app.createLabel(app.getString(st) + " MIN / MAX"));
            g.addChild(fifthMinSpinner).addChild(fifthMaxSpinner);
            p.addChild(g).setSpacing(app.rowGap);
        }

        fourthMinSpinner = app.createSelectBox(this);
        fourthMinSpinner.setRange(0, 20, 1);
        fourthMinSpinner.width.setValue(w);
        fourthMaxSpinner = app.createSelectBox(this);
        fourthMaxSpinner.setRange(0, 20, 1);
        fourthMaxSpinner.width.setValue(w);
        g = new BackgroundWidget(new LinearLayout());
        p.addChild(app.createLabel(app.getString(187) + " / UNDER"));
        g.addChild(fourthMinSpinner).addChild(fourthMaxSpinner);
        p.addChild(g).setSpacing(app.rowGap);
        if (unitStats.type != UnitData.MovementClass.AQUATIC
                && unitStats.unitType.ordinal() != UnitData.UnitType.UNDERLING.ordinal()) {
            // the UNDER value only applies to aquatic units and underlings
            fourthMaxSpinner.enabled.set(false);
        }
        // Movement types; the first one gets a spinner but no row in the panel
        p.addChild(app.createLabel(app.getString(785)));
        // Each row is labelled with MovementClass.values()[i], so typeValues must not have more
        // entries than MovementClass has constants.
        for (int i = 0; i < this.unitStats.typeValues.length; i++) {
            SelectBox sb = app.createSelectBox(this);
            sb.width.setValue(w);
            levelSpinners.add(sb);
            sb.setRange(0, 20, 1);
            g = new BackgroundWidget(new LinearLayout());
            g.addChild(sb);
            // The row widget is built even for i == 0, but the check below keeps it out of the
            // panel.
            g.addChild(app.createLabel(" - " + UnitData.MovementClass.values()[i].toString()));
            if (i > 0) {
                p.addChild(g);
            }
        }
        p.setSpacing(app.rowGap);

        p.addChild(app.createLabel(app.getString(1212)));
        // Works like the movement-type loop, including leaving out the row for index 0. These
        // values run from 0 to 100 in steps of 5.
        for (int i = 0; i < this.unitStats.slotValues.length; i++) {
        	SelectBox sb = app.createSelectBox(this);
            sb.width.setValue(w);
            extraLevelSpinners.add(sb);
            sb.setRange(0, 100, 5);
            g = new BackgroundWidget(new LinearLayout());
            g.addChild(sb);
            // Labels again use MovementClass.values()[i], so slotValues is bound by the same
            // length limit.
            g.addChild(app.createLabel(" - " + UnitData.MovementClass.values()[i].toString()));
            if (i > 0) {
                p.addChild(g);
            }
        }
        p.setSpacing(app.rowGap);

        turnCostSpinner = app.createSelectBox(this);
        // Starts at 1, so a saved turn cost is never below 1.
        turnCostSpinner.setRange(1, 5, 1);
        p.addChild(app.createLabel(app.getString(197)));
        p.addChild(turnCostSpinner).setSpacing(app.rowGap);
        // maintenance
        maintenanceSpinner = app.createSelectBox(this);
        maintenanceSpinner.setRange(0, 10, 1);
        p.addChild(app.createLabel(app.getString(1896)));
        p.addChild(maintenanceSpinner).setSpacing(app.rowGap);
        // Repair factor
        repairFactorSpinner = app.createSelectBox(this);
        repairFactorSpinner.setRange(0, 10, 1);
        p.addChild(app.createLabel(app.translate("Repair factor")));
        p.addChild(repairFactorSpinner).setSpacing(app.rowGap);

        // EMP
        empForceSpinner = app.createSelectBox(this);
        empForceSpinner.setRange(0, 20, 1);
        empForceSpinner.width.setValue(w);
        empRadiusSpinner = app.createSelectBox(this);
        empRadiusSpinner.setRange(0, 20, 1);
        empRadiusSpinner.width.setValue(w);
        g = new BackgroundWidget(new LinearLayout());
        g.addChild(app.withWidth(app.translate("EMP force"), w));
        g.addChild(app.withWidth(app.translate("EMP radius"), w));
        p.addChild(g);
        g = new BackgroundWidget(new LinearLayout());
        g.addChild(empForceSpinner).addChild(empRadiusSpinner);
        p.addChild(g).setSpacing(app.rowGap);

        // UV
        uvForceSpinner = app.createSelectBox(this);
        uvForceSpinner.setRange(0, 20, 1);
        uvForceSpinner.width.setValue(w);
        uvRadiusSpinner = app.createSelectBox(this);
        uvRadiusSpinner.setRange(0, 20, 1);
        uvRadiusSpinner.width.setValue(w);
        g = new BackgroundWidget(new LinearLayout());
        g.addChild(app.withWidth(app.translate("UV force"), w));
        g.addChild(app.withWidth(app.translate("UV radius"), w));
        p.addChild(g);
        g = new BackgroundWidget(new LinearLayout());
        g.addChild(uvForceSpinner).addChild(uvRadiusSpinner);
        p.addChild(g).setSpacing(app.rowGap);

        // plague
        plagueRangeSpinner = app.createSelectBox(this);
        plagueRangeSpinner.setRange(0, 20, 1);
        p.addChild(app.createLabel(app.translate("Plague range") + " (0 = disabled)"));
        p.addChild(plagueRangeSpinner).setSpacing(app.rowGap);

        // vulnerability checkboxes
        uvVulnerableCheckbox = app.createCheckBox(this, "UV vulnerable");
        p.addChild(uvVulnerableCheckbox).setSpacing(app.rowGap);
        empVulnerableCheckbox = app.createCheckBox(this, "EMP vulnerable");
        p.addChild(empVulnerableCheckbox).setSpacing(app.rowGap);
        plagueVulnerableCheckbox = app.createCheckBox(this, "Plague vulnerable");
        p.addChild(plagueVulnerableCheckbox).setSpacing(app.rowGap);

        // define layout
        LayoutBase layout = new ColumnLayout(app.columnGap);
        layout.setFillY(true);
        p.setLayout(layout);
        return p;
    }

    /**
     * UnitData.copyAt supplies the default setup for this unit type. It is stored in the map at
     * the type's ordinal and becomes the object that later loads and saves use.
     */
    final void resetToDefault() {
        unitStats = UnitData.copyAt(unitStats.unitType.ordinal());
        map.setups[unitStats.unitType.ordinal()] = unitStats;
        // Only the controls are refreshed here. The overlay message asks the user to press ACCEPT.
        loadFromUnit();
        MessageOverlay.enqueueDefault("Reset to default. Press ACCEPT!");
    }

    @Override
    protected void buildContent() {
        // Builds the base dialog first, then adds the stats panel into its frame content.
        super.buildContent();
        fields = buildStatsPanel();
        // Revalidating before the size reads below gives the panel its measured width and height.
        fields.revalidate();

        viewport = app.createViewport();
        viewport.addChild(fields);
        viewport.policyHeight = viewport.policyWidth = SizeSource.FILL;
        float w = fields.width.getValue();
        // The viewport is capped at 75% of screen width and at the screen height times
        // maxHeightRatio. For example, a 600x1400 panel on a 1280x720 screen gets a width of
        // min(600, 960) = 600 and a height of 720 * maxHeightRatio.
        viewport.width.setValue(Math.min(w, SceneManager.getWidth() * 0.75f));
        float h = fields.height.getValue();
        viewport.height.setValue(Math.min(h, SceneManager.getHeight()) * DialogScene.maxHeightRatio);
        // The extent is the panel's full size, so scrolling reaches every row even when the
        // viewport is smaller.
        viewport.setExtent(w, h);

        tbs.scene.widget.BackgroundWidget content = this.frame.getContent();
        content.setBackground(app.createBackdrop());
        content.addChild(viewport);

        // Has to come after buildStatsPanel, because it fills controls that method creates.
        loadFromUnit();

        app.setButtonEnabled(primaryButton, true);
        // The primary button closes through EditUnitStatsCloseAction. The secondary button gets
        // string 78 and runs EditUnitStatsRefreshAction.
        primaryButton.setActionListener(new EditUnitStatsCloseAction(this));

        secondaryButton.setText(app.getText(78));
        secondaryButton.setActionListener(new EditUnitStatsRefreshAction(this));
    }

    @Override
    public void layout() {
        // On rotation the viewport is resized with the same caps as in buildContent. The extent is
        // not set again.
        if (isOrientationChanged()) {
            float w = fields.width.getValue();
            this.viewport.width.setValue(Math.min(w, SceneManager.getWidth() * 0.75f));
            float h = fields.height.getValue();
            this.viewport.height.setValue(Math.min(h, SceneManager.getHeight()) * DialogScene.maxHeightRatio);
        }
        // Runs after resizing so the base layout uses the new viewport size.
        super.layout();
    }

    @Override
    public void update(int delta) {
        super.update(delta);
        // the reset button is only useful when the unit differs from its default
        if (unitStats.isCurrentType()) {
            secondaryButton.enabled.set(false);
        } else {
            secondaryButton.enabled.set(true);
        }
    }

}
