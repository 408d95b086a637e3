/*
 * Hands out one JDBC connection that survives close() calls, until closeAllConnection discards it.
 */
package quarotra.co.test.jdbc;

import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * テスト用データソース。
 *
 * 払い出したコネクションは close() されても保持し、テスト内の呼び出しで共有する。
 * closeAllConnection() でクローズする（次の払い出しで新しいコネクションを作成する）。
 */
public class SustainableConnectionDataSource extends SingleConnectionDataSource {

    public SustainableConnectionDataSource() {
        // With suppression on, callers receive a proxy whose close() leaves the physical
        // connection open.
        setSuppressClose(true);
    }

    /**
     * データソースの全コネクションをクローズする.
     */
    public void closeAllConnection() {
        resetConnection();
    }
}
