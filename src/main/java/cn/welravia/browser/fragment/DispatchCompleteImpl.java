package cn.welravia.browser.fragment;

/**
 * 描述：接口事件空的实现
 */
public abstract class DispatchCompleteImpl implements DispatchComplete {
}
