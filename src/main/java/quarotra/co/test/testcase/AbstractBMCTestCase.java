/*
 * Builds test inputs and expected results from XML resources and checks a bean method's outcome
 * against them, property by property. Each file name is the data path, the method name, a flag,
 * the test id and ".xml", for example find-Input1.xml. Subclasses supply the data path, the method
 * name and the bean id, and every helper builds its file names from those three. createBeanFromXML
 * turns the root's element children into bean instances with one level of nested lists,
 * compareBeans asserts that properties match, and compareBeansException checks a thrown exception
 * instead. doBmcTest ties these together: an optional table load from the Default file, a
 * reflective call with the Input bean, then a comparison against the Check file.
 */
package quarotra.co.test.testcase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import quarotra.co.test.jdbc.SustainableConnectionDataSource;
import quarotra.co.util.date.DateUtils;

import ognl.Ognl;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Subclasses implement the three abstract getters, whose results are joined without separators, so
 * getTestDataFilePath must end with a slash and name a class-path location. For example, path
 * "a/data/" and method "find" give "a/data/find-Check2.xml" for test 2.
 */
public abstract class AbstractBMCTestCase extends BaseDataBaseTestCase {

      //入力ファイル名のフラグ
      private static final String TEST_FILE_DEFAULT = "-Default";

      //入力ファイル名のフラグ
      private static final String TEST_FILE_INPUT = "-Input";

      //期待値ファイル名のフラグ
      private static final String TEST_FILE_CHECK = "-Check";


      //削除ファイル名のフラグ
      private static final String TEST_FILE_DELETE = "-Delete";
      /**
       * テスト結果後の処理を実行します。
       *
       * @throws Exception 予期せぬエラーが発生した場合
       */
      @SuppressWarnings("static-access")
	  @Override
	protected void tearDown () throws Exception {
            // The bean registered as dataSource must be a SustainableConnectionDataSource, or the
            // cast throws ClassCastException. The static-access suppression covers reaching
            // locator through this.
            SustainableConnectionDataSource ds
        			= (SustainableConnectionDataSource)this.locator.getBean("dataSource");
        	// Connections are closed before the parent teardown runs; if closeAllConnection
        	// throws, super.tearDown is not reached.
        	ds.closeAllConnection();
            super.tearDown();
      }

      /**
       * コンストラクタ
       *
       * @param name テストケースタイトル
       */
      public AbstractBMCTestCase(String name) {
          // The name is passed unchanged to the parent test case.
          super(name);
      }

      /**
       * テストデータが存在しているJavaファイルパスを取得する
       *
       * @return テストデータが存在しているJavaファイルパス
       */
      public abstract String getTestDataFilePath();

      /**
       * 試験対象のメソッド名を取得する
       *
       * @return 対象メソッド名
       */
      public abstract String getMethodName();

      /**
       * 試験を行うBMCのBeanIdを取得する
       *
       * @return BeanID
       */
      public abstract String getBeanId();

      /**
       * XMLファイルからデータを取得
       *
       * @param nTestID テストID
       * @return XMLファイルから取得するオブジェクト
       * @throws Exception 例外
       */
      protected Object setInputData(int nTestID) throws Exception {
            // Reads only the Input file and leaves the tables as they are; the result is a bean, a
            // list or null, shaped as createBeanFromXML returns it.
            String xmlPath = getTestDataFilePath();
            //VOクラス作成
            Object input = createBeanFromXML(xmlPath + getMethodName() + TEST_FILE_INPUT + nTestID + ".xml");
            return input;
      }

      /**
       * XMLファイルからデータをテーブルにセット
       *
       * @param nTestID テストID
       * @return XMLファイルから取得するオブジェクト
       * @throws Exception 例外
       */
      protected Object setInputDataWithDB(int nTestID) throws Exception {
            // The tables are loaded before the input bean is built, and unlike doBmcTest this does
            // not first check that the Default resource exists.
            String xmlPath = getTestDataFilePath();
            //  XMLファイルの値をテーブルに設定する。
            cleanInsertDataFromXml(xmlPath + getMethodName() + TEST_FILE_DEFAULT + nTestID + ".xml");
            //VOクラス作成
            Object input = createBeanFromXML(xmlPath + getMethodName() + TEST_FILE_INPUT + nTestID + ".xml");
            return input;
      }

