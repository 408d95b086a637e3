/*
 * Runs evidence tasks for one product, run number and test case by handing the work to a
 * JoinTestManager, either from the command line or through the interface methods. main loads a
 * Spring context, fetches the manager bean, parses flag-value pairs and dispatches to the before,
 * after or template task. Most methods first store the three identifiers on the shared manager and
 * then ask it for the work. The after and restore tasks read the before evidence workbook back
 * with ExcelImporter and fail if it holds no trial.
 */
package quarotra.co.jointest;

import java.util.List;

import quarotra.co.jointest.capture.ActiveCaptureRunner;
import quarotra.co.jointest.common.ExcelUtils;
import quarotra.co.jointest.database.exp.html.HTMLTableCreater;
import quarotra.co.jointest.database.exp.html.MyHTMLFormater;
import quarotra.co.jointest.database.imp.excel.ExcelImporter;
import quarotra.co.jointest.manager.JoinTestManager;
import quarotra.co.jointest.table.ScreenInformation;
import quarotra.co.jointest.table.TableInformation;
import quarotra.co.jointest.table.TrialInformation;

import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.context.ApplicationContext;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

public class EvidenceGeneratorImpl implements EvidenceGenerator{

  /**
   * Set by the one-argument constructor or setManager; the no-argument constructor leaves it null,
   * and every instance method dereferences it.
   */
  private JoinTestManager manager;

