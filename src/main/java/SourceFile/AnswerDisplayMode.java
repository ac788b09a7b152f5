/*
 * Lists the ways a set of answers can be laid out. Each constant carries a lookup code, a label
 * that toString returns, a description and an inline flag, which is false only for the drop-down
 * box. getDefault supplies the side-by-side layout.
 */
package SourceFile;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public enum AnswerDisplayMode {

    DROP_DOWN_BOX("drop_down","Drop-Down-Box","Die Antworten erscheinen in einer Drop-Down-Box",false),

    ONE_COL ("one_col","Untereinander",
        "Die Antworten erscheinen Zeile f\u00fcr Zeile, eine Antwort pro Zeile",true),

    SIDE_BY_SIDE ("side_by_side","Nebeneinander","Die Antworten erscheinen nebeneinander",true);

    String code;
    public String label;
    private String description;
    public boolean inline;
    private static Logger log = Logger.getLogger(AnswerDisplayMode.class);

    AnswerDisplayMode(@NonNls String code, String label, String description, boolean inline) {
      this.code = code;
      this.label = label;
      this.description = description;
      this.inline = inline;
    }

    @Override
    public final String toString() {
      return label;
    }

    public static AnswerDisplayMode fromCode(@NonNls String code) {
      for (AnswerDisplayMode lpm : values()) {
        // The match is case-sensitive, and an unknown or null code returns null, so callers that
        // need a value must fall back themselves, for example to getDefault.
        if (lpm.code.equals(code)) return lpm;
      }
      return null;
    }

    public static AnswerDisplayMode getDefault()
    {
      return SIDE_BY_SIDE;
    }

}
