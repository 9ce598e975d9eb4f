package cn.welravia.common_base.base.mvp.parts;

/**
 * @describe mvp模式View层 基类
 *
 */
public interface SuperBaseView extends BaseView{

    /**
     * 都请求成功
     */
    void onCompleted();

}
