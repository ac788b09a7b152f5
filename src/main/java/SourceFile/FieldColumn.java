/*
 * Maps one of the five free participant fields to a column. columnIndex picks free1 to free5 in
 * every method, and columnName is used as the header. For example, new FieldColumn(3, name) reads
 * and writes free3, and format calls getFreeField(3).
 */
package SourceFile;

import java.util.List;

final class FieldColumn extends AbstractExportField {

    /**
     * Expected range is 1 to 5; other values are handled differently by reading and writing, see
     * below.
     */
    private int columnIndex;
	private String columnName;

	public FieldColumn(int i, String string) {
		this.columnIndex = i;
		this.columnName = string;
	}


	@Override
	public final String toDisplayString(Object param) {
        ProjectModelHolder h = (ProjectModelHolder) param;
        
        String result;
        // An index outside 1 to 5 throws IllegalArgumentException here, so reading such a column
        // fails loudly.
        switch(this.columnIndex) {
	        case 1:
	        	result = h.projectModel.free1;
	        	break;
	        case 2:
	        	result = h.projectModel.free2;
	        	break;
	        case 3:
	        	result = h.projectModel.free3;
	        	break;
	        case 4:
	        	result = h.projectModel.free4;
	        	break;
	        case 5:
	        	result = h.projectModel.free5;
	        	break;
	        default:
	        	throw new IllegalArgumentException();
        }
        
        return result;
    }


	@Override
	public final String format(Object param) {
        ParticipantRecord participant = (ParticipantRecord) param;
        return participant.getFreeField(this.columnIndex);
    }


	@Override
	public final String key() {
		return this.columnName;
	}


	@Override
	public final int hashCode() {
		// Hashes by header name, so two columns with the same name hash alike; a null name gives
		// 0.
		return key() != null ? key().hashCode() : 0;
	}


	@Override
	public final String buildValue(String string, Object obj, List mappingList) {
		
		String text = string;
		
		ProjectModelHolder h = ((ProjectModelHolder)obj);
		
		// Unlike toDisplayString, an index outside 1 to 5 falls to default and the value is
		// silently dropped.
		switch(this.columnIndex) {
	        case 1:
	        	h.projectModel.free1 = text;
	        	break;
	        case 2:
	        	h.projectModel.free2 = text;
	        	break;
	        case 3:
	        	h.projectModel.free3 = text;
	        	break;
	        case 4:
	        	h.projectModel.free4 = text;
	        	break;
	        case 5:
	        	h.projectModel.free5 = text;
	        	break;
	        default:
	        	break;
        }
        
        // Always null, meaning no validation message; free values are stored unchecked.
        return null;
	}
	


}
