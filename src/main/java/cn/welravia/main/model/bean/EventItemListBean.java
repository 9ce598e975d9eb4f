/*
 * Serializable data holder for one event row; HomePresenter and HomeTaskPresenter get lists of it
 * from EventFlow.getItemList() and pass them unchanged to their views. It has no logic of its own:
 * every field is private and exposed through a plain getter and setter, and nothing checks or
 * derives values. Unset strings and the list therefore stay null, and unset numbers stay 0.
 * Several values come in pairs, such as a raw code and its name or a long time and its text form,
 * and nothing keeps the two halves consistent.
 */
package cn.welravia.main.model.bean;

import java.io.Serializable;
import java.util.List;

public class EventItemListBean implements Serializable {

    /**
     * Spelled in upper case with a trailing underscore, and the accessors getROWNUM_ and
     * setROWNUM_ keep that exact spelling, so a rename has to cover all three together.
     */
    private int ROWNUM_;
    private String handleDateFlag;
    /**
     * Like eventId, workFlowId, gridId and taskId, this is a plain int, so a row that never had it
     * set reads as 0 rather than as absent.
     */
    private int instanceId;
    private String statusName;
    private String eventName;
    /**
     * Held separately from handleDateStr; setting either one leaves the other untouched.
     */
    private long handleDate;
    private String createTimeStr;
    /**
     * Raw long kept apart from happenTimeStr, and the two are never synchronised here.
     */
    private long happenTime;
    private int eventId;
    private String eventClass;
    private String handleDateStr;
    private int workFlowId;
    /**
     * Paired with createTimeStr in the same way: each half is set on its own.
     */
    private long createTime;
    private int gridId;
    private String gridPath;
    /**
     * Display text belonging to influenceDegree, set independently of it.
     */
    private String influenceDegreeName;
    /**
     * Independent of status; the class does not relate the two status strings.
     */
    private String wfStatus;
    private int taskId;
    private String status;
    //紧急程度
    private String influenceDegree;
    /**
     * Raw value whose display text is urgencyDegreeName; the two are set separately.
     */
    private String urgencyDegree;
    private String urgencyDegreeName;
    //事件类型
    private String type;
    /**
     * Display counterpart of type, filled in separately.
     */
    private String typeName;
    //来源
    private String source;
    //描述
    private String content;
    //业务平台
    private String bizPlatform;
    private String happenTimeStr;
    //事发地点
    private String occurred;
    //图片
    private List<String> coverPaths;
    private String superviseMark;

    public String getSuperviseMark() {
        return superviseMark;
    }

    public void setSuperviseMark(String superviseMark) {
        this.superviseMark = superviseMark;
    }

    /**
     * Returns the stored list reference itself, so a caller that modifies the returned list
     * changes this bean's list. It is null until set.
     */
    public List<String> getCoverPaths() {
        return coverPaths;
    }

    /**
     * Stores the caller's list instance, not a copy, so later changes by the caller show through
     * the getter.
     */
    public void setCoverPaths(List<String> coverPaths) {
        this.coverPaths = coverPaths;
    }

    public String getOccurred() {
        return occurred;
    }

    public void setOccurred(String occurred) {
        this.occurred = occurred;
    }

    public String getHappenTimeStr() {
        return happenTimeStr;
    }

    public void setHappenTimeStr(String happenTimeStr) {
        this.happenTimeStr = happenTimeStr;
    }

    public String getBizPlatform() {
        return bizPlatform;
    }

    public void setBizPlatform(String bizPlatform) {
        this.bizPlatform = bizPlatform;
    }

    public String getUrgencyDegreeName() {
        return urgencyDegreeName;
    }

    public void setUrgencyDegreeName(String urgencyDegreeName) {
        this.urgencyDegreeName = urgencyDegreeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getROWNUM_() {
        return ROWNUM_;
    }

    public void setROWNUM_(int ROWNUM_) {
        this.ROWNUM_ = ROWNUM_;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public String getHandleDateFlag() {
        return handleDateFlag;
    }

    public void setHandleDateFlag(String handleDateFlag) {
        this.handleDateFlag = handleDateFlag;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public long getHandleDate() {
        return handleDate;
    }

    public void setHandleDate(long handleDate) {
        this.handleDate = handleDate;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public long getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(long happenTime) {
        this.happenTime = happenTime;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getEventClass() {
        return eventClass;
    }

    public void setEventClass(String eventClass) {
        this.eventClass = eventClass;
    }

    public String getUrgencyDegree() {
        return urgencyDegree;
    }

    public void setUrgencyDegree(String urgencyDegree) {
        this.urgencyDegree = urgencyDegree;
    }

    public String getInfluenceDegree() {
        return influenceDegree;
    }

    public void setInfluenceDegree(String influenceDegree) {
        this.influenceDegree = influenceDegree;
    }

    public String getHandleDateStr() {
        return handleDateStr;
    }

    public void setHandleDateStr(String handleDateStr) {
        this.handleDateStr = handleDateStr;
    }

    public int getWorkFlowId() {
        return workFlowId;
    }

    public void setWorkFlowId(int workFlowId) {
        this.workFlowId = workFlowId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getInfluenceDegreeName() {
        return influenceDegreeName;
    }

    public void setInfluenceDegreeName(String influenceDegreeName) {
        this.influenceDegreeName = influenceDegreeName;
    }

    public String getGridPath() {
        return gridPath;
    }

    public void setGridPath(String gridPath) {
        this.gridPath = gridPath;
    }

    public int getGridId() {
        return gridId;
    }

    public void setGridId(int gridId) {
        this.gridId = gridId;
    }

    public String getWfStatus() {
        return wfStatus;
    }

    public void setWfStatus(String wfStatus) {
        this.wfStatus = wfStatus;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
