/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.util.date;

import java.util.Date;

/**
 * 日付ユーティリティ。
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * 二つの日付が同じ日か判定する（どちらかがnullの場合は両方nullの時のみ一致）。
     */
    public static boolean dateEquals(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return date1 == date2;
        }
        return org.apache.commons.lang.time.DateUtils.isSameDay(date1, date2);
    }
}
