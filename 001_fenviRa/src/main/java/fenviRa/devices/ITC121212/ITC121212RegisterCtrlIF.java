/*
 * Describes the ITC121212's registers on one I2C interface and hands them to the register-control
 * framework. The constructor stores the eval, lists the single interface name in the properties,
 * and builds one ITC121212I2CBUS device under that name. That device fills a table of 25 16-bit
 * registers at 0x80-0x98 and derives its display names and its lookup maps by name and by address.
 * It then creates the VA41620 I2C access object that does the reads and writes. The getters only
 * return what the constructor built.
 */
package fenviRa.devices.ITC121212;

import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_I2C;

import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.Register;
import fenviRa.devices.VA41620I2CRegAccess;

import java.util.HashMap;
import java.util.Map;

/**
 * Register control for the ITC121212 with a single interface, STR_I2CBUS: the chip at I2C address
 * 0x15 on the VA41620 board, reached through the board's UART link in its RH EEPROM mode, as
 * PeldaLor's Main does (16-bit registers, NVM_DATA1 at 0x80).
 */
@SuppressWarnings("serial")
public class ITC121212RegisterCtrlIF implements IFRegisterControl {
	/**
	 * Key of the one interface: it appears both in the properties' interface list and in
	 * IFDevice_Map, so getIFDevice(STR_I2CBUS) returns the bus device.
	 */
	public static final String STR_I2CBUS = "I2CBus:Commands";

	ITC121212Eval myEval = null;

	IFRegisterControl.DeviceRegProperties ITC121212Properties = null;

	Map<String, IFDeviceDef> IFDevice_Map = null;

	@Override
	public Map<String, IFRegisterControl.IFDeviceDef> getDeviceMap(){
		return IFDevice_Map;
	}

	/**
	 * An inner class, so its constructor reads the enclosing instance's myEval when it builds
	 * register_action.
	 */
	public class ITC121212I2CBUS extends IFRegisterControl.IFDeviceDef {

