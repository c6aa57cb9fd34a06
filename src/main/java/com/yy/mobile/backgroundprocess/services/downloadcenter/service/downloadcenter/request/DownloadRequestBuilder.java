/*
 * Turns a task bundle into a DownloadRequest, aimed either at the bundle's URL or at a given IP
 * with the original host kept in a Host header. Both public factories validate the bundle, build
 * the target path from its folder and filename, and take the resume flag from ctrans. They then
 * share applyTaskOptions to add the resume offset, etag settings and optional headers. Missing
 * input makes either factory return null rather than throw.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskBundle;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadUtil;
import com.yy.mobile.util.StringUtils;

import java.io.File;

/**
 * Builds download requests from task bundles.
 */
public class DownloadRequestBuilder {
    /**
     * A bundle is usable only when it is non-null and its url, path and filename strings are all
     * non-empty; both factories rely on this before building a File from folder and filename.
     */
    private static boolean isRequestValid(TaskBundle bundle) {
        if (bundle == null) {
            return false;
        }
        String url = bundle.getStringValue("url");
        String folder = bundle.getStringValue("path");
        String filename = bundle.getStringValue("filename");
        return !(StringUtils.isEmpty(url) || StringUtils.isEmpty(folder) || StringUtils.isEmpty(filename));
    }

    /**
     * Builds a request whose URL host is replaced by the given ip; the original host
     * is sent in the Host header.
     * @return null if the bundle or ip is invalid
     */
    public static DownloadRequest createRequestWithHost(TaskBundle bundle, String ip) {
        if (!isRequestValid(bundle) || StringUtils.isEmpty(ip)) {
            return null;
        }
        String url = bundle.getStringValue("url");
        String host = DownloadUtil.getHost(url);
        if (StringUtils.isEmpty(host)) {
            return null;
        }
        String folder = bundle.getStringValue("path");
        String filename = bundle.getStringValue("filename");
        File downloadName = new File(folder, filename);
        int schemeEnd = url.indexOf("://");
        int hostIndex = url.indexOf(host, schemeEnd < 0 ? 0 : schemeEnd + 3);
        String realUrl = hostIndex < 0 ? url
                : url.substring(0, hostIndex) + ip + url.substring(hostIndex + host.length());

        boolean isResume = (bundle.getIntValue("ctrans") == 1);
        DownloadRequest prevRequest = new DownloadRequest(realUrl, downloadName.getPath(), isResume);

        applyTaskOptions(bundle, prevRequest);
        prevRequest.getHeaders().put("Host", host);
        return prevRequest;
    }

    /**
     * Builds a request from the bundle.
     * @return null if the bundle is invalid
     */
    public static DownloadRequest createRequest(TaskBundle bundle) {
        if (!isRequestValid(bundle)) {
            return null;
        }

        String url = bundle.getStringValue("url");
        String folder = bundle.getStringValue("path");
        String filename = bundle.getStringValue("filename");
        File downloadName = new File(folder, filename);

        boolean isResume = (bundle.getIntValue("ctrans") == 1);
        DownloadRequest request = new DownloadRequest(url, downloadName.getPath(), isResume);
        applyTaskOptions(bundle, request);
        return request;
    }

    private static void applyTaskOptions(TaskBundle bundle, DownloadRequest request) {
        // ctrans = 1 means resume
        int isResume = (bundle.getIntValue("ctrans") == 1) ? 1 : 0;
        long cursize = bundle.getLongValue("cursize");
        // The offset applies only to resumable tasks that already have bytes; a cursize of 0 or
        // less starts from the beginning even when ctrans is 1.
        if (isResume == 1 && cursize > 0) {
            request.setResumeOffset(cursize);
        }

        String etagkey = bundle.getStringValue("etagkey");
        // Only sha1 and md5 change the etag type; any other or missing etagkey leaves the
        // request's default.
        if (StringUtils.equal(etagkey, "sha1")) {
            request.setEtagType(2);
        } else if (StringUtils.equal(etagkey, "md5")) {
            request.setEtagType(3);
        }

        String etagContent = bundle.getExtra("etagcontent");
        String referer = bundle.getExtra("referer");
        String cookie = bundle.getExtra("cookie");
        String userAgent = bundle.getExtra("useragent");

        // Each extra is applied only when non-empty, so absent values add no etag and no empty
        // header.
        if (!StringUtils.isEmpty(etagContent)) {
            request.setEtag(etagContent);
        }

        if (!StringUtils.isEmpty(referer)) {
            request.getHeaders().put("Referer", referer);
        }

        if (!StringUtils.isEmpty(cookie)) {
            request.getHeaders().put("Cookie", cookie);
        }

        if (!StringUtils.isEmpty(userAgent)) {
            request.getHeaders().put("User-Agent", userAgent);
        }
    }
}
