/*
 * Renders an already laid-out view into an ARGB_8888 bitmap of the view's laid-out size and writes
 * it as a lossless PNG. It creates the target's parent directories first, and RunApp calls it for
 * its screenshot.
 */
package com.iqiyi.qis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Draws a laid-out view into a PNG (NATIVE graphics mode only). */
final class Screenshots {
  private Screenshots() {}

  static void save(View view, File png) throws IOException {
    png.getParentFile().mkdirs();
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
