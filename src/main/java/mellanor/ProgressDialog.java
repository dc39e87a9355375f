package mellanor;

import java.awt.BorderLayout;
import java.awt.Frame;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

/**
 * Modal, undecorated progress of a SwingWorker: the bar counts the steps that the worker reports
 * in its "count" property out of the total, and the dialog closes itself when the worker is done.
 * The caller executes the worker before it shows the dialog.
 */
final class ProgressDialog extends JDialog {

    ProgressDialog(Frame owner, boolean modal, SwingWorker worker, int total) {
        super(owner, modal);
        setUndecorated(true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        JLabel message = new JLabel("Working with Google Calendar, please wait...");
        message.setBorder(BorderFactory.createEmptyBorder(18, 18, 6, 18));
        JProgressBar bar = new JProgressBar(0, Math.max(total, 1));
        bar.setStringPainted(true);
        bar.setString("0 of " + total);
        bar.setBorder(BorderFactory.createEmptyBorder(6, 18, 18, 18));
        // The worker fires its property changes on the event thread.
        worker.addPropertyChangeListener(evt -> {
            if ("count".equals(evt.getPropertyName())) {
                int count = (Integer) evt.getNewValue();
                bar.setValue(count);
                bar.setString(count + " of " + total);
            } else if ("state".equals(evt.getPropertyName()) && evt.getNewValue() == SwingWorker.StateValue.DONE) {
                dispose();
            }
        });
        getContentPane().add(message, BorderLayout.CENTER);
        getContentPane().add(bar, BorderLayout.SOUTH);
        getRootPane().setBorder(MellaNor.dialogBorder());
        pack();
    }

    ProgressDialog(Frame owner, SwingWorker worker, boolean modal, int total) {
        this(owner, modal, worker, total);
    }
}
