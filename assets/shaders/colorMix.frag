#ifdef GL_ES
precision mediump float;
#endif

varying vec2 v_texCoords;
uniform sampler2D u_texture0;
uniform float u_percent;
uniform vec3 u_color;

void main() {
    vec4 c = texture2D(u_texture0, v_texCoords);
    gl_FragColor = vec4(mix(c.rgb, u_color, clamp(u_percent, 0.0, 1.0)), c.a);
}
