/*
 * Lazily created singleton that reaches module pages and providers through ARouter by path.
 * navigateCartPage only opens the route. Each getter builds the route for the URL and casts
 * navigation()'s result to the requested interface, so a path bound to a different type throws
 * ClassCastException. ARouter must be initialized before any of these calls.
 */
package cn.welravia.router_export;

import cn.welravia.router_export.img_sourse.IImageSourseService;
import cn.welravia.router_export.orc.IOrcService;
import cn.welravia.router_export.text.ITextService;
import cn.welravia.router_export.voice.IVoiceService;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * <pre>
 *     功能： 模块开启跳转
 *
 * </pre>
 */
public class ModuleNaviManager {


  /**
   * volatile makes the double-checked locking in getInstance publish a fully constructed instance
   * to other threads.
   */
  private volatile static ModuleNaviManager instance; //声明成 volatile


  public static ModuleNaviManager getInstance() {
    if (instance == null) { //双重检查模式 --判断是否需要阻塞
      synchronized (ModuleNaviManager.class) { //同步
        if (instance == null) { //二次判断
          instance = new ModuleNaviManager();
        }
      }
    }
    return instance;
  }


  //跳转到指定页面
  public void navigateCartPage(String url) {
    ARouter.getInstance().build(url)
        .navigation();
  }

  public IModuleService getService(String url) {
    return (IModuleService) ARouter.getInstance()
        .build(url)
        .navigation();
  }

  public IHandlerService getHandlerService(String url) {
    return (IHandlerService) ARouter.getInstance()
        .build(url)
        .navigation();
  }

  public IVoiceService getVoiceService(String url) {
    return (IVoiceService) ARouter.getInstance()
        .build(url)
        .navigation();
  }

  public IOrcService getOrcService(String url) {
    return (IOrcService) ARouter.getInstance()
        .build(url)
        .navigation();
  }

  public ITextService getTextService(String url) {
    return (ITextService) ARouter.getInstance()
        .build(url)
        .navigation();
  }

  public IImageSourseService getImageSourse(String url) {
    return (IImageSourseService) ARouter.getInstance()
        .build(url)
        .navigation();
  }
}
