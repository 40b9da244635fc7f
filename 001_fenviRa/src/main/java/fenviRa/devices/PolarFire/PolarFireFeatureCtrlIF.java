package fenviRa.devices.PolarFire;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.ADCSampleUtil;
import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef;
import fenviRa.devices.SampledParameter;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Feature control of the PolarFire board: the Versal signal monitor behind the "RT PolarFire®"
 * monitor page and the demo page, its plot-group selection, the power-kill control above the block
 * diagram and the RA6M3 firmware update.
 */
public class PolarFireFeatureCtrlIF extends IFFeatureControl {
    PolarFireEval myEval = null;
    PolarFireFeatureCtrlIFProperties PolarFireFeatureProperties = null;

    /**
     * Key of the plot-group selection, the additional monitor feature of the "RT PolarFire®" page.
     */
    String strVMPGSel = "PG Select";
    /**
     * Listed among the Device menu's command names; no feature is registered under it, so the
     * menu leaves it out.
     */
    String strAveEnable = "Average En";

    @Override
    public FeatureProperties getFeatureControlProperties() {
        return PolarFireFeatureProperties;
    }

    @Override
    public IFFeatureDef getIFFeature(String IFName) {
        return Feature_Map.get(IFName);
    }

    /**
     * Runs when the main window starts: builds the monitor's panel and registers it with the
     * monitor page, so the page's buttons have it before the first Start Monitor, and the page
     * reads it on every pass once its signals are plotted.
     */
    @Override
    public Object init(Object parent_device) {
        FeaturePanel fPanel = Feature_Map.get(PolarFireEval.strVersalPanelName).getMyPanel(myEval.getGlobalSettings().getNavigatorGUI());
        fPanel.getIRadFrame().getMonitorPanel().registerFeature(fPanel);
        return null;
    }

    CommonConfig commonBDConfig = null;

    /**
     * Built once; the power-kill state is read from the board each time the panel is made.
     */
    public JPanel getCommonBDConfigPanel() {
        if (commonBDConfig == null) {
            commonBDConfig = new CommonConfig("Common Config");
        }
        commonBDConfig.updateParameters();
        return commonBDConfig.makeCommonPanel();
    }

    /**
     * The controls shown above the block diagram: the power-kill switch of the board.
     */
    public class CommonConfig extends IFFeatureDef {
        final String strPowerKill = "Power Kill";

        class PowerKill extends IFParameterDef {
            final PolarFirePinCtrlIF pinCtrl = (PolarFirePinCtrlIF) myEval.getPinControlIF();

            IFPinControl.IFDeviceDef getSwitch() {
                return pinCtrl.getIFDevice(GUICommonStrings.PolarFireSwitch);
            }

            /**
             * Reads the pin only while the board is connected; otherwise the last state is kept.
             */
            @Override
            public Object read_parameter(String cUnit) {
                if (myEval.getBoard() != null && myEval.getBoard().isInited()) {
                    PinDef.Pin_State ps = getSwitch().getPinAccess().read_pin_state(pinCtrl.getPinNames().power_KILL);
                    if (ps != null) {
                        value = ps.toString();
                    }
                }
                return value;
            }

            @Override
            public int write_parameter(Object val, String cUnit) {
                if (val == null || myEval.getBoard() == null || !myEval.getBoard().isInited()) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                int rv = getSwitch().getPinAccess().write_pin_state(pinCtrl.getPinNames().power_KILL, PinDef.Pin_State.valueOf(val.toString()));
                if (rv == CommonDefs.RETURN_VALUE.NORMAL) {
                    value = val.toString();
                }
                return rv;
            }

            PowerKill(String name) {
                PinDef pin = getSwitch().getPinDefList().get(pinCtrl.getPinNames().power_KILL);
                parameter_name = name;
                value = pin.getState().toString();
                value_options = pin.getValueOptionsInString();
                type = Data_Type.RW;
                group = Data_Group.Public;
                helpMsg = pin.getDescription();
                setParentFeaure(CommonConfig.this);
            }
        }

        @Override
        public Object updateParameters() {
            return parameter_map.get(strPowerKill).read_parameter(null);
        }

        /**
         * One compact row for the strip above the block diagram: each parameter's name and a
         * combo box that writes the selected state.
         */
        public JPanel makeCommonPanel() {
            JPanel jPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
            for (IFParameterDef para : parameter_map.values()) {
                JComboBox<Object> jCoB = new JComboBox<>(para.getValueOptions());
                jCoB.setSelectedItem(para.getValue());
                jCoB.setToolTipText(para.getHelpMsg());
                jCoB.addActionListener(evt -> {
                    // A failed write puts the selection back to the state last known.
                    if (para.write_parameter(jCoB.getSelectedItem(), null) != CommonDefs.RETURN_VALUE.NORMAL) {
                        jCoB.setSelectedItem(para.getValue());
                    }
                });
                jPanel.add(new JLabel(para.getParamName()));
                jPanel.add(jCoB);
            }
            return jPanel;
        }

        public CommonConfig(String name) {
            super(name);
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            isSelectSupported = false;
            parameter_map = new HashMap<String, IFParameterDef>();
            parameter_map.put(strPowerKill, new PowerKill(strPowerKill));
        }
    }

