package app.collections;

/**
 * The array helpers that ArraysKt offers, gathered from ArraysUtil.
 */
class ArrayFunctions extends ArraysUtil {
}
