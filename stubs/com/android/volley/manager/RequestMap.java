// Stand-in for panxw's android-volley-manager (com.panxw.volley:library, not served by Maven Central): request
// parameters (strings and files) that turn into a form or multipart body.
package com.android.volley.manager;

import com.android.volley.http.HttpEntity;
import com.android.volley.http.MultipartHttpEntity;
import com.android.volley.http.StringHttpEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestMap {

    private static final String ENCODING = "UTF-8";

    protected ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();

    private final List<Object[]> fileParams = new ArrayList<Object[]>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) {
        try {
            put(key, new FileInputStream(file), file.getName());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, InputStream stream, String fileName) {
        put(key, stream, fileName, null);
    }

    public void put(String key, InputStream stream, String fileName, String contentType) {
        if (key != null && stream != null) {
            fileParams.add(new Object[]{key, stream, fileName != null ? fileName : "nofilename", contentType});
        }
    }

    public HttpEntity getEntity() {
        if (fileParams.isEmpty()) {
            return new StringHttpEntity(urlParams, ENCODING);
        }
        MultipartHttpEntity entity = new MultipartHttpEntity();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            entity.addPart(entry.getKey(), entry.getValue());
        }
        for (int i = 0; i < fileParams.size(); i++) {
            Object[] file = fileParams.get(i);
            boolean isLast = i == fileParams.size() - 1;
            if (file[3] != null) {
                entity.addPart((String) file[0], (String) file[2], (InputStream) file[1], (String) file[3], isLast);
            } else {
                entity.addPart((String) file[0], (String) file[2], (InputStream) file[1], isLast);
            }
        }
        return entity;
    }
}
