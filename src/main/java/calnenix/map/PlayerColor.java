/*
 * Fixed set of player colours. Each holds two packed RGB values, two packed HSB values and a
 * display name. Static helpers pack components into ints and extract HSB components as fractions.
 * The ordinal serves as the colour index, so reordering the constants changes every index.
 */
package calnenix.map;

public enum PlayerColor {
    BLUE(packRgb(137, 180, 255), packRgb(130, 211, 239), packHsb(195, 46, 94), packHsb(60, 100, 100), "Sky blue"),
    RED(packRgb(253, 99, 95), packRgb(213, 84, 76), packHsb(0, 72, 95), packHsb(60, 100, 100), "Red valencia"),
    GREEN(packRgb(152, 255, 137), packRgb(124, 160, 110), packHsb(112, 64, 75), packHsb(60, 100, 100), "Green amulet"),
    YELLOW(packRgb(255, 242, 145), packRgb(228, 233, 103), packHsb(55, 82, 100), packHsb(60, 0, 0), "Yellow golden fizz"),
    WHITE(packRgb(220, 224, 225), packRgb(237, 237, 237), packHsb(288, 92, 93), packHsb(60, 0, 0), "White"),
    ORANGE(packRgb(248, 151, 65), packRgb(211, 171, 3), packHsb(48, 100, 85), packHsb(60, 0, 0), "Orange gamboge"),
    CYAN(packRgb(137, 252, 255), packRgb(117, 209, 197), packHsb(172, 84, 86), packHsb(60, 0, 0), "Cyan downy"),
    BLACK(packRgb(0, 0, 0), packRgb(132, 103, 84), packHsb(145, 88, 86), packHsb(60, 100, 80), "Black cement"),
    PAID_BLUE(packRgb(75, 82, 209), packRgb(75, 82, 209), packHsb(224, 79, 91), packHsb(60, 100, 80), "Free speech dark blue"),
    PAID_RED(packRgb(170, 49, 71), packRgb(170, 49, 71), packHsb(347, 96, 82), packHsb(50, 100, 80), "Red medium carmine"),
    PAID_GREEN(packRgb(118, 148, 8), packRgb(118, 148, 8), packHsb(73, 93, 75), packHsb(50, 0, 0), "Green olive"),
    PAID_YELLOW(packRgb(236, 206, 129), packRgb(236, 206, 129), packHsb(25, 90, 90), packHsb(50, 0, 0), "Yellow marzipan"),
    PAID_WHITE(packRgb(237, 237, 237), packRgb(237, 237, 237), packHsb(69, 87, 92), packHsb(50, 0, 0), "Smoke"),
    PAID_ORANGE(packRgb(192, 106, 5), packRgb(192, 106, 5), packHsb(37, 93, 92), packHsb(50, 0, 0), "Orange tawny"),
    PAID_CYAN(packRgb(235, 127, 206), packRgb(235, 127, 206), packHsb(316, 71, 91), packHsb(50, 0, 0), "Violet"),
    PAID_BLACK(packRgb(95, 95, 119), packRgb(95, 95, 119), packHsb(244, 71, 92), packHsb(60, 100, 100), "Black comet");
    /**
     * Packed as 0xRRGGBB, with 8 bits per channel.
     */
    public final int rgbPrimary,  rgbSecondary;
    public final String name;
    /**
     * Hue sits in the upper 16 bits, saturation in the next byte and brightness in the lowest
     * byte, with the last two on a 0 to 100 scale.
     */
    public final int hsbPrimary, hsbSecondary;

    PlayerColor(int aRgbPrimary, int aRgbSecondary, int aHsbPrimary, int aHsbSecondary, String aName) {
        rgbPrimary = aRgbPrimary;
        rgbSecondary = aRgbSecondary;
        hsbPrimary = aHsbPrimary;
        hsbSecondary = aHsbSecondary;
        name = aName;
    }

    public int getHsbPrimary() {
        return hsbPrimary;
    }

    public int getIndex() {
        return ordinal();
    }

    public int getColorIndex() {
        return getIndex();
    }

    public static int packHsb(final int hue, final int saturation, final int brightness) {
        // Each part is masked to its field width before shifting: packHsb(195, 46, 94) is (195 <<
        // 16) + (46 << 8) + 94.
        return ((hue & 0xFFFF) << 16) + ((saturation & 0xFF) << 8) + (brightness & 0xFF);
    }

    public static int packRgb(final int r, final int g, final int b) {
        return ((r & 0xFF) << 16) + ((g & 0xFF) << 8) + (b & 0xFF);
    }

    /**
     * Extract and transform HUE component from packed HSB.
     */
    public static float extractHue(final int hsb) {
        // Hue 195 gives 195 / 360, about 0.542.
        return ((hsb & 0xFFFF0000) >> 16) / 360f;
    }

    /**
     * Extract and transform Brightness component from packed HSB.
     */
    public static float extractBrightness(final int hsb) {
        // Brightness 94 gives 0.94.
        return (hsb & 0x000000FF) / 100f;
    }

    /**
     * Extract and transform Saturation component from packed HSB.
     */
    public static float extractSaturation(final int hsb) {
        // Saturation 46 gives 0.46.
        return ((hsb & 0x0000FF00) >> 8) / 100f;
    }
}
