/*
 * Declares the evidence operations keyed by product ID, run number and test case number: reading
 * screen input, saving a screen capture, preparing and restoring data, and writing template,
 * before and after evidence files.
 */
package quarotra.co.jointest;

import java.util.List;

import quarotra.co.jointest.table.ScreenInformation;

public interface EvidenceGenerator {
  
  /**
   * Only preview takes no identifiers; every other method is keyed by the same three strings.
   */
  public String preview() throws Exception;
  public List<ScreenInformation> getScreenInput(String sProductId, String sNumber, String sTestId) throws Exception ;
  public void createCapture(String sProductId, String sNumber, String sTestId, int x, int y, int w, int h) throws Exception ;
  public List<String> prepare(String sProductId, String sNumber, String sTestId) throws Exception ;
  public String createTemplate(String sProductId, String sNumber, String sTestId) throws Exception ;
  public String createBeforeEvidence(String sProductId, String sNumber, String sTestId) throws Exception ;
  public String createAfterEvidence(String sProductId, String sNumber, String sTestId) throws Exception ;
  public List<String> restore(String sProductId, String sNumber, String sTestId) throws Exception;
}
