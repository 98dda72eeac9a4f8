/*
 * Shows one GameMap full screen, inside a titled panel with a preview view and a back button. load
 * registers one handler for server commands 45 and 39 and then builds the view, and onUnload
 * removes the same handler for both before the base unload. refreshMapView rebuilds the title from
 * the map's ranked name and passes the map to the view again. The static methods send a
 * SavedGameRequest for a MapInfo, and its reply goes to a MapPreviewLoader.
 */
package calnenix.maps.editor.scene;

import config.BuildConfig;
import app.scene.SceneManager;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.TitledPanel;
import calnenix.game.session.GameMode;
import calnenix.maps.editor.sprite.MapDetailsScene;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;
import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;
import calnenix.net.map.SavedGameRequest;
import calnenix.scene.FullscreenScene;
import calnenix.scene.game.MarkupBuilder;
import calnenix.audio.UiFactory;

public class MapPreviewScene extends FullscreenScene {
  private final GameMap map;
  private MapDetailsScene mapView;
  private TitledPanel mapDialog;
  /**
   * The same instance is passed to addHandler in load and removeHandler in onUnload, so it is
   * created once per scene.
   */
  private CommandHandler networkListener = new EditorDialogResultHandler(this);
  
  public MapPreviewScene(GameMap imap) {
    map = imap;
  }
  
  private void buildView() {
    mapView = new MapPreviewButtonsSprite(this, this, GameMode.ONLINE);
    mapView.setAdvancedMode(true);
    // Fills both axes with weight 1, so the view takes all the space the dialog gives it.
    mapView.policyHeight = mapView.policyWidth = SizeSource.FILL;
    mapView.layoutWeightX = 1;
    mapView.layoutWeightY = 1;
    mapView.setMap(map);
    
    mapDialog = app.createFullscreenDialog(this, true);
    mapDialog.getTitleLabel().setFont(app.titleFont);
    mapDialog.setTitle(app.getText(162));
    mapDialog.policyHeight = mapDialog.policyWidth = SizeSource.FILL;
    mapDialog.addChild(mapView);
    // Must follow the assignments of mapView and mapDialog, since refreshMapView reads both.
    refreshMapView();
    
    // Back button
    ButtonSprite backButton = app.createBackButton(this);
    backButton.setKeyCode(8);
    
    addLayerAt(0, mapDialog);
    addLayerAt(2, backButton);
  }
  
  final void refreshMapView() {
    TitledPanel title = mapDialog;
    // gameState is a shared builder, so it is reset first to drop any earlier text.
    MarkupBuilder buffer = gameState;
    buffer.reset();
    buffer.appendRankedName(map);
    title.setTitle(buffer.toString());
    
    mapView.setMap(map);
  }
  
  public static void submitCommand(MapInfo info) {
    // Passes false, so the request keeps its default URL.
    sendCommand(info, false);
  }
  
  public static void sendCommand(MapInfo id, boolean cached) {
    SavedGameRequest command = new SavedGameRequest(id);
    // The cache is skipped in both cases; cached only decides whether the URL is set to the
    // server's CommandServlet.
    command.setSkipCache(true);
    command.addListener(new MapPreviewLoader(command));
    if (cached) {
      command.setUrl(BuildConfig.getServerUrl() + "servlet/CommandServlet");
    }
    command.showOrSend();
  }
  
  @Override
  public void onUnload() {
    ServerCommand.removeHandler((byte) 45, networkListener);
    ServerCommand.removeHandler((byte) 39, networkListener);
    super.onUnload();
  }
  
  @Override
  public void layout() {
    mapDialog.setSize(SceneManager.getWidth(), SceneManager.getHeight());
    if (SceneManager.get().isPortrait()) {
      // In portrait the background is offset by the top inset; in landscape it uses no offset.
      mapDialog.setBackgroundSize(0f, UiFactory.getInstance().topInset);
    } else {
      mapDialog.setBackgroundSize(0f, 0f);
    }
    mapView.padding.bottom = app.margin / 2.0F;
    super.layout();
  }
  
  @Override
  public void load() {
    super.load();
    ServerCommand.addHandler((byte) 45, networkListener);
    ServerCommand.addHandler((byte) 39, networkListener);
    // Built after the handlers are registered, so a reply to either command reaches a scene with
    // its view in place.
    buildView();
  }
}
