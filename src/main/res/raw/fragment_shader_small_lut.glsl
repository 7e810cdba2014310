precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform int is_gray;
uniform float ratio;
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    if (is_gray == 1) {
        float g = dot(color.rgb, vec3(0.299, 0.587, 0.114));
        color = vec4(g, g, g, color.a);
    }
    float blue = color.b * 63.0;
    vec2 q1 = vec2(floor(floor(blue) - floor(floor(blue) / 8.0) * 8.0), floor(floor(blue) / 8.0));
    vec2 q2 = vec2(floor(ceil(blue) - floor(ceil(blue) / 8.0) * 8.0), floor(ceil(blue) / 8.0));
    vec2 p1 = q1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;
    vec2 p2 = q2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;
    vec4 mapped = mix(texture2D(inputImageTexture2, p1), texture2D(inputImageTexture2, p2), fract(blue));
    gl_FragColor = vec4(mix(color.rgb, mapped.rgb, ratio), color.a);
}
