/*
 * Panel that lays its children out in a centred column, with a background spacer and an optional
 * title label added at priority 0. After its own content it draws an optional content view just
 * below an anchor sprite, clipped to the view and resized each frame to the anchor's width. The
 * anchor is set through setAnchorTarget or setBody, and it falls back to the title label when no
 * anchor is set.
 */
package app.scene.sprite.gui;

import app.AppContext;
import app.CanvasGraphics;
import app.anim.Gob;
import app.anim.NinePatchLayout;
import app.anim.Point;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.layout.Spacer;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.NinePatchSprite;
import tbs.scene.widget.Sprite2;

/**
 * Dialog with a title label and a background spacer; an optional content view is drawn below the anchor sprite.
 */
public class TitledPanel extends BackgroundWidget
{
	private LabeledButton titleLabel;
	private Sprite2 anchorTarget;
	private NinePatchSprite contentView;
	private Spacer background;
	private ColumnLayout layout;

	/**
	 * Reused on each draw to receive the anchor's absolute position without allocating.
	 */
	private Point tempPoint = new Point();

	public TitledPanel()
	{
		initLayout();
	}

	private void initLayout()
	{
		background = new Spacer(0, 0);
		addChildWithPriority(0, background);

		layout = new ColumnLayout();
		layout.anchorX = Alignment.CENTER;
		setLayout(layout);
	}

	public void setAnchorTarget(Sprite2 anchorTarget)
	{
		this.anchorTarget = anchorTarget;
	}

	public void setBody(Sprite2 body)
	{
		setAnchorTarget(body);
	}

	@Override
	protected void drawContent(CanvasGraphics canvas, float x, float y)
	{
		super.drawContent(canvas, x, y);
		if (contentView != null && anchorTarget != null)
		{
			// The content view's top sits at the anchor's bottom edge minus the anchor's top
			// padding.
			contentView.width.setValue(anchorTarget.width.getTarget());
			anchorTarget.setLocationAbsolute(tempPoint);
			float screenX = tempPoint.x;
			float screenY = tempPoint.y;
			float dialogY = screenY + anchorTarget.height.getTarget() - anchorTarget.padding.top;

			AppContext app = AppContext.get();
			float scaleFactor = app.getCanvas().getPhysicalToLogicalScaleFactor();
			// When the physical-to-logical factor is above 1 the view moves up by that factor, so
			// a factor of 2 raises it by 2.
			dialogY -= scaleFactor > 1 ? scaleFactor : 0;

			// Push and pop restore the outer clip after drawing inside the view's bounds.
			canvas.pushClip();
			canvas.setClip(screenX, dialogY, contentView.width.get(), contentView.height.get());
			contentView.draw(canvas, screenX, dialogY);
			canvas.popClip();
		}
	}

	public NinePatchSprite createContentView(Gob style)
	{
		// Height comes from the style, with fixed policies and zero weights; the width is assigned
		// on each draw from the anchor.
		contentView = new NinePatchSprite(style.getDefaultLayout());
		contentView.height.setValue(style.height);
		SizeSource src = SizeSource.FIXED;
		contentView.policyWidth = contentView.policyHeight = src;
		contentView.layoutWeightX = 0;
		contentView.layoutWeightY = 0;
		return contentView;
	}

	public void setTitleLabel(LabeledButton titleLabel)
	{
		// The old label is detached, and the anchor is cleared if it pointed at that label, before
		// the new label is added.
		if (this.titleLabel != null)
			this.titleLabel.removeFromParent();
		if (anchorTarget == this.titleLabel)
			anchorTarget = null;

		this.titleLabel = titleLabel;
		if (this.titleLabel != null)
		{
			this.addChildWithPriority(0, this.titleLabel);
			// A new label becomes the anchor only when no other anchor is set.
			if (anchorTarget == null)
				this.anchorTarget = this.titleLabel;
		}
	}

	public void setTitle(String title)
	{
		// Needs a title label to be set first, because getTitleLabel returns null otherwise.
		getTitleLabel().setText(title);
	}

	public LabeledButton getTitleLabel()
	{
		return titleLabel;
	}

	public LabeledButton getTitleBar()
	{
		return titleLabel;
	}

	public LabeledButton getTitleButton()
	{
		return titleLabel;
	}

	public void clearContentView()
	{
		// Only drops the reference, so drawContent stops drawing the view.
		contentView = null;
	}

	public void removeTitleLabel()
	{
		if (titleLabel != null)
		{
			removeChild(titleLabel);
			// The anchor is cleared so the panel does not keep positioning content under a removed
			// label.
			if (anchorTarget == titleLabel)
				anchorTarget = null;
			titleLabel = null;
		}
	}

	public void setBackgroundSize(float width, float height)
	{
		background.width.setValue(width);
		background.height.setValue(height);
	}

	public TitledPanel(NinePatchLayout style)
	{
		super(style);
		initLayout();
	}
}
