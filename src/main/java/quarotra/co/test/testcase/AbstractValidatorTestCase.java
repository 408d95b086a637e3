/*
 * Supports tests of validation rules. A Validation bean named validatorProxy is taken either from
 * a Spring context built by createProxy or from the service locator, and is run against a VO under
 * the rule name held in the rule field. The list-based validateTest records the fields, keys and
 * messages of a ValidateException in errFields, errKeys and errMessages.
 * compareXmlToValidateResult checks those lists against a flat XML data set, so a validation call
 * must come before the comparison. setEnableCheck can mark every check except the named ones as
 * skipped, and matchesTest checks BasicValidator pattern matching against values expected to match
 * or not.
 */
package quarotra.co.test.testcase;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import quarotra.co.validator.BasicValidator;
import quarotra.co.validator.ValidateException;
import quarotra.co.validator.Validation;
import quarotra.co.validator.core.ValidationContext;
import quarotra.co.validator.core.check.Check;
import quarotra.co.vo.AbstractVO;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.logging.Log;
import org.dbunit.dataset.Column;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.dbunit.dataset.SortedTable;
import org.dbunit.dataset.xml.FlatXmlDataSet;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Validatorのテスト用基底クラス。
 */
public abstract class AbstractValidatorTestCase extends BaseDataBaseTestCase {

    /** 入力VOファイル名 */
    private static final String TEST_FILE_INPUT = "Input";
    /** チェックVOファイル名 */
    private static final String TEST_FILE_CHECK = "Check";

    protected static Log log = null;

    // テスト対象クラスを持つXML
    protected final String APP_XML = "";
    // クラスのＩＤ
    protected final String PROXY_NAME = "validatorProxy";

    /**
     * Validator under test; createProxy replaces it, and so does each call of the list-based
     * validateTest, which reads it from the service locator.
     */
    protected Validation v = null;
    protected ApplicationContext context = null;
    /**
     * Rule name passed to every validate call; createProxy or setRuleName must set it before any
     * validation.
     */
    protected String rule = null;

    // バリデーションエラー結果の格納用
    protected List<String> errFields = null;
    /**
     * compareXmlToValidateResult reads index i of errFields, errKeys and errMessages as describing
     * the same error.
     */
    protected List<String> errKeys = null;
    protected List<String> errMessages = null;

    /**
     * <pre>
     * カンマ区切りのXMLからコンテキストを作成し、Validatorとルールを設定する
     * </pre>
     * @param vXml コンテキストXML（カンマ区切り）
     * @param sRule ルール名
     */
    protected void createProxy(String vXml, String sRule) {

        String xmlPaths = "" + vXml;
        // The comma-separated value is split into one classpath location per token, e.g.
        // a.xml,b.xml gives two configuration files for the new context.
        StringTokenizer st = new StringTokenizer(xmlPaths, ",");
        int cnt = st.countTokens();
        String[] contexts = new String[cnt];
        for (int i = 0; i < cnt; i++) {
            contexts[i] = st.nextToken();
        }
        // A previous context is closed before the new one replaces it, so repeated calls do not
        // leave the earlier context open.
        if (context instanceof ConfigurableApplicationContext) {
            ((ConfigurableApplicationContext) context).close();
        }
        context = new ClassPathXmlApplicationContext(contexts);
        // Only the bean named validatorProxy is taken from the new context, and it must implement
        // Validation.
        v = (Validation) context.getBean(PROXY_NAME);
        rule = sRule;
    }

    /**
     * <pre>
     *    テストを実行
     * </pre>
     * @param vo テスト用のＶＯ
     * @return エラー時はフィールドとメッセージ、正常時はnull
     */
    protected String[] validateTest(Object vo) throws Exception {
        try {
            // This overload validates with a null ValidationContext and the rule field, using v as
            // set by createProxy.
            v.validate(null, rule, vo);
            return null;
        } catch (ValidateException e) {
            // Only the first field and the first key are reported; the key is turned into text
            // through the exception's message resource.
            String sField = (String) e.getFields().get(0);
            String sMassage =
                e.getMessageResource().getMessage(
                    (String) e.getKeys().get(0));
            System.out.println(sField + "/" + sMassage);
            return new String[] { sField, sMassage };
        }
    }
    /**
     * <pre>
     * ルール名を設定する
     * </pre>
     * @param ruleName ルール名
     */
    public void setRuleName(String ruleName) {
        rule = ruleName;
    }

