/*
 * Immutable-by-convention value object for one language's question text, note label and note,
 * compared null-safely on all three.
 */
package SourceFile;

/**
 * for reusability stores
 * text
 * notelabel
 * note
 */
public final class QuestionText {
  public String textRep;
  public String noteLabel;
  public String note;

  public QuestionText( String text, String noteLabel, String note ) {
    this.note = note;
    this.noteLabel = noteLabel;
    this.textRep = text;
  }
  /**
   * Null fields count as equal only to null, so two instances with every field null are equal.
   */
  @Override
  public final boolean equals(Object obj) {
    if ( this == obj )
      return true;
    if ( obj == null || getClass() != obj.getClass() )
      return false;

    final QuestionText that = (QuestionText) obj;

    if ( note != null ? !note.equals( that.note ) : that.note != null )
      return false;
    if ( noteLabel != null ? !noteLabel.equals( that.noteLabel ) : that.noteLabel != null )
      return false;
    if ( textRep != null ? !textRep.equals( that.textRep ) : that.textRep != null )
      return false;

    return true;
  }
  /**
   * Combines the three hashes with the factor 31 in the same field order, treating null as 0,
   * which stays consistent with equals.
   */
  @Override
  public final int hashCode() {
    int result;
    result = ( textRep != null ? textRep.hashCode() : 0 );
    result = 31 * result + ( noteLabel != null ? noteLabel.hashCode() : 0 );
    result = 31 * result + ( note != null ? note.hashCode() : 0 );
    return result;
  }

}
