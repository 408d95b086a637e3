/*
 * Holds one EMP row as bean properties. BeanPropertyRowMapper can fill it by column name, and
 * EmpEditor reads it to build an insert. Numeric columns are BigDecimal and hired is
 * java.util.Date. Every setter stores its value without checks.
 */
package quarotra.co.sample.vo;

import java.math.BigDecimal;
import java.util.Date;

import quarotra.co.vo.AbstractVO;

/** Sample application VO: a row of EMP. */
public class EmpVO extends AbstractVO {

  private static final long serialVersionUID = 1L;

  private BigDecimal empId;
  private String name;
  private Date hired;
  /**
   * EmpEditor's insert does not write this field. EmpBMC.raise gets it from the table after the
   * update.
   */
  private BigDecimal salary;
  private BigDecimal deptId;

  public BigDecimal getEmpId() {
    return empId;
  }
  public void setEmpId(BigDecimal empId) {
    this.empId = empId;
  }
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public Date getHired() {
    return hired;
  }
  public void setHired(Date hired) {
    this.hired = hired;
  }
  public BigDecimal getSalary() {
    return salary;
  }
  public void setSalary(BigDecimal salary) {
    this.salary = salary;
  }
  public BigDecimal getDeptId() {
    return deptId;
  }
  public void setDeptId(BigDecimal deptId) {
    this.deptId = deptId;
  }
}