    /**
     * <pre>
     * コンストラクタ
     * </pre>
     * @param name テスト名
     */
    public AbstractValidatorTestCase(String name) {
        super(name);
    }

    /**
     * <pre>
     *      テスト用クラス名を得る。
     * </pre>
     * @return クラス名
     */
    public abstract String getTestClassName();

    /**
     * <pre>
     * オンラインIDを得る
     * </pre>
     * @return オンラインID
     */
    public String getOnlineID() {
        return "";
    }

    public abstract String getTestDataFilePath();

    /**
     * <pre>
     *
     *  オンラインバリデーションチェックテストを行う
     *  ＤＢを使用しないので、Defalutファイルなし
     *
     * </pre>
     * @param <INPUT_VO> 入力VOクラス
     * @param <CHECK_VO> 出力VOクラス
     * @param vc バリデーションコンテクスト
     * @param cvuName 検証対象名
     * @param nTestID テストＩＤ
     */
    protected <INPUT_VO extends AbstractVO, CHECK_VO extends AbstractVO>
    void validateTest(ValidationContext vc, String cvuName, int nTestID) throws Exception {

        // パス作成
        String xmlPath = makeXmlPath(cvuName);

    //  inputデータの読み込み
        INPUT_VO input = (INPUT_VO) createBeanFromXML(xmlPath + TEST_FILE_INPUT + nTestID + ".xml");

        // バリデートテストの実行
        try {
            // Passing cvuName as the check name lets only the check with that name run and marks
            // every other check of the rule as skipped; any exception fails the test with its
            // text.
            validateTest(vc, input, cvuName);
        } catch (Exception e) {
            e.printStackTrace();
            fail(e.toString());
        }

        //当該項目のチェック結果をチェックデータと比較
        compareXmlToValidateResult(xmlPath + TEST_FILE_CHECK + nTestID + ".xml");
    }

    /**
     * <pre>
     *  ルールに対するバリデーションテストを行う。ＣＶＵに対するテスト<BR>
     *  ＤＢを使用しないので、Defalutファイルなし
     *
     * </pre>
     * @param <INPUT_VO> 入力VOクラス
     * @param <CHECK_VO> 出力VOクラス
     * @param vc バリデーションコンテクスト
     * @param nTestID テストＩＤ
     */
    protected <INPUT_VO extends AbstractVO, CHECK_VO extends AbstractVO>
    void validateRuleTest(ValidationContext vc, int nTestID) throws Exception {

        // バリデートテストの実行
        validateTest(vc, null, nTestID);
    }

    /**
     * <pre>
     *
     * テスト用クラスのファイルパスを作成する。
     *
     * </pre>
     * @param baseName ファイル名の基本となる名前。通常はバリデーション対象の名前とする。
     * @return テスト用クラスのファイルパス
     */
    protected String makeXmlPath(String baseName) {
        // A null baseName is left out of the name while both hyphens stay; callers append the kind
        // word, the test ID and .xml.
        return getTestDataFilePath()
        + "/" + getTestClassName() + "-"
        + (baseName == null ? "" : baseName) + "-";
    }

    /**
     * <pre>
     * 全チェックでバリデーション実行
     *
     * </pre>
     * @param vc バリデーションコンテクスト
     * @param vo テスト用のＶＯクラス
     * @return boolean バリデーション結果
     */
    protected boolean  validateTest(ValidationContext vc, Object vo) throws Exception {
        // A null list leaves the skip setting of every check as it already is.
        return validateTest(vc, vo, (List) null);
    }

