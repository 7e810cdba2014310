package com.media.editor.overseashare;

import java.util.List;

/**
 * The files handed to the publish screen, as JSON: {"filePath":[path], "fileType":"video"}.
 */
public class SchemeFileEntity {
    public List<String> filePath;
    public String fileType;
}
