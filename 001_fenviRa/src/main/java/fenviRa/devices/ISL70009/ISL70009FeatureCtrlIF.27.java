package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.MonitorPanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ISL70009FeatureCtrlIF extends IFFeatureControl {

    /**
     * Backgrounds of the fault fields: red means the fault is active, green means it is clear,
     * gray means it is not available.
     */
    Color Fault_ON = Color.red;
    Color Fault_OFF = Color.green;
    Color Fault_NA = Color.gray;
    
    /**
     * This telemetry name is requested through FREQ_REQUEST rather than TELEMETRY_REQ.
     */
    public String STR_TELE_FOSC = "READ_FREQ";

    public ISL70009Eval myEval;

    MonitorPanel masterMonitorPanel = null;
    MonitorPanel slaveMonitorPanel = null;
    /**
     * Both monitor panels and both features are keyed by "Controller:" or "Target:" followed by
     * this name.
     */
    public static String strEvalMonitor = "Eval Monitor";

    public class MonitorCtrlMonitor extends IFFeatureControl.IFFeatureDef {

        /**
         * These lists decide which popup sections a fault field gets. Every response entry also
         * appears in the mask list, so any field with a response menu also gets the mask menus.
         */
        String[] faults_response_list = {"VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
        String[] faults_mask_list = {"VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
        String display_name = "Open configure window";

        public class EvalMonitor extends IFFeatureControl.IFFeatureDef {

            /**
             * True for the Controller-side instance. False makes it a Target-side slave whose
             * reads follow the master.
             */
            boolean isMaster = true;

            String[] button_list = {
                "Read Tele",
                "Select all",
                "Deselect all",
                "Read Fault",
                "Clear Fault",
                "Mask All",
                "Mask Override All",
                "Fault Settings",
                "Read Configuration",
                "Long Read Tele",
                "Short Read Tele",};

            class CommandButton extends IFFeatureControl.IFParameterDef {

                public Object CheckActionPerformed(Object ob) {
                    return null;
                }

                @Override
                public Object read_parameter(String input) {
                    return null;
                }

                @Override
                public int write_parameter(Object input, String unit) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                @Override
                public void regOKActionPerformed() {
                }

                @Override
                public void command_read_all() {
                }

                public CommandButton(String name, String disDplayName, Color frg, Color bg) {
                    parameter_name = name;
                    display_name = disDplayName;
                    int offsetY = 0;
                    GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                    ga.offsetX_in_grids = 0;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ((JButton) ga.atom_widget).setFont(new java.awt.Font("Arial", Font.BOLD, 14));
                    ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent evt) {
                            // Actions are chosen by position in button_list, so reordering that
                            // array changes which action each button fires. Entries with no branch
                            // here do nothing on click.
                            if (parameter_name.equals(button_list[1])) {
                                setTeleSelection(true);
                            } else if (parameter_name.equals(button_list[2])) {
                                setTeleSelection(false);
                            } else if (parameter_name.equals(button_list[0])) {
                                readTeleCommandClicked();
                            } else if (parameter_name.equals(button_list[5])) {
                                maskAllCommandClicked();
                            } else if (parameter_name.equals(button_list[6])) {
                                maskOverrideCommandClicked();
                            } else if (parameter_name.equals(button_list[7])) {
                                displaySettingsCommandClicked();
                            } else if (parameter_name.equals(button_list[8])) {
                                readConfCommandClicked();
                            } else if (parameter_name.equals(button_list[9])) {
                                longReadTeleCommandClicked();
                            } else if (parameter_name.equals(button_list[10])) {
                                shortReadTeleCommandClicked();
                            }
                        }
                    });
                    if (frg != null) {
                        ((JButton) ga.atom_widget).setForeground(frg);
                    }
                    if (bg != null) {
                        ((JButton) ga.atom_widget).setBackground(bg);
                    }
                    // The button is registered on the monitor view, not on a plain feature page.
                    atom_list.add(ga);
                    setIsOnMonitor(true);
                }
            }

            class LabelFault extends IFFeatureControl.IFParameterDef {

                @Override
                public Object read_parameter(String input) {
                    return null;
                }

                @Override
                public int write_parameter(Object input, String unit) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                @Override
                public void regOKActionPerformed() {
                }

                @Override
                public void command_read_all() {
                }

                /**
                 * A field showing Fault_NA keeps that colour, so an unavailable fault is never
                 * repainted as on or off.
                 */
                public void setStatus(boolean isON) {
                    Color bg = ((JTextField) atom_list.get(0).atom_widget).getBackground();
                    if (bg != Fault_NA) {
                        ((JTextField) atom_list.get(0).atom_widget).setBackground(isON ? Fault_ON : Fault_OFF);
                    }
                }

                JPopupMenu faultPopupMenu = null;
                CommonDefs.StayOpenCheckBoxMenuItem latchOffMode = null;
                CommonDefs.StayOpenCheckBoxMenuItem hiccupMode = null;
                CommonDefs.StayOpenCheckBoxMenuItem maskSelect = null;
                CommonDefs.StayOpenCheckBoxMenuItem noMaskSelect = null;
                CommonDefs.StayOpenCheckBoxMenuItem rideSelect = null;
                CommonDefs.StayOpenCheckBoxMenuItem noRideSelect = null;

                public boolean getIsLatchMode() {
                    if (latchOffMode != null) {
                        return latchOffMode.isSelected();
                    } else {
                        return false;
                    }
                }

                public void setIsLatchMode(boolean isON) {
                    if (latchOffMode != null) {
                        latchOffMode.setSelected(isON);
                    }
                    if (hiccupMode != null) {
                        hiccupMode.setSelected(!isON);
                    }
                }

                public boolean getIsMask() {
                    // maskSelect exists only once the popup has been built for a name found in
                    // faults_mask_list. The apply actions that call this exist only in that case.
                    return maskSelect.isSelected();
                }

                public void setIsMask(boolean isON) {
                    if (maskSelect != null) {
                        maskSelect.setSelected(isON);
                    }
                    if (noMaskSelect != null) {
                        noMaskSelect.setSelected(!isON);
                    }
                }

                public boolean getIsMaskOverride() {
                    // Like getIsMask, this is valid only after the mask section of the popup has
                    // been built.
                    return rideSelect.isSelected();
                }

                public void setIsMaskOverride(boolean isON) {
                    if (rideSelect != null) {
                        rideSelect.setSelected(isON);
                    }
                    if (noRideSelect != null) {
                        noRideSelect.setSelected(!isON);
                    }
                }

                String responseName = null;
                String maskName = null;

                public LabelFault(String name, String disDplayName, Color frg, Color bg) {
                    parameter_name = name;
                    display_name = disDplayName;
                    isMonitorEnabled = true;

                    // responseName and maskName stay null when no list entry matches display_name.
                    // The range check rejects negative or out-of-range indices from the lookup.
                    int idx = Util.containArrayInString(faults_response_list, display_name);
                    if ((idx >= 0) && (idx < faults_response_list.length)) {
                        responseName = faults_response_list[idx];
                    }
                    idx = Util.containArrayInString(faults_mask_list, display_name);
                    if ((idx >= 0) && (idx < faults_mask_list.length)) {
                        maskName = faults_mask_list[idx];
                    }

                    int offsetY = 0;
                    String aName = GUICommonStrings.Feature_Command_Read;
                    GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_TextField);
                    ga.offsetX_in_grids = 0;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ((JTextField) ga.atom_widget).setEditable(false);
                    ((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 20));
                    ((JTextField) ga.atom_widget).setFont(new java.awt.Font("Arial", Font.BOLD, 14));
                    if (frg != null) {
                        ((JTextField) ga.atom_widget).setForeground(frg);
                    }
                    if (bg != null) {
                        ((JTextField) ga.atom_widget).setBackground(bg);
                    }
                    ((JTextField) ga.atom_widget).setToolTipText("Mouse right click to configure Fault Response/Mask/MaskOverride.");
                    ((JTextField) ga.atom_widget).addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent evt) {
                            if (SwingUtilities.isRightMouseButton(evt)) {
                                // The popup and its checkbox items are built on the first
                                // right-click and then reused. Until then the checkbox fields stay
                                // null, so the setters above do nothing and getIsLatchMode returns
                                // false.
                                if (faultPopupMenu == null) {
                                    faultPopupMenu = new JPopupMenu("");

                                    JMenu responseMenu = null;
                                    JMenuItem title = new JMenuItem(display_name);
                                    title.setEnabled(false);
                                    faultPopupMenu.add(title);
                                    faultPopupMenu.addSeparator();
                                    boolean isSettingAvail = false;
                                    int idx = Util.containArrayInString(faults_response_list, display_name);
                                    if ((idx >= 0) && (idx < faults_response_list.length)) {
                                        hiccupMode = new CommonDefs.StayOpenCheckBoxMenuItem("Hiccup Mode");
                                        latchOffMode = new CommonDefs.StayOpenCheckBoxMenuItem("Latch-Off Mode");
                                        // Each pair of checkboxes acts as a two-way switch:
                                        // changing one sets its partner to the opposite state.
                                        hiccupMode.addActionListener(l -> {
                                            latchOffMode.setSelected(!hiccupMode.isSelected());
                                        });
                                        latchOffMode.addActionListener(l -> {
                                            hiccupMode.setSelected(!latchOffMode.isSelected());
                                        });
                                        responseMenu = new JMenu("Fault Response");
                                        responseMenu.add(hiccupMode);
                                        responseMenu.add(latchOffMode);
                                        faultPopupMenu.add(responseMenu);
                                        isSettingAvail = true;
                                    }
                                    idx = Util.containArrayInString(faults_mask_list, display_name);
                                    if ((idx >= 0) && (idx < faults_mask_list.length)) {
                                        maskSelect = new CommonDefs.StayOpenCheckBoxMenuItem("Mask");
                                        noMaskSelect = new CommonDefs.StayOpenCheckBoxMenuItem("No Mask");
                                        maskSelect.addActionListener(l -> {
                                            noMaskSelect.setSelected(!maskSelect.isSelected());
                                        });
                                        noMaskSelect.addActionListener(l -> {
                                            maskSelect.setSelected(!noMaskSelect.isSelected());
                                        });
                                        JMenu maskMenu = new JMenu("Fault Mask");
                                        maskMenu.add(maskSelect);
                                        maskMenu.add(noMaskSelect);

                                        rideSelect = new CommonDefs.StayOpenCheckBoxMenuItem("Override");
                                        noRideSelect = new CommonDefs.StayOpenCheckBoxMenuItem("No Override");
                                        rideSelect.addActionListener(l -> {
                                            noRideSelect.setSelected(!rideSelect.isSelected());
                                        });
                                        noRideSelect.addActionListener(l -> {
                                            rideSelect.setSelected(!noRideSelect.isSelected());
                                        });
                                        JMenu maskOvdMenu = new JMenu("Fault Mask Override");
                                        maskOvdMenu.add(rideSelect);
                                        maskOvdMenu.add(noRideSelect);

                                        JMenuItem toAllItem = new JMenuItem("All");
                                        JMenuItem toSelfItem = new JMenuItem("Self");
                                        JMenu applyToMenu = new JMenu("Apply to");
                                        applyToMenu.add(toAllItem);
                                        applyToMenu.add(toSelfItem);
                                        
                                        // The response mode passed here reads as false when this
                                        // fault has no response menu.
                                        toAllItem.addActionListener(l -> {
                                            setFaultForAll(getIsLatchMode(), getIsMask(), getIsMaskOverride(), responseName, maskName);
                                        });
                                        toSelfItem.addActionListener(l -> {
                                            setFaultForSelf(getIsLatchMode(), getIsMask(), getIsMaskOverride(), responseName, maskName);
                                        });

                                        faultPopupMenu.add(maskMenu);
                                        faultPopupMenu.add(maskOvdMenu);
                                        faultPopupMenu.add(applyToMenu);
                                        isSettingAvail = true;
                                    }
                                    // Reached only when display_name matches neither fault list,
                                    // so the menu shows just the title and a note.
                                    if (!isSettingAvail) {
                                        JMenuItem note = new JMenuItem("No settings available.");
                                        title.setEnabled(false);
                                        faultPopupMenu.add(note);
                                    }
                                }

                                // Runs on every right-click, before the menu is shown, so the
                                // checkboxes reflect the current configuration each time.
                                initFaultConfig();
                                faultPopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
                            }
                        }
                    });

                    atom_list.add(ga);
                    setIsOnMonitor(true);
                }
            }

            public Object updateFeatureCycleParameters() {
                if (!isMaster) {
                    return null;
                }

                return null;
            }

            @Override
            public Object init(Object ob) {
                // Panels are matched by exact name: "Controller:" or "Target:" followed by
                // strEvalMonitor.
                ArrayList<MonitorPanel> mpList = getMyPanel().getIRadFrame().getMonitorPanelList();
                for (MonitorPanel mp : mpList) {
                    if (mp.getPanelName().equals("Target:" + strEvalMonitor)) {
                        slaveMonitorPanel = mp;
                        continue;
                    }
                    if (mp.getPanelName().equals("Controller:" + strEvalMonitor)) {
                        masterMonitorPanel = mp;
                        continue;
                    }
                }

                // The master registers only when its own panel exists. The slave additionally
                // requires the master panel, because its reads are driven through the master.
                if (isMaster && (masterMonitorPanel != null)) {
                    masterMonitorPanel.registerFeature(getMyPanel());
                    getMyPanel().getIRadFrame().setDomainPanel(masterMonitorPanel);
                    masterMonitorPanel.initPlotSettings();
                    masterMonitorPanel.OKPlotSettingsActionPerformed();
                } else if ((!isMaster) && (slaveMonitorPanel != null) && (masterMonitorPanel != null)) {
                    slaveMonitorPanel.registerFeature(getMyPanel());
                    if (slaveMonitorPanel != null) {
                        getMyPanel().getIRadFrame().setDomainPanel(slaveMonitorPanel);
                        slaveMonitorPanel.initPlotSettings();
                        slaveMonitorPanel.OKPlotSettingsActionPerformed();
                    }
                }
                return null;
            }

            @Override
            public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
                makeView();
                myPanel = new FeaturePanelExt(iRad, this);
                myPanel.init();
                // These select-all buttons are hidden because this panel has its own "Select all"
                // and "Deselect all" buttons.
                myPanel.jBFeatureSelectAll.setVisible(false);
                myPanel.jBFeatureDeselectAll.setVisible(false);

                return myPanel;
            }

            @Override
            public Object readAll(Object ob) {
                // While the controller monitor is running, a target-side read is skipped unless
                // the controller itself triggers it by passing its own name. This way the target
                // is read once per controller cycle and is not polled independently as well.
                if ((!isMaster) && (masterMonitorPanel != null)
                        && (masterMonitorPanel.getIsMonitorOnGoing())
                        && ((!(ob instanceof String)) || (!((String) ob).equals("Controller:" + strEvalMonitor)))) {
                    return Enums.eStatus.SUCCESS;
                }

                readRealTimeTeleCommand();

                // The master tags this call with its own name so the slave's guard above lets the
                // read through.
                if (isMaster && (slaveMonitorPanel != null) && slaveMonitorPanel.getIsMonitorOnGoing()) {
                    EvalMonitor slaveMoni = (EvalMonitor) Feature_Map.get("Target:" + strEvalMonitor);
                    if (slaveMoni != null) {
                        slaveMoni.readAll("Controller:" + strEvalMonitor);
                    }
                }

                return Enums.eStatus.SUCCESS;
            }

            /**
             * A length of 1 means a single read, so there is no averaging even when the matching
             * flag is enabled.
             */
            boolean singleAveEn = false;
            int singleAveLen = 1;
            boolean continuousAveEn = false;
            int continuousAveLen = 1;

            public void setSingleAveEn(boolean isEn) {
                singleAveEn = isEn;
            }

            public boolean getSingleAveEn() {
                return singleAveEn;
            }

            public boolean getContinuousAveEn() {
                return continuousAveEn;
            }

            public int getSingleAveLen() {
                return singleAveLen;
            }

            public int getContinuousAveLen() {
                return continuousAveLen;
            }

            public void setSingleAveLen(int v) {
                singleAveLen = v;
            }

            public void setContinuousAveEn(boolean isEn) {
                // Only signals whose state actually changes get a buffer reset, to their current
                // window length, so a newly enabled average never mixes in stale samples.
                continuousAveEn = isEn;
                // Only the Controller-side signals are touched. Names with no matching parameter
                // are skipped.
                for (String teleName : tele_signals) {
                    TeleSignal tele = (TeleSignal) parameter_map.get("Controller:" + teleName);
                    if ((tele == null) || (tele.getIsAverageEnabled() == isEn)) {
                        continue;
                    }
                    tele.setIsAverageEnabled(isEn);
                    tele.getAveWinBuf().reset(tele.getAverageWinLen());
                }
            }

            public void setContinuousAveLen(int v) {
                // Non-positive or unchanged lengths are ignored. Resetting a buffer discards its
                // samples, so averaging restarts from empty at the new length.
                if ((v <= 0) || (v == continuousAveLen)) {
                    return;
                }

                for (String teleName : tele_signals) {
                    TeleSignal tele = (TeleSignal) parameter_map.get("Controller:" + teleName);
                    if ((tele == null) || (tele.getAverageWinLen() == v)) {
                        continue;
                    }
                    tele.getAveWinBuf().reset(v);
                }
                // The length is recorded only after all buffers have been resized, so the
                // unchanged-length check above stays accurate.
                continuousAveLen = v;
            }

            // Each set bit of teleIdx selects one telemetry signal; each is read repeatCnt times and averaged.
            public Integer getTeleResultsFromDUT(int teleIdx, int[] results) {
                // Each set bit ii of teleIdx selects Tele_Signal_Map entry ii, and values are
                // packed into results in bit order. The return value is the mask of signals
                // actually stored, and it is null on any bus failure. Example: teleIdx 0b101 fills
                // results[0] and results[1] and returns 5. With a one-slot array, only signal 0 is
                // stored and 1 is returned.
                if ((results == null) || (results.length < 1)) {
                    return null;
                }
                int rIdx = 0, len = 0;
                boolean isMonitorOngoing = isMonitorOngoing();
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name);
                int repeatCnt = 1;
                // Repeated reads for averaging apply only to one-shot reads. While monitoring is
                // ongoing each signal is read once per cycle, and continuous averaging is handled
                // by the signal's own window buffer.
                if (singleAveEn && (singleAveLen > 0) && (myEval != null) && !isMonitorOngoing) {
                    repeatCnt = singleAveLen;
                }

                for (int ii = 0; ii < Tele_Signal_Map.size(); ii++) {
                    // Bits at or above Tele_Signal_Map.size() are never examined.
                    if (((teleIdx >> ii) & 0x01) != 1) {
                        continue;
                    }

                    String rName = Tele_Signal_Map.get(ii);
                    double sum = 0;

                    for (int jj = 0; jj < repeatCnt; jj++) {
                        Enums.eStatus es = Enums.eStatus.FAILURE;
                        // Each read must be preceded by a request write. Frequency uses
                        // FREQ_REQUEST with 1, and every other signal writes its Tele_Code_Map
                        // code to TELEMETRY_REQ. Without the request, the register would hold
                        // whatever was requested last.
                        if (rName.equals(STR_TELE_FOSC)) {
                            es = devPMBUS.getRegAccess().write_register_single_ext("FREQ_REQUEST", 1L);
                        } else {
                            es = devPMBUS.getRegAccess().write_register_single_ext("TELEMETRY_REQ", Tele_Code_Map.get(rName).intValue());
                        }

                        if (es == Enums.eStatus.SUCCESS) {
                            Long v = devPMBUS.getRegAccess().read_register_single(rName);
                            if (v != null) {
                                sum += v;
                            } else {
                                Util.errMsg("Failed in I2C access!\n");
                                return null;
                            }
                        } else {
                            Util.errMsg("Failed in I2C access!\n");
                            return null;
                        }
                    }
                    // The array is full, so the mask returned covers only the signals already
                    // stored.
                    if (results.length <= len) {
                        return rIdx;
                    }

                    // The average truncates toward zero, for example reads of 10, 11 and 11 give
                    // 32 / 3, which is stored as 10.
                    results[len++] = (int) (sum / repeatCnt);
                    rIdx |= 0x01 << ii;
                }

                return rIdx;
            }

            /**
             * Reads results in the same packed order that getTeleResultsFromDUT writes them, so
             * the same teleIdx must be passed to both. It stops silently once results runs out.
             */
            public void updateTeleResults(int teleIdx, int[] results) {
                if ((results == null) || (results.length < 1)) {
                    return;
                }

                int rIdx = 0, curVal = 0;
                for (int ii = 0; ii < Tele_Signal_Map.size(); ii++) {
                    if (((teleIdx >> ii) & 0x01) != 1) {
                        continue;
                    }
                    if (rIdx >= results.length) {
                        return;
                    }
                    // The slot is consumed even when no matching signal exists below, which keeps
                    // later values aligned with their bits.
                    curVal = results[rIdx++];
                    String rName = Tele_Signal_Map.get(ii);
                    TeleSignal ts = (TeleSignal) parameter_map.get("Controller:" + rName);
                    if (ts != null) {
                        ts.write_parameter(curVal, ts.getUnit());
                    }

                }
            }

        }

    }

}
