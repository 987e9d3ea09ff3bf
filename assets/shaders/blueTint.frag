#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_percent;

void main() {
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    vec3 blue = vec3(0.0, 0.35, 0.6) * max(max(c.r, c.g), c.b);
    gl_FragColor = vec4(mix(c.rgb, blue, clamp(u_percent, 0.0, 1.0)), c.a);
}
