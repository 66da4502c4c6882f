/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.dataentity.metadata;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * The entity type of a class, read from its annotated getters (inherited ones included) and their
 * setters, and from its DataEntityTypeAttribute.
 */
public class DataEntityType implements IDataEntityType {
    public enum Kind { SIMPLE, COMPLEX, COLLECTION }

    private final Class<?> type;
    private final List<Property> properties = new ArrayList<>();

    public DataEntityType(Class<?> type) {
        this.type = type;
        for (Method getter : type.getMethods()) {
            if (getter.getParameterCount() == 0 && !getter.isBridge() && !Modifier.isStatic(getter.getModifiers())
                    && getter.getReturnType() != void.class) {
                Property property = Property.of(type, getter);
                if (property != null) {
                    properties.add(property);
                }
            }
        }
        properties.sort(Comparator.comparing(p -> p.name));
    }

    public Class<?> getType() {
        return type;
    }

    public List<Property> getProperties() {
        return Collections.unmodifiableList(properties);
    }

    public Property getProperty(String name) {
        for (Property property : properties) {
            if (property.name.equalsIgnoreCase(name)) {
                return property;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return type.getSimpleName();
    }

    @Override
    public String getAlias() {
        DataEntityTypeAttribute attr = type.getAnnotation(DataEntityTypeAttribute.class);
        return attr == null ? null : attr.tableName();
    }

    @Override
    public String getDBRouteKey() {
        DataEntityTypeAttribute attr = type.getAnnotation(DataEntityTypeAttribute.class);
        return attr == null ? null : attr.dbRouteKey();
    }

    @Override
    public Object createInstance() {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }

    /**
     * One property: its name, its column alias, its kind, its getter and setter, and for a list its
     * item type.
     */
    public static final class Property {
        private String name;
        private String alias = "";
        private Kind kind;
        private Method getter;
        private Method setter;
        private Class<?> itemType;

        static Property of(Class<?> type, Method getter) {
            Property p = new Property();
            for (Class<?> c = type; c != null && p.kind == null; c = c.getSuperclass()) {
                Method declared;
                try {
                    declared = c.getDeclaredMethod(getter.getName());
                } catch (NoSuchMethodException e) {
                    continue;
                }
                SimplePropertyAttribute simple = declared.getAnnotation(SimplePropertyAttribute.class);
                ComplexPropertyAttribute complex = declared.getAnnotation(ComplexPropertyAttribute.class);
                CollectionPropertyAttribute collection = declared.getAnnotation(CollectionPropertyAttribute.class);
                if (simple != null) {
                    p.kind = Kind.SIMPLE;
                    p.name = simple.name();
                    p.alias = simple.alias();
                } else if (complex != null) {
                    p.kind = Kind.COMPLEX;
                    p.name = complex.name();
                } else if (collection != null) {
                    p.kind = Kind.COLLECTION;
                    p.name = collection.name();
                    p.itemType = collection.collectionItemPropertyType();
                }
            }
            if (p.kind == null) {
                return null;
            }
            String base = getter.getName().replaceFirst("^(get|is)", "");
            if (p.name.isEmpty()) {
                p.name = Character.toLowerCase(base.charAt(0)) + base.substring(1);
            }
            p.getter = getter;
            try {
                p.setter = type.getMethod("set" + base, getter.getReturnType());
            } catch (NoSuchMethodException e) {
                p.setter = null;
            }
            return p;
        }

        public String getName() {
            return name;
        }

        public String getAlias() {
            return alias;
        }

        public Kind getKind() {
            return kind;
        }

        public Class<?> getPropertyType() {
            return getter.getReturnType();
        }

        public Class<?> getItemType() {
            return itemType;
        }

        public Object getValue(Object entity) {
            try {
                return getter.invoke(entity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot read " + name, e);
            }
        }

        /**
         * Sets the value, converted to the property's type. A list property without a setter is
         * refilled in place.
         */
        @SuppressWarnings("unchecked")
        public void setValue(Object entity, Object value) {
            try {
                if (setter != null) {
                    setter.invoke(entity, convert(value, getPropertyType()));
                } else if (kind == Kind.COLLECTION) {
                    List<Object> list = (List<Object>) getter.invoke(entity);
                    list.clear();
                    list.addAll((List<Object>) value);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot write " + name, e);
            }
        }
    }

    /**
     * Converts a value read from a map, XML text or a result set to the given type.
     */
    public static Object convert(Object value, Class<?> target) {
        if (target == int.class || target == Integer.class) {
            return isEmpty(value) ? (target == int.class ? 0 : null) : (Object) (int) toLong(value);
        }
        if (target == long.class || target == Long.class) {
            return isEmpty(value) ? (target == long.class ? 0L : null) : (Object) toLong(value);
        }
        if (target == boolean.class || target == Boolean.class) {
            return value != null && ("1".equals(value.toString()) || Boolean.parseBoolean(value.toString()));
        }
        if (target == String.class) {
            return value == null ? null : value.toString();
        }
        if (target == Date.class) {
            if (isEmpty(value) || value instanceof Date) {
                return isEmpty(value) ? null : new Date(((Date) value).getTime());
            }
            return new Date(toLong(value));
        }
        if (target == LocaleString.class && value instanceof String) {
            return new LocaleString((String) value);
        }
        return value;
    }

    private static long toLong(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
    }

    private static boolean isEmpty(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }
}
