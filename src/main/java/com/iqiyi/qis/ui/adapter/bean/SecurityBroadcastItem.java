package com.iqiyi.qis.ui.adapter.bean;

/**
 * One article of the security broadcast list: title, date text, picture URL and article URL.
 */
public class SecurityBroadcastItem {
    private String title;
    private String date;
    private String pic;
    private String url;

    public SecurityBroadcastItem(String title, String date, String pic, String url) {
        this.title = title;
        this.date = date;
        this.pic = pic;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
