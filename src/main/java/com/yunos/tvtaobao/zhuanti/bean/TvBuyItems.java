package com.yunos.tvtaobao.zhuanti.bean;

/** Holds the video item type of the watch-and-buy screens. */
public class TvBuyItems {

    /** One video with the item sold in it. */
    public static class TvBuyItem {
        private String id;
        private String name;
        private String itemId;
        private String cover;
        private String video;
        private VideoRowsNew.DataItem orgin;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        /** The video URL with the device's quality mark; nothing reads it, so it is not kept. */
        public void setHdVideo(String hdVideo) {
        }

        public VideoRowsNew.DataItem getOrgin() {
            return orgin;
        }

        public void setOrgin(VideoRowsNew.DataItem orgin) {
            this.orgin = orgin;
        }
    }
}
