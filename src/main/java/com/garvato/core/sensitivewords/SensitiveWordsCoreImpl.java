/*
 * Downloads two sensitive-word lists and checks text against them. Three seconds after
 * construction, it requests an index JSON from UriProvider.KWORD_LIST_URL, which names the URLs of
 * a high-level list and a finance list. If the index fails, is empty or lacks a key, it uses the
 * URL that last loaded without error, else a built-in default. The high list is Base64 text loaded
 * into the AhoCorasickUtils dictionary, used by containHighSensitiveWord and shieldWord. The
 * finance list is XML parsed into FinanceSensitiveWord rules in mFinanceSensitiveWords, used by
 * containFinanceSensitiveWord. Parsing runs on UiHandler, and each load that gets through stores
 * its URL in CacheStore for later fallbacks.
 */
package com.garvato.core.sensitivewords;

import android.util.Base64;
import android.util.Log;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.http.GenericRequest;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RetryPolicy;
import com.yy.mobile.util.AhoCorasickUtils;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.NetworkUtils2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.UriProvider;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SensitiveWordsCoreImpl extends AbstractBaseCore implements ISensitiveWordsCore, IConnectivityClient {

    private static final String TAG = "SensitiveWordsCoreImpl";

    /**
     * Defaults used when neither the index nor CacheStore supplies a URL.
     */
    private static final String NORMAL_KWORD_LIST = "http://words.example/NormalKWordlist.txt";
    private static final String HIGH_KWORD_LIST = "http://words.example/HighKWordlist.txt";
    private static final String FINANCE_KWORD_LIST = "http://words.example/financekwordlist";

    /**
     * CacheStore keys holding the URL of the last list that loaded without an exception; the
     * fallback paths read these.
     */
    private static final String PREF_HIGH_KWORD_LIST_URL = "PREF_HIGH_KWORD_LIST_URL";
    private static final String PREF_FINANCE_KWORD_LIST_URL = "PREF_FINANCE_KWORD_LIST_URL";

    /**
     * Delay between construction and the first network check and query.
     */
    private static final long QUERY_DELAY_MILLIS = 3 * 1000;

    private Pattern NUMERIC_PATTERN = Pattern.compile("[0-9]+");
    private Pattern EMAIL_PATTERN = Pattern.compile("[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+\\.[a-zA-Z0-9_-]");
    private Pattern PHONE_NUMBER_PATTERN = Pattern.compile("[1][3-8]+\\d{9}");
    /**
     * Filled only by the finance-list runnable and read by containFinanceSensitiveWord;
     * copy-on-write lets a reader iterate over a snapshot while the list is replaced.
     */
    private List<FinanceSensitiveWord> mFinanceSensitiveWords = new CopyOnWriteArrayList<FinanceSensitiveWord>();

    /**
     * The check runs later on UiHandler; when offline, the core registers as a connectivity
     * client, so onConnectivityChange starts the query once a network appears.
     */
    public SensitiveWordsCoreImpl() {
        UiHandler.instance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils2.isNetworkAvailable(getContext())) {
                    querySensitiveWords();
                } else {
                    Logger2.info(TAG, "no network available, listen net state change, query after network ok");
                    CoreManager.addClient(SensitiveWordsCoreImpl.this);
                }
            }
        }, QUERY_DELAY_MILLIS);
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState from, IConnectivityCore.ConnectivityState to) {
        // Any state other than NetworkUnavailable counts as online; removing the client first
        // means later state changes start no further query.
        if (to != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            Logger2.info(TAG, "network is " + to.name() + ", remove listener and query");
            CoreManager.removeClient(this);
            querySensitiveWords();
        }
    }

    /**
     * Both the success and the error path end by requesting both lists, either from the index URLs
     * or from the cached or default ones.
     */
    private void querySensitiveWords() {
        Logger2.info(TAG, "querySensitiveWords");
        HttpClient.instance().submitStringRequest(UriProvider.KWORD_LIST_URL, null, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                Logger2.info(TAG, "querySensitiveWords onResponse length:" + CollectionUtils.sizeOf(response));
                parseSensitiveWord(response);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.warn(TAG, "querySensitiveWords onErrorResponse " + error);
                onGetSensitiveWordFailed();
            }
        });
    }

    private void parseSensitiveWord(String response) {
        Logger2.info(TAG, "parseSensitiveWord");
        // An empty or null index goes straight to the fallback URLs.
        if (response == null || response.length() == 0) {
            onGetSensitiveWordFailed();
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            String highKWordUrl = jsonObject.optString("highKWord");
            String financeKWordUrl = jsonObject.optString("financeKWord");

            // optString gives "" for an absent key, so each list falls back on its own to the
            // cached or default URL.
            if (CollectionUtils.isEmpty(highKWordUrl)) {
                highKWordUrl = CacheStore.instance().getString(PREF_HIGH_KWORD_LIST_URL, HIGH_KWORD_LIST);
            }

            if (CollectionUtils.isEmpty(financeKWordUrl)) {
                financeKWordUrl = CacheStore.instance().getString(PREF_FINANCE_KWORD_LIST_URL, FINANCE_KWORD_LIST);
            }

            queryHighSensitiveWords(highKWordUrl);
            queryFinanceSensitiveWords(financeKWordUrl);
        } catch (Throwable t) {
            Logger2.warn(TAG, "parseSensitiveWord error!" + t);
            onGetSensitiveWordFailed();
        }
    }

    /**
     * Requests each list from its remembered URL, or the default when none has loaded yet.
     */
    private void onGetSensitiveWordFailed() {
        Logger2.info(TAG, "onGetSensitiveWordFailed");
        queryHighSensitiveWords(CacheStore.instance().getString(PREF_HIGH_KWORD_LIST_URL, HIGH_KWORD_LIST));
        queryFinanceSensitiveWords(CacheStore.instance().getString(PREF_FINANCE_KWORD_LIST_URL, FINANCE_KWORD_LIST));
    }

    @Override
    public boolean containHighSensitiveWord(String word) {
        // Null or empty text is reported clean without consulting the dictionary.
        if (CollectionUtils.isEmpty(word)) {
            return false;
        }
        return AhoCorasickUtils.containsSensitiveWord(word);
    }

    @Override
    public String shieldWord(String word) {
        // Null or empty text gives "" instead of reaching the dictionary.
        if (CollectionUtils.isEmpty(word)) {
            return "";
        }
        return AhoCorasickUtils.shieldWord(word);
    }

    /**
     * A combination rule matches only when all of its patterns and keywords are present;
     * a match rule matches when any one of them is present.
     */
    @Override
    public synchronized boolean containFinanceSensitiveWord(String word) {
        // Null or empty text never matches; an empty rule list, as before the first load, also
        // returns false at the end.
        if (CollectionUtils.isEmpty(word)) {
            return false;
        }
        for (FinanceSensitiveWord sensitiveWord : mFinanceSensitiveWords) {
            if (sensitiveWord.isCombinationType) {
                // A combination rule is skipped as soon as one pattern it requires is absent. E.g.
                // a rule with containNumeric and keyword "wx" matches "wx 123" but is skipped for
                // "wx only".
                if ((sensitiveWord.containNumeric && !NUMERIC_PATTERN.matcher(word).find()) ||
                        (sensitiveWord.containEmail && !EMAIL_PATTERN.matcher(word).find()) ||
                        (sensitiveWord.containPhoneNumber && !PHONE_NUMBER_PATTERN.matcher(word).find())) {
                    continue;
                }
                // Every keyword must be a substring; one miss rejects the rule and the loop moves
                // to the next rule.
                if (sensitiveWord.keywords.size() > 0) {
                    boolean keywordsMatch = true;
                    for (String keyword : sensitiveWord.keywords) {
                        if (!word.contains(keyword)) {
                            keywordsMatch = false;
                            break;
                        }
                    }

                    if (keywordsMatch) {
                        return true;
                    }
                } else if (sensitiveWord.containNumeric || sensitiveWord.containEmail || sensitiveWord.containPhoneNumber) {
                    return true;
                }
            } else if (sensitiveWord.isMatchType) {
                if (sensitiveWord.containNumeric && NUMERIC_PATTERN.matcher(word).find()) {
                    return true;
                } else if (sensitiveWord.containEmail && EMAIL_PATTERN.matcher(word).find()) {
                    return true;
                } else if (sensitiveWord.containPhoneNumber && PHONE_NUMBER_PATTERN.matcher(word).find()) {
                    return true;
                }

                for (String keyword : sensitiveWord.keywords) {
                    if (word.contains(keyword)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The request goes to HttpClient; an empty response returns early, so the previously loaded
     * dictionary stays in use.
     */
    private void queryHighSensitiveWords(final String urlPath) {
        Logger2.info(TAG, "queryHighSensitiveWords url:" + urlPath);
        GenericRequest<String> request = new GenericRequest<String>(HttpClient.instance().getCache(), urlPath, new ResponseListener<String>() {
            @Override
            public void onResponse(final String response) {
                Logger2.debug(TAG, "queryHighSensitiveWords, onResponse.length:" + CollectionUtils.sizeOf(response));
                if (response == null || response.length() == 0) {
                    return;
                }
                // Posting with zero delay moves decoding and dictionary building onto the
                // UiHandler thread instead of running them in the response callback.
                UiHandler.instance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The Base64 text is decoded to bytes, then read as text with the
                            // charset named "unicode".
                            byte[] data = Base64.decode(response, Base64.DEFAULT);
                            String wordString = new String(data, "unicode");
                            Logger2.debug(TAG, "queryHighSensitiveWords, data.length:" + wordString.length());
                            // Debug builds also write the decoded list to the app root dir for
                            // inspection.
                            if (AppInfo.instance().isDebuggable()) {
                                String saveFilePath = AppInfo.instance().getRootDir().getAbsolutePath() + "/HighKWordlist.txt";
                                FileUtils.writeToFile(wordString, saveFilePath);
                                Logger2.debug(TAG, "queryHighSensitiveWords, save file:" + saveFilePath);
                            }
                            // The old dictionary is dropped before adding, so the new list
                            // replaces it instead of merging.
                            AhoCorasickUtils.destroyDict();
                            // Entries are separated by CRLF; "a\r\nb" gives addWord("a", false)
                            // then addWord("b", true), the flag being true only for the final
                            // entry.
                            String[] words = wordString.split("\r\n");
                            for (int i = 0; i < words.length; i++) {
                                AhoCorasickUtils.addWord(words[i], i == words.length - 1);
                            }
                            Logger2.debug(TAG, "queryHighSensitiveWords, words.length:" + words.length);
                            // The URL is remembered only after every word was added without
                            // throwing, so fallbacks go to a list that loaded.
                            CacheStore.instance().put(PREF_HIGH_KWORD_LIST_URL, urlPath);
                        } catch (Throwable t) {
                            Logger2.warn(TAG, "queryHighSensitiveWords onResponse error! " + Log.getStackTraceString(t));
                        }
                    }
                }, 0L);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.warn(TAG, "queryHighSensitiveWords, onErrorResponse:" + error);
                // Retries once with the remembered URL; when that URL is the one that just failed,
                // the equality check ends the chain, so there is at most one fallback request.
                String previousUrl = CacheStore.instance().getString(PREF_HIGH_KWORD_LIST_URL, HIGH_KWORD_LIST);
                if (!urlPath.equals(previousUrl)) {
                    queryHighSensitiveWords(previousUrl);
                }
            }
        });
        // Only this request turns off caching; the finance request keeps the request's default
        // setting.
        request.setShouldCache(false);
        request.setRetryPolicy(new RetryPolicy());
        HttpClient.instance().submitRequest(request);
    }

    private void queryFinanceSensitiveWords(final String urlPath) {
        Logger2.info(TAG, "queryFinanceSensitiveWords url:" + urlPath);
        GenericRequest<String> request = new GenericRequest<String>(HttpClient.instance().getCache(), urlPath, new ResponseListener<String>() {
            @Override
            public void onResponse(final String response) {
                Logger2.debug(TAG, "queryFinanceSensitiveWords, onResponse.length:" + CollectionUtils.lengthOf(response));
                // An empty or null response keeps the current rules.
                if (CollectionUtils.isEmpty(response)) {
                    return;
                }

                UiHandler.instance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (AppInfo.instance().isDebuggable()) {
                                String saveFilePath = AppInfo.instance().getRootDir().getAbsolutePath() + "/financeKWordList.txt";
                                FileUtils.writeToFile(response, saveFilePath);
                                Logger2.debug(TAG, "queryHighSensitiveWords, save file:" + saveFilePath);
                            }

                            // If the parser rejects either feature, the exception is ignored and
                            // parsing still goes ahead.
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            // the list is downloaded, so external entities must not be resolved
                            try {
                                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            } catch (ParserConfigurationException ignored) {
                            }
                            // getBytes uses the platform default charset, which the parser then
                            // reads from.
                            Document document = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(response.getBytes()));
                            Element element = document.getDocumentElement();
                            NodeList nodeList = element.getElementsByTagName("keyword");
                            // Rules are cleared only after the XML parsed, so a malformed download
                            // keeps the old rules. An exception later in the loop, such as a
                            // keyword without a type attribute, leaves just the rules added so far
                            // and skips storing the URL.
                            if (nodeList != null) {
                                mFinanceSensitiveWords.clear();
                                for (int i = 0; i < nodeList.getLength(); i++) {
                                    NodeList childNodes = nodeList.item(i).getChildNodes();
                                    FinanceSensitiveWord word = new FinanceSensitiveWord();
                                    // A type other than "combination" or "match" leaves both flags
                                    // false, giving a rule that containFinanceSensitiveWord never
                                    // matches.
                                    if (nodeList.item(i).getAttributes().getNamedItem("type").getNodeValue().equals("combination")) {
                                        word.isCombinationType = true;
                                    } else if (nodeList.item(i).getAttributes().getNamedItem("type").getNodeValue().equals("match")) {
                                        word.isMatchType = true;
                                    }

                                    // Only direct children are read: each text element adds its
                                    // text content as a keyword, and an empty numeric, email or
                                    // mobile_phone_number element sets a flag; whitespace and
                                    // other nodes are ignored. E.g. <keyword
                                    // type="combination"><text>wx</text><numeric/></keyword> gives
                                    // a combination rule with keywords [wx] and containNumeric.
                                    for (int j = 0; j < childNodes.getLength(); j++) {
                                        Node node = childNodes.item(j);
                                        if (node.getNodeName().equals("text")) {
                                            word.keywords.add(node.getTextContent());
                                        } else if (node.getNodeName().equals("numeric")) {
                                            word.containNumeric = true;
                                        } else if (node.getNodeName().equals("email")) {
                                            word.containEmail = true;
                                        } else if (node.getNodeName().equals("mobile_phone_number")) {
                                            word.containPhoneNumber = true;
                                        }
                                    }
                                    mFinanceSensitiveWords.add(word);
                                }

                                Logger2.debug(TAG, "queryFinanceSensitiveWords, words.length:" + mFinanceSensitiveWords.size());
                                // Stored after all rules were added, so later fallbacks reuse this
                                // URL.
                                CacheStore.instance().put(PREF_FINANCE_KWORD_LIST_URL, urlPath);
                            }
                        } catch (Throwable t) {
                            Logger2.warn(TAG, "queryFinanceSensitiveWords, onResponse error! " + Log.getStackTraceString(t));
                        }
                    }
                }, 0L);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.warn(TAG, "queryFinanceSensitiveWords, onErrorResponse:" + error);
                // Same single fallback as the high list: retry the remembered URL unless it is the
                // one that failed.
                String previousUrl = CacheStore.instance().getString(PREF_FINANCE_KWORD_LIST_URL, FINANCE_KWORD_LIST);
                if (!urlPath.equals(previousUrl)) {
                    queryFinanceSensitiveWords(previousUrl);
                }
            }
        });
        request.setRetryPolicy(new RetryPolicy());
        HttpClient.instance().submitRequest(request);
    }

    /**
     * One rule from a keyword element: at most one type flag set, pattern flags and literal
     * keywords, read directly by containFinanceSensitiveWord through package-private fields.
     */
    public class FinanceSensitiveWord {
        boolean isCombinationType = false;
        boolean isMatchType = false;
        boolean containNumeric = false;
        boolean containEmail = false;
        boolean containPhoneNumber = false;
        List<String> keywords = new ArrayList<String>();

        @Override
        public String toString() {
            return "FinanceSensitiveWord{" +
                    "isCombinationType=" + isCombinationType +
                    ", isMatchType=" + isMatchType +
                    ", containNumeric=" + containNumeric +
                    ", containEmail=" + containEmail +
                    ", containPhoneNumber=" + containPhoneNumber +
                    ", keywords=" + keywords +
                    '}';
        }
    }
}
