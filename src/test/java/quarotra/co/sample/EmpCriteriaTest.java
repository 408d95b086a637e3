/*
 * Runs AbstractCriteriaTestCase helpers over three criteria beans, empGet, empFind and empRaise,
 * with expected data chosen by case number from the sample data folder. The result helpers return
 * the fetched row or rows so further assertions can follow, while the plain helpers check results
 * against the case data themselves.
 */
package quarotra.co.sample;

import java.math.BigDecimal;
import java.util.List;

import junit.framework.AssertionFailedError;
import junit.framework.Test;

import org.apache.commons.beanutils.PropertyUtils;

import quarotra.co.component.criteria.Criteria;
import quarotra.co.sample.vo.EmpVO;
import quarotra.co.test.testcase.AbstractCriteriaTestCase;

/** Job 15: AbstractCriteriaTestCase on the criteria empGet, empFind, empRaise through "jdbcUpdateDacForTest". */
public class EmpCriteriaTest extends AbstractCriteriaTestCase {

  public EmpCriteriaTest(String name) {
    super(name);
  }

  public static Test suite() {
    return SampleSuite.suite(EmpCriteriaTest.class);
  }

  /**
   * Not final so one test can blank it; JUnit 3 builds a new instance per test method, so the
   * change stays within that test.
   */
  private String testClassName = "EmpCriteriaTest";

  @Override
  public String getTestClassName() {
    return testClassName;
  }

  @Override
  public String getTestDataFilePath() {
    return "quarotra/co/sample/data";
  }

  /**
   * Builds a value object with only the employee and department ids set.
   */
  private static EmpVO emp(int empId, int deptId) {
    EmpVO vo = new EmpVO();
    vo.setEmpId(new BigDecimal(empId));
    vo.setDeptId(new BigDecimal(deptId));
    return vo;
  }

  public void testGetAndQueryUniqueResult() throws Exception {
    getTest("empGet", 1);
    queryUniqueResultTest("empGet", 1);
    // Looks up employee 2 directly and returns the row for a property check.
    Object row = getTestResult("empGet", 1, emp(2, 0));
    assertEquals("鈴木", PropertyUtils.getProperty(row, "name"));
  }

  public void testFindInquireAndQueryPerform() throws Exception {
    findTest("empFind", 1);
    queryPerformTest("empFind", 1);
    assertEquals(2, ((List) inquireTest("empFind", 1)).size());
    // Searching by department 10 yields one row.
    assertEquals(1, findTestResult("empFind", 1, emp(0, 10)).size());
  }

  public void testExecuteAndExecutor() throws Exception {
    assertEquals(1, executeTest("empRaise", 1));
    executorTest("empRaise", 1);
  }

  public void testExecutorWithManyRows() throws Exception {
    executorManyTest("empRaise", 2);
  }

  public void testExecutorUnderTheDefaultTestClassName() throws Exception {
    // Runs the same executor case with the class name blanked.
    testClassName = "";
    executorTest("empRaise", 1);
  }

  public void testResultDisagreeingWithCheckFails() throws Exception {
    Criteria criteria = (Criteria) locator.getBean("empGet");
    // Criteria set up by hand with employee 2 and checked against case 2, which doesn't match it.
    criteria.setVO(emp(2, 0));
    try {
      getTest(criteria, 2);
    } catch (AssertionFailedError e) {
      assertTrue(e.getMessage(), e.getMessage().contains("の値が不一致"));
      return;
    }
    fail();
  }
}
