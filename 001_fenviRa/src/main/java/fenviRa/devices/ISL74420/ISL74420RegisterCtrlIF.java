/*
 * Builds the I2C register table of a four-output clock device and carries register reads and
 * writes to it through the board's MCU link over USB HID. The outer constructor stores the eval
 * object first, then creates the single inner bus definition. That constructor fills the register
 * table, display names and lookup maps from the eval's GUI parameters and global settings, and
 * attaches the access object last. Named reads and writes keep each Register's cached value
 * current. The frequency and phase validators check a new value against the cached value of the
 * partner register of the same output.
 */
package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.Register;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Holds one interface definition under STR_I2CBUS. getIFDevice and getDeviceMap hand it out, and
 * getRegisterControlProperties lists the same key as the only interface type, so the two must stay
 * equal.
 */
public class ISL74420RegisterCtrlIF implements IFRegisterControl {
	/**
	 * Key shared by the interface-type list and the device map; renaming it on one side only makes
	 * getIFDevice return null for the listed interface.
	 */
	public static final String STR_I2CBUS = "I2CBus:Commands";

	/**
	 * Set first in the constructor. The inner bus definition reads GUI parameters, global
	 * settings, the board and the license code from it, so it must be set before ISL74420I2CBUS is
	 * built.
	 */
	ISL74420Eval myEval = null;

	/**
	 * Built once in the constructor as an anonymous subclass whose initializer sets the interface
	 * types.
	 */
	IFRegisterControl.DeviceRegProperties ISL74420Properties = null;

	/**
	 * Maps interface name to its definition; it holds the single STR_I2CBUS entry once the
	 * constructor returns.
	 */
	Map<String, IFDeviceDef > IFDevice_Map = null;


	@Override
	public Map<String, IFRegisterControl.IFDeviceDef> getDeviceMap(){
		// Returns the map itself, so callers see and can change the same entries.
		return IFDevice_Map;
	}

	/**
	 * Device definition for the I2C bus. Its constructor fills command_list, the lookup maps and
	 * register_action, which the check, validator and access methods then rely on. Being an inner
	 * class, it reaches the outer myEval for addresses, the board link and the license code.
	 */
	public class ISL74420I2CBUS extends IFRegisterControl.IFDeviceDef {
		public static final String STR_FREQ_OUT = "FREQ_OUT";
		public static final String STR_PHASE_OUT = "PHASE_OUT";
		public static final String STR_STROBE_WR = "STROBE_WR";
		/**
		 * These names are also the command_list keys. The validators find a partner register by
		 * testing whether their own name contains one of them, so FREQ_OUT_n pairs with
		 * PHASE_OUT_n.
		 */
		public static final String STR_OUT0_FREQ = "FREQ_OUT_0";
		public static final String STR_OUT0_PHASE = "PHASE_OUT_0";
		public static final String STR_OUT1_FREQ = "FREQ_OUT_1";
		public static final String STR_OUT1_PHASE = "PHASE_OUT_1";
		public static final String STR_OUT2_FREQ = "FREQ_OUT_2";
		public static final String STR_OUT2_PHASE = "PHASE_OUT_2";
		public static final String STR_OUT3_FREQ = "FREQ_OUT_3";
		public static final String STR_OUT3_PHASE = "PHASE_OUT_3";
		/**
		 * Master/slave mode and PRESCL mode are separate bit fields at the same address, 0xD9.
		 */
		public static final String STR_MASTER_SLAVE = "Master/Slave mode";
		public static final String STR_PRESCL_MODE = "PRESCL mode";
		/**
		 * These four names are put into command_list only when the license code equals the
		 * internal evaluation setting.
		 */
		public static final String STR_TEST_ENTRY = "TEST_ENTRY";
		public static final String STR_TEST_CTRL0 = "TEST_CTRL0";
		public static final String STR_TEST_DIGIMODE = "TEST_DIGI_MODE";
		public static final String STR_TEST_CTRL2 = "TEST_CTRL2";
		/**
		 * Appended right after a closing parenthesis with no space, e.g. 'Freq value (0xe)Value
		 * out of range'.
		 */
		public static final String STR_DATA_ERROR_OUTOFRANGE = "Value out of range";
		/**
		 * The validators search a result for this text to decide whether to rewrite the message
		 * with both values, so changing it also changes that test.
		 */
		public static final String STR_DATA_ERROR_FREQ_PHASE_NOT_MATCH = "Phase value not supported by Frequency value";


		/**************************************************************************************************************************
		 * Reads the frequency/phase pairs and the prescale mode from the device and validates them
		 **************************************************************************************************************************/
		public Enums.eStatus checkRegisterValues() {
			// Starts as FAILURE and becomes SUCCESS only when no problem text was collected.
			// FAILURE is a single enum constant, so the text set on it is what any holder of
			// FAILURE reads next.
			Enums.eStatus es = Enums.eStatus.FAILURE;

			// Collects one line per problem, so a single call reports every bad pair and the
			// prescale problem together rather than stopping at the first.
			String rs = "";
			// frequency/phase register pairs 0xD1/0xD2 .. 0xD7/0xD8
			for(int ii=0xD1; ii<0xD9; ii+=2) {
				// Reads a whole byte (start bit 0, 8 bits, width 1) by raw address. This path
				// bypasses the Register objects, so their cached values stay as they were.
				Long fv = register_action.read_register_by_address(ii, 0, 8, 1);
				// The phase register sits one address above its frequency register, e.g. 0xD3
				// pairs with 0xD4.
				Long pv = register_action.read_register_by_address(ii+1, 0, 8, 1);

				// A failed read of either byte ends the whole check at once with only the
				// read-failure text, dropping any lines already collected.
				if((fv == null) || (pv == null)) {
					es.SetResult("Failed in reading registers!");
					return es;
				}

				// Keeps bits 4:0, the width of these fields; e.g. a raw 0xE5 gives 0x05.
				fv = fv & 0x1FL;
				pv = pv & 0x1FL;
				Enums.eStatus re = checkPhaseValueWithFreq(fv, pv);
				// Only failures add a line; a failure without result text adds nothing.
				if(re != Enums.eStatus.SUCCESS) {
					String res = (String)re.GetResult();
					if(res != null) {
						// Example line: phase 0x4 with frequency 0x2 gives 'Phase value (0x4) /
						// Freq value (0x2): Phase value not supported by Frequency value'.
						rs += "Phase value (0x"+Long.toHexString(pv)+") / Freq value (0x"+ Long.toHexString(fv) +"): " + res + "\n";
					}
				}
			}

			// Read by name, unlike the pairs above, so this also refreshes the cached PRESCL
			// value; a failed read (null) skips the prescale check.
			Long psv = register_action.read_register_single(STR_PRESCL_MODE);
			if(psv != null) {
				// Validates through the PRESCL register's own ValueProcess, the one given the
				// range 0 to 2 in the constructor; a null result counts as no problem.
				Enums.eStatus re = (Enums.eStatus)((Register)getCommandList().get(STR_PRESCL_MODE)).getValueProcess().isDataValid(psv);
				if((re != null) && (re != Enums.eStatus.SUCCESS)) {
					String res = (String)re.GetResult();
					if(res != null) {
						rs += "Prescale mode value (0x"+Long.toHexString(psv)+"): " + res + "\n";
					}
				}
			}

			// Any collected line makes the result FAILURE carrying the full text; with none,
			// SUCCESS is returned.
			if(!rs.isBlank()) {
				es.SetResult(rs);
			}else {
				es = Enums.eStatus.SUCCESS;
			}

			return es;
		}

