/*
 * Builds a Swing panel that shows a device's block diagram image beside a scrollable configuration
 * area, or a grid of feature panels instead. The constructor lays out the components, reads the
 * active device name and feature control from the owning NavigatorGUI, fills featurePanelList
 * through updateDevice, then opens either the init-feature view or the normal diagram view.
 * isInitCompleted is cleared by makeInitDiagramView and set again by completeInitCommand, and the
 * function and command combo handlers act only while it is set. Mouse positions on the image
 * become width and height ratios that the feature control maps to a feature name.
 */
package fenviRa.GUI;

import fenviRa.Util;
import fenviRa.devices.IFFeatureControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Holds two panel maps keyed by feature name and swaps one of them, or the diagram split, into
 * jPView; every view builder casts jPView's layout to GroupLayout, so jPView must keep the layout
 * installed by initComponents.
 */
@SuppressWarnings("ResultOfObjectAllocationIgnored")
public class BlockDiagram extends JPanel {


    /**
     * Shared default for panelName; each instance copies it when its fields are initialised, so a
     * later change affects only panels created afterwards.
     */
    public static String default_panel_name;static { default_panel_name = "Feature Panel"; }

    /**
     * Passed to getBlockDiagramFileName to pick the diagram file for this panel; setPanelName
     * alone does not reload anything, updateDevice or insertBlockDiagramImage must run afterwards.
     */
    String panelName = default_panel_name;
    /**
     * Read from the device's feature control properties in the constructor; when true the feature
     * list view uses GridBagLayout with per-feature grid positions instead of a near-square
     * GridLayout.
     */
    boolean isFeaturesGridPosAvailable = false;
    boolean isCommandsGridPosAvailable = false;
    /**
     * True in normal operation; while false the function and command combo handlers and the
     * block-diagram branch of the view switch do nothing.
     */
    boolean isInitCompleted  = true;
    /**
     * Path of the diagram image; null hides the image/help side in the diagram and init views and
     * makes processBlockDiagramImage return early.
     */
    String block_diagram_file = null;

    /**
     * Matched with contains against the selector's item text, so any custom list passed to
     * setFeatureSelection must keep these substrings for the views to switch.
     */
    static String str_Block_Diagram_View = "Block Diagram View";
    static String str_Feature_List_View = "Feature List View";
    static String str_Command_List_View = "Command List View";
    JPanel jPFeatureListView = null;
    JPanel jPCommandListView = null;

    /**
     * Unscaled source image; every rescale starts from this one, so repeated resizing never scales
     * an already scaled copy.
     */
    java.awt.Image block_diagram_image = null;
    /**
     * Bounds used by makeInitDiagramView and insertBlockDiagramImage: the width is brought into
     * 700..1000 first and the height is then capped at 800.
     */
    int max_diagram_width = 1000;
    int min_diagram_width = 700;
    int max_diagram_height = 800;
    int min_diagram_height = 500;


    /**
     * Owning window, cast from the JFrame given to the constructor; source of the global settings,
     * the active evaluation and the device GUI control.
     */
    NavigatorGUI iRADFrame = null;
    /**
     * Feature name to panel, rebuilt by updateDevice; views and selection handlers look panels up
     * here using the combo box item text.
     */
    Map<String, FeaturePanel> featurePanelList = null;

    Map<String, FeaturePanel> commandPanelList = null;
    /**
     * Foreground that marks which of the Feature List and Command List labels is the active one;
     * the other is set to black.
     */
    Color selectedColor = Color.BLUE;
    javax.swing.JPopupMenu functionPopupMenu = null;


    /**
     * Last panel accepted by setUpAppendPanel and returned by getUpAppendPanel.
     */
    JPanel upAppendPanel=null;

    /**
     * Replaces whatever jPUpAppend holds with the given panel, centred with zero gaps, and makes
     * the strip visible. An argument that is not a JPanel is ignored, and null is returned in
     * every case. Installing the FlowLayout replaces the GroupLayout set up in initComponents, so
     * the strip keeps the FlowLayout from then on.
     */
    public Object setUpAppendPanel(Object obj) {
        if(obj instanceof JPanel jp) {
            jPUpAppend.removeAll();
            jPUpAppend.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
            jPUpAppend.add(jp);
            jp.repaint();
            jp.validate();
            upAppendPanel=jp;
            jPUpAppend.setVisible(true);
            jPUpAppend.repaint();
            jPUpAppend.validate();
        }
        return null;
    }
    public JPanel getUpAppendPanel() {
        return upAppendPanel;
    }

    /**
     * Stores the path only; the image shown does not change until a loading method runs, and
     * insertBlockDiagramImage overwrites this value from the feature control.
     */
    public void setBDFileName( String fn) {
        block_diagram_file = fn;        
    }
    /**
     * Returns block_diagram_file; this overload takes no argument.
     */
    public String  setBDFileName( ) {
        return block_diagram_file;
    }

    public String getPanelName( ) {
        return panelName;
    }
    public void setPanelName( String pn ) {
        panelName = pn;
    }
	

    /**
     * Shows or hides the split holding the image above the help text, which forms the whole left
     * side of jSPDiagramView.
     */
    public void setHelpPanelON(boolean isON) {
    	jSplitPHelp.setVisible(isON);
    }
    
    /**
     * The new model is installed only when selIdx is a valid index into selStrings, for example
     * index 1 of two entries; otherwise the old list and selection stay. Selecting the index fires
     * the selector's action listener, which rebuilds jPView for the chosen view.
     */
    public void setFeatureSelection(boolean isEN,String [] selStrings, int selIdx) {
    	if(selStrings!=null && selIdx>=0 && selIdx<selStrings.length) {
            jCoBDiagramViewSelect.setModel(new javax.swing.DefaultComboBoxModel<>(selStrings));
            jCoBDiagramViewSelect.setSelectedIndex(selIdx);    		
    	}
        jPTitles.setVisible(isEN);
    	jCoBDiagramViewSelect.setVisible(isEN);
    }

    /**
     * Same as the three-argument form, but the title bar and the view selector are shown or hidden
     * independently.
     */
    public void setFeatureSelection(boolean isTitlesEN, boolean isFeatureViewEn, String [] selStrings, int selIdx) {
        if(selStrings!=null && selIdx>=0 && selIdx<selStrings.length) {
            jCoBDiagramViewSelect.setModel(new javax.swing.DefaultComboBoxModel<>(selStrings));
            jCoBDiagramViewSelect.setSelectedIndex(selIdx);
        }
        jPTitles.setVisible(isTitlesEN);
        jCoBDiagramViewSelect.setVisible(isFeatureViewEn);
    }
    
