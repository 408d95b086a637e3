package quarotra.co.test.testcase;

import java.util.List;

import quarotra.co.component.criteria.Criteria;
import quarotra.co.component.dac.DAC;
import quarotra.co.component.transaction.Executor;
import quarotra.co.component.transaction.Query;
import quarotra.co.test.jdbc.SustainableConnectionDataSource;
import quarotra.co.util.CacheManager;
import quarotra.co.util.file.XMLUtils;
import quarotra.co.vo.AbstractVO;
import quarotra.co.vo.BatchCommonVO;

/**
 * quarotra.co.test.testcase.AbstractCriteriaTestCase<br>
 * <br>
 * テストケースのクラスを作成する時に必用のメソッドが書かれた抽象クラス<br>
 * テストケースを作成するクラスはこのクラスを継承すること<br>
 * <br>
 */
public abstract class AbstractCriteriaTestCase extends BaseDataBaseTestCase {

  /*
   * テスト用ＸＭＬファイルの種別名<br>
   */
  private static final String TEST_FILE_DEFAULT = "Default";

  private static final String TEST_FILE_INPUT = "Input";

  private static final String TEST_FILE_CHECK = "Check";


  /**
   * テスト対象のクラスのNameを取得する<br>
   * 
   * @return テスト対象のクラスのName<br>
   */
  public String getTestBeanName() {
    // Subclasses override this to supply the bean-name prefix of the data file names. Returning
    // null makes the first candidate path contain the text "null-", so the lookup falls back to
    // the name without a prefix.
    return null;
  }


  /**
   * @throws Exception
   * @see junit.framework.TestCase#tearDown()
   */
  @Override
  protected void tearDown() throws Exception {
    // The parent teardown runs first. All pooled connections are closed only after it, so the next
    // test opens new ones.
    super.tearDown();
    initialConection();
  }

