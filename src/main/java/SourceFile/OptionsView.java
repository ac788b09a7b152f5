package SourceFile;

import java.util.List;

import javax.swing.JComponent;

/**
 * Swing component view for a list of options, with clearing and refreshing.
 */
public interface OptionsView {
    
    public JComponent getComponent();
    
    public void setOptions(List options);
    
    public void clear();
    
    public void refresh();
    
}
