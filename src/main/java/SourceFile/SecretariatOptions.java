/*
 * Combo box whose items are the current subject's secretariats preceded by Secretariat.none;
 * updateWidth returns that list and refresh rebuilds the items from it.
 */
package SourceFile;

import java.util.Collection;
import java.util.Vector;

public final class SecretariatOptions extends AbstractOptionalComboBox
{

    public SecretariatOptions(Refreshable alignment)
    {
        super(alignment);
    }

    @Override
    public final void refresh()
    {
        refreshItems();
    }

    @Override
    public final Collection updateWidth()
    {
        final Vector v = Secretariat.listForSubject( AppContext.getCurrentSubject() );
        // the empty choice comes first
        v.insertElementAt(Secretariat.none,0);
        return v;
    }
}
