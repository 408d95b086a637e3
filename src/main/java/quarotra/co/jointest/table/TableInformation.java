/*
 * Holds one table's column metadata, primary-key columns and fetched rows, and builds the SQL that
 * reads, counts, deletes and re-inserts them using the dictionary views DBA_TAB_COLUMNS,
 * DBA_COL_COMMENTS, DBA_TAB_COMMENTS and DBA_CONS_COLUMNS. setColmunInformation has to run before
 * createResult, getCount or either insert method, because colList drives the SELECT column list,
 * the filtering of WHERE conditions and the INSERT column list. Fetched rows are kept in resList
 * as maps from column name to string value. The insert methods turn each string back into a typed
 * value by the column's data type: character/LOB/LONG, date/timestamp, or numeric otherwise.
 * isDiff and getTargetCommonLine compare rows of two instances using this instance's colList and
 * consList.
 */
package quarotra.co.jointest.table;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import quarotra.co.jointest.common.JoinTestConstants;
import quarotra.co.jointest.common.Messages;

/**
 * DBの情報エンティティ
 */
public class TableInformation {
	/** テーブル名 */
	private String tableName;
	/** オーナー名 */
	private String owner;
	/** 全件数 */
	private String maxCount;
	/** テーブル論理名 */
	private String tableNameComment;
	/** カラムのデータ型 */
	private Map<String, String> typeMap = new TreeMap<String, String>();
	/** カラムリスト */
	private List<String> colList = new ArrayList<String>();
	/** カラムの制約ありのリスト */
	private List<String> consList = new ArrayList<String>();
	/** カラムの論理名リスト */
	private List<String> comList = new ArrayList<String>();
	/** 結果リスト */
	private List<Map<String, String>> resList = new ArrayList<Map<String, String>>();
	/** 取得対象件数と削除条件のSQL */
	private String[] whereQLs;
	/** 日時フォーマット */
	private String[] dateFormats =  {"yyyy-MM-dd HH:mm:ss.SSS"
			                        ,"yyyy-MM-dd HH:mm:ss"
			                        ,"yyyy-MM-dd"
			                        ,"yyyy/MM/dd HH:mm:ss.SSS"
			                        ,"yyyy/MM/dd HH:mm:ss"
			                        ,"yyyy/MM/dd"};

	@Deprecated
	public TableInformation() {
	}

	/**
	 * Every comma starts a new condition, so "A=1,B=2" gives two conditions. A null or empty
	 * whereQuery leaves whereQLs null, which means no filter is applied.
	 */
	public TableInformation(String tableName,String whereQuery,String owner) {
		this.tableName = tableName;
		if (whereQuery != null && whereQuery.length() > 0) {
			this.whereQLs = whereQuery.split(",");
		}
		this.owner = owner;
	}

	// テーブルのSELECT結果件数取得
	public int getCount(Statement stmt) throws SQLException {
		// COUNT(*) always returns exactly one row, so next() is called without checking its
		// result. A null or empty count string maps to 0.
		ResultSet countSet = stmt.executeQuery(createResultCountQL());
		countSet.next();
		this.maxCount = countSet.getString(1);
		return (this.maxCount == null || this.maxCount.length()==0) ? 0 :Integer.valueOf(this.maxCount);
	}

	// 検索結果が0件か判断
	public boolean isEmpty() {
		// Returns true when setTableNameComment found no row or a null COMMENTS value, so the
		// result only means something after that call has run.
		return this.tableNameComment == null;
	}

	// カラムの情報を設定
	public void setColmunInformation(Statement stmt) throws SQLException {
		// Columns come back in COLUMN_ID order along with comments and types. Rows are appended,
		// so calling this twice duplicates every column.
		ResultSet colSet = stmt.executeQuery(createColmunInformationCommentsQL());
		boolean hasComments = false;
		while (colSet.next()) {
			this.colList.add(this.colList.size(), colSet.getString("COLUMN_NAME"));
			this.comList.add(this.comList.size(), colSet.getString("COMMENTS"));
			this.typeMap.put(colSet.getString("COLUMN_NAME"), colSet.getString("DATA_TYPE"));
			hasComments = true;
		}

		if (hasComments == false) {
			// This fallback fills only names, leaving comList and typeMap empty. Types are then
			// looked up lazily during insert. Running a new query on the same Statement closes the
			// previous ResultSet.
			colSet = stmt.executeQuery(createColmunInformationQL());
			while (colSet.next()) {
				this.colList.add(this.colList.size(), colSet.getString("COLUMN_NAME"));
			}
		}

		if (this.colList.size() > 0) {
			// Only constraints whose names start with PK are read, so key detection depends on
			// that naming rule.
			ResultSet consSet = stmt.executeQuery(createPKInformationQL());
			while (consSet.next()) {
				this.consList.add(this.consList.size(), consSet.getString("COLUMN_NAME"));
			}
		}
	}

