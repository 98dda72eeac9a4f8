/*
 * Shows an ordered list of trigger rows, each an ItemView bound to one TriggerListItem, and keeps
 * the move, edit and remove controls in step with the selection. The panel observes its model,
 * which notifies it through onValueChanged; the move buttons are then enabled only where a swap
 * would succeed. Row input handlers call back into requestMoveUp, requestMoveDown, confirmRemove
 * and remove. moveUp, moveDown, remove and addItem each edit the backing list, set or clear the
 * selection, then refresh the model.
 */
package calnenix.maps.editor.sprite.trigger;

import app.anim.AnimFrame;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.ListModel;
import app.scene.sprite.gui.ListSprite;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.ValueObserver;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.scene.dialog.ConfirmationDialogScene;

public class TriggerItemListPanel<T> extends ListSprite implements ValueObserver<TriggerListItem<T>> {
    /**
     * A selectable model whose backing list is edited directly through list.list; its selected
     * index drives row highlighting and the move buttons.
     */
    ArrayListSpriteModel<TriggerListItem<T>> list;
    boolean readOnly;
    Scene scene;
    UiFactory strings;
    private LabeledButton moveUpButton;
    private LabeledButton moveDownButton;

    public TriggerItemListPanel(Scene scene) {
        this.scene = scene;
        this.strings = UiFactory.getInstance();
    }

    final void requestMoveDown(int index) {
        // Swaps only when a row below exists and both rows are movable. With 3 rows, index 1 swaps
        // with 2, while index 2 or -1 is ignored.
        if (index < list.size() - 1 && index > -1 && list.get(index).isMovable() && list.get(index + 1).isMovable()) {
            moveDown(index);
        }
    }

    final void requestMoveUp(int index) {
        // Mirrors requestMoveDown: index 0 has nothing above it, and the row above must also be
        // movable, so an immovable row acts as a fixed boundary.
        if (index > 0 && index < list.size() && list.get(index).isMovable() && list.get(index - 1).isMovable()) {
            moveUp(index);
        }
    }

    public void confirmRemove(int index) {
        // Each "#" in the second message is replaced by the item type name; the index is captured
        // now and removed as-is on confirm.
        ConfirmationDialogScene confirmDialog = new ConfirmationDialogScene(strings.getText(1534), strings.getText(1535).replace("#", getItemTypeName()));
        confirmDialog.confirmButton.setInputHandler(new RemoveConfirmListener(this, index, confirmDialog));
        SceneManager.pushScene(confirmDialog);
    }

    public void moveDown(int index) {
        if (index < list.size() - 1 && index > -1) {
            // Swaps the row with the one below through the backing list and moves the selection
            // with it, so repeated presses keep moving the same item.
            TriggerListItem<T> item = list.list.get(index);
            list.list.set(index, list.list.get(index + 1));
            list.list.set(index + 1, item);
            list.setSelectedIndex(index + 1);

            refreshModel();
        }
    }

    public void moveUp(int index) {
        if (index > 0) {
            TriggerListItem<T> item = list.list.get(index - 1);
            list.list.set(index - 1, list.list.get(index));
            list.list.set(index, item);
            list.setSelectedIndex(index - 1);

            refreshModel();
        }
    }

    String getItemTypeName() {
        int nameId = getItemNameId();
        if (nameId == -1) {
            return "item";
        } else {
            return strings.getText(nameId);
        }
    }

    int getItemNameId() {
        throw null;
    }

    public Sprite2 createButtons() {
        moveUpButton = strings.createButton(scene, 71, new MoveUpListener(this));
        moveDownButton = strings.createButton(scene, 72, new MoveDownListener(this));

        // Both start disabled; updateButtons enables them once a selection reports a movable row
        // with a movable neighbour.
        moveUpButton.enabled.set(false);
        moveDownButton.enabled.set(false);

        LayoutBase layout = new LinearLayout();
        layout.setAnchorX(Alignment.CENTER);
        Sprite2 root = new Sprite2(layout);
        root.addChild(moveUpButton);
        root.addChild(moveDownButton);

        return root;
    }

    void remove(int index) {
        // The selection is cleared because the old selected index would now name a different row.
        list.list.remove(index);
        list.clearSelection();
        refreshModel();
    }

    private void updateButtons(TriggerListItem item, int index) {
        // The buttons are null until createButtons runs, and then there is nothing to update; both
        // are created together, so checking one is enough.
        if (moveUpButton != null) {
            // These match the checks in requestMoveUp and requestMoveDown, plus a null-item test,
            // so a button is enabled only when pressing it would actually swap.
            moveUpButton.enabled.set(index > 0 && item != null && item.isMovable() && list.get(index - 1).isMovable());
            moveDownButton.enabled.set(index < list.size() - 1 && item != null && item.isMovable() && list.get(index + 1).isMovable());
        }
    }

    @Override
    public void setModel(ListModel model) {
        super.setModel(model);
        model.addObserver(this);
    }

