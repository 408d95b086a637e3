/*
 * Drives reflective tests of a Spring bean's method from XML fixture files. Each entry point first
 * resets the database from a Default file. It then loads the bean named by getTestBeanName from
 * locator, resolves the method by name and parameter types, and calls it through the
 * txMethodBoundary bean, where TxMethodBoundary.doMethod performs the invocation. Argument objects
 * come from Input files whose names getFileName builds from the parameter classes. The outcome is
 * checked against a Check file for the returned object, a CheckDb file for the database contents,
 * or both, or it is returned unchecked. Every fixture path joins getTestDataFilePath,
 * getTestBeanName, the method name, a kind word and the test ID.
 */
package quarotra.co.test.testcase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import quarotra.co.util.file.XMLUtils;

/**
 * <pre>
 * このクラスでは,Spring＋SpringTestCase+DBUnitを利用し、SpringIOCより、テスト対象ビーン取得し、テスト対象メソッドを実行し、戻ったの処理結果ＥＯを取得し、
 * チェックデータＥＯと比べてテストを行う。
 * テスト対象ビーンやメソッドの実行ポイントは必ずServiceForTestLocatorで実行するべきです。
 * 前提ＤＢデータ：第ｎ回【メソッド名】－Default用データ.xml＿＿（dtdあり）
 * チェック対象は三つあり、「入力データＥＯ」、「出力データＥＯ」と「ＤＢデータ」をチェックすることができる
 * 「入力データＥＯ」：第ｎ回【メソッド名】－【クラス名（引数順）】－Input用データ.xml
 * 「出力データＥＯ」：第ｎ回【メソッド名】－Check用データ.xml
 * 「ＤＢデータ」：第ｎ回【メソッド名】－CheckDbデータ.xml
 * </pre>
 *
 */
public abstract  class AbstractTestCase extends BaseDataBaseTestCase {

    /** 前提DBデータファイル名 */
    private static final String TEST_FILE_DEFAULT = "Default";
    /** 入力VOファイル名 */
    private static final String TEST_FILE_INPUT = "Input";
    /** チェックVOファイル名 */
    private static final String TEST_FILE_CHECK = "Check";
    /** チェックDBデータファイル名 */
    private static final String TEST_FILE_CHECKDB = "CheckDb";

    /** TxBoundaryの名前 */
    private static final String BOUNDARY_BEAN_NAME = "txMethodBoundary";
    /**
     * コンストラクタ。
     *
     * @param name テスト名
     */
    public AbstractTestCase(String name) {
        super(name);
    }
    /**
     * Name of the bean under test; it is used both for the locator lookup and as the second part
     * of every fixture file name.
     */
    public abstract String getTestBeanName();

    /**
     * Folder prefix of the fixture files; the built paths are looked up as class-loader resources,
     * so it is taken relative to the classpath root.
     */
    public abstract String getTestDataFilePath();