  /**
   * get条件、IDでクライテアリアを取得のテストケースを実施する<br>
   * <br>
   * テスト実行前のデータには{@link #getDefaultXml(String, int)}で求めたXMLファイルを使用する<br>
   * <br>
   * Criteria-InputXX.XMLを使用すればCriteriaが必要とするVOで渡すことが出来る<br>
   * <br>
   * 結果は{@link #getCheckXml(String, int)}で求めたXMLファイルの内容と比較する<br>
   * <br>
   * 
   * @param sCriteria クライテアリアのID
   * @param nTestId テストケースのパラメータ
   * @throws Exception
   */
  protected <INPUT_VO, ENTITY> void getTest(final String sCriteria, final int nTestId) throws Exception {
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(sCriteria, nTestId));
    // クライテアリアの取得
    Criteria criteria = (Criteria)locator.getBean(sCriteria);
    // Input XMLファイルが用意されている場合はVOに設定する
    if (this.getClass().getClassLoader().getResource(getInputXml(sCriteria, nTestId)) != null) {
      // The Input file is optional. When it is absent, the criteria keeps whatever VO the bean
      // already held.
      INPUT_VO input = (INPUT_VO)XMLUtils.createBeanFromXML(getInputXml(sCriteria, nTestId));
      criteria.setVO(input);
    }
    // クライテアリアの処理を実施する
    ENTITY entity = (ENTITY)getDac().get(criteria);
    // 結果用の変数に設定する
    ENTITY compare = (ENTITY)XMLUtils.createBeanFromXMLForCheck(getCheckXml(sCriteria, nTestId));
    // 処理結果の整合性を確認する
    compareBeans(entity, compare);
  }

  /**
   * get条件、Criteriaそのもので渡されたテストケースを実施する<br>
   * <br>
   * テスト実行前のデータには{@link #getDefaultXml(String, int)}で求めたXMLファイルを使用する<br>
   * <br>
   * このメソッドはGetCriteriaそのものが定義されているので<br>
   * VO等の設定が済んでいるものとする<br>
   * <br>
   * 結果は{@link #getCheckXml(String, int)}で求めたXMLファイルの内容と比較する<br>
   * <br>
   * 
   * @param criteria GetCriteria
   * @param nTestId テストケースのパラメータ
   * @throws Exception
   */
  protected <INPUT_VO, ENTITY> void getTest(final Criteria criteria, final int nTestId) throws Exception {
    // The criteria's own id names the Default and Check files, so it must match the XML file
    // names.
    String sCriteria = criteria.getId();
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(sCriteria, nTestId));
    // クライテアリアの処理を実施する
    ENTITY entity = (ENTITY)getDac().get(criteria);
    // 結果用の変数に設定する
    ENTITY compare = (ENTITY)XMLUtils.createBeanFromXMLForCheck(getCheckXml(sCriteria, nTestId));
    // 処理結果の整合性を確認する
    compareBeans(entity, compare);
  }

  /**
   * inquireその１、ID指定<br>
   * <br>
   * 検索処理のテストを実行するメソッド<br>
   * <br>
   * テスト実行前のデータには{@link #getDefaultXml(String, int)}で求めたXMLファイルを使用する<br>
   * <br>
   * Criteria-InputXX.XMLを使用すればCriteriaが必要とするVOで渡すことが出来る<br>
   * <br>
   * 検索結果を返すのでCriteria-CheckXX.XMLは必要ない<br>
   * <br>
   * 
   * @param sCriteria クライテアリアのID
   * @param nTestId テストケースのパラメータ
   * @return 検索結果
   * @throws Exception
   */
  protected <INPUT_VO, CHECK_VO extends AbstractVO> Object inquireTest(final String sCriteria, final int nTestId)
      throws Exception {
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(sCriteria, nTestId));
    // クライテアリアの取得
    Criteria criteria = (Criteria)locator.getBean(sCriteria);
    // Input XMLファイルが用意されている場合はVOに設定する
    if (this.getClass().getClassLoader().getResource(getInputXml(sCriteria, nTestId)) != null) {
      INPUT_VO input = (INPUT_VO)XMLUtils.createBeanFromXML(getInputXml(sCriteria, nTestId));
      criteria.setVO(input);
    }
    // criteriaの処理を実施する
    List<CHECK_VO> list = getDac().inquire(criteria);

    // No assertion is made here; the caller checks the returned list.
    return list;
  }

  /**
   * inquireそのニ、CRITERIA指定<br>
   * <br>
   * 検索処理のテストを実行するメソッド<br>
   * <br>
   * テスト実行前のデータには{@link #getDefaultXml(String, int)}で求めたXMLファイルを使用する<br>
   * <br>
   * このメソッドはCriteriaそのものが渡されるので<br>
   * VO等の設定が済んでいるものとする<br>
   * <br>
   * 検索結果を返すのでCriteria-CheckXX.XMLは必要ない<br>
   * <br>
   * 
   * @param criteria クライテアリア
   * @param nTestId テストケースのパラメータ
   * @return 検索結果
   * @throws Exception
   */
  protected <INPUT_VO, CHECK_VO extends AbstractVO> Object inquireTest(final Criteria criteria, final int nTestId)
      throws Exception {
    // The criteria's own id names the Default file, so it must match the XML file names.
    String sCriteria = criteria.getId();
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(sCriteria, nTestId));

    List<CHECK_VO> list = getDac().inquire(criteria);

    return list;

  }


  /**
   * find条件を使用してテストする際のテストケースを実施するメソッド<br>
   * <br>
   * テスト実行前のデータには{@link #getDefaultXml(String, int)}で求めたXMLファイルを使用する<br>
   * <br>
   * Criteria-InputXX.XMLを使用すればCriteriaが必要とするVOで渡すことが出来る<br>
   * <br>
   * 結果は{@link #getCheckXml(String, int)}で求めたXMLファイルの内容と比較する<br>
   * <br>
   * 
   * @param sCriteria クライテアリアのID
   * @param nTestId テストケースのパラメータ
   * @throws Exception
   */
  protected <INPUT_VO> void findTest(final String sCriteria, final int nTestId) throws Exception {
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(sCriteria, nTestId));
    // クライテアリアの取得
    Criteria criteria = (Criteria)locator.getBean(sCriteria);
    // Input XMLファイルが用意されている場合はVOに設定する
    if (this.getClass().getClassLoader().getResource(getInputXml(sCriteria, nTestId)) != null) {
      // The Input file is optional. When it is absent, the criteria keeps whatever VO the bean
      // already held.
      INPUT_VO input = (INPUT_VO)XMLUtils.createBeanFromXML(getInputXml(sCriteria, nTestId));
      criteria.setVO(input);
    }
    // クライテアリアの処理を実施する
    List list = getDac().find(criteria);
    // 結果用の変数に設定する
    List compare = (List)XMLUtils.createBeanFromXMLForCheck(getCheckXml(sCriteria, nTestId));
    // 処理結果の整合性を確認する
    // ORDERBYが設定されている場合だけ検索指定キー以外で未ソート状態の場合があるのでnoSortにする
    if (criteria.getQuery().toLowerCase().indexOf("order by") != -1) {
      // The query is lowercased and searched for the exact text "order by". Only then are rows
      // compared without regard to order; otherwise list order must match the Check file.
      compareBeanNoSort(list, compare);
    } else {
      compareBeans(list, compare);
    }
  }


  /**
   * find条件を使用してテストする際のテストケースを実施するメソッド<br>
   * このメソッドはGetCriteriaそのものが定義されているので<br>
   * VO等の設定が済んでいるものとする<br>
   * <br>
   * テスト実行前のデータには{@link #getDefaultXml(String, int)}で求めたXMLファイルを使用する<br>
   * <br>
   * 結果は{@link #getCheckXml(String, int)}で求めたXMLファイルの内容と比較する<br>
   * <br>
   * 
   * @param criteria GetCriteria
   * @param nTestId テストケースのパラメータ
   * @throws Exception
   */
  protected <INPUT_VO> void findTest(final Criteria criteria, final int nTestId) throws Exception {
    String sCriteria = criteria.getId();
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(sCriteria, nTestId));
    // クライテアリアの処理を実施する
    List list = getDac().find(criteria);
    // 結果用の変数に設定する
    List compare = (List)XMLUtils.createBeanFromXMLForCheck(getCheckXml(sCriteria, nTestId));
    // 処理結果の整合性を確認する
    // ORDERBYが設定されている場合だけ検索指定キー以外で未ソート状態の場合があるのでnoSortにする
    if (criteria.getQuery().toLowerCase().indexOf("order by") != -1) {
      // Same order rule as above. The query text of the passed criteria decides which comparison
      // is used.
      compareBeanNoSort(list, compare);
    } else {
      compareBeans(list, compare);
    }
  }

  /**
   * リテラルSQL処理のテストケースを実施する
   * query処理後にperform()のテスト
   * このメソッドはGetCriteriaそのものが定義されているので<br>
   * VO等の設定が済んでいるものとする<br>
   * <br>
   * テスト実行前のデータには{@link #getDefaultXml(String, int)}で求めたXMLファイルを使用する<br>
   * <br>
   * 結果は{@link #getCheckXml(String, int)}で求めたXMLファイルの内容と比較する<br>
   * <br>
   * 
   * @param criteria GetCriteria
   * @param nTestId テストケースのパラメータ
   * @throws Exception
   */
  protected <INPUT_VO> void queryPerformTest(final Criteria criteria, final int nTestId) throws Exception {
    String sCriteria = criteria.getId();
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(sCriteria, nTestId));
    // クライテアリアの処理を実施する
    Query query = getDac().query(criteria);
    // 結果用の変数に設定する
    List compare = (List)XMLUtils.createBeanFromXMLForCheck(getCheckXml(sCriteria, nTestId));
    // 処理結果の整合性を確認する
    // ORDERBYが設定されている場合だけ検索指定キー以外で未ソート状態の場合があるのでnoSortにする
    if (criteria.getQuery().toLowerCase().indexOf("order by") != -1) {
      // The passed criteria is expected to carry its VO already, so that VO is handed to perform.
      compareBeanNoSort(query.perform(criteria.getVO()), compare);
    } else {
      compareBeans(query.perform(criteria.getVO()), compare);
    }
  }

  /**
   * リテラルSQL処理のテストケースを実施する
   * query処理後にperform()のテスト、ID指定<br>
   * <br>
   * テスト実行前のデータには{@link #getDefaultXml(String, int)}で求めたXMLファイルを使用する<br>
   * <br>
   * Criteria-InputXX.XMLを使用すればCriteriaが必要とするVOで渡すことが出来る<br>
   * <br>
   * 結果は{@link #getCheckXml(String, int)}で求めたXMLファイルの内容と比較する<br>
   * <br>
   * 
   * @param sCriteria クライテアリアのID
   * @param nTestId テストケースのパラメータ
   * @throws Exception
   */
  protected <INPUT_VO> void queryPerformTest(final String sCriteria, final int nTestId) throws Exception {
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(sCriteria, nTestId));
    // クライテアリアの取得
    Criteria criteria = (Criteria)locator.getBean(sCriteria);
    // Stays null when there is no Input file, and perform then receives null rather than any VO
    // the bean already holds.
    INPUT_VO input = null;
    // Input XMLファイルが用意されている場合はVOに設定する
    if (this.getClass().getClassLoader().getResource(getInputXml(sCriteria, nTestId)) != null) {
      input = (INPUT_VO)XMLUtils.createBeanFromXML(getInputXml(sCriteria, nTestId));
      criteria.setVO(input);
    }
    // クライテアリアの処理を実施する
    Query query = getDac().query(criteria);
    // 結果用の変数に設定する
    List compare = (List)XMLUtils.createBeanFromXMLForCheck(getCheckXml(sCriteria, nTestId));
    // 処理結果の整合性を確認する
    // ORDERBYが設定されている場合だけ検索指定キー以外で未ソート状態の場合があるのでnoSortにする
    if (criteria.getQuery().toLowerCase().indexOf("order by") != -1) {
      // Same order rule as in findTest: the lowercased query is searched for "order by".
      compareBeanNoSort(query.perform(input), compare);
    } else {
      compareBeans(query.perform(input), compare);
    }
  }

  /**
   * query処理後にuniqueResult()のテストケース、ID指定<br>
   * <br>
   * テスト実行前のデータには{@link #getDefaultXml(String, int)}で求めたXMLファイルを使用する<br>
   * <br>
   * Criteria-InputXX.XMLを使用すればCriteriaが必要とするVOで渡すことが出来る<br>
   * <br>
   * 結果は{@link #getCheckXml(String, int)}で求めたXMLファイルの内容と比較する<br>
   * <br>
   * 
   * @param sCriteria クライテアリアのID
   * @param nTestId テストケースのパラメータ
   * @throws Exception
   */
  protected <INPUT_VO> void queryUniqueResultTest(final String sCriteria, final int nTestId) throws Exception {
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(sCriteria, nTestId));
    // クライテアリアの取得
    Criteria criteria = (Criteria)locator.getBean(sCriteria);
    // Stays null when there is no Input file, and uniqueResult then receives null rather than any
    // VO the bean already holds.
    INPUT_VO input = null;
    // Input XMLファイルが用意されている場合はVOに設定する
    if (this.getClass().getClassLoader().getResource(getInputXml(sCriteria, nTestId)) != null) {
      input = (INPUT_VO)XMLUtils.createBeanFromXML(getInputXml(sCriteria, nTestId));
      criteria.setVO(input);
    }
    // クライテアリアの処理を実施する
    Query query = getDac().query(criteria);
    // 結果用の変数に設定する
    Object compare = XMLUtils.createBeanFromXMLForCheck(getCheckXml(sCriteria, nTestId));
    // 処理結果の整合性を確認する
    compareBeans(query.uniqueResult(input), compare);
  }

  /**
   * query処理後にuniqueResult()のテストケース<br>
   * このメソッドはGetCriteriaそのものが定義されているので<br>
   * VO等の設定が済んでいるものとする<br>
   * <br>
   * テスト実行前のデータには{@link #getDefaultXml(String, int)}で求めたXMLファイルを使用する<br>
   * <br>
   * 結果は{@link #getCheckXml(String, int)}で求めたXMLファイルの内容と比較する<br>
   * <br>
   * 
   * @param criteria GetCriteria
   * @param nTestId テストケースのパラメータ
   * @throws Exception
   */
  protected <INPUT_VO> void queryUniqueResultTest(final Criteria criteria, final int nTestId) throws Exception {
    String sCriteria = criteria.getId();
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(sCriteria, nTestId));
    // クライテアリアの処理を実施する
    Query query = getDac().query(criteria);
    // 結果用の変数に設定する
    Object compare = XMLUtils.createBeanFromXMLForCheck(getCheckXml(sCriteria, nTestId));
    // 処理結果の整合性を確認する
    compareBeans(query.uniqueResult(criteria.getVO()), compare);
  }

  /**
   * 実行条件のテストを実施する。<br>
   * Putter、Deleter等のテストを実施する際に必要。<br>
   * <br>
   * テスト実行前のデータには{@link #getDefaultXml(String, int)}で求めたXMLファイルを使用する<br>
   * <br>
   * インプットファイルは用意されている場合のみVOに設定される<br>
   * <br>
   * テスト後のテーブルの状態は{@link #getCheckXml(String, int)}で求めたXMLファイルと比較する<br>
   * 
   * @param sCriteria クライテアリアのID
   * @param nTestId テストケースのパラメータ
   * @return 処理件数
   * @throws Exception
   */
  protected <INPUT_VO> int executeTest(final String sCriteria, final int nTestId) throws Exception {
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(sCriteria, nTestId));
    // クライテアリアの取得
    Criteria criteria = (Criteria)locator.getBean(sCriteria);
    // The Input file is optional. When it is absent, the bean's configured VO is used.
    if (this.getClass().getClassLoader().getResource(getInputXml(sCriteria, nTestId)) != null) {
      INPUT_VO input = (INPUT_VO)XMLUtils.createBeanFromXML(getInputXml(sCriteria, nTestId));
      criteria.setVO(input);
    }
    // The row count is kept before the table check so it can be returned after the comparison.
    int nResult = getDac().execute(criteria);
    // テーブル内の状況を確認する
    compareXmlToDb(getCheckXml(sCriteria, nTestId));
    // Putter等で処理成功したレコードカウントを返す
    return nResult;
  }

  /**
   * 引数のVOを設定したCriteriaでfindを実施し、CHECKファイルで期待値を確認します。<br>
   * Defaultファイルが存在する場合はDefaultデータを作成する、次にcriteriaを実施する。最後にCheckファイルと処理された結果を比較する。<br>
   * <br>
   * テスト実行前のデータには{@link #getDefaultXml(String, int)}で求めたXMLファイルを使用する<br>
   * <br>
   * 
   * @param sCriteria クライテアリアのID
   * @param nTestId テストケースのパラメータ
   * @param input 検索キー等に使うVO
   * @throws Exception
   */
  protected <INPUT_VO, ENTITY> void findTest(final String sCriteria, final int nTestId, final INPUT_VO input)
      throws Exception {

    // This existence check uses the system class loader, while getDefaultXml resolves its fallback
    // with this class's loader. When the file is not found, the tables are left as they are.
    if (ClassLoader.getSystemResource(getDefaultXml(sCriteria, nTestId)) != null) {
      // Default XMLファイルよりデータをテーブルにインサートする
      cleanInsertDataFromXml(getDefaultXml(sCriteria, nTestId));
    }
    // クライテアリアの取得
    Criteria criteria = (Criteria)locator.getBean(sCriteria);
    criteria.setVO(input);
    // The find result is compared in list order; no "order by" check is made here.
    ENTITY entity = (ENTITY)getDac().find(criteria);
    // 結果用の変数に設定する
    ENTITY compare = (ENTITY)XMLUtils.createBeanFromXMLForCheck(getCheckXml(sCriteria, nTestId));
    // 処理結果の整合性を確認する
    compareBeans(entity, compare);
  }

  /**
   * このメソッドは結果を戻すtestで使用される、getメソッドによるテストを実施する<br>
   * まずDefaultデータを作成する、次にcriteriaを実施する<br>
   * <br>
   * テスト実行前のデータには{@link #getDefaultXml(String, int)}で求めたXMLファイルを使用する<br>
   * <br>
   * このメソッドは結果が返るテストケースに使用される<br>
   * テスト結果を返すのでAssertはテストクラス内で行う<br>
   * <br>
   * 
   * @param sCriteria クライテアリアのID
   * @param nTestId テストケースのパラメータ
   * @param input 検索条件(キー、パラメータなど検索条件に使われるVO)
   * @return 処理結果
   * @throws Exception
   */
  protected <INPUT_VO, ENTITY> ENTITY getTestResult(final String sCriteria, final int nTestId, final INPUT_VO input)
      throws Exception {
    // Default XMLファイルよりデータをテーブルにインサートする
    cleanInsertDataFromXml(getDefaultXml(sCriteria, nTestId));
    // クライテアリアの取得
    Criteria criteria = (Criteria)locator.getBean(sCriteria);
    criteria.setVO(input);
    ENTITY entity = (ENTITY)getDac().get(criteria);
    return entity;
  }

  /**
   * このメソッドは結果を戻すtestで使用される、findを使ってリストで返される処理をテストする<br>
   * Defaultファイルが存在する場合はDefaultデータを作成する、次にcriteriaを実施する<br>
   * <br>
   * テスト実行前のデータには{@link #getDefaultXml(String, int)}で求めたXMLファイルを使用する<br>
   * <br>
   * このメソッドは結果が返るテストケースに使用される<br>
   * テスト結果を返すのでAssertはテストクラス内で行う<br>
   * <br>
   * @param sCriteria クライテアリアのID
   * @param nTestId テストケースのパラメータ
   * @param input 検索条件(キー、パラメータなど検索条件に使われるVO)
   * @return 検索結果
   * @throws Exception
   */
  protected <INPUT_VO, ENTITY> List findTestResult(String sCriteria, int nTestId, INPUT_VO input) throws Exception {
    // The Default load is skipped when the file is not found through the system class loader, so
    // the tables keep their previous rows.
    if (ClassLoader.getSystemResource(getDefaultXml(sCriteria, nTestId)) != null) {
      // Default XMLファイルよりデータをテーブルにインサートする
      cleanInsertDataFromXml(getDefaultXml(sCriteria, nTestId));
    }
    // クライテアリアの取得
    Criteria criteria = (Criteria)locator.getBean(sCriteria);
    criteria.setVO(input);
    // No assertion is made; the caller checks the list.
    List<ENTITY> list = getDac().find(criteria);
    return list;
  }

  /**
   * VO内の基本カラムを設定するためのもの<br>
   * 
   * @param VO BatchCommonVO
   * @param testClassName String[]
   */
  public void setVO(BatchCommonVO VO, String[] testClassName) {
    // Only the first array element is read. An empty array throws ArrayIndexOutOfBoundsException.
    String name = testClassName[0];
    // Names longer than 10 characters lose their last 10 characters and get a lowercase first
    // letter, e.g. "SampleXXXXXXXXXX" (16) becomes "sample". Names of 10 characters or fewer are
    // used unchanged, case included.
    String appName = name.length() > 10 ? name.substring(0, 1).toLowerCase() + name.substring(1, name.length() - 10) : name;
    VO.setArguments(null);
    VO.setCreatorClass(appName);
    VO.setCreatorUser(appName);
    VO.setModifierClass(appName);
    VO.setModifierUser(appName);
    // The VO is not handed to any criteria. It is only published under the COMMON_VO cache key, so
    // this must run before the executor is prepared.
    CacheManager.set(CacheManager.Key.COMMON_VO.name(), VO);
  }

  /**
   * Executorのテストを実施する。<br>
   * Executorの更新処理を呼び出す際に使用する。<br>
   * <br>
   * テスト実行前のデータには{@link #getDefaultXml(String, int)}で求めたXMLファイルを使用する<br>
   * テスト後のテーブルの状態は{@link #getCheckXml(String, int)}で求めたXMLファイルと比較する<br>
   * <br>
   * 
   * @param sCriteria クライテアリアのID
   * @param nTestId テストケースのパラメータ
   * @throws Exception
   */
  protected <INPUT_VO> void executorTest(final String sCriteria, final int nTestId) throws Exception {
    // 初期データをデータベースに格納
    cleanInsertDataFromXml(getDefaultXml(sCriteria, nTestId));
    // インプットデータの取得
    INPUT_VO insertData = (INPUT_VO)XMLUtils.createBeanFromXML(getInputXml(sCriteria, nTestId));
    // クライテアリアの取得
    Criteria criteria = (Criteria)locator.getBean(sCriteria);
    // set logParam
    BatchCommonVO VO = new BatchCommonVO();
    // With the default getTestClassName() this passes "", so every creator and modifier field
    // becomes "".
    setVO(VO, new String[]{getTestClassName()});
    criteria.setVO(insertData);
    Executor executor = getDac().prepare(criteria);
    // The same VO that configured the criteria is executed once, and the change is committed
    // before the table comparison below.
    executor.txExecute(insertData);
    executor.commit();

    // テーブル内の状況を確認する
    compareXmlToDb(getCheckXml(sCriteria, nTestId));
  }

  /**
   * Executorのテストを実施する。<br>
   * Executorの更新処理をインプットファイルのリストの要素ごとに呼び出す際に使用する。<br>
   * <br>
   * テスト実行前のデータには{@link #getDefaultXml(String, int)}で求めたXMLファイルを使用する<br>
   * テスト後のテーブルの状態は{@link #getCheckXml(String, int)}で求めたXMLファイルと比較する<br>
   * <br>
   * 
   * @param sCriteria クライテアリアのID
   * @param nTestId テストケースのパラメータ
   * @throws Exception
   */
  protected <INPUT_VO> void executorManyTest(final String sCriteria, final int nTestId) throws Exception {
    // 初期データをデータベースに格納
    cleanInsertDataFromXml(getDefaultXml(sCriteria, nTestId));
    // インプットデータの取得
    List<INPUT_VO> insertData = (List<INPUT_VO>)XMLUtils.createBeanFromXML(getInputXml(sCriteria, nTestId));
    // クライテアリアの取得
    Criteria criteria = (Criteria)locator.getBean(sCriteria);
    // set logParam
    BatchCommonVO VO = new BatchCommonVO();
    setVO(VO, new String[]{getTestClassName()});

    // The Input file must exist and hold a list with at least one element. An empty list throws
    // IndexOutOfBoundsException, because the first element configures the criteria.
    INPUT_VO inputVo = insertData.get(0);
    criteria.setVO(inputVo);
    Executor executor = getDac().prepare(criteria);
    // Every element, including the first, is executed once through the same executor.
    int size = insertData.size();
    for (int i = 0; i < size; i++) {
      inputVo = insertData.get(i);
      executor.txExecute(inputVo);
    }
    // A single commit covers all elements.
    executor.commit();

    // テーブル内の状況を確認する
    compareXmlToDb(getCheckXml(sCriteria, nTestId));
  }

  /**
   * コンストラクタ.<br>
   * 
   * 
   * @param name テストケース名
   */
  public AbstractCriteriaTestCase(final String name) {
    super(name);
  }

  /**
   * テスト対象のクラスのNameを取得する<br>
   * 
   * @return テスト対象のクラスのName<br>
   */
  public String getTestClassName() {
    // Returns "" unless overridden, which setVO turns into empty creator and modifier names.
    return "";
  }


  /**
   * テスト用データファイルのパスを取得する.<br>
   * 継承先クラスで実装する.<br>
   * 
   * @return テスト用データファイルのパス
   */
  public abstract String getTestDataFilePath();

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
   * このファイルが存在しない場合は３）、４）を省いた名前となる<br>
   * <br>
   * 例）：{@link #getTestDataFilePath()} =
   * "data"、{@link #getTestBeanName()} = "AppSample" の場合<br>
   * <br>
   * <code>
   *   すべてのデータベース内容 = "data/AppSample-AppSampleDao-SelectAll-Default1.xml";<br>
   *   検索系のデータベース内容 = "data/AppSample-AppSampleDao-Select-Default2.xml";<br>
   * </code>
   * <br>
   * 
   * @param sCriteria クライテアリアのID
   * @param nTestID テスト連番
   * @return テスト実行前のデータファイル（XML）名
   */
  protected String getDefaultXml(final String sCriteria, final int nTestID) {
    // パッケージ名から特定
    String filePath = getTestDataFilePath() + "/" + getTestBeanName() + "-" + sCriteria + "-" + TEST_FILE_DEFAULT + nTestID + ".xml";
    //特定できなかったらパッケージの概念がないとして+.xmlで指定されたものを探す
    if (this.getClass().getClassLoader().getResource(filePath) == null) {
      // Fallback without the bean name. For "data", "AppSample", "Select" and 2,
      // "data/AppSample-Select-Default2.xml" becomes "data/Select-Default2.xml". This path is
      // returned even if it does not exist either.
      filePath = getTestDataFilePath() + "/" + sCriteria + "-" + TEST_FILE_DEFAULT + nTestID + ".xml";
    }
    return filePath;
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
   * ７）："Input" ＜br>
   * ８）：第２引数の値<br>
   * ９）："." ＜br>
   * １０)："xml" ＜br>
   * このファイルが存在しない場合は３）、４）を省いた名前となる<br>
   * <br>
   * 例）：{@link #getTestDataFilePath()} =
   * "data"、{@link #getTestBeanName()} = "AppSample" の場合<br>
   * <br>
   * <code>
   *   すべてのデータベース内容 = "data/AppSample-AppSampleDao-SelectAll-Input1.xml";<br>
   *   検索系のデータベース内容 = "data/AppSample-AppSampleDao-Select-Input2.xml";<br>
   * </code>
   * <br>
   * 
   * @param sCriteria クライテアリアのID
   * @param nTestID テスト連番
   * @return INPUTデータファイル（XML）名
   */
  protected String getInputXml(final String sCriteria, final int nTestID) {
    // パッケージ名から特定
    String filePath = getTestDataFilePath() + "/" + getTestBeanName() + "-" + sCriteria + "-" + TEST_FILE_INPUT + nTestID + ".xml";
    //特定できなかったらパッケージの概念がないとして+.xmlで指定されたものを探す
    if (this.getClass().getClassLoader().getResource(filePath) == null) {
      filePath = getTestDataFilePath() + "/" + sCriteria + "-" + TEST_FILE_INPUT + nTestID + ".xml";
    }
    // The returned path may not exist. Callers that need the file check it themselves before
    // reading it.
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
   * このファイルが存在しない場合は３）、４）を省いた名前となる<br>
   * <br>
   * 例）：{@link #getTestDataFilePath()} =
   * "data"、{@link #getTestBeanName()} = "AppSample" の場合<br>
   * <br>
   * <code>
   *   すべてのデータベース内容 = "data/AppSample-AppSampleDao-SelectAll-Check1.xml";<br>
   *   検索系のデータベース内容 = "data/AppSample-AppSampleDao-Select-Check2.xml";<br>
   * </code>
   * <br>
   * 
   * @param sCriteria クライテアリアのID
   * @param nTestID テスト連番
   * @return チェック用データファイル（XML）名
   */
  protected String getCheckXml(final String sCriteria, final int nTestID) {
    // パッケージ名から特定
    String filePath = getTestDataFilePath() + "/" + getTestBeanName() + "-" + sCriteria + "-" + TEST_FILE_CHECK + nTestID + ".xml";
    //特定できなかったらパッケージの概念がないとして+.xmlで指定されたものを探す
    if (this.getClass().getClassLoader().getResource(filePath) == null) {
      filePath = getTestDataFilePath() + "/" + sCriteria + "-" + TEST_FILE_CHECK + nTestID + ".xml";
    }
    return filePath;
  }

  /**
   * DAC実装クラスを取得する.<br>
   * 
   * @return DAC実装クラス
   * @throws Exception
   */
  private DAC getDac() throws Exception {
    DAC dac = null;
    try {
      // Every DAC call in this class goes through this bean.
      dac = (DAC)locator.getBean("jdbcUpdateDacForTest");
    } catch (Exception e) {
      if (log.isInfoEnabled()) {
        log.info("getDac()はmurata.co.component.dac.DACインタフェースのみ利用可能です");
      }
      // The failure is only logged at info level; the original exception still reaches the test.
      throw e;
    }
    return dac;
  }

  /**
   * データソースの全コネクションをクローズする.<br>
   */
  protected void initialConection() {
    // The "jdbcDataSource" bean must be a SustainableConnectionDataSource, or this cast throws
    // ClassCastException.
    SustainableConnectionDataSource con = (SustainableConnectionDataSource)locator.getBean("jdbcDataSource");
    con.closeAllConnection();
  }


}
