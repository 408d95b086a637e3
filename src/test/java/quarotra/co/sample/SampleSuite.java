/*
 * Wraps one test class's tests in a JUnit TestSetup whose setUp runs once before that whole suite.
 * It first calls the shared one-time database setup, then loads the sample tables into the
 * "dataSource" bean.
 */
package quarotra.co.sample;

import javax.sql.DataSource;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.springframework.jdbc.core.JdbcTemplate;

import quarotra.co.test.beans.ServiceForTestLocator;
import quarotra.co.test.testcase.BaseDataBaseTestCase;

/** The suite() of the sample application tests: oneTimeSetUp(), then the sample tables. */
final class SampleSuite {

  private SampleSuite() {
  }

  /**
   * Each test class passes itself in, so the database preparation runs once per test class rather
   * than once before every test method.
   */
  static Test suite(Class<? extends TestCase> testClass) {
    return new TestSetup(new TestSuite(testClass)) {
      @Override
      protected void setUp() {
        BaseDataBaseTestCase.oneTimeSetUp();
        // The database itself reads and runs sample-tables.sql from the classpath through its
        // RUNSCRIPT command, so JdbcTemplate only sends that one statement.
        new JdbcTemplate((DataSource) new ServiceForTestLocator().getBean("dataSource"))
            .execute("RUNSCRIPT FROM 'classpath:sample-tables.sql'");
      }
    };
  }
}
