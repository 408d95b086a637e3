/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.util.file;

import java.math.BigDecimal;
import java.util.Date;

/**
 * チェック用XMLの "[SKIP]"（比較しない値）を表す型ごとの値。
 */
public final class XMLUtilsBean {

    public static final BigDecimal XML_SKIP_VALUE_BIGDECIMAL = new BigDecimal("-999999999999.999999");
    public static final Long XML_SKIP_VALUE_LONG = Long.valueOf(Long.MIN_VALUE);
    public static final Integer XML_SKIP_VALUE_INTEGER = Integer.valueOf(Integer.MIN_VALUE);
    public static final Date XML_SKIP_VALUE_DATE = new Date(Long.MIN_VALUE);

    private XMLUtilsBean() {
    }
}
