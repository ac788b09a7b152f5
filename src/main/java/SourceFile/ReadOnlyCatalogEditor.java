/*
 * Displays a QuestionCatalog in the editor frame. createLabels builds the fields, and addFields
 * lays them out in sections, with the addHintRow hook placed between the description and the info
 * label. setItem casts to QuestionCatalog and fills the fields through loadCatalog. createLabels,
 * addHintRow, loadCatalog, applyTo, saveToItem and setItem are not final, so subclasses can
 * replace them.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;

/**
 * Shows a catalog's name, title and description. Every field is created non-editable, and save and
 * applyTo do nothing here.
 */
public class ReadOnlyCatalogEditor extends AbstractEditor
{
    private TextField2 nameField;
    private TextField2 titleField;
    private CommentTextArea descriptionArea;
    private JScrollPane descriptionScroll;
    private JLabel infoLabel;

    /**
     * compact is ignored; the fourth flag passed up is always false.
     */
    public ReadOnlyCatalogEditor(final boolean lazy, final boolean enable, final boolean udTools, final boolean compact)
    {
        super(lazy, enable, udTools, false);
    }

    @Override
    protected final void addFields(final ScrollableMigPanel p)
    {
        super.addFields(p);
        UiFactory.addSection(p, Messages.getDefaultMessage("catalogeditor.name", new Object[0]));
        p.add(nameField, GROW_X);
        UiFactory.addSection(p, Messages.getDefaultMessage("catalogeditor.catalogtitle", new Object[0]));
        p.add(titleField, GROW_X);
        UiFactory.addSection(p, Messages.getDefaultMessage("catalogeditor.about", new Object[0]));
        p.add(descriptionScroll, GROW_PUSH);
        this.addHintRow(p);
        // skip(1) leaves the first column empty, so the info label sits in the second column under
        // the fields.
        p.add(infoLabel, new CC().skip(1).growX());
    }

    /**
     * An empty hook for subclasses; it runs between the description and the info label in
     * addFields.
     */
    protected void addHintRow(final JPanel p)
    {
    }

    @Override
    public void createLabels()
    {
        super.createLabels();
        nameField = UiFactory.createField(20, 60);
        nameField.setEditable(false);
        titleField = UiFactory.createField(20, 200);
        titleField.setEditable(false);
        descriptionArea = UiFactory.createTextEditor((Refreshable) null);
        descriptionScroll = UiFactory.createScrollPane((Component) descriptionArea);
        descriptionArea.setEditable(false);
        infoLabel = UiFactory.createPlainLabel("");
        // The width is capped at 250 with unlimited height; together with the wrapping in
        // loadCatalog, this keeps long labels in a narrow column.
        infoLabel.setMaximumSize(new Dimension(250, Integer.MAX_VALUE));
    }

    @Override
    protected final ImageIcon getIcon()
    {
        return BlockType.QUESTION_CATALOG.icon;
    }

    @Override
    public final String getTypeName()
    {
        return BlockType.QUESTION_CATALOG.label;
    }

    @Override
    public final String getHeading()
    {
        return null;
    }

    @Override
    public final JComponent getComponent()
    {
        return nameField;
    }

    @Override
    public final void refresh3()
    {
    }

    public void loadCatalog(QuestionCatalog catalog)
    {
        super.setItem(catalog);
        disable();
        // The title field shows the localized heading in the catalog's own language, and the
        // description area shows the catalog's title.
        nameField.setText(catalog.getName());
        titleField.setText(catalog.getLocalizedHeading(catalog.language));
        descriptionArea.setText(catalog.title);
        final String label = catalog.getCatalogLabel();

        if (label != null)
        {
            // A non-null label is wrapped with width 40; a null label clears any text left from
            // the previously loaded catalog.
            infoLabel.setText(Stuff.wrapText(label, 40, true));
        }
        else
        {
            infoLabel.setText(null);
        }

        enable();
    }

    public void applyTo(QuestionCatalog catalog)
    {
    }

    @Override
    public final void save()
    {
    }

    @Override
    public void saveToItem(final Block item)
    {
        // Routes to applyTo, which does nothing here unless a subclass overrides it.
        this.applyTo((QuestionCatalog) item);
    }

    @Override
    public void setItem(final Block item)
    {
        this.loadCatalog((QuestionCatalog) item);
    }

    @Override
    public final Block getItem()
    {
        // This editor only shows catalogs passed to setItem and never produces one.
        throw new UnsupportedOperationException("Cannot create a catalog.");
    }
}
