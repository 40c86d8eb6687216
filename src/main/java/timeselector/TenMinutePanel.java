package timeselector;

/**
 * The tens of the minute, 00 to 50
 *
 */
public class TenMinutePanel extends CellPanel {

    public TenMinutePanel(int tens) {
        super(6, 6, 10, "%02d", tens);
    }

    public TenMinutePanel() {
        this(0);
    }

    /**
     * The selected tens in minutes: 4 gives 40.
     */
    public int getSelectedTenMinute() {
        return selected * 10;
    }

    public boolean matches(Object source) {
        return source == this;
    }
}
