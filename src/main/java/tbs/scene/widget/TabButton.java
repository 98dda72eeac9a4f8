/*
 * Tab bar built on TabContainer. The content is a dark filled strip, 137 high, that fills the
 * width and is arranged by TabRowLayout. Each tab is a SelectableItem with a nine-patch frame, an
 * icon and a text label. The layout sizes the selected tab to its content, at least an even share,
 * and splits the remaining width evenly among the others. It calls the applySelectedLayout and
 * applyUnselectedLayout hooks, which subclasses override to change what each tab shows.
 */
package tbs.scene.widget;

import app.anim.AnimFrame;
import app.anim.NinePatchLayout;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.sprite.DrawableSprite;
import calnenix.audio.UiFactory;

public class TabButton extends TabContainer {

	public TabButton(Scene parent, Sprite2 content) {
		super(parent, content);
	}

	/**
	 * By default an unselected tab hides its label and a selected tab shows it.
	 */
	protected void applyUnselectedLayout(LabeledButton button) {
		button.hideSprite(button.getListener());
	}

	protected void applySelectedLayout(LabeledButton button) {
		button.showSprite(button.getListener());
	}

	@Override
	protected Sprite2 createContent() {
		Sprite2 content = new ColorFillSprite(0xFF000832);

		content.setLayout(new TabRowLayout());
		content.policyWidth = SizeSource.FILL;
		content.policyHeight = SizeSource.FIXED;
		content.height.setInstant(137);
		content.resetHeightLayout();
		addChild(content);

		return content;
	}

	@Override
	public LabeledButton createTabButton(Scene scene, int iconIndex, int labelIndex) {
		// A label index of 0 or less gives empty text without a lookup.
		return createLabeledTabButton(scene, iconIndex, (labelIndex <= 0) ? "" : UiFactory.getInstance().getText(labelIndex));
	}

	@Override
	public LabeledButton createLabeledTabButton(Scene scene, int iconIndex, String label) {
		UiFactory ui = UiFactory.getInstance();
		AnimFrame buttonFrame = ui.getAnimFrame(4);
		NinePatchLayout patch = ui.getFrameFor(buttonFrame, UiFactory.ButtonState.NORMAL).getNinePatch();
		DrawableSprite label2 = new DrawableSprite(ui.iconSheet.getGob(iconIndex));

		// The icon is fitted inside 56x64 and drawn partly transparent at alpha 176.
		label2.fitInside(56, 64);
		label2.alpha.set(176);

		SelectableItem button = new SelectableItem(this, patch, label2);

		LayoutBase layout = new ColumnLayout();
		layout.setAnchors(Alignment.CENTER, Alignment.CENTER);
		button.setLayout(layout);

		button.getLayout().padding.set(10, ui.spaceWidth, 16, ui.spaceWidth);

		button.policyWidth = SizeSource.FIXED;
		button.policyHeight = SizeSource.FILL;
		button.layoutWeightX = 0;
		button.setText(label);
		// The label becomes the listener sprite and starts hidden until the layout selects this
		// tab. The background patch is cleared after the frames are applied.
		button.setListener(button.getLabel());
		button.hideSprite(button.getListener());
		button.attachTo(scene, "TabButton");
		button.addDebugTag(label);

		ui.setFrames(button, buttonFrame);
		button.setBackgroundPatch(null);

		return button;
	}

	private class TabRowLayout extends LinearLayout {
		public TabRowLayout() {
			this.setFillX(true);
		}

		@Override
		public void layout(Sprite2 parent) {
			measureMaxChildNonAdjusted(parent);

			float parentWidth = parent.getInnerWidth();

			int spaceLost = 0;
			int childCount = parent.size();
			if (childCount == 0 || parentWidth == 0) {
				return;
			}

			// Width minus n-1 even shares, which is the last share plus the rounding remainder.
			// For example, 1000 wide with 3 tabs gives 1000-2*333=334. This becomes the selected
			// tab's minimum width.
			spaceLost = (int) (parentWidth - (childCount - 1) * ((int) (parentWidth / childCount)));

			// Make the selected element biggest.
			for (int i = 0, count = parent.size(); i < count; ++i) {
				// Every child must be a LabeledButton, otherwise the cast throws.
				LabeledButton button = (LabeledButton) parent.get(i);
				if (button.isSelected()) {

					button.clearWidthDirty();
					button.padding.top = 0;
					button.policyWidth = SizeSource.CONTENT;
					button.getLayout().minWidth = spaceLost;
					button.getLayout().maxWidth = SceneManager.getWidth();
					button.revalidateLater();
					applySelectedLayout(button);
					button.getLabel().refresh();

					button.validateLayout();
					button.resetWidthLayout();

					// spaceLost becomes the selected tab's real width. If several tabs are
					// selected, the last one wins.
					spaceLost = (int) button.width.getTarget();
				}
			}

			LabeledButton button;
			// Then resize the unselected elements.
			if (childCount > 1) {
				// The other tabs split the rest exactly, with min and max both set to that size.
				// For example, (1000-400)/2 gives 300 each.
				int size = (int) ((parentWidth - spaceLost) / (childCount - 1));

				for (int i = 0, count = parent.size(); i < count; ++i) {
					button = (LabeledButton) parent.get(i);
					if (!button.isSelected()) {
						button.clearWidthDirty();
						// Unselected tabs get top padding 20, whereas the selected tab gets 0.
						button.padding.top = 20;
						applyUnselectedLayout(button);
						button.getLayout().minWidth = size;
						button.getLayout().maxWidth = size;
						button.revalidateLater();
						button.validateLayout();
						button.width.setInstant(size);
						button.resetWidthLayout();
					}
				}
			}

			// After the widths are fixed, the row's height is recomputed and the children are
			// resized to it and positioned from x 0.
			float newHeight = computeHeight(parent);
			parent.setSize(parentWidth, newHeight);
			resizeHorizontal(parent, newHeight);
			positionHorizontally(parent, 0);
		}
	}
}
