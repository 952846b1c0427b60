import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* this class creates tyles which forms a path */
public class PathBuilder {

	/* description of available tiles */
	public static byte tileTypeCounter = 0;

	/* available tiles */
	private byte horizontalTile = tileTypeCounter++; // horizontal path tile
	/**
	 * tileTypeCounter is static and advanced by these initializers. The first PathBuilder gets
	 * types 0 to 5, and each later instance continues at 6, 12 and so on.
	 */
	private byte verticalTile = tileTypeCounter++; // vertical tile
	private byte cornerTopLeft = tileTypeCounter++; // tile with path to top
													// left
	private byte cornerBottomLeft = tileTypeCounter++; // tile with path to
														// bottom left
	private byte cornerTopRight = tileTypeCounter++; // tile with path to top
														// right
	private byte cornerBottomRight = tileTypeCounter++; // tile with path to
														// bottom right

	/* definition of variables */
	private Vector path = null; // cell coordinates of tile pieces
	/**
	 * tiles maps each occupied cell to its tile type. path keeps cells in placement order, and
	 * that order defines direction in nextPoint. Lookups depend on Cell's equals and hashCode.
	 */
	private Hashtable tiles = null; // hash table with cell coordinates of path
	private TrainGame level = null; // level object containing all level data
	private MapRenderer renderer = null; /* render object */
	private Train train = null;
	private Image tileImage = null;

	/* end of variable definition */

	// this class stores the two neighbouring cells of a tile
	private class Neighbors {
		/**
		 * The two cells a tile connects.
		 */
		public Cell a, b;

		/* constructor of the class */
		Neighbors() {
			a = new Cell();
			b = new Cell();
		}
	};

	/* constructor of the pathbuilder */
	// with the specified image of the tiles
	public PathBuilder(Image tileImage) {
		this.tileImage = tileImage;
		path = new Vector();
	}

	/* method to initialize pathbuilder object */
	public void init(TrainGame level, MapRenderer renderer, Cursor cursor,
			Train train) {
		this.level = level;
		this.renderer = renderer;
		this.train = train;
	}

	/* method to build path through level grid */
	public void buildPath() {
		resetPath();

		Cell currPos = renderer.getEndPos();
		int col = currPos.column;
		int row = currPos.row;

		Cell beginPos = renderer.getStartPos();

		/* place fixed path from end of level grid to first arc */
		for (int i = 0; i < 4; i++) {
			// Four type 0 tiles are placed from the end cell rightwards, with the post-increment
			// starting at the end cell itself. The end cell becomes path index 0 and the start
			// cell index 4.
			Cell cc = new Cell(col++, row);
			if (!placeTile(cc, (byte) 0)) {
				throw new Error("Error building");
			}
		}

		/* place fixed part of path to beginning of level */
		Cell cc = new Cell(beginPos);
		if (!placeTile(cc, (byte) 0)) {
			throw new Error("Error building");
		}

	}

	/* method to reset path */
	private void resetPath() {
		if (tiles != null) {
			tiles.clear();
		} else {
			tiles = new Hashtable();
		}

		if (path != null) {
			path.removeAllElements();
		} else {
			path = new Vector();
		}
	}

	/* rebuild the whole tile configuration, same as build */
	public void rebuild() {
		buildPath();
	}

	/* NB! public access */
	public Cell getFirst() {
		// This throws ArrayIndexOutOfBoundsException when the path is empty.
		return (Cell) path.elementAt(0);
	}

	/* NB! public access */
	public Cell findEnd() {

		// beginn der kette
		Cell curr = new Cell(getFirst());
		// The walk goes forward until the next cell has no tile, then returns the last tiled cell.
		// It stops only when such a cell is reached.
		boolean running = true;
		Cell next = new Cell();
		while (running) {
			next.copyFrom(nextPoint(curr, true));
			if (!hasTile(next)) {
				running = false;
				continue;
			}
			curr.copyFrom(next);
		}

		next = null;
		return curr;
	}

