/*
 * Defines a parcelable selectable item with type, id, title and logo, plus its search keys, each a
 * string or number tagged by kind.
 */
package com.yy.peiwan.ui.component;

import android.os.Parcelable;
import android.widget.ImageView;

import java.util.Collection;

public abstract interface IEntryItem extends Parcelable
{
  public abstract int getType();

  public abstract long getId();

  public abstract String getLogoUrl();

  public abstract void applyLogo(ImageView imageView);

  public abstract String getTitle();

  public abstract Collection<SearchIndex> getSearchIndexes();

  /**
   * Only the field matching type is set, and rebuildSearchIndex reads type to choose between a
   * string and a number index.
   */
  public static class SearchIndex
  {
    IEntryItem.SearchIndexType type;
    String stringValue;
    long numberValue;

    public SearchIndex(String stringValue)
    {
      this.type = IEntryItem.SearchIndexType.STRING;
      this.stringValue = stringValue;
    }

    public SearchIndex(long numberValue)
    {
      this.type = IEntryItem.SearchIndexType.NUMBER;
      this.numberValue = numberValue;
    }
  }

  public static enum SearchIndexType
  {
    STRING, NUMBER;
  }
}
