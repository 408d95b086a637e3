/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.vo;

import java.io.Serializable;

/**
 * VOの基底クラス。
 */
public abstract class AbstractVO implements Serializable {

    private static final long serialVersionUID = 1L;
}
