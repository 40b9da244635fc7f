/*
 * Chooses the UART link that the MCU communication layer uses: either a simulated link wired to
 * the evaluation's simulator, or a real serial port opened from the parameter map. setDeviceEva
 * has to run before a simulated setWorkMode, because only it fills myEvalSim. Without myEvalSim,
 * simulation mode returns EXCEPTION. On success, the new link is stored under the UART key of
 * getPCComms(), replacing any earlier entry.
 */
package fenviRa.devices.ISL7x108BMS;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.CFF.CFFMcucomm;
import PeldaLor.MCUComm.CFF.Pccomm.PccommUART;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.SoftSim.MCUCommSim.VA41620_UART_Sim;
import fenviRa.Util;

import java.util.Iterator;
import java.util.Map;

public class ISL7x108BMSMCUComm extends CFFMcucomm {
    /**
     * Set by setDeviceEva; the simulation path needs myEvalSim, which is taken from this
     * evaluation.
     */
    ISL7x108BMSEval       myEval            = null;
    ISL7x108BMSSim        myEvalSim         = null;

    /**
     * A null eval clears myEval but keeps any earlier myEvalSim, so a later simulated setWorkMode
     * still uses the old simulator.
     */
    public void setDeviceEva(ISL7x108BMSEval eval)
    {
        myEval = eval;
        if(myEval != null) {
            myEvalSim = myEval.getDeviceEvalSim();
        }
    }

    @Override
    public int setWorkMode(boolean isSimEnabled, Map<String, ParameterMessage> paraMaps)
    {
        // A real UART still open from an earlier Connect is closed, so its port can be opened
        // again.
        if (getPCComms().get(Enums.ePCInterface.UART.toString()) instanceof PccommUART prevUART
                && prevUART.IsConnected())
            prevUART.Disconnect();
        if(isSimEnabled)
        {
            VA41620_UART_Sim vUARTSim = new VA41620_UART_Sim();
            // Without a simulator from setDeviceEva, this returns EXCEPTION and leaves the map
            // unchanged.
            if(vUARTSim != null && myEvalSim != null) {
                vUARTSim.setDeviceEvalSim(myEvalSim);
                // Either branch leaves vUARTSim as the UART entry, so later reads and writes
                // through that key reach the simulator.
                if (getPCComms().containsKey(Enums.ePCInterface.UART.toString())) {
                    getPCComms().replace(Enums.ePCInterface.UART.toString(), vUARTSim);
                } else if (!getPCComms().containsKey(Enums.ePCInterface.UART.toString())) {
                    getPCComms().put(Enums.ePCInterface.UART.toString(), vUARTSim);
                }

                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            else
                return CommonDefs.RETURN_VALUE.EXCEPTION;
        }
        else {
            // A null or empty parameter map returns EXCEPTION; the earlier link stays in the map, closed.
            if (paraMaps != null && paraMaps.size() > 0) {
                ParameterMessage msg;

                String comPort = null;
                int baudRate = -1;

                try
                {
                    // Every parameter is scanned and other names are ignored; if a name appears
                    // more than once, the last value met in iteration order wins.
                    Iterator iter = paraMaps.values().iterator();
                    while(iter.hasNext()) {
                        msg = (ParameterMessage) iter.next();
                        switch (msg.Name) {
                            case "COM Port":
                                comPort = (String) msg.Data.getValue();
                                break;
                            case "BaudRate":
                                baudRate = (Integer) msg.Data.getValue();
                                break;
                        }
                    }
                }
                catch (Exception e)
                {
                    // A value of the wrong type, such as a BaudRate that is not an Integer, or a
                    // null BaudRate, lands here; values parsed before the failure are kept, and
                    // the check below decides.
                    Util.dbgMsg("Failed in parsing parameters for board init.\n");
                }

                // Both values must be found. {"COM Port"="COM3","BaudRate"=115200} goes on to
                // connect, while a map with no BaudRate leaves baudRate at -1 and returns
                // EXCEPTION. A baud rate of 0 passes this check.
                if(comPort != null && baudRate >= 0)
                {
                    PccommUART vUART = new PccommUART(comPort, baudRate, true);
                    // If the connection fails, the previous, now closed, UART entry stays in the map.
                    Enums.eStatus status = vUART.Connect();
                    if(status == Enums.eStatus.SUCCESS)
                    {
                        if (getPCComms().containsKey(Enums.ePCInterface.UART.toString())) {
                            getPCComms().replace(Enums.ePCInterface.UART.toString(), vUART);
                        } else if (!getPCComms().containsKey(Enums.ePCInterface.UART.toString())) {
                            getPCComms().put(Enums.ePCInterface.UART.toString(), vUART);
                        }

                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    else
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                else
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            else
                return CommonDefs.RETURN_VALUE.EXCEPTION;
        }
    }
}
