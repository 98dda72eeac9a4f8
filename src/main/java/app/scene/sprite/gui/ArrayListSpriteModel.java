/*
 * List model over a public ArrayList with a selected index, where -1 means no selection. Every
 * selection path (selectItem, clearSelection, activateRow) goes through setSelectedIndex, which
 * notifies each observer with the selected item only when the index really changes.
 */
package app.scene.sprite.gui;

import java.util.ArrayList;

public class ArrayListSpriteModel<T> implements ListModel<T>
{
	public final ArrayList<T> list = new ArrayList<>();
	private int selectedIndex = -1;
	private ArrayList<ValueObserver<T>> listeners = new ArrayList<>(4);

	@Override
	public void release()
	{
		listeners.clear();
	}

	@Override
	public int getSelectedIndex()
	{return selectedIndex;
	}

	protected void notifyListeners()
	{
		T value = getSelectedItem();
		for (int i = 0; i < listeners.size(); i++)
			listeners.get(i).onValueChanged(value);
	}

	public void clearSelection()
	{
		this.setSelectedIndex(-1);
	}

	@Override
	public void addObserver(ValueObserver<T> listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	@Override
	public T get(int index)
	{
		return list.get(index);
	}

	@Override
	public void setSelectedIndex(int index)
	{
		// Setting the same index again is ignored, so calling setSelectedIndex(2) twice notifies
		// once.
		if (this.selectedIndex != index)
		{
			this.selectedIndex = index;
			this.notifyListeners();
		}
	}

	public void activateRow(int index)
	{
		setSelectedIndex(index);
	}

	/**
	 * An item of the list was changed in place; the listeners re-read the selection.
	 */
	public void updateItem(T item)
	{
		if (list.contains(item))
			notifyListeners();
	}

	public void selectItem(T item)
	{
		// indexOf gives -1 for an item not in the list, which clears the selection just as null
		// does.
		setSelectedIndex(item == null ? -1 : list.indexOf(item));
	}

	public T getSelectedItem()
	{
		// An index past the end, such as 5 after the list shrank to 3 items, yields null instead
		// of throwing.
		boolean ok = selectedIndex >= 0 && selectedIndex < size();
		return ok ? list.get(selectedIndex) : null;
	}

	@Override
	public int size()
	{
		return list.size();
	}

	@Override
	public String toString()
	{
		return "ArrayListSpriteModel" + "{" +
			"list.size=" + list.size() +
			", selectedIndex=" + selectedIndex +
			", listeners.size=" + listeners.size() +
			'}';
	}
}
