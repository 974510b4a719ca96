package com.velreren.baselib.privacy;

import android.content.Context;

/**
 * The host app's rules for PrivacyStrategy.
 */
interface IPrivacyLogic {
    boolean isLicensed();

    /**
     * Seconds a cached value of this StrategyConstant.CloudLevel stays fresh; negative: no limit.
     */
    long getInterval(int level);

    Context getContext();

    boolean isMainProcess(Context context);
}
