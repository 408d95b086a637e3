/*
 * Configuration base for managers: it holds the DataSource, schema owner, table list, conditions,
 * template, folder paths and test identifiers, all set through setters before a subclass uses
 * them. It also derives evidence and data workbook names from those identifiers and makes sure an
 * output folder exists.
 */
package quarotra.co.jointest.manager;

import java.io.File;

import javax.sql.DataSource;

import quarotra.co.jointest.common.JoinTestConstants;
import quarotra.co.jointest.common.JoinTestUtils;

public abstract class DataBaseManager {

	protected DataSource dataSource;

	protected String owner;

	/**
	 * Comma-separated table names, passed as the table list to the schema loader.
	 */
	protected String tableIds;

	/**
	 * Passed unchanged as the condition for every listed table.
	 */
	protected String whereQLs;

	protected String template;

	protected String inputPath;

	protected String outputPath;

	protected String productId;

	protected String testCaseId;

	protected String number;

	protected boolean capture;

	public boolean isCapture() {
		return capture;
	}

	public void setCapture(boolean capture) {
		this.capture = capture;
	}

	/**
	 * Evidence and data names share one base name and differ only in prefix, so for the same
	 * product, number and case both are their prefix followed by the same base and ".xls".
	 */
	public final String createEvidenceFileName(String productId,
			String number, String testCaseId) {

		return JoinTestConstants.EVIDENCE_FILE_PREFIX + JoinTestUtils.createBaseFileName(productId, number,testCaseId)
				+ ".xls";
	}

	public final String createDataFileName(String productId, String number,
			String testCaseId) {

		return JoinTestConstants.DATA_FILE_PREFIX + JoinTestUtils.createBaseFileName(productId, number,testCaseId)
				+ ".xls";
	}

	protected final void checkDirectory(String dirPath) {

		File file = new File(dirPath);

		// mkdir creates only the last path level and its result is ignored, so the parent folder
		// must already exist.
		if (!file.isDirectory()) {
			file.mkdir();
		}
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}

	public String getOutputPath() {
		return this.outputPath;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setProductId(String id) {
		this.productId = id;
	}

	public String getProductId() {
		return this.productId;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return this.number;
	}

	public void setTableIds(String ids) {
		this.tableIds = ids;
	}

	public void setWhereQLs(String qls) {
		this.whereQLs = qls;
	}

	public void setTestCaseId(String id) {
		this.testCaseId = id;
	}

	public String getTestCaseId() {
		return this.testCaseId;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getInputPath() {
		return inputPath;
	}

	public void setInputPath(String inputPath) {
		this.inputPath = inputPath;
	}

}
