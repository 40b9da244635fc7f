package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;

import fenviRa.ADCSampleUtil;
import fenviRa.GUI.MenuParameters;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.VA41620BoardEval;

/**
 * Device evaluation for the Versal monitor board, a Vorago VA41620 board: it sets up the COM port
 * and capture settings, the pin, register and feature controls the board init drives, the
 * simulator and the Device menu. The monitor page captures the board's 12 ADC channels.
 */
public class ISL7x148VersalMonitorEval extends VA41620BoardEval {
    /**
     * Starts a continuous capture of all channels under the board id. In simulation mode the
     * simulated link hands the same command to the DeviceEvalSim, which sizes each round from
     * that id.
     */
    @Override
    public Object startMonitoring(Object in) {
        return ADCSampleUtil.startADCSampleMonitoring(getBoard().getMCUComm(), getADCGUIParameters().getADCNumberOfBits(),
                getADCGUIParameters().getADCSampleRate(), VA41620_UART.eBOARD_id.ISL7X148VMREFEV1Z_REV_A);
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
            myBoard = new ISL7x148VersalMonitorBoard(this);
        }
        return myBoard.initBoard();
    }

    public ISL7x148VersalMonitorEval(GlobalSettings gs) {
        super(gs);
        deviceName = GUICommonStrings.ISL7x148VersalMonitorDevName;
        // The register map must exist before the simulator, which sizes its register buffer from
        // it; the menu reads the feature control's command names. The channel count comes before
        // the GUI parameters, which size the plot windows from it.
        channelCount = 12;
        setGUIParameters(new ADC_GUI_Parameters(this));
        devRegControlIF = new ISL7x148VersalMonitorRegisterCtrlIF(this);
        devPinControlIF = new ISL7x148VersalMonitorPinCtrlIF(this);
        devFeatureControlIF = new ISL7x148VersalMonitorFeatureCtrlIF(this);
        evalSim = new DeviceEvalSim(devFeatureControlIF, devPinControlIF, devRegControlIF, this);
        menuParameters = new MenuParameters(this);
        menuParameters.addMenuContent(makeDeviceMenu());
    }
}
