package mellanor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Cell editor of the Title, Description and Location columns: a double-click opens the cell's
 * text in a modal dialog, as RruleCellEditor does for the RRule column. Ok writes the text to the
 * cell; Cancel, Escape or closing the dialog give the cell its text back.
 */
final class DescriptionEditor extends DefaultCellEditor {

    /** One dialog per editor, reused for every edit. */
    final JDialog dialog;
    final JTextArea textArea = new JTextArea(6, 40);
    /** The cell text during an edit; only Ok replaces it. */
    String value = "";

    /** @param column the column's name, in the dialog's title */
    DescriptionEditor(String column) {
        super(new JTextField());
        setClickCountToStart(2);
        dialog = new JDialog((Frame) null, "Edit " + column, true);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        JButton okButton = new JButton("Ok");
        okButton.addActionListener(e -> {
            value = textArea.getText();
            dialog.setVisible(false);
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> dialog.setVisible(false));
        okButton.setPreferredSize(cancelButton.getPreferredSize());
        dialog.getRootPane().registerKeyboardAction(e -> dialog.setVisible(false),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        if (!"Description".equals(column)) {
            // A one-line text: Enter reaches the default button, Ok.
            textArea.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "none");
        }
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        dialog.getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.pack();
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }

    /** Shows the dialog once the table is editing; when it closes, the cell gets the value. */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object cell, boolean isSelected, int row, int column) {
        value = cell.toString();
        SwingUtilities.invokeLater(() -> {
            textArea.setText(value);
            textArea.setCaretPosition(0);
            dialog.setLocationRelativeTo(table);
            dialog.setVisible(true);
            stopCellEditing();
        });
        return super.getTableCellEditorComponent(table, cell, isSelected, row, column);
    }
}
