/*
 * Does nothing when executed; WebBoxPanel uses it as its default language-box callback.
 */
package SourceFile;

final class EmptyCallback implements Executable
{
    private WebBoxPanel webBox;
    
    EmptyCallback(WebBoxPanel webBoxPanel)
    {
        webBox = webBoxPanel;
    }
    
    @Override
    public final void execute()
    {
    }
}
