package com.iqiyi.qis;

import android.content.Context;
import com.facebook.soloader.SoLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Fresco.initialize calls SoLoader.init, which NPEs under Robolectric (no nativeLibraryDir). */
@Implements(SoLoader.class)
public class ShadowSoLoader {
  @Implementation
  protected static void init(Context context, int flags) {
    SoLoader.setInTestMode(); // no native libraries: every load is a no-op
  }
}
