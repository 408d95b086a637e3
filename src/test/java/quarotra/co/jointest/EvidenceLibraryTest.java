/*
 * Calls the EvidenceGenerator library methods, the HTML diff exporter and SchemaLoader directly,
 * building input workbooks on the fly and checking the database through plain JDBC queries.
 * Template workbooks are written into the temporary folder the manager reads from, laid out as
 * seven header rows with a file reference on row 5, then TABLE, COLUMN and item-name rows, data
 * rows and END. A new generator wraps the shared manager bean for each test, after the sample
 * tables are reloaded.
 */
package quarotra.co.jointest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static quarotra.co.jointest.EvidenceTestSupport.count;
import static quarotra.co.jointest.EvidenceTestSupport.jdbc;
import static quarotra.co.jointest.EvidenceTestSupport.sheet;
import static quarotra.co.jointest.EvidenceTestSupport.sql;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.datasource.DelegatingDataSource;

import quarotra.co.jointest.database.exp.html.HTMLDiffExporter;
import quarotra.co.jointest.database.schema.SchemaLoader;
import quarotra.co.jointest.manager.JoinTestManager;
import quarotra.co.jointest.table.ScreenInformation;
import quarotra.co.jointest.table.TrialInformation;

/** Jobs 5-11: the library calls of EvidenceGenerator, HTMLDiffExporter and SchemaLoader. */
public class EvidenceLibraryTest {

  /**
   * An H2 file database in Oracle compatibility mode, passed straight to SchemaLoader instead of
   * going through the context's data source.
   */
  private static final String URL = "jdbc:h2:./target/h2/quarotra;MODE=Oracle";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File dir;
  private JoinTestManager manager;
  private EvidenceGenerator generator;

  @Before
  public void setUp() {
    dir = folder.getRoot();
    manager = EvidenceTestSupport.manager(dir);
    generator = new EvidenceGeneratorImpl(manager);
  }

  /** A workbook with one sheet; each row is "cell|cell|...", from row 0. */
  private void workbook(String name, String sheetName, String... rows) throws Exception {
    WritableWorkbook book = Workbook.createWorkbook(new File(dir, name));
    WritableSheet sheet = book.createSheet(sheetName, 0);
    for (int r = 0; r < rows.length; r++) {
      // The limit -1 keeps trailing empty strings, and empty cells are skipped below, so "a||b"
      // leaves column 1 blank instead of writing an empty label.
      String[] cells = rows[r].split("\\|", -1);
      for (int c = 0; c < cells.length; c++) {
        if (cells[c].length() > 0) {
          sheet.addCell(new Label(c, r, cells[c]));
        }
      }
    }
    book.write();
    book.close();
  }

  /**
   * Builds rows 0 to 6 blank except row 5, which holds the reference such as "REF base", and
   * appends the table rows from row 7; an empty ref gives a sheet without a reference.
   */
  private String[] prepareSheet(String ref, String... tableRows) {
    String[] rows = new String[7 + tableRows.length];
    for (int i = 0; i < 7; i++) {
      rows[i] = i == 5 ? ref : "";
    }
    System.arraycopy(tableRows, 0, rows, 7, tableRows.length);
    return rows;
  }

  @Test
  public void prepareLoadsReferencedAndOwnRowsAndReportsFailingTables() throws Exception {
    // base.xls holds DEPT only; the template refers to it and holds EMP, so one prepare call loads
    // both tables.
    workbook("base.xls", "事前データ", prepareSheet("", "TABLE|DEPT", "COLUMN|DEPT_ID|DNAME", "項目名|部署ID|部署名",
        "1|30|営業", "END"));
    workbook("TP_P1_1(T01).xls", "事前データ", prepareSheet("REF base",
        "TABLE|EMP", "COLUMN|EMP_ID|NAME|HIRED|SALARY|DEPT_ID", "項目名", "1|7|高橋|2022/04/01|280000|30",
        "2|9|伊藤|2022-04-01 09:30:00.250000", "END"));
    List<String> errors = generator.prepare("P1", "1", "T01");
    assertEquals("[]", errors.toString());
    assertEquals("30営業", jdbc().queryForObject("SELECT DEPT_ID || DNAME FROM DEPT", String.class));
    // "2022/04/01" is stored as midnight of that day.
    assertEquals("7高橋2022-04-01 00:00:00280000", jdbc().queryForObject(
        "SELECT EMP_ID || NAME || HIRED || SALARY FROM EMP WHERE EMP_ID = 7", String.class));
    // a row without its last cells; seconds with the driver's six fraction digits
    assertEquals("9伊藤2022-04-01 09:30:00", jdbc().queryForObject(
        "SELECT EMP_ID || NAME || HIRED || SALARY || DEPT_ID FROM EMP WHERE EMP_ID = 9", String.class));

    // A second template reuses base but gives HIRED a value that isn't a date.
    workbook("TP_P1_1(T02).xls", "事前データ", prepareSheet("REF base",
        "TABLE|EMP", "COLUMN|EMP_ID|HIRED", "項目名", "1|8|yesterday", "END"));
    // DEPT is emptied so the count below shows base.xls was loaded again even though EMP failed.
    sql("DELETE FROM DEPT");
    errors = generator.prepare("P1", "1", "T02");
    assertEquals(1, errors.size());
    // The entry has the "table : message" form SchemaWriter builds, with the row number within the
    // table; only EMP is reported.
    assertTrue(errors.get(0), errors.get(0).startsWith("EMP : 1行目：Unparseable date: \"yesterday\""));
    assertEquals(1, count("DEPT"));
  }

