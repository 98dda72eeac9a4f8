/*
 * Language picker for chat rooms. The initial choice comes from the chat scene's tab, and a pick
 * switches the chat scene's folder instead of changing app settings. load() enables languages 14
 * and 15, with display names from text resources, and 16 for site admins and 17 for owners, then
 * calls the superclass load. unload() disables all four again, and buildContent drops language 13
 * from the list.
 */
package calnenix.scene.chat;

import calnenix.audio.Language;

public class SelectChatRoomLanguageDialogScene extends SelectLanguageDialogScene {

	private final ChatScene chatScene;

	public SelectChatRoomLanguageDialogScene(ChatScene chatScene) {
		super(Language.getLanguage(chatScene.getTab()));
		this.chatScene = chatScene;
		title = app.getText(733);
	}

	@Override
	public void unload() {
		super.unload();
		// These flags are cleared again so that the extra chat-room entries are enabled only while
		// this dialog is loaded.
		Language.getLanguage((byte) 14).enabled = false;
		Language.getLanguage((byte) 15).enabled = false;
		Language.getLanguage((byte) 16).enabled = false;
		Language.getLanguage((byte) 17).enabled = false;
	}

	@Override
	protected void buildContent() {
		super.buildContent();
		if (languageList != null) {
			languageList.folderList.list.remove(Language.getLanguage((byte) 13));
			languageList.refreshModel();
		}
	}

	@Override
	protected boolean applyLanguage(Language selectedLanguage) {
		// Compared before selectFolder runs, so the result reflects the tab as it was before the
		// pick.
		boolean changed = chatScene.getTab() != selectedLanguage.id;
		chatScene.selectFolder(selectedLanguage);
		return changed;
	}

	@Override
	public void load() {
		Language i = Language.getLanguage((byte) 14);
		i.enabled = true;
		i.nativeName = app.getText(1090);
		Language my = Language.getLanguage((byte) 15);
		my.enabled = true;
		my.nativeName = app.getText(1423);
		if (canvas.loggedPlayer.isSiteAdmin()) {
			Language i2 = Language.getLanguage((byte) 16);
			i2.enabled = true;
		}
		if (canvas.loggedPlayer.isOwner()) {
			Language i3 = Language.getLanguage((byte) 17);
			i3.enabled = true;
		}
		// The superclass load runs only after the extra languages are enabled.
		super.load();
	}

}
