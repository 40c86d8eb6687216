/*
 * Shows a read-only time text field with a drop-down button that toggles a popup holding a
 * TimeSelectionPanel, and copies the panel's choice back into the field. The button listener calls
 * showPopup, which opens or closes the popup. Whenever the popup hides, MyPopupListener reads the
 * panel's calendar and formats it as HH:mm:ss into the field. It then swaps the arrow icon back
 * and notifies the registered action listeners. The field text is the shared state: getText
 * returns it directly and getSelectedTime parses it back. The constructor loads both arrow icons
 * from the classpath and runs initTimeSelector, which every other method relies on.
 */
package timeselector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A DateChooserPanel -lite where there is no calendar widget and just the time
 * part can be selected
 *
 */
public class TimeSelectionField extends JPanel {

    private JTextField timeField;
    private JButton btnSelect;
    private TimeSelectionPanel timePopup;
    private JPopupMenu popupMenu;
    private ArrayList<ActionListener> actionListenerList;
    private final ImageIcon iconDown;
    private final ImageIcon iconUp;
    private static final String downFile = "icons/down_arrow.png";
    private static final String upFile = "icons/up_arrow.png";
    private static final int kTextLength = 80; //width of textfield
    private static final int kPopupOffset = 30; //Y offset from textbox for the time selector to appear at
    /**
     * Shared by every instance and used for both formatting and parsing, so the field text follows
     * this 24-hour pattern, e.g. 9:05:03 pm shows as 21:05:03.
     */
    private static final DateFormat formatter = new SimpleDateFormat("HH:mm:ss");

    public TimeSelectionField(boolean useCurrentTime) {
        URL fileurl;

        fileurl = getClass().getClassLoader().getResource(downFile);
        iconDown = new ImageIcon(fileurl);

        fileurl = getClass().getClassLoader().getResource(upFile);
        iconUp = new ImageIcon(fileurl);

        // With true, the field and popup start from the current time. With false, they start from
        // 00:00:00 and the popup holds a null calendar until the user picks a value.
        if (useCurrentTime) {
            Calendar currentCal = Calendar.getInstance();
            initTimeSelector(currentCal);
        } else {
            initTimeSelector(null);
        }
    }

    public void initTimeSelector(Calendar currentCal) {

        JPanel timePanel = new JPanel();
        timePanel.setLayout(new BoxLayout(timePanel, BoxLayout.LINE_AXIS));

        if (currentCal != null) {
            Date currentTime = currentCal.getTime();
            timeField = new JTextField(formatter.format(currentTime));
        } else {
            timeField = new JTextField("00:00:00");
        }
        timeField.setPreferredSize(new Dimension(kTextLength, 24));
        // Not editable and disabled, so the text changes only through the popup; the disabled text
        // colour keeps it readable.
        timeField.setEditable(false);
        timeField.setEnabled(false);
        timeField.setDisabledTextColor(Color.DARK_GRAY);
        btnSelect = new JButton("", iconDown);
        btnSelect.addActionListener(new DropdownListener());
        btnSelect.setMargin(new Insets(0, 0, 0, 0));
        timePanel.add(timeField);
        timePanel.add(btnSelect);
        add(timePanel);
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        popupMenu = new JPopupMenu();
        popupMenu.setLayout(new BorderLayout());

        // The popup menu is passed in so the panel can hide it itself, which in turn triggers
        // MyPopupListener.
        timePopup = new TimeSelectionPanel(popupMenu, currentCal);
        popupMenu.add(timePopup);
        popupMenu.addPopupMenuListener(new MyPopupListener());

    }

    /**
     * Lazily creates the list; a listener already present is not added twice, so it is notified
     * once per hide.
     */
    public void addActionListener(ActionListener listener) {
        if (actionListenerList == null) {
            actionListenerList = new ArrayList<ActionListener>();
        }

        if (!actionListenerList.contains(listener)) {
            actionListenerList.add(listener);
        }
    }

    /**
     * Does nothing if no listener was ever added or this one is absent.
     */
    public void removeActionListener(ActionListener listener) {
        if (actionListenerList != null) {
            if (actionListenerList.contains(listener)) {
                actionListenerList.remove(listener);
            }
        }
    }

    public String getText() {
        return timeField.getText();
    }

    /**
     * Parses the field text back into a Date whose date part comes from the parser's defaults, not
     * from today. If parsing fails, the error is logged and the current date and time are returned
     * instead.
     */
    public Date getSelectedTime() {
        String timeString = getText();
        Date ourTime = Calendar.getInstance().getTime();
        try {
            ourTime = formatter.parse(timeString);
        } catch (ParseException ex) {
            Logger.getLogger(TimeSelectionField.class.getName()).log(Level.SEVERE, null, ex);
        }
        return ourTime;
    }
   

    /**
     * Listens for Dropdown events
     *
     */
   

    class DropdownListener implements ActionListener {

        public void actionPerformed(ActionEvent ae) {
            showPopup();
        }
    }

    /**
     * Acts as a toggle: pressing the button while the popup is open closes it. The popup is placed
     * relative to the button, shifted left by the text field width and down by the offset. With
     * the field at (0, 0), the popup opens at (-80, 30) from the button's corner, roughly under
     * the field.
     */
    private void showPopup() {
        if (popupMenu.isVisible()) {
            popupMenu.setVisible(false);
        } else {
            Point fieldLocation = timeField.getLocation();
            popupMenu.show(btnSelect, fieldLocation.x - kTextLength, fieldLocation.y + kPopupOffset);
        }
    }

    // MY POPUP LISTENER
   

    class MyPopupListener implements PopupMenuListener {

        /**
         * Runs on every hide, whether caused by the panel, the toggle button or a click elsewhere,
         * so the field is rewritten and listeners are notified each time.
         */
        public void popupMenuWillBecomeInvisible(PopupMenuEvent pme) {
            String displayTime;
            Calendar resultCal = timePopup.getSelectedTime();
            if (resultCal != null) {
                displayTime = formatter.format(resultCal.getTime());
            } else {
                // A null calendar means nothing was picked and none was given at construction.
                displayTime = "00:00:00";
            }

            timeField.setText(displayTime);
            btnSelect.setIcon(iconDown);
            // Listeners
            if (actionListenerList != null) {
                
                final ArrayList<ActionListener> list;
                synchronized (this) {
                    // Iterates over a copy, so listeners that add or remove listeners do not
                    // disturb this loop.
                    list = (ArrayList<ActionListener>) actionListenerList.clone();
                }
                // One shared event with the text field as source, id 0 and an empty command
                // string.
                final ActionEvent doneEvent = new ActionEvent(timeField, 0, "");
                
                for (final ActionListener listener : list) {
                    // Each notification is queued on the event thread, so it runs after the popup
                    // has finished hiding and the field text has been updated.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            listener.actionPerformed(doneEvent);
                        }
                    });
                }
            }
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent pme) {
            btnSelect.setIcon(iconUp);
        }

        public void popupMenuCanceled(PopupMenuEvent pme) {
            // Returns keyboard focus to the drop-down button when the popup is cancelled.
            btnSelect.requestFocus();
        }
    }
}
