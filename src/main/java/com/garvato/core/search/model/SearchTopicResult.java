/*
 * Holds one topic result whose fields are copied as strings from a map. toString prints every
 * field on one line for logging.
 */
package com.garvato.core.search.model;

import com.yy.mobile.util.log.Logger2;

import java.util.Map;

public class SearchTopicResult {
    public String id;
    public String topic_icon;
    public String work_count;
    public String description;
    public String watchCount;
    public String name;
    public String mobileurl;

    /**
     * Each field is read straight from the map by its own key, so an absent key leaves that field
     * null. An exception, such as from a null map, is logged, and any fields set before it keep
     * their values.
     */
    public void setValue(Map<String, String> map) {
        try {
            id = map.get("id");
            topic_icon = map.get("topic_icon");
            work_count = map.get("work_count");
            description = map.get("description");
            watchCount = map.get("watchCount");
            name = map.get("name");
            mobileurl = map.get("mobileurl");

        } catch (Exception e) {
            Logger2.error("pro", "[Search].[Result].[Topic].[ERROR]", e);
        }
    }

    /**
     * Absent fields are printed as "null" by String.format, e.g. "id=null,topic_icon=null,…".
     */
    @Override
    public String toString() {
        return String.format("id=%s,topic_icon=%s,work_count=%s,description=%s,watchCount=%s,name=%s,mobileurl=%s",
                id, topic_icon, work_count, description, watchCount, name, mobileurl);
    }
}
