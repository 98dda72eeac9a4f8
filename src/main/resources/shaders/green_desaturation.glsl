#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main() {
    vec4 c = texture2D(u_texture, v_texCoords);
    gl_FragColor = v_color * vec4(vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114))) * vec3(0.8, 1.0, 0.8), c.a);
}
