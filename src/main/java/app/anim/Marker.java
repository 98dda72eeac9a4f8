/*
 * Empty package-private class with no fields or methods.
 */
package app.anim;

class Marker
{
}
