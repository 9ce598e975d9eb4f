package cn.welravia.router_export.img_sourse;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 公共资源的图片
 * </pre>
 */
public interface IImageSourseService extends IProvider {
  /**
   * 随机取一个欢迎页面的图片
   * @return
   */
  Integer getRadomWelcome();

  /**
   * 欢迎页面的图片
   * @return
   */
  ArrayList<Integer> getWelcomeList();
}
