package timeselector;

/**
 * The seconds of the minute, 00 to 59
 *
 */
public class SecPanel extends CellPanel {

    public SecPanel() {
        super(60, 12, 1, "%02d", 0);
    }

    public int getSelectedSeconds() {
        return selected;
    }
}