	// テーブル名（論理名）を設定
	public void setTableNameComment(Statement stmt) throws SQLException {
		// Only the first row is taken. With no row, tableNameComment stays unchanged.
		ResultSet tmpset = stmt.executeQuery(createTableInfomationQL());
		if (tmpset != null && tmpset.next()) {
			this.tableNameComment = tmpset.getString("COMMENTS");
		}
	}

	// Where句（JDBC）に挿入してある場合は、DB接続にして結果取得
	public void createResult(Statement stmt) {
		try {
			// SQL NULLs stay null in each row map. On failure, a single marker row is added whose
			// first column holds Messages.QUERY_FAIL, which requires colList to be non-empty.
			ResultSet resSet = stmt.executeQuery(createResultQL());
			while (resSet.next()) {
				Map<String, String> map = new HashMap<String, String>();
				for (String column : this.colList) {
					map.put(column, resSet.getString(column));
				}
				this.resList.add(this.resList.size(), map);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Map<String, String> map = new HashMap<String, String>();
			map.put(this.colList.get(0), Messages.QUERY_FAIL);
			this.resList.add(this.resList.size(), map);
		}
	}

	// テーブル内のデータをDELETE
	public void deleteTable(Statement stmt) throws SQLException {
		// Removes every row in the table, without regard to whereQLs.
		stmt.execute("DELETE FROM " + getTableName());
	}

	// 検査環境から取得したデータをinsert
	public void insertResList(Statement stmt) throws SQLException, ParseException {
		// データを登録

		for (Map<String, String> record : getResList()) {
			try {
			// Stops at the first record that fails, and rethrows the exception. Records before it
			// have already been executed.
			stmt.execute(createInsertQL(stmt, record));
			} catch (ParseException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	// 検査環境から取得したデータをPreparedでinsert
	public void insertResListPrepare(Connection conn, Statement stmt) throws SQLException, ParseException {
		// データを登録
		StringBuffer sql = new StringBuffer();
		// The number and order of placeholders follow colList, the same order as getColumnStr, so
		// parameter i+1 binds colList.get(i).
		sql.append("INSERT INTO " + this.tableName+ "(" + getColumnStr() + ") VALUES (");
		for (int i = 0; i < this.colList.size(); i++) {
			if (i != 0) {
				sql.append(",");
			}
			sql.append("?");
		}
		sql.append(")");
		PreparedStatement pstmt = conn.prepareStatement(sql.toString());

		// inserted holds the zero-based index of the record in progress. The error message reports
		// it 1-based, so a failure on the third record reads "3行目：…". finally closes pstmt on both
		// success and failure.
		int inserted = 0;
		try {
			for (int i = 0; i < getResList().size(); i++) {
				inserted = i;
				Map<String, String> record = getResList().get(i);
				setPreparedValue(pstmt, stmt, record);
				pstmt.execute();
			}
		} catch (SQLException e) {
			throw new SQLException("" + (inserted + 1) + "行目：" + e.getMessage());
		} catch (ParseException e) {
			throw new ParseException("" + (inserted + 1) + "行目：" + e.getMessage(), e.getErrorOffset());
		} finally {
			pstmt.close();
		}
	}

	// DBに登録するためにINSERT文を作成
	private String createInsertQL(Statement stmt, Map<String, String> record) throws SQLException, ParseException {
		return "INSERT INTO " + this.tableName + "(" + getColumnStr() + ") values (" + getRecordStr(stmt, record) + ")";
	}

	// PreparedStatementにパラメータをセット
	private void setPreparedValue(PreparedStatement pstmt, Statement stmt,  Map<String, String> record) throws SQLException, ParseException {
		for (int i = 0; i < this.colList.size(); i++) {
			String key = this.colList.get(i);

			String type = null;
			// When a column's type is not cached, the types of the whole table are loaded in one
			// query and cached. Every column needs a type here, because patternMatching
			// upper-cases it.
			if (this.typeMap.containsKey(key)) {
				type = this.typeMap.get(key);
			} else {
				ResultSet set = stmt.executeQuery(createDataTypeQL());
				while (set.next()) {
					this.typeMap.put(set.getString("COLUMN_NAME"), set.getString("DATA_TYPE"));
				}
				type = this.typeMap.get(key);
			}

			// The first matching type family wins. Character types bind the string, date types go
			// through parseDateFormatter into a Timestamp, and all other types bind new
			// BigDecimal, so "12.50" becomes 12.50 while non-numeric text throws
			// NumberFormatException. An empty string binds null in every branch.
			if (record.get(key) != null) {
				if (patternMatching(type, JoinTestConstants.DB_CHAR) || patternMatching(type, JoinTestConstants.DB_LOB) || patternMatching(type, JoinTestConstants.DB_LONG)) {
					if (record.get(key).length() > 0) {
						pstmt.setString(i+1, record.get(key));
					} else {
						pstmt.setString(i+1, null);
					}
				} else if (patternMatching(type, JoinTestConstants.DB_DATE) || patternMatching(type, JoinTestConstants.DB_STAMP)) {
					if (record.get(key) != null && record.get(key).length() > 0) {
						Date date = parseDateFormatter(record.get(key));
						pstmt.setTimestamp(i+1, new Timestamp(date.getTime()));
					} else {
						pstmt.setTimestamp(i+1, null);
					}
				} else {
					if (record.get(key).length() > 0) {
						pstmt.setBigDecimal(i+1, new BigDecimal(record.get(key)));
					} else {
						pstmt.setBigDecimal(i+1, null);
					}
				}
			} else {
				// 値はnull
				pstmt.setString(i+1, null);
			}
		}
	}

	// カラム情報の文字列を取得
	private String getColumnStr(){
		// Joins with "," and no spaces, matching the placeholder order used by
		// insertResListPrepare.
		StringBuffer buffer = new StringBuffer();
		boolean firstFlg = true;
		for (String key: this.colList) {
			if (firstFlg == false) {
				buffer.append(",");
			}
			buffer.append(key);
			firstFlg = false;
		}
		return buffer.toString();
	}

	// データカラムの文字列を取得（INSERT文用）
	private String getRecordStr(Statement stmt, Map<String, String> record) throws SQLException, ParseException{
		StringBuffer buffer = new StringBuffer();
		boolean firstFlg = true;
		for (String key: this.colList) {
			if (firstFlg == false) {
				buffer.append(",");
			}

			String type = null;
			if (this.typeMap.get(key) != null) {
				type = this.typeMap.get(key);
			} else {
				// Looks up this single column's type and caches it in typeMap. The query is
				// expected to return a row.
				ResultSet set = stmt.executeQuery(createColumnDataTypeQL(key));
				set.next();
				type = set.getString("DATA_TYPE");
				this.typeMap.put(key, type);
			}

			// Null and empty values both become the SQL literal null, whatever the column type.
			if (record.get(key) != null && record.get(key).length() > 0) {
				if (patternMatching(type,JoinTestConstants.DB_CHAR) || patternMatching(type,JoinTestConstants.DB_LOB) || patternMatching(type,JoinTestConstants.DB_LONG)) {
					// 文字列リテラル内のシングルクォートをエスケープ
					buffer.append("'" + record.get(key).replace("'", "''") + "'");
				} else if (patternMatching(type,JoinTestConstants.DB_DATE) || patternMatching(type,JoinTestConstants.DB_STAMP)) {
					if (record.get(key) != null && record.get(key).length() > 0) {
						Date date = parseDateFormatter(record.get(key));
						// The text produced by DATE_TEMPLATE must fit the TO_DATE mask 'yyyy-MM-dd
						// HH24:mi:ss' so the database can parse it back.
						DateFormat df = new SimpleDateFormat(JoinTestConstants.DATE_TEMPLATE);
						String dateStr = df.format(date);
						buffer.append("TO_DATE ('" + dateStr + "', 'yyyy-MM-dd HH24:mi:ss')");
					}
				} else {
					// Numeric and other types are inserted as the raw text, without quotes.
					buffer.append(record.get(key));
				}
			} else {
				buffer.append("null");
			}
			firstFlg = false;
		}
		return buffer.toString();
	}

	// 日付のパーサ
	private Date parseDateFormatter(String str) throws ParseException {
		// 秒の小数部（ドライバが返す6桁・9桁など）はミリ秒の数ではなく秒の端数として解釈
		if (str.matches("\\d{4}[-/]\\d{1,2}[-/]\\d{1,2} \\d{2}:\\d{2}:\\d{2}\\.\\d{1,9}")) {
			// Timestamp.valueOf only accepts dashes, so slashes are replaced first. A fraction
			// ".5" becomes half a second, whereas the SSS pattern would read it as 5 ms.
			return Timestamp.valueOf(str.replace('/', '-'));
		}
		Date date = null;
		// Formats are tried longest first. DateFormat.parse(String) can stop before the end of the
		// text, so trying "yyyy-MM-dd" first would accept a full date-time and silently drop the
		// time. Only the last format's ParseException is rethrown.
		for (int i = 0; i < this.dateFormats.length; i++) {
			try {
				DateFormat df1 = new SimpleDateFormat(dateFormats[i]);
				date = df1.parse(str);
				break;
			} catch (ParseException e) {
				// 一致しなければ次のフォーマットで
				if (i == dateFormats.length -1) {
					throw e;
				}
			}
		}
		return date;
	}

	// 指定した文字列が含まれているか判定
	private boolean patternMatching(String baseStr, String innerStr) {
		// innerStr is used as a regular expression and is not upper-cased, so it has to be given
		// in upper case. baseStr must not be null.
		Pattern pattern = Pattern.compile(".*"+innerStr+".*");
		Matcher matcher = pattern.matcher(baseStr.toUpperCase());
		return matcher.matches();
	}

	// カラムのデータ型取得
	private String createColumnDataTypeQL(String columnName) {
		// createOwnerCondition ends with " AND " or is empty, so TABLE_NAME can always follow it
		// directly.
		return "SELECT DATA_TYPE FROM DBA_TAB_COLUMNS WHERE " + createOwnerCondition(null) + " TABLE_NAME = '" + this.tableName + "' AND COLUMN_NAME = '" + columnName + "'";
	}

	// データ型取得のSQL
	private String createDataTypeQL() {
		return "SELECT COLUMN_NAME, DATA_TYPE FROM DBA_TAB_COLUMNS WHERE " + createOwnerCondition(null) + " TABLE_NAME = '" + this.tableName + "' ORDER BY COLUMN_ID";
	}

	// カラム情報を取得するSQL
	private String createColmunInformationQL() {
		return "SELECT * FROM DBA_TAB_COLUMNS WHERE " + createOwnerCondition(null) + " TABLE_NAME = '" + this.tableName + "' ORDER BY COLUMN_ID";

	}

	// カラムのコメント（論理名）を取得するSQL
	private String createColmunInformationCommentsQL() {
		// The COM alias is passed so that OWNER refers to the comments view inside the join.
		return new StringBuilder()
				.append("SELECT COM.COLUMN_NAME, COM.COMMENTS, COL.DATA_TYPE ")
				.append("FROM DBA_COL_COMMENTS COM ")
				.append(" INNER JOIN DBA_TAB_COLUMNS COL ON COM.OWNER = COL.OWNER ")
				.append(" AND COM.TABLE_NAME = COL.TABLE_NAME ")
				.append(" AND COM.COLUMN_NAME = COL.COLUMN_NAME ")
				.append("WHERE ").append(createOwnerCondition("COM"))
				.append(" COM.TABLE_NAME = '").append(this.tableName).append("'")
				.append(" ORDER BY COL.COLUMN_ID")
				.toString();
	}

	// テーブルの論理名を取得するSQL
	private String createTableInfomationQL() {
		return "SELECT COMMENTS FROM DBA_TAB_COMMENTS WHERE " + createOwnerCondition(null) + " TABLE_NAME = '" + this.tableName + "'";
	}

	// 制約を取得するSQL
	private String createPKInformationQL() {
		return "SELECT COLUMN_NAME FROM DBA_CONS_COLUMNS WHERE " + createOwnerCondition(null) + " TABLE_NAME = '" + this.tableName + "' AND CONSTRAINT_NAME LIKE 'PK%'";
	}

	// オーナーがインスタンス変数にある場合は、条件として追加
	private String createOwnerCondition(String clDef) {
		if (this.owner == null || this.owner.length() == 0) {
			return "";
		} else {
			if (clDef == null) {
				return " OWNER = '" + this.owner + "' AND ";
			} else {
				return clDef + ".OWNER = '" + this.owner + "' AND ";
			}
		}
	}

	// SELECT結果存在否
	private String createResultQL() {
		// The ROWNUM cap and the user conditions are combined with AND, so at most
		// JoinTestConstants.ROWNUM filtered rows are fetched.
		String floorNumStr = " ROWNUM <= " + JoinTestConstants.ROWNUM ;
		String baseQL = "SELECT " + getColumnString() + " FROM " + this.tableName + " ";
		String where = getWhereQuery();
		return baseQL +
		(where == null || where.length() == 0 ? " WHERE " + floorNumStr : " WHERE "+ floorNumStr + " and " + where );
	}

	// SELECT結果存在否（最大抽出件数）
	private String createResultCountQL() {
		String where = getWhereQuery();
		// Uses the same filter as createResultQL but without the ROWNUM cap, so maxCount can be
		// larger than the number of rows fetched.
		return "SELECT COUNT(*) FROM " + this.tableName + (where == null || where.length() == 0 ? "" : " WHERE " + where );
	}

	// 指定されている条件を取得
	private String getWhereQuery() {
		// A condition is kept when its upper-cased text contains some column name as a substring.
		// With columns ID,NAME, "id = 1" is kept and "x=2" is dropped. Kept conditions are
		// parenthesised and joined with AND. If colList is empty, the split yields [""], and
		// indexOf("") returns 0, so every condition is kept.
		StringBuffer buffer = new StringBuffer();
		if (this.whereQLs != null && this.whereQLs.length > 0) {
			//一行でもリスト表示対象が入っている場合はチェック
			for (int i= 0; i< this.whereQLs.length; i++) {
				if (this.whereQLs[i] == null || this.whereQLs[i].length() == 0) {
					continue;
				}
				String ql = this.whereQLs[i].trim();
				String[] colums = getColumnString().split(",");
				for (int j =0; j < colums.length; j++) {
					if (ql.toUpperCase().indexOf(colums[j].trim()) != -1) {
						if (buffer.length() != 0) {
							buffer.append(" AND ");
						}
						buffer.append(" (" + ql + ") ");
						break;
					}
				}
			}
		}

		return buffer.toString();
	}

	// カラムを文字列に
	private String getColumnString() {
		// The " ," separator is why getWhereQuery trims each name after splitting.
		StringBuffer bf = new StringBuffer();
		boolean firstFlg = true;
		for (String column : this.colList) {
			if (firstFlg == false) {
				bf.append(" ,");
			} else {
				firstFlg = false;
			}
			bf.append(column);
		}

		return bf.toString();
	}

	// カラム情報が制約かいずれか判定
	public boolean isIncludePKList(String columnName) {
		// The comparison is exact and case-sensitive.
		for (String cons: this.consList) {
			if (cons.equals(columnName)) {
				return true;
			}
		}
		return false;
	}

	// baseMapとtargetMapのカラム情報が完全一致か判定
	public boolean isDiff(Map<String, String> baseMap, Map<String, String> targetMap) {
		// Only colList columns are compared. Null on both sides counts as equal. A non-null base
		// against a null target is a difference, because equals(null) is false. An empty colList
		// returns false.
		for (String column : this.colList) {
			if (baseMap.get(column) == null && targetMap.get(column) == null) {
				continue;
			} else if (baseMap.get(column) == null && targetMap.get(column) != null) {
				return true;
			} else if (baseMap.get(column).equals(targetMap.get(column)) == false) {
				return true;
			}
		}

		return false;
	}

	// baseMapとtargetResListデータの制約列のみが一致するのデータを取得
	public Map<String, String> getTargetCommonLine(Map<String, String> baseMap, List<Map<String, String>> targetResList) {
		// Returns the first target row whose primary-key columns all equal the base row's. A null
		// or QUERY_FAIL key in any target row ends the whole search with null, even if later rows
		// would match. With an empty consList, the first target row is returned.
		for (Map<String, String> targetMap : targetResList) {
			boolean isCommon = true;
			for (String column : this.colList) {
				if (isIncludePKList(column)) {
					if (targetMap.get(column) == null || Messages.QUERY_FAIL.equals(targetMap.get(column))) {
						return null;
					} else if (targetMap.get(column).equals(baseMap.get(column)) == false) {
						//　一致しないカラムが発見したら判定終了
						isCommon = false;
						break;
					}
				}
			}
			if (isCommon == true) {
				// 一致する場合は終了
				return targetMap;
			}
		}

		return null;
	}

	// Getter Setter
	public String getTableNameComment() {
		return tableNameComment;
	}

	public void setColList(List<String> colList) {
		this.colList = colList;
	}

	public void setConsList(List<String> consList) {
		this.consList = consList;
	}

	public void setComList(List<String> comList) {
		this.comList = comList;
	}

	public void setResList(List<Map<String, String>> resList) {
		this.resList = resList;
	}

	public List<String> getColList() {
		return colList;
	}

	public List<String> getConsList() {
		return consList;
	}

	public List<String> getComList() {
		return comList;
	}

	/**
	 * Returns the live list, which TrialInformation.addTableInfoList appends to.
	 */
	public List<Map<String, String>> getResList() {
		return resList;
	}

	public String getTableName() {
		return tableName;
	}

	public String getMaxCount() {
		return maxCount;
	}

	/**
	 * Also changes the result of isEmpty.
	 */
	public void setTableNameComment(String tableNameComment) {
		this.tableNameComment = tableNameComment;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

}
