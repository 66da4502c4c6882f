/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.dataentity.serialization;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.DataEntityType;
import kd.bos.dataentity.utils.OrmUtils;

/**
 * XML form of an object: an element named by the binder for each object, a child element for each
 * property that has a value, lists and nested objects wrapped in their property's element, and a
 * LocaleString as one Item element for each language.
 */
public class DcxmlSerializer {
    private static final String ITEM = "Item";
    private static final String LCID = "lcid";
    private final DcBinder binder;
    private boolean onlyLocaleValue;
    private boolean resetLocaleValueBy2052;
    private boolean colloctionIgnorePKValue;

    public DcxmlSerializer(DcBinder binder) {
        this.binder = binder;
    }

    public DcBinder getBinder() {
        return binder;
    }

    /**
     * Only LocaleString values are read, onto the objects and list items already there.
     */
    public void setOnlyLocaleVale(boolean onlyLocaleValue) {
        this.onlyLocaleValue = onlyLocaleValue;
    }

    /**
     * Texts stored under the language code 2052 are read as zh_CN.
     */
    public void setResetLoacaleValueBy2052(boolean reset) {
        this.resetLocaleValueBy2052 = reset;
    }

    public void setColloctionIgnorePKValue(boolean ignore) {
        this.colloctionIgnorePKValue = ignore;
    }

    public String serializeToString(Object entity) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(write(doc, entity));
            StringWriter out = new StringWriter();
            javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException("cannot write xml", e);
        }
    }

    /**
     * Reads the object that the XML names; with a base object, the XML is applied onto it: the
     * properties it holds replace the base's values, lists included.
     */
    public Object deserializeFromString(String xml, Object baseObject) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            return read(doc.getDocumentElement(), baseObject);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read xml", e);
        }
    }

    private Element write(Document doc, Object entity) {
        Element element = doc.createElement(binder.bindToName(entity.getClass()));
        for (DataEntityType.Property p : type(entity.getClass()).getProperties()) {
            Object value = p.getValue(entity);
            if (value == null) {
                continue;
            }
            Element child = doc.createElement(p.getName());
            if (p.getKind() == DataEntityType.Kind.COMPLEX) {
                child.appendChild(write(doc, value));
            } else if (p.getKind() == DataEntityType.Kind.COLLECTION) {
                for (Object item : (List<?>) value) {
                    child.appendChild(write(doc, item));
                }
            } else if (value instanceof LocaleString) {
                for (Map.Entry<String, String> text : ((LocaleString) value).entrySet()) {
                    Element item = doc.createElement(ITEM);
                    item.setAttribute(LCID, text.getKey());
                    item.setTextContent(text.getValue());
                    child.appendChild(item);
                }
            } else {
                child.setTextContent(value instanceof Date ? String.valueOf(((Date) value).getTime()) : value.toString());
            }
            element.appendChild(child);
        }
        return element;
    }

    private Object read(Element element, Object baseObject) {
        Class<?> type = binder.bindToType(element.getTagName());
        Object entity = type.isInstance(baseObject) ? baseObject : type(type).createInstance();
        init(entity, "beginInit");
        DataEntityType entityType = type(entity.getClass());
        for (Element child : children(element)) {
            DataEntityType.Property p = entityType.getProperty(child.getTagName());
            if (p == null) {
                continue;
            }
            Object current = p.getValue(entity);
            if (p.getKind() == DataEntityType.Kind.COMPLEX) {
                List<Element> value = children(child);
                p.setValue(entity, value.isEmpty() ? null : read(value.get(0), current));
            } else if (p.getKind() == DataEntityType.Kind.COLLECTION) {
                List<Object> items = new ArrayList<>();
                List<Element> itemElements = children(child);
                List<?> old = (List<?>) current;
                for (int i = 0; i < itemElements.size(); i++) {
                    boolean onto = onlyLocaleValue && old != null && i < old.size();
                    items.add(read(itemElements.get(i), onto ? old.get(i) : null));
                }
                p.setValue(entity, items);
            } else if (p.getPropertyType() == LocaleString.class) {
                LocaleString text = current instanceof LocaleString ? (LocaleString) current : new LocaleString();
                for (Element item : children(child)) {
                    String lcid = item.getAttribute(LCID);
                    text.put(resetLocaleValueBy2052 && "2052".equals(lcid) ? "zh_CN" : lcid, item.getTextContent());
                }
                p.setValue(entity, text);
            } else if (!onlyLocaleValue) {
                p.setValue(entity, child.getTextContent());
            }
        }
        init(entity, "endInit");
        return entity;
    }

    private static List<Element> children(Element element) {
        List<Element> list = new ArrayList<>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                list.add((Element) node);
            }
        }
        return list;
    }

    /**
     * Calls the object's beginInit or endInit, where it has one.
     */
    static void init(Object entity, String method) {
        try {
            entity.getClass().getMethod(method).invoke(entity);
        } catch (NoSuchMethodException e) {
            // the object has no such step
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(method + " failed", e);
        }
    }

    static DataEntityType type(Class<?> type) {
        return (DataEntityType) OrmUtils.getDataEntityType(type);
    }
}
