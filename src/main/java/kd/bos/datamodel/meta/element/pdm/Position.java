/*
 * Holds an integer x and y pair, each exposed as an unnamed simple property.
 */
package kd.bos.datamodel.meta.element.pdm;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class Position {
    private int x;
    private int y;

    @SimplePropertyAttribute
    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    @SimplePropertyAttribute
    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
