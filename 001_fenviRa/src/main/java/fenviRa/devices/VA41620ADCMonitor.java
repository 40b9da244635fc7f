package fenviRa.devices;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.ADCSampleUtil;
import fenviRa.GUI.FeaturePanel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The ADC channel monitor of a VA41620 board whose monitor page captures its channels (the
 * ISL73141 reference and Versal monitor boards): one parameter per channel, named CH1 to CHn and
 * holding raw ADC codes. Every monitor pass reads one batch: live through ADCSampleUtil, simulated
 * through the eval's DeviceEvalSim.
 */
public class VA41620ADCMonitor extends IFFeatureControl.IFFeatureDef {
    final VA41620BoardEval myEval;

    class ADCChannel extends SampledParameter {
        ADCChannel(String name) {
            super(VA41620ADCMonitor.this, name);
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
        ParameterMessage numBits = myEval.getADCGUIParameters().getADCNumberOfBits();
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

    /**
     * The plot-group selection of the monitor page, listing this monitor's channels, all
     * selected in the first group; it is set as the page's additional monitor feature.
     */
    public CommonFeatures.PlotGroupSel makePlotGroupSel(String name) {
        CommonFeatures.PlotGroupSel pgSel = new CommonFeatures.PlotGroupSel(name, myEval.getGUIParameters());
        ArrayList<IFFeatureControl.IFFeatureDef> fList = new ArrayList<>();
        fList.add(this);
        pgSel.setIFParameterList(fList);
        pgSel.makeGroupSel();
        pgSel.selectAll();
        myEval.getGUIParameters().getMonitorGUIParameters().set_Additional_Monitor_Feature(pgSel, myEval.getMonitorPanelName());
        return pgSel;
    }

    /**
     * Runs when the main window starts: builds the monitor's panel and registers it with the
     * monitor page, so the page's buttons have it before the first Start Monitor, and the page
     * reads it on every pass once its channels are plotted.
     */
    @Override
    public Object init(Object ob) {
        FeaturePanel fPanel = getMyPanel(myEval.getGlobalSettings().getNavigatorGUI());
        fPanel.getIRadFrame().getMonitorPanel().registerFeature(fPanel);
        return null;
    }

    public VA41620ADCMonitor(String name, VA41620BoardEval eval) {
        super(name);
        myEval = eval;
        feature_type = IFFeatureControl.Data_Type.RO;
        feature_group = IFFeatureControl.Data_Group.Public;
        isMonitorSupported = true;
        isPlotSupported = true;
        parameter_map = new HashMap<String, IFFeatureControl.IFParameterDef>();
        orderedParaList = new String[myEval.getChannelCount()];
        for (int ii = 0; ii < orderedParaList.length; ii++) {
            orderedParaList[ii] = "CH" + (ii + 1);
            parameter_map.put(orderedParaList[ii], new ADCChannel(orderedParaList[ii]));
        }
    }
}
