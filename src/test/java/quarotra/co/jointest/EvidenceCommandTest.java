/*
 * Drives EvidenceGeneratorImpl through its main method and its create methods against the sample
 * EMP and DEPT tables, then reads the written workbooks back with jxl and compares rows as
 * pipe-joined strings. Each test gets a fresh temporary folder, which the manager uses as both
 * input and output path, and freshly loaded tables, so files named from product P1, number 1 and
 * test T01 never carry over between tests. Cells are addressed as (column, row), the argument
 * order of jxl's getCell.
 */
package quarotra.co.jointest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static quarotra.co.jointest.EvidenceTestSupport.row;
import static quarotra.co.jointest.EvidenceTestSupport.sheet;
import static quarotra.co.jointest.EvidenceTestSupport.sql;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.SQLException;

import javax.imageio.ImageIO;

import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableWorkbook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quarotra.co.jointest.manager.JoinTestManager;

/** Jobs 1-4: the command EvidenceGeneratorImpl (template / before / after / wrong arguments). */
public class EvidenceCommandTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File dir;
  private JoinTestManager manager;

  @Before
  public void setUp() {
    dir = folder.getRoot();
    manager = EvidenceTestSupport.manager(dir);
  }

  /**
   * Always passes the same product, number and test ids, so only the command varies; the evidence
   * workbook is therefore TE_P1_1(T01).xls and the template TP_P1_1(T01).xls.
   */
  private static void run(String command) {
    EvidenceGeneratorImpl.main(new String[] {"-command", command, "-productId", "P1", "-number", "1", "-testId", "T01"});
  }

  private File evidence() {
    return new File(dir, "TE_P1_1(T01).xls");
  }

  @Test
  public void templateListsTablesWithPrimaryKeysInRed() throws Exception {
    run("template");
    File file = new File(dir, "TP_P1_1(T01).xls");
    Sheet prepare = sheet(file, "事前データ");
    assertEquals("TABLE|EMP|社員|", row(prepare, 7));
    assertEquals("COLUMN|EMP_ID|NAME|HIRED|SALARY|DEPT_ID|", row(prepare, 8));
    assertEquals("項目名|社員ID|氏名|入社日|給与|部署ID|", row(prepare, 9));
    // Column 1 of row 8 holds EMP_ID, the primary key, and is red; column 2, NAME, is not.
    assertEquals(Colour.RED, prepare.getCell(1, 8).getCellFormat().getFont().getColour());
    assertFalse(Colour.RED.equals(prepare.getCell(2, 8).getCellFormat().getFont().getColour()));
    assertEquals("TABLE|DEPT|部署|", row(prepare, 12));
    assertEquals("END|", row(prepare, 17));
    assertTrue(sheet(file, "画面入力データ") != null);
  }

  @Test
  public void beforeSnapshotsTablesAndEmbedsCapture() throws Exception {
    // A capture named after the ids is picked up by the before run, embedded in the capture sheet,
    // and then removed, as the last assertion checks.
    File png = new File(dir, "P1_1(T01).png");
    ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
    run("before");
    Sheet settings = sheet(evidence(), "実行時設定");
    assertEquals("Trial(BEFORE)", settings.getCell(0, 12).getContents());
    assertEquals("EMP,DEPT", settings.getCell(5, 14).getContents());
    Sheet before = sheet(evidence(), "処理前");
    assertEquals("1|1|山田|2020-04-01 00:00:00|300000|10|", row(before, 10));
    // Employee 3 has no hire date or salary, which come out as empty cells between the pipes.
    assertEquals("3|3|佐藤|||20|", row(before, 12));
    // DEPT's block starts below EMP's on the same sheet.
    assertEquals("2|20|開発|", row(before, 19));
    assertEquals(1, sheet(evidence(), "画面キャプチャ").getNumberOfImages());
    assertFalse(png.exists());
  }

  @Test
  public void afterAddsSnapshotAndDifference() throws Exception {
    run("before");
    // the before time read back from 実行時設定, here in the noon hour
    Workbook read = Workbook.getWorkbook(evidence());
    WritableWorkbook copy = Workbook.createWorkbook(evidence(), read);
    // Replaces the recorded before time with a fixed value, so the after run can be checked to
    // leave it unchanged.
    copy.getSheet("実行時設定").addCell(new Label(5, 13, "2026-12-12 12:30:00"));
    copy.write();
    copy.close();
    read.close();
    sql("UPDATE EMP SET SALARY = 310000 WHERE EMP_ID = 1");
    sql("DELETE FROM EMP WHERE EMP_ID = 3");
    sql("INSERT INTO EMP (EMP_ID, NAME, DEPT_ID) VALUES (4, '田中', 10)");
    run("after");
    assertEquals("2026-12-12 12:30:00", sheet(evidence(), "実行時設定").getCell(5, 13).getContents());
    assertEquals("Trial(AFTER)", sheet(evidence(), "実行時設定").getCell(0, 17).getContents());
    assertEquals("1|1|山田|2020-04-01 00:00:00|310000|10|", row(sheet(evidence(), "処理後"), 10));
    Sheet diff = sheet(evidence(), "差分");
    // An updated row shows the before values marked Ｕ, followed by a row holding only the changed
    // cell, here the new salary 310000; removed and added rows are marked － and ＋.
    assertEquals("Ｕ|1|山田|2020-04-01 00:00:00|300000|10|", row(diff, 9));
    assertEquals("||||310000|", row(diff, 10));
    assertEquals("－|3|佐藤|||20|", row(diff, 11));
    assertEquals("＋|4|田中|||10|", row(diff, 12));
  }

  @Test
  public void wrongArgumentsPrintUsage() {
    // System.out is swapped to capture the usage text and put back in finally, so later tests
    // print normally even if main throws.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed));
    try {
      // Two arguments trigger the count message; the second call has the right count but an
      // unknown command.
      EvidenceGeneratorImpl.main(new String[] {"-command", "before"});
      run("unknown");
    } finally {
      System.setOut(out);
    }
    String text = printed.toString();
    assertTrue(text, text.startsWith("引数の数が違います"));
    assertTrue(text, text.contains("引数が違います\n-command コマンド指定"));
    // Neither wrong call writes an evidence file.
    assertFalse(evidence().exists());
  }

  @Test
  public void whereConditionAppliesOnlyToTablesHavingItsColumn() throws Exception {
    manager.setWhereQLs("NAME <> '山田'");
    // DEPT has no NAME column, so the condition filters only EMP: the first EMP row is now
    // employee 2, and DEPT's block moves up one row, its second data row landing on row 18 instead
    // of 19.
    run("before");
    Sheet before = sheet(evidence(), "処理前");
    assertEquals("1|2|鈴木|2021-04-01 00:00:00|250000|20|", row(before, 10));
    assertEquals("TABLE|DEPT|部署|", row(before, 14));
    assertEquals("2|20|開発|", row(before, 18));
  }

  @Test
  public void moreRowsThanTheLimitStopTheSnapshot() throws Exception {
    // Adds 100 departments, ids 101 to 200, to the existing two, so the snapshot sees 102 rows,
    // over the limit of 100 named in the message; SYSTEM_RANGE is an H2 function.
    sql("INSERT INTO DEPT SELECT X + 100, 'D' FROM SYSTEM_RANGE(1, 100)");
    try {
      new EvidenceGeneratorImpl(manager).createBeforeEvidence("P1", "1", "T01");
      fail();
    } catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("指定された条件の検索結果が、制限値100 件を超えています。\n[件数 102件] テーブル：DEPT(部署)"));
    }
    // The limit is hit before anything is written.
    assertFalse(evidence().exists());
  }

  @Test
  public void failuresLeaveTheEvidenceAsItWas() throws Exception {
    // NOPE is not a sample table, so reading it fails with an SQLException naming it and no
    // evidence file is created.
    manager.setTableIds("EMP,NOPE");
    try {
      new EvidenceGeneratorImpl(manager).createBeforeEvidence("P1", "1", "T01");
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("NOPE"));
    }
    assertFalse(evidence().exists());

    manager.setTableIds("EMP,DEPT");
    run("before");
    // A directory with the capture's name can't be read as an image, so the after run fails after
    // a good before run; the before sheet must still hold its rows.
    new File(dir, "P1_1(T01).png").mkdir(); // a capture that can't be read
    try {
      new EvidenceGeneratorImpl(manager).createAfterEvidence("P1", "1", "T01");
      fail();
    } catch (FileNotFoundException e) {
      assertTrue(e.getMessage(), e.getMessage().endsWith("P1_1(T01).png (Is a directory)"));
    }
    assertEquals("1|1|山田|2020-04-01 00:00:00|300000|10|", row(sheet(evidence(), "処理前"), 10));
  }

  @Test
  public void templatesAreFoundInAFolderWhoseNameNeedsEncoding() throws Exception {
    // The folder name contains a space and non-ASCII characters, so the templates' location must
    // survive URL encoding.
    File classes = folder.newFolder("テスト クラス");
    for (String name : new String[] {"EvidenceFormat.xls", "PrepareFormat.xls"}) {
      File file = new File(classes, "quarotra/co/jointest/template/" + name);
      file.getParentFile().mkdirs();
      Files.copy(getClass().getResourceAsStream("/quarotra/co/jointest/template/" + name), file.toPath());
    }
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    // A null parent leaves this folder as the only place the context loader finds the templates;
    // the previous loader is restored in finally.
    Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {classes.toURI().toURL()}, null));
    try {
      new EvidenceGeneratorImpl(manager).createTemplate("P1", "1", "T01");
      new EvidenceGeneratorImpl(manager).createBeforeEvidence("P1", "1", "T01");
    } finally {
      Thread.currentThread().setContextClassLoader(loader);
    }
    assertEquals("TABLE|EMP|社員|", row(sheet(new File(dir, "TP_P1_1(T01).xls"), "事前データ"), 7));
    assertEquals("1|1|山田|2020-04-01 00:00:00|300000|10|", row(sheet(evidence(), "処理前"), 10));
  }
}
