/*
 * Groups one trial's TableInformation objects with its connection settings (JDBC URL, owner, user,
 * password), trial identifier, condition and processing time. addTrialInformation merges another
 * trial's tables into this one, joining rows of tables that share a name.
 */
package quarotra.co.jointest.table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrialInformation {
	// DB情報リスト
	private List<TableInformation> tableInfoList = new ArrayList<TableInformation>();
	// JDBCURL
	private String jdbcUrl;
	// オーナー
	private String owner;
	// 試験ID
	private String tableId;
	// 試験条件
	private String condition;
	// ログインユーザ
	private String userId;
	// 処理日時
	private Date proccessDate;
	// ログインユーザのパスワード
	private String passwd;

	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getJdbcUrl() {
		return jdbcUrl;
	}
	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public Date getProccessDate() {
		return proccessDate;
	}
	public void setProccessDate(Date proccessDate) {
		this.proccessDate = proccessDate;
	}
	public String getTableId() {
		return tableId;
	}
	public void setTableId(String tableId) {
		this.tableId = tableId;
	}
	public List<TableInformation> getTableInfoList() {
		return tableInfoList;
	}
	public void setTableInfoList(List<TableInformation> tableInfoList) {
		this.tableInfoList = tableInfoList;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

	// parameterで渡した試験情報を、自身にセット
	public void addTrialInformation(TrialInformation target) {
		// Each table of the target is passed to addTableInfoList in list order.
		for (TableInformation tableInfo :target.getTableInfoList()) {
			addTableInfoList(tableInfo);
		}
	}

	// 自身のDB情報リストに指定したDB情報を設定
	public void addTableInfoList(TableInformation target) {
		// Tables are matched by exact table name. On a match, only the target's rows are appended
		// to the existing resList and the rest of the target is ignored. Otherwise the target
		// object itself is added, so it is shared with its source trial.
		for (TableInformation tableinfo : tableInfoList) {
			if (tableinfo.getTableName().equals(target.getTableName())) {
				tableinfo.getResList().addAll(target.getResList());
				return;
			}
		}
		tableInfoList.add(tableInfoList.size(),target);
	}
}
