/*
 * One language's result from Setting.getValueDetails: text, file, stored MIME type.
 */
package SourceFile;

import java.io.File;

public final class ValueEntry {
    String value;

    File file;

    String extra;
}
