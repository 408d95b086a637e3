/*
 * Raises an employee's salary in table EMP, then reads the changed row back as an EmpVO. Both
 * steps use a JdbcTemplate built from the injected DataSource, so setDataSource must be called
 * before raise.
 */
package quarotra.co.sample.bmc;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

import quarotra.co.sample.vo.EmpVO;
import quarotra.co.sample.vo.RaiseInputVO;

/** Sample application BMC (bean "empBMC"). */
public class EmpBMC {

  private JdbcTemplate jdbc;

  public void setDataSource(DataSource dataSource) {
    jdbc = new JdbcTemplate(dataSource);
  }

  /** Adds the amount to the employee's salary and returns the employee. */
  public EmpVO raise(RaiseInputVO input) {
    // The update adds the amount in SQL, so 3000 plus 500 gives 3500. An update count of zero
    // means no row has that EMP_ID, and the select is then never reached.
    if (jdbc.update("UPDATE EMP SET SALARY = SALARY + ? WHERE EMP_ID = ?", input.getAmount(), input.getEmpId()) == 0) {
      throw new IllegalArgumentException("社員が存在しません");
    }
    // BeanPropertyRowMapper fills EmpVO by matching column names to properties, for example EMP_ID
    // to empId.
    return jdbc.queryForObject("SELECT * FROM EMP WHERE EMP_ID = ?", new BeanPropertyRowMapper<EmpVO>(EmpVO.class),
        input.getEmpId());
  }
}
