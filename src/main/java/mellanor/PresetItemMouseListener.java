package mellanor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A preset's entry in the presets menu: a right click deletes that preset, once confirmed.
 */
final class PresetItemMouseListener extends MouseAdapter {

    private final MainWindow frame;
    private final String name;
    private final JMenuItem item;

    PresetItemMouseListener(MainWindow frame, String name, JMenuItem item) {
        this.frame = frame;
        this.name = name;
        this.item = item;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!SwingUtilities.isRightMouseButton(e)) {
            return;
        }
        frame.presetsMenu.setVisible(false);
        // Asked once this release is done, so the item's own release handling still sees the
        // right button and does not load the preset.
        SwingUtilities.invokeLater(this::confirmAndDelete);
    }

    private void confirmAndDelete() {
        if (JOptionPane.showConfirmDialog(frame, "Delete the preset \"" + name + "\"?", "Delete Preset",
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            PresetStore.delete(name);
            frame.presetsMenu.remove(item);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(frame, "Could not delete preset: " + ex.getMessage());
        }
    }
}
