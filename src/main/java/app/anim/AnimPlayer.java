package app.anim;

import java.util.ArrayList;

import app.CanvasGraphics;
import app.GameCanvas;

/**
 * Plays one sequence of an Animation. It advances frames by per-frame delays, moves x/y by the
 * change in each frame's offset, and picks the visible frame by priority.
 */
public class AnimPlayer extends Drawable {

   private static final Shape scratch = new Shape();
   public static int debugUpdates = 0;
   private static int capacity = 32;
   private static ArrayList<AnimPlayer> players = new ArrayList<>();

   /**
    * The animation set being played.
    */
   private Animation animSet;

   /**
    * Number of msecs that have passed since animSet[currentFrame] was activated.
    */
   private int elapsed;

   /**
    * Index of the frame in the animation sequence to which the animation processor has advanced, starting from zero.
    */
   private short currentFrame;

   /**
    * Index of the visible frame. Can lag behind "currentFrame" when the frames passed over have a lower priority.
    */
   private short currentVisibleFrame;

   /**
    * Total number of frames in the sequence. Cached.
    */
   private int frameNumber;

   /**
    * How many more times should I loop before stopping; zero when finished, negative to loop forever.
    */
   private byte loopsLeft;

   /**
    * Priority (0-3) of the currently visible frame; reset to zero once the frame has been drawn.
    */
   private byte visibleFramePriority;
   public byte collisionBoxFilterType = -1;
   public short x, y;

   /**
    * Transformation in which this AnimPlayer is to be drawn.
    */
   public byte transformation;

   /**
    * Last frame offset applied to the position.
    */
   private short lastX, lastY;

   public short oldX, oldY;
   /**
    * Layer this AnimPlayer is drawn in.
    */
   public short layer;

   /**
    * Is this AnimPlayer drawn on the screen.
    */
   public boolean visible = true;

   /**
    * Whether an animation index has been set since reset() was last called.
    */
   protected boolean initialized;

   /**
    * Cache of animSet[animationIndex].
    *
    * @see #animationIndex
    */
   private AnimFrame animationSizes;

   /**
    * Currently active animation sequence. Set via startSequence(int).
    *
    * @see #startSequence
    */
   private short animationIndex = -1;

   /**
    * Starting index of the current animation sequence in the part arrays of the animation set.
    */
   private int framePropertiesOffset;

   private void checkAnimSet() {
      if (animSet == null)
         new Exception("Animation Set is null. You can set it by calling setAnimSet(AnimSet) method.").printStackTrace();
   }

   /**
    * Validation only prints a stack trace and never stops execution. It runs only on the emulator.
    */
   protected void validate() {
      checkAnimSet();
      if (animationIndex == -1)
         new Exception("Animation index set is not set. You can set it by calling setAnimIndex(int) method.").printStackTrace();
   }

   public SpriteFrame getCurrentFrame() {
      if (GameCanvas.isEmulator())
         validate();
      return animSet.getFrame(getVisibleFrameIndex());
   }

   public int getVisibleFrameIndex() {
      return animSet.partFrames[framePropertiesOffset + currentVisibleFrame];
   }

   public AnimFrame getAnimationSizes() {
      return animationSizes == null ? (animationSizes = animSet.getAnimFrame(animationIndex)) : animationSizes;
   }

   public int getAnimationIndex() {
      return animationIndex;
   }

   public int getCurrentFrameIndex() {
      return currentFrame;
   }

   /**
    * Returns how much time has passed with this AnimPlayer from the beginning of the animation sequence. When this AnimPlayer was just
    * constructed, then return zero.
    */
   public int getFrameTime() {
      if (GameCanvas.isEmulator())
         validate();
      // Time spent in the current frame plus the delays of all earlier frames. For example, delays
      // 100, 100 and 50, on frame 2 with 30 ms elapsed, give 230.
      int msTotal = elapsed;
      if (frameNumber > 0) {
         int f = currentFrame;
         while (--f >= 0) {
            // A frame's delay is looked up through the low 6 bits of gobIndexLow, so frames share
            // one of 64 delay values.
            msTotal += animSet.charAdvances[animSet.gobIndexLow[framePropertiesOffset + f] & 63];
         }
      }
      return msTotal;
   }

