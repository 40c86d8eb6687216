/*
 * Wraps a TimeSelectionField in a dialog that hides itself once the field reports a finished
 * selection, then lets the caller read the chosen time as text. The field's action listener is the
 * only path inside this class that closes the dialog. With a modal dialog, setVisible(true)
 * therefore blocks until a popup selection closes, and getSelectedTime then returns the displayed
 * string. The main method runs this sequence end to end.
 */
package timeselector;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class TimeSelectionDialog extends JDialog {

    /**
     * Built with false, so the field starts at 00:00:00 and its popup holds no preset time.
     */
    TimeSelectionField chooser = new TimeSelectionField(false);

    public TimeSelectionDialog(Frame parent, boolean modal) {
        super(parent, modal);
        chooser.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Hiding a modal dialog is what releases the blocked setVisible(true) call in the
                // caller.
                setVisible(false);
            }
        });
        add(chooser);
        this.setTitle("Time Chooser");
        pack();

    }

    public String getSelectedTime() {
        return chooser.getText();  }
    public static void main(String[] args) {


        // <editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /*
         * If Nimbus is not available, stay with the default look and feel.
         */
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(TimeSelectionDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(TimeSelectionDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(TimeSelectionDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(TimeSelectionDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

      
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                TimeSelectionDialog dialog = new TimeSelectionDialog(null, true);
                dialog.setVisible(true);
                // Runs only after the dialog is hidden, so it prints whatever time was last
                // written into the field, or 00:00:00 if the window was closed without a
                // selection.
                System.out.println(dialog.getSelectedTime());
                dialog.dispose();
            }
        });
    }

}
