package com.rendalio.lib.ex.interfaces;

import android.view.View;

public interface IOtherMethod {

    void showView(View view);

    void hideView(View view);

    void goneView(View view);

    void startActivity(Class<?> cls);

    void startActivityForResult(Class<?> cls, int requestCode);
}
