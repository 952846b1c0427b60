/**
 * A mutable grid position with a column and a row; the no-argument constructor sets both to -1,
 * which isValid reports as invalid, and equality compares both coordinates.
 */
public class Cell
{

    public int column;
    public int row;


    public Cell(Cell src)
    {
        copyFrom(src);
    }


    public Cell(int colX, int rowY)
    {
        this.column = colX;
        this.row = rowY;
    }


    public Cell()
    {
        column = -1;
        row = -1;
    }


    public boolean isValid()
    {
        return (column >= 0 && row >= 0);
    }


    public boolean equals(Object otherObj)
    {
        if(otherObj == null) return false;
        if(this == otherObj) return true;
        if(!(otherObj instanceof Cell)) return false;

        return (((Cell) otherObj).column == column &&
                ((Cell) otherObj).row == row);
    }


    /**
     * Cells that are equal by column and row get equal hashes; for example (2, 3) gives 2 * 255 +
     * 3 = 513.
     */
    public int hashCode()
    {
        return column * 255 + row;
    }


    public void copyFrom(Cell src)
    {
        column = src.column;
        row = src.row;
    }


}
