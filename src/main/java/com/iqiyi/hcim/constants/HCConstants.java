package com.iqiyi.hcim.constants;

public class HCConstants {
    /** The XMPP service (domain) of the users' addresses; Connector.init sets it. */
    public static String hcServiceName;
}
