// Stand-in for the MPush client library (not served by Maven Central in the form the app needs): shared constants.
package com.mpush.api;

import java.nio.charset.Charset;

public interface Constants {
    Charset UTF_8 = Charset.forName("UTF-8");
}
