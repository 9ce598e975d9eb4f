// Stand-in for JessYan's RetrofitUrlManager (me.jessyan:retrofit-url-manager, not served by Maven Central): told
// before and after a request's base URL is swapped for a registered domain.
package me.jessyan.retrofiturlmanager;

import okhttp3.HttpUrl;

public interface onUrlChangeListener {

    void onUrlChangeBefore(HttpUrl oldUrl, String domainName);

    void onUrlChanged(HttpUrl newUrl, HttpUrl oldUrl);
}
