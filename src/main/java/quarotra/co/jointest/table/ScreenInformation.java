/*
 * Holds one screen input pair, a field name and its entered value, both plain strings set and read
 * through bean accessors.
 */
package quarotra.co.jointest.table;

/**
 * 画面入力データの情報エンティティ
 */
public class ScreenInformation {
	/** フィールド名 */
	private String fieldName;
	/** 入力値 */
	private String fieldValue;

	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getFieldValue() {
		return fieldValue;
	}
	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}
}
