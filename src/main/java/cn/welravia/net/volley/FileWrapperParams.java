/*
 * Holds one file part for an upload: the stream, name and content type are public fields set in
 * the constructor.
 */
package cn.welravia.net.volley;

import java.io.InputStream;

/**
 * 上传文件参数：文件流、文件名、内容类型
 */
public class FileWrapperParams {
    public InputStream inputStream;
    public String fileName;
    public String contentType;

    public FileWrapperParams(InputStream inputStream, String fileName, String contentType) {
        this.inputStream = inputStream;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    public String getFileName() {
        // A null name is reported as "nofilename", so callers always get a name, while the field
        // itself stays null.
        if (fileName != null) {
            return fileName;
        } else {
            return "nofilename";
        }
    }
}
