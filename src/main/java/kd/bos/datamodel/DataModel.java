package kd.bos.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime data model: its id and number, and the objects it holds (packages), in order.
 */
public class DataModel extends DMObject {
    private String id;
    private String number;
    /**
     * Final and returned as is, so packages are added through getItems; the capacity only
     * presizes.
     */
    private final List<DMObject> items = new ArrayList<>(10);

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public List<DMObject> getItems() {
        return items;
    }
}
