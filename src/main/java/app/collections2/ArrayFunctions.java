package app.collections2;

/**
 * The array helpers that ArraysKt offers, gathered from ArraysUtil.
 */
class ArrayFunctions extends ArraysUtil {
}
