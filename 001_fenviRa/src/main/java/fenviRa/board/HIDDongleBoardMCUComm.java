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

import java.util.ArrayList;
import java.util.Map;

/**
 * MCU comm of a board that is driven by the HID dongle. setWorkMode puts the link of the mode
 * under the USB_HID key: the dongle, or in simulation mode a SimHIDDongle that hands each call to
 * a VA41620_UART_Sim serving the eval's DeviceEvalSim.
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
            hid = new SimHIDDongle(myEvalSim);
        }
        // A link left from an earlier simulation is replaced by the dongle.
        else if(!(hid instanceof HIDDongle_USBHID) || (hid instanceof SimHIDDongle)){
            hid = new HIDDongle_USBHID(GUICommonStrings.HID_Path);
        }
        if(hid.Connect() != Enums.eStatus.SUCCESS) return CommonDefs.RETURN_VALUE.EXCEPTION;
        getPCComms().put(Enums.ePCInterface.USB_HID.toString(), hid);
        return CommonDefs.RETURN_VALUE.NORMAL;
    }

    public HIDDongleBoardMCUComm(){
        super(GUICommonStrings.HID_Path);
    }

    /**
     * The dongle link of simulation mode. It is an HIDDongle_USBHID, as the boards' code that sets
     * the dongle's LEDs casts it, but opens no connection: every call goes to a VA41620_UART_Sim.
     */
    static class SimHIDDongle extends HIDDongle_USBHID {
        final VA41620_UART_Sim sim = new VA41620_UART_Sim();

        SimHIDDongle(DeviceEvalSim evalSim){
            super(GUICommonStrings.HID_Path);
            sim.setDeviceEvalSim(evalSim);
        }

        @Override
        public boolean IsConnected(){ return sim.IsConnected(); }

        @Override
        public Enums.eStatus Connect(){ return sim.Connect(); }

        @Override
        public Enums.eStatus Disconnect(){ return sim.Disconnect(); }

        @Override
        public Enums.eStatus Read(String name, Object mode, int device_addr, int reg_addr, int offset, int width, int reg_data_width_in_bytes, byte[] buf){
            return sim.Read(name, mode, device_addr, reg_addr, offset, width, reg_data_width_in_bytes, buf);
        }

        @Override
        public Enums.eStatus Write(String name, Object mode, int device_addr, int reg_addr, int offset, int width, int reg_data_width_in_bytes, byte[] buf){
            return sim.Write(name, mode, device_addr, reg_addr, offset, width, reg_data_width_in_bytes, buf);
        }

        @Override
        public Enums.eStatus Command(String name, Object user_command_id, ParameterMessage[] param_msgs, ArrayList<Byte> rx_buf){
            return sim.Command(name, user_command_id, param_msgs, rx_buf);
        }
    }
}
