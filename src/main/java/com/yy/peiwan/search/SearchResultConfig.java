/*
 * Holds a parsed search reply: a header with a status and query time, and a response with one
 * result module for channels and one for companion users. Each module gives a found count, a start
 * offset and a docs list. ChannelSearchActivity reads only response and the two docs lists,
 * passing each list to its result handler.
 */
package com.yy.peiwan.search;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class SearchResultConfig {
    public ResponseHeader responseHeader;
    public Response response;

    @DontProguardClass
    public class ChannelSearchResult {
        public String sid;
        public String thumbUrl;
        public String name;
        public String type;
        public String ssid;
        /**
         * online and asid are shown as text in channel rows, while type, sid and ssid are parsed
         * as longs when a row is tapped.
         */
        public String online;
        public String asid;
        public String liveOn;
    }

    @DontProguardClass
    public class PeiPeiSearchResult {
        public int age;
        public String categoryId;
        public String nick;
        public float price;
        public String sex;
        public String thumbUrl;
        public String unit;
        public String uid;
        public String yyid;
        public long orderCount;


    }

    /**
     * Generic block used by both result kinds; the search screen reads only docs.
     */
    @DontProguardClass
    public class ResultModule<T> {
        public int numFound;
        public int start;
        public List<T> docs;
    }

    @DontProguardClass
    public class Response {
        public ResultModule<PeiPeiSearchResult> peiwan;
        public ResultModule<ChannelSearchResult> channel;

        @Override
        public String toString() {
            return "Response{" +
                    "peiwan=" + peiwan +
                    ", channel=" + channel +
                    '}';
        }
    }

    @DontProguardClass
    public class ResponseHeader {
        public int status;
        public int QTime;

        @Override
        public String toString() {
            return "ResponseHeader{" +
                    "QTime=" + QTime +
                    ", status=" + status +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SearchResultConfig{" +
                "response=" + response +
                ", responseHeader=" + responseHeader +
                '}';
    }
}
