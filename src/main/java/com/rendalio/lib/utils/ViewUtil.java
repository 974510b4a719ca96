package com.rendalio.lib.utils;

import android.view.View;
import android.view.ViewGroup;

import com.rendalio.lib.AppEx;

public class ViewUtil {

    /**
     * An empty full-width view the given number of px high.
     */
    public static View inflateSpaceViewByPx(int px) {
        View view = new View(AppEx.ct());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
        return view;
    }
}
