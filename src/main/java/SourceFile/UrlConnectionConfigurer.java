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
}
