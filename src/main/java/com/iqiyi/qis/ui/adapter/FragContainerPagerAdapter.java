package com.iqiyi.qis.ui.adapter;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.qis.ui.fragment.BaseFragment;
import com.rendalio.lib.adapter.FragmentPagerAdapterEx;

/**
 * Pager over BaseFragment pages. All behaviour comes from FragmentPagerAdapterEx.
 */
public class FragContainerPagerAdapter extends FragmentPagerAdapterEx<BaseFragment>
{
    public FragContainerPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
