package geom.triangulation;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ShortArray;

/**
 * Hands out the index arrays of the polygons the triangulator builds; callers clear them.
 */
class ShortArrayPool extends Pool<ShortArray> {
    final EarClippingTriangulator owner;

    ShortArrayPool(EarClippingTriangulator owner) {
        this.owner = owner;
    }

    @Override
    protected ShortArray newObject() {
        return new ShortArray(16);
    }
}