		/**************************************************************************************************************************
		 * Constructor under ITC121212I2CBUS Construction
    	 **************************************************************************************************************************/
		public ITC121212I2CBUS() {
			interface_name = STR_I2CBUS;
			curr_device_address = 0x15;
			// The list holds only the current address, so 0x15 is the only address offered.
			device_address_list = new int[] {0x15};
			device_strAddr_list = new String[] {"0x15"};
			// One address byte is enough, since the highest register address is 0x98.
			addr_width_in_bytes = 1;
			isFuseAvailable = false;
			// Every register is one 16-bit word. Only NVM_DATA1 at 0x80 (and so the row 0x80-0x8F)
			// is named by the code; the test, CRC and error registers follow it at 0x90-0x98.
			command_list = new HashMap<String, Register>() {
				{
					// idx follows put order, not HashMap order: NVM_DATA1..16 take 0..15,
					// BANK_Gold_CRC takes 16, and TAMU_TEST ends at 24.
					int idx = 0;
					// ii runs 0..15, giving NVM_DATA1 at 0x80 through NVM_DATA16 at 0x8F.
					for(int ii = 0; ii < 16; ii++) {
						String rName = "NVM_DATA" + (ii + 1);
						put(rName, new Register(rName, idx++, 2, false, 0x80 + ii, 16, 0, 0x0L,
								Register.Register_Type.RW, Register.Register_Group.Public, rName + "\n\n"
										+ "Addr: 0x" + Integer.toHexString(0x80 + ii) + ", 16 bits[15:0]\n"
										+ "Description: EEPROM data word " + (ii + 1) + " of 16, four words a row.\n"
										+ "Default: 0x0000\n"
										, null));
					}
					put("BANK_Gold_CRC", new Register("BANK_Gold_CRC", idx++, 2, false, 0x90, 16, 0, 0x0L,
							Register.Register_Type.RO, Register.Register_Group.Public, "BANK_Gold_CRC\n\n"
									+ "Addr: 0x90, 16 bits[15:0]\n"
									+ "Description: CRC of the gold bank.\n"
									, null));
					put("BANK_A1_CRC", new Register("BANK_A1_CRC", idx++, 2, false, 0x91, 16, 0, 0x0L,
							Register.Register_Type.RO, Register.Register_Group.Public, "BANK_A1_CRC\n\n"
									+ "Addr: 0x91, 16 bits[15:0]\n"
									+ "Description: CRC of bank A1.\n"
									, null));
					put("BANK_B2_CRC", new Register("BANK_B2_CRC", idx++, 2, false, 0x92, 16, 0, 0x0L,
							Register.Register_Type.RO, Register.Register_Group.Public, "BANK_B2_CRC\n\n"
									+ "Addr: 0x92, 16 bits[15:0]\n"
									+ "Description: CRC of bank B2.\n"
									, null));
					put("BANK_C3_CRC", new Register("BANK_C3_CRC", idx++, 2, false, 0x93, 16, 0, 0x0L,
							Register.Register_Type.RO, Register.Register_Group.Public, "BANK_C3_CRC\n\n"
									+ "Addr: 0x93, 16 bits[15:0]\n"
									+ "Description: CRC of bank C3.\n"
									, null));
					put("BANK_A1_ERRORS", new Register("BANK_A1_ERRORS", idx++, 2, false, 0x94, 16, 0, 0x0L,
							Register.Register_Type.RO, Register.Register_Group.Public, "BANK_A1_ERRORS\n\n"
									+ "Addr: 0x94, 16 bits[15:0]\n"
									+ "Description: error count of bank A1 in the TT mode test.\n"
									, null));
					put("BANK_B2_ERRORS", new Register("BANK_B2_ERRORS", idx++, 2, false, 0x95, 16, 0, 0x0L,
							Register.Register_Type.RO, Register.Register_Group.Public, "BANK_B2_ERRORS\n\n"
									+ "Addr: 0x95, 16 bits[15:0]\n"
									+ "Description: error count of bank B2 in the TT mode test.\n"
									, null));
					put("BANK_C3_ERRORS", new Register("BANK_C3_ERRORS", idx++, 2, false, 0x96, 16, 0, 0x0L,
							Register.Register_Type.RO, Register.Register_Group.Public, "BANK_C3_ERRORS\n\n"
									+ "Addr: 0x96, 16 bits[15:0]\n"
									+ "Description: error count of bank C3 in the TT mode test.\n"
									, null));
					put("EE_TEST", new Register("EE_TEST", idx++, 2, false, 0x97, 16, 0, 0x0L,
							Register.Register_Type.RW, Register.Register_Group.Internal, "EE_TEST\n\n"
									+ "Addr: 0x97, 16 bits[15:0]\n"
									+ "Description: EEPROM test mode word, 0 outside a test:\n"
									+ "\u2022 0x7000: mass erase; 0x4000: one row erase\n"
									+ "\u2022 0xB000: mass program; 0x8000: one row program\n"
									+ "\u2022 bit 10 (ICELL) or bit 11 (IREF) read, bits [9:7] bit, [4:3] bank, [2:0] data register\n"
									, null));
					put("TAMU_TEST", new Register("TAMU_TEST", idx++, 2, false, 0x98, 16, 0, 0x0L,
							Register.Register_Type.RW, Register.Register_Group.Internal, "TAMU_TEST\n\n"
									+ "Addr: 0x98, 16 bits[15:0]\n"
									+ "Description: TT mode test control, 0 stops the test:\n"
									+ "\u2022 bit 0: enable\n"
									+ "\u2022 bits [3:1]: bank 1-3 only (none set: round robin)\n"
									, null));
				}
			};

			// display name: register name followed by its address, e.g. "NVM_DATA1(0x80)"
			for(String cName : command_list.keySet()) {
				command_list.get(cName).setDisplayName(""+cName+"(0x"+String.format("%02X", command_list.get(cName).getAddress())+")");
			}

			// These maps are derived from command_list after it is complete, so a register added
			// to command_list is picked up here without further edits.
			register_valueWidInBytes_map = new HashMap<String, Integer>();
			register_address_map = new HashMap<String, Register>();
			valueWidInBytesByAddr_map = new HashMap<Integer, Integer>();
			for(String rName : command_list.keySet()) {
				register_valueWidInBytes_map.put(rName, command_list.get(rName).getValueWidthInBytes());
				// Keys are Integer.toHexString output: lowercase with no prefix, e.g. "8f" for
				// NVM_DATA16. This differs from the uppercase "0x8F" in the display name, so
				// lookups must use the lowercase form.
				register_address_map.put(Integer.toHexString(command_list.get(rName).getAddress()), command_list.get(rName));
				// putIfAbsent keeps the first width seen at an address. Every address here is
				// distinct, so each register contributes exactly one entry.
				valueWidInBytesByAddr_map.putIfAbsent(command_list.get(rName).getAddress(), command_list.get(rName).getValueWidthInBytes());
			}

			// Created last, after the table and maps it is given through this device are filled.
			// The mode argument selects the board's RH EEPROM mode.
			register_action = new VA41620I2CRegAccess(myEval, this, VA41620_I2C.eMode.DEVICE_RH_EEPROM.GetCode());
		}
	}//end of ITC121212I2CBUS

	@Override
	public DeviceRegProperties getRegisterControlProperties() {
		return ITC121212Properties;
	}

	@Override
	public IFDeviceDef getIFDevice(String IFName) {
		// Returns null for any name other than STR_I2CBUS.
		return IFDevice_Map.get(IFName);
	}

	public ITC121212RegisterCtrlIF(ITC121212Eval cEval)
	{
		// Must be set before IFDevice_Map is built below; the bus device reads myEval in its
		// constructor, and it would otherwise pass null to VA41620I2CRegAccess.
		myEval = cEval;

		// The interface list has a single entry, matching the single device put into IFDevice_Map.
		ITC121212Properties = new IFRegisterControl.DeviceRegProperties() {
			{
				setInterfaceType(new String[] {
						STR_I2CBUS,
				});
			}
		};

		IFDevice_Map = new HashMap<String, IFDeviceDef>() {
			{
				put(STR_I2CBUS, new ITC121212I2CBUS());
			}
		};
	}
}//end of ITC121212RegisterCtrlIF
