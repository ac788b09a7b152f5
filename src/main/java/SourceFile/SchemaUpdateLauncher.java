package SourceFile;

/**
 * {@link Runnable}, which shows the frame informing about the schema update.
 * 
 * @see SchemaUpdateDialog
 */
public final class SchemaUpdateLauncher implements Runnable
{
    private SchemaUpdateDialog frame;
    
    public SchemaUpdateLauncher(SchemaUpdateDialog frame)
    {
        this.frame = frame;
    }
    
    @Override
    final public void run()
    {
        // Packing first gives the frame its final size, which centering on the owner relies on.
        this.frame.pack();

        // center on owner window
        DialogUtils.centerOnOwner(this.frame);

        this.frame.setTitle("Schema-Update");
        this.frame.setVisible(true);
        this.frame.repaint();
    }
}
