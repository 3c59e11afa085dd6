/*
 * Holds one page of video rows: each row carries an id, title, play address, user id, cover
 * entries and related item ids, and extra carries the page number and page count.
 */
package com.yunos.tvtaobao.zhuanti.bean;

import java.util.List;

/** One page of a channel's video rows. */
public class VideoRowsNew {
    private List<DataItem> data;
    /**
     * Starts as an empty Extra, so getExtra is non-null unless the field is overwritten; its cs
     * stays null until filled.
     */
    private Extra extra = new Extra();

    public List<DataItem> getData() {
        return data;
    }

    public Extra getExtra() {
        return extra;
    }

    public static class DataItem {
        /**
         * Each cover's url sits two levels down: getCover_user().get(i).getData().getUrl().
         */
        private List<Cover_user> cover_user;
        private String id;
        private String title;
        private String play_url;
        private String user_id;
        private List<String> pgc_old_item_ids;

        public List<Cover_user> getCover_user() {
            return cover_user;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPlay_url() {
            return play_url;
        }

        public String getUser_id() {
            return user_id;
        }

        public List<String> getPgc_old_item_ids() {
            return pgc_old_item_ids;
        }
    }

    public static class Cover_user {
        private CoverData data;

        public CoverData getData() {
            return data;
        }
    }

    public static class CoverData {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /** Paging of the answer. */
    public static class Extra {
        private Cs cs;

        public Cs getCs() {
            return cs;
        }
    }

    public static class Cs {
        /**
         * Boxed, so an absent page number or count reads as null rather than 0; unboxing a null
         * throws.
         */
        private Integer pageNo;
        private Integer pageCount;

        public Integer getPageNo() {
            return pageNo;
        }

        public Integer getPageCount() {
            return pageCount;
        }
    }
}
