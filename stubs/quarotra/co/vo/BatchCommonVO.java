/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.vo;

/**
 * バッチ共通VO（起動引数と作成者・更新者の情報）。
 */
public class BatchCommonVO extends AbstractVO {

    private static final long serialVersionUID = 1L;

    private String[] arguments;
    private String creatorClass;
    private String creatorUser;
    private String modifierClass;
    private String modifierUser;

    public String[] getArguments() {
        return arguments;
    }
    public void setArguments(String[] arguments) {
        this.arguments = arguments;
    }
    public String getCreatorClass() {
        return creatorClass;
    }
    public void setCreatorClass(String creatorClass) {
        this.creatorClass = creatorClass;
    }
    public String getCreatorUser() {
        return creatorUser;
    }
    public void setCreatorUser(String creatorUser) {
        this.creatorUser = creatorUser;
    }
    public String getModifierClass() {
        return modifierClass;
    }
    public void setModifierClass(String modifierClass) {
        this.modifierClass = modifierClass;
    }
    public String getModifierUser() {
        return modifierUser;
    }
    public void setModifierUser(String modifierUser) {
        this.modifierUser = modifierUser;
    }
}
