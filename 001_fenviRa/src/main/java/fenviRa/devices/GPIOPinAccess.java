package fenviRa.devices;

import PeldaLor.Common.Enums;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;

import java.util.Map;

/**
 * Pin access for GPIO lines driven over one link of the board's MCU comm (the UART of a Vorago
 * VA41620 board, the USB_HID of the HID dongle): each pin's PinDef gives its port and pin number
 * and caches its state.
 */
public class GPIOPinAccess implements IFPinControl.IFDeviceDef.PinAccess {
    DeviceEval myEval = null;
    Map<String, PinDef> command_list = null;
    Enums.ePCInterface myLink = null;

    IMCUToPC getLink() {
        return (IMCUToPC) myEval.getBoard().getMCUComm().getPCComms().get(myLink.toString());
    }

    /**
     * Returns null when the read fails; the stored state is then left unchanged.
     */
    @Override
    public PinDef.Pin_State read_pin_state(String addr) {
        byte[] buf = new byte[1];
        Enums.eStatus es = getLink().Read(Enums.eDeviceInterface.GPIO.toString(), null,
                command_list.get(addr).getPortNumber(), -1, command_list.get(addr).getPinNumber(), 1, -1, buf);
        if (es == Enums.eStatus.SUCCESS) {
            PinDef.Pin_State ps = PinDef.Pin_State.values()[buf[0] & 0x01];
            command_list.get(addr).setState(ps);
            return ps;
        }
        return null;
    }

    /**
     * The state goes out as its ordinal and is stored only when the write succeeds.
     */
    @Override
    public int write_pin_state(String addr, PinDef.Pin_State value) {
        byte[] buf = new byte[]{(byte) value.ordinal()};
        Enums.eStatus es = getLink().Write(Enums.eDeviceInterface.GPIO.toString(), null,
                command_list.get(addr).getPortNumber(), -1, command_list.get(addr).getPinNumber(), 1, -1, buf);
        if (es == Enums.eStatus.SUCCESS) {
            command_list.get(addr).setState(value);
            return CommonDefs.RETURN_VALUE.NORMAL;
        }
        return CommonDefs.RETURN_VALUE.EXCEPTION;
    }

    @Override
    public void regOKActionPerformed() {}

    @Override
    public void command_read_all() {
        for (String addr : command_list.keySet()) {
            read_pin_state(addr);
        }
    }

    /**
     * pins is the interface's pin map by name and link the key of the pins' link in the board's MCU
     * comm; the board is looked up at each access, so it may be made after this.
     */
    public GPIOPinAccess(DeviceEval eval, Map<String, PinDef> pins, Enums.ePCInterface link) {
        myEval = eval;
        command_list = pins;
        myLink = link;
    }
}
