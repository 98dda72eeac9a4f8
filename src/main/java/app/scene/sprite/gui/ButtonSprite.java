/*
 * Turns pointer events and a typed shortcut key into button activations, and tracks pressed and
 * selected state. A press in onEvent records the pointer and sets pressed. update clears pressed
 * once that pointer leaves the button, so a later release activates only if the pointer stayed on
 * it. onActivate runs at most once per scene frame: it flips toggle state or selects a radio
 * button, then notifies the sound message, the action listener and the green arrow. When drawn,
 * the arrow is placed on the button's side that faces the screen center and added as a scene
 * overlay.
 */
package app.scene.sprite.gui;

import app.anim.Point;
import java.util.ArrayList;
import app.AppContext;
import app.CanvasGraphics;
import app.GameCanvas;
import app.input.PointerEvent;
import app.scene.PointerManager;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.animation.property.BooleanProperty;
import tbs.scene.animation.property.Property;
import tbs.scene.input.InputEventListener;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.Orientation;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;

/**
 * Button with pressed state, optional toggle or radio behavior and an optional green arrow hint.
 */
public class ButtonSprite extends Sprite2 implements InputEventListener {

	/**
	 * Handed to GuiSettings showMessage on every activation that gets past the frame guard.
	 */
	public String soundName = "";

	protected boolean toggleButtonBehaviorEnabled;

	protected boolean radioButtonBehaviorEnabled;

	protected boolean selected;

	protected boolean pressed;

	protected boolean allowUnselect = true;

	/**
	 * Id of the pointer that last pressed the button; update drops pressed when PointerManager
	 * reports that this pointer is no longer on the button.
	 */
	protected byte pointerId;

	protected int keyCode;

	/**
	 * Scene frame count of the last activation; it starts at 0, so an activation while the scene's
	 * frame count is still 0 returns early.
	 */
	protected int lastFrameCount;

	/**
	 * Buttons deselected when this radio button becomes selected; it may be null, which skips that
	 * step.
	 */
	protected ArrayList<StyledSprite> radioGroup;

	public InputHandler actionListener;

	protected SelectionListener pressListener;

	protected ToggleListener selectionListener;

	public GreenArrowSprite arrow;

	public boolean pressable = true;

	public ButtonSprite() {
		super();
	}

	public ButtonSprite(final LayoutBase layout) {
		super(layout);
	}

	public ButtonSprite(final SizeSource w, final SizeSource h, final boolean buttons) {
		super(w, h, buttons);
	}

	@Override
	protected void appendDebugInfo(final StringBuilder dump) {
		super.appendDebugInfo(dump);
		if (pressed) {
			dump.append(" pressed:true,");
		}
		if (selected) {
			dump.append(" selected:true,");
		}
		if (toggleButtonBehaviorEnabled) {
			dump.append(" toggleButtonBehaviorEnabled:true,");
		}
		if (radioButtonBehaviorEnabled) {
			dump.append(" radioButtonBehaviorEnabled:true,");
		}
	}

	/**
	 * Schedules a simulated press through schedulePress whenever the button is pressable, and
	 * returns pressable as the result.
	 */
	@Override
	public boolean childrenNeedLayout() {
		if (pressable) {
			schedulePress();
		}
		return pressable;
	}

	/**
	 * Calls only the action listener with the shared released event; unlike onActivate, it skips
	 * the frame guard, selection changes, sound message and arrow commit.
	 */
	public void fireAction() {
		if (actionListener == null) {
			return;
		}
		actionListener.onInput(PointerEvent.releasedEvent, this);
	}

	public InputHandler getActionListener() {
		return actionListener;
	}

	public ArrayList<StyledSprite> getRadioGroup() {
		return radioGroup;
	}

	@Override
	public void update(final int millis) {
		super.update(millis);
		if (this instanceof Viewport) {
			// Viewports skip the key and pressed-state handling of buttons.
			return;
		}
		// The shortcut key and the arrow animation run only while the button is both visible and
		// enabled; the pressed check below runs regardless.
		if (visible.get() && enabled.get()) {
			if ((keyCode != 0) && SceneManager.getCanvas().keyIsTyped(keyCode)) {
				// PointerEvent.EMPTY is shared, so its type is set to RELEASED only for this call
				// and put back to NONE afterwards.
				PointerEvent.EMPTY.type = PointerEvent.EventType.RELEASED;
				onActivate(PointerEvent.EMPTY);
				PointerEvent.EMPTY.type = PointerEvent.EventType.NONE;
			}
			if (arrow != null) {
				arrow.update(millis);
			}
		}
		if (pressed && !PointerManager.isPointerOn(pointerId, this)) {
			setPressed(false);
		}
	}

	public boolean isPressed() {
		return pressed;
	}

