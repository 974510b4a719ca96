package com.iqiyi.qis.ui.fragment;

import android.view.View;

import com.rendalio.lib.ex.FragmentEx;

/**
 * Base of the app's fragments: FragmentEx plus a click listener that subclasses override as
 * needed, as BaseActivity does for activities.
 */
public abstract class BaseFragment extends FragmentEx implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
