/*
 * A ClickableSpan that forwards each click on its text to the listener given at construction, if
 * there is one.
 */
package com.iqiyi.qis.ui.widget;

import android.text.style.ClickableSpan;
import android.view.View;

public class CustomClickUrlSpan extends ClickableSpan {
  private String url;
  private  OnLinkClickListener mListener;

  public CustomClickUrlSpan(String url, OnLinkClickListener listener) {
    this.url = url;
    mListener = listener;
  }

  public interface  OnLinkClickListener {
    void onLinkClick(View widget);
  }

  @Override
  public void onClick(View widget) {
    if (mListener != null) {
      mListener.onLinkClick(widget);
    }
  }
}
