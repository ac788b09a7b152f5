package SourceFile;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;

/**
 * Callback-Objekt um on-the-fly die URL-Verbindung zu konfigurieren.
 */
public interface UrlConnectionConfigurer {
    /**
     * Konfigurieren der URL-Verbindung.
     *
     * @param conn URL-Verbindung
     * @throws UnsupportedEncodingException on error
     */
    void apply(URLConnection conn) throws UnsupportedEncodingException;

    /** The form the connection factory calls. */
    default void configure(URLConnection conn) throws UnsupportedEncodingException {
        apply(conn);
    }
}
