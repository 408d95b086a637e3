/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.validator.core;

import java.util.ArrayList;
import java.util.List;

import quarotra.co.validator.core.check.Check;

/**
 * ルール（チェックの並び）。
 */
public class Rule {

    private List<Check> checks = new ArrayList<Check>();

    public List<Check> getAllChecks() {
        return checks;
    }
    public void setChecks(List<Check> checks) {
        this.checks = checks;
    }
}
