package com.media.editor.video.template.packaging;

/**
 * The edit and export page of a frame template (type 5): the user's clip plays inside the
 * template's frame clip, which TemplateFileConverter has put on the timeline; the page itself works
 * as for the other templates.
 */
public class Fragment_Packaging_Template_Frame extends Fragment_Packaging_Template {
}
