package fenviRa.board;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.MCUCommBase;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.SoftSim.MCUCommSim.VA41620_UART_Sim;
import fenviRa.Util;
import fenviRa.devices.VA41620BoardEval;

import java.util.Map;

/**
 * MCU link of a Vorago VA41620 board: a VA41620 UART under the UART key, or a simulated one
 * bound to the eval's simulator in simulation mode.
 */
public class VA41620BoardMCUComm extends MCUCommBase {
    VA41620BoardEval myEval = null;
    DeviceEvalSim myEvalSim = null;

    /**
     * Must run before setWorkMode(true), or simulation mode has no simulator to bind.
     */
    public void setDeviceEva(VA41620BoardEval eval) {
        myEval = eval;
        if (myEval != null) {
            myEvalSim = myEval.getDeviceEvalSim();
        }
    }

    /**
     * Returns NORMAL once a UART entry is in place. EXCEPTION means no simulator, no "COM Port" or
     * "BaudRate" in the settings, or a port that did not open; the map then keeps its old entry.
     */
    @Override
    public int setWorkMode(boolean isSimEnabled, Map<String, ParameterMessage> paraMaps) {
        String uartKey = Enums.ePCInterface.UART.toString();
        IMCUToPC curr = getPCComms().get(uartKey);
        boolean realUARTOpen = curr instanceof VA41620_UART && !(curr instanceof VA41620_UART_Sim) && curr.IsConnected();
        if (isSimEnabled) {
            if (myEvalSim == null) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            // A real UART still connected from an earlier init is closed before the simulator
            // takes its slot, so a later board init can open the port again.
            if (realUARTOpen) {
                curr.Disconnect();
            }
            VA41620_UART_Sim vUARTSim = new VA41620_UART_Sim();
            vUARTSim.setDeviceEvalSim(myEvalSim);
            getPCComms().put(uartKey, vUARTSim);
            return CommonDefs.RETURN_VALUE.NORMAL;
        }
        if (paraMaps == null || paraMaps.isEmpty()) {
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }
        String comPort = null;
        int baudRate = -1;
        try {
            for (ParameterMessage msg : paraMaps.values()) {
                switch (msg.Name) {
                    case "COM Port":
                        comPort = (String) msg.Data.getValue();
                        break;
                    case "BaudRate":
                        // The value comes back as text when it was typed into the parameter pane.
                        baudRate = Integer.parseInt(msg.Data.getValue().toString());
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Util.dbgMsg("Failed in parsing parameters for board init.\n");
        }
        if (comPort == null || baudRate < 0) {
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }
        // A real UART still connected from an earlier init is reused as it is.
        if (realUARTOpen) {
            return CommonDefs.RETURN_VALUE.NORMAL;
        }
        // UART channel 2 is the one PeldaLor's Main opens on the Vorago boards.
        VA41620_UART vUART = new VA41620_UART(2, comPort, baudRate, false);
        if (vUART.Connect() != Enums.eStatus.SUCCESS) {
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }
        getPCComms().put(uartKey, vUART);
        return CommonDefs.RETURN_VALUE.NORMAL;
    }
}