	/* try to place an tile with the specified type in the grid */
	public boolean placeTile(Cell cc, byte tileType) {

		if (cc == null) {
			throw new Error("Tryed to build on NULL");
		}

		/* return if already tile is present */
		if (hasTile(cc))
			return false;

		/* adds tile and its path to the hashtable and vector */
		tiles.put(cc, new Byte(tileType));

		// The table keys on cc itself, so callers must not change cc afterwards. A cell already in
		// path, for example after removeTile, keeps its old index.
		if (!isInPath(cc)) {
			/* adds only the cell to the path */
			path.addElement(new Cell(cc));
		}
		return true;
	}

	/* try to remove a tile from the grid */
	public boolean removeTile(Cell cc) {
		if (!hasTile(cc))
			return false;
		// Only tiles loses the cell; it stays in path, so later indices are unchanged.
		if (tiles.remove(cc) == null)
			throw new Error("cant destroy");
		return true;
	}

	/* proberly returns the tile type of a tile at that position on the grid */
	public int getTileType(Cell cc) {
		if (hasTile(cc))
			return ((Byte) tiles.get(cc)).byteValue();

		else
			return -1;
	}

	/* returns whether position has tile */
	public boolean hasTile(Cell cc) {
		return tiles.get(cc) != null;
	}

	/* returns if is cleared */
	public boolean isCleared() {
		// This is true before the first buildPath and after destroy.
		return tiles == null;
	}

	/* returns whether cell is part of path */
	private boolean isInPath(Cell cc) {
		return indexInPath(cc) >= 0;
	}

	/* NB! public access */
	public Cell nextPoint(Cell lastPos, boolean forward) {

		Cell next = new Cell();

		// A new default Cell is returned when lastPos has no tile, is not in path, or neither
		// neighbour is.
		if (!hasTile(lastPos))
			return next;

		Neighbors neighbors = getNeighbors(lastPos);
		int lastIndex = indexInPath(lastPos);

		if (lastIndex == -1)
			return next;

		int nIndexA = indexInPath(neighbors.a);
		int nIndexB = indexInPath(neighbors.b);

		int disA, disB; // entfernungen im pfad

		// Forward means toward higher path indices. With only a known, forward takes a if it is
		// later than lastPos, otherwise b.
		if ((nIndexB == -1) && (nIndexA == -1))
			return next;
		else if (nIndexB == -1) {
			if (forward) {
				if (lastIndex < nIndexA) {
					next = neighbors.a;
				} else {
					next = neighbors.b;
				}
			} else {
				if (lastIndex > nIndexA) {
					next = neighbors.a;
				} else {
					next = neighbors.b;
				}
			}
		} else {
			// A missing a counts as index -1. If the neighbours lie on both sides, forward takes
			// the later one and backward the earlier. If both are earlier, forward takes the
			// farther; if both are later, the nearer; backward does the opposite. Example: with
			// lastIndex 4, a at 1 and b at 2, forward gives a and backward gives b.
			disA = Math.abs(lastIndex - nIndexA);
			disB = Math.abs(lastIndex - nIndexB);

			if (forward) {
				if ((nIndexA < lastIndex) && (nIndexB < lastIndex)) {
					if (disA < disB)
						next = neighbors.b;
					else
						next = neighbors.a;
				} else if ((nIndexA > lastIndex) && (nIndexB > lastIndex)) {
					if (disB < disA)
						next = neighbors.b;
					else
						next = neighbors.a;
				} else {
					if (lastIndex < nIndexB)
						next = neighbors.b;
					else
						next = neighbors.a;
				}

			} else /* for backward */
			{
				if ((nIndexA < lastIndex) && (nIndexB < lastIndex)) {
					if (disA > disB)
						next = neighbors.b;
					else
						next = neighbors.a;
				} else if ((nIndexA > lastIndex) && (nIndexB > lastIndex)) {
					if (disB > disA)
						next = neighbors.b;
					else
						next = neighbors.a;
				} else {
					if (lastIndex > nIndexB)
						next = neighbors.b;
					else
						next = neighbors.a;
				}
			}
		}
		neighbors = null;
		return next;
	}