  /**
   * エントリポイント
   * @param args
   */
  public static void main(String[] args) {
    // Only 8 or 10 arguments are accepted: four flag-value pairs, or five when the optional
    // -classpath pair from the usage text is added. Any other count only prints usage.
    if (8 != args.length && 10 != args.length) {
      System.out.println("引数の数が違います");
      printOutInformation();
    } else {
      try {
        generate(args);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private static void generate(String[] args) throws Exception {
    String sCommand = "";
    String sProductId = "";
    String sNumber = "";

    String sTestId = "";

    // Loads the Spring context defined by this classpath resource and takes the factory registered
    // as context, which must be an ApplicationContext for the cast to succeed.
    BeanFactoryLocator locator = ContextSingletonBeanFactoryLocator.getInstance("springconf/beanRefContextBatch.xml");
    BeanFactoryReference beanFactoryReference = locator.useBeanFactory("context");
    ApplicationContext cxt = (ApplicationContext) beanFactoryReference.getFactory();

    JoinTestManager manager = (JoinTestManager)cxt.getBean("dbManager");

    // Each recognised flag takes the next element as its value; unrecognised tokens, including
    // -classpath and its value, are skipped, and a repeated flag keeps its last value.
    for (int i = 0; i < args.length; i++) {
      if ("-command".equals(args[i])) {
        sCommand = args[i+1];
      } else if ("-testId".equals(args[i])) {
        sTestId = args[i+1];
      } else if ("-productId".equals(args[i])) {
        sProductId = args[i+1];
      } else if ("-number".equals(args[i])) {
        sNumber = args[i+1];
      }
    }

    EvidenceGeneratorImpl generator = new EvidenceGeneratorImpl(manager);

    // Command, product ID and run number are required; the test case number may stay empty and is
    // passed on as an empty string. For example, -command before -productId P1 -number 2 -testId
    // T3 calls createBeforeEvidence(P1, 2, T3).
    if (sCommand.equals("") || sProductId.equals("") || sNumber.equals("")) {
      System.out.println("引数が違います");
      printOutInformation();
    } else if ("before".equals(sCommand)) {
      generator.createBeforeEvidence(sProductId, sNumber, sTestId);
    } else if ("after".equals(sCommand)) {
      generator.createAfterEvidence(sProductId, sNumber, sTestId);
    } else if ("template".equals(sCommand)) {
      generator.createTemplate(sProductId, sNumber, sTestId);
    } else {
      System.out.println("引数が違います");
      printOutInformation();
    }
  }

  private static void printOutInformation() {
    System.out.println("-command コマンド指定");
    System.out.println("	before  : 処理前エビデンス取得");
    System.out.println("	after   : 処理後エビデンス取得");
    System.out.println("	template: テンプレート生成");
    System.out.println("-productId プロダクトID");
    System.out.println("-number テスト実施数");
    System.out.println("-testId テストケースNO");
    System.out.println("[-classpath 実行時クラスパス]");
  }

  /**
   * 画面からの入力情報を取得する
   * @param sProductId プロダクトID
   * @param sNumber 実施数
   * @param sTestId テストケースNO
   * @return 取得結果
   * @throws Exception 発生時例外
   */
  public  List<ScreenInformation> getScreenInput(
      String sProductId, String sNumber, String sTestId) throws Exception {
    // マネージャにセット
    manager.setProductId(sProductId);
    // The identifiers go onto the manager before getScreenInformation, which takes no arguments of
    // its own.
    manager.setNumber(sNumber);
    manager.setTestCaseId(sTestId);

    return manager.getScreenInformation();
  }

  /**
   * 画像キャプチャを出力する
   *
   * @param sProductId プロダクトID
   * @param sNumber 実施数
   * @param sTestId テストケースNO
   * @param x 開始x位置
   * @param y 開始y位置
   * @param w 幅
   * @param h 高さ
   * @throws Exception 発生時例外
   */
  public void createCapture(String sProductId, String sNumber, String sTestId, int x, int y, int w, int h)
      throws Exception {
    // Does not store the identifiers on the manager; it takes only the output directory, and
    // ActiveCaptureRunner names the PNG from the identifiers.
    ActiveCaptureRunner runner = new ActiveCaptureRunner(manager.getOutputPath());
    runner.doCapture(sProductId, sNumber, sTestId, x, y, w, h);
  }

  /**
   * 処理後エビデンスを作成する
   * @param sProductId プロダクトID
   * @param sNumber 実施数
   * @param sTestId テストケースNO
   * @return 作成ファイル名
   * @throws Exception 発生時例外
   */
  public String createAfterEvidence(String sProductId, String sNumber, String sTestId)
    throws Exception {

    manager.setProductId(sProductId);
    manager.setNumber(sNumber);
    manager.setTestCaseId(sTestId);

    // Reads the before evidence workbook back from the output directory, using the manager's
    // evidence file name for these identifiers.
    ExcelImporter imp =
      ExcelImporter.createInstance(
          manager.getOutputPath(),
          manager.createEvidenceFileName(sProductId, sNumber, sTestId));
    List<TrialInformation> before = imp.invoke();
    // Null or empty means no before evidence could be read; only the first trial in the list is
    // compared below.
    if (null == before || 0 == before.size()) {
      throw new Exception("処理前エビデンスが存在しません");
    }

    TrialInformation afterInfo = manager.getCurrentTrialInfomation();

    return manager.checkDifference(before.get(0), afterInfo);

  }

  /**
   * 処理前エビデンスを作成する
   * @param sProductId // プロダクトID
   * @param sNumber // 実施数
   * @param sTestId // テストケースNO
   * @return 作成ファイル名
   * @throws Exception 発生時例外
   */
  public String createBeforeEvidence(String sProductId, String sNumber, String sTestId)
      throws Exception {
    // マネージャにセット
    manager.setProductId(sProductId);
    manager.setNumber(sNumber);
    manager.setTestCaseId(sTestId);

    // 処理前エビデンス作成
    return manager.checkBeforeStatus(ExcelUtils.SHEET_NAME_BEF);
  }

  /**
   * データ準備
   * @param sProductId プロダクトID
   * @param sNumber 実施数
   * @param sTestId テストケースNO
   * @return エラーメッセージリスト
   * @throws Exception 例外
   */
  public List<String> prepare(String sProductId, String sNumber, String sTestId) throws Exception {
    // 事前データ読込
    ExcelImporter imp = ExcelImporter.createInstance(
        manager.getInputPath(),
        manager.createDataFileName(sProductId, sNumber, sTestId));
    // Does not store the identifiers on the manager; it reads only the preparation sheet of the
    // data file, and from the input directory rather than the output one.
    TrialInformation trial = imp.invoke(ExcelUtils.SHEET_NAME_PREPARE);
    // A null trial stops with an unchecked exception before prepareDatabase runs; otherwise the
    // list of prepareDatabase's error messages is returned.
    if (null == trial) {
      throw new RuntimeException("データファイルが存在しません");
    }
    // データ準備
    List<String> errors = manager.prepareDatabase(trial);
    return errors;
  }

  /**
   * プレビューを行う
   * @return プレビューHTML
   * @throws Exception 発生時例外
   */
  public String preview() throws Exception  {
    // No identifiers are set here, so the page shows whatever trial the manager reports at this
    // moment.
    TrialInformation info = manager.getCurrentTrialInfomation();

    StringBuffer buffer = new StringBuffer();
    buffer.append(MyHTMLFormater.createHeaderHtml());

    // Header and footer are always appended, so a null trial, a null table ID or an empty table
    // list still yields a complete page with no tables.
    if (null != info && null !=info.getTableId() && info.getTableInfoList().size() >0) {
      for (TableInformation target : info.getTableInfoList()) {
        buffer.append(HTMLTableCreater.createDBTable(target));
      }
    }

    buffer.append(MyHTMLFormater.createFooterHtml());

    return buffer.toString();
  }

  /**
   * テンプレートファイル作成処理
   * @param sProductId プロダクトID
   * @param sNumber 実施数
   * @param sTestId テストケースNO
   * @return 作成ファイル名
   * @throws Exception エラー発生時
   */
  public String createTemplate(String sProductId, String sNumber, String sTestId) throws Exception {
    // マネージャにセット
    manager.setProductId(sProductId);
    manager.setNumber(sNumber);
    manager.setTestCaseId(sTestId);

    return manager.createTemplateFile();
  }

  /**
   * リストアする
   * @param sProductId プロダクトID
   * @param sNumber 実施数
   * @param sTestId テストケースNO
   * @return エラーメッセージリスト
   * @throws Exception エラー発生時
   */
  public  List<String> restore(String sProductId, String sNumber, String sTestId) throws Exception {
    // マネージャにセット
    manager.setProductId(sProductId);
    manager.setNumber(sNumber);
    manager.setTestCaseId(sTestId);
    // 一度エビデンスファイルからロードする
    ExcelImporter imp =
      ExcelImporter.createInstance(
          manager.getOutputPath(),
          manager.createEvidenceFileName(sProductId, sNumber, sTestId));
    // Reads the before evidence the same way createAfterEvidence does, then feeds its first trial
    // to prepareDatabase, the call that prepare uses with the data file.
    List<TrialInformation> before = imp.invoke();
    if (null == before || 0 == before.size()) {
      throw new Exception("処理前エビデンスが存在しません");
    }
    return manager.prepareDatabase(before.get(0));
  }

  public void setManager(JoinTestManager manager) {
    this.manager = manager;
  }

  public EvidenceGeneratorImpl(JoinTestManager manager) {
    this.manager = manager;
  }

  public EvidenceGeneratorImpl() {
  }
}
