package fenviRa.devices.ISL73141;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.ADCSampleUtil;
import fenviRa.CommonDefs;
import fenviRa.GUI.MenuParameters;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.VA41620BoardEval;

import java.util.HashMap;
import java.util.Map;

/**
 * Device evaluation shared by the ISL73141 ADC reference boards, each a Vorago VA41620 board with
 * its own board id, application id and channel count. Connect shares the board id; the monitor
 * page captures the channels under the application id, live through ADCSampleUtil or, in
 * simulation mode, through the DeviceEvalSim, which sizes each round from the same id.
 */
public class ISL73141RefEval extends VA41620BoardEval {
    final VA41620_UART.eBOARD_id boardID;
    final VA41620_UART.eAPP_id appID;
    final int channelCount;

    public VA41620_UART.eBOARD_id getBoardID() {
        return boardID;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public class ISL73141Ref_GUI_Parameters extends UART_GUI_Parameters {
        /**
         * Sent with every capture start and read back as the sample width of the codes.
         */
        ParameterMessage ADC_NumberOfBits = new ParameterMessage("SampleWidthInBits",
                new ValueMessage(14, null),
                null);

        ParameterMessage ADC_Sample_Rate = new ParameterMessage("SampleRate",
                new ValueMessage(3.0, null),
                new ValueMessage(CommonDefs.eFrequency.Hz.toString(), null));

        public ParameterMessage getADCNumberOfBits() {
            return ADC_NumberOfBits;
        }

        /**
         * The sample rate is a setting of the monitor page, so it is edited there.
         */
        public ParameterMessage getADCSampleRate() {
            return getMonitorGUIParameters().getAdditionalMonitorSettings(monitorPanelName).get("SampleRate");
        }

        public ISL73141Ref_GUI_Parameters(DeviceEval devEval) {
            super(devEval);
            ((ParameterMessage) getMonitorGUIParameters().getCommonParameters().get("MonitorUpdateInterval")).Data.setValue(0.5);
            ((ParameterMessage) getMonitorGUIParameters().getCommonParameters().get("PlotWindowSize")).Data.setValue((Integer) 128);
            Map<String, ParameterMessage> ExtraParameters = new HashMap<String, ParameterMessage>() {
                {
                    put("SampleRate", ADC_Sample_Rate);
                }
            };
            getMonitorGUIParameters().setAdditionalMonitorSettings(ExtraParameters, monitorPanelName);
            getMonitorGUIParameters().setMaxPlotWindows(channelCount);
        }
    }

    ISL73141Ref_GUI_Parameters refGUIParameters = null;

    @Override
    public ISL73141Ref_GUI_Parameters getGUIParameters() {
        return refGUIParameters;
    }

    /**
     * Starts a continuous capture of all channels under the board's application id.
     */
    @Override
    public Object startMonitoring(Object in) {
        ParameterMessage numBits = getGUIParameters().getADCNumberOfBits();
        ParameterMessage sampleRate = getGUIParameters().getADCSampleRate();
        if (getGUIParameters().getIsSimMode()) {
            ParameterMessage[] pMsgs = new ParameterMessage[]{numBits.clone(), sampleRate.clone(),
                    new ParameterMessage("ApplicationID", new ValueMessage(appID.ordinal(), null), null)};
            return evalSim.getCommandSim().runCommand("StartCapture", null, CommonDefs.eCaptureMode.Continuous.toString(), pMsgs, null);
        }
        return ADCSampleUtil.startADCSampleMonitoring(getBoard().getMCUComm(), numBits, sampleRate, appID);
    }

    @Override
    public Object stopMonitoring(Object in) {
        if (getGUIParameters().getIsSimMode()) {
            return evalSim.getCommandSim().runCommand("StopCapture", null, null, null, null);
        }
        return ADCSampleUtil.stopADCSampleMonitoring(getBoard().getMCUComm());
    }

    /**
     * The board is made once, so a second Connect reuses its MCU link.
     */
    @Override
    public Enums.eStatus initBoard() {
        if (myBoard == null) {
            myBoard = new ISL73141RefBoard(this);
        }
        return myBoard.initBoard();
    }

    /**
     * channelCount is the number of codes one capture round holds for the application id, as the
     * DeviceEvalSim sizes its rounds.
     */
    protected ISL73141RefEval(GlobalSettings gs, String devName, VA41620_UART.eBOARD_id bID, VA41620_UART.eAPP_id aID, int chCnt) {
        super(gs);
        deviceName = devName;
        boardID = bID;
        appID = aID;
        channelCount = chCnt;
        // The GUI parameters come first: the monitor reads the sample width and the plot-group
        // selection the plot window count.
        refGUIParameters = new ISL73141Ref_GUI_Parameters(this);
        devFeatureControlIF = new ISL73141RefFeatureCtrlIF(this);
        refGUIParameters.getMonitorGUIParameters().set_Additional_Monitor_Feature(devFeatureControlIF.getFeatureMap().get(ISL73141RefFeatureCtrlIF.strPGSel), monitorPanelName);
        evalSim = new DeviceEvalSim(devFeatureControlIF, null, null, this);
        menuParameters = new MenuParameters(this);
        menuParameters.addMenuContent(makeDeviceMenu());
    }
}
