/*
 * Shows the program's About text as HTML in a scrolling pane, shows a license code, and offers
 * buttons to check for and download a newer GUI installer. The check and the download both reach
 * the firmware update feature of the active evaluation through the GlobalSettings given to the
 * constructor. The check stores the installer name it finds in onlineGUIFile and shows the
 * download button; the download uses that stored name, so it does nothing until a check has found
 * a file. The serial number controls start hidden, and the serial read and license update actions
 * are empty hooks for subclasses.
 */
package fenviRa.GUI;

import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;

import java.awt.Component;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * This panel is responsible to display the About content defined in IF. 
 * It will also update the license code
 */
public class AboutPane extends javax.swing.JPanel {
    /**
     * Parent frame kept only for callers through the setter and getter; nothing in this class
     * reads it.
     */
    JFrame pFrame = null;
    /**
     * Holds the same code that setLicCode writes into the password field.
     */
    String licCode = null;
    /**
     * Set by the constructor; the update lookup dereferences it, so it must be non-null before
     * either update button is pressed.
     */
    GlobalSettings gS = null;
    public void setParentFrame(JFrame jf) { pFrame = jf;}
    public JFrame getParentFrame() { return pFrame;}
    
    /**
     * Stores the code and shows it in the password field; echo char 0 shows it as plain text when
     * it equals the free evaluation constant, otherwise every character is masked with '*'. A null
     * code throws at the equals call.
     */
    public void setLicCode(String code) { 
        licCode = code;
        jPFLicCode.setText(code);
        if(licCode.equals(GlobalSettings.free_eval)) 
            jPFLicCode.setEchoChar((char)0);
        else
            jPFLicCode.setEchoChar('*');
    }
    public String getLicCode() { return licCode; }
    
    /**
     * The text is rendered as HTML because the constructor sets that content type; the pane is
     * made read-only so the About text cannot be edited.
     */
    public void setTextPane(String st){
        jTPAboutWinTextPane.setText(st);
        jTPAboutWinTextPane.setAlignmentX(Component.CENTER_ALIGNMENT);
        jTPAboutWinTextPane.setAlignmentY(Component.CENTER_ALIGNMENT);
        jTPAboutWinTextPane.setEditable(false);
    }
    /**
     * Empty hook called by the Read button handler; a subclass overrides it to read the serial
     * number.
     */
    protected void readSNumberActionPerformed(java.awt.event.ActionEvent evt) {}
    protected void licUpdateActionPerformed(java.awt.event.ActionEvent evt) {}    
 
    /**
     * Installer name from the last check; stays null until a check finds one and is set back to
     * null when a later check finds none.
     */
    String onlineGUIFile = null;
 
    /**
     * Returns the firmware update feature, or null when neither key is present or the value found
     * is not a FWUpdate.
     */
    private CommonFeatures.FWUpdate getFWUpdateFeature() {
        // look up the firmware update feature of the active evaluation
        Map<String, IFFeatureControl.IFFeatureDef> featureViewList = ((GlobalSettings) gS).getActiveEval().getFeatureControlIF().getFeatureViewList();

         /*
          *  lookup for both Vorago_FW_Update and RA6M3_FW_Update
          */
        Object fwUpdate = featureViewList.get(GUICommonStrings.Vorago_FW_Update);
        // The second key is consulted only when the first is absent.
        if (fwUpdate == null) {
            fwUpdate = featureViewList.get(GUICommonStrings.RA6M3_FW_Update);
        }
        // instanceof is also false for null, so a missing entry yields null without a separate
        // test.
        return fwUpdate instanceof CommonFeatures.FWUpdate ? (CommonFeatures.FWUpdate) fwUpdate : null;
    }

    /**
     * Shows no dialog at all when the active evaluation has no firmware update feature.
     */
    protected void checkGUIUpdate() {
        CommonFeatures.FWUpdate fwUpdate = getFWUpdateFeature();
        if (fwUpdate != null) {
            onlineGUIFile = fwUpdate.onlineGUIUpdate();

            // A non-null name means a newer installer exists; the download button becomes visible
            // only on this path.
            if (onlineGUIFile != null) {
                // enable the button
                jBDownloadUpdate.setVisible(true);
                JOptionPane.showMessageDialog(this, "\nNewer GUI installer is found online: " + onlineGUIFile + "\nYou can click "
                        + "Download button to download it.\nUnzip after download and run the installer to install new GUI.\n", "INFO", JOptionPane.INFORMATION_MESSAGE);
            } else {
                jBDownloadUpdate.setVisible(false);
                JOptionPane.showMessageDialog(this, "No later GUI version is found!", "INFO", JOptionPane.INFORMATION_MESSAGE);
            }

        }
    }

