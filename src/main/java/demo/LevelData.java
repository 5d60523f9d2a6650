package demo;

/**
 * The 15 board levels in nodeIndex order.
 */
public final class LevelData {

	/** The 1-based row and column of each node, sorted by row and then column. */
	public static final int[][] levelPositions = { { 1, 1 }, { 2, 1 }, { 2, 2 }, { 3, 1 }, { 3, 2 },
			{ 3, 3 }, { 4, 1 }, { 4, 2 }, { 5, 1 }, { 5, 2 }, { 6, 1 }, { 6, 2 }, { 7, 1 }, { 7, 2 },
			{ 8, 1 } };

	/**
	 * [0] is the record kind, by the node's card type: 1 a move count (cost cards), 2 a time in
	 * seconds (best cards), 0 a time in seconds (star cards).
	 */
	public static final float[][] levelValues = { { 1F }, { 2F }, { 1F }, { 2F }, { 0F }, { 2F },
			{ 1F }, { 1F }, { 0F }, { 2F }, { 1F }, { 1F }, { 2F }, { 1F }, { 0F } };
}
