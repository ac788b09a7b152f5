/*
 * Pairs a ParticipantData model built for the given evaluation with a label that the caller sets.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class ProjectModelHolder {

	static Logger logger = Logger.getLogger(ProjectModelHolder.class);

	public ParticipantData projectModel;

	public String label;

	public ProjectModelHolder(Evaluation projectId) {
		this.projectModel = new ParticipantData(projectId);
	}
}
