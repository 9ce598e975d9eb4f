/*
 * Lazily creates one shared instance with double-checked locking; the volatile field keeps other
 * threads from seeing a half-built object.
 */
package cn.welravia.menu.db;

public class ClassicMenuDao {

    private volatile static ClassicMenuDao mInstance;

    public static ClassicMenuDao getInstance() {
        if (mInstance == null) {
            synchronized (ClassicMenuDao.class) {
                if (mInstance == null) {
                    mInstance = new ClassicMenuDao();
                }
            }
        }
        return mInstance;
    }

}
