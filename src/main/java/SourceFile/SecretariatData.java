/*
 * Row values for one secretariat: its id, location and subject. Secretariat.readRow and the
 * sequence's createEntity fill them, or the public constructor does for a row about to be
 * inserted.
 */
package SourceFile;

public class SecretariatData
{
   Integer secretariatId;
   String location;
   Subject subject;

   SecretariatData()
   {
      ;/* siehe EmptySecretariatData */
   }

   public SecretariatData(String location, Subject sujbect)
   {
      this.location=location;
      this.subject=sujbect;
   }

   public String getLocation()
   {
      return(location);
   }

   /**
    * Zwei Zeilen sind gleich, wenn sie die gleiche Id haben.
    */
   public boolean equals( Object o )
   {
      SecretariatData that;

      if(this==o)
      {
         return true;
      }

      // Requiring the exact class means an EmptySecretariatData never equals a plain
      // SecretariatData.
      if(o==null || getClass()!=o.getClass())
      {
         return false;
      }

      that=(SecretariatData) o;

      if(secretariatId!=null ? !secretariatId.equals(that.secretariatId) : that.secretariatId!=
                                                                           null)
      {
         return false;
      }

      return true;
   }

   public int hashCode()
   {
      return(secretariatId!=null ? secretariatId.hashCode() : 0);
   }
}
