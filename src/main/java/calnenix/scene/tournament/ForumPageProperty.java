/*
 * Editable integer property that sets the owning scene's tournament forum page to each applied
 * value.
 */
package calnenix.scene.tournament;

import calnenix.scene.property.editable.IntegerProperty;

class ForumPageProperty extends IntegerProperty {

    final TournamentPropertiesScene scene;

    ForumPageProperty(TournamentPropertiesScene a, String name, Integer initialValue) {
        super(name, initialValue);
        this.scene = a;
    }

    @Override
    public void applyValue(Integer e) {
        this.scene.tournament.setForumPage(e);
    }
}
