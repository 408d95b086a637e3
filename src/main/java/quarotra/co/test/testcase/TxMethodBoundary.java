package quarotra.co.test.testcase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.springframework.transaction.annotation.Transactional;

/**
 * テストを行うためのBO。<br>
 *
 * トランザクション境界内でテスト対象となるメソッドを呼び出す。
 *
 */
@Transactional(readOnly = true)
public class TxMethodBoundary {

    /**
     * <pre>
     * 動的処理メソッド
     * 動的に実行するメソッドで、テスト対象クラスから動的に呼び出す。
     *
     * </pre>
     * @param editor 呼び出し対象クラスのインスタンス
     * @param method 呼び出しメソッド
     * @param inputData 引数として渡す入力用
     * @return Object 処理結果となるVO(インスタンスはとりあえずObjectとする)
     */
    @Transactional(readOnly = false)
    public Object doMethod(Object editor, Method method, Object[] inputData)
    throws ClassNotFoundException, NoSuchMethodException
    , IllegalAccessException, InvocationTargetException {

    // テスト対象の動的メソットを実行
        return method.invoke(editor, inputData);
    }
}
