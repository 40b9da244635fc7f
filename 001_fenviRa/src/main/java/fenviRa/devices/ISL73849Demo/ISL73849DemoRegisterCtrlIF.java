/*
 * Defines the PMBus command set of an ISL73849 demo board as Register entries and reads and writes
 * those registers over I2C through the board's MCU link. The outer class is built around the
 * evaluation object, and the nested PMBus definition reads its I2C address lists from that object
 * while it is being constructed. That definition fills command_list with one Register per command,
 * derives lookup maps from it and attaches an actions object. Every hardware access in the actions
 * goes through the USB_HID PC interface as an I2C transfer to curr_device_address. A successful
 * read or write by register name stores the value back into the matching Register, so command_list
 * also serves as the cached device state. Registers that the device accepts only while switched
 * off can be written through a wrapper that turns OPERATION off around the write and then restores
 * it.
 */
package fenviRa.devices.ISL73849Demo;

import PeldaLor.Common.Enums.eDeviceInterface;
import PeldaLor.Common.Enums.ePCInterface;
import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Common.GUIConfig.eRunningMode;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.Register;
import fenviRa.devices.Register.Register_Group;

import java.util.HashMap;
import java.util.Map;

import static fenviRa.Util.ByteArrayToLong;
import static fenviRa.Util.LongToByteArray;
import static fenviRa.Util.dbgMsg;
import static fenviRa.Util.sleep;
import static fenviRa.devices.ISL73849.ISL73849GUICommonStrings.OC_TH;
import static fenviRa.devices.Register.Register_Type.RO;
import static fenviRa.devices.Register.Register_Type.RW;
import static fenviRa.devices.Register.Register_Type.WO;

/**
 * Exposes a single register interface, keyed "PMBus:Commands", through the IFRegisterControl
 * getters. All three fields are filled by the constructor and are null until it runs.
 */
public class ISL73849DemoRegisterCtrlIF implements IFRegisterControl {
    /**
     * Evaluation object that supplies the GUI parameters (the I2C address and its lists) and the
     * board's MCU communication. Each read and write in the nested classes dereferences it.
     */
    ISL73849DemoEval myEval = null;
    /**
     * Returned by getRegisterControlProperties. Its interface type list names the same key that
     * IFDevice_Map uses, so a caller can turn each listed type into a definition with getIFDevice.
     */
    IFRegisterControl.DeviceRegProperties ISL73849DemoProperties = null;
    /**
     * Maps an interface name to its register definition. After construction it holds exactly one
     * entry.
     */
    Map<String, IFDeviceDef> IFDevice_Map = null;

