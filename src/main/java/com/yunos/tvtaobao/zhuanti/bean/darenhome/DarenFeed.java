package com.yunos.tvtaobao.zhuanti.bean.darenhome;

import java.util.List;

public class DarenFeed {
    private List<DarenFeeds> feeds;
    /** The number of the last page (the callers stop loading more once they reach it). */
    private String pageSize;

    public List<DarenFeeds> getFeeds() {
        return feeds;
    }

    public String getPageSize() {
        return pageSize;
    }
}
