package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_I2C;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.Register;
import fenviRa.devices.Register.Register_Group;
import fenviRa.devices.Register.Register_Type;

import java.util.HashMap;
import java.util.Map;

/**
 * Register control of the monitor board: the ISL73849 on the board's I2C bus at 0x16, reached
 * through the VA41620 UART link in its ISL73849 mode. Only the registers the board init writes are
 * listed.
 */
@SuppressWarnings("serial")
public class ISL7x148VersalMonitorRegisterCtrlIF implements IFRegisterControl {
    ISL7x148VersalMonitorEval myEval = null;
    DeviceRegProperties VersalMonitorProperties = null;
    Map<String, IFDeviceDef> IFDevice_Map = null;

    public static String STR_PMBUS_IF = "PMBus:Commands";

    @Override
    public Map<String, IFDeviceDef> getDeviceMap() {return IFDevice_Map;}

    @Override
    public DeviceRegProperties getRegisterControlProperties() {return VersalMonitorProperties;}

    @Override
    public IFDeviceDef getIFDevice(String IFName) {
        return IFDevice_Map.get(IFName);
    }

    public class VersalMonitorPMBUS extends IFDeviceDef {
        public VersalMonitorPMBUS() {
            interface_name = STR_PMBUS_IF;
            device_address_list = new int[]{0x16};
            device_strAddr_list = new String[]{"0x16"};
            curr_device_address = 0x16;
            addr_width_in_bytes = 1;
            isFuseAvailable = false;
            command_list = new HashMap<String, Register>() {{
                int idx = 0;
                put("OPERATION", new Register("OPERATION", idx++, 1, false, 0x01, 2, 6, 0x2, Register_Type.RW, Register_Group.Public,
                        "OPERATION\n\n" +
                                "Addr: 0x01, 2 bits [7:6]\n" +
                                "Description: Enable/Disable the device\n" +
                                "b'00: immediate off.\n" +
                                "b'10: On, normal operation\n" +
                                "Default: 0x0\n", null));
                put("VOUT_COMMAND", new Register("VOUT_COMMAND", idx++, 2, false, 0x21, 8, 0, 0x4B, Register_Type.RW, Register_Group.Public,
                        "VOUT_COMMAND\n\n" +
                                "Addr: 0x021, 8 bits\n" +
                                "Description: Sets/reports VrefDAC\n" +
                                "bits [7:0]: Sets/reads the VREF_DAC voltage\n" +
                                "Units: Volts\n" +
                                "Range: 0V to 1.2V\n" +
                                "Default: 0x4A\n", null));
            }};
            register_valueWidInBytes_map = new HashMap<>();
            register_address_map = new HashMap<>();
            valueWidInBytesByAddr_map = new HashMap<>();
            for (String rName : command_list.keySet()) {
                register_valueWidInBytes_map.put(rName, command_list.get(rName).getValueWidthInBytes());
                register_address_map.put(rName, command_list.get(rName));
                valueWidInBytesByAddr_map.putIfAbsent(command_list.get(rName).getAddress(), command_list.get(rName).getValueWidthInBytes());
            }
            register_action = new VersalMonitorPMBUSActions();
        }

        /**
         * Every access is one I2C transfer on the board's UART link; the field travels shifted down
         * to bit 0, low byte first.
         */
        class VersalMonitorPMBUSActions implements RegAccess {
            IMCUToPC getUART() {
                return (IMCUToPC) myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString());
            }

            Enums.eStatus transfer(boolean isRead, int addr, int bitLoc, int bitLen, int vWidInBytes, byte[] buf) {
                if (isRead) {
                    return getUART().Read(Enums.eDeviceInterface.I2C.toString(), VA41620_I2C.eMode.DEVICE_ISL73849.GetCode(),
                            curr_device_address, addr, bitLoc, bitLen, vWidInBytes, buf);
                }
                return getUART().Write(Enums.eDeviceInterface.I2C.toString(), VA41620_I2C.eMode.DEVICE_ISL73849.GetCode(),
                        curr_device_address, addr, bitLoc, bitLen, vWidInBytes, buf);
            }

            /**
             * Returns null on a failed read; a good read also updates the register's cached value.
             */
            @Override
            public Long read_register_single(String regName) {
                Register currReg = command_list.get(regName);
                Long rv = read_register_by_address(currReg.getAddress(), currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes());
                if (rv != null) {
                    currReg.setValue(rv);
                } else {
                    Util.dbgMsg("Failed in reading single register " + regName + ".\n");
                }
                return rv;
            }

            /**
             * Unknown names fail without a transfer. The value is cut to the field width and cached
             * only when the write succeeds.
             */
            @Override
            public Enums.eStatus write_register_single_ext(String regName, long rVal) {
                Register currReg = command_list.get(regName);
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
            public int write_register_single(String regName, long rVal) {
                return write_register_single_ext(regName, rVal) == Enums.eStatus.SUCCESS ? CommonDefs.RETURN_VALUE.NORMAL : CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public Long read_register_by_address(int addr, int startBit, int bitLen, int vWidInBytes) {
                byte[] buf = new byte[(bitLen + 7) / 8];
                if (transfer(true, addr, startBit, bitLen, vWidInBytes, buf) != Enums.eStatus.SUCCESS) {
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

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
                for (String rName : command_list.keySet()) {
                    read_register_single(rName);
                }
            }
        }
    }

    public ISL7x148VersalMonitorRegisterCtrlIF(ISL7x148VersalMonitorEval cEval) {
        myEval = cEval;
        VersalMonitorProperties = new DeviceRegProperties() {
            {
                setInterfaceType(new String[]{STR_PMBUS_IF});
            }
        };
        IFDevice_Map = new HashMap<String, IFDeviceDef>() {{
            put(STR_PMBUS_IF, new VersalMonitorPMBUS());
        }};
    }
}
