// Stand-in for JessYan's RetrofitUrlManager (me.jessyan:retrofit-url-manager, not served by Maven Central): an
// OkHttp interceptor that sends a request whose "Domain-Name" header names a domain registered with putDomain to
// that domain's base URL (scheme, host, port and path prefix), removing the header.
package me.jessyan.retrofiturlmanager;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RetrofitUrlManager {

    private static final String DOMAIN_NAME_HEADER = "Domain-Name";

    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> domainNameHub = new ConcurrentHashMap<>();
    private final List<onUrlChangeListener> listeners = new CopyOnWriteArrayList<>();

    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(processRequest(chain.request()));
        }
    };

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }

    public void putDomain(String domainName, String domainUrl) {
        HttpUrl url = HttpUrl.parse(domainUrl);
        if (url == null) {
            throw new IllegalArgumentException("invalid domain url: " + domainUrl);
        }
        domainNameHub.put(domainName, url);
    }

    public void registerUrlChangeListener(onUrlChangeListener listener) {
        listeners.add(listener);
    }

    private Request processRequest(Request request) {
        String domainName = request.header(DOMAIN_NAME_HEADER);
        // A request without the Domain-Name header goes out unchanged here, while
        // RetrofitUrlManager itself sends such a request to the global domain set with
        // setGlobalDomain, which this stub lacks.
        if (domainName == null) {
            return request;
        }
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_NAME_HEADER);
        HttpUrl domainUrl = domainNameHub.get(domainName);
        if (domainUrl == null) {
            return builder.build();
        }
        HttpUrl oldUrl = request.url();
        for (onUrlChangeListener listener : listeners) {
            listener.onUrlChangeBefore(oldUrl, domainName);
        }
        HttpUrl.Builder urlBuilder = oldUrl.newBuilder()
                .scheme(domainUrl.scheme())
                .host(domainUrl.host())
                .port(domainUrl.port())
                .encodedPath("/");
        for (String segment : domainUrl.encodedPathSegments()) {
            if (!segment.isEmpty()) {
                urlBuilder.addEncodedPathSegment(segment);
            }
        }
        for (String segment : oldUrl.encodedPathSegments()) {
            urlBuilder.addEncodedPathSegment(segment);
        }
        HttpUrl newUrl = urlBuilder.build();
        for (onUrlChangeListener listener : listeners) {
            listener.onUrlChanged(newUrl, oldUrl);
        }
        return builder.url(newUrl).build();
    }
}
