/*
 * Japanese user-facing message texts for query failures, missing data, row-limit overflow,
 * interrupted processing, file-reference errors and unknown columns.
 */
package quarotra.co.jointest.common;

/** メッセージキー
 *
 */
public class Messages {

	public static final String QUERY_FAIL = "SQLの実行に失敗しました";
	public static final String NOT_FOUND_HISTORY_NO = "対象NOの履歴データが存在しません。";
	public static final String NOT_FOUND_RESULT = " - マッチするデータが存在しません。 - ";
	public static final String NOT_FOUND_COMMENT = " - ";
	/**
	 * Built from JoinTestConstants.ROWNUM, so the text states a limit of 100 and ends in a
	 * newline.
	 */
	public static final String CAPACITY_OVER = "指定された条件の検索結果が、制限値"
			+ JoinTestConstants.ROWNUM
			+ " 件を超えています。\n";
	public static final String PROCESS_UNCOMPLETED = "プロセスを中断しました。";
	public static final String REF_FILE_NOT_FOUND = "参照先ファイルを特定することができませんでした。";
	public static final String REF_FILE_LOOP_ERROR = "循環したファイル参照が行われました。";
	public static final String COLUMN_NOT_FOUND = "存在しないカラムです。";

}
