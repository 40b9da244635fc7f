package fenviRa.board;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongleMCUComm;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.SoftSim.MCUCommSim.DeviceEvalSim;
import fenviRa.SoftSim.MCUCommSim.VA41620_UART_Sim;
import fenviRa.devices.GUICommonStrings;

import java.util.Map;

/**
 * MCU comm of a board that is driven by the HID dongle. setWorkMode puts the link of the mode
 * under the USB_HID key: the dongle, or in simulation mode a VA41620_UART_Sim that serves the
 * eval's DeviceEvalSim.
 */
public class HIDDongleBoardMCUComm extends HIDDongleMCUComm {
    DeviceEvalSim myEvalSim = null;

    /**
     * The simulator the link of simulation mode serves; without one setWorkMode(true) fails.
     */
    public void setDeviceEvalSim(DeviceEvalSim evalSim){
        myEvalSim = evalSim;
    }

    /**
     * Returns NORMAL or EXCEPTION. The link is stored only once it is open, so a dongle that
     * cannot be reached leaves the previous link in place.
     */
    @Override
    public int setWorkMode(boolean isSimEnabled, Map<String, ParameterMessage> paraMaps){
        IMCUToPC hid = getPCComms().get(Enums.ePCInterface.USB_HID.toString());
        if(isSimEnabled){
            if(myEvalSim == null) return CommonDefs.RETURN_VALUE.EXCEPTION;
            VA41620_UART_Sim vSim = new VA41620_UART_Sim();
            vSim.setDeviceEvalSim(myEvalSim);
            hid = vSim;
        }
        // A link left from an earlier simulation is replaced by the dongle.
        else if(!(hid instanceof HIDDongle_USBHID)){
            hid = new HIDDongle_USBHID(GUICommonStrings.HID_Path);
        }
        if(hid.Connect() != Enums.eStatus.SUCCESS) return CommonDefs.RETURN_VALUE.EXCEPTION;
        getPCComms().put(Enums.ePCInterface.USB_HID.toString(), hid);
        return CommonDefs.RETURN_VALUE.NORMAL;
    }

    public HIDDongleBoardMCUComm(){
        super(GUICommonStrings.HID_Path);
    }
}
