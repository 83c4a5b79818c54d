/*
 * Maps a file path's extension to a MIME type through the platform's MimeTypeMap.
 */
package com.renvenia.lib.common.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * 按文件扩展名取MIME类型, 未知时为通配类型
 */
public class MimeTypeUtils {

    public static String getMimeType(String filePath) {
        // Cutting at the last slash keeps a dot in a directory name, as in /a.b/file, from being
        // read as the extension.
        String name = filePath.substring(filePath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            // Lower-cased so "Report.PDF" looks up "pdf"; a name ending in a dot looks up an empty
            // extension.
            String extension = name.substring(dot + 1).toLowerCase(Locale.US);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type == null ? "*/*" : type;
    }
}
