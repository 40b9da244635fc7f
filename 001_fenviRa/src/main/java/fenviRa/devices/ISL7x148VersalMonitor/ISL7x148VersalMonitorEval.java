package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;

import fenviRa.GUI.MenuParameters;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.VA41620BoardEval;

/**
 * Device evaluation for the Versal monitor board, a Vorago VA41620 board: it sets up the COM port
 * settings, the pin, register and feature controls the board init drives, the simulator and the
 * Device menu.
 */
public class ISL7x148VersalMonitorEval extends VA41620BoardEval {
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
        // it; the menu reads the feature control's command names.
        setGUIParameters(new UART_GUI_Parameters(this));
        devRegControlIF = new ISL7x148VersalMonitorRegisterCtrlIF(this);
        devPinControlIF = new ISL7x148VersalMonitorPinCtrlIF(this);
        devFeatureControlIF = new ISL7x148VersalMonitorFeatureCtrlIF(this);
        evalSim = new DeviceEvalSim(devFeatureControlIF, devPinControlIF, devRegControlIF, this);
        menuParameters = new MenuParameters(this);
        menuParameters.addMenuContent(makeDeviceMenu());
    }
}
