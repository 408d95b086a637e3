/* Stand-in for the Quarotra framework (not served by any registry): only the members this project calls. */
package quarotra.co.util.file;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.time.DateUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * クラスパス上のXMLからBeanを作成する。
 *
 * <pre>
 * &lt;root package="パッケージ"&gt;
 *   &lt;クラス名 プロパティ="値" ...&gt;
 *     &lt;リストのプロパティ&gt;&lt;クラス名 .../&gt;...&lt;/リストのプロパティ&gt;
 *   &lt;/クラス名&gt;
 * &lt;/root&gt;
 * </pre>
 * 値はプロパティの型に変換する（"[null]" は null）。Beanが無ければnull、一つならそのBean、複数ならリストを返す。
 */
public final class XMLUtils {

    private static final String NULL_VALUE = "[null]";
    private static final String SKIP_VALUE = "[SKIP]";
    private static final String[] DATE_PATTERNS = {"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    private XMLUtils() {
    }

    public static Object createBeanFromXML(String xmlName) throws Exception {
        return createBean(xmlName, false);
    }

    /**
     * チェック用：値 "[SKIP]" はプロパティの型の {@link XMLUtilsBean} のスキップ値にする。
     */
    public static Object createBeanFromXMLForCheck(String xmlName) throws Exception {
        return createBean(xmlName, true);
    }

    private static Object createBean(String xmlName, boolean check) throws Exception {
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(xmlName);
        if (in == null) {
            throw new FileNotFoundException(xmlName);
        }
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } finally {
            in.close();
        }
        List<Object> beans = createBeans(root, root.getAttribute("package"), check);
        if (beans.isEmpty()) {
            return null;
        }
        return beans.size() == 1 ? beans.get(0) : beans;
    }

    private static List<Object> createBeans(Element parent, String pack, boolean check) throws Exception {
        List<Object> beans = new ArrayList<Object>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Object bean = Class.forName(pack + "." + node.getNodeName()).newInstance();
            NamedNodeMap attrs = node.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                String name = attrs.item(i).getNodeName();
                Class<?> type = PropertyUtils.getPropertyType(bean, name);
                PropertyUtils.setProperty(bean, name, convert(attrs.item(i).getNodeValue(), type, check));
            }
            for (Node detail = node.getFirstChild(); detail != null; detail = detail.getNextSibling()) {
                if (detail.getNodeType() == Node.ELEMENT_NODE) {
                    PropertyUtils.setProperty(bean, detail.getNodeName(), createBeans((Element) detail, pack, check));
                }
            }
            beans.add(bean);
        }
        return beans;
    }

    private static Object convert(String value, Class<?> type, boolean check) throws Exception {
        if (NULL_VALUE.equals(value)) {
            return null;
        }
        if (check && SKIP_VALUE.equals(value)) {
            if (type == BigDecimal.class) {
                return XMLUtilsBean.XML_SKIP_VALUE_BIGDECIMAL;
            } else if (type == Long.class) {
                return XMLUtilsBean.XML_SKIP_VALUE_LONG;
            } else if (type == Integer.class) {
                return XMLUtilsBean.XML_SKIP_VALUE_INTEGER;
            } else if (type == Date.class) {
                return XMLUtilsBean.XML_SKIP_VALUE_DATE;
            }
            return value;
        }
        if (type == Date.class) {
            return DateUtils.parseDate(value, DATE_PATTERNS);
        }
        return ConvertUtils.convert(value, type);
    }
}