      /**
       * XMLファイルからデータをテーブルからデータ削除
       *
       * @param nTestID テストID
       * @return XMLファイルから取得するオブジェクト
       * @throws Exception 例外
       */
      protected Object setInputDataWithDelteDB(int nTestID) throws Exception {
          String xmlPath = getTestDataFilePath();
          // The Delete file name carries no test id, so every test of a method shares one file,
          // such as find-Delete.xml, and its rows are removed before the Input bean for nTestID is
          // built.
          deleteDataByXml(xmlPath + getMethodName() + TEST_FILE_DELETE + ".xml");
          Object input = createBeanFromXML(xmlPath + getMethodName() + TEST_FILE_INPUT + nTestID + ".xml");
          return input;
      }


      /**
       * Assertを行う。
       *
       * @param nTestID テストID
       * @param outputVO 戻り値
       * @throws Exception 例外
       */
      protected void doAssert(int nTestID, Object outputVO) throws Exception {
            //期待値ファイルパス
            String xmlPath = getTestDataFilePath();
            //期待値ファイル名
            Object compare = createBeanFromXML(xmlPath + getMethodName() + TEST_FILE_CHECK + nTestID + ".xml");
            //結果比較
            compareBeans(outputVO, compare);
      }


      /**
       * Assertを行う。
       *
       * @param nTestID テストID
       * @throws Exception 例外
       */
      protected void doAssertDB(int nTestID) throws Exception {
          //期待値ファイルパス
          String xmlPath = getTestDataFilePath();
          //期待値ファイル名
          String fileName = xmlPath + getMethodName() + TEST_FILE_CHECK + nTestID + ".xml";
          //結果比較
          compareXmlToDb(fileName);
      }

