package com.rendalio.lib.ex.interfaces;

import android.view.View;
import android.widget.TextView;

public interface IFitParamsMethod {

    void fitRelateParams(View view);

    void fitLinerParams(View view);

    void fitAbsParamsPx(View view, int widthPx, int heightPx);

    void fitTvTextParams(TextView tv);

    int dpToPx(float dp);

    void autoFitAll(View view);
}
