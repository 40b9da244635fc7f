/*
 * Models the register set of a PMBus power device used as a leader and an optional follower on an
 * evaluation board, and moves register values over I2C through the board MCU's USB HID link. The
 * outer class maps each interface name to an ISL73849EvalPMBUS device. Each device owns a
 * name-to-Register table and an actions object that turns a register name into an I2C read or
 * write and stores the result back into that Register. On the leader, writes to configuration
 * registers first check OPERATION, and successful writes to RW registers are copied to the
 * follower when one exists. configSystem switches between a leader-only setup and a
 * leader-plus-follower setup, and myEval must be set before any device is built.
 */
package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;
import PeldaLor.Common.GUIConfig;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.ISL73849.ISL73849GUICommonStrings;
import fenviRa.devices.Register;

import java.util.HashMap;
import java.util.Map;

/**
 * Offers register control for up to two PMBus devices, each reached by its interface name. The
 * same names appear in IFDevice_Map and in the interface-type list of ISL73849EvalProperties, and
 * both the constructor and configSystem rebuild the two together so they stay in step.
 */
public class ISL73849EvalRegisterCtrlIF implements IFRegisterControl
{
	/**
	 * Gives access to the board's MCU comms and to the GUI parameters (I2C addresses, follower
	 * availability). The nested device constructors and every register access read through it.
	 */
	ISL73849EvalEval	myEval = null;
	/**
	 * Holds the interface names this control object currently offers. configSystem replaces the
	 * object rather than editing it.
	 */
	DeviceRegProperties	ISL73849EvalProperties = null;
	/**
	 * Maps interface name to device. configSystem may swap in a new map object, so a map fetched
	 * earlier through getDeviceMap can still list the follower after a leader-only configuration.
	 */
	Map<String, IFDeviceDef> IFDevice_Map = null;

	@Override
	public Map<String, IFDeviceDef> getDeviceMap()
	{
		// Returns the live map held in the field, so callers see later puts into it but not a
		// replacement made by configSystem.
		return this.IFDevice_Map;
	}

	/**
	 * Represents one PMBus device whose role comes from isMaster: the role picks the interface
	 * name and the I2C address. It holds the register table and its access object. Because it is
	 * an inner class, its constructor reads myEval of the enclosing control object, and that field
	 * must already be set.
	 */
	public class ISL73849EvalPMBUS extends IFDeviceDef 
	{
		/**
		 * Carries out register access for the enclosing device. Named accesses resolve bit
		 * position, length and value width from command_list and cache the outcome through
		 * Register.setValue. The by-address forms take those figures from the caller and leave the
		 * cache alone.
		 */
		class ISL73849EvalPMBUSActions implements RegAccess 
		{
			/**
			 * The body is empty, so this RegAccess hook takes no action for these devices.
			 */
			public void regOKActionPerformed() 
			{
			}

			/**
			 * Status-typed twin of write_register_single with the same steps. It returns SUCCESS
			 * or FAILURE, except that a failed OPERATION check returns null, so callers must treat
			 * null as a failure too.
			 */
			@Override
			public Enums.eStatus write_register_single_ext(String regName, long rVal) 
			{
				// Configuration registers may only be written while OPERATION is off
				if (isMaster && (regName.equals("VOUT_OV_LIMIT") || regName.equals("VOUT_UV_LIMIT") || regName.equals("SS_CONFIG") || regName.equals("EN_PWM_PH") || regName.equals(ISL73849GUICommonStrings.OC_TH))) 
				{
					// orig_op is assigned here and not read afterwards.
					int orig_op = -1;
					// Reads OPERATION through this device's own read path, which also refreshes
					// its cached value. OPERATION is the 2-bit field at bits 7:6, so a read of 2
					// (b'10, on) refuses the write, while 0 lets it go ahead. A failed read also
					// stops the write before anything is sent.
					Long op = read_register_single("OPERATION");
					if (op == null) 
					{
						Util.dbgMsg("Failed in I2C access!\n");
						return null;
					} 
					else if ((op & 0x3) == 2) 
					{
						Util.errMsg("Failed in writing " + regName + "! Operation bit is ON. Please turn it OFF before writing this register.\n");
						return null;
					}
				}

				// Null when regName is not in this device's table; the next check turns that into
				// FAILURE before any bus traffic.
				Register currReg = command_list.get(regName);
				// The length must fit the int shift used for the mask below. CLEAR_FAULTS, with
				// length 0, passes this check.
				if (currReg == null || currReg.getBitLen() < 0 || currReg.getBitLen() > 32) 
				{
					Util.dbgMsg("Failed in register write.\n");
					return Enums.eStatus.FAILURE;
				}
				
				// Keeps only the field's low bits. For the 3-bit VOUT_OV_LIMIT, (1 << 3) - 1 = 7,
				// so 0x0A becomes 0x2. For the 9-bit FAULT_RESPONSE the mask is 0x1FF.
				long val = rVal & ((1 << currReg.getBitLen()) - 1);
				// Sizes the buffer as the bit length rounded up to whole bytes: 9 bits gives
				// (9+7)/8 = 2 bytes, 3 bits gives 1, and CLEAR_FAULTS' 0 bits gives an empty
				// buffer.
				byte[] buf = new byte[(currReg.getBitLen() + 7) / 8 + 0];		
				// Packs the masked value into buf over bitLen bits; this buffer is the payload
				// handed to Write.
				fenviRa.Util.LongToByteArray(val, buf, 0, currReg.getBitLen());

				// Every named write waits here before the bus transfer. write_register_by_address
				// has no such pause.
				Util.sleep(3);
				// The board's MCU comm must be an ISL73849EvalMCUComm; Class.cast throws
				// ClassCastException otherwise.
				ISL73849EvalMCUComm isl73849Eval_comm = (ISL73849EvalMCUComm) ISL73849EvalMCUComm.class.cast(myEval.getBoard().getMCUComm());
				// Picks the USB HID link from the PC comms map by the enum's string. It then sends
				// an I2C write with the register's address, start bit, bit length and value width.
				// curr_device_address is read at call time, so changing it redirects later
				// accesses without rebuilding anything.
				Enums.eStatus es = ((IMCUToPC) (isl73849Eval_comm).getPCComms().get(Enums.ePCInterface.USB_HID.toString())).Write(Enums.eDeviceInterface.I2C.toString(), null, curr_device_address, currReg.getAddress(),
						currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes(), buf);

				int len = currReg.getBitLen();

				// Any status whose enum position is at or before FAILURE counts as a failed
				// transfer, so this test depends on the order of Enums.eStatus.
				if (es.ordinal() <= Enums.eStatus.FAILURE.ordinal() || len != currReg.getBitLen()) 
				{
					// The message appears only in Debug1 run mode; the failure is returned in
					// every mode.
					if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1)
						Util.dbgMsg("Failed in writing single register:"+regName+"\n");
					return Enums.eStatus.FAILURE;
				}
				
				// The cache changes only after a successful transfer, so a failed write leaves the
				// last good value in place.
				command_list.get(regName).setValue(val);
				
