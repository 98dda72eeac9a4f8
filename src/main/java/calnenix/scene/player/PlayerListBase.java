/*
 * Abstract list sprite base that holds the shared UiFactory singleton and the canvas, assets and
 * fonts taken from it, and turns off auto-scrolling. Subclasses supply the cells.
 */
package calnenix.scene.player;

import app.anim.GobSet;
import app.scene.sprite.gui.ListSprite;
import tbs.scene.widget.Alignment;
import calnenix.GameAssets;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;

public abstract class PlayerListBase
  extends ListSprite
{
  public UiFactory gameContext = UiFactory.getInstance();
  /**
   * Three more names for the same UiFactory instance as gameContext.
   */
  public UiFactory uiFactory = gameContext, platform = gameContext, uiContext = gameContext;
  public final CalneNixCanvas canvas;
  protected final GameAssets resources;
  protected final GobSet normalFont;
  protected final GobSet boldFont;
  
  public PlayerListBase()
  {
    // Works because field initializers have already set gameContext before the constructor body
    // runs.
    canvas = gameContext.canvas;
    resources = canvas.resources;
    normalFont = gameContext.normalFont;
    boldFont = gameContext.boldFont;
    
    setAutoScroll(false);
  }
  
  public String getText(int id)
  {
    return canvas.getText(id);
  }
  
  public void setAlignment(Alignment value)
  {
    setCellAlignment(value);
  }
  
  /**
   * Selectability is implemented as toggle selection.
   */
  public void setSelectable(boolean value)
  {
    setToggleSelection(value);
  }
}
