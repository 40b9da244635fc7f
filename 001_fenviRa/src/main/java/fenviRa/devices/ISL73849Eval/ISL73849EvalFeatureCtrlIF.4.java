package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.MonitorPanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.HashMap;

public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl {

    ISL73849EvalEval myEval;

    public static String strEvalMonitor = "Eval Monitor";

    public class EvalMonitor extends IFFeatureDef {

        String STR_RSENSE = "RSENSE";
        String STR_N_PHASE = "N PHASE";

        boolean isMaster = true;

        boolean isMonitorOngoing() {
            return isMaster ? (masterMonitorPanel == null ? false : masterMonitorPanel.getIsMonitorOnGoing()) :
                    (slaveMonitorPanel == null ? false : slaveMonitorPanel.getIsMonitorOnGoing());
        }

        MonitorPanel getMonitorPanel() {
            return isMaster ? masterMonitorPanel : slaveMonitorPanel;
        }

        /**
         * Finds the leader and follower monitor panels by name. The leader registers and activates
         * its own panel. The follower does so only when both panels were found.
         */
        public Object init(Object ob) {

            ArrayList<MonitorPanel> mpList = getMyPanel().getIRadFrame().getMonitorPanelList();
            for (MonitorPanel mp : mpList) {
                if (mp.getPanelName().equals("Follower:" + strEvalMonitor)) {
                    slaveMonitorPanel = mp;
                } else if (mp.getPanelName().equals(getPreSigString(true) + strEvalMonitor)) {
                    masterMonitorPanel = mp;
                }
            }

            if (isMaster && masterMonitorPanel != null) {

                masterMonitorPanel.registerFeature(getMyPanel());

                getMyPanel().getIRadFrame().setDomainPanel(masterMonitorPanel);

                masterMonitorPanel.initPlotSettings();
                masterMonitorPanel.OKPlotSettingsActionPerformed();

            } else if (!isMaster && slaveMonitorPanel != null && masterMonitorPanel != null) {

                slaveMonitorPanel.registerFeature(getMyPanel());

                if (slaveMonitorPanel != null) {
                    getMyPanel().getIRadFrame().setDomainPanel(slaveMonitorPanel);

                    slaveMonitorPanel.initPlotSettings();
                    slaveMonitorPanel.OKPlotSettingsActionPerformed();
                }
            }

            // derive phase count and sense resistor from the configured system
            double rSense = 2;
            // Maps the system configuration's ordinal to a phase count and a sense resistor.
            // Ordinal 0 gives N=4, so rSense is 0.67 and N is then reduced to 2. Ordinal 1 gives
            // N=2, so rSense is 2 and N stays 2. Any other ordinal gives N=1, so rSense is 0.5 and
            // N stays 1. The stored phase count is therefore only ever 1 or 2.
            int N = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).getSysConfig().sysID.ordinal();
            N = N == 0 ? 4 : N == 1 ? 2 : 1;
            rSense = N == 1 ? 0.5 : N == 2 ? 2 : 0.67;
            N = N == 1 ? 1 : 2;

            if (parameter_map.get(STR_RSENSE) != null) {
                parameter_map.get(STR_RSENSE).write_parameter(rSense, null);
            }
            if (parameter_map.get(STR_N_PHASE) != null) {
                parameter_map.get(STR_N_PHASE).write_parameter(N, null);
            }

            return null;
        }

        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            makeView();

            myPanel = new FeaturePanelExt(iRad, this);
            myPanel.init();
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);

            return myPanel;
        }

        public Object readAll(Object ob) {

            // While the leader's monitor is running, the follower reads only when called with the
            // leader's panel name. That happens only from the leader's readAll below, so the two
            // stay in step.
            if (!isMaster && masterMonitorPanel != null && masterMonitorPanel.getIsMonitorOnGoing()) {
                if (!(ob instanceof String) || !((String) ob).equals(getPreSigString(true) + strEvalMonitor)) {
                    return Enums.eStatus.SUCCESS;
                }
            }

            readTeleCommandClicked();
            readFaultCommandClicked();

            // The leader chains the follower's read right after its own, passing its panel name so
            // the follower's guard above lets the read through.
            if (isMaster && slaveMonitorPanel != null && slaveMonitorPanel.getIsMonitorOnGoing()) {

                EvalMonitor slaveMoni = (EvalMonitor) Feature_Map.get("Follower:" + strEvalMonitor);
                if (slaveMoni != null) {

                    slaveMoni.readAll(getPreSigString(true) + strEvalMonitor);
                }
            }

            return Enums.eStatus.SUCCESS;
        }

        boolean singleAveEn = true;
        int singleAveLen = 5;
        boolean continuousAveEn = true;
        int continuousAveLen = 5;

        public void setSingleAveEn(boolean b) {
            singleAveEn = b;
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

        public void setSingleAveLen(int len) {
            singleAveLen = len;
        }

        public void setContinuousAveEn(boolean b) {
            continuousAveEn = b;

            // The window buffer is reset only on signals whose enable state actually changes.
            // Signals left unchanged keep their history.
            for (String teleName : tele_signals) {
                TeleSignal tele = (TeleSignal) parameter_map.get((isMaster ? "Leader:" : "Follower:") + teleName);
                if (tele != null) {
                    if (tele.getIsAverageEnabled() != b) {
                        tele.setIsAverageEnabled(b);

                        tele.getAveWinBuf().reset(tele.getAverageWinLen());
                    }
                }
            }
        }

        /**
         * Non-positive lengths and the current length are ignored. The stored length is updated
         * only after every matching signal's buffer has been resized.
         */
        public void setContinuousAveLen(int len) {
            if (len > 0 && len != continuousAveLen) {

                for (String teleName : tele_signals) {
                    TeleSignal tele = (TeleSignal) parameter_map.get((isMaster ? "Leader:" : "Follower:") + teleName);
                    if (tele != null) {
                        if (tele.getAverageWinLen() != len) {
                            tele.getAveWinBuf().reset(len);
                        }
                    }
                }

                continuousAveLen = len;
            }
        }

        /**
         * Each set bit ii of index selects telemetry code ii. Selected values are packed into ra
         * in ascending bit order, and the returned mask has a bit set for each value actually
         * stored. For example, index 0b101 fills ra[0] and ra[1] and returns 5. If ra fills up
         * first, the bits stored so far are returned. Any bus failure returns null and discards
         * the partial results.
         */
        public Integer getTeleResultsFromDUT(int index, int[] ra) {

            if (ra == null || ra.length < 1) {
                return null;
            }

            int rIdx = 0;
            int len = 0;

            boolean isMonitorOngoing = isMonitorOngoing();

            ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS devPMBUS = (ISL73849EvalRegisterCtrlIF.ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice(getPMBusStr(isMaster));
            int repeatCnt = 1;

            // Averaging over several reads applies only to single reads. While the monitor is
            // running, each code is read once.
            if (singleAveEn && singleAveLen > 0 && myEval != null && !isMonitorOngoing) {
                repeatCnt = singleAveLen;
            }

            for (int ii = 0; ii < Tele_Code_Map.size(); ii++) {

                if (((index >> ii) & 1) == 1) {
                    String rName = Tele_Code_Map.get(ii);

                    double sum = 0;

                    // jj advances only after a successful read. A failed request or read returns
                    // at once, so the loop cannot spin on errors.
                    for (int jj = 0; jj < repeatCnt;) {

                        // The telemetry code must be requested before its result register is read
                        // back.
                        Enums.eStatus es = devPMBUS.getRegAccess().write_register_single_ext("TELEMETRY_REQ", ii);

                        if (es == Enums.eStatus.SUCCESS) {
                            Long v = devPMBUS.getRegAccess().read_register_single(rName);
                            if (v == null) {
                                Util.errMsg("Failed in I2C access!\n");
                                return null;
                            } else {

                                sum += v;
                                jj++;
                            }
                        } else {
                            Util.errMsg("Failed in I2C access!\n");
                            return null;
                        }
                    }

                    if (ra.length <= len) {
                        return rIdx;
                    }

                    // The cast truncates the average toward zero. For example, readings 3, 4 and 4
                    // give 11/3, which is stored as 3.
                    ra[len++] = (int) (sum / repeatCnt);
                    rIdx |= 1 << ii;
                }
            }

            return rIdx;
        }

        /**
         * Consumes ra in the same ascending bit order that getTeleResultsFromDUT packs it, so
         * ra[k] belongs to the k-th set bit. Only bits 0 to 10 are examined. The method stops
         * quietly once ra runs out.
         */
        public void updateTeleResults(int index, int[] ra) {

            if (ra == null || ra.length < 1) {
                return;
            }

            int rIdx = 0;
            int curVal = 0;

            for (int ii = 0; ii < 11; ii++) {

                if (((index >> ii) & 1) == 1) {
                    if (rIdx >= ra.length) {
                        return;
                    }

                    curVal = ra[rIdx++];

                    String rName = Tele_Code_Signal_Map.get(ii);
                    TeleSignal ts = (TeleSignal) parameter_map.get((isMaster ? "Leader:" : "Follower:") + rName);
                    if (ts != null) {
                        ts.write_parameter(curVal, ts.getUnit());
                    }
                }
            }
        }
    }

    String getPreSigString(boolean isMster) {
        return isMster ? "Leader:" : "Slave";
    }

    MonitorPanel masterMonitorPanel = null;
    MonitorPanel slaveMonitorPanel = null;

    public class EnAverage extends IFFeatureDef {

        final String STR_Ave_Write = "Write";
        final String STR_Ave_Read = "Read";

        class WriteCommand extends Command {

            class WriteCallback implements CommandCallback {

                /**
                 * Delegates to writeRunCallback; this inner class only binds it to the command.
                 */
                public Object runCallback(Object obj) {
                    return writeRunCallback(obj);
                }

            }

            public WriteCommand() {
                super();
                command_name = STR_Ave_Write;
                command_callback = new WriteCallback();
            }
        }
        WriteCommand writeCommand = new WriteCommand();

        class ReadCommand extends Command {

            class ReadCallback implements CommandCallback {

                public Object runCallback(Object obj) {

                    Object ob = readRunCallback(obj);

                    // The panel is not refreshed while it is already in a GUI update.
                    if (currentFeature.getMyPanel() != null && !currentFeature.getIsOnGUIUpdate()) {
                        currentFeature.getMyPanel().updateView(false);
                        currentFeature.getMyPanel().validate();
                        currentFeature.getMyPanel().repaint();
                    }

                    return ob;
                }

            }

            public ReadCommand() {
                super();
                command_name = STR_Ave_Write;
                command_callback = new ReadCallback();
            }
        }
        ReadCommand readCommand = new ReadCommand();

        class AveWinLen extends IFParameterDef {

            /**
             * Reads the initial value from the leader's EvalMonitor. That monitor must already be
             * in Feature_Map when this feature is built, or the method call fails on null.
             */
            public AveWinLen(String name) {
                parameter_name = name;

                if (parameter_name.equals(strSingleAveWinLen)) {
                    value = ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).getSingleAveLen();
                } else {
                    value = ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).getContinuousAveLen();
                }

                value_options = null;

                unit = "pixels";
                unit_options = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            public void command_read_all() {
            }

            /**
             * The length is re-read from the leader's monitor each time, so the display follows
             * changes made elsewhere.
             */
            public Object read_parameter(String cUnit) {
                if (parameter_name.equals(strSingleAveWinLen)) {
                    value = ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).getSingleAveLen();
                } else {
                    value = ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).getContinuousAveLen();
                }
                return value;
            }

            /**
             * Only positive Integer values are accepted. Anything else returns EXCEPTION and
             * changes nothing. An accepted value goes to the leader, and to the follower when
             * isSlaveOn is set, which requires the follower's EvalMonitor to be in Feature_Map.
             */
            public int write_parameter(Object val, String unit) {

                if (val instanceof Integer && ((Integer) val) > 0) {
                    value = val;

                    if (parameter_name.equals(strSingleAveWinLen)) {

                        ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).setSingleAveLen((Integer) value);

                        if (isSlaveOn) {
                            ((EvalMonitor) Feature_Map.get("Follower:" + strEvalMonitor)).setSingleAveLen((Integer) value);
                        }

                    } else {
                        ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).setContinuousAveLen((Integer) value);

                        if (isSlaveOn) {
                            ((EvalMonitor) Feature_Map.get("Follower:" + strEvalMonitor)).setContinuousAveLen((Integer) value);
                        }
                    }

                    return CommonDefs.RETURN_VALUE.NORMAL;

                }

                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            public void regOKActionPerformed() {
            }

        }

        class AveEn extends IFParameterDef {

            public AveEn(String name) {
                parameter_name = name;

                if (parameter_name.equals(strSingleAveEn)) {
                    value = ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).getSingleAveEn() ?
                            Enums.eSwitch.ON.toString() :
                            Enums.eSwitch.OFF.toString();
                } else {
                    value = ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).getContinuousAveEn() ?
                            Enums.eSwitch.ON.toString() :
                            Enums.eSwitch.OFF.toString();
                }

                value_options = Enums.eSwitch.ToStrings();

                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            public void command_read_all() {
            }

            /**
             * The state is re-read from the leader's monitor so the shown ON/OFF matches it.
             */
            public Object read_parameter(String cUnit) {
                if (parameter_name.equals(strSingleAveEn)) {
                    value = ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).getSingleAveEn() ?
                            Enums.eSwitch.ON.toString() :
                            Enums.eSwitch.OFF.toString();
                } else {
                    value = ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).getContinuousAveEn() ?
                            Enums.eSwitch.ON.toString() :
                            Enums.eSwitch.OFF.toString();
                }
                return value;
            }

            /**
             * val must be a String. Any value other than the ON string turns averaging off.
             */
            public int write_parameter(Object val, String unit) {
                String curEn = (String) val;
                value = curEn;
                boolean en = value.equals(Enums.eSwitch.ON.toString());

                if (parameter_name.equals(strSingleAveEn)) {

                    ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).setSingleAveEn(en);

                    if (isSlaveOn) {
                        ((EvalMonitor) Feature_Map.get("Follower:" + strEvalMonitor)).setSingleAveEn(en);
                    }

                } else {

                    ((EvalMonitor) Feature_Map.get(getPreSigString(true) + strEvalMonitor)).setContinuousAveEn(en);

                    if (isSlaveOn) {
                        ((EvalMonitor) Feature_Map.get("Follower:" + strEvalMonitor)).setContinuousAveEn(en);
                    }
                }

                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            public void regOKActionPerformed() {
            }

        }

        String strSingleAveEn = "Single Read Average Enable";
        String strSingleAveWinLen = "Single Read Average Win Size";
        String strContinuousAveEn = "Continuous Read Average Enable";
        String strContinuousAveWinLen = "Continuous Read Average Win Size";

        boolean isSlaveOn = false;

        /**
         * isSlaveOn decides whether every setting written here is also copied to the follower's
         * EvalMonitor.
         */
        public EnAverage(String name, boolean isSlveOn) {
            super(name);

            isSlaveOn = isSlveOn;
            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    put(strSingleAveEn, new AveEn(strSingleAveEn));
                    put(strSingleAveWinLen, new AveWinLen(strSingleAveWinLen));

                    put(strContinuousAveEn, new AveEn(strContinuousAveEn));
                    put(strContinuousAveWinLen, new AveWinLen(strContinuousAveWinLen));
                }
            };
            // These writes push the defaults into the monitors. The continuous window becomes 20,
            // replacing EvalMonitor's own default of 5. They must come after parameter_map is
            // built.
            parameter_map.get(strSingleAveWinLen).write_parameter(5, parameter_map.get(strSingleAveWinLen).getUnit());
            parameter_map.get(strContinuousAveWinLen).write_parameter(20, parameter_map.get(strContinuousAveWinLen).getUnit());

            command_list = new ArrayList<String>();
            command_list.add(STR_Ave_Write);
            command_list.add(STR_Ave_Read);

            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(STR_Ave_Write, writeCommand);
            commandCallback_map.put(STR_Ave_Read, readCommand);

            // The four parameters sit in a single row, 1 by 4, in the order set below.
            setIsGridPosAvailable(true);
            setGridDimension(1, 4);

            parameter_map.get(strSingleAveEn).setGridPosition(0, 0);
            parameter_map.get(strSingleAveWinLen).setGridPosition(0, 1);

            parameter_map.get(strContinuousAveEn).setGridPosition(0, 2);
            parameter_map.get(strContinuousAveWinLen).setGridPosition(0, 3);
        }
    }
}
