/*
 * Groups the integer codes the privacy layer uses for how sensitive a call is (CloudLevel) and how
 * a cached value is read (ValueStrategy), plus a mapping from a strategy code to a short label for
 * log output.
 */
package com.velreren.baselib.privacy;

/**
 * 请求策略
 */
public final class StrategyConstant {

    /**
     * 业务级别，区分是否走缓存，敏感权限
     */
    public static final class CloudLevel {
        /**
         * Private constructors keep these holder classes from being instantiated; only their
         * constants are used.
         */
        private CloudLevel() {

        }

        /**
         * 不敏感，本地调用系统接口
         */
        public static final int CLOUD_LEVEL_1 = 1;
        /**
         * 敏感的，需要走缓存机制
         */
        public static final int CLOUD_LEVEL_2 = 2;
        /**
         * 超敏感的，读取需要权限
         */
        public static final int CLOUD_LEVEL_3 = 3;
    }

    /**
     * 读取机制
     */
    public static final class ValueStrategy {

        private ValueStrategy() {

        }

        /**
         * 本地调用系统接口获得
         * CLOUD_LEVEL_1时使用
         */
        public static final int STRATEGY_DEFAULT = 1;
        /**
         * 仅获取缓存值，
         * CLOUD_LEVEL_3时使用
         */
        public static final int STRATEGY_LICENCE = 2;
        /**
         * 本地调用直接获取
         * CLOUD_LEVEL_2 权限没有打开时，直接走缓存
         */
        public static final int STRATEGY_DIRECT = 3;
        /**
         * 本地调用直接获取
         * CLOUD_LEVEL_2 权限已经打开情况下，异步更新缓存
         */
        public static final int STRATEGY_CACHE = 4;

        private static final String DEFAULT = "DEFAULT";
        private static final String LICENCE = "LICENCE";
        private static final String DIRECT = "DIRECT";
        private static final String CACHE = "CACHE";
        private static final String UNKOWN = "UNKOWN";

        /**
         * Maps a strategy code to its label; any value outside 1 to 4 yields the UNKOWN label
         * rather than throwing, so a cache model whose valueStrategy was never set (still 0)
         * prints UNKOWN in its toString.
         */
        public static String getStrategyDesc(int value) {
            String strategyDes;
            switch (value) {
                case STRATEGY_DEFAULT:
                    strategyDes = DEFAULT;
                    break;
                case STRATEGY_LICENCE:
                    strategyDes = LICENCE;
                    break;
                case STRATEGY_DIRECT:
                    strategyDes = DIRECT;
                    break;
                case STRATEGY_CACHE:
                    strategyDes = CACHE;
                    break;
                default:
                    strategyDes = UNKOWN;
            }
            return strategyDes;
        }

    }

}