      /**
       * 引数で渡されたパスのXMLファイルをBeanに変換する
       *
       * @param xmlName XMLファイル名
       * @return Beanまたはその配列
       *
       */
      @Override
      protected Object createBeanFromXML(String xmlName) throws Exception {
            // The resource is read through this test class's class loader; if the name does not
            // resolve, getResourceAsStream yields null and parse throws IllegalArgumentException.
            DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
            // 外部エンティティを読み込まない
            dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Stops the parser from fetching a DTD named in a DOCTYPE. This feature name belongs
            // to Xerces-based parsers such as the JDK's, and a parser without it makes setFeature
            // throw ParserConfigurationException.
            dbfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = dbfactory.newDocumentBuilder();
            Document doc = builder.parse(this.getClass().getClassLoader().getResourceAsStream(xmlName));
            Element root = doc.getDocumentElement();
            // The root's package attribute prefixes every element name, so a root with package
            // "a.vo" holding a UserVO element instantiates a.vo.UserVO.
            String pack = root.getAttribute("package");
            NodeList list = root.getChildNodes();
            // Collects one bean per element child; text and comment nodes between elements are
            // skipped by the node-type check.
            ArrayList<Object> voList = new ArrayList<Object>();
            try {
                  for (int i = 0; i < list.getLength(); i++) {
                        Node element = list.item(i);
                        if (element.getNodeType() == Node.ELEMENT_NODE) {
                              // Each element name is a simple class name, and the class needs an
                              // accessible no-argument constructor because newInstance is used.
                              Class clazz = Class.forName(pack + "." + element.getNodeName());
                              Object vo = clazz.newInstance();
                              NamedNodeMap attrs = element.getAttributes();
                              // Each attribute becomes one property. Two value checks come first
                              // and win over any type: the literal [null] sets null, and an ognl:
                              // prefix evaluates the rest. Only after that does the declared
                              // property type pick the conversion.
                              for (int j = 0; j < attrs.getLength(); j++) {
                                    Node node = attrs.item(j);
                                    String name = node.getNodeName();
                                    String value = node.getNodeValue();
                                    try {
                                          // An attribute with no writable property of that name
                                          // leads PropertyUtils to throw NoSuchMethodException,
                                          // which the handler below reports.
                                          Class type = PropertyUtils.getPropertyType(vo, name);
                                          if (value.equals("[null]")) {
                                            PropertyUtils.setProperty(vo, name, null);
                                          } else if (value.startsWith("ognl:")) {
                                            // substring(5) drops the five characters of "ognl:",
                                            // so "ognl:new java.util.HashMap()" evaluates new
                                            // java.util.HashMap() with a null root and stores the
                                            // result as it is, whatever its type.
                                            PropertyUtils.setProperty(vo, name, Ognl.getValue(value.substring(5), null));
                                          } else if (type == BigDecimal.class) {
                                                // Types are compared by exact class identity, so
                                                // each branch matches only a property declared with
                                                // exactly that class.
                                                PropertyUtils.setProperty(vo, name, new BigDecimal(value));
                                    	  } else if (type == Long.class) {
                                                PropertyUtils.setProperty(vo, name, new Long(value));
                                    	  } else if (type == Integer.class) {
                                                PropertyUtils.setProperty(vo, name, new Integer(value));
                                          } else if (type == Date.class) {
                                                // Dates are written year/month/day with a one-based
                                                // month. indexOf and lastIndexOf split at the first
                                                // and last slash, so "Y/M/D" becomes
                                                // GregorianCalendar(Y, M - 1, D) at midnight in the
                                                // default time zone. A value with no slash makes
                                                // substring throw StringIndexOutOfBoundsException.
                                                int firstIndex = value.indexOf("/");
                                                int nextIndex = value.lastIndexOf("/");
                                                int year = Integer.parseInt(value.substring(0, firstIndex));
                                                int month = Integer.parseInt(value.substring(firstIndex + 1, nextIndex));
                                                int day = Integer.parseInt(value.substring(nextIndex + 1));
                                                GregorianCalendar carender = new GregorianCalendar(year, month - 1, day);
                                                PropertyUtils.setProperty(vo, name
                                                            , carender.getTime());
                                          } else if (type == boolean.class) {
                                                // new Boolean(value) is true only for "true" in any
                                                // letter case; any other text, such as "yes" or "1",
                                                // gives false.
                                                PropertyUtils.setProperty(vo, name, new Boolean(value));
                                          } else if (type == ArrayList.class) {
                                            // Braced items become a list of strings. Tracing
                                            // "{a}{b}{c}", of length 9: the first pass takes index
                                            // 1 up to the brace at 2 giving "a", then the brace at
                                            // 5 gives "b", then the brace at 8 gives "c". The last
                                            // brace is the final character, so the loop stops with
                                            // [a, b, c].
                                            ArrayList<String> propertyList = new ArrayList<String>();
                                            int length = value.length();
                                            int startLength = 0;
                                            for (int m = 0; m < length; m++) {
                                              if (startLength == 0) {//一番目の要素の場合
                                                  propertyList.add(value.substring(value.indexOf("{") + 1, value.indexOf("}")));
                                                  startLength = value.indexOf("}");
                                              } else {
                                                  // Stops once the closing brace last reached is the
                                                  // final character; the m bound only caps the number
                                                  // of passes at the string length.
                                                  if (value.indexOf("}", startLength) < length - 1) {
                                                    propertyList.add(value.substring(value.indexOf("{", startLength) + 1, value.indexOf("}", startLength + 1)));
                                                    startLength = value.indexOf("}", startLength + 1);
                                                  } else {
                                                    break;
                                                  }
                                              }
                                            }
                                            PropertyUtils.setProperty(vo, name, propertyList);
                                          }  else {
                                                PropertyUtils.setProperty(vo, name, value);
                                          }
                                    } catch (NoSuchMethodException e) {
                                          // Naming the attribute in the failure points straight at
                                          // the misspelt entry in the data file.
                                          this.fail(name + "のプロパティ名が見つかりません。データファイルに誤りがあります。");
                                          throw e;
                                    }
                              }
                              // Child elements describe list properties one level deep. Each
                              // child's name is a property of vo, and each of its element children
                              // becomes a bean of pack plus its name. For example, an OrderVO
                              // element holding a lines element with two LineVO elements sets
                              // lines to a two-element list.
                              NodeList detail = element.getChildNodes();
                              for (int j = 0; j < detail.getLength(); j++) {
                                    if (detail.item(j).getNodeType() == Node.ELEMENT_NODE) {
                                          Element detailPro = (Element) detail.item(j);
                                          NodeList detailList = detailPro.getChildNodes();
                                          ArrayList voDetList = new ArrayList();
                                          for (int k = 0; k < detailList.getLength(); k++) {
                                                if (detailList.item(k).getNodeType() == Node.ELEMENT_NODE) {
                                                      Element detailEle = (Element) detailList.item(k);
                                                      Class clazzDet = Class.forName(pack + "." + detailEle.getNodeName());
                                                      Object detailVO = clazzDet.newInstance();
                                                      NamedNodeMap detailAttrs = detailEle.getAttributes();
                                                      // Detail beans get the same conversions as top-level
                                                      // beans, except that the ognl: prefix is not
                                                      // recognised; such a value is converted by type like
                                                      // any other text.
                                                      for (int l = 0; l < detailAttrs.getLength(); l++) {
                                                            Node node = detailAttrs.item(l);
                                                            String name = node.getNodeName();
                                                            String value = node.getNodeValue();
                                                            try {
                                                                  Class type = PropertyUtils.getPropertyType(detailVO, name);
                                                                  if (value.equals("[null]")) {
                                                                    PropertyUtils.setProperty(detailVO, name, null);
                                                                  } else if (type == BigDecimal.class) {
                                                                        PropertyUtils.setProperty(detailVO, name, new BigDecimal(value));
                                                            	  } else if (type == Long.class) {
                                                                        PropertyUtils.setProperty(detailVO, name, new Long(value));
                                                            	  } else if (type == Integer.class) {
                                                                        PropertyUtils.setProperty(detailVO, name, new Integer(value));
                                                                  } else if (type == Date.class) {
                                                                        int firstIndex = value.indexOf("/");
                                                                        int nextIndex = value.lastIndexOf("/");
                                                                        int year = Integer.parseInt(value.substring(0, firstIndex));
                                                                        int month = Integer.parseInt(value.substring(firstIndex + 1, nextIndex));
                                                                        int day = Integer.parseInt(value.substring(nextIndex + 1));
                                                                        GregorianCalendar carender = new GregorianCalendar(year, month - 1, day);
                                                                        PropertyUtils.setProperty(detailVO, name
                                                                                    , carender.getTime());
                                                                  } else if (type == boolean.class) {
                                                                        PropertyUtils.setProperty(detailVO, name, new Boolean(value));
                                                                  } else if (type == ArrayList.class) {
                                                                    ArrayList<String> propertyList = new ArrayList<String>();
                                                                    int length = value.length();
                                                                    int startLength = 0;
                                                                    for (int m = 0; m < length; m++) {
                                                                      if (startLength == 0) {//一番目の要素の場合
                                                                          propertyList.add(value.substring(value.indexOf("{") + 1, value.indexOf("}")));
                                                                          startLength = value.indexOf("}");
                                                                      } else {
                                                                          if (value.indexOf("}", startLength) < length - 1) {
                                                                            propertyList.add(value.substring(value.indexOf("{", startLength) + 1, value.indexOf("}", startLength + 1)));
                                                                            startLength = value.indexOf("}", startLength + 1);
                                                                          } else {
                                                                            break;
                                                                          }
                                                                      }
                                                                    }
                                                                    PropertyUtils.setProperty(detailVO, name, propertyList);
                                                                  }                                                                  else {
                                                                        PropertyUtils.setProperty(detailVO, name, value);
                                                                  }
                                                            } catch (NoSuchMethodException e) {
                                                                  this.fail(name + "のプロパティ名が見つかりません。データファイルに誤りがあります。");
                                                                  throw e;
                                                            }
                                                      }
                                                      // Attributes are read from detail beans but their
                                                      // own child elements are not, so nesting stops at
                                                      // this level.
                                                      voDetList.add(detailVO);
                                                }
                                          }
                                          // The list is set in document order, and a child element
                                          // with no element children still sets its property, to
                                          // an empty list.
                                          PropertyUtils.setProperty(vo, detailPro.getNodeName()
                                                      , voDetList);
                                    }
                              }
                              voList.add(vo);
                        }
                  }
            } catch (ClassNotFoundException cne) {
                // An unknown class name fails the test. The message of ClassNotFoundException
                // carries the class name, so when a Check file names an expected exception and the
                // call returned normally, the failure says that no exception was raised.
                cne.printStackTrace();
                if (cne.getMessage().indexOf("Exception") > -1) {
                    this.fail("Exceptionは発生しませんでした。");
                }
                this.fail("VOの名前が不正です。テストデータに誤りがあります。");
            }
            // Callers get null for no elements, the bean itself for exactly one and the whole list
            // for two or more, so a one-element file compares as a bean, not as a list.
            if (voList.size() == 0) {
                  return null;
            } else if (voList.size() == 1) {
                  return voList.get(0);
            } else {
                  return voList;
            }
       }