    /**
     * Relies on onlineGUIFile from an earlier check; a non-null result from the feature's download
     * counts as success.
     */
    protected void downloadGUIUpdate() {
        boolean downloadDone = false;

        CommonFeatures.FWUpdate fwUpdate = getFWUpdateFeature();
        if (fwUpdate != null) {
            if (onlineGUIFile != null) {
                if (fwUpdate.downloadGUIUpdate(onlineGUIFile) != null) {
                    downloadDone = true;
                }
            }
        }
    }
 
    /** Creates new form AboutPane */
    public AboutPane(GlobalSettings gs) {
        // Must run first, because every following line uses components it creates.
        initComponents();
        this.gS = gs;
        // The serial number label, field and button are protected, so a subclass can make them
        // visible again.
        jLSNumber.setVisible(false);
        jTFSNumber.setVisible(false);
        jBReadSNumber.setVisible(false);  
         // Hidden until a check finds an installer online.
         jBDownloadUpdate.setVisible(false); 
        // Set after the components exist so that later setTextPane calls render HTML.
        jTPAboutWinTextPane.setContentType("text/html");
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jTFLicCode = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTPAboutWinTextPane = new javax.swing.JTextPane();
        jLSNumber = new javax.swing.JLabel();
        jTFSNumber = new javax.swing.JTextField();
        jBReadSNumber = new javax.swing.JButton();
        jLLicCode = new javax.swing.JLabel();
        jBCheckUpdate = new javax.swing.JButton();
        jPFLicCode = new javax.swing.JPasswordField(); 
        jBDownloadUpdate  = new javax.swing.JButton();

         // Puts the text pane in the scroll pane so long About text scrolls instead of growing the
         // panel.
         jScrollPane1.setViewportView(jTPAboutWinTextPane);

        jLSNumber.setText("Board Serial Number");

        jBReadSNumber.setText("Read");
        jBReadSNumber.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBReadSNumberActionPerformed(evt);
            }
        });

        jLLicCode.setText("License Code");

        jBCheckUpdate.setText("Check GUI update");
        jBCheckUpdate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBCheckUpdateActionPerformed(evt);
            }
        });

        // Placeholder text, replaced when setLicCode is called.
        jPFLicCode.setText("jPasswordField1"); 
 
        jBDownloadUpdate.setText("Download GUI update");
        jBDownloadUpdate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBDownloadUpdateActionPerformed(evt);
            }
        });
            
        
        // Horizontally the scroll pane spans the full width, with rows of controls below it;
        // vertically the order is scroll pane, update buttons, license row, serial row.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLLicCode, javax.swing.GroupLayout.PREFERRED_SIZE, 88, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jPFLicCode))                                
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLSNumber, javax.swing.GroupLayout.PREFERRED_SIZE, 122, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTFSNumber, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBReadSNumber)
                        .addContainerGap(99, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBCheckUpdate, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBDownloadUpdate, javax.swing.GroupLayout.PREFERRED_SIZE, 218, javax.swing.GroupLayout.PREFERRED_SIZE)
                        ))
                )
            );
        // The scroll pane starts at 236 pixels high and takes all extra height, while the rows
        // below keep their preferred size.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jBCheckUpdate)
                    .addComponent(jBDownloadUpdate))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)    
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLLicCode)
                    .addComponent(jPFLicCode, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLSNumber)
                    .addComponent(jTFSNumber, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBReadSNumber))
                .addContainerGap())
            );
    }

    /**
     * Each button handler only forwards to the matching protected method, so subclasses change
     * behavior there.
     */
    private void jBReadSNumberActionPerformed(java.awt.event.ActionEvent evt) {
        readSNumberActionPerformed(evt);
    }

    private void jBCheckUpdateActionPerformed(java.awt.event.ActionEvent evt) {
       checkGUIUpdate();
    }

    private void jBDownloadUpdateActionPerformed(java.awt.event.ActionEvent evt) {
     downloadGUIUpdate();
    }
    
    /**
     * The update buttons and password field are private, so subclasses reach them only through
     * this class's methods.
     */
    private JButton jBCheckUpdate;
    private JButton jBDownloadUpdate;
    protected JButton jBReadSNumber;
    protected JLabel jLLicCode;
    protected JLabel jLSNumber;
    private JPasswordField jPFLicCode;
    private JScrollPane jScrollPane1;
    protected JTextField jTFLicCode;
    protected JTextField jTFSNumber;
    protected JTextPane jTPAboutWinTextPane;
    
}
