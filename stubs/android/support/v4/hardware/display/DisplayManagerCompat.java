package android.support.v4.hardware.display;

import android.content.Context;
import android.view.Display;

/**
 * Stand-in for the old Android support library's DisplayManagerCompat, which ACRA 4.9.2 calls to
 * collect the DISPLAY report field: it forwards to androidx's.
 */
public final class DisplayManagerCompat {
    private final androidx.core.hardware.display.DisplayManagerCompat impl;

    private DisplayManagerCompat(androidx.core.hardware.display.DisplayManagerCompat impl) {
        this.impl = impl;
    }

    public static DisplayManagerCompat getInstance(Context context) {
        return new DisplayManagerCompat(androidx.core.hardware.display.DisplayManagerCompat.getInstance(context));
    }

    public Display[] getDisplays() {
        return impl.getDisplays();
    }
}
