/*
 * List model over races that can prefix its label with an emoticon character for the current race
 * and level. Level and locked are plain fields set by callers, and they only change what getText
 * returns.
 */
package calnenix.audio;

import app.scene.sprite.gui.ObjectListModel;
import calnenix.game.session.Race;
import calnenix.maps.editor.sprite.EmoticonTable;

public class RaceListModel extends ObjectListModel {

    private int level;
    private boolean locked;

    /**
     * With no arguments, Race.DEFAULT_ORDER supplies the choices.
     */
    public RaceListModel() {
        this(Race.DEFAULT_ORDER);
    }

    public Race getRace() {
        return (Race) getValue();
    }

    @Override
    public String getText() {
        final String suffix = super.getText();
        // A locked model shows the emoticon, a space, then the base text, while an unlocked model
        // shows only the base text.
        return isLocked() ? EmoticonTable.charForUnit(getRace(), getLevel()) + " " + suffix : suffix;
    }

    public int getLevel() {
        return level;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLevel(int aLevel) {
        level = aLevel;
    }

    public void setRace(Race aRace) {
        setValue(aRace);
    }

    public void setLocked(boolean aLocked) {
        locked = aLocked;
    }

    public RaceListModel(Race[] aRaces) {
        super(aRaces);
    }
}
