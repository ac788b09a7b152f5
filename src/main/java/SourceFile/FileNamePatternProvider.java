/*
 * Supplies the default lecturer file name pattern: a message resource filled with "survey" and
 * DozentSettings' built name pattern.
 */
package SourceFile;

import de.talvano.common.Language;

final class FileNamePatternProvider implements Labeler {
    
    @Override public final String render (Evaluation anEval, Language aLang) {
      return Messages.getDefaultMessage("dozentresult.default.filename.pattern.it", new Object[]{ "survey", DozentSettings.buildFileNamePattern() } );
    }
}