      /**
       * 予期結果値と実際の結果値でそれらの値が異なった場合, 二つのObjectのプロパティがすべて一致するかチェックする。
       *
       * @param src 入力コレクション
       * @param target 期待される入力コレクション
       */
      @Override
    protected void compareBeans(Object src, Object target) {
          // A Check file with no elements yields null here, which requires a null result and ends
          // the check.
          if (target == null) {
              assertNull(src);
              return;
          }
          try {
                // Property names come from the actual object through BeanUtils.describe, which
                // includes class. Each name is then looked up on the expected object, so a
                // property present only on the expected object is never compared.
                Map<String, Object> srcMap = BeanUtils.describe(src);
                Set<String> keys = srcMap.keySet();
                for (final String prop : keys) {
                      // The branch is chosen by how the property is declared on the expected
                      // object, not on the actual one.
                      Class type = PropertyUtils.getPropertyType(target, prop);
                      try {
                          // ArrayList properties are compared element by element, with each
                          // element cast to String, so both lists must hold strings. A null
                          // expected list requires a null actual list, and this branch runs before
                          // the general null check.
                          if (type == ArrayList.class) {
                              ArrayList srcList = (ArrayList) PropertyUtils.getProperty(src, prop);
                              ArrayList targetList = (ArrayList) PropertyUtils.getProperty(target, prop);
                              if (targetList == null) {
                                  assertNull(srcList);
                              } else if (srcList.size() != targetList.size()) {
                                  fail(prop + "のサイズが違います。");
                              } else {
                                  for (int i = 0; i < srcList.size(); i++) {
                                    assertEquals(prop + "の値が不一致", (String) targetList.get(i), (String) srcList.get(i));
                                  }
                              }
                          } else if (PropertyUtils.getProperty(target, prop) == null) {
                              assertNull(PropertyUtils.getProperty(src, prop));
                          } else if (type == java.util.Map.class) {
                              // Maps, and properties declared as List, are compared by toString,
                              // so element order and formatting must match the expected object's,
                              // for example a HashMap's iteration order.
                              Map map1 = (Map) PropertyUtils.getProperty(src, prop);
                              Map map2 = (Map) PropertyUtils.getProperty(target, prop);
                              assertEquals(map2.toString(), map1.toString());
                          } else if (type == java.util.List.class) {
                              List list1 = (List) PropertyUtils.getProperty(src, prop);
                              List list2 = (List) PropertyUtils.getProperty(target, prop);
                              assertEquals(list2.toString(), list1.toString());
                          } else if (type == java.lang.Class.class) {
                              // The class entry from describe lands here, so the actual and
                              // expected beans must be the same class.
                              assertEquals(PropertyUtils.getProperty(target, prop), PropertyUtils.getProperty(src, prop));
                          } else if (type == Date.class) {
                              // The result of DateUtils.dateEquals decides the assertion, which
                              // carries no message, so a failure does not name the property.
                              assertTrue(DateUtils.dateEquals((Date) PropertyUtils.getProperty(target, prop), (Date) PropertyUtils.getProperty(src, prop)));
                          } else {
                              // Everything else is compared with equals, so BigDecimal 1.0 and
                              // 1.00 differ by scale, and a value kept as a string on the expected
                              // object must equal the actual value including its type.
                              assertEquals(prop + "の値が不一致", PropertyUtils.getProperty(target, prop), PropertyUtils.getProperty(src, prop));
                          }
                        } catch (NoSuchMethodException e) {
                            this.fail(prop + "のプロパティ名が見つかりません。データファイルに誤りがあります。");
                            throw e;
                        }
                }
            } catch (Exception e) {
                // Assertion failures are errors, not Exceptions, so they pass through this handler
                // unchanged; only reflective, cast and null-access exceptions reach it.
                e.printStackTrace();
                fail ("outputVOの名前が不正です。テストデータに誤りがあります。");
            }
      }

