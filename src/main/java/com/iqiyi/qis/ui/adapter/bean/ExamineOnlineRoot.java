/*
 * Adds a device count and an ExamineDeviceInfo list to DeepExamineItemBase, matching
 * ExamineOnlineAa and ExamineOnlineCnt field for field, so only the class itself marks which check
 * it came from. The list is held by reference and its size is never checked against deviceCnt.
 */
package com.iqiyi.qis.ui.adapter.bean;

import java.util.List;

public class ExamineOnlineRoot extends DeepExamineItemBase {
    private int deviceCnt;
    private List<ExamineDeviceInfo> deviceList;

    public ExamineOnlineRoot(int examineId, String itemName, boolean safeFlag, int deviceCnt, List<ExamineDeviceInfo> deviceList) {
        super(examineId, itemName, safeFlag);
        this.deviceCnt = deviceCnt;
        this.deviceList = deviceList;
    }

    public ExamineOnlineRoot() {

    }

    public int getDeviceCnt() {
        return deviceCnt;
    }

    public void setDeviceCnt(int deviceCnt) {
        this.deviceCnt = deviceCnt;
    }

    public List<ExamineDeviceInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<ExamineDeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }
}
