/*
 * Gives the evidence tests the Spring context found through Spring's singleton locator for the
 * batch bean configuration. It reloads the sample tables before each use, points the shared
 * manager bean at a test folder, and offers small JDBC and jxl helpers.
 */
package quarotra.co.jointest;

import java.io.File;

import javax.sql.DataSource;

import jxl.Sheet;
import jxl.Workbook;

import org.springframework.context.ApplicationContext;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;
import org.springframework.jdbc.core.JdbcTemplate;

import quarotra.co.jointest.manager.JoinTestManager;

/** The evidence tool's Spring context (as EvidenceGeneratorImpl finds it) on the sample tables. */
final class EvidenceTestSupport {

  private EvidenceTestSupport() {
  }

  static ApplicationContext context() {
    return (ApplicationContext) ContextSingletonBeanFactoryLocator
        .getInstance("springconf/beanRefContextBatch.xml").useBeanFactory("context").getFactory();
  }

  /** Bean "dbManager" writing into dir, sample tables freshly loaded. */
  static JoinTestManager manager(File dir) {
    // RUNSCRIPT is H2's command for running a script; rerunning it restores the sample rows
    // changed by earlier tests.
    sql("RUNSCRIPT FROM 'classpath:sample-tables.sql'");
    // The bean is shared, so table ids and the where condition are reset here; a test changing
    // them would otherwise affect later tests.
    JoinTestManager manager = (JoinTestManager) context().getBean("dbManager");
    manager.setInputPath(dir.getPath());
    manager.setOutputPath(dir.getPath());
    manager.setTableIds("EMP,DEPT");
    manager.setWhereQLs("");
    return manager;
  }

  static JdbcTemplate jdbc() {
    return new JdbcTemplate((DataSource) context().getBean("dataSource"));
  }

  static void sql(String sql) {
    jdbc().execute(sql);
  }

  /**
   * The argument is appended verbatim, so it can carry a WHERE clause, as in count("DEPT WHERE
   * DNAME = 'x'").
   */
  static int count(String table) {
    return jdbc().queryForObject("SELECT COUNT(*) FROM " + table, Integer.class);
  }

  static Sheet sheet(File file, String name) throws Exception {
    return Workbook.getWorkbook(file).getSheet(name);
  }

  /** The contents of a row, from column 0. */
  static String row(Sheet sheet, int row) {
    StringBuilder buffer = new StringBuilder();
    for (jxl.Cell cell : sheet.getRow(row)) {
      // Each cell, empty ones included, is followed by '|', so a one-cell row reads "END|".
      buffer.append(cell.getContents()).append('|');
    }
    return buffer.toString();
  }
}