				// Mirror the write to the follower device when one is available
				if (isMaster && (currReg.getType() == Register.Register_Type.RW) && ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).isSlaveAvailable()) 
				{
					// Looks up the follower by name on each call. After a leader-only configSystem
					// the name is absent and this yields null, so no copy is made.
					ISL73849EvalPMBUS devPMBUSSlave = (ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice("Follower - PMBus:Commands");
					if (devPMBUSSlave != null) 
					{
						// Both devices build their tables through the same constructor, so the
						// follower has an entry under the same name.
						Register currSlaveReg = (Register) (devPMBUSSlave.getCommandList().get(regName));
						// The follower constructor already marks its OPERATION entry RO, so the
						// type test excludes it; the name test keeps it excluded even if that type
						// changes.
						if (currSlaveReg.getType() == Register.Register_Type.RW && !currSlaveReg.getName().equals("OPERATION")) 
						{
							// The follower's result becomes the overall result even though the
							// leader write has already succeeded and been cached, so FAILURE here
							// means only the follower side failed. The follower's isMaster is
							// false, so it runs no OPERATION check and copies no further. The
							// unmasked rVal is passed on, and the follower masks it with its own
							// bit length.
							return devPMBUSSlave.getRegAccess().write_register_single_ext(regName, rVal);
						}
					}
				}
				
				// Reached when the leader write succeeded and no follower copy applied: follower
				// unavailable, missing, or the register not RW on either side.
				return Enums.eStatus.SUCCESS;
			}

			/**
			 * Expects regName to be in this device's table, because the lookup result is used
			 * without a check. On success it returns the field value and stores it in the
			 * Register.
			 */
			@Override
			public Long read_register_single(String regName) 
			{
				Register currReg = command_list.get(regName);

				// Uses the same rounding as the write path, so a 16-bit register reads into 2
				// bytes.
				byte[] buf = new byte[(currReg.getBitLen() + 7) / 8 + 0];
				// Uses the same cast as the write path and has the same ClassCastException
				// precondition.
				ISL73849EvalMCUComm isl73849Eval_comm = (ISL73849EvalMCUComm) ISL73849EvalMCUComm.class.cast(myEval.getBoard().getMCUComm());
				// Read fills buf with the field described by the register's start bit, bit length
				// and value width at the current device address.
				Enums.eStatus es = ((IMCUToPC) (isl73849Eval_comm).getPCComms().get(Enums.ePCInterface.USB_HID.toString())).Read(Enums.eDeviceInterface.I2C.toString(), null, curr_device_address, currReg.getAddress(),
						currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes(), buf);

				int len = currReg.getBitLen();

				// Any status at or before FAILURE in enum order counts as a failure, which returns
				// null and leaves the cached value unchanged.
				if (es.ordinal() <= Enums.eStatus.FAILURE.ordinal() || len < currReg.getBitLen()) 
				{
					Util.dbgMsg("Failed in reading single register " + regName + ".\n");
					return null;
				}
				
				// Unpacks bitLen bits from buf into a long, so a 16-bit telemetry register yields
				// 0 to 0xFFFF.
				long rv = fenviRa.Util.ByteArrayToLong(buf, 0, currReg.getBitLen());
				// Stores the read value so the Register's cached value follows the device.
				command_list.get(regName).setValue(rv);
				return rv;
			}

			/**
			 * Int-returning twin of write_register_single_ext. Every failure, including a failed
			 * or refused OPERATION check, returns RETURN_VALUE.EXCEPTION, and success returns
			 * NORMAL.
			 */
			@Override
			public int write_register_single(String regName, long rVal) 
			{
				// Configuration registers may only be written while OPERATION is off
				if (isMaster && (regName.equals("VOUT_OV_LIMIT") || regName.equals("VOUT_UV_LIMIT") || regName.equals("SS_CONFIG") || regName.equals("EN_PWM_PH") || regName.equals(ISL73849GUICommonStrings.OC_TH))) 
				{
					int orig_op = -1;
					// Same OPERATION check as the status variant: a read of 2 (on) or a failed
					// read ends with EXCEPTION before anything is written.
					Long op = read_register_single("OPERATION");
					if (op == null) 
					{
						Util.dbgMsg("Failed in I2C access!\n");
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					} 
					else if ((op & 0x3) == 2) 
					{
						Util.errMsg("Failed in writing " + regName + "! Operation bit is ON. Please turn it OFF before writing this register.\n");
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
				}

				// A name missing from the table makes the next check return EXCEPTION.
				Register currReg = command_list.get(regName);
				if (currReg == null || currReg.getBitLen() < 0 || currReg.getBitLen() > 32) 
				{
					Util.dbgMsg("Failed in register write.\n");
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}
				
				// Masks to the field width exactly as the status variant does, e.g. 0x0A on a
				// 3-bit field becomes 0x2.
				long val = rVal & ((1 << currReg.getBitLen()) - 1);
				// Whole-byte rounding: 2 bits gives a 1-byte buffer, 13 bits gives 2 bytes.
				byte[] buf = new byte[(currReg.getBitLen() + 7) / 8 + 0];		
				fenviRa.Util.LongToByteArray(val, buf, 0, currReg.getBitLen());

				// The same pause as the status variant precedes the transfer.
				Util.sleep(3);
				ISL73849EvalMCUComm isl73849Eval_comm = (ISL73849EvalMCUComm) ISL73849EvalMCUComm.class.cast(myEval.getBoard().getMCUComm());
				// Same USB HID link and I2C write parameters as the status variant.
				Enums.eStatus es = ((IMCUToPC) (isl73849Eval_comm).getPCComms().get(Enums.ePCInterface.USB_HID.toString())).Write(Enums.eDeviceInterface.I2C.toString(), null, curr_device_address, currReg.getAddress(),
						currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes(), buf);

				int len = currReg.getBitLen();

				// Uses the same enum-order failure test as the other access methods.
				if (es.ordinal() <= Enums.eStatus.FAILURE.ordinal() || len != currReg.getBitLen()) 
				{
					if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug1)
						Util.dbgMsg("Failed in writing single register:"+regName+"\n");
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}
				
				// Caches the masked value, not rVal, so the Register holds exactly what was sent.
				command_list.get(regName).setValue(val);

				// Mirror the write to the follower device when one is available
				if (isMaster && (currReg.getType() == Register.Register_Type.RW) && ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).isSlaveAvailable()) 
				{
					// Null in a leader-only configuration, which skips the copy.
					ISL73849EvalPMBUS devPMBUSSlave = (ISL73849EvalPMBUS) myEval.getRegisterControlIF().getIFDevice("Follower - PMBus:Commands");
					if (devPMBUSSlave != null) 
					{
						// Finds the follower's entry of the same name; both tables come from one
						// constructor.
						Register currSlaveReg = (Register) (devPMBUSSlave.getCommandList().get(regName));
						if (currSlaveReg.getType() == Register.Register_Type.RW && !currSlaveReg.getName().equals("OPERATION")) 
						{
							// Copies through the int variant, so the caller gets the follower's
							// NORMAL or EXCEPTION as the final answer.
							return devPMBUSSlave.getRegAccess().write_register_single(regName, rVal);
						}
					}
				}
				
				// Leader write succeeded and no follower copy was needed.
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			/**
			 * Reads any field by raw address, start bit, bit length and value width, bypassing the
			 * register table. Nothing is cached, so Register values stay as they were.
			 */
			@Override
			public Long read_register_by_address(int addr, int startBit, int bitLen, int vWidInBytes) 
			{
				// The buffer is sized from the caller's bitLen: 13 bits needs 2 bytes.
				byte[] buf = new byte[(bitLen + 7) / 8 + 0];
				ISL73849EvalMCUComm isl73849Eval_comm = (ISL73849EvalMCUComm) ISL73849EvalMCUComm.class.cast(myEval.getBoard().getMCUComm());
				// Uses the same device address and USB HID link as the named accessors.
				Enums.eStatus es = ((IMCUToPC) (isl73849Eval_comm).getPCComms().get(Enums.ePCInterface.USB_HID.toString())).Read(Enums.eDeviceInterface.I2C.toString(), null, curr_device_address, addr, startBit, bitLen,
						vWidInBytes, buf);

				int len = bitLen;

				// A failed transfer, by enum order, returns null.
				if (es.ordinal() <= Enums.eStatus.FAILURE.ordinal() || len < bitLen) 
				{
					Util.dbgMsg("Failed in reading register by address"+".\n");
					return null;
				}

				// Returns the unpacked field without touching any Register.
				long rv = fenviRa.Util.ByteArrayToLong(buf, 0, bitLen);
				return rv;
			}

