/*
 * Abstract base class whose static initializer compiles a regular expression and creates an empty
 * HashSet.
 */
package SourceFile;

import java.util.HashSet;
import java.util.regex.Pattern;

abstract class IdentifierBase {

    static {
        Pattern.compile("[ ,\\[\\]#]");
        new HashSet<>();
    }
}
