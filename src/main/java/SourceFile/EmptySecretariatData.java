/*
 * Secretariat row data whose location always reads as the fixed label "Kein".
 */
package SourceFile;

final class EmptySecretariatData extends SecretariatData
{
   public final String getLocation()
   {
      return "Kein";
   }
}
