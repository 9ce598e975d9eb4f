/*
 * Sends requests through an Apache DefaultHttpClient in three ways: a GET with a query string, a
 * url-encoded form POST, or a multipart POST that uploads files. Callers first fill the shared
 * params list with addParam or addParamArray and the fileParams map with addFile. They then call
 * execute or one of the exePostFiles/exePost methods, and these read that state. Each send stores
 * its request in request, so cancle can abort the most recent one. execute records statusCode,
 * while the multipart methods return the body only on status 200 and return null otherwise. When a
 * ProgressListener is set, exePostFiles takes the progress path and adds file lengths to
 * totalSize.
 */
package cn.welravia.net.request;

import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.net.entity.CustomMultiPartEntity;
import cn.welravia.net.listener.ProgressListener;
import cn.welravia.net.utils.RecordUtils;

import com.blankj.utilcode.util.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 自定义HttpClient
 */
public class HttpRequest {

    /**
     * HTTP Get方式
     */
    public static final String HTTP_GET = "get";
    /**
     * HTTP Post方式
     */
    public static final String HTTP_POST = "post";

    /**
     * 连接超时时间（ms单位）
     **/
    private static int CONNECTION_TIMEOUT = 100000;
    /**
     * 等待响应时长（ms单位）
     **/
    private static int WAIT_RESPONSE_TIMEOUT = 100000;

    /**
     * Last request built by a send method; it stays null until the first send, and cancle aborts
     * whatever it holds.
     */
    private HttpRequestBase request;
    private DefaultHttpClient httpClient;
    /**
     * Ordered string fields; addParam keeps one entry per name, while addParamArray allows
     * repeats.
     */
    private List<NameValuePair> params = new ArrayList<NameValuePair>();
    /**
     * Values are a File, a List of File, or an Object[] holding a byte[] at index 0 and a file
     * name at index 1; the upload methods skip any other type.
     */
    private Map<String, Object> fileParams = new HashMap<String, Object>();
    private String url;
    private String method;
    private String charset;
    /**
     * Set only by execute(method, url, params); the multipart methods do not update it.
     */
    public int statusCode;
    /**
     * Only exePostFilesListener adds to this, by the length of each entry that holds a single
     * File; List and byte-array entries are not counted.
     */
    public long totalSize; // This will represent the total size of the files
    // being pushed
    private ProgressListener listener;

    public DefaultHttpClient getHttpClient() {
        return httpClient;
    }

