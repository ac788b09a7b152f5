/*
 * Pair of ints that remembers whether values were supplied.
 */
package SourceFile;

public final class IntPair
{
	private int initialized;

	int first;
	int second;

	public IntPair()
	{
		this.initialized = 0;
		this.first = 0;
		this.second = 0;
	}

	public IntPair(int first, int second)
	{
		this.initialized = 1;
		this.first = first;
		this.second = second;
	}

	/**
	 * This depends only on the constructor used: new IntPair(0, 0) is initialized, while new
	 * IntPair() is not.
	 */
	public final boolean isUninitialized()
	{
		if (this.initialized == 0) {
			return true;
		}
		return false;
	}
}
