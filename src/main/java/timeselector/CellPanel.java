package timeselector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A grid of numbered cells, shared by the hour, ten-minute, minute and second panels. A press on
 * a cell selects it; the selected cell is drawn filled.
 *
 */
class CellPanel extends JPanel {

    int selected; // index of the selected cell

    CellPanel(int count, int columns, int step, String format, int selected) {
        super(new GridLayout(0, columns));
        for (int i = 0; i < count; i++) {
            // The cells have no mouse listeners of their own, so presses on them reach this panel.
            JLabel cell = new JLabel(String.format(format, i * step), SwingConstants.CENTER);
            cell.setPreferredSize(new Dimension(28, 20));
            cell.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
            cell.setBackground(Color.DARK_GRAY);
            add(cell);
        }
        select(selected);
        // Added before the popup's listeners, so the value is set before they read it.
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent event) {
                Component cell = getComponentAt(event.getPoint());
                if (cell != null && cell != CellPanel.this) {
                    select(getComponentZOrder(cell));
                }
            }
        });
    }

    void select(int index) {
        for (int i = 0; i < getComponentCount(); i++) {
            JLabel cell = (JLabel) getComponent(i);
            cell.setOpaque(i == index);
            cell.setForeground(i == index ? Color.WHITE : getForeground());
        }
        selected = index;
        repaint();
    }
}
