package tbs.scene.layout;

import tbs.scene.widget.Sprite2;

/**
 * The parent is sized to fit content if <tt>policyHeight|policyWidth</tt> are equal to
 * <tt>CONTENT</tt>. Then each child applies its weights.
 */
public class FillLayout extends LayoutBase {

    @Override
    public void layout(Sprite2 parent) {
        // The parent is fitted first, so the children's weights then apply against the fitted
        // size.
        if (parent.policyWidth == SizeSource.CONTENT || parent.policyHeight == SizeSource.CONTENT) {
            parent.fitToChildren();
        }

        // apply weights
        for (int i = 0, n = parent.size(); i < n; i++) {
            parent.get(i).applyWeights();
        }
    }
}
