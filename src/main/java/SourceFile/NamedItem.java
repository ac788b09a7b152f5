/*
 * Something that offers both a long and a short display name.
 */
package SourceFile;

public interface NamedItem
{
  public String getLongName();
  
  public String getShortName();
}
