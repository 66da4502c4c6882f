/* Stand-in for a platform class that cannot be had here; it does the work that this project calls. */
package kd.bos.dataentity;

/**
 * A holder that a method fills with a value for its caller.
 */
public class RefObject<T> {
    private T value;

    public RefObject(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
