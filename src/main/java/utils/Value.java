package utils;

/**
 * A holder of one value, for a lambda to set what its caller reads later.
 */
public class Value<T> {
    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
