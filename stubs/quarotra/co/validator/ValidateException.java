/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.validator;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * バリデーションエラー：エラーとなった全チェックのフィールド、メッセージキー、メッセージ。
 */
public class ValidateException extends Exception {

    private static final long serialVersionUID = 1L;

    private final List<String> fields = new ArrayList<String>();
    private final List<String> keys = new ArrayList<String>();
    private final List<String> messages = new ArrayList<String>();
    private final MessageSourceAccessor messageResource;

    public ValidateException(MessageSourceAccessor messageResource) {
        this.messageResource = messageResource;
    }

    void addError(String field, String key) {
        fields.add(field);
        keys.add(key);
        messages.add(messageResource.getMessage(key));
    }

    public List<String> getFields() {
        return fields;
    }
    public List<String> getKeys() {
        return keys;
    }
    public List<String> getMessages() {
        return messages;
    }
    public MessageSourceAccessor getMessageResource() {
        return messageResource;
    }
}
