/*
 * Six neighbour directions on a hex grid whose rows are offset, so a step's x change depends on
 * whether the current row is even or odd. Odd rows are drawn half a step right by OnStage.align.
 * Indices run 0 to 5 around the hexagon, so opposite directions differ by 3.
 */
package pl.ellevel.pigstores2;

public enum Direction {
	LEFT(0, -1, -1, 0, "L"),
	UPLEFT(1, -1, 0, -1, "UL"),
	UPRIGHT(2, 0, 1, -1, "UR"),
	RIGHT(3, 1, 1, 0, "R"),
	DOWNRIGHT(4, 0, 1, 1, "DR"),
	DOWNLEFT(5, -1, 0, 1, "DL");
	
	private int index;
	private int evenDx;
	private int oddDx;
	private int dy;
	private String name;
	
	Direction(int index, int evenDx, int oddDx, int dy, String name) {
		this.index = index;
		this.evenDx = evenDx;
		this.oddDx = oddDx;
		this.dy = dy;
		this.name = name;
	}

	public static Direction getByIndex(int index) {
		for (Direction d: Direction.values())
			if (d.index == index)
				return d;
		throw new IllegalArgumentException();
	}
	public Direction getOpposite() {
		return Direction.getByIndex((index + 3) % 6);
	}
	public int getDestinationX(int x, int y) {
		// From (2,4), UPLEFT uses evenDx -1 and gives x 1; from (2,3) it uses oddDx 0 and keeps x
		// 2.
		return y % 2 == 0 ? evenDx + x : oddDx + x;
	}
	public int getDestinationY(int x, int y) {
		return dy + y;
	}
	public int getIndex() {
		return index;
	}
	static Direction getByName(String name) {
		for (Direction d : Direction.values())
			if (d.name.equals(name))
				return d;
		throw new IllegalArgumentException();
	}
	Direction getByIndexDifference(int index) {
		int i = (this.index + index) % 6;
		// Java's % keeps the sign, so LEFT with -1 gives -1, which becomes 5, DOWNLEFT.
		if (i < 0)
			i += 6;
		return Direction.getByIndex(i);
	}
	public String getName() {
		return name;
	}
}
