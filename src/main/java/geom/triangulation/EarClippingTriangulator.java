/*
 * Turns a simple polygon, given as x,y float pairs, into triangles by ear clipping, and can merge
 * such triangles back into larger polygons of one winding. triangulate fills a reused index list
 * and flags each vertex by the turn it makes with its neighbours. It then repeatedly clips an
 * unflagged vertex whose triangle holds no flagged vertex. decompose takes vertices and triangle
 * indices, grows fans around a shared first vertex, then joins leftover triangles onto polygon
 * edges. Both methods return instance arrays that the next call of the same method clears, so
 * callers must copy any results they keep.
 */
package geom.triangulation;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BooleanArray;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ShortArray;

/**
 * Triangulator using the ear-clipping algorithm.<p>
 * Can also regroup the triangles of a triangulated polygon into larger polygons of the same winding order.
 */
class EarClippingTriangulator {
    /**
     * Output of decompose: vertex lists and the matching offset lists, kept index-aligned. Their
     * entries come from the pools and go back to them at the start of each decompose call.
     */
    private final Array<FloatArray> polygons = new Array<FloatArray>();
    private final Array<ShortArray> polygonIndices = new Array<ShortArray>();
    /**
     * Working list for triangulate. It, ears and triangles are all overwritten on every call.
     */
    private final ShortArray indicesArray = new ShortArray();

    /**
     * One flag per remaining vertex, kept at the same positions as indicesArray.
     */
    private final BooleanArray ears = new BooleanArray();
    private final ShortArray triangles = new ShortArray();
    private final Pool<FloatArray> floatPool = new FloatArrayPool(this);
    private final Pool<ShortArray> shortPool = new ShortArrayPool(this);

