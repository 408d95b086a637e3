package quarotra.co.test.testcase;

import quarotra.co.editor.Editor;
import quarotra.co.editor.OnlineEditor;
import quarotra.co.test.beans.ServiceForTestLocator;

import org.springframework.transaction.annotation.Transactional;

/**
 * エディタ処理テスト用BO。<br>
 *
 * トランザクション境界内でエディタの処理を呼び出す。
 *
 */
@Transactional(readOnly = true)
public class TxEditorBoundary {

    /**
     * <pre>
     * 編集処理メソッド
     *
     * エディタ名を渡し、エディタを取得する。
     * その後、エディタのdoEdit()メソッドを呼び出す。
     *
     * </pre>
     * @param editorName エディタの名前
     * @param locator ServiceForTestLocator
     * @param vo エディタで変換させるデータ
     * @return Object 変換結果となるVO(インスタンスはとりあえずObjectとする)
     */
    @Transactional(readOnly = false)
    public Object doEdit(String editorName, ServiceForTestLocator locator, Object vo) {
        Editor editor = (Editor) locator.getBean(editorName);
        return editor.doEdit(vo);
    }

    /**
     * <pre>
     * 編集処理メソッド
     *
     * エディタを渡し、エディタのdoEdit()メソッドを呼び出す。
     *
     * </pre>
     * @param editor エディタ
     * @param vo エディタで変換させるデータ
     * @return Object 変換結果となるVO(インスタンスはとりあえずObjectとする)
     */
    @Transactional(readOnly = false)
    public Object doEdit(Editor editor, Object vo) {
        return editor.doEdit(vo);
    }
    
    
    /**
     * <pre>
     * 整形メソッド
     * 
     * 整形処理はオンライン用のエディターにのみ備わっているのでキャストして処理を呼び出す
     * 
     * </pre>
     */
    public Object doFormat(Editor editor,Object vo) {
    
     // Only OnlineEditor has doFormat; any other Editor throws ClassCastException. Having no
     // method-level annotation, this runs under the class-level read-only setting, unlike doEdit.
     return ((OnlineEditor)editor).doFormat(vo);
    }
}
