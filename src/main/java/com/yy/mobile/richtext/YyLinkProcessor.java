package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;

import java.util.regex.Pattern;

public class YyLinkProcessor extends SpanProcessorBase {
  private static final String YY_LINK_REGEX = "(((?i)yy)://(\\w+)-((\\[([^\\].]+)\\])|(\\w+))(/\\[([^\\]]+)\\])?)";
  private static final String DIGITS_REGEX = "[0-9]+";
  private static final Pattern YY_LINK_PATTERN = Pattern.compile(YY_LINK_REGEX);
  private static final Pattern DIGITS_PATTERN = Pattern.compile(DIGITS_REGEX);
  private static final String EMPTY_STRING = "";

  public YyLinkProcessor(int maxCount) {
    super(maxCount);
  }

  @Override
  public void apply(Context context, Spannable text, int textSizeDimen) {
    // Passes null as the extra value, so both entry points take the same path.
    applyWithExtra(context, text, textSizeDimen, null);
  }

  @Override
  public void applyWithExtra(Context context, Spannable text, int textSizeDimen, Object extra) {
    //do nothing
  }

  public static boolean containsYyLink(CharSequence inputText) {
    return YY_LINK_PATTERN.matcher(inputText).find();
  }

  public static String replaceYyLinks(String inputText, String replacement) {
    // Trimming drops whitespace left where a link stood at either end of the text.
    return YY_LINK_PATTERN.matcher(inputText).replaceAll(replacement).trim();
  }
}
