package quarotra.co.jointest.common;

/** ユーティリティメソッド集
 *
 */
public final class JoinTestUtils {

	/**
	 * 基本ファイル名を作成する
	 * @param productId プロダクトID
	 * @param number 実施数
	 * @param testId テストケースNO
	 * @return 作成したファイル名
	 */
	public static String createBaseFileName(String productId, String number, String testId) {
		// Example: "P01", "3", "T05" gives "P01_3(T05)". An empty testId gives "P01_3()", and null
		// parts appear as "null".
		return productId + "_" + number + "(" + testId + ")";
	}

	/**
	 * コンストラクタを隠蔽
	 */
	private JoinTestUtils() {
	}
}
