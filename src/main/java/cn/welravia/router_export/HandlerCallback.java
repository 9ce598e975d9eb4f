package cn.welravia.router_export;

/**
 * Used by IHandlerService audioCall and videoCall to hand back a uuid string.
 */
public interface HandlerCallback {
  /**
   * 进行回调
   * @param uuid
   */
  void handler(String uuid);
}
