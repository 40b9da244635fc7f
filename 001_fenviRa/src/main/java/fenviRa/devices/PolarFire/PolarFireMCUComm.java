/*
 * Decides what fills the UART slot of the inherited PC-communication map: either a UART simulator
 * tied to the board's simulator, or a real serial port opened from the COM Port and BaudRate
 * parameters. setDeviceEva must be called first so the simulator reference exists; without it,
 * simulation mode leaves the slot unchanged and returns EXCEPTION. The pin-control code reads and
 * writes GPIO through whatever object sits under the UART interface name.
 */
package fenviRa.devices.PolarFire;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.CFF.CFFMcucomm;
import PeldaLor.MCUComm.CFF.Pccomm.PccommUART;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.SoftSim.MCUCommSim.VA41620_UART_Sim;
import fenviRa.Util;

import java.util.Map;

public class PolarFireMCUComm extends CFFMcucomm{
    PolarFireEval myEval = null;
    PolarFireEvalSim myEvalSim = null;

    /**
     * Takes the simulator from the evaluation object, so a null eval keeps any simulator reference
     * set by an earlier call.
     */
    public void setDeviceEva(PolarFireEval eval){
        myEval = eval;
        if(myEval != null){
            myEvalSim = myEval.getDeviceEvalSim();
        }
    }
    /**
     * Returns NORMAL only when the UART slot holds a usable entry. For example, in non-simulation
     * mode an empty map, or a missing COM Port or BaudRate, leaves rt at EXCEPTION and does not
     * touch the map.
     */
    public int setWorkMode(boolean isSimEnabled, Map<String, ParameterMessage> paraMaps) {
        int rt = CommonDefs.RETURN_VALUE.EXCEPTION;
        if (isSimEnabled) {
            // A new simulator is created on every call; any earlier simulator entry is replaced.
            VA41620_UART_Sim vUARTSim = new VA41620_UART_Sim();
            if (vUARTSim != null && myEvalSim != null) {
                vUARTSim.setDeviceEvalSim(myEvalSim);
                // The simulator always takes the UART slot, replacing any real port already there;
                // a connected one is closed first, so a later board Connect can open it again.
                if (getPCComms().get(Enums.ePCInterface.UART.toString()) instanceof PccommUART prevUART
                        && prevUART.IsConnected())
                    prevUART.Disconnect();
                if (getPCComms().containsKey(Enums.ePCInterface.UART.toString())) {
                    getPCComms().replace(Enums.ePCInterface.UART.toString(), vUARTSim);
                } else {
                    if (!getPCComms().containsKey(Enums.ePCInterface.UART.toString())) {
                        getPCComms().put(Enums.ePCInterface.UART.toString(), vUARTSim);
                    }
                }
                rt = CommonDefs.RETURN_VALUE.NORMAL;
            }
        } else {
            if (paraMaps != null && paraMaps.size() > 0) {

                String comPort = null;
                int baudRate = -1;
                try {
                    // Parameters are matched by their Name field, not by the map key; if a name
                    // appears twice, the last value visited wins.
                    for (ParameterMessage msg : paraMaps.values()) {
                        switch (msg.Name) {
                            case "COM Port":
                                comPort = (String) msg.Data.getValue();
                                break;
                            case "BaudRate":
                                baudRate = (int) msg.Data.getValue();
                                break;
                            default:
                                break;
                        }
                    }
                }catch(Exception e){
                    // A value of the wrong type stops the scan, but fields read before it keep
                    // their values, so the check below still decides the outcome.
                    Util.dbgMsg("Failed in parsing parameters for board init.\n");
                }

                // A baud rate of zero passes this check; only the unset value -1 or another
                // negative number is rejected.
                if(comPort != null && baudRate >= 0){
                    boolean newConnect = true;
                    if (getPCComms().containsKey(Enums.ePCInterface.UART.toString())) {
                        // The simulator a Simulation Mode Connect left there is not reused.
                        if(getPCComms().get(Enums.ePCInterface.UART.toString()) instanceof PccommUART vUART
                                && vUART.IsConnected())
                            newConnect = false;
                    }

                    // The new port goes into the map only after Connect succeeds, so a failed
                    // attempt leaves the previous entry in place.
                    if(newConnect){
                        PccommUART vUART = new PccommUART(comPort, baudRate, true);
                        Enums.eStatus status = vUART.Connect();
                        if (status == Enums.eStatus.SUCCESS) {
                            getPCComms().put(Enums.ePCInterface.UART.toString(), vUART);
                        }else{
                            // Returns at once with the same code rt would already hold.
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }
                    }
                    rt = CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
        }
        return rt;
    }

}
