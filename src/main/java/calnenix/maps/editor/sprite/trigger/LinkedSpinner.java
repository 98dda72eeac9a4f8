/*
 * Integer range model chained to neighbour spinners with offsets. If it is linked toward a
 * neighbour, a step past that neighbour drags it along through propagateMin or propagateMax; if
 * not, the step is refused or wraps. previous() wraps to anchor, which starts at maxValue and,
 * once chained, follows next's index plus nextOffset, capped at maxValue.
 */
package calnenix.maps.editor.sprite.trigger;

import app.scene.sprite.gui.IntRangeModel;
import app.scene.sprite.gui.ValueObserver;

public class LinkedSpinner
    extends IntRangeModel
    implements ValueObserver<Object> {

  private LinkedSpinner next;
  private LinkedSpinner prev;

  private boolean showAll;
  private boolean prevLinked;
  private boolean nextLinked;

  int nextOffset;
  int prevOffset;

  int minValue;
  int maxValue;
  int step;

  int anchor;

  public LinkedSpinner(int minValue, int maxValue, int step) {
    super(minValue, maxValue, step);
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.step = step;
    anchor = maxValue;
  }

  /**
   * Lowers this spinner to v minus prevOffset only when that is below its index, records the
   * result as anchor, and carries on to prev.
   */
  private void propagateMin(int v) {
    v = v - prevOffset;
    if (v < getIndex()) {
      selectIndex(v);
      anchor = v;
      if (prev != null) {
        prev.propagateMin(v);
      }
    }
  }

  /**
   * Works like propagateMin in the forward direction, using nextOffset and leaving anchor
   * unchanged.
   */
  private void propagateMax(int v) {
    v = v - nextOffset;
    if (v > getIndex()) {
      selectIndex(v);
      if (next != null) {
        next.propagateMax(v);
      }
    }
  }

  //--------------------
  // Public API
  //--------------------
  public void chainTo(LinkedSpinner np) {
    chainTo(np, 0);
  }

  @Override
  public void onValueChanged(Object newValue) {
    // Registered only by chainTo, so next is set whenever this runs.
    anchor = Math.min(next.getIndex() + nextOffset, maxValue);
  }

  @Override
  public Object getValue() {
    Integer index = getIndex();
    return index == maxValue && showAll ? String.format("All (%d)", index) : super.getValue();
  }

  @Override
  public void next() {
    int v = getIndex() + step;
    // Unlinked bound: with step 1, index 5, next at 5 and offset 0, v is 6, which is above 5, so
    // the step wraps or is refused.
    if (v > maxValue || (!nextLinked && next != null && v - nextOffset > next.getIndex())) {
      if (!isWrapping()) {
        return;
      }
      v = minValue;
      if (prevLinked && prev != null) {
        prev.propagateMin(v);
      }
    }
    setValue(v);
    if (nextLinked && next != null) {
      next.propagateMax(v);
    }
  }

  @Override
  public void previous() {
    int v = getIndex() - step;
    if (v < minValue || (!prevLinked && prev != null && v - prevOffset < prev.getIndex())) {
      if (!isWrapping()) {
        return;
      }
      v = anchor;
      if (nextLinked && next != null) {
        next.propagateMax(v);
      }
    }
    setValue(v);
    if (prevLinked && prev != null) {
      prev.propagateMin(v);
    }
  }

  public void setLinked(boolean linked) {
    nextLinked = linked;
  }

  public void chainTo(LinkedSpinner node, int offset) {
    next = node;
    node.prev = this;
    node.prevOffset = -offset;
    nextOffset = offset;
    anchor = next.getIndex() + offset;
    nextLinked = true;
    node.prevLinked = true;
    // keeps the anchor in step with the next spinner's value
    next.addObserver(this);
  }
}