    /**
     * Hides every control and the configuration side, leaving only the image; a zero divider size
     * and no one-touch buttons stop the user from reopening the right pane.
     */
    public void showDiagramOnly() {
        jCoBFeatures.setVisible(false);
        jCoBDiagramViewSelect.setVisible(false);
        jBHelpSwitch.setVisible(false);
        jBSelectFunctions.setVisible(false);
        jTFSelectedFunction.setVisible(false);
        jTextPHelpDisplay.setVisible(false);
        jSplitPHelp.setDividerSize(0);
        jSPFunctionConfiguration.setVisible(false);
        jSplitPane2.setVisible(false);
        jPTitles.setVisible(false);
        jLBlockDiagramImage.setVisible(true);
        jSPDiagramView.setDividerLocation(100);
        jSPDiagramView.setDividerSize(0);
        jSPDiagramView.setOneTouchExpandable(false);
    }
    /**
     * Hides the image and its help scroll pane and moves the main divider to 0, so the title bar
     * and configuration pane take the whole split.
     */
    public void showFeaturesOnly() {
        jCoBFeatures.setVisible(true);
        jCoBDiagramViewSelect.setVisible(false);
        jBHelpSwitch.setVisible(false);
        jBSelectFunctions.setVisible(false);
        jTFSelectedFunction.setVisible(false);
        jTextPHelpDisplay.setVisible(false);
        jSPFunctionConfiguration.setVisible(true);
        jSplitPane2.setVisible(true);
        jPTitles.setVisible(true);
        jSplitPHelp.setVisible(false);
        jLBlockDiagramImage.setVisible(false);
        jScrollPane1.setVisible(false);
        jSPDiagramView.setDividerLocation(0);
        jSPDiagramView.setDividerSize(0);
        jSPDiagramView.setOneTouchExpandable(false);
    }

    /**
     * Places the main divider at a fraction of the current width taken from the active
     * evaluation's GUI parameters: 0.6 of a 1000-pixel split puts it at 600. Values of 0, 1 or
     * outside that range leave it alone. When the help text is visible, the image/help divider
     * goes to 70 % of the split height, 350 for a 500-pixel split, but only once the split has a
     * height.
     */
    public void setBlockDiagramPercentage() {
        double diagramPer = iRADFrame.getGlobalSettings().getActiveEval().getGUIParameters().getBDiagramPercent(); 
        if( diagramPer>0 && diagramPer<1 ) {
            int wid =jSPDiagramView.getWidth();
            jSPDiagramView.setDividerLocation((int)(wid*diagramPer));
        }
        if(jTextPHelpDisplay.isVisible()) {
            int wid = jSplitPHelp.getHeight();
            if(wid>0) {
                jSplitPHelp.setDividerLocation((int)(wid*0.7));
                jSplitPHelp.setDividerSize(3);
            }
        }
    }
    
    /**
     * Sizes the grid to the smallest near-square shape: lenX is the ceiling of the square root of
     * the count, and lenY is the rows needed at that width. For 10 panels, sqrt gives 3, 9 < 10
     * raises lenX to 4, 10/4 gives 2 and 8 < 10 raises lenY to 3, giving 3 rows of 4 columns. Null
     * entries are skipped, and a null or empty map yields an empty panel.
     */
    JPanel createCommandListView() {
        JPanel listView = new JPanel();
        if (commandPanelList != null) {
            int len = commandPanelList.size();
            if (len > 0) {
                int lenX = (int) Math.sqrt(len);
                if (lenX * lenX < len) {
                    lenX = lenX + 1;
                }
                int lenY = len / lenX;
                if (lenX * lenY < len) {
                    lenY = lenY + 1;
                }

                java.awt.GridLayout layout = new java.awt.GridLayout(lenY, lenX);
                listView.setLayout(layout);

                Set<String> featureKeys = commandPanelList.keySet();
                for (String fName : featureKeys) {
                    FeaturePanel fPanel = commandPanelList.get(fName);
                    if (fPanel == null) {
                        continue;
                    }
                    // updateView runs with the definition's IsOnGUIUpdate flag set, and the flag
                    // is cleared right after; every view builder in this panel uses the same
                    // bracket around updateView(true).
                    fPanel.getIFFeatureDef().setIsOnGUIUpdate(true);
                    fPanel.updateView(true);
                    fPanel.getIFFeatureDef().setIsOnGUIUpdate(false);

                    if (isCommandsGridPosAvailable) {
                        Point gPos = featureControl.getFeatureControlIF(devName).getIFFeature(fName).getGridPosition();
                    } else {
                        listView.add(fPanel);
                    }
                }
            }
        }
        return listView;
    }

    /**
     * Builds the feature grid. With grid positions, the device properties give the overall grid
     * dimension and each panel is placed by GridBagConstraints; without them the near-square
     * sizing of the command view is used, so 5 features give lenX 3 and lenY 2. Panels are added
     * in the order of the active evaluation's feature view list. A name in that list with no panel
     * logs an error and is skipped, and features missing from that list are not shown.
     */
    JPanel createFeatureListView() {
        JPanel listView = new JPanel();
        if (featurePanelList != null) {
            int len = featurePanelList.size();
            if (len > 0) {
                int lenX, lenY;
                if (isFeaturesGridPosAvailable) {
                    Dimension fDim = featureControl.getFeatureControlProperties(devName).getFeatureGridDimension();
                    lenX = fDim.width;
                    lenY = fDim.height;
                } else {
                    lenX = (int) Math.sqrt(len);
                    if (lenX * lenX < len) {
                        lenX = lenX + 1;
                    }

                    lenY = len / lenX;
                    if (lenX * lenY < len) {
                        lenY = lenY + 1;
                    }
                }

                if (isFeaturesGridPosAvailable) {
                    java.awt.GridBagLayout layout = new java.awt.GridBagLayout();
                    listView.setLayout(layout);
                } else {
                    // lenX is passed as the row count here, so 5 features give 3 rows of 2
                    // columns.
                    java.awt.GridLayout layout = new java.awt.GridLayout(lenX, lenY);
                    listView.setLayout(layout);
                }

                Set<String> featureKeys = iRADFrame.getGlobalSettings().getActiveEval().getFeatureControlIF().getFeatureViewList().keySet();

                for (String fName : featureKeys) {
                    FeaturePanel fPanel = featurePanelList.get(fName);
                    if (fPanel == null) {
                        Util.errMsg("Unexpected feature panel to display.\n");
                        continue;
                    }

                    fPanel.getIFFeatureDef().setIsOnGUIUpdate(true);
                    fPanel.updateView(true);
                    fPanel.getIFFeatureDef().setIsOnGUIUpdate(false);

                    if (isFeaturesGridPosAvailable) {
                        // Each feature covers gridDimension cells from its grid position, and its
                        // weights are its share of the whole grid; spanning 2 of 4 columns gives
                        // weightx 0.5, so extra space is split in proportion to span.
                        java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
                        Point gPos = featureControl.getFeatureControlIF(devName).getIFFeature(fName).getGridPosition();
                        Dimension gDim = featureControl.getFeatureControlIF(devName).getIFFeature(fName).getGridDimension();
                        c.gridy = gPos.y;
                        c.gridx = gPos.x;
                        c.weightx = (double) gDim.width / lenX;
                        c.weighty = (double) gDim.height / lenY;
                        c.gridheight = gDim.height;
                        c.gridwidth = gDim.width;
                        c.fill = java.awt.GridBagConstraints.BOTH;
                        c.anchor = java.awt.GridBagConstraints.PAGE_START;
                        listView.add(fPanel, c);
                    } else {
                        listView.add(fPanel);
                    }
                }
            }
        }
        return listView;
    }