		/**************************************************************************************************************************
	    * Checks whether the phase index is supported by the frequency index
	    * @param freq
	    * @param phase
	    * @return
	    **************************************************************************************************************************/
		public Enums.eStatus checkPhaseValueWithFreq(long freq, long phase) {

			// Returns SUCCESS or the shared FAILURE with a message. It only compares numbers and
			// reads no register, so both validators and checkRegisterValues use it as the one
			// pairing rule.
			Enums.eStatus rb = Enums.eStatus.FAILURE;

			// The frequency index range is 0 to 13. Anything else fails here before the switch,
			// including the values 19 to 26 that the FREQ_OUT_3 validator accepts.
			if(freq < 0 || freq > 0xD) {	// 13
				rb.SetResult("Freq value (0x"+Long.toHexString(freq)+")"+STR_DATA_ERROR_OUTOFRANGE);
				return rb;
			}

			// After the range check freq fits in an int. Indexes 0 to 3 allow limited phase sets,
			// and 4 to 13 all fall to default.
			switch((int)freq) {
			case 0x0:
				// Index 0 is 48,000 kHz in every PRESCL mode per the register text, and allows
				// only phase 0.
				if(phase == 0)
					rb = Enums.eStatus.SUCCESS;
				else // only phase index 0 is valid here
					rb.SetResult(STR_DATA_ERROR_FREQ_PHASE_NOT_MATCH);
				break;
			case 0x1:
				// Phase indexes are 15 degrees apart, so 0xC is 180 degrees: two positions per
				// period.
				if((phase == 0) || (phase == 0xC)) // can only have 0 or 0xC here
					rb = Enums.eStatus.SUCCESS;
				else
					rb.SetResult(STR_DATA_ERROR_FREQ_PHASE_NOT_MATCH);
				break;
			case 0x2:
				// Multiples of 6, i.e. 0, 90, 180 and 270 degrees.
				if((phase == 0) || (phase == 0xC) || (phase == 0x6) || (phase == 0x12)) // can only have 0, 6, C or 0x12 here
					rb = Enums.eStatus.SUCCESS;
				else
					rb.SetResult(STR_DATA_ERROR_FREQ_PHASE_NOT_MATCH);
				break;
			case 0x3:
				// Multiples of 4 up to 0x14, i.e. every 60 degrees.
				if((phase == 0) || (phase == 0x04) || (phase == 0x08)
					|| (phase == 0xC) || (phase == 0x10) || (phase == 0x14)) // can only have 0, 4, 8, C, 10 or 14 here
					rb = Enums.eStatus.SUCCESS;
				else
					rb.SetResult(STR_DATA_ERROR_FREQ_PHASE_NOT_MATCH);
				break;
			// Indexes 4 to 13 accept any phase 0 to 23. For example, freq 5 with phase 0x17
			// passes, while phase 0x18 fails as out of range rather than as a mismatch.
			default:
				// default should be 0 - 23
				if((phase < 0) || (phase >= 0x18)) // 24
					rb.SetResult("Phase value(0x"+Long.toHexString(phase)+")"+STR_DATA_ERROR_OUTOFRANGE);
				else
					rb = Enums.eStatus.SUCCESS;
			}

			return rb;
		}

		/**************************************************************************************************************************
	    * Validates a frequency register value together with its phase register
	    **************************************************************************************************************************/
		protected class FreqValueProcess extends Register.ValueProcess {

			/**
			 * Accepts only a Long; null or any other type stays a failure. Index 0 to 13 passes,
			 * and FREQ_OUT_3 also passes 19 to 26, the slave-address selection values listed in
			 * its description. A value from 0 to 13 is then checked against the cached value of the
			 * phase register of the same output.
			 */
			@Override
			public Object isDataValid(Object in) {

				// Stays FAILURE unless the register is bound and in is a Long within the accepted
				// ranges.
				Enums.eStatus rb = Enums.eStatus.FAILURE;

				Long iVal = null;

				// myRegister is the Register passed to the constructor. Its name decides both the
				// extra FREQ_OUT_3 range and which phase register is the partner.
				if(myRegister != null) {

					if(in != null){

						if(in instanceof Long){

							//only 5 bits[4:0] LSBs are used
							iVal = (Long)in;
							// A value 0 to 13 is a frequency index; 14 to 18 and 27 to 31 are
							// rejected for every output.
							if(iVal >= 0 && iVal < 0xE) { // 0 - 13
								rb = Enums.eStatus.SUCCESS;
							}
							//FREQ_OUT_3 also accepts the I2C slave address selection values
							else if(myRegister.getName().contains(STR_OUT3_FREQ)) {
								// Example: 0x13 on FREQ_OUT_3 passes here, while the same value on
								// FREQ_OUT_0 stays FAILURE.
								if((iVal > 18) && (iVal < 27)) {//19-26
									rb = Enums.eStatus.SUCCESS;
								}
							}
						}
					}
				}

				if(rb == Enums.eStatus.FAILURE) {
					// The failure text carries the rejected value, e.g. 31 gives 'Freq
					// value(0x1f):Value out of range'.
					rb.SetResult("Freq value(0x"+Long.toHexString(iVal)+"):"+STR_DATA_ERROR_OUTOFRANGE);
				}
				else {
					// Check phase value if freq value is valid

					Register pr = null;

					// Partner lookup by name containment. A register whose name matches none of
					// the four leaves pr null and keeps the SUCCESS from above.
					if(myRegister.getName().contains(STR_OUT0_FREQ)) {
						pr = command_list.get(STR_OUT0_PHASE);
					}else if(myRegister.getName().contains(STR_OUT1_FREQ)) {
						pr = command_list.get(STR_OUT1_PHASE);
					}else if(myRegister.getName().contains(STR_OUT2_FREQ)) {
						pr = command_list.get(STR_OUT2_PHASE);
					}else if(myRegister.getName().contains(STR_OUT3_FREQ)) {
						pr = command_list.get(STR_OUT3_PHASE);
					}

					// Values 19 to 26 skip the pairing check, since they select a slave address
					// per the register text and checkPhaseValueWithFreq would reject them.
					if((pr != null) && (iVal != null) && (iVal < 0xE)) {
						// The partner value is the cached one, last set by a named read or write
						// or the construction default 0; it is not read from the device here.
						// Example: moving an output from freq 5 / phase 3 to freq 1 / phase 0xC.
						// Writing freq 1 first is checked against phase 3 and fails. Writing phase
						// 0xC first, which freq 5 accepts, and then freq 1 passes both checks.
						Long pv = pr.getValue();
						rb = checkPhaseValueWithFreq(iVal, pv);

						if(rb != null) {
							String em = (String)rb.GetResult();
							if((em != null) && em.contains(STR_DATA_ERROR_FREQ_PHASE_NOT_MATCH)) {
								// Only the mismatch text is rewritten to name both values, e.g.
								// 'Freq(0x2) / Phase(0x4) : ...'; other failures keep their text.
								rb.SetResult("Freq(0x"+Long.toHexString(iVal)+") / Phase(0x"+Long.toHexString(pv)+") : " +  STR_DATA_ERROR_FREQ_PHASE_NOT_MATCH);
							}
						}
					}
				}

				return rb;
			}

			public FreqValueProcess(Register reg) {
				super(reg);

			}

		};

