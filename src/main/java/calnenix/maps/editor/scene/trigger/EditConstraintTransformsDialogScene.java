/*
 * Edits a ConstraintTransforms condition by letting the user pick its unit from a fixed set of
 * three unit types. createControls builds a centred icon preview, a label and a select box whose
 * model is a UnitTypePicker. loadValues copies the constraint's unit into that model and
 * saveValues writes the model's current value back. The preview starts from the constraint's unit
 * and is swapped through selectUnitType.
 */
package calnenix.maps.editor.scene.trigger;

import app.anim.Drawable;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.ObjectListModel;
import app.scene.sprite.gui.SelectBox;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.game.session.UnitData;
import calnenix.game.session.UnitData.UnitType;
import calnenix.constraint.ConstraintTransforms;

public class EditConstraintTransformsDialogScene extends EditActionOrConstraintDialogScene {

	/**
	 * These are the only choices the picker offers; they are resolved once when the class loads
	 * and shared by every dialog instance.
	 */
	private static final UnitData[] transformUnitTypes = new UnitData[] { UnitData.getOrCreate(UnitType.ENGINEER),
			UnitData.getOrCreate(UnitType.ASSIMILATOR), UnitData.getOrCreate(UnitType.INFECTOR) };

	private DrawableSprite unitPreview;

	private SelectBox typeList;

	private Sprite2 previewBox;

	private UnitTypePicker transformSelector;

	private ConstraintTransforms constraint;

	public EditConstraintTransformsDialogScene(ConstraintTransforms constraint) {
		super(1604, -1);
		this.constraint = constraint;
	}

	/**
	 * Replaces only the preview icon; the constraint itself changes only in saveValues.
	 */
	final void selectUnitType(UnitData type) {
		this.unitPreview.setDrawable(app.getUnitIcon(type));
	}

	@Override
	void loadValues() {
		this.transformSelector.setValue(this.constraint.getUnit());
	}

	@Override
	void saveValues() {
		this.constraint.setUnit(this.transformSelector.getValue());
	}

	@Override
	void createControls() {
		contentLayout.anchorX = Alignment.CENTER;
		this.unitPreview = new DrawableSprite(app.getUnitIcon(this.constraint.getUnit()));
		// Wrap the preview in its own container.
		this.previewBox = new Sprite2(new LinearLayout());
		// Springs before and after the icon split the row's spare space around it.
		this.previewBox.addSpring();
		this.previewBox.addChild(this.unitPreview);
		this.previewBox.addSpring();
		// Create the unit picker.
		this.typeList = app.createSelectBox(this);
		this.transformSelector = new UnitTypePicker();
		this.transformSelector.addListener(new TransformsSelectListener(this));
		this.typeList.setModel(this.transformSelector);
		this.addElement(app.createLabel(app.getString(1607)));
		this.addElement(this.previewBox);
		this.addElement(this.typeList);
	}

	/**
	 * List model over transformUnitTypes; its text is the localized name of the current value, and
	 * it supplies no icon.
	 */
	class UnitTypePicker extends ObjectListModel<UnitData> {

		public UnitTypePicker() {
			this.setValues(transformUnitTypes);
		}

		@Override
		public String getText() {
			return getValue().getLocalizedName();
		}

		@Override
		public Drawable getIcon() {
			return null;
		}
	}
}
