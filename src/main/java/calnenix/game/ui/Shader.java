/*
 * Lists fragment shader resource paths together with the parameter names each shader takes.
 * getSource reads a shader's text from the app resources on the first call and keeps it for later
 * calls. All constants share one default vertex source, loaded once in the same way.
 */
package calnenix.game.ui;

import app.AppContext;
import tbs.scene.widget.ShaderEffect;

public enum Shader {
	WINDOW_BACKGROUND("shaders/background/scanline.glsl", new String[]{"time", "sx", "sy", "sw", "sh", "tx", "ty", "tw", "th", "param1", "param2"}),
	WINDOW_REFLECTION("shaders/window_reflection.glsl", new String[]{"time", "w", "h"}),
	DIGIT("shaders/digit.glsl", ShaderEffect.NO_PARAMS),
	FLAG("shaders/flags/flag_wave.glsl", new String[]{"time", "x1", "y1", "w", "h"}),
	FLAG_MOVEMENT("shaders/flags/flag_wave_movement.glsl", new String[]{"time", "x1", "y1", "w", "h"}),
	NIGHT_VISION("shaders/units/night_vision.glsl", ShaderEffect.NO_PARAMS),
	LUT("shaders/units/template_lut.glsl", ShaderEffect.NO_PARAMS),
	NO_LUT("shaders/units/template_no_lut.glsl", ShaderEffect.NO_PARAMS),
	GLOW("shaders/glow.glsl", new String[]{"time"}),
	DEFAULT("shaders/default_fragment.glsl", ShaderEffect.NO_PARAMS),
	INVERT("shaders/invert.glsl", ShaderEffect.NO_PARAMS),
	OUTLINE("shaders/outline.glsl", ShaderEffect.NO_PARAMS),
	BLUE_TO_GREEN("shaders/blue_to_green.glsl", ShaderEffect.NO_PARAMS),
	BLUE_TO_RED("shaders/blue_to_red.glsl", ShaderEffect.NO_PARAMS),
	BLUE_TO_ORANGE("shaders/blue_to_orange.glsl", ShaderEffect.NO_PARAMS),
	BLUE_TO_GREY("shaders/blue_to_grey.glsl", ShaderEffect.NO_PARAMS),
	GREEN_DESATURATION("shaders/green_desaturation.glsl", ShaderEffect.NO_PARAMS),
	GREY_DESATURATION("shaders/grey_desaturation.glsl", ShaderEffect.NO_PARAMS),
	GREY_LUMINANCE("shaders/grey_luminance.glsl", ShaderEffect.NO_PARAMS),
	HEX_WRAP("shaders/hex_wrap.glsl", new String[]{"time", "max_time", "sinus_time", "rot_x", "rot_y", "w", "h", "blend"}),
	HUE_CHANGER("shaders/hue_changer.glsl", new String[]{"hue"}),
	;

	/**
	 * Static, so every constant returns the same loaded text; it stays null until the first
	 * getDefaultVertexSource call.
	 */
	private static String DEFAULT_VERTEX_SOURCE;

	public final String path;
	/**
	 * The names listed for each constant; shaders that take none use NO_PARAMS.
	 */
	public final String[] params;
	/**
	 * Per-constant cache of the fragment text, filled by getSource.
	 */
	private String source;

	Shader(final String path, final String[] params) {
		this.path = path;
		this.params = params;
	}

	public String getSource() {
		if (source == null) {
			// new String(byte[]) decodes the bytes with the platform's default charset.
			source = new String(AppContext.get().getResource(this.path));
		}
		return source;
	}

	public String getDefaultVertexSource() {
		if (DEFAULT_VERTEX_SOURCE == null) {
			DEFAULT_VERTEX_SOURCE = new String(AppContext.get().getResource("shaders/default_vertex.glsl"));
		}
		return DEFAULT_VERTEX_SOURCE;
	}

}
