/*
 * Holds a before and an after TrialInformation snapshot behind protected accessors, so a subclass
 * can set both once and read them while it exports.
 */
package quarotra.co.jointest.database.exp;

import quarotra.co.jointest.table.TrialInformation;

/**
 * Exporter抽象クラス
 */
public abstract class AbstractExporter {

	/**
	 * Either field may stay null, and subclasses read a null afterInfo as a before-only run.
	 */
	private TrialInformation beforeInfo;
	private TrialInformation afterInfo;

	/**
	 * @return afterInfo
	 */
	protected TrialInformation getAfterInfo() {
		return afterInfo;
	}

	/**
	 * @param afterInfo セットする afterInfo
	 */
	protected void setAfterInfo(final TrialInformation afterInfo) {
		this.afterInfo = afterInfo;
	}

	/**
	 * @return beforeInfo
	 */
	protected TrialInformation getBeforeInfo() {
		return beforeInfo;
	}

	/**
	 * @param beforeInfo セットする beforeInfo
	 */
	protected void setBeforeInfo(final TrialInformation beforeInfo) {
		this.beforeInfo = beforeInfo;
	}


}