    /**
     * <pre>
     * テスト対象ビーンの処理結果をチェックＥＯと比較して、メソッド処理結果のテストを行う
     * 実行順：
     * （１）前提DBデータをＤＢに設定する（下記のファイル名）
     *       第ｎ回【メソッド名】－Default用データ.xml＿＿（dtdあり）
     * （２）テスト対象ビーンのテスト対象メソッド名と引数配列をもって、対象メソッドを探し出す
     * （３）入力データの配列を作成（入力データファイルがない場合はスキップし、ＥＯのクラス名順に並べる）下記のファイル名から作成
     *       第ｎ回【メソッド名】－【クラス名（引数順）】－Input用データ.xml＿＿
     * （４）対象メソッドを実行
     * （５）ステップ４による処理結果データをチェックＥＯデータと比較
     *       比較先ファイル名：下記のファイル名からＥＯを作成し、ステップ４による処理結果と比較する
     *       第ｎ回【メソッド名】－Check用データ.xml＿＿（*Input用データも同じ）
     * </pre>
     * @param methodName 実行メソッド名
     * @param argTypes 引数配列
     * @param nTestID 前提ＤＢデータ及び入力データのＩＤ
     */
    protected void doMethodTestSingl(String methodName, String[] argTypes, int nTestID)
    throws Exception {
        // (1)Input（取得したＥＯをＤＢに設定）
        this.cleanInsertDataFromXml(getDefaultXml(methodName, nTestID));
        // (2)ＥＯを取得
        Object object =  locator.getBean(this.getTestBeanName());
        // Each argType must be a fully qualified class name accepted by Class.forName; the
        // resulting order is the parameter order used for both the method lookup and the Input
        // file names.
        Class[] classes = createClass(argTypes);
        // Turns the parameter classes into Input file name parts and numbers repeated simple
        // names, e.g. (String, String, Integer) gives String1, String2, Integer.
        List fileNames = getFileName(classes);
        List<Object> inputDataList = new ArrayList<Object>();
        for(Iterator it = fileNames.iterator(); it.hasNext();) {
            String filename =(String)it.next();
            // An Input file that is absent from the classpath is left out rather than replaced by
            // null, so the argument array matches the parameter list only when every Input file
            // exists; a method with no parameters needs none.
            if (this.getClass().getClassLoader().getResource(getInputXml(methodName, filename, nTestID)) != null)
            {
                Object input = XMLUtils.createBeanFromXML(getInputXml(methodName, filename, nTestID));
                inputDataList.add(input);
            }
        }
        Object[] inputData = inputDataList.toArray(new Object[inputDataList.size()]);
        Method method = null;
        try {
            // getDeclaredMethod matches only methods declared on the bean's own runtime class with
            // exactly these parameter types, and setAccessible lets non-public methods be called.
            method = object.getClass().getDeclaredMethod(methodName, classes);
            method.setAccessible(true);
        }
        catch (NoSuchMethodException e) {
            // Rethrown with the bean and method names so that a wrong name or argument list shows
            // which lookup failed; the original exception is not chained.
            throw new NoSuchMethodException(this.getTestBeanName() + "にテスト対象" + methodName + "がありません。引数、またはメソッド名称を確認して下さい");
        }
        // (3)テストメソッド実行
        TxMethodBoundary txMethodBoundary =(TxMethodBoundary)
                                locator.getBean(BOUNDARY_BEAN_NAME);
        // The call goes through the txMethodBoundary bean, whose doMethod is declared
        // @Transactional(readOnly = false) and invokes the method reflectively; an exception
        // thrown by the tested method therefore arrives wrapped in InvocationTargetException.
        Object result = txMethodBoundary.doMethod(object, method, inputData);
        // (4)Check（処理結果をチェックデータと比較）
        Object compare = XMLUtils.createBeanFromXMLForCheck (getCheckXml(methodName, nTestID));
        // (5)処理結果を比較する
        compareBeans(result, compare);
    }

    /**
     * <pre>
     * メソッドを実行して、DBデータと比較
     * 実行順：
     * （１）前提DBデータをＤＢに設定する（下記のファイル名）
     *       第ｎ回【メソッド名】－Default用データ.xml＿＿（dtdあり）
     * （２）テスト対象ビーンのテスト対象メソッド名と引数配列をもって、対象メソッドを探し出す
     * （３）入力データの配列を作成（入力データファイルがない場合はスキップし、ＥＯのクラス名順に並べる）下記のファイル名から作成
     *       第ｎ回【メソッド名】－【クラス名（引数順）】－Input用データ.xml＿＿
     * （４）対象メソッドを実行
     * （５）テストメソッド実行時、更新されたＤＢデータと比較するチェックデータ
     *       比較先ファイル名：第ｎ回【メソッド名】－CheckDb用データ.xml＿＿（dtdあり）
     * </pre>
     * @param methodName 実行メソッド名
     * @param argTypes 引数配列
     * @param nTestID 前提ＤＢデータ及び入力データのＩＤ
     */
    protected void doMethodTestSinglDb(String methodName, String[] argTypes, int nTestID)
    throws Exception {
        // (1)Input（ＤＢに設定）
        this.cleanInsertDataFromXml(getDefaultXml(methodName, nTestID));

        // Same preparation as doMethodTestSingl: bean lookup, parameter classes, Input objects and
        // method resolution.
        Object object =  locator.getBean(this.getTestBeanName());
        Class[] classes = createClass(argTypes);
        List fileNames = getFileName(classes);
        List<Object> inputDataList = new ArrayList<Object>();
        for(Iterator it = fileNames.iterator(); it.hasNext();) {
            String filename = (String)it.next();
            if (this.getClass().getClassLoader().getResource(getInputXml(methodName, filename, nTestID)) != null)
            {
                Object input = XMLUtils.createBeanFromXML(getInputXml(methodName, filename, nTestID));
                inputDataList.add(input);
            }
        }
        Object[] inputData = inputDataList.toArray(new Object[inputDataList.size()]);
        Method method = null;
        try {
            method = object.getClass().getDeclaredMethod(methodName, classes);
            method.setAccessible(true);
        }
        catch (NoSuchMethodException e) {
            throw new NoSuchMethodException(this.getTestBeanName() + "にテスト対象" + methodName + "がありません。引数、またはメソッド名称を確認して下さい");
        }

        // (3)テストメソッド実行
        TxMethodBoundary txMethodBoundary =(TxMethodBoundary)
                                locator.getBean(BOUNDARY_BEAN_NAME);
        // The returned value is discarded; only the database state after the call is compared,
        // using the CheckDb file.
        txMethodBoundary.doMethod(object, method, inputData);

        // (4)CheckDb（実行後のＤＢとチェックデータと比較）
        compareXmlToDb(getCheckDbXml(methodName, nTestID));
    }

