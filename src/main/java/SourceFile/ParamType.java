package SourceFile;

/**
 * Einfache Parametertypen die nur wenige Eingabewerttypen kennen. Bei Bedarf
 * können die Typen per Einbinden eines geänderten DB-Enums trotzdem hinzugefügt
 * werden.
 */

public class ParamType
{
  public static final ParamType TEXT = new ParamType (0);
  public static final ParamType NONE = new ParamType (9);
  /** Ganzzahlen */
  public static final ParamType INTEGER = new ParamType (1);
  /**wahr/falsch Auswahl.*/
  public static final ParamType BOOLEAN =
          new ChoiceParamType (3,
                               new String[]
                               {
                                 "ja",
                                 "nein"
                               },
                               new String[]
                               {
                                 Messages.getDefaultMessage ("paramtype.bool.true"),
                                 Messages.getDefaultMessage ("paramtype.bool.false")
                               });
  public static final ParamType DECIMAL = new ParamType (4);
  public static final ParamType DATETIME = new ParamType (8);
  public static final ParamType FLOAT = new ParamType (6);
  public static final ParamType LONG = new ParamType (5);
  public static final ParamType BINARY = new ParamType (7);
  /**
   * Codes 2 and 3 are also set by ChoiceParamType.
   */
  public int type;

  ParamType (int type)
  {
    this.type = type;
  }

  /** The type code (see type). */
  public int getType ()
  {
    return type;
  }

  /**
   * The stored text of a value as shown to the user: a choice shows its label, other types the
   * text itself.
   */
  public Object formatValue (String stored)
  {
    Object value = parseValue (stored);
    return value instanceof LabeledItem ? value.toString () : value;
  }

  /**
   * The base type returns the input unchanged; only ChoiceParamType can map it to a labeled value.
   */
  public Object parseValue (String input)
  {
    return input;
  }
}
