/*
 * Holds two string constants naming the cover and edit sticker kinds.
 */
package app.editor.material;

public class StickerKind {

    public static final String KIND_COVER = "stikcer_kind_cover";
    public static final String KIND_EDIT = "stikcer_kind_edit";

}
