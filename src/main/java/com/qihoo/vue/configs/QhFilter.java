package com.qihoo.vue.configs;

/**
 * Each comment is the display label. Inserting a constant shifts the ordinal of every later one.
 */
public enum QhFilter {
    Normal,              // 原图
    Nature,              // 自然
    Clean,               // 清新
    Vivid,               // 明丽
    Fresh,               // 清透
    Sweety,              // 甜美
    Rosy,                // 玫瑰
    Lolita,              // 萝莉
    Sunset,              // 日落
    Grass,               // 青草
    Coral,               // 珊瑚
    Pink,                // 淡粉
    Urban,               // 鹊桥
    Crisp,               // 清冽
    Valencia,            // 瓦伦西亚
    Beach,               // 海滩
    Vintage,             // 复古
    Brannan,             // 红叶
    Walden,              // 瓦尔登
    Inkwell,             // 印痕
}
