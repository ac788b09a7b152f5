/*
 * Decides whether a formula preview is allowed for a selection. It returns an error text to block
 * the preview, or null to allow it.
 */
package SourceFile;

import java.util.Collection;

final class FormulaPreviewValidator implements StringJoiner
{
    @Override
    public final String join( final Collection items )
    {
        // Null, empty and multi-item selections all get the same message; only exactly one item
        // goes on.
        if ( items == null || items.size() != 1 )
        {
            return "Eine Formelvorschau ist nur f\u00fcr die Auswahl einer Frage m\u00f6glich.";
        }

        final Block element = (Block) items.iterator().next();
        // A single Block without image info gets that message as well.
        if ( !element.hasImageInfo() )
        {
            return "Eine Formelvorschau ist nur f\u00fcr die Auswahl einer Frage m\u00f6glich.";
        }

        return null;
    }
}
