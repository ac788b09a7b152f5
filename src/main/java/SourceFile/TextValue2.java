package SourceFile;

/**
 * A Describable for a fixed string. describe returns the stored value unchanged.
 */
final class TextValue2 implements Describable
{
    private String value;
        
    TextValue2(String value)
    {
        this.value = value;
    }

    @Override
    public final String describe()
    {
        return value;
    }
}
