package unnamed;

/**
 * Public data holder pairing a key with its text and hint.
 */
public final class LocalizedText {
    public String key;
    public String text;
    public String hint;
}
