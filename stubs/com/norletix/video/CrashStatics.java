// Stand-in for the norletix media SDK (com.norletix.video): keeps the media module's start-up
// state (library load, AP login, prepare) so a crash report can name how far it got.
package com.norletix.video;

import com.duowan.mobile.utils.n;

public class CrashStatics {

    public static class StatWrapper {
        private final MediaVideoImp mMediaVideo;
        private boolean mHasLoadLibrary;
        /** Last library load result; 0 is success, 1000..4000 + code name the failed step. */
        private int mLoadLibraryResult;
        private boolean mApLogin;
        private boolean mHasDoPrepare;

        public StatWrapper(MediaVideoImp mediaVideo) {
            mMediaVideo = mediaVideo;
        }

        public synchronized void setHasLoadLibrary(boolean hasLoad) {
            mHasLoadLibrary = hasLoad;
        }

        public synchronized void onLoadLibraryResult(int result) {
            mLoadLibraryResult = result;
            if (result != 0) {
                n.b(this, "[stat] load library result " + result);
            }
        }

        public synchronized void onApLogin(boolean success) {
            mApLogin = success;
        }

        public synchronized void setHasDoPrepare(boolean hasPrepare) {
            mHasDoPrepare = hasPrepare;
        }

        @Override
        public synchronized String toString() {
            return "StatWrapper{loadLibrary=" + mHasLoadLibrary + ", loadResult=" + mLoadLibraryResult
                    + ", apLogin=" + mApLogin + ", prepare=" + mHasDoPrepare
                    + ", libraryLoaded=" + MediaVideoImp.isLibraryLoaded() + "}";
        }
    }
}
