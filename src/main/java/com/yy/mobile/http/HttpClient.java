/*
 * Every public overload ends in one of a few builders: text GETs in the five-argument get, text
 * POSTs in postWithProgress, JSON requests in jsonRequest, checked POSTs in submitCheckedRequest
 * and files in download. Each hands a finished Request to RequestManager.submit, or to execute for
 * the two synchronous calls. withCommon merges the getter's, the provider's and the caller's
 * params into a new set; GET and DELETE carry it in the query string through withQuery, other
 * methods in the body. The getter and provider can be replaced at any time and are read afresh for
 * each request, and options inside the caller's params override caching and the retry policy.
 */
package com.yy.mobile.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.Map;

/**
 * The app's HTTP client: builds requests from url, params and listeners and hands them to
 * RequestManager, which sends them over OkHttp and calls the listeners on the main thread.
 * Every request carries the common params (CommonParamGetter) and the provider's params
 * (ParamsProvider) unless it sets the same key itself.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    /**
     * One Gson instance serves every JSON parse made by jsonRequest's handlers.
     */
    private static final Gson GSON = new Gson();
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built client.
     */
    private static volatile HttpClient sInstance;

    /**
     * Every request and cache call goes through this shared manager.
     */
    private final RequestManager manager = RequestManager.instance();
    private volatile CommonParamGetter commonParamGetter;
    private volatile ParamsProvider paramsProvider;

    /**
     * Supplies the params sent with every request.
     */
    public interface CommonParamGetter {
        /**
         * Called once for each merge of params; a null return adds nothing.
         */
        RequestParams onGetCommonParam();
    }

    /**
     * Supplies further params sent with every request.
     */
    public interface ParamsProvider {
        /**
         * Called during each merge of params; a null return adds nothing.
         */
        HttpParams getParams();
    }

    public static HttpClient getInstance() {
        // The second check inside the lock stops two racing first callers from each creating a
        // client.
        if (sInstance == null) {
            synchronized (HttpClient.class) {
                if (sInstance == null) {
                    sInstance = new HttpClient();
                }
            }
        }
        return sInstance;
    }

    public static HttpClient instance() {
        return getInstance();
    }

    /**
     * Keeps the HTTP cache in cacheDir under the app's cache directory.
     */
    public void init(Context context, String cacheDir) {
        // Each call installs a new DefaultCache, replacing the one set before.
        File dir = new File(context.getCacheDir(), cacheDir);
        manager.setCache(new DefaultCache(dir));
        HttpLogger.logInfo("%s init cache dir %s", TAG, dir.getAbsolutePath());
    }

    /**
     * Trims the disk cache; requests already queued still run.
     */
    public void release() {
        // Only shrinks the cache; the client and the manager stay usable afterwards.
        manager.getCache().shrink();
    }

    public Cache getCache() {
        return manager.getCache();
    }

    public void setCommonParamGetter(CommonParamGetter getter) {
        // Applies to requests built after this call; passing null stops the common params from
        // being added.
        this.commonParamGetter = getter;
    }

    public void setParamsProvider(ParamsProvider provider) {
        this.paramsProvider = provider;
    }

    public <T> Request<T> submitRequest(Request<T> request) {
        return manager.submit(request);
    }

    // ---- text answers ----

    public Request<String> submitRequest(String url, RequestParams params, ResponseListener<String> listener) {
        // A text GET with no error listener and no server check.
        return submitRequest(url, params, listener, null);
    }

    public Request<String> submitRequest(String url, RequestParams params, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        // No server check is applied on this path.
        return get(url, params, listener, errorListener, null);
    }

    public Request<String> submitStringRequest(String url, RequestParams params, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        return submitRequest(url, params, listener, errorListener);
    }

    public Request<String> submitStringQuery(String url, RequestParams params, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        return submitRequest(url, params, listener, errorListener);
    }

    public Request<String> get(String url, RequestParams params, ResponseListener<String> listener) {
        return get(url, params, listener, null, null);
    }

    public Request<String> get(String url, RequestParams params, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        return get(url, params, listener, errorListener, null);
    }

    /**
     * A GET whose answer must pass the check, else the error listener gets a ServerError.
     */
    public Request<String> get(String url, RequestParams params, ResponseListener<String> listener, ResponseErrorListener errorListener, final ServerCheckFilter.RightServerCheck check) {
        // The query params, common ones included, are fixed into the URL now, when the request is
        // built.
        BaseRequest<String> request = new BaseRequest<String>(new RequestMethod(RequestMethod.GET),
                withQuery(url, params), listener, errorListener) {
            @Override
            public void parseNetworkResponse(NetworkResponse response) throws RequestError {
                // If the check throws, the default parsing and the listener are skipped.
                ServerCheckFilter.check(check, response);
                super.parseNetworkResponse(response);
            }
        };
        applyOptions(request, params);
        return submitRequest(request);
    }

    public Request<String> post(String url, RequestParams params, ResponseListener<String> listener) {
        return post(url, params, listener, null);
    }

    public Request<String> post(String url, RequestParams params, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        return postWithProgress(url, params, listener, errorListener, null);
    }

    public Request<String> postWithProgress(String url, RequestParams params, ResponseListener<String> listener, ResponseErrorListener errorListener, ProgressListener progressListener) {
        // The merged params travel in the body; the options are taken from the caller's params,
        // which withCommon also copies.
        PostRequest<String> request = new PostRequest<String>(url, new RequestParam(withCommon(params)), listener, errorListener);
        request.setProgressListener(progressListener);
        applyOptions(request, params);
        return submitRequest(request);
    }

    public Request<String> request(String url, RequestParams params, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        return post(url, params, listener, errorListener);
    }

    public Request<String> request(String url, RequestParams params, ResponseListener<String> listener, ResponseErrorListener errorListener, ProgressListener progressListener) {
        return postWithProgress(url, params, listener, errorListener, progressListener);
    }

    public Request<String> submitMultipartForm(String url, RequestParams params, ResponseListener<String> listener, ResponseErrorListener errorListener, ProgressListener progressListener) {
        // Routed through the same POST as post; whether the body becomes multipart is left to
        // PostRequest and RequestParam.
        return postWithProgress(url, params, listener, errorListener, progressListener);
    }

    public Request<String> upload(String url, RequestParams params, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        return postWithProgress(url, params, listener, errorListener, null);
    }

    /**
     * A GET with the given query params; the body reaches onSuccess as a String.
     */
    public Request<String> request(String url, HttpParams params, final HttpSuccessCallback success, final HttpErrorCallback error) {
        // A null HttpParams sends only the common and provider params; either callback may be
        // null, in which case that outcome is dropped.
        RequestParams rp = new RequestParamsImpl(params == null ? null : params.getAll());
        return submitRequest(url, rp, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                if (success != null) {
                    success.onSuccess(response);
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError e) {
                if (error != null) {
                    error.onError(e);
                }
            }
        });
    }

    /**
     * A POST whose answer must pass the validator before it is delivered.
     */
    public Request<String> submitCheckedRequest(String url, RequestParams params, ResponseListener<String> listener, ResponseErrorListener errorListener, HttpRequestBase.ServerValidator validator) {
        // Unlike the text POSTs, the merged params are passed to HttpRequestBase as RequestParams
        // rather than wrapped in a RequestParam.
        HttpRequestBase<String> request = new HttpRequestBase<String>(url, withCommon(params), listener, errorListener, validator);
        applyOptions(request, params);
        return submitRequest(request);
    }

    // ---- JSON answers parsed into clazz ----

    public <T> Request<T> get(String url, Map<String, String> headers, RequestParams params, ResponseListener<T> listener, ResponseErrorListener errorListener, Class<?> clazz) {
        return get(url, headers, params, listener, errorListener, clazz, RetryPolicy.DEFAULT_MAX_RETRIES);
    }

    public <T> Request<T> get(String url, Map<String, String> headers, RequestParams params, ResponseListener<T> listener, ResponseErrorListener errorListener, Class<?> clazz, int maxRetries) {
        // The params go into the URL query, as they do for the text GETs.
        return submitRequest(jsonRequest(RequestMethod.GET, url, headers, params, listener, errorListener, clazz, maxRetries));
    }

    public <T> Request<T> submitRequest(String url, Map<String, String> headers, RequestParams params, ResponseListener<T> listener, ResponseErrorListener errorListener, Class<?> clazz) {
        return submitRequest(url, headers, params, listener, errorListener, clazz, RetryPolicy.DEFAULT_MAX_RETRIES);
    }

    public <T> Request<T> submitRequest(String url, Map<String, String> headers, RequestParams params, ResponseListener<T> listener, ResponseErrorListener errorListener, Class<?> clazz, int maxRetries) {
        // This form sends a POST; the parsed clazz instance reaches the listener.
        return submitRequest(jsonRequest(RequestMethod.POST, url, headers, params, listener, errorListener, clazz, maxRetries));
    }

    /**
     * Like submitRequest, with the HTTP method given as a RequestMethod code (GET, POST, PUT, DELETE).
     */
    public <T> Request<T> submitRequestWithMethod(String url, Map<String, String> headers, RequestParams params, ResponseListener<T> listener, ResponseErrorListener errorListener, Class<?> clazz, int method) {
        // GET and DELETE put the params in the query; any other code is sent with a body through
        // PostRequest.
        return submitRequest(jsonRequest(method, url, headers, params, listener, errorListener, clazz, RetryPolicy.DEFAULT_MAX_RETRIES));
    }

    public <T> Request<T> request(String url, Map<String, String> headers, RequestParams params, ResponseListener<T> listener, ResponseErrorListener errorListener, Class<?> clazz) {
        return submitRequest(url, headers, params, listener, errorListener, clazz);
    }

    public <T> Request<T> sendRequest(String url, Map<String, String> headers, RequestParams params, ResponseListener<T> listener, ResponseErrorListener errorListener, Class<?> clazz) {
        return submitRequest(url, headers, params, listener, errorListener, clazz);
    }

    /**
     * A POST run on the calling thread, which must not be the main thread.
     */
    public HttpResponse requestSync(String url, Map<String, String> headers, RequestParams params, Class<?> clazz, int maxRetries) {
        HttpResponse out = new HttpResponse();
        // No listeners are set; the outcome is returned through the HttpResponse that fillSync
        // fills.
        fillSync(out, jsonRequest(RequestMethod.POST, url, headers, params, null, null, clazz, maxRetries));
        return out;
    }

    /**
     * A GET run on the calling thread, which must not be the main thread.
     */
    public SyncResult get(String url, Map<String, String> headers, RequestParams params, Class<?> clazz, int maxRetries) {
        SyncResult out = new SyncResult();
        fillSync(out, jsonRequest(RequestMethod.GET, url, headers, params, null, null, clazz, maxRetries));
        // SyncResult is filled as an HttpResponse; data copies result so that either field holds
        // the parsed body.
        out.data = out.result;
        return out;
    }

    private <T> void fillSync(HttpResponse out, BaseRequest<T> request) {
        // Blocks the calling thread until the request completes.
        ResponseResult<T> result = manager.execute(request);
        out.statusCode = result.statusCode;
        if (result.isSuccess()) {
            out.result = result.result;
        } else {
            out.error = result.error;
            // Headers are copied only when the error carries a server answer; statusCode is copied
            // either way.
            if (result.error.networkResponse != null) {
                out.headers = result.error.networkResponse.headers;
            }
        }
    }

    // ---- files and cache ----

    /**
     * Downloads url into path; the listener receives the path. With useCache a file already
     * there is kept when the server answers 304.
     */
    public Request<String> download(String url, String path, ResponseListener<String> listener, ResponseErrorListener errorListener, ProgressListener progressListener, boolean useCache) {
        // The constructor installs a FileResponseHandler for path; useCache swaps in the caching
        // handler before submit, so the request never runs with the plain one.
        DownloadRequest<String> request = new DownloadRequest<String>(url, path, listener, errorListener);
        if (useCache) {
            request.responseHandler = new CachedFileResponseHandler(path);
        }
        request.setProgressListener(progressListener);
        return submitRequest(request);
    }

    public void clearCache(final ResponseListener<Object> listener, final ResponseErrorListener errorListener) {
        runCacheTask(new Runnable() {
            @Override
            public void run() {
                manager.getCache().clear();
            }
        }, listener, errorListener);
    }

    public void shrinkCache(final ResponseListener<Object> listener, final ResponseErrorListener errorListener) {
        runCacheTask(new Runnable() {
            @Override
            public void run() {
                manager.getCache().shrink();
            }
        }, listener, errorListener);
    }

    /**
     * Both cache tasks share the name HttpCache and pass the caller's listeners straight through.
     */
    private void runCacheTask(Runnable task, ResponseListener<Object> listener, ResponseErrorListener errorListener) {
        manager.runInBackground("HttpCache", task, listener, errorListener);
    }

    // ---- building ----

    private <T> BaseRequest<T> jsonRequest(int method, String url, Map<String, String> headers, RequestParams params,
                                           ResponseListener<T> listener, ResponseErrorListener errorListener,
                                           final Class<?> clazz, int maxRetries) {
        BaseRequest<T> request;
        // E.g. a DELETE with params {id=3} becomes url?id=3 with no body, while a PUT sends its
        // params in the body through PostRequest with its own method code.
        if (method == RequestMethod.GET || method == RequestMethod.DELETE) {
            request = new BaseRequest<T>(new RequestMethod(method), withQuery(url, params), listener, errorListener);
        } else {
            request = new PostRequest<T>(url, new RequestParam(method, withCommon(params)), listener, errorListener);
        }
        // Replaces the default handler: BodyResponseHandler first decodes the body to text, and
        // Gson then parses it unless clazz is null or String.
        request.responseHandler = new BodyResponseHandler() {
            @Override
            public Object handleResponse(NetworkResponse response, BaseRequest<?> r) throws RequestError {
                String body = (String) super.handleResponse(response, r);
                if (clazz == null || clazz == String.class) {
                    return body;
                }
                try {
                    return GSON.fromJson(body, clazz);
                } catch (JsonParseException e) {
                    // A malformed body becomes a ServerError naming the target class and carrying
                    // Gson's message.
                    throw new ServerError("parse " + clazz.getSimpleName() + " failed: " + e.getMessage());
                }
            }
        };
        if (headers != null) {
            // The caller's headers are added to the request's own map, overwriting any entries
            // with the same name.
            request.getHeaders().putAll(headers);
        }
        applyOptions(request, params);
        // Set after applyOptions, so it replaces any policy the options gave while their
        // shouldCache setting stays; a negative maxRetries such as -1 becomes 0.
        request.setRetryPolicy(new DefaultRetryPolicy(RetryPolicy.DEFAULT_TIMEOUT_MS, Math.max(0, maxRetries), RetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    private void applyOptions(Request<?> request, RequestParams params) {
        // Without options the request keeps its own caching flag and retry policy.
        if (params != null && params.getOptions() != null) {
            RequestOptions o = params.getOptions();
            request.setShouldCache(o.shouldCache);
            // The options' timeout and retry count are used together with the default backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(o.timeoutMs, o.maxRetries, RetryPolicy.DEFAULT_BACKOFF_MULT));
        }
    }

    /**
     * The params with the common and provider params added under keys they do not set.
     */
    RequestParams withCommon(RequestParams params) {
        RequestParamsImpl all = new RequestParamsImpl();
        // Read once into a local so that a concurrent setCommonParamGetter cannot change it
        // between the null check and the call.
        CommonParamGetter getter = commonParamGetter;
        if (getter != null) {
            RequestParams common = getter.onGetCommonParam();
            if (common != null) {
                for (Map.Entry<String, String> e : common.getUrlParams().entrySet()) {
                    all.put(e.getKey(), e.getValue());
                }
            }
        }
        // Read once into a local for the same reason.
        ParamsProvider provider = paramsProvider;
        if (provider != null && provider.getParams() != null) {
            for (Map.Entry<String, String> e : provider.getParams().getAll().entrySet()) {
                all.put(e.getKey(), e.getValue());
            }
        }
        // The caller's params are put last, after the common and provider ones; file and byte
        // params are copied too, and so are the options.
        if (params != null) {
            for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
                all.put(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, RequestParams.FileParam> e : params.getFileParams().entrySet()) {
                all.put(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, RequestParams.ByteParam> e : params.getByteParams().entrySet()) {
                all.put(e.getKey(), e.getValue());
            }
            all.setOptions(params.getOptions());
        }
        // Always a new object; a null params yields just the common and provider params.
        return all;
    }

    String withQuery(String url, RequestParams params) {
        String query = withCommon(params).getParamString();
        // With no params at all, the URL is returned unchanged.
        if (query.length() == 0) {
            return url;
        }
        // E.g. "/list?page=1" with the query "uid=7" gives "/list?page=1&uid=7", while "/list"
        // gives "/list?uid=7".
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }
}
