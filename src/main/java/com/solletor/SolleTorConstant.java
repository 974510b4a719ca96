/*
 * Groups integer constants into two nested holders: option keys numbered 0 through 9, and platform
 * type codes. The option keys form a contiguous run with no gaps. The platform codes run 0 through
 * 4, with a separate 99 for any other platform. Both holders contain only static final ints, so
 * the values are compile-time constants that callers can use directly in switch cases.
 */
package com.solletor;

/**
 * @class SolleTorConstant
 * 诊断结果枚举值定义
 */

public class SolleTorConstant
{
    // 诊断选项字典值定义
    public static class SolleTorOpt
    {
        public static final int QYID        = 0; // 设置73标识
        public static final int QYIDV2      = 1; // 设置77标识
        public static final int UID         = 2; // 设置UID
        public static final int PLAT        = 3; // 设置平台版本
        public static final int PLAT_DOMAIN = 4; // 设置平台域名
        public static final int DET         = 5; // 设置探测定制脚本
        public static final int APP_VER     = 6; // 设置APP版本
        public static final int SYS_VER     = 7; // 设置系统版本
        public static final int EQPT_TYPE   = 8; // 设置设备类型
        public static final int QTP_PATH    = 9; // 设置qtp工作路径
    };

    // 平台类型枚举
    public static class PlatformTypeEnum
    {
        public static final int TYPE_PC      = 0;   // PC平台
        public static final int TYPE_TV      = 1;   // TV一代平台
        public static final int TYPE_MITV    = 2;   // TV增强版平台（小米/智能乐view）
        public static final int TYPE_GAME    = 3;   // 游戏机平台
        public static final int TYPE_ANDROID = 4;   // Android平台

        public static final int TYPE_UNKNOWN = 99;  // 其他/未知平台
    }
};
