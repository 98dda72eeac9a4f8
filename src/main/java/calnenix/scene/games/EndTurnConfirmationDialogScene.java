/*
 * Builds the confirmation dialog shown before a turn ends. The constructor picks the title and
 * message, copies the message into the game's status panel and detects a hint once. createContent
 * adds an optional unit overview and wires the OK and cancel buttons. buildFrame then appends
 * either a hint row or a proceed row below the body, never both. The button handlers are separate
 * listener classes that receive this scene.
 */
package calnenix.scene.games;

import java.util.ArrayList;

import app.AppContext;
import app.GameCanvas;
import app.anim.Gob;
import app.anim.NinePatchLayout;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Game;
import calnenix.game.session.GameConstants;
import calnenix.campaign.levels.CampaignManager;
import calnenix.game.ui.Shader;
import calnenix.scene.dialog.MoreButtonsDialogScene;
import calnenix.audio.UiFactory;

public class EndTurnConfirmationDialogScene extends MoreButtonsDialogScene {
    /**
     * Holds the hint icon, label and Show button; it stays null unless buildFrame takes the hint
     * branch.
     */
    private Sprite2 hintLayer;
    final Game game;
    /**
     * Detected once in the constructor; GameHint.NONE means buildFrame builds no hint row.
     */
    final GameHint hint;

    public EndTurnConfirmationDialogScene(Game game) {
        super(218, 377);
        String confirmText = super.getText(218);
        String infoText = super.getText(377);
        // When the next playable game is requested, the title changes and the message becomes
        // another text, a blank line, then the default message.
        if (game.nextPlayableGameRequested) {
            confirmText = super.getText(385);
            infoText = super.getText(498) + "\n\n" + super.getText(377);
        }
        super.setTitleAndMessage(confirmText, infoText);
        game.statusPanel.setMessage(infoText);
        this.game = game;
        this.hint = GameHint.detect(game);
    }

    @Override
    protected void createContent() {
        // In the tutorial's first mission the unit overview is left out, so the dialog shows only
        // its text.
        boolean inFirstMission = this.game.isTutorial() && CampaignManager.missionIndex == 0;
        ArrayList<BoardUnit> visibleUnitsOfAllPlayers = this.game.getAllVisibleUnits();
        // True only when no unit of any player is visible; used below to lock the cancel button.
        boolean noVisibleEnemies = visibleUnitsOfAllPlayers.size() == 0;
        this.setExtraContent(inFirstMission ? null : game.statusPanel.createUnitOverview(visibleUnitsOfAllPlayers));
        // The extra content is set before the superclass builds the content, and the buttons are
        // configured only after that call.
        super.createContent();
        UiFactory.getInstance().setHighlighted(this.confirmButton, true);
        this.confirmButton.setText("  OK    ");
        this.cancelButton.setText(this.getText(150));
        this.confirmButton.setOnClick(new EndTurnAction(this));
        this.cancelButton.setOnClick(new EndTurnConfirmListener(this));
        // Cancel is disabled only in tutorial missions with index 0 or 1 when no unit is visible.
        // For example, index 1 with an empty list disables it, while index 2 keeps it enabled.
        if (noVisibleEnemies && game.isTutorial() && (game.missionState.index >= 0 && game.missionState.index < 2)) {
            this.cancelButton.enabled.set(false);
        } else {
            this.cancelButton.enabled.set(true);
        }
    }

    @Override
    public void buildFrame() {
        super.buildFrame();
        // The proceed row needs a game that is not suspended, is live, is not on a special map and
        // has visible enemies.
        boolean showProceed = !game.suspended && game.isLiveGame() && !game.getMap().isSpecial() && game.hasVisibleEnemies();
        boolean isGuest = this.canvas.loggedPlayer.isGuest();
        // The hint row is built only on an emulator. Elsewhere a detected hint is ignored, and the
        // proceed row may appear instead.
        if (this.hint != GameHint.NONE && GameCanvas.isEmulator()) {
            LayoutBase hintLayout = new LinearLayout();
            hintLayout.setFillX(true);
            this.hintLayer = new Sprite2(hintLayout);

            Gob bulb_gob = this.app.icons.getIcon(104);
            DrawableSprite hint_sprite = new DrawableSprite(bulb_gob);
            this.hintLayer.setPaddingValues(0, this.app.spaceWidth, 0, this.app.spaceWidth);

            // Text
            LayoutBase textLayout = new ColumnLayout();
            textLayout.setAnchorY(Alignment.CENTER);
            Sprite2 textLayer = new Sprite2(textLayout);
            textLayer.addChild(this.app.createLabel("A hint is available!"));
            LabeledButton button = this.app.createButton("Show", new EndTurnHintListener(this));
            this.app.applyShader(button, Shader.GREEN_DESATURATION, true);

            this.frame.addChild(this.app.createSeparator());
            this.hintLayer.addChild(hint_sprite);
            this.hintLayer.addSpacing(this.app.spaceWidth);
            this.hintLayer.addChild(textLayer);
            this.hintLayer.addSpacing(this.app.spaceWidth);
            this.hintLayer.addChild(button);
            this.frame.addChild(this.hintLayer);
        } else if (showProceed) {
            EndTurnProceedListener onProceed = new EndTurnProceedListener(this);
            NinePatchLayout proceedLayout = this.app.frames.getFrame(146).getDefaultLayout();
            LabeledButton proceedButton = new LabeledButton(proceedLayout, this.app.buttonFont, this.app.getText(1500));
            // Every row size of the button's frame is set to zero, so the frame adds no row height
            // around its content.
            for (int i = 0; i < proceedButton.frame.rowSizes.length; i++) proceedButton.frame.rowSizes[i] = 0;
            proceedButton.setPaddingValues(0, this.app.spaceWidth, 0, this.app.spaceWidth);
            // tutorialEnabled applies for network type 0 and debugEnabled for any other type; a
            // rights bit on the logged player also allows it. The non-short-circuit | calls
            // hasRights in every case.
            boolean topUpAllowed = (AppContext.get().getPlatformFacade().getNetworkType() == 0 ? GameConstants.tutorialEnabled : GameConstants.debugEnabled) | this.canvas.loggedPlayer.hasRights(0x2000000000000L);
            // Guests always get their own text; for everyone else, topUpAllowed chooses between
            // two texts.
            String proceedText = super.getText(isGuest ? 147 : (topUpAllowed ? 1220 : 340));
            LabeledButton proceedLabel = this.app.createButton(proceedText, onProceed);
            this.app.applyShader(proceedLabel, Shader.GREEN_DESATURATION, true);
            // Top-up adds a second shader and a colour on top of the green desaturation applied
            // above.
            if (topUpAllowed) {
                this.app.applyShader(proceedLabel, Shader.BLUE_TO_GREEN, true);
                app.applyColor(proceedLabel, 160, true);
            }
            this.frame.addGap(this.app.largeSpacing);
            this.frame.addChild(this.app.createSeparator());
            proceedButton.setIcon(this.app.icons.getIcon(421));
            proceedButton.addSpacing(app.spaceWidth);
            // The spring sits between the icon and the label and takes up spare width, pushing the
            // label to the far end.
            proceedButton.addChild(new tbs.scene.layout.Spring(0, 0, 1, 0));
            proceedButton.addChild(proceedLabel);
            this.frame.addChild(proceedButton);
        }
    }
}
