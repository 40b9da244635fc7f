package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.board.HIDDongleBoardMCUComm;

/**
 * MCU comm of the ISL73849 evaluation board, which is driven by the HID dongle: the shared
 * HID-dongle link, serving the eval's simulator in simulation mode.
 */
public class ISL73849EvalMCUComm extends HIDDongleBoardMCUComm {
    ISL73849EvalEval myEval = null;
    boolean isSimMode = false;

    public void setDeviceEval(ISL73849EvalEval eval){
        myEval = eval;
    }

    public void setSimMode(boolean isSim){
        isSimMode = isSim;
    }

    /**
     * Opens the link of the current mode and puts it under USB_HID of comm. A link that fails to
     * open is not stored, and FAILURE with the reason is returned.
     */
    public Enums.eStatus InitBoard(ISL73849EvalMCUComm comm){
        comm.setDeviceEvalSim(myEval.getDeviceEvalSim());
        if(comm.setWorkMode(isSimMode, null) != CommonDefs.RETURN_VALUE.NORMAL)
            return Enums.eStatus.getTheStatusWithResult(Enums.eStatus.FAILURE, "HID dongle failed to open in board init!\n");
        return Enums.eStatus.SUCCESS;
    }
}
