/*
 * ObjectPool of List objects, backed by new ArrayLists and emptied when freed.
 */
package tbs.util;

import java.util.ArrayList;
import java.util.List;

final class ListPool extends ObjectPool<List> {
	protected void reset(List instance) {
		instance.clear();
	}

	protected List create() {
		return new ArrayList();
	}

}
