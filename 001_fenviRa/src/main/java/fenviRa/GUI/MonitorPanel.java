/*
 * Builds the Swing monitor page: registered feature panels sit in a grid, pin states sit below
 * them, a background loop reads values on a timer, and the page feeds plot channels and writes
 * recorded parameter data to CSV files. Features and pins arrive through registerFeature and
 * registerPin, and updateView rebuilds the grid, the pin rows and the additional settings from
 * those maps. Pressing start runs startLocalMonitorDisplay, asks the active eval to start, and
 * then launches a SwingWorker that calls realTimeMonitorUpdate once per interval until the start
 * button's label changes back. The recording button's label drives recording, moving from start to
 * stop and to save, and a recording may span several monitor pages that share one file or keep
 * separate settings. Plot and recording settings are edited in two dialogs, and their fields are
 * copied into the shared GUIParameters only when OK is pressed.
 */
package fenviRa.GUI;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.CommonDefs.Parameter_Input;
import fenviRa.CommonDefs.eCaptureMode;
import fenviRa.CommonDefs.eEnable;
import fenviRa.CommonDefs.eFileMode;
import fenviRa.CommonDefs.eFrequency;
import fenviRa.CommonDefs.eTimePeriod;
import fenviRa.GUI.Plot.ChannelData;
import fenviRa.GUI.Plot.DomainPanel;
import fenviRa.GUI.Plot.PlotSettings;
import fenviRa.Util;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl.IFFeatureDef;
import fenviRa.devices.IFFeatureControl.IFParameterDef;
import fenviRa.devices.IFPinControl.IFDeviceDef;
import fenviRa.devices.ISL7x108BMS.ISL7x108BMSEval;
import fenviRa.devices.ParamDataBuffer;
import fenviRa.devices.PinDef;

import static fenviRa.CommonDefs.RenesasLogoFileDir;
import static fenviRa.Util.dbgMsg;
import static fenviRa.Util.errMsg;
import static fenviRa.Util.infoMsg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.BevelBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Most state lives in the maps below and in the Swing fields declared at the end of the class, and
 * those fields exist only after initComponents has run in the constructor, so no method here can
 * be used before construction finishes.
 */
public class MonitorPanel extends JPanel {

    /**
     * Key used to look up this page's additional settings and additional feature in GUIParameters.
     * The constructor overwrites this default with the active eval's monitor panel name.
     */
    protected String panelName = "Monitor panel";
    /**
     * The start button's label doubles as the run state. getIsMonitorOnGoing, the worker loop,
     * stopCapture and startCapture all compare it with these two strings, ignoring case, so the
     * two strings must stay distinct.
     */
    protected String str_start_monitor = "Start Monitor";
    protected String str_stop_monitor = "Stop Monitor";

    // User defined variables
    protected int max_plot_count = 0;
    /**
     * Number of plot windows in use. Each feature panel's add-to-plot or remove-from-plot handler
     * receives this count and returns the updated one, and adding stops once the count reaches
     * max_plot_count.
     */
    protected int curr_plot_win_count = 0;
    protected String deviceName;
    
    // Local variables
    protected Map<String,IFFeatureDef> Feature_List = new HashMap();
    /**
     * Pins shown in the pin-state area, keyed by pin name. The same names key jChBMap and
     * jCoBReadMap once makePinStateView has built their rows.
     */
    protected Map<String,PinDef> Pin_List = new HashMap();
    protected Map<String,IFDeviceDef> Pin_Device_List = new HashMap();
    /**
     * Created lazily by registerFeature, so it stays null until the first feature is registered.
     * realTimeMonitorUpdate and the bulk button handlers iterate it directly and rely on that
     * earlier registration.
     */
    protected Map<String, FeaturePanel> featurePanelList;
    /**
     * Owning main window, cast from the constructor argument. It supplies GUIParameters, the
     * active eval, the list of all monitor pages and the file dialogs.
     */
    protected NavigatorGUI iRADFrame = null;
    protected PlotSettings plotSettings = null;
    protected GUIParameters guiParameters = null;
    
    /**
     * Content that the constructor places inside the jSPAdditional scroll pane.
     * makeAdditionalMonitorSettings refills it with either an eval-supplied feature panel or
     * generated rows.
     */
    protected JPanel jPAdditional = new JPanel();
    
    /**
     * Single plot window, used when no MultiPlotManager exists. The frame stays untitled until it
     * is first shown, and startLocalMonitorDisplay uses that to tell a new frame from a hidden
     * one.
     */
    protected DomainPanel plotMainPanel = null;
    protected JFrame plotMainFrame = null;

    public DomainPanel getPlotMainPanel() {
        return plotMainPanel;
    }

    public MultiPlotManager getMultiPlotManager() {
        return multiPlotManager;
    }

    public String getPanelName() {
        return panelName;
    }
    public void setPanelName(String name) {
        panelName = name;
    }
    public int getMaxPlotWinCnt() {
        return max_plot_count;
    }
    public int getCurrPlotWinCnt() {
        return curr_plot_win_count;
    }
    public void setCurrPlotWinCnt(int count) {
        curr_plot_win_count = count;
    }
    
    // Local Plot variables
    protected Map<String, ChannelData> chanDataList = null; // Channel list for plotting
    /**
     * Maps display position 0..n-1 to channel name. Together with chanDataList (name to data) and
     * chanEnable (position to flag) it forms one logical list, and all three parts must have the
     * same size.
     */
    protected Map<Integer, String> chanNameList = null; // Channel list for plotting
    protected ArrayList<Boolean> chanEnable = null;
    
    /**
     * Appends a channel at position n, where n is the current size, and tells the main plot panel
     * to select it at that position. If any of the three collections is missing or their sizes
     * disagree, all three are first replaced by empty ones, so the new channel becomes position 0
     * and earlier channels are dropped.
     */
    protected void addChannelData(IFParameterDef chParam, String nameDes) {
        if (chanNameList == null || chanDataList == null || chanEnable == null
                || chanNameList.size() != chanDataList.size()
                || chanNameList.size() != chanEnable.size()) {
            chanDataList = new HashMap();
            chanNameList = new HashMap();
            chanEnable = new ArrayList<>();
        }
        int winSize = (int) guiParameters.getMonitorGUIParameters().Plot_Win_Size.Data.getValue();
        ChannelData chData = new ChannelData(plotSettings, guiParameters, nameDes, chParam);
        // Positions stay dense because the key is taken from the size before the put: after
        // channels at 0 and 1, a third one is stored under key 2.
        chanNameList.put(chanNameList.size(), chData.getName());
        chanDataList.put(chData.getName(), chData);
        plotMainPanel.setSelectPanelChan(nameDes, chanNameList.size()-1);
        chanEnable.add(true);
    }

    /**
     * Removes a channel by its data key and closes the gap in chanNameList so that positions stay
     * 0..n-1. Returns FAILURE without changing anything when the name is not a key of
     * chanDataList.
     */
    public eStatus removeChannelData(String nameDes) {
        eStatus es = eStatus.SUCCESS;
        if (chanDataList.containsKey(nameDes)) {
            chanDataList.remove(nameDes);
            int idx = 0;
            // Finds the first position whose name contains nameDes as a substring, so a short name
            // can match a longer name that comes earlier.
            for (; idx < chanNameList.size(); idx++) {
                if (chanNameList.get(idx).contains(nameDes)) {
                    break;
                }
            }
            // When no position matches, only the data entry has been removed. addChannelData then
            // sees unequal sizes and starts all three collections afresh.
            if (idx < chanNameList.size()) {
                plotMainPanel.removeSelectPanelChan(nameDes);
                // chanEnable.remove(idx) resolves to the int overload, so it removes by index,
                // matching the position removed from chanNameList.
                chanEnable.remove(idx);
                chanNameList.remove(idx);
                // Shifts every later name down by one key. Example: names at 0, 1, 2 with idx 1
                // leave keys 0 and 2 after the removal, so the size is 2, and the single pass
                // moves key 2 to key 1.
                int endIdx = chanNameList.size();
                for (int ii = idx; ii < endIdx; ii++) {
                    chanNameList.put(ii, chanNameList.get(ii+1));
                    chanNameList.remove(ii+1);
                }
            }
        } else {
            es = eStatus.FAILURE;
        }
        return es;
    }

    public ChannelData getChannelData(String name) {
        return chanDataList.get(name);
    }
    
    /**
     * Looks up a channel by display position. Returns null for a negative or too large id, for
     * missing lists, and when the name and data lists differ in size.
     */
    public ChannelData getChannelData(int id) {
        if (id >= 0 && chanDataList != null && chanNameList != null
                && chanNameList.size() == chanDataList.size()
                && chanDataList.size() > id) {
            return chanDataList.get(chanNameList.get(id));
        } else {
            return null;
        }
    }
    
    /**
     * Copies the enable flags into a primitive array in position order. An empty or missing list
     * gives null, not an empty array.
     */
    public boolean[] getChanEnable() {
        if (chanEnable != null && chanEnable.size() > 0) {
            boolean[] ea = new boolean[chanEnable.size()];
            for (int ii = 0; ii < ea.length; ii++) {
                ea[ii] = chanEnable.get(ii);
            }
            return ea;
        } else {
            return null;
        }
    }
    
    // Additional Local GUI variables
    protected JButton jBPinSelectAll = new JButton("<html>Select<br /> All</html>");
    protected JButton jBPinDeSelectAll = new JButton("<html>Deselect<br /> All</html>");
    protected JButton jBPinRemoveFromMonitor = new JButton("<html>&emsp Remove Selected <br /> &emsp From Monitor &emsp</html>");    
    protected JLabel jLPinState = new JLabel("Pin State");
    /**
     * Pin name to its selection check box and to its read-only state combo box. makePinStateView
     * fills both and keeps them across rebuilds, so a pin's selection survives updateView until
     * removePin drops it.
     */
    protected Map<String,JCheckBox> jChBMap;
    protected Map<String,JComboBox> jCoBReadMap;
    
    // Public interface
    
    public PlotSettings getPlotSettings() {
        return plotSettings;
    }
    