	public boolean isRadioButtonBehaviorEnabled() {
		return radioButtonBehaviorEnabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isToggleButtonBehaviorEnabled() {
		return toggleButtonBehaviorEnabled;
	}

	/**
	 * Activates the button once per frame: applies toggle or radio behavior, notifies the action listener and commits the
	 * green arrow.
	 */
	public void onActivate(final PointerEvent event) {
		final Scene scene = getScene();
		if (scene == null) {
			return;
		}
		// The frame guard stops a pointer release and a shortcut key in the same frame from
		// activating twice.
		final int frameCount = scene.getFrameCount();
		if (frameCount == lastFrameCount) {
			return;
		}
		lastFrameCount = frameCount;
		if (toggleButtonBehaviorEnabled) {
			// A selected button may only be unselected if allowUnselect is set.
			if (allowUnselect || !selected) {
				// Example: with allowUnselect false, a selected button stays selected, while an
				// unselected one becomes selected.
				setSelected(!selected);
			}
		} else if (radioButtonBehaviorEnabled) {
			// Activation always selects a radio button; it is cleared through setSelected, for
			// example when another group member is selected.
			setSelected(true);
		}
		// Pressed is cleared before the listeners run, so pressListener sees false ahead of the
		// action listener.
		setPressed(false);
		GuiSettings.get().showMessage(soundName);
		if (actionListener != null) {
			actionListener.onInput(event, this);
		}
		if (arrow != null) {
			arrow.commitArrowUse();
		}
	}

	/**
	 * Called whenever the pressed property of this button changes.
	 */
	public void onPressedChanged(final boolean pressed) {
	}

	@Override
	public void onEvent(final PointerEvent event) {
		if (event.isPressed()) {
			setPressed(true);
			// The pointer id and time are kept so update can end the press if this pointer slides
			// off.
			pointerId = event.id;
			timestamp = event.time;
		} else if (event.isReleased()) {
			// Inside a viewport dragged beyond tap distance, a release only clears pressed without
			// activating and returns before the event is consumed.
			final Viewport viewport = findParentViewport();
			if ((viewport != null) && !viewport.isDragWithinTapDistance()) {
				setPressed(false);
				return;
			}
			// A release with no earlier press on this button, or after update has cleared pressed,
			// does nothing.
			if (pressed) {
				onActivate(event);
			}
		}
		if (!isDragEnabled()) {
			// Consume the event so it does not bubble up to the parents.
			event.consumed = true;
		}
	}

	@Override
	public void onPropertyChanged(Property property) {
		super.onPropertyChanged(property);
		if (property == enabled || property == visible) {
			BooleanProperty booleanProperty = (BooleanProperty) property;
			if (arrow != null) {
				// Only a change to false removes the overlay; after a change back to true, the
				// next draw adds the arrow again.
				if (!booleanProperty.get()) {
					Scene scene = getScene();
					if (scene != null) {
						scene.removeOverlayLayer(arrow);
					}
				}
			}
		}
	}

	public void schedulePress() {
		// Simulate a press now; the release is scheduled before the next update.
		this.dispatchEvent(this.createEvent(PointerEvent.EventType.PRESSED));
		SceneManager.get();
		SceneManager.addPreUpdateTask(new ReleaseRunnable(this));
	}

	public void setActionListener(final InputHandler listener) {
		if (listener != null) {
			// Passing null keeps any earlier self-registration and only clears the stored
			// listener.
			addListener(this); // Register self to handle input and forward to listeners.
		}
		this.actionListener = listener;
	}

	// Other names the callers use for setActionListener.
	public void setOnClick(final InputHandler listener) {
		setActionListener(listener);
	}

	public void setInputHandler(final InputHandler listener) {
		setActionListener(listener);
	}

	public void setClickHandler(final InputHandler listener) {
		setActionListener(listener);
	}

	public void setClickListener(final InputHandler listener) {
		setActionListener(listener);
	}

	public void setAction(final InputHandler listener) {
		setActionListener(listener);
	}

	public void addInputHandler(final InputHandler listener) {
		setActionListener(listener);
	}

	public void addClickListener(final InputHandler listener) {
		setActionListener(listener);
	}

	public void addAction(final InputHandler listener) {
		setActionListener(listener);
	}

	void setPressed(final boolean pressed) {
		// Only a real change updates the field and notifies pressListener, then onPressedChanged;
		// repeated calls with the same value do nothing.
		final boolean changed = isPressed() != pressed;
		if (changed) {
			this.pressed = pressed;
			if (this.pressListener != null) {
				this.pressListener.onSelectionChanged(this, pressed);
			}
			onPressedChanged(pressed);
		}
	}

	public void setAllowUnselect(final boolean allow) {
		allowUnselect = allow;
	}

	public void setKeyCode(final int keyCode) {
		this.keyCode = keyCode;
	}

	public void setPressListener(final SelectionListener listener) {
		pressListener = listener;
	}

	public void setRadioButtonBehaviorEnabled(final boolean enabled) {
		radioButtonBehaviorEnabled = enabled;
	}

	public void setRadioGroup(final ArrayList<StyledSprite> buttons) {
		radioGroup = buttons;
	}

	public void setSelected(final boolean selected) {
		// selectionListener hears only real changes, while the radio-group pass below runs on
		// every call with true.
		if (this.selected != selected) {
			this.selected = selected;
			if (this.selectionListener != null) {
				this.selectionListener.onToggle(this, selected);
			}

		}
		// Policy: If button is selected then all other buttons in this radio group are deselected.
		if (selected && radioButtonBehaviorEnabled && (radioGroup != null)) {
			// Members that are not radio buttons, or are already unselected, are left alone;
			// setSelected(false) on a member does not loop back, since the group pass runs only
			// for true.
			for (final ButtonSprite button : radioGroup) {
				if (button == this) {
					continue;
				}
				if (!button.isRadioButtonBehaviorEnabled()) {
					continue;
				}
				if (button.isSelected()) {
					button.setSelected(false);
				}
			}
		}
	}

	public void setSelectionListener(final ToggleListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void setToggleButtonBehaviorEnabled(final boolean enabled) {
		toggleButtonBehaviorEnabled = enabled;
	}

	public void setToggleable(final boolean enabled) {
		setToggleButtonBehaviorEnabled(enabled);
	}

	public void setToggleListener(final ToggleListener listener) {
		setSelectionListener(listener);
	}

	public void addToggleListener(final ToggleListener listener) {
		setSelectionListener(listener);
	}

	public void setShortcutKey(final int keyCode) {
		setKeyCode(keyCode);
	}

	public void setHalfLineHeight(final float gap) {
		setSpacing(gap);
	}

	/**
	 * Draws the button content and then positions the green arrow as an overlay.
	 */
	@Override
	protected void drawContent(CanvasGraphics g, float pX, float pY) {
		super.drawContent(g, pX, pY);
		updateArrowPosition(g, pX, pY);
	}
	
	/**
	 * Example: an 800 by 600 canvas has its center at (400, 300); a button at (100, 50) sized 200
	 * by 40 has its center at (200, 70), so dX is 200 and dY is 230; with a wider-than-tall
	 * parent, the arrow goes to (200, 90) under the button, with transformation 1.
	 */
	private void updateArrowPosition(CanvasGraphics g, float pX, float pY) {
		if (arrow != null) {
			if (!visible.get() || !enabled.get()) {
				return;
			}
			GameCanvas canvas = AppContext.get().getCanvas();
			float screenCenterX = canvas.getWidth() / 2f;
			float screenCenterY = canvas.getHeight() / 2f;
			Point absoluteBounds = getAbsoluteBounds();
			float centerX = absoluteBounds.x + width.get() / 2f;
			float centerY = absoluteBounds.y + height.get() / 2f;
			float dX = screenCenterX - centerX;
			float dY = screenCenterY - centerY;
			float arrowX = absoluteBounds.x;
			float arrowY = absoluteBounds.y;
			// add offsets
			Orientation orientation = Orientation.NONE;
			Sprite2 buttonContainer = getParent();
			// With no parent, orientation stays NONE and takes the non-vertical offsets in each
			// branch.
			if (buttonContainer != null) {
				if (buttonContainer.width.get() > buttonContainer.height.get()) {
					orientation = Orientation.HORIZONTAL;
				} else {
					orientation = Orientation.VERTICAL;
				}
			}
			// A zero distance counts as left of or above the center, so a button centered on the
			// screen takes this first branch.
			if (dX >= 0f && dY >= 0f) {
				// button is left of and above the screen center
				if (orientation == Orientation.VERTICAL) {
					arrowX += width.get();
					arrowY += height.get() / 2f;
				} else {
					arrowX += width.get() / 2f;
					arrowY += height.get();
				}
				arrow.sprite.transformation = 1;
			} else if (dX >= 0f && dY < 0f) {
				// button is left of and below the screen center
				if (orientation == Orientation.VERTICAL) {
					arrowX += width.get();
					arrowY += height.get() / 2f;
				} else {
					arrowX += width.get() / 2f;
				}
				arrow.sprite.transformation = 0;
			} else if (dX < 0f && dY >= 0f) {
				// button is right of and above the screen center
				if (orientation == Orientation.VERTICAL) {
					arrowX += 0f;
					arrowY += height.get() / 2f;
				} else {
					arrowX += width.get() / 2f;
					arrowY += height.get();
				}
				arrow.sprite.transformation = 3;
			} else if (dX < 0f && dY < 0f) {
				// button is right of and below the screen center
				if (orientation == Orientation.VERTICAL) {
					arrowX += 0f;
					arrowY += height.get() / 2f;
				} else {
					arrowX += width.get() / 2f;
					arrowY += 0f;
				}
				arrow.sprite.transformation = 2;
			}
			// The arrow is placed and added as an overlay on every draw; onPropertyChanged removes
			// it when the button is disabled or hidden.
			arrow.setLocation(arrowX, arrowY);
			Scene scene = getScene();
			if (scene != null) {
				scene.addOverlayLayer(arrow);
			}
		}
	}

}
