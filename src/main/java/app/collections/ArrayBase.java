package app.collections;

/**
 * Root of the array helper classes.
 */
class ArrayBase {
}
