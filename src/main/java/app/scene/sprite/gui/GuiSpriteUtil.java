/*
 * Declares a package-private class with no fields or methods.
 */
package app.scene.sprite.gui;

class GuiSpriteUtil {
}
