precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    // screen blend of the image with itself: lightens mid tones
    gl_FragColor = vec4(1.0 - (1.0 - color.rgb) * (1.0 - color.rgb), color.a);
}
