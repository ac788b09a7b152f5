/*
 * Editor for a secretariat's location text: setItemObject and setData copy the location into one
 * field, and createPartData builds a SecretariatData from that text and the current subject.
 * initComponents must run before the other methods, since they all use the field it creates.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JComponent;
import javax.swing.JPanel;

public final class SecretariatPanel extends AbstractModelEditor
{

    private TextField2 nameField;



    @Override
    public final void resetEditor()
    {
        nameField.setText("");
    }

    @Override
    protected final void layoutComponents( final JPanel panel )
    {
        panel.add(UiFactory.createLabel("Ort und Name:"));
        panel.add(nameField);
    }

    @Override
    public final void setEditable2( final boolean editable )
    {
        super.setEditable2(editable);
        // the field itself always stays read-only
        nameField.setEditable(false);
    }

    @Override
    public final void initComponents()
    {
        nameField = UiFactory.createField(60,50,this);
    }

    public final SecretariatData createPartData()
    {
        return new SecretariatData(nameField.getText(), AppContext.getCurrentSubject());
    }

    public final void setData( final Secretariat value )
    {
        // enabled is false while the text is set and is set to true afterwards, whatever it was
        // before.
        enabled = false;
        nameField.setText(value.getLocation());
        enabled = true;
    }

    @Override
    public final String getLabel()
    {
        return "Sekretariat";
    }

    @Override
    public final String getHint()
    {
        return Stuff.withDefault(nameField.getText(), "Ort");
    }

    @Override
    public final JComponent getSelectorComponent()
    {
        return nameField;
    }

    @Override
    public final void setItemObject( Object object )
    {
        // An object that is not a Secretariat fails the cast; null passes the cast but fails in
        // setData at getLocation.
        setData( (Secretariat) object );
    }
}
