package calnenix.audio;

import calnenix.CalneNixCanvas;

/**
 * The UI factory of the desktop build (BuildConfig.isDesktop).
 */
public class DesktopUiFactory extends UiFactory {

    public DesktopUiFactory(CalneNixCanvas canvas) {
        super(canvas);
    }
}
