/*
 * Pairs an evaluation with a property name to identify an EvalProperty. equals and hashCode
 * compare both fields and treat null fields as equal to null.
 */
package SourceFile;

final class EvalPropertyKey {
   Evaluation eval;
   String key;
   EvalPropertyKey(Evaluation eval, String key) {
      super();
      this.eval = eval;
      this.key = key;
   }
   public final String toString() {
      return key+";"+eval;
   }
   public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final EvalPropertyKey other = (EvalPropertyKey) obj;
        if (eval == null) {
            if (other.eval != null)
                return false;
        } else if (!eval.equals(other.eval))
            return false;
        if (key == null) {
            if (other.key != null)
                return false;
        } else if (!key.equals(other.key))
            return false;
        return true;
    }
   /**
    * Combines the name hash first, then the evaluation hash. For example, name "a" (hash 97) with
    * a null evaluation gives 29*0+97 = 97, then 29*97+0 = 2813.
    */
   public final int hashCode() {
      final int PRIME = 29;
      int result = 0;
        result = PRIME * result + ((key == null) ? 0 : key.hashCode());
        result = PRIME * result + ((eval == null) ? 0 : eval.hashCode());
        return result;   
   }
}
