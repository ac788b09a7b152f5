/*
 * A parameter type restricted to a list of database ids, optionally paired with display labels by
 * index. Labels come either from explicit arrays or from LocalizedEnum constants. parseValue turns
 * a matching input into a LabeledItem and leaves any other input as plain text.
 */
package SourceFile;

import java.util.Arrays;

/** Auswahlliste für Parameter. */
public final class ChoiceParamType extends ParamType
{
  public String[] dbIds;
  public String[] labels;

  ChoiceParamType (int type,
                   String[] ids,
                   String[] labels)
  {
    super (3);
    this.dbIds = ids;
    this.labels = labels;
  }

  public ChoiceParamType (Class e)
  {
    super (2);
    // e must be an enum class whose constants implement LocalizedEnum, or the casts below fail.
    Enum[] enums = (Enum[]) e.getEnumConstants ();
    dbIds = new String[enums.length];
    labels = new String[enums.length];

    int i = 0;
    for (Enum en : enums)
    {
      dbIds[i] = ((LocalizedEnum) en).getDbId ();
      labels[i++] = ((LocalizedEnum) en).getIntlString ();
    }
  }


  public ChoiceParamType (String... values)
  {
    super (2);
    // No labels are set, so parseValue returns every input unchanged.
    this.dbIds = values;
  }

  public ChoiceParamType (String[] values, String[] labels)
  {
    super (2);
    if (values.length != labels.length)
    {
      throw new IllegalArgumentException ("differing number of i18ns than needed " +
                                          Arrays.toString (values) + "/" +
                                          Arrays.toString (labels));
    }
    this.dbIds = values;
    this.labels = labels;
  }

  public final String[] getDbIds ()
  {
    return dbIds;
  }

  /** The labels of the choices, by index of the ids; null when the ids are shown. */
  public final String[] getLabels ()
  {
    return labels;
  }

  @Override
  public final Object parseValue (String input)
  {
    Object retval = input;
    if (labels != null)
    {
      for (int i = 0; i < dbIds.length; i++)
      {
        // Matching uses collated comparison and the first match wins; for ParamType.BOOLEAN, the
        // input "nein" yields the item with id "nein" and the second label.
        if (Messages.equalsCollated (dbIds[i], input))
        {
          return new LabeledItem (dbIds[i],
                                                   labels[i]);
        }
      }
    }
    return retval;
  }

}
