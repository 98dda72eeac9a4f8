package tbs.scene.widget;

import app.anim.NinePatchLayout;

import app.scene.sprite.gui.LabeledButton;

class SelectableItem extends LabeledButton
{
    final TabButton tabButton;

    SelectableItem(final TabButton tabButton, final NinePatchLayout origin, final Sprite2 sprite)
    {
        super(origin, sprite);
        this.tabButton = tabButton;
    }

    @Override
    public void setSelected(final boolean selected)
    {
        super.setSelected(selected);
        // The label font is read from the tab button settings on each call, so settings changed
        // later apply at the next selection change: the selected tab is highlighted.
        setFont(selected ? tabButton.settings.highlightTint : tabButton.settings.headingFont);
        // Selected icons are fully opaque. Unselected ones use alpha 0xb0, which is 176.
        getPictureIcon().alpha.set(selected ? 255 : 0xb0);
    }
}
