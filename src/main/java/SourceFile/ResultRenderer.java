/*
 * Renders an Evaluation as a multi-line HTML label: its label, then a subject line when one
 * distribution is active, then evaluation type and online status unless another distribution is
 * active. Any other object falls back to TextDescriber.DEFAULT.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

final class ResultRenderer implements TextDescriber {
	@Override
	public String describe(Object object) {
		if (!(object instanceof Evaluation)) {
			return TextDescriber.DEFAULT.describe(object);
		}
		Evaluation evaluation = (Evaluation)object;
		StringBuilder result = new StringBuilder("<html>"); //$NON-NLS-1$
		result.append(evaluation.getLabel(false));
		result.append("<br/>"); //$NON-NLS-1$
		if (de.talvano.zensus.Initializer.isUnizensusDistribution()) {
			// Fach
			result.append("Fach: "); //$NON-NLS-1$
			result.append(evaluation.getSubject().getName9());
			result.append("<br/>"); //$NON-NLS-1$
		}
		if (!Initializer.isZiabDistribution()) {
			// Status
			result.append("Status: "); //$NON-NLS-1$
			EvaluationType type = evaluation.getEvaluationType();
			result.append(type.label);
			result.append("<br/>"); //$NON-NLS-1$
			OnlineStatus online = evaluation.getOnlineStatus();
			result.append(online.label);
		}
		return result.toString();
	}
}
