/*
 * Writes the tables held in a TrialInformation back into the database under a given owner,
 * emptying each table before inserting its saved rows. A single connection, obtained through
 * schemaCheck, and a single Statement serve every table. A failure on one table is recorded and
 * the loop moves on, so callers get a list of messages instead of an exception.
 */
package quarotra.co.jointest.database.schema;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import quarotra.co.jointest.table.TableInformation;
import quarotra.co.jointest.table.TrialInformation;

import org.springframework.jdbc.datasource.DataSourceUtils;

public final class SchemaWriter extends AbstractSchema {

	/**
	 * Private so the class is used only through its static invoke.
	 */
	private SchemaWriter() {

	}

	/**
	 * 試験情報のデータをDBへ登録します（テーブル毎に削除後、登録）。
	 *
	 * @return 失敗したテーブルのエラーメッセージのリスト
	 */
	public static List<String> invoke(DataSource dataSource,
			TrialInformation info, String owner) throws Exception {

		List<String> errors = new ArrayList<String>();
		Connection connection = schemaCheck(dataSource);
		Statement statement = connection.createStatement();
		try {
			for (TableInformation table : info.getTableInfoList()) {
				// Set before delete and insert so both run with the owner passed in.
				table.setOwner(owner);
				try {
					table.deleteTable(statement);
					table.insertResListPrepare(connection, statement);
				} catch (Exception e) {
					// Each entry reads "TABLE : message", and the next table is still processed;
					// an empty returned list means no table failed.
					errors.add(table.getTableName() + " : " + e.getMessage());
				}
			}
		} finally {
			// 後始末
			statement.close();
			// Runs even when an exception escapes the loop, returning the connection through
			// Spring's DataSourceUtils, which leaves a transaction-bound connection open instead
			// of closing it.
			DataSourceUtils.releaseConnection(connection, dataSource);
		}
		return errors;
	}
}
