package cn.welravia.router_export;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * <pre>
 *     功能：跳转中心
 * </pre>
 */
public interface IHandlerService extends IProvider {


  /**
   * 拨号
   *
   * @param context
   * @param callback
   * @param handlerBack
   */
  void audioCall(Context context, String callback, HandlerCallback handlerBack);


  /**
   * 视频通话
   *
   * @param context
   * @param rpcProvider
   * @param callback
   */
  void videoCall(Context context, String rpcProvider, HandlerCallback callback);
}
