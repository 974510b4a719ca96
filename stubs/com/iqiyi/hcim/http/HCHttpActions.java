package com.iqiyi.hcim.http;

/**
 * Stand-in for the IM SDK's HTTP actions (not in the tree): the address its pingbacks go to is
 * unknown, so nothing is uploaded and no upload is accepted (null), and the pingback files stay.
 */
public class HCHttpActions {
    public static String uploadPingBack(String json) {
        return null;
    }
}
