/*
 * Wraps a fixed string so it can be passed wherever a Describable is expected.
 */
package SourceFile;

final class HelpTextDescribable implements Describable
{
    private String value;
        
    HelpTextDescribable(String value)
    {
        this.value = value;
    }

    @Override
    public final String describe()
    {
        return value;
    }
}
