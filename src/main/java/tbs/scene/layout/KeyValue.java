package tbs.scene.layout;

/**
 * A key with its value: a shader define and its replacement, a dialog row and its control, a text
 * and its substitute.
 */
public class KeyValue
{
    public final String key;
    public final Object value;

    public KeyValue(final String key, final Object value)
    {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString()
    {
        return key + "=" + value;
    }
}
