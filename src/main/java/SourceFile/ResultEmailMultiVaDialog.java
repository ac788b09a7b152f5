/*
 * Mails results for a collection of courses held in target: getItems copies that collection into a
 * new list, and check returns null, meaning no objection, as soon as one course has answers,
 * otherwise the message that no ratings exist.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Versendet allen Lehrenden ihre Auswertung per E-Mail.
 */

public final class ResultEmailMultiVaDialog extends ResultEmailDialog {

	@Override
	public final String getSettingsKey() {
		return "ResultEmailMultiVaDialog";
	}

	@Override
	final List getItems() {
		return new ArrayList((Collection) this.target);
	}

	
	@Override
	public final String getSubtitle(){
		return "Auswertungen an alle Lehrenden senden";
	}
	
	@Override
	public final String check(Object v){
		
		List l = (List)v;
		Iterator i = l.iterator();
		Course2 c;
		
		while (i.hasNext()){
			c = (Course2)i.next();
			if (c.hasAnyAnswers()) return null;
		}

		return "Es existieren keine Bewertungen.";
		
	}
}
