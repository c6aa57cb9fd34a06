/*
 * Supplies shared helpers for filters that find tagged media in text, written as start tag,
 * content, optional ";state=N" suffix, end tag. compileTagPattern builds the regex and buildTag or
 * buildTagWithState write tags. findMedia walks the matches and uses parseTag to split each one
 * into content and a progress number, defaulting to 101. Each match is recorded as a MediaInfo. A
 * URL pattern and isUrl check URLs separately.
 */
package com.yy.common.richtext.media;

import android.text.TextUtils;
import android.util.Pair;

import com.yy.common.richtext.RichTextFilter;
import com.yy.common.util.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MediaFilter extends RichTextFilter {

	/**
	 * Pattern to match URLs.
	 */
	public static final Pattern urlPattern = Pattern.compile("\\(?(http(s)?://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]", Pattern.CASE_INSENSITIVE);

	/**
	 * Example: "[img]" and "[/img]" give \[img\][^\[\]]+\[/img\], which matches "[img]a.png[/img]"
	 * but not empty content or content containing brackets. Only brackets are escaped, so other
	 * regex metacharacters in the tags stay active.
	 */
	protected static Pattern compileTagPattern(String start, String end) {
		String fullStart = escapeBrackets(start);
		String fullEnd = escapeBrackets(end);
		return Pattern.compile(fullStart + "[^\\[\\]]+" + fullEnd);
	}

	protected static String escapeBrackets(String keyword) {
		return keyword.replace("[", "\\[").replace("]", "\\]");
	}

	protected static String buildTag(String start, String end, String url) {
		return start + url + end;
	}

	/**
	 * Example: "[v]", "[/v]", "a", 50 gives "[v]a;state=50[/v]", which parseTag splits back into
	 * "a" and 50.
	 */
	protected static String buildTagWithState(String start, String end, String url, int state) {
		return start + url + String.format(";state=%d", state) + end;
	}

	/**
	 * Assumes the match starts with startTag and ends with endTag. For "[img]a.png[/img]" matched
	 * over 0..16, this is substring(5, 10), giving "a.png".
	 */
	protected static String extractContent(String text, int start, int end, String startTag, String endTag) {
		return text.substring(start + startTag.length(), end - endTag.length());
	}

	/**
	 * Example: "a;state=50" gives ("a", 50), and "a" gives ("a", 101). With more than one
	 * ";state=", only the first two pieces are used.
	 */
	protected static Pair<String, Integer> parseTag(String content, int start, int end, String startTag, String endTag) {
		String matchedStr = extractContent(content, start, end, startTag, endTag);
		String contents[] = matchedStr.split(";state=");
		int progress = 101;
		if (contents.length > 1) {
			progress = FileUtils.parseInt(contents[1]);
		}

		return new Pair<String, Integer>(contents[0], progress);
	}

	public static class MediaInfo implements Serializable {

		private static final long serialVersionUID = 7103993283955699450L;
		public int start;
		public int end;
		public int progress;
		public String content = "";
		public Object tag;
		// 在找到的多个的位置索引
		public int index;

		public MediaInfo(int start, int end, String content, int progress) {
			this.start = start;
			this.end = end;
			this.content = content != null ? content : "";
			this.progress = progress;
		}

		public MediaInfo(int start, int end, String content, int progress, Object tag) {
			this.start = start;
			this.end = end;
			this.content = content != null ? content : "";
			this.progress = progress;
			this.tag = tag;
		}

		public MediaInfo(int start, int end, String content, int progress, Object tag, int index) {
			this.start = start;
			this.end = end;
			this.content = content != null ? content : "";
			this.progress = progress;
			this.tag = tag;
			this.index = index;
		}

		@Override
		public boolean equals(Object o) {
			// Identity is checked first, so an object equals itself even with a null tag.
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			MediaInfo mediaInfo = (MediaInfo) o;

			// Otherwise any null tag makes objects unequal, so the null-tag results of findMedia
			// compare equal only to themselves.
			if (tag == null || mediaInfo.tag == null) {
				return false;
			}

			// start, end and progress are ignored. hashCode uses only content, which equal objects
			// share.
			return tag.equals(mediaInfo.tag) && content.equals(mediaInfo.content) && index == mediaInfo.index;
		}

		@Override
		public int hashCode() {
			return content.hashCode();
		}
	}

	/**
	 * Reads from the matcher's current position, so the matcher must be built over text and not
	 * yet advanced. index counts 0, 1, 2 in match order, and tag is left null.
	 */
	protected static List<MediaInfo> findMedia(String text, Matcher matcher, String startTag, String endTag) {
		List<MediaInfo> list = new ArrayList<MediaInfo>();

		int index = 0;
		while (matcher.find()) {
			Pair<String, Integer> media = parseTag(text, matcher.start(), matcher.end(), startTag, endTag);
			MediaInfo mediaInfo = new MediaInfo(matcher.start(), matcher.end(), media.first, media.second, null, index++);
			list.add(mediaInfo);
		}

		return list;
	}

	/**
	 * 验证URL
	 */
	public static boolean isUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return Pattern.matches("^\\(?(http(s)?://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]$", url);
	}
}
