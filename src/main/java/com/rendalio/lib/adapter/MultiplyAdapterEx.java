package com.rendalio.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.rendalio.lib.AppEx;
import com.rendalio.lib.LogMgr;
import com.rendalio.lib.utils.autoFit.FitViewParamsUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Items come from a list of T (kept by reference); view types are left to the subclass.
 * getItemViewType must return values in 0 to getViewTypeCount() minus one.
 */
public abstract class MultiplyAdapterEx<T> extends BaseAdapter {

    protected final String TAG = getClass().getSimpleName();

    private List<T> mTs;
    private LayoutInflater mInflater = null;
    private HashMap<View, ViewClickListener> mMapClickLsn = null;
    private HashMap<View, CompoundBtnCheckListener> mMapCheckLsn = null;

    public MultiplyAdapterEx() {
    }

    public MultiplyAdapterEx(List<T> ts) {
        mTs = ts;
    }

    public void setData(List<T> ts) {
        mTs = ts;
    }

    public List<T> getData() {
        return mTs;
    }

    public void remove(int position) {
        if (mTs == null || position < 0 || position >= mTs.size()) {
            return;
        }
        mTs.remove(position);
    }

    @Override
    public int getCount() {
        return mTs == null ? 0 : mTs.size();
    }

    @Override
    public T getItem(int position) {
        if (mTs == null) {
            return null;
        }
        T t = null;
        try {
            t = mTs.get(position);
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        }
        return t;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract int getConvertViewResId(int viewType);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(getConvertViewResId(type), null);
            // The holder is tagged before initConvertView, so subclass setup can already read it.
            convertView.setTag(initViewHolder(convertView, type));
            initConvertView(position, convertView, parent, type);
        }
        // Runs for new and recycled views, so every per-position state is set here.
        freshConvertView(position, convertView, parent, type);
        return convertView;
    }

    protected abstract void initConvertView(int position, View convertView, ViewGroup parent, int viewType);

    protected abstract void freshConvertView(int position, View convertView, ViewGroup parent, int viewType);

    protected abstract ViewHolderEx initViewHolder(View convertView, int viewType);

    protected void setOnViewClickListener(int position, View view, OnViewClickListener listener) {
        if (view == null || listener == null) {
            return;
        }
        if (mMapClickLsn == null) {
            mMapClickLsn = new HashMap<>();
        }
        // One wrapper per view; on reuse only the position is updated.
        ViewClickListener preLsn = mMapClickLsn.get(view);
        if (preLsn == null) {
            ViewClickListener lsn = new ViewClickListener(position, listener);
            view.setOnClickListener(lsn);
            mMapClickLsn.put(view, lsn);
        } else {
            preLsn.mPosition = position;
        }
    }

    protected void setOnCompoundBtnCheckListener(int position, CompoundButton view, OnCompoundBtnCheckListener listener) {
        if (view == null || listener == null) {
            return;
        }
        if (mMapCheckLsn == null) {
            mMapCheckLsn = new HashMap<>();
        }
        CompoundBtnCheckListener preLsn = mMapCheckLsn.get(view);
        if (preLsn == null) {
            CompoundBtnCheckListener lsn = new CompoundBtnCheckListener(position, listener);
            view.setOnCheckedChangeListener(lsn);
            mMapCheckLsn.put(view, lsn);
        } else {
            preLsn.mPosition = position;
        }
    }

    public LayoutInflater getLayoutInflater() {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(AppEx.ct());
        }
        return mInflater;
    }

    public void autoFitAll(View view) {
        FitViewParamsUtil.autoFitAll(view);
    }

    /**
     * Override this to return false to skip autoFitAll on inflated item views.
     */
    protected boolean useAutoFit() {
        return true;
    }

    public interface OnViewClickListener {

        void onViewClick(int position, View view);

    }

    private class ViewClickListener implements View.OnClickListener {

        private int mPosition;
        private OnViewClickListener mItemClickListener;

        public ViewClickListener(int position, OnViewClickListener itemClickListener) {
            this.mPosition = position;
            this.mItemClickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // The item listener fires first, then the adapter-wide listener, both with the
            // position from the last bind.
            if (mItemClickListener != null) {
                mItemClickListener.onViewClick(mPosition, v);
            }

            if (mAdapterClickListener != null) {
                mAdapterClickListener.onAdapterClick(mPosition, v);
            }
        }

    }

    public interface OnCompoundBtnCheckListener {

        void onCompoundBtnCheck(int position, CompoundButton button, boolean checked);

    }

    private class CompoundBtnCheckListener implements CompoundButton.OnCheckedChangeListener {

        private int mPosition;
        private OnCompoundBtnCheckListener mCheckListener;

        public CompoundBtnCheckListener(int position, OnCompoundBtnCheckListener checkListener) {
            this.mPosition = position;
            this.mCheckListener = checkListener;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mCheckListener.onCompoundBtnCheck(mPosition, buttonView, isChecked);
        }

    }

    public interface OnAdapterClickListener {

        void onAdapterClick(int position, View view);

    }

    private OnAdapterClickListener mAdapterClickListener = null;

    public void setOnAdapterClickListener(OnAdapterClickListener adapterClickListener) {
        this.mAdapterClickListener = adapterClickListener;
    }
}
