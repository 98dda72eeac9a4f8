/*
 * Marks the tile of a move, teleport, attack or transform with a tinted frame. The frame is set up
 * only when the destination is visible and effects are enabled; otherwise frames stays null and
 * nothing is drawn. Attack and transform last Integer.MAX_VALUE ms, while move and teleport last
 * 1.3 s and 1.2 s and take their tint from the origin tile.
 */
package calnenix.ability.effect;

import app.anim.Drawable;
import config.BuildConfig;
import app.CanvasGraphics;
import calnenix.city.view.Tile;
import calnenix.action.Action.ActionType;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;

public class RouteEffect extends AbilityEffect {

  public int tint;
  private final boolean visible;
  private Drawable frames;

  public RouteEffect(ActionType type, Game game, BoardPosition from, BoardPosition to) {
    super(type, game, to);
    this.visible = game.visibility.isVisibleAt(to);
    if (visible && BuildConfig.effectsEnabled) {
      int frameNumber = 4;
      switch (type) {
        case ATTACK:
          remainingMillis = Integer.MAX_VALUE;
          frameNumber = 3;
          break;
        case TRANSFORM:
          remainingMillis = Integer.MAX_VALUE;
          break;
        case MOVE:
          remainingMillis = 1300;
          to = from;
          break;
        case TELEPORT:
          remainingMillis = 1200;
          to = from;
          break;
        default:
          // Any other action type throws, so only these four may be passed while the tile is
          // visible and effects are on.
          throw new UnsupportedOperationException();
      }
      this.tint = game.gameUi.getTileColor(to);
      this.frames = game.gameUi.getFrameSet().getFrame(frameNumber);
    }
  }

  @Override
  public void drawUnit(CanvasGraphics g, Tile u, float dx, float dy) {
    if (!context.renderingMode.isInteractive() || !context.resourcesLoaded) return;
    if (!visible) return;
    if (frames != null) frames.drawWithState(g, dx, dy, 0, tint);
  }
}
