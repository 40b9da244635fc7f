package fenviRa.devices.ISL73141;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.ADCSampleUtil;
import fenviRa.CommonDefs;
import fenviRa.GUI.MenuParameters;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.VA41620BoardEval;

/**
 * Device evaluation shared by the ISL73141 ADC reference boards, each a Vorago VA41620 board with
 * its own board id, application id and channel count. Connect shares the board id; the monitor
 * page captures the channels under the application id, live through ADCSampleUtil or, in
 * simulation mode, through the DeviceEvalSim, which sizes each round from the same id.
 */
public class ISL73141RefEval extends VA41620BoardEval {
    final VA41620_UART.eBOARD_id boardID;
    final VA41620_UART.eAPP_id appID;

    public VA41620_UART.eBOARD_id getBoardID() {
        return boardID;
    }

    /**
     * Starts a continuous capture of all channels under the board's application id.
     */
    @Override
    public Object startMonitoring(Object in) {
        ParameterMessage numBits = getADCGUIParameters().getADCNumberOfBits();
        ParameterMessage sampleRate = getADCGUIParameters().getADCSampleRate();
        if (getGUIParameters().getIsSimMode()) {
            ParameterMessage[] pMsgs = new ParameterMessage[]{numBits.clone(), sampleRate.clone(),
                    new ParameterMessage("ApplicationID", new ValueMessage(appID.ordinal(), null), null)};
            return evalSim.getCommandSim().runCommand("StartCapture", null, CommonDefs.eCaptureMode.Continuous.toString(), pMsgs, null);
        }
        return ADCSampleUtil.startADCSampleMonitoring(getBoard().getMCUComm(), numBits, sampleRate, appID);
    }

    @Override
    public Object stopMonitoring(Object in) {
        return stopCapture();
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
        setGUIParameters(new ADC_GUI_Parameters(this));
        devFeatureControlIF = new ISL73141RefFeatureCtrlIF(this);
        evalSim = new DeviceEvalSim(devFeatureControlIF, null, null, this);
        menuParameters = new MenuParameters(this);
        menuParameters.addMenuContent(makeDeviceMenu());
    }
}