    /**
     * <pre>
     * メソッドを実行して、チェックＥＯとＤＢデータを比較
     * 実行順：
     * （１）前提DBデータをＤＢに設定する（下記のファイル名）
     *       第ｎ回【メソッド名】－Default用データ.xml＿＿（dtdあり）
     * （２）テスト対象ビーンのテスト対象メソッド名と引数配列をもって、対象メソッドを探し出す
     * （３）入力データの配列を作成（入力データファイルがない場合はスキップし、ＥＯのクラス名順に並べる）下記のファイル名から作成
     *       第ｎ回【メソッド名】－【クラス名（引数順）】－Input用データ.xml＿＿
     * （４）対象メソッドを実行
     * （５）ステップ４による処理結果データをチェックＥＯデータと比較
     *       比較先ファイル名：下記のファイル名からＥＯを作成し、ステップ４による処理結果と比較する
     *       第ｎ回【メソッド名】－Check用データ.xml＿＿（*Input用データも同じ）
     * （６）テストメソッド実行時、更新されたＤＢデータと比較するチェックデータ
     *       比較先ファイル名：第ｎ回【メソッド名】－CheckDb用データ.xml＿＿（dtdあり）
     * </pre>
     * @param methodName 実行メソッド名
     * @param argTypes 引数配列
     * @param nTestID 前提ＤＢデータ及び入力データのＩＤ
     */
    protected void doMethodTestDouble(String methodName, String[] argTypes, int nTestID)
    throws Exception {
        // (1)Input（ＤＢに設定）
        this. cleanInsertDataFromXml(getDefaultXml(methodName, nTestID));

        // Same preparation as doMethodTestSingl; this variant needs both a Check file and a
        // CheckDb file for the test ID.
        Object object =  locator.getBean(this.getTestBeanName());
        Class[] classes = createClass(argTypes);
        List fileNames = getFileName(classes);
        List<Object> inputDataList = new ArrayList<Object>();
        for(Iterator it = fileNames.iterator(); it.hasNext();) {
            String filename = (String)it.next();
            if (this.getClass().getClassLoader().getResource(getInputXml(methodName, filename, nTestID)) != null) {
                Object input = XMLUtils.createBeanFromXML(getInputXml(methodName, filename, nTestID));
                inputDataList.add(input);
            }
        }
        Object[] inputData = inputDataList.toArray(new Object[inputDataList.size()]);
        Method method = null;
        try {
            method = object.getClass().getDeclaredMethod(methodName, classes);
            method.setAccessible(true);
        }
        catch (NoSuchMethodException e) {
            throw new NoSuchMethodException(this.getTestBeanName() + "にテスト対象" + methodName + "がありません。引数、またはメソッド名称を確認して下さい");
        }

        // (2)　テストメソッド実行
        TxMethodBoundary txMethodBoundary =(TxMethodBoundary)
                                locator.getBean(BOUNDARY_BEAN_NAME);
        // compareBeans on the returned object runs before compareXmlToDb checks the database.
        Object result = txMethodBoundary.doMethod(object, method, inputData);

        // (3)Check（処理結果をチェックデータと比較）
        Object compare = XMLUtils.createBeanFromXMLForCheck (getCheckXml(methodName, nTestID));
        // 処理結果を比較する
        compareBeans(result, compare);

        // (4)CheckDb（処理結果後のＤＢをチェックデータと比較）
        compareXmlToDb(getCheckDbXml(methodName, nTestID));
    }

