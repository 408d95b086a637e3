/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.component.transaction;

/**
 * 更新処理：txExecute はトランザクション内で実行し、commit() で確定する。
 */
public interface Executor {

    int txExecute(Object vo);

    void commit();
}
