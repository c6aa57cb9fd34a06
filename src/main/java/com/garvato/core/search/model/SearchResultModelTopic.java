/*
 * Turns the docs array of a topic result into a list of SearchTopicResult, each given a map of the
 * doc's keys to string values.
 */
package com.garvato.core.search.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果话题：所有话题合成一行展示
 */
public class SearchResultModelTopic extends BaseSearchResultModel {

    public List<SearchTopicResult> topics = new ArrayList<SearchTopicResult>();

    public SearchResultModelTopic() {
        super();
        this.resultType = INT_TYPE_TOPIC;
    }

    @Override
    public SearchResultModelTopic doHandler(JSONArray docs) throws JSONException {
        // Cleared first, so a reused object holds only the latest docs; null docs leave the list
        // empty.
        topics.clear();
        if (docs != null) {
            for (int i = 0; i < docs.length(); i++) {
                JSONObject doc = docs.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (doc == null) {
                    continue;
                }
                SearchTopicResult topic = new SearchTopicResult();
                topic.setValue(toStringMap(doc));
                topics.add(topic);
            }
        }
        return this;
    }

    private static Map<String, String> toStringMap(JSONObject doc) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = doc.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value becomes a string: {"id":5} maps id to "5", and a nested object becomes
            // its JSON text.
            map.put(key, doc.optString(key));
        }
        return map;
    }
}
