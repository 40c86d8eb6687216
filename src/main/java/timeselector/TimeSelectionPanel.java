/*
 * Stacks four pickers vertically, for hour, tens of minutes, single minutes and seconds, and turns
 * clicks on them into a Calendar kept in result. The mouse listeners call saveTimeSelection, which
 * reads every picker and builds a fresh Calendar. Some clicks also hide the owning popup, which
 * lets the enclosing field pick up the value through getSelectedTime. Until a click happens,
 * result is the calendar passed at construction and may be null.
 */
package timeselector;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EtchedBorder;

/**
 * Core time selection panel
 *
 */
public class TimeSelectionPanel extends JPanel {

    private HourPanel hrPanel;
    private TenMinutePanel tenminPanel;
    private MinuteTable minTable;
    private SecPanel secPanel;
    private JComponent parent;
    private Calendar result; // calendar selected

    public TimeSelectionPanel(JPopupMenu parent, Calendar cal) {
      initComponents(cal);
      this.parent = parent;
      result = cal;
    }

    private void initComponents(Calendar cal) {

        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        if (cal!=null) {
            // set calendar
            hrPanel = new HourPanel(cal.get(Calendar.HOUR_OF_DAY));
            // The minute value is split into its tens and units digits, e.g. 37 gives 3 here and 7
            // for the minute table.
            tenminPanel = new TenMinutePanel(cal.get(Calendar.MINUTE)/10);
            minTable = new MinuteTable(cal.get(Calendar.MINUTE)%10); 
        } else {
            // default settings
            hrPanel = new HourPanel();
            tenminPanel = new TenMinutePanel();
            minTable = new MinuteTable();
        }
        secPanel = new SecPanel();

        // listners . . .
        hrPanel.addMouseListener(new TimeChangedListener());
        // The minute table gets no listener here, so only clicks on the hour, ten-minute and
        // seconds pickers update result.
        tenminPanel.addMouseListener(new TimeChangedListener());
        secPanel.addMouseListener(new SecondsChangedListener());

       

        //*** set name
        hrPanel.setName("hrPanel");
        tenminPanel.setName("tenminPanel");
        minTable.setName("minTable");
        secPanel.setName("secPanel");

        add(hrPanel);
        add(tenminPanel);
        add(minTable);
        add(secPanel);
    }
    
     public Calendar getSelectedTime() {
        return result;
    }

    /**
     * class listers
     *
     */
    class TimeChangedListener extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent event) {
            // Picking a new ten-minute block resets the single-minute choice before the time is
            // saved.
            if (tenminPanel.matches(event.getSource())) {
                minTable.resetMinute();
            }
            saveTimeSelection();
            // A single click only saves; a double click also hides the popup, which makes the
            // enclosing field show the new time.
            if (event.getClickCount() == 2) {
                parent.setVisible(false);
            }
        }
    }

    class SecondsChangedListener extends MouseAdapter {

        @Override
        public void mouseReleased(MouseEvent evt) {
           saveTimeSelection();
           // Releasing the mouse on the seconds picker always ends the selection and closes the
           // popup.
           parent.setVisible(false);
        }
    }

    // called when a value is selected - this is done to set value here so that we need only control one value from outside
    private void saveTimeSelection() {
        int hr = hrPanel.getSelectedHour();
        int minutes= tenminPanel.getSelectedTenMinute() + minTable.getSelectedMinute();
        int seconds=secPanel.getSelectedSeconds();
        // A new Calendar taken from the current moment, so its date and milliseconds are those of
        // now; only hour, minute and second are overwritten.
        result= Calendar.getInstance();
        result.set(Calendar.HOUR_OF_DAY, hr);
        result.set(Calendar.MINUTE, minutes);
        result.set(Calendar.SECOND, seconds);
     }
    
}
