/*
 * Runs the AbstractBMCTestCase helpers against the raise method of the empBMC bean, with inputs
 * and expected results chosen by case number from the sample data folder. The three overrides name
 * the data folder, method and bean that the base class looks up.
 */
package quarotra.co.sample;

import junit.framework.AssertionFailedError;
import junit.framework.Test;

import quarotra.co.sample.bmc.EmpBMC;
import quarotra.co.sample.vo.RaiseInputVO;
import quarotra.co.test.testcase.AbstractBMCTestCase;

/** Job 16: AbstractBMCTestCase on EmpBMC.raise (bean "empBMC"). */
public class EmpBMCTest extends AbstractBMCTestCase {

  public EmpBMCTest(String name) {
    super(name);
  }

  public static Test suite() {
    return SampleSuite.suite(EmpBMCTest.class);
  }

  @Override
  public String getTestDataFilePath() {
    return "quarotra/co/sample/data/";
  }

  @Override
  public String getMethodName() {
    return "raise";
  }

  @Override
  public String getBeanId() {
    return "empBMC";
  }

  public void testResultAndThrownException() {
    doBmcTest(1, EmpBMC.class);
    doBmcTest(2, EmpBMC.class);
  }

  public void testResultDisagreeingWithCheckFails() {
    try {
      // Case 3's expected name disagrees with the result, so the helper must report a mismatch.
      doBmcTest(3, EmpBMC.class);
    } catch (AssertionFailedError e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("nameの値が不一致"));
      return;
    }
    fail();
  }

  public void testInputAndAssertHelpers() throws Exception {
    Object input = setInputDataWithDB(1);
    // Reads case 1's input, calls the bean directly and checks the result against the same case;
    // doAssertDB then checks the tables against case 4.
    doAssert(1, ((EmpBMC) locator.getBean("empBMC")).raise((RaiseInputVO) input));
    doAssertDB(4);
    assertTrue(setInputDataWithDelteDB(1) instanceof RaiseInputVO);
    // The delete variant of the input helper leaves EMP empty.
    assertEquals(0, getTableCount("EMP"));
  }
}
