/*
 * A ten-cell row of minute units 0 to 9 on the shared cell grid, with a reset back to 0.
 */
package timeselector;

/**
 * The units of the minute, 0 to 9
 *
 */
public class MinuteTable extends CellPanel {

    public MinuteTable(int units) {
        super(10, 10, 1, "%d", units);
    }

    public MinuteTable() {
        this(0);
    }

    public int getSelectedMinute() {
        return selected;
    }

    public void resetMinute() {
        select(0);
    }
}