    /**
     * <pre>
     * メソッドを実行して、処理結果だけを受け取る
     * 実行順：
     * （１）前提DBデータをＤＢに設定する（下記のファイル名）
     *       第ｎ回【メソッド名】－Default用データ.xml＿＿（dtdあり）
     * （２）対象ビーンのテスト対象メソッド名と入力データ配列をもって、対象メソッドを探し出す
     * （３）対象メソッドを実行
     * （４）ステップ３による処理結果を返す
     * </pre>
     * @param methodName 実行メソッド名
     * @param inputData 入力データ配列
     * @param nTestID 前提ＤＢデータおよび入力データのＩＤ
     */
    protected Object doMethodTestReturnResult(String methodName, Object[] inputData, int nTestID)
    throws Exception {
        //(1) Input（ＤＢに設定）
        this. cleanInsertDataFromXml(getDefaultXml(methodName, nTestID));
        //(2) Class（入力データ配列に基づいてクラスの配列を取得）
        //    メソッド（メソッド名＋クラスの配列）をもって、実行ビーンのテスト対象メソッドを探し出す
        Object object =  locator.getBean(this.getTestBeanName());

        // Parameter types come from the runtime classes of the supplied arguments, so no element
        // may be null and each class must equal the declared type: an ArrayList argument does not
        // find a method declared with a List parameter.
        Class[] parameterTypes = new Class[inputData.length];
        for( int i=0; i<inputData.length; i++ ) {
            parameterTypes[i] = inputData[i].getClass();
        }

        Method method = null;
        try {
            // Unlike the other variants, getMethod finds only public methods, inherited ones
            // included.
            method = object.getClass().getMethod(methodName, parameterTypes);
            method.setAccessible(true);
        }
        catch (NoSuchMethodException e) {
            throw new NoSuchMethodException(this.getTestBeanName() + "にテスト対象" + methodName + "がありません。引数、またはメソッド名称を確認して下さい");
        }
        //(3) テストメソッド実行
        TxMethodBoundary txMethodBoundary =(TxMethodBoundary)
                                locator.getBean(BOUNDARY_BEAN_NAME);
        // No Input or Check files are read here; the caller supplies the arguments and makes its
        // own assertions on the returned object.
        Object result = txMethodBoundary.doMethod(object, method, inputData);
        return result;
    }
    /**
     * <pre>
     * クラス名より（同じクラスが複数あるかを判断し）正しいファイルリストを作成
     * 【例】（String, String, Integer）を引数とする場合
     * （１）String1
     * （２）String2
     * （３）Integer
     * のように、同じクラスの引数には連番が付く
     * </pre>
     * @param argTypes 引数のクラス配列
     * @return ファイル名に使うクラス名リスト
     */
    protected List getFileName(Class[] argTypes) {
        // Holds the simple class names in parameter order; an entry may be renamed later, when a
        // second parameter of its class appears.
        List<String> returnClassNames = new ArrayList<String>();
        boolean flg = false;

        List classes = Arrays.asList(argTypes);
        for(Iterator it = classes.iterator(); it.hasNext();) {
            Class clazz = (Class)it.next();
            // Simple names are used, so two classes with the same simple name from different
            // packages are numbered as if they were one class.
            String name = clazz.getSimpleName();
            String setName = name + "1";
            // A class counts as already seen if either its bare name or its first numbered name is
            // present; the numbered form covers the third and later occurrences.
            if(!returnClassNames.isEmpty() && (returnClassNames.indexOf(name) != -1 || returnClassNames.indexOf(setName) != -1)) {
                int fileNo = 2;
                String renClassName = null;
                flg = true;

                while (flg) {
                    renClassName = name + fileNo;
                    if (returnClassNames.indexOf(renClassName) == -1) {
                        // Only the second occurrence renames the first entry from the bare name to
                        // name1; for a third String, String2 is taken, so the counter reaches 3
                        // and String3 is appended without renaming.
                        if (fileNo == 2) {
                            int index = returnClassNames.indexOf(name);
                            returnClassNames.set(index, setName);
                        }
                        returnClassNames.add(renClassName);
                        flg = false;
                    }
                    else {
                        fileNo++;
                    }
                }
            }
            else {
                returnClassNames.add(name);
            }
        }
        return returnClassNames;
    }
    /**
    * <pre>
    * 　クラスの配列を作る
    *</pre>
    * @param classNames クラス名配列
    * @return Class[] テスト対象メソットの引数配列
    */
   protected Class[] createClass(String[] classNames)
   throws ClassNotFoundException, NoSuchMethodException
    , IllegalAccessException, InvocationTargetException{
        // An empty classNames array yields an empty Class array, which resolves a method with no
        // arguments.
        Class[] inputData = null;
        try {
            List className = Arrays.asList(classNames);
            Iterator it = className.iterator();
            Class result = null;
            List<Class> classList = new ArrayList<Class>();
            while(it.hasNext()){
                String name = (String)it.next();
                // Class.forName needs the full binary name; a primitive name such as int is not
                // accepted and ends in ClassNotFoundException.
                result = Class.forName(name);
                classList.add(result);
            }
            inputData = classList.toArray(new Class[classList.size()]);

        } catch (Exception e) {
            // The stack trace is printed, and the same exception is rethrown unchanged to the
            // caller.
            e.printStackTrace();
            throw e;
        }
        return inputData;
    }
    /**
     * <pre>
     * 前提ＤＢデータを取得
     * 【例】{テストデータパス}/{ビーン名}-convertForOnline-Default1.xml
     *  (sMethod：convertForOnline、nTestID：1)
     * </pre>
     * @param sMethod テスト対象メソット
     * @param nTestID テストケースのID
     * @return XML テストファイルのパス
     */
    protected String getDefaultXml(String sMethod, int nTestID) {
        // The ID is appended directly after the kind word, so ID 12 gives Default12.xml; this file
        // is passed to cleanInsertDataFromXml at the start of every test variant.
        return getTestDataFilePath() + "/" + getTestBeanName() + "-" + sMethod + "-" + TEST_FILE_DEFAULT + nTestID + ".xml";
    }

