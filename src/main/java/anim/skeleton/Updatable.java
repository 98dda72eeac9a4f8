/*
 * Single-method contract for objects that can be told to update themselves.
 */
package anim.skeleton;

public interface Updatable {
  void update();
}
