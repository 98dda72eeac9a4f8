/*
 * Editable string property that writes each applied value directly into the story field of the
 * owning scene's tournament, without a setter.
 */
package calnenix.scene.tournament;

import calnenix.scene.property.editable.StringProperty;

class StoryProperty extends StringProperty {

    final TournamentPropertiesScene scene;

    StoryProperty(TournamentPropertiesScene tournamentPropertiesScene, String name) {
        super(name);
        this.scene = tournamentPropertiesScene;
    }

    @Override
    public void applyValue(String e) {
        this.scene.tournament.story = e;
    }

}
