/*
 * Online editor for EMP rows. doFormat trims the employee name in place, and doEdit inserts the
 * id, name and department and returns the same object. setDataSource must be called before doEdit.
 */
package quarotra.co.sample.bmc;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

import quarotra.co.editor.OnlineEditor;
import quarotra.co.sample.vo.EmpVO;

/** Sample application online editor (bean "empEditor"). */
public class EmpEditor implements OnlineEditor {

  private JdbcTemplate jdbc;

  public void setDataSource(DataSource dataSource) {
    jdbc = new JdbcTemplate(dataSource);
  }

  /** Registers the employee. */
  public Object doEdit(Object vo) {
    EmpVO emp = (EmpVO) vo;
    jdbc.update("INSERT INTO EMP (EMP_ID, NAME, DEPT_ID) VALUES (?, ?, ?)", emp.getEmpId(), emp.getName(), emp.getDeptId());
    return emp;
  }

  /** Trims the name. */
  public Object doFormat(Object vo) {
    EmpVO emp = (EmpVO) vo;
    // A null name throws NullPointerException here. The VO passed in is changed and returned, not
    // copied.
    emp.setName(emp.getName().trim());
    return emp;
  }
}
