package protocol.xml.io;

/**
 * How a MessageWriter writes a request. The default writes the plain document, without an XML
 * declaration or indentation, as the command servlet reads it.
 */
public class WriterConfig {
    private static final WriterConfig DEFAULT = new WriterConfig();

    public static WriterConfig getDefault() {
        return DEFAULT;
    }
}
