package quarotra.co.test.testcase;

import java.lang.reflect.Method;

import quarotra.co.editor.Editor;
import quarotra.co.editor.OnlineEditor;
import quarotra.co.util.CacheManager;
import quarotra.co.util.file.XMLUtils;
import quarotra.co.vo.AbstractVO;
import quarotra.co.vo.BatchCommonVO;

/**
 * Runs Editor tests through the "txEditorBoundary" bean. The data file names are keyed by bean
 * name and by "doEdit" or "doFormat".
 */
public abstract class AbstractEditorTestCase extends AbstractTestCase {
  /**
   * コンストラクタ.<br>
   * 
   * @param name テストケース名
   */
  public AbstractEditorTestCase(String name) {
    super(name);
  }

  /**
   * テスト対象のクラスのNameを取得する<br>
   * 
   * @return テスト対象のクラスのName<br>
   */
  @Override
  public abstract String getTestBeanName();

  /**
   * テスト用データファイルのパスを取得する.<br>
   * 継承先クラスで実装する.<br>
   * 
   * @return テスト用データファイルのパス
   */
  @Override
  public abstract String getTestDataFilePath();

  /**
   * バッチ型Editorのテストを実施する<br>
   * doEditを呼び出す
   * 
   * @param nTestID テストID
   * @throws Exception
   */
  protected void doEditBatchTest(final int nTestID) throws Exception {
    String filePath;
    BatchCommonVO VO = null;
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(TEST_METHOD_NAME_EDIT, nTestID));
    // バッチ型Editorの取得
    Editor editor = (Editor)locator.getBean(getTestBeanName());
    // doメソッドの引数型を取得する。
    if (DOEDIT_INPUT_TYPE == null) {
      // Resolved only once per instance. A single scan sets both the doEdit and the doFormat
      // argument types.
      getInputType(editor);
    }
    // インプットファイルが存在する場合はインプットVOを生成
    filePath = getInputXml(TEST_METHOD_NAME_EDIT, DOEDIT_INPUT_TYPE, nTestID);
    // With no Input file, a fresh BatchCommonVO is built and also published to the cache by setVO.
    if (this.getClass().getClassLoader().getResource(filePath) != null) {
      VO = (BatchCommonVO)XMLUtils.createBeanFromXML(filePath);
    } else {
      // バッチ実行用VO生成メソッドを呼び出し、変数にセットする
      VO = new BatchCommonVO();
      // The array argument is ignored by this class's setVO; the bean name is used instead.
      setVO(VO, new String[]{getTestBeanName()});
    }
    // doEditのテスト実行部分
    TxEditorBoundary txEditorBoundary = (TxEditorBoundary)locator.getBean(BOUNDARY_BEAN_NAME);
    // The batch doEdit result is not inspected; only the table state is checked.
    txEditorBoundary.doEdit(editor, VO);
    // テーブル内の状況を確認する
    compareXmlToDb(getCheckXml(TEST_METHOD_NAME_EDIT, nTestID));

  }

  /**
   * バッチ型Editorのテストを実施する<br>
   * doEditを呼び出す
   * 
   * @param editor テスト対象のEditor
   * @param nTestID テストID
   * @throws Exception
   */
  protected void doEditBatchTest(Editor editor, final int nTestID) throws Exception {
    String filePath;
    BatchCommonVO VO = null;
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(TEST_METHOD_NAME_EDIT, nTestID));
    // doメソッドの引数型を取得する。
    if (DOEDIT_INPUT_TYPE == null) {
      getInputType(editor);
    }
    // インプットファイルが存在する場合はインプットVOを生成
    filePath = getInputXml(TEST_METHOD_NAME_EDIT, DOEDIT_INPUT_TYPE, nTestID);
    if (this.getClass().getClassLoader().getResource(filePath) != null) {
      VO = (BatchCommonVO)XMLUtils.createBeanFromXML(filePath);
    } else {
      // バッチ実行用VO生成メソッドを呼び出し、変数にセットする
      VO = new BatchCommonVO();
      // The array argument is ignored by this class's setVO; the bean name is used instead.
      setVO(VO, new String[]{getTestBeanName()});
    }
    // doEditのテスト実行部分
    TxEditorBoundary txEditorBoundary = (TxEditorBoundary)locator.getBean(BOUNDARY_BEAN_NAME);
    txEditorBoundary.doEdit(editor, VO);
    // テーブル内の状況を確認する
    compareXmlToDb(getCheckXml(TEST_METHOD_NAME_EDIT, nTestID));

  }

  /**
   * VO内の基本カラムを設定するためのもの<br>
   * 
   * @param VO BatchCommonVO
   * @param testClassName String[]
   */
  public void setVO(BatchCommonVO VO, String[] testClassName) {
    // Drops the last 6 characters and lowercases the first letter, e.g. "SampleEditor" becomes
    // "sample". A bean name shorter than 7 characters makes substring throw.
    String appName = getTestBeanName().substring(0, 1).toLowerCase() + getTestBeanName().substring(1, getTestBeanName().length() - 6);
    VO.setArguments(null);
    VO.setCreatorClass(appName);
    VO.setCreatorUser(appName);
    VO.setModifierClass(appName);
    VO.setModifierUser(appName);
    // Published under the COMMON_VO cache key, the same key that the criteria test case uses.
    CacheManager.set(CacheManager.Key.COMMON_VO.name(), VO);
  }

  /**
   * 整形用Editorのテストを実施する<br>
   * doFormatを呼び出す
   * 
   * @param nTestID テストID
   * @throws Exception
   */
  protected void doFormatTest(final int nTestID) throws Exception {
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(TEST_METHOD_NAME_FORMAT, nTestID));
    // オンライン型Editorの取得
    OnlineEditor editor = (OnlineEditor)locator.getBean(getTestBeanName());
    // doメソッドの引数型を取得する。
    if (DOFORMAT_INPUT_TYPE == null) {
      getInputType(editor);
    }
    // インプットXMLファイルよりVOを生成する
    AbstractVO input = (AbstractVO)XMLUtils.createBeanFromXML(getInputXml(TEST_METHOD_NAME_FORMAT, DOFORMAT_INPUT_TYPE, nTestID));
    // doFormatのテスト実行
    TxEditorBoundary txEditorBoundary = (TxEditorBoundary)locator.getBean(BOUNDARY_BEAN_NAME);
    // The formatted result replaces the input and is compared with the Check file.
    input = (AbstractVO)txEditorBoundary.doFormat(editor, input);

    // チェックXMLとの整合性チェックをする
    AbstractVO compare = (AbstractVO)XMLUtils.createBeanFromXMLForCheck(getCheckXml(TEST_METHOD_NAME_FORMAT, nTestID));
    // 処理結果の整合性を確認する
    compareBeans(input, compare);
  }

  /**
   * 整形用Editorのテストを実施する<br>
   * doFormatを呼び出す
   * 
   * @param editor テスト対象のEditor
   * @param nTestID テストID
   * @throws Exception
   */
  protected void doFormatTest(OnlineEditor editor, final int nTestID) throws Exception {
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(TEST_METHOD_NAME_FORMAT, nTestID));
    // doメソッドの引数型を取得する。
    if (DOFORMAT_INPUT_TYPE == null) {
      getInputType(editor);
    }
    // インプットXMLファイルよりVOを生成する
    AbstractVO input = (AbstractVO)XMLUtils.createBeanFromXML(getInputXml(TEST_METHOD_NAME_FORMAT, DOFORMAT_INPUT_TYPE, nTestID));
    // doFormatのテスト実行
    TxEditorBoundary txEditorBoundary = (TxEditorBoundary)locator.getBean(BOUNDARY_BEAN_NAME);
    // The formatted result replaces the input and is compared with the Check file.
    input = (AbstractVO)txEditorBoundary.doFormat(editor, input);

    // チェックXMLとの整合性チェックをする
    AbstractVO compare = (AbstractVO)XMLUtils.createBeanFromXMLForCheck(getCheckXml(TEST_METHOD_NAME_FORMAT, nTestID));
    // 処理結果の整合性を確認する
    compareBeans(input, compare);
  }

  /**
   * 整形用Editor(formatter)のテストを実施する<br>
   * doFormatを呼び出す<br>
   * このメソッドはフォーマット結果がVO等で返された場合使用する<br>
   * Assertはtestクラス内のtestメソッドで行う<br>
   * 
   * @param nTestID テストID
   * @return AbstractVO フォーマット結果の格納されたVO
   * @throws Exception
   */
  protected Object doFormatTestResult(final int nTestID) throws Exception {
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(TEST_METHOD_NAME_FORMAT, nTestID));
    // オンライン型Editorの取得
    OnlineEditor editor = (OnlineEditor)locator.getBean(getTestBeanName());
    // doメソッドの引数型を取得する。
    if (DOFORMAT_INPUT_TYPE == null) {
      getInputType(editor);
    }
    // インプットXMLファイルよりVOを生成する
    AbstractVO input = (AbstractVO)XMLUtils.createBeanFromXML(getInputXml(TEST_METHOD_NAME_FORMAT, DOFORMAT_INPUT_TYPE, nTestID));
    // doFormatのテスト実行
    TxEditorBoundary txEditorBoundary = (TxEditorBoundary)locator.getBean(BOUNDARY_BEAN_NAME);
    input = (AbstractVO)txEditorBoundary.doFormat(editor, input);
    // No assertion is made; the caller checks the formatted VO.
    return input;
  }

  /**
   * オンライン型Editorのテストを実施する<br>
   * doEditを呼び出す<br>
   * テーブルの状態をチェックXMLと比較し、doEditの結果を返す<br>
   * @param nTestID テストID
   * @return doEditの結果
   * @throws Exception
   */
  protected Object doEditOnlineTest(final int nTestID) throws Exception {
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(TEST_METHOD_NAME_EDIT, nTestID));
    // オンライン型Editorの取得
    OnlineEditor editor = (OnlineEditor)locator.getBean(getTestBeanName());
    // doメソッドの引数型を取得する。
    if (DOEDIT_INPUT_TYPE == null) {
      getInputType(editor);
    }
    // インプットXMLファイルよりVOを生成する
    AbstractVO input = (AbstractVO)XMLUtils.createBeanFromXML(getInputXml(TEST_METHOD_NAME_EDIT, DOEDIT_INPUT_TYPE, nTestID));
    // doEditのテスト実行
    TxEditorBoundary txEditorBoundary = (TxEditorBoundary)locator.getBean(BOUNDARY_BEAN_NAME);
    // The doEdit result is returned only after the table comparison passes.
    Object result = txEditorBoundary.doEdit(editor, input);
    // テーブル内の状況を確認する
    this.compareXmlToDb(getCheckXml(TEST_METHOD_NAME_EDIT, nTestID));
    return result;
  }

  /**
   * オンライン型Editorのテストを実施する<br>
   * doEditを呼び出す<br>
   * テーブルの状態をチェックXMLと比較し、doEditの結果を返す<br>
   * @param editor テスト対象のEditor
   * @param nTestID テストID
   * @return doEditの結果
   * @throws Exception
   */
  protected Object doEditOnlineTest(OnlineEditor editor, final int nTestID) throws Exception {
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(TEST_METHOD_NAME_EDIT, nTestID));
    // doメソッドの引数型を取得する。
    if (DOEDIT_INPUT_TYPE == null) {
      getInputType(editor);
    }
    // インプットXMLファイルよりVOを生成する
    AbstractVO input = (AbstractVO)XMLUtils.createBeanFromXML(getInputXml(TEST_METHOD_NAME_EDIT, DOEDIT_INPUT_TYPE, nTestID));
    // doEditのテスト実行
    TxEditorBoundary txEditorBoundary = (TxEditorBoundary)locator.getBean(BOUNDARY_BEAN_NAME);
    Object result = txEditorBoundary.doEdit(editor, input);
    // テーブル内の状況を確認する
    this.compareXmlToDb(getCheckXml(TEST_METHOD_NAME_EDIT, nTestID));
    return result;
  }

  /**
   * オンライン型/バッチ型EditorのdoEdit/doFormatについて引数がなんの型かを取得し設定するメソッド<br>
   * 
   * @param oEditor 調べるEditor
   */
  protected void getInputType(Object oEditor) {
    Class classObject = oEditor.getClass();
    // getMethods returns public methods, inherited ones included, in no particular order. If there
    // are several one-argument overloads, whichever comes last decides the type.
    Method[] methodList = classObject.getMethods();
    for (int i = 0; i < methodList.length; i++) {
      Method m = methodList[i];
      Class[] objectList = m.getParameterTypes();
      // 引数が1つのメソッドのみ対象とする
      if (objectList.length == 1) {
        if (TEST_METHOD_NAME_EDIT.equals(m.getName())) {
          // Only the simple name is kept, so argument types with the same name in different
          // packages map to the same Input file.
          DOEDIT_INPUT_TYPE = objectList[0].getSimpleName();
        } else if (TEST_METHOD_NAME_FORMAT.equals(m.getName())) {
          DOFORMAT_INPUT_TYPE = objectList[0].getSimpleName();
        }
      }
    }
  }

  /**
   * Stays null if no matching one-argument method exists. The Input path then contains "null-" and
   * falls back to the name without a type.
   */
  private String DOEDIT_INPUT_TYPE = null; // doEditをもつtestedMethodの引数型

  private String DOFORMAT_INPUT_TYPE = null; // doFormatをもつtestedMethodの引数型

  /**
   * テスト用ＸＭＬファイルの種別名<br>
   */
  private static final String TEST_FILE_DEFAULT = "Default";

  private static final String TEST_FILE_INPUT = "Input";

  private static final String TEST_FILE_CHECK = "Check";

  /**
   * テスト対象メソッド名<br>
   * 共通On/BatchEditor用<br>
   */
  private static final String TEST_METHOD_NAME_FORMAT = "doFormat";

  private static final String TEST_METHOD_NAME_EDIT = "doEdit";

  /**
   * テスト境界のBean名
   */
  private static final String BOUNDARY_BEAN_NAME = "txEditorBoundary";

  /**
   * テスト実行前のデータファイル（XML）名を生成し、 返却する.<br>
   * ＜br>
   * 生成規則は以下による.＜br>
   * １）：{@link #getTestDataFilePath()}の値 ＜br>
   * ２）："/" ＜br>
   * ３）：{@link #getTestBeanName()}の値 ＜br>
   * ４）："-" ＜br>
   * ５）：第１引数の値 ＜br>
   * ６）："-" ＜br>
   * ７）："Default" ＜br>
   * ８）：第２引数の値<br>
   * ９）："." ＜br>
   * １０)："xml" ＜br>
   * <br>
   * 例）：{@link #getTestDataFilePath()} =
   * "data"、{@link #getTestBeanName()} = "AppSample" の場合<br>
   * <br>
   * <code>
   *   doEditをもつtestMethodのデータベース等の内容 = "data/AppSample-doEdit-Default1.xml";<br>
   * </code>
   * <br>
   * 
   * @param sMethod テストメソッド名（doEdit doFormat入力）
   * @param nTestID テスト連番
   * @return テスト実行前のデータファイル（XML）名
   */
  @Override
  protected String getDefaultXml(final String sMethod, final int nTestID) {
    // Unlike the criteria version, there is no fallback here: the bean name is always part of the
    // path.
    return getTestDataFilePath() + "/" + getTestBeanName() + "-" + sMethod + "-" + TEST_FILE_DEFAULT + nTestID + ".xml";
  }

  /**
   * INPUTデータファイル（XML）名を生成し、 返却する.<br>
   * ＜br>
   * 生成規則は以下による.＜br>
   * １）：{@link #getTestDataFilePath()}の値 ＜br>
   * ２）："/" ＜br>
   * ３）：{@link #getTestBeanName()}の値 ＜br>
   * ４）："-" ＜br>
   * ５）：第１引数の値 ＜br>
   * ６）："-" ＜br>
   * ７）：第２引数の値 ＜br>
   * ８）："-" ＜br>
   * ９)："Input" ＜br>
   * １０）：第3引数の値<br>
   * １１）："." ＜br>
   * １２)："xml" ＜br>
   * このファイルが存在しない場合は７）、８）を省いた名前となる<br>
   * <br>
   * <code>
   *   doEditをもつtestMethodのデータベース等の内容 = "data/AppSample-doEdit-Input1.xml";<br>
   * </code>
   * <br>
   * 
   * @param sMethod テストメソッド名（doEdit doFormat入力）＃テストするメソッド名
   * @param sInputType テスト入力してあげるメソッドの引数型
   * @param nTestID テスト連番
   * @return INPUTデータファイル（XML）名
   */
  @Override
  protected String getInputXml(final String sMethod, final String sInputType, final int nTestID) {
    // 引数型付きのファイル名で特定
    String filePath = getTestDataFilePath() + "/" + getTestBeanName() + "-" + sMethod + "-" + sInputType + "-" + TEST_FILE_INPUT + nTestID + ".xml";
    //特定できなければ引数型なしのファイル名を使用する
    if (this.getClass().getClassLoader().getResource(filePath) == null) {
      // Fallback without the argument type, e.g. "data/AppSample-doEdit-SampleVO-Input1.xml"
      // becomes "data/AppSample-doEdit-Input1.xml". This path is returned even if it does not
      // exist.
      filePath = getTestDataFilePath() + "/" + getTestBeanName() + "-" + sMethod + "-" + TEST_FILE_INPUT + nTestID + ".xml";
    }
    return filePath;
  }

  /**
   * チェック用データファイル（XML）名を生成し、 返却する.<br>
   * ＜br>
   * 生成規則は以下による.＜br>
   * １）：{@link #getTestDataFilePath()}の値 ＜br>
   * ２）："/" ＜br>
   * ３）：{@link #getTestBeanName()}の値 ＜br>
   * ４）："-" ＜br>
   * ５）：第１引数の値 ＜br>
   * ６）："-" ＜br>
   * ７）："Check" ＜br>
   * ８）：第２引数の値<br>
   * ９）："." ＜br>
   * １０)："xml" ＜br>
   * <br>
   * 例）：{@link #getTestDataFilePath()} =
   * "data"、{@link #getTestBeanName()} = "AppSample" の場合<br>
   * <br>
   * <code>
   *   doEditをもつtestMethodのデータベース等の内容 = "data/AppSample-doEdit-Check1.xml";<br>
   * </code>
   * <br>
   * 
   * @param sMethod テストメソッド名（文字列）＃テストするメソッド名
   * @param nTestID テスト連番
   * @return チェック用データファイル（XML）名
   */
  @Override
  protected String getCheckXml(final String sMethod, final int nTestID) {
    // Always includes the bean name; there is no fallback path.
    return getTestDataFilePath() + "/" + getTestBeanName() + "-" + sMethod + "-" + TEST_FILE_CHECK + nTestID + ".xml";
  }
}
