import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* this renders the map and displays it on the screen */
public class MapRenderer {

	/* definition of variables */
	private Image pieceImage = null; // image to display for map pieces
	/**
	 * The marker image is drawn with its top-left corner on a cell two rows above the path end,
	 * and two columns left of and two rows above the path start.
	 */
	private Image markerImage = null; // marks the ends of the path
	private Image backgroundImage = null; // image to display on background
	private Image buffer = null; // image buffer to draw graphics on
	private Graphics bufferGraphics = null; // handle to graphics buffer
	private Cell startPos = null; // begin of the path
	private Cell endPos = null; // end of the path
	private TrainGame level = null; // object containing all of the level
	// data
	public int tileWidth, tileHeight; // dimensions of the pieces
	private byte landGrid[] = null; // level grid
	/* end of variables */

	// initialize graphics
	public MapRenderer(Image pieceImage, Image markerImage,
			Image backgroundImage) {
		this.markerImage = markerImage;
		this.pieceImage = pieceImage;
		this.backgroundImage = backgroundImage;
		// create empty graphics buffer
		buffer = null;
	}

	// loads all of the variables
	public void setLevel(TrainGame level) {
		this.level = level;
		// Number of tiles one background image spans. With a 64 pixel wide image and TILE_SIZE 16,
		// this gives tileWidth 4.
		tileWidth = backgroundImage.getWidth() / level.TILE_SIZE;
		tileHeight = backgroundImage.getHeight() / level.TILE_SIZE;
		ensureBuffer();
	}

	// create graphics buffer
	private void ensureBuffer() {
		// The buffer is made once, sized from the first level passed in, and later levels reuse
		// it. setLevel must run before loadLevel, because this reads level.
		if (buffer == null) {
			buffer = Image.createImage(level.width, level.height);
			bufferGraphics = buffer.getGraphics();
		}
	}

	// reads level file
	public void loadLevel(String name) {
		landGrid = null;
		ensureBuffer();
		readLevelFile(name);
		// render reads startPos and endPos, so the level file is expected to hold a -1 cell and a
		// -2 cell.
		render();
	}

	/* method to render the image to the screen */
	public void render() {
		// The inclusive loop bounds add one extra copy to cover any remainder. For example, 20
		// columns of 16 pixels over a 64 pixel image gives x from 0 to 5: six copies covering 384
		// pixels for a 320 pixel map. Each copy is shifted by the view start in pixels, so the
		// background scrolls with the map.
		int greenImageWidth = backgroundImage.getWidth();
		int greenImageHeight = backgroundImage.getHeight();

		// create clip for buffer
		bufferGraphics.setClip(0, 0, level.width, level.height);

		// draw background
		for (int x = 0; x <= (level.levelCols * level.TILE_SIZE)
				/ greenImageWidth; x++) {
			for (int y = 0; y <= (level.levelRows * level.TILE_SIZE)
					/ greenImageHeight; y++) {
				// move graphics area
				bufferGraphics.drawImage(backgroundImage, x * greenImageWidth
						- level.viewStartX * level.TILE_SIZE, y
						* greenImageHeight - level.viewStartY
						* level.TILE_SIZE, Graphics.TOP | Graphics.LEFT);
			}
		}

		// draw pieces
		for (short row = 0; row < level.levelRows; ++row) {
			for (short column = 0; column < level.levelCols; ++column) {
				// The grid is row-major. Only values 1 to 99 are drawn as pieces; 0, -1 (start),
				// -2 (end) and other negatives show background.
				byte pieceIndex = landGrid[column + (row * level.levelCols)];

				/* check if position is visible and holds a piece */
				if (level.isInView(column, row) && pieceIndex < 100
						&& pieceIndex > 0) {
					// Piece n sits in frame 3 + n of the strip. With TILE_SIZE 16, piece 2 gives
					// offset 80, so drawing at x - 80 under the one-tile clip shows pixels 80 to
					// 95.
					int x = level.toPixelX(column), y = level.toPixelY(row);

					/* create clip on piece */
					bufferGraphics.setClip(x, y, level.TILE_SIZE,
							level.TILE_SIZE);

					// horizontal offset of the piece in the piece image
					int offset = level.TILE_SIZE * (3 + pieceIndex);

					// draw the present piece
					if (pieceImage != null)
						bufferGraphics.drawImage(pieceImage, x - offset, y,
								Graphics.TOP | Graphics.LEFT);

				}
			}
		}

		// draw end image
		Cell endPos1 = new Cell(endPos.column, endPos.row - 2);
		// The end marker spans from two rows above the end cell to three columns right of it. It
		// is drawn when either corner is in view, so a partly visible marker still appears.
		Cell endPos2 = new Cell(endPos.column + 3, endPos.row - 1);

		// reset clip to the whole buffer
		bufferGraphics.setClip(0, 0, level.width, level.height);
		// draw marker image
		if (level.isPositionInView(endPos1) || level.isPositionInView(endPos2))
			bufferGraphics.drawImage(markerImage, level.toPixelX(endPos1.column),
					level.toPixelY(endPos1.row), Graphics.TOP | Graphics.LEFT);

		endPos1.column = startPos.column - 2;
		endPos1.row = startPos.row - 2;

		endPos2.column = startPos.column;
		endPos2.row = startPos.row - 1;

		// check if position of cell is valid
		if (endPos1.column < 0) {
			endPos1.column = 0;
			endPos2.column = 2;
		}

		if (endPos1.row < 0) {
			endPos1.row = 0;
			endPos2.row = 1;
		}

		// draw marker image
		if (level.isPositionInView(endPos1) || level.isPositionInView(endPos2))
			bufferGraphics.drawImage(markerImage, level.toPixelX(endPos1.column),
					level.toPixelY(endPos1.row), Graphics.TOP | Graphics.LEFT);

		endPos1 = null;
		endPos2 = null;
	}