   public AnimPlayer() {
   }

   public AnimPlayer(Animation animSet) {
      this.animSet = animSet;
   }

   public AnimPlayer(Animation animSet, int index) {
      this.animSet = animSet;
      startSequence(index);
   }

   public AnimPlayer(GobSet animSetInfo, int animationIndex) {
      setAnimSetInfo(animSetInfo);
      startSequence(animationIndex);
   }

   public void resetPosition() {
      // Moves the player to the last applied offset and clears that offset, so the next update
      // applies the full frame offset as movement.
      x = lastX;
      y = lastY;
      lastX = 0;
      lastY = 0;
   }

   @Override
   public void draw(CanvasGraphics g, float x, float y, int transformation) {

      if (!initialized)
         return;

      // combine transformations
      this.transformation ^= transformation;

      // expand world space
      short dx = (short) x;
      short dy = (short) y;
      // Coordinates are truncated to short. A sum past the short range wraps, but the matching
      // subtraction below undoes it.
      this.x += dx;
      this.y += dy;

      // paint
      drawFrame(g);

      // restore
      this.x -= dx;
      this.y -= dy;
      // XOR with the same bits cancels, and position is restored by subtraction, so drawing leaves
      // the player's state unchanged.
      this.transformation ^= transformation;

   }

   @Override
   public float getHeightAt(int transformation) {
      return getAnimationSizes().getHeightAt(transformation);
   }

   @Override
   public float getDepthAt(int transformation) {
      return getAnimationSizes().getDepthAt(transformation);
   }

   @Override
   public float getAscentAt(int transformation) {
      return getAnimationSizes().getAscentAt(transformation);
   }

   @Override
   public float getWidthAt(int transformation) {
      return getAnimationSizes().getWidthAt(transformation);
   }

   public void startSequence(int animIndex) {
      animationIndex = (short) animIndex;
      animationSizes = null;
      // -1 means no sequence: the player becomes uninitialized and the other fields are left as
      // they were.
      if (animIndex == -1) {
         initialized = false;
         return;
      }
      if (GameCanvas.isEmulator())
         checkAnimSet();
      // animIndex must be valid for partStarts, partCounts and animTypes. animTypes supplies
      // loopsLeft directly.
      framePropertiesOffset = animSet.partStarts[animIndex];
      frameNumber = animSet.partCounts[animIndex];
      loopsLeft = animSet.animTypes[animIndex];
      // setFrame stores frame 0's offset in lastX/lastY. Zeroing it afterwards makes the first
      // update move the player by that whole offset.
      setFrame(0);
      lastX = 0;
      lastY = 0;
      initialized = true;
   }

   public void setFrame(int frame) {
      if (GameCanvas.isEmulator())
         validate();
      short x = animSet.partX[framePropertiesOffset + frame];
      short y = animSet.partY[framePropertiesOffset + frame];
      this.elapsed = 0;
      this.lastX = x;
      this.lastY = y;
      this.currentFrame = (short) frame;
      currentVisibleFrame = currentFrame;
      // Bits 6-7 of gobIndexLow hold the frame priority (0-3), and bits 0-5 hold the delay index.
      visibleFramePriority = (byte) ((animSet.gobIndexLow[framePropertiesOffset + currentVisibleFrame] >> 6) & 3);
   }

   public void setAnimSetInfo(GobSet animSetInfo) {
      animSet = animSetInfo == null ? null : animSetInfo.getAnimSet();
   }

   public void paint(CanvasGraphics g, float x, float y) {

      draw(g, x, y, 0);

   }

   public GobSet getAnimSetInfo() {
      return animSet == null ? null : animSet.getGobSet();
   }

