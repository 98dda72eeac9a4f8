package calnenix.scene;

import app.scene.SceneManager;

/**
 * Backgrounds a fullscreen scene can show behind its content. Each one is a portrait and a
 * landscape image; None shows no background at all.
 */
public enum BackgroundType {

    None(null, 0),
    GalaxyLowDef("title_screens/title_%s_half.jpg", 255),
    GalaxyHighDef("title_screens/title_%s.jpg", 255),
    Fight2vs2("title_screens/2vs2_%s.jpg", 255);

    /**
     * Fit flags of FittedImageSprite: centred horizontally (1) and vertically (2).
     */
    private static final int CENTERED = 1 | 2;

    private final String pattern;
    public final int alpha;

    BackgroundType(String pattern, int alpha) {
        this.pattern = pattern;
        this.alpha = alpha;
    }

    /**
     * The image for the current orientation, or null for None.
     */
    public String getPath() {
        if (pattern == null) {
            return null;
        }
        return String.format(pattern, SceneManager.get().isPortrait() ? "portrait" : "landscape");
    }

    public String getImagePath() {
        return getPath();
    }

    /**
     * Fit flags for a downloaded background image. Backgrounds are centred on both axes.
     */
    public static int fromUrl(String url) {
        return CENTERED;
    }
}
