/*
 * Holds one file field for a multipart request: the form field name and the FileWrapperParams
 * carrying its stream, file name and content type.
 */
package cn.welravia.net.volley;

public class ParamsEntityForFile {
    private String paramsName; // 参数名称
    private FileWrapperParams fileValue;     // 参数值

    /**
     * The no-argument constructor leaves both fields null until the setters are called.
     */
    public ParamsEntityForFile() {
    }

    public ParamsEntityForFile(String paramsName, FileWrapperParams fileValue) {
        this.paramsName = paramsName;
        this.fileValue = fileValue;
    }

    public String getParamsName() {
        return paramsName;
    }

    public void setParamsName(String paramsName) {
        this.paramsName = paramsName;
    }

    public FileWrapperParams getFileValue() {
        return fileValue;
    }

    public void setFileValue(FileWrapperParams fileValue) {
        this.fileValue = fileValue;
    }
}
