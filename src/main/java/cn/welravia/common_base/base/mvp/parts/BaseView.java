package cn.welravia.common_base.base.mvp.parts;

/**
 * @describe MVP mvp结构中View层
 *
 */
public interface BaseView {

}
