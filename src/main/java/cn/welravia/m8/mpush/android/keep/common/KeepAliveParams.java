/*
 * Holds the keep-alive switches read by BaseLocalService and the class name of the service that
 * CommonJobHandlerService should restart. Instances are made through the nested Builder. All three
 * flags start false and the service name starts null.
 */
package cn.welravia.m8.mpush.android.keep.common;

/**
 * KeepAliveParams 配置参数
 */
public class KeepAliveParams {
    /**
     * 是否使用无声音乐播放服务，默认不使用
     */
    private boolean useSilenceMusic;
    /**
     * 需要保活的服务完整类名
     */
    private String keepAliveService;
    /**
     * 是否使用1像素保活，一般播放无声音乐服务即可，默认不使用
     */
    private boolean useOnePixel;
    /**
     * 是否使用JobHandler，默认不使用
     */
    private boolean useJobHandler;

    /**
     * Private, so instances come from the Builder.
     */
    private KeepAliveParams() {
        useSilenceMusic = false;
        useOnePixel = false;
        useJobHandler = false;
    }

    public boolean isUseSilenceMusic() {
        return useSilenceMusic;
    }

    public String getKeepAliveService() {
        return keepAliveService;
    }

    public void setKeepAliveService(String keepAliveService) {
        this.keepAliveService = keepAliveService;
    }

    public void setUseSilenceMusic(boolean useSilenceMusic) {
        this.useSilenceMusic = useSilenceMusic;
    }

    public boolean isUseOnePixel() {
        return useOnePixel;
    }

    public void setUseOnePixel(boolean useOnePixel) {
        this.useOnePixel = useOnePixel;
    }

    public boolean isUseJobHandler() {
        return useJobHandler;
    }

    public void setUseJobHandler(boolean useJobHandler) {
        this.useJobHandler = useJobHandler;
    }

    public static class Builder {

        /**
         * build() returns this same instance without copying. Builder setters called after build()
         * therefore also change params that were already returned.
         */
        private KeepAliveParams keepAliveParams = new KeepAliveParams();

        public Builder() {

        }

        public Builder setUseSilenceMusic(boolean useSilenceMusic) {
            keepAliveParams.useSilenceMusic = useSilenceMusic;
            return this;
        }

        public Builder setUseOnePixel(boolean useOnePixel) {
            keepAliveParams.useOnePixel = useOnePixel;
            return this;
        }

        public Builder setUseJobHandler(boolean useJobHandler) {
            keepAliveParams.useJobHandler = useJobHandler;
            return this;
        }

        /**
         * Must be a fully qualified class name inside this app, because the job service builds a
         * component from it and the app's package name.
         */
        public Builder setKeepAliveService(String keepAliveService) {
            keepAliveParams.keepAliveService = keepAliveService;
            return this;
        }

        public KeepAliveParams build() {
            return keepAliveParams;
        }

    }
}
