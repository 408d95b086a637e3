/*
 * Orders two beans by the bean properties whose names are keys of a map, comparing them one at a
 * time until one differs. Nulls come first, Date, BigDecimal and Long values compare by value, and
 * any other type compares by its string form.
 */
package quarotra.co.test.testcase;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 指定されたプロパティでＶＯを比較するComparator。
 *
 */
class AllColumnComparetor implements Comparator {

    /**
     * Only the keys are consulted; a property takes part in the comparison only if its name is a
     * key here.
     */
    private Map<String, Object> checkProp; // 比較対象プロパティ

    /**
     * <pre>
     * 比較対象プロパティなしで作成する
     * </pre>
     */
    public AllColumnComparetor() {
        // With an empty map every property is skipped, so compare always returns 0.
        this.checkProp = new HashMap<String, Object>();
    }

    /**
     * <pre>
     * 比較対象プロパティを指定して作成する
     * </pre>
     * @param check 比較対象プロパティ（キーがプロパティ名）
     */
    public AllColumnComparetor(Map<String, Object> check) {
        this.checkProp = check;
    }

    /**
     * <pre>
     * ＶＯの比較
     * @param  o1,o2
     * </pre>
     * @return int 比較結果
     */
    public int compare(Object o1, Object o2) {
        try {
            Object property1;
            Object property2;
            int nResult = 0;
            // Property names come from o1's describe() key set; a property missing on o2 makes
            // getProperty throw, and the result is -999.
            Set<String> keys = PropertyUtils.describe(o1).keySet();
            for (String key : keys) {
                property1 = PropertyUtils.getProperty(o1,key);
                property2 = PropertyUtils.getProperty(o2,key);
                // プロパティが class or id、リスト、セット、マップの場合、スキップ
                if(key.equals("class") || key.equals("id")) continue;
                // List, Set and Map properties are never compared, even when listed in checkProp,
                // and neither are class and id.
                if(property1 instanceof List || property1 instanceof Set || property1 instanceof Map) continue;
                // 比較対象とするプロパティか否かの判定
                if(!checkProp.containsKey(key)) continue;
                // 比較
                if (property1 == null) {
                    if (property2 == null) {
                        nResult = 0;
                    } else {
                        // Null sorts before any value: null against 5 gives -1, and 5 against null
                        // gives 1.
                        nResult = -1;
                    }
                } else if (property2 == null) {
                    nResult = 1;
                } else {
                    // The type of property1 chooses the comparison; a property2 of another type
                    // fails the cast, and the method returns -999.
                    if (property1 instanceof Date) {
                        nResult = ((Date)property1).compareTo((Date)property2);
                    } else if (property1 instanceof BigDecimal) {
                        nResult = ((BigDecimal)property1).compareTo((BigDecimal)property2);
                    } else if (property1 instanceof Long) {
                        nResult = ((Long)property1).compareTo((Long)property2);
                    } else {
                        // Other types compare as strings, so Integer 10 against 9 gives a negative
                        // result because "10" sorts before "9".
                        nResult = property1.toString().compareTo(property2.toString());
                    }
                }
                if (nResult != 0) {
                    break;
                }
            }
            return nResult;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is reported as -999, which callers see as o1 ordering before o2.
            return -999;
        }
    }
}
