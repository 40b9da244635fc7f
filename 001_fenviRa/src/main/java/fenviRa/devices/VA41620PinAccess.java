package fenviRa.devices;

import PeldaLor.Common.Enums;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;

import java.util.Map;

/**
 * Pin access for MCU GPIO lines of a Vorago VA41620 board, driven over the board's UART link: each
 * pin's PinDef gives its port and pin number and caches its state.
 */
public class VA41620PinAccess implements IFPinControl.IFDeviceDef.PinAccess {
    DeviceEval myEval = null;
    Map<String, PinDef> command_list = null;

    IMCUToPC getUART() {
        return (IMCUToPC) myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString());
    }

    /**
     * Returns null when the read fails; the stored state is then left unchanged.
     */
    @Override
    public PinDef.Pin_State read_pin_state(String addr) {
        byte[] buf = new byte[1];
        Enums.eStatus es = getUART().Read(Enums.eDeviceInterface.GPIO.toString(), null,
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
        Enums.eStatus es = getUART().Write(Enums.eDeviceInterface.GPIO.toString(), null,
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
     * pins is the interface's pin map by name; the board is looked up at each access, so it may be
     * made after this.
     */
    public VA41620PinAccess(DeviceEval eval, Map<String, PinDef> pins) {
        myEval = eval;
        command_list = pins;
    }
}