    public void setHttpClient(DefaultHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public HttpRequest(String url) {
        // Defaults to POST, UTF-8 and the class timeouts.
        this(url, HttpRequest.HTTP_POST);
    }

    public HttpRequest(String url, String method) {
        this(url, method, "UTF-8");
    }

    /**
     * Both timeouts are in milliseconds and TCP_NODELAY is turned on; if
     * PackageUtils.isAllowAllHttps() is true, the client comes from
     * HttpClientSSLClient.newInstance with the same params.
     */
    public HttpRequest(String url, String method, String charset, int connectionTimeout, int waitResponseTimeout) {
        this.url = url;
        this.method = method;
        this.charset = charset;
        BasicHttpParams httpParams = new BasicHttpParams();
        // 设置连接超时
        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
        // Set the default socket timeout (SO_TIMEOUT) in milliseconds
        HttpConnectionParams.setSoTimeout(httpParams, waitResponseTimeout);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        if (PackageUtils.isAllowAllHttps()) {
            httpClient = HttpClientSSLClient.newInstance(httpParams);
        } else {
            httpClient = new DefaultHttpClient(httpParams);
        }

    }

    /**
     * 构造函数
     */
    public HttpRequest(String url, String method, String charset) {
        // Uses the class defaults of 100000 ms each, i.e. 100 seconds to connect and 100 seconds
        // to wait for data.
        this(url, method, charset, CONNECTION_TIMEOUT, WAIT_RESPONSE_TIMEOUT);
    }

    /**
     * 清除参数
     */
    public void clearParameter() {
        // Clears only the string params; fileParams keeps its entries.
        params.clear();
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * 添加String参数
     *
     * @param name  String名称
     * @param value String值
     */
    public void addParam(String name, String value) {
        // Removes the first entry with the same name, then breaks at once, since removing from the
        // list again while the for-each iterator is still running would throw
        // ConcurrentModificationException. Only one match goes: params [a=1, a=2] added by
        // addParamArray become [a=2, a=3] after addParam("a", "3").
        for (NameValuePair param : params) {
            if (param.getName()
                    .equals(name)) {
                params.remove(param);
                break;
            }
        }
        // A null or empty value is stored as "", so URLEncoder.encode and StringBody later receive
        // a string rather than null.
        NameValuePair param = (value != null && !"".equals(value)) ? new BasicNameValuePair(name, value) : new BasicNameValuePair(name, "");
        params.add(param);
    }

    /**
     * 添加String参数
     *
     * @param requestParams 参数对象
     */
    public void addParam(Map<String, String> requestParams) {
        if (requestParams != null) {
            for (String key : requestParams.keySet()) {
                addParam(key, requestParams.get(key));
            }
        }
    }

    /**
     * 添加String参数
     *
     * @param name  String名称
     * @param value String值
     */
    public void addParamArray(String name, String value) {
        // Appends without removing, so one name can repeat, e.g. ids=1&ids=2.
        NameValuePair param = (value != null && !"".equals(value)) ? new BasicNameValuePair(name, value) : new BasicNameValuePair(name, "");
        params.add(param);
    }

    /**
     * 添加File参数
     *
     * @param name 作为KEY的名称
     * @param file 文件
     */
    public void addFile(String name, Object file) {
        // HashMap put, so a second call with the same name replaces the earlier value.
        fileParams.put(name, file);
    }

    /**
     * 添加File参数
     *
     * @param requestParams 参数对象
     */
    public void addFile(Map<String, Object> requestParams) {
        if (requestParams != null) {
            for (String key : requestParams.keySet()) {
                addFile(key, requestParams.get(key));
            }
        }
    }


    /**
     * 执行请求
     *
     * @return 返回请求结果
     * @throws Exception 抛出异常
     */
    public String execute() throws Exception {
        // Uses the url, method and params given to this object.
        return execute(url, params);
    }

    /**
     * 执行请求
     *
     * @param url    URL地址
     * @param params 参数
     * @return 返回请求结果
     * @throws Exception 抛出异常
     */
    private String execute(String url, List<NameValuePair> params) throws Exception {
        return execute(method, url, params);
    }

    /**
     * 执行请求
     *
     * @param url    URL地址
     * @param params 参数
     * @return 返回请求结果
     * @throws Exception 抛出异常
     */
    private String execute(String method, String url, List<NameValuePair> params) throws Exception {
        // Returns "" without sending anything when url is null or empty.
        String result = "";
        if (url != null && !"".equals(url)) {
            String priString;
            if (!url.contains("?")) {
                url = url + "?";
            }
            priString = url;
            for (NameValuePair ss : params) {
                priString = priString + URLEncoder.encode(ss.getName(), "UTF-8") + "=" + URLEncoder.encode(ss.getValue(), "UTF-8") + "&";
            }

            if (priString.endsWith("&") || priString.endsWith("?")) {
                priString = priString.substring(0, priString.length() - 1);
            }
            XLogUtils.print("XHttpClientLog", "httpClient priString:" + priString);

            // GET sends the built query string; POST sends to the url field with this.params as a
            // UTF-8 form body, so for POST the query string is only logged.
            if (HttpRequest.HTTP_GET.equals(method)) {
                request = new HttpGet(priString);
            } else if (HttpRequest.HTTP_POST.equals(method)) {
                request = new HttpPost(this.url);
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(this.params, "UTF-8");
                ((HttpPost) request).setEntity(formEntity);
            }

            // Records the status, then decodes the body with charset whatever the status is, and
            // hands the text to RecordUtils.recordTokenTimeout.
            HttpResponse httpResponse = httpClient.execute(request);
            statusCode = httpResponse.getStatusLine()
                    .getStatusCode();
            result = EntityUtils.toString(httpResponse.getEntity(), charset);
            XLogUtils.print("XHttpClientLog", "httpClient result:" + result);
            RecordUtils.recordTokenTimeout(result);
        }
        return result;
    }

    /**
     * 加入文件上传进度事件。
     * listener
     */
    public void setProgressListener(ProgressListener listener) {
        // Used by the exePostFiles overloads that take no listener argument.
        this.listener = listener;
    }

    /**
     * 上传文件。
     * Multipart Post
     *
     * @return if 200 OK, body;  else return null;
     * @throws Exception post过程中抛出的异常。
     */
    public String exePostFiles() throws Exception {
        return exePostFiles(url);
    }

    /**
     * 使用设定的参数执行Http post
     *
     * @return if 200 OK, body;  else return null.
     * @throws Exception post过程中抛出的异常。
     */
    public String exePostFiles(String url) throws Exception {
        return exePostFiles(url, params);
    }


    public String exePostFiles(String url, List<NameValuePair> params) throws Exception {
        return exePostFiles(url, params, fileParams);
    }

    /**
     * 使用指定的post参数,上传文件
     *
     * @param params     post参数
     * @param fileParams fileParams name is the key of filename.
     * @return if 200 OK, body;  else return null.
     * @throws Exception post过程中抛出的异常。
     */
    public String exePostFiles(String url, List<NameValuePair> params, Map<String, Object> fileParams) throws Exception {
        return exePostFiles(url, params, fileParams, listener);
    }

    /**
     * 进度回调的http 请求
     */
    public String exePostFiles(String url, List<NameValuePair> params, Map<String, Object> fileParams, ProgressListener listener) throws Exception {
        // A non-null listener selects the progress-reporting entity; otherwise a plain
        // MultipartEntity is used.
        if (listener != null) {
            return exePostFilesListener(url, params, fileParams, listener);
        } else {
            return exePostFilesExecute(url, params, fileParams);
        }
    }

    /**
     * 无进度更新的请求
     *
     * @return if 200 OK, body;  else return null.
     * @throws Exception post过程中抛出的异常。
     */
    public String exePostFilesExecute(String url, List<NameValuePair> params, Map<String, Object> fileParams) throws Exception {
        String newUrl = url;
        if (!url.contains("?")) {
            newUrl = url + "?";
        }
        HttpResponse response = null;
        HttpEntity entity = null;
        HttpPost post;

        // BROWSER_COMPATIBLE mode; each param becomes a StringBody encoded in this object's
        // charset.
        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // 将普通参数关联到Multipart http entity 中。
        if (params != null) {
            for (NameValuePair param : params) {
                StringBody value = new StringBody(param.getValue(), Charset.forName(this.charset));
                multipartEntity.addPart(param.getName(), value);
            }

            for (NameValuePair param : params) {
                newUrl = newUrl + param.getName() + "=" + param.getValue() + "&";
            }
        }

        // 将文件参数，替换为 Multipart http entity 中。
        if (fileParams != null) {
            // The checks are type-based. A File becomes one FileBody under its key. A List becomes
            // one part per file. An Object[] becomes a ByteArrayBody.
            for (String fileKey : fileParams.keySet()) {
                if (fileParams.get(fileKey) instanceof File) {
                    File file = (File) fileParams.get(fileKey);
                    FileBody fb = new FileBody(file);
                    multipartEntity.addPart(fileKey, fb);
                }

                if (fileParams.get(fileKey) instanceof List) {
                    List<File> files = (List<File>) fileParams.get(fileKey);
                    // Under the key "file", list parts are numbered from zero, so two files become
                    // parts file0 and file1; any other key repeats the same part name for each
                    // file.
                    if ("file".equals(fileKey)) {
                        int i = 0;
                        for (File file : files) {
                            FileBody fb = new FileBody(file);
                            multipartEntity.addPart(fileKey + i++, fb);
                        }
                    } else {
                        for (File file : files) {
                            FileBody fb = new FileBody(file);
                            multipartEntity.addPart(fileKey, fb);
                        }
                    }
                }

                else if (fileParams.get(fileKey) instanceof Object[]) { // 字节数组
                    Object[] object = (Object[]) fileParams.get(fileKey);
                    // The array must have at least two elements with a byte[] first; otherwise the
                    // cast or the index throws. Element 1's toString() becomes the file name.
                    ByteArrayBody bb = new ByteArrayBody((byte[]) object[0], object[1].toString());
                    multipartEntity.addPart(fileKey, bb);
                }
            }
        }

        if (!StringUtils.isEmpty(newUrl)) {
            newUrl = newUrl.substring(0, newUrl.length() - 1);
        }
        // Posts to url as given; request is set so that cancle can abort this upload.
        post = new HttpPost(url);
        request = post;
        post.setEntity(multipartEntity); // set http entity.
        response = httpClient.execute(post);
        int status = response.getStatusLine()
                .getStatusCode();
        // On 200 the body is returned as UTF-8 text. Otherwise the status is logged, the body is
        // read and discarded, which consumes the entity stream, and null is returned.
        if (status == 200) {
            entity = response.getEntity();
            return EntityUtils.toString(entity, "utf-8");
        } else {
            XLogUtils.print("XHttpClientLog", "httprequest status:" + status);
            EntityUtils.toString(response.getEntity(), "utf-8");
            return null;
        }

    }

    /**
     * 有进度回调的请求
     */
    public String exePostFilesListener(String url, List<NameValuePair> params, Map<String, Object> fileParams, ProgressListener listener) throws Exception {
        HttpResponse response = null;
        HttpEntity entity = null;
        HttpPost post;

        // The entity is built with the listener, so upload progress is reported through it.
        CustomMultiPartEntity multipartEntity = new CustomMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, listener);
        // 将普通参数关联到Multipart http entity 中。
        if (params != null) {
            for (NameValuePair param : params) {
                StringBody value = new StringBody(param.getValue(), Charset.forName(this.charset));
                // A param named "content" is left out of the uploaded body.
                if (!(param.getName()).equals("content")) {
                    multipartEntity.addPart(param.getName(), value);
                }

            }
        }

        // 将文件参数，替换为 Multipart http entity 中。
        if (fileParams != null) {
            for (String fileKey : fileParams.keySet()) {
                if (fileParams.get(fileKey) instanceof File) {
                    File file = (File) fileParams.get(fileKey);
                    FileBody fb = new FileBody(file);
                    multipartEntity.addPart(fileKey, fb);
                    // Only single-File entries add their length to the running total.
                    this.totalSize += file.length();
                }

                if (fileParams.get(fileKey) instanceof List) {
                    List<File> files = (List<File>) fileParams.get(fileKey);
                    if ("file".equals(fileKey)) {
                        int i = 0;
                        for (File file : files) {
                            FileBody fb = new FileBody(file);
                            multipartEntity.addPart(fileKey + i++, fb);
                        }
                    } else {
                        for (File file : files) {
                            FileBody fb = new FileBody(file);
                            multipartEntity.addPart(fileKey, fb);
                        }
                    }
                }

                else if (fileParams.get(fileKey) instanceof Object[]) { // 字节数组
                    Object[] object = (Object[]) fileParams.get(fileKey);
                    ByteArrayBody bb = new ByteArrayBody((byte[]) object[0], object[1].toString());
                    multipartEntity.addPart(fileKey, bb);
                }
            }
        }
        // Posts to url as given and stores the request for cancle.
        post = new HttpPost(url);
        request = post;
        post.setEntity(multipartEntity); // set http entity.
        response = httpClient.execute(post);
        int status = response.getStatusLine()
                .getStatusCode();

        // Runs after the response has arrived. It builds printUrl for the log from url, plus "?"
        // when missing, then the raw, unencoded name=value& pairs, with the last character
        // dropped.
        String newUrl = "";
        String newPrintUrl = "";
        if (!url.contains("?")) {
            newUrl = url + "?";
        }
        newPrintUrl = newUrl;

        // 将普通参数关联到Multipart http entity 中。
        if (params != null) {
            for (NameValuePair param : params) {
                StringBody value = new StringBody(param.getValue(), Charset.forName(this.charset));
                multipartEntity.addPart(param.getName(), value);
            }

            for (NameValuePair param : params) {
                newPrintUrl = newPrintUrl + param.getName() + "=" + param.getValue() + "&";
            }
        }
        newPrintUrl = !StringUtils.isEmpty(newPrintUrl) ? newPrintUrl.substring(0, newPrintUrl.length() - 1) : newPrintUrl;
        XLogUtils.print("XHttpClientLog", "httprequest printUrl:" + newPrintUrl);

        // Returns the UTF-8 body on 200; on any other status it logs the status and returns null
        // without reading the body.
        if (status == 200) {
            entity = response.getEntity();
            return EntityUtils.toString(entity, "utf-8");
        } else {

            XLogUtils.print("XHttpClientLog", "httprequest status:" + status);
            return null;
        }

    }

    /**
     * The caller supplies the multipart entity. Each param is added to it as a StringBody and is
     * also URL-encoded into the query string. Only File and Object[] entries in fileParams are
     * attached; List entries are ignored. The result is the UTF-8 body on 200, else null.
     */
    public String exePost(MultipartEntity multipartEntity) throws Exception {

        HttpResponse response = null;
        HttpEntity entity = null;
        HttpPost post;

        String newUrl = url;
        if (!url.contains("?")) {
            newUrl = url + "?";
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            newUrl = url + "&";
        }

        if (params != null) {
            for (NameValuePair param : params) {
                StringBody value = new StringBody(param.getValue(), Charset.forName(this.charset));
                multipartEntity.addPart(param.getName(), value);
            }

            for (NameValuePair param : params) {
                newUrl = newUrl + URLEncoder.encode(param.getName(), "UTF-8") + "=" + URLEncoder.encode(param.getValue(), "UTF-8") + "&";
            }
        }

        // 将文件参数，替换为 Multipart http entity 中。
        if (fileParams != null) {
            for (String fileKey : fileParams.keySet()) {
                if (fileParams.get(fileKey) instanceof File) {
                    File file = (File) fileParams.get(fileKey);
                    FileBody fb = new FileBody(file);
                    multipartEntity.addPart(fileKey, fb);
                }

                else if (fileParams.get(fileKey) instanceof Object[]) { // 字节数组
                    Object[] object = (Object[]) fileParams.get(fileKey);
                    ByteArrayBody bb = new ByteArrayBody((byte[]) object[0], object[1].toString());
                    multipartEntity.addPart(fileKey, bb);
                }
            }
        }

        // Cuts the single trailing "&" or "?" left by the loop or by the separator step.
        if (newUrl.endsWith("&") || newUrl.endsWith("?")) {
            newUrl = newUrl.substring(0, newUrl.length() - 1);
        }

        post = new HttpPost(newUrl);
        request = post;
        post.setEntity(multipartEntity); // set http entity.
        response = httpClient.execute(post);

        if (response.getStatusLine()
                .getStatusCode() == 200) {
            entity = response.getEntity();
            return EntityUtils.toString(entity, "utf-8");
        } else {
            return null;
        }

    }

    /**
     * 终止HTTP请求
     */
    public void cancle() {
        // Does nothing before the first send; after that it aborts the most recently built
        // request.
        if (null != request) {
            request.abort();
        }
    }

}
