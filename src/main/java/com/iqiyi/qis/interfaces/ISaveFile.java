package com.iqiyi.qis.interfaces;

/**
 * Progress of saving a file: beginSave, then saveSuccess or saveFailure.
 */
public interface ISaveFile {
    void beginSave();

    void saveSuccess();

    void saveFailure();
}
