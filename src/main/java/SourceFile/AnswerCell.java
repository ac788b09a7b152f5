package SourceFile;

public final class AnswerCell {
   
   String text;
  
   public AnswerCell(String text) {
      this.text = text;
   }

   public AnswerCell() {
      // The default constructor leaves the text null.
      this(null);
   }
  
   @Override
   public final int hashCode() {
      // Collation-equal texts may differ in their characters, so all cells share one hash.
      return 0;
   }
 
   @Override
   public final boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      AnswerCell that = (AnswerCell) o;

      // Texts are compared with Messages.equalsCollated; a null text equals only another null
      // text.
      if (text != null ? !Messages.equalsCollated(text, that.text) 
                        : that.text != null)
         return false;

      return true;
   }
}
