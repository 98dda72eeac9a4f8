/*
 * ObjectPool subtype handing out raw ArrayLists, emptied on each return.
 */
package tbs.util;

import java.util.ArrayList;

final class ArrayListPool extends ObjectPool<ArrayList> {
	protected void reset(ArrayList instance) {
		instance.clear();
	}
	
	protected ArrayList create() {
		return new ArrayList();
	}
}
