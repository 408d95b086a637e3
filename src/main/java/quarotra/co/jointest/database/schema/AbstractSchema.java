/*
 * Static helpers shared by schema loaders: they open Oracle connections and turn a comma-separated
 * list of table names into TableInformation objects, each filled through a single JDBC Statement.
 * Both list builders first run isEffectiveNumber, which throws if any table's count exceeds
 * JoinTestConstants.ROWNUM, so no list is built once one table is too large. All three loops
 * upper-case, trim and deduplicate names the same way, drop blank entries and keep the order
 * given.
 */
package quarotra.co.jointest.database.schema;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import quarotra.co.jointest.common.JoinTestConstants;
import quarotra.co.jointest.common.Messages;
import quarotra.co.jointest.table.TableInformation;

import org.springframework.jdbc.datasource.DataSourceUtils;

public abstract class AbstractSchema {

	protected AbstractSchema() {
	}

	protected static List<TableInformation> createTrialInformation(
			Statement statement, String owner, String tableId, String condition)
			throws Exception {

		// Runs the size check over the same list first; if any table is over the limit it throws
		// and nothing below runs.
		isEffectiveNumber(statement, tableId, condition, owner);

		String[] tableIds = tableId.split(",");
		List<TableInformation> list = new ArrayList<TableInformation>();

		for (int i = 0; i < tableIds.length; i++) {

			// Example: "emp, dept,EMP," splits to emp, dept and EMP, because split drops the
			// trailing empty piece, and yields EMP and DEPT; the second EMP is skipped below.
			String tableName = tableIds[i].toUpperCase().trim();

			// 既に定義済みの場合は対象外とする
			boolean isAlreadyDefined = false;
			for (TableInformation tmpTable : list) {
				if (tmpTable.getTableName().equals(tableName)) {
					isAlreadyDefined = true;
				}
			}

			if (!isAlreadyDefined && tableName.length() > 0) {
				TableInformation table = new TableInformation(tableName,
						condition, owner);
				table.setTableNameComment(statement);
				table.setColmunInformation(statement);
				// The count's return value is not kept here, since the limit was already enforced
				// by isEffectiveNumber.
				table.getCount(statement);
				System.out.println("table under investigation  : " + tableName);
				table.createResult(statement);
				list.add(list.size(), table);
			}
		}
		return list;
	}

	/**
	 * カラム情報のみを取得します
	 * 
	 * @param statement
	 * @param owner
	 * @param tableId
	 * @param condition
	 * @return テーブル情報のリスト
	 * @throws Exception
	 */
	protected static List<TableInformation> createColumnInformation(
			Statement statement, String owner, String tableId, String condition)
			throws Exception {

		// Column-only loading is still bound by the row-count limit, because the same check runs
		// first.
		isEffectiveNumber(statement, tableId, condition, owner);

		String[] tableIds = tableId.split(",");
		List<TableInformation> list = new ArrayList<TableInformation>();

		for (int i = 0; i < tableIds.length; i++) {

			String tableName = tableIds[i].toUpperCase().trim();

			// 既に定義済みの場合は対象外とする
			boolean isAlreadyDefined = false;
			for (TableInformation tmpTable : list) {
				if (tmpTable.getTableName().equals(tableName)) {
					isAlreadyDefined = true;
				}
			}

			if (!isAlreadyDefined && tableName.length() > 0) {
				TableInformation table = new TableInformation(tableName,
						condition, owner);
				table.setTableNameComment(statement);
				table.setColmunInformation(statement);
				list.add(list.size(), table);
			}
		}
		return list;
	}

	/**
	 * Loads each distinct table's comment, columns and count, and collects a message for every
	 * table whose count is strictly above ROWNUM, so a count equal to the limit passes.
	 */
	protected static void isEffectiveNumber(Statement statement,
			String tableId, String condition, String owner) throws Exception {

		String[] tableIds = tableId.split(",");
		StringBuffer buffer = new StringBuffer();

		List<TableInformation> list = new ArrayList<TableInformation>();

		for (int i = 0; i < tableIds.length; i++) {

			String tableName = tableIds[i].toUpperCase().trim();

			// 既に定義済みの場合は対象外とする
			boolean isAlreadyDefined = false;
			for (TableInformation tmpTable : list) {
				if (tmpTable.getTableName().equals(tableName)) {
					isAlreadyDefined = true;
				}
			}

			if (!isAlreadyDefined && tableName.length() > 0) {
				TableInformation table = new TableInformation(tableName,
						condition, owner);
				table.setTableNameComment(statement);
				table.setColmunInformation(statement);
				int count = table.getCount(statement);

				if (JoinTestConstants.ROWNUM < count) {
					buffer.append(Messages.CAPACITY_OVER + "[件数 " + count
							+ "件] テーブル：" + tableName + "("
							+ table.getTableNameComment() + ")" + "\n\n");
				}
				list.add(table);
			}
		}
		// Throws only after every table has been examined, so one message names all oversized
		// tables, followed by the PROCESS_UNCOMPLETED text.
		if (buffer.length() != 0) {
			throw new Exception(buffer.toString() + Messages.PROCESS_UNCOMPLETED);
		}
	}

	protected static Connection schemaCheck(String jdbcUrl, String userId,
			String passwd) throws SQLException, ClassNotFoundException {
		// Loads the Oracle driver class by name before DriverManager is asked for a connection; a
		// missing driver surfaces as ClassNotFoundException, and the new connection must be closed
		// by the caller.
		Class.forName("oracle.jdbc.driver.OracleDriver");
		Connection conn = DriverManager.getConnection(jdbcUrl, userId, passwd);
		return conn;
	}

	protected static Connection schemaCheck(DataSource dataSource) {
		// A connection from Spring's DataSourceUtils may be bound to the current transaction, so
		// callers give it back with DataSourceUtils.releaseConnection rather than closing it
		// directly.
		Connection conn = DataSourceUtils.getConnection(dataSource);
		return conn;
	}

}
