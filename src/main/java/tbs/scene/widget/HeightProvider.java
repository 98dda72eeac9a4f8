/*
 * Supplies the height of the last line for LineHeightMode's Physical measurement.
 */
package tbs.scene.widget;

public interface HeightProvider {

    float getLastLineHeight();
}