    /**
     * <pre>
     * 入力ＥＯデータを取得
     *   【例】{テストデータパス}/{ビーン名}-convertForOnline-Type-Input1.xml
     *  (sMethod：convertForOnline, className:Type, nTestID：1)
     * </pre>
     * @param sMethod テスト対象メソット
     * @param className 引数のクラス名
     * @param nTestID テストケースのID
     * @return XML テストファイルのパス
     */
    protected String getInputXml(String sMethod, String className, int nTestID) {
        // className is a name produced by getFileName, so for ID 1 the second String parameter of
        // convertForOnline is read from a path ending -convertForOnline-String2-Input1.xml.
        return getTestDataFilePath() + "/" + getTestBeanName() + "-" + sMethod + "-" + className + "-" + TEST_FILE_INPUT + nTestID + ".xml";
    }

    /**
     * <pre>
     * チェックＥＯデータを取得
     *   【例】{テストデータパス}/{ビーン名}-convertForOnline-Check1.xml
     *  (sMethod：convertForOnline, nTestID：1)
     * </pre>
     * @param sMethod テスト対象メソット
     * @param nTestID テストケースのID
     * @return XML テストファイルのパス
     */
    protected String getCheckXml(String sMethod, int nTestID) {
        // Read by XMLUtils.createBeanFromXMLForCheck in doMethodTestSingl and doMethodTestDouble
        // to build the expected object.
        return getTestDataFilePath() + "/" + getTestBeanName() + "-" + sMethod + "-" + TEST_FILE_CHECK + nTestID + ".xml";
    }

    /**
     * <pre>
     * チェックDbデータを取得
     * 【例】{テストデータパス}/{ビーン名}-convertForOnline-CheckDb1.xml
     *  (sMethod：convertForOnline, nTestID：1)
     * </pre>
     * @param sMethod テスト対象メソット
     * @param nTestID テストケースのID
     * @return XML テストファイルのパス
     */
    protected String getCheckDbXml(String sMethod, int nTestID) {
        // Passed to compareXmlToDb in doMethodTestSinglDb and doMethodTestDouble.
        return getTestDataFilePath() + "/" + getTestBeanName() + "-" + sMethod + "-" + TEST_FILE_CHECKDB + nTestID + ".xml";
    }
}
