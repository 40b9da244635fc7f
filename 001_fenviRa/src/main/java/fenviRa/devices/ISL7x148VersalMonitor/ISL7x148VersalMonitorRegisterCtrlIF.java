/*
 * Describes the monitor board's register map for the GUI and the board init: one PMBus-named
 * interface with a single device address and two command registers. The inner interface's
 * constructor fills the command list and derives lookup maps by name and by address from it. It
 * then binds a VA41620I2CRegAccess to the eval in the ISL73849 I2C mode.
 */
package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_I2C;

import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.Register;
import fenviRa.devices.Register.Register_Group;
import fenviRa.devices.Register.Register_Type;
import fenviRa.devices.VA41620I2CRegAccess;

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
            // The address list, its string form and the current address all name the one device at
            // 0x16, so there is never an address to choose between.
            device_address_list = new int[]{0x16};
            device_strAddr_list = new String[]{"0x16"};
            curr_device_address = 0x16;
            addr_width_in_bytes = 1;
            isFuseAvailable = false;
            // Double-brace initialisation: an anonymous HashMap subclass whose initializer fills
            // it, which is why the class suppresses the serial warning. idx numbers the registers
            // 0 and 1 in the order they are put.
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
                // register_address_map maps each name to its Register object, not to a number.
                register_address_map.put(rName, command_list.get(rName));
                // Keyed by register address, so if two registers shared an address, the width of
                // whichever came first in HashMap iteration would be kept. Here 0x01 and 0x21
                // differ, giving two entries.
                valueWidInBytesByAddr_map.putIfAbsent(command_list.get(rName).getAddress(), command_list.get(rName).getValueWidthInBytes());
            }
            register_action = new VA41620I2CRegAccess(myEval, this, VA41620_I2C.eMode.DEVICE_ISL73849.GetCode());
        }
    }

    public ISL7x148VersalMonitorRegisterCtrlIF(ISL7x148VersalMonitorEval cEval) {
        // Must be set before the interface is built below, since VersalMonitorPMBUS passes myEval
        // to its register access.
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
