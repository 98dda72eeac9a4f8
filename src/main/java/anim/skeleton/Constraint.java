/*
 * Holds a named constraint's settings: the bones it acts on, a target bone, per-channel mix
 * factors, offsets, shear values and compress/relative flags, with the name doubling as its text
 * form.
 */
package anim.skeleton;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

public class Constraint {
  final Array<Bone> bones = new Array<>();
  final String name;
  int order;

  Bone target;

  float mixRotate, mixX, mixY;
  float mixScaleX, mixScaleY;
  float mixShear;

  float offsetX;
  float offsetY;

  float shearX;
  float shearY;

  boolean compress;
  boolean relative;

  /**
   * @param inName May be an empty string, but cannot be null.
   */
  public Constraint(String inName) {
    if(inName == null) throw new IllegalArgumentException("name cannot be null.");
    name=inName;
  }

  @Override
  public String toString () {
    return name;
  }
}
