package SourceFile;

/**
 * kapselt einen Eintrag als Teil eines Rangings 
 */
public final class RankedItem implements Comparable {
 
    public Course2 item;
    
    /** Bewertung für den Eintrag */
    Double value;
    private ScoreEntry owner;
    
    public RankedItem(ScoreEntry result, Course2 item, Double value)
    {
        this.owner= result;
        this.value= value;
        
        this.item= item;
    }
    
	@Override
	public final int compareTo( Object obj)
	{
		// Any other type fails with a ClassCastException; both items and their evaluations must be
		// non-null.
		final RankedItem objExtract= (RankedItem) obj;
        
        if (objExtract== null) {
            throw new NullPointerException();
        }
        
        //Veranstaltung suchen
        final Evaluation a = this .item.getEvaluation();
		final Evaluation b = objExtract.item.getEvaluation();
        
		//Test auf gleiche Veranstaltung
		if (a.equals( b))
		{
			//Veranstaltungszeug ordnen
			return objExtract.item.compareWith( this .item);
		}
		else
		{
			//Veranstaltung ordnen
			return b.getName().compareTo( a.getName());
		}
    }
}
