/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.util;

import java.util.HashMap;
import java.util.Map;

/**
 * キーごとに値を保持するキャッシュ（テスト対象のコードが参照する）。
 */
public final class CacheManager {

    /** キャッシュのキー */
    public enum Key {
        /** 共通VO */
        COMMON_VO
    }

    private static final Map<String, Object> CACHE = new HashMap<String, Object>();

    private CacheManager() {
    }

    public static synchronized void set(String key, Object value) {
        CACHE.put(key, value);
    }

    public static synchronized Object get(String key) {
        return CACHE.get(key);
    }
}
