/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.validator;

import java.util.regex.Pattern;

/**
 * 基本チェック。
 */
public class BasicValidator {

    /**
     * 値全体が正規表現に一致するか判定する（nullは不一致）。
     */
    public boolean matches(String pattern, String value) {
        return value != null && Pattern.matches(pattern, value);
    }
}
