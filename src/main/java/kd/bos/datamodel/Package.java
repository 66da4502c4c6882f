package kd.bos.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime package: the objects (tables) it groups, in order.
 */
public class Package extends DMObject {
    private final List<DMObject> item = new ArrayList<>(10);

    /**
     * Returns the live list, so tables are added to it directly.
     */
    public List<DMObject> getItem() {
        return item;
    }
}
