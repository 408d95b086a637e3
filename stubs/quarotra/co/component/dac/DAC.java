/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.component.dac;

import java.util.List;

import quarotra.co.component.criteria.Criteria;
import quarotra.co.component.transaction.Executor;
import quarotra.co.component.transaction.Query;

/**
 * データアクセス：クライテリアのSQLをそのVOの値で実行する。
 */
public interface DAC {

    Object get(Criteria criteria);

    List inquire(Criteria criteria);

    List find(Criteria criteria);

    Query query(Criteria criteria);

    int execute(Criteria criteria);

    Executor prepare(Criteria criteria);
}
