/*
 * Builds the menu in which the user picks what kind of constraint to add to a trigger. Each button
 * gets a listener that receives this scene. The constraint listeners read the scene's package
 * fields: the trigger, the mission, the trigger editor and the player index. They use these to
 * create and register a constraint, then replace the menu with an edit dialog. The player index is
 * fixed in the constructor. The buttons are created in createContent before the base class builds
 * its content. For freeform triggers without an action constraint, the buttons are grouped into
 * two column panels, and a toggle button swaps which panel is in the content.
 */
package calnenix.maps.editor.scene.trigger;

import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Sprite2;
import calnenix.ai.bot.Mission;
import calnenix.constraint.Trigger;
import calnenix.maps.editor.sprite.trigger.EventListSprite;
import calnenix.scene.menu.support.ScrollableMenuDialogScene;

/**
 * This dialog lets the user pick the kind of constraint to add to a trigger, and then opens
 * the dialog that edits the new constraint.
 */
public class NewConstraintDialogScene extends ScrollableMenuDialogScene {
    /**
     * False while constraintPanel is in the content and true while coordinatePanel is. Only
     * toggleConstraintPanel flips it.
     */
    private boolean showingAlternate;
    private LabeledButton toggleButton, coordinateButton, secondaryCoordinateButton, tertiaryCoordinateButton, clearCoordinateButton;
    private LabeledButton unitCountButton, creditsButton, unitEqualsButton, veteranButton, noFreeBasesButton, ownsBasesButton, roundsButton;
    private LabeledButton unitOnHexButton, unitAroundButton, unitNearbyCountButton, enemyNearbyButton;
    /**
     * Package-visible so that the button listeners can append their new constraint to this
     * trigger.
     */
    Trigger constraintList;
    Mission scenario;

    /**
     * Listeners add a TriggerConstraintItem here for each constraint they create.
     */
    EventListSprite triggerEditor;

    /**
     * Both panels are only put into content when canCreateActionConstraint holds. After that,
     * toggleConstraintPanel keeps one of them there at a time.
     */
    private Sprite2 coordinatePanel, constraintPanel;

    /**
     * Player that new constraints refer to. It is set once in the constructor and passed by
     * listeners into the player-based constraints.
     */
    int playerIndex;

    public NewConstraintDialogScene(Trigger constraints, Mission scenario, EventListSprite trigger) {
        super(1539, 1540);

        constraintList = constraints;
        this.scenario = scenario;
        triggerEditor = trigger;

        // Both panels share this column width. For example, a menuWidth of 500 gives columns 300
        // wide.
        float width = app.menuWidth * 0.6f;
        LayoutBase layout = new ColumnLayout(width);
        layout.setAnchorX(anchor);
        layout.setFillY(true);
        coordinatePanel = new Sprite2(layout);

        layout = new ColumnLayout(width);
        layout.setAnchorX(anchor);
        layout.setFillY(true);
        constraintPanel = new Sprite2(layout);

        // Worked example: with humanIndex 0, a conditional trigger gets (0 + 1) % 2 = 1, and with
        // humanIndex 1 it gets 0. The % 2 keeps the result at 0 or 1.
        if (constraints.isConditional()) {
            // In a Conditional trigger, our constraints refer to the *opponent's* player index.
            playerIndex = (scenario.humanIndex + 1) % 2;
        } else {
            playerIndex = scenario.humanIndex;
        }

        this.setResizeRequested(true);
    }

    /**
     * Creates the four coordinate buttons and groups them in coordinatePanel. It is only called
     * when the toggle button is created, so this panel reaches the content only through
     * toggleConstraintPanel.
     */
    private void createCoordinateButtons() {
        coordinateButton = addTextButton("Coordinate Selected", new CoordinateSelectedConstraintListener(this));
        secondaryCoordinateButton = addButton(1549, new GangUpConstraintListener(this));
        tertiaryCoordinateButton = addButton(1553, new TwoMovesConstraintListener(this));
        clearCoordinateButton = addButton(1610, new PerformedActionConstraintListener(this));

        coordinatePanel.addChild(coordinateButton);
        coordinatePanel.addChild(secondaryCoordinateButton);
        coordinatePanel.addChild(tertiaryCoordinateButton);
        coordinatePanel.addChild(clearCoordinateButton);
    }

    /**
     * Swaps the coordinate buttons and the constraint buttons, and updates the toggle button's label.
     */
    final void toggleConstraintPanel() {
        // Going back to constraints restores label 1597, the same text the toggle button is
        // created with. The other branch shows label 1598.
        if (showingAlternate) {
            toggleButton.setText(getText(1597));
            content.removeChild(coordinatePanel);
            content.addChild(constraintPanel);
            showingAlternate = false;
        } else {
            content.removeChild(constraintPanel);
            content.addChild(coordinatePanel);
            toggleButton.setText(getText(1598));
            showingAlternate = true;
        }
    }

    private void buildConstraintMenu() {
        // The toggle, the coordinate buttons and the panels are only set up for freeform triggers
        // with no action constraint yet. Otherwise toggleButton stays null and neither panel is
        // added to content.
        boolean canCreateActionConstraint = constraintList.isFreeform() && !constraintList.isActionConstrained();
        if (canCreateActionConstraint) {
            // Create the objective coordinate buttons.
            toggleButton = addButtonWithText(73, getText(1597), new RefreshConstraintsListener(this));
            createCoordinateButtons();
            addSeparator();
        }

        // These buttons are created for every trigger. Each listener creates its own constraint
        // type when clicked.
        unitCountButton = addButton(548, new DifficultyConstraintListener(this));
        creditsButton = addButton(1599, new CreditConstraintListener(this));

        unitEqualsButton = addButton(1542, new UnitConstraintListener(this));
        veteranButton = addTextButton("Has veteran unit(s)", new VeteranUnitConstraintListener(this));
        noFreeBasesButton = addButton(1543, new NoFreeBasesConstraintListener(this));
        ownsBasesButton = addButton(1544, new OwnsBasesConstraintListener(this));
        roundsButton = addButton(1545, new RoundsElapsedConstraintListener(this));

        unitOnHexButton = addButton(1546, new UnitOnHexConstraintListener(this));
        unitAroundButton = addTextButton("Unit has unit around", new UnitAroundConstraintListener(this));

        unitNearbyCountButton = addButton(1609, new UnitsWithMovesConstraintListener(this));
        enemyNearbyButton = addButton(1547, new VarConstraintListener(this));

        // Grouping these buttons in constraintPanel only in the toggleable case lets the toggle
        // swap them in and out as one block.
        if (canCreateActionConstraint) {
            constraintPanel.addChild(unitCountButton);
            constraintPanel.addChild(creditsButton);
            constraintPanel.addChild(unitEqualsButton);
            constraintPanel.addChild(veteranButton);
            constraintPanel.addChild(noFreeBasesButton);
            constraintPanel.addChild(ownsBasesButton);
            constraintPanel.addChild(roundsButton);
            constraintPanel.addChild(unitOnHexButton);
            constraintPanel.addChild(unitAroundButton);
            constraintPanel.addChild(unitNearbyCountButton);
            constraintPanel.addChild(enemyNearbyButton);
            constraintPanel.centerX();
            // constraintPanel is the first panel shown. Each toggle then swaps it with
            // coordinatePanel.
            content.addChild(constraintPanel);
        }
    }

    @Override
    public void createContent() {
        // The menu must be built before the base class creates its content. validateLayout runs
        // afterwards so the final sizes are computed once every button is present.
        buildConstraintMenu();
        super.createContent();
        content.validateLayout();
    }

}