			/**
			 * Writes raw bits to an address. Unlike the named writes, it applies no mask, no
			 * pause, no OPERATION check, no follower copy and no cache update.
			 */
			@Override
			public int write_register_by_address(int addr, long val, int startBit, int bitLen, int vWidInBytes) 
			{
				// The buffer is sized from bitLen rounded up to whole bytes, as in the named
				// paths.
				byte[] buf = new byte[(bitLen + 7) / 8 + 0];		
				fenviRa.Util.LongToByteArray(val, buf, 0, bitLen);
				ISL73849EvalMCUComm isl73849Eval_comm = (ISL73849EvalMCUComm) ISL73849EvalMCUComm.class.cast(myEval.getBoard().getMCUComm());
				// Sends to curr_device_address only, so a follower would have to be written
				// through its own device object.
				Enums.eStatus es = ((IMCUToPC) (isl73849Eval_comm).getPCComms().get(Enums.ePCInterface.USB_HID.toString())).Write(Enums.eDeviceInterface.I2C.toString(), null, curr_device_address, addr, startBit, bitLen,
						vWidInBytes, buf);

				int len = bitLen;

				// Returns EXCEPTION when the transfer status is at or before FAILURE in enum
				// order.
				if (es.ordinal() <= Enums.eStatus.FAILURE.ordinal() || len != bitLen) 
				{
					Util.dbgMsg("Failed in writing register by address"+".\n");
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}
				// Success is reported without updating any cached value.
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			/**
			 * Refreshes the cache of every readable register, RO or RW, one I2C read each, in
			 * HashMap iteration order. Failed reads return null and are ignored, so those
			 * registers keep their old cached values.
			 */
			public void command_read_all() 
			{
				for (String rName : command_list.keySet()) 
				{
					Register currReg = command_list.get(rName);

					Long rt = 0L;
					// CLEAR_FAULTS, the only WO entry, is skipped, so a bulk refresh never touches
					// it.
					if (currReg.getType() == Register.Register_Type.RO || currReg.getType() == Register.Register_Type.RW) 
					{
						// read_register_single does the caching; rt is not used afterwards.
						rt = this.read_register_single(currReg.getName());
					}
				}
			}

		}
		
		/**
		 * Resets each register's write-button tip to null. It returns at once when the table is
		 * absent or empty.
		 */
		public void clearWriteButtTips()
		{
		    if (this.command_list == null || this.command_list.isEmpty())
		    	return;
		    
		    for(Register reg:this.command_list.values())
		    	((Register) reg).setWriteButtonTip(null);
		}

