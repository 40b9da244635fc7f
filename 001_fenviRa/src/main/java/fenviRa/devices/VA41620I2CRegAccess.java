package fenviRa.devices;

import PeldaLor.Common.Enums;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;

/**
 * Register access for a chip on the I2C bus of a Vorago VA41620 board, driven over the board's
 * UART link in the chip's I2C mode: each access is one transfer of the field at the device's
 * current address, the field shifted down to bit 0, low byte first.
 */
public class VA41620I2CRegAccess implements IFRegisterControl.IFDeviceDef.RegAccess {
    DeviceEval myEval = null;
    IFRegisterControl.IFDeviceDef myDevice = null;
    int myI2CMode;

    Enums.eStatus transfer(boolean isRead, int addr, int startBit, int bitLen, int vWidInBytes, byte[] buf) {
        IMCUToPC uart_if = (IMCUToPC) myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString());
        if (isRead) {
            return uart_if.Read(Enums.eDeviceInterface.I2C.toString(), myI2CMode,
                    myDevice.curr_device_address, addr, startBit, bitLen, vWidInBytes, buf);
        }
        return uart_if.Write(Enums.eDeviceInterface.I2C.toString(), myI2CMode,
                myDevice.curr_device_address, addr, startBit, bitLen, vWidInBytes, buf);
    }

    /**
     * Null for an unknown name or a failed read; a good read also refreshes the cached value.
     */
    @Override
    public Long read_register_single(String regName) {
        Register currReg = myDevice.command_list.get(regName);
        if (currReg == null) {
            Util.dbgMsg("Failed in reading single register.\n");
            return null;
        }
        Long rv = read_register_by_address(currReg.getAddress(), currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes());
        if (rv != null) {
            currReg.setValue(rv);
        }
        return rv;
    }

    @Override
    public int write_register_single(String regName, long rVal) {
        return (write_register_single_ext(regName, rVal) == Enums.eStatus.SUCCESS) ? CommonDefs.RETURN_VALUE.NORMAL : CommonDefs.RETURN_VALUE.EXCEPTION;
    }

    /**
     * Unknown names fail without a transfer. The value is cut to the field width, e.g. 0x1A5A5 to
     * 0xA5A5 for a 16-bit register, and cached only when the write succeeds.
     */
    @Override
    public Enums.eStatus write_register_single_ext(String regName, long rVal) {
        Register currReg = myDevice.command_list.get(regName);
        if (currReg == null) {
            Util.dbgMsg("Failed in register write.\n");
            return Enums.eStatus.FAILURE;
        }
        long val = rVal & ((1L << currReg.getBitLen()) - 1);
        if (write_register_by_address(currReg.getAddress(), val, currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes()) != CommonDefs.RETURN_VALUE.NORMAL) {
            return Enums.eStatus.FAILURE;
        }
        currReg.setValue(val);
        return Enums.eStatus.SUCCESS;
    }

    @Override
    public void regOKActionPerformed() {
    }

    @Override
    public Long read_register_by_address(int addr, int startBit, int bitLen, int vWidInBytes) {
        byte[] buf = new byte[(bitLen + 7) / 8];
        if (transfer(true, addr, startBit, bitLen, vWidInBytes, buf) != Enums.eStatus.SUCCESS) {
            Util.dbgMsg("Failed in reading register by address.\n");
            return null;
        }
        return Util.ByteArrayToLong(buf, 0, bitLen);
    }

    @Override
    public int write_register_by_address(int addr, long val, int startBit, int bitLen, int vWidInBytes) {
        byte[] buf = new byte[(bitLen + 7) / 8];
        Util.LongToByteArray(val, buf, 0, bitLen);
        if (transfer(false, addr, startBit, bitLen, vWidInBytes, buf) != Enums.eStatus.SUCCESS) {
            Util.dbgMsg("Failed in writing register by address.\n");
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }
        return CommonDefs.RETURN_VALUE.NORMAL;
    }

    /**
     * Reads the readable (RO and RW) registers.
     */
    @Override
    public void command_read_all() {
        for (String rName : myDevice.command_list.keySet()) {
            Register currReg = myDevice.command_list.get(rName);
            if (currReg.getType() == Register.Register_Type.RO || currReg.getType() == Register.Register_Type.RW) {
                read_register_single(rName);
            }
        }
    }

    /**
     * device is the interface whose registers and current address are used, i2cMode the
     * VA41620_I2C mode code of its chip; the board is looked up at each access, so it may be made
     * after this.
     */
    public VA41620I2CRegAccess(DeviceEval eval, IFRegisterControl.IFDeviceDef device, int i2cMode) {
        myEval = eval;
        myDevice = device;
        myI2CMode = i2cMode;
    }
}
