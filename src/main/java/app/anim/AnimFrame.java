/*
 * Describes the bounding box of one animation sequence, copied from a Quad, and links it back to
 * the owning Animation's part arrays through a sequence index. The size getters answer for a
 * drawing transformation: when the axes are swapped, width and height trade places. A mirrored
 * axis reports the negated far edge instead of the near one. draw paints nothing.
 */
package app.anim;

import app.CanvasGraphics;

public class AnimFrame extends Drawable {

   private final Animation animSet;
   private final short index;
   public final short width;
   public final short height;
   public final short offsetX;
   public final short offsetY;

   AnimFrame(Animation animSet, int index, Quad quad) {
      this.animSet = animSet;
      // A negative index marks a frame with no part sequence: getFrame and getFrameNumber then
      // return 0, and getIndex returns its magnitude.
      this.index = (short) index;

      this.offsetX = (short) quad.x;
      this.offsetY = (short) quad.y;
      this.width = (short) quad.width;
      this.height = (short) quad.height;
   }

   // transformation bit 4 swaps the axes; bits 1 and 2 mirror them
   @Override
   public float getHeightAt(int transformation) {
      return (transformation & 4) != 0 ? this.width : this.height;
   }

   @Override
   public float getDepthAt(int transformation) {
      // With offsetX=2, width=10 and transformation 2 (no swap, horizontal mirror), the result is
      // -(2+10) = -12. Without the mirror bit it is 2.
      if ((transformation & 4) != 0)
         return ((transformation & 1) != 0) ? -(this.offsetY + this.height) : this.offsetY;
      else
         return ((transformation & 2) != 0) ? -(this.offsetX + this.width) : this.offsetX;
   }

   @Override
   public float getAscentAt(int transformation) {
      if ((transformation & 4) != 0)
         return ((transformation & 2) != 0) ? -(this.offsetX + this.width) : this.offsetX;
      else
         return ((transformation & 1) != 0) ? -(this.offsetY + this.height) : this.offsetY;
   }

   @Override
   public float getWidthAt(int transformation) {
      return (transformation & 4) != 0 ? this.height : this.width;
   }

   public int getFrame(int i) {
      // i is not checked against getFrameNumber, so it must stay below the part count.
      return index < 0
            ? 0
            : animSet.partFrames[animSet.partStarts[index] + i];
   }

   public int getFrameNumber() {
      return index < 0
            ? 0
            : animSet.getPartCount(index);
   }

   public int getIndex() {
      return index < 0
            ? -index
            : index;
   }

   public Animation getAnimSet() {
      return animSet;
   }

   @Override
   public void draw(CanvasGraphics g, float x, float y, int transformation) {
   }

   @Override
   public int getType() {
      // Type code 5 identifies this Drawable kind. AnimPlayer returns 2.
      return 5;
   }

}
