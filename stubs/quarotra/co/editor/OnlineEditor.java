/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.editor;

/**
 * オンライン用エディタ（整形処理を持つ）。
 */
public interface OnlineEditor extends Editor {

    /**
     * 整形処理
     * @param vo 入力
     * @return 整形結果
     */
    Object doFormat(Object vo);
}
