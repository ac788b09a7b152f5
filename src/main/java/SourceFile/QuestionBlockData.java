/*
 * Plain holder for a question block's stored fields. The no-argument constructor keeps the
 * defaults: id null, place 1 and repeat mode VERANSTALTUNG. The full constructor sets everything
 * except id, which stays null.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class QuestionBlockData {
	
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(QuestionBlockData.class);
	
	Integer id;
	
	int place = 1;
	
	String name;
	
	boolean randomized;
	
	public boolean tutor;
	
	QuestionBlock parent;
	
	RepeatMode repeatMode = RepeatMode.VERANSTALTUNG;
	
	public QuestionBlockData() {
		//leer
	}
	
	public QuestionBlockData(final String name, final QuestionBlock parent, final int place, final boolean randomized, final boolean tutor,
			final RepeatMode repeatMode) {
		this.name = name;
		this.parent = parent;
		this.place = place;
		this.randomized = randomized;
		this.tutor = tutor;
		this.repeatMode = repeatMode;
	}
	
}
