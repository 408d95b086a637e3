/*
 * Runs AbstractEditorTestCase helpers on the empEditor bean and on an inline batch editor,
 * checking edit and format results against numbered case data. The batch test shows the editor
 * receives the same common value object that CacheManager holds under COMMON_VO.
 */
package quarotra.co.sample;

import javax.sql.DataSource;

import junit.framework.AssertionFailedError;
import junit.framework.Test;

import org.springframework.jdbc.core.JdbcTemplate;

import quarotra.co.editor.Editor;
import quarotra.co.sample.vo.EmpVO;
import quarotra.co.test.testcase.AbstractEditorTestCase;
import quarotra.co.util.CacheManager;
import quarotra.co.vo.BatchCommonVO;

/** Job 13: AbstractEditorTestCase on the online editor "empEditor" and a batch editor, inside txEditorBoundary. */
public class EmpEditorTest extends AbstractEditorTestCase {

  public EmpEditorTest(String name) {
    super(name);
  }

  public static Test suite() {
    return SampleSuite.suite(EmpEditorTest.class);
  }

  @Override
  public String getTestBeanName() {
    return "empEditor";
  }

  @Override
  public String getTestDataFilePath() {
    return "quarotra/co/sample/data";
  }

  public void testOnlineEdit() throws Exception {
    EmpVO result = (EmpVO) doEditOnlineTest(1);
    assertEquals("田中", result.getName());
  }

  public void testBatchEditReadsTheCommonVO() throws Exception {
    final JdbcTemplate jdbc = new JdbcTemplate((DataSource) locator.getBean("dataSource"));
    doEditBatchTest(new Editor() {
      // Checks it was handed the cached common object itself, then inserts department 99 named
      // after that object's creator user and returns the update count.
      public Object doEdit(Object vo) {
        BatchCommonVO common = (BatchCommonVO) CacheManager.get(CacheManager.Key.COMMON_VO.name());
        assertSame(vo, common);
        return jdbc.update("INSERT INTO DEPT VALUES (99, ?)", common.getCreatorUser());
      }
    }, 2);
  }

  public void testFormat() throws Exception {
    doFormatTest(1);
    // The format result of case 1 is also returned for a direct check.
    assertEquals("山田", ((EmpVO) doFormatTestResult(1)).getName());
  }

  public void testFormatDisagreeingWithCheckFails() throws Exception {
    try {
      // Case 2's expected name doesn't match the formatted one.
      doFormatTest(2);
    } catch (AssertionFailedError e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("nameの値が不一致"));
      return;
    }
    fail();
  }
}