    //extract vertex polygons from triangulated polygon
    public Array<FloatArray> decompose(FloatArray verticesArray, ShortArray triangles) {
        final float[] vertices = verticesArray.items;

        Array<FloatArray> polygons = this.polygons;
        // Freeing before clearing hands the last call's arrays back to the pools, so earlier
        // results must not be used after this.
        floatPool.freeAll(polygons);
        polygons.clear();
        Array<ShortArray> polygonIndices = this.polygonIndices;
        shortPool.freeAll(polygonIndices);
        polygonIndices.clear();

        ShortArray polygonIndicesArray = shortPool.obtain();
        polygonIndicesArray.clear();

        FloatArray polygonVertices = floatPool.obtain();
        polygonVertices.clear();

        // the polygon index arrays hold vertex offsets (index * 2), not vertex indices
        short[] triArray = triangles.items;
        int triangleCount = triangles.size;
        int firstOffset = -1;
        int firstWindingOrder = 0;
        int o1, o2, o3;
        float x1, y1, x2, y2, x3, y3;
        boolean merged;

        // Each triangle either extends the current fan or starts a new polygon. Example: for
        // (0,1,2) then (0,2,3), the second triangle shares offset 0 with the first. If both turns
        // match the fan's winding, it only appends vertex 3, giving one four-vertex polygon.
        for (int i = 0; i < triangleCount; i += 3) {
            o1 = triArray[i] << 1;
            o2 = triArray[i + 1] << 1;
            o3 = triArray[i + 2] << 1;
            x1 = vertices[o1];
            y1 = vertices[o1 + 1];
            x2 = vertices[o2];
            y2 = vertices[o2 + 1];
            x3 = vertices[o3];
            y3 = vertices[o3 + 1];

            merged = false;
            // The merge checks the turn from the last edge into the new vertex and from the new
            // vertex into the first edge. This keeps every corner of the grown polygon turning the
            // same way.
            if (firstOffset == o1) {
                final int o01 = polygonVertices.size - 4;
                final float[] polygonArray = polygonVertices.items;

                int wo1 = orientation(polygonArray[o01], polygonArray[o01 + 1], polygonArray[o01 + 2], polygonArray[o01 + 3], x3, y3);
                int wo2 = orientation(x3, y3, polygonArray[0], polygonArray[1], polygonArray[2], polygonArray[3]);
                if (wo1 == firstWindingOrder && wo2 == firstWindingOrder) {
                    polygonVertices.add(x3);
                    polygonVertices.add(y3);
                    polygonIndicesArray.add(o3);
                    merged = true;
                }
            }

            if (!merged) {
                // Only the empty arrays obtained before the first triangle reach the else branch.
                // They go back to the pools unused.
                if (polygonVertices.size > 0) {
                    polygons.add(polygonVertices);
                    polygonIndices.add(polygonIndicesArray);
                } else {
                    floatPool.free(polygonVertices);
                    shortPool.free(polygonIndicesArray);
                }
                polygonVertices = floatPool.obtain();
                polygonVertices.clear();
                polygonVertices.add(x1);
                polygonVertices.add(y1);
                polygonVertices.add(x2);
                polygonVertices.add(y2);
                polygonVertices.add(x3);
                polygonVertices.add(y3);
                polygonIndicesArray = shortPool.obtain();
                polygonIndicesArray.clear();

                polygonIndicesArray.add(o1);
                polygonIndicesArray.add(o2);
                polygonIndicesArray.add(o3);
                firstWindingOrder = orientation(x1, y1, x2, y2, x3, y3);
                firstOffset = o1;
            }
        }

        // Stores the last polygon, which the loop only stores when a later triangle starts a new
        // one.
        if (polygonVertices.size > 0) {
            polygons.add(polygonVertices);
            polygonIndices.add(polygonIndicesArray);
        }

        //merge steps
        int l = polygons.size;
        // Second pass: each polygon looks for single triangles that start at its first offset and
        // continue from its last offset. It absorbs their third vertex while both new corners keep
        // the polygon's winding.
        for (int p1 = 0; p1 < l; p1++) {
            ShortArray p1Indices = polygonIndices.get(p1);

            // Skips polygons emptied by an earlier absorption.
            if (p1Indices.size == 0) continue;
            short first = p1Indices.get(0);
            short last = p1Indices.get(p1Indices.size - 1);

            FloatArray p1Vertices = polygons.get(p1);
            int sIndex = p1Vertices.size - 4;
            float[] po = p1Vertices.items;
            float prevX = po[sIndex];
            float prevY = po[sIndex + 1];
            x1 = po[sIndex + 2];
            y1 = po[sIndex + 3];
            x3 = po[0];
            y3 = po[1];
            x2 = po[2];
            y2 = po[3];
            // Winding at the closing corner from last to first, used as the reference for both new
            // corners.
            firstWindingOrder = orientation(prevX, prevY, x1, y1, x3, y3);
            for (int p = 0; p < l; p++) {
                if (p == p1) continue;
                ShortArray p2Indices = polygonIndices.get(p);
                if (p2Indices.size != 3) continue;

                o1 = p2Indices.get(0);
                o2 = p2Indices.get(1);
                o3 = p2Indices.get(2);

                FloatArray p2Vertices = polygons.get(p);
                float x = p2Vertices.get(p2Vertices.size - 2);
                float y = p2Vertices.get(p2Vertices.size - 1);

                // The triangle must share the polygon's closing edge, from first to last, in that
                // order.
                if (o1 != first || o2 != last)
                    continue;

                int wo1 = orientation(prevX, prevY, x1, y1, x, y);
                int wo2 = orientation(x, y, x3, y3, x2, y2);

                if (wo1 == firstWindingOrder && wo2 == firstWindingOrder) {
                    // The absorbed triangle is emptied rather than removed, so positions in
                    // polygons stay valid. Setting p to -1 restarts the scan, because the new
                    // closing edge may match a triangle already passed.
                    p2Vertices.clear();
                    p2Indices.clear();
                    prevX = x1;
                    prevY = y1;
                    x1 = x;
                    y1 = y;
                    p1Vertices.add(x);
                    p1Vertices.add(y);
                    p1Indices.add(o3);
                    last = (short) o3;
                    p = -1;
                }
            }
        }

        //remove empty polys
        for (int p1 = polygons.size - 1; p1 >= 0; p1--) {
            polygonVertices = polygons.get(p1);
            // Walking backward keeps lower positions stable while both lists drop entries in step.
            if (polygonVertices.size == 0) {
                polygons.removeIndex(p1);
                floatPool.free(polygonVertices);
                polygonIndicesArray = polygonIndices.removeIndex(p1);
                shortPool.free(polygonIndicesArray);
            }
        }

        return polygons;
    }

