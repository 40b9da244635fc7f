package fenviRa.devices.ISL73141;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.ADCSampleUtil;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.SampledParameter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Feature control of an ISL73141 reference board: the ADC channel monitor, its plot-group
 * selection (the monitor page's additional feature) and the Vorago firmware update.
 */
public class ISL73141RefFeatureCtrlIF extends IFFeatureControl {
    ISL73141RefEval myEval = null;
    FeatureProperties ISL73141RefFeatureProperties = null;

    public static String strADCMonitor = "ADC Monitor";
    public static String strPGSel = "PG Select";

    @Override
    public FeatureProperties getFeatureControlProperties() {
        return ISL73141RefFeatureProperties;
    }

    @Override
    public IFFeatureDef getIFFeature(String IFName) {
        return Feature_Map.get(IFName);
    }

    /**
     * Runs when the main window starts. The monitor's panel is built here, so the monitor page
     * registers the monitor and reads it on every pass once its channels are plotted.
     */
    @Override
    public Object init(Object parent_device) {
        Feature_Map.get(strADCMonitor).getMyPanel(myEval.getGlobalSettings().getNavigatorGUI());
        return null;
    }

    /**
     * The board's ADC channels, one parameter each, named CH1 to CHn and holding raw ADC codes.
     * Every monitor pass reads one batch: live through ADCSampleUtil, simulated through the
     * eval's DeviceEvalSim.
     */
    public class ADCMonitor extends IFFeatureDef {
        class ADCChannel extends SampledParameter {
            ADCChannel(String name) {
                super(ADCMonitor.this, name);
            }

            void addCode(int code) {
                addSample(code);
            }
        }

        ADCChannel getChannel(int idx) {
            return (ADCChannel) parameter_map.get("CH" + (idx + 1));
        }

        /**
         * The codes captured since the last call, whole rounds of one code per channel, or null.
         */
        ArrayList<Integer> readCodes() {
            int chCnt = myEval.getChannelCount();
            ParameterMessage numBits = myEval.getGUIParameters().getADCNumberOfBits();
            if (!myEval.getGUIParameters().getIsSimMode()) {
                return ADCSampleUtil.ReadAllSignalsRealTimeExt(chCnt, numBits, myEval.getBoard().getMCUComm(), myEval);
            }
            ArrayList<Byte> rx_buf = new ArrayList<>();
            Enums.eStatus es = myEval.getDeviceEvalSim().getCommandSim().runCommand("GetSamples", null, null,
                    new ParameterMessage[]{numBits}, rx_buf);
            if (es != Enums.eStatus.SUCCESS) {
                return null;
            }
            // Samples come low byte first, each in whole bytes: 14 bits take 2.
            int sampleByteLen = ((int) numBits.Data.getValue() + 7) / 8;
            int codeCnt = rx_buf.size() / (chCnt * sampleByteLen) * chCnt;
            ArrayList<Integer> codes = new ArrayList<>();
            for (int ii = 0; ii < codeCnt; ii++) {
                int aa = 0;
                for (int kk = 0; kk < sampleByteLen; kk++) {
                    aa |= (rx_buf.get(ii * sampleByteLen + kk) & 0xFF) << (8 * kk);
                }
                codes.add(aa);
            }
            return codes;
        }

        /**
         * Reads one batch of all channels and hands each channel its codes; codes a pass left
         * unread are dropped first. Returns FAILURE when no whole round came back.
         */
        @Override
        public Object readAll(Object ob) {
            int chCnt = myEval.getChannelCount();
            ArrayList<Integer> codes = readCodes();
            for (int ii = 0; ii < chCnt; ii++) {
                getChannel(ii).clearSamples();
            }
            if (codes == null || codes.size() < chCnt) {
                return Enums.eStatus.FAILURE;
            }
            for (int rr = 0; rr + chCnt <= codes.size(); rr += chCnt) {
                for (int ii = 0; ii < chCnt; ii++) {
                    getChannel(ii).addCode(codes.get(rr + ii));
                }
            }
            return Enums.eStatus.SUCCESS;
        }

        public ADCMonitor(String name) {
            super(name);
            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = true;
            isPlotSupported = true;
            parameter_map = new HashMap<String, IFParameterDef>();
            orderedParaList = new String[myEval.getChannelCount()];
            for (int ii = 0; ii < orderedParaList.length; ii++) {
                orderedParaList[ii] = "CH" + (ii + 1);
                parameter_map.put(orderedParaList[ii], new ADCChannel(orderedParaList[ii]));
            }
        }
    }

    public ISL73141RefFeatureCtrlIF(ISL73141RefEval cEval) {
        myEval = cEval;
        ISL73141RefFeatureProperties = new FeatureProperties() {{
            setFeatureNames(new String[]{});
            setCommandNames(new String[]{GUICommonStrings.Vorago_FW_Update});
            setIsFeatureGridPosAvailable(false);
            setIsCommandGridPosAvailable(false);
        }};

        ADCMonitor adcMonitor = new ADCMonitor(strADCMonitor);
        // The plot-group selection lists the monitor's channels, all selected in the first group.
        CommonFeatures.PlotGroupSel pgSel = new CommonFeatures.PlotGroupSel(strPGSel, myEval.getGUIParameters());
        ArrayList<IFFeatureDef> fList = new ArrayList<IFFeatureDef>();
        fList.add(adcMonitor);
        pgSel.setIFParameterList(fList);
        pgSel.makeGroupSel();
        pgSel.selectAll();

        Feature_Map = new HashMap<String, IFFeatureDef>();
        Feature_Map.put(strADCMonitor, adcMonitor);
        Feature_Map.put(strPGSel, pgSel);
        Feature_Map.put(GUICommonStrings.Vorago_FW_Update, new CommonFeatures.FWUpdate(GUICommonStrings.Vorago_FW_Update, myEval));
        Feature_Map.get(GUICommonStrings.Vorago_FW_Update).setIsSelectSupported(false);
    }
}