    /**
     * <pre>
     * バリデーションチェック実行
     * ※baseNameにルール名を指定する
     *
     * </pre>
     * @param vc バリデーションコンテクスト
     * @param vo テスト用のＶＯクラス
     * @param chkName チェック実行ルール
     * @return boolean バリデーション結果
     */
    protected boolean  validateTest(ValidationContext vc, Object vo, String chkName) throws Exception {
        List<String> chkNameList = null;
        // A null chkName gives a null list, which leaves the skip settings unchanged; an empty
        // list would instead mark every check as skipped.
        if (chkName != null) {
            chkNameList = new ArrayList<String>();
            chkNameList.add(chkName);
        }
        return validateTest(vc, vo, chkNameList);
    }

    /**
     * <pre>
     * バリデーションチェック実行
     * ※baseNameにルール名を指定する
     *
     * </pre>
     * @param vc バリデーションコンテクスト
     * @param vo テスト用のＶＯクラス
     * @param chkNameList チェック実行ルール
     * @return boolean バリデーション結果
     */
    protected boolean  validateTest(ValidationContext vc, Object vo, List<String> chkNameList) throws Exception {
        // エラーリスト初期化
        clearErrorList();

        // Validator取得
        v = (Validation) BaseDataBaseTestCase.getServiceLocator().getBean(PROXY_NAME);

    //  ルールごとにチェックを取得
        List<Check> chkList = v.getRule(rule).getAllChecks();
        // Skip flags are changed on the Check objects returned for the rule, and nothing here
        // restores them after validation.
        setEnableCheck(chkList, chkNameList);

        try {
            // validate runs under the rule field, so rule must be set beforehand; true means no
            // ValidateException was thrown.
            v.validate(vc, rule, vo);
            return true;
        } catch (ValidateException e) {
            // エラーリストに格納
            errFields = e.getFields();
            errKeys = e.getKeys();
            errMessages = e.getMessages();
            return false;
        }
    }

    /**
     * <pre>
     * エラーリスト初期化
     *
     * 正常チェック時に、リストに前回テスト時のエラーメッセージが残っている可能性があるため、エラーリストの初期化
     *
     * </pre>
     */
    private void clearErrorList() {
        errFields = new ArrayList<String>();
        errKeys = new ArrayList<String>();
        errMessages = new ArrayList<String>();
    }

    /**
    * <pre>
    * チェックスキップフラグ設定
    *
    * チェックを実行したいルールのみテストを行う。実行するルールは外部から指定できる。
    * 実行しないルールは、スキップされる設定にする。実行するルールの指定がなければ、
    * スキップ設定は変更しない。
    *
    * </pre>
    * @param chkList チェックリスト
    * @param enableChkNameList 実行チェックリスト
    */
    private void setEnableCheck(List<Check> chkList, List<String> enableChkNameList) {

        // With no name list the method returns at once and all skip flags stay as they were.
        if (enableChkNameList == null) { return; }

        String chkName = null;
        for (Check check : chkList) {
        // とりあえず、全チェッククラスをスキップ設定
            boolean skipFlg = true;
        // 実行チェッククラスを格納するためのリスト
            List<String> foundList = new ArrayList<String>();
        // チェック一覧に存在するルールだけ、実行の設定にする
            for (String rule : enableChkNameList) {
                chkName = rule;
                // Names are compared exactly, case included, with check.getName(); e.g. the list
                // [a] over checks a and b leaves a enabled and b skipped.
                if (chkName.equals(check.getName())) {
                    skipFlg = false;
                    foundList.add(chkName);
                    break;
                }
            }
            check.setSkipCheck(skipFlg);

        }
    }

