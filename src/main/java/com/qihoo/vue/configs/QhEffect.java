/*
 * Lists the effect kinds a QhEffectFilter can carry; effectNormal means no effect and is that
 * class's default, and several entries are marked as expired in their own comments.
 */
package com.qihoo.vue.configs;

public enum QhEffect {
    effectNormal, /*没有特效*/
    effectDryUp,/*过期特效，保持和android一致*/
    effectWalk, /*过期特效*/
    effectBrightEdge,/*亮边*/
    effectEGlow,/*检测边*/
    effectCoolRotation,/*酷炫旋转*/
    effectFilmMagic,/*胶片魔法*/
    effectMultiScreen,
    effectUltimateColor,
    effectSpaceTunnel,
    effectSoulSwing,  /*过期特效*/
    effectStretch,
    effectVirtualMirror,/*虚拟镜像*/
    effectFalshWhite,  /*过期特效*/

    effectSplitScreenHor1x2,
    effectSplitScreenVer2x1,
    effectSplitScreenHorGray1x3,
    effectSplitScreenVerGray3x1,
    effectSplitScreenVer3x1,
    effectSplitScreenHor1x3,
    effectSplitScreen2x2,
    effectSplitScreen3x3,
    effectSplitScreen4x4,
    effectSplitScreen2x3
}
