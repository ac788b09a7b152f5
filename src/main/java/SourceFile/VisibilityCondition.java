/*
 * Gives visibility flags that compare a feature's enabled state with an expected boolean.
 * Instances are shared per feature through a static map, so forQuestion returns the same object
 * for the same feature. Features marked hasSpecialNote are checked with
 * isFeatureEnabledWithContext: isVisibleFor passes the given evaluation, and isVisible passes
 * AppContext's current evaluation. All other features use the context-free isFeatureEnabled.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.HashMap;

/**
 * A flag that is set if a certain question is enabled.
 *
 */
public final class VisibilityCondition implements FlagSource {

    private static final HashMap instances = new HashMap();
    private static final HashMap instancesByQuestion = new HashMap();
    
	private boolean expected = false;
    private Feature question;

    private VisibilityCondition(Feature feature, boolean expectation) {
        this.expected = expectation;
        this.question = feature;
    }

    /**
     * Holds the class lock while checking and inserting, so two threads cannot create separate
     * instances for one feature.
     */
    private synchronized static VisibilityCondition getOrCreate(Feature f, boolean expectation) {
        VisibilityCondition result = (VisibilityCondition) instances.get(f);
        if (result == null) {
            result = new VisibilityCondition(f, expectation);
            instances.put(f, result);
        }
        return result;
    }

    /**
     * Returns the shared condition that is evaluated against the status of
     * <code>feature</code>.
     */
    public synchronized static VisibilityCondition forQuestion(Feature feature) {
        return getOrCreate(feature, true);
    }

    @Override
    public final boolean isVisibleFor(Evaluation context) {
    	if (question.hasSpecialNote)
        return expected == Initializer.isFeatureEnabledWithContext(question, context) ? true : false;
        else
            return expected == Initializer.isFeatureEnabled(question) ? true : false;
    }
    
    @Override
    public final boolean isVisible() {
    	if (question.hasSpecialNote)
        return expected == Initializer.isFeatureEnabledWithContext(question, AppContext.getCurrentEvaluation()) ? true : false;
        else
            return expected == Initializer.isFeatureEnabled(question) ? true : false;
    }
}
