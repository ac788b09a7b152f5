/*
 * Contract for enum constants with a database id and a translated label.
 */
package SourceFile;

public interface LocalizedEnum
{

  LocalizedStringConverter CONVERTER =new LocalizedStringConverter ();

  String getDbId ();

  String getIntlString ();
}
