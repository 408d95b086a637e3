/*
 * Static entry points that open a connection, build table information for a comma-separated table
 * list and wrap it in a TrialInformation stamped with the current time. Two overloads load full
 * results, one from a JDBC URL with credentials and one from a DataSource, while invokeNoData
 * loads only comments and columns. Each creates one Statement shared by all tables and releases it
 * and the connection in finally.
 */
package quarotra.co.jointest.database.schema;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import quarotra.co.jointest.table.TableInformation;
import quarotra.co.jointest.table.TrialInformation;

import org.springframework.jdbc.datasource.DataSourceUtils;

public final class SchemaLoader extends AbstractSchema {

	private SchemaLoader() {

	}

	public static TrialInformation invoke(String jdbcUrl, String owner,
			String tableId, String condition, String userId, String passwd)
			throws Exception {

		Connection connection = null;
		Statement statement = null;
		// Returned as is when tableId is null or empty, with no fields set.
		TrialInformation info = new TrialInformation();
		try {
			// Throws ClassNotFoundException if the Oracle driver is absent; the catches below
			// rethrow it and SQLException unchanged.
			connection = schemaCheck(jdbcUrl, userId, passwd);
			statement = connection.createStatement();

			// テーブル情報の作成
			if (tableId != null && tableId.length() > 0) {
				List<TableInformation> list = createTrialInformation(statement,
						owner, tableId, condition);

				// Only this overload stores the URL, user and password in the result.
				info.setJdbcUrl(jdbcUrl);
				info.setUserId(userId);
				info.setPasswd(passwd);
				info.setOwner(owner);
				info.setTableId(tableId);
				info.setCondition(condition);
				info.setTableInfoList(list);
				info.setProccessDate(new Date());
			}

		} catch (SQLException se) {
			throw se;
		} catch (ClassNotFoundException ce) {
			throw ce;
		} finally {
			// The statement is closed before its connection, and a close failure is printed rather
			// than thrown, so it cannot replace the method's own exception.
			try {
				if (statement != null) {
					statement.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException ise) {
				ise.printStackTrace();
			}
		}
		return info;
	}

	public static TrialInformation invoke(DataSource dataSource, String owner,
			String tableId, String condition) throws Exception {

		Connection connection = null;
		Statement statement = null;
		TrialInformation info = new TrialInformation();
		try {
			connection = schemaCheck(dataSource);
			statement = connection.createStatement();

			// テーブル情報の作成
			if (tableId != null && tableId.length() > 0) {
				List<TableInformation> list = createTrialInformation(statement,
						owner, tableId, condition);

				info.setOwner(owner);
				info.setTableId(tableId);
				info.setCondition(condition);
				info.setTableInfoList(list);
				info.setProccessDate(new Date());
			}

		} catch (SQLException se) {
			se.printStackTrace();
			throw se;
		} finally {
			// 後始末
			if (statement != null) {
				statement.close();
			}
			// Hands the connection back through Spring, so a transaction-bound connection stays
			// open for its transaction.
			DataSourceUtils.releaseConnection(connection, dataSource);
		}
		return info;
	}

	public static TrialInformation invokeNoData(DataSource dataSource,
			String owner, String tableId, String condition) throws Exception {

		Connection connection = null;
		Statement statement = null;
		TrialInformation info = new TrialInformation();
		try {
			connection = schemaCheck(dataSource);
			statement = connection.createStatement();

			// テーブル情報の作成
			if (tableId != null && tableId.length() > 0) {
				// Uses the column-only builder, so no result rows are read.
				List<TableInformation> list = createColumnInformation(statement,
						owner, tableId, condition);

				info.setOwner(owner);
				info.setTableId(tableId);
				info.setCondition(condition);
				info.setTableInfoList(list);
				info.setProccessDate(new Date());
			}

		} catch (SQLException se) {
			se.printStackTrace();
			throw se;
		} finally {
			// 後始末
			if (statement != null) {
				statement.close();
			}
			DataSourceUtils.releaseConnection(connection, dataSource);
		}
		return info;
	}
}
