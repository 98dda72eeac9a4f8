/*
 * Date property of the tournament editor whose applyValue writes the chosen date into a round
 * draft's endDate.
 */
package calnenix.scene.tournament;

import java.util.Date;

import calnenix.scene.property.editable.DateProperty;

class TournamentDateProperty extends DateProperty {
    final TournamentPropertiesScene scene;
    final TournamentRound draft;

    TournamentDateProperty(TournamentPropertiesScene scene, String name, Date value, TournamentRound draft) {
        super(name, value);
        this.scene = scene;
        this.draft = draft;
    }

    @Override
    public void applyValue(Date value) {
        // Only the draft is changed here; the name and the initial value were handed to
        // DateProperty.
        draft.endDate = value;
    }
}