    /**
     * <pre>
     * チェック結果データをチェックデータと比較
     *
     * </pre>
     * @param xmlName チェックデータのXMLファイル名
     */
    protected void compareXmlToValidateResult(String xmlName) {

        IDataSet xmlSet = null;
        String[]  xmlTable = null;

        try {
            // The file is read from the classpath and closed as soon as the data set is built.
            InputStream in = this.getClass().getClassLoader().getResourceAsStream(xmlName);
            try {
                xmlSet = new FlatXmlDataSet(in);
            } finally {
                in.close();
            }
            xmlTable = xmlSet.getTableNames();

            // A data set with no tables means the validation was expected to pass, so all three
            // error lists must be empty.
            if (xmlTable.length == 0) {
            // チェックデータがないときはエラーがないことを確認
                assertEquals(errFields.size(), 0);
                assertEquals(errKeys.size(), 0);
                assertEquals(errMessages.size(), 0);
            // エラーがないときは、處理を終了する
                return;
            }

            // エラー件数分チェック
            String message ="エラー件数が一致しません";
            // Only the first table is used, and its row count must equal the number of reported
            // errors.
            assertEquals(message, new SortedTable(xmlSet.getTable(xmlTable[0])).getRowCount(),errFields.size());

            // エラー内容チェック（フィールド、メッセージ、キーチェック）
            for (int i = 0; i < errFields.size(); i++) {
                // テーブルデータ取得
                ITable table1 = xmlSet.getTable(xmlTable[0]);

                // カラムデータ取得
                Column column1[] = table1.getTableMetaData().getColumns();

                // カラムデータでループ
                for (int j = 0; j < column1.length; j++) {
                // カラム名を取得
                    String columName = column1[j].getColumnName();

                    message = (i + 1) + "番目の" + columName + "が不一致";
                    // Row i is matched with error i, so the XML rows must list errors in the order
                    // the validator reports them; only the columns named field, key and message
                    // are compared, and other columns are ignored.
                    if ("field".equals(columName)) {
                        // The expected cell is passed through stringEndTrim before it is compared
                        // with the reported field.
                        assertEquals(message, stringEndTrim(table1.getValue(i, columName).toString()), errFields.get(i));
                    }
                    if ("key".equals(columName)) {
                        assertEquals(message, stringEndTrim(table1.getValue(i, columName).toString()), errKeys.get(i));
                    }
                    if ("message".equals(columName)) {
                        assertEquals(message, stringEndTrim(table1.getValue(i, columName).toString()), errMessages.get(i));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, for instance from a missing or unreadable file, fails the test with
            // the exception text.
            e.printStackTrace();
            fail(e.toString());
        }
    }

    /**
     * Groups one pattern with the values that matchesTest checks against it.
     */
    protected class MatchesCheckVO {
        private String pattern;
        private List<MatchesCheckParamVO> params;

        public MatchesCheckVO(String pattern) {
            this.pattern = pattern;
            params = new ArrayList<MatchesCheckParamVO>();
        }
        public List<MatchesCheckParamVO> getParams() {
            return params;
        }
        public String getPattern() {
            return pattern;
        }
        public void setPattern(String pattern) {
            this.pattern = pattern;
        }
        public void addParams(MatchesCheckParamVO param) {
            this.params.add(param);
        }

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this);
        }
    }

    protected class MatchesCheckParamVO {
        private String value;
        /**
         * True means the value is expected to match the pattern; the one-argument constructor sets
         * it to true.
         */
        private boolean judgeFlg;

        public MatchesCheckParamVO(String value) {
            this.value = value;
            this.judgeFlg = true;
        }
        public MatchesCheckParamVO(String value, boolean judgeFlg) {
            this.value = value;
            this.judgeFlg = judgeFlg;
        }

        public boolean isJudgeFlg() {
            return judgeFlg;
        }
        public void setJudgeFlg(boolean judgeFlg) {
            this.judgeFlg = judgeFlg;
        }
        public String getValue() {
            return value;
        }
        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return ToStringBuilder.reflectionToString(this);
        }
    }

    protected void matchesTest(MatchesCheckVO vo) {
        BasicValidator validator = new BasicValidator();
        for (int i = 0; i < vo.getParams().size(); i++) {
            MatchesCheckParamVO paramVO = vo.getParams().get(i);

            String message = (i + 1) + "番目の" +
                             "[" + paramVO.getValue() + "]が" +
                             "[" + vo.getPattern() + "]と" +
                             (paramVO.isJudgeFlg() ? "不一致" : "一致");

            // matches takes the pattern first and the value second; a true judgeFlg requires a
            // match, a false one requires no match, and the first failing value ends the loop.
            boolean result = validator.matches(vo.getPattern(), paramVO.getValue());
            if (paramVO.isJudgeFlg()) {
                assertTrue(message, result);
            } else {
                assertFalse(message, result);
            }
        }
    }

}
