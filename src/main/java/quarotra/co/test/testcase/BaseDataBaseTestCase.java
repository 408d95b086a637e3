/*
 * Base JUnit 3 test case for DbUnit database tests against an Oracle schema, with helpers that
 * seed, compare and export table data and compare Java beans property by property. JDBC settings
 * are read once from the "jdbc" resource bundle into static fields. suite() wraps the tests so
 * that oneTimeSetUp() builds the shared service locator once. setUp() opens a fresh connection
 * into the static connection field that every data helper reads, and tearDown() closes it. Flat
 * XML datasets on the classpath feed the insert, update, delete and compare helpers, some of which
 * turn NULL/null/Null cells into SQL nulls. compareBeans recurses through lists, sets, maps and
 * nested beans, sorts unordered collections before pairing their elements, and skips expected
 * values that carry skip markers.
 */
package quarotra.co.test.testcase;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestSuite;

import quarotra.co.test.beans.ServiceForTestLocator;
import quarotra.co.util.file.XMLUtils;
import quarotra.co.util.file.XMLUtilsBean;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dbunit.DatabaseTestCase;
import org.dbunit.database.DatabaseConfig;
import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.Column;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.dbunit.dataset.ReplacementDataSet;
import org.dbunit.dataset.SortedTable;
import org.dbunit.dataset.datatype.DataType;
import org.dbunit.dataset.excel.XlsDataSet;
import org.dbunit.dataset.xml.FlatXmlDataSet;
import org.dbunit.ext.oracle.OracleDataTypeFactory;
import org.dbunit.operation.DatabaseOperation;

/**
 * サービスのテストで使用する基底テストケース
 * 
 * セッションアクセスの有・無を設定することができます。
 * 
 * セッションをアクセスしないテストケースを実施する場合には、
 *         unNessesarySession()を呼び出して下さい。
 * 
 */
public class BaseDataBaseTestCase extends DatabaseTestCase { 
    
    /**
     * jdbcの接続情報プロパティをセットしたResourceBundle
     */
    private static ResourceBundle bundle = PropertyResourceBundle.getBundle("jdbc");
    
    /**
     * JDBCドライバ
     */
    static String driverName = getString("jdbc.driverClassName");
    
    /**
     * JDBC URL
     */
    static String url = getString("jdbc.url");
    
    /**
     * JDBCユーザ
     */
    static String user = getString("jdbc.username");
    
    /**
     * JDBCパスワード
     */
    static String pass = getString("jdbc.password");
    
    /**
     * スキーマ名
     */
    static String schema = getString("schema.name").toUpperCase();
    
    
    /**
     * DB接続に使用するTableタイプ
     */
    private static final String[] DEFAULT_TABLE_TYPE = new String[] { "TABLE", "VIEW" };
    
    /**
     * IoCを得る為のサービスロケータ
     */
    protected static ServiceForTestLocator locator;
    
    /**
     * コネクション
     */
    protected static IDatabaseConnection connection;

    /**
     * セッションの生成フラグ true:生成あり（デフォルトで有効） false:生成なし
     */
    private boolean testSession = true;
    
    /**
     * Excel出力フラグ true:出力あり false:出力なし
     */
    private boolean outputXlsFlag = false;
    
    /**
     * 余白文字を定義する。
     */
    protected String whitespace = " \u3000";

    /**
     * logクラス
     */
    protected static Log log = LogFactory.getLog(BaseDataBaseTestCase.class);
    
    /**
     * XMLの値をnullに置換する対象の文字列
     */
    public static final String FLAG_XML_NULL_VALUE1 = "NULL";
    public static final String FLAG_XML_NULL_VALUE2 = "null";
    public static final String FLAG_XML_NULL_VALUE3 = "Null";

    /**
     * コンストラクタ。
     */
    public BaseDataBaseTestCase(String name) {
        super(name);
    }

    /**
     * 一度だけ実行したいテストケースメソッドがある場合に利用する
     * 一度だけ実行される前処理(beforeClass)は oneTimeSetUp() に、 一度だけ実行される後処理(afterClass)は
     * oneTimeTearDown() にオーバライドして下さい
     * 
     */
    public static junit.framework.Test suite() {
        // The TestSetup decorator runs its setUp and tearDown once around the whole TestSuite
        // built from this class's test methods, while the per-test setUp and tearDown below still
        // run around each test.
        TestSetup setup = new TestSetup(new TestSuite(BaseDataBaseTestCase.class)) {
            @Override
            public void setUp() throws Exception {
                BaseDataBaseTestCase.oneTimeSetUp();
            }
            
            @Override
            public void tearDown() throws Exception {
                BaseDataBaseTestCase.oneTimeTearDown();
            }
        };
        return setup;
    }
    
    /**
     * 一度だけ実行される前処理メソッド TestCaseクラス起動時に一度だけIoCコンテナを構築する
     * 
     */
    public static void oneTimeSetUp() {
        if (log.isInfoEnabled()) {
            log.info("一度だけ実行される前処理です");
        }
        // Only a null locator is replaced, so a locator injected beforehand through setLocator
        // survives this call.
        if (locator == null) {
            locator = getServiceLocator();
        }
    }
    
    /**
     * 一度だけ実行される後処理メソッド
     * 
     */
    public static void oneTimeTearDown() {
        if (log.isInfoEnabled()) {
            log.info("一度だけ実行される後処理です");
        }
    }
    
    /**
     * テスト開始時の前処理。
     * 
     */
    @Override
    protected void setUp() throws Exception {
        // The connection opened next is stored in the static field that insertDataFromXml,
        // compareXmlToDb and the other helpers read, so those helpers may only be called after
        // this method has run.
        super.setUp();
        connection = getConnection();
    }

    /**
     * サービスロケータをセットする。 保有するサービスロケータを、外部から指定する際。(インジェクション)
     * 
     * @param loc
     *            サービスロケータ。
     */
    public static void setLocator(ServiceForTestLocator loc) {
        locator = loc;
    }

    /**
     * IoCコンテナを構築する。
     */
    protected static ServiceForTestLocator getServiceLocator() {
        return new ServiceForTestLocator();
    }
    
    /**
     * テスト終了後の後処理。
     * 
     */
    @Override
    protected void tearDown() throws Exception { 
        // This close pairs with the connection opened in setUp, so helpers called after tearDown
        // would work on a closed connection.
        connection.close();
        super.tearDown();
    }

