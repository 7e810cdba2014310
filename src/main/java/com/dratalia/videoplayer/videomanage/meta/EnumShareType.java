/*
 * Five share targets as plain constants, with no data or behavior attached.
 */
package com.dratalia.videoplayer.videomanage.meta;

public enum EnumShareType {

	enumWeiXin, enumTimeLine, enumQQ, enumQZone, enumWeiBo
}
