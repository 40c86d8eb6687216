/*
 * Tests the time field, its popup and the demo dialog end to end by running every Swing call on
 * the event thread through onEdt, which queues a task and blocks until it returns. Clicks are made
 * by dispatching synthetic mouse events at the centre of a cell in one of the popup's named grids,
 * found through part, so the panels' own press listeners do the selecting. show puts a field in a
 * frame, open presses its arrow and fetches the popup panel from the menu selection, and
 * closeWindows clears the menu selection and disposes every window after each test.
 */
package timeselector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the real field, popup and dialog on the event thread, with mouse events dispatched to the
 * popup's cells.
 */
class TimeSelectionTest {

    private JFrame frame;

    @AfterEach
    void closeWindows() throws Exception {
        // Clearing the selected menu path first closes any popup left open, so the next test's
        // open reads its own menu at index 0 of the path.
        onEdt(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
    }

    @Test
    void mainPrintsTheChosenTimeOnceThePopupClosesTheDialog() throws Exception {
        // System.out is swapped for a buffer so the line that main prints can be checked; the
        // finally block puts it back even when an assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            TimeSelectionDialog.main(new String[0]);
            // main hands back no dialog, so the visible TimeSelectionDialog is looked up among all
            // windows on the event thread.
            TimeSelectionDialog dialog = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof TimeSelectionDialog && window.isVisible()) {
                        return (TimeSelectionDialog) window;
                    }
                }
                return null;
            });
            assertEquals("Time Chooser", dialog.getTitle());
            assertEquals("00:00:00", dialog.getSelectedTime());
            choose(open(dialog.chooser), 14, 3, 7, 45);
            // Each empty round trip returns only after everything queued earlier on the event
            // thread has run, so work posted while the last choice was handled is finished before
            // the checks.
            onEdt(() -> null);
            onEdt(() -> null);
            assertFalse(dialog.isDisplayable());
            assertEquals("14:37:45", printed.toString().trim());
        } finally {
            System.setOut(out);
        }
    }

    @Test
    void fieldStartsAtTheCurrentTimeAndTheArrowOpensThePopupBelowIt() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        String before = format.format(Calendar.getInstance().getTime());
        TimeSelectionField field = show(new TimeSelectionField(true));
        String after = format.format(Calendar.getInstance().getTime());
        String text = field.getText();
        // Zero-padded HH:mm:ss strings sort as text in time order, so the field's time must lie
        // between the two readings taken around its construction.
        assertTrue(before.compareTo(text) <= 0 && text.compareTo(after) <= 0, text);
        assertTrue(icon(field).endsWith("down_arrow.png"));

        TimeSelectionPanel popup = open(field);
        // Characters 3 to 5 are the minutes: for "14:37:45" that is 37, which splits into
        // ten-minute 30 and units 7.
        int minute = Integer.parseInt(text.substring(3, 5));
        assertEquals(Integer.parseInt(text.substring(0, 2)), ((HourPanel) part(popup, "hrPanel")).getSelectedHour());
        assertEquals(minute / 10 * 10, ((TenMinutePanel) part(popup, "tenminPanel")).getSelectedTenMinute());
        assertEquals(minute % 10, ((MinuteTable) part(popup, "minTable")).getSelectedMinute());
        assertTrue(icon(field).endsWith("up_arrow.png"));
        Rectangle box = onEdt(() -> {
            JTextField textField = find(field, JTextField.class);
            return new Rectangle(textField.getLocationOnScreen(), textField.getSize());
        });
        // The popup panel's parent is the menu, whose top-left corner must line up with the text
        // field's left edge and sit at most 10 pixels below its bottom edge.
        Point top = onEdt(() -> popup.getParent().getLocationOnScreen());
        assertEquals(box.x, top.x);
        assertTrue(top.y >= box.y + box.height && top.y <= box.y + box.height + 10, top + " " + box);

        // A second press on the arrow closes the open popup and brings back the down arrow.
        onEdt(() -> { find(field, JButton.class).doClick(); return null; });
        assertFalse(popup.isShowing());
        assertTrue(icon(field).endsWith("down_arrow.png"));
    }

    @Test
    void choosingHourTenMinuteUnitAndSecondRecordsAllFourAndCloses() throws Exception {
        TimeSelectionField field = show(new TimeSelectionField(false));
        TimeSelectionPanel popup = open(field);
        choose(popup, 14, 3, 7, 45);
        assertFalse(popup.isShowing());
        assertEquals("14:37:45", field.getText());
    }

    @Test
    void closingWithNothingChosenShowsZeroAndTellsEachListenerOnce() throws Exception {
        TimeSelectionField field = show(new TimeSelectionField(false));
        List<String> told = new ArrayList<String>();
        // Records whether the call came on the event thread, together with the field text at that
        // moment.
        ActionListener kept = e -> told.add(SwingUtilities.isEventDispatchThread() + " " + field.getText());
        ActionListener removed = e -> told.add("removed");
        field.addActionListener(kept);
        // Added twice, yet the expected list holds one entry, so a repeated listener is told only
        // once; the removed one must never be told.
        field.addActionListener(kept);
        field.addActionListener(removed);
        field.removeActionListener(removed);
        open(field);
        onEdt(() -> { find(field, JButton.class).doClick(); return null; });
        // Lets any notification queued by the closing press run before the list is read.
        onEdt(() -> null);
        assertEquals(List.of("true 00:00:00"), told);
    }

    @Test
    void selectedTimeIsTheChosenTimeOfDayKeptIn24Hours() throws Exception {
        TimeSelectionField field = show(new TimeSelectionField(false));
        // Hour 13 must stay 13 both in the text and in the Calendar's HOUR_OF_DAY.
        choose(open(field), 13, 0, 5, 9);
        assertEquals("13:05:09", field.getText());
        Calendar selected = Calendar.getInstance();
        selected.setTime(field.getSelectedTime());
        assertEquals(13, selected.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, selected.get(Calendar.MINUTE));
        assertEquals(9, selected.get(Calendar.SECOND));
    }

    @Test
    void tenMinuteClickResetsTheUnitsAndRecordsWithoutClosing() throws Exception {
        TimeSelectionField field = show(new TimeSelectionField(false));
        TimeSelectionPanel popup = open(field);
        // Units 7 first, then tens 2: the tens press resets the units to 0, giving 00:20:00, and
        // the popup stays open.
        click(popup, "minTable", 7, 1);
        click(popup, "tenminPanel", 2, 1);
        assertTrue(popup.isShowing());
        onEdt(() -> { find(field, JButton.class).doClick(); return null; });
        assertEquals("00:20:00", field.getText());
    }

    @Test
    void doubleClickOnAnHourClosesAndNoonStaysTwelve() throws Exception {
        TimeSelectionField field = show(new TimeSelectionField(false));
        TimeSelectionPanel popup = open(field);
        // One click with count 1 leaves the popup open; the repeat with click count 2 reaches the
        // listeners as a double click and closes it.
        click(popup, "hrPanel", 12, 1);
        assertTrue(popup.isShowing());
        click(popup, "hrPanel", 12, 2);
        assertFalse(popup.isShowing());
        assertEquals("12:00:00", field.getText());
    }

    private TimeSelectionField show(TimeSelectionField field) throws Exception {
        return onEdt(() -> {
            frame = new JFrame();
            frame.add(field);
            frame.pack();
            frame.setVisible(true);
            return field;
        });
    }

    /** Presses the arrow and returns the popup's panel. */
    private static TimeSelectionPanel open(TimeSelectionField field) throws Exception {
        return onEdt(() -> {
            find(field, JButton.class).doClick();
            // After the press, the popup menu heads the selected path and holds the
            // TimeSelectionPanel as its first child.
            JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            return (TimeSelectionPanel) menu.getComponent(0);
        });
    }

    private static void choose(TimeSelectionPanel popup, int hour, int tens, int units, int second) throws Exception {
        click(popup, "hrPanel", hour, 1);
        click(popup, "tenminPanel", tens, 1);
        click(popup, "minTable", units, 1);
        // The seconds grid gets only a press and a release, with no click event; CellPanel selects
        // on the press, and the tests expect the popup to be closed afterwards.
        onEdt(() -> {
            Component panel = part(popup, "secPanel");
            mouse(panel, MouseEvent.MOUSE_PRESSED, second, 1);
            mouse(panel, MouseEvent.MOUSE_RELEASED, second, 1);
            return null;
        });
    }

    /** Clicks a cell: press, release and click, for each click up to the count. */
    private static void click(TimeSelectionPanel popup, String name, int cell, int clicks) throws Exception {
        onEdt(() -> {
            Component panel = part(popup, name);
            // The click count rises 1, 2 and so on, so a second round reaches the listeners as a
            // double click.
            for (int count = 1; count <= clicks; count++) {
                mouse(panel, MouseEvent.MOUSE_PRESSED, cell, count);
                mouse(panel, MouseEvent.MOUSE_RELEASED, cell, count);
                mouse(panel, MouseEvent.MOUSE_CLICKED, cell, count);
            }
            return null;
        });
    }

    private static void mouse(Component panel, int id, int cell, int count) {
        // Bounds are in the panel's coordinates, so the cell's centre finds that cell in
        // getComponentAt; the index is the cell's add order, which CellPanel maps back through the
        // z-order. In the 12-column hour grid, cell 14 sits in row 1, column 2.
        Rectangle bounds = ((Container) panel).getComponent(cell).getBounds();
        panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), 0,
                bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, count, false, MouseEvent.BUTTON1));
    }

    /**
     * Searches only the popup's direct children by component name, and fails with the missing
     * name.
     */
    private static Component part(TimeSelectionPanel popup, String name) {
        for (Component component : popup.getComponents()) {
            if (name.equals(component.getName())) {
                return component;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * The arrow's state is read from its ImageIcon description, which the checks expect to end
     * with the image's file name.
     */
    private static String icon(TimeSelectionField field) throws Exception {
        return onEdt(() -> ((ImageIcon) find(field, JButton.class).getIcon()).getDescription());
    }

    /**
     * Depth-first in component order; returns the first match, or null when none is found at any
     * depth.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * invokeLater keeps tasks in order, and get blocks the test thread until this one finishes,
     * rethrowing any exception from the task wrapped in an ExecutionException.
     */
    private static <T> T onEdt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<T>(task);
        SwingUtilities.invokeLater(future);
        return future.get();
    }
}
