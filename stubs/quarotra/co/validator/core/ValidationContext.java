/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.validator.core;

/**
 * バリデーションの実行コンテキスト。
 */
public class ValidationContext {
}
