/*
 * A row of two radio-linked vote buttons sends a positive or negative map rating to the server.
 * After a map is set, a third button between them opens feedback messaging. The vote listeners
 * submit only when their button is selected, and submitVote sends a rate request built from
 * rateKey and rateValue. applyRatingState and createEvent restore a stored vote onto the buttons
 * without sending a new one.
 */
package calnenix.scene.game;

import app.anim.Gob;
import app.anim.NinePatchLayout;
import java.util.ArrayList;
import app.scene.Scene;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.StyledSprite;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.audio.UiFactory;
import calnenix.city.view.GameMap;
import calnenix.command.ServerCommand;
import calnenix.net.map.RateMapRequest;

public class MapRatingScene extends Sprite2 {
    private final Scene parentScene;
    final UiFactory game;
    public final LabeledButton positiveButton;
    public final LabeledButton negativeButton;
    public final LabeledButton moreButton;
    /**
     * rateKey and rateValue go into the rate request; submitVote sends nothing while both are zero
     * or less.
     */
    public int rateKey;
    public int rateValue;
    /**
     * Map set by setMap; the feedback button passes it to the private message dialog.
     */
    GameMap map;

    /**
     * Builds both vote buttons and the feedback button but adds only the vote buttons; setMap
     * later adds the feedback button between them.
     */
    public MapRatingScene(Scene scene) {
        parentScene = scene;
        this.game = UiFactory.getInstance();
        this.positiveButton = this.createToggleButton(this.game.icons.getIcon(127), this.game.icons.getIcon(126));
        this.negativeButton = this.createToggleButton(this.game.icons.getIcon(129), this.game.icons.getIcon(128));
        this.moreButton = this.createButtonWithIcon(26, new MessagesButtonListener(this));
        // The feedback button takes the vote buttons' height and fixes it, so all three line up in
        // the row.
        this.moreButton.height.setValue(this.negativeButton.height.getValue());
        this.moreButton.policyHeight = SizeSource.FIXED;
        this.moreButton.resetHeightLayout();
        this.linkToggleButtons();
        LinearLayout rootLayout = new LinearLayout(this.game.spacing);
        rootLayout.setAnchorY(Alignment.CENTER);
        this.setLayout(rootLayout);
        this.addChild(this.positiveButton);
        this.addChild(this.negativeButton);
        this.positiveButton.setActionListener(new PositiveVoteListener(this));
        this.negativeButton.setActionListener(new NegativeVoteListener(this));
    }

    /**
     * Makes the two vote buttons a radio group sharing one list, so selecting one clears the
     * other; it returns both buttons.
     */
    private LabeledButton[] linkToggleButtons() {
        this.positiveButton.setRadioButtonBehaviorEnabled(true);
        this.negativeButton.setRadioButtonBehaviorEnabled(true);
        ArrayList<StyledSprite> buttons = new ArrayList<>();
        buttons.add(this.positiveButton);
        buttons.add(this.negativeButton);
        this.positiveButton.setRadioGroup(buttons);
        this.negativeButton.setRadioGroup(buttons);
        return new LabeledButton[]{this.positiveButton, this.negativeButton};
    }

    /**
     * Rebuilds the children in the order positive, feedback, negative; removeAll runs first, so
     * repeated calls do not add duplicates.
     */
    public void setMap(GameMap map) {
        this.map = map;
        this.removeAll();
        this.addChild(this.positiveButton);
        this.addChild(this.moreButton);
        this.addChild(this.negativeButton);
    }

    public void submitVote(boolean positive) {
        // This returns only when both values are zero or less; for example, rateKey 0 with
        // rateValue 5 still sends.
        if (this.rateKey <= 0 && this.rateValue <= 0) {
            return;
        }

        ServerCommand command = new RateMapRequest(this.rateKey, this.rateValue, positive);
        command.addListener(new VoteResultCallback(this));
        command.execute();
        // Both buttons animate back to full alpha after the request is sent.
        this.positiveButton.alpha.animate(255, 100);
        this.negativeButton.alpha.animate(255, 100);
    }

    /**
     * Creates a vote button from the UI factory with two pictures and the shared selected frame;
     * unselect is disallowed, so a chosen vote stays chosen until the other button is picked.
     */
    private LabeledButton createToggleButton(Gob gob, Gob defaultGob) {
        LabeledButton button = this.game.createButton(parentScene, -1);
        button.setPictures(defaultGob, gob);
        NinePatchLayout frame = this.game.frames.getFrame(3).getDefaultLayout();
        button.setAllowUnselect(false);
        button.setSelectedFrame(frame);
        button.setLayoutFirstAlign(Alignment.CENTER);
        return button;
    }

    /**
     * An index of -1 gives a button without an icon; any other index is looked up in the icon set.
     */
    public LabeledButton createButtonWithIcon(int gobIndex, InputHandler handler) {
        Gob gob = (gobIndex == -1) ? null : this.game.icons.getIcon(gobIndex);
        return createButtonWithListener(gob, handler);
    }

    /**
     * Copies the entry's gameId into rateValue and shows its stored feedback on the buttons
     * without sending a vote.
     */
    public void applyRatingState(MapFeedbackStore.MapFeedbackEntry state) {
        this.rateValue = state.gameId;
        this.createEvent(state.feedback);
    }

    /**
     * Builds a button that uses the same frame for its normal and selected states, centred both
     * ways, and attaches it to the parent scene.
     */
    public LabeledButton createButtonWithListener(Gob gob, InputHandler handler) {
        NinePatchLayout patchLayout = this.game.frames.getFrame(3).getDefaultLayout();
        DrawableSprite buttonContent = new DrawableSprite(gob);
        LabeledButton button = new LabeledButton(patchLayout, buttonContent);
        button.setSelectedFrame(patchLayout);
        button.setActionListener(handler);
        Alignment alignment = Alignment.CENTER;
        button.setAlign(alignment, alignment);
        button.attachTo(this.parentScene, null);
        return button;
    }

    // Updates the selection without firing the buttons' action listeners.
    public void createEvent(GameMap.Polarity polarity) {
        // Listeners are detached first so that setSelected cannot reach submitVote, then restored;
        // a polarity that is neither value leaves both buttons unselected.
        InputHandler positiveHandler = this.positiveButton.getActionListener();
        InputHandler negativeHandler = this.negativeButton.getActionListener();
        this.positiveButton.setActionListener((InputHandler) null);
        this.negativeButton.setActionListener((InputHandler) null);
        positiveButton.setSelected(polarity == GameMap.Polarity.POSITIVE);
        negativeButton.setSelected(polarity == GameMap.Polarity.NEGATIVE);
        this.positiveButton.setActionListener(positiveHandler);
        this.negativeButton.setActionListener(negativeHandler);
    }
}
