/*
 * Shared file, database and type-name constants; the two template paths are slash-separated
 * resource locations for the evidence and preparation workbooks.
 */
package quarotra.co.jointest.common;

public class JoinTestConstants {
	
	//　ファイル関連定数
	public static final String EVIDENCE_FILE_PREFIX = "TE_";
	public static final String DATA_FILE_PREFIX = "TP_";
	
	/** エビデンスファイルのテンプレート名 */
	public static final String EVIDENCE_FILE_TEMPLATE = "quarotra/co/jointest/template/EvidenceFormat.xls";

	/** 処理前データファイル準備時のテンプレート名 */
	public static final String DATA_FILE_TEMPLATE = "quarotra/co/jointest/template/PrepareFormat.xls";

	// 　DB関連定数
	public static final String LINE_NO_KEY = "LINE_NO";
	public static final String COMPLETE = "complete";
	public static final String DATE_TEMPLATE = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Row limit that is also embedded in Messages.CAPACITY_OVER, whose text is fixed when Messages
	 * loads.
	 */
	public static final Integer ROWNUM = 100;

	// データベース型タイプ
	public static final String DB_CHAR = "CHAR";
	public static final String DB_LONG = "LONG";
	public static final String DB_LOB = "LOB";
	public static final String DB_DATE = "DATE";
	public static final String DB_STAMP = "STAMP";
}
