precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform int blendType1;
uniform int blendType2;
void main() {
    vec4 base = texture2D(inputImageTexture1, textureCoordinate);
    vec4 over = texture2D(inputImageTexture2, textureCoordinate);
    gl_FragColor = vec4(mix(base.rgb, over.rgb, over.a), max(base.a, over.a));
}