    /**
     * コネクションを得る。
     */
    @Override
    protected IDatabaseConnection getConnection() throws Exception {
        // The schema name was upper-cased when the class loaded, so it matches the upper-case form
        // Oracle uses for unquoted identifiers.
        IDatabaseConnection con = new DatabaseConnection(getJDBCConnection(), schema);    
        DatabaseConfig config = con.getConfig();
        // OracleDataTypeFactory maps Oracle column types to DbUnit DataTypes, which compareXmlToDb
        // later uses to choose date, decimal or plain string comparison.
        config.setProperty(DatabaseConfig.PROPERTY_DATATYPE_FACTORY, new OracleDataTypeFactory());
        // Listing VIEW alongside TABLE lets createDataSet, and therefore compareXmlToDb and
        // exportToXml, read views as well as tables.
        config.setProperty(DatabaseConfig.PROPERTY_TABLE_TYPE, DEFAULT_TABLE_TYPE);
        return con;
    }
    
    @Override
    protected DatabaseOperation getSetUpOperation() throws Exception {
        // With NONE for both setup and teardown, DbUnit loads and removes no data on its own,
        // which is why getDataSet can return null; tests seed and clean their data through the XML
        // helpers instead.
        return DatabaseOperation.NONE;
    }

    @Override
    protected DatabaseOperation getTearDownOperation() throws Exception {
        return DatabaseOperation.NONE;
    }

    @Override
    protected IDataSet getDataSet() throws Exception {
        return null;
    }
    
    /** 
     * テスト開始時に指定XMLファイルからデータをINSERTする。
     * @param xmlName
     *            XMLファイル名
     */
    protected void insertDataFromXml(String xmlName) throws Exception {
        // INSERT only adds rows, so rows that already exist with the same keys make it fail;
        // cleanInsertDataFromXml empties each listed table first.
        DatabaseOperation.INSERT.execute(connection, createIDdataSet(xmlName));
    }
    
    /** 
     * テスト開始時に指定XMLファイルからデータをDELETE・INSERTする。
     * @param xmlName
     *            XMLファイル名
     */
    protected void cleanInsertDataFromXml(String xmlName) throws Exception {
        DatabaseOperation.CLEAN_INSERT.execute(connection, createIDdataSet(xmlName));
    }
    
    /** 
     * テスト開始時に指定XMLファイルからデータをDELETE・INSERTする。
     * @param xml
     *            XMLファイル
     */
    protected void cleanInsertDataFromXml(File xml) throws Exception {
        // Unlike the name-based overload, this one reads the file directly and does not turn NULL,
        // null or Null into nulls.
        DatabaseOperation.CLEAN_INSERT.execute(connection, createIDdataSet(xml));
    }

    /**
     * テスト終了時に指定XMLファイルのデータに基づいてデータをDELETEする。
     * @param xmlName
     *            XMLファイル名
     */
    protected void deleteDataByXml(String xmlName) throws Exception {
        // DELETE_ALL empties every table named in the XML, removing all of its rows and not only
        // the rows the XML lists.
        DatabaseOperation.DELETE_ALL.execute(connection, createIDdataSet(xmlName));
    }     
    
    /**
     * テスト終了時に指定XMLファイルのデータに基づいてデータをUPDATEする。
     * @param xmlName
     *            XMLファイル名
     */
    protected void updateDataByXml(String xmlName) throws Exception {
        // UPDATE matches rows by primary key, so the target tables need primary keys that DbUnit
        // can read.
        DatabaseOperation.UPDATE.execute(connection, createIDdataSet(xmlName));
    }
    
    /** 
     * シーケンスのスタート値を変更する
     * @param sequenceName シーケンス名
     * @param start スタート値
     */
    protected void modifyStartOfSequence(String sequenceName, long start){
        // The sequence is dropped and re-created because a start value can only be set at
        // creation; the name is concatenated into the SQL exactly as given.
        StringBuilder sb = new StringBuilder();
        sb.append("drop sequence ").append(sequenceName);
        String sql = sb.toString();
        try {
        	// executeSql wraps any SQLException in a RuntimeException that keeps the original as
        	// its cause, and the cause check below relies on that.
        	this.executeSql(connection, sql);
        } catch (RuntimeException rx) {
        	Throwable cause = rx.getCause();
        	if (!(cause instanceof SQLException)) {
        		// RuntimeExceptionのCauseがSQLExceptionでなかったら例外送出
        		throw rx;
        	}
        	
        	// エラーコードが2289の場合はそのまま続行する
        	SQLException sqlex = (SQLException) cause;
        	int errorCode = sqlex.getErrorCode();
        	// Only an SQLException with vendor error code 2289 is tolerated, so the create still
        	// runs; any other failure is rethrown and no sequence is created.
        	if (errorCode != 2289) {
        		throw rx;
        	}
		}
        
        // Example: name S1 with start 100 produces the statement create sequence S1 start with
        // 100.
        sb = new StringBuilder();
        sb.append("create sequence ").append(sequenceName);
        sb.append(" start with ").append(start);
        sql = sb.toString();
        this.executeSql(connection, sql);       
    }
    
    /**
     * 指定XMLファイルから指定テーブルのITableを生成する。
     * @param tableName テーブル名
     * @param xmlName XMLファイル名
     * @return ITable
     */
    protected ITable createITableFromXml(String tableName, String xmlName) throws Exception {
        // The table comes from the null-replacing dataset, so XML cells spelled NULL, null or Null
        // read back as null.
        return createIDdataSet(xmlName).getTable(tableName);
    }
    
    /**
     * XMLファイルから IDataSet への変換を行う。
     * @param xmlName
     * XMLファイル名
     */
    private IDataSet createIDdataSet(String xmlName) throws Exception {

        // The resource is resolved through the class loader of the runtime class, so xmlName is a
        // classpath path given without a leading slash.
        ReplacementDataSet repDataSet = new ReplacementDataSet(new FlatXmlDataSet(this.getClass().getClassLoader().getResourceAsStream(xmlName)));    
        // ReplacementDataSet swaps whole cell values equal to these strings, so a cell that reads
        // NULL becomes null while a cell such as NULLABLE stays as it is.
        repDataSet.addReplacementObject(FLAG_XML_NULL_VALUE1, null);
        repDataSet.addReplacementObject(FLAG_XML_NULL_VALUE2, null);
        repDataSet.addReplacementObject(FLAG_XML_NULL_VALUE3, null);
        return repDataSet;
    }
    
