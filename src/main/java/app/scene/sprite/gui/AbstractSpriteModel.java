/*
 * Partial SelectionModel that leaves getValue to subclasses and builds on it: the text is the
 * selected value's toString, or empty when nothing is selected, and each registered listener
 * receives the current value whenever notifyListeners runs. The wrapping flag is only stored and
 * returned here.
 */
package app.scene.sprite.gui;

import java.util.ArrayList;

import app.anim.Drawable;

public abstract class AbstractSpriteModel<T> implements SelectionModel<T>
{
	/** Listeners */
	private ArrayList<ValueObserver> listeners = new ArrayList<>();
	/** Wrapping */
	private boolean enabled = true;

	@Override
	public String getText()
	{
		T selectedValue = getValue();
		return selectedValue == null ? "" : selectedValue.toString();
	}

	@Override
	public Drawable getIcon()
	{
		return null;
	}

	protected void notifyListeners()
	{
		T selectedValue = getValue();
		for (ValueObserver listener : listeners)
		{
			listener.onValueChanged(selectedValue);
		}
	}

	public void addObserver(ValueObserver<T> listener)
	{
		addListener(listener);
	}

	@Override
	public void addListener(ValueObserver<T> listener)
	{
		// Registering the same listener twice is ignored, so it is told once per change.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	@Override
	public void setWrapping(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public boolean isWrapping()
	{
		return enabled;
	}
}
