/*
 * Lists the contact channels with their stored names; EMAIL, stored as "email", is the only one.
 */
package SourceFile;

/**
 *
 * contact channels
 *
 */
public enum ContactChannel
{

  EMAIL (0, "email");
  String dbName;

  ContactChannel (int id,
                  String dbName)
  {
    this.dbName = dbName;
  }
  private final static ContactChannel[] ALL =
  {
    EMAIL
  };

  public static ContactChannel[] all ()
  {
    return ALL;
  }
}
