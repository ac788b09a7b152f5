/*
 * Makes the list panel use RangeComparator models for the right-hand list, with sorting on or off.
 * It also keeps the model's comparison flag in step with the sortable setting.
 */
package SourceFile;

import org.apache.log4j.Logger;

import java.util.List;

public class ListTablePanel extends LanguageList {

	static {
		Logger.getLogger( ListTablePanel.class );
	}

	ListTablePanel( List newRenderers ) {
		super( newRenderers, true, true, true );
	}

	@Override
	public final void setRightItems( List rights ) {
		RangeComparator comparator;
		comparator = new RangeComparator( rights, false );
		rightList.setModel( comparator );
	}

	@Override
	protected final ListModelBase createPlainModel( List rights ) {
		return new RangeComparator( rights, false );
	}

	@Override
	protected final ListModelBase createSortedModel( List rights ) {
		return new RangeComparator( rights, true );
	}


	@Override
	public final void setRightSortable( boolean newRightSortable ) {
		super.setRightSortable( newRightSortable );
		// Only a RangeComparator model receives the flag; other models are left as they are.
		if ( rightList.getModel() instanceof RangeComparator ) {
			RangeComparator comp = ( RangeComparator ) rightList.getModel();
			comp.useBaseComparison = newRightSortable;
		}
	}

}