      /**
       * XMLファイルの情報を基に自動作成シたJUinnitテストを行う。
       *
       * @param nTestID テストID
       * @param cls クラス
       */
      protected void doBmcTest(int nTestID, Class cls) {
          // compare is filled only after the target method returns normally.
          Object compare = null;
          try {
              // Derives the input class from the data path: "/data/" becomes "/vo/" and slashes
              // become dots, then the method name is capitalised and given the InputVO suffix. For
              // example, path "a/data/" and method "find" give a.vo.FindInputVO.
              String voPath = this.getTestDataFilePath().replace("/data/", "/vo/").replace("/", ".");
              String inputVoPath = voPath + this.getMethodName().substring(0, 1).toUpperCase()
			  	+ this.getMethodName().substring(1) + "InputVO";
              Class inputVOClass = Class.forName(inputVoPath);
              // getMethod finds only a public method, declared or inherited, taking exactly the
              // input class. cls is only where the method is looked up; the call goes to the bean
              // with id getBeanId, which must be an instance of cls.
              Method method = cls.getMethod(this.getMethodName(), new Class[] {inputVOClass});
              String xmlNameDefault = this.getTestDataFilePath() + this.getMethodName() + TEST_FILE_DEFAULT + nTestID + ".xml";
              // The Default file is optional here: the tables are reloaded only when the resource
              // exists on the class path.
              if (null != this.getClass().getClassLoader().getResource(xmlNameDefault)) {
            	  cleanInsertDataFromXml(xmlNameDefault);
              }
              // The argument is whatever setInputData returns, so the Input file must hold one
              // element of the input class; the Input file is parsed after the table load.
              Object ret = method.invoke(this.locator.getBean(this.getBeanId()), new Object[] {setInputData(nTestID)});
              // The Check file is read only after a normal return; a thrown exception sends the
              // same file to compareBeansException instead.
              compare = createBeanFromXML(this.getTestDataFilePath() + this.getMethodName() + TEST_FILE_CHECK + nTestID + ".xml");
              compareBeans(ret, compare);
          } catch (InvocationTargetException ite) {
              try {
                  // An exception thrown inside the target method arrives wrapped. Rethrowing its
                  // cause lets Exceptions be matched against the Check file, while other
                  // Throwables fail the test with their message.
                  throwTargetException(ite);
              } catch (Exception ex) {
                  compareBeansException(ex, this.getTestDataFilePath()
                            + this.getMethodName() + TEST_FILE_CHECK + nTestID + ".xml");
              } catch (Throwable t) {
                  t.printStackTrace();
                  fail(t.getMessage());
              }
          } catch (Exception e) {
              // Reflection and data-file problems, such as a missing input class or method, fail
              // the test with the exception's message.
              e.printStackTrace();
              fail(e.getMessage());
          }
      }

