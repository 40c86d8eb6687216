package timeselector;

/**
 * The hours of the day, 00 to 23
 *
 */
public class HourPanel extends CellPanel {

    public HourPanel(int hour) {
        super(24, 12, 1, "%02d", hour);
    }

    public HourPanel() {
        this(0);
    }

    public int getSelectedHour() {
        return selected;
    }
}
