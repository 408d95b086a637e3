/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.component.dac;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.beanutils.LazyDynaBean;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.EmptySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

import quarotra.co.component.criteria.Criteria;
import quarotra.co.component.transaction.Executor;
import quarotra.co.component.transaction.Query;

/**
 * JDBCによる {@link DAC}。名前付きパラメータはVOのプロパティから取得し、
 * 検索結果の行は列名をプロパティ名（EMP_NO → empNo）とするBeanで返す。
 */
public class JdbcUpdateDAC implements DAC {

    private static final RowMapper<Object> ROW_MAPPER = new RowMapper<Object>() {
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            LazyDynaBean row = new LazyDynaBean();
            ResultSetMetaData meta = rs.getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                row.set(JdbcUtils.convertUnderscoreNameToPropertyName(JdbcUtils.lookupColumnName(meta, i)),
                        JdbcUtils.getResultSetValue(rs, i));
            }
            return row;
        }
    };

    private NamedParameterJdbcTemplate template;
    private DataSourceTransactionManager transactionManager;

    public void setDataSource(DataSource dataSource) {
        this.template = new NamedParameterJdbcTemplate(dataSource);
        this.transactionManager = new DataSourceTransactionManager(dataSource);
    }

    public Object get(Criteria criteria) {
        return query(criteria).uniqueResult(criteria.getVO());
    }

    public List inquire(Criteria criteria) {
        return find(criteria);
    }

    public List find(Criteria criteria) {
        return query(criteria).perform(criteria.getVO());
    }

    public Query query(Criteria criteria) {
        final String sql = criteria.getQuery();
        return new Query() {
            public List perform(Object vo) {
                return template.query(sql, parameters(vo), ROW_MAPPER);
            }
            public Object uniqueResult(Object vo) {
                return DataAccessUtils.singleResult(perform(vo));
            }
        };
    }

    public int execute(Criteria criteria) {
        return template.update(criteria.getQuery(), parameters(criteria.getVO()));
    }

    public Executor prepare(Criteria criteria) {
        final String sql = criteria.getQuery();
        return new Executor() {
            private TransactionStatus status;

            public int txExecute(Object vo) {
                if (status == null) {
                    status = transactionManager.getTransaction(new DefaultTransactionDefinition());
                }
                return template.update(sql, parameters(vo));
            }
            public void commit() {
                if (status != null) {
                    transactionManager.commit(status);
                    status = null;
                }
            }
        };
    }

    private static SqlParameterSource parameters(Object vo) {
        return vo == null ? new EmptySqlParameterSource() : new BeanPropertySqlParameterSource(vo);
    }
}
