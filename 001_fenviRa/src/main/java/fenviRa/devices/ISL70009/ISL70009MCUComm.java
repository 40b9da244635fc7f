/*
 * Chooses which UART transport is stored under the "UART" key of the inherited PC-comm map. In
 * simulation mode the transport is a simulator tied to the eval's simulator object. Otherwise it
 * is a real PccommUART opened from the "COM Port" and "BaudRate" parameters. setDeviceEva must run
 * before simulation mode, because the simulator object is taken from the eval. Each outcome is
 * reported as CommonDefs.RETURN_VALUE NORMAL or EXCEPTION.
 */
package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.CFF.CFFMcucomm;
import PeldaLor.MCUComm.CFF.Pccomm.PccommUART;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.SoftSim.MCUCommSim.VA41620_UART_Sim;
import fenviRa.Util;

import java.util.Iterator;
import java.util.Map;

public class ISL70009MCUComm extends CFFMcucomm {
    ISL70009Eval myEval = null;
    ISL70009EvalSim myEvalSim = null;
    /**
     * A null eval clears myEval but leaves any earlier myEvalSim in place.
     */
    public void setDeviceEva(ISL70009Eval eval){
        myEval = eval;
        if(myEval!=null)
            myEvalSim = myEval.getDeviceEvalSim();
    }

    public int setWorkMode(boolean isSimEnabled, Map<String, ParameterMessage> paraMaps){
        // A real UART still open from an earlier Connect is closed, so its port can be opened again.
        if(getPCComms().get(Enums.ePCInterface.UART.toString()) instanceof PccommUART prevUART
                && prevUART.IsConnected())
            prevUART.Disconnect();
        if(isSimEnabled){
            VA41620_UART_Sim vUARTSim = new VA41620_UART_Sim();
            if(vUARTSim==null) return CommonDefs.RETURN_VALUE.EXCEPTION;
            // Simulation mode needs setDeviceEva to have been given an eval whose simulator object
            // is not null.
            if(myEvalSim==null) return CommonDefs.RETURN_VALUE.EXCEPTION;
            vUARTSim.setDeviceEvalSim(myEvalSim);
            // Either branch stores vUARTSim under the UART key and replaces any earlier transport.
            if(getPCComms().containsKey(Enums.ePCInterface.UART.toString())){
                getPCComms().replace(Enums.ePCInterface.UART.toString(), vUARTSim);
            }
            else if(!getPCComms().containsKey(Enums.ePCInterface.UART.toString())){
                getPCComms().put(Enums.ePCInterface.UART.toString(), vUARTSim);
            }
            return CommonDefs.RETURN_VALUE.NORMAL;
        }
        else{
            // A null or empty parameter map is rejected before any port is touched.
            if(paraMaps==null || paraMaps.size()<=0) return CommonDefs.RETURN_VALUE.EXCEPTION;
            String comPort = null;
            int baudRate = -1;
            try{
                // Every value is scanned, so if two entries share a Name the later one wins.
                for (Iterator<ParameterMessage> it = paraMaps.values().iterator(); it.hasNext(); ) {
                    ParameterMessage msg = it.next();
                    switch (msg.Name) {
                        case "COM Port":
                            comPort  = (String) msg.Data.getValue();
                            break;
                        case "BaudRate":
                            // The cast unboxes an Integer, and any other value type throws; the
                            // catch below only logs and keeps what was parsed so far.
                            baudRate = (int)msg.Data.getValue();
                            break;
                        default:
                            break;
                    }
                }
            }catch(Exception e)
            {
                Util.dbgMsg("Failed in parsing parameters for board init.\n");
            }
            // -1 marks a baud rate that was not found, so a missing or unparsed parameter ends
            // here with EXCEPTION.
            if(comPort==null || baudRate<0) return CommonDefs.RETURN_VALUE.EXCEPTION;

            PccommUART vUART = new PccommUART(comPort, baudRate,true);
            // The map entry is replaced only after Connect succeeds; on failure the previous, now
            // closed, UART entry stays in the map.
            Enums.eStatus status = vUART.Connect();
            if (status!= Enums.eStatus.SUCCESS) return CommonDefs.RETURN_VALUE.EXCEPTION;

            // As in simulation mode, the new connected UART takes the UART key whether or not one
            // was present.
            if(getPCComms().containsKey(Enums.ePCInterface.UART.toString())){
                getPCComms().replace(Enums.ePCInterface.UART.toString(), vUART);
            }
            else if(!getPCComms().containsKey(Enums.ePCInterface.UART.toString())){
                getPCComms().put(Enums.ePCInterface.UART.toString(), vUART);
            }
            return CommonDefs.RETURN_VALUE.NORMAL;
        }
    }
}