      /**
       * 期待結果値と実際の例外がそれぞれ一致するか確認する
       *
       * @param ex 実際の例外
       * @param xmlName 期待値例外を記載したXMLファイル
       */
      protected void compareBeansException(Exception ex, String xmlName) {
          try {
                DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
                // 外部エンティティを読み込まない
                dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder builder = dbfactory.newDocumentBuilder();
                // Parsed with the same settings as createBeanFromXML, so external entities and
                // DTDs stay unread here as well.
                Document doc = builder.parse(this.getClass().getClassLoader().getResourceAsStream(xmlName));
                Element root = doc.getDocumentElement();
                // Each element of the Check file is an expected exception, and every such element
                // is checked against the same exception.
                NodeList list = root.getChildNodes();
                for (int i = 0; i < list.getLength(); i++) {
                    Node element = list.item(i);
                    if (element.getNodeType() == Node.ELEMENT_NODE) {
                        // The element name is a regular expression searched for inside the actual
                        // class name. A simple name such as IllegalStateException matches
                        // java.lang.IllegalStateException, and the dots of a full name match any
                        // character.
                        Pattern pattern=Pattern.compile(element.getNodeName());
                        Matcher matcher=pattern.matcher(ex.getClass().getName());
                        if (!matcher.find()) {
                            fail("Exceptionが発生しました：" + ex.getClass().getName());
                        }
                        NamedNodeMap attrs = element.getAttributes();
                        for (int j = 0; j < attrs.getLength(); j++) {
                              Node node = attrs.item(j);
                              String name = node.getNodeName();
                              String value = node.getNodeValue();
                              // Each attribute names a property of the exception read through
                              // PropertyUtils, so message reads getMessage. The expected text is
                              // compared with equals, so a property that is not a String never
                              // matches.
                              assertEquals(name + "の値が不一致", value, PropertyUtils.getProperty(ex, name));
                        }
                    }
                }
          } catch (NoSuchMethodException ne) {
            // NoSuchMethodException is caught before the general handler so that an unknown
            // attribute name gets its own message; assertion failures are errors and pass through
            // both handlers.
            ne.printStackTrace();
            fail("プロパティ名が見つかりません。データファイルに誤りがあります。");
          } catch (Exception e) {
              e.printStackTrace();
              fail ("値の比較に失敗しました");
          }
      }

      /**
       * 例外を変換する
       *
       * @param e 例外
       * @throws Throwable 例外
       */
      private void throwTargetException(InvocationTargetException e) throws Throwable {
          // Rethrows the wrapped cause as it is; declaring Throwable lets the caller separate
          // Exceptions from other Throwables in distinct catch blocks.
          throw e.getTargetException();
      }
}
