package app.scene.sprite.gui;

/** Element whose content can be reloaded. */
public interface Refreshable
{
	/** Reloads the content. */
	void refresh();
}