    /**
     * True when a feature of that name has been registered and not removed. The check uses
     * Feature_List, not featurePanelList.
     */
    public boolean getIsFeatureOnMonitor(String fName) {
        if (Feature_List.containsKey(fName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Collects the selected pin names first and removes them afterwards, so jChBMap is not changed
     * while its key set is being walked. The pin area is then rebuilt without those rows.
     */
    protected void jBPinRemoveFromMonitorActionPerformed(ActionEvent evt) {
        JCheckBox jChB;
        ArrayList<String> removeList = new ArrayList<>();
        for (String pinName:jChBMap.keySet()) {
            jChB = jChBMap.get(pinName);
            if (jChB.isSelected()) {
                removeList.add(pinName);
            }
        }
        for (String pinName:removeList) {
            removePin(pinName);
        }
        makePinStateView();
        validate();
        repaint();
    }
    
    /**
     * Expects makePinStateView to have created a check box for every name in Pin_List. A pin
     * registered after the last rebuild has no entry in jChBMap yet.
     */
    protected void jBPinSelectAllActionPerformed(ActionEvent evt) {
        JCheckBox jChB;
        for (String pinName:Pin_List.keySet()) {
            jChB = jChBMap.get(pinName);
            jChB.setSelected(true);
        }
    }

    protected void jBPinDeSelectAllActionPerformed(ActionEvent evt) {
        JCheckBox jChB;
        for (String pinName:Pin_List.keySet()) {
            jChB = jChBMap.get(pinName);
            jChB.setSelected(false);
        }
    }
    
    /**
     * Wires the three pin-area buttons, which are created as fields rather than in initComponents.
     * The constructor calls this once at its end, so each button gets exactly one listener.
     */
    private void add_listeners() {
        jBPinSelectAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBPinSelectAllActionPerformed(evt);
            }
        });
        
        jBPinDeSelectAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBPinDeSelectAllActionPerformed(evt);
            }
        });

        jBPinRemoveFromMonitor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBPinRemoveFromMonitorActionPerformed(evt);
            }
        });
    }
    
    /**
     * Stores the definition and the panel under the feature's name. A repeated name overwrites
     * both, so re-registering a panel rebinds the feature without duplicating it in the grid. The
     * panel is marked as registered, but nothing is drawn until updateView or
     * makeFeatureMonitorView runs.
     */
    public void registerFeature(FeaturePanel fPanel) {
        String featureName = fPanel.getIFFeatureDef().getFeatureName();
        if (Feature_List.containsKey(featureName)) {
            Feature_List.replace(featureName, fPanel.getIFFeatureDef()); // Update device binding even the feature is already in the list
        } else {
            Feature_List.put(featureName, fPanel.getIFFeatureDef());
        }
        
        if (featurePanelList == null) {
            featurePanelList = new HashMap();
        }
        if (featurePanelList.containsKey(featureName)) {
            featurePanelList.replace(featureName, fPanel);
        } else {
            featurePanelList.put(featureName, fPanel);
        }

        fPanel.setIsRegisteredToMonitor(true);
    }
    
    /**
     * featurePanelList is touched only when Feature_List has the name, and after registerFeature
     * that means the panel map already exists.
     */
    protected void removeFeature(String featureName) {
        if (Feature_List.containsKey(featureName)) {
            Feature_List.remove(featureName);
            featurePanelList.remove(featureName);
        }
    }
    
    protected void removeAllFeatures() {
        // Keys are copied into an array before removal, so the live key set is not modified while
        // it is being iterated.
        Object[] fNames = Feature_List.keySet().toArray();
        for (Object fName:fNames) {
            Feature_List.remove((String)fName);
            featurePanelList.remove((String)fName);
        }
    }

    /**
     * A later call with the same name replaces the stored PinDef. The pin's row appears after the
     * next makePinStateView.
     */
    public void registerPin(String pinName, PinDef pin) {
        Pin_List.put(pinName, pin);
    }
    
    /**
     * Also drops the pin's cached check box and combo box, so a later re-registration gets fresh,
     * unselected controls. Both maps must already exist, which makePinStateView ensures.
     */
    protected void removePin(String pinName) {
        if (Pin_List.containsKey(pinName)) {
            Pin_List.remove(pinName);
        }
        if (jChBMap.containsKey(pinName)) {
            jChBMap.remove(pinName);
        }
        if (jCoBReadMap.containsKey(pinName)) {
            jCoBReadMap.remove(pinName);
        }
    }
    
    /**
     * Only Pin_List is cleared. Entries in jChBMap and jCoBReadMap stay cached for names that may
     * be registered again.
     */
    protected void removeAllPins() {
        Object[] pNames = Pin_List.keySet().toArray();
        for (Object pName:pNames) {
            Pin_List.remove((String)pName);
        }
    }

    /**
     * Rebuilds the three areas in this order, then lays out and repaints the page once for all of
     * them.
     */
    protected void updateView() {
        makeAdditionalMonitorSettings();
        makeFeatureMonitorView();
        makePinStateView();
        validate();
        repaint();
    }

    /**
     * Clears features and pins and rebuilds the page. With empty maps this hides the pin area and
     * leaves the feature grid empty.
     */
    protected void reset() {
        removeAllFeatures();
        removeAllPins();
        updateView();
    }

    /**
     * Copies edits from the generated rows back into the matching ParameterMessages. Text fields
     * are parsed to the type the message already holds: "12" is stored as Integer 12 when the old
     * value is an Integer, and as 12.0 when it is a Double, while other types keep their value.
     * Names without a message are ignored, and a null message map does nothing.
     */
    public void saveAdditionalParameters(Map<String, Parameter_Input> pInput, Map<String, ParameterMessage> pMsgs) {
        if (pMsgs == null) {
            return;
        }
        // One try block covers the whole loop, so a parse failure ends the pass, and messages
        // visited after the bad entry keep their previous values.
        try {
            for (String paraName : pInput.keySet()) {
                if (pMsgs.containsKey(paraName)) {
                    Parameter_Input pI = pInput.get(paraName);
                    ParameterMessage pMsg = pMsgs.get(paraName);
                    if (pI.jCoBValue != null) {
                        pMsg.Data.setValue(pI.jCoBValue.getSelectedItem());
                    } else if (pI.jTFValue != null) {
                        Object oldValue = pMsg.Data.getValue();
                        if (oldValue instanceof Integer) {
                            pMsg.Data.setValue(Integer.valueOf(pI.jTFValue.getText()));
                        } else if (oldValue instanceof Double) {
                            pMsg.Data.setValue(Double.valueOf(pI.jTFValue.getText()));
                        }
                    }
                    // A fixed unit label takes precedence over a unit combo box when both exist.
                    if (pI.jLabUnit != null) {
                        pMsg.Unit.setValue(pI.jLabUnit.getText());
                    } else if (pI.jCoBUnit != null) {
                        pMsg.Unit.setValue(pI.jCoBUnit.getSelectedItem().toString());
                    }
                }
            }
        } catch (Exception e){
            dbgMsg("Illegal data format in saveAdditionalParameters.\n");
        }
    }

    /**
     * Sizes the eval-supplied feature panel to the part of the scroll pane currently visible. It
     * first gives jPAdditional the viewport's extent, then copies that preferred size to the
     * panel. Nothing happens when there is no such panel.
     */
    protected void refreshAdditionalMonitorSettings() {
        IFFeatureDef additionalMonitorFeature = (IFFeatureDef) guiParameters.getMonitorGUIParameters().get_Additional_Monitor_Feature(getPanelName());
        if (additionalMonitorFeature != null && additionalMonitorFeature.getMyPanel() != null) {
            FeaturePanel aPanel = additionalMonitorFeature.getMyPanel();
            jPAdditional.setPreferredSize(jSPAdditional.getViewport().getExtentSize());
            jPAdditional.revalidate();
            jPAdditional.repaint();
            aPanel.setPreferredSize(jPAdditional.getPreferredSize());
            aPanel.revalidate();
            aPanel.repaint();
        }
    }
    
    /**
     * Keeps the generated controls per parameter name across rebuilds. Edits made in the dialog
     * therefore persist, and saveAdditionalParameters can read them after OK.
     */
    protected Map<String, Parameter_Input> additional_param_input_map = new HashMap();
    
    /**
     * Fills the additional settings area in one of three ways: with the eval's additional feature
     * panel when it has one, otherwise with one generated row per additional ParameterMessage,
     * otherwise by hiding the scroll pane. It also shows the stored update interval with two
     * decimals, so 0.5 appears as 0.50.
     */
    protected void makeAdditionalMonitorSettings() {
        // Reads the interval from the common parameter map by name, and the cast needs that entry
        // to hold a Double.
        double intvSec = (double)((ParameterMessage)guiParameters.getMonitorGUIParameters().getCommonParameters().get("MonitorUpdateInterval")).Data.getValue();
        jTFMonInterval.setText(String.format("%.2f", intvSec));

        Parameter_Input pInput;
        Map<String, ParameterMessage> pMsgs = guiParameters.getMonitorGUIParameters().getAdditionalMonitorSettings(getPanelName());
        IFFeatureDef additionalMonitorFeature = (IFFeatureDef) guiParameters.getMonitorGUIParameters().get_Additional_Monitor_Feature(getPanelName());
        if (additionalMonitorFeature != null && additionalMonitorFeature.getMyPanel(iRADFrame) != null) {
            FeaturePanel aPanel = additionalMonitorFeature.getMyPanel();
            jPAdditional.removeAll();
            jPAdditional.setLayout(new BorderLayout());
            jPAdditional.add(aPanel);
        } else if (pMsgs != null && pMsgs.size() > 0) {
            jPAdditional.removeAll();
            jPAdditional.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridy = 0;
            c.anchor = GridBagConstraints.NORTHWEST;    //top of space
            c.insets = new Insets(10, 10, 0, 10);
            pInput = null;
            int gridXIdx = 0;
            // Starts at -1 because the counter is incremented before each row is placed, so the
            // first parameter lands on row 0.
            int gridYIdx = -1;
            for (String paraName : pMsgs.keySet()) {
                if (additional_param_input_map.containsKey(paraName)) {
                    pInput = additional_param_input_map.get(paraName);
                } else {
                    pInput = new Parameter_Input();
                    additional_param_input_map.put(paraName, pInput);
                }
                gridXIdx = 0;
                gridYIdx++;
                c.gridy = gridYIdx;
                c.gridx = gridXIdx;
                // Controls are created only the first time a name is seen. Later rebuilds add the
                // same component again, keeping its state and selection.
                if (pInput.jChBName == null) {
                    pInput.jChBName = new JCheckBox();
                    pInput.jChBName.setText(paraName);
                    pInput.jChBName.setEnabled(true);
                    pInput.jChBName.setSelected(true);
                    pInput.jChBName.setBackground(Color.yellow);
                }
                jPAdditional.add(pInput.jChBName, c);
                c.gridx = gridXIdx + 1;
                Object[] valueOptions = pMsgs.get(paraName).Data.getValueOptions();
                Object value = pMsgs.get(paraName).Data.getValue();
                // A parameter with neither options nor a current value gets no value control in
                // column 1.
                if (valueOptions != null || value != null) {
                    // The type of the first option picks the combo box element type. The result of
                    // Util.convertObjArray is cast to String[], Integer[] or Double[] to match, so
                    // it must be an array of that type.
                    if (valueOptions != null && valueOptions.length > 0 && valueOptions[0] instanceof String) {
                        Object vOp = Util.convertObjArray(valueOptions);
                        if (vOp != null) {
                            if (pInput.jCoBValue == null) {
                                pInput.jCoBValue = new JComboBox(((String[])vOp));
                                // The initial selection is the stored value. A value that is not
                                // among the options leaves the combo box's default selection,
                                // since the box is not editable.
                                pInput.jCoBValue.setSelectedItem(value);
                            }
                            jPAdditional.add(pInput.jCoBValue, c);
                        }
                    } else if (valueOptions != null && valueOptions.length > 0 && valueOptions[0] instanceof Integer) {
                        Object vOp = Util.convertObjArray(valueOptions);
                        if (vOp != null) {
                            if (pInput.jCoBValue == null) {
                                pInput.jCoBValue = new JComboBox(((Integer[])vOp));
                                pInput.jCoBValue.setSelectedItem(value);
                            }
                            jPAdditional.add(pInput.jCoBValue, c);
                        }
                    } else if (valueOptions != null && valueOptions.length > 0 && valueOptions[0] instanceof Double) {
                        Object vOp = Util.convertObjArray(valueOptions);
                        if (vOp != null) {
                            if (pInput.jCoBValue == null) {
                                pInput.jCoBValue = new JComboBox(((Double[])vOp));
                                pInput.jCoBValue.setSelectedItem(value);
                            }
                            jPAdditional.add(pInput.jCoBValue, c);
                        }
                    } else {
                        // Without options a text field is used, and its tooltip names the expected
                        // type, taken from the class of the current value.
                        try {
                            if (pInput.jTFValue == null) {
                                pInput.jTFValue = new JTextField("", 6);
                                String valStr = null;
                                String helpStr = "Please input ";
                                if (value instanceof Integer) {
                                    helpStr = helpStr + "an Integer value!";
                                    valStr = Integer.toString((Integer) value);
                                } else if (value instanceof Double) {
                                    helpStr = helpStr + "a Double value!";
                                    valStr = Double.toString((Double) value);
                                } else {
                                    helpStr = "Warning! Unknown input format!";
                                }
                                pInput.jTFValue.setToolTipText(helpStr);

                                // Pressing Enter parses the text with the type of the value
                                // captured when the field was made, and logs a debug message if
                                // the text does not parse. The stored message is updated later by
                                // saveAdditionalParameters.
                                pInput.jTFValue.addActionListener( evt -> {
                                    Object iv = null;
                                    try {
                                        if (value instanceof Integer) {
                                            iv = Integer.valueOf(((JTextField) evt.getSource()).getText());
                                        } else if (value instanceof Double) {
                                            iv = Double.valueOf(((JTextField) evt.getSource()).getText());
                                        }
                                    } catch (Exception e) {
                                        dbgMsg("Data format is wrong in Feature Panel.\n");
                                    }
                                });
                                // A value that is neither Integer nor Double leaves valStr null,
                                // so the field starts empty.
                                pInput.jTFValue.setText(valStr);
                            }
                            jPAdditional.add(pInput.jTFValue, c);
                        } catch (Exception e) {
                            dbgMsg("Data format is wrong in Feature Panel.\n");
                        }
                    }
                }
                c.gridx = gridXIdx + 2;
                // A parameter without a Unit message ends its row after the value column.
                if (pMsgs.get(paraName).Unit == null) {
                    continue;
                }
                // Unit options are cast to String[], so a unit message must provide string options
                // or null.
                String[] unitOptions = (String[]) pMsgs.get(paraName).Unit.getValueOptions();
                // A non-empty option list gives a combo box, created once per parameter.
                if (unitOptions != null && unitOptions.length > 0) {
                    if (pInput.jCoBUnit == null) {
                        pInput.jCoBUnit = new JComboBox(unitOptions);
                    }
                    jPAdditional.add(pInput.jCoBUnit, c);
                } else if (unitOptions == null || (unitOptions.length == 1 && !unitOptions[0].isBlank())) {
                    String unit = (String) pMsgs.get(paraName).Unit.getValue();
                    if (unit != null) {
                        if (pInput.jLabUnit == null) {
                            pInput.jLabUnit = new JLabel(unit);
                            pInput.jLabUnit.setForeground(Color.BLUE);
                        }
                        jPAdditional.add(pInput.jLabUnit, c);
                    }
                }
            }
        } else {
            // With neither an additional feature nor additional messages, the area is hidden
            // rather than shown empty.
            jSPAdditional.setVisible(false);
        }
    }

    /**
     * Rebuilds the pin area from Pin_List. With no pins the scroll pane is hidden and the split
     * divider is set to zero width. Otherwise the pane is shown and the divider is reset to 200
     * pixels.
     */
    protected void makePinStateView() {
        if (Pin_List == null || Pin_List.size() <= 0) {
            jSPPinStates.setVisible(false);
            jSplitPane1.setDividerSize(0);
            return;
        } else {
            jSPPinStates.setVisible(true);
            jSplitPane1.setDividerLocation(200);
            jSplitPane1.setDividerSize(3);
        }
        
        // Everything is removed and re-added on each call, including the four header components,
        // because the GridBag positions depend on the current pin set.
        jPPinStates.removeAll();
        GridBagLayout layout = new GridBagLayout();
        jPPinStates.setLayout(layout);
        GridBagConstraints  c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;    //top of space
        c.insets = new Insets(30, 30, 0, 30);
        // Header row: select-all at column 0, deselect-all at column 1, the label spanning columns
        // 2 and 3, and the remove button at column 6, since gridx moves from 2 by 4.
        jPPinStates.add(jBPinSelectAll, c);
        c.gridx ++;
        jPPinStates.add(jBPinDeSelectAll, c);
        c.gridx ++;
        c.gridwidth = 2;
        jPPinStates.add(jLPinState, c);
        c.gridx += 4;
        jPPinStates.add(jBPinRemoveFromMonitor, c);
        
        
        // The maps are created on first use and kept afterwards, so controls for pins that stay
        // registered are reused.
        if (jChBMap == null) {
            jChBMap = new HashMap();
        }
        if (jCoBReadMap == null) {
            jCoBReadMap = new HashMap();
        }
        PinDef currPin;
        JCheckBox jChB = null;
        JComboBox jCoBRead = null;
        // One row per pin, starting at row 1: the check box spans columns 0 and 1, and the state
        // combo sits at column 3.
        for (String pinName:Pin_List.keySet()) {
            currPin = Pin_List.get(pinName);
            c.gridy ++;
            c.gridwidth = 2;
            c.gridx = 0;
            jChB = jChBMap.get(pinName);
            if (jChB == null) {      
                jChB = new JCheckBox(pinName);
                jChB.setName(pinName);
                jChBMap.put(pinName, jChB);
            }
            jPPinStates.add(jChB, c);
            c.gridwidth = 1;
            c.gridx = 3;
            jCoBRead = jCoBReadMap.get(pinName);
            // A new combo box is filled with the pin's value options as strings and then disabled,
            // so it only displays the state that realTimeMonitorUpdate selects.
            if (jCoBRead == null) {
                jCoBRead = new JComboBox();
                jCoBRead.setName(pinName);
                jCoBReadMap.put(pinName, jCoBRead);
                jCoBRead.removeAll();
                jCoBRead.setModel(new DefaultComboBoxModel(currPin.getValueOptionsInString()));
                jCoBRead.setEnabled(false);
            }
            jPPinStates.add(jCoBRead, c);
        }
    }
    
    /**
     * Lays out every registered feature panel in a grid with at least as many cells as panels. For
     * 5 panels, the integer square root 2 is raised to 3 columns because 2*2 < 5, and 5/3 = 1 row
     * is raised to 2 because 3*1 < 5, giving 2 rows by 3 columns. Four panels give 2 by 2, and one
     * panel gives 1 by 1.
     */
    protected void makeFeatureMonitorView () {
        // Arrange the feature panels in a near-square grid
        int lenX, lenY;

        jPMonitorFeatures.removeAll();
        if (featurePanelList != null) {
            int len = featurePanelList.size();
            if (len > 0) {
                lenX = (int)Math.sqrt(len);
                if (lenX*lenX < len) lenX++;
                lenY = len / lenX;
                if (lenX*lenY < len) lenY++;

                GridLayout layout = new GridLayout(lenY, lenX);
                jPMonitorFeatures.setLayout(layout);
                Set<String> featureKeys = featurePanelList.keySet();
                for(String fName:featureKeys) {
                    FeaturePanel fPanel = featurePanelList.get(fName);
                    // Each panel refreshes its own view with the argument true before it is added.
                    // The grid is left empty when no panel is registered.
                    fPanel.updateView(true);
                    jPMonitorFeatures.add(fPanel);
                }
            }
        }
        jPMonitorFeatures.validate();
        jPMonitorFeatures.repaint();    
    }
    
    public GUIParameters getGUIParameters() {
        return guiParameters;
    }

    /**
     * Recording settings owned by this page. getRecParams creates them lazily, and only when the
     * active eval keeps recording independent per monitor page.
     */
    protected GUIParameters.RecordingGUIParameters ownRecParams = null;

    /**
     * True only when the main window, its global settings and an active eval all exist and that
     * eval asks for per-page recording. Any missing link yields false.
     */
    protected boolean getIsRecordingIndependent() {
        return iRADFrame != null
                && iRADFrame.getGlobalSettings() != null
                && iRADFrame.getGlobalSettings().getActiveEval() != null
                && iRADFrame.getGlobalSettings().getActiveEval().getIsRecordingIndependentPerMonitorPage();
    }

    /**
     * In independent mode, returns the page's own settings, creating them once through an
     * inner-class instance of the main window's GUIParameters. Otherwise returns the shared
     * recording settings of guiParameters, so all pages see the same file and limits.
     */
    public GUIParameters.RecordingGUIParameters getRecParams() {
        if (getIsRecordingIndependent()) {
            if (ownRecParams == null) {
                ownRecParams = iRADFrame.getGUIParameters().new RecordingGUIParameters();
            }
            return ownRecParams;
        }
        return guiParameters.getRecordingGUIParameters();
    }

    /**
     * Finds another monitor page whose recording file is the same file as the given one. Paths are
     * compared in canonical form so that different spellings of one path match, and absolute paths
     * are compared instead if canonicalisation throws. Returns null for a null file, outside
     * independent mode, or when no other page uses the file.
     */
    protected MonitorPanel getPageRecordingToFile(File file) {
        if (file == null || !getIsRecordingIndependent()) return null;
        if (iRADFrame.getMonitorPanelList() == null) return null;
        for (MonitorPanel mp : iRADFrame.getMonitorPanelList()) {
            if (mp == null || mp == this) continue;
            File other = mp.getRecParams().getRecordFile();
            if (other == null) continue;
            try {
                if (other.getCanonicalFile().equals(file.getCanonicalFile())) {
                    return mp;
                }
            } catch (Exception e) {
                if (other.getAbsoluteFile().equals(file.getAbsoluteFile())) {
                    return mp;
                }
            }
        }
        return null;
    }

    /**
     * Estimates how many samples to record per parameter: the sample limit, lowered to the count a
     * positive time limit allows, and never below 1. Example: a sample limit of 4096, a time limit
     * of 2 Minutes and a 0.5 s update interval give 120 s at 2 samples per second, so
     * (int)(1.05*120*2) = 252 samples are used.
     */
    public int getRecordSize() {
        int len = 0;
        if (guiParameters != null && getRecParams() != null) {
            // Both limits come from getRecParams, so in independent mode they are this page's own
            // recording settings.
            len = (Integer) getRecParams().Sample_Limit.Data.getValue();

            // Convert time to seconds and estimate required buffer from it
            // Applies when either time or sample limit is used to save data to files
            double timeLimit = (Double) getRecParams().Time_Limit.Data.getValue();
            String tlUnit = getRecParams().Time_Limit.Unit.getValue().toString();
            // The unit strings are matched with contains, checked in the order minutes,
            // milliseconds, hours. Any other unit is taken as seconds and left unscaled.
            if (tlUnit.contains(eTimePeriod.Minutes.toString())) {
                timeLimit *= 60;
            } else if (tlUnit.contains(eTimePeriod.MilliSeconds.toString())) {
                timeLimit /= 1000;
            } else if (tlUnit.contains(eTimePeriod.Hours.toString())) {
                timeLimit *= 3600;
            }
            double adcSampleRate = 0;
            Map<String, ParameterMessage> addMoniPara = guiParameters.getMonitorGUIParameters().getAdditionalMonitorSettings(getPanelName());
            if (addMoniPara != null) {
                // An additional setting named SampleRate, when present, is scaled to hertz by its
                // unit: 10 in KHz becomes 10000. Any unit other than KHz or MHz is used as given.
                ParameterMessage adcSR = addMoniPara.get("SampleRate");
                if (adcSR != null) {
                    adcSampleRate = (Double) adcSR.Data.getValue();
                    String srUnit = adcSR.Unit.getValue().toString();
                    if (srUnit.equals(eFrequency.KHz.toString())) {
                        adcSampleRate *= 1000;
                    } else if (srUnit.equals(eFrequency.MHz.toString())) {
                        adcSampleRate *= 1000000;
                    }
                }
            }
            // Without a sample rate, the rate is the reciprocal of the update interval, so an
            // interval of 0.5 s gives 2 samples per second. A positive SampleRate replaces it.
            double tInv = (Double) guiParameters.getMonitorGUIParameters().Monitor_Update_Interval.Data.getValue();
            tInv = 1 / tInv; // Convert interval in seconds to rate
            if (adcSampleRate > 0) {
                tInv = adcSampleRate;
            }
            // A time limit of 0 or less gives a size of 0 or less, which leaves the sample limit
            // unchanged.
            int sampleSize = (int) (1.05 * timeLimit * tInv); // 1.05 Add 5% margin
            if (sampleSize > 0) {
                // Example with SampleRate 10 KHz and 120 s: 1.05*120*10000 = 1,260,000, which is
                // larger than 4096, so 4096 is kept.
                len = len < sampleSize ? len : sampleSize; // Minimum of requested size and time limit
            }
        }
        // Guarantees a size of at least 1, including when guiParameters is null and no limit was
        // read.
        len = len < 1 ? 1 : len;
        return len;
    }

    /**
     * Hides the fit-margin labels and fields of the plot settings dialog.
     */
    public void hideMargins() {
        jLabel2.setVisible(false);
        jLabel3.setVisible(false);
        jTFTopMargin.setVisible(false);
        jTFBottomMargin.setVisible(false);
    }

    /**
     * Turns the page into a display-only view: all toolbar buttons, the interval field, the file
     * field and the limit controls are hidden. The pin-area buttons and the feature panels are not
     * affected.
     */
    public void hideAllControls() {
        // Plot settings
        hideMargins();
        // buttons
        jBMonitorStart.setVisible(false);
        jBRecSettings.setVisible(false);
        jBPlotSettings.setVisible(false);
        jBMonRecording.setVisible(false);
        jTFSelectedFile.setVisible(false);
        jLMonitorInteval.setVisible(false);
        jTFMonInterval.setVisible(false);
        jLabel1.setVisible(false);
        jBMonOnPlot.setVisible(false);
        jBMonOffPlot.setVisible(false);
        jBMonOffMonitor.setVisible(false);
        jBMonDeselectAll.setVisible(false);
        jBMonSelectAll.setVisible(false);
        jBMonOnRec.setVisible(false);
        jBMonOffRec.setVisible(false);
        jTFSelectedFile.setEditable(false);
        jTFSelectedFile1.setEditable(false);

        // Other features
        jBReadSelected.setVisible(false);

        // recording settings
        jLabel4.setVisible(false);
        jTFPlotTimeLimit.setVisible(false);
        jCoBPlotTimeLimitUnit.setVisible(false);
        jLabel5.setVisible(false);
        jTFPlotSampleLimit.setVisible(false);
        jLabel6.setVisible(false);

    }

    
    /**
     * Creates new form MonitorPanel
     */
    public MonitorPanel(JFrame iRad) {
        // initComponents must run first, because it creates every Swing field that the following
        // lines use.
        initComponents();

        // Make a visible split
        jPMonitorFeatures.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        jSPPinStates.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        jPPinStates.setBorder(BorderFactory.createTitledBorder("Pin States"));
        jBPlotSettings.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        jBRecSettings.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // The time stamp choices come from the eEnable enum's string array instead of the designer
        // default.
        jCoBRecTimeStamp.setModel(new DefaultComboBoxModel(eEnable.Disabled.toStringArray()));
        jTFSelectedFile.setEditable(false);
        jTFSelectedFile1.setEditable(false);

        jBReadSelected.setVisible(false);
        
        // The argument must be the application's NavigatorGUI, and that window must already have
        // an active eval, because the device name, the panel name and the GUI parameters are read
        // from it here.
        iRADFrame = (NavigatorGUI) iRad;        
        guiParameters = iRADFrame.getGUIParameters();
        max_plot_count = guiParameters.getMonitorGUIParameters().getMaxPlotWindows();
        deviceName = iRADFrame.getGlobalSettings().getActiveEval().getDeviceName();
        panelName = iRADFrame.getGlobalSettings().getActiveEval().getMonitorPanelName();
        plotSettings = new PlotSettings();
        // The designer unit lists are replaced by eTimePeriod's own strings, so selections match
        // the values stored in the time limit parameters.
        jCoBPlotTimeLimitUnit.removeAllItems();
        jCoBPlotTimeLimitUnit.setModel(new DefaultComboBoxModel(eTimePeriod.Minutes.toStringArray()));
        jCoBRecTimeLimitUnit.removeAllItems();
        jCoBRecTimeLimitUnit.setModel(new DefaultComboBoxModel(eTimePeriod.Minutes.toStringArray()));


        jCoBSamplingMode.removeAllItems();
        // Sampling modes come from the CaptureMode common parameter, whose options must be a
        // String array.
        jCoBSamplingMode.setModel(new DefaultComboBoxModel((String[])((ParameterMessage)guiParameters.getMonitorGUIParameters().getCommonParameters().get("CaptureMode")).Data.getValueOptions()));

        // Hide the time and sample limit controls.
        jLabel4.setVisible(false);
        jTFPlotTimeLimit.setVisible(false);
        jCoBPlotTimeLimitUnit.setVisible(false);
        jLabel5.setVisible(false);
        jTFPlotSampleLimit.setVisible(false);
        jLabel6.setVisible(false);

        // The additional area's content panel is installed once. Later rebuilds only change its
        // children.
        jSPAdditional.setViewportView(jPAdditional);
 
        // The main plot frame is created without a title. startLocalMonitorDisplay shows it for
        // the first time and treats an empty title as not yet shown.
        plotMainFrame = new JFrame();
        plotMainPanel = new DomainPanel(plotMainFrame, max_plot_count, GUICommonStrings.DomainTypeTime, deviceName, this);
        
        // Listeners for the pin-area buttons are added last, after all fields exist.
        add_listeners();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates every field declared at the end of the class, sets default texts that later code
        // overwrites with stored parameters, and wires each control to its handler.
        PlotSettingsDialog = new JDialog();
        jLSamplingMode = new JLabel();
        jCoBSamplingMode = new JComboBox<>();
        jLPlotWindowLen = new JLabel();
        jTFPlotWinSize = new JTextField();
        jChBPlotWinSize = new JCheckBox();
        jChBDataAutoFitting = new JCheckBox();
        jBOKPlotSettings = new JButton();
        jSPAdditional = new JScrollPane();
        jLabel2 = new JLabel();
        jTFTopMargin = new JTextField();
        jLabel3 = new JLabel();
        jTFBottomMargin = new JTextField();
        jLabel4 = new JLabel();
        jTFPlotTimeLimit = new JTextField();
        jCoBPlotTimeLimitUnit = new JComboBox<>();
        jLabel5 = new JLabel();
        jTFPlotSampleLimit = new JTextField();
        jLabel6 = new JLabel();
        RecSettingsDialog = new JDialog();
        jLRecFileMode = new JLabel();
        jCoBRecFileMode = new JComboBox<>();
        jBOKRecSettings = new JButton();
        jSPRecAdditional = new JScrollPane();
        jLRecTimeLimit = new JLabel();
        jTFRecTimeLimit = new JTextField();
        jCoBRecTimeLimitUnit = new JComboBox<>();
        jLRecSampleLimit = new JLabel();
        jTFRecSampleLimit = new JTextField();
        jLabel11 = new JLabel();
        jBRecSelectFile = new JButton();
        jTFSelectedFile1 = new JTextField();
        jLabel7 = new JLabel();
        jCoBRecTimeStamp = new JComboBox<>();
        jBMonitorStart = new JButton();
        jLMonitorInteval = new JLabel();
        jTFMonInterval = new JTextField();
        jLabel1 = new JLabel();
        jSplitPane1 = new JSplitPane();
        jPMonitorFeatures = new JPanel();
        jSPPinStates = new JScrollPane();
        jPPinStates = new JPanel();
        jBPlotSettings = new JButton();
        jBMonOffMonitor = new JButton();
        jBMonOnPlot = new JButton();
        jBMonOffPlot = new JButton();
        jBMonOnRec = new JButton();
        jBMonOffRec = new JButton();
        jBMonSelectAll = new JButton();
        jBMonDeselectAll = new JButton();
        jBMonRecording = new JButton();
        jBReadSelected = new JButton();
        jBRecSettings = new JButton();
        jTFSelectedFile = new JTextField();

        jLSamplingMode.setText("Sampling Mode");

        // Default options only; the constructor replaces this model with the CaptureMode options.
        jCoBSamplingMode.setModel(new DefaultComboBoxModel<>(new String[] { "Continuous", "Single Capture" }));
        jCoBSamplingMode.setToolTipText("");

        jLPlotWindowLen.setText("<html>Plot Window Size<br/> (in number of samples)</html>");

        // Initial window size. The focus handler validates and stores any edit, and
        // startLocalMonitorDisplay and the settings button overwrite this text with the stored
        // value.
        jTFPlotWinSize.setText("4096");
        jTFPlotWinSize.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jTFPlotWinSizeFocusLost(evt);
            }
        });

        jChBPlotWinSize.setText("<html>Round up to nearest larger  2^N samples</html>");
        jChBPlotWinSize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jChBPlotWinSizeActionPerformed(evt);
            }
        });

        jChBDataAutoFitting.setText("Auto data fitting");

        jBOKPlotSettings.setText("OK");
        jBOKPlotSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBOKPlotSettingsActionPerformed(evt);
            }
        });

        jLabel2.setText("<html>Top <br> margin</html>");

        jTFTopMargin.setText("20");

        jLabel3.setText("<html>Bottom <br> margin</html>");

        jTFBottomMargin.setText("20");

        jLabel4.setText("Time limit");

        jTFPlotTimeLimit.setText("0");

        jCoBPlotTimeLimitUnit.setModel(new DefaultComboBoxModel<>(new String[] { "Minutes", "Seconds", "Milli-seconds" }));

        jLabel5.setText("Sample limit");

        jTFPlotSampleLimit.setText("4096");

        jLabel6.setFont(new Font("Segoe UI", 1, 8)); // NOI18N
        jLabel6.setText("<html>* At single capture mode, capture stops when either time limit or sample limit is reached. <br>       These two limits also determine how many samples would be saved in files. If time limit &lt=0, then it is ignored.</hmtl>");

        // The plot settings dialog holds sampling mode and window size, the fitting margins, the
        // hidden time and sample limits with their note, and the additional settings scroll pane
        // above the OK button.
        GroupLayout PlotSettingsDialogLayout = new GroupLayout(PlotSettingsDialog.getContentPane());
        PlotSettingsDialog.getContentPane().setLayout(PlotSettingsDialogLayout);
        PlotSettingsDialogLayout.setHorizontalGroup(
            PlotSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jSPAdditional)
                    .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                        .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                            .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                                .addComponent(jChBDataAutoFitting)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jTFTopMargin, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jTFBottomMargin, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE))
                            .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                                .addComponent(jLabel4)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jTFPlotTimeLimit, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jCoBPlotTimeLimitUnit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jLabel5)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jTFPlotSampleLimit, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 21, Short.MAX_VALUE))
                    .addComponent(jLabel6)
                    .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                        .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.LEADING, false)
                            .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                                .addComponent(jLSamplingMode)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jCoBSamplingMode, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                            .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                                .addComponent(jLPlotWindowLen, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jTFPlotWinSize)))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jChBPlotWinSize, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))
                .addContainerGap())
            .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                .addGap(181, 181, 181)
                .addComponent(jBOKPlotSettings)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        PlotSettingsDialogLayout.setVerticalGroup(
            PlotSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jChBPlotWinSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(PlotSettingsDialogLayout.createSequentialGroup()
                        .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLSamplingMode)
                            .addComponent(jCoBSamplingMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLPlotWindowLen, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTFPlotWinSize, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jChBDataAutoFitting)
                            .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addComponent(jLabel3, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jTFTopMargin, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jTFBottomMargin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(PlotSettingsDialogLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jTFPlotTimeLimit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCoBPlotTimeLimitUnit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(jTFPlotSampleLimit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jSPAdditional, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jBOKPlotSettings))
        );

        jLRecFileMode.setText("File Mode");

        // Default file modes. A change of selection runs jCoBRecFileModeActionPerformed, which can
        // reopen the selected file.
        jCoBRecFileMode.setModel(new DefaultComboBoxModel<>(new String[] { "Overwrite", "Append" }));
        jCoBRecFileMode.setToolTipText("");
        jCoBRecFileMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCoBRecFileModeActionPerformed(evt);
            }
        });

        jBOKRecSettings.setText("OK");
        jBOKRecSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBOKRecSettingsActionPerformed(evt);
            }
        });

        jLRecTimeLimit.setText("Time limit");

        jTFRecTimeLimit.setText("0");

        jCoBRecTimeLimitUnit.setModel(new DefaultComboBoxModel<>(new String[] { "Minutes", "Seconds", "Milli-seconds" }));

        jLRecSampleLimit.setText("Sample limit");

        jTFRecSampleLimit.setText("4096");

        jLabel11.setFont(new Font("Segoe UI", 1, 8)); // NOI18N
        jLabel11.setText("<html>* Time limit and Sample limit determins how many data points per parameter will be recorded into the file. <br>Recording stops when either  limit is reached. <br>  If time limit &lt=0, then it is ignored.</hmtl>");

        jBRecSelectFile.setText("Select File");
        jBRecSelectFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBRecSelectFileActionPerformed(evt);
            }
        });

        jLabel7.setText("Time Stamp");

        // Recording dialog: file button and path, file mode, time stamp, time and sample limits
        // with their note, an extra scroll pane, and OK.
        GroupLayout RecSettingsDialogLayout = new GroupLayout(RecSettingsDialog.getContentPane());
        RecSettingsDialog.getContentPane().setLayout(RecSettingsDialogLayout);
        RecSettingsDialogLayout.setHorizontalGroup(
            RecSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(RecSettingsDialogLayout.createSequentialGroup()
                .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(RecSettingsDialogLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jSPRecAdditional)
                            .addComponent(jLabel11, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE)
                            .addGroup(RecSettingsDialogLayout.createSequentialGroup()
                                .addComponent(jBRecSelectFile)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(jTFSelectedFile1, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                                    .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.TRAILING, false)
                                        .addComponent(jCoBRecTimeStamp, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jCoBRecFileMode, Alignment.LEADING, 0, 120, Short.MAX_VALUE)))
                                .addGap(0, 0, Short.MAX_VALUE))))
                    .addGroup(RecSettingsDialogLayout.createSequentialGroup()
                        .addGap(181, 181, 181)
                        .addComponent(jBOKRecSettings))
                    .addGroup(RecSettingsDialogLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLRecFileMode)
                            .addGroup(RecSettingsDialogLayout.createSequentialGroup()
                                .addComponent(jLRecTimeLimit)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jTFRecTimeLimit, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jCoBRecTimeLimitUnit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(jLRecSampleLimit)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jTFRecSampleLimit, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap())
            .addGroup(RecSettingsDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel7)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        RecSettingsDialogLayout.setVerticalGroup(
            RecSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(RecSettingsDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jBRecSelectFile)
                    .addComponent(jTFSelectedFile1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLRecFileMode)
                    .addComponent(jCoBRecFileMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(jCoBRecTimeStamp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(30, 30, 30)
                .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLRecTimeLimit)
                    .addGroup(RecSettingsDialogLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jTFRecTimeLimit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jCoBRecTimeLimitUnit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLRecSampleLimit)
                        .addComponent(jTFRecSampleLimit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18)
                .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jSPRecAdditional, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jBOKRecSettings))
        );

        // The start button's text is both its label and the monitor state read elsewhere, and this
        // initial text matches str_start_monitor.
        jBMonitorStart.setBackground(new Color(204, 204, 255));
        jBMonitorStart.setFont(new Font("Segoe UI", 1, 16)); // NOI18N
        jBMonitorStart.setText("Start Monitor");
        jBMonitorStart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonitorStartActionPerformed(evt);
            }
        });

        jLMonitorInteval.setText("Interval");

        // Default interval in seconds. Only a focus loss stores an edit, and
        // makeAdditionalMonitorSettings overwrites this text with the stored value.
        jTFMonInterval.setText("0.5");
        jTFMonInterval.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jTFMonIntervalFocusLost(evt);
            }
        });

        jLabel1.setText("Seconds");

        // Vertical split with the registered feature panels on top and pin states below.
        // makePinStateView resets the divider to 200 or hides it.
        jSplitPane1.setDividerLocation(200);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);

        GroupLayout jPMonitorFeaturesLayout = new GroupLayout(jPMonitorFeatures);
        jPMonitorFeatures.setLayout(jPMonitorFeaturesLayout);
        jPMonitorFeaturesLayout.setHorizontalGroup(
            jPMonitorFeaturesLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 1147, Short.MAX_VALUE)
        );
        jPMonitorFeaturesLayout.setVerticalGroup(
            jPMonitorFeaturesLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 200, Short.MAX_VALUE)
        );

        jSplitPane1.setTopComponent(jPMonitorFeatures);

        jSPPinStates.setBorder(null);

        GroupLayout jPPinStatesLayout = new GroupLayout(jPPinStates);
        jPPinStates.setLayout(jPPinStatesLayout);
        jPPinStatesLayout.setHorizontalGroup(
            jPPinStatesLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 1174, Short.MAX_VALUE)
        );
        jPPinStatesLayout.setVerticalGroup(
            jPPinStatesLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 265, Short.MAX_VALUE)
        );

        jSPPinStates.setViewportView(jPPinStates);

        jSplitPane1.setRightComponent(jSPPinStates);

        jBPlotSettings.setBackground(new Color(204, 204, 204));
        jBPlotSettings.setFont(new Font("Segoe UI", 1, 16)); // NOI18N
        jBPlotSettings.setText("Plot Settings");
        jBPlotSettings.setBorder(null);
        jBPlotSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBPlotSettingsActionPerformed(evt);
            }
        });

        jBMonOffMonitor.setBackground(new Color(255, 102, 102));
        jBMonOffMonitor.setFont(new Font("Segoe UI", 1, 14)); // NOI18N
        jBMonOffMonitor.setText("Remove monitor");
        jBMonOffMonitor.setToolTipText("<html>Remove Selected <br> From Monitor</html>");
        jBMonOffMonitor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonOffMonitorActionPerformed(evt);
            }
        });

        jBMonOnPlot.setBackground(new Color(102, 255, 102));
        jBMonOnPlot.setFont(new Font("Segoe UI", 1, 14)); // NOI18N
        jBMonOnPlot.setText("Add plot");
        jBMonOnPlot.setToolTipText("<html>Add Selected <br>To Plot</html>");
        jBMonOnPlot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonOnPlotActionPerformed(evt);
            }
        });

        jBMonOffPlot.setBackground(new Color(255, 102, 102));
        jBMonOffPlot.setFont(new Font("Segoe UI", 1, 14)); // NOI18N
        jBMonOffPlot.setText("Remove plot");
        jBMonOffPlot.setToolTipText("<html>Remove Selected<br>From Plot</html>");
        jBMonOffPlot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonOffPlotActionPerformed(evt);
            }
        });

        jBMonOnRec.setBackground(new Color(102, 255, 102));
        jBMonOnRec.setFont(new Font("Segoe UI", 1, 14)); // NOI18N
        jBMonOnRec.setText("Add recording");
        jBMonOnRec.setToolTipText("<html>Add Selected <br>To Recording</html>");
        jBMonOnRec.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonOnRecActionPerformed(evt);
            }
        });

        jBMonOffRec.setBackground(new Color(255, 102, 102));
        jBMonOffRec.setFont(new Font("Segoe UI", 1, 14)); // NOI18N
        jBMonOffRec.setText("Remove recording");
        jBMonOffRec.setToolTipText("<html>Remove Selected<br>From Recording</html>");
        jBMonOffRec.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonOffRecActionPerformed(evt);
            }
        });

        jBMonSelectAll.setBackground(new Color(204, 204, 204));
        jBMonSelectAll.setFont(new Font("Segoe UI", 1, 14)); // NOI18N
        jBMonSelectAll.setText("Select All");
        jBMonSelectAll.setToolTipText("<html>Select<br>All</html>");
        jBMonSelectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonSelectAllActionPerformed(evt);
            }
        });

        jBMonDeselectAll.setBackground(new Color(204, 204, 204));
        jBMonDeselectAll.setFont(new Font("Segoe UI", 1, 14)); // NOI18N
        jBMonDeselectAll.setText("Deselect All");
        jBMonDeselectAll.setToolTipText("<html>Deselect<br>All</html>");
        jBMonDeselectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonDeselectAllActionPerformed(evt);
            }
        });

        jBMonRecording.setBackground(new Color(204, 204, 255));
        jBMonRecording.setFont(new Font("Segoe UI", 1, 16)); // NOI18N
        // This initial text matches Str_Start_Recording, which jBMonRecordingActionPerformed tests
        // with contains to pick its action.
        jBMonRecording.setText("Start Recording");
        jBMonRecording.setToolTipText("<html>Start<br>Recording</html>");
        jBMonRecording.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBMonRecordingActionPerformed(evt);
            }
        });

        jBReadSelected.setBackground(new Color(204, 204, 255));
        jBReadSelected.setFont(new Font("Segoe UI", 1, 14)); // NOI18N
        jBReadSelected.setText("Read Selected");
        jBReadSelected.setToolTipText("<html>Read Selected features and pins.</html>");
        jBReadSelected.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBReadSelectedActionPerformed(evt);
            }
        });

        jBRecSettings.setBackground(new Color(204, 204, 204));
        jBRecSettings.setFont(new Font("Segoe UI", 1, 16)); // NOI18N
        jBRecSettings.setText("Rec Settings");
        jBRecSettings.setToolTipText("Recording settings");
        jBRecSettings.setBorder(null);
        jBRecSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBRecSettingsActionPerformed(evt);
            }
        });

        jTFSelectedFile.setToolTipText("File for recording");

        // Page layout: two rows of buttons and fields over the split pane, which takes the
        // remaining height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1147, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBMonitorStart)
                        .addGap(16, 16, 16)
                        .addComponent(jLMonitorInteval)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jTFMonInterval, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel1))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBMonRecording, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jTFSelectedFile)))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jBPlotSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jBRecSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(43, 43, 43)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jBMonOffPlot)
                    .addComponent(jBMonOnPlot))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jBMonOnRec)
                    .addComponent(jBMonOffRec))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBMonSelectAll)
                        .addGap(18, 18, 18)
                        .addComponent(jBReadSelected)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBMonDeselectAll)
                        .addGap(18, 18, 18)
                        .addComponent(jBMonOffMonitor)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
            )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jBMonitorStart)
                    .addComponent(jLMonitorInteval)
                    .addComponent(jTFMonInterval, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(jBPlotSettings)
                    .addComponent(jBMonOnPlot)
                    .addComponent(jBMonOnRec)
                    .addComponent(jBMonSelectAll)
                    .addComponent(jBReadSelected))
                .addGap(4, 4, 4)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jBMonOffRec)
                    .addComponent(jBMonRecording)
                    .addComponent(jBMonOffPlot)
                    .addComponent(jBMonDeselectAll)
                    .addComponent(jBMonOffMonitor)
                    .addComponent(jBRecSettings)
                    .addComponent(jTFSelectedFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jSplitPane1)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents


    /**
     * Cleared at the start of realTimeMonitorUpdate and set again at its end. The worker loop
     * waits on it before starting the next pass.
     */
    protected boolean isRealTimeMonitorUpdateDone = true;
    protected int testRealTimeUpdate = 0;

    /**
     * Raised for each started worker; a worker keeps running only while it holds the latest value.
     */
    protected volatile int monitorRunId = 0;
    
    /**
     * Performs one monitoring pass, called by the worker loop on its background thread. The eval
     * is told a pass begins for this page. Every registered feature then reads all its parameters,
     * plot channels take new samples and their panels redraw, pin states are read into the combos,
     * selected unplotted parameters are read, and recording completion is checked. When every
     * recorded signal has enough samples, the user is asked once whether to stop and save.
     */
    public void realTimeMonitorUpdate() {
        IFParameterDef parameter;
        iRADFrame.getGlobalSettings().getActiveEval().realTimeMonitoringUpdate(panelName);
        isRealTimeMonitorUpdateDone = false;
        // readAll runs for each registered feature before the channel and pin updates below use
        // the fresh values.
        for (String featureName:featurePanelList.keySet()) {
            FeaturePanel currFeaturePanel = featurePanelList.get(featureName);
            IFFeatureDef currFeature = currFeaturePanel.getIFFeatureDef();
            currFeature.readAll(null);
        }

        boolean isCaptureAllDone = true;
        // Channels and plots are handled only when some channel exists. Only the names in
        // chanNameList are used here, not their order.
        if (chanNameList != null && !chanNameList.isEmpty()) {
            for (String cName : chanNameList.values()) {
                chanDataList.get(cName).updateSamples();
                if (!chanDataList.get(cName).getIsCaptureCompleted()) isCaptureAllDone = false;
            }
            // In single capture mode the capture ends by itself once every channel reports its
            // capture completed. stopCapture relabels the start button, which ends the worker loop
            // after this pass.
            if (jCoBSamplingMode.getSelectedItem().toString().equals(eCaptureMode.Single.toString()) && isCaptureAllDone) {
                stopCapture();
            }

            // With plot groups, each group window is refreshed; otherwise only the main plot panel
            // is.
            if (multiPlotManager != null) {
                if (multiPlotManager.plotPanelList != null && !multiPlotManager.plotPanelList.isEmpty()) {
                    for (DomainPanel pPanel:multiPlotManager.plotPanelList) {
                        pPanel.updateAll();
                    }
                }
            } else {
                plotMainPanel.updateAll();
            }
        }

        // update the pin status
        JCheckBox jChB = null;
        JComboBox jCoBRead = null;
        // Every pin is read through its device's pin access, and its combo then shows the
        // resulting state string, so each pin needs a combo created by makePinStateView.
        for (String pinName:Pin_List.keySet()) {
            PinDef currPin = Pin_List.get(pinName);
            jCoBRead = jCoBReadMap.get(pinName);
            currPin.getPinDevice().getPinAccess().read_pin_state(pinName);
            jCoBRead.setSelectedItem(currPin.getState().toString());
        }
        
        boolean isAllRecordingDone = true;
        for (String featureName:featurePanelList.keySet()) {
            FeaturePanel currFeaturePanel = featurePanelList.get(featureName);
            IFFeatureDef currFeature = currFeaturePanel.getIFFeatureDef();
            for (String paraName:currFeature.getParameterMap().keySet()) {
                parameter = currFeature.getParameterMap().get(paraName);
                // Extended panels keep the monitor, plot and check flags on the parameter itself,
                // while plain panels keep them in their own maps and check boxes. In both cases
                // only parameters that are monitored, not plotted and checked are read here;
                // plotted ones are left to the channel update above.
                if (currFeaturePanel instanceof FeaturePanelExt) {
                    if (parameter.getIsOnMonitor() && !parameter.getIsOnPlot() && parameter.getIsChecked()) { // checked signle selection through a check box
                        parameter.read_parameter(parameter.getUnit());
                    }
                } else {
                    if (!currFeaturePanel.getIsParaOnPlot(paraName) && currFeaturePanel.getIsParaOnMonitor(paraName) && currFeaturePanel.getParameterInputMap().get(paraName).jChBName.isSelected()) {
                        parameter.read_parameter(parameter.getUnit());
                    }
                }
                // Any recorded parameter whose buffer holds fewer than getRecordSize samples keeps
                // the recording unfinished. With no recorded parameters the flag stays true.
                if (parameter.getIsOnRecording() && parameter.getParamDataBuffer().getLength() < getRecordSize()) {
                    isAllRecordingDone = false;
                }
            }
            currFeaturePanel.updateView(false);
        }

        // If multiple monitor pages are recording into one file (shared recording),
        // verify ALL signals across all such pages are finished before prompting the user.
        ArrayList<MonitorPanel> recPanels = getRecordingPanels();
        // When more than one page shares a file, the result is replaced by the check over all
        // monitoring pages that share it, and that check also needs at least one recorded signal.
        if (recPanels.size() > 1) {
            isAllRecordingDone = getIsSharedRecordingDone(recPanels);
        }

        boolean isPromptNeeded = false;
        // The class-wide lock and the static flag allow only one limit prompt across all pages at
        // a time. Later passes see the flag and skip, so the dialog is not stacked once per
        // interval.
        synchronized (MonitorPanel.class) {
            // The prompt is considered only while the recording button reads stop. After a No
            // answer relabels it to save, no further prompt appears, because the save label does
            // not contain the stop text.
            if (jBMonRecording.getText().contains(Str_Stop_Recording) && isAllRecordingDone
                    && !isRecLimitPromptShowing) {
                isRecLimitPromptShowing = true;
                isPromptNeeded = true;
            }
        }
        if (isPromptNeeded) {
            // The dialog is shown on the event thread, so this pass is not blocked while the user
            // answers.
            SwingUtilities.invokeLater(() -> {
            try {
                int r = JOptionPane.showConfirmDialog(this, "Recording limit is reached for all signals! "
                        + "Do you want to stop recording and save file now.", "INFO", JOptionPane.YES_NO_CANCEL_OPTION);
                // Yes runs the recording button handler, which writes and closes the file. No
                // relabels the recording button on every sharing page to save, so the user can
                // save later. Cancel or closing the dialog leaves the label unchanged, so the
                // prompt can return on a later pass.
                if (r == 0) { // Yes option
                    jBMonRecordingActionPerformed(null);
                } else if (r == 1) { // No option
                    for (MonitorPanel recPanel : recPanels) {
                        recPanel.jBMonRecording.setText(Str_Save_Recording);
                    }
                }
            } finally {
                // The flag is cleared whatever the answer, including when the handler throws, so a
                // later limit can prompt again.
                synchronized (MonitorPanel.class) {
                    isRecLimitPromptShowing = false;
                }
            }
            });
        }

        isRealTimeMonitorUpdateDone = true;
    }
    
    /**
     * Starts the background loop. It runs while the start button reads the stop label and no newer
     * loop has started, so relabelling the button is what ends it. The check happens once per pass, so a stop takes
     * effect after at most one interval plus one update.
     */
    protected void MonitorStartActionPerformed() {
        // Example: after starts that took ids 1 and 2, the worker holding 1 leaves its loop at its
        // next check, even though the button again reads stop. A quick stop and restart therefore
        // never leaves two loops running.
        final int runId = ++monitorRunId;
        SwingWorker worker = new SwingWorker() {
            @Override
            protected String doInBackground(){
                try {
                    // The interval is read once when the worker starts, so an edit to the interval
                    // field takes effect at the next start.
                    double interval = (double)guiParameters.getMonitorGUIParameters().Monitor_Update_Interval.Data.getValue();
                    // Main loop
                    while (runId == monitorRunId && jBMonitorStart.getText().equalsIgnoreCase(str_stop_monitor)) {
                        // If the block diagram tab is the one selected in the main window, it
                        // redraws its image on the event thread once per pass.
                        SwingUtilities.invokeLater(() -> {
                            JPanel tabPanel = (JPanel) iRADFrame.jTPDomain.getSelectedComponent();
                            if (tabPanel instanceof BlockDiagram) {
                                BlockDiagram bdPanel = (BlockDiagram) tabPanel;
                                bdPanel.processBlockDiagramImage();
                            }
                        });
                        realTimeMonitorUpdate();
                        // Sleeps interval*1000 ms after each pass, so with 0.5 s the period is
                        // half a second plus however long the update takes.
                        Thread.sleep((long)(interval * 1000));
                        while (!isRealTimeMonitorUpdateDone) {
                            Thread.sleep(2);        // sleep just in case the update take long time to complete.
                        }
                    }
                } catch (Exception e) {
                    errMsg("Exception in doInBackGround\n");
                    // The page is returned to its stopped state, so it no longer shows monitoring.
                    SwingUtilities.invokeLater(() -> {
                        if (runId == monitorRunId) {
                            stopCapture();
                        }
                    });
                }
                // Reached after a normal stop and after any exception in the loop; the eval is
                // told to stop unless a newer worker has already started.
                if (runId == monitorRunId) {
                    iRADFrame.getGlobalSettings().getActiveEval().stopMonitoring(null);
                }
                return "Done";
            }
            @Override
            protected void done(){
            }
        };
        worker.execute();
    }
    /**
     * Monitoring state is taken from the start button's label, compared ignoring case.
     */
    public boolean getIsMonitorOnGoing() {
        return jBMonitorStart.getText().equalsIgnoreCase(str_stop_monitor);
    }

    /**
     * Acts only while monitoring, so calling it when stopped does nothing. The worker ends after
     * its current pass.
     */
    public void stopCapture() {
        if (jBMonitorStart.getText().equalsIgnoreCase(str_stop_monitor)) {
            jBMonitorStartActionPerformed(null);
        }
    }
    
    /**
     * Acts only while stopped, so it cannot start a second loop.
     */
    public void startCapture() {
        if (jBMonitorStart.getText().equalsIgnoreCase(str_start_monitor)) {
            jBMonitorStartActionPerformed(null);
        }
    }
    
    public void disableStartMonitor() {
        jBMonitorStart.setEnabled(false);
    }
    
    public void enableStartMonitor () {
        jBMonitorStart.setEnabled(true);
    }

    /**
     * Prepares plotting and recording before the eval starts. When no channel exists yet, the
     * stored plot settings are loaded into the dialog fields and applied through
     * OKPlotSettingsActionPerformed, which can build plot-group channels. Existing channels then
     * get empty buffers, start monitoring, and have their windows shown and reset. Feature panels
     * receive the record size and block edits, and shared recording is aligned last.
     */
    public void startLocalMonitorDisplay() {
        if (chanDataList == null || chanDataList.isEmpty()) {
            jCoBSamplingMode.setSelectedItem(guiParameters.getMonitorGUIParameters().Capture_Mode.Data.getValue().toString());
            jTFPlotWinSize.setText(Integer.toString((int)(guiParameters.getMonitorGUIParameters().Plot_Win_Size.Data.getValue())));
            jChBDataAutoFitting.setSelected((boolean)(guiParameters.getMonitorGUIParameters().Auto_Data_Fitting.Data.getValue()));
            jTFTopMargin.setText(String.format("%.3f", (double)(guiParameters.getMonitorGUIParameters().Fitting_TOP_Margin.Data.getValue())));
            jTFBottomMargin.setText(String.format("%.3f", (double)(guiParameters.getMonitorGUIParameters().Fitting_Bottom_Margin.Data.getValue())));
            jChBPlotWinSize.setSelected((boolean)(guiParameters.getMonitorGUIParameters().Win_Size_Rounding.Data.getValue()));
            jTFPlotTimeLimit.setText(String.format("%.3f", (double)(guiParameters.getMonitorGUIParameters().Time_Limit.Data.getValue())));
            jCoBPlotTimeLimitUnit.setSelectedItem(guiParameters.getMonitorGUIParameters().Time_Limit.Unit.getValue().toString());
            jTFPlotSampleLimit.setText(Integer.toString((int)(guiParameters.getMonitorGUIParameters().Sample_Limit.Data.getValue())));
            // Called while the start button still reads start, so the handler's check for an
            // ongoing capture passes.
            OKPlotSettingsActionPerformed();
        }
                
        if (chanDataList != null && chanDataList.size() > 0) {
            // Buffers are reset before each parameter starts monitoring, so a new run begins with
            // no old samples.
            for (String cName : chanNameList.values()) {
                chanDataList.get(cName).resetDataBuffer();
                chanDataList.get(cName).getIFParameterDef().startMonitor(null);
            }

                if (multiPlotManager != null) {
                    if (multiPlotManager.plotFrameList != null && multiPlotManager.plotPanelList != null && multiPlotManager.plotFrameList.size() == multiPlotManager.plotPanelList.size()) {
                        for (int ii = 0; ii < multiPlotManager.plotFrameList.size(); ii++) {
                            JFrame pFrame = multiPlotManager.plotFrameList.get(ii);
                            DomainPanel pPanel = multiPlotManager.plotPanelList.get(ii);
                            // An empty title marks a frame that was never shown: it is set up and
                            // shown once at 950 by 500. A titled frame is only made visible again.
                            if (pFrame.getTitle() == null || pFrame.getTitle().isEmpty()) { //just created
                                Util.popupWinLookAndFeelWithNewFrame(pFrame, pPanel, CommonDefs.RenesasLogoFileDir, getPanelName(), 950, 500);
                            } else {  //hidden
                                if (!pFrame.isVisible()) pFrame.setVisible(true);
                            } 
                            pPanel.restartPlots();
                            pPanel.resetZoom(true, true);
                            pPanel.validate();
                            pPanel.repaint();
                            pFrame.validate();
                            pFrame.repaint();
                        }
                    } else {                        
                        errMsg("MultiPlotManager has different number of frames and panels!\n");
                    }
                } else {
                    if (plotMainFrame.getTitle() == null || plotMainFrame.getTitle().isEmpty()) { //just created
                        // The main panel is told how many channels there are before it is shown.
                        plotMainPanel.setSelectWin(chanDataList.size());
                        Util.popupWinLookAndFeelWithNewFrame(plotMainFrame, plotMainPanel, CommonDefs.RenesasLogoFileDir, deviceName, 950, 500);
                    } else {  //hidden
                        plotMainPanel.setSelectWin(chanDataList.size());
                        if (!plotMainFrame.isVisible()) plotMainFrame.setVisible(true);
                    } 
                    // Every run restarts the plots and resets the zoom on both axes.
                    plotMainPanel.restartPlots();
                    plotMainPanel.resetZoom(true, true);
                    plotMainPanel.validate();
                    plotMainPanel.repaint();
                    plotMainFrame.validate();
                    plotMainFrame.repaint();
                }

                String sampleMode = (String)(guiParameters.getMonitorGUIParameters().Capture_Mode.Data.getValue());
            // In single capture mode, reset the buffers and stop monitoring of the plotted parameters.
            if (sampleMode.equals(eCaptureMode.Single.toString())) {
                for (ChannelData chData : chanDataList.values()) {
                    chData.resetDataBuffer();
                    chData.getIFParameterDef().stopMonitor(null);
                }
            }

        }

        // All feature panels get the same record size, computed once here from the current limits.
        if (featurePanelList != null) {
            int recSize = getRecordSize();
            for (FeaturePanel fPanel : featurePanelList.values()) {
                fPanel.setRecordSize(recSize);
                fPanel.setBlockInMonitoring(true);
            }
        }
        // Align this monitor page with any ongoing shared recording.
        setRecordingStartOrder();
    }

    /**
     * Undoes the local part of a start: feature panels are unblocked and plotted parameters stop
     * monitoring. The worker tells the eval itself to stop when its loop ends.
     */
    public void stopLocalMonitorDisplay() {
        if (featurePanelList != null) {
            for(FeaturePanel fPanel:featurePanelList.values()) {
                fPanel.setBlockInMonitoring(false);
            }
        }
        if (chanDataList != null && chanDataList.size() > 0) {
            for (String cName : chanNameList.values()) {
                chanDataList.get(cName).getIFParameterDef().stopMonitor(null);
            }
        }
    }
    
    /**
     * Toggles on the button's label. Starting prepares the local display first and then asks the
     * eval to start. On FAILURE the local part is undone and the label stays unchanged, so no
     * worker is launched.
     */
    private void jBMonitorStartActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBMonitorStartActionPerformed
        if (jBMonitorStart.getText().equalsIgnoreCase(str_start_monitor)) {
            startLocalMonitorDisplay();
            Object rv = iRADFrame.getGlobalSettings().getActiveEval().startMonitoring(null);
            if (rv != null && rv instanceof eStatus && (eStatus)rv == eStatus.FAILURE) {
                stopLocalMonitorDisplay();
                return;
            }
            // The label is changed before the worker starts, because the worker loop runs only
            // while the label reads stop. In the other order the loop could end at once.
            jBMonitorStart.setText(str_stop_monitor);
            MonitorStartActionPerformed();
        } else {
            // Relabelling is what stops the worker: it notices at its next check and then tells
            // the eval to stop.
            jBMonitorStart.setText(str_start_monitor);
            stopLocalMonitorDisplay();
            iRADFrame.setOtherMonitorPages(true);
        }
    }//GEN-LAST:event_jBMonitorStartActionPerformed
    
    /**
     * Loads the stored plot settings into the dialog fields without showing the dialog. A value of
     * the wrong type is caught and logged, and the fields loaded before it keep their new text.
     */
    public void initPlotSettings () {
        if(plotSettings == null) return;
        
        try {
            jCoBSamplingMode.setSelectedItem(guiParameters.getMonitorGUIParameters().Capture_Mode.Data.getValue().toString());
            jTFPlotWinSize.setText(Integer.toString((int)(guiParameters.getMonitorGUIParameters().Plot_Win_Size.Data.getValue())));
            jChBDataAutoFitting.setSelected((boolean)(guiParameters.getMonitorGUIParameters().Auto_Data_Fitting.Data.getValue()));
            jTFTopMargin.setText(String.format("%.3f", (double)(guiParameters.getMonitorGUIParameters().Fitting_TOP_Margin.Data.getValue())));
            jTFBottomMargin.setText(String.format("%.3f", (double)(guiParameters.getMonitorGUIParameters().Fitting_Bottom_Margin.Data.getValue())));
            jChBPlotWinSize.setSelected((boolean)(guiParameters.getMonitorGUIParameters().Win_Size_Rounding.Data.getValue()));
            jTFPlotTimeLimit.setText(String.format("%.3f", (double)(guiParameters.getMonitorGUIParameters().Time_Limit.Data.getValue())));
            jCoBPlotTimeLimitUnit.setSelectedItem(guiParameters.getMonitorGUIParameters().Time_Limit.Unit.getValue().toString());
            jTFPlotSampleLimit.setText(Integer.toString((int)(guiParameters.getMonitorGUIParameters().Sample_Limit.Data.getValue())));
        } catch (Exception e) {
            errMsg("Data format invalid in plot settings!\n");
        }
    }

    /**
     * Does the same loading as initPlotSettings and then shows the dialog at 500 by 500. A bad
     * value shows a warning, and the dialog is not opened.
     */
    private void jBPlotSettingsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBPlotSettingsActionPerformed
        if(plotSettings == null) return;

        try {
            jCoBSamplingMode.setSelectedItem(guiParameters.getMonitorGUIParameters().Capture_Mode.Data.getValue().toString());
            jTFPlotWinSize.setText(Integer.toString((int)(guiParameters.getMonitorGUIParameters().Plot_Win_Size.Data.getValue())));
            jChBDataAutoFitting.setSelected((boolean)(guiParameters.getMonitorGUIParameters().Auto_Data_Fitting.Data.getValue()));
            jTFTopMargin.setText(String.format("%.3f", (double)(guiParameters.getMonitorGUIParameters().Fitting_TOP_Margin.Data.getValue())));
            jTFBottomMargin.setText(String.format("%.3f", (double)(guiParameters.getMonitorGUIParameters().Fitting_Bottom_Margin.Data.getValue())));
            jChBPlotWinSize.setSelected((boolean)(guiParameters.getMonitorGUIParameters().Win_Size_Rounding.Data.getValue()));
            jTFPlotTimeLimit.setText(String.format("%.3f", (double)(guiParameters.getMonitorGUIParameters().Time_Limit.Data.getValue())));
            jCoBPlotTimeLimitUnit.setSelectedItem(guiParameters.getMonitorGUIParameters().Time_Limit.Unit.getValue().toString());
            jTFPlotSampleLimit.setText(Integer.toString((int)(guiParameters.getMonitorGUIParameters().Sample_Limit.Data.getValue())));
            
            Util.popupWinLookAndFeel(PlotSettingsDialog, RenesasLogoFileDir, deviceName, 500, 500);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Data format invalid in plot settings!", "Warning", JOptionPane.WARNING_MESSAGE);
        }
    }//GEN-LAST:event_jBPlotSettingsActionPerformed

    /**
     * Finds the plot panel that shows a signal. Without plot groups it is always the main panel.
     * With groups it is the panel at the index of the first group that holds a parameter of that
     * name. Returns null for a null name, when no groups exist, or when that group index has no
     * panel.
     */
    public DomainPanel getSignalDomainPanel(String sigName) {
        if (multiPlotManager == null) return getPlotMainPanel();
        DomainPanel dp = null;
        ArrayList<ArrayList<IFParameterDef>> pLists = multiPlotManager.paraLists;
        if (sigName == null || pLists == null || pLists.isEmpty()) return dp;
        ArrayList<IFParameterDef> aI;
        IFParameterDef iP;
        for (int ii=0; ii< pLists.size(); ii++) {
            aI = pLists.get(ii);
            if (aI == null || aI.isEmpty()) continue;
            for (int jj = 0; jj < aI.size(); jj++) {
                iP = aI.get(jj);
                if (iP != null && iP.getParamName().equals(sigName)) {
                    if (multiPlotManager.plotPanelList != null && multiPlotManager.plotPanelList.size() > ii) {
                        dp = multiPlotManager.plotPanelList.get(ii);
                        break;
                    }
                }
            }
            if (dp != null) break;
        }
        return dp;
    }

    /**
     * Channel set of one plot window in plot-group mode. It follows the same position, name and
     * enable rules as the page's own lists and is created empty for group index id.
     */
    public class SinglePlotManager {
        public Map<String, ChannelData> chanDataList = null; // Channel list for plotting
        public Map<Integer, String> chanNameList = null; // Channel list for plotting
        public ArrayList<Boolean> chanEnable = null;
        public int plot_page_id = -1;

        public boolean[] getChanEnable() {
            if (chanEnable != null && chanEnable.size() > 0) {
                boolean[] ea = new boolean[chanEnable.size()];
                for (int ii = 0; ii < ea.length; ii++) {
                    ea[ii] = chanEnable.get(ii);
                }
                return ea;
            } else {
                return null;
            }
        }

        public ChannelData getChannelData(int id) {
            if (id >= 0 && chanDataList != null && chanNameList != null
                    && chanNameList.size() == chanDataList.size()
                    && chanDataList.size() > id) {
                return chanDataList.get(chanNameList.get(id));
            } else {
                return null;
            }
        }
        
        public SinglePlotManager(int id) {
            plot_page_id = id;
            chanDataList = new HashMap();
            chanNameList = new HashMap();
            chanEnable = new ArrayList<>();
        }
    }

    /**
     * Holds one frame and one panel per plot group at the same index, plus the groups' parameter
     * lists, which decide which panel shows a signal.
     */
    public class MultiPlotManager {
        public ArrayList<JFrame> plotFrameList = new ArrayList<>();
        public ArrayList<DomainPanel> plotPanelList = new ArrayList<>();
        public ArrayList<ArrayList<IFParameterDef>> paraLists = null;
        
    }
    
    /**
     * Null until plot groups are first set up. Once it exists, refreshing and showing switch from
     * the main plot to the group windows.
     */
    MultiPlotManager multiPlotManager = null;
    
    /**
     * Rebuilds the plot groups when the additional feature is a plot-group selector; any other
     * feature leaves everything unchanged. The page's channel lists are replaced, frames and
     * panels are added or disposed to match the number of groups, each group gets its own
     * channels, and the features that own the chosen parameters are registered on this page.
     */
    public void manageMultiPlottingPages() {
        IFFeatureDef additionalMonitorFeature = (IFFeatureDef) guiParameters.getMonitorGUIParameters().get_Additional_Monitor_Feature(getPanelName());
        if (additionalMonitorFeature != null && additionalMonitorFeature instanceof CommonFeatures.PlotGroupSel) {
            CommonFeatures.PlotGroupSel pgSel = (CommonFeatures.PlotGroupSel)additionalMonitorFeature;
            ArrayList<IFFeatureDef> featureList = new ArrayList<>();
            ArrayList<IFParameterDef> paraList = new ArrayList<>();
            chanDataList = new HashMap();
            chanNameList = new HashMap();
            chanEnable = new ArrayList<>();
            ArrayList<ArrayList<IFParameterDef>> signal_list = pgSel.getSelectedSignals();
            if (multiPlotManager == null) multiPlotManager = new MultiPlotManager();
            int frameCnt = signal_list.size();
            int availableFrameCnt = multiPlotManager.plotFrameList.size();
            // Grows the lists by one frame and one panel for each missing group index.
            if (availableFrameCnt < frameCnt) {
                for (int ii=availableFrameCnt; ii<frameCnt; ii++) {
                    JFrame plotFrame = new JFrame();
                    multiPlotManager.plotFrameList.add(plotFrame);
                    DomainPanel plotPanel = new DomainPanel(plotMainFrame, max_plot_count, GUICommonStrings.DomainTypeTime, deviceName, this);
                    multiPlotManager.plotPanelList.add(plotPanel);
                }
            } else if (availableFrameCnt > frameCnt) {
                // Dispose the surplus frames
                for (int ii=frameCnt; multiPlotManager.plotFrameList.size() > frameCnt; ) {
                    JFrame plotFrame = multiPlotManager.plotFrameList.get(ii);
                    multiPlotManager.plotFrameList.remove(ii);
                    multiPlotManager.plotPanelList.remove(ii);
                    plotFrame.setVisible(false);
                    plotFrame.dispose();
                }
            }

            if (signal_list != null && !signal_list.isEmpty()) {
                multiPlotManager.paraLists = signal_list;
                for (int plotID=0; plotID< signal_list.size(); ++plotID) {
                    ArrayList<IFParameterDef> para_list = signal_list.get(plotID);
                    SinglePlotManager spManager = new SinglePlotManager(plotID);
                    DomainPanel plotPanel = multiPlotManager.plotPanelList.get(plotID);
                    if (para_list != null && !para_list.isEmpty()) {
                        for (int jj=0; jj < para_list.size(); jj++) {
                            IFParameterDef para = para_list.get(jj);
                            if (para != null) {
                                // paraList and featureList collect each parameter and each owning
                                // feature once, even when a parameter appears in several groups.
                                if (!paraList.contains(para)) {
                                    paraList.add(para);
                                }
                                IFFeatureDef feature = para.getParentFeature();
                                if (feature != null && !featureList.contains(feature)) {
                                    featureList.add(feature);
                                }
                                ChannelData chData = new ChannelData(plotSettings, guiParameters, para.getDisplayName(), para);
                                // The group channel takes the next position in its own lists,
                                // starting at 0 for each group.
                                spManager.chanNameList.put(spManager.chanNameList.size(), chData.getName());
                                spManager.chanDataList.put(chData.getName(), chData);
                                spManager.chanEnable.add(true);
                                // The page-level lists skip a parameter whose name is already a
                                // key, so a signal that appears in two groups gets only one page
                                // channel.
                                if (!chanDataList.containsKey(para.getParamName())) {
                                    chanNameList.put(chanNameList.size(), chData.getName());
                                    chanDataList.put(chData.getName(), chData);
                                    chanEnable.add(true);
                                }
                                // The panel selects the channel at its group position and receives
                                // the group manager. The call repeats for each parameter with the
                                // same manager.
                                plotPanel.setSelectPanelChan(para.getDisplayName(), spManager.chanNameList.size()-1);
                                plotPanel.setSinglePlotManager(spManager);
                            }
                        }
                    }
                }
            }

            // Registering the owning feature panels puts them in the page grid at the next view
            // rebuild and marks them as registered.
            if (!featureList.isEmpty()) {
                for (IFFeatureDef feature:featureList) {
                    if (feature.getMyPanel() != null) {
                        registerFeature(feature.getMyPanel());
                    }
                }
            }
        }
    }
    
    /**
     * Applies the dialog to the stored monitor parameters and refuses while a capture is running.
     * The window size is parsed before anything is stored, so an invalid size changes nothing. A
     * later parse failure leaves the earlier values stored and the dialog open, with only a debug
     * message.
     */
    public void OKPlotSettingsActionPerformed() {
        if (getIsMonitorOnGoing()) {
            JOptionPane.showMessageDialog(this, "Capture is ongoing! Please stop first before changing settings.", "Warning", JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        if(plotSettings == null) return;

        try {
            int winSize = Integer.valueOf(jTFPlotWinSize.getText());
            guiParameters.getMonitorGUIParameters().Capture_Mode.Data.setValue(jCoBSamplingMode.getSelectedItem().toString());
            guiParameters.getMonitorGUIParameters().Plot_Win_Size.Data.setValue(winSize);
            guiParameters.getMonitorGUIParameters().Auto_Data_Fitting.Data.setValue(jChBDataAutoFitting.isSelected());
            guiParameters.getMonitorGUIParameters().Fitting_TOP_Margin.Data.setValue(Double.valueOf(jTFTopMargin.getText()));
            guiParameters.getMonitorGUIParameters().Fitting_Bottom_Margin.Data.setValue(Double.valueOf(jTFBottomMargin.getText()));
            guiParameters.getMonitorGUIParameters().Win_Size_Rounding.Data.setValue(jChBPlotWinSize.isSelected());
            guiParameters.getMonitorGUIParameters().Time_Limit.Data.setValue(Double.valueOf(jTFPlotTimeLimit.getText()));
            guiParameters.getMonitorGUIParameters().Time_Limit.Unit.setValue(jCoBPlotTimeLimitUnit.getSelectedItem());
            guiParameters.getMonitorGUIParameters().Sample_Limit.Data.setValue(Integer.valueOf(jTFPlotSampleLimit.getText()));

            // Then the additional rows are saved and the plot groups rebuilt. The dialog is hidden
            // only when all of this runs without an exception.
            saveAdditionalParameters(additional_param_input_map, guiParameters.getMonitorGUIParameters().getAdditionalMonitorSettings(getPanelName()));
            manageMultiPlottingPages();
            PlotSettingsDialog.setVisible(false);
        } catch (Exception e) {
            dbgMsg("Data format invalid in plot settings!");
        }
    }
    private void jBOKPlotSettingsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBOKPlotSettingsActionPerformed
        OKPlotSettingsActionPerformed();
    }//GEN-LAST:event_jBOKPlotSettingsActionPerformed
    
    /**
     * Validates an edited window size and stores it at once. A negative number becomes 16, and
     * with rounding checked the value goes through Util.findNearestLargerPower2ValuePositive
     * before it is stored and shown. Text that is not an integer shows a warning and stores
     * nothing.
     */
    private void jTFPlotWinSizeFocusLost(FocusEvent evt) {//GEN-FIRST:event_jTFPlotWinSizeFocusLost
        try {
            int winSize = Integer.valueOf(jTFPlotWinSize.getText());
            if(winSize < 0) {
                winSize = 16;
            }
            if (jChBPlotWinSize.isSelected()) {
                winSize = Util.findNearestLargerPower2ValuePositive(winSize);
            }
            guiParameters.getMonitorGUIParameters().Plot_Win_Size.Data.setValue(winSize);
            jTFPlotWinSize.setText(Integer.toString(winSize));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Data format invalid in plot settings!", "Warning", JOptionPane.WARNING_MESSAGE);
        }

    }//GEN-LAST:event_jTFPlotWinSizeFocusLost

    /**
     * Re-runs the size check with a null event, so ticking the rounding box applies it to the
     * current text at once.
     */
    private void jChBPlotWinSizeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jChBPlotWinSizeActionPerformed
        jTFPlotWinSizeFocusLost(null);
    }//GEN-LAST:event_jChBPlotWinSizeActionPerformed
    
    /**
     * Forwards select-all to each registered feature panel.
     */
    private void jBMonSelectAllActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBMonSelectAllActionPerformed
        Set<String> featureKeys = featurePanelList.keySet();
        for (String fName : featureKeys) {
            FeaturePanel fPanel = featurePanelList.get(fName);
            fPanel.selectAllActionPerformed(evt);
        }
        
    }//GEN-LAST:event_jBMonSelectAllActionPerformed

    private void jBMonDeselectAllActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBMonDeselectAllActionPerformed
        Set<String> featureKeys = featurePanelList.keySet();
        for (String fName : featureKeys) {
            FeaturePanel fPanel = featurePanelList.get(fName);
            fPanel.deselectAllActionPerformed(evt);
        }
    }//GEN-LAST:event_jBMonDeselectAllActionPerformed

    /**
     * Keys are copied into an array first, so the loop still works if the panels' removal changes
     * featurePanelList. The plot window count is threaded through each panel, and the grid is
     * rebuilt afterwards.
     */
    private void jBMonOffMonitorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBMonOffMonitorActionPerformed
        if(featurePanelList.size() > 0) {
            String[] featureKeys = new String[featurePanelList.size()];
            int ii = 0;
            for (String fName:featurePanelList.keySet()) {
                featureKeys[ii++] = fName;
            }
            for (ii = 0; ii < featureKeys.length; ii++) {
                FeaturePanel fPanel = featurePanelList.get(featureKeys[ii]);
                curr_plot_win_count = fPanel.removeFromMonitorActionPerformed(evt, curr_plot_win_count);
            }
            makeFeatureMonitorView();
        }
    }//GEN-LAST:event_jBMonOffMonitorActionPerformed

    /**
     * Each panel adds its selected parameters to plots, given the current count and the maximum,
     * and returns the new count. The loop stops once the maximum is reached, so later panels add
     * nothing.
     */
    private void jBMonOnPlotActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBMonOnPlotActionPerformed
        Set<String> featureKeys = featurePanelList.keySet();
        for (String fName : featureKeys) {
            FeaturePanel fPanel = featurePanelList.get(fName);
            curr_plot_win_count = fPanel.addToPlotActionPerformed(evt, curr_plot_win_count, max_plot_count);
            if(curr_plot_win_count >= max_plot_count) {
                break;
            }
        }
    }//GEN-LAST:event_jBMonOnPlotActionPerformed

    /**
     * Each panel removes its selected parameters from plots and returns the lowered window count.
     */
    private void jBMonOffPlotActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBMonOffPlotActionPerformed
        Set<String> featureKeys = featurePanelList.keySet();
        for (String fName : featureKeys) {
            FeaturePanel fPanel = featurePanelList.get(fName);
            curr_plot_win_count = fPanel.removeFromPlotActionPerformed(evt, curr_plot_win_count);
        }
    }//GEN-LAST:event_jBMonOffPlotActionPerformed

    /**
     * The record size is recomputed for each panel but from the same settings, so every panel gets
     * the same value.
     */
    private void jBMonOnRecActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBMonOnRecActionPerformed
        Set<String> featureKeys = featurePanelList.keySet();
        for (String fName : featureKeys) {
            FeaturePanel fPanel = featurePanelList.get(fName);
            int recSize = getRecordSize();
            fPanel.addToRecordActionPerformed(evt, recSize);
        }
    }//GEN-LAST:event_jBMonOnRecActionPerformed

    private void jBMonOffRecActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBMonOffRecActionPerformed
        Set<String> featureKeys = featurePanelList.keySet();
        for (String fName : featureKeys) {
            FeaturePanel fPanel = featurePanelList.get(fName);
            fPanel.removeFromRecordActionPerformed(evt);
        }
    }//GEN-LAST:event_jBMonOffRecActionPerformed

    /**
     * Reads once, without starting monitoring, every parameter that is on the monitor and not on a
     * plot, regardless of its check box, and then refreshes each panel.
     */
    private void jBReadSelectedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBReadSelectedActionPerformed
        IFParameterDef parameter;
        for (String featureName:featurePanelList.keySet()) {
            FeaturePanel currFeaturePanel = featurePanelList.get(featureName);
            IFFeatureDef currFeature = currFeaturePanel.getIFFeatureDef();
            for (String paraName:currFeature.getParameterMap().keySet()) {
                if (!currFeaturePanel.getIsParaOnPlot(paraName) && currFeaturePanel.getIsParaOnMonitor(paraName)) {
                    parameter = currFeature.getParameterMap().get(paraName);
                    parameter.read_parameter(parameter.getUnit());
                }
            }
            currFeaturePanel.updateView(false);
        }
    }//GEN-LAST:event_jBReadSelectedActionPerformed

    /**
     * Labels of the recording button, which also serve as its state: start; stop while samples are
     * collected; and save after the user declined to stop at the limit. Handlers test them with
     * contains.
     */
    protected String Str_Stop_Recording = "Stop Recording";
    protected String Str_Start_Recording = "Start Recording";
    protected String Str_Save_Recording = "Save to file";

    /**
     * Starting needs a file: the file dialog is offered when none is set, and the start is
     * abandoned if none is chosen. A file already used by another independent page is rejected,
     * and the dialog is offered again.
     */
    private void jBMonRecordingActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBMonRecordingActionPerformed
        if (jBMonRecording.getText().contains(Str_Start_Recording)){ //Start recording
            if (getRecParams().getRecordFile() == null) {
                jBRecSelectFileActionPerformed(null);
                if (getRecParams().getRecordFile() == null) {
                    return;
                }
            }
            // Enforce unique file across pages that are recording independently
            MonitorPanel otherRecPage = getPageRecordingToFile(getRecParams().getRecordFile());
            if (otherRecPage != null) {
                JOptionPane.showMessageDialog(this,
                        "The selected file is already used for recording on the '" + otherRecPage.getPanelName()
                                + "' page. Please select a different file.",
                        "Warning", JOptionPane.WARNING_MESSAGE);
                getRecParams().setRecordFile(null);
                jBRecSelectFileActionPerformed(null);
                if (getRecParams().getRecordFile() == null) {
                    return;
                }
            }
            // If this page is set to share a single recording file with other pages,
            // start recording parameters for all such pages.
            ArrayList<MonitorPanel> recPanels = getRecordingPanels();
            // Every page sharing the file starts its parameters, and recording begins if any page
            // had one flagged. All sharing pages then show the stop label, so any of them can stop
            // the recording.
            boolean noParamSelected = true;
            for (MonitorPanel recPanel : recPanels) {
                if (recPanel.startRecordingParams()) {
                    noParamSelected = false;
                }
            }
            if(!noParamSelected) {
                for (MonitorPanel recPanel : recPanels) {
                    recPanel.jBMonRecording.setText(Str_Stop_Recording);
                }
                // The file is opened through this page's settings, which in shared mode are the
                // common ones. An open failure is only logged, and the buttons keep the stop
                // label.
                Enums.eStatus es = getRecParams().openFile();
                if(es != eStatus.SUCCESS
                   || getRecParams().getBufferedWriter() == null){
                    errMsg("Failed in open file for recording!\n");
                }
            } else {
                JOptionPane.showMessageDialog(this, "No signals selected for recording! Please use 'Add recording' button to add signals to recording.", "Warning", JOptionPane.WARNING_MESSAGE);
            }                                                    
        } else if (jBMonRecording.getText().contains(Str_Stop_Recording) || jBMonRecording.getText().contains(Str_Save_Recording)) { // Stop recording and save data if user chooses to.
            BufferedWriter bw;
                // The eval type tested here writes a single CSV table with one row per round ID
                // across all its save-file parameters. Every other eval saves each parameter on
                // each sharing page as a block of its own.
                if (iRADFrame.getGlobalSettings().getActiveEval() instanceof ISL7x108BMSEval) {
                    bw = getRecParams().getBufferedWriter();
                    String line = "";
                    ISL7x108BMSEval eval7x108 = (ISL7x108BMSEval)iRADFrame.getGlobalSettings().getActiveEval();
                    IFParameterDef[] paramList = eval7x108.getSaveFileParaList();
                    // loopStart becomes the smallest round ID at buffer position 0 among
                    // parameters that have a buffer. If no parameter has one, nothing is written
                    // for this eval.
                    long loopStart = Long.MAX_VALUE;
                    for (int ii = 0; ii < paramList.length; ii++) {
                        Integer rd = null;
                        if (paramList[ii].getParamDataBuffer() != null)
                            rd = paramList[ii].getParamDataBuffer().getRoundIDAt(0);
                        if (rd != null && loopStart > rd) {
                            loopStart = rd;
                        }
                    }
                    if (loopStart < Long.MAX_VALUE) {
                        boolean isTimeStampOn = getRecParams().Rec_Time_Stamp.Data.getValue().toString().contains(eEnable.Enabled.toString());
                        if (bw != null && paramList != null && paramList.length > 0) {
                            try {
                                // save header
                                line = "Timestamp, Board ID, Loop Cnt,";
                                for (int ii = 0; ii < paramList.length; ii++) {
                                    line = line + paramList[ii].getDisplayName() + ",";
                                }
                                line = line + "\n";
                                bw.write(line, 0, line.length());

                                // save samples
                                boolean isEnd = false;
                                Object sampleValue;
                                Long ts;
                                // One row per round ID, counting up from the smallest first round
                                // ID found above. The loop has no bound of its own. It ends when a
                                // row's end flag is set, or when no column has a buffer to set it,
                                // and that row is not written.
                                for (int pos = (int) loopStart;; pos++) {
                                    boolean isSkip = false;
                                    boolean isAnyColumn = false;
                                    // Each row starts with a placeholder time, the board ID and
                                    // the round ID. The placeholder is replaced by the local
                                    // HH:mm:ss.SSS time of the first column whose sample carries
                                    // one, since after that the placeholder text is gone.
                                    line = "TimeStamp," + eval7x108.getBoardID() + ",";
                                    line = line + Integer.toString(pos) + ",";
                                    for (int ii = 0; ii < paramList.length; ii++) {
                                        // Only editable parameters with a buffer are read; every
                                        // other column gets -99.
                                        if (paramList[ii].getIsEditable() && paramList[ii].getParamDataBuffer() != null) {
                                            isAnyColumn = true;
                                            Object data = paramList[ii].getParamDataBuffer().getSampleAtRoundID(pos);
                                            // A missing sample marks the end of the recording; unavailable values are written as -99.
                                            if (data == null) {
                                                line = line + "-99,";
                                                isEnd = true;
                                            } else if (data instanceof Object[] && ((Object[])data).length == 2) {
                                                isEnd = false;
                                                sampleValue = (Object)(((Object[])data)[0]);
                                                ts = (Long)(((Object[])data)[1]);
                                                DateTimeFormatter fmt = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");
                                                if (ts != null) {
                                                    ZonedDateTime local = Instant.ofEpochMilli(ts).atZone(ZoneId.systemDefault());
                                                    line = line.replaceAll("TimeStamp", local.format(fmt));
                                                }
                                                line = line + String.format("%.6g", (double)sampleValue) + ",";
                                            } else {
                                                // Any other sample shape writes -99 and leaves isEnd
                                                // unchanged.
                                                isSkip = true;
                                                line = line + "-99,";
                                            }
                                        } else {
                                            line = line + "-99,";
                                        }
                                    }
                                    if (isEnd || !isAnyColumn) {    // End of recording
                                        break;
                                    } else {
                                        line = line + "\n";
                                        bw.write(line, 0, line.length());
                                    }
                                }
                                // Two blank lines close the table, matching the separator written
                                // after each per-parameter block.
                                line = "\n\n";
                                bw.write(line, 0, line.length());
                            } catch (Exception e) {
                                errMsg("File saving error: " + e.toString() + "\n");
                            }
                            // Parameters are marked finished after the attempt, including when
                            // writing failed.
                            for (int ii = 0; ii < paramList.length; ii++) {
                                paramList[ii].setIsRecFinished(true);
                            }
                        }
                    }
                } else {
                    // Save data recorded on all (sharing) monitor pages
                    for (MonitorPanel recPanel : getRecordingPanels()) {
                        recPanel.saveRecordedParams();
                    }
                }
            // Both paths close the file through this page's settings and reset the label on every
            // sharing page, so the next press starts a new recording.
            getRecParams().closeFile();
            infoMsg("saving file completed!\n");
            for (MonitorPanel recPanel : getRecordingPanels()) {
                recPanel.jBMonRecording.setText(Str_Start_Recording);
            }
        }
    }//GEN-LAST:event_jBMonRecordingActionPerformed

    /**
     * Ends a running recording as its Stop Recording button does: rows written, file closed and
     * the button back to Start Recording. Does nothing when nothing is recording.
     */
    public void stopRecording() {
        // Both the stop label and the save label count as recording, since only the start label is
        // excluded here.
        if (!jBMonRecording.getText().contains(Str_Start_Recording)) {
            jBMonRecordingActionPerformed(null);
        }
    }

    /**
     * Returns the monitor pages that share one recording file: all monitor pages
     * when the active eval shares recording across pages, otherwise just this page.
     */
    protected ArrayList<MonitorPanel> getRecordingPanels() {
        ArrayList<MonitorPanel> panels = new ArrayList<>();
        if (iRADFrame != null && iRADFrame.getGlobalSettings() != null
                && iRADFrame.getGlobalSettings().getActiveEval() != null
                && iRADFrame.getGlobalSettings().getActiveEval().getIsRecordingSharedAcrossMonitorPages()) {
            ArrayList<MonitorPanel> mpl = iRADFrame.getMonitorPanelList();
            // A page missing from the main window's list records alone, as if nothing were shared.
            if (mpl != null && mpl.contains(this)) {
                panels.addAll(mpl);
            }
        }
        if (panels.isEmpty()) {
            panels.add(this);
        }
        return panels;
    }

    /**
     * Starts recording for all parameters on this page that are flagged for recording
     * and resets their data buffers. Returns true if at least one parameter was
     * selected for recording on this page.
     */
    protected boolean startRecordingParams() {
        boolean isAnyParamSelected = false;
        if (featurePanelList == null) return isAnyParamSelected;
        for (String featureName : featurePanelList.keySet()) {
            // Parameters are walked in each feature's declared order and looked up in Feature_List
            // by the names from featurePanelList, so both maps must hold the feature.
            for (String paraName : Feature_List.get(featureName).getOrderedParaList()) {
                IFParameterDef param = Feature_List.get(featureName).getParameterMap().get(paraName);
                if (param.getIsOnRecording()) {
                    // Clearing the finished flag lets saveRecordedParams write the parameter
                    // again. The buffer is emptied and told whether to keep time stamps and round
                    // IDs, according to the current recording settings.
                    param.setIsRecFinished(false);
                    isAnyParamSelected = true;
                    param.getParamDataBuffer().reset();
                    param.getParamDataBuffer().setIsTimeStampEnable(
                            getRecParams().Rec_Time_Stamp.Data.getValue().toString().contains(eEnable.Enabled.toString()));
                    param.getParamDataBuffer().setIsRoundIDAvailable(
                            getRecParams().Rec_Round_ID.Data.getValue().toString().contains(eEnable.Enabled.toString()));
                }
            }
        }
        return isAnyParamSelected;
    }

    /**
     * Saves all recorded parameter data on this page into the recording file.
     * Parameters that have already been finished (isRecFinished) are skipped.
     */
    protected void saveRecordedParams() {
        if (featurePanelList == null) return;
        for (String featureName : featurePanelList.keySet()) {
            for (String paraName : Feature_List.get(featureName).getOrderedParaList()) {
                IFParameterDef param = Feature_List.get(featureName).getParameterMap().get(paraName);
                if (param.getIsOnRecording() && !param.getIsRecFinished()) {
                    ParamDataBuffer buf = param.getParamDataBuffer();
                    // A parameter with an empty buffer writes nothing but is still marked
                    // finished.
                    if (buf.getLength() > 0) {
                        eStatus es = saveFile4Parameter(param);
                        if (es != eStatus.SUCCESS) {
                            // A failure is logged with the parameter name and the message attached
                            // to the status, and the remaining parameters are still saved.
                            errMsg("File saving error: " + param.getParamName() + es.GetResult().toString() + "\n");
                        }
                    }
                    param.setIsRecFinished(true);
                }
            }
        }
    }

    /**
     * Returns the maximum number of recorded samples (across this page's parameters)
     * that have not yet been saved. Used to align the start order of pages that
     * share a recording.
     */
    protected int getRecordedSampleCount() {
        int cnt = 0;
        if (featurePanelList == null) return cnt;
        for (String featureName : featurePanelList.keySet()) {
            for (String paraName : Feature_List.get(featureName).getOrderedParaList()) {
                IFParameterDef param = Feature_List.get(featureName).getParameterMap().get(paraName);
                if (param.getIsOnRecording() && !param.getIsRecFinished() && param.getParamDataBuffer() != null) {
                    int len = param.getParamDataBuffer().getLength();
                    // Example: buffers of 120 and 80 unsaved samples give 120.
                    if (len > cnt) cnt = len;
                }
            }
        }
        return cnt;
    }

    /**
     * Aligns this page's newly-recording parameters to start at an order offset equal
     * to the largest number of samples already collected by the other pages sharing
     * the recording file. No-op if the recording is not shared with other pages.
     */
    protected void setRecordingStartOrder() {
        ArrayList<MonitorPanel> recPanels = getRecordingPanels();
        if (recPanels.size() <= 1) return;
        // Only align pages that are actively recording
        if (!jBMonRecording.getText().contains(Str_Stop_Recording)) return;
        if (featurePanelList == null) return;

        // Example: if another sharing page has recorded 120 samples, this page's empty recorded
        // buffers start at order 120, and saveFile4Parameter numbers their rows from 120.
        int order = 0;
        for (MonitorPanel recPanel : recPanels) {
            if (recPanel == this) continue;
            int cnt = recPanel.getRecordedSampleCount();
            if (cnt > order) {
                order = cnt;
            }
        }
        for (String featureName : featurePanelList.keySet()) {
            for (String paraName : Feature_List.get(featureName).getOrderedParaList()) {
                IFParameterDef param = Feature_List.get(featureName).getParameterMap().get(paraName);
                // Only empty buffers are shifted, so parameters that already hold samples keep
                // their numbering.
                if (param.getIsOnRecording() && !param.getIsRecFinished() && param.getParamDataBuffer() != null
                        && param.getParamDataBuffer().getLength() == 0) {
                    param.getParamDataBuffer().setStartOrder(order);
                }
            }
        }
    }

    /**
     * Returns true if at least one parameter is being recorded and every recorded
     * parameter on this page and on the other monitoring pages in the given list
     * has reached the required sample size.
     */
    protected boolean getIsSharedRecordingDone(ArrayList<MonitorPanel> recPanels) {
        boolean isAnyRecording = false;
        // The required size is this page's getRecordSize, applied to every page that is checked.
        int recSize = getRecordSize();
        for (MonitorPanel recPanel : recPanels) {
            // Other pages count only while they are monitoring; this page is always checked.
            if (recPanel != this && !recPanel.getIsMonitorOnGoing()) continue;
            if (recPanel.featurePanelList == null) continue;
            for (String featureName : recPanel.featurePanelList.keySet()) {
                for (IFParameterDef param : recPanel.featurePanelList.get(featureName)
                        .getIFFeatureDef().getParameterMap().values()) {
                    if (param.getIsOnRecording() && param.getParamDataBuffer() != null) {
                        isAnyRecording = true;
                        if (param.getParamDataBuffer().getLength() < recSize) {
                            return false;
                        }
                    }
                }
            }
        }
        return isAnyRecording;
    }

    /**
     * Shared by all pages and guarded by the MonitorPanel class lock. It is true while a
     * recording-limit dialog is pending or open.
     */
    protected static boolean isRecLimitPromptShowing = false;
    
    /**
     * Writes one parameter as a CSV block: a header of name and Value, plus Unit and TimeStamp
     * when present, then one row per ordered sample numbered from the buffer's start order, then
     * two blank lines. Example with start order 120, unit V and no time stamps: 1.5 and 2.0 become
     * 120,1.50000,V and 121,2.00000,V. Returns SUCCESS without writing when no writer is open, and
     * FAILURE with a message when the buffer has no samples or writing throws.
     */
    protected eStatus saveFile4Parameter(IFParameterDef param) {
        eStatus es = eStatus.SUCCESS;
        BufferedWriter bw = getRecParams().getBufferedWriter();
        String line = "";
        boolean isTSOn = getRecParams().Rec_Time_Stamp.Data.getValue().toString().contains(eEnable.Enabled.toString());
        if (bw != null) {
            try {
                String unit = param.getUnit();
                // Write header
                
                line = param.getParamName();
                line = line + ", Value";
                if (unit != null) {
                    line = line + ",Unit";
                }
                if (isTSOn) {
                    line = line + ",TimeStamp";
                }
                line = line + "\n";
                bw.write(line, 0, line.length());

                // Write data points
                Object[] samples = null;
                Long[] timeStamps = null;
                // getOrderedSamples gives a two-element array of samples and time stamps. A null
                // result leaves both null and leads to the no-samples failure.
                Object data = param.getParamDataBuffer().getOrderedSamples();
                if(data != null) {
                    samples = (Object[])(((Object[])data)[0]);
                    timeStamps = (Long[])(((Object[])data)[1]);
                }
                // Time stamps are written only when they are enabled in the settings and the
                // buffer returned some. Each row writes its own stamp while one exists at that
                // index.
                if (isTSOn && timeStamps != null && timeStamps.length > 0) {
                    isTSOn = true;
                } else {
                    isTSOn = false;
                }
                if (samples != null && samples.length > 0) {
                    // Get the saved starting order in parameter buffer
                    int order0 = param.getParamDataBuffer().getStartOrder();
                    // The first sample's class picks the format for all rows: Integer and Long as
                    // is, Double with five decimals, String unchanged. Any other class writes no
                    // rows but still writes the trailing blank lines.
                    if(samples[0] instanceof Integer) {     // Integer value
                        for(int ii = 0; ii < samples.length; ii++) {
                            line = ii+order0 + "," + Integer.toString((int)samples[ii]);
                            if (unit != null) {
                                line = line + "," + unit;
                            }
                            if (isTSOn && ii < timeStamps.length) {
                                line = line + "," + Long.toString(timeStamps[ii]);
                            }
                            line = line + "\n";
                            bw.write(line, 0, line.length());
                        }
                    } else if(samples[0] instanceof Long) {     // Long value
                        for(int ii = 0; ii < samples.length; ii++) {
                            line = ii+order0 + "," + Long.toString((long)samples[ii]);
                            if (unit != null) {
                                line = line + "," + unit;
                            }
                            if (isTSOn && ii < timeStamps.length) {
                                line = line + "," + Long.toString(timeStamps[ii]);
                            }
                            line = line + "\n";
                            bw.write(line, 0, line.length());
                        }
                    } else if (samples[0] instanceof Double) {      // Double value
                        for(int ii = 0; ii < samples.length; ii++) {
                            line = ii+order0 + "," + String.format ("%.5f", ((Double) samples[ii]));
                            if (unit != null) {
                                line = line + "," + unit;
                            }
                            if (isTSOn && ii < timeStamps.length) {
                                line = line + "," + Long.toString(timeStamps[ii]);
                            }
                            line = line + "\n";
                            bw.write(line, 0, line.length());
                        }
                    } else if (samples[0] instanceof String) {      // String pin value
                        for (int ii = 0; ii < samples.length; ii++) {
                            line = ii+order0 + "," + ((String) samples[ii]);
                            if (unit != null) {
                                line = line + "," + unit;
                            }
                            if (isTSOn && ii < timeStamps.length) {
                                line = line + "," + Long.toString(timeStamps[ii]);
                            }
                            line = line + "\n";
                            bw.write(line, 0, line.length());
                        }
                    }
                    line = "\n\n";
                    bw.write(line, 0, line.length());
                } else {
                    es = eStatus.FAILURE;
                    es.SetResult("No samples found!");
                }
            } catch (Exception e) {
                es = eStatus.FAILURE;
                es.SetResult(e.toString());
            }
        }
        return es;
    }

    /**
     * Refuses changes while any page sharing the recording is monitoring. Values are stored one by
     * one, so an unparsable sample limit stops the handler after the file mode and time stamp have
     * been stored, and the dialog stays open.
     */
    private void jBOKRecSettingsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBOKRecSettingsActionPerformed
        boolean isAnyPageMonitoring = false;
        for (MonitorPanel recPanel : getRecordingPanels()) {
            if (recPanel.getIsMonitorOnGoing()) {
                isAnyPageMonitoring = true;
            }
        }
        if (isAnyPageMonitoring) {
            JOptionPane.showMessageDialog(this, "Capture is ongoing! Please stop first before changing settings.", "Warning", JOptionPane.WARNING_MESSAGE);
            return;
        }

        try {
            getRecParams().Rec_File_mode.Data.setValue(jCoBRecFileMode.getSelectedItem());
            getRecParams().Rec_Time_Stamp.Data.setValue(jCoBRecTimeStamp.getSelectedItem().toString());
            int sampleSize = Integer.valueOf(jTFRecSampleLimit.getText());
            getRecParams().Sample_Limit.Data.setValue(sampleSize);
            double timeSize = Double.valueOf(jTFRecTimeLimit.getText());
            getRecParams().Time_Limit.Data.setValue(timeSize);
            getRecParams().Time_Limit.Unit.setValue(jCoBRecTimeLimitUnit.getSelectedItem());
            RecSettingsDialog.setVisible(false);
        } catch (Exception e) {
            dbgMsg("Data format invalid in plot settings!");
        }
    }//GEN-LAST:event_jBOKRecSettingsActionPerformed

    /**
     * Asks for a file until the dialog returns one that no other independent page records to, or
     * returns null. A name not ending in csv gets .csv appended, so log becomes log.csv. The
     * chosen path becomes the record file and is shown in both file fields of every sharing page.
     */
    private void jBRecSelectFileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBRecSelectFileActionPerformed
        File file = null;
        String extension = "csv";
        try {
            FileFilter filCon = new FileNameExtensionFilter("CSV file",extension);
            while (true) {
                file = iRADFrame.selectFileWithChooser(false, filCon);
                // The test has no dot, so a name such as datacsv is kept unchanged.
                if (file != null && !file.getName().endsWith(extension)) {
                    file = new File(file.toString() + "." + extension);
                }
                // Enforce unique file across pages that are recording independently
                MonitorPanel otherPage = getPageRecordingToFile(file);
                // A null file also breaks the loop, since getPageRecordingToFile returns null for
                // it, and the settings are left untouched.
                if (otherPage == null) {
                    break;
                }
                JOptionPane.showMessageDialog(this,
                        "This file is already used for recording on the '" + otherPage.getPanelName()
                                + "' page. Please select a different file.",
                        "Warning", JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception e) {
            errMsg("No file is assigned to save data. Action aborted\n");
        }
        if (file != null) {
            String f = file.getAbsolutePath();
            getRecParams().setRecordFile(file);
            for (MonitorPanel recPanel : getRecordingPanels()) {
                recPanel.jTFSelectedFile1.setText(f);
                recPanel.jTFSelectedFile.setText(f);
            }
        }
    }//GEN-LAST:event_jBRecSelectFileActionPerformed

    /**
     * Loads this page's recording settings into the dialog and shows it at 900 by 500. The file
     * field is filled only when a file is set.
     */
    private void jBRecSettingsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBRecSettingsActionPerformed
        if (RecSettingsDialog == null) return;

        try {
            File file = getRecParams().getRecordFile();
            if (file != null) {
                jTFSelectedFile1.setText(file.getAbsolutePath());
            }
            jCoBRecFileMode.setSelectedItem(getRecParams().Rec_File_mode.Data.getValue().toString());
            jCoBRecTimeStamp.setSelectedItem(getRecParams().Rec_Time_Stamp.Data.getValue().toString());
            jTFRecTimeLimit.setText(String.format("%.3f", (double)(getRecParams().Time_Limit.Data.getValue())));
            jCoBRecTimeLimitUnit.setSelectedItem(getRecParams().Time_Limit.Unit.getValue().toString());
            jTFRecSampleLimit.setText(Integer.toString((int)(getRecParams().Sample_Limit.Data.getValue())));

            Util.popupWinLookAndFeel(RecSettingsDialog, RenesasLogoFileDir, deviceName, 900, 500);
            
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Data format invalid in Recording settings!", "Warning", JOptionPane.WARNING_MESSAGE);
        }
    }//GEN-LAST:event_jBRecSettingsActionPerformed

    /**
     * Switching the file mode reopens the selected file at once through the main window, appending
     * when Append is chosen, and stores the new writer and file in the recording settings.
     */
    private void jCoBRecFileModeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCoBRecFileModeActionPerformed
        String selectedType = jCoBRecFileMode.getSelectedItem().toString();
        // Change the file mode only when the selection is different from current setting.
        if (!selectedType.contains(getRecParams().Rec_File_mode.Data.getValue().toString())) {
            getRecParams().Rec_File_mode.Data.setValue(selectedType);
            String fileName = jTFSelectedFile1.getText();
            if (fileName != null && !fileName.isEmpty()) {
                BufferedWriter filWR = null;
                File file = null;
                try {
                    Object[] rObj = iRADFrame.saveFileWithName(fileName, ".csv", getRecParams().Rec_File_mode.Data.getValue().toString().contains(eFileMode.Append.toString()));
                    if (rObj != null) {
                        filWR = (BufferedWriter)rObj[0];
                        file = (File)rObj[1];
                        if (filWR != null && file != null) {
                            getRecParams().setBufferedWriter(filWR);
                            getRecParams().setRecordFile(file);
                        }
                    }
                } catch (Exception e) {
                    errMsg("Selected file is invalid. please check!\n");
                }
            }
        }
    }//GEN-LAST:event_jCoBRecFileModeActionPerformed

    /**
     * Stores a valid interval immediately, but a running worker keeps the interval it read when it
     * started. Text that is not a number is only logged.
     */
    private void jTFMonIntervalFocusLost(FocusEvent evt) {//GEN-FIRST:event_jTFMonIntervalFocusLost
        try {
            double intv = Double.valueOf(jTFMonInterval.getText());
            guiParameters.getMonitorGUIParameters().Monitor_Update_Interval.Data.setValue((double)intv);
        } catch (Exception e) {
            errMsg("Invalid input for update interval value.");
        }        
    }//GEN-LAST:event_jTFMonIntervalFocusLost

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JDialog PlotSettingsDialog;
    private JDialog RecSettingsDialog;
    public javax.swing.JButton jBMonDeselectAll;
    public javax.swing.JButton jBMonOffMonitor;
    public javax.swing.JButton jBMonOffPlot;
    public javax.swing.JButton jBMonOffRec;
    public javax.swing.JButton jBMonOnPlot;
    public javax.swing.JButton jBMonOnRec;
    /**
     * Its label is the recording state, and the handlers relabel it on every page that shares the
     * file.
     */
    private javax.swing.JButton jBMonRecording;
    public javax.swing.JButton jBMonSelectAll;
    /**
     * Its label is the monitoring state read throughout this class.
     */
    private javax.swing.JButton jBMonitorStart;
    private javax.swing.JButton jBOKPlotSettings;
    private javax.swing.JButton jBOKRecSettings;
    private javax.swing.JButton jBPlotSettings;
    private javax.swing.JButton jBReadSelected;
    private javax.swing.JButton jBRecSelectFile;
    private javax.swing.JButton jBRecSettings;
    private javax.swing.JCheckBox jChBDataAutoFitting;
    private javax.swing.JCheckBox jChBPlotWinSize;
    private javax.swing.JComboBox<String> jCoBPlotTimeLimitUnit;
    private javax.swing.JComboBox<String> jCoBRecFileMode;
    private javax.swing.JComboBox<String> jCoBRecTimeLimitUnit;
    private javax.swing.JComboBox<String> jCoBRecTimeStamp;
    private javax.swing.JComboBox<String> jCoBSamplingMode;
    private javax.swing.JLabel jLMonitorInteval;
    private javax.swing.JLabel jLPlotWindowLen;
    private javax.swing.JLabel jLRecFileMode;
    private javax.swing.JLabel jLRecSampleLimit;
    private javax.swing.JLabel jLRecTimeLimit;
    private javax.swing.JLabel jLSamplingMode;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    protected javax.swing.JPanel jPMonitorFeatures;
    protected javax.swing.JPanel jPPinStates;
    private JScrollPane jSPAdditional;
    protected javax.swing.JScrollPane jSPPinStates;
    private JScrollPane jSPRecAdditional;
    protected javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JTextField jTFBottomMargin;
    private javax.swing.JTextField jTFMonInterval;
    private javax.swing.JTextField jTFPlotSampleLimit;
    private javax.swing.JTextField jTFPlotTimeLimit;
    private javax.swing.JTextField jTFPlotWinSize;
    private javax.swing.JTextField jTFRecSampleLimit;
    private javax.swing.JTextField jTFRecTimeLimit;

    private javax.swing.JTextField jTFSelectedFile;
    private javax.swing.JTextField jTFSelectedFile1;
    private javax.swing.JTextField jTFTopMargin;
    // End of variables declaration//GEN-END:variables
}
