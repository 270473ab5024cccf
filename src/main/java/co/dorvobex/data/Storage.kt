package co.dorvobex.data

/**
 * What the SDK keeps between runs; a null user agent means the system's default one is used.
 */
public interface Storage {
    public val customUserAgent: String?
}
