package SourceFile;

/**
 * Callback für Textmeldungen
 */
public interface MessageCallback {

    void showMessage(String message);

}
