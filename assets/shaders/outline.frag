#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D u_texture0;
uniform vec2 u_viewportInverse;
uniform float u_offset;
uniform float u_step;
uniform vec3 u_color;

vec4 sampleBoth(vec2 uv) {
    return 0.5 * (texture2D(u_texture, uv) + texture2D(u_texture0, uv));
}

void main() {
    vec4 c = v_color * sampleBoth(v_texCoords);
    vec2 o = u_viewportInverse * u_offset;
    vec2 d = o * (1.0 - 0.5 * clamp(u_step, 0.0, 1.0));
    float a = 0.0;
    a = max(a, sampleBoth(v_texCoords + vec2(o.x, 0.0)).a);
    a = max(a, sampleBoth(v_texCoords - vec2(o.x, 0.0)).a);
    a = max(a, sampleBoth(v_texCoords + vec2(0.0, o.y)).a);
    a = max(a, sampleBoth(v_texCoords - vec2(0.0, o.y)).a);
    a = max(a, sampleBoth(v_texCoords + d).a);
    a = max(a, sampleBoth(v_texCoords - d).a);
    a = max(a, sampleBoth(v_texCoords + vec2(d.x, -d.y)).a);
    a = max(a, sampleBoth(v_texCoords + vec2(-d.x, d.y)).a);
    float edge = a * (1.0 - c.a);
    gl_FragColor = vec4(mix(c.rgb, u_color, edge), max(c.a, edge));
}
