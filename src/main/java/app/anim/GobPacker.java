/*
 * Merges the images of registered gob sets into one texture page and rewrites every set's clip
 * coordinates to match the merged layout. Sets are collected with addGobSet or addSource until
 * pack runs, and additions throw once packing has happened. Packing only happens on large screens,
 * so on small ones each set keeps its own image.
 */
package app.anim;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

import app.AppContext;
import app.ImageTexture;
import app.scene.SceneManager;

public class GobPacker {
	private boolean packed;
	private ArrayList<GobSet> gobSets = new ArrayList<>();

	private void checkNotPacked() {
		if (packed)
			throw new RuntimeException();
	}

	/**
	 * Large means the shorter screen side exceeds 360 once divided by the canvas's
	 * physical-to-logical factor.
	 */
	public static boolean isLargeScreen() {
		return !(Math.min(SceneManager.getWidth(), SceneManager.getHeight())
				/ AppContext.get().getCanvas().getPhysicalToLogicalScaleFactor() <= 360);
	}

	public void pack(int pageWidth, int pageHeight) {
		if (!isLargeScreen())
			return;
		if (packed)
			return;
		packed = true;
		PixmapPacker packer =
				new PixmapPacker(pageWidth, pageHeight, Pixmap.Format.RGBA8888, 0, false);
		for (GobSet gobSet : gobSets) {
			String name = gobSet.getName();
			ImageTexture img = gobSet.getImage();
			System.out.println("Merge: #" + gobSets.indexOf(gobSet) + ": " + img);
			Rectangle rect = packer.pack(name, img.getPixmap());
			// Shifts the set's gobs, including pieces made by addGob, by where its image landed in
			// the page.
			gobSet.translate(rect.x, rect.y);
		}
		Texture.TextureFilter filter = Texture.TextureFilter.Nearest;
		packer.generateTextureAtlas(filter, filter, false);
		// Every set must share one image, so needing more than one page disposes the generated
		// textures and throws.
		if (packer.getPages().size > 1) {
			for (PixmapPacker.Page page : packer.getPages())
				if (page.getTexture() != null)
					page.getTexture().dispose();
			packer.dispose();
			throw new UnsupportedOperationException(); // Cannot use multiple pages as a single image
		}
		ImageTexture img = new ImageTexture(packer.getPages().get(0).getTexture());
		for (GobSet gobSet : gobSets)
			gobSet.setImage(img);
		packer.dispose();
	}

	public void addGobSet(GobSet gobSet) {
		checkNotPacked();
		gobSets.add(gobSet);
	}

	public void addSource(GlyphRenderer fontRenderer) {
		checkNotPacked();
		gobSets.add(fontRenderer.getFontData());
	}
}
