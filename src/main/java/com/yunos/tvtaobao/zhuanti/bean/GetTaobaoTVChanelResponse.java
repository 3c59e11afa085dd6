/*
 * Holds a parsed list of channels, each with its ids, a name and the images for its focused and
 * unfocused state.
 */
package com.yunos.tvtaobao.zhuanti.bean;

import java.util.List;

/** The channels of a station. */
public class GetTaobaoTVChanelResponse {
    /**
     * Null unless filled, since no default list is created.
     */
    private List<ResultItem> result;

    public List<ResultItem> getResult() {
        return result;
    }

    /**
     * One channel entry, read only through its getters.
     */
    public static class ResultItem {
        private String channelId;
        private String sceneId;
        private String name;
        private String imgFocus;
        private String imgUnfocus;

        public String getChannelId() {
            return channelId;
        }

        public String getSceneId() {
            return sceneId;
        }

        public String getName() {
            return name;
        }

        public String getImgFocus() {
            return imgFocus;
        }

        public String getImgUnfocus() {
            return imgUnfocus;
        }
    }
}
