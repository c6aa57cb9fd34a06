package com.yy.mobile.richtext.media;

import com.yy.mobile.richtext.RichTextPatterns;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Reads the media of a text (images and app protocol blocks) and wraps protocol JSON as a block:
 * "[gvp]" + URL-encoded JSON + "[/gvp]".
 */
public class MediaParser {
    public static final String GVP_START = "[gvp]";
    public static final String GVP_END = "[/gvp]";

    public static String wrapGvpContent(String json) {
        try {
            return GVP_START + URLEncoder.encode(json == null ? "" : json, "UTF-8") + GVP_END;
        } catch (UnsupportedEncodingException e) {
            return GVP_START + GVP_END;
        }
    }

    /**
     * Images and protocol blocks in text order; a protocol block's content is still encoded.
     */
    public static List<MediaFilter.MediaInfo> parseMediaInfos(String text) {
        List<MediaFilter.MediaInfo> list = new ArrayList<MediaFilter.MediaInfo>(MediaFilter.findImages(text));
        if (text != null) {
            Matcher m = RichTextPatterns.GVP_PROTOCOL.matcher(text);
            while (m.find()) {
                list.add(new MediaFilter.MediaInfo(m.start(), m.end(), m.group(1), MediaFilter.PROGRESS_DONE));
            }
        }
        Collections.sort(list, new Comparator<MediaFilter.MediaInfo>() {
            @Override
            public int compare(MediaFilter.MediaInfo a, MediaFilter.MediaInfo b) {
                return a.start - b.start;
            }
        });
        for (int i = 0; i < list.size(); i++) {
            list.get(i).index = i;
        }
        return list;
    }
}
