/*
 * Pool that creates new AnimationState.TrackEntry objects on demand and remembers the
 * AnimationState it was built for.
 */
package anim.skeleton;

import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationState;

class EventPool extends Pool {
  final AnimationState owner;

  EventPool(final AnimationState inOwner) {
    owner=inOwner;
  }


  @Override
  protected Object newObject() {
    return new AnimationState.TrackEntry();
  }
}
