/*
 * Builds the mission editor screen for the map held by a map editor scene. The constructor takes
 * the map's mission state, or creates one, and keeps that state's script. load then builds the
 * layout, so no widgets exist before load runs. The panel holds the difficulty, shared credits and
 * fog controls, an objectives panel and a trigger list, each wired to small action classes that
 * call back into this scene. Discarding saves the setup's pages, and resetMap detaches the map
 * state before discarding.
 */
package calnenix.maps.editor.scene;

import app.GameCanvas;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.AutoFontLabel;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.ai.bot.Mission;
import calnenix.constraint.Trigger;
import calnenix.constraint.TriggerList;
import calnenix.map.BattleMap;
import calnenix.maps.editor.scene.trigger.EditTriggerDialogScene;
import calnenix.maps.editor.sprite.trigger.TriggerListPanel;
import calnenix.maps.editor.sprite.trigger.TriggerListSprite;
import calnenix.maps.editor.sprite.trigger.TriggerSprite;
import calnenix.scene.PositionedFullscreenScene;
import calnenix.scene.dialog.ConfirmationDialogScene;

public class MissionEditorScene extends PositionedFullscreenScene {

	private final UiFactory uiFactory;
    private Sprite2 developerOptionsPanel;
	private Sprite2 developerOptionsButton;
	private LabeledButton deleteMissionButton;
	private LabeledButton fogToggle;
	private LabeledButton sharedCreditsToggle;
	private LabeledButton triggerButton;
	private TriggerListSprite triggerList;
	private LabeledButton difficultyButton;
	private LabeledButton addObjectiveButton;
	TriggerListPanel triggerPanel;

	MapEditorScene editorScene;

    private BattleMap map;
	Mission missionSetup;
	private TriggerList missionCounter;

	public MissionEditorScene(MapEditorScene mapEditScene) {
		super();
		this.uiFactory = UiFactory.getInstance();
		this.editorScene = mapEditScene;
		this.map = editorScene.getMap();

		// An existing mission state is reused, so reopening the editor keeps earlier edits;
		// otherwise the map creates a fresh state.
		if (map.hasMapState()) {
			this.missionSetup = map.getMapState();
		} else {
			this.missionSetup = map.createMapState();
		}
		// addTrigger reads the trigger count from this script to number the default name of each
		// new trigger.
		this.missionCounter = this.missionSetup.getScript();
	}

    /**
     * Runs from load after super.load, so contentPanel and viewport from the base scene are
     * already in place. The content panel goes in at layer index 0, then the footer and the
     * toolbar are both inserted at index 1, the toolbar last.
     */
    private void buildLayout() {
		contentPanel.setTitle(uiFactory.getText(1515));

		viewport.padding.set(5, 5, 0, 5);

		uiFactory.applyStyle(viewport, true);

		buildPanel();

		viewport.getLayout().fillY = true;
		contentPanel.addChild(viewport);

		addLayerAt(0, this.contentPanel);
		addLayerAt(1, this.uiFactory.createFooter(this));

		addLayerAt(1, this.uiFactory.createToolbar(this, new MissionEditorShowDialogAction(this)));
    }