    /**
     * Replaces jPView's content with a fresh feature grid. Redefining both GroupLayout groups with
     * addComponent is what puts the new panel into the emptied jPView, with container gaps around
     * it and room to stretch beyond the 738 by 394 preferred size.
     */
    void makeFeatureListView() {
        jPView.removeAll();
        jPFeatureListView = createFeatureListView();
        javax.swing.GroupLayout jPViewLayout = (javax.swing.GroupLayout) jPView.getLayout();
        jPViewLayout.setHorizontalGroup(
                jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addGroup(jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(jPViewLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jPFeatureListView, javax.swing.GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE)
                                        .addContainerGap()))
        );
        jPViewLayout.setVerticalGroup(
                jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 406, Short.MAX_VALUE)
                        .addGroup(jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(jPViewLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jPFeatureListView, javax.swing.GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                                        .addContainerGap()))
        );
        jPFeatureListView.setVisible(true);
        // The resize handler returns at once unless the selector text contains the block diagram
        // view name, so in the list view this call only rescales when that text is still selected.
        jSPBlockDiagramImageComponentResized(null);
        jPFeatureListView.validate();
        jPFeatureListView.repaint();
    }

    /**
     * Same steps as makeFeatureListView, but built from commandPanelList and stored in
     * jPCommandListView.
     */
    void makeCommandListView() {
        jPView.removeAll();
        jPCommandListView = createCommandListView();

        javax.swing.GroupLayout jPViewLayout = (javax.swing.GroupLayout) jPView.getLayout();
        jPViewLayout.setHorizontalGroup(
                jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addGroup(jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(jPViewLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jPCommandListView, javax.swing.GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE)
                                        .addContainerGap()))
        );
        jPViewLayout.setVerticalGroup(
                jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 406, Short.MAX_VALUE)
                        .addGroup(jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(jPViewLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jPCommandListView, javax.swing.GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                                        .addContainerGap()))
        );

        jPCommandListView.setVisible(true);
        jSPBlockDiagramImageComponentResized(null);
        jPCommandListView.validate();
        jPCommandListView.repaint();
    }


    /**
     * Switches the configuration pane to a newly created panel for the device's init feature.
     * Setting the button text to str_Help_ON before calling the toggle forces help on, whatever it
     * was before. The selector and both lists are hidden so nothing else can be picked meanwhile.
     * With no init feature nothing changes; if no panel is returned, the method stops after help
     * and visibility have already been changed.
     */
    public void runInitCommand() {
        IFFeatureControl.IFFeatureDef init_command = featureControl.getFeatureControlProperties(devName).getInitFeature();
        if (init_command == null) {
            return;
        }
        jBHelpSwitch.setText("Turn on Help");
        jBHelpSwitchActionPerformed(null);


        jCoBDiagramViewSelect.setVisible(false);
        jCBFunctions.setVisible(false);
        jCoBCommandList.setVisible(false);

        IFFeatureControl.IFFeatureDef featureDef = featureControl.getFeatureControlProperties(devName).getInitFeature();

        FeaturePanel fPanel = featureDef.newFeaturePanel(iRADFrame);
        if (fPanel == null) {
            return;
        }

        fPanel.validate();
        fPanel.repaint();
        jSPFunctionConfiguration.setViewportView(fPanel);
        jSPFunctionConfiguration.getViewport().setViewPosition(new Point(0, 0));

        fPanel.validate();
        fPanel.repaint();

        jSPFunctionConfiguration.setVisible(true);
        jSPFunctionConfiguration.validate();
        jSPFunctionConfiguration.repaint();
        validate();
        repaint();
    }

    /**
     * Ends the init phase. Setting the text first forces the toggle to turn help off, and a modal
     * dialog with the init feature's end message blocks until closed. isInitCompleted is set
     * before makeDiagramView and the handler call, because the diagram branch of the view switch
     * depends on that flag.
     */
    public void completeInitCommand() {
        jBHelpSwitch.setText("Turn off Help");
        jBHelpSwitchActionPerformed(null);


        IFFeatureControl.IFFeatureDef initFeatureDef = featureControl.getFeatureControlProperties(devName).getInitFeature();
        JOptionPane.showMessageDialog(this, "Init Done\n" + initFeatureDef.getEndMsg(), "Init Completed", JOptionPane.INFORMATION_MESSAGE);

        jCBFunctions.setVisible(true);
        jCoBCommandList.setVisible(true);
        jLCommandList.setVisible(true);
        jLFeatureList.setVisible(true);
        isInitCompleted = true;
        makeDiagramView();
        // Passing null reuses the handler to show the panel selected in jCBFunctions and to
        // rebuild jPView.
        this.CBFunctionsStateChanged(null);
    }
    /**
     * Panel for the init feature; makeInitDiagramView creates it on its first call and reuses it
     * afterwards, whereas runInitCommand makes a new one each time.
     */
    FeaturePanel initFPanel = null;

    /**
     * Shows the init feature panel and clears isInitCompleted. With isFeatureOnly false, it also
     * reloads the image straight from block_diagram_file, puts the diagram split back into jPView
     * and fills the help pane with the init feature's help and start messages. With true, only the
     * configuration pane changes. Returns at once if featurePanelList has not been built.
     */
    public void makeInitDiagramView(boolean isFeatureOnly) {
        if (featurePanelList == null) {
            return;
        }
        if (!isFeatureOnly) {
            jPView.removeAll();
            jLBlockDiagramImage.setText("");
            try {
                // Reads the file directly rather than through the feature control. A null path or
                // an unreadable file ends in the catch below, which logs it and leaves the label
                // without a new icon.
                block_diagram_image = javax.imageio.ImageIO.read(new File(block_diagram_file));
                int width = block_diagram_image.getWidth(null);
                int height = block_diagram_image.getHeight(null);
                // The width is brought into 700..1000, then the height is capped at 800. For a
                // 500x600 image, the scale is 500/700, giving 700x840; 840 exceeds 800, so the
                // scale becomes 1.05 and the result is 666x800. A 1500x1200 image scales by 1.5 to
                // 1000x800, which the height check leaves as is.
                double scale = 1.0;
                if (width > max_diagram_width) {
                    scale = (double) width / max_diagram_width;
                } else if (width < min_diagram_width) {
                    scale = (double) width / min_diagram_width;
                }
                width = (int) (width / scale);
                height = (int) (height / scale);

                if (height > max_diagram_height) {
                    scale = (double) height / max_diagram_height;
                    width = (int) (width / scale);
                    height = (int) (height / scale);
                }
                jLBlockDiagramImage.setSize(width, height);
                jLBlockDiagramImage.setIcon(new javax.swing.ImageIcon(block_diagram_image.getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH)));
            } catch (Exception e) {
                Util.dbgMsg("Exception caught in makeInitDiagramView.\n");
                e.printStackTrace();
            }
            jSPBlockDiagramImageComponentResized(null);
        }

        IFFeatureControl.IFFeatureDef initFeatureDef = featureControl.getFeatureControlProperties(devName).getInitFeature();
        if (initFPanel == null) {
            initFPanel = initFeatureDef.newFeaturePanel(iRADFrame);
        }

        initFPanel.getIFFeatureDef().setIsOnGUIUpdate(true);
        initFPanel.updateView(true);
        initFPanel.getIFFeatureDef().setIsOnGUIUpdate(false);

        jSPFunctionConfiguration.setViewportView(initFPanel);
        jSPFunctionConfiguration.getViewport().setViewPosition(new Point(0, 0));

        initFPanel.validate();
        initFPanel.repaint();

        jSPFunctionConfiguration.setVisible(true);
        jSPFunctionConfiguration.validate();
        jSPFunctionConfiguration.repaint();


        if (!isFeatureOnly) {
            javax.swing.GroupLayout jPViewLayout = (javax.swing.GroupLayout) jPView.getLayout();
            jPViewLayout.setHorizontalGroup(
                    jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGap(0, 0, Short.MAX_VALUE)
                            .addGroup(jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(jPViewLayout.createSequentialGroup()
                                            .addContainerGap()
                                            .addComponent(jSPDiagramView, javax.swing.GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE)
                                            .addContainerGap()))
            );
            jPViewLayout.setVerticalGroup(
                    jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGap(0, 406, Short.MAX_VALUE)
                            .addGroup(jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(jPViewLayout.createSequentialGroup()
                                            .addContainerGap()
                                            .addComponent(jSPDiagramView, javax.swing.GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                                            .addContainerGap()))
            );
            jSPBlockDiagramImageComponentResized(null);
            // A fractional divider only takes effect on a split that already has a size, so a
            // split with no height yet gets a fixed 200 pixels instead.
            if (this.jSplitPHelp.getHeight() > 0) {
                jSplitPHelp.setDividerLocation(0.5);
            } else {
                jSplitPHelp.setDividerLocation(200);
            }

            // Sets the button straight to the 'on' state text, so the next press of the toggle
            // turns help off.
            jBHelpSwitch.setText(str_Help_OFF);
            jTextPHelpDisplay.setVisible(true);
            // Set to HTML before the text, so markup in the help and start messages is rendered
            // rather than shown literally.
            jTextPHelpDisplay.setContentType("text/html");
            jSplitPHelp.setBottomComponent(jTextPHelpDisplay);
            jTextPHelpDisplay.setText(initFeatureDef.getHelpMsg() + "\n"
                    + initFeatureDef.getStartMsg() + "\n");
        }


        jCoBDiagramViewSelect.setVisible(false);
        jCBFunctions.setVisible(false);
        jCoBCommandList.setVisible(false);
        jLCommandList.setVisible(false);
        jLFeatureList.setVisible(false);

        jBSelectFunctions.setVisible(false);
        jTFSelectedFunction.setVisible(false);
        // Without a diagram file, the whole image/help side is hidden.
        if (block_diagram_file == null) {
            jSplitPHelp.setVisible(false);
        } else {
            jSplitPHelp.validate();
            jSplitPHelp.repaint();
        }

        jSPDiagramView.validate();
        jSPDiagramView.repaint();
        jPView.validate();
        jPView.repaint();
        // Cleared last; from here on the function and command combos ignore selections until
        // completeInitCommand.
        isInitCompleted = false;
    }

    /**
     * Draws the source into a new ARGB buffer of exactly width by height, with bilinear
     * interpolation, quality rendering and antialiasing hints, and disposes the graphics before
     * returning. BufferedImage rejects sizes below 1, which is why processBlockDiagramImage and
     * the resize handler clamp to 1.
     */
    private BufferedImage createScaledImage(Image srcImage, int width, int height) {
        BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = scaledImage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        g2d.drawImage(srcImage, 0, 0, width, height, null);
        g2d.dispose();

        return scaledImage;
    }
    /**
     * Reloads the image through the feature control and fits it inside the label's current size,
     * keeping the aspect ratio. The smaller ratio wins: a 1000x1000 image in an 800x400 label
     * gives 0.8 and 0.4, so the width becomes 400 and the height stays 400. Scaling runs on the
     * calling thread, and only the icon update is queued to the event thread.
     */
    public void processBlockDiagramImage() {
        if (block_diagram_file == null) {
            return;
        }
        jLBlockDiagramImage.setText("");
        try {
            block_diagram_image = featureControl.getFeatureControlIF(devName).processBlockDiagramImage(block_diagram_file);


            if (block_diagram_image != null) {
                int width = this.jLBlockDiagramImage.getWidth();
                int height = this.jLBlockDiagramImage.getHeight();
                int oriWidth = block_diagram_image.getWidth(null);
                int oriHeight = block_diagram_image.getHeight(null);

                double widthRatio = (double) width / oriWidth;
                double heightRatio = (double) height / oriHeight;

                if (widthRatio > heightRatio) {
                    width = (int) (oriWidth * heightRatio);
                } else {
                    height = (int) (oriHeight * widthRatio);
                }

                // A label not yet laid out has size 0, which yields 0 here; clamping to 1 keeps
                // createScaledImage from being asked for an empty buffer.
                width = width <= 0 ? 1 : width;
                height = height <= 0 ? 1 : height;

                final int scaledWidth = width;
                final int scaledHeight = height;

                final BufferedImage scaledImage = createScaledImage(block_diagram_image, scaledWidth, scaledHeight);

                SwingUtilities.invokeLater(() -> {
                    jLBlockDiagramImage.setIcon(new ImageIcon(scaledImage));
                    jLBlockDiagramImage.setHorizontalAlignment(SwingConstants.CENTER);
                    jLBlockDiagramImage.setVerticalAlignment(SwingConstants.CENTER);
                    jLBlockDiagramImage.revalidate();
                    jLBlockDiagramImage.repaint();
                });
            }
        } catch (Exception e) {
            Util.dbgMsg("Exception caught in InsertBlockDiagram.\n");
            e.printStackTrace();
        }
    }

    /**
     * Fetches the file name for panelName, loads the image through the feature control, scales it
     * to the fixed bounds, queues the icon update and then calls the resize handler. invokeLater
     * runs tasks in order, so when an image is loaded and the block diagram view is selected, the
     * fit-to-pane icon queued second replaces this one.
     */
    public void insertBlockDiagramImage() {
        jLBlockDiagramImage.setText("");
        try {
            block_diagram_file = featureControl.getFeatureControlIF(devName).getBlockDiagramFileName(panelName);
            block_diagram_image = featureControl.getFeatureControlIF(devName).processBlockDiagramImage(block_diagram_file);
            if (block_diagram_image != null) {
                int width = block_diagram_image.getWidth(null);
                int height = block_diagram_image.getHeight(null);
                double scale = 1.0;
                if (width > max_diagram_width) {
                    scale = (double) width / max_diagram_width;
                } else if (width < min_diagram_width) {
                    scale = (double) width / min_diagram_width;
                }
                width = (int) (width / scale);
                height = (int) (height / scale);

                if (height > max_diagram_height) {
                    scale = (double) height / max_diagram_height;
                    width = (int) (width / scale);
                    height = (int) (height / scale);
                }
                final int sWidth = width;
                final int sHeight = height;


                final BufferedImage scaledImage = createScaledImage(block_diagram_image, sWidth, sHeight);
                SwingUtilities.invokeLater(() -> {
                    jLBlockDiagramImage.setSize(sWidth, sHeight);
                    jLBlockDiagramImage.setIcon(new ImageIcon(scaledImage));
                    jLBlockDiagramImage.setHorizontalAlignment(SwingConstants.CENTER);
                    jLBlockDiagramImage.setVerticalAlignment(SwingConstants.CENTER);
                    jLBlockDiagramImage.revalidate();
                    jLBlockDiagramImage.repaint();
                });
            }
        } catch (Exception e) {
            Util.dbgMsg("Exception caught in InsertBlockDiagram.\n");
            e.printStackTrace();
        }
        jSPBlockDiagramImageComponentResized(null);
    }

    /**
     * Same as insertBlockDiagramImage.
     */
    public void changeBlockDiagramImage() {
        insertBlockDiagramImage();
    }

    /**
     * Rebuilds the normal view: reloads the image, shows the panel for the jCoBFeatures selection
     * in the configuration pane and puts the diagram split back into jPView. With no matching
     * panel, the title/configuration side is hidden; without a diagram file, the image side is
     * hidden. Returns early if featurePanelList has not been built.
     */
    public void makeDiagramView() {
        if (featurePanelList == null) {
            return;
        }

        jPView.removeAll();
        insertBlockDiagramImage();
        FeaturePanel fPanel = null;
        if (jCoBFeatures.getSelectedItem() != null) {
            String funcName = jCoBFeatures.getSelectedItem().toString();
            fPanel = featurePanelList.get(funcName);
        }
        if (fPanel != null) {
            fPanel.getIFFeatureDef().setIsOnGUIUpdate(true);
            fPanel.updateView(true);
            fPanel.getIFFeatureDef().setIsOnGUIUpdate(false);
            jSPFunctionConfiguration.setViewportView(fPanel);
            jSPFunctionConfiguration.getViewport().setViewPosition(new Point(0, 0));
            fPanel.validate();
            fPanel.repaint();

            jSPFunctionConfiguration.setVisible(true);
            jSPFunctionConfiguration.validate();
            jSPFunctionConfiguration.repaint();
        } else {
            jSplitPane2.setVisible(false);
        }
        javax.swing.GroupLayout jPViewLayout = (javax.swing.GroupLayout) jPView.getLayout();
        jPViewLayout.setHorizontalGroup(
                jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addGroup(jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(jPViewLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jSPDiagramView, javax.swing.GroupLayout.DEFAULT_SIZE, 738, Short.MAX_VALUE)
                                        .addContainerGap()))
        );
        jPViewLayout.setVerticalGroup(
                jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 406, Short.MAX_VALUE)
                        .addGroup(jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(jPViewLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jSPDiagramView, javax.swing.GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                                        .addContainerGap()))
        );
        jSPBlockDiagramImageComponentResized(null);
        if (block_diagram_file == null) {
            jSplitPHelp.setVisible(false);
        }
        jSPDiagramView.validate();
        jSPDiagramView.repaint();
        jPView.validate();
        jPView.repaint();
    }


    /**
     * Order matters: initComponents creates every component used below, devName and featureControl
     * are needed by the property queries, and the selector is set to the block diagram entry
     * before any view is built, because the resize handler returns early for other entries. Help
     * starts off, with no bottom component and a zero divider.
     */
    public BlockDiagram(JFrame iRad) {
        initComponents();

        // Throws ClassCastException if the frame is not a NavigatorGUI.
        iRADFrame = (NavigatorGUI) iRad;        
        devName = iRADFrame.getGlobalSettings().getActiveEval().getDeviceName();
        featureControl = iRADFrame.getDeviceGUIControl().getFeatureControl();

        isCommandsGridPosAvailable = featureControl.getFeatureControlProperties(devName).getIsCommandGridPosAvailable();
        isFeaturesGridPosAvailable = featureControl.getFeatureControlProperties(devName).getIsFeatureGridPosAvailable();
        
        block_diagram_file = featureControl.getFeatureControlIF(devName).getBlockDiagramFileName(panelName);
        
        jCoBDiagramViewSelect.removeAllItems();
        // Rebuilds the selector from the constants; index 0 is the block diagram view, and the
        // command list view is not offered here.
        jCoBDiagramViewSelect.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{str_Block_Diagram_View, str_Feature_List_View}));
        jCoBDiagramViewSelect.setSelectedIndex(0);
        jCoBDiagramViewSelect.setVisible(false);
        jPUpAppend.setVisible(false);
        
        // Builds featurePanelList and the feature combo; the view builders below return early
        // while that map is null.
        updateDevice();

        // The toggle reacts only to exactly str_Help_ON or str_Help_OFF, and the label set in
        // initComponents matches neither, so this puts the button into a known state.
        jBHelpSwitch.setText(str_Help_ON);
        jBHelpSwitch.setVisible(false);

        jTextPHelpDisplay.setEditable(true);
        jTextPHelpDisplay.setVisible(false);
        jSplitPHelp.setDividerSize(0);
        jSplitPHelp.setBottomComponent(null);

        jBSelectFunctions.setVisible(false);
        jTFSelectedFunction.setVisible(false);

        // A device with an init feature starts in the init view with isInitCompleted false;
        // otherwise the normal diagram view is built.
        IFFeatureControl.IFFeatureDef init_command = featureControl.getFeatureControlProperties(devName).getInitFeature();
        if (init_command != null) {
            makeInitDiagramView(false);
        } else {
            makeDiagramView();
        }

    }

    /**
     * Creates the components and nests them. jSPDiagramView holds the image/help split on the left
     * and the title/configuration split on the right. jSplitPHelp puts the image scroll pane above
     * the help text, and jSplitPane2 puts the title bar above the configuration scroll pane.
     * jPView holds jSPDiagramView, with the view selector and the append strip above it.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLCommandList = new javax.swing.JLabel();
        jLFeatureList = new javax.swing.JLabel();
        jCoBCommandList = new javax.swing.JComboBox<>();
        jCBFunctions = new javax.swing.JComboBox<>();
        jCoBDiagramViewSelect = new javax.swing.JComboBox<>();
        jPView = new javax.swing.JPanel();
        jSPDiagramView = new javax.swing.JSplitPane();
        jSplitPane2 = new javax.swing.JSplitPane();
        jPTitles = new javax.swing.JPanel();
        jBSelectFunctions = new javax.swing.JButton();
        jBHelpSwitch = new javax.swing.JButton();
        jTFSelectedFunction = new javax.swing.JTextField();
        jCoBFeatures = new javax.swing.JComboBox<>();
        jSPFunctionConfiguration = new javax.swing.JScrollPane();
        jSplitPHelp = new javax.swing.JSplitPane();
        jSPBlockDiagramImage = new javax.swing.JScrollPane();
        jLBlockDiagramImage = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPHelpDisplay = new javax.swing.JTextPane();
        jPUpAppend = new javax.swing.JPanel();

        jLCommandList.setText("Command List");

        jLFeatureList.setText("Feature List");

        jCoBCommandList.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jCoBCommandList.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCoBCommandListItemStateChanged(evt);
            }
        });
        jCoBCommandList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jCoBCommandListMouseReleased(evt);
            }
        });
        jCoBCommandList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCoBCommandListActionPerformed(evt);
            }
        });

        jCBFunctions.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jCBFunctions.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCBFunctionsItemStateChanged(evt);
            }
        });
        jCBFunctions.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                jCBFunctionsMouseReleased(evt);
            }
        });
        jCBFunctions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBFunctionsActionPerformed(evt);
            }
        });

        jCoBDiagramViewSelect.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Block Diagram View", "Feature List View" }));
        jCoBDiagramViewSelect.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCoBDiagramViewSelectItemStateChanged(evt);
            }
        });
        jCoBDiagramViewSelect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCoBDiagramViewSelectActionPerformed(evt);
            }
        });

        jPView.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jPView.setPreferredSize(new java.awt.Dimension(1000, 500));

        // A resize weight of 0.8 gives 80 % of any extra width to the image/help side.
        jSPDiagramView.setDividerLocation(300);
        jSPDiagramView.setDividerSize(3);
        jSPDiagramView.setResizeWeight(0.8);

        jSplitPane2.setDividerLocation(50);
        jSplitPane2.setDividerSize(1);
        jSplitPane2.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        jPTitles.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        jBSelectFunctions.setText("select functions");
        jBSelectFunctions.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBSelectFunctionsActionPerformed(evt);
            }
        });

        jBHelpSwitch.setFont(new java.awt.Font("Segoe UI", 1, 10)); // NOI18N
        jBHelpSwitch.setText("<html>Help Win On</html>");
        jBHelpSwitch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBHelpSwitchActionPerformed(evt);
            }
        });

       
        jCoBFeatures.setPreferredSize(new java.awt.Dimension(150, 30));
        jCoBFeatures.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCoBFeaturesActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPTitlesLayout = new javax.swing.GroupLayout(jPTitles);
        jPTitles.setLayout(jPTitlesLayout);
        jPTitlesLayout.setHorizontalGroup(
            jPTitlesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPTitlesLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jBSelectFunctions)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFSelectedFunction, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCoBFeatures, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jBHelpSwitch, javax.swing.GroupLayout.PREFERRED_SIZE, 107, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(107, Short.MAX_VALUE))
        );
        jPTitlesLayout.setVerticalGroup(
            jPTitlesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPTitlesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPTitlesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jBSelectFunctions)
                    .addComponent(jBHelpSwitch)
                    .addComponent(jTFSelectedFunction, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCoBFeatures, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jSplitPane2.setLeftComponent(jPTitles);

        jSPFunctionConfiguration.setMinimumSize(new java.awt.Dimension(0, 0));
        jSplitPane2.setRightComponent(jSPFunctionConfiguration);

        jSPDiagramView.setRightComponent(jSplitPane2);

        jSplitPHelp.setDividerLocation(350);
        jSplitPHelp.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        // A weight of 1.0 gives all extra height to the image, so the help pane keeps its size
        // when the panel grows.
        jSplitPHelp.setResizeWeight(1.0);

        // Rescales the image whenever its scroll pane changes size.
        jSPBlockDiagramImage.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                jSPBlockDiagramImageComponentResized(evt);
            }
        });

        jLBlockDiagramImage.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLBlockDiagramImage.setText("jLabel1");
        jLBlockDiagramImage.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        // Mouse moves drive the tooltip and clicks drive feature selection, both through position
        // ratios on the label.
        jLBlockDiagramImage.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                jLBlockDiagramImageMouseMoved(evt);
            }
        });
        jLBlockDiagramImage.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLBlockDiagramImageMouseClicked(evt);
            }
        });
        jSPBlockDiagramImage.setViewportView(jLBlockDiagramImage);

        jSplitPHelp.setLeftComponent(jSPBlockDiagramImage);

        jScrollPane1.setViewportView(jTextPHelpDisplay);

        jSplitPHelp.setRightComponent(jScrollPane1);

        jSPDiagramView.setLeftComponent(jSplitPHelp);

        javax.swing.GroupLayout jPViewLayout = new javax.swing.GroupLayout(jPView);
        jPView.setLayout(jPViewLayout);
        jPViewLayout.setHorizontalGroup(
            jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPViewLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSPDiagramView, javax.swing.GroupLayout.PREFERRED_SIZE, 940, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(197, Short.MAX_VALUE))
        );
        jPViewLayout.setVerticalGroup(
            jPViewLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPViewLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSPDiagramView, javax.swing.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPUpAppend.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        javax.swing.GroupLayout jPUpAppendLayout = new javax.swing.GroupLayout(jPUpAppend);
        jPUpAppend.setLayout(jPUpAppendLayout);
        jPUpAppendLayout.setHorizontalGroup(
            jPUpAppendLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPUpAppendLayout.setVerticalGroup(
            jPUpAppendLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 96, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPView, javax.swing.GroupLayout.DEFAULT_SIZE, 1145, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCoBDiagramViewSelect, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPUpAppend, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jCoBDiagramViewSelect)
                    .addComponent(jPUpAppend, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPView, javax.swing.GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Rebuilds jPView for whatever entry the view selector currently shows.
     */
    public void updateView() {
        this.CoBDiagramViewSelectStateChanged(null);
    }
    
    /**
     * A menu's action command defaults to its text, and funcSelectionPerformed compares against
     * these commands to tell a feature from a command.
     */
    javax.swing.JMenu featureMenu = new javax.swing.JMenu("Features");
    javax.swing.JMenu commandMenu = new javax.swing.JMenu("Commands");
    /**
     * Last menu and item chosen through funcSelectionPerformed; a call that matches neither menu
     * keeps the previous values.
     */
    String funcNameSelected = null;
    String funcItemSelected = null;


    /**
     * Exact texts that the help toggle compares against, and that the init methods set to force a
     * state.
     */
    static final String str_Help_ON = "Turn on Help";
    static final String str_Help_OFF = "Turn off Help";
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jBHelpSwitch;
    private javax.swing.JButton jBSelectFunctions;
    private javax.swing.JComboBox<String> jCBFunctions;
    private javax.swing.JComboBox<String> jCoBCommandList;
    private javax.swing.JComboBox<String> jCoBDiagramViewSelect;
    public javax.swing.JComboBox<String> jCoBFeatures;
    public javax.swing.JLabel jLBlockDiagramImage;
    private javax.swing.JLabel jLCommandList;
    private javax.swing.JLabel jLFeatureList;
    private javax.swing.JPanel jPTitles;
    private javax.swing.JPanel jPUpAppend;
    private javax.swing.JPanel jPView;
    private javax.swing.JScrollPane jSPBlockDiagramImage;
    private javax.swing.JSplitPane jSPDiagramView;
    public javax.swing.JScrollPane jSPFunctionConfiguration;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSplitPane jSplitPHelp;
    private javax.swing.JSplitPane jSplitPane2;
    private javax.swing.JTextField jTFSelectedFunction;
    private javax.swing.JTextPane jTextPHelpDisplay;
    // End of variables declaration//GEN-END:variables

    void funcSelectionPerformed(String functionName, String itemName) {
        
        // Shows the panel for itemName from the feature or command map, depending on which menu's
        // action command functionName equals; a null argument returns at once. The text field
        // shows funcItemSelected even when no menu matched, so it can keep showing an earlier
        // item.
        if (functionName == null || itemName == null) {
            return;
        }

        FeaturePanel fPanel = null;
        if (functionName.equals(featureMenu.getActionCommand())) {

            funcNameSelected = functionName;
            funcItemSelected = itemName;
            fPanel = featurePanelList.get(itemName);
        } else if (functionName.equals(commandMenu.getActionCommand())) {
            funcNameSelected = functionName;
            funcItemSelected = itemName;
            fPanel = commandPanelList.get(itemName);
        }
        if (funcItemSelected != null) {
            jTFSelectedFunction.setText(funcItemSelected);
        }
        if (fPanel != null) {
            fPanel.updateView(true);
            fPanel.repaint();
            fPanel.validate();
            jSPFunctionConfiguration.setViewportView(fPanel);
            jSPFunctionConfiguration.getViewport().setViewPosition(new Point(0, 0));
            jLCommandList.setForeground(selectedColor);
            jLFeatureList.setForeground(Color.BLACK);

            jSPFunctionConfiguration.setVisible(true);
            jSPFunctionConfiguration.validate();
            jSPFunctionConfiguration.repaint();
            repaint();
            validate();
        }
    }

    /**
     * Set by the constructor and refreshed by updateDevice; every feature-control query in this
     * panel is keyed by devName.
     */
    String devName;
    DeviceGUIControl.FeatureControl featureControl;

    /**
     * Rereads the active device, its feature control and diagram file, then rebuilds
     * featurePanelList from the device's feature map. A definition's existing panel is reused, and
     * a new one is created only when it has none. The map is filled before the combo because
     * selecting its first entry fires jCoBFeaturesActionPerformed, which looks panels up there.
     * With no feature names, the combo stays empty.
     */
    public void updateDevice() {
        devName = iRADFrame.getGlobalSettings().getActiveEval().getDeviceName();
        featureControl = iRADFrame.getDeviceGUIControl().getFeatureControl();

        block_diagram_file = featureControl.getFeatureControlIF(devName).getBlockDiagramFileName(panelName);

        featurePanelList = new HashMap<>();
        for (Map.Entry<String, IFFeatureControl.IFFeatureDef> entry : featureControl.getFeatureControlIF(devName).getFeatureMap().entrySet()) {
            String fName = entry.getKey();
            IFFeatureControl.IFFeatureDef featureDef = featureControl.getFeatureControlIF(devName).getIFFeature(fName);
            FeaturePanel featurePanel = featureDef.getMyPanel();
            if(featurePanel==null)
                featurePanel= featureDef.newFeaturePanel(iRADFrame);
            featurePanelList.put(fName, featurePanel);
        }

        jCoBFeatures.removeAllItems();
        if (featureControl.getFeatureControlProperties(devName).getFeatureNames() != null && featureControl.getFeatureControlProperties(devName).getFeatureNames().length > 0) {
            jCoBFeatures.setModel(new javax.swing.DefaultComboBoxModel<>(featureControl.getFeatureControlProperties(devName).getFeatureNames()));
            jCoBFeatures.setSelectedIndex(0);
        }
    }

    /**
     * Strips the title bar down to the feature combo alone, centred at a fixed 260x30 with its
     * first entry selected; the other title widgets are removed from jPTitles, not just hidden.
     */
    public void simplifyTitlePane() 
    {
        this.jPTitles.removeAll();
        jPTitles.setLayout(new java.awt.FlowLayout(FlowLayout.CENTER));

        jCoBFeatures.removeAllItems();
        if (featureControl.getFeatureControlProperties(devName).getFeatureNames() != null && featureControl.getFeatureControlProperties(devName).getFeatureNames().length > 0) {
            jCoBFeatures.setModel(new javax.swing.DefaultComboBoxModel<>(featureControl.getFeatureControlProperties(devName).getFeatureNames()));
            jCoBFeatures.setSelectedIndex(0);
            jCoBFeatures.setPreferredSize(new Dimension(260,30));
            jCoBFeatures.setMaximumSize(new Dimension(260,30));
            jCoBFeatures.setMinimumSize(new Dimension(260,30));
        }
       
        jPTitles.add(jCoBFeatures);
        jPTitles.revalidate();
        jPTitles.repaint();
    }

    
    /**
     * Dispatches on the selector text. The block diagram view is rebuilt only once init is done,
     * and the feature and command list views are rebuilt at any time. Any other text only
     * revalidates jPView.
     */
    private void CoBDiagramViewSelectStateChanged(java.awt.event.ItemEvent evt) {
        if (jCoBDiagramViewSelect.getSelectedItem() == null) {
            return;
        }

        if (jCoBDiagramViewSelect.getSelectedItem().toString().contains(str_Block_Diagram_View)) {
            if (isInitCompleted) {
                jPView.removeAll();
                makeDiagramView();
            }
        } else if (jCoBDiagramViewSelect.getSelectedItem().toString().contains(str_Feature_List_View)) {
            jPView.removeAll();
            makeFeatureListView();
        } else if (jCoBDiagramViewSelect.getSelectedItem().toString().contains(str_Command_List_View)) {
            jPView.removeAll();
            makeCommandListView();
        }
        jPView.validate();
        jPView.repaint();
        validate();
        repaint();
    }
    
    private void jCoBDiagramViewSelectActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCoBDiagramViewSelectActionPerformed
        this.CoBDiagramViewSelectStateChanged(null);
    }//GEN-LAST:event_jCoBDiagramViewSelectActionPerformed

    /**
     * Turns the click into fractions of the label size, so (250,100) on a 1000x400 label gives
     * 0.25 and 0.25, and asks the feature control which feature lies there. A listed feature is
     * selected in the combos only while the title/configuration side is visible, and a left click
     * is also passed to that feature's definition. Every click, hit or not, then goes to the
     * device-level handler together with the label size.
     */
    private void jLBlockDiagramImageMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jLBlockDiagramImageMouseClicked
        int x = evt.getX();
        int y = evt.getY();
        int xLen = jLBlockDiagramImage.getWidth();
        int yLen = jLBlockDiagramImage.getHeight();
        double xRatio = (double) x / xLen;
        double yRatio = (double) y / yLen;

        if (featureControl == null || devName == null) {
            return;
        }

        String fName = featureControl.getFeatureControlIF(devName).getFeatureNameUsingRatios(xRatio, yRatio);
        if (fName != null) {
            if (((javax.swing.DefaultComboBoxModel) jCoBFeatures.getModel()).getIndexOf(fName) != -1 && jSplitPane2.isVisible()) {
                jCoBFeatures.setSelectedItem(fName);
                // The handler is called directly with null, so the panel switch still waits for
                // isInitCompleted.
                jCBFunctions.setSelectedItem(fName);
                jCBFunctionsActionPerformed(null);
                
            }
            if (evt.getButton() == MouseEvent.BUTTON1) {
                IFFeatureControl.IFFeatureDef feat = featureControl.getFeatureControlIF(devName).getFeatureMap().get(fName);
                if (feat != null) {
                    feat.BlockDiagramMouseLeftClicked(evt);
                }
            }
        }
        featureControl.getFeatureControlIF(devName).BlockDiagramMouseClicked(jLBlockDiagramImage, evt, xLen, yLen);
    }//GEN-LAST:event_jLBlockDiagramImageMouseClicked

    /**
     * Shows the panel for the jCBFunctions selection, marks the Feature List label active, then
     * updateView rebuilds jPView for the current selector entry. A null selection, or a name with
     * no panel, returns with nothing changed.
     */
    public void CBFunctionsStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jCBFunctionsStateChanged
        if (jCBFunctions.getSelectedItem() == null) {
            return;
        }

        String funcName = jCBFunctions.getSelectedItem().toString();
        FeaturePanel fPanel = featurePanelList.get(funcName);
        if (fPanel == null) {
            return;
        }
        fPanel.updateView(true);
        fPanel.validate();
        fPanel.repaint();
        jSPFunctionConfiguration.setViewportView(fPanel);
        jSPFunctionConfiguration.getViewport().setViewPosition(new Point(0, 0));
        jLCommandList.setForeground(Color.BLACK);
        jLFeatureList.setForeground(selectedColor);

        updateView();

        jSPFunctionConfiguration.setVisible(true);
        jSPFunctionConfiguration.validate();
        jSPFunctionConfiguration.repaint();
        validate();
        repaint();
    }//GEN-LAST:event_jCBFunctionsStateChanged

    /**
     * Uses the same ratio mapping as a click. The tooltip names the feature only when it is one of
     * the feature combo's entries, and is cleared otherwise.
     */
    private void jLBlockDiagramImageMouseMoved(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jLBlockDiagramImageMouseMoved
        int x = evt.getX();
        int y = evt.getY();
        int xLen = jLBlockDiagramImage.getWidth();
        int yLen = jLBlockDiagramImage.getHeight();
        double xRatio = (double) x / xLen;
        double yRatio = (double) y / yLen;

        if (featureControl == null || devName == null) {
            return;
        }

        String fName = featureControl.getFeatureControlIF(devName).getFeatureNameUsingRatios(xRatio, yRatio);
        if (fName != null && ((javax.swing.DefaultComboBoxModel) jCoBFeatures.getModel()).getIndexOf(fName) != -1) {
            jLBlockDiagramImage.setToolTipText("Please click to configure the feature for " + fName + "\n");
            Util.dbgMsg("find " + fName + "\n");
        }else
            jLBlockDiagramImage.setToolTipText("");

    }//GEN-LAST:event_jLBlockDiagramImageMouseMoved

    /**
     * Sizes the label to 99 % of the scroll pane plus one pixel, so a width of 500 gives 496, then
     * fits the image into that size keeping its aspect ratio, as processBlockDiagramImage does.
     * Runs only for the block diagram view and rescales only when an image is loaded. The scaled
     * buffer is built on the calling thread, and the icon swap is queued to the event thread.
     */
    private void jSPBlockDiagramImageComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jSPBlockDiagramImageComponentResized
        if (!jCoBDiagramViewSelect.getSelectedItem().toString().contains(str_Block_Diagram_View)) {
            return;
        }
        int x = jSPBlockDiagramImage.getSize().width;
        int y = jSPBlockDiagramImage.getSize().height;

        // The extra pixel keeps both sizes at least 1, even for a pane of size zero.
        int img_width = (int) (x * 0.99) + 1;
        int img_height = (int) (y * 0.99) + 1;

        jLBlockDiagramImage.setSize(img_width, img_height);

        if (block_diagram_image != null) {
            int width = jLBlockDiagramImage.getWidth();
            int height = jLBlockDiagramImage.getHeight();
            int oriWidth = block_diagram_image.getWidth(null);
            int oriHeight = block_diagram_image.getHeight(null);

            double widthRatio = (double) width / oriWidth;
            double heightRatio = (double) height / oriHeight;

            if (widthRatio > heightRatio) {
                width = (int) (oriWidth * heightRatio);
            } else {
                height = (int) (oriHeight * widthRatio);
            }

            width = width <= 0 ? 1 : width;
            height = height <= 0 ? 1 : height;

            final int scaledWidth = width;
            final int scaledHeight = height;

            final BufferedImage scaledImage  = createScaledImage(block_diagram_image, scaledWidth, scaledHeight);

            SwingUtilities.invokeLater(() -> {
                jLBlockDiagramImage.setIcon(new ImageIcon(scaledImage));
                jLBlockDiagramImage.setHorizontalAlignment(SwingConstants.CENTER);
                jLBlockDiagramImage.setVerticalAlignment(SwingConstants.CENTER);
                jLBlockDiagramImage.revalidate();
                jLBlockDiagramImage.repaint();
            });
        }

    }

    /**
     * Command counterpart of CBFunctionsStateChanged: reads commandPanelList and marks the Command
     * List label active before rebuilding the view.
     */
    private void CoBCommandListStateChanged(java.awt.event.ItemEvent evt) {
        if (jCoBCommandList.getSelectedItem() == null) {
            return;
        }

        String funcName = jCoBCommandList.getSelectedItem().toString();
        FeaturePanel fPanel = commandPanelList.get(funcName);
        if (fPanel == null) {
            return;
        }
        fPanel.updateView(true);
        fPanel.validate();
        fPanel.repaint();
        jSPFunctionConfiguration.setViewportView(fPanel);
        jSPFunctionConfiguration.getViewport().setViewPosition(new Point(0, 0));
        jLCommandList.setForeground(selectedColor);
        jLFeatureList.setForeground(Color.BLACK);

        updateView();

        jSPFunctionConfiguration.setVisible(true);
        jSPFunctionConfiguration.validate();
        jSPFunctionConfiguration.repaint();
        validate();
        repaint();

    }

    private void jCoBDiagramViewSelectItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jCoBDiagramViewSelectItemStateChanged
    }//GEN-LAST:event_jCoBDiagramViewSelectItemStateChanged

    /**
     * Toggles help by the button's exact text. Turning it on adds the text pane as the split's
     * bottom at 70 % of its height with a 3-pixel divider; turning it off removes the pane and
     * hides the divider. Any other text does nothing.
     */
    private void jBHelpSwitchActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBHelpSwitchActionPerformed

        if (jBHelpSwitch.getText().equals(str_Help_ON)) {
            jBHelpSwitch.setText(str_Help_OFF);
            jTextPHelpDisplay.setVisible(true);
            jSplitPHelp.setBottomComponent(jTextPHelpDisplay);
            jSplitPHelp.setDividerLocation(0.7);
            jSplitPHelp.setDividerSize(3);
        } else if (jBHelpSwitch.getText().equals(str_Help_OFF)) {
            jBHelpSwitch.setText(str_Help_ON);
            jTextPHelpDisplay.setVisible(false);
            jSplitPHelp.setDividerSize(0);
            jSplitPHelp.setBottomComponent(null);
        }
    }//GEN-LAST:event_jBHelpSwitchActionPerformed

    /**
     * Selections are ignored during the init phase.
     */
    private void jCBFunctionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCBFunctionsActionPerformed
        if (this.isInitCompleted) {
            CBFunctionsStateChanged(null);
        }
    }//GEN-LAST:event_jCBFunctionsActionPerformed

    private void jCBFunctionsMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jCBFunctionsMouseReleased
    }//GEN-LAST:event_jCBFunctionsMouseReleased

    private void jCBFunctionsItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jCBFunctionsItemStateChanged
    }//GEN-LAST:event_jCBFunctionsItemStateChanged

    /**
     * Same init-phase gate as jCBFunctionsActionPerformed, for the command list.
     */
    private void jCoBCommandListActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCoBCommandListActionPerformed
        if (this.isInitCompleted) {
            CoBCommandListStateChanged(null);
        }

    }//GEN-LAST:event_jCoBCommandListActionPerformed

    private void jCoBCommandListMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jCoBCommandListMouseReleased
    }//GEN-LAST:event_jCoBCommandListMouseReleased

    private void jCoBCommandListItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jCoBCommandListItemStateChanged
    }//GEN-LAST:event_jCoBCommandListItemStateChanged

    /**
     * Shows the popup below the title bar at offset 20,40 when one has been set; otherwise the
     * press does nothing.
     */
    private void jBSelectFunctionsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBSelectFunctionsActionPerformed
        if (functionPopupMenu != null) {

            functionPopupMenu.show(jPTitles, 20, 40);
        }
    }//GEN-LAST:event_jBSelectFunctionsActionPerformed

	/**
	 * Shows the selected feature's panel in the configuration pane. Unlike
	 * jCBFunctionsActionPerformed, there is no isInitCompleted check and jPView is not rebuilt.
	 */
	private void jCoBFeaturesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCoBFeaturesActionPerformed
		if (jCoBFeatures.getSelectedItem() == null) {
			return;
		}

		String funcName = jCoBFeatures.getSelectedItem().toString();
		FeaturePanel fPanel = featurePanelList.get(funcName);
		
		if (fPanel != null) {
			fPanel.updateView(true);
			fPanel.repaint();
			fPanel.validate();
			jSPFunctionConfiguration.setViewportView(fPanel);
			jSPFunctionConfiguration.getViewport().setViewPosition(new Point(0, 0));
			jLCommandList.setForeground(selectedColor);
			jLFeatureList.setForeground(Color.BLACK);

			jSPFunctionConfiguration.setVisible(true);
			jSPFunctionConfiguration.validate();
			jSPFunctionConfiguration.repaint();
			repaint();
			validate();
		}
	}
}
