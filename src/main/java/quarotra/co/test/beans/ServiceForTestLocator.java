/*
 * Looks up beans by name in a shared Spring application context, which a bean-reference locator
 * builds and selects by key; callers construct a locator once and then call getBean.
 */
package quarotra.co.test.beans;

import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.context.ApplicationContext;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

/**
 * テスト用のサービスロケータ。
 *
 * springconf/beanRefContextTest.xml のファクトリ "context"（JVM内で一度だけ構築）から
 * Beanを取得する。ファクトリには本ライブラリのテスト用Bean（springconf/applicationContextTest.xml）と
 * アプリケーションのBean定義（クラスパス上の springconf/test/*.xml）が含まれる。
 */
public class ServiceForTestLocator {

    private final ApplicationContext context;

    public ServiceForTestLocator() {
        BeanFactoryLocator locator = ContextSingletonBeanFactoryLocator.getInstance("springconf/beanRefContextTest.xml");
        // The factory registered under the key "context" must be an ApplicationContext, or this
        // cast throws ClassCastException.
        context = (ApplicationContext) locator.useBeanFactory("context").getFactory();
    }

    /**
     * Beanを取得する。
     * @param name Bean名
     * @return Bean
     */
    public Object getBean(String name) {
        // An unknown name makes Spring throw NoSuchBeanDefinitionException.
        return context.getBean(name);
    }
}
