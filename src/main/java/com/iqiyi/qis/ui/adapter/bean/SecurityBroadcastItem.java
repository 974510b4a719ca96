package com.iqiyi.qis.ui.adapter.bean;

/**
 * One article of the security broadcast list: title, date text and picture URL.
 */
public class SecurityBroadcastItem {
    private String title;
    private String date;
    private String pic;

    public SecurityBroadcastItem(String title, String date, String pic) {
        this.title = title;
        this.date = date;
        this.pic = pic;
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
}
