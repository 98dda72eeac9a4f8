/*
 * Language picker dialog: a FolderListScene inside a fixed-size viewport, with the constructor's
 * language preselected and a SelectLanguageListener watching the selection. By default
 * applyLanguage stores the chosen id in settings, switches the resources and saves, but only on a
 * real change; subclasses override it. Each layout pass resizes the viewport to the smaller of the
 * list size and the screen limits.
 */
package calnenix.scene.chat;

import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import app.scene.sprite.gui.ArrayListSpriteModel;
import calnenix.audio.Language;
import calnenix.scene.dialog.DialogScene;

public class SelectLanguageDialogScene extends DialogScene {

	protected FolderListScene languageList;
	private Sprite2 group;
	private Viewport viewport;
	private final Language language;

	public SelectLanguageDialogScene(Language language) {
		this.language = language;
		title = app.getText(132);
	}

	private void updateSizes() {
		// Both are null until buildContent has run, so layouts before that skip resizing.
		if (group == null || viewport == null)
			return;
		resizeViewport();
	}

	private void resizeViewport() {
		// Width is min(screen width, list width) and height is min(list height, screen height ×
		// maxHeightRatio). Example: a 600×900 list on a 480×800 screen with ratio 0.5 gives a
		// 480×400 viewport.
		int prefWidth = group.width.getAsInt();
		viewport.width.set(Math.min(SceneManager.getWidth(), prefWidth));
		viewport.height.set(Math.min(group.height.get(), SceneManager.getHeight() * maxHeightRatio));
	}

	@Override
	protected void buildContent() {
		super.buildContent();
		viewport = app.createViewport();
		// The FIXED policies let the sizes set in resizeViewport stand.
		viewport.policyHeight = viewport.policyWidth = SizeSource.FIXED;
		group = createLanguageList();
		// The group is revalidated before resizeViewport reads its width and height.
		group.revalidate();
		this.viewport.addChild(group);
		resizeViewport();
		frame.getContentPane().addChild(viewport);
	}

	protected Sprite2 createLanguageList() {

		languageList = new FolderListScene();
		ArrayListSpriteModel<Language> container = languageList.folderList;
		container.selectItem(language);
		container.addListener(new SelectLanguageListener(this));

		Sprite2 group = new Sprite2();
		group.addChild(languageList);

		LayoutBase box = new ColumnLayout(app.itemSpacing);
		float spaceWidth = app.spaceWidth;
		box.padding.set(spaceWidth, spaceWidth, spaceWidth, spaceWidth);
		group.setLayout(box);
		return group;
	}

	protected boolean applyLanguage(Language selectedLanguage) {
		boolean changed = canvas.settings.language != selectedLanguage.id;
		// Settings are written, the resource language switched and the settings saved only when
		// the id differs; the return value tells the caller whether anything changed.
		if (changed) {
			canvas.settings.language = selectedLanguage.id;
			canvas.resources.setLanguage(canvas.settings.language);
			canvas.settings.save();
		}
		return changed;
	}

	@Override
	public void layout() {
		updateSizes();
		super.layout();
	}

}