    private void buildPanel() {
        Sprite2 gadgetPanel;

		LayoutBase gadgetLayout = new ColumnLayout(2, 2, uiFactory.gap);
		gadgetLayout.setAnchorX(Alignment.START);
		gadgetLayout.fillY = true;
		// gadgetPanel and developerOptionsPanel refer to one and the same sprite. Every later
		// addChild goes into this single column panel, which is added to the viewport at the end
		// of the method.
		gadgetPanel = developerOptionsPanel = new Sprite2(gadgetLayout);
		developerOptionsPanel.policyWidth = SizeSource.FILL;
		developerOptionsPanel.width.bind(dynamicWidth);

		developerOptionsButton = uiFactory.createTextButton(this, "Developer Options", new MissionEditorDeveloperOptionsAction(this));
		// The height is set up to three times: 38, then rowHeight on an emulator, then 44 at the
		// end of the method. The final value, 44, is the one left when buildPanel returns.
		developerOptionsPanel.setHeight(38.0F);

		// The developer options button is created on every device but is added to the panel only
		// when running on an emulator.
		if (GameCanvas.isEmulator()) {
			developerOptionsPanel.addChild(developerOptionsButton);
			developerOptionsPanel.addChild(uiFactory.createSpacer());
			developerOptionsPanel.setHeight(uiFactory.rowHeight);
		}

        triggerList = new TriggerListSprite(this,missionSetup);

        deleteMissionButton = uiFactory.createTextButton(this, uiFactory.getText(1516), new MissionEditorDeleteAction(this));
		uiFactory.setCompact(deleteMissionButton, true);
        triggerButton = uiFactory.createIconButton(this, 73, uiFactory.getText(304), new MissionEditorAddTriggerAction(this));
        fogToggle = uiFactory.createToggle(this, getText(170));
        boolean flag = missionSetup.setup.fogEnabled;
        fogToggle.setSelected(flag);
        fogToggle.setToggleListener(new MissionEditorFogToggle(this));
        sharedCreditsToggle = uiFactory.createToggle(this, getText(503));
        // For example, 2 players (fewer than 3) or 5 players (odd) force sharedCredits off in the
        // stored setup and disable the toggle. With 4 players the stored value stays as it was.
        // Opening the editor can therefore change the saved setting.
        int players = map.maxPlayers;
        // Shared credits need an even number of at least 3 players
        if (players<3 || players % 2 !=0) {
        	missionSetup.sharedCredits = false;
        	sharedCreditsToggle.enabled.set(false);
        }
        // The selected state is read after the possible reset, so the toggle never shows shared
        // credits on for a player count that disallows it.
        sharedCreditsToggle.setSelected(missionSetup.sharedCredits);
        sharedCreditsToggle.setToggleListener(new MissionEditorSharedCreditsToggle(this));
        difficultyButton = uiFactory.createIconButton(this, 87, getText(1723), new MissionEditorDifficultyAction(this));
	
        gadgetPanel.addChild(difficultyButton);
        gadgetPanel.addChild(sharedCreditsToggle);
        gadgetPanel.addChild(fogToggle);
		gadgetPanel.addChild(uiFactory.createSpacer());
        gadgetPanel.addChild(new AutoFontLabel(uiFactory.frames.getFrame(57).asImage(), uiFactory.labelFont, getText(360)));

        // The objective panel's button row is added before the panel itself, so the buttons sit
        // above the list.
        triggerPanel = new TriggerListPanel(this,missionSetup);
        gadgetPanel.addChild(triggerPanel.createButtons());
        gadgetPanel.addChild(triggerPanel);

        addObjectiveButton = uiFactory.createIconButton(this, 73, getText(304), new MissionEditorAddObjectiveAction(this));
        gadgetPanel.addChild(addObjectiveButton);

		gadgetPanel.addChild(uiFactory.createSpacer());
        gadgetPanel.addChild(new AutoFontLabel(uiFactory.frames.getFrame(57).asImage(), uiFactory.labelFont, getText(1912)));
		gadgetPanel.addChild(triggerList.createButtons());
	
		gadgetPanel.addChild(triggerList);
        gadgetPanel.addChild(triggerButton);
		gadgetPanel.addChild(uiFactory.createSpacer());
		gadgetPanel.addChild(deleteMissionButton);
		gadgetPanel.setHeight(44.0F);

        viewport.addChild(this.developerOptionsPanel);
    }

    /**
     * super.discard runs before the pages are saved. resetMap also ends here, so a reset still
     * saves the pages of the setup this scene holds.
     */
    @Override
    public void discard() {
        super.discard();
        missionSetup.setup.savePages();
    }

    /**
     * The name is text 1518 with each "#" replaced by the script's current trigger count. With 3
     * triggers, every "#" becomes "3". The count is read before anything in this method adds the
     * trigger. The sprite is then added to the list and the edit dialog is pushed for the new
     * trigger.
     */
    void addTrigger() {
        Trigger newTrigger = new Trigger(false);
        String text = uiFactory.getText(1518);
        text = text.replace("#", Integer.toString(missionCounter.getTriggerCount()));

        newTrigger.setName(text);
        triggerList.addItem(new TriggerSprite(newTrigger,missionSetup));
        EditTriggerDialogScene script = new EditTriggerDialogScene(newTrigger,missionSetup);
        SceneManager.pushScene(script);
    }

    /**
     * The confirm button is wired to MissionEditorConfirmAction, which holds both this scene and
     * the dialog.
     */
    void showDeleteConfirmation() {
        ConfirmationDialogScene conf = new ConfirmationDialogScene(1516, 1519);
        conf.confirmButton.setActionListener(new MissionEditorConfirmAction(this,conf));
        SceneManager.pushScene(conf);
    }

    /**
     * The state is detached from the map first, then discard saves the pages of the setup this
     * scene still references.
     */
    void resetMap() {
        map.detachState();
        discard();
    }

    @Override
    public void load() {
        super.load();
        this.buildLayout();
    }
}
