package calnenix.maps.editor.sprite.trigger;

import app.scene.Scene;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.audio.UiFactory;
import calnenix.game.session.BoardPosition;
import calnenix.ai.bot.Mission;

/**
 * Allows to edit a {@link BoardPosition} via a {@link WrappedLabel} and a
 * {@link LabeledButton}. The button allows to push a {@link SelectMapCoordinateScene}
 * on the scene stack to select the final map coordinates.
 *
 * This panel can be configured to update an external {@link WrappedLabel}
 * instead of its own label. This is useful when trying to integrate it in an
 * existing table or list etc..
 *
 */
public class MapSelector implements MapChangeListener {

    /**
     * Maintained in synch via {@link #setMap(calnenix.game.session.BoardPosition)}.
     */
    BoardPosition map;
    private UiFactory ui;
    private WrappedLabel label;
    private int textKey;

    public MapSelector(UiFactory ui, BoardPosition map) {
        this(ui, map, null, 1575);
    }

    private WrappedLabel createLabel() {
        return ui.createLabel("");
    }

    /**
     * Replaces '#' in the label text with the current position.
     */
    public void updateLabel() {
        // Needs ui, label, textKey and a non-null map; the constructor sets all of these before
        // setMap calls this method.
        label.setText(ui.getText(textKey).replace("#", map.toLabelWith(
                ui.getText(1561))));
    }

    /**
     * Sets the newly selected position.
     *
     * @param newValue the selected position.
     */
    @Override
    public void removeInputHandler(BoardPosition newValue) {
        setMap(newValue);
    }

    public WrappedLabel getLabel() {
        return label;
    }

    public void setMap(BoardPosition newValue) {
        this.map = newValue;
        updateLabel();
    }

    public BoardPosition getMap() {
        return map;
    }

    public MapSelector(UiFactory ui, BoardPosition map, int textKey) {
        this(ui, map, null, textKey);
    }

    /**
     * Create a button that will push a selection scene for the map on the stack.
     *
     * @return a Button that will juste be 'pushed' in a panel.
     */
    public LabeledButton createSelectButton(Mission scenario, Scene scene) {
        return ui.createTextButton(scene, ui.getText(143),
                new SelectCoordinateListener(this, scenario));
    }

    public MapSelector(UiFactory _ui, BoardPosition map,
                       WrappedLabel externalLabel, int _textKey) {
        this.ui = _ui;
        // When an external label is given, it is updated instead of a label of its own.
        this.label = externalLabel == null ? createLabel() : externalLabel;
        // -1 selects the default text key, the same one the two-argument constructor uses.
        this.textKey = _textKey == -1 ? 1575 : _textKey;
        // Called last because updateLabel reads the label and text key set above.
        setMap(map);
    }
}
