package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.HashMap;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl {

    /**
     * Every fault label, including SAlert, starts in this colour.
     */
    Color Fault_OFF = Color.green;

    public String STR_TELE_VOUT = "VOUT";
    public String STR_TELE_VREF = "VREF";
    public String STR_TELE_VDROOP = "VDROOP";
    public String STR_TELE_FBP = "VFB+";
    public String STR_TELE_VIN = "VIN";
    public String STR_TELE_ISEN1 = "ISEN1";
    public String STR_TELE_ISEN2 = "ISEN2";
    public String STR_TELE_IOUT = "IOUT";
    public String STR_TELE_FOSC = "fSW";
    public String STR_TELE_TEMP = "TEMP";
    public String STR_TELE_FBN = "VFB-";

    ISL73849EvalEval myEval;

   
    /**
     * Read by makeView. Null means no system type is known and all phase signals are shown.
     */
    ISL73849EvalEval.SysConfig sysConfig = null;
    /**
     * Read by makeView, so it must be set before the view is built to drop the TEMP signal.
     */
    boolean isCeramic=false;

    public class EvalMonitor extends IFFeatureDef {

        boolean isMaster = true;

        String[] features_VOUT_Pattern = {"VOUT Sine Wave", "VOUT Saw Tooth Wave", "VOUT Triangle Wave", "VOUT Square Wave",};

        /**
         * Parallel to tele_signal_units: index i of each array describes the same signal, so both
         * must keep the same length and order.
         */
        String[] tele_signals = {STR_TELE_VOUT, STR_TELE_VREF, STR_TELE_VDROOP, STR_TELE_FBP, STR_TELE_VIN, STR_TELE_FBN, STR_TELE_ISEN1
                , STR_TELE_ISEN2, STR_TELE_IOUT, STR_TELE_FOSC, STR_TELE_TEMP};

        String[] tele_signal_units = {Enums.eUnitVolt.Volts.toString(), Enums.eUnitVolt.Volts.toString(), Enums.eUnitVolt.Volts.toString(),
            Enums.eUnitVolt.Volts.toString(), Enums.eUnitVolt.Volts.toString(), Enums.eUnitVolt.Volts.toString(), Enums.eUnitCurrent.Amps.toString(),
            Enums.eUnitCurrent.Amps.toString(), Enums.eUnitCurrent.Amps.toString(), Enums.eUnitFrequency.KHz.toString()
        ,Enums.eUnitTemp.deg_C.toString()};
            
            String[] faults_response_list = {"VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
        String[] faults_mask_list = {"VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2",
            "OC1", "NOC", "ON FAULT", "FLT#"};
        String[] fault_status_list = {"VO TRANS", "VO OOR", "CML", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2 PH2", "OC2 PH1", "OC1 PH2", "OC1 PH1", "NOC PH2", "NOC PH1", "ON FAULT", "FLT#"};

        String button_list[] = {"Read Tele", "Select all", "Deselect all", "Read Fault", "Clear Fault", "Mask All", "Mask Override All",
            "Fault Settings"};
        String action_list[] = {};

        String[] OV_Limit_Values = {"105.0%", "107.5%", "110.0%", "112.5%", "115.0%", "117.5%", "120.0%", "125.0%"};

        String[] UV_Limit_Values = {"75.0%", "80.0%", "82.5%", "85.0%", "87.5%", "90.0%", "92.5%", "95.0%"};

        String[] SS_Time_Values = {"1 ms", "2 ms", "4 ms", "8 ms", "16 ms", "32 ms", "64 ms", "0.5 ms"};

        String[] VOUT_TRANS_RATE = {
            "12.5 mV/ms", "25 mV/ms", "50 mV/ms", "100 mV/ms", "200 mV/ms", "400 mV/ms", "800 mV/ms", "1600 mV/ms", "3200 mV/ms", "5333 mV/ms", "8000 mV/ms"
        };

        String[] OC1_Values = {"75 mv", "80 mv", "85 mv", "90 mv", "37.5 mv", "40 mv", "42.5 mv", "45 mv"};

        String STR_SAlert_Pin = "SAlert Pin";
        String STR_RSENSE = "RSENSE", STR_N_PHASE = "N PHASE";

        void makeView() {
            int button_idx = 0;

            int order_idx = 0;
            String[] orderedParaList = null;
            // Capacity is 11 + 15 + 8 + 0 + 3 = 37, exactly what is added when no signal is
            // skipped: 2 text fields, 3 buttons, 11 signals, 5 buttons, 15 fault labels and the
            // SAlert label. Adding an entry without raising this count overflows the array.
            orderedParaList = new String[tele_signals.length + fault_status_list.length + button_list.length + action_list.length + 3];

            parameter_map = new HashMap<String, IFParameterDef>();
            // Pane ids follow the order of addSubPaneList calls: 0 is Telemetry and 1 is Fault
            // Status.
            int paneId = 0;
            JPanel jpanel = null;

            resetSubPaneList();

            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            jpanel.setBorder(BorderFactory.createTitledBorder("Telemetry"));
            addSubPaneList(jpanel);

            parameter_map.put(STR_RSENSE, new TextPara(STR_RSENSE, STR_RSENSE, 2.0, "mohm"));
            parameter_map.get(STR_RSENSE).setGridPosition(0, 0);
            // setPaneID looks up the key just stored at order_idx - 1, so each key must be
            // recorded before its pane id is set. Every entry below follows this sequence.
            orderedParaList[order_idx++] = STR_RSENSE;
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(STR_N_PHASE, new TextPara(STR_N_PHASE, STR_N_PHASE, 2, "phases"));
            parameter_map.get(STR_N_PHASE).setGridPosition(0, 1);
            orderedParaList[order_idx++] = STR_N_PHASE;
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(button_list[0], new CommandButton(button_list[0], "Read", Color.WHITE, Color.blue));
            parameter_map.get(button_list[0]).setGridPosition(4, 2);
            orderedParaList[order_idx++] = button_list[0];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(button_list[1], new CommandButton(button_list[1], button_list[1], Color.WHITE, Color.blue));
            parameter_map.get(button_list[1]).setGridPosition(6, 2);
            orderedParaList[order_idx++] = button_list[1];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(button_list[2], new CommandButton(button_list[2], button_list[2], Color.WHITE, Color.blue));
            parameter_map.get(button_list[2]).setGridPosition(7, 2);
            orderedParaList[order_idx++] = button_list[2];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            // Telemetry keys carry this prefix, and setTeleSelection rebuilds them the same way,
            // so the two must stay in step. Fault labels are keyed with "Master" whatever isMaster
            // is.
            String deviceStr = (isMaster) ? "Leader:" : "Follower:";

            parameter_map.put(deviceStr + tele_signals[0], new TeleSignal(deviceStr + tele_signals[0], tele_signals[0], 0.0, tele_signal_units[0]));
            // The first signal row starts directly below the row holding the Select all button.
            parameter_map.get(deviceStr + tele_signals[0]).setGridPosition(0, parameter_map.get(button_list[1]).getGridPosition().y
                    + parameter_map.get(button_list[1]).getGridDimension().height);
            orderedParaList[order_idx++] = deviceStr + tele_signals[0];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            // iidx counts only the signals that were placed, so skipped signals do not break the
            // pairing. VOUT is entry 0, so odd counts go to the right of the previous signal and
            // even counts start a new row at x = 0.
            int iidx = 1;
            for (int ii = 1; ii < tele_signals.length; ii++) {
                
                // ceramic parts have no TEMP reading; single-phase systems have no ISEN1
                if(ISL73849EvalFeatureCtrlIF.this.isCeramic && tele_signals[ii].equals(ISL73849EvalFeatureCtrlIF.this.STR_TELE_TEMP))
                {
                    continue;
                }
                else
                if(sysConfig != null && sysConfig.sysID == ISL73849EvalEval.eSystemType.phase1 && tele_signals[ii].equals(ISL73849EvalFeatureCtrlIF.this.STR_TELE_ISEN1))
                {
                    continue;
                }

                parameter_map.put(deviceStr + tele_signals[ii], new TeleSignal(deviceStr + tele_signals[ii], tele_signals[ii], 0.0, tele_signal_units[ii]));

                // two telemetry signals per row
                if (iidx / 2 * 2 == iidx) {
                    parameter_map.get(deviceStr + tele_signals[ii]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y
                            + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height);
                } else {
                    parameter_map.get(deviceStr + tele_signals[ii]).setGridPosition(
                            parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().x + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width,
                            parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y);
                }
                iidx++;
                orderedParaList[order_idx++] = deviceStr + tele_signals[ii];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            }

            paneId++;
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            jpanel.setBorder(BorderFactory.createTitledBorder("Fault Status"));
            addSubPaneList(jpanel);
            parameter_map.put(button_list[3], new CommandButton(button_list[3], "<html>Read<br>Status</html>", Color.WHITE, Color.blue));
            parameter_map.get(button_list[3]).setGridPosition(1, 0);
            orderedParaList[order_idx++] = button_list[3];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(button_list[4], new CommandButton(button_list[4], "<html>Clear<br>Fault</html>", Color.WHITE, Color.blue));
            parameter_map.get(button_list[4]).setGridPosition(2, 0);
            orderedParaList[order_idx++] = button_list[4];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(button_list[5], new CommandButton(button_list[5], "<html>Mask<br>All</html>", Color.WHITE, Color.blue));
            parameter_map.get(button_list[5]).setGridPosition(4, 0);
            orderedParaList[order_idx++] = button_list[5];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(button_list[6], new CommandButton(button_list[6], "<html>Mask All<br>Override</html>", Color.WHITE, Color.blue));
            parameter_map.get(button_list[6]).setGridPosition(5, 0);
            orderedParaList[order_idx++] = button_list[6];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put(button_list[7], new CommandButton(button_list[7], "<html>Fault<br>Settings</html>", Color.WHITE, Color.blue));
            parameter_map.get(button_list[7]).setGridPosition(6, 0);
            orderedParaList[order_idx++] = button_list[7];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            parameter_map.put("Master" + fault_status_list[0], new LabelFault("Master" + fault_status_list[0], fault_status_list[0], Color.BLACK, Fault_OFF));
            // The fault labels start on the row below the Mask Override All button.
            parameter_map.get("Master" + fault_status_list[0]).setGridPosition(0, parameter_map.get(button_list[6]).getGridPosition().y
                    + parameter_map.get(button_list[6]).getGridDimension().height);
            orderedParaList[order_idx++] = "Master" + fault_status_list[0];
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            // fault labels are laid out in two rows
            int div = (fault_status_list.length + 1) >> 1;
            for (int ii = 1; ii < fault_status_list.length; ii++) {
                parameter_map.put("Master" + fault_status_list[ii], new LabelFault("Master" + fault_status_list[ii], fault_status_list[ii], Color.BLACK, Fault_OFF));
                // With 15 labels div is (15 + 1) >> 1 = 8, so only index 8 starts a new row.
                // Indices 0 to 7 fill the first row and 8 to 14 the second.
                if (ii / div * div == ii) {
                    parameter_map.get("Master" + fault_status_list[ii]).setGridPosition(0,
                            parameter_map.get("Master" + fault_status_list[ii - 1]).getGridPosition().y
                            + parameter_map.get("Master" + fault_status_list[ii - 1]).getGridDimension().height);
                } else {
                    parameter_map.get("Master" + fault_status_list[ii]).setGridPosition(
                            parameter_map.get("Master" + fault_status_list[ii - 1]).getGridPosition().x + parameter_map.get("Master" + fault_status_list[ii - 1]).getGridDimension().width,
                            parameter_map.get("Master" + fault_status_list[ii - 1]).getGridPosition().y);
                }

                orderedParaList[order_idx++] = "Master" + fault_status_list[ii];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            }

            parameter_map.put("Master" + STR_SAlert_Pin, new LabelFault("Master" + STR_SAlert_Pin, STR_SAlert_Pin, Color.BLACK, Fault_OFF));
            // SAlert gets a row of its own at x = 0, below the last label added, which is the
            // second row of fault labels.
            parameter_map.get("Master" + STR_SAlert_Pin).setGridPosition(0,
                    parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y
                    + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height);
            orderedParaList[order_idx++] = "Master" + STR_SAlert_Pin;
            parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            // Skipping TEMP or ISEN1 leaves unused slots, so the list is cut to the entries
            // actually added, which keeps nulls out of the ordered list. For example, a ceramic
            // single-phase setup gives 35 of 37.
            if (order_idx < orderedParaList.length) {
                String[] oList = new String[order_idx];
                System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
                setOrderedParaList(oList);
            } else {
                setOrderedParaList(orderedParaList);
            }
        }

        /**
         * Signals skipped in makeView have no map entry and come back null, so they are passed
         * over.
         */
        public void setTeleSelection(boolean isOn) {
            for (String tName : this.tele_signals) {
                Object ob = parameter_map.get((isMaster) ? "Leader:" + tName : "Follower:" + tName);
                if (ob != null && ob instanceof TeleSignal) {
                    ((TeleSignal) ob).setIsChecked(isOn);
                }
            }
        }

        public EvalMonitor(String name, GUIParameters gui, boolean isMster) {
            super(name, gui);
            isMaster = isMster;
            feature_type = IFFeatureControl.Data_Type.RW;
            feature_group = IFFeatureControl.Data_Group.Public;
            isMonitorSupported = false;
            isSelectSupported = false;
        }

        /**
         * Unlike the other constructor, this one takes no GUIParameters and leaves
         * isSelectSupported at its inherited value.
         */
        public EvalMonitor(String name, boolean isMster) {
            super(name);
            isMaster = isMster;
            feature_type = IFFeatureControl.Data_Type.RW;
            feature_group = IFFeatureControl.Data_Group.Public;
            isMonitorSupported = false;
        }

        public String[] getFeatureList() {
            return features_VOUT_Pattern;
        }

    };

    
    public class FaultConfig extends IFFeatureDef {

        boolean isMaster = true;

        /**
         * Refreshing runs the callback registered under Feature_Command_ReadOne at once, with a
         * null argument.
         */
        @Override
        public Object updateParameters() {

            ((Command) currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_ReadOne)).getCommandCallback().runCallback(null);
            return null;
        }

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            myPanel = new FeaturePanelExt(iRad, (IFFeatureDef) this);
            myPanel.init();
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }

        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();

        class ReadCommand extends Command {

            class ReadCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // isMaster picks which PMBus device is addressed.
                    ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
                    String rName = "FAULT_RESPONSE";
                    Long v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null) {
                        setFaultResponse(v);
                    } else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = "FAULT_MASK";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null) {
                        setFaultMask(v);
                    } else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    rName = "FAULT_MASK_OVERRIDE";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if (v != null) {
                        setFaultMaskORide(v);
                    } else {
                        Util.errMsg("Failed in I2C access!\n");
                        return null;
                    }
                    return null;
                }
            }

            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_ReadOne;
                command_callback = new ReadCallback();
            }
        }

        class WriteCommand extends Command {

            class WriteCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
                    // write failures are ignored
                    String rName = "FAULT_RESPONSE";
                    // A null value skips that register, and the next one is still written.
                    Long v = getFaultResponse();
                    if ((v != null) && (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL)) {

                    }
                    rName = "FAULT_MASK";
                    v = getFaultMask();
                    if ((v != null) && (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL)) {

                    }
                    rName = "FAULT_MASK_OVERRIDE";
                    v = getFaultMaskORide();
                    if ((v != null) && (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL)) {

                    }
                    // Callers cannot tell from this value whether any register write failed.
                    return Enums.eStatus.SUCCESS;
                }

            }

            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_WriteOne;
                command_callback = new WriteCallback();
            }

        };

        /**
         * Builds a one-by-one grid button that holds no value. Reads give null and writes always
         * report EXCEPTION.
         */
        class LabelButton extends IFParameterDef {

            @Override
            public Object read_parameter(String unit) {
                return null;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {

            }

            @Override
            public void command_read_all() {

            }

            public LabelButton(String name, String dispName, Color foreColor, Color bgColor) {
                parameter_name = name;
                display_name = dispName;
                int offsetY = 0;
                String aName = GUICommonStrings.Feature_Command_Read;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                // A null colour leaves the button's default colour unchanged.
                if (foreColor != null) {
                    ((JButton) ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JButton) ga.atom_widget).setBackground(bgColor);
                }

                atom_list.add(ga);
            }
        }
    }

    
}
