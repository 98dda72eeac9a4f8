/*
 * A single string transform; TextInputField uses itself as the default, which sanitizes through
 * CharUtils.
 */
package app.scene.sprite.gui;

public interface TextFilter {
    String filter(String string);
}
