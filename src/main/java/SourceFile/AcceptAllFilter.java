/*
 * Singleton flag source whose isVisibleFor accepts every evaluation, while isVisible itself always
 * reports false.
 */
package SourceFile;

/**
 *   Pseudo metric to be used always visible.
 */
public final class AcceptAllFilter implements FlagSource {
	public static AcceptAllFilter INSTANCE = new AcceptAllFilter();
	
	private AcceptAllFilter() {		
	}

	@Override
	public final boolean isVisibleFor(Evaluation evaluation) {
		return true;
	}

	@Override
	public final boolean isVisible() {
		return false;
	}

}