    @Override
    public Sprite2 createCell(Sprite2 cell, int i, Object item) {
        ItemView itemView;
        // A null cell means there is nothing to reuse; otherwise the cell must be an ItemView from
        // an earlier call, and it is rebound to the new item and position.
        if (cell == null) {
            itemView = new ItemView();
            cell = itemView;
        } else {
            itemView = (ItemView) cell;
        }
        itemView.bind((TriggerListItem) item, i);
        return cell;
    }

    public void addItem(TriggerListItem<T> item) {
        list.list.add(item);
        list.selectItem(item);
        refreshModel();
    }

    @Override
    public void onValueChanged(TriggerListItem<T> value) {
        updateButtons(value, list.getSelectedIndex());
    }

    /**
     * One row: a name label, optional previews, and, for the selected row only, the description
     * and an action bar with edit and remove buttons.
     */
    class ItemView extends LabeledButton {
        // Owning panel, reached by the row's input handlers.
        final TriggerItemListPanel<T> panel = TriggerItemListPanel.this;
        private Sprite2 previewFirst;
        private Sprite2 previewSecond;
        TriggerListItem<T> item;
        int index;
        private WrappedLabel nameLabel = strings.createWrappedLabel("");
        private SingleLineLabel descriptionLabel;
        BackgroundWidget actionBar;
        private LabeledButton editButton;
        LabeledButton removeButton;

        ItemView() {
            nameLabel.setPaddingValues(strings.halfLineHeight, strings.lineHeight, strings.halfLineHeight, strings.lineHeight);
            nameLabel.withJustify(Alignment.LEFT);
            nameLabel.setPolicies(SizeSource.STRETCH, SizeSource.FIXED);

            descriptionLabel = strings.createSingleLineLabel("");
            descriptionLabel.setPaddingValues(0, strings.lineHeight, 0, strings.lineHeight);
            descriptionLabel.withJustify(Alignment.LEFT);
            descriptionLabel.setPolicies(SizeSource.STRETCH, SizeSource.FIXED);

            actionBar = new BackgroundWidget(new LinearLayout(strings.lineHeight));
            actionBar.setPaddingValues(strings.gapWidth, strings.gapWidth, strings.halfLineHeight, strings.gapWidth);

            editButton = strings.createIconButton(87, "", null);
            removeButton = strings.createIconButton(75, "", null);

            setLayout(new ColumnLayout(Alignment.CENTER, Alignment.CENTER));
            getLayout().gapY = strings.halfLineHeight;
            policyWidth = SizeSource.FIXED;
        }

        @Override
        public void onLayoutChanged() {
            // Children are rebuilt on every layout pass, so which ones appear follows the
            // selection and readOnly at that moment.
            removeAll();

            AnimFrame bg = strings.getFrame(14);
            setBackgroundLayout(strings.getStateFrame(bg, UiFactory.ButtonState.NORMAL).getNinePatch());
            strings.applyFrame(this, bg);

            padding.set(strings.halfLineHeight, strings.lineHeight, strings.halfLineHeight, strings.lineHeight);

            width.setValue(TriggerItemListPanel.this.getInnerWidth());
            setInputHandler(new SelectItemListener(this));

            editButton.setInputHandler(new EditItemListener(this));
            // The edit button is disabled for items whose isEditable is false, such as constraint
            // kinds without an editor.
            editButton.enabled.set(item.isEditable());

            removeButton.setInputHandler(new RemoveItemListener(this));

            if (!readOnly) {
                actionBar.addChild(editButton);
            }
            if (previewFirst != null) {
                addChild(previewFirst);
            }
            addChild(nameLabel);
            if (previewSecond != null) {
                addChild(previewSecond);
            }
            if (!readOnly) {
                actionBar.addChild(removeButton);
            }

            // Only the selected row shows the description, which is skipped when empty, and the
            // action bar.
            if (getIndex() == list.getSelectedIndex()) {
                setSelected(true);
                if (!descriptionLabel.getText().isEmpty()) {
                    addChild(descriptionLabel);
                }
                addChild(actionBar);
            }
        }

        int getIndex() {
            return index;
        }

        @Override
        public void update(int delta) {
            super.update(delta);
            // The highlight is re-synced on every update, so a row deselects even when no layout
            // pass runs.
            setSelected(list.getSelectedIndex() == index);
        }

        void bind(TriggerListItem<T> item, int index) {
            this.item = item;
            this.index = index;
            nameLabel.setText(item.getName());
            descriptionLabel.setText(item.getDescription());
            previewFirst = item.getPreview();
            // getPreview is called twice so each slot gets its own result; layout is validated and
            // both previews are centred only when neither is null.
            previewSecond = item.getPreview();
            if (previewFirst != null && previewSecond != null) {
                previewFirst.validateLayout();
                previewSecond.validateLayout();
                nameLabel.validateLayout();
                descriptionLabel.validateLayout();
                previewFirst.setAnchors(Alignment.CENTER, Alignment.CENTER);
                previewSecond.setAnchors(Alignment.CENTER, Alignment.CENTER);
            }
            // Resets the remove button, which RemoveItemListener disables after a press.
            removeButton.enabled.set(item.isRemovable());
        }
    }
}
