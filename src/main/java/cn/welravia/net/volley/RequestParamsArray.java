/*
 * Collects request parameters in which the same name may appear more than once, keeping text pairs
 * and file pairs in two insertion-ordered lists, and turns them into an HTTP body in getEntity.
 * Any file makes the body multipart, carrying the inherited urlParams, then the text pairs, then
 * the files. Without files, the text pairs produce an ArrayHttpEntity; with neither files nor text
 * pairs, only a StringHttpEntity over urlParams is built.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求参数的封装，带数组
 */
public class RequestParamsArray extends RequestMap {
    private static String ENCODING = "UTF-8";

    protected List<ParamsEntity> arrayParams = new ArrayList<ParamsEntity>();

    protected List<ParamsEntityForFile> arrayFileParams = new ArrayList<ParamsEntityForFile>();

    /**
     * Pairs with a null key or value are dropped; repeated keys are kept as separate entries, in
     * call order.
     */
    public void putArray(String key, String value) {
        if (key != null && value != null) {
            ParamsEntity paramsEntity = new ParamsEntity();
            paramsEntity.setParamsName(key);
            paramsEntity.setParamsValue(value);
            arrayParams.add(paramsEntity);
        }
    }

    /**
     * Copies each map entry through putArray, so null values are skipped; order follows the map's
     * key iteration.
     */
    public void putAll(Map<String, String> map) {
        for (String key : map.keySet()) {
            String value = map.get(key);
            putArray(key, value);
        }
    }

    @Override
    public void put(String key, File file) {
        // A missing file is only logged, so no file part is added and the caller gets no signal.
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
        if (key != null && stream != null) {
            ParamsEntityForFile paramsEntityForFile = new ParamsEntityForFile(key, new FileWrapperParams(stream, fileName,
                    contentType));
            arrayFileParams.add(paramsEntityForFile);
        }
    }

    @Override
    public HttpEntity getEntity() {
        HttpEntity entity;
        if (arrayFileParams.size() > 0) {
            MultipartHttpEntity formEntity = new MultipartHttpEntity();
            entity = formEntity;
            for (java.util.Map.Entry<String, String> entry : urlParams.entrySet()) {
                formEntity.addPart(entry.getKey(), entry.getValue());
            }
            for (ParamsEntity entity2 : arrayParams) {
                formEntity.addPart(entity2.getParamsName(), entity2.getParamsValue());
            }
            // Zero-based position of the last list entry; for example three files give size 2, so
            // only the third one is marked last.
            int size = arrayFileParams.size() - 1;
            int index = 0;
            for (ParamsEntityForFile entryFile : arrayFileParams) {
                FileWrapperParams fileWrapper = entryFile.getFileValue();
                if (fileWrapper.inputStream != null) {
                    boolean isLast = false;
                    if (size == index) {
                        isLast = true;
                    }
                    // Without a content type the shorter addPart overload is used, leaving the
                    // choice to MultipartHttpEntity.
                    if (fileWrapper.contentType != null) {
                        formEntity.addPart(entryFile.getParamsName(), fileWrapper.getFileName(),
                                fileWrapper.inputStream, fileWrapper.contentType, isLast);
                    } else {
                        formEntity.addPart(entryFile.getParamsName(), fileWrapper.getFileName(), fileWrapper.inputStream, isLast);
                    }
                }
                // The index advances for every entry, including ones whose stream is null, so
                // isLast follows list position.
                index++;
            }
        } else {
            if (arrayParams.size() > 0) {
                entity = new ArrayHttpEntity(urlParams, arrayParams, ENCODING);
            } else {
                entity = new StringHttpEntity(urlParams, ENCODING);
            }
        }
        return entity;
    }

    /**
     * Returns the live list, so changes made through it show up in the next getEntity call.
     */
    public List<ParamsEntity> getArrayParams() {
        return arrayParams;
    }

    public void setArrayParams(List<ParamsEntity> arrayParams) {
        this.arrayParams = arrayParams;
    }

    public List<ParamsEntityForFile> getArrayFileParams() {
        return arrayFileParams;
    }

    public void setArrayFileParams(List<ParamsEntityForFile> arrayFileParams) {
        this.arrayFileParams = arrayFileParams;
    }

}
