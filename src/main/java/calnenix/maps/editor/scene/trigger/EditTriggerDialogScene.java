/*
 * Dialog that edits one trigger of a mission: its name, its constraint and action lists, a state
 * box (negated, normal or always fire), a firing-type box and a persistent checkbox. buildContent
 * puts all of these in a column inside a scrolling viewport and then calls refreshFields to load
 * the trigger's flags into the widgets. A TriggerSaveClickListener is set as the close listener.
 * confirmThenApply guards a firing-type change, because applyChange removes the trigger's action
 * constraint. Locked triggers get a read-only name and do not show the constraint section or the
 * state, type and persistence controls.
 */
package calnenix.maps.editor.scene.trigger;

import app.scene.SceneManager;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.AutoFontLabel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.TextInputField;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.ai.bot.Mission;
import calnenix.constraint.Trigger;
import calnenix.maps.editor.sprite.trigger.ActionListSprite;
import calnenix.maps.editor.sprite.trigger.EventListSprite;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;

public class EditTriggerDialogScene
        extends DialogScene {

    private Sprite2 contentRow;
    private WrappedLabel nameLabel;
    private TextInputField nameField;
    private AutoFontLabel addIcon;
    EventListSprite constraintsPanel;
    private LabeledButton addConstraintButton;
    private AutoFontLabel removeIcon;
    ActionListSprite actionsPanel;
    private LabeledButton addActionButton;
    private WrappedLabel stateLabel;
    private SelectBox stateSpinner;
    private WrappedLabel typeLabel;
    SelectBox typeSpinner;
    private LabeledButton persistentBox;
    private Viewport viewport;
    Mission setup;
    Trigger trigger;
    /**
     * Labels for the three firing types. They are resolved once so that refreshFields and the type
     * box use the same strings.
     */
    String onceText;
    String repeatText;
    String otherText;

    /**
     * The three firing-type texts are set here because buildContent puts them into typeSpinner.
     */
    public EditTriggerDialogScene(Trigger trigger, Mission setup) {
        super(1520, -1);
        this.setup = setup;
        this.trigger = trigger;
        this.setShowCloseButton(true);
        setCloseListener(new TriggerSaveClickListener(this));
        onceText = getText(1527);
        repeatText = getText(1528);
        otherText = getText(1526);
    }

    /**
     * Always-fire takes priority over negation when choosing the state text. The type box shows
     * onceText for trigger-when-unmet, repeatText for trigger-when-met, and otherText otherwise.
     * These strings match the entries given to the boxes in buildContent.
     */
    final void refreshFields() {
        persistentBox.setSelected(trigger.isPersistent());
        String va;
        if (trigger.isAlwaysFire()) {
            va = getText(595);
        } else if (trigger.isConditionNegated()) {
            va = gui.getText(383);
        } else {
            va = gui.getText(232);
        }
        stateSpinner.getModel().setValue(va);
        va = trigger.isTriggerWhenUnmet() ? onceText : (trigger.isTriggerWhenMet() ? repeatText : otherText);
        typeSpinner.getModel().setValue(va);
    }

    /**
     * Only the persistent flag is copied back here. The name field and both select boxes get their
     * own listeners in buildContent.
     */
    final void saveFields() {
        trigger.setPersistent(persistentBox.isSelected());
        actionsPanel.restoreHidden();
    }

    /**
     * when=true requests trigger-when-unmet and false requests trigger-when-met. If the trigger
     * has an action constraint, a confirmation dialog is pushed with ConfirmAndSetListener on
     * confirm and ConfirmDeleteItemListener on cancel. Otherwise the change is applied at once.
     */
    final void confirmThenApply(boolean when) {
        if (trigger.isActionConstrained()) {
            ConfirmationDialogScene confirmationScene = new ConfirmationDialogScene(1532, 1533);
            confirmationScene.confirmButton.setActionListener(new ConfirmAndSetListener(this, when, confirmationScene));
            confirmationScene.cancelButton.setActionListener(new ConfirmDeleteItemListener(this, confirmationScene));
            SceneManager.pushScene(confirmationScene);
        } else {
            applyChange(when);
        }
    }

    final void applyChange(boolean when) {
        // The panel entry is removed first, using the index from the trigger, while the trigger
        // still reports the action constraint.
        if (trigger.isActionConstrained()) {
            constraintsPanel.remove(trigger.indexOfActionConstraint());
        }
        if (when) {
            trigger.setTriggerWhenUnmet();
        } else {
            trigger.setTriggerWhenMet();
        }
    }

    @Override
    protected void buildContent() {
        super.buildContent();
        // The frame width follows its content, which the viewport width set below determines.
        frame.policyWidth = SizeSource.WRAP_CONTENT;
        LayoutBase layout = new ColumnLayout();
        layout.setAnchorX(Alignment.CENTER);
        contentRow = new Sprite2(layout);

        nameLabel = gui.createLabel(getText(1521) + ":");
        nameField = gui.createTextInput();
        nameField.setText(trigger.getName());
        nameField.startEditor(getText(1521), 32);
        // A locked trigger's name cannot be edited.
        nameField.enabled.set(!trigger.isLocked());
        nameField.setWidthInChars(22);
        nameField.setTextListener(new TriggerNameListener(this));

        addIcon = new AutoFontLabel(gui.resources.getFrame(57).getImage(), gui.skin, getText(1522));
        constraintsPanel = new EventListSprite(this, trigger, setup);
        addConstraintButton = gui.createButton(this, 73, getText(1524), new OpenNewConstraintListener(this));
        removeIcon = new AutoFontLabel(gui.resources.getFrame(57).getImage(), gui.skin, getText(1523));
        actionsPanel = new ActionListSprite(this, trigger, setup);
        addActionButton = gui.createButton(this, 73, getText(1525), new OpenNewActionListener(this));
        stateLabel = gui.createLabel(getText(1529));
        stateSpinner = gui.createSelectBox(this);
        stateSpinner.setValues(new String[]{getText(383), getText(232), getText(595)});
        stateSpinner.getModel().addListener(new DialogButtonListener(this));
        typeLabel = gui.createLabel(getText(1530));
        typeSpinner = gui.createSelectBox(this);
        typeSpinner.setValues(new Object[]{onceText, repeatText, otherText});
        typeSpinner.getModel().addListener(new ApplyButtonListener(this));

        persistentBox = gui.createCheckbox(this, getText(1531));

        contentRow.addGap(gui.LARGE_GAP);
        contentRow.addChild(nameLabel);
        contentRow.addChild(nameField);
        contentRow.addGap(gui.SMALL_GAP);
        contentRow.addChild(gui.createSeparator());
        contentRow.addGap(gui.SMALL_GAP);
        // The constraints panel is created above even when the trigger is locked; only its display
        // is skipped.
        if (!trigger.isLocked()) {
            contentRow.addChild(addIcon);
            contentRow.addChild(constraintsPanel.createButtons());
            contentRow.addChild(constraintsPanel);
            contentRow.addChild(addConstraintButton);
            contentRow.addGap(gui.SMALL_GAP);
            contentRow.addChild(gui.createSeparator());
            contentRow.addGap(gui.SMALL_GAP);
        }
        contentRow.addChild(removeIcon);
        contentRow.addChild(actionsPanel.createButtons());
        contentRow.addChild(actionsPanel);
        contentRow.addChild(addActionButton);
        if (!trigger.isLocked()) {
            contentRow.addChild(gui.createSeparator());
            contentRow.addGap(gui.SMALL_GAP);
            contentRow.addChild(stateSpinner);
            contentRow.addChild(typeSpinner);
            contentRow.addChild(persistentBox);
        }
        contentRow.addGap(gui.LARGE_GAP);
        viewport = gui.createViewport(contentRow, DialogScene.maxHeightRatio);
        // The width is 80% of the smaller screen side, so 1280x720 gives 576. Both list panels
        // then take the viewport's inner width.
        float w = 0.8f * Math.min(SceneManager.getHeight(), SceneManager.getWidth());
        viewport.width.set(w);
        constraintsPanel.width.set(viewport.getInnerWidth());
        actionsPanel.width.set(viewport.getInnerWidth());
        frame.getContentPane().addChild(viewport);
        // Runs last, once stateSpinner, typeSpinner and persistentBox all exist.
        refreshFields();
    }

    @Override
    public void layout() {
        // viewport is null until buildContent has run. On an orientation change its height is
        // recomputed from the new screen height before the base layout runs.
        if (viewport != null && isOrientationChanged()) {
            viewport.height.set(SceneManager.getHeight() * DialogScene.maxHeightRatio);
        }
        super.layout();
    }
}
