/*
 * Confirmation dialog that lists the available round numbers. refreshContent rebuilds the frame so
 * it holds only the title and a viewport that wraps the round list; the list preselects
 * selectedRound and a list refresh is queued to run before the next update.
 */
package calnenix.scene.player;

import java.util.ArrayList;

import app.scene.SceneManager;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import calnenix.scene.dialog.ConfirmationDialogScene;

public class SelectRoundDialogScene
  extends ConfirmationDialogScene
{
  /**
   * Handed to selectItem each time the content is rebuilt, so a caller should set it before
   * refreshContent runs.
   */
  public Integer selectedRound;
  public final NumberListScene roundList;
  
  public SelectRoundDialogScene(ArrayList<Integer> availableRounds)
  {
    title = gameContext.getText(143);
    
    roundList = new NumberListScene(availableRounds);
  }
  
  @Override
  protected void refreshContent()
  {
    super.refreshContent();
    
    Viewport bottomLine = gameContext.createDialog();
    bottomLine.policyWidth = SizeSource.WRAP;
    // The height is 80% of the smaller screen side; for example, a 1280 by 720 screen gives 576.
    bottomLine.height.setClamped(Math.min(SceneManager.getWidth(), SceneManager.getHeight()) * 0.8F);
    bottomLine.layoutWeightX = 0.0F;
    bottomLine.layoutWeightY = 0.0F;
    bottomLine.addChild(createRoundContent());
    bottomLine.padding.set(0.0F, 5.0F, 4.0F, 5.0F);
    

    // Removes what super.refreshContent placed in the frame, then adds back the title at priority
    // 0 and the list viewport at priority 1.
    frame.removeAll();
    frame.addChildWithPriority(0, frame.getTitleLabel());
    frame.addChildWithPriority(1, bottomLine);
  }
  
  protected Sprite2 createRoundContent()
  {
    roundList.itemSelector.selectItem(selectedRound);
    SceneManager.addPreUpdateTask(new RefreshRoundListRunnable(this));
    
    Sprite2 panel = new Sprite2();
    panel.addChild(roundList);
    
    return panel;
  }
}
