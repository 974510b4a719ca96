package com.iqiyi.hcim.entity;

import java.io.Serializable;

/**
 * The media of an image, audio or video message. Its info is the message's ext info.
 */
public class MediaRes implements Serializable {
    private final String info;

    public MediaRes(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
