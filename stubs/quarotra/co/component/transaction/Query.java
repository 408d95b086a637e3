/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.component.transaction;

import java.util.List;

/**
 * 検索処理。
 */
public interface Query {

    /** 全行を返す */
    List perform(Object vo);

    /** 一行を返す（無ければnull） */
    Object uniqueResult(Object vo);
}
