// Stand-in for the Tencent X5 web SDK (com.tencent.smtt.export.external.extension.interfaces): the
// X5 core's extension interface of a web view (WebView2.getExtension). The X5 core is not in the
// app, so no extension is offered through it.
package com.tencent.smtt.export.external.extension.interfaces;

public interface WebViewExtension {
}
