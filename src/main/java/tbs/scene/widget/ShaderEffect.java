/*
 * Extends a GDX shader program with a named list of float uniforms whose values are kept in a
 * parallel array and pushed by applyUniforms. create loads a shared default vertex shader from
 * internal assets and passes it to createFromSource, which adjusts the fragment source on
 * emulators before compiling. substituteDefines does plain text replacement on shader source
 * before it is compiled.
 */
package tbs.scene.widget;

import app.GameCanvas;
import app.util.text.StringUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import java.util.Arrays;
import java.util.List;
import tbs.scene.layout.KeyValue;

public class ShaderEffect extends ShaderProgram {

	public static final String[] NO_PARAMS = new String[0];

	public final String name;
	public final String[] params;
	public final float[] values;

	public String textureUniformName;
	public boolean hasTexture;

	private ShaderEffect(String name, String vertexSrc, String fragSrc, String[] params) {
		super(vertexSrc, fragSrc);

		this.name = name;
		this.params = params;
		// values[i] is the value for params[i]; all values start at 0 until the caller sets them.
		this.values = new float[params.length];
	}

	public static ShaderEffect create(String name, String fragSource, String[] params) {
		String vertexSrc = Gdx.files.internal("shaders/default_vertex.glsl").readString();
		return createFromSource(name, vertexSrc, fragSource, params);
	}

	public void applyUniforms() {
		for (int i = 0; i < params.length; i++) {
			setUniformf(params[i], values[i]);
		}
		if (hasTexture) {
			// When hasTexture is set, textureUniformName must be set too; that sampler is bound to
			// texture unit 1.
			setUniformi(textureUniformName, 1);
		}
	}

	@Override
	public String toString() {
		return name + ":" + Arrays.toString(params) + "=" + Arrays.toString(values);
	}

	public static ShaderEffect createFromSource(String name, String vertexSrc, String fragSrc, String[] params) {
		// On emulators the "#version 100" directive is removed from the fragment source only; the
		// vertex source is left unchanged.
		if (GameCanvas.isEmulator()) {
			// Strip the explicit GLSL version on emulators.
			fragSrc = StringUtils.replace(fragSrc, "#version 100", "");
		}

		return new ShaderEffect(name, vertexSrc, fragSrc, params);
	}

	public static String substituteDefines(String source, List<KeyValue> defines) {
		if (defines != null) {
			for (KeyValue define : defines) {
				final String key = define.key;
				final String value = define.value.toString();

				// Every key must occur in the source, otherwise an exception carrying the whole
				// source is thrown. Replacements run in list order, so later keys see the text
				// produced by earlier ones. A null list returns the source unchanged.
				if (!source.contains(key)) {
					throw new RuntimeException("Not found:'" + key + "' in shader: " + source);
				}
				source = StringUtils.replace(source, key, value);
			}
		}
		return source;
	}
}
