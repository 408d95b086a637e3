/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.validator;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.support.MessageSourceAccessor;

import quarotra.co.validator.core.Rule;
import quarotra.co.validator.core.ValidationContext;
import quarotra.co.validator.core.check.Check;

/**
 * バリデータ：ルールのうちスキップされていないチェックをVOに適用し、
 * エラーがあれば全エラーを持つ {@link ValidateException} を送出する。
 * メッセージはコンテキストの MessageSource から取得する。
 */
public class Validation implements MessageSourceAware {

    private Map<String, Rule> rules = new HashMap<String, Rule>();
    private MessageSourceAccessor messageResource;

    public void validate(ValidationContext context, String rule, Object vo) throws Exception {
        ValidateException errors = new ValidateException(messageResource);
        for (Check check : getRule(rule).getAllChecks()) {
            if (!check.isSkipCheck() && !check.check(vo)) {
                errors.addError(check.getField(), check.getKey());
            }
        }
        if (!errors.getFields().isEmpty()) {
            throw errors;
        }
    }

    public Rule getRule(String rule) {
        return rules.get(rule);
    }

    public void setRules(Map<String, Rule> rules) {
        this.rules = rules;
    }

    public void setMessageSource(MessageSource messageSource) {
        this.messageResource = new MessageSourceAccessor(messageSource);
    }
}
