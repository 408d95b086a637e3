/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.validator.core.check;

import org.apache.commons.beanutils.BeanUtils;

import quarotra.co.validator.BasicValidator;

/**
 * チェック：VOのプロパティ field の値（nullは空文字）が pattern に一致しなければエラー key とする。
 */
public class Check {

    private String name;
    private String field;
    private String pattern;
    private String key;
    private boolean skipCheck;

    /**
     * @return 一致すればtrue
     */
    public boolean check(Object vo) throws Exception {
        String value = BeanUtils.getProperty(vo, field);
        return new BasicValidator().matches(pattern, value == null ? "" : value);
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getField() {
        return field;
    }
    public void setField(String field) {
        this.field = field;
    }
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public boolean isSkipCheck() {
        return skipCheck;
    }
    public void setSkipCheck(boolean skipCheck) {
        this.skipCheck = skipCheck;
    }
}
