package cn.welravia.net.volley;

/**
 * Pairs a form field name with one string value; names may repeat in an array parameter list.
 */
public class ParamsEntity {
    private String paramsName; // 参数名称
    private String paramsValue;     // 参数值

    /**
     * Both fields start null, and the setters accept any value, including null.
     */
    public ParamsEntity() {
    }

    public String getParamsName() {
        return paramsName;
    }

    public void setParamsName(String paramsName) {
        this.paramsName = paramsName;
    }

    public String getParamsValue() {
        return paramsValue;
    }

    public void setParamsValue(String paramsValue) {
        this.paramsValue = paramsValue;
    }
}
