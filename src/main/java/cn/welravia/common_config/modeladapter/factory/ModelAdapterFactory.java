/*
 * Lazily created singleton that builds adapters by reflection; each crete call returns a new
 * instance, or null when creation fails.
 */
package cn.welravia.common_config.modeladapter.factory;

/**
 * 适配类工厂
 */
public class ModelAdapterFactory implements IModelAdapterFactory {

    private volatile static ModelAdapterFactory instance;

    public static ModelAdapterFactory getInstance() {
        if (instance == null) {
            synchronized (ModelAdapterFactory.class) {
                if (instance == null) {
                    instance = new ModelAdapterFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public <T extends IModelAdapter> T crete(Class<T> type) {

        // newInstance needs an accessible no-argument constructor; ModelCommon and ModelGreaterQ
        // declare none, so they get the implicit public one.
        String className = type.getName();
        T adapter = null;
        try {
            //TODO 研究一下这种获取Class对象的方式的坏处
            adapter = (T) Class.forName(className).newInstance();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return adapter;
    }
}
