package mellanor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/**
 * The small modal "saving" dialog shown while an {@link EventSaveWorker}
 * saves the {@link EventEditor} form; the worker disposes it when done.
 */
final class EventDialog extends JDialog {

    EventDialog(EventEditor form) {
        super(form, "Saving", true);
        setUndecorated(true);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JLabel label = new JLabel("Saving the event...");
        label.setBorder(BorderFactory.createEmptyBorder(10, 12, 6, 12));
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        getContentPane().add(label, BorderLayout.CENTER);
        getContentPane().add(bar, BorderLayout.SOUTH);
        getRootPane().setBorder(MellaNor.dialogBorder());
        pack();
        setLocationRelativeTo(form);
    }

} // end class EventDialog
