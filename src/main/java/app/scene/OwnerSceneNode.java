package app.scene;

import tbs.scene.widget.Sprite2;

/**
 * A Sprite2 whose getScene always returns the Scene given at construction.
 */
class OwnerSceneNode extends Sprite2 {
  
  final Scene ownerScene;
  
  OwnerSceneNode(Scene ownerScene) {
    this.ownerScene = ownerScene;
  }
  
  /**
   * Returns the Scene to which this node belongs.
   * @return the Scene to which this node belongs.
   */
  @Override
  public Scene getScene() {
    return ownerScene;
  }
  
}
