package SourceFile;

/**
 * Liefert für das Objekt ein Text welches grundsätzlich die String
 * Repräsentation der Werte in der verwendeten Sprache darstellt.
 *
 */
public final class LocalizedStringConverter implements TextDescriber
{

  @Override
  public final String describe(Object udata)
    {
    // Anything that is not a LocalizedEnum, null included, becomes an empty string.
    return udata instanceof LocalizedEnum ? ((LocalizedEnum)udata).getIntlString (): "";
  }

}
