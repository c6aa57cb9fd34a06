// Stand-in for the maker's media SDK (com.duowan.mobile.mediaproxy): receiver of the native media
// library's audio/video device self-diagnosis results.
package com.duowan.mobile.mediaproxy;

public interface SelfDiagnoseNotify {
}
