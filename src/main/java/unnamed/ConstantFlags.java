/*
 * Holds four int constants, one through four, set in a static initializer.
 */
package unnamed;

public final class ConstantFlags {
	public static final int ONE;
	public static final int TWO;
	public static final int THREE;
	public static final int FOUR;

	static {
		ONE = 1;
		TWO = 2;
		THREE = 3;
		FOUR = 4;
	}
}
