// Stand-in for the zalsaza media SDK (com.zalsaza.api.common): a preview view's render callbacks.
package com.zalsaza.api.common;

public interface VideoViewListener {
}
