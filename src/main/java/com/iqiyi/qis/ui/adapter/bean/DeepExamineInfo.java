/*
 * Carries the overall result of a deep examination: a score, a defeat value, and the examined
 * items split into a healthy list and an unhealthy list, each with its own count. Both lists are
 * typed as DeepExamineItemBase, so subtypes such as ExaminePasswd and ExamineOnlineCnt can sit
 * side by side. The counts are separate fields that no setter updates from the lists, so healthCnt
 * and illHealthCnt can differ from the list sizes.
 */
package com.iqiyi.qis.ui.adapter.bean;

import java.io.Serializable;
import java.util.List;

public class DeepExamineInfo implements Serializable {
    
    private static final long serialVersionUID = 7678315503848322712L;

    private int defeat;
    private int healthCnt;
    private List<DeepExamineItemBase> healthRowList; // 检测为健康的结果list
    private int illHealthCnt; // 不健康条目
    private List<DeepExamineItemBase> illHealthRowList; // 检测为不健康的结果list
    private int score; // 整体分值

    /**
     * Leaves every int at 0 and both lists null, so callers reading the lists must handle null.
     */
    public DeepExamineInfo() {

    }

    public int getDefeat() {
        return defeat;
    }

    public void setDefeat(int defeat) {
        this.defeat = defeat;
    }

    public int getIllHealthCnt() {
        return illHealthCnt;
    }

    public void setIllHealthCnt(int illHealthCnt) {
        this.illHealthCnt = illHealthCnt;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getHealthCnt() {
        return healthCnt;
    }

    public void setHealthCnt(int healthCnt) {
        this.healthCnt = healthCnt;
    }

    public List<DeepExamineItemBase> getHealthRowList() {
        return healthRowList;
    }

    public void setHealthRowList(List<DeepExamineItemBase> healthRowList) {
        this.healthRowList = healthRowList;
    }

    public List<DeepExamineItemBase> getIllHealthRowList() {
        return illHealthRowList;
    }

    public void setIllHealthRowList(List<DeepExamineItemBase> illHealthRowList) {
        this.illHealthRowList = illHealthRowList;
    }

    /**
     * Fields print in a different order than they are declared, and each list element appears
     * through its own toString.
     */
    @Override
    public String toString() {
        return "DeepExamineInfo{" +
                "defeat=" + defeat +
                ", illHealthCnt=" + illHealthCnt +
                ", score=" + score +
                ", healthCnt=" + healthCnt +
                ", healthRowList=" + healthRowList +
                ", illHealthRowList=" + illHealthRowList +
                '}';
    }
}
