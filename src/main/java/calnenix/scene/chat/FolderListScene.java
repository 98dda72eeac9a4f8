/*
 * Fixed-size selectable list of the enabled chat languages, shown as flag plus native name. The
 * constructor sorts the languages into the model by each language's order value, sizes the whole
 * list from a sample cell, and enables toggle selection. Cells are FolderItem buttons whose text
 * is rebuilt from the bound language on layout, and clicks go through SelectionClickListener to
 * the model's selection.
 */
package calnenix.scene.chat;

import app.anim.AnimFrame;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.audio.Language;
import calnenix.audio.UiFactory;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.scene.player.PlayerListBase;

public class FolderListScene extends PlayerListBase {
    public ArrayListSpriteModel<Language> folderList;

    private AnimFrame getItemStyle() {
        return platform.getStyle(7);
    }

    public FolderListScene() {
        setAlignment(Alignment.CENTER);
        folderList = new ArrayListSpriteModel<>();

        // Ordering pass: for each order value 0..n-1 it adds every enabled language with that
        // order. With orders [2,0,1] the list becomes entries 1, 2, 0. Languages sharing an order
        // keep array order, and an order outside 0..n-1 is never listed.
        for (int listOrder = 0; listOrder < Language.ALL.length; listOrder++) {
            for (int j = 0; j < Language.ALL.length; j++) {
                Language folder = Language.ALL[j];
                if (folder.enabled && folder.order == listOrder) {
                    folderList.list.add(folder);
                }
            }
        }

        // A throwaway cell bound to language 0 is laid out only to measure one item; the list
        // takes that fixed size and zero layout weight.
        FolderItem item = new FolderItem();
        item.boundItem = Language.getLanguage((byte) 0);
        item.onLayoutChanged();

        policyHeight = policyWidth = SizeSource.FIXED;
        layoutWeightX = layoutWeightY = 0;

        width.setTarget(item.width.getTarget());
        height.setTarget(item.height.getTarget());

        setModel(folderList);
        setToggleSelection(true);
    }

    @Override
    public Sprite2 createCell(Sprite2 sprite, int row, Object item) {
        // Existing sprites are reused as they are; only a missing sprite gets a new FolderItem.
        if (sprite == null) {
            return new FolderItem();
        }

        return sprite;
    }


    class FolderItem extends LabeledButton {
        Language folder;

        public FolderItem() {
            super(FolderListScene.this.platform.getFrameForState(FolderListScene.this.getItemStyle(), UiFactory.ButtonState.NORMAL).getNinePatch(), null);
            FolderListScene.this.platform.setFrames(this, FolderListScene.this.getItemStyle());

            policyWidth = SizeSource.FIXED;
            // Half the item padding on the first and third sides, which are vertical given the
            // viewport's horizontal-only padding pattern; each cell is a fixed 480 wide.
            padding.set(FolderListScene.this.platform.itemPadding / 2.0F, 0, FolderListScene.this.platform.itemPadding / 2.0F, 0);
            width.setTarget(480);
            setOnClick(new SelectionClickListener(this, FolderListScene.this));
        }

        @Override
        public void onLayoutChanged() {
            // boundItem must be a Language; folder and text are refreshed on every layout.
            folder = (Language) boundItem;
            setFocusable(true);
            setText(EmoticonTable.charForName(folder.countryCode) + " " + folder.nativeName);
        }
    }
}