  @Test
  public void prepareRefusesCircularReference() throws Exception {
    // loop.xls and the template refer to each other, so following references would never end and
    // prepare must refuse.
    workbook("loop.xls", "事前データ", prepareSheet("REF TP_P1_1(T01)"));
    workbook("TP_P1_1(T01).xls", "事前データ", prepareSheet("REF loop", "END"));
    try {
      generator.prepare("P1", "1", "T01");
      fail();
    } catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("循環したファイル参照が行われました。"));
    }
  }

  @Test
  public void restorePutsTablesBackToTheBeforeState() throws Exception {
    // The before evidence is the snapshot that restore writes back.
    generator.createBeforeEvidence("P1", "1", "T01");
    sql("DELETE FROM EMP WHERE EMP_ID = 1");
    sql("UPDATE DEPT SET DNAME = 'x'");
    assertEquals("[]", generator.restore("P1", "1", "T01").toString());
    assertEquals(3, count("EMP"));
    assertEquals(300000, jdbc().queryForObject(
        "SELECT SALARY FROM EMP WHERE EMP_ID = 1 AND HIRED = DATE '2020-04-01'", Integer.class).intValue());
    assertEquals(0, count("DEPT WHERE DNAME = 'x'"));
  }

  @Test
  public void previewShowsCurrentRows() throws Exception {
    String html = generator.preview();
    assertTrue(html, html.contains("<b>■ EMP [ 社員 ] </b>"));
    assertTrue(html, html.contains("<td>鈴木</td>"));
    assertTrue(html, html.contains("<b>■ DEPT [ 部署 ] </b>"));
  }

  @Test
  public void screenInputReadsFieldValueAndDetailRows() throws Exception {
    // Row 1 names the fields, the row starting "-" gives their plain values, and each other row up
    // to END gives values prefixed with its first cell; detail2 lacks a salary cell, so that value
    // comes out as an empty string.
    workbook("TP_P1_1(T01).xls", "画面入力データ", "", "フィールド|name|salary", "-|山田|300000", "detail1|A|1",
        "detail2|B", "END");
    StringBuilder pairs = new StringBuilder();
    for (ScreenInformation info : generator.getScreenInput("P1", "1", "T01")) {
      pairs.append(info.getFieldName()).append('=').append(info.getFieldValue()).append(' ');
    }
    assertEquals("name=山田 salary=300000 detail1.name=A detail1.salary=1 detail2.name=B detail2.salary= ",
        pairs.toString());
  }

  @Test
  public void captureIsEmbeddedByTheNextBefore() throws Exception {
    // Captures a 40 by 30 screen region at the origin into the file named after the ids.
    generator.createCapture("P1", "1", "T01", 0, 0, 40, 30);
    assertTrue(new File(dir, "P1_1(T01).png").exists());
    generator.createBeforeEvidence("P1", "1", "T01");
    assertEquals(1, sheet(new File(dir, "TE_P1_1(T01).xls"), "画面キャプチャ").getNumberOfImages());
  }

  @Test
  public void htmlDiffMarksUpdatedAddedAndRemovedRows() throws Exception {
    // Snapshot taken before the changes; the second one is taken after them.
    TrialInformation before = manager.getCurrentTrialInfomation();
    sql("UPDATE EMP SET SALARY = 310000 WHERE EMP_ID = 1");
    sql("DELETE FROM EMP WHERE EMP_ID = 3");
    sql("INSERT INTO EMP (EMP_ID, NAME) VALUES (4, '田中')");
    String html = HTMLDiffExporter.createInstance(before, manager.getCurrentTrialInfomation()).invoke();
    assertTrue(html, html.contains("<center>Ｕ</center>"));
    // An updated cell shows the old value, then the new one in bold blue after an arrow.
    assertTrue(html, html.contains("300000<br><font color=\"blue\"><b>⇒310000"));
    assertTrue(html, html.contains("<center>－</center>"));
    assertTrue(html, html.contains("<center>＋</center>"));
  }

  @Test
  public void schemaLoaderReadsThroughJdbcUrl() throws Exception {
    // Reads only the DEPT rows matching the condition, as owner PUBLIC and user sa.
    TrialInformation info = SchemaLoader.invoke(URL, "PUBLIC", "DEPT", "DNAME = '開発'", "sa", "");
    assertEquals(URL, info.getJdbcUrl());
    assertEquals("[{DEPT_ID=20, DNAME=開発}]", info.getTableInfoList().get(0).getResList().toString());
    try {
      SchemaLoader.invoke(URL, "PUBLIC", "NOPE", "", "sa", "");
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("NOPE"));
    }
  }

  @Test
  public void jobsReleaseTheirConnections() throws Exception {
    DataSource dataSource = (DataSource) EvidenceTestSupport.context().getBean("dataSource");
    final List<Connection> connections = new ArrayList<Connection>();
    // Wraps the context's data source to record every connection it hands out.
    manager.setDataSource(new DelegatingDataSource(dataSource) {
      @Override
      public Connection getConnection() throws SQLException {
        connections.add(super.getConnection());
        return connections.get(connections.size() - 1);
      }
    });
    generator.createTemplate("P1", "1", "T01");
    generator.createBeforeEvidence("P1", "1", "T01");
    generator.prepare("P1", "1", "T01");
    // Put back before checking, so the shared bean is left as it was for other tests.
    manager.setDataSource(dataSource);
    List<Boolean> closed = new ArrayList<Boolean>();
    for (Connection connection : connections) {
      closed.add(connection.isClosed());
    }
    // Three entries show the three jobs together took three connections, and all of them were
    // closed.
    assertEquals("[true, true, true]", closed.toString());
  }
}
