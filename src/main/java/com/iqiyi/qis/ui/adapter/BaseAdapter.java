/*
 * Common parent for this package's list adapters: it extends AdapterEx and turns on its auto-fit
 * option for every subclass.
 */
package com.iqiyi.qis.ui.adapter;

import com.rendalio.lib.adapter.AdapterEx;

import java.util.List;

public abstract class BaseAdapter<T> extends AdapterEx<T>
{
    public BaseAdapter()
    {
    }

    public BaseAdapter(List<T> lstData)
    {
        super(lstData);
    }

    @Override
    protected boolean useAutoFit()
    {
        return true;
    }
}
