/*
 * Shows one toggle button per race in Race.DEFAULT_ORDER and keeps settings.allowedRaces in step
 * with the buttons that are toggled on. Each toggle goes through SpeciesToggleListener to
 * onSpeciesToggled, which keeps at least one race selected and then rewrites allowedRaces before
 * the outer onChanged callback runs. The panel's enabled state is copied to every button.
 */
package calnenix.scene.game.setup;

import app.scene.Scene;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.animation.property.Property;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.Refreshable;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.game.session.Race;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.net.command.OnlineGameSettings;

public class SpeciesSelectPanel extends Sprite2 {
    private final Scene scene;
    private final OnlineGameSettings settings;

    /**
     * Parallel to Race.DEFAULT_ORDER, so index i holds the button for the race at index i.
     */
    private final LabeledButton[] speciesBoxes;
    private final UiFactory uiFactory;

    public SpeciesSelectPanel(Scene scene, OnlineGameSettings settings,
            Refreshable onChanged) {
        this.scene = scene;
        this.settings = settings;
        uiFactory = UiFactory.getInstance();

        // This.
        LayoutBase layout = new LinearLayout(uiFactory.spacing);
        layout.setAnchorX(Alignment.CENTER);
        setLayout(layout);
        policyWidth = SizeSource.FILL;
        layoutWeightX = 1.0F;
        // Children.
        speciesBoxes = new LabeledButton[Race.DEFAULT_ORDER.length];
        for (int i = 0; i < Race.DEFAULT_ORDER.length; i++) {
            // A gap is added before every button, including the first.
            addGap(uiFactory.spacing);

            Race species = Race.DEFAULT_ORDER[i];
            LabeledButton box = uiFactory.createToggleButton(scene, "" + EmoticonTable.unitCharDefault(species));
            box.addDebugTag(uiFactory.getText(species.getTextId()));
            // The starting state comes from the settings, so a race that is already allowed starts
            // selected.
            box.setSelected(settings.containsRace(species));
            box.addToggleListener(new SpeciesToggleListener(this, onChanged));
            speciesBoxes[i] = box;
            addChild(box);
        }
    }

    final void onSpeciesToggled(Sprite2 source) {
        Race[] selected = getSelectedSpecies();
        // When the toggle leaves nothing selected, the first button other than the source is
        // selected again. For example, with three races and only the first selected, turning the
        // first off reselects the second.
        if (selected.length == 0) {
            // Reset.
            for (LabeledButton other : speciesBoxes) {
                if (other == source) {
                    continue;
                }
                other.setSelected(true);
                break;
            }
        }

        applySelection();
    }

    public Race[] getSelectedSpecies() {
        // Works in two passes: it counts the selected buttons to size the array, then fills the
        // array in DEFAULT_ORDER order, so the result has no empty slots.
        int count = 0;
        for (LabeledButton box : speciesBoxes) {
            count += box.isSelected() ? 1 : 0;
        }
        Race[] selected = new Race[count];
        int iSelected = 0;
        for (int i = 0; i < Race.DEFAULT_ORDER.length; i++) {
            LabeledButton box = speciesBoxes[i];
            if (box.isSelected()) {
                selected[iSelected] = Race.DEFAULT_ORDER[i];
                iSelected++;
            }
        }
        return selected;
    }

    protected void applySelection() {
        settings.allowedRaces = getSelectedSpecies();
    }

    @Override
    public void onPropertyChanged(Property p) {
        super.onPropertyChanged(p);

        // Only changes to this panel's own enabled property are copied to the buttons.
        if (p == this.enabled) {
            // Update children.
            for (LabeledButton box : speciesBoxes) {
                box.enabled.set(enabled.get());
            }
        }
    }

}