    /**
     * XMLファイルから IDataSet への変換を行う。
     * @param xml
     * XMLファイル
     */
    private IDataSet createIDdataSet(File xml) throws Exception {
        return new FlatXmlDataSet(xml);    
    }
    
    /**
     * XMLファイルから Beanへ値を取得する
     * @param xmlName XMLファイル名
     * @return Objectクラス
     */
    protected Object createBeanFromXML(String xmlName) throws Exception{
    	try{
    		// On error, the failure carries the exception's message, so a broken XML file fails
    		// the test rather than surfacing as a bare error.
    		return XMLUtils.createBeanFromXML(xmlName);    		
    	}catch(Exception e){
    		fail(e.getMessage());
    		throw e;
    	}
    }

    /**
     * テーブルのカウント数を取得する。
     * @param tableName テーブル名
     * @return テーブルのカウント数
     */
    protected int getTableCount(String tableName){
        Statement stmt = null;
        ResultSet rs = null;
        int count = 0;

        try{
            // The table name is concatenated as given; count(*) returns a single row, so the loop
            // assigns count exactly once.
            String sql = "select count(*) from " + tableName;
            Connection con = connection.getConnection();
            stmt = con.createStatement();
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                count = rs.getInt(1);
            }     
        }catch(SQLException e){
            throw new RuntimeException("SQLの実行に失敗しました。",e);
        }finally{
            // Closing in finally releases the result set and statement even when the query fails,
            // while the underlying Connection stays open because it belongs to the shared
            // connection field.
            if(rs != null){   
                try {             
                    rs.close(); 
                } catch (SQLException e) {
                    throw new RuntimeException("ResultSetのcloseに失敗しました。",e);
                }
            }  
            if(stmt != null){    
                try {             
                    stmt.close(); 
                } catch (SQLException e) {
                    throw new RuntimeException("Statementのcloseに失敗しました。",e);
                }
            }
        }
        return count;
    }
    
    /**
     * 指定のテーブルにデータが残っていないか検査しデータがあった場合はテーブルデータを削除する。
     */
    private void checkRemains(){
        String[] tableNames = null;
        List<String> table = new ArrayList<String>();
        
        try{
            // The static connection field is replaced here with a new connection, so the one
            // opened by setUp is no longer referenced by it.
            connection = getConnection();
            // Called without arguments, createDataSet lists every table and view in the schema,
            // following the table types set in getConnection.
            IDataSet dataSet = connection.createDataSet();
            tableNames = dataSet.getTableNames();
               
            for(String tableName:tableNames){  
                if(this.isCheckedTable(tableName)){
                    
                    // Tables excluded by isCheckedTable are never counted or cleaned.
                    if(getTableCount(tableName) != 0){
                        table.add(tableName);
                    }
                }
            }
        }catch(Exception e){
            // A failure while scanning is only printed; the tables already found are still cleaned
            // and reported.
            e.printStackTrace();
        } 
        
        // Example: leftover rows in tables A and B give the failure text A, B, followed by the
        // message, and this happens only after both tables have been emptied and the connection
        // closed.
        if(table.size()!=0){
            StringBuilder sb = new StringBuilder();
            for(String tableName:table){
                sb.append(tableName);
                sb.append(", ");
            }
            
            deleteRemains(table);
            
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            
            fail(sb.append("にデータが残っていました。").toString());
        }
        
        
    }
    
    /**
     * 指定のテーブルに残っているデータを削除する。
     * @param remainsTableList 削除対象のリスト
     */
    private void deleteRemains(List<String> remainsTableList){
        List<String> unDeleteTable = new ArrayList<String>();
        for(String tableName:remainsTableList){
            // Each listed table is emptied with an unconditional DELETE; a table whose delete
            // fails goes onto the retry list instead of stopping the loop.
            String sql = "DELETE FROM " + tableName;
            try{
                executeSql(connection, sql); 
            }catch(RuntimeException e){
                unDeleteTable.add(tableName);
            }
        }
        // Tables that failed are retried in a further pass, so a delete blocked by rows in another
        // listed table can succeed once that table has been emptied.
        if(!unDeleteTable.isEmpty()){
            deleteRemains(unDeleteTable);
        }
    }
    
    /** 
     * チェックするテーブルかチェックする。
     * @param tableName テーブル情報
     * @return true:チェックするテーブル false:チェックしないテーブル
     */
    private boolean isCheckedTable(String tableName){
        String[] unCheckedTable = {"CR9003","CR9004","CR9005"};
        // Names are upper-cased before the lookup, so cr9003 and CR9003 are both excluded.
        return !ArrayUtils.contains(unCheckedTable, tableName.toUpperCase());
    } 

    /** 
     * SQLを実行する。
     * @param idbCon　IDatabaseConnection
     * @param sql　実行するSQL
     */
    protected void executeSql(IDatabaseConnection idbCon, String sql){
        Statement stmt = null;
        try{
            Connection con = idbCon.getConnection();
            stmt = con.createStatement();
            // executeUpdate accepts both DDL and DML; because the connection is in auto-commit
            // mode, each statement is committed at once.
            stmt.executeUpdate(sql);  
        }catch(SQLException e){
            throw new RuntimeException("SQLの実行に失敗しました。",e);
        }finally{
            if(stmt != null){    
                try {             
                    stmt.close(); 
                } catch (SQLException e) {
                    throw new RuntimeException("Statementのcloseに失敗しました。",e);
                }
            }
        }
    }
    
    /**
     * 受け渡したXMLファイル名とDBのデータを比較する。
     * @param xmlName XMLファイル名
     */
    protected void compareXmlToDb(String xmlName) {      
        
        // XMLファイルとDBを比較するためのIDataSetを宣言
        IDataSet xmlSet = null;
        String[] xmlTable = null;
        IDataSet dataSet = null;
        
        try{
        	// Expected data uses the same null-replacing load as createIDdataSet, and only the
        	// tables named in that XML are read from the database.
        	ReplacementDataSet repXmlSet = new ReplacementDataSet(new FlatXmlDataSet(this.getClass().getClassLoader().getResourceAsStream(xmlName)));	
            repXmlSet.addReplacementObject(FLAG_XML_NULL_VALUE1, null);	
            repXmlSet.addReplacementObject(FLAG_XML_NULL_VALUE2, null);	
            repXmlSet.addReplacementObject(FLAG_XML_NULL_VALUE3, null);	
            xmlSet = repXmlSet;
            xmlTable = xmlSet.getTableNames();
            dataSet = connection.createDataSet(xmlTable);
             
            for (int i = 0; i < xmlTable.length; i++) {
                 
            // Both sides are sorted by the columns of the XML table's metadata, so row order in
            // the XML and in the database does not matter, and database columns missing from the
            // XML are never compared.
            ITable table1 = new SortedTable(xmlSet.getTable(xmlTable[i]), xmlSet.getTable(xmlTable[i]).getTableMetaData());
            ITable table2 = new SortedTable(dataSet.getTable(xmlTable[i]), xmlSet.getTable(xmlTable[i]).getTableMetaData());

            Column[] column2 = table2.getTableMetaData().getColumns();
            //カラム名と型をmapに格納
            Map<String,DataType> columnTypes = new HashMap<String,DataType>();
            for(int j = 0; j < column2.length; j++){
            	// Types come from the database side and are keyed by lower-case column name, so
            	// XML column names match them whatever their case.
            	columnTypes.put(column2[j].getColumnName().toLowerCase(), column2[j].getDataType());
            }
            
            String message = null;
            int count = table1.getRowCount();
            
            //各テーブルの件数を比較
            assertEquals(xmlTable[i] + "の件数が不一致",count, table2.getRowCount());
            
            for(int j = 0; j < count; j++){
            	//列の取得
                Column[] column1 = table1.getTableMetaData().getColumns();
                 
                for(int k = 0; k < column1.length; k++){
                    String columName = column1[k].getColumnName();
                    DataType columnType = columnTypes.get(columName.toLowerCase());
                    log.info("カラム名称" + columName + " 型:" + columnType);
                    message = xmlTable[i] + "の" + (j + 1) +"行目の"+ columName + "が不一致";
                    // An expected null requires a database null, and an expected value requires a
                    // non-null database value; if either side's text is then empty, the cell
                    // fails.
                    if(table1.getValue(j, columName) == null){
                        if(table2.getValue(j, columName)!=null){
                            fail(message);
                        }                                                   
                    }else{
                        if(table2.getValue(j, columName)!=null){
                            
                            if(table1.getValue(j, columName).toString().length()==0 || table2.getValue(j, columName).toString().length()==0){
                                fail(message);
                            } else{
                                log.info("予想値" + table1.getValue(j, columName).toString() + "結果値" + table2.getValue(j, columName).toString());
                                
                                // DATE and TIMESTAMP values from both sides are parsed and
                                // re-rendered by changeDateFormat, so different text layouts of
                                // the same instant compare equal.
                                if(DataType.DATE.equals(columnType)||DataType.TIMESTAMP.equals(columnType)){  
                                    assertEquals(message, stringEndTrim(changeDateFormat(columnType, columName, table1.getValue(j, columName).toString())), stringEndTrim(changeDateFormat(columnType, columName, table2.getValue(j, columName).toString())));
                                } else if(DataType.DECIMAL.equals(columnType)){
                                    //Decimalの場合のみ桁数(スケール)の違いを無視してチェックする
                                	log.debug("DECIMAL比較");
                                    // compareTo ignores scale: an expected 1.5 and a stored 1.50
                                    // are equal here, although BigDecimal.equals would reject
                                    // them.
                                    BigDecimal decExpect = new BigDecimal(table1.getValue(j, columName).toString());
                                    BigDecimal decResult = new BigDecimal(table2.getValue(j, columName).toString());
                                    if(decExpect.compareTo(decResult) != 0){
                                        fail(message);
                                    }                
                                }else{
                                	log.debug("通常比較");
                                    // Trailing half-width and ideographic spaces are stripped from
                                    // both sides, so CHAR padding causes no mismatch, but leading
                                    // spaces still count.
                                    assertEquals(message, stringEndTrim(table1.getValue(j, columName).toString()), stringEndTrim(table2.getValue(j, columName).toString()));
                                }                               
                            }    
                        }else{
                            fail(message);
                        }
                    }                               
                }                
            }
            }
        }catch(Exception e){
            // Only Exceptions reach this handler; JUnit assertion failures are Errors, so they
            // pass straight through with their own messages.
            e.printStackTrace();
            fail(e.toString());
        }
    }  
    
    /**
     * DBのデータをXLSに出力する
     * @param xmlName XMLファイル名
     * @param xlsName 出力するXLSファイル名
     */
    protected void createXlsFromDb(String xmlName, String xlsName) {      
    	// Nothing is written unless outputXls() was called on this test instance.
    	if (!this.outputXlsFlag) return;
        
        // XMLファイルに含まれるテーブルを取得するためのIDataSetを宣言
        IDataSet xmlSet = null;
        String[] xmlTable = null;
        IDataSet dataSet = null;
        
        try{
	        	// Only table names are taken from the XML, so its cell values do not matter; the
	        	// workbook receives the current database rows of those tables.
	        	xmlSet = new FlatXmlDataSet(this.getClass().getClassLoader().getResourceAsStream(xmlName));
	        	xmlTable = xmlSet.getTableNames();
	        	dataSet = connection.createDataSet(xmlTable);
	        	// xlsName is a file-system path that is overwritten; errors here are printed but
	        	// do not fail the test.
	        	FileOutputStream out = new FileOutputStream(xlsName);
	        	try {
	        		XlsDataSet.write(dataSet, out);
	        	} finally {
	        		out.close();
	        	}
        	
        }catch(Exception e){
            e.printStackTrace();
        }
    }  
    
    /**
     * 受け渡したXMLファイル名とテーブル名と行数・列名からデータの値を取得し、Objectで返却する。
     * @param xmlName XMLファイル名
     * @param tableName テーブル名
     * @param line 行数
     * @param columnName 列名
     * @return Object 取得した値
     */
    protected Object getDataFromXml(String xmlName, String tableName, int line, String columnName) {      
        
        IDataSet xmlSet = null;
        Object data = null;
        
        try{
        	// This load does no null replacement, so a cell written as NULL comes back as that
        	// string.
        	xmlSet = new FlatXmlDataSet(this.getClass().getClassLoader().getResourceAsStream(xmlName));
        	ITable table1 = xmlSet.getTable(tableName);
            // line is a zero-based row index in the order the table's rows appear in the XML.
            data = table1.getValue(line,columnName);           
        }catch(Exception e){
            e.printStackTrace();
            fail(e.toString());
        }
        return data;
    }
    
    /**
     * 指定したテーブル名からテーブルを取得しXMLに出力する。
     * @param table 出力したいテーブル名
     * @param dest 一時ファイル名の接頭辞
     */
    protected File exportToXml(String[] table,String dest){
		File file = null;
    	try{
			// partial database export
			IDataSet partialDataSet = connection.createDataSet(table);
			// createTempFile needs a prefix of at least three characters; the file is deleted when
			// the JVM exits, so callers must use it within the same run.
			file = File.createTempFile(dest,".xml");
			file.deleteOnExit();
			FileOutputStream out = new FileOutputStream(file);
			try {
				// The written file holds the current database rows of the named tables and can be
				// loaded back through cleanInsertDataFromXml(File).
				FlatXmlDataSet.write(partialDataSet, out);
			} finally {
				out.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.toString());
		}
    	return file;
	}
    
    /**
     * セッションアクセス設定 サービスで、セッションアクセスを行わないテストケースを実施する場合の設定(全体) サービスで、セッションアクセスを行わないテストケースを実施する場合セットすること
     */
    protected void unNessesarySession() {
        testSession = false;
    }
    
    /**
     * Excel出力設定 Excelを出力する場合
     */
    protected void outputXls() {
        outputXlsFlag = true;
    }

    /**
     * 指定したプロパティから名が示す値を取得する.
     * 
     * @param propName
     *            プロパティ名
     * @return プロパティ値
     */
    private static String getString(String propName) {
        String value = null;
        try {
            // A missing key is printed and yields null, and for schema.name that makes the
            // upper-casing in the static initializer throw while the class loads; bundle is
            // declared above the fields that call this method because static initializers run in
            // source order.
            value = bundle.getString(propName);
        } catch (MissingResourceException e) {
            e.printStackTrace();
        }
        return value;
    }

    private Connection getJDBCConnection() throws Exception {
        // jdbc ドライバロード
        Class.forName(driverName);
        // Class.forName loaded the driver so DriverManager can serve the url; auto-commit is then
        // switched on, so every helper statement is committed immediately.
        Connection conn = DriverManager.getConnection(url, user, pass);
        conn.setAutoCommit(true);
        return conn;
    }
    
    /** 
     * 余分な空白を取り除く
     * @param value String
     * @return String
     */
    public String stringEndTrim(String value){      
        // stripEnd removes any trailing run of the characters in whitespace, so ab followed by a
        // space and an ideographic space becomes ab; a null value stays null.
        return StringUtils.stripEnd(value, whitespace);
    }
    
    /**
     * XMLの値とテストメソッドの値の比較を行う<BR>
     * assetEqualsを用いて比較を行う。<BR>
     *
     * @param result テストメソッドから得た値
     * @param expect XMLから得た値
     */
    protected void compareBeans(Object result,Object expect) {
    	// An empty prefix makes failure messages begin directly with the property name.
    	compareBeans("", result, expect);
    }
    
    /**
     * XMLの値とテストメソッドの値の比較を行う<BR>
     * assetEqualsを用いて比較を行う。<BR>
     *
     * @param message 失敗時のメッセージの接頭辞
     * @param result テストメソッドから得た値
     * @param expect XMLから得た値
     */
    protected void compareBeans(String message, Object result,Object expect) {
    	try
	    {
	    	assertEquals("比較対象が不一致",expect.getClass().getInterfaces().getClass().getName() , result.getClass().getInterfaces().getClass().getName());
	    	// Dispatch goes by the type of the expected value, and the result is cast to the same
	    	// collection type.
	    	if(expect instanceof List){
	    		//List型の比較
	    		compareBeansForList((List)result, (List)expect);
	    	}else if(expect instanceof Set){
	    		// An empty expected Set ends the comparison here without the result being
	    		// inspected.
	    		if(((Set)expect).size() != 0){ 
	    			//Set型の比較
	    			compareBeansForSet((Set)result, (Set)expect);
	    		}else{	
	    			return;
	    		}
	    	}else if(expect instanceof Map){
	    		compareBeansForMap((Map)result,(Map)expect);
	    	}else{
	    		// Properties are listed from the expected bean only, so extra properties on the
	    		// result are not compared; the class pseudo-property is skipped.
	    		Set<String> keys = PropertyUtils.describe(expect).keySet();
	        	for(String key : keys){
	        		if(key.equals("class")) continue;
	        		Object expectObj = PropertyUtils.getProperty(expect, key);
	        		Object resultObj = PropertyUtils.getProperty(result, key);
	        		// A skip marker in the expected value, or a null Boolean on the expected bean,
	        		// leaves that property unchecked.
	        		if(isSkip(expectObj) || this.isSkipForBoolean(expect, key)){
	        			continue;
	        		}else if(isRecompare(resultObj, expectObj)){
	        			// Nested collections and beans recurse without the message prefix, so
	        			// their failures name only the inner property.
	        			this.compareBeans(resultObj, expectObj);
	        		}else{
	        			// Example: the prefix 2番目の and the key name give the failure message
	        			// 2番目のnameの値が不一致.
	        			this.compare(message + key + "の値が不一致", resultObj, expectObj);
	        		}
	        	}
	    	}
		    
    	}catch(InvocationTargetException e1){
    		e1.printStackTrace();
    		fail("値の比較に失敗しました:" + e1.getMessage());
    	}catch(NoSuchMethodException e2){
    		e2.printStackTrace();
    		fail("メソッドが見つかりません" + e2.getMessage());
    	}catch(IllegalAccessException e3){
    		e3.printStackTrace();
    		fail("値の比較に失敗しました:" + e3.getMessage());
    	}
    }
    
    /**
     * List型のXMLの値とテストメソッドの値の比較を行う<BR>
     * 
     * @param result テストメソッドから得た値
     * @param expect XMLから得た値
     */
    @SuppressWarnings("unchecked")
	private void compareBeansForList(List result, List expect) {
    	// Sizes are checked first, and an empty expected list ends the comparison there, so
    	// reading the first expected element below is always possible.
    	assertEquals("要素数が一致しません",result.size(),expect.size());
    	if(expect.size() == 0){
    		return;
    	}
    	//ソート用，要素数が0の場合はソートを行わない
    	Object expectObj = expect.get(0);
    	//ソートに使用するプロパティ取得
    	Map<String, Object> checkColumn = getCheckProperties(expectObj);
    	log.debug("■■■■■■ソート前■■■■■■");
    	for(int i = 0; i < expect.size(); i++){
    		this.debugBean(expect.get(i));
    	}
    	// Both lists are sorted in place, so the caller's lists end up reordered; the comparator
    	// is built from the first expected element's properties, and pairing by index afterwards
    	// relies on both sorts placing corresponding elements at the same position.
    	Collections.sort(result,new AllColumnComparetor(checkColumn));
    	Collections.sort(expect,new AllColumnComparetor(checkColumn));
    	
    	log.debug("■■■■■■ソート後■■■■■■");
    	
    	log.debug("************期待値************");
    	
    	for(int i = 0; i < expect.size(); i++){
    		this.debugBean(expect.get(i));
    	}
    	
    	log.debug("************結果値************");
    	
    	for(int i = 0; i < result.size(); i++){
    		this.debugBean(result.get(i));
    	}
	    	
    	int size = expect.size();
    	for(int i = 0 ; i < size ; i++){
    		// Messages carry one-based positions, such as 1番目の for the first element after
    		// sorting.
    		compareBeans((i+1)+"番目の",result.get(i), expect.get(i));
    	}
    }
    
    /**
     * SetのXMLの値とテストメソッドの値の比較を行う<BR>
     * 
     * @param result テストメソッドから得た値
     * @param expect XMLから得た値
     */
    private void compareBeansForSet(Set result, Set expect) {
    	
    	Object expectObject = null;
    	Object resultObject = null;
    	
    	assertEquals("要素数が一致しません", expect.size() , result.size());
		Object[] expectArray = expect.toArray();
		Object[] resultArray = result.toArray();
		// Arrays.sort requires mutually Comparable elements; any other elements throw
		// ClassCastException, which compareBeans does not catch.
		Arrays.sort(expectArray);
    	Arrays.sort(resultArray);
    	
    	Iterator itExp = Arrays.asList(expectArray).iterator();
    	Iterator itRes = Arrays.asList(resultArray).iterator();
    	
    	int i = 0;
    	
    	while(itExp.hasNext()){
    		expectObject = itExp.next();
    		// Both arrays have equal length after the size check, so the result iterator never
    		// runs out first.
    		resultObject = itRes.next();
    		if(isRecompare(resultObject, expectObject)){
        		this.compareBeans((i+1)+"番目の",resultObject, expectObject);
        	}else{
        		this.compare((i+1)+"番目の値が不一致", resultObject, expectObject);
        	}
    		i++;
    	}
    }
    
    /**
     * MapのXMLの値とテストメソッドの値の比較を行う<BR>
     * 
     * @param result テストメソッドから得た値
     * @param expect XMLから得た値
     */
    private void compareBeansForMap(Map result, Map expect) {
    	assertEquals("要素数が一致しません", expect.size() , result.size());
    	
    	Set keys = expect.keySet();
		for (Object key : keys) {
			// Each expected key must exist in the result, and since the sizes also match, both
			// maps then hold the same key set.
			assertTrue(key + "が存在しません",result.containsKey(key));
			if(isRecompare(result.get(key), expect.get(key))){
				this.compareBeans(result.get(key), expect.get(key));
			}else{
				this.compare(key + "の値が不一致" ,result.get(key), expect.get(key));
			}			
    	}
    }
    
   
    /**
     * 値の比較を行う。
     * 
     * @param message 失敗時のメッセージ
     * @param result テストメソッドから得た値
     * @param expect XMLから得た値
     */
    private void compare(String message, Object result, Object expect) {
    	
    	// Dates are compared as strings with millisecond precision; the same formatter is applied
    	// to expect, which therefore has to be a Date or a Number.
    	if(result != null && expect != null && result instanceof Date){
    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    		result = formatter.format(result);
    		expect = formatter.format(expect);
    		log.info("Expect:" + expect + " Result:" + result);
    	}
    	
    	// BigDecimal values use compareTo, so scale is ignored and 2.0 equals 2.00.
    	if (result != null && expect != null && result instanceof BigDecimal) {
		    BigDecimal resultB = (BigDecimal) result;
		    int assertResult = resultB.compareTo((BigDecimal) expect);
		    if(assertResult != 0){
		    	String formatted = "";
		    	if (message != null) {
		    		formatted = message + " ";
		    	}
		    	fail(formatted+ "expected:<" + expect + "> but was:<" + result + ">" );          	
		    }
		} else if (result != null && expect != null && expect instanceof Long) {
		    Long expectLong= (Long) expect;    
		    Long resultLong= (Long) result;
		    int assertResult = expectLong.compareTo(resultLong);
		    if(assertResult != 0){
		    	fail(message + " " + "expected:<" + expect + "> but was:<" + result + ">" );          	
		    }
		} else {
	    	// Everything else goes through assertEquals, which also passes when both values are
	    	// null.
	    	assertEquals(message, expect, result);
	    }	 
    }
    
    /**
     * 再帰するか判断
     * 
     * @param result クラス
     * @param expect クラス
     * @return 再帰する場合はtrue
     */
    private boolean isRecompare(Object result,Object expect){
    	boolean flag = false;
    	
    	// Nulls are never recursed into; compare handles them instead.
    	if (result == null || expect == null) return false;
    	
    	// Collections, classes whose simple name ends in VO, and classes in a package whose name
    	// contains entity after its first character are compared property by property rather than
    	// with equals.
    	if(result instanceof Set || result instanceof List || result instanceof Map){
    		flag = true;
    		return flag;
    	}
    	
    	if(result.getClass().getSimpleName().endsWith("VO")){
    		flag = true;
    		return flag;
    	}
    	
    	if(result.getClass().getPackage().getName().indexOf("entity") > 0){
    		flag = true;	
    		return flag;
    	}    	
    	
    	return flag;
    }
    
    /**
     * 値の比較をスキップするかを判断する
     * 
     * @param expect Objectオブジェクト
     * @return スキップする場合はtrue
     */
    private boolean isSkip(Object expect){
    	// Each type is checked against its own skip constant from XMLUtilsBean, and strings
    	// against [SKIP]; a null expected value is never treated as a skip.
    	if(expect instanceof BigDecimal){
    		if(((BigDecimal)expect).equals(XMLUtilsBean.XML_SKIP_VALUE_BIGDECIMAL)){
    			return true;
    		}
    	}else if(expect instanceof Long){
    		if(((Long)expect).equals(XMLUtilsBean.XML_SKIP_VALUE_LONG)){
    			return true;
    		}
    	}else if(expect instanceof Integer){
    		if(((Integer)expect).equals(XMLUtilsBean.XML_SKIP_VALUE_INTEGER)){
    			return true;
    		}
    	}else if(expect instanceof Date){		
    		if(((Date)expect).equals(XMLUtilsBean.XML_SKIP_VALUE_DATE)){
    			return true;
    		}
    	}else if(expect instanceof String && ((String)expect).equals("[SKIP]")){
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * 値の比較をスキップするかを判断する。(Booleanオブジェクト用)
     * 
     * @param vo 対象のオブジェクト
     * @param key プロパティ名
     * @return スキップする場合はtrue
     */
    private boolean isSkipForBoolean(Object vo,String key){
    	try {
			Class type = PropertyUtils.getPropertyType(vo, key);
			// Only a Boolean wrapper property holding null is skipped; a primitive boolean
			// property reports boolean.class, so it is always compared.
			if(type == Boolean.class){
				if(PropertyUtils.getProperty(vo, key) == null){
					return true;
				}
			}
			return false;
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
			fail("値の比較に失敗しました:" + e1.getMessage());
			return false;
		} catch (InvocationTargetException e2) {
			e2.printStackTrace();
			fail("値の比較に失敗しました:" + e2.getMessage());
			return false;
		} catch (NoSuchMethodException e3) {
			e3.printStackTrace();
			fail("メソッドが見つかりません" + e3.getMessage());
			return false;
		}
    }
    
    /**
     * ソートに必要なキーを取得する。
     * 
     * @param expect Objectオブジェクト
     * @return キーが入ったMap
     */
    private Map<String, Object> getCheckProperties(Object expect){
    	Map<String,Object> map = new HashMap<String,Object>();
    	
    	try {
    		Set<String> keys = PropertyUtils.describe(expect).keySet();
			for(String key : keys){
	        	if(key.equals("class")) continue;
	        	Object value = PropertyUtils.getProperty(expect, key);
	        	// Properties with skip markers or null Booleans are left out, so only comparable
	        	// properties feed the sort comparator.
	        	if(isSkip(value) || this.isSkipForBoolean(expect, key)){
	    			continue;
	    		}
	        	map.put(key, value);
	        }
			return map;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// Reflection failures are printed and produce null instead of a map.
		return null;
    }
    
    
    /**
     * ソートせずに、先頭から順に同じ位置の要素同士を比較する
     * 
     * @param result テストメソッドから得た結果値
     * @param expect XMLから得た結果値
     *  
     */
    @SuppressWarnings("unchecked")
	protected void compareBeanNoSort(List result, List expect) {

		try {

			// No sorting happens here: elements are compared at equal indexes, and messages use
			// zero-based positions such as 0番目の for the first element.
			assertEquals("件数が不一致", expect.size(),result.size());
			
			for (int i = 0; i < result.size(); i++) {
				
				log.debug("*****************期待値*****************");
				this.debugBean(expect.get(i));
				log.debug("*****************結果値*****************");
				this.debugBean(result.get(i));
				compareBeans("" + i + "番目の", result.get(i), expect.get(i));
				
			}

		} catch (Exception e) {
			// Assertion failures are Errors and pass through, so only reflection and other
			// Exceptions end up with this message.
			e.printStackTrace();
			fail("値の比較に失敗しました:" + e.getMessage());
		}

	}

    /**
	 * SetまたはVectorの場合はListに変換する。
	 * 
	 * @param result テストメソッドから得た値
	 * @param expect XMLから得た値
	 * @return 結果値と予想値のListを格納したList
	 */
    @SuppressWarnings("unchecked")
	private List convertList(Object result,Object expect){
		// Returns a two-element list, with the result side at index 0 and the expected side at
		// index 1; Sets and Vectors are copied into new ArrayLists, while plain Lists are passed
		// through unchanged.
		List totalList = new ArrayList();
		List resultList = null;
		List expectList = null;
		
		try{
			if(result instanceof Set){
				resultList = new ArrayList<Object>(((Set)result));
				expectList = new ArrayList<Object>(((Set)expect));
			}else if(result instanceof Vector){
				resultList = new ArrayList<Object>(((Vector)result));
				expectList = new ArrayList<Object>(((Vector)expect));
			}else if(result instanceof List){
				resultList = ((List) result);
				expectList = ((List)expect);
			}else{
				fail("コレクション属性のObjectではありません。他のテストメソッドを利用してください。");
			}
			
			totalList.add(resultList);
			totalList.add(expectList);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return totalList;
	}
        
    /**
     * 項目が同じで順序が違っても比較できる。 レコードの順番に意味が無くて項目が同じ場合比較したいときに使用する
     * それ以外の場合は、compareBeanを使用すること
     * 
     * @param result
     *            テストメソッドから得た結果値
     * @param expect
     *            XMLから得た結果値
     * 
     */
    @SuppressWarnings("unchecked")
	private void compareListInEntity(List result, List expect) {
    	try{
    		List resultCopy = result;
    		List expectCopy = expect;
    		List errList = new ArrayList();
    		Object resultObject = null;
    		Object expectObject = null;
    		Iterator itResult = null;
    		Iterator itExpect = null;
    		
    		// An empty expected or result list throws on get(0), and the catch below turns that
    		// into a failure.
    		assertEquals("比較対象のクラスが不一致",expectCopy.get(0).getClass().getInterfaces().getClass().getName() , resultCopy.get(0).getClass().getInterfaces().getClass().getName());
    		assertEquals("比較対照の要素数(データ件数)が一致しません",expectCopy.size(),resultCopy.size());
    		Set<String> keys = PropertyUtils.describe(expectCopy.get(0)).keySet();
	    	
	    	itResult = resultCopy.iterator();								
			while(itResult.hasNext()){				
				boolean assertResult = false;		
				resultObject = itResult.next();				
				// Each result element is matched against the expected elements still left; the
				// first one whose every property matches under compareToFlag is removed, so each
				// expected element is consumed at most once and duplicates must occur equally
				// often on both sides.
				itExpect = expectCopy.iterator();				
				//expectCopyからresultCopyで一致するものを探す
				while(itExpect.hasNext()){
					boolean assertExpect = true;					
					expectObject = itExpect.next();					
					//頭から1項目ずつ比較していく				
					for (String key : keys) {					
						Object expectObj = PropertyUtils.getProperty(expectObject, key);
						Object resultObj = PropertyUtils.getProperty(resultObject, key);						
						if(assertExpect){						
							assertExpect = this.compareToFlag(resultObj, expectObj);							
						}						
					}
					//比較に成功したら次行へ
					if(assertExpect){							
						// Removing through the iterator changes the list passed in as expect,
						// since expectCopy refers to that same list.
						itExpect.remove();						
						assertResult = true;						
						break;
					}					
				}				
				if(!assertResult){					
					errList.add(resultObject);					
				}				
			}			
			// The test fails only when some results stayed unmatched and some expected elements
			// are left over; both groups are logged property by property before the failure.
			if(errList.size() != 0){				
				if(expectCopy.size() != 0){				
					Object err = null;					
					String object = null;					
					int errCount = 0;					
					for(Iterator itErrResult = errList.iterator();itErrResult.hasNext();){					
						errCount++;						
						err = itErrResult.next();						
						for (String key : keys) {
							Object errObj = PropertyUtils.getProperty(err, key);
							object = object + " " + key + ":" + errObj;
						}						
						log.info("相違結果値");		
						log.info( errCount + "件目" + " " + object);						
					}					
					err = null;					
					object = null;					
					errCount = 0;					
					for(Iterator itErrExpect = expectCopy.iterator();itErrExpect.hasNext();){										
						errCount++;						
						err = itErrExpect.next();						
						for (String key : keys) {
							Object errObj = PropertyUtils.getProperty(err, key);
							object = object + " " + key + ":" + errObj;
						}						
						log.info("相違予想値");
						log.info( errCount + "件目" + " " + object);						
					}					
					fail("結果値に比較できない要素があります。(要素はログを確認してください。)");					
				}				
			}			
    	}catch(Exception e){
    		e.printStackTrace();
    		fail("値の比較に失敗しました");
    	}
    }
    
    /**
     * Non-asserting counterpart of compare used for matching: Dates compare as millisecond
     * strings, BigDecimals by compareTo, anything else by equals, and a null expected value counts
     * as a match.
     */
    private boolean compareToFlag(Object result, Object expect){
    	boolean resultFlag = true;
    	
    	if(result != null && expect != null && result instanceof Date){
    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    		result = formatter.format(result);
    		expect = formatter.format(expect);
    	}
    	
    	if(expect != null){
        	if (result != null && expect != null && result instanceof BigDecimal) {
    		    BigDecimal resultB = (BigDecimal) result;
    		    int assertResult = resultB.compareTo((BigDecimal) expect);
    		    if(assertResult != 0){
    		    	resultFlag = false;
    		    }
    		} else {
    			if(expect == null && result == null){
    				resultFlag = true;
    			}
    			if(expect != null && expect.equals(result)){
    				resultFlag = true;
    			}else{
    				resultFlag = false;
    			}
    	    }
    	}
    	
    	return resultFlag;
    	
    }
    
    /**
     * ログを出力する
     * 
     * @param obj Objectクラス
     */
    private void debugBean(Object obj){
    	try{
			// Every readable property is logged at debug level, including class; a reflection
			// error is printed and stops logging for that bean.
			Set<String> keys = PropertyUtils.describe(obj).keySet();
			for(String key : keys){
	        	Object value = PropertyUtils.getProperty(obj, key);
	        	log.debug("プロパティ名:" + key + " 値:" + value);
	        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    }
    
    /**
     * 日付変換
     * @param columnType 型名
     * @param columName カラム名
     * @param value DB時間
     * @return 変換日付
     * @throws ParseException
     */
	private String changeDateFormat(DataType columnType,String columName,String value) throws Exception{
    	// Three layouts are tried in turn, from fractional seconds down to a bare date, and the
    	// first that parses wins.
    	SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatter3 = new SimpleDateFormat("yyyy-MM-dd");
		log.debug("変換前日付" + value);
		
		Date dt = null;
		String returnValue = null;
		
		// Values with a one- to nine-digit fraction go through Timestamp.valueOf, which reads .5
		// as 500 milliseconds, whereas formatter1's S pattern would read the same digit as 5
		// milliseconds.
		try{
			// 秒の小数部は桁数によらず秒の端数として解釈する
			dt = value.matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{2}:\\d{2}:\\d{2}\\.\\d{1,9}") ? new Date(Timestamp.valueOf(value).getTime()) : formatter1.parse(value);
		}catch(ParseException pe1){
			try{
				dt = formatter2.parse(value);
			}catch(ParseException pe2){
				try{
					dt = formatter3.parse(value);
				}catch(ParseException pe3){ 
					// A value that matches none of the layouts fails with a message naming the
					// column.
					throw new ParseException(columName + "の日付フォーマットが正しくありません",0);
				}				
			}
		}
		
		// TIMESTAMP keeps fractional seconds through Timestamp.toString, while DATE goes through
		// Date.toString, which shows whole seconds only, so DATE values that differ only below a
		// second compare equal.
		if(DataType.TIMESTAMP.equals(columnType)){ 
			returnValue = new Timestamp(dt.getTime()).toString();		
		} else{
			returnValue = dt.toString();	
		}
		
		log.debug("変換日付" + returnValue);
		return returnValue; 
	}
    
}
