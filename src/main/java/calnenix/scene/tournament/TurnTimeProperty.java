/*
 * Editable integer property that sets the turn time, in minutes, of the owning scene's tournament
 * to each applied value.
 */
package calnenix.scene.tournament;

import calnenix.scene.property.editable.IntegerProperty;

class TurnTimeProperty extends IntegerProperty {

    final TournamentPropertiesScene scene;

    TurnTimeProperty(TournamentPropertiesScene tournamentPropertiesScene, String name, Integer initialValue) {
        super(name, initialValue);
        this.scene = tournamentPropertiesScene;
    }

    @Override
    public void applyValue(Integer e) {
        this.scene.tournament.setTurnTimeInMin(e);
    }
}
