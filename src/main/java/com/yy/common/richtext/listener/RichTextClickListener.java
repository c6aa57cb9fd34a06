package com.yy.common.richtext.listener;

import com.yy.common.richtext.RichTextFilter;

/**
 * Told of a click on a rich-text piece, with the piece's data.
 */
public interface RichTextClickListener extends RichTextFilter.RichTextClickListener {
}
