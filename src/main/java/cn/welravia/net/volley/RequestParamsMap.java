/*
 * Collects request parameters as one value per name in two ConcurrentHashMaps, text in urlParams
 * and files in fileParams, and builds the HTTP body from them in getEntity. Any file makes the
 * body multipart, with all text fields first and then the files. With no files, a StringHttpEntity
 * in UTF-8 is built from the text fields. The maps are created in the constructor, so put can be
 * called right after construction.
 */
package cn.welravia.net.volley;

import com.android.volley.http.HttpEntity;
import com.android.volley.http.MultipartHttpEntity;
import com.android.volley.http.StringHttpEntity;
import com.android.volley.manager.RequestMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求参数的封装
 */
public class RequestParamsMap extends RequestMap {

    protected ConcurrentHashMap<String, FileWrapperParams> fileParams;

    protected ConcurrentHashMap<String, String> urlParams;

    public RequestParamsMap() {
        init();
    }

    private void init() {
        urlParams = new ConcurrentHashMap<String, String>();
        fileParams = new ConcurrentHashMap<String, FileWrapperParams>();
    }

    private static String ENCODING = "UTF-8";

    @Override
    public void put(String key, String value) {
        // ConcurrentHashMap rejects null keys and values, so such pairs are dropped here; a
        // repeated key replaces the earlier value.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    @Override
    public void put(String key, File file) {
        try {
            put(key, new FileInputStream(file), file.getName());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void put(String key, InputStream stream, String fileName) {
        put(key, stream, fileName, null);
    }

    @Override
    public void put(String key, InputStream stream, String fileName, String contentType) {
        // A null key or stream is ignored; a second file under the same key replaces the first.
        if (key != null && stream != null) {
            fileParams.put(key, new FileWrapperParams(stream, fileName, contentType));
        }
    }

    @Override
    public HttpEntity getEntity() {
        HttpEntity entity;
        if (!fileParams.isEmpty()) {
            MultipartHttpEntity formEntity = new MultipartHttpEntity();
            entity = formEntity;
            // Add string params
            for (java.util.Map.Entry<String, String> entry : urlParams.entrySet()) {
                formEntity.addPart(entry.getKey(), entry.getValue());
            }
            // Add file params
            int size=fileParams.entrySet().size() - 1;
            // size counts the files still to come after the current one. With two files it is 1
            // for the first entry and 0 for the second, which alone gets isLast. Which file is
            // last depends on the map's iteration order, not on put order.
            for (Map.Entry<String, FileWrapperParams> entryFile : fileParams.entrySet()) {
                FileWrapperParams fileWrapper = entryFile.getValue();
                if (fileWrapper.inputStream != null) {
                    boolean isLast=false;
                    if(size==0){
                        isLast=true;
                    }
                    if (fileWrapper.contentType != null) {
                        formEntity.addPart(entryFile.getKey(), fileWrapper.getFileName(),
                                fileWrapper.inputStream, fileWrapper.contentType, isLast);
                    } else {
                        formEntity.addPart(entryFile.getKey(), fileWrapper.getFileName(),
                                fileWrapper.inputStream, isLast);
                    }
                }
                // 剩余文件数，用于判断最后一个文件
                size--;
            }
        } else {
            entity = new StringHttpEntity(urlParams, ENCODING);

        }
        return entity;
    }

    /**
     * Returns the map itself, so callers can add fields that getEntity will include.
     */
    public ConcurrentHashMap<String, String> getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(ConcurrentHashMap<String, String> urlParams) {
        this.urlParams = urlParams;
    }

    public ConcurrentHashMap<String, FileWrapperParams> getFileParams() {
        return fileParams;
    }

    public void setFileParams(ConcurrentHashMap<String, FileWrapperParams> fileParams) {
        this.fileParams = fileParams;
    }

}
