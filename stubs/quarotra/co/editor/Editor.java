/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.editor;

/**
 * エディタ（アプリケーションが実装する）。
 */
public interface Editor {

    /**
     * 編集処理
     * @param vo 入力
     * @return 編集結果
     */
    Object doEdit(Object vo);
}
