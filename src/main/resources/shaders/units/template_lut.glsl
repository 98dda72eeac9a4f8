#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D lut_texture;

void main() {
    float filter1_start_v = 1.0;
    float filter2_start_v = 1.0;
    vec4 rgba = texture2D(u_texture, v_texCoords);
    float filter1 = step(filter1_start_v, v_texCoords.y) * (1.0 - step(filter2_start_v, v_texCoords.y));
    float filter2 = 1.0 - step(filter2_start_v, v_texCoords.y);
    vec3 tsf = rgba.rgb;
    // codeInjection0
    float lut_start_line = 1.0;
    tsf = texture2D(lut_texture, vec2(dot(tsf, vec3(0.299, 0.587, 0.114)), (lut_start_line + 0.5) / 24.0)).rgb;
    // codeInjection1
    // codeInjection2
    gl_FragColor = v_color * vec4(tsf, rgba.a);
}
