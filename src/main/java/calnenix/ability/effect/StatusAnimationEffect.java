/*
 * Plays the status animation for an EMP sleep or a plague on a tile. The constructor picks the
 * frame and creates the matching overlay layer. The lifetime comes from that layer's duration, or
 * from the frame's advance when there is no layer. advance keeps the AnimPlayer in step with
 * elapsed time. When drawing, the gameUi tile hook for the status gets the first chance, and the
 * frame is drawn only when that hook returns false.
 */
package calnenix.ability.effect;

import java.util.Random;

import app.anim.AnimPlayer;
import app.CanvasGraphics;
import calnenix.city.view.Tile;
import calnenix.action.Action.ActionType;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;
import calnenix.game.ui.AtlasRegistry.SpriteAsset;
import calnenix.game.ui.SpineAnimationPlayer;

public class StatusAnimationEffect extends AbilityEffect {

  protected boolean isPlague;

  private static final int[] frameChoices = { 10, 11, 12, 13 };
  protected int tint;
  protected final AnimPlayer player;

  public StatusAnimationEffect(ActionType type, Game game, BoardPosition at) {
    super(type, game, at);
    int frame;
    final SpineAnimationPlayer layer;
    if (type == ActionType.ABILITY_DETONATE_EMP) {
      final Random rnd = new Random();
      // EMP picks one of the four frames at random for each effect, using a new Random each time.
      frame = frameChoices[rnd.nextInt(frameChoices.length)];
      this.isPlague = false;
      layer = game.gameUi.createLayer(SpriteAsset.SLEEP_FX_OVERLAY, true, false);
    } else {
      // Every type other than EMP is treated as plague.
      frame = 14;
      this.isPlague = true;
      layer = game.gameUi.createLayer(SpriteAsset.PLAGUE_FX_OVERLAY, true, false);
    }
    this.tint = -1;
    this.player = new AnimPlayer(game.gameUi.getFrameSet(), frame);
    // Fallback lifetime, replaced below when the overlay layer exists.
    this.remainingMillis = player.getAnimationSizes().getAnimSet().getGobAdvance(frame);
    if (layer != null) {
      this.remainingMillis = layer.getDurationMillis();
    }
  }

  @Override
  public void drawUnit(CanvasGraphics g, Tile u, float dx, float dy) {
    if (!context.renderingMode.isInteractive() || !context.resourcesLoaded) return;

    if (isFinished()) return;

    if (isPlague && !context.gameUi.onTileUp(g, u, dx, dy)) {
      player.drawWithState(g, dx, dy, 0, tint);
    } else if (!isPlague && !context.gameUi.onTileDown(g, u, dx, dy)) {
      player.drawWithState(g, dx, dy, 0, tint);
    }
  }

  @Override
  protected void advance(int dt) {
    super.advance(dt);
    player.update(dt);
  }

  public static void addEffect(ActionType type, Game game, BoardPosition at) {
    game.playback.add(new StatusAnimationEffect(type, game, at));
  }
}
