/*
 * Tests the AbstractValidatorTestCase helpers on rule empRule: single checks and whole rules
 * against expected-result files, direct validation of value objects, a Spring proxy built from a
 * test configuration, and regex matching through MatchesCheckVO. One ValidationContext per test
 * instance is reused across calls, and the base class fields errKeys and errMessages hold the
 * errors of a failed validation.
 */
package quarotra.co.sample;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import junit.framework.AssertionFailedError;
import junit.framework.Test;

import quarotra.co.sample.vo.EmpVO;
import quarotra.co.test.testcase.AbstractValidatorTestCase;
import quarotra.co.validator.core.ValidationContext;

/** Job 14: AbstractValidatorTestCase on "validatorProxy", rule empRule (nameRequired, nameLength, deptIdRequired). */
public class EmpValidatorTest extends AbstractValidatorTestCase {

  private static final List<String> ALL_CHECKS = Arrays.asList("nameRequired", "nameLength", "deptIdRequired");

  private final ValidationContext vc = new ValidationContext();

  public EmpValidatorTest(String name) {
    super(name);
  }

  public static Test suite() {
    return SampleSuite.suite(EmpValidatorTest.class);
  }

  @Override
  protected void setUp() throws Exception {
    super.setUp();
    // Set after the base setup, so every test validates against empRule.
    setRuleName("empRule");
  }

  @Override
  public String getTestClassName() {
    return "EmpValidatorTest";
  }

  @Override
  public String getTestDataFilePath() {
    return "quarotra/co/sample/data";
  }

  /**
   * The department id is always set, so only the name checks can fail.
   */
  private static EmpVO emp(String name) {
    EmpVO vo = new EmpVO();
    vo.setName(name);
    vo.setDeptId(BigDecimal.TEN);
    return vo;
  }

  public void testCheckAndRuleAgainstCheckXml() throws Exception {
    validateTest(vc, "nameRequired", 1);
    assertTrue(validateTest(vc, emp("山田"), ALL_CHECKS));
    validateRuleTest(vc, 1);
  }

  public void testSkippedCheckIsNotApplied() throws Exception {
    // Five characters pass the required check but fail nameLength, whose message allows four.
    assertTrue(validateTest(vc, emp("佐藤太郎一"), "nameRequired"));
    assertFalse(validateTest(vc, emp("佐藤太郎一"), "nameLength"));
    assertEquals(Arrays.asList("errors.maxlength"), errKeys);
    assertEquals(Arrays.asList("氏名は4文字以内です"), errMessages);
  }

  public void testProxy() throws Exception {
    createProxy("springconf/test/validator.xml", "empRule");
    // The proxy returns the failing field and its message for a missing name, and null when the
    // object is valid.
    assertTrue(Arrays.equals(new String[] {"name", "氏名は必須です"}, validateTest(emp(null))));
    assertNull(validateTest(emp("山田")));
  }

  public void testResultDisagreeingWithCheckXmlFails() throws Exception {
    assertCheckXmlFails("nameRequired", "エラー件数が一致しません");
    assertTrue(validateTest(vc, emp("山田"), ALL_CHECKS));
    // After a passing run, checking against case 2 without a check name fails at the second key.
    assertCheckXmlFails(null, "2番目のkeyが不一致");
  }

  /**
   * Expects validating against case 2 to fail with a message starting as given; returning from the
   * catch skips the final fail().
   */
  private void assertCheckXmlFails(String cvuName, String message) throws Exception {
    try {
      validateTest(vc, cvuName, 2);
    } catch (AssertionFailedError e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith(message));
      return;
    }
    fail();
  }

  public void testMatches() {
    MatchesCheckVO vo = new MatchesCheckVO("[0-9]{3}");
    vo.addParams(new MatchesCheckParamVO("123"));
    // "1234" is added as a value expected not to match the three-digit pattern.
    vo.addParams(new MatchesCheckParamVO("1234", false));
    matchesTest(vo);
    // The third value fails, and the message names its position and the pattern.
    vo.addParams(new MatchesCheckParamVO("12a"));
    try {
      matchesTest(vo);
    } catch (AssertionFailedError e) {
      assertEquals("3番目の[12a]が[[0-9]{3}]と不一致", e.getMessage());
      return;
    }
    fail();
  }
}
