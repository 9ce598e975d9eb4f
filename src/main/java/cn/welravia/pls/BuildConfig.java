package cn.welravia.pls;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.welravia.pls.gswgh";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "GSWGH";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "sqxxh-pls-pags_v1.0.2";
  public static final String ZHSQ_DOMAIN = System.getProperty("zhsq.domain", "https://gateway.example/");
  public static final String GBP_DOMAIN = System.getProperty("gbp.domain", "https://gateway.example/");
  public static final Boolean IS_IDCARD_ORC = true;
  public static final Boolean IS_TEST = false;
  public static final String MEDIASOUP_HOST = System.getProperty("mediasoup.host", "203.0.113.10");
  public static final String MEDIASOUP_PORT = System.getProperty("mediasoup.port", "4443");
  public static final String MPUSH_BASE_URL = System.getProperty("mpush.base.url", "http://203.0.113.10:9999");
  public static final String NET_WORK_TYPE = "NORMAL";
}
