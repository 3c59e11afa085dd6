package com.yunos.tvtaobao.zhuanti.bean.darenhome;

/** Answer of the daren feed request: one page of a daren's videos. */
public class DarenFeedData {
    private FeedResult result;

    public FeedResult getResult() {
        return result;
    }

    public static class FeedResult {
        private DarenFeed data;

        public DarenFeed getData() {
            return data;
        }
    }
}
