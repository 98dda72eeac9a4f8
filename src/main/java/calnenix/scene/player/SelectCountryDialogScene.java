/*
 * Lets the user pick a country, preselecting the given code and passing the choice through a
 * listener built with this scene, which can reach the callback field. Its layout replaces the
 * frame's content with the title bar and a scrolling viewport that holds the list.
 */
package calnenix.scene.player;

import app.scene.SceneManager;
import app.scene.sprite.gui.ValueObserver;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import calnenix.audio.Country;
import calnenix.scene.dialog.DialogScene;

public class SelectCountryDialogScene
        extends DialogScene
{

    final ValueObserver<String> callback;
    final String countryCode;

    public SelectCountryDialogScene(
            String loggedCountry,
            ValueObserver<String> aCallback)
    {
        countryCode = loggedCountry;
        callback = aCallback;

        title = app.getText(1186);
    }

    protected Sprite2 createCountryList() {
        CountrySelectionScene countrySelection = new CountrySelectionScene();
        // Country.getCountry turns the stored code into the list item to preselect.
        countrySelection.countryList.selectItem(
                Country.getCountry(countryCode));
        countrySelection.setSelectionListener(new CountrySelectedListener(this));

        Sprite2 out = new Sprite2();
        out.addChild(countrySelection);

        return out;
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();

        // make list 75% of the smaller screen side
        Viewport viewport = app.createViewport();
        // Fixed width of 720 and zero layout weights keep these sizes; on a 1080×1920 screen the
        // height is 810.
        viewport.width.setValue(720);
        viewport.height
                .setValue(Math.min(SceneManager.getWidth(),
                        SceneManager.getHeight()) * 0.75f);
        viewport.layoutWeightX = 0f;
        viewport.layoutWeightY = 0f;
        viewport.addChild(createCountryList());
        viewport.padding.set(0, 5, 4, 5);

        // update UI
        frame.removeAll();
        frame.insertChild(0, frame.getTitleBar());
        frame.insertChild(1, viewport);
    }
}
