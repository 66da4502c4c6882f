/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.dataentity.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.DataEntityType;

/**
 * Map form of an object, as the designer page sends and gets it: each map names its type under
 * "_Type_" and holds its properties by name; a LocaleString is the text of the binder's language.
 */
public class DcJsonSerializer {
    static final String TYPE_KEY = "_Type_";
    private final DcBinder binder;

    public DcJsonSerializer(DcBinder binder) {
        this.binder = binder;
    }

    public Map<String, Object> serializeToMap(Object entity) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(TYPE_KEY, binder.bindToName(entity.getClass()));
        for (DataEntityType.Property p : DcxmlSerializer.type(entity.getClass()).getProperties()) {
            Object value = p.getValue(entity);
            if (value == null) {
                continue;
            }
            switch (p.getKind()) {
                case COMPLEX:
                    map.put(p.getName(), serializeToMap(value));
                    break;
                case COLLECTION:
                    List<Object> items = new ArrayList<>();
                    for (Object item : (List<?>) value) {
                        items.add(serializeToMap(item));
                    }
                    map.put(p.getName(), items);
                    break;
                default:
                    map.put(p.getName(), value instanceof LocaleString ? localeText((LocaleString) value) : value);
            }
        }
        return map;
    }

    /**
     * Builds the object that the map names, or fills baseObject when one is given.
     */
    @SuppressWarnings("unchecked")
    public Object deserializeFromMap(Map<String, Object> map, Object baseObject) {
        Object entity = baseObject != null ? baseObject
                : DcxmlSerializer.type(binder.bindToType((String) map.get(TYPE_KEY))).createInstance();
        DcxmlSerializer.init(entity, "beginInit");
        for (DataEntityType.Property p : DcxmlSerializer.type(entity.getClass()).getProperties()) {
            if (!map.containsKey(p.getName())) {
                continue;
            }
            Object value = map.get(p.getName());
            if (value != null && p.getKind() == DataEntityType.Kind.COMPLEX) {
                value = deserializeFromMap((Map<String, Object>) value, null);
            } else if (value != null && p.getKind() == DataEntityType.Kind.COLLECTION) {
                List<Object> items = new ArrayList<>();
                for (Object item : (List<?>) value) {
                    items.add(deserializeFromMap((Map<String, Object>) item, null));
                }
                value = items;
            } else if (value != null && p.getPropertyType() == LocaleString.class) {
                LocaleString text = new LocaleString();
                text.put(binder.getLCId(), value.toString());
                value = text;
            }
            p.setValue(entity, value);
        }
        DcxmlSerializer.init(entity, "endInit");
        return entity;
    }

    private String localeText(LocaleString value) {
        String text = value.get(binder.getLCId());
        return text != null ? text : value.getLocaleValue();
    }
}
