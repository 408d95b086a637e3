/*
 * Carries the two inputs of EmpBMC.raise. empId selects the EMP row and amount is added to its
 * SALARY, so a negative amount lowers the salary.
 */
package quarotra.co.sample.vo;

import java.math.BigDecimal;

import quarotra.co.vo.AbstractVO;

/** Sample application VO: the input of EmpBMC.raise. */
public class RaiseInputVO extends AbstractVO {

  private static final long serialVersionUID = 1L;

  private BigDecimal empId;
  private BigDecimal amount;

  public BigDecimal getEmpId() {
    return empId;
  }
  public void setEmpId(BigDecimal empId) {
    this.empId = empId;
  }
  public BigDecimal getAmount() {
    return amount;
  }
  public void setAmount(BigDecimal amount) {
    this.amount = amount;
  }
}
