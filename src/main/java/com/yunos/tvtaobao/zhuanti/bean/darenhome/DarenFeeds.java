/*
 * A read-only entry reached through DarenFeed.getFeeds. Every field is text apart from the items
 * list. The getters hand back the fields as they stand, so any value never filled comes back null.
 */
package com.yunos.tvtaobao.zhuanti.bean.darenhome;

import java.util.List;

/** One video of a daren's feed, with the items shown in it. */
public class DarenFeeds {
    private String id;
    private String title;
    private String videoId;
    private String videoUrl;
    private String cover;
    /** Seconds. */
    private String duration;
    /**
     * Each ItemsBean holds only an item id, which is enough to look the item up. The list stays
     * null unless it was filled.
     */
    private List<ItemsBean> items;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCover() {
        return cover;
    }

    public String getDuration() {
        return duration;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String itemId;

        public String getItemId() {
            return itemId;
        }
    }
}
