/*
 * Integer property whose applied value is written straight into the scene's tournament as its
 * maximum participant count; the label and initial option are handed to IntegerProperty unchanged.
 */
package calnenix.scene.tournament;

import calnenix.scene.property.editable.IntegerProperty;

class MaxParticipantsProperty extends IntegerProperty {
    final TournamentPropertiesScene scene;

    MaxParticipantsProperty(TournamentPropertiesScene scene, String label, Integer option) {
        super(label, option);
        this.scene = scene;
    }

    @Override
    public void applyValue(Integer obj) {
        scene.tournament.setMaxParticipant(obj);
    }
}
