/*
 * Kinds of video-property change passed with Group.updateVideoType to the property notifier, plus
 * a helper that gives each kind's name.
 */
package com.qihoo.vue.internal.data;

public enum ConfigUpdateVideoType {

	enumNothing,// 无效类型
	enumConfigTypeEffect, // 特效
	enumConfigTypeTransition, // 转场
	enumConfigTypeLut, // lut
	enumConfigBlendModel,

	enumConfigLayerAdjust, // 调色
	enumConfigBeauty, // 美容
	enumConfigSpeed, // 速度
	enumConfigPixelation,
	enumConfigInflexion,
	enumConfigWaterMark,
	enumConfigFocusChange;

	/**
	 * Returns the constant's own name; enumNothing falls back to the default "enumNothing", and a
	 * null type throws NullPointerException from the switch.
	 */
	public static String toString(ConfigUpdateVideoType type) {
		String string = "enumNothing";

		switch (type) {
		case enumConfigTypeEffect:
			string = "enumConfigTypeEffect";
			break;
		case enumConfigTypeTransition:
			string = "enumConfigTypeTransition";
			break;
		case enumConfigTypeLut:
			string = "enumConfigTypeLut";
			break;
		case enumConfigBlendModel:
			string = "enumConfigBlendModel";
			break;
		case enumConfigLayerAdjust:
			string = "enumConfigLayerAdjust";
			break;
		case enumConfigBeauty:
			string = "enumConfigBeauty";
			break;
		case enumConfigSpeed:
			string = "enumConfigSpeed";
			break;
		case enumConfigPixelation:
			string = "enumConfigPixelation";
			break;
		case enumConfigInflexion:
			string = "enumConfigInflexion";
			break;
		case enumConfigWaterMark:
			string = "enumConfigWaterMark";
			break;
		case enumConfigFocusChange:
			string = "enumConfigFocusChange";
			break;
		}
		return string;
	}
}
