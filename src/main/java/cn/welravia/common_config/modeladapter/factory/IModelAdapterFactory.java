package cn.welravia.common_config.modeladapter.factory;

public interface IModelAdapterFactory {

    /**
     * 通过传入类名生成指定的适配对象
     *
     * @param type 不同的类对象
     * @param <T>  指定的泛型，必须实现IModelAdapter
     * @return 生成的适配对象，失败时为null
     */
    <T extends IModelAdapter> T crete(Class<T> type);
}
