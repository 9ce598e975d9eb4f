/*
 * One LitePal row describing a single use of personal data: what kind, its name, target, scenario
 * and content, plus the owning user and when it happened. The constructor sets only the five
 * descriptive strings. PersonlInfoDao.save fills userId and happenTime just before saving, and the
 * class itself does no checking.
 */
package cn.welravia.common_business.data.db.sqllite;

import cn.welravia.common_business.litepal.BaseLitePalSupport;

import java.io.Serializable;

public class PersonlInfo extends BaseLitePalSupport implements Serializable {

    private Long id;

    /**
     * Text timestamp written by PersonlInfoDao.save; range queries and newest-first ordering
     * compare this text, so its format decides the order.
     */
    private String happenTime;

    /**
     * Either the logged-in user's id or the DAO's local fallback id, never chosen by callers of
     * the DAO.
     */
    private String userId;
    /**
     * 使用类型
     */
    private String useType;

    /**
     * 信息名称
     */
    private String infoName;
    /**
     * 使用目标
     */
    private String useTarget;
    /**
     * 使用场景
     */
    private String useScenario;
    /**
     * 信息内容
     */
    private String infoContent;


    /**
     * Leaves id, happenTime and userId null until they are set or the row is saved.
     */
    public PersonlInfo(String useType, String infoName, String useTarget, String useScenario, String infoContent) {
        this.useType = useType;
        this.infoName = infoName;
        this.useTarget = useTarget;
        this.useScenario = useScenario;
        this.infoContent = infoContent;
    }

    public String getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(String happenTime) {
        this.happenTime = happenTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public String getUseTarget() {
        return useTarget;
    }

    public void setUseTarget(String useTarget) {
        this.useTarget = useTarget;
    }

    public String getUseScenario() {
        return useScenario;
    }

    public void setUseScenario(String useScenario) {
        this.useScenario = useScenario;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
