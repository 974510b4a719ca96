package com.iqiyi.hcim.callback;

import java.util.List;

public interface UIController$UIRecmdsCallback {
    void uiCallbackDelete(Long uid);

    void uiCallbackAdd(List entity);
}