		/**************************************************************************************************************************
	    * Validates a phase register value together with its frequency register
	    **************************************************************************************************************************/
		protected class PhaseValueProcess extends Register.ValueProcess {

			@Override
			public Object isDataValid(Object in) {

				// Same flow as FreqValueProcess with the roles swapped: the range check first,
				// then the pairing check against the cached partner frequency.
				Enums.eStatus rb = Enums.eStatus.FAILURE;

				Long iVal = null;

				if(myRegister != null) {

					if(in != null){

						if(in instanceof Long){

							//only 5 bits[4:0] LSBs are used
							iVal = (Long)in;
							// Phase indexes 0 to 23, 15 degrees apart; 24 to 31 fit in the 5-bit
							// field but are rejected.
							if(iVal >= 0 && iVal < 0x18) { // 0 - 23: phase index values
								rb = Enums.eStatus.SUCCESS;
							}
						}
					}
				}

				// Same text shape as the frequency side, e.g. 24 gives 'Phase value(0x18):Value
				// out of range'.
				if(rb == Enums.eStatus.FAILURE) {
					rb.SetResult("Phase value(0x"+Long.toHexString(iVal)+"):"+STR_DATA_ERROR_OUTOFRANGE);
				}
				else {
					// check freq value if phase is valid

					Register fr = null;

					// The partner frequency register is found by name containment, as in
					// FreqValueProcess.
					if(myRegister.getName().contains(STR_OUT0_PHASE)) {
						fr = command_list.get(STR_OUT0_FREQ);
					}else if(myRegister.getName().contains(STR_OUT1_PHASE)) {
						fr = command_list.get(STR_OUT1_FREQ);
					}else if(myRegister.getName().contains(STR_OUT2_PHASE)) {
						fr = command_list.get(STR_OUT2_FREQ);
					}else if(myRegister.getName().contains(STR_OUT3_PHASE)) {
						fr = command_list.get(STR_OUT3_FREQ);
					}

					// Unlike the frequency side, there is no upper limit on the partner value
					// here. A cached frequency above 13, such as a FREQ_OUT_3 slave-address value,
					// makes the result the frequency out-of-range failure, and that message is not
					// rewritten.
					if((fr != null) && (iVal != null)) {
						long fv = fr.getValue();
						rb = checkPhaseValueWithFreq(fv, iVal);

						if(rb != null) {
							String em = (String)rb.GetResult();
							if((em != null) && em.contains(STR_DATA_ERROR_FREQ_PHASE_NOT_MATCH)) {

								// Example: phase 4 against cached frequency 2 reads 'Phase(0x4) /
								// Freq(0x2) : Phase value not supported by Frequency value'.
								rb.SetResult("Phase(0x"+Long.toHexString(iVal)+") / Freq(0x"+Long.toHexString(fv)+") : " +  STR_DATA_ERROR_FREQ_PHASE_NOT_MATCH);
							}
						}
					}
				}

				return rb;
			}

			public PhaseValueProcess(Register reg) {
				super(reg);

			}

		};


		/**************************************************************************************************************************
	    * Register access over I2C through the MCU
	    **************************************************************************************************************************/
		class ISL73849PMBUSActions implements IFRegisterControl.IFDeviceDef.RegAccess {

			/**************************************************************************************************************************
			* Read Single Register
		    * @param regName
		    **************************************************************************************************************************/
			@Override
			public Long read_register_single(String regName) {

				// The Register supplies the address, bit position, bit length and value width for
				// the bus call.
				Register currReg = command_list.get(regName);

				// One byte per started group of eight bits: 1 or 5 bits give 1 byte, and 8 bits
				// also 1.
				byte buf[] = new byte[(currReg.getBitLen() + 7) / 8];
				// The link chain is the board's MCU comm, then its USB HID PC interface, then an
				// I2C Read at curr_device_address. Every access in this class passes the null
				// argument unchanged.
				ISL74420MCUComm isl74420_comm = (ISL74420MCUComm)myEval.getBoard().getMCUComm();
				Enums.eStatus es = ((IMCUToPC)isl74420_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString()))
						.Read(Enums.eDeviceInterface.I2C.toString(), null, curr_device_address,
						currReg.getAddress(), currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes(), buf);

				int len = currReg.getBitLen();//get bit len

				// Success is any status declared after FAILURE in eStatus, so this test depends on
				// the enum's declaration order.
				if(es.ordinal() > Enums.eStatus.FAILURE.ordinal() && len >= currReg.getBitLen()){

					long rv = Util.ByteArrayToLong(buf, 0, currReg.getBitLen());

					// Updating the cached value here is what lets the pair validators and
					// command_read_all see device state; a failed read leaves the old cached
					// value.
					command_list.get(regName).setValue(rv); // keep the cached register value in sync
					return rv;
				}
				// Failure only logs and returns null, so callers test for null before unboxing.
				Util.dbgMsg("Failed in reading single register.\n");
				return null;
			}

			/**************************************************************************************************************************
			 * Write single register
		     * @param regName
		     * @param rVal
		     * @return
		     **************************************************************************************************************************/
			@Override
			public int write_register_single(String regName, long rVal){

				Register currReg = command_list.get(regName);

				// Rejects unknown names and bit lengths outside 0 to 32 before any dialog or bus
				// traffic.
				if(currReg == null
					|| currReg.getBitLen() < 0
					|| currReg.getBitLen() > 32) {
					Util.dbgMsg("Failed in register write.\n");
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}

				//ask the user before writing a value that fails validation
				if(currReg.getValueProcess() != null) {
					// Registers without a value process are written unchecked. For frequency and
					// phase registers, this runs the pairing check against the partner's cached
					// value.
					Object rObj = currReg.getValueProcess().isDataValid(rVal);

					// Any result other than the SUCCESS constant counts as rejected and goes to
					// the user.
					if(rObj == null || !(rObj instanceof Enums.eStatus) || ((Enums.eStatus)rObj) != Enums.eStatus.SUCCESS) {
						Enums.eStatus re = ((Enums.eStatus)rObj);
						String rt = (String)re.GetResult();
						if(rt == null) {
							rt = "Data is out of range!";
						}

						// showConfirmDialog returns 0 for OK. Cancel or closing the dialog returns
						// another value, and the write is abandoned with EXCEPTION before any bus
						// traffic. The dialog is modal, so this call blocks until the user
						// answers.
						if(0 != JOptionPane.showConfirmDialog(myEval.getGlobalSettings().getNavigatorGUI(), rt+"\nDo you still want to write to this register?",
     					 		 "Warning", JOptionPane.OK_CANCEL_OPTION)) {
							return CommonDefs.RETURN_VALUE.EXCEPTION;
						}
					}
				}

				//==============================
				//Write data
				//==============================
				long val = rVal & ((1<<currReg.getBitLen()) - 1);
				// val is rVal cut to the field width by the mask above; e.g. for 5 bits the mask
				// is 0x1F, so 0x21 becomes 0x01. The validator saw the unmasked rVal. The bit
				// position is not applied here but passed to Write through getBitLoc.
				byte buf[] = new byte[(currReg.getBitLen() + 7) / 8];
				Util.LongToByteArray(val, buf, 0, currReg.getBitLen());

				// Same link chain as the reads, ending in an I2C Write.
				ISL74420MCUComm isl74420_comm = (ISL74420MCUComm)myEval.getBoard().getMCUComm();
				Enums.eStatus es = ((IMCUToPC)isl74420_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString()))
						.Write(Enums.eDeviceInterface.I2C.toString(), null, curr_device_address,
						currReg.getAddress(), currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes(), buf);