		/**
		 * Set by the constructor. The actions read it to decide on the OPERATION check and on
		 * copying to the follower; only the leader does either.
		 */
		boolean isMaster = true;
		/**
		 * Builds a device for one role. isMas true gives the leader, false the follower. Both draw
		 * their address and address lists from the shared GUI parameters.
		 */
		public ISL73849EvalPMBUS(boolean isMas) 
		{
			isMaster = isMas;
			// These exact strings are the keys used in IFDevice_Map, in the interface-type lists
			// and in the follower lookup during copying.
			interface_name = isMaster ? "Leader - PMBus:Commands" : "Follower - PMBus:Commands";
			// The GUI parameters supply a separate I2C address per role, and it is fixed into
			// curr_device_address here.
			curr_device_address = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).getI2CAddr(isMaster);
			device_address_list = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).getI2CAddrList();
			device_strAddr_list = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).getStrI2CAddrList();
			// Register addresses are one byte, matching the table's addresses, which run from 0x01
			// to 0xF0.
			addr_width_in_bytes = 1;
			isFuseAvailable = false;
			// An anonymous HashMap subclass whose initializer fills itself, so the put and get
			// calls below act on this map. isMaster inside it is the device's field, already set
			// by this point.
			command_list = new HashMap<String, Register>() 
					{
						{
							// Gives each register a running index in declaration order, from 0 for
							// FAULT_STATUS to 34 for SET_FOLLWER. HashMap iteration does not keep
							// that order.
							int idx = 0;
							// RO 16-bit status at 0xD0 in a 2-byte value: command_read_all polls
							// it, and the copy step never touches it because it is not RW.
							put("FAULT_STATUS", new Register("FAULT_STATUS", idx++, 2, false, 0xD0, 16, 0, (long)0, Register.Register_Type.RO, Register.Register_Group.Public, "FAULT_STATUS\n\nAddr: 0xD0"+", "+16+" bits"+"\nDescription: Renesas defined register. Reports if a specific fault condition has ever been triggered. Each bit represents one specific\n"
									+ "fault condition (listed in the table below).\nThe bit value meanings are defined as follows:\n"
									+ "• Bit = 1 means this fault occurred\n"
									+ "• Bit = 0 means this fault did not occur.\n"
									+ "\n"
									+ "Bits [9:2] control a total of eight fault conditions. Bits [15:10] and Bits [1:0] are not used.\n"
									+ "bit 0 (FLTb): FLTb input - real-time fault indicator\n"
									+ "bit 1 (ON_FAULT): Indicates when internally generated oscillator period falls below 6μs\n"
									+ "bit 2 (NOC_PH1): Negative Overcurrent for Phase 1\n"
									+ "bit 3 (NOC_PH2): Negative Overcurrent for Phase 2\n"
									+ "bit 4 (OC1_PH1): Overcurrent 1 for Phase 1\n"
									+ "bit 5 (OC1_PH2): Overcurrent 1 for Phase 2\n"
									+ "bit 6 (OC2_PH1): Overcurrent 2 for Phase 1\n"
									+ "bit 7 (OC2_PH2): Overcurrent 2 for Phase 2\n"
									+ "bit 8 (VOUT_UV): Output Under Voltage\n"
									+ "bit 9 (VOUT_OV): Output Over Voltage\n"
									+ "bit 10 (VOUT_UV_SEVERE): Output Under Voltage Severe\n"
									+ "bit 11 (VOUT_OV_SEVERE): Output Over Voltage Severe\n"
									+ "bit 12 (CML): Communications warning (for unsupported command, PEC error)\n"
									+ "bit 13 (VOUT_OOR): VOUT_COMMAND was programmed out of range\n"
									+ "bit 14 (VOUT_TRANSITION): Indicates that VREF/VOUT is changing due to a VOUT_COMMAND update and has not reached its final value\n"
									+ "bit 15: Not used\n"
									+ "Default: 0x0000\n"
									, null));
							// RW field of 9 bits from bit 0 in a 2-byte value, so writes are
							// masked to 0x1FF. A leader write is copied to the follower when one
							// is available.
							put("FAULT_RESPONSE", new Register("FAULT_RESPONSE", idx++, 2, false, 0xD1, 9, 0, (long)0, Register.Register_Type.RW, Register.Register_Group.Public, "FAULT_RESPONSE\n\nAddr: 0xD1"+", "+16+" bits"+"\nDescription: This command sets/reads the fault protection response which is either Hiccup or Latch-off.\n"
									+ "• HIC/LATCH bit is set to 0 as default\n"
									+ "• When bit = 0, the fault protection response is Hiccup mode (default)\n"
									+ "• When bit = 1, the fault protection response is Latch-off mode\n"
									+ "In Hiccup mode, the device stops switching when a fault condition is detected, and restarts from soft-start. This\n"
									+ "operation is repeated until the fault conditions are completely removed.\n"
									+ "In Latch-off mode, the device stops switching when a fault condition is detected and PWM switching is disabled\n"
									+ "even after fault conditions are removed. In Latch-off, the internal LDO is active to maintain the VCC voltage, and\n"
									+ "the PMBus interface is accessible to monitor the type of fault triggered or other parameters. To restart the system\n"
									+ "toggle the EN pin or power-cycle VDD.\n"
									+ "\n"
									+ "bit 0 (FLTb): Not used\n"
									+ "bit 1 (ON_FAULT): Internally generated oscillator period falls below 6μs\n"
									+ "bit 2 (NOC): Negative Overcurrent of Phase 1 and Phase 2\n"
									+ "bit 3 (OC1): Overcurrent for Phase 1 and Phase 2\n"
									+ "when bit = 0\n"
									+ "bit 4 (OC2): Overcurrent for Phase 1 and Phase 2\n"
									+ "bit 5 (VOUT_UV): Output undervoltage fault Protection\n"
									+ "bit 6 (VOUT_OV): Output overvoltage fault Protection\n"
									+ "bit 7 (VOUT_UV_SEVERE): Output voltage undervoltage severe fault (VOUT < 65%)\n"
									+ "bit 8 (VOUT_OV_SEVERE): Output overvoltage severe fault (VOUT > 135%)\n"
									+ "bits [15:9]: Not used\n"
									+ "Default: 0x0000"
									, null));
							// RW 13-bit field, so the write mask is 0x1FFF; copied to the follower
							// like other RW entries.
							put("FAULT_MASK", new Register("FAULT_MASK", idx++, 2, false, 0xD2, 13, 0, (long)0, Register.Register_Type.RW, Register.Register_Group.Public, "FAULT_MASK\n\nAddr: 0xD2, 16 bits\nRenesas defined register. This command sets any specific fault protection to be masked (ignored) or\n" + "not. Each bit (except Bit[9]) controls one specific fault condition to be ignored or not. If a bit is set to 1 the\n" + "corresponding fault is masked (ignored), which means there is no fault protecting action taken by the device when\n" + "that fault is triggered, and the ISL73849M keeps its normal PWM switching and operations.\n" + "The bit values meanings are defined as follows:\n" + "• Bit = 1 means to ignore, no action taken as fault response.\n" + "• Bit = 0 means to respond with protecting action. Fault protection response is based on the FAULT_RESPONSE (D1h).\n" + "\n" + "bit 0 (FLTb): Respond to FLTb\n" + "bit 1 (ON_FAULT): Respond to ON_FAULT\n" + "bit 2 (NOC): Respond to NOC (Negative Overcurrent Fault)\n" + "bit 3 (OC1): Respond to Overcurrent 1 Fault\n" + "bit 4 (OC2): Respond to Overcurrent 2 Fault\n" + "bit 5 (VOUT_UV): Respond to Output Undervoltage Fault\n" + "bit 6 (VOUT_OV): Respond to Output Overvoltage Fault\n" + "bit 7 (VOUT_UV_SEVERE): Respond to Output Undervoltage Severe Fault\n" + "bit 8 (VOUT_OV_SEVERE): Respond to Output Overvoltage Severe Fault\n" + "bit 9 (MASK_ALL): Respond to all the faults\n" + "bit 10 (CML): Respond to communications warning (for unsupported command or PEC error)\n" + "bit 11 (VOUT_OOR): Respond to VOUT_COMMAND programmed out of range\n" + "bit 12 (VOUT_TRANSITION): Respond to VREF/VOUT changing due to a VOUT_COMMAND update and not reaching its final value\n" + "bits [15:13]: Not used\n" + "Default: 0x0000\n"
								    , null));
							// Same 13-bit, 2-byte layout as FAULT_MASK, at address 0xE7.
							put("FAULT_MASK_OVERRIDE", new Register("FAULT_MASK_OVERRIDE", idx++, 2, false, 0xE7, 13, 0, (long)0, Register.Register_Type.RW, Register.Register_Group.Public, "FAULT_MASK_OVERRIDE\n\nAddr: 0xE7, 16 bits\nRenesas defined register. This register overrides the setting of bits in the register in terms of the\n" + "SALRTb pin. If a bit is set to 1 in the FAULT_MASK register and the corresponding bit in this\n" + "SALERT_MASK_OVERRIDE register is set to 1, the ISL73849M does not react to a fault, but the corresponding\n" + "bit in the FAULT_STATUS (D0h) register is set to 1 and the SALRTb pin is set LOW. This allows the system to\n" + "know that a fault(s) has occurred without the ISL73849M responding.\n" + "The bit values meanings are defined as follows:\n" + "• Bit = 1: if the corresponding bit is set in FAULT_MASK, even though the chip ignores the fault, the\n" + "SALERT pin and the FAULT_STATUS register reacts to the fault.\n" + "• Bit = 0: if the corresponding bit is set in FAULT_STATUS_MASK, the SALERT pin and the\n" + "FAULT_STATUS register is not affected if the fault occurs.\n" + "Bits [15:13] Reserved.\n" + "\n" + "bit 0 (FLTb): Respond to FLTb\n" + "bit 1 (ON_FAULT): Respond to ON_FAULT\n" + "bit 2 (NOC): Respond to NOC (Negative Overcurrent Fault)\n" + "bit 3 (OC1): Respond to Overcurrent 1 Fault\n" + "bit 4 (OC2): Respond to Overcurrent 2 Fault\n" + "bit 5 (VOUT_UV): Respond to Output Undervoltage Fault\n" + "bit 6 (VOUT_OV): Respond to Output Overvoltage Fault\n" + "bit 7 (VOUT_UV_SEVERE): Respond to Output Undervoltage Severe Fault\n" + "bit 8 (VOUT_OV_SEVERE): Respond to Output Overvoltage Severe Fault\n" + "bit 9 (MASK_ALL): Respond to all the faults\n" + "bit 10 (CML): Respond to communications warning (for unsupported command or PEC error)\n" + "bit 11 (VOUT_OOR): Respond to VOUT_COMMAND programmed out of range\n" + "bit 12 (VOUT_TRANSITION): Respond to VREF/VOUT changing due to a VOUT_COMMAND update and not reaching its final value\n" + "bits [15:13]: Not used\n" + "Default: 0x0000\n"
									, null));
							// One-byte value holding a 2-bit field at bits 7:6 with default 2. The
							// leader's configuration-write check reads this field and treats 2 as
							// on.
							put("OPERATION", new Register("OPERATION", idx++, 1, false, 0x01, 2, 6, (long)2, Register.Register_Type.RW, Register.Register_Group.Public, "OPERATION\n\nAddr: 0x01, 2 bits [7:6]\nDescription: Enable/Disable the device\n"
									+ "b'00: immediate off.\n"
									+ "b'10: On, normal operation\n"
									+ "Default: 0x0\n"
									, null));
							// Makes the follower's OPERATION read-only in this table, which also
							// keeps leader OPERATION writes from being copied to it.
							if (isMaster == false)  get("OPERATION").setType(Register.Register_Type.RO);
							// WO with bit length 0: the mask is 0 and the buffer empty, so a named
							// write sends only the command. command_read_all skips it, and it is
							// never copied because it is not RW.
							put("CLEAR_FAULTS", new Register("CLEAR_FAULTS", idx++, 1, false, 0x03, 0, 0, (long)0, Register.Register_Type.WO, Register.Register_Group.Public, "CLEAR_FAULTS\n\nAddr: 0x03"+", "+0+" bit"+"\nDescription: This command clears all fault bits that are set in the FAULT_STATUS (D0h) register and releases the\n" + "SALRTb pin (if asserted) simultaneously. If a fault condition still exists when the bit is cleared, the fault bit is\n" + "immediately set again and the host is notified by the SALERT pin. This command does not affect the response of\n" + "the ISL73849M that is in the middle of fault induced latch-off or hiccup. CLEAR_FAULT command writes are\n" + "accepted when WRITE_PROTECT is set.\n" + "Default: NA\n", null));
							// Full 8-bit RW field; leader writes are copied to the follower.
							put("WRITE_PROTECT", new Register("WRITE_PROTECT", idx++, 1, false, 0x010, 8, 0, (long)0, Register.Register_Type.RW, Register.Register_Group.Public, "WRITE_PROTECT\n\nAddr: 0x10"+", "+8+" bits"+"\n" + "Description: The intent of this command is to provide protection\n" + "against accidental changes. This command is not intended to provide protection against deliberate changes to a\n" + "device’s configuration or operation. All supported commands may have their parameters read, regardless of the\n" + "WRITE_PROTECT settings. A received data byte to the WRITE_COMMAND not listed in the following table is\n" + "accepted. The device does not generate a CML fault or NACK so Renesas recommends reading back the register\n" + "\n" + "value to ensure it is set to a defined option.\n" + "0: Enable writes to all commands\n" + "0x20: Disable all writes except to the WRITE_PROTECT, OPERATION, VOUT_COMMAND, and CLEAR_FAULTS commands\n" + "0x40: Disable all writes except to the WRITE_PROTECT, OPERATION, VOUT_COMMAND, and CLEAR_FAULTS commands\n" + "0x80: Disable all writes except to the WRITE_PROTECT and CLEAR_FAULTS commands\n" + "Default: 0x0\n", null));
							// RO 8-bit entry with a cached default of 0xD0 until the first read
							// replaces it.
							put("CAPABILITY", new Register("CAPABILITY", idx++, 1, false, 0x19, 8, 0, (long)0xD0, Register.Register_Type.RO, Register.Register_Group.Public, "CAPABILITY\n\nAddr: 0x19, 8 bits\nDescription: Provides the way for a host system to determine some key capabilities of the ISL73849 as a PMBus device\n"
									+ "bit [7] (Packet Error Checking): 1-PEC supported\n"
									+ "bits [6:5] (Maximum Bus Speed): 01-Maximum supported bus speed is 400KHz\n"
									+ "bit [4] (SMBALERT#): 1-The device does have a SALERT# pin and support the SMBus Alert Response protocol\n"
									+ "bit [3] (Numeric Format): 0-Numeric data is not in LINEAR11, ULINEAR16, SLINEAR16, or DIRECT format\n"
									+ "bit [2] (AVSBus Support): 0-AVSBus not support\n"
									+ "bits [1:0] (Reserved): 00-Reserved\n"
									+ "Default: 0xD0\n"
									, null));
							// RO 8-bit entry; its cached default holds until a read succeeds.
							put("PMBUS_REV", new Register("PMBUS_REV", idx++, 1, false, 0x98, 8, 0, (long)0x22, Register.Register_Type.RO, Register.Register_Group.Public, "PMBUS_REV\n\nAddr: 0x98, 8 bits\nDescription: This command returns the revision of the PMBus Specification to which the device is compliant\n"
									+ "bit [7:4] Part 1 Revision\n             0000 - 1.0; 0001 - 1.1; 0010 - 1.2; 0011 - 1.3;\n"
									+ "bit [3:0] Part 2 Revision\n             0000 - 1.0; 0001 - 1.1; 0010 - 1.2; 0011 - 1.3;"
									, null));
							// RO 16-bit entry; the default here is only the initial cached value,
							// replaced by the first successful read.
							put("IC_DEVICE_ID", new Register("IC_DEVICE_ID", idx++, 2, false, 0xAD, 16, 0, (long)0x8229, Register.Register_Type.RO, Register.Register_Group.Public, "IC_DEVICE_ID\n\nAddr: 0xad, 16 bits\nDescription: Reports device identification info\n"
									+ "bit [15:0] defalut value is 0x3849, which correlates to ISL73849 part number\n"
									+ "Default: 3849h, which correlates to the ISL73849 part number\n"
									, null));
							// RO 16-bit entry, cached the same way as IC_DEVICE_ID.
							put("IC_DEVICE_REV", new Register("IC_DEVICE_REV", idx++, 2, false, 0xAE, 16, 0, (long)0xC01, Register.Register_Type.RO, Register.Register_Group.Public, "IC_DEVICE_REV\n\nAddr: 0xae, 16 bits\nDescription: Reports device revision info\n"
									+ "bit [15:0] defalut value is 0x0B01, the initial release\n"
									+ "Default: 0x0B01\n"
									, null));
							// RW 8-bit field in a 2-byte value; the write mask is 0xFF, and leader
							// writes are copied to the follower.
							put("VOUT_COMMAND", new Register("VOUT_COMMAND", idx++, 2, false, 0x21, 8, 0, (long)0x4B, Register.Register_Type.RW, Register.Register_Group.Public, "VOUT_COMMAND\n\nAddr: 0x021, 8 bits\nDescription: Sets/reports VrefDAC\n"
									+ "bits [7:0]: Sets/reads the VREF_DAC voltage\n"
									+ "Units: Volts\n"
									+ "Range: 0V to 1.2V\n"
									+ "Default: 0x4A\n"
									, null));
							// RO, so the named write methods never copy it to the follower.
							put("VOUT_MAX", new Register("VOUT_MAX", idx++, 2, false, 0x24, 8, 0, (long)0x96, Register.Register_Type.RO, Register.Register_Group.Public, "VOUT_MAX\n\nAddr: 0x24, 8 bits\nDescription: Sets/reports the upper limit on VOUT_COMMAND (0x21) the device can be programmed to\n" + "bits [7:0]: Sets/reads the upper limit on the output voltage\nUnits: Volts\n" + "Default: 0x96\n", null));
							// RW 4-bit field, masked to 0xF on write.
							put("VOUT_TRANSRATE", new Register("VOUT_TRANSRATE", idx++, 2, false, 0x27, 4, 0, (long)0x4, Register.Register_Type.RW, Register.Register_Group.Public, "VOUT_TRANSRATE\n\nAddr: 0x27, 4 bits\nDescription: This command sets the rate in mV/ms at which the VrefDAC changes and, correspondingly, sets the\n" + "rate at which the output voltage changes when VOUT_COMMAND (21h) is changed. This rate does not apply on device start-up.\n" + "bits [3:0]: Sets/reads the Vout transition rate\n" + "Units: mV/ms\n" + "     0000 - 12.5\n     0001 - 25\n     0010 - 50\n     0011 - 100\n     0100 - 200\n     0101 - 400\n     0110 - 800\n     0111 - 1600\n     1000 - 3200\n     1001 - 5300\n     1011 - 8000\n" + "Default: 0100 - 200\n", null));
							// RO 8-bit limit, refreshed by command_read_all.
							put("VOUT_MIN", new Register("VOUT_MIN", idx++, 2, false, 0x2B, 8, 0, (long)0, Register.Register_Type.RO, Register.Register_Group.Public, "VOUT_MIN\n\nAddr: 0x2b, 8 bits\nDescription: Sets/reports the lower limit on VOUT_COMMAND (0x21) the device can be programmed to\n" + "bits [7:0]: Sets/reads the the lower limit on the output voltage\nUnits: Volts\n" + "Default: 0x19\n", null));
							// RO 1-bit flag at bit 0.
							put("VREF_STABLE", new Register("VREF_STABLE", idx++, 1, false, 0xE0, 1, 0, (long)0, Register.Register_Type.RO, Register.Register_Group.Public, "VREF_STABLE\n\nAddr: 0xe0, 1 bits\nDescription: Renesas defined register. Provides a way for a host system to determine if the VREF has reached its\n" + "new, final voltage after a change caused by a write to VOUT_COMMAND\n" + "bits [0:0]: Reads the indicator determining if the VREF has reached its new, stable voltage after a write to VOUT_COMMAND\n" + "         0 - The internal VREF signal is changing due to a change of VOUT_COMMAND\n" + "         1 - The internal VREF has reached the new voltage based on VOUT_COMMAND\n" + "Default: 0x0\n", null));
							// One of the five names that make a leader write check OPERATION
							// first; 3 bits, so the mask is 7.
							put("VOUT_OV_LIMIT", new Register("VOUT_OV_LIMIT", idx++, 1, false, 0xE3, 3, 0, (long)0x2, Register.Register_Type.RW, Register.Register_Group.Public, "VOUT_OV_LIMIT\n\nAddr: 0xe3, 3 bits\nDescription: Renesas defined register. This command sets the OV fault level as a percentage of the VDROOP\n" + "input. Their are eight options ranging from 105% to 125% of the reference voltage VDROOP. The default is 110%\n" + "of VDROOP. The OV fault is generated by a comparator that compares the VFB+ pin voltage with the\n" + "programmed OV fault level.\n" + "This register can only be updated during the system configuration period. The system configuration period is\n" + "defined as the OPERATION (01h) register being set to 0x00 or the FLTb external pin being pulled low. Any\n" + "attempt to change this value while outside of the system configuration period is ignored and a CML fault is generated.\n" + "bits [2:0]: Percent of VDROOP\n" + "         000 - 105.0%\n" + "         001 - 107.5%\n" + "         010 - 110.0%\n" + "         011 - 112.5%\n" + "         100 - 115.0%\n" + "         101 - 117.5%\n" + "         110 - 120.0%\n" + "         111 - 125.0%\n" + "Default: 010 - 110%\n" + "NOTE: this can only be changed when OPERATION is disabled.\n", null));
							// Also checked against OPERATION on leader writes; 3-bit field.
							put("VOUT_UV_LIMIT", new Register("VOUT_UV_LIMIT", idx++, 1, false, 0xE4, 3, 0, (long)0x5, Register.Register_Type.RW, Register.Register_Group.Public, "VOUT_UV_LIMIT\n\nAddr: 0xe4, 3 bits\nDescription: Renesas defined register. This command sets the UV fault level as a percentage of the VDROOP\n" + "input. Their are eight options ranging from 75% to 95% of the reference voltage VDROOP. The default is 90% of\n" + "VDROOP. The UV fault is generated by a comparator that compares the VFB+ pin voltage with the programmed\n" + "UV fault level.\n" + "This register can only be updated during the system configuration period. The system configuration period is\n" + "defined as the OPERATION (01h) register being set to 0x00 or the FLTb external pin being pulled low. Any\n" + "attempt to change this value while outside of the system configuration period is ignored and a CML fault is generated\n" + "bits [2:0]: Percent of VDROOP\n" + "         000 - 75.0%\n" + "         001 - 80.0%\n" + "         010 - 82.5%\n" + "         011 - 85.0%\n" + "         100 - 87.5%\n" + "         101 - 90.0%\n" + "         110 - 92.5%\n" + "         111 - 95.0%\n" + "Default: 101 - 90%\n" + "NOTE: this can only be changed when OPERATION is disabled.\n", null));
							// Keyed by the shared OC_TH constant, the same constant the write
							// methods test, so renaming it cannot break the OPERATION check.
							put(ISL73849GUICommonStrings.OC_TH, new Register(ISL73849GUICommonStrings.OC_TH, idx++, 1, false, 0xE1, 3, 0, (long)0, Register.Register_Type.RW, Register.Register_Group.Public, ISL73849GUICommonStrings.OC_TH + "\n\nAddr: 0xe1, 3 bits\nDescription: Renesas defined register. This command programs the Overcurrent 1, Overcurrent 2, and Negative\n" + "Overcurrent limit thresholds. These thresholds are in mV and represent the differential voltage across the ISENx±\n" + "pins.\n" + "This register can only be updated during the system configuration period. The system configuration period is\n" + "defined as the OPERATION (01h) register being set to 0x00 or the FLTb external pin being pulled low. Any\n" + "attempt to change this value while outside of the system configuration period is ignored and a CML fault is generated\n" + "bits [2:0]: Percent of OC_TH\n" + "\n" + "         000 - OC1=72mV, OC2=97mV, NOC=-73mV\n" + "         001 - OC1=77mV, OC2=97mV, NOC=-73mV\n" + "         010 - OC1=82mV, OC2=97mV, NOC=-73mV\n" + "         011 - OC1=88mV, OC2=97mV, NOC=-73mV\n" + "         100 - OC1=35mV, OC2=47mV, NOC=-35mV\n" + "         101 - OC1=37.5mV, OC2=47mV, NOC=-35mV\n" + "         110 - OC1=40mV, OC2=47mV, NOC=-35mV\n" + "         111 - OC1=43mV, OC2=47mV, NOC=-35mV\n" + "Default: 000 - OC1=72mV, OC2=97mV, NOC=-73mV\n" + "NOTE: this can only be changed when OPERATION is disabled.\n", null));
							// RW 7-bit field, masked to 0x7F on write.
							put("READ_ACQTIME", new Register("READ_ACQTIME", idx++, 1, false, 0xE6, 7, 0, (long)0x21, Register.Register_Type.RW, Register.Register_Group.Public, "READ_ACQTIME\n\nAddr: 0xe6, 8 bits\nDescription: Renesas defined register. This command sets the ADC data acquisition time in terms of the number of\n" + "ADC clocks. The default is 0Ah and this command assumes an 2MHz ADC clock, giving a default time of 5μs.\n" + "The value written to this register must be 4 or more for proper circuit operation. Any attempt to change this value\n" + "to 3 or less is ignored and a CML fault is generated.\n" + "\n" + "\n" + "bits [6:0]: A value between 4 and 127 decimal, given a\n" + "2MHz ADC clock, gives data acquisition\n" + "times between 2μs and 63.5μs.\n" + "Units: N/A\n" + "Default: 0x0A - 5us\n", null));
							// Guarded by the OPERATION check on leader writes; 2-bit field masked
							// to 3.
							put("EN_PWM_PH", new Register("EN_PWM_PH", idx++, 1, false, 0xE2, 2, 0, (long)0, Register.Register_Type.RW, Register.Register_Group.Public, "EN_PWM_PH\n\nAddr: 0xe2, 2 bits\nDescription: Renesas defined register. This command enables and disables individual PWM phase switching\n" + "operation. By default both phases are enabled.\n" + "This register can only be updated during the system configuration period. The system configuration period is\n" + "defined as the OPERATION (01h) register being set to 0x00 or the FLTb external pin being pulled low. Any\n" + "attempt to change this value while outside of the system configuration period is ignored and a CML fault is\n" + "generated\n" + "\n" + "bits [1:0]: Sets/reads the enabling of phases\n" + "             00 - PWM1 and PWM2 disabled\n" + "             01 - PWM1 enabled and PWM2 disabled\n" + "             10 - PWM1 disabled and PWM2 enabled\n" + "             11 - PWM1 and PWM2 enabled\n" + "Default: 0x3 - both are enabled\n" + "NOTE: this can only be changed when OPERATION is disabled.\n", null));
							// Last of the five guarded names; 3-bit field.
							put("SS_CONFIG", new Register("SS_CONFIG", idx++, 1, false, 0xE5, 3, 0, (long)0x3, Register.Register_Type.RW, Register.Register_Group.Public, "SS_CONFIG\n\nAddr: 0xe5, 3 bits\nDescription: This command sets the output soft-start time.\n" + "This register can only be updated during the system configuration period. The system configuration period is\n" + "defined as the OPERATION (01h) register being set to 00h or the FLTb external pin being pulled low. Any attempt\n" + "to change this value while outside of the system configuration period is ignored and a CML fault is generated/n" + "bits [2:0]: SS_CONFIG\n" + "             000 - 0.5ms\n" + "             001 - 1ms\n" + "             010 - 2ms\n" + "             011 - 4.5ms\n" + "             100 - 9ms\n" + "             101 - 18ms\n" + "             110 - 36ms\n" + "             111 - 0.25ms\n" + "Units: ms\n" + "Default: 0x3 - 4.5ms\n" + "NOTE: this can only be changed when OPERATION is disabled.\n", null));
							// RO 16-bit telemetry in a 2-byte value. read_register_single returns
							// the raw bits as an unsigned long from 0 to 0xFFFF.
							put("READ_VIN", new Register("READ_VIN", idx++, 2, false, 0x88, 16, 0, (long)0, Register.Register_Type.RO, Register.Register_Group.Public, "READ_VIN\n\nAddr: 0x88, 16 bits\nDescription: This command returns a voltage reading of the VDD pin. The returned value contains the VIN voltage\n" + "after it passes through an attenuator.\n" + "The READ_VIN command has two data bytes that contain a 16-bit 2’s complement value. This value represents\n" + "the VDD voltage value with 500μV/LSB with an additional attenuation factor.\n" + "\n" + "Units: Volts\n" + "Range: 0V to 2.046V\n" + "Default: N/A\n", null));
							// RO 16-bit telemetry, read raw like READ_VIN.
							put("READ_VOUT", new Register("READ_VOUT", idx++, 2, false, 0x8B, 16, 0, (long)0, Register.Register_Type.RO, Register.Register_Group.Public, "READ_VOUT\n\nAddr: 0x8B, 16 bits\nDescription: This command returns a voltage reading of either the ISEN1- pin or the ISEN2- pin, depending on\n" + "which of the phases is active. The returned value contains the VOUT voltage after it passes through an attenuator.\n" + "Note: The value reported is also a derived value, a result of subtracting the converted value of the FB- pin from the ISENx- pin.\n" + "The READ_VOUT command has two data bytes formatted as 16-bit 2’s complement value, representing the\n" + "VOUT voltage value with 500μV/LSB and an additional attenuator factor.\n" + "\n" + "Units: Volts\n" + "Range: 0V to 2.046V\n" + "Default: N/A\n", null));
							// RO 16-bit telemetry, read raw.
							put("READ_IOUT", new Register("READ_IOUT", idx++, 2, false, 0x8C, 16, 0, (long)0, Register.Register_Type.RO, Register.Register_Group.Public, "READ_IOUT\n\nAddr: 0x8C, 16 bits\nDescription: This command returns the total output current telemetry. The READ_IOUT command has two data\n" + "bytes which contain a 16-bit 2’s complement value. This value represents the VIOUT value (termed as\n" + "COMMAND) with 500μV/LSB.\n" + "\n" + "Units: Volts\n" + "Range: 0V to 110A(V_IOUT=0.14V to 1.155V)\n" + "Default: N/A\n", null));
							// RO 16-bit telemetry, read raw.
							put("READ_TEMP", new Register("READ_TEMP", idx++, 2, false, 0x8d, 16, 0, (long)0, Register.Register_Type.RO, Register.Register_Group.Public, "READ_TEMP\n\nAddr: 0x8d, 16 bits\n" + "Description:This command returns temperature information with the TEMP pin voltage value (VTEMP), which\n" + "represents the temperature as reported by the ISL71590 which generates a current as a function of temperature\n" + "which is converted to a voltage through a resistor. This command is only available on the 80 Ld EP-TQFP package.\n" + "The READ_TEMPERATURE command has two data bytes which contains a 16-bit 2’s complement value. This\n" + "value represents the TEMP voltage value with 500μV/LSB.\n" + "\n" + "Units: Volts\n" + "Range: 0V to 2.048V\n" + "Default: N/A\n", null));
							// RO 16-bit entry, read raw; the code does no scaling.
							put("READ_FREQ", new Register("READ_FREQ", idx++, 2, false, 0x95, 16, 0, (long)0, Register.Register_Type.RO, Register.Register_Group.Public, "READ_FREQ\n\nAddr: 0x95, 16 bits\nDescription:This command returns frequency information of the internally generated oscillator in a voltage value,\n" + "which represents twice the PWM switching frequency set by the FS pin. The READ_FREQEUNCY register has\n" + "two data bytes formatted as CUS where Bits[15:10] are not used and Bits[9:0] are used.\n" + "\n" + "Units: Volts\n" + "Range: 68dec (0x44) with a 500kHz PWM frequency to 18dec (0x12) with a 1.5MHz PWM frequency.\n" + "Default: N/A\n", null));
							// RO 16-bit telemetry, read raw.
							put("READ_VREF", new Register("READ_VREF", idx++, 2, false, 0xCA, 16, 0, (long)0, Register.Register_Type.RO, Register.Register_Group.Public, "READ_VREF\n\nAddr: 0xca, 16 bits\nDescription: This command returns the voltage on the VREF pin. The value returned is a derived value, a result of\n" + "subtracting the converted value of the FB- pin from the FB+ pin.\n" + "The READ_VREF command has two data bytes which contain a 16-bit 2’s complement value. This value\n" + "represents the VREF voltage value with 500μV/LSB.\n" + "\n" + "Units: Volts\n" + "Range: 0.2V to 1.2V\n" + "Default: N/A\n", null));
							// RO 16-bit telemetry, read raw.
							put("READ_VFBP", new Register("READ_VFBP", idx++, 2, false, 0xCB, 16, 0, (long)0, Register.Register_Type.RO, Register.Register_Group.Public, "READ_VFBP\n\nAddr: 0xcb, 16 bits\n" + "Description: This command returns a voltage reading of the FB+ pin. The value reported is a derived value, a result\n" + "of subtracting the converted value of the FB- pin from the FB+ pin.\n" + "The READ_FBP command has two data bytes that contain a 16-bit 2’s complement value. This value represents\n" + "the VFB+ voltage value with 500μV/LSB.\n" + "\n" + "Units: Volts\n" + "Range: 0V to 1.2V\n" + "Default: N/A\n", null));
							// RO 16-bit telemetry, read raw.
							put("READ_VFBN", new Register("READ_VFBN", idx++, 2, false, 0xC4, 16, 0, (long)0, Register.Register_Type.RO, Register.Register_Group.Public, "READ_VFBN\n\nAddr: 0xc4, 16 bits\nDescription: This command returns a voltage reading of the VFB- pin.\n" + "The READ_FBN command has two data bytes which contain a 16-bit 2’s complement value. This value\n" + "represents the FB- voltage value with 500μV/LSB.\n" + "\n" + "Units: Volts\n" + "Range: 0V to 1.2V\n" + "Default: N/A\n", null));
							// RO 16-bit telemetry, read raw.
							put("READ_ISEN1", new Register("READ_ISEN1", idx++, 2, false, 0xCC, 16, 0, (long)0, Register.Register_Type.RO, Register.Register_Group.Public, "READ_ISEN1\n\nAddr: 0xcc, 16 bits\nDescription: This command returns a voltage reading of the internal ISEN1 signal which represents the output\n" + "current of phase 1. The READ_ISEN1 command has two data bytes which contain a 16-bit 2’s complement value. This value\n" + "represents the ISEN1 voltage value with 500μV/LSB.\n" + "\n" + "Units: Volts\n" + "Range: 0A to 55A\n" + "Default: N/A\n", null));
							// RO 16-bit telemetry, read raw.
							put("READ_ISEN2", new Register("READ_ISEN2", idx++, 2, false, 0xCD, 16, 0, (long)0, Register.Register_Type.RO, Register.Register_Group.Public, "READ_ISEN2\n\nAddr: 0xcd, 16 bits\nDescription: This command returns a voltage reading of the internal ISEN2 signal which represents the output\n" + "current of phase 2. The READ_ISEN2 command has two data bytes which contain a 16-bit 2’s complement value. This value\n" + "represents the ISEN2 voltage value with 500μV/LSB.\n" + "\n" + "Units: Volts\n" + "Range: 0A to 55A\n" + "Default: N/A\n", null));
							// RO 16-bit telemetry, read raw.
							put("READ_VDROOP", new Register("READ_VDROOP", idx++, 2, false, 0xCE, 16, 0, (long)0, Register.Register_Type.RO, Register.Register_Group.Public, "READ_VDROOP\n\nAddr: 0xce, 16 bits\nDescription: This command returns a voltage reading of the DROOP pin. The value reported is a derived value, a\n" + "result of subtracting the converted value of the FB- pin from the FB+ pin.\n" + "The READ_VDROOP command has two data bytes which contain a 16-bit 2’s complement value. This value\n" + "represents the VDROOP voltage value with 500μV/LSB.\n" + "\n" + "Units: Volts\n" + "Range: 0V to 1.2V\n" + "Default: N/A\n", null));
							// RW 4-bit field; a leader write here is copied to the follower like
							// any RW entry.
							put("TELEMETRY_REQ", new Register("TELEMETRY_REQ", idx++, 1, false, 0xF0, 4, 0, (long)0, Register.Register_Type.RW, Register.Register_Group.Public, "TELEMETRY_REQ\n\nAddr: 0xf0, 8 bits\nDescription: Selects and starts ADC conversion for telemetry reading\n" + "bits [3:0]: Telemetry Request\n" + "             0000 - VOUT\n" + "             0001 - VREF\n" + "             0010 - VDROOP\n" + "             0011 - VFB+\n" + "             0100 - VDD(VIN)\n" + "             0101 - ISEN1\n" + "             0110 - ISEN2\n" + "             0111 - IOUT\n" + "             1000 - FOSC\n" + "             1001 - TEMP\n" + "             1010:1111 - VFB-\n" + "Default: 0x00\n", null));
							// RW 1-bit field. Because it is RW and not named OPERATION, a leader
							// write to it is also copied to the follower when one is available.
							put("SET_FOLLWER", new Register("SET_FOLLWER", idx++, 1, false, 0xDF, 1, 0, (long)0, Register.Register_Type.RW, Register.Register_Group.Public, "SET_FOLLWER\n\nAddr: 0xdf, 1 bit [0:0]\nDescription: Renesas defined register. This command sets the ISL73849M as a leader or follower when there are\n" + "more than one device configured in a multi-phase setup.\n" + "\n" + "0: Leader / 1: Follower\n" + "Default: 0\n", null));
						}
					};
					
			// The three lookup maps below are filled from the finished table, so they must come
			// after command_list.
			register_valueWidInBytes_map = new HashMap<String,Integer>(); 
			register_address_map = new HashMap<String,Register>(); //<Register.Name, command_list[]>
			valueWidInBytesByAddr_map = new HashMap<Integer,Integer>(); //<Register.Address, Register.valueWidInBytes>
			// Each register adds its name-keyed entries. The address-keyed width keeps whichever
			// register reaches an address first, though every address in this table is distinct.
			for (String rName : command_list.keySet()) 
			{
				register_valueWidInBytes_map.put(rName, command_list.get(rName).getValueWidthInBytes());
				register_address_map.put(rName, command_list.get(rName));
				if (valueWidInBytesByAddr_map.containsKey(command_list.get(rName).getAddress())==false)
					valueWidInBytesByAddr_map.put(command_list.get(rName).getAddress(), command_list.get(rName).getValueWidthInBytes());
			}
			// Created last, after command_list and curr_device_address exist; the actions read
			// both at call time.
			register_action = new ISL73849EvalPMBUSActions(); 
	    }
	}

	@Override
	public DeviceRegProperties getRegisterControlProperties()
	{
		// Returns whichever properties object the constructor or configSystem last installed.
		return this.ISL73849EvalProperties;
	}

	@Override
	public IFDeviceDef getIFDevice(String IFName)
	{
		// HashMap.get returns null for an unknown name, including the follower after a leader-only
		// configuration. The copy step relies on this.
		return this.IFDevice_Map.get(IFName);
	}

	/**
	 * Any system type other than phase4 cuts the setup down to the leader alone, and phase4 puts
	 * the follower back, built anew from the current follower address, if it was cut.
	 */
	public void configSystem(ISL73849EvalEval.eSystemType systemID) 
	{
		// Any system type other than phase4 drops the follower. Phase4 adds it back only if it is
		// currently missing, so calling phase4 twice keeps the existing follower and its cached
		// values.
		if (systemID!=ISL73849EvalEval.eSystemType.phase4)
		{
			// Keeps the existing leader object, so its register cache and settings carry over into
			// the new map.
			ISL73849EvalPMBUS pmBus = (ISL73849EvalPMBUS)this.IFDevice_Map.get("Leader - PMBus:Commands");
			
			// New properties listing only the leader, matching the map built next.
			this.ISL73849EvalProperties = new DeviceRegProperties()
									{{
										setInterfaceType(new String[] { "Leader - PMBus:Commands" });
									}};

			// Replaces the map instead of removing the follower entry; maps handed out earlier
			// keep their follower.
			this.IFDevice_Map = new HashMap<String, IFDeviceDef>()
								{{
									put("Leader - PMBus:Commands", pmBus);
								}};
		}
		else if (this.IFDevice_Map.get("Follower - PMBus:Commands") == null)
		{
			// Restores the two-name list to match the map once the follower is put back.
			this.ISL73849EvalProperties = new DeviceRegProperties()
									{{
										setInterfaceType(new String[] { "Leader - PMBus:Commands", "Follower - PMBus:Commands" });
									}};
			// Builds a fresh follower. It picks up the current follower address from the GUI
			// parameters, and its register cache starts from the table defaults.
			this.IFDevice_Map.put("Follower - PMBus:Commands", new ISL73849EvalPMBUS(false));
		}
	}
	
	/**
	 * Starts in the two-device setup. configSystem can later narrow it to the leader alone.
	 */
	public ISL73849EvalRegisterCtrlIF(ISL73849EvalEval cEval)
	{
		// Must run first: the device constructors below read GUI parameters through myEval.
		this.myEval = cEval;
		// Lists both interface names, matching the two devices put in the map below.
		this.ISL73849EvalProperties = new DeviceRegProperties()
									{{
										setInterfaceType(new String[] { "Leader - PMBus:Commands", "Follower - PMBus:Commands" });
									}};
		// Builds the leader before the follower, each with its own register table and access
		// object.
		this.IFDevice_Map = new HashMap<String, IFDeviceDef>()
							{{
								put("Leader - PMBus:Commands", new ISL73849EvalPMBUS(true));
								put("Follower - PMBus:Commands", new ISL73849EvalPMBUS(false));
							}};
	}
}