    /**
     * The Versal signals the board's ADC samples, one parameter per signal keyed "Master:" plus its
     * name. Every monitor pass reads one batch: live through ADCSampleUtil, simulated through
     * PolarFireEvalSim.
     */
    public class VersalMonitor extends IFFeatureDef {
        static final String STR_MASTER = "Master:";
        static final String[] VERSAL_SIGNAL_NAMES = {"CH1", "CH2", "CH3", "CH4", "CH5", "CH6", "CH7", "CH8",
                "CH9", "CH10", "CH11", "CH12", "CH13", "CH14", "CH15", "CH16"};
        /**
         * CH8 and CH16 are the two current channels, at the large gains below.
         */
        static final String[] VERSAL_SIGNAL_UNITS = {"Volts", "Volts", "Volts", "Volts", "Volts", "Volts", "Volts", "Amps",
                "Volts", "Volts", "Volts", "Volts", "Volts", "Volts", "Volts", "Amps"};
        /**
         * A signed code of 2^(bits-1) reads 2.5 times the signal's gain; PolarFireEvalSim builds its
         * codes with the same scale.
         */
        static final double[] VERSAL_SIGNAL_GAINS = {1.0, 1.0, 2.0, 1.0, 1.0, 1.0, 2.0, 128.2051282051282,
                2.0, 1.0, 1.0, 1.0, 2.0, 3.0, 2.0, 51.036031438195366};
        static final double ADC_REFERENCE = 2.5;

        public static String[] getVersalSignalNames() {
            return VERSAL_SIGNAL_NAMES;
        }

        public static String[] getVersalSignalUnits() {
            return VERSAL_SIGNAL_UNITS;
        }

        class VersalSignal extends SampledParameter {
            final int sigIdx;

            /**
             * The code is sign-extended to numBits and scaled; the last value stays as the
             * parameter's value for the demo page.
             */
            void addCode(int code, int numBits) {
                int tv = code << (Integer.SIZE - numBits) >> (Integer.SIZE - numBits);
                addSample(tv / (double) (1 << (numBits - 1)) * ADC_REFERENCE * VERSAL_SIGNAL_GAINS[sigIdx]);
            }

            VersalSignal(int idx) {
                super(VersalMonitor.this, STR_MASTER + VERSAL_SIGNAL_NAMES[idx]);
                sigIdx = idx;
                display_name = VERSAL_SIGNAL_NAMES[idx];
                unit = VERSAL_SIGNAL_UNITS[idx];
            }
        }

        VersalSignal getSignal(int idx) {
            return (VersalSignal) parameter_map.get(STR_MASTER + VERSAL_SIGNAL_NAMES[idx]);
        }

        /**
         * Reads one batch of all signals and hands each signal its values; values a pass left
         * unread are dropped first. Returns FAILURE when no whole round came back.
         */
        @Override
        public Object readAll(Object ob) {
            int sigCnt = VERSAL_SIGNAL_NAMES.length;
            ParameterMessage numBits = myEval.getGUIParameters().getADCNumberOfBits();
            ArrayList<Integer> codes;
            if (myEval.getGUIParameters().getIsSimMode()) {
                codes = myEval.getDeviceEvalSim().ReadAllSignalsRealTimeExt(sigCnt, numBits, myEval.getBoard().getMCUComm(), myEval);
            } else {
                codes = ADCSampleUtil.ReadAllSignalsRealTimeExt(sigCnt, numBits, myEval.getBoard().getMCUComm(), myEval);
            }
            for (int ii = 0; ii < sigCnt; ii++) {
                getSignal(ii).clearSamples();
            }
            if (codes == null || codes.size() < sigCnt) {
                return Enums.eStatus.FAILURE;
            }
            int bits = (int) numBits.Data.getValue();
            for (int rr = 0; rr + sigCnt <= codes.size(); rr += sigCnt) {
                for (int ii = 0; ii < sigCnt; ii++) {
                    getSignal(ii).addCode(codes.get(rr + ii), bits);
                }
            }
            return Enums.eStatus.SUCCESS;
        }

        public VersalMonitor(String name) {
            super(name);
            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = true;
            isPlotSupported = true;
            parameter_map = new HashMap<String, IFParameterDef>();
            orderedParaList = new String[VERSAL_SIGNAL_NAMES.length];
            for (int ii = 0; ii < VERSAL_SIGNAL_NAMES.length; ii++) {
                orderedParaList[ii] = STR_MASTER + VERSAL_SIGNAL_NAMES[ii];
                parameter_map.put(orderedParaList[ii], new VersalSignal(ii));
            }
        }
    }

    public PolarFireFeatureCtrlIF(PolarFireEval cEval) {
        myEval = cEval;
        // strAveEnable is set by its initializer before the properties read it.
        PolarFireFeatureProperties = new PolarFireFeatureCtrlIFProperties(this);

        VersalMonitor versalMonitor = new VersalMonitor(PolarFireEval.strVersalPanelName);
        // The plot-group selection lists the monitor's signals, all selected in the first group.
        CommonFeatures.PlotGroupSel pgSel = new CommonFeatures.PlotGroupSel(strVMPGSel, myEval.getGUIParameters());
        ArrayList<IFFeatureDef> fList = new ArrayList<IFFeatureDef>();
        fList.add(versalMonitor);
        pgSel.setIFParameterList(fList);
        pgSel.makeGroupSel();
        pgSel.selectAll();

        Feature_Map = new PolarFireFeatureCtrlIFDefMap(this);
        Feature_Map.put(PolarFireEval.strVersalPanelName, versalMonitor);
        Feature_Map.put(strVMPGSel, pgSel);
        Feature_Map.put(GUICommonStrings.RA6M3_FW_Update, new CommonFeatures.FWUpdate(GUICommonStrings.RA6M3_FW_Update, myEval));
        Feature_Map.get(GUICommonStrings.RA6M3_FW_Update).setIsSelectSupported(false);
    }
}