    /**
     * Returns the field itself rather than a copy, so a caller that changes this map also changes
     * what getIFDevice returns.
     */
    @Override
    public Map<String, IFDeviceDef> getDeviceMap() {
        return IFDevice_Map;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // PMBUS defs
    /////////////////////////////////////////////////////////////////////////////////////////////
    public class ISL73849DemoPMBUS extends IFDeviceDef {
        /**
         * Runs inside the outer constructor, after myEval has been assigned; with myEval still
         * null the first cast line would throw NullPointerException. getGUIParameters() must
         * return an ISL73849Demo_GUI_Parameters, or each cast throws ClassCastException.
         * curr_device_address is read here once and is then used as the I2C target by every
         * transfer in the actions class.
         */
        public ISL73849DemoPMBUS() {
            // This name must match the key under which the outer constructor stores this object
            // and the entry in the properties' interface type list.
            interface_name = "PMBus:Commands";
            curr_device_address = ((ISL73849DemoEval.ISL73849Demo_GUI_Parameters) myEval.getGUIParameters()).getI2CAddr();
            device_address_list = ((ISL73849DemoEval.ISL73849Demo_GUI_Parameters) myEval.getGUIParameters()).getI2CAddrList();
            device_strAddr_list = ((ISL73849DemoEval.ISL73849Demo_GUI_Parameters) myEval.getGUIParameters()).getStrI2CAddrList();
            addr_width_in_bytes = 1; // 1 byte address width
            isFuseAvailable = false;
            // Double-brace initialisation: an anonymous HashMap subclass performs the puts in its
            // instance initializer. HashMap keeps no insertion order, so the idx passed to each
            // Register is the only record of the order in which the commands are declared here.
            command_list = new HashMap<String, Register>() {{
                // Post-increment gives the first entry 0 and each later entry the next integer.
                // Adding, removing or moving a put therefore renumbers every Register declared
                // after it.
                int idx = 0;
                // Status Group commands
                put("FAULT_STATUS", new Register("FAULT_STATUS", idx++, 2, false, 0x00D0, 16, 0, 0x0, RW, Register_Group.Public,
                        "FAULT_STATUS\n\n" +
                                "Addr: 0xD0, 16 bits\n" +
                                "Description: Renesas defined register. Reports if a specific fault condition has ever been triggered. Each bit represents one specific\n" +
                                "fault condition (listed in the table below).\n" +
                                "The bit value meanings are defined as follows:\n" +
                                "• Bit = 1 means this fault occurred\n" +
                                "• Bit = 0 means this fault did not occur.\n" +
                                "\n" +
                                "Bits [9:2] control a total of eight fault conditions. Bits [15:10] and Bits [1:0] are not used.\n" +
                                "bit 0 (FLTb): FLTb input - real-time fault indicator\n" +
                                "bit 1 (ON_FAULT): Indicates when internally generated oscillator period falls below 6μs\n" +
                                "bit 2 (NOC_PH1): Negative Overcurrent for Phase 1\n" +
                                "bit 3 (NOC_PH2): Negative Overcurrent for Phase 2\n" +
                                "bit 4 (OC1_PH1): Overcurrent 1 for Phase 1\n" +
                                "bit 5 (OC1_PH2): Overcurrent 1 for Phase 2\n" +
                                "bit 6 (OC2_PH1): Overcurrent 2 for Phase 1\n" +
                                "bit 7 (OC2_PH2): Overcurrent 2 for Phase 2\n" +
                                "bit 8 (VOUT_UV): Output Under Voltage\n" +
                                "bit 9 (VOUT_OV): Output Over Voltage\n" +
                                "bit 10 (VOUT_UV_SEVERE): Output Under Voltage Severe\n" +
                                "bit 11 (VOUT_OV_SEVERE): Output Over Voltage Severe\n" +
                                "bit 12 (CML): Communications warning (for unsupported command, PEC error)\n" +
                                "bit 13 (VOUT_OOR): VOUT_COMMAND was programmed out of range\n" +
                                "bit 14 (VOUT_TRANSITION): Indicates that VREF/VOUT is changing due to a VOUT_COMMAND update and has not reached its final value\n" +
                                "bit 15: Not used\n" +
                                "Default: 0x0000\n", null));
                // RW, and its name is not in write_register_single_protected's list, so it is
                // written straight to the device whichever write method is used.
                put("FAULT_RESPONSE", new Register("FAULT_RESPONSE", idx++, 2, false, 0x00D1, 9, 0, 0x0, RW, Register_Group.Public,
                        "FAULT_RESPONSE\n\n" +
                                "Addr: 0xD1, 16 bits\n" +
                                "Description: This command sets/reads the fault protection response which is either Hiccup or Latch-off.\n" +
                                "• HIC/LATCH bit is set to 0 as default\n" +
                                "• When bit = 0, the fault protection response is Hiccup mode (default)\n" +
                                "• When bit = 1, the fault protection response is Latch-off mode\n" +
                                "In Hiccup mode, the device stops switching when a fault condition is detected, and restarts from soft-start. This\n" +
                                "operation is repeated until the fault conditions are completely removed.\n" +
                                "In Latch-off mode, the device stops switching when a fault condition is detected and PWM switching is disabled\n" +
                                "even after fault conditions are removed. In Latch-off, the internal LDO is active to maintain the VCC voltage, and\n" +
                                "the PMBus interface is accessible to monitor the type of fault triggered or other parameters. To restart the system\n" +
                                "toggle the EN pin or power-cycle VDD.\n" +
                                "\n" +
                                "bit 0 (FLTb): Not used\n" +
                                "bit 1 (ON_FAULT): Internally generated oscillator period falls below 6μs\n" +
                                "bit 2 (NOC): Negative Overcurrent of Phase 1 and Phase 2\n" +
                                "bit 3 (OC1): Overcurrent for Phase 1 and Phase 2\n" +
                                "when bit = 0\n" +
                                "bit 4 (OC2): Overcurrent for Phase 1 and Phase 2\n" +
                                "bit 5 (VOUT_UV): Output undervoltage fault Protection\n" +
                                "bit 6 (VOUT_OV): Output overvoltage fault Protection\n" +
                                "bit 7 (VOUT_UV_SEVERE): Output voltage undervoltage severe fault (VOUT < 65%)\n" +
                                "bit 8 (VOUT_OV_SEVERE): Output overvoltage severe fault (VOUT > 135%)\n" +
                                "bits [15:9]: Not used\n" +
                                "Default: 0x0000", null));
                // The write methods take the whole field value and mask it to the field width. A
                // caller that wants to change one fault's mask bit should build the new value from
                // a fresh read_register_single result so the other bits are kept.
                put("FAULT_MASK", new Register("FAULT_MASK", idx++, 2, false, 0x00D2, 13, 0, 0x0, RW, Register_Group.Public,
                        "FAULT_MASK\n\n" +
                                "Addr: 0xD2, 16 bits\n" +
                                "Renesas defined register. This command sets any specific fault protection to be masked (ignored) or\n" +
                                "not. Each bit (except Bit[9]) controls one specific fault condition to be ignored or not. If a bit is set to 1 the\n" +
                                "corresponding fault is masked (ignored), which means there is no fault protecting action taken by the device when\n" +
                                "that fault is triggered, and the ISL73849M keeps its normal PWM switching and operations.\n" +
                                "The bit values meanings are defined as follows:\n" +
                                "• Bit = 1 means to ignore, no action taken as fault response.\n" +
                                "• Bit = 0 means to respond with protecting action. Fault protection response is based on the FAULT_RESPONSE (D1h).\n" +
                                "\n" +
                                "bit 0 (FLTb): Respond to FLTb\n" +
                                "bit 1 (ON_FAULT): Respond to ON_FAULT\n" +
                                "bit 2 (NOC): Respond to NOC (Negative Overcurrent Fault)\n" +
                                "bit 3 (OC1): Respond to Overcurrent 1 Fault\n" +
                                "bit 4 (OC2): Respond to Overcurrent 2 Fault\n" +
                                "bit 5 (VOUT_UV): Respond to Output Undervoltage Fault\n" +
                                "bit 6 (VOUT_OV): Respond to Output Overvoltage Fault\n" +
                                "bit 7 (VOUT_UV_SEVERE): Respond to Output Undervoltage Severe Fault\n" +
                                "bit 8 (VOUT_OV_SEVERE): Respond to Output Overvoltage Severe Fault\n" +
                                "bit 9 (MASK_ALL): Respond to all the faults\n" +
                                "bit 10 (CML): Respond to communications warning (for unsupported command or PEC error)\n" +
                                "bit 11 (VOUT_OOR): Respond to VOUT_COMMAND programmed out of range\n" +
                                "bit 12 (VOUT_TRANSITION): Respond to VREF/VOUT changing due to a VOUT_COMMAND update and not reaching its final value\n" +
                                "bits [15:13]: Not used\n" +
                                "Default: 0x0000\n", null));
                // Its help text ties each bit to the bit at the same position in FAULT_MASK. The
                // two entries are independent in command_list, so keeping them consistent is up to
                // the caller.
                put("FAULT_MASK_OVERRIDE", new Register("FAULT_MASK_OVERRIDE", idx++, 2, false, 0x00E7, 13, 0, 0x0, RW, Register_Group.Public,
                        "FAULT_MASK_OVERRIDE\n\n" +
                                "Addr: 0xE7, 16 bits\n" +
                                "Renesas defined register. This register overrides the setting of bits in the register in terms of the\n" +
                                "SALRTb pin. If a bit is set to 1 in the FAULT_MASK register and the corresponding bit in this\n" +
                                "SALERT_MASK_OVERRIDE register is set to 1, the ISL73849M does not react to a fault, but the corresponding\n" +
                                "bit in the FAULT_STATUS (D0h) register is set to 1 and the SALRTb pin is set LOW. This allows the system to\n" +
                                "know that a fault(s) has occurred without the ISL73849M responding.\n" +
                                "The bit values meanings are defined as follows:\n" +
                                "• Bit = 1: if the corresponding bit is set in FAULT_MASK, even though the chip ignores the fault, the\n" +
                                "SALERT pin and the FAULT_STATUS register reacts to the fault.\n" +
                                "• Bit = 0: if the corresponding bit is set in FAULT_STATUS_MASK, the SALERT pin and the\n" +
                                "FAULT_STATUS register is not affected if the fault occurs.\n" +
                                "Bits [15:13] Reserved.\n" +
                                "\n" +
                                "bit 0 (FLTb): Respond to FLTb\n" +
                                "bit 1 (ON_FAULT): Respond to ON_FAULT\n" +
                                "bit 2 (NOC): Respond to NOC (Negative Overcurrent Fault)\n" +
                                "bit 3 (OC1): Respond to Overcurrent 1 Fault\n" +
                                "bit 4 (OC2): Respond to Overcurrent 2 Fault\n" +
                                "bit 5 (VOUT_UV): Respond to Output Undervoltage Fault\n" +
                                "bit 6 (VOUT_OV): Respond to Output Overvoltage Fault\n" +
                                "bit 7 (VOUT_UV_SEVERE): Respond to Output Undervoltage Severe Fault\n" +
                                "bit 8 (VOUT_OV_SEVERE): Respond to Output Overvoltage Severe Fault\n" +
                                "bit 9 (MASK_ALL): Respond to all the faults\n" +
                                "bit 10 (CML): Respond to communications warning (for unsupported command or PEC error)\n" +
                                "bit 11 (VOUT_OOR): Respond to VOUT_COMMAND programmed out of range\n" +
                                "bit 12 (VOUT_TRANSITION): Respond to VREF/VOUT changing due to a VOUT_COMMAND update and not reaching its final value\n" +
                                "bits [15:13]: Not used\n" +
                                "Default: 0x0000\n", null));
                // Enable/Disable group commands
                put("OPERATION", new Register("OPERATION", idx++, 1, false, 0x00001, 2, 6, 0x2, RW, Register_Group.Public,
                        "OPERATION\n\n" +
                                "Addr: 0x01, 2 bits [7:6]\n" +
                                "Description: Enable/Disable the device\n" +
                                "b'00: immediate off.\n" +
                                "b'10: On, normal operation\n" +
                                "Default: 0x0\n", null)); // bits: Bit7 Bit6
                // WO, so command_read_all skips it, because that loop reads only RO and RW
                // entries. If the entry's bit length is zero, the write path builds mask (1 << 0)
                // - 1 = 0 and a buffer of (7 + 0) / 8 = 0 bytes, so the value passed by the caller
                // is not carried in the buffer.
                put("CLEAR_FAULTS", new Register("CLEAR_FAULTS", idx++, 1, false, 0x0003, 0, 0, 0x0, WO, Register_Group.Public,
                        "CLEAR_FAULTS\n\n" +
                                "Addr: 0x03, 0 bit\n" +
                                "Description: This command clears all fault bits that are set in the FAULT_STATUS (D0h) register and releases the\n" +
                                "SALRTb pin (if asserted) simultaneously. If a fault condition still exists when the bit is cleared, the fault bit is\n" +
                                "immediately set again and the host is notified by the SALERT pin. This command does not affect the response of\n" +
                                "the ISL73849M that is in the middle of fault induced latch-off or hiccup. CLEAR_FAULT command writes are\n" +
                                "accepted when WRITE_PROTECT is set.\n" +
                                "Default: NA\n", null));
                // RW and not in the protected list. Writes are not read back: the cached value is
                // the value that was sent. Following the help text's advice to confirm the setting
                // takes a separate read_register_single call, which refreshes the cache from the
                // device.
                put("WRITE_PROTECT", new Register("WRITE_PROTECT", idx++, 1, false, 0x0010, 8, 0, 0x0, RW, Register_Group.Public,
                        "WRITE_PROTECT\n\n" +
                                "Addr: 0x10, 8 bits\n" +
                                "Description: The intent of this command is to provide protection\n" +
                                "against accidental changes. This command is not intended to provide protection against deliberate changes to a\n" +
                                "device’s configuration or operation. All supported commands may have their parameters read, regardless of the\n" +
                                "WRITE_PROTECT settings. A received data byte to the WRITE_COMMAND not listed in the following table is\n" +
                                "accepted. The device does not generate a CML fault or NACK so Renesas recommends reading back the register\n" +
                                "\n" +
                                "value to ensure it is set to a defined option.\n" +
                                "0: Enable writes to all commands\n" +
                                "0x20: Disable all writes except to the WRITE_PROTECT, OPERATION, VOUT_COMMAND, and CLEAR_FAULTS commands\n" +
                                "0x40: Disable all writes except to the WRITE_PROTECT, OPERATION, VOUT_COMMAND, and CLEAR_FAULTS commands\n" +
                                "0x80: Disable all writes except to the WRITE_PROTECT and CLEAR_FAULTS commands\n" +
                                "Default: 0x0\n", null));
                // Read-only group commands
                put("CAPABILITY", new Register("CAPABILITY", idx++, 1, false, 0x19, 8, 0, 0xd0, RO, Register_Group.Public,
                        "CAPABILITY\n\n" +
                                "Addr: 0x19, 8 bits\n" +
                                "Description: Provides the way for a host system to determine some key capabilities of the ISL73849 as a PMBus device\n" +
                                "bit [7] (Packet Error Checking): 1-PEC supported\n" +
                                "bits [6:5] (Maximum Bus Speed): 01-Maximum supported bus speed is 400KHz\n" +
                                "bit [4] (SMBALERT#): 1-The device does have a SALERT# pin and support the SMBus Alert Response protocol\n" +
                                "bit [3] (Numeric Format): 0-Numeric data is not in LINEAR11, ULINEAR16, SLINEAR16, or DIRECT format\n" +
                                "bit [2] (AVSBus Support): 0-AVSBus not support\n" +
                                "bits [1:0] (Reserved): 00-Reserved\n" +
                                "Default: 0xD0\n", null));
                // RO, so command_read_all refreshes it. read_register_single returns the field as
                // one number, and splitting it into the two revision nibbles in the help text
                // (value >> 4 and value & 0xF) is left to the caller. For example, 0x31 gives 3
                // and 1, which the table reads as Part 1 rev 1.3 and Part 2 rev 1.1.
                put("PMBUS_REV", new Register("PMBUS_REV", idx++, 1, false, 0x98, 8, 0, 0x22, RO, Register_Group.Public,
                        "PMBUS_REV\n\n" +
                                "Addr: 0x98, 8 bits\n" +
                                "Description: This command returns the revision of the PMBus Specification to which the device is compliant\n" +
                                "bit [7:4] Part 1 Revision\n" +
                                "             0000 - 1.0; 0001 - 1.1; 0010 - 1.2; 0011 - 1.3;\n" +
                                "bit [3:0] Part 2 Revision\n" +
                                "             0000 - 1.0; 0001 - 1.1; 0010 - 1.2; 0011 - 1.3;", null));
                // RO. Checking that the addressed device matches, by comparing a read of this
                // entry with the identification value in its help text, is not done anywhere in
                // this class.
                put("IC_DEVICE_ID", new Register("IC_DEVICE_ID", idx++, 2, false, 0x00AD, 16, 0, 0x8229, RO, Register_Group.Public,
                        "IC_DEVICE_ID\n\n" +
                                "Addr: 0xad, 16 bits\n" +
                                "Description: Reports device identification info\n" +
                                "bit [15:0] defalut value is 0x3849, which correlates to ISL73849 part number\n" +
                                "Default: 3849h, which correlates to the ISL73849 part number\n", null));
                // RO and refreshed with the others by command_read_all. Nothing here interprets
                // the revision value it returns.
                put("IC_DEVICE_REV", new Register("IC_DEVICE_REV", idx++, 2, false, 0x00AE, 16, 0, 0xC01, RO, Register_Group.Public,
                        "IC_DEVICE_REV\n\n" +
                                "Addr: 0xae, 16 bits\n" +
                                "Description: Reports device revision info\n" +
                                "bit [15:0] defalut value is 0x0B01, the initial release\n" +
                                "Default: 0x0B01\n", null));
                // Vref/Vout commands
                put("VOUT_COMMAND", new Register("VOUT_COMMAND", idx++, 2, false, 0x021, 8, 0, 0x4B, RW, Register_Group.Public,
                        "VOUT_COMMAND\n\n" +
                                "Addr: 0x021, 8 bits\n" +
                                "Description: Sets/reports VrefDAC\n" +
                                "bits [7:0]: Sets/reads the VREF_DAC voltage\n" +
                                "Units: Volts\n" +
                                "Range: 0V to 1.2V\n" +
                                "Default: 0x4A\n", null));
                // RO. Its help text says it bounds VOUT_COMMAND, but the write methods send a
                // VOUT_COMMAND value without comparing it to this limit. A caller that wants to
                // respect the limit must read this entry first.
                put("VOUT_MAX", new Register("VOUT_MAX", idx++, 2, false, 0x024, 8, 0, 0x96, RO, Register_Group.Public,
                        "VOUT_MAX\n\n" +
                                "Addr: 0x24, 8 bits\n" +
                                "Description: Sets/reports the upper limit on VOUT_COMMAND (0x21) the device can be programmed to\n" +
                                "bits [7:0]: Sets/reads the upper limit on the output voltage\n" +
                                "Units: Volts\n" +
                                "Default: 0x96\n", null));
                // RW and written directly. For example, the help table maps 0101 to 400 mV/ms.
                // With a 4-bit field the write mask is (1 << 4) - 1 = 0xF, so passing 0x15 sends
                // 0x5.
                put("VOUT_TRANSRATE", new Register("VOUT_TRANSRATE", idx++, 2, false, 0x027, 4, 0, 0x4, RW, Register_Group.Public,
                        "VOUT_TRANSRATE\n\n" +
                                "Addr: 0x27, 4 bits\n" +
                                "Description: This command sets the rate in mV/ms at which the VrefDAC changes and, correspondingly, sets the\n" +
                                "rate at which the output voltage changes when VOUT_COMMAND (21h) is changed. This rate does not apply on device start-up.\n" +
                                "bits [3:0]: Sets/reads the Vout transition rate\n" +
                                "Units: mV/ms\n" +
                                "     0000 - 12.5\n" +
                                "     0001 - 25\n" +
                                "     0010 - 50\n" +
                                "     0011 - 100\n" +
                                "     0100 - 200\n" +
                                "     0101 - 400\n" +
                                "     0110 - 800\n" +
                                "     0111 - 1600\n" +
                                "     1000 - 3200\n" +
                                "     1001 - 5300\n" +
                                "     1011 - 8000\n" +
                                "Default: 0100 - 200\n", null));
                // RO, the lower counterpart of VOUT_MAX. Like every RO entry it is only ever read
                // by command_read_all.
                put("VOUT_MIN", new Register("VOUT_MIN", idx++, 2, false, 0x02b, 8, 0, 0x0, RO, Register_Group.Public,
                        "VOUT_MIN\n\n" +
                                "Addr: 0x2b, 8 bits\n" +
                                "Description: Sets/reports the lower limit on VOUT_COMMAND (0x21) the device can be programmed to\n" +
                                "bits [7:0]: Sets/reads the the lower limit on the output voltage\n" +
                                "Units: Volts\n" +
                                "Default: 0x19\n", null));
                // RO. Per its help text it reads 1 once VREF has settled after a VOUT_COMMAND
                // write. No method here waits for it, so a caller that needs the settled output
                // can poll read_register_single on this entry and treat null as a failed read
                // rather than as 0.
                put("VREF_STABLE", new Register("VREF_STABLE", idx++, 1, false, 0x00E0, 1, 0, 0x0, RO, Register_Group.Public,
                        "VREF_STABLE\n\n" +
                                "Addr: 0xe0, 1 bits\n" +
                                "Description: Renesas defined register. Provides a way for a host system to determine if the VREF has reached its\n" +
                                "new, final voltage after a change caused by a write to VOUT_COMMAND\n" +
                                "bits [0:0]: Reads the indicator determining if the VREF has reached its new, stable voltage after a write to VOUT_COMMAND\n" +
                                "         0 - The internal VREF signal is changing due to a change of VOUT_COMMAND\n" +
                                "         1 - The internal VREF has reached the new voltage based on VOUT_COMMAND\n" +
                                "Default: 0x0\n", null));
                // Voltage limits
                put("VOUT_OV_LIMIT", new Register("VOUT_OV_LIMIT", idx++, 1, false, 0x00E3, 3, 0, 0x2, RW, Register_Group.Public,
                        "VOUT_OV_LIMIT\n\n" +
                                "Addr: 0xe3, 3 bits\n" +
                                "Description: Renesas defined register. This command sets the OV fault level as a percentage of the VDROOP\n" +
                                "input. Their are eight options ranging from 105% to 125% of the reference voltage VDROOP. The default is 110%\n" +
                                "of VDROOP. The OV fault is generated by a comparator that compares the VFB+ pin voltage with the\n" +
                                "programmed OV fault level.\n" +
                                "This register can only be updated during the system configuration period. The system configuration period is\n" +
                                "defined as the OPERATION (01h) register being set to 0x00 or the FLTb external pin being pulled low. Any\n" +
                                "attempt to change this value while outside of the system configuration period is ignored and a CML fault is\n" +
                                "generated.\n" +
                                "bits [2:0]: Percent of VDROOP\n" +
                                "         000 - 105.0%\n" +
                                "         001 - 107.5%\n" +
                                "         010 - 110.0%\n" +
                                "         011 - 112.5%\n" +
                                "         100 - 115.0%\n" +
                                "         101 - 117.5%\n" +
                                "         110 - 120.0%\n" +
                                "         111 - 125.0%\n" +
                                "Default: 010 - 110%\n" +
                                "NOTE: this can only be changed when OPERATION is disabled.\n", null));
                // Named in write_register_single_protected, so a write made through that method is
                // sent only after OPERATION has been confirmed off. Writes through
                // write_register_single or write_register_single_ext go straight to the device
                // with no such wrapping.
                put("VOUT_UV_LIMIT", new Register("VOUT_UV_LIMIT", idx++, 1, false, 0x00E4, 3, 0, 0x5, RW, Register_Group.Public,
                        "VOUT_UV_LIMIT\n\n" +
                                "Addr: 0xe4, 3 bits\n" +
                                "Description: Renesas defined register. This command sets the UV fault level as a percentage of the VDROOP\n" +
                                "input. Their are eight options ranging from 75% to 95% of the reference voltage VDROOP. The default is 90% of\n" +
                                "VDROOP. The UV fault is generated by a comparator that compares the VFB+ pin voltage with the programmed\n" +
                                "UV fault level.\n" +
                                "This register can only be updated during the system configuration period. The system configuration period is\n" +
                                "defined as the OPERATION (01h) register being set to 0x00 or the FLTb external pin being pulled low. Any\n" +
                                "attempt to change this value while outside of the system configuration period is ignored and a CML fault is generated\n" +
                                "bits [2:0]: Percent of VDROOP\n" +
                                "         000 - 75.0%\n" +
                                "         001 - 80.0%\n" +
                                "         010 - 82.5%\n" +
                                "         011 - 85.0%\n" +
                                "         100 - 87.5%\n" +
                                "         101 - 90.0%\n" +
                                "         110 - 92.5%\n" +
                                "         111 - 95.0%\n" +
                                "Default: 101 - 90%\n" +
                                "NOTE: this can only be changed when OPERATION is disabled.\n", null));
                // The key and the Register name both come from the imported OC_TH constant rather
                // than a literal. command_list.get and the name comparison in
                // write_register_single_protected therefore depend on that constant's value.
                put(OC_TH, new Register(OC_TH, idx++, 1, false, 0x00E1, 3, 0, 0x0, RW, Register_Group.Public,
                        OC_TH + "\n\n" +
                                "Addr: 0xe1, 3 bits\n" +
                                "Description: Renesas defined register. This command programs the Overcurrent 1, Overcurrent 2, and Negative\n" +
                                "Overcurrent limit thresholds. These thresholds are in mV and represent the differential voltage across the ISENx±\n" +
                                "pins.\n" +
                                "This register can only be updated during the system configuration period. The system configuration period is\n" +
                                "defined as the OPERATION (01h) register being set to 0x00 or the FLTb external pin being pulled low. Any\n" +
                                "attempt to change this value while outside of the system configuration period is ignored and a CML fault is generated\n" +
                                "bits [2:0]: Percent of OC_TH\n\n" +
                                "         000 - OC1=72mV, OC2=97mV, NOC=-73mV\n" +
                                "         001 - OC1=77mV, OC2=97mV, NOC=-73mV\n" +
                                "         010 - OC1=82mV, OC2=97mV, NOC=-73mV\n" +
                                "         011 - OC1=88mV, OC2=97mV, NOC=-73mV\n" +
                                "         100 - OC1=35mV, OC2=47mV, NOC=-35mV\n" +
                                "         101 - OC1=37.5mV, OC2=47mV, NOC=-35mV\n" +
                                "         110 - OC1=40mV, OC2=47mV, NOC=-35mV\n" +
                                "         111 - OC1=43mV, OC2=47mV, NOC=-35mV\n" +
                                "Default: 000 - OC1=72mV, OC2=97mV, NOC=-73mV\n" +
                                "NOTE: this can only be changed when OPERATION is disabled.\n", null));
                // The write path only masks the value to the field width. Keeping the value at 4
                // or more, as the help text requires, is left to the caller. For example, with a
                // 7-bit field the mask is 0x7F, so 0x83 is sent as 0x03.
                put("READ_ACQTIME", new Register("READ_ACQTIME", idx++, 1, false, 0x00E6, 7, 0, 0x21, RW, Register_Group.Public,
                        "READ_ACQTIME\n\n" +
                                "Addr: 0xe6, 8 bits\n" +
                                "Description: Renesas defined register. This command sets the ADC data acquisition time in terms of the number of\n" +
                                "ADC clocks. The default is 0Ah and this command assumes an 2MHz ADC clock, giving a default time of 5μs.\n" +
                                "The value written to this register must be 4 or more for proper circuit operation. Any attempt to change this value\n" +
                                "to 3 or less is ignored and a CML fault is generated.\n" +
                                "\n" +
                                "\n" +
                                "bits [6:0]: A value between 4 and 127 decimal, given a\n" +
                                "2MHz ADC clock, gives data acquisition\n" +
                                "times between 2μs and 63.5μs.\n" +
                                "Units: N/A\n" +
                                "Default: 0x0A - 5us\n", null));
                // Named in write_register_single_protected's list, so writing it through that
                // method turns OPERATION off first. For example, per the help table 01 leaves only
                // PWM1 enabled.
                put("EN_PWM_PH", new Register("EN_PWM_PH", idx++, 1, false, 0x00E2, 2, 0, 0x0, RW, Register_Group.Public,
                        "EN_PWM_PH\n\n" +
                                "Addr: 0xe2, 2 bits\n" +
                                "Description: Renesas defined register. This command enables and disables individual PWM phase switching\n" +
                                "operation. By default both phases are enabled.\n" +
                                "This register can only be updated during the system configuration period. The system configuration period is\n" +
                                "defined as the OPERATION (01h) register being set to 0x00 or the FLTb external pin being pulled low. Any\n" +
                                "attempt to change this value while outside of the system configuration period is ignored and a CML fault is\n" +
                                "generated\n" +
                                "\n" +
                                "bits [1:0]: Sets/reads the enabling of phases\n" +
                                "             00 - PWM1 and PWM2 disabled\n" +
                                "             01 - PWM1 enabled and PWM2 disabled\n" +
                                "             10 - PWM1 disabled and PWM2 enabled\n" +
                                "             11 - PWM1 and PWM2 enabled\n" +
                                "Default: 0x3 - both are enabled\n" +
                                "NOTE: this can only be changed when OPERATION is disabled.\n", null));
                // Also in the protected list. For example, the help table maps 010 to a 2 ms
                // soft-start time.
                put("SS_CONFIG", new Register("SS_CONFIG", idx++, 1, false, 0x00E5, 3, 0, 0x3, RW, Register_Group.Public,
                        "SS_CONFIG\n\n" +
                                "Addr: 0xe5, 3 bits\n" +
                                "Description: This command sets the output soft-start time.\n" +
                                "This register can only be updated during the system configuration period. The system configuration period is\n" +
                                "defined as the OPERATION (01h) register being set to 00h or the FLTb external pin being pulled low. Any attempt\n" +
                                "to change this value while outside of the system configuration period is ignored and a CML fault is generated/n" +
                                "\n" +
                                "bits [2:0]: SS_CONFIG\n" +
                                "             000 - 0.5ms\n" +
                                "             001 - 1ms\n" +
                                "             010 - 2ms\n" +
                                "             011 - 4.5ms\n" +
                                "             100 - 9ms\n" +
                                "             101 - 18ms\n" +
                                "             110 - 36ms\n" +
                                "             111 - 0.25ms\n" +
                                "Units: ms\n" +
                                "Default: 0x3 - 4.5ms\n" +
                                "NOTE: this can only be changed when OPERATION is disabled.\n", null));
                // Read-only group commands
                put("READ_VIN", new Register("READ_VIN", idx++, 2, false, 0x0088, 16, 0, 0, RO, Register_Group.Public,
                        "READ_VIN\n\n" +
                                "Addr: 0x88, 16 bits\n" +
                                "Description: This command returns a voltage reading of the VDD pin. The returned value contains the VIN voltage\n" +
                                "after it passes through an attenuator.\n" +
                                "The READ_VIN command has two data bytes that contain a 16-bit 2’s complement value. This value represents\n" +
                                "the VDD voltage value with 500μV/LSB with an additional attenuation factor.\n" +
                                "\n" +
                                "Units: Volts\n" +
                                "Range: 0V to 2.046V\n" +
                                "Default: N/A\n", null));
                // Like the other READ_ telemetry entries, it returns the raw count that
                // ByteArrayToLong builds, and this class does no conversion to volts. At the 500
                // μV/LSB stated in the help text, a count of 2048 (0x0800) is 2048 × 0.0005 =
                // 1.024 V before the stated attenuation is accounted for.
                put("READ_VOUT", new Register("READ_VOUT", idx++, 2, false, 0x008B, 16, 0, 0x0, RO, Register_Group.Public,
                        "READ_VOUT\n\n" +
                                "Addr: 0x8B, 16 bits\n" +
                                "Description: This command returns a voltage reading of either the ISEN1- pin or the ISEN2- pin, depending on\n" +
                                "which of the phases is active. The returned value contains the VOUT voltage after it passes through an attenuator.\n" +
                                "Note: The value reported is also a derived value, a result of subtracting the converted value of the FB- pin from the ISENx- pin.\n" +
                                "The READ_VOUT command has two data bytes formatted as 16-bit 2’s complement value, representing the\n" +
                                "VOUT voltage value with 500μV/LSB and an additional attenuator factor.\n" +
                                "\n" +
                                "Units: Volts\n" +
                                "Range: 0V to 2.046V\n" +
                                "Default: N/A\n", null));
                // Returns a raw count. At 500 μV/LSB, 1000 (0x03E8) stands for 0.5 V of VIOUT.
                // Turning that into amps is not done here.
                put("READ_IOUT", new Register("READ_IOUT", idx++, 2, false, 0x008C, 16, 0, 0, RO, Register_Group.Public,
                        "READ_IOUT\n\n" +
                                "Addr: 0x8C, 16 bits\n" +
                                "Description: This command returns the total output current telemetry. The READ_IOUT command has two data\n" +
                                "bytes which contain a 16-bit 2’s complement value. This value represents the VIOUT value (termed as\n" +
                                "COMMAND) with 500μV/LSB.\n" +
                                "\n" +
                                "Units: Volts\n" +
                                "Range: 0V to 110A(V_IOUT=0.14V to 1.155V)\n" +
                                "Default: N/A\n", null));
                // Per its help text only one package provides this reading. The read returns null
                // only when the transfer status reports failure, so on other boards a caller may
                // still get a number.
                put("READ_TEMP", new Register("READ_TEMP", idx++, 2, false, 0x008d, 16, 0, 0x0, RO, Register_Group.Public,
                        "READ_TEMP\n\n" +
                                "Addr: 0x8d, 16 bits\n" +
                                "Description:This command returns temperature information with the TEMP pin voltage value (VTEMP), which\n" +
                                "represents the temperature as reported by the ISL71590 which generates a current as a function of temperature\n" +
                                "which is converted to a voltage through a resistor. This command is only available on the 80 Ld EP-TQFP package.\n" +
                                "The READ_TEMPERATURE command has two data bytes which contains a 16-bit 2’s complement value. This\n" +
                                "value represents the TEMP voltage value with 500μV/LSB.\n" +
                                "\n" +
                                "Units: Volts\n" +
                                "Range: 0V to 2.048V\n" +
                                "Default: N/A\n", null));
                // Per its help text only bits [9:0] carry data, and a smaller count means a higher
                // PWM frequency. No conversion to hertz is done here.
                put("READ_FREQ", new Register("READ_FREQ", idx++, 2, false, 0x0095, 16, 0, 0x0, RO, Register_Group.Public,
                        "READ_FREQ\n\n" +
                                "Addr: 0x95, 16 bits\n" +
                                "Description:This command returns frequency information of the internally generated oscillator in a voltage value,\n" +
                                "which represents twice the PWM switching frequency set by the FS pin. The READ_FREQEUNCY register has\n" +
                                "two data bytes formatted as CUS where Bits[15:10] are not used and Bits[9:0] are used.\n" +
                                "\n" +
                                "Units: Volts\n" +
                                "Range: 68dec (0x44) with a 500kHz PWM frequency to 18dec (0x12) with a 1.5MHz PWM frequency.\n" +
                                "Default: N/A\n", null));
                // Raw count, 500 μV/LSB per the help text. The FB- subtraction described there
                // happens on the device, not in this class.
                put("READ_VREF", new Register("READ_VREF", idx++, 2, false, 0x00Ca, 16, 0, 0x0, RO, Register_Group.Public,
                        "READ_VREF\n\n" +
                                "Addr: 0xca, 16 bits\n" +
                                "Description: This command returns the voltage on the VREF pin. The value returned is a derived value, a result of\n" +
                                "subtracting the converted value of the FB- pin from the FB+ pin.\n" +
                                "The READ_VREF command has two data bytes which contain a 16-bit 2’s complement value. This value\n" +
                                "represents the VREF voltage value with 500μV/LSB.\n" +
                                "\n" +
                                "Units: Volts\n" +
                                "Range: 0.2V to 1.2V\n" +
                                "Default: N/A\n", null));
                // Raw count, like READ_VREF. At 500 μV/LSB, 1200 (0x04B0) corresponds to 0.6 V.
                put("READ_VFBP", new Register("READ_VFBP", idx++, 2, false, 0x00Cb, 16, 0, 0x0, RO, Register_Group.Public,
                        "READ_VFBP\n\n" +
                                "Addr: 0xcb, 16 bits\n" +
                                "Description: This command returns a voltage reading of the FB+ pin. The value reported is a derived value, a result\n" +
                                "of subtracting the converted value of the FB- pin from the FB+ pin.\n" +
                                "The READ_FBP command has two data bytes that contain a 16-bit 2’s complement value. This value represents\n" +
                                "the VFB+ voltage value with 500μV/LSB.\n" +
                                "\n" +
                                "Units: Volts\n" +
                                "Range: 0V to 1.2V\n" +
                                "Default: N/A\n", null));
                // Raw count of the FB- pin. The device subtracts this from the other derived
                // readings, as their help texts describe.
                put("READ_VFBN", new Register("READ_VFBN", idx++, 2, false, 0x00C4, 16, 0, 0x0, RO, Register_Group.Public,
                        "READ_VFBN\n\n" +
                                "Addr: 0xc4, 16 bits\n" +
                                "Description: This command returns a voltage reading of the VFB- pin.\n" +
                                "The READ_FBN command has two data bytes which contain a 16-bit 2’s complement value. This value\n" +
                                "represents the FB- voltage value with 500μV/LSB.\n" +
                                "\n" +
                                "Units: Volts\n" +
                                "Range: 0V to 1.2V\n" +
                                "Default: N/A\n", null));
                // Phase 1 current-sense reading as a raw count. Scaling to amps depends on the
                // board and is not done in this class.
                put("READ_ISEN1", new Register("READ_ISEN1", idx++, 2, false, 0x00Cc, 16, 0, 0x0, RO, Register_Group.Public,
                        "READ_ISEN1\n\n" +
                                "Addr: 0xcc, 16 bits\n" +
                                "Description: This command returns a voltage reading of the internal ISEN1 signal which represents the output\n" +
                                "current of phase 1. The READ_ISEN1 command has two data bytes which contain a 16-bit 2’s complement value. This value\n" +
                                "represents the ISEN1 voltage value with 500μV/LSB.\n" +
                                "\n" +
                                "Units: Volts\n" +
                                "Range: 0A to 55A\n" +
                                "Default: N/A\n", null));
                // Phase 2 counterpart of READ_ISEN1, with the same raw-count rule.
                put("READ_ISEN2", new Register("READ_ISEN2", idx++, 2, false, 0x00Cd, 16, 0, 0x0, RO, Register_Group.Public,
                        "READ_ISEN2\n\n" +
                                "Addr: 0xcd, 16 bits\n" +
                                "Description: This command returns a voltage reading of the internal ISEN2 signal which represents the output\n" +
                                "current of phase 2. The READ_ISEN2 command has two data bytes which contain a 16-bit 2’s complement value. This value\n" +
                                "represents the ISEN2 voltage value with 500μV/LSB.\n" +
                                "\n" +
                                "Units: Volts\n" +
                                "Range: 0A to 55A\n" +
                                "Default: N/A\n", null));
                // Raw count at 500 μV/LSB. Like the rest, it is refreshed by command_read_all.
                put("READ_VDROOP", new Register("READ_VDROOP", idx++, 2, false, 0x00Ce, 16, 0, 0x0, RO, Register_Group.Public,
                        "READ_VDROOP\n\n" +
                                "Addr: 0xce, 16 bits\n" +
                                "Description: This command returns a voltage reading of the DROOP pin. The value reported is a derived value, a\n" +
                                "result of subtracting the converted value of the FB- pin from the FB+ pin.\n" +
                                "The READ_VDROOP command has two data bytes which contain a 16-bit 2’s complement value. This value\n" +
                                "represents the VDROOP voltage value with 500μV/LSB.\n" +
                                "\n" +
                                "Units: Volts\n" +
                                "Range: 0V to 1.2V\n" +
                                "Default: N/A\n", null));
                // RW, so command_read_all reads it like the telemetry entries. That loop only
                // reads, though, and follows HashMap order. Selecting a telemetry source first
                // requires an explicit write of this entry.
                put("TELEMETRY_REQ", new Register("TELEMETRY_REQ", idx++, 1, false, 0x00f0, 4, 0, 0x0, RW, Register_Group.Public,
                        "TELEMETRY_REQ\n\n" +
                                "Addr: 0xf0, 8 bits\n" +
                                "Description: Selects and starts ADC conversion for telemetry reading\n" +
                                "bits [3:0]: Telemetry Request\n" +
                                "             0000 - VOUT\n" +
                                "             0001 - VREF\n" +
                                "             0010 - VDROOP\n" +
                                "             0011 - VFB+\n" +
                                "             0100 - VDD(VIN)\n" +
                                "             0101 - ISEN1\n" +
                                "             0110 - ISEN2\n" +
                                "             0111 - IOUT\n" +
                                "             1000 - FOSC\n" +
                                "             1001 - TEMP\n" +
                                "             1010:1111 - VFB-\n" +
                                "Default: 0x00\n", null));
                // The key is spelled exactly as here. Any lookup by name must use the same
                // spelling, or command_list.get returns null.
                put("SET_FOLLWER", new Register("SET_FOLLWER", idx++, 1, false, 0x00DF, 1, 0, 0x0, RW, Register_Group.Public,
                        "SET_FOLLWER\n\n" +
                                "Addr: 0xdf, 1 bit [0:0]\n" +
                                "Description: Renesas defined register. This command sets the ISL73849M as a leader or follower when there are\n" +
                                "more than one device configured in a multi-phase setup.\n" +
                                "\n" +
                                "0: Leader / 1: Follower\n" +
                                "Default: 0\n", null));
            }
        };
            // Derived lookup tables are rebuilt from command_list. Registers added to command_list
            // later are not reflected in them unless this loop runs again.
            register_valueWidInBytes_map = new HashMap<>();
            register_address_map = new HashMap<>();
            valueWidInBytesByAddr_map = new HashMap<>();
            for (String rName : command_list.keySet()) {
                // Maps a register name to its value width in bytes.
                register_valueWidInBytes_map.put(rName, command_list.get(rName).getValueWidthInBytes());
                // Despite its name, this map holds the whole Register for each name, not just its
                // address.
                register_address_map.put(rName, command_list.get(rName));
                // The containsKey check keeps the width of the first register met for a given
                // address. Because HashMap iteration order is unspecified, if two entries ever
                // shared an address, which one's width is kept would not be fixed.
                if (!valueWidInBytesByAddr_map.containsKey(command_list.get(rName).getAddress()))
                    valueWidInBytesByAddr_map.put(command_list.get(rName).getAddress(), command_list.get(rName).getValueWidthInBytes());
            }
            // Assigned last, after command_list and the maps exist, because every action method
            // looks registers up in command_list.
            register_action = new ISL73849DemoPMBUSActions();
        }
        /**
         * Carries out register access for this definition. It uses the enclosing instance's
         * command_list and curr_device_address and the outer myEval for the board link. Every
         * method builds a byte buffer of (7 + bitLen) / 8 bytes, that is, the bit length rounded
         * up to whole bytes, and passes it to the USB_HID interface's I2C Read or Write.
         */
        class ISL73849DemoPMBUSActions implements RegAccess
        {
            // Registers that can only be changed while OPERATION is off are written with OPERATION temporarily disabled
            public eStatus write_register_single_protected(String regName, long rVal) {
                // Only these five names get the OPERATION-off sequence. Any other name falls
                // through to a plain write_register_single_ext.
                if (regName.equals("VOUT_OV_LIMIT") || regName.equals("VOUT_UV_LIMIT") ||
                    regName.equals("SS_CONFIG") || regName.equals("EN_PWM_PH") || regName.equals("OC_TH"))
                {
                    // Stays -1 unless OPERATION was found in the on state 0x02. Only in that case
                    // is OPERATION written back afterwards.
                    int orig_op=-1; //-1 = none
                    // Null here means either no board link or a failed read, and the target
                    // register is then not written.
                    Long op = read_register_single("OPERATION");
                    if (op != null) {
                        // Tests the two low bits of the value read back. For example, a read of
                        // 0x2 means on: OPERATION is written 0 and 0x02 is remembered. A read of
                        // 0x0 means already off: no write is made and nothing is restored. A read
                        // of 0x1 or 0x3 is left alone and then fails the confirmation below.
                        if ((op & 0x3) == 0x02) {
                            orig_op = 0x02;
                            op = 0x0L;
                            // The int result of this write is ignored; the confirming read on the
                            // next step decides whether to go on.
                            write_register_single("OPERATION", op);
                        }
                        //Confirm Operation is off
                        op = read_register_single("OPERATION");
                        if ((op != null) && ((op & 0x3) == 0x00)) {
                            // The result of the target write is kept so it can be returned after
                            // OPERATION has been restored.
                            eStatus result = write_register_single_ext(regName, rVal);
                            //restore original Operation setting
                            if (orig_op == 0x02) {
                                // Restores the on state with write_register_single, whose result
                                // follows CommonDefs.RETURN_VALUE. Any value below NORMAL is
                                // treated as failure.
                                int rv = write_register_single("OPERATION", orig_op);
                                if (rv < CommonDefs.RETURN_VALUE.NORMAL) {
                                    dbgMsg("Failed in write_parameter for Operation.\n");
                                    // FAILURE here can mean the target register was written but
                                    // OPERATION could not be turned back on, so the caller cannot
                                    // assume the target is unchanged.
                                    return eStatus.FAILURE;
                                }
                            }
                            // Reached only when OPERATION was confirmed off. It returns the status
                            // of the target write.
                            return result;
                        } else {
                            dbgMsg("Failed in write_parameter for OPERATION.\n");
                            // A restore is attempted only if this method turned OPERATION off, and
                            // its result is not checked before FAILURE is returned.
                            if (orig_op == 0x02)
                                write_register_single("OPERATION", orig_op);
                            return eStatus.FAILURE;
                        }
                    } else {
                        // The first OPERATION read failed, so nothing has been written to the
                        // device.
                        dbgMsg("Failed in write_parameter for OPERATION.\n");
                        return eStatus.FAILURE;
                    }
                }
                // Registers outside the list are written as-is, whatever the current OPERATION
                // state.
                return write_register_single_ext(regName, rVal);
            }
            @Override
            public Long read_register_single(String regName) {
                Long rv;
                // Each link in the chain from the evaluation object to the PC comms is checked for
                // null. Without a connected board this method returns null without logging.
                if (myEval.getBoard() != null && myEval.getBoard().getMCUComm() != null && myEval.getBoard().getMCUComm().getPCComms() != null) {
                    Register currReg = command_list.get(regName);

                    // For example, 16 bits gives 23 / 8 = 2 bytes, 3 bits gives 10 / 8 = 1 byte,
                    // and 0 bits gives an empty buffer.
                    byte[] buf = new byte[0 + (7 + currReg.getBitLen()) / 8];
                    // Class.cast throws ClassCastException if the board's MCU comm is not an
                    // ISL73849DemoMCUComm.
                    ISL73849DemoMCUComm isl73849Demo_comm = (ISL73849DemoMCUComm) ISL73849DemoMCUComm.class.cast(myEval.getBoard().getMCUComm());
                    // The PC comms map is keyed by interface name strings, so the USB_HID entry is
                    // fetched by its toString(). Read fills buf using the Register's address, bit
                    // position, bit length and value width.
                    eStatus es = ((IMCUToPC) isl73849Demo_comm.getPCComms().get(ePCInterface.USB_HID.toString())).Read(eDeviceInterface.I2C.toString(), null, curr_device_address, currReg.getAddress(), currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes(), buf);
                    int len = currReg.getBitLen();
                    // len was just set to the bit length, so this test rests on the status alone.
                    // Success means any eStatus constant declared after FAILURE, since the check
                    // compares ordinals.
                    if (es.ordinal() > eStatus.FAILURE.ordinal() && len >= currReg.getBitLen()){
                        // Byte to long conversion
                        rv = ByteArrayToLong(buf, 0, currReg.getBitLen());
                        // The cache is updated only on success, so after a failed read the
                        // Register keeps its last good value.
                        command_list.get(regName).setValue(rv);
                    } else
                        rv = null;
                    if (rv == null)
                        dbgMsg("Failed in reading single register " + regName + ".\n");
                } else
                    rv = null;
                return rv;
            }
            @Override
            public void regOKActionPerformed() {
            }
            /**
             * Refreshes the cached value of every RO and RW register, one I2C read each, in
             * HashMap iteration order. WO entries are skipped. A failed read is only logged inside
             * read_register_single, and the loop carries on with the next register.
             */
            @Override
            public void command_read_all() {
                for (String rName : command_list.keySet()) {
                    Register currReg = command_list.get(rName);
                    Long rt = 0x0L;
                    // The returned value is not used here; the refresh happens through
                    // read_register_single's update of the Register.
                    if (currReg.getType() == RO || currReg.getType() == RW) {
                        rt = read_register_single(currReg.getName());
                    }
                }
            }
            /**
             * Masks rVal to the field width, writes it and caches it. It returns
             * CommonDefs.RETURN_VALUE.NORMAL on success and EXCEPTION on an unknown name, an
             * out-of-range bit length or a failed transfer.
             */
            @Override
            public int write_register_single(String regName, long rVal) {
                Register currReg = command_list.get(regName);
                // Rejects names that are not in command_list and bit lengths outside 0..32 before
                // any buffer is built.
                if (currReg == null || currReg.getBitLen() < 0 || currReg.getBitLen() > 32) {
                    dbgMsg("Failed in register write.\n");
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                // The mask is computed in int arithmetic. For example, a 3-bit field gives (1 <<
                // 3) - 1 = 7, so rVal 0x1F is sent as 7; a 16-bit field gives 0xFFFF.
                long val = rVal & ((1 << currReg.getBitLen()) -1);
                byte[] buf=new byte[0 + (7 + currReg.getBitLen()) / 8];
                LongToByteArray(val, buf,0, currReg.getBitLen());
                // Util.sleep(3) runs before each named write, so consecutive writes, such as the
                // OPERATION and target writes in the protected sequence, are spaced apart.
                sleep(3);
                // Unlike read_register_single, this path does not check for a missing board or
                // comm link. It must only be called once the board connection exists.
                ISL73849DemoMCUComm isl73849Demo_comm = (ISL73849DemoMCUComm) ISL73849DemoMCUComm.class.cast(myEval.getBoard().getMCUComm());
                eStatus es = ((IMCUToPC) isl73849Demo_comm.getPCComms().get(ePCInterface.USB_HID.toString())).Write(eDeviceInterface.I2C.toString(), null, curr_device_address, currReg.getAddress(), currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes(), buf);
                int len = currReg.getBitLen();
                // On success the masked value, not the raw rVal, is stored as the Register's
                // value.
                if (es.ordinal() > eStatus.FAILURE.ordinal() && len == currReg.getBitLen())
                    command_list.get(regName).setValue(val);
                else
                {
                    // A failure is logged only in Debug1 run mode, but the EXCEPTION return is
                    // given in every mode.
                    if (CommonDefs.runMode== eRunningMode.Debug1) {
                        dbgMsg("Failed in writing single register:" + regName + "\n");
                    }
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            @Override
            public eStatus write_register_single_ext(String regName, long rVal) {
                Register currReg = command_list.get(regName);
                // An unknown name or a bit length outside 0..32 yields FAILURE without touching
                // the device.
                if (currReg == null || currReg.getBitLen() < 0 || currReg.getBitLen() > 32) {
                    dbgMsg("Failed in register write.\n");
                    return eStatus.FAILURE;
                }
                // Same mask rule as write_register_single. For example, a 4-bit field keeps only
                // rVal & 0xF.
                long val = rVal & ((1 << currReg.getBitLen()) -1);
                byte[] buf=new byte[0 + (7 + currReg.getBitLen()) / 8];
                LongToByteArray(val, buf,0, currReg.getBitLen());
                sleep(3);
                ISL73849DemoMCUComm isl73849Demo_comm = (ISL73849DemoMCUComm) ISL73849DemoMCUComm.class.cast(myEval.getBoard().getMCUComm());
                eStatus es = ((IMCUToPC) isl73849Demo_comm.getPCComms().get(ePCInterface.USB_HID.toString())).Write(eDeviceInterface.I2C.toString(), null, curr_device_address, currReg.getAddress(), currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes(), buf);
                int len = currReg.getBitLen();
                // Success stores the masked value in the cache. Failure is logged only in Debug1
                // mode.
                if (es.ordinal() > eStatus.FAILURE.ordinal() && len == currReg.getBitLen())
                    command_list.get(regName).setValue(val);
                else
                {
                    if (CommonDefs.runMode== eRunningMode.Debug1) {
                        dbgMsg("Failed in writing single register:" + regName + "\n");
                    }
                    return eStatus.FAILURE;
                }
                return eStatus.SUCCESS;
            }
            @Override
            public Long read_register_by_address(int addr, int startBit, int bitLen, int vWidInBytes) {
                Long rv;

                byte[] buf = new byte[0 + (7 + bitLen) / 8];
                ISL73849DemoMCUComm isl73849Demo_comm = (ISL73849DemoMCUComm) ISL73849DemoMCUComm.class.cast(myEval.getBoard().getMCUComm());
                eStatus es = ((IMCUToPC) isl73849Demo_comm.getPCComms().get(ePCInterface.USB_HID.toString())).Read(eDeviceInterface.I2C.toString(), null, curr_device_address, addr, startBit, bitLen, vWidInBytes, buf);
                int len = bitLen;
                // As in read_register_single, len equals bitLen, so the result depends only on the
                // status ordinal being above FAILURE.
                if (es.ordinal() > eStatus.FAILURE.ordinal() && len >= bitLen) {
                    // Byte to long conversion
                    rv = ByteArrayToLong(buf, 0, bitLen);
                } else
                    rv = null;
                if (rv == null)
                    dbgMsg("Failed in reading register by address.\n");
                return rv;
            }
            @Override
            public int write_register_by_address(int addr, long val, int startBit, int bitLen, int vWidInBytes) {
                byte[] buf=new byte[0 + (7 + bitLen) / 8];
                LongToByteArray(val, buf,0, bitLen);
                ISL73849DemoMCUComm isl73849Demo_comm = (ISL73849DemoMCUComm) ISL73849DemoMCUComm.class.cast(myEval.getBoard().getMCUComm());
                eStatus es = ((IMCUToPC) isl73849Demo_comm.getPCComms().get(ePCInterface.USB_HID.toString())).Write(eDeviceInterface.I2C.toString(), null, curr_device_address, addr, startBit, bitLen, vWidInBytes, buf);
                int len = bitLen;
                // Returns NORMAL when the status ordinal is above FAILURE. Otherwise it logs in
                // every run mode and falls through to EXCEPTION.
                if (es.ordinal() > eStatus.FAILURE.ordinal() && len == bitLen)
                    return CommonDefs.RETURN_VALUE.NORMAL;
                else
                {
                    dbgMsg("Failed in writing register by address.\n");
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }
    }

    /**
     * Returns the properties built in the constructor, whose interface type list holds
     * "PMBus:Commands".
     */
    @Override
    public DeviceRegProperties getRegisterControlProperties() {
        return ISL73849DemoProperties;

    }

    /**
     * HashMap.get returns null for any name other than "PMBus:Commands", the only key stored.
     */
    @Override
    public IFDeviceDef getIFDevice(String IFName) {
        return IFDevice_Map.get(IFName);
    }

    /**
     * myEval must be assigned before IFDevice_Map is built, because the ISL73849DemoPMBUS
     * constructor reads the GUI parameters through myEval.
     */
    public ISL73849DemoRegisterCtrlIF(ISL73849DemoEval cEval) {
        myEval = cEval;
        // An anonymous DeviceRegProperties subclass sets its interface type list in an instance
        // initializer. The single name must match the key put into IFDevice_Map below.
        ISL73849DemoProperties = new DeviceRegProperties() {{
            setInterfaceType(new String[]{"PMBus:Commands"});
        }};
        IFDevice_Map = new HashMap<String, IFDeviceDef>() {
            {
                // Building the definition fills command_list and its derived maps at once, so the
                // GUI parameters must already hold the I2C address lists when this outer
                // constructor runs.
                put("PMBus:Commands", new ISL73849DemoPMBUS());
            }
        };
    }
}
