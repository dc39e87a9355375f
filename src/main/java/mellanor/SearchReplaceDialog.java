/*
 * Builds a modal, undecorated search-and-replace dialog and reports its outcome through public
 * fields. initComponents creates the text fields, field and option checkboxes, scope combo and
 * buttons, then lays them out with GroupLayout. The Replace button's SearchReplaceApplyListener
 * copies the controls into searchText, replaceText and the flag fields and sets status to "ok",
 * while SearchReplaceCancelListener only hides the dialog. A caller shows the dialog, which blocks
 * until hidden, then reads the fields; controls are package-private so those listeners can read
 * them directly.
 */
package mellanor;

import ca.odell.glazedlists.FilterList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class SearchReplaceDialog extends javax.swing.JDialog {

    public FilterList filterList;
    /**
     * These result fields keep their defaults until Replace copies the controls into them.
     */
    public String searchText = "";
    public String replaceText = "";
    public boolean caseSensitive = false;
    public boolean wholeWord = false;
    public boolean useRegex = false;
    public String scope = "";
    public boolean titles = false;
    public boolean descriptions = false;
    public boolean locations = false;
    /**
     * Empty until Replace sets it to "ok"; Cancel leaves it unchanged.
     */
    public String status = "";

    public SearchReplaceDialog (final MainWindow parent, final boolean modal) {
        // The MainWindow becomes the owner, and true makes setVisible(true) block until a listener
        // hides the dialog.
        super (parent, true);
        initComponents ();
        // With no title bar, the border from MellaNor.dialogBorder is what outlines the dialog.
        getRootPane ().setBorder (MellaNor.dialogBorder ());
    }

    /**
     * Covers the raw JComboBox field receiving a typed String model.
     */
    @SuppressWarnings("unchecked")
    private void initComponents () {
        panel = new JPanel ();
        searchField = new JTextField ();
        replaceField = new JTextField ();
        searchLabel = new JLabel ();
        replaceLabel = new JLabel ();
        replaceButton = new JButton ();
        titlesBox = new JCheckBox ();
        descriptionsBox = new JCheckBox ();
        locationsBox = new JCheckBox ();
        caseSensitiveBox = new JCheckBox ();
        wholeWordBox = new JCheckBox ();
        scopeCombo = new JComboBox<> ();
        cancelButton = new JButton ();
        regexBox = new JCheckBox ();

        // A close request disposes the window, while both listeners merely hide it.
        setDefaultCloseOperation (javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setIconImage (null);
        // Without decorations there is no title bar, so the two buttons are the visible way to
        // close it.
        setUndecorated (true);
        setResizable (false);

        searchLabel.setText ("Search For:");

        replaceLabel.setText ("Replace With");

        replaceButton.setText ("Replace");
        // Replace is the only control that commits; the others are read only when it is pressed.
        replaceButton.addActionListener (new SearchReplaceApplyListener(this));

        // All three field boxes start checked and the option boxes unchecked, so an untouched
        // Replace reports titles, descriptions and locations as true.
        titlesBox.setSelected (true);
        titlesBox.setText ("Titles");

        descriptionsBox.setSelected (true);
        descriptionsBox.setText ("Descriptions");

        locationsBox.setSelected (true);
        locationsBox.setText ("Locations");

        caseSensitiveBox.setText ("Case Sensitive");

        wholeWordBox.setText ("Match Whole Word");

        // "All Selected Events" is selected initially; scope later receives the chosen label text,
        // not an index.
        scopeCombo.setModel (new javax.swing.DefaultComboBoxModel<> (new String[] { "All Selected Events", "All Visible Events", "All Events On All Calendars" }));

        cancelButton.setText ("Cancel");
        cancelButton.addActionListener (new SearchReplaceCancelListener(this));

        regexBox.setText ("Use RegEx");

        final javax.swing.GroupLayout panelLayout = new javax.swing.GroupLayout (panel);
        panel.setLayout (panelLayout);
        // Horizontally, labels and fields form two aligned columns 18 pixels apart, the scope
        // combo stretches (minimum 0, preferred 260, no maximum) ahead of Cancel and Replace, and
        // the option checkboxes form a row outside the container gaps.
        panelLayout.setHorizontalGroup (
          panelLayout.createParallelGroup (javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup (panelLayout.createSequentialGroup ()
            .addContainerGap ()
            .addGroup (panelLayout.createParallelGroup (javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup (panelLayout.createSequentialGroup ()
                .addGroup (panelLayout.createParallelGroup (javax.swing.GroupLayout.Alignment.LEADING)
                  .addComponent (searchLabel)
                  .addComponent (replaceLabel))
                .addGap (18, 18, 18)
                .addGroup (panelLayout.createParallelGroup (javax.swing.GroupLayout.Alignment.LEADING)
                  .addComponent (replaceField)
                  .addComponent (searchField)))
              .addGroup (javax.swing.GroupLayout.Alignment.TRAILING, panelLayout.createSequentialGroup ()
                .addComponent (scopeCombo, 0, 260, Short.MAX_VALUE)
                .addGap (18, 18, 18)
                .addComponent (cancelButton)
                .addPreferredGap (javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent (replaceButton))
              .addGroup (panelLayout.createSequentialGroup ()
                .addComponent (titlesBox)
                .addGap (18, 18, 18)
                .addComponent (descriptionsBox)
                .addPreferredGap (javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent (locationsBox)
                .addGap (0, 0, Short.MAX_VALUE)))
            .addContainerGap ())
          .addGroup (panelLayout.createSequentialGroup ()
            .addComponent (caseSensitiveBox)
            .addGap (18, 18, 18)
            .addComponent (wholeWordBox)
            .addGap (18, 18, 18)
            .addComponent (regexBox)
            .addGap (0, 0, Short.MAX_VALUE))
        );
        // Vertically the rows run field checkboxes, search row, replace row, options after an
        // 18-pixel gap, then combo and buttons after a 32-pixel gap; baseline alignment lines up
        // text within each row.
        panelLayout.setVerticalGroup (
          panelLayout.createParallelGroup (javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup (panelLayout.createSequentialGroup ()
            .addContainerGap ()
            .addGroup (panelLayout.createParallelGroup (javax.swing.GroupLayout.Alignment.BASELINE)
              .addComponent (titlesBox)
              .addComponent (descriptionsBox)
              .addComponent (locationsBox))
            .addPreferredGap (javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup (panelLayout.createParallelGroup (javax.swing.GroupLayout.Alignment.BASELINE)
              .addComponent (searchField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addComponent (searchLabel))
            .addPreferredGap (javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup (panelLayout.createParallelGroup (javax.swing.GroupLayout.Alignment.BASELINE)
              .addComponent (replaceLabel)
              .addComponent (replaceField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGap (18, 18, 18)
            .addGroup (panelLayout.createParallelGroup (javax.swing.GroupLayout.Alignment.BASELINE)
              .addComponent (caseSensitiveBox)
              .addComponent (wholeWordBox)
              .addComponent (regexBox))
            .addGap (32, 32, 32)
            .addGroup (panelLayout.createParallelGroup (javax.swing.GroupLayout.Alignment.BASELINE)
              .addComponent (replaceButton)
              .addComponent (scopeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addComponent (cancelButton))
            .addContainerGap (18, Short.MAX_VALUE))
        );

        // The panel sits in the content pane with container gaps round it, capped at its preferred
        // width but free to grow vertically.
        final javax.swing.GroupLayout layout = new javax.swing.GroupLayout (getContentPane ());
        getContentPane ().setLayout (layout);
        layout.setHorizontalGroup (
          layout.createParallelGroup (javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup (layout.createSequentialGroup ()
            .addContainerGap ()
            .addComponent (panel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addContainerGap ())
        );
        layout.setVerticalGroup (
          layout.createParallelGroup (javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup (layout.createSequentialGroup ()
            .addContainerGap ()
            .addComponent (panel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addContainerGap ())
        );

        // Sizes the dialog to the layouts' preferred sizes, which setResizable(false) above then
        // fixes.
        pack ();
    }

    /**
     * Package-private controls below are read by SearchReplaceApplyListener; the private ones are
     * used only inside this class.
     */
    private javax.swing.JButton cancelButton;
    javax.swing.JCheckBox caseSensitiveBox;
    javax.swing.JCheckBox descriptionsBox;
    javax.swing.JCheckBox locationsBox;
    private javax.swing.JPanel panel;
    javax.swing.JCheckBox regexBox;
    private javax.swing.JButton replaceButton;
    JTextField replaceField;
    private javax.swing.JLabel replaceLabel;
    JTextField searchField;
    private javax.swing.JLabel searchLabel;
    /**
     * Raw type, so getSelectedItem returns Object, which the apply listener turns into text with
     * toString.
     */
    JComboBox scopeCombo;
    JCheckBox titlesBox;
    JCheckBox wholeWordBox;
}
