package app.collections2;

/**
 * Root of the array helper classes.
 */
class ArrayBase {
}
