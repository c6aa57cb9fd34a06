package com.garvato.core.utils;

import android.text.TextUtils;

/**
 * Builds the processing suffix of the image service for a picture url, e.g.
 * {@code ImgServiceUrlUtil.atMostEdge().width(200).on(url)} gives {@code url?imageView2/2/w/200}:
 * the picture scaled down so that no edge exceeds the given size.
 */
public class ImgServiceUrlUtil {

	/** imageView2 mode 2: both edges at most the given sizes, the ratio kept. */
	private static final int MODE_AT_MOST_EDGE = 2;

	private final int mode;

	private int width;

	private ImgServiceUrlUtil(int mode) {
		this.mode = mode;
	}

	public static ImgServiceUrlUtil atMostEdge() {
		return new ImgServiceUrlUtil(MODE_AT_MOST_EDGE);
	}

	public ImgServiceUrlUtil width(int width) {
		this.width = width;
		return this;
	}

	/**
	 * Returns the url with the suffix; an empty url, or one without a width, comes back as it is.
	 */
	public String on(String url) {
		if (TextUtils.isEmpty(url) || width <= 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.indexOf('?') >= 0 ? '&' : '?').append("imageView2/").append(mode);
		sb.append("/w/").append(width);
		return sb.toString();
	}
}