   public void drawFrame(CanvasGraphics g) {

      if (!initialized)
         return;
      if (GameCanvas.isEmulator())
         validate();

      // draw frame if not done already
      if (animSet == null || frameNumber == 0)
         return;

      int i = framePropertiesOffset + currentVisibleFrame;

      int frameIndex = animSet.partFrames[i];

      int argb = g.getPaintArgb();
      // Tint and scale arrays are optional. partScaleY is read whenever partScaleX exists, so the
      // two must be present together.
      if (animSet.partArgb != null)
         argb = ColorUtils.blendColors(argb, animSet.partArgb[i]);

      float scaleX;
      float scaleY;
      if (animSet.partScaleX != null) {
         scaleX = animSet.partScaleX[i];
         scaleY = animSet.partScaleY[i];
      } else {
         scaleX = 1.0f;
         scaleY = 1.0f;
      }

      animSet.draw(g, frameIndex, x, y, transformation, argb, scaleX, scaleY);

      // after frame is drawn we can forget about it being the visible frame with any priority
      visibleFramePriority = 0;

   }

   public int getDuration() {
      if (GameCanvas.isEmulator())
         validate();
      return animSet == null ? 0 : animSet.getGobAdvance(animationIndex);
   }

   public int getFrameNumber() {
      return frameNumber;
   }

   public int getX() {
      return x;
   }

   public int getY() {
      return y;
   }

   public boolean isFinished() {
      return loopsLeft == 0;
   }

   public boolean isPlaying() {
      return loopsLeft != 0;
   }

   /**
    * Sets the state of this {@code AnimPlayer} to the default state. The Animation Set assigned to this AnimPlayer will be set to null.
    */
   public void reset() {
      animSet = null;
      animationSizes = null;
      animationIndex = 0;
      frameNumber = 0;
      framePropertiesOffset = 0;
      elapsed = 0;
      currentFrame = 0;
      currentVisibleFrame = 0;
      lastX = 0;
      lastY = 0;
      loopsLeft = 0;
      visibleFramePriority = 0;
      transformation = 0;
      collisionBoxFilterType = 0;
      x = 0;
      y = 0;
      oldX = 0;
      oldY = 0;
      layer = 0;
      visible = true;
      initialized = false;
   }

   public void restart() {
      // Replays the current sequence from frame 0 with its loop count reloaded.
      startSequence(animationIndex);
   }

   public void setX(int x) {
      this.x = (short) x;
   }

   public void setY(int y) {
      this.y = (short) y;
   }

   @Override
   public String toString() {
      return "AnimPlayer{" +
            "animSet=" + (animSet == null ? null : animSet.getFile()) +
            ", elapsed=" + elapsed +
            ", currentFrame=" + currentFrame +
            ", currentVisibleFrame=" + currentVisibleFrame +
            ", frameNumber=" + frameNumber +
            ", loopsLeft=" + loopsLeft +
            ", visibleFramePriority=" + visibleFramePriority +
            ", collisionBoxFilterType=" + collisionBoxFilterType +
            ", x=" + x +
            ", y=" + y +
            ", transformation=" + transformation +
            ", lastX=" + lastX +
            ", lastY=" + lastY +
            ", oldX=" + oldX +
            ", oldY=" + oldY +
            ", layer=" + layer +
            ", visible=" + visible +
            ", initialized=" + initialized +
            ", animationSizes=" + animationSizes +
            ", animationIndex=" + animationIndex +
            ", framePropertiesOffset=" + framePropertiesOffset +
            '}';
   }

   public Animation getAnimSet() {
      return animSet;
   }

