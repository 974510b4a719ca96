package com.iqiyi.qis.http;

/**
 * Http网络请求相关常量
 *
 */
public class Constant {

    /**
     * Integer ids for HTTP requests. Each id must stay unique.
     */
    public class HttpRequestId {
        /*
       KGetAllLockBusiness : the flag for http request id when getting all lock business.
        */
        public static final int KGetAllLockBusiness = 0;

        /*
        KGetAllLockBusinessTest : the http request id for get all lock business test
         */
        public static final int KGetAllLockBusinessTest = 1;
    }
}