				int len = currReg.getBitLen();
				// Same success rule as the reads; on failure the cached value is left unchanged.
				if(es.ordinal() > Enums.eStatus.FAILURE.ordinal() && len == currReg.getBitLen()){

					// The cache takes the masked value. The partner validator compares against it
					// on the next write of the other register in the pair.
					command_list.get(regName).setValue(val); // keep the cached register value in sync
					return CommonDefs.RETURN_VALUE.NORMAL;
				}

				Util.dbgMsg("Failed in writing single register.\n");
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			/**************************************************************************************************************************
			 * Write single register without value validation
	    	 **************************************************************************************************************************/
			@Override
			public Enums.eStatus write_register_single_ext(String regName, long rVal ){
				// Same write path as write_register_single, without the validator and dialog, so
				// it never blocks on user input; it returns a status instead of a return code.
				Register currReg = command_list.get(regName);

				if(currReg == null
					|| currReg.getBitLen() < 0
					|| currReg.getBitLen() > 32) {
					Util.dbgMsg("Failed in register write.\n");
					return Enums.eStatus.FAILURE;
				}

				// Same field-width mask; e.g. 2 bits give mask 0x3, so 0x6 becomes 0x2.
				long val = rVal & ((1<<currReg.getBitLen()) - 1);
				byte buf[] = new byte[(currReg.getBitLen() + 7) / 8];
				Util.LongToByteArray(val, buf, 0, currReg.getBitLen());
				ISL74420MCUComm isl74420_comm = (ISL74420MCUComm)myEval.getBoard().getMCUComm();
				Enums.eStatus es = ((IMCUToPC)isl74420_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString()))
						.Write(Enums.eDeviceInterface.I2C.toString(), null, curr_device_address,
						currReg.getAddress(), currReg.getBitLoc(), currReg.getBitLen(), currReg.getValueWidthInBytes(), buf);
				int len = currReg.getBitLen();

				if(es.ordinal() > Enums.eStatus.FAILURE.ordinal() && len == currReg.getBitLen()){

					command_list.get(regName).setValue(val); // keep the cached register value in sync
					return Enums.eStatus.SUCCESS;
				}

				Util.dbgMsg("Failed in writing single register.\n");
				return Enums.eStatus.FAILURE;
			}

			@Override
			public void regOKActionPerformed() {

			}

			/**************************************************************************************************************************
			 * Read Register By Address
	    	 **************************************************************************************************************************/
			@Override
			public Long read_register_by_address(int addr, int startBit, int bitLen, int vWidInBytes){

				// The caller supplies the field layout directly. No Register is looked up and no
				// cached value is updated, so the validators do not see values read this way.
				byte buf[] = new byte[(bitLen + 7) / 8];
				ISL74420MCUComm isl74420_comm = (ISL74420MCUComm)myEval.getBoard().getMCUComm();
				Enums.eStatus es = ((IMCUToPC)isl74420_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString()))
						.Read(Enums.eDeviceInterface.I2C.toString(), null, curr_device_address,
						addr, startBit, bitLen, vWidInBytes, buf);
				int len = bitLen;
				if(es.ordinal() > Enums.eStatus.FAILURE.ordinal() && len >= bitLen){
					long rv = Util.ByteArrayToLong(buf, 0, bitLen);
					return rv;
				}

