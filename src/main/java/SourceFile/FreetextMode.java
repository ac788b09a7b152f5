/*
 * Free-text selection modes, each tagged with an integer code that fromCode maps back to its mode.
 */
package SourceFile;

public enum FreetextMode {

  NOTHING(0),

  ALL_FREETEXTS(1),

  ONLY_PCODE(2),

  ONLY_OTHER_ANSWERS(3),

  ONLY_PCODE_AND_OTHER_ANSWERS(4);

  private FreetextMode(int code) {
    this.code = code;
  }

  public static FreetextMode fromCode(int code) {
    for (FreetextMode m : values()) {
      if (m.code == code)
        return m;
    }

    // Any code outside 0 to 4, e.g. 7 or -1, yields ALL_FREETEXTS rather than null.
    return ALL_FREETEXTS;
  }

  public int code;
}
