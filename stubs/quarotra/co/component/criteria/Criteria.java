/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.component.criteria;

import org.springframework.beans.factory.BeanNameAware;

/**
 * クライテリア：Bean名をID、名前付きパラメータ（:プロパティ名）のSQLとその値を持つVO。
 */
public class Criteria implements BeanNameAware {

    private String id;
    private String query;
    private Object vo;

    public void setBeanName(String name) {
        this.id = name;
    }
    public String getId() {
        return id;
    }
    public String getQuery() {
        return query;
    }
    public void setQuery(String query) {
        this.query = query;
    }
    public Object getVO() {
        return vo;
    }
    public void setVO(Object vo) {
        this.vo = vo;
    }
}
