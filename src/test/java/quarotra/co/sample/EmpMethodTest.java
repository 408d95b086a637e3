/*
 * Calls the raise method of the empBMC bean through AbstractTestCase helpers, given the method
 * name, its parameter type names and a case number, and compares return values and table contents
 * with the numbered case data.
 */
package quarotra.co.sample;

import java.math.BigDecimal;

import junit.framework.AssertionFailedError;
import junit.framework.Test;

import quarotra.co.sample.vo.EmpVO;
import quarotra.co.sample.vo.RaiseInputVO;
import quarotra.co.test.testcase.AbstractTestCase;

/** Job 12: AbstractTestCase on EmpBMC.raise, inside txMethodBoundary. */
public class EmpMethodTest extends AbstractTestCase {

  /**
   * Parameter type names that, with the method name, identify raise for the helpers.
   */
  private static final String[] ARGS = {RaiseInputVO.class.getName()};

  public EmpMethodTest(String name) {
    super(name);
  }

  public static Test suite() {
    return SampleSuite.suite(EmpMethodTest.class);
  }

  @Override
  public String getTestBeanName() {
    return "empBMC";
  }

  @Override
  public String getTestDataFilePath() {
    return "quarotra/co/sample/data";
  }

  public void testRaiseAgainstCheckAndCheckDb() throws Exception {
    doMethodTestSingl("raise", ARGS, 1);
    doMethodTestSinglDb("raise", ARGS, 1);
    doMethodTestDouble("raise", ARGS, 1);
  }

  public void testReturnResult() throws Exception {
    RaiseInputVO input = new RaiseInputVO();
    input.setEmpId(BigDecimal.ONE);
    input.setAmount(new BigDecimal("5"));
    EmpVO result = (EmpVO) doMethodTestReturnResult("raise", new Object[] {input}, 1);
    // The salary comes out as 300005, the amount 5 added; compareTo ignores scale, which
    // BigDecimal.equals would not.
    assertEquals(0, new BigDecimal("300005").compareTo(result.getSalary()));
  }

  public void testDatabaseDisagreeingWithCheckDbFails() throws Exception {
    try {
      // Case 2's expected table has a different salary in row 1.
      doMethodTestSinglDb("raise", ARGS, 2);
    } catch (AssertionFailedError e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("EMPの1行目のSALARYが不一致"));
      return;
    }
    fail();
  }
}
