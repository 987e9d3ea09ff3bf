#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D u_texture0;

vec4 sampleBoth(vec2 uv) {
    return 0.5 * (texture2D(u_texture, uv) + texture2D(u_texture0, uv));
}

void main() {
    vec4 c = v_color * sampleBoth(v_texCoords);
    float grey = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(vec3(grey), c.a);
}
