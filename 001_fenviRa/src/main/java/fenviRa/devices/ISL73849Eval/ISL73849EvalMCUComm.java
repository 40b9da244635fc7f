package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongleMCUComm;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.devices.GUICommonStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * MCU comm of the ISL73849 evaluation board, which is driven by the HID dongle. InitBoard puts the
 * link of the current mode under the USB_HID key: the dongle itself, or in simulation mode a
 * stand-in that serves the eval's ISL73849EvalEvalSim.
 */
public class ISL73849EvalMCUComm extends HIDDongleMCUComm {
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
     * open is not stored, and its status (FAILURE with the reason) is returned.
     */
    public Enums.eStatus InitBoard(ISL73849EvalMCUComm comm){
        IMCUToPC hid = comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString());
        if(isSimMode){
            if(myEval == null || myEval.getDeviceEvalSim() == null)
                return Enums.eStatus.getTheStatusWithResult(Enums.eStatus.FAILURE, "No simulator for the board!\n");
            hid = new SimUSBHID(myEval.getDeviceEvalSim());
        }
        // A link left from an earlier simulation is replaced by the dongle.
        else if(!(hid instanceof HIDDongle_USBHID) || (hid instanceof SimUSBHID)){
            hid = new HIDDongle_USBHID(GUICommonStrings.HID_Path);
        }
        Enums.eStatus es = hid.Connect();
        if(es == Enums.eStatus.SUCCESS)
            comm.getPCComms().put(Enums.ePCInterface.USB_HID.toString(), hid);
        return es;
    }

    public ISL73849EvalMCUComm(){
        super(GUICommonStrings.HID_Path);
    }

    /**
     * Dongle link of simulation mode. It is an HIDDongle_USBHID so that the board's LED command
     * reaches it, but it opens no connection: I2C goes to the RegisterSim (the field comes back
     * shifted down to bit 0, least significant byte first, and a write changes only the bits of its
     * field), GPIO goes to the PinSim (device_addr is the port, offset the first pin, one byte a
     * pin), and SET_LED is accepted.
     */
    static class SimUSBHID extends HIDDongle_USBHID {
        ISL73849EvalEvalSim evalSim = null;

        SimUSBHID(ISL73849EvalEvalSim sim){
            super(GUICommonStrings.HID_Path);
            evalSim = sim;
        }

        @Override
        public boolean IsConnected(){ return true; }

        @Override
        public Enums.eStatus Connect(){ return Enums.eStatus.SUCCESS; }

        @Override
        public Enums.eStatus Disconnect(){ return Enums.eStatus.SUCCESS; }

        @Override
        public Enums.eStatus Read(String interface_name, Object mode, int device_addr, int reg_addr, int offset, int width, int reg_data_width_in_bytes, byte[] buf){
            if(buf == null) return fail("the buf is 'null'");
            if(Enums.eDeviceInterface.GPIO.toString().equals(interface_name)){
                if(evalSim.getPinSim() == null || buf.length < width) return fail("no such pins in SIM");
                for(int ii = 0; ii < width; ii++){
                    Byte b = evalSim.getPinSim().read_pin(device_addr, offset + ii);
                    if(b == null) return fail("no pin " + (offset + ii) + " on port " + device_addr + " in SIM");
                    buf[ii] = b;
                }
                return Enums.eStatus.SUCCESS;
            }
            if(Enums.eDeviceInterface.I2C.toString().equals(interface_name)){
                if(reg_data_width_in_bytes < 1 || buf.length < (width + 7) / 8) return fail("bad register width");
                if(width <= 0) return Enums.eStatus.SUCCESS;
                if(regOffset(device_addr, reg_addr) == null) return fail("no register 0x" + Integer.toHexString(reg_addr) + " at 0x" + Integer.toHexString(device_addr) + " in SIM");
                int nRegs = regCount(offset, width, reg_data_width_in_bytes);
                byte[] regs = evalSim.getRegisterSim().read(device_addr, reg_addr, nRegs, reg_data_width_in_bytes);
                if(regs == null || regs.length < nRegs * reg_data_width_in_bytes) return fail("register read past the SIM buffer");
                Arrays.fill(buf, 0, (width + 7) / 8, (byte)0);
                for(int ii = 0; ii < width; ii++) setBit(buf, ii, getBit(regs, offset + ii));
                return Enums.eStatus.SUCCESS;
            }
            return fail(interface_name + " is not an interface of the HID dongle");
        }

        @Override
        public Enums.eStatus Write(String interface_name, Object mode, int device_addr, int reg_addr, int offset, int width, int reg_data_width_in_bytes, byte[] buf){
            if(buf == null) return fail("the buf is 'null'");
            if(Enums.eDeviceInterface.GPIO.toString().equals(interface_name)){
                if(evalSim.getPinSim() == null || buf.length < width) return fail("no such pins in SIM");
                for(int ii = 0; ii < width; ii++){
                    if(evalSim.getPinSim().write_pin(device_addr, offset + ii, buf[ii]) != Enums.eStatus.SUCCESS)
                        return fail("no pin " + (offset + ii) + " on port " + device_addr + " in SIM");
                }
                return Enums.eStatus.SUCCESS;
            }
            if(Enums.eDeviceInterface.I2C.toString().equals(interface_name)){
                if(reg_data_width_in_bytes < 1 || buf.length < (width + 7) / 8) return fail("bad register width");
                // A command without data (e.g. CLEAR_FAULTS) changes no register.
                if(width <= 0) return Enums.eStatus.SUCCESS;
                Integer start = regOffset(device_addr, reg_addr);
                if(start == null) return fail("no register 0x" + Integer.toHexString(reg_addr) + " at 0x" + Integer.toHexString(device_addr) + " in SIM");
                int nRegs = regCount(offset, width, reg_data_width_in_bytes);
                // The other bits come from the stored registers, which reads would return with noise.
                byte[] mem = evalSim.getRegisterSim().device_to_register_map.get(device_addr);
                if(start + nRegs * reg_data_width_in_bytes > mem.length) return fail("register write past the SIM buffer");
                byte[] regs = Arrays.copyOfRange(mem, start, start + nRegs * reg_data_width_in_bytes);
                for(int ii = 0; ii < width; ii++) setBit(regs, offset + ii, getBit(buf, ii));
                if(evalSim.getRegisterSim().write(device_addr, reg_addr, nRegs, reg_data_width_in_bytes, regs) != CommonDefs.RETURN_VALUE.NORMAL)
                    return fail("register write failed in SIM");
                return Enums.eStatus.SUCCESS;
            }
            return fail(interface_name + " is not an interface of the HID dongle");
        }

        @Override
        public Enums.eStatus Command(String name, Object user_command_id, ParameterMessage[] param_msgs, ArrayList<Byte> rx_buf){
            if(HIDDongle_USBHID.Command.SET_LED.equals(name)) return Enums.eStatus.SUCCESS;
            return fail("NA in SIM mode.");
        }

        Integer regOffset(int device_addr, int reg_addr){
            if(evalSim.getRegisterSim() == null) return null;
            Map<Integer, Integer> offsets = evalSim.getRegisterSim().device_addr_to_offset_map.get(device_addr);
            return (offsets == null) ? null : offsets.get(reg_addr);
        }

        static Enums.eStatus fail(String reason){
            return Enums.eStatus.getTheStatusWithResult(Enums.eStatus.FAILURE, reason + "\n");
        }

        static int regCount(int offset, int width, int reg_bytes){ return (offset + width + reg_bytes * 8 - 1) / (reg_bytes * 8); }

        static int getBit(byte[] data, int bit){ return (data[bit >> 3] >> (bit & 7)) & 1; }

        static void setBit(byte[] data, int bit, int value){
            if(value != 0) data[bit >> 3] |= (byte)(1 << (bit & 7));
            else data[bit >> 3] &= (byte)~(1 << (bit & 7));
        }
    }
}
