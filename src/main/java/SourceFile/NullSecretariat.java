/*
 * The shared Secretariat.none object that stands for no secretariat: it has no id, reports the
 * empty data's location, and does nothing on dispose.
 */
package SourceFile;

final class NullSecretariat extends Secretariat
{
   NullSecretariat()
   {
      super((byte) 0);
   }

   /**
    * Equal only to the shared none instance, compared by identity.
    */
   public final boolean equals( Object secretariat )
   {
      if(secretariat==this.none)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   public final String getLocation()
   {
      return emptyData.getLocation();
   }

   public final SecretariatData getData7()
   {
      return emptyData;
   }

   /**
    * Returns -1 against any other secretariat, so none sorts first; Secretariat.compareOrder
    * returns 1 in the mirror case.
    */
   public final int compareOrder( Secretariat secretariat )
   {
      if(this==secretariat)
      {
         return 0;
      }
      else
      {
         return -1;
      }
   }

   public final void dispose()
   {
      ;
   }

   public final Integer getId()
   {
      return null;
   }
}
