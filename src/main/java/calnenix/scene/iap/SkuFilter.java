/*
 * Predicate interface over T, used by SkuVisibilityFilter for shop items.
 */
package calnenix.scene.iap;

public interface SkuFilter<T> {
	public boolean accepts(T t);

}