				Util.dbgMsg("Failed in reading register by address.\n");
				return null;
			}

			/**************************************************************************************************************************
			 * Write Register By address
	    	 **************************************************************************************************************************/
			@Override
			public int write_register_by_address(int addr, long val, int startBit, int bitLen, int vWidInBytes) {

				// No mask, validation, dialog or cache update: the value goes out as given, and
				// Registers at this address keep their old cached values until a named read.
				byte buf[] = new byte[(bitLen + 7) / 8];
				Util.LongToByteArray(val, buf, 0, bitLen);

				ISL74420MCUComm isl74420_comm = (ISL74420MCUComm)myEval.getBoard().getMCUComm();
				Enums.eStatus es = ((IMCUToPC)isl74420_comm.getPCComms().get(Enums.ePCInterface.USB_HID.toString()))
						.Write(Enums.eDeviceInterface.I2C.toString(), null, curr_device_address,
						addr, startBit, bitLen, vWidInBytes, buf);

				int len = bitLen;
				if(es.ordinal() > Enums.eStatus.FAILURE.ordinal() && len == bitLen){
					return CommonDefs.RETURN_VALUE.NORMAL;
				}

				Util.dbgMsg("Failed in writing register by address.\n");
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			/**************************************************************************************************************************
		     * Read All register
	    	 **************************************************************************************************************************/
			@Override
			public void command_read_all() {

				// HashMap key order is unspecified, so registers are read in no fixed order; test
				// registers are included when present.
				for(String rName: command_list.keySet()) {
					Register currReg = command_list.get(rName);

					// only readable type can be read
					if(currReg.getType() == Register.Register_Type.RO || currReg.getType() == Register.Register_Type.RW) {

						// The returned value is dropped. The call is made for its cache update
						// inside read_register_single, and a failed read only logs while the loop
						// continues.
						Long rt = 0L;
						rt = read_register_single(currReg.getName());

					}
				}

			}
		};

		/**************************************************************************************************************************
		 * Get Device Address In String
    	 **************************************************************************************************************************/
		@Override
		public String[] getDeviceAddressInStrings() {
			// Returns a one-element array holding the text of the selected address from the GUI's
			// address list, e.g. index 2 gives the third entry; an index of -1 means none is
			// selected and gives null.
			int idx = myEval.getGUIParameters().getI2CAddrIdx();
			if(idx < 0 ) { // if -1 (not selected)
				return null;
			}
			return new String[] {myEval.getGUIParameters().getStrI2CAddrList()[idx]};
		}


		/**************************************************************************************************************************
		 * Constructor under ISL74420I2CBUS Construction
    	 **************************************************************************************************************************/
		public ISL74420I2CBUS() {

			// Runs inside the outer constructor's device-map initializer, after myEval is set.
			interface_name = STR_I2CBUS;
			// The address is taken from the GUI parameters at this moment; every bus call of
			// register_action uses this field.
			curr_device_address = myEval.getGUIParameters().getI2CAddr();
			device_address_list = myEval.getGUIParameters().getI2CAddrList();
			device_strAddr_list = null;
			// Register addresses go out as one byte; all registers here lie from 0xD0 to 0xEB.
			addr_width_in_bytes = 1;
			isFuseAvailable = false;

			// Anonymous HashMap subclass filled in its instance initializer, so its put and get
			// calls act on the map being built. Each non-test register gets its value process
			// right after it is put.
			command_list = new HashMap<String, Register>() {
				{
					// Running index passed as the second Register argument in insertion order:
					// STROBE_WR gets 0, PRESCL mode 10, and the test registers 11 to 14 when
					// added.
					int idx = 0;

				// One bit at 0xD0, with the generic value process limited to the range 0 to 1.
				put(STR_STROBE_WR, new Register(STR_STROBE_WR, idx++, 1, false, 0xD0, 1, 0, 0x0L,
						Register.Register_Type.RW, Register.Register_Group.Public, "STROBE_WR\n\n"
								+ "Addr: 0xD0, 1 bit[0:0]\n"
								+ "Description: \n"
								+ "The bit value meanings are defined as follows:\n"
								+ "\u2022 Bit = 1: 4 channel configuration via I2C is complete.\n"
								+ "\u2022 Bit = 0: No effect.\n\n"
								+ "Default: 0x00\n"
								, null));
				get(STR_STROBE_WR).setValueProcess(new Register.ValueProcess(get(STR_STROBE_WR)));
				get(STR_STROBE_WR).setRange(0L, 1L);


				// Each output has a 5-bit frequency register and a phase register at the next
				// address. Each gets the matching pair validator, so a write of either is checked
				// against the other's cached value.
				put(STR_OUT0_FREQ, new Register(STR_OUT0_FREQ, idx++, 1, false, 0xD1, 5, 0, 0x0L,
						Register.Register_Type.RW, Register.Register_Group.Public, "FREQ_OUT_0\n\n"
								+ "Addr: 0xD1, 5 bits[4:0]\n"
								+ "Description: selects the frequency (kHz) of the output clock on CLKOUT0.\n"
								+ "The bit value meanings are defined as follows:\n"
								+ "PRESCL:      LOW         FLOAT       HIGH          Phase Options\n"
								+ "\u2022 0 (0x0):   48,000      48,000      48,000        0 (degrees: 0)\n"
								+ "\u2022 1 (0x1):   24,000      12,000      6,000         0/12 (degrees: 0/180)\n"
								+ "\u2022 2 (0x2):   12,000      6,000       3,000         0/6/12/18 (degrees: 0/90/180/270) \n"
								+ "\u2022 3 (0x3):   4,000       2,000       1,000         0/4/8/12/16/20 (degrees: 0/60/120/180/240/300) \n"
								+ "\u2022 4 (0x4):   2,000       1,000       500           all 24 (every 15 degrees) \n"
								+ "\u2022 5 (0x5):   1,000       500         250           all 24 \n"
								+ "\u2022 6 (0x6):   500         250         125           all 24  \n"
								+ "\u2022 7 (0x7):   400         200         100           all 24  \n"
								+ "\u2022 8 (0x8):   333         167         83.3          all 24  \n"
								+ "\u2022 9 (0x9):   250         125         62.5          all 24   \n"
								+ "\u2022 10 (0xa):  200         100         50            all 24  \n"
								+ "\u2022 11 (0xb):  167         83.3        41.7          all 24  \n"
								+ "\u2022 12 (0xc):  125         62.5        31.3          all 24   \n"
								+ "\u2022 13 (0xd):  100         50          25            all 24   \n\n"
								+ "Default: 0x00\n"
								, null));
				get(STR_OUT0_FREQ).setValueProcess(new FreqValueProcess(get(STR_OUT0_FREQ)));

				put(STR_OUT0_PHASE, new Register(STR_OUT0_PHASE, idx++, 1, false, 0xD2, 5, 0, 0x0L,
						Register.Register_Type.RW, Register.Register_Group.Public, "PHASE_OUT_0\n\n"
									+ "Addr: 0xD2, 5 bits[4:0]\n"
									+ "Description: selects the phase (degrees) of the output clock on CLKOUT0.\n"
									+ "The bit value meanings are defined as follows:\n"
									+ "Value:      Degrees     Supported by Freq (index)\n"
									+ "\u2022 0 (0x0):   0          0-13 (all)\n"
									+ "\u2022 1 (0x1):   15         4-13\n"
									+ "\u2022 2 (0x2):   30         4-13\n"
									+ "\u2022 3 (0x3):   45         4-13\n"
									+ "\u2022 4 (0x4):   60         3-13\n"
									+ "\u2022 5 (0x5):   75         4-13\n"
									+ "\u2022 6 (0x6):   90         2, 4-13\n"
									+ "\u2022 7 (0x7):   105        4-13\n"
									+ "\u2022 8 (0x8):   120        3-13\n"
									+ "\u2022 9 (0x9):   135        4-13\n"
									+ "\u2022 10 (0xa):  150        4-13\n"
									+ "\u2022 11 (0xb):  165        4-13\n"
									+ "\u2022 12 (0xc):  180        1-13\n"
									+ "\u2022 13 (0xd):  195        4-13\n"
									+ "\u2022 14 (0xe):  210        4-13\n"
									+ "\u2022 15 (0xf):  225        4-13\n"
									+ "\u2022 16 (0x10): 240        3-13\n"
									+ "\u2022 17 (0x11): 255        4-13\n"
									+ "\u2022 18 (0x12): 270        2, 4-13\n"
									+ "\u2022 19 (0x13): 285        4-13\n"
									+ "\u2022 20 (0x14): 300        3-13\n"
									+ "\u2022 21 (0x15): 315        4-13\n"
									+ "\u2022 22 (0x16): 330        4-13\n"
									+ "\u2022 23 (0x17): 345        4-13\n\n"
									+ "Default: 0x00\n"
							, null));
					get(STR_OUT0_PHASE).setValueProcess(new PhaseValueProcess(get(STR_OUT0_PHASE)));

				put(STR_OUT1_FREQ, new Register(STR_OUT1_FREQ, idx++, 1, false, 0xD3, 5, 0, 0x0L,
								Register.Register_Type.RW, Register.Register_Group.Public, "FREQ_OUT_1\n\n"
								+ "Addr: 0xD3, 5 bits[4:0]\n"
								+ "Description: selects the frequency (kHz) of the output clock on CLKOUT1.\n"
								+ "The bit value meanings are defined as follows:\n"
								+ "PRESCL:      LOW         FLOAT       HIGH          Phase Options\n"
								+ "\u2022 0 (0x0):   48,000      48,000      48,000        0 (degrees: 0)\n"
								+ "\u2022 1 (0x1):   24,000      12,000      6,000         0/12 (degrees: 0/180)\n"
								+ "\u2022 2 (0x2):   12,000      6,000       3,000         0/6/12/18 (degrees: 0/90/180/270) \n"
								+ "\u2022 3 (0x3):   4,000       2,000       1,000         0/4/8/12/16/20 (degrees: 0/60/120/180/240/300) \n"
								+ "\u2022 4 (0x4):   2,000       1,000       500           all 24 (every 15 degrees) \n"
								+ "\u2022 5 (0x5):   1,000       500         250           all 24 \n"
								+ "\u2022 6 (0x6):   500         250         125           all 24  \n"
								+ "\u2022 7 (0x7):   400         200         100           all 24  \n"
								+ "\u2022 8 (0x8):   333         167         83.3          all 24  \n"
								+ "\u2022 9 (0x9):   250         125         62.5          all 24   \n"
								+ "\u2022 10 (0xa):  200         100         50            all 24  \n"
								+ "\u2022 11 (0xb):  167         83.3        41.7          all 24  \n"
								+ "\u2022 12 (0xc):  125         62.5        31.3          all 24   \n"
								+ "\u2022 13 (0xd):  100         50          25            all 24   \n\n"
								+ "Default: 0x00\n"
								, null));
				get(STR_OUT1_FREQ).setValueProcess(new FreqValueProcess(get(STR_OUT1_FREQ)));

				put(STR_OUT1_PHASE, new Register(STR_OUT1_PHASE, idx++, 1, false, 0xD4, 5, 0, 0x0L,
						Register.Register_Type.RW, Register.Register_Group.Public, "PHASE_OUT_1\n\n"
									+ "Addr: 0xD4, 5 bits[4:0]\n"
									+ "Description: selects the phase (degrees) of the output clock on CLKOUT1.\n"
									+ "The bit value meanings are defined as follows:\n"
									+ "Value:      Degrees     Supported by Freq (index)\n"
									+ "\u2022 0 (0x0):   0          0-13 (all)\n"
									+ "\u2022 1 (0x1):   15         4-13\n"
									+ "\u2022 2 (0x2):   30         4-13\n"
									+ "\u2022 3 (0x3):   45         4-13\n"
									+ "\u2022 4 (0x4):   60         3-13\n"
									+ "\u2022 5 (0x5):   75         4-13\n"
									+ "\u2022 6 (0x6):   90         2, 4-13\n"
									+ "\u2022 7 (0x7):   105        4-13\n"
									+ "\u2022 8 (0x8):   120        3-13\n"
									+ "\u2022 9 (0x9):   135        4-13\n"
									+ "\u2022 10 (0xa):  150        4-13\n"
									+ "\u2022 11 (0xb):  165        4-13\n"
									+ "\u2022 12 (0xc):  180        1-13\n"
									+ "\u2022 13 (0xd):  195        4-13\n"
									+ "\u2022 14 (0xe):  210        4-13\n"
									+ "\u2022 15 (0xf):  225        4-13\n"
									+ "\u2022 16 (0x10): 240        3-13\n"
									+ "\u2022 17 (0x11): 255        4-13\n"
									+ "\u2022 18 (0x12): 270        2, 4-13\n"
									+ "\u2022 19 (0x13): 285        4-13\n"
									+ "\u2022 20 (0x14): 300        3-13\n"
									+ "\u2022 21 (0x15): 315        4-13\n"
									+ "\u2022 22 (0x16): 330        4-13\n"
									+ "\u2022 23 (0x17): 345        4-13\n\n"
									+ "Default: 0x00\n"
							, null));
				get(STR_OUT1_PHASE).setValueProcess(new PhaseValueProcess(get(STR_OUT1_PHASE)));

				put(STR_OUT2_FREQ, new Register(STR_OUT2_FREQ, idx++, 1, false, 0xD5, 5, 0, 0x0L,
								Register.Register_Type.RW, Register.Register_Group.Public, "FREQ_OUT_2\n\n"
								+ "Addr: 0xD5, 5 bits[4:0]\n"
								+ "Description: selects the frequency (kHz) of the output clock on CLKOUT2.\n"
								+ "The bit value meanings are defined as follows:\n"
								+ "PRESCL:      LOW         FLOAT       HIGH          Phase Options\n"
								+ "\u2022 0 (0x0):   48,000      48,000      48,000        0 (degrees: 0)\n"
								+ "\u2022 1 (0x1):   24,000      12,000      6,000         0/12 (degrees: 0/180)\n"
								+ "\u2022 2 (0x2):   12,000      6,000       3,000         0/6/12/18 (degrees: 0/90/180/270) \n"
								+ "\u2022 3 (0x3):   4,000       2,000       1,000         0/4/8/12/16/20 (degrees: 0/60/120/180/240/300) \n"
								+ "\u2022 4 (0x4):   2,000       1,000       500           all 24 (every 15 degrees) \n"
								+ "\u2022 5 (0x5):   1,000       500         250           all 24 \n"
								+ "\u2022 6 (0x6):   500         250         125           all 24  \n"
								+ "\u2022 7 (0x7):   400         200         100           all 24  \n"
								+ "\u2022 8 (0x8):   333         167         83.3          all 24  \n"
								+ "\u2022 9 (0x9):   250         125         62.5          all 24   \n"
								+ "\u2022 10 (0xa):  200         100         50            all 24  \n"
								+ "\u2022 11 (0xb):  167         83.3        41.7          all 24  \n"
								+ "\u2022 12 (0xc):  125         62.5        31.3          all 24   \n"
								+ "\u2022 13 (0xd):  100         50          25            all 24   \n\n"
								+ "Default: 0x00\n"
								, null));
				get(STR_OUT2_FREQ).setValueProcess(new FreqValueProcess(get(STR_OUT2_FREQ)));

				put(STR_OUT2_PHASE, new Register(STR_OUT2_PHASE, idx++, 1, false, 0xD6, 5, 0, 0x0L,
						Register.Register_Type.RW, Register.Register_Group.Public, "PHASE_OUT_2\n\n"
								+ "Addr: 0xD6, 5 bits[4:0]\n"
								+ "Description: selects the phase (degrees) of the output clock on CLKOUT2.\n"
								+ "The bit value meanings are defined as follows:\n"
								+ "Value:      Degrees     Supported by Freq (index)\n"
								+ "\u2022 0 (0x0):   0          0-13 (all)\n"
								+ "\u2022 1 (0x1):   15         4-13\n"
								+ "\u2022 2 (0x2):   30         4-13\n"
								+ "\u2022 3 (0x3):   45         4-13\n"
								+ "\u2022 4 (0x4):   60         3-13\n"
								+ "\u2022 5 (0x5):   75         4-13\n"
								+ "\u2022 6 (0x6):   90         2, 4-13\n"
								+ "\u2022 7 (0x7):   105        4-13\n"
								+ "\u2022 8 (0x8):   120        3-13\n"
								+ "\u2022 9 (0x9):   135        4-13\n"
								+ "\u2022 10 (0xa):  150        4-13\n"
								+ "\u2022 11 (0xb):  165        4-13\n"
								+ "\u2022 12 (0xc):  180        1-13\n"
								+ "\u2022 13 (0xd):  195        4-13\n"
								+ "\u2022 14 (0xe):  210        4-13\n"
								+ "\u2022 15 (0xf):  225        4-13\n"
								+ "\u2022 16 (0x10): 240        3-13\n"
								+ "\u2022 17 (0x11): 255        4-13\n"
								+ "\u2022 18 (0x12): 270        2, 4-13\n"
								+ "\u2022 19 (0x13): 285        4-13\n"
								+ "\u2022 20 (0x14): 300        3-13\n"
								+ "\u2022 21 (0x15): 315        4-13\n"
								+ "\u2022 22 (0x16): 330        4-13\n"
								+ "\u2022 23 (0x17): 345        4-13\n\n"
								+ "Default: 0x00\n"
								, null));
				get(STR_OUT2_PHASE).setValueProcess(new PhaseValueProcess(get(STR_OUT2_PHASE)));

				// The validator of this register also accepts 19 to 26, the slave-address values
				// listed in its text.
				put(STR_OUT3_FREQ, new Register(STR_OUT3_FREQ, idx++, 1, false, 0xD7, 5, 0, 0x0L,
								Register.Register_Type.RW, Register.Register_Group.Public, "FREQ_OUT_3\n\n"
								+ "Addr: 0xD7, 5 bits[4:0]\n"
								+ "Description: selects the frequency (kHz) of the output clock on CLKOUT3.\n"
								+ "The bit value meanings are defined as follows:\n"
								+ "PRESCL:      LOW         FLOAT       HIGH          Phase Options\n"
								+ "\u2022 0 (0x0):   48,000      48,000      48,000        0 (degrees: 0)\n"
								+ "\u2022 1 (0x1):   24,000      12,000      6,000         0/12 (degrees: 0/180)\n"
								+ "\u2022 2 (0x2):   12,000      6,000       3,000         0/6/12/18 (degrees: 0/90/180/270) \n"
								+ "\u2022 3 (0x3):   4,000       2,000       1,000         0/4/8/12/16/20 (degrees: 0/60/120/180/240/300) \n"
								+ "\u2022 4 (0x4):   2,000       1,000       500           all 24 (every 15 degrees) \n"
								+ "\u2022 5 (0x5):   1,000       500         250           all 24 \n"
								+ "\u2022 6 (0x6):   500         250         125           all 24  \n"
								+ "\u2022 7 (0x7):   400         200         100           all 24  \n"
								+ "\u2022 8 (0x8):   333         167         83.3          all 24  \n"
								+ "\u2022 9 (0x9):   250         125         62.5          all 24   \n"
								+ "\u2022 10 (0xa):  200         100         50            all 24  \n"
								+ "\u2022 11 (0xb):  167         83.3        41.7          all 24  \n"
								+ "\u2022 12 (0xc):  125         62.5        31.3          all 24   \n"
								+ "\u2022 13 (0xd):  100         50          25            all 24   \n"
								+ "NOTE: this register can also be used to configure I2C slave address as below:\n"
								+ "\u2022 19 (0x13): 0x50 (default)\n"
								+ "\u2022 20 (0x14): 0x51\n"
								+ "\u2022 21 (0x15): 0x52\n"
								+ "\u2022 22 (0x16): 0x53\n"
								+ "\u2022 23 (0x17): 0x54\n"
								+ "\u2022 24 (0x18): 0x55\n"
								+ "\u2022 25 (0x19): 0x56\n"
								+ "\u2022 26 (0x1a): 0x57\n\n"
								+ "Default: 0x00\n"
								, null));
				get(STR_OUT3_FREQ).setValueProcess(new FreqValueProcess(get(STR_OUT3_FREQ)));

				put(STR_OUT3_PHASE, new Register(STR_OUT3_PHASE, idx++, 1, false, 0xD8, 5, 0, 0x0L,
						Register.Register_Type.RW, Register.Register_Group.Public, "PHASE_OUT_3\n\n"
								+ "Addr: 0xD8, 5 bits[4:0]\n"
								+ "Description: selects the phase (degrees) of the output clock on CLKOUT3.\n"
								+ "The bit value meanings are defined as follows:\n"
								+ "Value:      Degrees     Supported by Freq (index)\n"
								+ "\u2022 0 (0x0):   0          0-13 (all)\n"
								+ "\u2022 1 (0x1):   15         4-13\n"
								+ "\u2022 2 (0x2):   30         4-13\n"
								+ "\u2022 3 (0x3):   45         4-13\n"
								+ "\u2022 4 (0x4):   60         3-13\n"
								+ "\u2022 5 (0x5):   75         4-13\n"
								+ "\u2022 6 (0x6):   90         2, 4-13\n"
								+ "\u2022 7 (0x7):   105        4-13\n"
								+ "\u2022 8 (0x8):   120        3-13\n"
								+ "\u2022 9 (0x9):   135        4-13\n"
								+ "\u2022 10 (0xa):  150        4-13\n"
								+ "\u2022 11 (0xb):  165        4-13\n"
								+ "\u2022 12 (0xc):  180        1-13\n"
								+ "\u2022 13 (0xd):  195        4-13\n"
								+ "\u2022 14 (0xe):  210        4-13\n"
								+ "\u2022 15 (0xf):  225        4-13\n"
								+ "\u2022 16 (0x10): 240        3-13\n"
								+ "\u2022 17 (0x11): 255        4-13\n"
								+ "\u2022 18 (0x12): 270        2, 4-13\n"
								+ "\u2022 19 (0x13): 285        4-13\n"
								+ "\u2022 20 (0x14): 300        3-13\n"
								+ "\u2022 21 (0x15): 315        4-13\n"
								+ "\u2022 22 (0x16): 330        4-13\n"
								+ "\u2022 23 (0x17): 345        4-13\n\n"
								+ "Default: 0x00\n"
								, null));
				get(STR_OUT3_PHASE).setValueProcess(new PhaseValueProcess(get(STR_OUT3_PHASE)));

				// Bits 3:2 of 0xD9, next to PRESCL in bits 1:0. It uses the generic value process
				// with the range 2 to 3, the two values its text lists as valid.
				put(STR_MASTER_SLAVE, new Register(STR_MASTER_SLAVE, idx++, 1, false, 0xD9, 2, 2, 0x11L,
						Register.Register_Type.RW, Register.Register_Group.Public, "Master/Slave mode\n\n"
								+ "Addr: 0xD9, 2 bit[3:2]\n"
								+ "Description: \n"
								+ "The bit value meanings are defined as follows:\n"
								+ "\u2022 2 (0x2): Slave mode\n"
								+ "\u2022 3 (0x3): Master mode\n"
								+ "All others: Invalid.\n"
								, null));
				get(STR_MASTER_SLAVE).setValueProcess(new Register.ValueProcess(get(STR_MASTER_SLAVE)));
				get(STR_MASTER_SLAVE).setRange(0x2L, 0x3L);


				// The range stops at 2 because its text lists value 3 as not supported;
				// checkRegisterValues reports a read value that this validator rejects.
				put(STR_PRESCL_MODE, new Register(STR_PRESCL_MODE, idx++, 1, false, 0xD9, 2, 0, 0x0L,
						Register.Register_Type.RW, Register.Register_Group.Public, "PRESCL mode\n\n"
								+ "Addr: 0xD9, 2 bits[1:0]\n"
								+ "Description: \n"
								+ "The bit value meanings are defined as follows:\n"
								+ "\u2022 0 (0x0): Divide-by-2(PRESCL low)\n"
								+ "\u2022 1 (0x1): Divide-by-4(PRESCL floating)\n"
								+ "\u2022 2 (0x2): Divide-by-8(PRESCL high)\n"
								+ "\u2022 3 (0x3): Not supported\n"
								, null));
				get(STR_PRESCL_MODE).setValueProcess(new Register.ValueProcess(get(STR_PRESCL_MODE)));
				get(STR_PRESCL_MODE).setRange(0x0L, 0x2L);

				// Without the internal evaluation license code, command_list has eleven entries,
				// and the test names are absent from every lookup map built below.
				if (myEval.getGlobalSettings().getLicCode().equals(GlobalSettings.internal_eval)){

					// No value process is set on the test registers in this block, and none of
					// them is given a range.
					put(STR_TEST_ENTRY, new Register(STR_TEST_ENTRY, idx++, 1, false, 0xDC, 8, 0, 0x0L,
								Register.Register_Type.RW, Register.Register_Group.Internal, "TEST_ENTRY\n\n"
								+ "Addr: 0xDC, 8 bit[7:0]\n"
								+ "Description: hidden register used to enter test mode when written with the sequence\n"
								+ "0x53/0x72/0x41/0x6D;\n"
								+ "A write to this register with the value of 0x47 will exit test mode.\n"
								, null));

					put(STR_TEST_CTRL0, new Register(STR_TEST_CTRL0, idx++, 1, false, 0xE9, 8, 0, 0x0L,
									Register.Register_Type.RW, Register.Register_Group.Internal, "TEST_CTRL0\n\n"
									+ "Addr: 0xE9, 8 bit[7:0]\n"
									+ "Description: \n"
									+ "The bit value meanings are defined as follows:\n"
									+ "\u2022 Bits [7:5] : 3 bit voting test signals (osc_vtst[2:0]);\n"
									+ "\u2022 Bit 4 : internal oscillator power down (intosc_pd);\n"
									+ "\u2022 Bit 3 : Mask VIN_OK (msk_vinok);\n"
									+ "\u2022 Bit 2 : Mask VCC_OK (msk_vccok);\n"
									+ "\u2022 Bit 1 : Mask BG_OK (msk_bgok);\n"
									+ "\u2022 Bit 0 : Mask IREF_OK (msk_irefok);\n"
									, null));

								put(STR_TEST_DIGIMODE, new Register(STR_TEST_DIGIMODE, idx++, 1, false, 0xEA, 6, 0, 0x0L,
										Register.Register_Type.RW, Register.Register_Group.Internal, "TEST_DIGI_MODE\n\n"
										+ "Addr: 0xEA, 6 bit[5:0]\n"
										+ "Description: Digital Test Mux decode (up to 64 choices)\n"
										+ "The bit value meanings are defined as follows:\n"
										+ "\u2022 0 (0x0): master_clock\n"
										+ "\u2022 1 (0x1): prescl_clk\n"
										+ "\u2022 2 (0x2): VIN_OK\n"
										+ "\u2022 3 (0x3): VCC_OK\n"
										+ "\u2022 4 (0x4): BG_OK\n"
										+ "\u2022 5 (0x5): IREF_OK\n"
										+ "\u2022 6 (0x6): 500kHz osc (ccb_clk)\n"
										+ "\u2022 7 (0x7): Reserved\n"
										+ "\u2022 8 (0x8): Reserved\n"
										+ "\u2022 9 (0x9): Reserved\n"
										+ "\u2022 10 (0xa): sdo2_out\n"
										+ "\u2022 11 (0xb): IntOsc_bi_clk\n"
										+ "\u2022 12 (0xc): i2c_scl\n"
										+ "\u2022 13 (0xd): i2c_sda\n"
										+ "\u2022 14 (0xe): outen\n"
										+ "\u2022 15 (0xf): prescl_tld_hi\n"
										+ "\u2022 16 (0x10): prescl_tld_fl\n"
										+ "\u2022 17 (0x11): prescl_tld_lo\n"
										+ "\u2022 18 (0x12): burnin_tld_fl\n"
										+ "\u2022 19 (0x13): burnin_tld_hi\n"
										+ "\u2022 20 (0x14): ch3freq0_tld_3_fl\n"
										+ "\u2022 21 (0x15): ch3freq0_tld_3_hi\n"
										+ "\u2022 22 (0x16): ch3freq0_tld_3_lo\n"
										+ "\u2022 23 (0x17): ch3freq1_tld_3_fl\n"
										+ "\u2022 24 (0x18): ch3freq1_tld_3_hi\n"
										+ "\u2022 25 (0x19): ch3freq1_tld_3_lo\n"
										+ "\u2022 26 (0x1a): ch3freq2_tld_3_fl\n"
										+ "\u2022 27 (0x1b): ch3freq2_tld_3_hi\n"
										+ "\u2022 28 (0x1c): ch3freq2_tld_3_lo\n"
										+ "\u2022 29 (0x1d): master_slave_n\n"
										+ "\u2022 30 (0x1e): en_mstr\n"
										+ "\u2022 31 (0x1f): en_toggle_det\n"
										+ "\u2022 32 (0x20): cfg_done_r\n"
										+ "\u2022 33 (0x21): ready\n"
										+ "\u2022 34 (0x22): master_clock_n\n"
										, null));

										put(STR_TEST_CTRL2, new Register(STR_TEST_CTRL2, idx++, 1, false, 0xEB, 8, 0, 0x0L,
												Register.Register_Type.RW, Register.Register_Group.Internal, "TEST_CTRL2\n\n"
												+ "Addr: 0xEB, 8 bits[7:0]\n"
												+ "Description: \n"
												+ "The bit value meanings are defined as follows:\n"
												+ "\u2022 Bits [7:3] : 5 bit tst_spare[4:0] and bit 3 to force READY pin low;\n"
												+ "\u2022 Bits [2:0] : Analog Test Mux decode (up to 8);\n"
												+ "\u2022 0 (0x0): test_IB40u\n"
												+ "\u2022 1 (0x1): test_VR2VS\n"
												+ "\u2022 2 (0x2): test_out_I\n"
												+ "\u2022 3 (0x3): test_vbg\n"
												+ "\u2022 4 (0x4): test_vref1p2\n"
												+ "\u2022 5 (0x5): Reserved\n"
												+ "\u2022 6 (0x6): Reserved\n"
												+ "\u2022 7 (0x7): Reserved\n"
												, null));

				}

				}
			};

			// display name: register name followed by its address
			for(String cName : command_list.keySet()) {
				// The display name is the key plus the address as two upper-case hex digits, e.g.
				// 'FREQ_OUT_0(0xD1)'.
				command_list.get(cName).setDisplayName(""+cName+"(0x"+String.format("%02X", command_list.get(cName).getAddress())+")");
			}


			//Register to value width map
			register_valueWidInBytes_map = new HashMap<String, Integer>();
			// Keys are lower-case hex without a prefix, e.g. 'd1'. The two 0xD9 fields share the
			// key 'd9', so the later put in HashMap order replaces the earlier.
			register_address_map = new HashMap<String, Register>();
			// Keyed by integer address; it holds one width per address, the first one met in
			// iteration.
			valueWidInBytesByAddr_map = new HashMap<Integer, Integer>();

			for(String rName : command_list.keySet()) {
				register_valueWidInBytes_map.put(rName, command_list.get(rName).getValueWidthInBytes());// put value width in bytes into register map
				register_address_map.put(Integer.toHexString(command_list.get(rName).getAddress()), command_list.get(rName));// put register address into address map
				//keep only one entry per address, since several registers can share an address
				if(! valueWidInBytesByAddr_map.containsKey(command_list.get(rName).getAddress())) valueWidInBytesByAddr_map.put(command_list.get(rName).getAddress(), command_list.get(rName).getValueWidthInBytes());
			}

			// Created last, so register_action is null during the rest of construction;
			// checkRegisterValues and command_read_all need it.
			register_action = new ISL73849PMBUSActions();

		}

	}//end of ISL74420I2CBUS



	/**************************************************************************************************************************
	 * Get Register Control Properties
 	 **************************************************************************************************************************/
	@Override
	public DeviceRegProperties getRegisterControlProperties() {
		// Returns the object built in the constructor; its only interface type is STR_I2CBUS.
		return ISL74420Properties;
	}

	/**************************************************************************************************************************
	 * Get IF Device
 	 **************************************************************************************************************************/
	@Override
	public IFDeviceDef getIFDevice(String IFName) {
		// Plain map lookup; an unknown interface name gives null.
		return IFDevice_Map.get(IFName);
	}

	/**************************************************************************************************************************
	 * Constructor
 	 **************************************************************************************************************************/
	public ISL74420RegisterCtrlIF(ISL74420Eval cEval)
	{
		// Must come before the device map below, because the ISL74420I2CBUS constructor reads
		// myEval.
		myEval = cEval;

		// Anonymous subclass whose initializer sets the list of interface types to STR_I2CBUS
		// alone.
		ISL74420Properties = new IFRegisterControl.DeviceRegProperties() {
			{
				//----------------------------------------------------------------------------------------------------------
				// all device interfaces are defined here
				//----------------------------------------------------------------------------------------------------------
				setInterfaceType(new String[] {
						STR_I2CBUS,

				});
			}
		};

		IFDevice_Map = new HashMap<String, IFDeviceDef>() {
			{
				// Creates the bus definition, which builds its whole register table and reads the
				// GUI address at this point.
				put(STR_I2CBUS, new ISL74420I2CBUS());

			}
		};

	}

}//end of ISL74420RegisterCtrlIF
