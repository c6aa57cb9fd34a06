/*
 * Serializable holder of a tag's type, name and url, with no behaviour.
 */
package com.garvato.core.search.model;

import java.io.Serializable;

public class TagRecommend implements Serializable {
    public String type;
    public String name;
    public String url;
}
