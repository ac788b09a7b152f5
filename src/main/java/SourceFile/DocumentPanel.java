/*
 * Edits a PDF document item with a name, a description, an optional order number and, when
 * showPath is set, a path row with a file chooser. loadDocument fills the fields from an EvalImage
 * and puts the server placeholder into the path label. Choosing a local file through
 * PdfChooserListener replaces that placeholder, and getFile turns the label back into a File or
 * null. The enabled flag is cleared while fields are filled from code.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

public class DocumentPanel extends AbstractModelEditor
{
    /**
     * Holds either a local absolute path or the placeholder "<auf dem Server>", which getFile and
     * PdfChooserListener compare against.
     */
    JLabel pathLabel;
    private TooltipButton chooseButton;
    public TextField2 nameField;
    public TextField2 descriptionField;
    public NumberSpinner orderField;
    private boolean showPath;
    private boolean showOrder;
    
    /**
     * The flags are stored before rebuildUi because layoutComponents reads them to decide which
     * rows exist.
     */
    public DocumentPanel(boolean showPath, boolean showOrder)
    {
        this.showPath = showPath;
        this.showOrder = showOrder;
        rebuildUi();
    }
    
    @Override
    public final void resetEditor()
    {
        enabled = false;
        pathLabel.setText("");
        nameField.setText("");
        descriptionField.setText("");
        orderField.setIntValue(1);
        enabled = true;
    }
    
    @Override
    protected final void layoutComponents(JPanel panel)
    {
        if (showPath)
        {
            panel.add(UiFactory.createLabel("Pfad"));
            panel.add(pathLabel);
            // The empty label fills the label column so the choose button lines up under the path.
            panel.add(UiFactory.createLabel(""));
            panel.add(chooseButton);
        }
        panel.add(UiFactory.createLabel("Name"));
        panel.add(nameField);
        panel.add(UiFactory.createLabel("Beschreibung"));
        panel.add(descriptionField);
        if (showOrder)
        {
            panel.add(UiFactory.createLabel("Reihenfolge"));
            NumberSpinner orderField;
            panel.add((orderField = this.orderField).spinner);
        }
    }
    
    @Override
    public final String getLabel()
    {
        return "Dokument";
    }
    
    @Override
    public final void initComponents()
    {
        nameField = UiFactory.createField(30, 120, this);
        descriptionField = UiFactory.createField(30, 500, this);
        pathLabel = new JLabel();
        chooseButton = UiFactory.createButton("Datei wählen");
        JFileChooser chooser;
        (chooser = new JFileChooser()).setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The filter only narrows the listing by extension; the picked file is still checked by
        // checkPdfFile.
        chooser.setFileFilter(new FileNameExtensionFilter("PDF-Dateien", new String[] { "pdf" }));
        chooseButton.addActionListener(new PdfChooserListener(this, chooser));
        orderField = UiFactory.createNumberField(1, 1, 100, this);
    }
    
    /**
     * Returns a German error text naming the file when MimeTypes does not accept it as a PDF,
     * otherwise null.
     */
    protected static String checkPdfFile(File file)
    {
        if (!MimeTypes.isPdfFile(file))
        {
            return "Die Datei " + file + " ist keine PDF-Datei";
        }
        return null;
    }
    
    public final void loadDocument(EvalImage image)
    {
        enabled = false;
        pathLabel.setText("<auf dem Server>");
        nameField.setText(image.getExtension());
        // The name can only be edited when the path row is shown; setEditable2 leaves the name
        // field alone.
        nameField.setEditable(showPath);
        descriptionField.setText(image.getName());
        orderField.setIntValue(image.getPlace());
        enabled = true;
        // Rebuilds and validates the layout so the component reflects the loaded state.
        rebuildUi();
        getComponent().validate();
    }
    
    @Override
    public final void setEditable2(boolean editable)
    {
        super.setEditable2(editable);
        descriptionField.setEditable(editable);
        chooseButton.setEnabled(editable);
        orderField.setEnabled(editable);
    }
    
    /**
     * The first failing check wins: a missing name, then any match of INVALID_NAME_PATTERN
     * anywhere in the name; null means the input is accepted.
     */
    @Override
    public final String getHint()
    {
        String text;
        String error;
        if ((error = Stuff.checkRequired(text = nameField.getText(), "Name")) != null)
        {
            return error;
        }
        if (DocumentForm.INVALID_NAME_PATTERN.matcher(text).find())
        {
            return "Der Name darf nur die Zeichen a-z, A-Z, 0-9 sowie - und _ enthalten.";
        }
        return null;
    }
    
    @Override
    public final JComponent getSelectorComponent()
    {
        return nameField;
    }
    
    public final File getFile()
    {
        String text;
        if ((text = pathLabel.getText()).equals("<auf dem Server>"))
        {
            return null;
        }
        return new File(text);
    }
    
    /** The file to upload as the document's content, or null when the stored one is kept. */
    public final File createPartData()
    {
        return getFile();
    }

    @Override
    public final void setItemObject(Object o)
    {
        loadDocument((EvalImage)o);
    }
    
    static
    {
        Logger.getLogger(DocumentPanel.class);
    }
}
