/*
 * Serializable bean for one row of a task list, filled field by field through setters. It carries
 * the process and task ids, the task name, a status code with its Chinese label, and start and end
 * times in milliseconds.
 */
package cn.welravia.main.model.bean;

import java.io.Serializable;

/**
 * 任务列表中的一行。
 */
public class BackLogRows implements Serializable {
    private String procesId;
    private String pId;
    private String taskId;
    private String taskName;
    //状态
    private String sponsorStatus;
    /**
     * Display text for sponsorStatus; the two fields are set separately, so nothing here keeps
     * them in step.
     */
    private String sponsorStatusCN;
    //开始、结束时间（毫秒）
    private long startTime;
    /**
     * Like startTime, this is 0 when never set, because a primitive long has no null.
     */
    private long endTime;

    public String getProcesId() {
        return procesId;
    }

    public void setProcesId(String procesId) {
        this.procesId = procesId;
    }

    /**
     * The getter is spelled getpId with a lowercase p to match the field pId as it stands.
     */
    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getSponsorStatus() {
        return sponsorStatus;
    }

    public void setSponsorStatus(String sponsorStatus) {
        this.sponsorStatus = sponsorStatus;
    }

    public String getSponsorStatusCN() {
        return sponsorStatusCN;
    }

    public void setSponsorStatusCN(String sponsorStatusCN) {
        this.sponsorStatusCN = sponsorStatusCN;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
