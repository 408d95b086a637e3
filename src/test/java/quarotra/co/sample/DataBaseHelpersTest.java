/*
 * Exercises the database helpers inherited from BaseDataBaseTestCase in JUnit 3 style: loading,
 * updating and deleting rows from XML datasets, comparing datasets with table contents, exporting
 * tables to XML and Excel, resetting a sequence and comparing lists of beans. Dataset files sit
 * under the classpath folder in DATA. Expected failures are checked by catching
 * AssertionFailedError and returning, with fail() after the block when nothing was thrown.
 */
package quarotra.co.sample;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import javax.sql.DataSource;

import junit.framework.AssertionFailedError;
import junit.framework.Test;

import org.dbunit.dataset.excel.XlsDataSet;
import org.springframework.jdbc.core.JdbcTemplate;

import quarotra.co.sample.vo.EmpVO;
import quarotra.co.test.testcase.BaseDataBaseTestCase;

/** Job 17: the helpers of BaseDataBaseTestCase. */
public class DataBaseHelpersTest extends BaseDataBaseTestCase {

  private static final String DATA = "quarotra/co/sample/data/";

  public DataBaseHelpersTest(String name) {
    super(name);
  }

  public static Test suite() {
    return SampleSuite.suite(DataBaseHelpersTest.class);
  }

  public void testInsertUpdateDeleteAndCompare() throws Exception {
    // Each step builds on the previous one, and compareXmlToDb checks the final state against
    // helpers-Check.xml.
    cleanInsertDataFromXml(DATA + "empGet-Default1.xml");
    insertDataFromXml(DATA + "helpers-Insert.xml");
    updateDataByXml(DATA + "helpers-Update.xml");
    compareXmlToDb(DATA + "helpers-Check.xml");
    assertEquals(3, getTableCount("DEPT"));
    assertEquals("総務", getDataFromXml(DATA + "helpers-Check.xml", "DEPT", 0, "DNAME"));
    // Nulling one name makes the compare fail, with a message naming the table, row 2 and the
    // column.
    executeSql(connection, "UPDATE DEPT SET DNAME = NULL WHERE DEPT_ID = 20");
    try {
      compareXmlToDb(DATA + "helpers-Check.xml");
      fail();
    } catch (AssertionFailedError e) {
      assertEquals("DEPTの2行目のDNAMEが不一致", e.getMessage());
    }
    // Deleting by helpers-Insert.xml leaves DEPT empty, so the next compare fails on the row
    // count.
    deleteDataByXml(DATA + "helpers-Insert.xml");
    assertEquals(0, getTableCount("DEPT"));
    try {
      compareXmlToDb(DATA + "helpers-Check.xml");
    } catch (AssertionFailedError e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("DEPTの件数が不一致"));
      return;
    }
    fail();
  }

  public void testExportAndXls() throws Exception {
    cleanInsertDataFromXml(DATA + "empGet-Default1.xml");
    File xml = exportToXml(new String[] {"DEPT"}, "dept");
    assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("DNAME=\"開発\""));
    executeSql(connection, "DELETE FROM DEPT");
    // Reloads DEPT from the exported file, restoring its 2 rows.
    cleanInsertDataFromXml(xml);
    assertEquals(2, getTableCount("DEPT"));

    File xls = new File("target/dept.xls");
    // Removed first so the existence check below means something.
    xls.delete();
    createXlsFromDb(DATA + "helpers-Insert.xml", xls.getPath());
    // Without outputXls() the call writes no file; after it, the same call writes DEPT's 2 rows.
    assertFalse(xls.exists());
    outputXls();
    createXlsFromDb(DATA + "helpers-Insert.xml", xls.getPath());
    assertEquals(2, new XlsDataSet(xls).getTable("DEPT").getRowCount());
  }

  public void testCompareXmlToDbTakesFractionsOfSecondsAsSuch() throws Exception {
    executeSql(connection, "DROP TABLE IF EXISTS STAMP");
    executeSql(connection, "CREATE TABLE STAMP (ID NUMBER(4) PRIMARY KEY, AT TIMESTAMP(6))");
    // The stored value carries a tenth of a second, and comparing against helpers-Stamp.xml must
    // succeed with it.
    executeSql(connection, "INSERT INTO STAMP VALUES (1, TIMESTAMP '2020-04-01 10:00:00.1')");
    try {
      compareXmlToDb(DATA + "helpers-Stamp.xml");
    } finally {
      // Dropped in finally so a failed compare still leaves no STAMP table behind.
      executeSql(connection, "DROP TABLE STAMP");
    }
  }

  public void testModifyStartOfSequence() throws Exception {
    modifyStartOfSequence("EMP_SEQ", 500);
    // The first value taken after the reset is the new start, 500.
    assertEquals(500, new JdbcTemplate((DataSource) locator.getBean("dataSource"))
        .queryForObject("SELECT EMP_SEQ.NEXTVAL FROM DUAL", Integer.class).intValue());
  }

  public void testCompareBeansSortsAndCompareBeanNoSortDoesNot() {
    List<EmpVO> expect = Arrays.asList(emp(1, "山田"), emp(2, "鈴木"));
    // Reversed input still passes because compareBeans sorts before comparing; two sets in
    // opposite order pass too.
    compareBeans(Arrays.asList(emp(2, "鈴木"), emp(1, "山田")), expect);
    compareBeans(new LinkedHashSet<String>(Arrays.asList("鈴木", "山田")),
        new LinkedHashSet<String>(Arrays.asList("山田", "鈴木")));
    try {
      // The same reversed list must fail when no sorting is done.
      compareBeanNoSort(Arrays.asList(emp(2, "鈴木"), emp(1, "山田")), expect);
    } catch (AssertionFailedError e) {
      return;
    }
    fail();
  }

  private static EmpVO emp(int empId, String name) {
    EmpVO vo = new EmpVO();
    vo.setEmpId(new BigDecimal(empId));
    vo.setName(name);
    return vo;
  }
}