	/* check if two tiles are connected */
	public boolean areConnected(Cell c1, Cell c2) {
		/* error */
		if ((c1 == null) || (c2 == null))
			return false;

		/* check if c1 has tile */
		if (!hasTile(c1))
			return false;

		// Each cell must list the other as a neighbour; one-way contact is not a connection.
		Neighbors n1 = getNeighbors(c1);

		/* check if c2 has tile */
		if (!hasTile(c2))
			return false;

		Neighbors n2 = getNeighbors(c2);

		/* check if c1 and c2 connected */
		if (!((n1.a.equals(c2) || n1.b.equals(c2)) && (n2.a.equals(c1) || n2.b
				.equals(c1)))) {
			return false;
		}

		n1 = null;
		n2 = null;
		return true;
	}

	/* method to draw the path */
	public void drawPath(Graphics recordedGraphics, boolean full) {
		if (isCleared())
			return;
		if (full) {
			for (Enumeration en = tiles.keys(); en.hasMoreElements();) {
				Cell c = (Cell) en.nextElement();
				drawTile(recordedGraphics, c);
			}
		} else {
			// The partial redraw repaints only the train's cells, the cell one step backward from
			// getPosition(3), and the start cell.
			drawTile(recordedGraphics, train.getPosition(1));
			drawTile(recordedGraphics, train.getPosition(2));
			drawTile(recordedGraphics, train.getPosition(3));
			drawTile(recordedGraphics, train.getNextPosition(3));
			Cell front = nextPoint(train.getPosition(3), false);
			if (front.isValid()) {
				drawTile(recordedGraphics, front);
			}
			front = null;
			drawTile(recordedGraphics, renderer.getStartPos());
		}
	}

	/* draw a tile */
	public void drawTile(Graphics g, Cell curr) {
		if (!hasTile(curr))
			return;
		if (!level.isPositionInView(curr))
			return;

		// Frame tt of the strip, with no offset of 3. With TILE_SIZE 16 and tt 2, drawing at x -
		// 32 shows pixels 32 to 47.
		byte tt = ((Byte) tiles.get(curr)).byteValue();

		int x = level.toPixelX(curr.column), y = level.toPixelY(curr.row);

		g.setClip(x, y, level.TILE_SIZE, level.TILE_SIZE);
		g.drawImage(tileImage, x - level.TILE_SIZE * tt, y, Graphics.TOP
				| Graphics.LEFT);
	}

	/* hide the tile, nothing necessary here */
	public void onHide() {
	}

	/* destroy method for the tile builder */
	public void destroy() {
		// release path data
		path.removeAllElements();
		// After this, methods using path or tiles throw NullPointerException.
		path = null;

		tiles.clear();
		tiles = null;
	}

	/* NB! public access */
	public Cell getPoint(int index) {
		return (Cell) path.elementAt(index);
	}

	/* returns the two neighbouring cells the tile connects */
	private Neighbors getNeighbors(Cell curr) {

		Neighbors res = new Neighbors();
		// curr must hold a tile. A type matching none of the six leaves both neighbours as default
		// cells.
		byte t = ((Byte) tiles.get(curr)).byteValue();
		if (t == horizontalTile) {
			res.a.column = curr.column - 1;
			res.a.row = curr.row;
			res.b.column = curr.column + 1;
			res.b.row = curr.row;
		} else if (t == verticalTile) {
			res.a.column = curr.column;
			res.a.row = curr.row - 1;
			res.b.column = curr.column;
			res.b.row = curr.row + 1;
		} else if (t == cornerTopLeft) {
			res.a.column = curr.column - 1;
			res.a.row = curr.row;
			res.b.column = curr.column;
			res.b.row = curr.row - 1;
		} else if (t == cornerBottomLeft) {
			res.a.column = curr.column - 1;
			res.a.row = curr.row;
			res.b.column = curr.column;
			res.b.row = curr.row + 1;
		} else if (t == cornerTopRight) {
			res.a.column = curr.column + 1;
			res.a.row = curr.row;
			res.b.column = curr.column;
			res.b.row = curr.row - 1;
		} else if (t == cornerBottomRight) {
			res.a.column = curr.column + 1;
			res.a.row = curr.row;
			res.b.column = curr.column;
			res.b.row = curr.row + 1;
		}
		return res;
	}

	/* get the index of that tile */
	private int indexInPath(Cell curr) {
		// Vector.indexOf compares with equals, gives -1 when absent, and searches linearly.
		return path.indexOf(curr);
	}

}
