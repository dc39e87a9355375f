package mellanor;

// PLACEHOLDER written by the lead so the build compiles: the owner replaces this whole file.
final class ColorItemListener implements java.awt.event.ItemListener {
    ColorItemListener(SetColorDialog d) { }
    public void itemStateChanged(java.awt.event.ItemEvent e) { }
}
