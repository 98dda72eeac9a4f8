package calnenix.maps.editor.sprite;

import java.util.ArrayList;
import java.util.List;

import app.scene.Scene;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.StyledSprite;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.ColorFillSprite;
import tbs.scene.widget.Sprite2;
import calnenix.maps.editor.sprite.MapEditSprite.Brush;

/**
 * Editor toolbar: a row of brush buttons over the map. The buttons share one radio group, and a
 * click hands the button's brush to the edited map.
 */
public class UnitSlotSprite extends Sprite2 {

	/** Size of a brush button's icon. */
	protected static final float ICON_SIZE = 80;

	/** The map sprite whose brush the buttons set. */
	protected final MapEditSprite editor;
	/** Radio group of the brush buttons; the editor scene shares one list between its toolbars. */
	protected ArrayList<StyledSprite> buttons = new ArrayList<StyledSprite>();
	/** Drawn over the selected brush button, shared by all buttons. */
	protected final Sprite2 selectionOverlay;

	public UnitSlotSprite(Scene scene, MapEditSprite editor) {
		this.editor = editor;
		selectionOverlay = new ColorFillSprite(0, 0, ICON_SIZE, ICON_SIZE, 0xFFFFFF);
		selectionOverlay.alpha.set(96);
	}

	/**
	 * A row anchored at the start, as wide and as high as its buttons, so that the editor can put
	 * its tool buttons right of it.
	 */
	protected void applyLayout() {
		LinearLayout row = new LinearLayout(4);
		row.setAnchors(Alignment.START, Alignment.CENTER);
		setLayout(row);
		policyWidth = SizeSource.FROM_CHILDREN;
		policyHeight = SizeSource.FROM_CHILDREN;
		validateLayout();
		for (StyledSprite b : buttons) {
			if (b.getParent() == this) {
				selectionOverlay.copySizeFrom(b);
				break;
			}
		}
	}

	/**
	 * A translucent highlight, sized to the button it is drawn on while that button has the focus.
	 */
	protected Sprite2 createForegroundSprite() {
		ColorFillSprite focus = new ColorFillSprite(0, 0, ICON_SIZE, ICON_SIZE, 0xFFFFFF);
		focus.alpha.set(48);
		return focus;
	}

	public ArrayList<StyledSprite> getButtons() {
		return buttons;
	}

	/**
	 * Joins the buttons of this toolbar to a radio group shared with other toolbars.
	 */
	public void setRadioGroup(ArrayList<StyledSprite> group) {
		buttons = group;
	}

	/**
	 * Makes the brush the editor's brush and selects the button that carries it. The scroll brush
	 * drags the map instead of painting it.
	 */
	public void createEvent(Brush brush) {
		editor.createEvent(brush);
		editor.setDragEnabled(brush.isScrollable());
		for (StyledSprite b : buttons) {
			if (brush.equals(b.userTag)) {
				b.setSelected(true);
			}
		}
	}

	/**
	 * Puts the brush into the first slot, moves the other slots' brushes one slot on and drops the
	 * last one. The first slot becomes the selected button.
	 */
	protected void shiftSlots(List<LabeledButton> slots, Brush brush) {
		if (slots.isEmpty()) {
			return;
		}
		for (int i = slots.size() - 1; i > 0; i--) {
			slots.get(i).userTag = slots.get(i - 1).userTag;
		}
		slots.get(0).userTag = brush;
		slots.get(0).setSelected(true);
	}
}