	/* method that returns the graphics of the buffer */
	public Graphics getGraphics() {
		// This is null until setLevel or loadLevel has created the buffer.
		return bufferGraphics;
	}

	/* method to render the screen of the map renderer object */
	public void refresh() {
		render();
	}

	/* method that returns the value of a cell */
	public byte getCell(Cell cell) {
		/* check if empty */
		if (cell == null)
			return -0x7f;
		/* check if position in level grid */
		if (!cell.isValid())
			return -0x7f;
		/* level grid may not be null */
		if (landGrid == null)
			throw new Error("LandArray == null");

		// A null or invalid cell yields -0x7f instead of an exception. Reading before loadLevel
		// throws Error.
		return landGrid[cell.column + (cell.row * level.levelCols)];
	}

	/* method that returns if position is open */
	public boolean isOpen(Cell cell) {
		// Open means zero or negative: empty cells, start (-1), end (-2), and the -0x7f given for
		// null or invalid cells.
		return (getCell(cell) <= 0);
	}

	/* method that returns if position is begin of path */
	public boolean isAtStart(Cell cell) {
		// cell must not be null.
		return cell.equals(startPos);
	}

	/* method to render a particular tile on a position of the image buffer */
	public void drawCell(Graphics recGraphics, Cell cell) {
		/* check if cell is empty */
		if (cell == null)
			return;
		/* check if position in level grid */
		if (!cell.isValid())
			return;
		/* check if the cell holds a piece */
		if (landGrid[cell.column + (cell.row * level.levelCols)] > 0)
			return;

		// Only cells without a piece get here. Their square is repainted from the tiled background
		// using the same offsets as render, so it lines up.
		int x = level.toPixelX(cell.column), y = level.toPixelY(cell.row);

		/* create clip on piece */
		recGraphics.setClip(x, y, level.TILE_SIZE, level.TILE_SIZE);

		int width = backgroundImage.getWidth();
		int height = backgroundImage.getHeight();
		for (int i = 0; i <= (level.levelCols * level.TILE_SIZE) / width; i++) {
			for (int j = 0; j <= (level.levelRows * level.TILE_SIZE) / height; j++) {
				/* override background */
				recGraphics.drawImage(backgroundImage, i * width
						- level.viewStartX * level.TILE_SIZE, j * height
						- level.viewStartY * level.TILE_SIZE, Graphics.TOP
						| Graphics.LEFT);
			}
		}
	}

	// this draws the buffer
	public void paintBuffer(Graphics g) {

		if (level.gameOver)
			return;
		// The screen area is cleared to black first, so it stays black while no buffer exists.
		g.setColor(0x000000);
		g.setClip(0, 0, level.width, level.height);
		g.fillRect(0, 0, level.width, level.height);

		/* draw buffer */
		if (buffer != null)
			g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/* method to reset map renderer */
	public void reset() {
		landGrid = null;
		startPos = null;
	}

	/* nothing to release */
	public void release() {
	}

	/* method to return end of path */
	public Cell getEndPos() {
		return endPos;
	}

	/* method to return begin of path */
	public Cell getStartPos() {
		return startPos;
	}

	/* read level file and generate corresponding level grid */
	private boolean readLevelFile(String name) {
		try {
			// A missing resource gives null here, and the first read then throws
			// NullPointerException, which neither catch below handles.
			InputStream input = getClass().getResourceAsStream(name);
			DataInputStream dataInput = new DataInputStream(input);

			/* read grid dimensions */
			dataInput.readUnsignedByte();
			// The file holds two dimension bytes, then levelCols * levelRows signed bytes row by
			// row. The dimension bytes are skipped, so levelCols and levelRows must match the
			// file.
			dataInput.readUnsignedByte();

			if (landGrid != null) {
				landGrid = null;
				/* call garbage collection */
				System.gc();
			}
			/* create grid */
			landGrid = new byte[level.levelCols * level.levelRows];

			/* store grid coordinates */
			for (short row = 0; row < level.levelRows; ++row) {
				for (short col = 0; col < level.levelCols; ++col) {
					byte cell = dataInput.readByte();
					landGrid[col + (row * level.levelCols)] = cell;
					// If a marker value repeats, the last one read wins.
					if (cell == -1)
						startPos = new Cell(col, row);
					if (cell == -2)
						endPos = new Cell(col, row);

				}
			}
			dataInput.close();
		} catch (EOFException e) {
			// Read failures surface as Error, so this method only ever returns true.
			throw new Error("Unexpected end of file"
					+ e.getMessage());
		} catch (IOException e) {
			throw new Error("Error reading Level: "
					+ e.getMessage());
		}
		return true;
	}
}
