package cn.welravia.common_config.xlog;

/**
 * compress log folder listener
 */
public interface CompressFolderListener {

    /**
     * Both callbacks run on the worker thread started by XLogUtils.zipLogFiles, not on the
     * caller's thread.
     */
    void onComplete();
    void onFail();

}
