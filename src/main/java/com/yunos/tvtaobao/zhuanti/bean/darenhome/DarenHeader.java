/*
 * A read-only daren header, except that setFollowing can overwrite the following flag on the same
 * object. A follow change can then be recorded without fetching the header again.
 */
package com.yunos.tvtaobao.zhuanti.bean.darenhome;

/** A daren user's header; "true"/"false" strings for the flags. */
public class DarenHeader {
    private String daren;
    private String picUrl;
    private String v;
    private String name;
    private String following;

    public String getDaren() {
        return daren;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getV() {
        return v;
    }

    public String getName() {
        return name;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }
}