    /**
     * Triangulates the given {@code vertices}. The result array contains the indices of the triangles. Every three
     * elements are one triangle.
     *
     * @param verticesArray Pairs of floats which represent vertices.
     * @return A list of triangle vertex indexes
     */
    public ShortArray triangulate(FloatArray verticesArray) {
        final float[] vertices = verticesArray.items;
        int vertexCount = verticesArray.size >> 1;

        final ShortArray indicesArray = this.indicesArray;
        indicesArray.clear();

        // Starts as the identity mapping 0..n-1. As vertices are clipped, indices keeps the
        // original numbers of those left, in order.
        final short[] indices = indicesArray.setSize(vertexCount);
        for (short i = 0; i < vertexCount; i++) indices[i] = i;

        final BooleanArray earsArray = this.ears;
        final boolean[] ears = earsArray.setSize(vertexCount);
        // A vertex is flagged when the turn through its previous and next neighbours is not a left
        // turn by isLeftTurn. Unflagged vertices are clip candidates, and flagged ones are the
        // points tested for containment.
        for (int i = 0; i < vertexCount; i++) ears[i] = isEar(i, vertexCount, vertices, indices);

        final ShortArray triangles = this.triangles;
        triangles.clear();
        // Reserves room ahead: n vertices give n-2 triangles.
        triangles.ensureCapacity(Math.max(0, vertexCount - 2) << 2);

        // Each pass clips one vertex, so a polygon of n vertices takes n-3 passes before the last
        // triangle.
        while (vertexCount > 3) {
            int prevIndex = vertexCount - 1;
            int currentIndex = 0;
            int nextIndex = 1;

            while (true) {
                if (!ears[currentIndex]) {
                    int prevI2 = indices[prevIndex] << 1;
                    int currI2 = indices[currentIndex] << 1;
                    int nextI2 = indices[nextIndex] << 1;
                    float prevTx = vertices[prevI2];
                    float prevTy = vertices[prevI2 + 1];
                    float tempTx = vertices[currI2];
                    float tempTy = vertices[currI2 + 1];
                    float nextTx = vertices[nextI2];
                    float nextTy = vertices[nextI2 + 1];

                    // a flagged vertex inside the candidate triangle rules it out
                    boolean contains = false;
                    // Only vertices other than the three corners are tested, walking from the one
                    // after next around to just before prev.
                    for (int testIndex = (nextIndex + 1) % vertexCount; testIndex != prevIndex; testIndex = (testIndex + 1) % vertexCount) {
                        if (ears[testIndex]) {
                            int testI2 = indices[testIndex] << 1;
                            final float vtx = vertices[testI2];
                            final float vty = vertices[testI2 + 1];

                            if (isLeftTurn(nextTx, nextTy, prevTx, prevTy, vtx, vty)
                                    && isLeftTurn(prevTx, prevTy, tempTx, tempTy, vtx, vty)
                                    && isLeftTurn(tempTx, tempTy, nextTx, nextTy, vtx, vty)) {
                                contains = true;
                                break;
                            }
                        }
                    }
                    if (!contains) break;
                }

                // Advances around the ring. When nextIndex wraps to 0, every position has been
                // tried.
                if (nextIndex != 0) {
                    prevIndex = currentIndex;
                    currentIndex = nextIndex;
                    nextIndex = (nextIndex + 1) % vertexCount;
                    continue;
                }

                // no candidate found: walk back to the nearest unflagged vertex, or index 0
                while (ears[currentIndex] && --currentIndex > 0) {
                }
                break;
            }

            // Emits prev, current and next, using original vertex numbers from indices.
            triangles.add(indices[(vertexCount + currentIndex - 1) % vertexCount]);
            triangles.add(indices[currentIndex]);
            triangles.add(indices[(currentIndex + 1) % vertexCount]);

            // Both lists drop the same position, so flags stay aligned with vertex numbers.
            indicesArray.removeIndex(currentIndex);
            earsArray.removeIndex(currentIndex);

            vertexCount--;
            // Only the two neighbours of the clipped vertex change their turn. After the removal,
            // the former next vertex sits at currentIndex, or at 0 when the clipped vertex was
            // last. Example: with 5 vertices, clipping position 4 makes the count 4, prevIndx 3,
            // and currentIndex wraps to 0.
            int prevIndx = (vertexCount + currentIndex - 1) % vertexCount;
            if (currentIndex == vertexCount) {
                currentIndex = 0;
            }

            ears[prevIndx] = isEar(prevIndx, vertexCount, vertices, indices);
            ears[currentIndex] = isEar(currentIndex, vertexCount, vertices, indices);
        }

        // Same order the loop would give for currentIndex 0: prev at 2, then 0, then 1. Fewer than
        // three vertices yield no triangles.
        if (vertexCount == 3) {
            triangles.add(indices[2]);
            triangles.add(indices[0]);
            triangles.add(indices[1]);
        }
        return triangles;
    }

    private static boolean isEar(int index, int vertexCount, float[] vertices, short[] indices) {
        int i = indices[(vertexCount + index - 1) % vertexCount] << 1;
        final float p1x = vertices[i];
        final float p1y = vertices[i + 1];

        i = indices[index] << 1;
        final float p2x = vertices[i];
        final float p2y = vertices[i + 1];

        i = indices[(index + 1) % vertexCount] << 1;
        final float p3x = vertices[i];
        final float p3y = vertices[i + 1];

        // Example: (0,0), (1,0), (1,1) gives cross -1 in isLeftTurn, so the middle vertex is
        // flagged.
        return !isLeftTurn(p1x, p1y, p2x, p2y, p3x, p3y);
    }

    private static boolean isLeftTurn(float p0x, float p0y, float p1x, float p1y, float p2x, float p2y) {
        float cross;
        // Twice the signed triangle area, with the sign flipped against the usual x-y formula.
        // Collinear points count as a left turn. Example: (0,0), (1,0), (1,1) gives 0 - 1 + 0 =
        // -1, so false.
        cross = 0
                + (p0x * ((p2y - p1y)))
                + (p1x * ((p0y - p2y)))
                + (p2x * ((p1y - p0y)));
        return (cross >= 0);
    }

    private static int orientation(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
        float dx = p2x - p1x;
        float dy = p2y - p1y;
        // Equals the negated cross product of p2-p1 and p3-p1, and collinear points give 1.
        // Example: (0,0), (1,0), (1,1) has dx 1 and dy 0, so the value is -1 and the result is -1.
        return (p3x * dy - p3y * dx + dx * p1y - p1x * dy >= 0) ? 1 : -1;
    }
}
