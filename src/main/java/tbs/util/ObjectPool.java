/*
 * Free-list pool: obtain pops the most recently freed instance or creates a new one, and free
 * resets an instance and pushes it back. Subclasses supply create and reset, and the static fields
 * expose one pool per element type. The counters feed only toString.
 */
package tbs.util;

import java.util.ArrayList;
import java.util.List;

import app.GameCanvas;

public abstract class ObjectPool<T> {
	
	public static final StringBuilder sharedBuilder = new StringBuilder();

	public static final ObjectPool<StringBuilder> stringBuilderPool = new StringBuilderPool();
	public static final ObjectPool<ArrayList> arrayListPool = new ArrayListPool();
	public static final ObjectPool<List> listPool = new ListPool();

	private int createdCount = 0;
	private int allocatedCount = 0;
	private int freedCount = 0;

	private final ArrayList<T> list = new ArrayList<T>();
	
	/**
	 * Computed once per pool. When GameCanvas.isEmulator() returned true, free scans the list and
	 * throws on a double free.
	 */
	private final boolean checkDuplicates = GameCanvas.isEmulator();
	
	protected abstract T create();
	protected abstract void reset(T T);

	public T obtain() {
		allocatedCount++;
		if (list.size()==0) {
			createdCount++;
			return create();
		} else {
			// Removing from the end reuses the instance freed last.
			return list.remove(list.size()-1);
		}
	}
	
	public void free(T instance) {
		if (instance==null) {
			throw new UnsupportedOperationException("can not return null instance in pool");
		}
		freedCount++;
		// Reset runs before the duplicate check, so a double free still clears the instance before
		// throwing.
		reset(instance);
		if (checkDuplicates) {
			for (int i=0; i<list.size(); i++) {
				if (list.get(i)==instance) {
					throw new UnsupportedOperationException("instance already in pool");
				}
			}
		}
		list.add(instance);
	}
	
	public String toString() {
		return "created:" + createdCount +
			", allocated:" + allocatedCount +
			", freed:" + freedCount +
			", pool:" + list.size();
	}
}
