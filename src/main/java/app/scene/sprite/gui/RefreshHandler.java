/*
 * Observer that refreshes a SelectBox's label on any value change, ignoring the value passed.
 */
package app.scene.sprite.gui;

class RefreshHandler implements ValueObserver
{
    final SelectBox selectBox;

    RefreshHandler(SelectBox selectBox) {
        this.selectBox = selectBox;
    }

    @Override
    public void onValueChanged(Object value)
    {
        selectBox.refreshLabel();
    }
}