   public boolean update(int delta) {
      if (!initialized)
         return false;
      if (GameCanvas.isEmulator()) {
         debugUpdates++;
         if (elapsed < 0)
            throw new IllegalArgumentException("Invalid elapsed time specified (" + elapsed + "): must be non-negative");
         validate();
      }
      // A finished player still copies x/y into oldX/oldY, so callers comparing the two see no
      // movement.
      if (loopsLeft == 0) {
         oldX = x;
         oldY = y;
         return false;
      }
      // An empty sequence never advances and, unlike the finished case, leaves oldX/oldY
      // untouched.
      if (frameNumber == 0)
         return false;
      // One delta can cross several frames. The loop subtracts each frame's delay until the
      // remainder falls inside a frame.
      int elapsed = this.elapsed + delta;
      short currFrameNew = currentFrame;
      int dt;
      short[] partX = animSet.partX;
      short[] partY = animSet.partY;
      for (; ; ) {
         dt = animSet.charAdvances[animSet.gobIndexLow[framePropertiesOffset + currentFrame] & 63];
         if (elapsed < dt)
            break;
         elapsed -= dt;
         // we WILL reach a new frame, so do force screen as modified
         GameCanvas.setScreenModified(true);
         currentFrame++;
         if (currentFrame == frameNumber) {
            // Only positive counts decrement, so negative loops forever. On the last loop the
            // player stays on the final frame with elapsed equal to its full delay, so
            // getFrameTime reports the whole duration.
            if (loopsLeft > 0 && --loopsLeft == 0) {
               // done looping, finish on current frame
               currentFrame--;
               elapsed = dt;
               break;
            }
            // On wrap, position resets to 0 and lastX/lastY drop the last frame's offset, so the
            // next delta starts from the sequence start.
            currentFrame = 0;
            int i = framePropertiesOffset + (frameNumber - 1);
            lastX -= partX[i];
            lastY -= partY[i];
            x = 0;
            y = 0;
         }
         int d = (animSet.gobIndexLow[framePropertiesOffset + currentFrame] >> 6) & 3;
         // if the priority of this new frame is lower than the current one, skip
         if (visibleFramePriority <= d) {
            // a new frame is to be the visible frame
            visibleFramePriority = (byte) d;
            // if we've reached the max priority, break here as we can't expect any more visible frames; the first frame with maximum priority takes the cake
            if (d == 3) {
               currFrameNew = currentFrame;
               break;
            }
            currFrameNew = currentFrame;
         }
      }
      // interpolate the offset of the current frame towards the next one
      int idx = framePropertiesOffset + currentFrame;
      // spares an (int) cast
      int x = partX[idx];
      int y = partY[idx];
      // Interpolates only when the frame's low two gobIndexHigh bits are nonzero and a next frame
      // follows. There is none once finished or on the last frame of the final loop.
      if ((animSet.gobIndexHigh[idx] & 3) > 0 && ((loopsLeft != 0 && (currentFrame + 1 != frameNumber || loopsLeft != 1)))) {
         int bx;
         int by;
         if (currentFrame + 1 == frameNumber) {
            // wrapping around: the first frame's offset adds to the last one
            bx = x + partX[framePropertiesOffset];
            by = y + partY[framePropertiesOffset];
         } else {
            bx = partX[framePropertiesOffset + (currentFrame + 1)];
            by = partY[framePropertiesOffset + (currentFrame + 1)];
         }
         if (GameCanvas.isEmulator() && dt == 0)
            throw new IllegalStateException("Encountered a frame with delay zero; this should never happen");
         // Fixed point with 12 fraction bits, so bias runs 0..4095 while elapsed < dt. For
         // example, elapsed 25 and dt 100 give 1024, a quarter of the way to bx.
         int bias = (elapsed << 12) / dt;
         x += (((bx - x) * bias) >> 12);
         y += (((by - y) * bias) >> 12);
      }
      // Only the change since the last update is applied, so x/y accumulate movement across
      // frames.
      int dx = x - lastX;
      int dy = y - lastY;
      this.elapsed = elapsed;
      lastX = (short) x;
      lastY = (short) y;
      currentVisibleFrame = currFrameNew;
      oldX = this.x;
      oldY = this.y;
      // Bit 4 swaps the axes, bit 2 negates the horizontal delta and bit 1 the vertical one,
      // matching AnimFrame's size mapping.
      if (transformation == 0) {
         this.x += dx;
         this.y += dy;
      } else if ((transformation & 4) == 0) {
         this.x += (transformation & 2) != 0 ? -dx : dx;
         this.y += (transformation & 1) != 0 ? -dy : dy;
      } else {
         this.x += (transformation & 1) != 0 ? -dy : dy;
         this.y += (transformation & 2) != 0 ? -dx : dx;
      }
      if (this.x != lastX || this.y != lastY)
         GameCanvas.setScreenModified(true);
      // True while loops remain, including endless looping.
      return (loopsLeft != 0);
   }

   public void setAnimSet3(Animation animSet) {
      this.animSet = animSet;
   }

   public void setAnimSet(Animation animSet) {
      setAnimSet3(animSet);
   }

   public void setAnimIndex(int animIndex) {
      startSequence(animIndex);
   }

   @Override
   public int getType() {
      return 2;
   }

}
