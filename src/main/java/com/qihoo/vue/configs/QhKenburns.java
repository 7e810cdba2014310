/*
 * Lists the Ken Burns motion choices: none, zooming in or zooming out.
 */
package com.qihoo.vue.configs;

public enum QhKenburns {
    None,
    ZoomIn,
    ZoomOut
}
