package geom.triangulation;

import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Pool;

/**
 * Hands out the vertex arrays of the polygons the triangulator builds; callers clear them.
 */
class FloatArrayPool extends Pool<FloatArray> {
    final EarClippingTriangulator owner;

    FloatArrayPool(EarClippingTriangulator owner) {
        this.owner = owner;
    }

    @Override
    protected FloatArray newObject() {
        return new FloatArray(16);
    }
}
