/*
 * Drives an NVM test part from a desktop GUI by building a set of feature definitions in
 * Feature_Map: power-supply setup, TT-mode and non-TT-mode tests, power cycle, test configuration,
 * dongle info, I2C settings and firmware update, each with a parameter map and commands keyed by
 * label. The sixteen data registers NVM_DATA1..16 are read and written by name through the
 * "I2CBus:Commands" register access. Erase and program write an operation word to EE_TEST, pulse
 * the VP supply channel over VISA, clear EE_TEST and pulse the reset pin. Test runs turn register
 * read-backs into TestElement records in the shared testElements list, which the report builders
 * format as CSV and save to a folder or through a chooser. Levels, pulse widths, HW version and
 * program mode are plain fields shared by init, the TestConfig parameters and the erase/program
 * routines, and both test features share currSavePath and testElements.
 */
package fenviRa.devices.ITC121212;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;

import java.awt.Image;
import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import jvisa.JVisaException;
import jvisa.JVisaInstrument;
import PeldaLor.Common.GUIConfig;
import java.util.ArrayList;
import java.util.Map;
import PeldaLor.Common.Files;
import javax.swing.filechooser.FileNameExtensionFilter;
import fenviRa.devices.Command;
import java.util.Arrays;
import javax.swing.SwingWorker;
import PeldaLor.Common.Enums;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Paths;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.util.HashMap;
import javax.swing.JOptionPane;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;
import fenviRa.devices.CommonFeatures;

// Builds text reports of test results and saves them as CSV files, in both the non-TT and TT test modes.
public class ITC121212FeatureCtrlIF extends IFFeatureControl {

    /**
     * The two program modes. Each value carries its display text and toString returns that text,
     * so Program_Mode and the EEPROMMode options hold "One Row" or "Mass" rather than the constant
     * names. Every comparison in this class goes through toString, so the display text is what
     * must match, not the enum name.
     */
    static enum eProgramMode {
        OneRow("One Row"),
        Mass("Mass")
        ;
        String name;
        eProgramMode(String n) {
            this.name = n;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Option list for the EEPROMMode parameter, in OneRow then Mass order; the first entry
         * equals the Program_Mode default.
         */
        public static String[] toStrings() {
            String[] sList = {OneRow.toString(),Mass.toString()};
            return sList;
        }
    }
    //default erase/program parameters.
    	double default_erase_level_vis25 =18.0;
    	double default_program_level_vis15 =11.0;
    	double default_program_level_vis25 =10.0;
    	/**
    	 * Pulse widths in milliseconds for the VP erase and program pulses. init and the
    	 * EEPROMMode parameter copy either the OneRow pair or the Mass pair into the working
    	 * delays. The erase width is 100 ms in both modes; only the program width differs, 35 ms
    	 * for one row against 600 ms for mass.
    	 */
    	double default_VPPulse_Erase_Delay_OneRow = 100;
        double default_VPPulse_Program_Delay_OneRow = 35;
        double default_VPPulse_Erase_Delay_Mass = 100;
        double default_VPPulse_Program_Delay_Mass = 600;

    /**
     * Working values that the erase and program routines read at each call. They start at the
     * VIS25 levels and the OneRow delays; init replaces them from the configured HW version and
     * Program_Mode, and the TestConfig parameters overwrite them when written. Post_Erase_Delay is
     * the wait in milliseconds after VP drops back to PSLowLevel following an erase pulse.
     */
    double Erase_Level = default_erase_level_vis25;
    double Program_Level = default_program_level_vis25;
    double VP_Pulse_Erase_Delay = default_VPPulse_Erase_Delay_OneRow;
    double VP_Pulse_Program_Delay = default_VPPulse_Program_Delay_OneRow;
    double Post_Erase_Delay = 35;
    /**
     * Hardware version text, compared against the VIS15 device name. It decides which default
     * levels apply and whether OneRowProgram ends with its own reset; init, setHWVersion and the
     * HWSelect parameter set it.
     */
    String HW_Version = VA41620_UART.eEEP_device.VIS15.toString();
    /**
     * One chooser shared by every instance, by both SaveToPath parameters and by the chooser-based
     * saves. changePathClicked switches it to directories-only mode, and that mode stays set for
     * every later use of the same chooser.
     */
    static JFileChooser file_chooser = new JFileChooser();

    boolean VIS15MixedCode = false; // define as this device's property

    // current path for saving
    String currSavePath = null;

    /**
     * The last four are suffixes appended to a power-supply signal name to form PSConfigure keys:
     * signal S gives "S Instr", "S Ch", "S Val" and "S Amp". ICellMonitor and the erase/program
     * routines rebuild keys with these, so they must keep matching the suffixes PSConfigure uses
     * when it builds its map.
     */
    public final String str_sig_name = "Signal";
    public final String str_inst_name = " Instr";
    public final String str_chan_number = " Ch";
    public final String str_voltage_value = " Val";
    public final String str_current_value = " Amp";

    /**
     * Display texts of the selectable reference patterns. They equal the SelectPattern option
     * strings, and patternHex relies on STR_Pattern_AllOnes being the only option without a "0x"
     * prefix.
     */
    public final String STR_Pattern_55 = "0x5555";
    public final String STR_Pattern_AA = "0xaaaa";
    public final String STR_Pattern_AllOnes = "all ones";

    public final String STR_Pattern_A5 = "0xa5a5";
    public final String STR_Pattern_C3 = "0xc3c3";

    /**
     * The selected pattern as hex digits for Integer.valueOf(..., 16): "0xa5a5" gives "a5a5" and
     * "all ones" gives "ffff".
     */
    String patternHex(String selected) {
        // Removing "0x" first leaves "all ones" untouched for the second replace to map. Text in
        // neither form comes back with only "0x" removed, and the following Integer.valueOf(…, 16)
        // then throws NumberFormatException.
        return selected.replace("0x", "").replace(STR_Pattern_AllOnes, "ffff");
    }

	/**
	 * Parameter keys and bus register names for the sixteen data words, NVM_DATA1 to NVM_DATA16 in
	 * field order. The same strings serve as parameter_map keys, as the names passed to
	 * read_register_single and write_register_single, and as the substrings ProgramEEPROM matches
	 * against incoming message names.
	 */
	public String STR_REG_H80 = "NVM_DATA1";
	public String STR_REG_H81 = "NVM_DATA2";
	public String STR_REG_H82 = "NVM_DATA3";
	public String STR_REG_H83 = "NVM_DATA4";
	public String STR_REG_H84 = "NVM_DATA5";
	public String STR_REG_H85 = "NVM_DATA6";
	public String STR_REG_H86 = "NVM_DATA7";
	public String STR_REG_H87 = "NVM_DATA8";
	public String STR_REG_H88 = "NVM_DATA9";
	public String STR_REG_H89 = "NVM_DATA10";
	public String STR_REG_H8a = "NVM_DATA11";
	public String STR_REG_H8b = "NVM_DATA12";
	public String STR_REG_H8c = "NVM_DATA13";
	public String STR_REG_H8d = "NVM_DATA14";
	public String STR_REG_H8e = "NVM_DATA15";
	public String STR_REG_H8f =  "NVM_DATA16";
    /**
     * Holds an eProgramMode display text. ProgramEEPROM compares it with the Mass text and treats
     * any other value as one-row programming.
     */
    String Program_Mode = eProgramMode.OneRow.toString();

	/**
	 * Read-only register names: one gold-bank CRC, three bank CRCs and three bank error counters.
	 * Both test features register the CRC entries; only the TT feature registers the three
	 * error-count entries.
	 */
	public String STR_REG_CGld =  "BANK_Gold_CRC";
	public String STR_REG_CB1 =  "BANK_A1_CRC";
	public String STR_REG_CB2 =  "BANK_B2_CRC";
	public String STR_REG_CB3 =  "BANK_C3_CRC";
	public String STR_REG_EB1 =  "BANK_A1_ERRORS";
	public String STR_REG_EB2 =  "BANK_B2_ERRORS";
	public String STR_REG_EB3 =  "BANK_C3_ERRORS";

	/**
	 * Handshake between a test SwingWorker and the Stop branch of its start command. It is false
	 * while the worker loops and is set true when the loop ends, even after an exception. It is
	 * volatile so the Stop branch's polling sees the change. Because the worker adds to
	 * testElements before setting it, those additions are visible once the Stop branch reads true.
	 */
	volatile boolean isThreadDone = true;
    /**
     * Evaluation object holding the register, pin and instrument maps and the GUI settings. It is
     * set in the constructor before any feature is built, since feature constructors read from it.
     */
    ITC121212Eval myEval=null;

        // Default value to control erase/program level according to HW_Version
        double default_erase_level_vis15 =17.0;
    ITC121212PinCtrlIF myPinCtrl;
    String block_diagram_file = null;

    @Override
    public Object init(Object obj) {
        // Each settings entry is a ParameterMessage whose Data holds the text value.
        String str = (String)((ParameterMessage)myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version)).Data.getValue();
        setHWVersion(str);
        String baudStr = (String)((ParameterMessage)myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get("BaudRate")).Data.getValue();
        setBaudRate(baudStr);
        if (str.equals(VA41620_UART.eEEP_device.VIS15.toString())) {
            Erase_Level = default_erase_level_vis15;
            Program_Level = default_program_level_vis15;
        }else {
            Erase_Level = default_erase_level_vis25;
            Program_Level = default_program_level_vis25;
        }
        // Program_Mode still holds its "One Row" default unless an EEPROMMode write ran before
        // init, so the OneRow delays are the usual result here.
        if (Program_Mode.equals(eProgramMode.OneRow.toString())) {
            VP_Pulse_Erase_Delay = default_VPPulse_Erase_Delay_OneRow;
            VP_Pulse_Program_Delay = default_VPPulse_Program_Delay_OneRow;
        } else {
            VP_Pulse_Erase_Delay = default_VPPulse_Erase_Delay_Mass;
            VP_Pulse_Program_Delay = default_VPPulse_Program_Delay_Mass;
        }
        return null;
    }

    @Override
    public FeatureProperties getFeatureControlProperties() {
        return ITC121212FeatureProperties;
    }

    /**
     * Built in the constructor. It lists which Feature_Map keys the GUI shows as features and
     * which as commands.
     */
    FeatureProperties ITC121212FeatureProperties = null;

    @Override
    public IFFeatureDef getIFFeature(String key) {
        // Returns null both when the map is not yet built and when the key is absent.
        if (Feature_Map != null) 
            return (IFFeatureDef) Feature_Map.get(key);
        return null;
    }

    @Override
    public String getBlockDiagramFileName(Object obj) {
        return block_diagram_file;
    }

    @Override
    public Image processBlockDiagramImage(String filePath) {
        // Any read failure, such as a missing file, is swallowed and gives null. ImageIO.read also
        // returns null for a file it has no reader for, so callers must accept null either way.
        Image image = null;
        try {
            image = ImageIO.read(new File(filePath));
        } catch (Exception e) {
        }
        return image;
    }

    @Override
    public String getFeatureNameUsingRatios(double xRatio, double yRatio) {
        String fName = null;
        if (Feature_Map != null) {
                String feature = null;
                for (Iterator iterator = Feature_Map.keySet().iterator(); iterator.hasNext();)
                {
                    feature = (String)iterator.next();
                    IFFeatureDef featureDef = (IFFeatureDef) Feature_Map.get(feature);
                    IFFeatureControl.Feature_Range fRange = featureDef.getFeatureRangeInDiagram();
                    if(fRange != null) {
                        if((xRatio > fRange.getXLowerBound()) && (xRatio < fRange.getXHigherBound())) {
                            if((yRatio > fRange.getYLowerBound()) && (yRatio < fRange.getYHigherBound())) {
                                fName = feature;
                                break;
                            }
                        }
                    }
                }
        }
        return fName;
    }
	   /**
	    * Resting VP voltage as SCPI text. The erase and program routines return the VP channel to
	    * it after each high-voltage pulse.
	    */
	   String PSLowLevel = "5.0";

		/**
		 * Measures two currents for each of 256 NVM cells on the SMU channel configured for the
		 * ICell signal. It returns Object[]{icellVals, irefVals}, each a 256-entry String array of
		 * the instrument's reading text. Each cell gets two EE_TEST writes and two readings, the
		 * first at 5.0 V and the second at 0.0 V. A missing instrument or channel, a failed
		 * register write or a missing reading returns null, so a partial result is never returned.
		 */
		public Object[] ICellMonitor()
		{
            Object[] result = null;
            ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
            PSConfigure psConf = (PSConfigure) Feature_Map.get(GUICommonStrings.ITC121212_PSConfig);
	        // The instrument and channel are found by the ICell signal name plus the " Instr" and
	        // " Ch" suffixes PSConfigure uses. The instrument text also serves as the key into the
	        // GUI's instrument map.
	        String idnStr = (String)((IFParameterDef)psConf.getParameterMap().get(ITC121212Eval.STR_SMU_VICELL + str_inst_name)).getValue();
	        JVisaInstrument inst = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idnStr);
	        String ch = (String)((IFParameterDef)psConf.getParameterMap().get(ITC121212Eval.STR_SMU_VICELL + str_chan_number)).getValue();

	        if (inst == null || ch == null)
	        	return null;
	        
	        // Index layout shared with every report table: idx = bank*64 + register*8 + bit. 4
	        // banks × 8 registers × 8 bits fill 0..255 exactly once.
	        String[] icellVals = new String[256], irefVals = new String[256];
	        try {
	        	inst.write(String.format("SENS:CURR:RANG 1E-9, (@%s)", ch));  // range is set so that it can measure down to sub-nA levels
	        	// The output is switched on once for the whole scan. The normal end and each
	        	// failure exit below switch it off again.
	        	inst.write(String.format("OUTP ON, (@%s)", ch));
	        	for (int bankNum = 0; bankNum < 4; bankNum++)
	        	{
	        		for (int dataReg = 0; dataReg < 8; dataReg++)
	        		{	
	        			for (int bit=0; bit < 8; bit++)
	        			{
	        				// Example: bank 1, register 2, bit 3 gives idx 64 + 16 + 3 = 83.
	        				int idx =(bankNum<<6)+(dataReg<<3)+bit;
	        				// EE_TEST word for this cell: register number in bits 0-2, bank in
	        				// bits 3-4, bit number in bits 7-9, plus 0x400. For bank 1, register
	        				// 2, bit 3: 0x400 | 0x180 | 0x8 | 0x2 = 0x58A.
	        				int val = 0x400|(bit<<7)|(bankNum<<3)|dataReg;
	                         // A bad return code aborts the whole scan. The bus helper is looked
	                         // up by the fixed "I2CBus:Commands" name on every call.
	                         int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
	                         if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
	                             Util.errMsg("Something went wrong in ICELL Monitoring!\n");
	            	        	inst.write(String.format("OUTP OFF, (@%s)", ch));
	                             return null;
	                         }
	                        // The channel is set to 5.0 V before the cell current is read; the
	                        // reading is kept as the instrument's own text.
	                        Util.PSSetVoltage(inst, idnStr, "5.0", ch);
	                        String icellVal = Util.SMUGetCurrent(inst, idnStr, ch);
	                        if (icellVal != null)
	                        	icellVals[idx] = icellVal;
	                        else
	                        {
	            	        	inst.write(String.format("OUTP OFF, (@%s)", ch));
	                        	Util.errMsg("Failed in ICellMonitor()!\n");
	            	        	return null;
	        				}
	                        
	                        // Second word for the same cell. ~(~0<<10) is 0x3FF, so the cell
	                        // fields are kept, the 0x400 flag is dropped and 0x800 is set instead.
	                        // Continuing the example: 0x58A & 0x3FF = 0x18A, then | 0x800 = 0x98A.
	                        val = 0x800|(~(~0<<10)&val);
	                         rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
	                         if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
	                             Util.errMsg("Something went wrong in ICELL Monitoring!\n");
	            	        	inst.write(String.format("OUTP OFF, (@%s)", ch));
	                             return null;
	                         }
	                        // The second reading is taken with the channel at 0.0 V and is stored
	                        // as the IRef value of the same idx.
	                        Util.PSSetVoltage(inst, idnStr, "0.0", ch);
	                        String irefVal = Util.SMUGetCurrent(inst, idnStr, ch);
	                        if (irefVal != null)
	                        	irefVals[idx] = irefVal;
	                        else
	                        {
	            	        	inst.write(String.format("OUTP OFF, (@%s)", ch));
		                        Util.errMsg("Failed in ICellMonitor()!\n");
		            	        	return null;
	        				}
	        			}
	            	}
	            }
	        	// Both arrays are complete here, since any gap returns early. The output is
	        	// switched off only after the result exists.
	        	result = new Object[2]; result[0]=icellVals; result[1]=irefVals;
	        	inst.write(String.format("OUTP OFF, (@%s)", ch));
	        } catch (Exception e)
			{
				Util.errMsg("Exception in ICellMonitor!"+e.toString());
				return null;
			}
			return result;
		}

	/**
	 * Drives the part's reset pin high for 50 ms, then low, and waits 100 ms before returning, so
	 * callers can access registers straight after. If the high write fails, the low write is
	 * skipped, but the 100 ms wait and the error message still happen. Failures are only shown to
	 * the user, never returned.
	 */
	public void PORReset() {
        ITC121212PinCtrlIF pinCtrl = (ITC121212PinCtrlIF) myEval.getPinControlIF();
        int rv = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().RESET_pin,PinDef.Pin_State.High);
        if (rv == CommonDefs.RETURN_VALUE.NORMAL) {
        	Util.sleep(50);
        	rv = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().RESET_pin,PinDef.Pin_State.Low);
        }
        Util.sleep(100);
        if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
            Util.errMsg("Something went wrong in PORReset!\n");
        }
    }
		/*
		 * perform power cycle: turn the power supply outputs off, wait 2s, turn them back on
		 */
        public int performPowerCycle() {
            ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
            
            try {
                PSConfigure psConf = (PSConfigure) Feature_Map.get(GUICommonStrings.ITC121212_PSConfig);

                String idnStrPS = (String)((IFParameterDef)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_inst_name)).getValue();
                JVisaInstrument instPS = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idnStrPS);
                
                String idnStrSMU = (String)((IFParameterDef)psConf.getParameterMap().get(ITC121212Eval.STR_SMU_VICELL + str_inst_name)).getValue();
                JVisaInstrument instSMU = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idnStrSMU);
                
                instPS.write("OUTPUT:STATE OFF,(@1:2:3)");
                instSMU.write("OUTP OFF, (@1,2)");
                Util.sleep(2000);
                
                instPS.write("OUTPUT:STATE ON,(@1:2:3)");
                
                Util.infoMsg("PowerCycle command is completed!\n");
            } catch(Exception e) {
                Util.errMsg("Failed in PowerCycle command!\n" + e.toString());
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            
            return CommonDefs.RETURN_VALUE.NORMAL;
        }

        /**
         * Erases the whole array. It selects the mass-erase word in EE_TEST, raises VP to
         * Erase_Level for VP_Pulse_Erase_Delay ms, drops it to PSLowLevel, waits Post_Erase_Delay
         * ms, clears EE_TEST to 0 and resets the part. With VIS25 and OneRow defaults that is
         * 18.000 V for 100 ms, then 5.0 V and a 35 ms wait. A failed EE_TEST write returns at
         * once. An absent supply or a VISA error skips or cuts the pulse, but the remaining steps
         * still run.
         */
        public void MassErase() {
        	ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
            PSConfigure psConf = (PSConfigure) Feature_Map.get(GUICommonStrings.ITC121212_PSConfig);
            String idnStr = (String)((IFParameterDef)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_inst_name)).getValue();
        	JVisaInstrument inst = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idnStr);
            String ch = (String)((IFParameterDef)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_chan_number)).getValue();
            // %.3f fixes three decimals: 18.0 becomes "18.000" and 17.0 becomes "17.000".
            String voltLevel = String.format("%.3f", Erase_Level);
            
            int val = 0x7000;
            int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
            if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
                Util.errMsg("Something went wrong in MassErase!\n");
                return;
            }
            
            try {
            if (inst != null) {
	            inst.write(String.format("SOURce:VOLTage %s, (@%s)", voltLevel, ch));
	            Util.sleep(VP_Pulse_Erase_Delay);
	            inst.write(String.format("SOURce:VOLTage %s, (@%s)", PSLowLevel, ch));
	            Util.sleep(Post_Erase_Delay);
            } else {
            	Util.dbgMsg("PS instrument is not available!\n");
            }
            } catch (JVisaException ex) {
            	Util.errMsg("Error when setting voltage");
            }
            // Clearing EE_TEST ends the erase selection before the reset. If this write fails, the
            // method returns without the reset.
            val = 0x0000;
            rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
            if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
                Util.errMsg("Something went wrong in MassErase!\n");
                return;
            }
            // The reset comes after the erase so the part is back up when its registers are next
            // read; ProgramEEPROM reads the erased values right after this call.
            this.PORReset();
        }

        /**
         * Same sequence as MassErase with the one-row EE_TEST word: select, pulse VP to
         * Erase_Level for VP_Pulse_Erase_Delay, return to PSLowLevel, wait Post_Erase_Delay, clear
         * EE_TEST, reset. It takes no row argument; ProgramEEPROM calls it once per group of four
         * data registers, right after writing that group.
         */
        public void OneRowErase() {
        	ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
            PSConfigure psConf = (PSConfigure) Feature_Map.get(GUICommonStrings.ITC121212_PSConfig);
            String idnStr = (String)((IFParameterDef)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_inst_name)).getValue();
        	JVisaInstrument inst = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idnStr);
            String ch = (String)((IFParameterDef)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_chan_number)).getValue();
            String voltLevel = String.format("%.3f", Erase_Level);
            
            int val = 0x4000;
            int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
            if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
                Util.errMsg("Something went wrong in MassErase!\n");
                return;
            }
            try {
	            if (inst != null) {
		            inst.write(String.format("SOURce:VOLTage %s, (@%s)", voltLevel, ch));
		            Util.sleep(VP_Pulse_Erase_Delay);
		            inst.write(String.format("SOURce:VOLTage %s, (@%s)", PSLowLevel, ch));
		            Util.sleep(Post_Erase_Delay);
	            } else {
	            	Util.dbgMsg("PS instrument is not available!\n");
	            }
            } catch (JVisaException ex) {
            	Util.errMsg("Error when setting voltage");
            }
            val = 0x0000;
            rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
            if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
                Util.errMsg("Something went wrong in MassErase!\n");
                return;
            }
            this.PORReset();
        }

        /**
         * Programs the array from the data registers. It selects the mass-program word, pulses VP
         * to Program_Level for VP_Pulse_Program_Delay ms, drops VP to PSLowLevel and waits only 1
         * ms, then clears EE_TEST and resets. With VIS25 levels that is 10.000 V for 35 ms under
         * the OneRow delay, or 600 ms under the Mass delay. Unlike erase, there is no
         * Post_Erase_Delay wait.
         */
        public void MassProgram() {
        	ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
            PSConfigure psConf = (PSConfigure) Feature_Map.get(GUICommonStrings.ITC121212_PSConfig);
            String idnStr = (String)((IFParameterDef)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_inst_name)).getValue();
        	JVisaInstrument inst = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idnStr);
            String ch = (String)((IFParameterDef)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_chan_number)).getValue();
            String voltLevel = String.format("%.3f", Program_Level);
            
            int val = 0xb000;
            int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
            if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
                Util.errMsg("Something went wrong in MassProgram!\n");
                return;
            }
            
            try {
	            if (inst != null) {
		            inst.write(String.format("SOURce:VOLTage %s, (@%s)", voltLevel, ch));
		            Util.sleep(VP_Pulse_Program_Delay);
		            inst.write(String.format("SOURce:VOLTage %s, (@%s)", PSLowLevel, ch));
		            Util.sleep(1);
	            } else {
	            	Util.dbgMsg("PS instrument is not available!\n");
	            }
            } catch (JVisaException ex) {
            	Util.errMsg("Error when setting voltage");
            }
            
            val = 0x0000;
            rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
            if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
                Util.errMsg("Something went wrong in MassProgram!\n");
                return;
            }
            this.PORReset();
        }

        /**
         * One-row counterpart of MassProgram, with its own EE_TEST word and the same pulse steps.
         * It ends with a reset only when HW_Version is VIS15. For other versions the part is not
         * reset here; ProgramEEPROM's closing reset after the last row covers it.
         */
        public void OneRowProgram() {
        	ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
            PSConfigure psConf = (PSConfigure) Feature_Map.get(GUICommonStrings.ITC121212_PSConfig);
            String idnStr = (String)((IFParameterDef)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_inst_name)).getValue();
        	JVisaInstrument inst = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idnStr);
            String ch = (String)((IFParameterDef)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_chan_number)).getValue();
            String voltLevel = String.format("%.3f", Program_Level);
            
            int val = 0x8000;
            int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
            if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
                Util.errMsg("Something went wrong in MassProgram!\n");
                return;
            }
            
            try {
	            if (inst != null) {
		            inst.write(String.format("SOURce:VOLTage %s, (@%s)", voltLevel, ch));
		            Util.sleep(VP_Pulse_Program_Delay);
		            inst.write(String.format("SOURce:VOLTage %s, (@%s)", PSLowLevel, ch));
		            Util.sleep(1);
	            } else {
	            	Util.dbgMsg("PS instrument is not available!\n");
	            }
            } catch (JVisaException ex) {
            	Util.errMsg("Error when setting voltage");
            }
            
            val = 0x0000;
            rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
            if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
                Util.errMsg("Something went wrong in MassProgram!\n");
                return;
            }
            
            if (HW_Version.equals(VA41620_UART.eEEP_device.VIS15.toString()))
                this.PORReset();
        }

    /**
     * Reads one group of four data registers or all sixteen. It first refreshes each parameter
     * from the bus and then collects the cached values. rowIdx 0 to 3 picks NVM_DATA1-4, 5-8, 9-12
     * or 13-16 and returns 4 entries; any other index, such as the -1 used by ProgramEEPROM in
     * Mass mode, returns all 16. A failed bus read leaves the parameter's previous value, and that
     * is what lands in the array. Never returns null.
     */
    public int[] getNVMRegData(Map<String, IFParameterDef> parameter_map, int rowIdx) {
        int reg_values[];
        switch (rowIdx) {
            case 0:
                reg_values = new int[4];
                parameter_map.get("NVM_DATA1").read_parameter(null);
                parameter_map.get("NVM_DATA2").read_parameter(null);
                parameter_map.get("NVM_DATA3").read_parameter(null);
                parameter_map.get("NVM_DATA4").read_parameter(null);
                reg_values[0] = (Integer) parameter_map.get("NVM_DATA1").getValue();
                reg_values[1] = (Integer) parameter_map.get("NVM_DATA2").getValue();
                reg_values[2] = (Integer) parameter_map.get("NVM_DATA3").getValue();
                reg_values[3] = (Integer) parameter_map.get("NVM_DATA4").getValue();
                break;
            case 1:
                reg_values = new int[4];
                parameter_map.get("NVM_DATA5").read_parameter(null);
                parameter_map.get("NVM_DATA6").read_parameter(null);
                parameter_map.get("NVM_DATA7").read_parameter(null);
                parameter_map.get("NVM_DATA8").read_parameter(null);
                reg_values[0] = (Integer) parameter_map.get("NVM_DATA5").getValue();
                reg_values[1] = (Integer) parameter_map.get("NVM_DATA6").getValue();
                reg_values[2] = (Integer) parameter_map.get("NVM_DATA7").getValue();
                reg_values[3] = (Integer) parameter_map.get("NVM_DATA8").getValue();
                break;
            case 2:
                reg_values = new int[4];
                parameter_map.get("NVM_DATA9").read_parameter(null);
                parameter_map.get("NVM_DATA10").read_parameter(null);
                parameter_map.get("NVM_DATA11").read_parameter(null);
                parameter_map.get("NVM_DATA12").read_parameter(null);
                reg_values[0] = (Integer) parameter_map.get("NVM_DATA9").getValue();
                reg_values[1] = (Integer) parameter_map.get("NVM_DATA10").getValue();
                reg_values[2] = (Integer) parameter_map.get("NVM_DATA11").getValue();
                reg_values[3] = (Integer) parameter_map.get("NVM_DATA12").getValue();
                break;
            case 3:
                reg_values = new int[4];
                parameter_map.get("NVM_DATA13").read_parameter(null);
                parameter_map.get("NVM_DATA14").read_parameter(null);
                parameter_map.get("NVM_DATA15").read_parameter(null);
                parameter_map.get("NVM_DATA16").read_parameter(null);
                reg_values[0] = (Integer) parameter_map.get("NVM_DATA13").getValue();
                reg_values[1] = (Integer) parameter_map.get("NVM_DATA14").getValue();
                reg_values[2] = (Integer) parameter_map.get("NVM_DATA15").getValue();
                reg_values[3] = (Integer) parameter_map.get("NVM_DATA16").getValue();
                break;
            default:
                reg_values = new int[16];
                parameter_map.get("NVM_DATA1").read_parameter(null);
                parameter_map.get("NVM_DATA2").read_parameter(null);
                parameter_map.get("NVM_DATA3").read_parameter(null);
                parameter_map.get("NVM_DATA4").read_parameter(null);
                parameter_map.get("NVM_DATA5").read_parameter(null);
                parameter_map.get("NVM_DATA6").read_parameter(null);
                parameter_map.get("NVM_DATA7").read_parameter(null);
                parameter_map.get("NVM_DATA8").read_parameter(null);
                parameter_map.get("NVM_DATA9").read_parameter(null);
                parameter_map.get("NVM_DATA10").read_parameter(null);
                parameter_map.get("NVM_DATA11").read_parameter(null);
                parameter_map.get("NVM_DATA12").read_parameter(null);
                parameter_map.get("NVM_DATA13").read_parameter(null);
                parameter_map.get("NVM_DATA14").read_parameter(null);
                parameter_map.get("NVM_DATA15").read_parameter(null);
                parameter_map.get("NVM_DATA16").read_parameter(null);

                reg_values[0] = (Integer) parameter_map.get("NVM_DATA1").getValue();
                reg_values[1] = (Integer) parameter_map.get("NVM_DATA2").getValue();
                reg_values[2] = (Integer) parameter_map.get("NVM_DATA3").getValue();
                reg_values[3] = (Integer) parameter_map.get("NVM_DATA4").getValue();
                reg_values[4] = (Integer) parameter_map.get("NVM_DATA5").getValue();
                reg_values[5] = (Integer) parameter_map.get("NVM_DATA6").getValue();
                reg_values[6] = (Integer) parameter_map.get("NVM_DATA7").getValue();
                reg_values[7] = (Integer) parameter_map.get("NVM_DATA8").getValue();
                reg_values[8] = (Integer) parameter_map.get("NVM_DATA9").getValue();
                reg_values[9] = (Integer) parameter_map.get("NVM_DATA10").getValue();
                reg_values[10] = (Integer) parameter_map.get("NVM_DATA11").getValue();
                reg_values[11] = (Integer) parameter_map.get("NVM_DATA12").getValue();
                reg_values[12] = (Integer) parameter_map.get("NVM_DATA13").getValue();
                reg_values[13] = (Integer) parameter_map.get("NVM_DATA14").getValue();
                reg_values[14] = (Integer) parameter_map.get("NVM_DATA15").getValue();
                reg_values[15] = (Integer) parameter_map.get("NVM_DATA16").getValue();
                break;
        }
        return reg_values;
    }

    /**
     * Writes the requested data-register values, burns them into the NVM, and returns what the
     * registers read right after erasing, the source of EraseErrors in the non-TT report. When obj
     * is a ParameterMessage[], it supplies values by parameter name; any other obj skips every
     * write, but erase and program still run. A first pass writes all sixteen in either mode. Mass
     * mode then erases, reads 16, rewrites all and programs once. One-row mode runs four rounds of
     * write group, erase, read 4, write group, program, and a 5 ms pause, then resets.
     */
    public Object ProgramEEPROM(Object obj, Map<String, IFParameterDef> parameter_map) {
        if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug3) {
            Util.dbgMsg("Program Command before 16 writes: " + Util.GetCurrentTimeStamp(false) + "\n");
        }

        int eraseRead[] = null;
        int[] eraseRead1to4 = null;
        int[] eraseRead5to8 = null;
        int[] eraseRead9to12 = null;
        int[] eraseRead13to16 = null;
        if (obj instanceof ParameterMessage[]) {
            ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
            for (int ii = 0; ii < paraMsgs.length; ii++) {
                IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                if (paraDef != null) {
                    // Only messages whose names contain one of the sixteen data-register names are
                    // written. Other messages in the array, such as pattern or path settings, are
                    // ignored here.
                    if (paraDef.getParamName().contains(STR_REG_H80)
                            || paraDef.getParamName().contains(STR_REG_H81)
                            || paraDef.getParamName().contains(STR_REG_H82)
                            || paraDef.getParamName().contains(STR_REG_H83)
                            || paraDef.getParamName().contains(STR_REG_H84)
                            || paraDef.getParamName().contains(STR_REG_H85)
                            || paraDef.getParamName().contains(STR_REG_H86)
                            || paraDef.getParamName().contains(STR_REG_H87)
                            || paraDef.getParamName().contains(STR_REG_H88)
                            || paraDef.getParamName().contains(STR_REG_H89)
                            || paraDef.getParamName().contains(STR_REG_H8a)
                            || paraDef.getParamName().contains(STR_REG_H8b)
                            || paraDef.getParamName().contains(STR_REG_H8c)
                            || paraDef.getParamName().contains(STR_REG_H8d)
                            || paraDef.getParamName().contains(STR_REG_H8e)
                            || paraDef.getParamName().contains(STR_REG_H8f)) {
                        try {
                            // A value that is not an Integer, or a missing Data, is reported and
                            // skipped, and the loop goes on with the remaining messages.
                            int iv = (Integer) paraMsgs[ii].Data.getValue();
                            paraDef.write_parameter(iv, null);
                        } catch (Exception e) {
                            Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                        }
                    }
                }
            }
        }
        if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug3) {
            Util.dbgMsg("Program Command after 16 writes: " + Util.GetCurrentTimeStamp(false) + "\n");
        }
        // Program_Mode is read once, here, so a mode change made during programming takes effect
        // on the next call.
        if (Program_Mode.equals(eProgramMode.Mass.toString())) {
            // After the erase and its reset, the 16 erased values are read, then the same values
            // are written again before MassProgram runs.
            MassErase();
            eraseRead = getNVMRegData(parameter_map, -1);
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H80)
                                || paraDef.getParamName().contains(STR_REG_H81)
                                || paraDef.getParamName().contains(STR_REG_H82)
                                || paraDef.getParamName().contains(STR_REG_H83)
                                || paraDef.getParamName().contains(STR_REG_H84)
                                || paraDef.getParamName().contains(STR_REG_H85)
                                || paraDef.getParamName().contains(STR_REG_H86)
                                || paraDef.getParamName().contains(STR_REG_H87)
                                || paraDef.getParamName().contains(STR_REG_H88)
                                || paraDef.getParamName().contains(STR_REG_H89)
                                || paraDef.getParamName().contains(STR_REG_H8a)
                                || paraDef.getParamName().contains(STR_REG_H8b)
                                || paraDef.getParamName().contains(STR_REG_H8c)
                                || paraDef.getParamName().contains(STR_REG_H8d)
                                || paraDef.getParamName().contains(STR_REG_H8e)
                                || paraDef.getParamName().contains(STR_REG_H8f)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            MassProgram();

        } else {
            //first 4: H80 81 82 83
            if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug3) {
                Util.dbgMsg("Program Command before 4 register write: " + Util.GetCurrentTimeStamp(false) + "\n");
            }
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H80)
                                || paraDef.getParamName().contains(STR_REG_H81)
                                || paraDef.getParamName().contains(STR_REG_H82)
                                || paraDef.getParamName().contains(STR_REG_H83)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug3) {
                Util.dbgMsg("Program Command after 4 register write: " + Util.GetCurrentTimeStamp(false) + "\n");
            }
            OneRowErase();
            if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug3) {
                Util.dbgMsg("Program Command after one row erase: " + Util.GetCurrentTimeStamp(false) + "\n");
            }
            // The read straight after each row erase captures that group's erased values. They
            // land at positions 0-3, 4-7, 8-11 and 12-15 of the returned array.
            eraseRead1to4 = getNVMRegData(parameter_map, 0);
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H80)
                                || paraDef.getParamName().contains(STR_REG_H81)
                                || paraDef.getParamName().contains(STR_REG_H82)
                                || paraDef.getParamName().contains(STR_REG_H83)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            OneRowProgram();
            if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug3) {
                Util.dbgMsg("Program Command after one row program: " + Util.GetCurrentTimeStamp(false) + "\n");
            }
            // 5 ms pause after each row program before the next group starts.
            Util.sleep(5);
            //second 4: H84 85 86 87
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H84)
                                || paraDef.getParamName().contains(STR_REG_H85)
                                || paraDef.getParamName().contains(STR_REG_H86)
                                || paraDef.getParamName().contains(STR_REG_H87)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            OneRowErase();
            eraseRead5to8 = getNVMRegData(parameter_map, 1);
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H84)
                                || paraDef.getParamName().contains(STR_REG_H85)
                                || paraDef.getParamName().contains(STR_REG_H86)
                                || paraDef.getParamName().contains(STR_REG_H87)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            OneRowProgram();
            Util.sleep(5);
            //third 4: H88 89 8a 8b
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H88)
                                || paraDef.getParamName().contains(STR_REG_H89)
                                || paraDef.getParamName().contains(STR_REG_H8a)
                                || paraDef.getParamName().contains(STR_REG_H8b)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            OneRowErase();
            eraseRead9to12 = getNVMRegData(parameter_map, 2);
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H88)
                                || paraDef.getParamName().contains(STR_REG_H89)
                                || paraDef.getParamName().contains(STR_REG_H8a)
                                || paraDef.getParamName().contains(STR_REG_H8b)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            OneRowProgram();
            Util.sleep(5);
            //forth 4: H8c 8d 8e 8f
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H8c)
                                || paraDef.getParamName().contains(STR_REG_H8d)
                                || paraDef.getParamName().contains(STR_REG_H8e)
                                || paraDef.getParamName().contains(STR_REG_H8f)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            OneRowErase();
            eraseRead13to16 = getNVMRegData(parameter_map, 3);
            if (obj instanceof ParameterMessage[]) {
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        if (paraDef.getParamName().contains(STR_REG_H8c)
                                || paraDef.getParamName().contains(STR_REG_H8d)
                                || paraDef.getParamName().contains(STR_REG_H8e)
                                || paraDef.getParamName().contains(STR_REG_H8f)) {
                            try {
                                int iv = (Integer) paraMsgs[ii].Data.getValue();
                                paraDef.write_parameter(iv, null);
                            } catch (Exception e) {
                                Util.errMsg("Illegal data in" + paraMsgs[ii].Name);
                            }
                        }
                    }
                }
            }
            OneRowProgram();
            Util.sleep(5);
            // A single reset after the last row; OneRowProgram itself resets only on VIS15 parts.
            PORReset();
            // getNVMRegData never returns null, so this join always runs and the result always has
            // 16 entries.
            if (eraseRead1to4 != null && eraseRead5to8 != null && eraseRead9to12 != null && eraseRead13to16 != null) {
                eraseRead = new int[16];
                System.arraycopy(eraseRead1to4, 0, eraseRead, 0, 4);
                System.arraycopy(eraseRead5to8, 0, eraseRead, 4, 4);
                System.arraycopy(eraseRead9to12, 0, eraseRead, 8, 4);
                System.arraycopy(eraseRead13to16, 0, eraseRead, 12, 4);
            }

        }
        if (CommonDefs.runMode == GUIConfig.eRunningMode.Debug3) {
            Util.dbgMsg("Program Command after 16 row program: " + Util.GetCurrentTimeStamp(false) + "\n");
        }
        // In Mass mode this is the array read after MassErase; in one-row mode it is the four
        // joined group reads.
        return eraseRead;
    }
    /**
     * Result list shared by every feature. The non-TT start commands and timed save commands fill
     * it with one element per iteration, while the TT Start and Save All Banks commands replace
     * its contents. The non-TT saves clear it whether or not they succeed, and the TT saves clear
     * it on success, so a run in one feature overwrites or discards results held by the other.
     */
    ArrayList<TestElement> testElements = new ArrayList<TestElement>();

	/**
	 * Builds the non-TT CSV text: a fixed header, then one main row per element plus extra rows
	 * when it has more than one erase or read error. Columns 8-9 hold an erase error location and
	 * value and columns 11-12 an NVM error location and value. The main row shows the first of
	 * each, and continuation rows the rest. An erase error is any non-zero value among the first
	 * 16 erase reads; an NVM error comes from the element's errLocs. A null or empty list gives
	 * the header alone.
	 */
	public String getNonTTModeTestResults(ArrayList<ITC121212FeatureCtrlIF.TestElement> mTestElems) {
		/*
		 * Error report
		 * TestMode,Round #,DUT #,Start,End,RefPattern,EraseErrorCount,EraseErrors,ErrorBitCount,Errors,AccumulatedErrorCount
		 */
		String result = "TestMode,Round #,DUT #,Start,End,RefPattern,"
							+ "EraseErrorCount,"
							+ " EraseErrors, ,"
							+ " ErrorBitCount,"
							+ " Errors, ,"
							+ "AccumulatedErrorCount"
							+ "\n";
		
		if(mTestElems != null && mTestElems.size() != 0) {
			int jj = 0;
			int accumulated_err = 0;
			// Round numbers are assigned here from 1 by list position; they are not stored in the
			// element.
			for(TestElement element: mTestElems) {				
				result += element.getTestMode() + ",";
				jj++;
				result += Integer.toString(jj) + ",";
				result += Byte.toString(element.getDUTNum()) + ",";
				result += element.getTSStart() +  ",";
				result += element.getTSStop() +  ",";
				// Reference pattern in lowercase hex without padding, e.g. 0x5555 or 0xffff.
				result += "0x" + Integer.toString(element.getRefPattern(), 16) +  ",";
				int [] eraseReads = element.getEraseReads();
				int eraseErrCnt = 0;
				// Room for up to 16 erase-error register indices. An eraseReads array shorter than
				// 16 only has its own entries checked.
				int [] eraseErrLocs = new int[16];
				if(eraseReads != null) {
					for (int kk = 0; kk < 16; kk++) {
						// Example: eraseReads with 0x10 at index 2, 0x1 at index 5 and zeros
						// elsewhere gives eraseErrCnt 2 and locations {2, 5}. The main row then
						// shows Erase_NVM2,0x10, and one continuation row shows Erase_NVM5,0x1.
						if(eraseReads.length > kk && eraseReads[kk] != 0) {
							eraseErrLocs[eraseErrCnt++] = kk;
						}
					}
				}
				result += Integer.toString(eraseErrCnt) + ",";
				// location
				if(eraseErrCnt > 0) {
					result += "Erase_NVM" + Integer.toString(eraseErrLocs[0]) + ",";
					// NVMValue
					result += "0x" + Integer.toString(eraseReads[eraseErrLocs[0]], 16) + ",";
				} else {
					// Two empty cells keep the error-bit count in column 10 when there is no erase
					// error.
					result += ", ,";
				}
				// errCnt counts registers with any wrong bit, while getErrBitCount counts the
				// wrong bits themselves. A register read as 0x5455 against 0x5555 adds 1 to each.
				int errCnt = element.getErrNVMCount();
				byte [] errLocs = element.getErrLocs();
				int [] nvmVals = element.getNVMRegValues();
				
				result += Integer.toString(element.getErrBitCount()) + ",";
				// Locations are zero-based array indices, so NVM0 names the register NVM_DATA1.
				if(errCnt > 0) {
					// location
					result += "NVM" + Integer.toString(errLocs[0]) + ",";
					// NVMValue
					result += "0x" + Integer.toString(nvmVals[errLocs[0]], 16) + ",";
				} else {
					result += ", ,";
				}
				
				// Running total across elements in list order: error-bit counts 3, 0 and 2 print
				// as 3, 3 and 5.
				accumulated_err += element.getErrBitCount();
				result += Integer.toString(accumulated_err);
				result += "\n";
				
				// Continuation rows are needed for whichever list is longer. For example, 3 erase
				// errors and 1 NVM error give 2 continuation rows whose NVM cells stay empty.
				int maxCnt = errCnt > eraseErrCnt ? errCnt : eraseErrCnt;				
				if(maxCnt > 1) {
					for(int kk = 1; kk < maxCnt; kk++) {
						// Seven commas leave columns 1-7 empty, so the next location lands under
						// EraseErrors.
						result += ",,,,,,, ";
						
						if(eraseErrCnt > kk) {
							// location
							result += "Erase_NVM" + Integer.toString(eraseErrLocs[kk]) + ",";
							// NVMValue
							result += "0x" + Integer.toString(eraseReads[eraseErrLocs[kk]], 16) + ",";
						} else {
							result += ", ,";
						}
						// An empty cell under ErrorBitCount, so the NVM pair lines up under
						// Errors.
						result += ",";

						if(errCnt > kk) {
							// location
							result += "NVM" + Integer.toString(errLocs[kk]) + ",";
							// NVMValue
							result += "0x" + Integer.toString(nvmVals[errLocs[kk]], 16) + ",";
						} else {
							result += ", ,";
						}
						result += "\n";
					}
					
				}
				
			}
		}
		
		return result;
	}

	/**
	 * Writes the report into folder pathName. The file name joins the HW version, the first
	 * element's test mode and start stamp, and the run number, with '/', ':' and spaces turned
	 * into '_'. Example: HW text H, mode NON_TTMODE_READ_ONLY, stamp "x/y z", run 7 give
	 * H_NON_TTMODE_READ_ONLYx_y_zRun7, with ".csv" handed to Files.WriteFile alongside. mTestElems
	 * must be non-empty because element 0 names the file; callers check that first.
	 */
	public boolean SaveNonTTModeTestElements(ArrayList<ITC121212FeatureCtrlIF.TestElement> mTestElems, String pathName, int runNumber) {
		
		String result = getNonTTModeTestResults(mTestElems);

		String hwVersion = ((ParameterMessage)(myEval.getGUIParameters()).getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version)).Data.getValue().toString();
		String defaultFileName = mTestElems.get(0).getTestMode() + mTestElems.get(0).getTSStart();
		
		defaultFileName = defaultFileName.replace("/","_");
		defaultFileName = defaultFileName.replace(":","_");
		defaultFileName = defaultFileName.replace(" ","_");
		defaultFileName += "Run" + runNumber;
		defaultFileName = hwVersion + "_" + defaultFileName;
		// The name goes inside the folder pathName, with or without a trailing separator.
		defaultFileName = new File(pathName, defaultFileName).getPath();
		
		return Files.WriteFile(false, new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName, ".csv", false, result);
	}

	/**
	 * With just_report set, it only prints the report to the debug log and returns false, never
	 * touching element 0, so an empty list is accepted. Otherwise it writes through the shared
	 * file_chooser, suggesting mode plus start stamp without HW version or run number.
	 */
	public boolean SaveNonTTModeTestElements(ArrayList<ITC121212FeatureCtrlIF.TestElement> mTestElems, boolean just_report) {
		
		String result = getNonTTModeTestResults(mTestElems);

		if (just_report) {
			Util.dbgMsg("\n\n" + result + "\n\n");
			return false;
		} else {			
			String defaultFileName = mTestElems.get(0).getTestMode() + mTestElems.get(0).getTSStart();
			defaultFileName = defaultFileName.replace("/","_");
			defaultFileName = defaultFileName.replace(":","_");
			defaultFileName = defaultFileName.replace(" ","_");				
			
			return Files.WriteFile(file_chooser,  new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName, ".csv", false, result);
		}
	}

	/**
	 * Builds the TT-mode report. First come the before-test IRef and ICell tables of the first
	 * element, then a summary header, then per element one summary row followed by 16 NVM lines,
	 * then the after-test tables of the last element. Each table appears only when its array has
	 * exactly 256 entries, listed in row, byte, bit order with ICellMonitor's index formula.
	 * Returns null for a null or empty list; a non-empty list always gives text because the
	 * summary header is unconditional.
	 */
	public String getTTModeTestResults(ArrayList<ITC121212FeatureCtrlIF.TestElement> mTestElems) {
		String result = "";
		String[] iRefVal_before = null;
		String[] iRefVal_after = null;
		String[] iCellVal_before = null;
		String[] iCellVal_after = null;
		
		if(mTestElems != null && !mTestElems.isEmpty()) {
			int jj = 0;
			iRefVal_before = mTestElems.get(0).getIRefBefore();
			iCellVal_before = mTestElems.get(0).getICellBefore();
			if(iRefVal_before != null && iRefVal_before.length == 256) {
				result += "\nrow, byte, bit, IRef" + " Before Val\n";
				// 4 rows x 8 bytes x 8 bits
				for (int row = 0; row < 4; row++) {
					for (int b = 0; b < 8; b++) {				
						for(int bit = 0; bit < 8; bit++) {									
							// Same layout as ICellMonitor: row 2, byte 5, bit 1 reads index 128 +
							// 40 + 1 = 169.
							int index = (row << 6) + (b << 3) + bit;
							result += String.format("%d,%d,%d,%s\n",row,b,bit, iRefVal_before[index]);
						}						
					}
				}
			}
			
			if(iCellVal_before != null && iCellVal_before.length == 256) {
				result += "\nrow, byte, bit, ICell"  + " Before Val\n";
				for (int row = 0; row < 4; row++) {
					for (int b = 0; b < 8; b++) {				
						for(int bit = 0; bit < 8; bit++) {									
							int index = (row << 6) + (b << 3) + bit;
							result += String.format("%d,%d,%d,%s\n",row,b,bit, iCellVal_before[index]);
						}						
					}
				}
			}
			result += "\nTestMode,Round #,DUT #,Bank Select,Start,End,RefPattern,"
									+ "Bank1ErrorCount,Bank2ErrorCount,Bank3ErrorCount,"
									+ "Data,\n";
			
			
			for(TestElement element: mTestElems) {				
				result += element.getTestMode() + ",";
				jj++;
				result += Integer.toString(jj) + ",";
				result += Byte.toString(element.getDUTNum()) + ",";
				result += element.getBankTTMode() + ",";
				result += element.getTSStart() +  ",";
				result += element.getTSStop() +  ",";
				result += "0x" + Integer.toString(element.getRefPattern(), 16) +  ",";
				// The element's bank error counts must be set, as they are after a Stop or
				// stopOneBank; three entries are read by position.
				result += Integer.toString(element.getBankErrCounts()[0]) + ",";
				result += Integer.toString(element.getBankErrCounts()[1]) + ",";
				result += Integer.toString(element.getBankErrCounts()[2]) + ",";
				int [] nvmValues = element.getNVMRegValues();
				// NVM lines here are numbered from 0, so NVM0 is NVM_DATA1. Exactly 16 entries are
				// read, so each element needs a register array of at least 16 values.
				for(int kk = 0; kk < 16; kk++) {
					// Ten empty cells place every NVM line after the first under the Data column.
					if(kk > 0)
						result += ",,,,,,,,,,";
					// location
					result += "NVM" + Integer.toString(kk) + ",";
					// NVMValue
					result += "0x" + Integer.toString(nvmValues[kk], 16) + ",";
					result += "\n";
				}
				result += "\n";
			}
			
			
			// After-test currents come from the last element and before-test ones from the first,
			// so the single reused TT element supplies both when it is the only entry.
			iRefVal_after = mTestElems.get(mTestElems.size() - 1).getIRefAfter();
			iCellVal_after = mTestElems.get(mTestElems.size() - 1).getICellAfter();
			
			if(iRefVal_after != null && iRefVal_after.length == 256) {
				result += "\nrow, byte, bit, IRef" + " After Val\n";
				for (int row = 0; row < 4; row++) {
					for (int b = 0; b < 8; b++) {				
						for(int bit = 0; bit < 8; bit++) {									
							int index = (row << 6) + (b << 3) + bit;
							result += String.format("%d,%d,%d,%s\n",row,b,bit, iRefVal_after[index]);
						}						
					}
				}
			}
			if(iCellVal_after != null && iCellVal_after.length == 256) {
				result += "\nrow, byte, bit, ICell After Val\n";
				for (int row = 0; row < 4; row++) {
					for (int b = 0; b < 8; b++) {				
						for(int bit = 0; bit < 8; bit++) {									
							int index = (row << 6) + (b << 3) + bit;
							result += String.format("%d,%d,%d,%s\n",row,b,bit, iCellVal_after[index]);
						}						
					}
				}
			}
			
		}
		// isBlank holds only when nothing was added, that is for a null or empty list.
		return result.isBlank() ? null : result;
	}

	/**
	 * Writes or previews the TT report. No report text gives false. With just_report set, it
	 * prints to the debug log and returns false. A null or blank pathName saves through the shared
	 * file_chooser under mode plus start stamp; any other path saves into that folder under the
	 * same HW-version, mode, stamp and run-number name the non-TT folder save uses.
	 */
	public boolean SaveTTModeTestElements(ArrayList<ITC121212FeatureCtrlIF.TestElement> mTestElems, boolean just_report, String pathName, int runNumber) {
		
		String result = getTTModeTestResults(mTestElems);
		
		if(result == null || result.isBlank()) return false;
		
		if (just_report) {
			Util.dbgMsg("\n\n" + result + "\n\n");
			return false;
		} else {			
			if(pathName == null || pathName.isBlank()) {
				String defaultFileName = mTestElems.get(0).getTestMode() + mTestElems.get(0).getTSStart();
				defaultFileName = defaultFileName.replace("/","_");
				defaultFileName = defaultFileName.replace(":","_");
				defaultFileName = defaultFileName.replace(" ","_");				
				
				return Files.WriteFile(file_chooser,  new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName, ".csv", false, result);
			} else {
				String hwVersion = ((ParameterMessage)(myEval.getGUIParameters()).getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version)).Data.getValue().toString();
				String defaultFileName = mTestElems.get(0).getTestMode() + mTestElems.get(0).getTSStart();
				
				defaultFileName = defaultFileName.replace("/","_");
				defaultFileName = defaultFileName.replace(":","_");
				defaultFileName = defaultFileName.replace(" ","_");
				defaultFileName += "Run" + runNumber;
				defaultFileName = hwVersion + "_" + defaultFileName;
				defaultFileName = new File(pathName, defaultFileName).getPath();
				
				return Files.WriteFile(false, new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName, ".csv", false, result);

			}
			
			
		}
	}

	/**
	 * Summary-plus-NVM report without ICell tables, used after collecting one element per bank.
	 * The save branches match SaveTTModeTestElements. Here there is no early return for an empty
	 * list, so the list must hold at least one element unless just_report is set.
	 */
	public boolean SaveTTModeAllBanks(ArrayList<ITC121212FeatureCtrlIF.TestElement> mTestElems, boolean just_report, String pathName, int runNumber) {
		
		String result = "";
		String[] iRefVal_before = null;
		String[] iRefVal_after = null;
		String[] iCellVal_before = null;
		String[] iCellVal_after = null;
		
		if(mTestElems != null && mTestElems.size() != 0) {
			int jj = 0;
						
			result += "\nTestMode,Round #,DUT #,Bank Select,Start,End,RefPattern,"
									+ "Bank1ErrorCount,Bank2ErrorCount,Bank3ErrorCount,"
									+ "Data\n";			
			
			for(TestElement element: mTestElems) {				
				result += element.getTestMode() + ",";
				jj++;
				result += Integer.toString(jj) + ",";
				result += Byte.toString(element.getDUTNum()) + ",";
				result += element.getBankTTMode() + ",";
				result += element.getTSStart() +  ",";
				result += element.getTSStop() +  ",";
				result += "0x" + Integer.toString(element.getRefPattern(), 16) +  ",";
				result += Integer.toString(element.getBankErrCounts()[0]) + ",";
				result += Integer.toString(element.getBankErrCounts()[1]) + ",";
				result += Integer.toString(element.getBankErrCounts()[2]) + ",";
				int [] nvmValues = element.getNVMRegValues();
				
				// Lines follow each element's array length and are numbered from 1, so NVM1 here
				// is NVM_DATA1.
				for(int kk = 0; kk < nvmValues.length; kk++) {
					if(kk > 0)
						result += ",,,,,,,,,,";
					// location
					result += "NVM" + Integer.toString(kk + 1) + ",";
					// NVMValue
					result += "0x" + Integer.toString(nvmValues[kk], 16) + ",";
					result += "\n";
				}
				result += "\n";
			}
			
		}
		if (just_report) {
			Util.dbgMsg("\n\n" + result + "\n\n");
			return false;
		} else {			
			if(pathName == null || pathName.isBlank()) {
				String defaultFileName = mTestElems.get(0).getTestMode() + mTestElems.get(0).getTSStart();
				defaultFileName = defaultFileName.replace("/","_");
				defaultFileName = defaultFileName.replace(":","_");
				defaultFileName = defaultFileName.replace(" ","_");				
				
				return Files.WriteFile(file_chooser,  new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName, ".csv", false, result);
			} else {
				String hwVersion = ((ParameterMessage)(myEval.getGUIParameters()).getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version)).Data.getValue().toString();
				String defaultFileName = mTestElems.get(0).getTestMode() + mTestElems.get(0).getTSStart();
				
				defaultFileName = defaultFileName.replace("/","_");
				defaultFileName = defaultFileName.replace(":","_");
				defaultFileName = defaultFileName.replace(" ","_");
				defaultFileName += "Run" + runNumber;
				defaultFileName = hwVersion + "_" + defaultFileName;
				defaultFileName = new File(pathName, defaultFileName).getPath();
				
				return Files.WriteFile(false, new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName, ".csv", false, result);

			}
			
			
		}
	}

	/**
	 * Shows the summary rows alone, with no NVM lines or ICell tables, in an info message. It runs
	 * after each TT Stop and after each bank in Save All Banks; a null or empty list shows an
	 * empty message.
	 */
	public void ReportTTModeTestElements(ArrayList<ITC121212FeatureCtrlIF.TestElement> mTestElems) {
		
		String result = "";
		
		if(mTestElems != null && mTestElems.size() != 0) {
			int jj = 0;
						
			
			result += "\nTestMode,Round #,DUT #,Bank Select,Start,End,RefPattern,"
									+ "Bank1ErrorCount,Bank2ErrorCount,Bank3ErrorCount"
									+ "\n";			
			
			
			for(TestElement element: mTestElems) {				
				result += element.getTestMode() + ",";
				jj++;
				result += Integer.toString(jj) + ",";
				result += Byte.toString(element.getDUTNum()) + ",";
				result += element.getBankTTMode() + ",";
				result += element.getTSStart() +  ",";
				result += element.getTSStop() +  ",";
				result += "0x" + Integer.toString(element.getRefPattern(), 16) +  ",";
				result += Integer.toString(element.getBankErrCounts()[0]) + ",";
				result += Integer.toString(element.getBankErrCounts()[1]) + ",";
				result += Integer.toString(element.getBankErrCounts()[2]) + "\n";
				
			}
			
		}
		Util.infoMsg("\n\n" + result + "\n\n");
	}

	/**
	 * Shows the element's before-test IRef and ICell tables in an info message, skipping any array
	 * that is not exactly 256 long. A null element gives an empty message.
	 */
	public void ReportTTModeICellBefore(TestElement element) {
		String result = "";
		String[] iRefVal_before = null;
		String[] iCellVal_before = null;
		
		if(element != null) {
			
			iRefVal_before = element.getIRefBefore();
			iCellVal_before = element.getICellBefore();
			
			if(iRefVal_before != null && iRefVal_before.length == 256) {
				result += "\nrow, byte, bit, IRef" + " Before Val\n";
				for (int row = 0; row < 4; row++) {
					for (int b = 0; b < 8; b++) {				
						for(int bit = 0; bit < 8; bit++) {									
							int index = (row << 6) + (b << 3) + bit;
							result += String.format("%d,%d,%d,%s\n",row,b,bit, iRefVal_before[index]);
						}						
					}
				}
			}
			
			if(iCellVal_before != null && iCellVal_before.length == 256) {
				result += "\nrow, byte, bit, ICell"  + " Before Val\n";
				for (int row = 0; row < 4; row++) {
					for (int b = 0; b < 8; b++) {				
						for(int bit = 0; bit < 8; bit++) {									
							int index = (row << 6) + (b << 3) + bit;
							result += String.format("%d,%d,%d,%s\n",row,b,bit, iCellVal_before[index]);
						}						
					}
				}
			}
			
			
		}
		Util.infoMsg("\n\n" + result + "\n\n");
		
	}

	/**
	 * After-test counterpart of ReportTTModeICellBefore, with the same 256-entry rule and row,
	 * byte, bit order.
	 */
	public void ReportTTModeICellAfter(TestElement element) {
		String result = "";
		String[] iRefVal_after = null;
		String[] iCellVal_after = null;
		
		if(element != null) {
			iRefVal_after = element.getIRefAfter();
			iCellVal_after = element.getICellAfter();
			
			
			if(iRefVal_after != null && iRefVal_after.length == 256) {
				result += "\nrow, byte, bit, IRef" + " After Val\n";
				for (int row = 0; row < 4; row++) {
					for (int b = 0; b < 8; b++) {				
						for(int bit = 0; bit < 8; bit++) {									
							int index = (row << 6) + (b << 3) + bit;
							result += String.format("%d,%d,%d,%s\n",row,b,bit, iRefVal_after[index]);
						}						
					}
				}
			}
			if(iCellVal_after != null && iCellVal_after.length == 256) {
				result += "\nrow, byte, bit, ICell After Val\n";
				for (int row = 0; row < 4; row++) {
					for (int b = 0; b < 8; b++) {				
						for(int bit = 0; bit < 8; bit++) {									
							int index = (row << 6) + (b << 3) + bit;
							result += String.format("%d,%d,%d,%s\n",row,b,bit, iCellVal_after[index]);
						}						
					}
				}
			}
			
			
		}
		Util.infoMsg("\n\n" + result + "\n\n");
		
	}

  /**
   * One test iteration's record: mode, reference pattern, DUT number, start and stop stamps,
   * register values read back, per-bit and per-register error counts with error locations, and
   * erase read-back values. For TT mode it also holds the ICell/IRef arrays, bank selection and
   * bank error counts. Arrays passed in are stored and handed out by reference. As a static class
   * it has no link to the enclosing controller, so register reads need the parameter map passed
   * in.
   */
  public static class TestElement{
    String tsICellBefore, tsICellAfter;
    
    /**
     * Mode names are stored as text through toString. NA is the default and stays when setTestMode
     * receives an unknown string.
     */
    public enum Mode{
      NA,
      NON_TTMODE_READ_ONLY,
      NON_TTMODE_WRITE_THEN_READ,
      TTMODE
    }
      
    String[] iCellB4Test=null;
    String[] iCellAfterTest=null;
    String[] iRefB4Test=null;
    String[] iRefAfterTest=null;
    String testMode = TestElement.Mode.NA.toString();
    int[] regValues=null;
    Integer refPattern=null;  
    String tsStart=null; // Time stamp at start
    String tsStop=null; // Time stamp at Stop      
    int errBitCount=0;
    int errNVMCount =0;
    int[] bankErrCount = null;
    /**
     * Indices of registers with at least one wrong bit, filled from the front by GetErrorBitCount.
     * errLocIdx is the next free slot and equals errNVMCount after a count. Unused slots are -1
     * after a count or resetData, but 0 on a fresh element.
     */
    byte[] errLocs = new byte[16]; // NVM error locations
    byte errLocIdx = 0; // Current index of error location
    int[] eraseReads = null;
    /**
     * -1 until setDUTNum runs; the part selector supplies 0 to 3.
     */
    byte DUTNum = -1; // DUT #
    String bankTTMode = "";
    
    /**
     * Clears measurements and results so the same element can be reused, as the TT Clear command
     * does. Mode, reference pattern, DUT number, bank selection and ICell stamps are kept.
     */
    public void resetData() 
    {      
      iCellB4Test = null;
      iCellAfterTest = null;
      iRefB4Test = null;
      iRefAfterTest = null;
      regValues=null;
      tsStart=null;
      tsStop=null;
      errBitCount=0;
      errNVMCount=0;
      bankErrCount = null;
      Arrays.fill( errLocs,(byte)-1);
      errLocIdx = 0;
      eraseReads = null;
    }
    
    /**
     * refPattern is set here, so the unboxing in getRefPattern never meets null.
     */
    public TestElement(String test_mode,
                       int ref_pattern){
      setTestMode(test_mode);
      setRefPattern(ref_pattern);
    }
    
    public String[] getICellBefore()
    {
      return iCellB4Test;
    }
    
    public String[] getICellAfter()
    {
      return iCellAfterTest;
    }
    
    public String[] getIRefBefore()
    {
      return iRefB4Test;
    }
    
    public String[] getIRefAfter()
    {
      return iRefAfterTest;
    }
    
    public void setICellBefore(String[] d)
    {
      iCellB4Test = d;
    }
    
    public void setICellAfter(String[] d)
    {
      iCellAfterTest = d;
    }
    
    public void setIRefBefore(String[] d)
    {
      iRefB4Test = d;
    }
    
    public void setIRefAfter(String[] d)
    {
      iRefAfterTest = d;
    }
    
    public String getBankTTMode()
    {
      return bankTTMode;
    }
    
    public void setBankTTMode(String bm)
    {
      bankTTMode = bm;
    }
    
    public byte getDUTNum()
    {
      return DUTNum;
    }
    
    public void setDUTNum(byte dn)
    {
      DUTNum = dn;
    }
    
    public byte[] getErrLocs()
    {
      return errLocs;
    }
    
    public byte getErrLocCnt()
    {
      return errLocIdx;
    }
    
    public String getTestMode(){
      return testMode;
    }
    
    /**
     * Accepts only the three real mode names. NA or any other text is ignored and the previous
     * mode kept; a null argument throws on equals.
     */
    public void setTestMode(String test_mode){
      if ((test_mode.equals(TestElement.Mode.NON_TTMODE_READ_ONLY.toString())) ||
          (test_mode.equals(TestElement.Mode.NON_TTMODE_WRITE_THEN_READ.toString())) ||
          (test_mode.equals(TestElement.Mode.TTMODE.toString())))
          testMode = test_mode;
        
    }
    
    public int[] getNVMRegValues(){
      return regValues;
    }
    
    public void setNVMRegValues(int[] reg_values){
      regValues = reg_values;
    }
    
    public int getRefPattern()
    {
      return refPattern;
    }
    
    public void setRefPattern(int ref_pattern)
    {
      refPattern = ref_pattern;
    }
    
    public String getTSICellBefore(){
      return tsICellBefore;
    }
    
    public void setTSICellBefore(String ts_start){
      tsICellBefore = ts_start;
    }
    
    
    public String getTSICellAfter(){
      return tsICellAfter;
    }
    
    public void setTSICellAfter(String ts_start){
      tsICellAfter = ts_start;
    }
       
    
    public String getTSStart(){
      return tsStart;
    }
    
    public void setTSStart(String ts_start){
      tsStart = ts_start;
    }
    
    public String getTSStop(){
      return tsStop;
    }
    
    public void setTSStop(String ts_stop){
      tsStop = ts_stop;
    }
    
    public int getErrBitCount(){
      return errBitCount;
    }
    
    public void setErrBitCount(int err_count){
      errBitCount = err_count;
    }
    
    public int getErrNVMCount(){
      return errNVMCount;
    }
    
    public void setErrNVMCount(int err_count){
      errNVMCount = err_count;
    }
    
    public int[] getBankErrCounts(){
      return bankErrCount;
    }
    
    public void setBankErrCounts(int bank_err_count[]){
      bankErrCount = bank_err_count;
    }
    
    public void setEraseReads(int er[])
    {
      eraseReads = er;
    }
    
    public int[] getEraseReads()
    {
      return eraseReads;
    }
    
    /**
     * Reads all sixteen data registers from the bus into their parameters, then returns their
     * cached values in NVM_DATA1..16 order. As in getNVMRegData, a failed read leaves the old
     * value in place.
     */
    public int[] ReadNVMRegData(Map<String, IFParameterDef> parameter_map){
      int reg_values[] = new int[16]; 
      
      parameter_map.get("NVM_DATA1").read_parameter(null);
      parameter_map.get("NVM_DATA2").read_parameter(null);
      parameter_map.get("NVM_DATA3").read_parameter(null);
      parameter_map.get("NVM_DATA4").read_parameter(null);
      parameter_map.get("NVM_DATA5").read_parameter(null);
      parameter_map.get("NVM_DATA6").read_parameter(null);
      parameter_map.get("NVM_DATA7").read_parameter(null);
      parameter_map.get("NVM_DATA8").read_parameter(null);
      parameter_map.get("NVM_DATA9").read_parameter(null);
      parameter_map.get("NVM_DATA10").read_parameter(null);
      parameter_map.get("NVM_DATA11").read_parameter(null);
      parameter_map.get("NVM_DATA12").read_parameter(null);
      parameter_map.get("NVM_DATA13").read_parameter(null);
      parameter_map.get("NVM_DATA14").read_parameter(null);
      parameter_map.get("NVM_DATA15").read_parameter(null);
      parameter_map.get("NVM_DATA16").read_parameter(null);
      
      reg_values[0] = (int)parameter_map.get("NVM_DATA1").getValue();
      reg_values[1] = (int)parameter_map.get("NVM_DATA2").getValue();
      reg_values[2] = (int)parameter_map.get("NVM_DATA3").getValue();
      reg_values[3] = (int)parameter_map.get("NVM_DATA4").getValue();
      reg_values[4] = (int)parameter_map.get("NVM_DATA5").getValue();
      reg_values[5] = (int)parameter_map.get("NVM_DATA6").getValue();
      reg_values[6] = (int)parameter_map.get("NVM_DATA7").getValue();
      reg_values[7] = (int)parameter_map.get("NVM_DATA8").getValue();
      reg_values[8] = (int)parameter_map.get("NVM_DATA9").getValue();
      reg_values[9] = (int)parameter_map.get("NVM_DATA10").getValue();
      reg_values[10] = (int)parameter_map.get("NVM_DATA11").getValue();
      reg_values[11] = (int)parameter_map.get("NVM_DATA12").getValue();
      reg_values[12] = (int)parameter_map.get("NVM_DATA13").getValue();
      reg_values[13] = (int)parameter_map.get("NVM_DATA14").getValue();
      reg_values[14] = (int)parameter_map.get("NVM_DATA15").getValue();
      reg_values[15] = (int)parameter_map.get("NVM_DATA16").getValue();

      return reg_values;
    }
   
    /**
     * Compares the low bit_width bits of each register value with ref_pattern and returns the
     * number of differing bits. It also records in errLocs and errNVMCount the index of every
     * register with at least one difference. Example: ref 0x5555 against {0x5555, 0x5554, 0x5557}:
     * index 1 differs in bit 0 and index 2 in bit 1, so it returns 2 with errLocs {1, 2}. errLocs
     * has 16 slots, so reg_values may hold at most 16 values.
     */
    public int GetErrorBitCount(int ref_pattern, 
                                int reg_values[],
                                int bit_width){
      int err_bit_count = 0;
      int mask = 0;   
      boolean errFound = false;
      
      // Previous locations are wiped so each call describes only this comparison.
      Arrays.fill( errLocs,(byte)-1);
      errNVMCount = 0; 
      errLocIdx = 0;
      
      // The index is a byte because it is stored straight into the byte errLocs array.
      for (byte ii = 0; ii < reg_values.length; ii++){
        errFound = false;
        for (int bit = 0; bit < bit_width; bit++){
          mask = 1<<bit;
          if ( ( ref_pattern & mask ) != ( reg_values[ii] & mask) ){
            err_bit_count++;
            errFound = true;
          }
        }
        if (errFound)
        {
          errLocs[errLocIdx++] = ii;
          errNVMCount++;
        }
      }
      
      return err_bit_count;
    }    
  }

  /**
   * Non-TT test feature. It shows the NVM data registers and bank CRCs on a grid, with a part
   * selector on the A0/A1 pins, a pattern selector that writes all sixteen registers, and save
   * folder, run number and test period settings. Its commands run continuous read-only or
   * write-then-read loops, one-shot read and write, and timed loops that save straight to the
   * chosen folder. Results go into the shared testElements list.
   */
  public class NonTTModeTest extends IFFeatureDef 
  {

    public String STR_Save_To_Path = "Save To Path";
    public String STR_Run_Number = "Run Number";
    public String STR_Test_Period = "Test Period";
    public String STR_Select_Part = "Select Part";
    public String STR_Select_Pattern = "Select Pattern";
    public String STR_Select_Bank = "Select Bank";

    // Command strings associated with this Feature
    public final String STR_Command_Save = "Save";
    public final String STR_Command_Write = "Write";
    public final String STR_Command_Load = "Read";
    /**
     * These texts are button labels and also commandCallback_map keys. The start commands toggle
     * their labels between the Start and Stop texts and test for the other command's Stop text to
     * detect a running loop. The strings must therefore stay distinct and equal to the keys the
     * constructor registers.
     */
    public final String STR_Read_Only_Start = "Start Read Only Test";
    public final String STR_Read_Only_Stop  = "Stop Read Only Test";
    public final String STR_Write_Then_Read_Start = "Start Write Then Read Test";
    public final String STR_Write_Then_Read_Stop =  "Stop Write Then Read Test";
    public final String STR_Command_Read_Save = "Read and Save";
    public final String STR_Command_Write_Save = "Write and Save";

    /**
     * Refreshes each parameter named in the incoming message array from the hardware, passing the
     * message's unit when it has one. Nothing happens until the board reports it is initialised,
     * and names this feature does not own are skipped. Always returns null.
     */
    public Object updateState(Object obj){
     
      // If the data is from Target
      if (obj instanceof ParameterMessage[]){
        ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
        
        if (!myEval.getBoard().isInited())
          return null;
          
        for (int ii = 0; ii<paraMsgs.length; ii++){
          IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
          if (paraDef != null)
          {
            String unitValue = null;
            if (paraMsgs[ii].Unit != null)
              unitValue = (String) paraMsgs[ii].Unit.getValue();
            
            paraDef.read_parameter(unitValue);
          }
        }
      }
            
            return null;
        }

    /**
     * Toggle command: the first press starts a background read-only loop, and the next press stops
     * it and prints the collected report.
     */
    class StartReadOnlyCommand extends Command
    {
      class StartReadOnlyCallback implements CommandCallback 
      {
        public Object runCallback(Object obj) 
        {
          ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
          
          // The label gives the toggle state: the Start text while idle, the Stop text while the
          // loop runs.
          if(getWidgetText().contains(STR_Read_Only_Start)) {
            
            // Starting is refused while the write-then-read loop runs, since both loops would
            // share testElements and the hardware.
            if(startWriteThenReadCommand.getWidgetText().contains(STR_Write_Then_Read_Stop)) {
              return obj;
            }

            setWidgetText(STR_Read_Only_Stop);
            testElements.clear();
            // Set before the worker starts, so a quick Stop press waits for this worker rather
            // than seeing the previous run's true.
            isThreadDone = false;
            
            // Starts a new line of progress dots in the debug log; the worker adds one dot per
            // iteration.
            Util.dbgMsg("\n. ");
            // Disable other commands
            commandCallback_map.get(STR_Write_Then_Read_Start).setIsEnable(false);
            commandCallback_map.get(STR_Command_Load).setIsEnable(false);
            commandCallback_map.get(STR_Command_Write).setIsEnable(false);
            commandCallback_map.get(STR_Command_Save).setIsEnable(false);  
            
            if (myEval.getGlobalSettings().getNavigatorGUI() != null)
            {
              // getIsOnGUIUpdate true means the panel is already being rebuilt, so it is not
              // rebuilt again here.
              if (!currentFeature.getIsOnGUIUpdate())
              {
                currentFeature.getMyPanel().makeCommandView();
                currentFeature.getMyPanel().validate();
                currentFeature.getMyPanel().repaint();
              }
            }
            
            // Launch Thread for NVM data acquisition
            SwingWorker sw_ro = new SwingWorker() 
              {
                @Override
                protected String doInBackground() 
                {                 
                  try 
                  {  
                    testElements.clear();
                    isThreadDone = false;
                    
                    // The condition rereads the label on each pass, so the Stop branch changing it
                    // back to the Start text ends the loop after the current iteration.
                    while (getWidgetText().contains(STR_Read_Only_Stop)) 
                    {
                      // Pattern and part are reread on every iteration. The pattern text becomes
                      // hex through patternHex, and the part is the selector's cached value rather
                      // than a fresh pin read.
                      TestElement element = readOnlyTest(patternHex((String) parameter_map.get(STR_Select_Pattern).read_parameter(null)),
                          (byte) ((int) parameter_map.get(STR_Select_Part).getValue()),
                          parameter_map);
                      
                      testElements.add(element);
                      
                      // 30 ms between iterations; each iteration also includes the 150 ms reset
                      // and sixteen register reads in readOnlyTest.
                      Util.sleep(30);
                      Util.dbgMsg(". ");
                    }
                  } 
                  catch (Exception e) 
                  {
                    Util.errMsg("Exception in doInBackGround\n");
                  }
                  
                  // Set after the loop ends or an exception is caught, which releases the Stop
                  // branch's wait.
                  isThreadDone=true;
                  return "Done";
                }
                
                @Override
                protected void done() 
                {
                }
              };
            // execute runs doInBackground on a SwingWorker background thread, so this callback
            // returns at once while the loop keeps running.
            sw_ro.execute();           
          }
          else // This is to stop the command
          {                
            // Switching the label back is what ends the worker's loop. The commands are
            // re-enabled, then this thread polls isThreadDone every 2 ms until the worker's last
            // iteration finishes, and only then prints the report to the debug log.
            setWidgetText(STR_Read_Only_Start);
            commandCallback_map.get(STR_Write_Then_Read_Start).setIsEnable(true);
            commandCallback_map.get(STR_Command_Load).setIsEnable(true);
            commandCallback_map.get(STR_Command_Write).setIsEnable(true);
            commandCallback_map.get(STR_Command_Save).setIsEnable(true);
            
            // Check if command thread is still running
            while (!isThreadDone)
              Util.sleep(2);
            
            // Save the Stored Data
            SaveNonTTModeTestElements(testElements, true);
            
            if (myEval.getGlobalSettings().getNavigatorGUI() != null)
            {
              if (!currentFeature.getIsOnGUIUpdate())
              {
                currentFeature.getMyPanel().makeCommandView();
                currentFeature.getMyPanel().validate();
                currentFeature.getMyPanel().repaint();
              }
            }
          }
            
          return obj;
        } 
      }
      
      public StartReadOnlyCommand()
      {
        command_name = STR_Read_Only_Start;
        setWidgetText(STR_Read_Only_Start);
        command_callback = new StartReadOnlyCallback();
        
      }
    }

    /**
     * Same toggle as the read-only command, but each iteration programs the registers before
     * reading them back.
     */
    class StartWriteThenReadCommand extends Command
    {
      class StartWriteThenReadCallback implements CommandCallback 
      {
        public Object runCallback(Object obj) 
        {
          ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
          
          if(getWidgetText().contains(STR_Write_Then_Read_Start)) 
          {            
            if(startReadOnlyCommand.getWidgetText().contains(STR_Read_Only_Stop)) 
            {
              return obj;
            }

            setWidgetText(STR_Write_Then_Read_Stop);
            testElements.clear();
            isThreadDone = false;
            
            Util.dbgMsg("\n. ");
            // Disable other commands
            commandCallback_map.get(STR_Read_Only_Start).setIsEnable(false);
            commandCallback_map.get(STR_Command_Load).setIsEnable(false);
            commandCallback_map.get(STR_Command_Write).setIsEnable(false);
            commandCallback_map.get(STR_Command_Save).setIsEnable(false);
            
            if (myEval.getGlobalSettings().getNavigatorGUI() != null)
            {
              if (!currentFeature.getIsOnGUIUpdate())
              {
                currentFeature.getMyPanel().makeCommandView();
                currentFeature.getMyPanel().validate();
                currentFeature.getMyPanel().repaint();
              }
            }
          
            // Launch Thread for Programming and NVM data acquisition
            SwingWorker sw_wtr = new SwingWorker() 
              {
                @Override
                protected String doInBackground() 
                {                 
                  try 
                  {  
                    testElements.clear();
                    isThreadDone = false;
                    
                    while (getWidgetText().contains(STR_Write_Then_Read_Stop)) 
                    {  
                      // The reference pattern comes from the selector on each pass, while the data
                      // actually programmed comes from obj, the message array this callback
                      // received when the loop started. If the two disagree, the errors are
                      // counted against the selector's pattern.
                      String ref_pattern = patternHex((String) parameter_map.get(STR_Select_Pattern).read_parameter(null));
                      TestElement element = new TestElement(TestElement.Mode.NON_TTMODE_WRITE_THEN_READ.toString(), 
                                                            Integer.valueOf(ref_pattern,16));
                      
                      element.setTSStart(Util.GetCurrentTimeStamp(false));
                      
                      // 1. Program
                      Object rp = ProgramEEPROM(obj, parameter_map);
                      // Only an int[] result is kept as the element's erase reads; ProgramEEPROM
                      // returns a 16-entry array in both modes.
                      if ( rp!=null & rp instanceof int[])
                        element.setEraseReads((int[])rp);
                      
                      // 2. Read Registers from the used bank
                      element.setNVMRegValues(element.ReadNVMRegData(parameter_map));                                                        
                      
                      element.setTSStop(Util.GetCurrentTimeStamp(false));

                      // Get number of error bits
                      element.setErrBitCount(element.GetErrorBitCount(element.getRefPattern(), element.getNVMRegValues(), 16));

                      // Get the DUT number
                      byte dut = (byte) ((int) parameter_map.get(STR_Select_Part).getValue());
                      element.setDUTNum(dut);
                      
                      // Store the data
                      testElements.add(element);
                      
                      Util.sleep(30);
                      Util.dbgMsg(". ");
                    }
                  } 
                  catch (Exception e) 
                  {
                    Util.errMsg("Exception in doInBackGround\n");
                  }
                  
                  isThreadDone = true;
                  
                  return "Done";
                }
                
                @Override
                protected void done() 
                {
                }
              };
            // The worker runs in the background; this callback returns while the write-then-read
            // loop continues.
            sw_wtr.execute();
          }
          else // This is to stop the command
          {  
            // As in the read-only Stop branch, changing the label ends the loop, and the report is
            // printed only after the worker sets isThreadDone.
            setWidgetText(STR_Write_Then_Read_Start);
            commandCallback_map.get(STR_Read_Only_Start).setIsEnable(true);
            commandCallback_map.get(STR_Command_Load).setIsEnable(true);
            commandCallback_map.get(STR_Command_Write).setIsEnable(true);
            commandCallback_map.get(STR_Command_Save).setIsEnable(true);
            
            // Check if command thread is still running
            while (!isThreadDone)
              Util.sleep(2);
           
            // Save the Stored Data
            SaveNonTTModeTestElements(testElements, true);                               

            if (myEval.getGlobalSettings().getNavigatorGUI() != null)
            {
              if (!currentFeature.getIsOnGUIUpdate())
              {
                currentFeature.getMyPanel().makeCommandView();
                currentFeature.getMyPanel().validate();
                currentFeature.getMyPanel().repaint();
              }
            }
          }
            
          return obj;
        } 
      }
      
      public StartWriteThenReadCommand()
      {
        command_name = STR_Write_Then_Read_Start;
        setWidgetText(STR_Write_Then_Read_Start);
        command_callback = new StartWriteThenReadCallback();
        
      }
    }
    /**
     * A single programming pass with the values carried in the callback argument; it returns
     * ProgramEEPROM's erase read-back array.
     */
    class WriteCommand extends Command
    {
      class WriteCallback implements CommandCallback 
      {
        public Object runCallback(Object obj) 
        {
          return ProgramEEPROM(obj,parameter_map);
        } 
      }
      
      public WriteCommand(){ 
        command_name = STR_Command_Write;
        command_callback = new WriteCallback();
      }
    }

    /**
     * Command instances are fields, so they are built before the constructor body runs. Their
     * callbacks reach parameter_map only when invoked, after the constructor has built it.
     */
    StartReadOnlyCommand startReadOnlyCommand = new StartReadOnlyCommand();
    StartWriteThenReadCommand startWriteThenReadCommand = new StartWriteThenReadCommand();
    WriteCommand writeCommand = new WriteCommand();
    LoadCommand loadCommand = new LoadCommand();

    SaveCommand saveCommand = new SaveCommand();
    ReadSaveCommand readSaveCommand = new ReadSaveCommand();
    WriteSaveCommand writeSaveCommand = new WriteSaveCommand();
		/**
		 * Display-format selector for the register fields. Choosing a format applies it to this
		 * parameter, the sixteen data registers and the four CRC entries, then refreshes the view
		 * when a block diagram is shown and no GUI update is in progress. Unknown text is ignored.
		 * read returns the current format text, and write accepts nothing but reports success.
		 */
		class NumberFormat extends IFParameterDef{
			
			@Override
			 public Object valueActionPerformed(Object o){
				if(o instanceof String){
					// Get the index of the selected value.
					int idx = Util.findStringInArray((String)o, (String[])value_options);
					if(idx>=0 && idx<value_options.length){
						// Update the value.
						value = value_options[idx];
					        
						// Update the registers number format
						setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H80)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H81)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H82)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H83)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H84)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H85)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H86)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H87)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H88)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H89)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H8a)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H8b)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H8c)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H8d)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H8e)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_H8f)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_CGld)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_CB1)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_CB2)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						((IFParameterDef)parameter_map.get(STR_REG_CB3)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String)value));
						if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null && !currentFeature.getIsOnGUIUpdate())
						{
							myEval.getGlobalSettings().getNavigatorGUI().updateView();
						}
					}
				}
				return null;
			}												
			@Override
			public Object read_parameter(String cUnit) {
				return value;
			}					
			@Override
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			@Override
			public void regOKActionPerformed(){}

			@Override
			public void command_read_all(){}
			
			public NumberFormat(String name){
				parameter_name = name;
				raw_code = null;
				value_options = CommonDefs.eNumberFormat.toStringArray();
				setNumberFormat(CommonDefs.eNumberFormat.hex);
				value = getNumberFormat().toString();
				unit_options = null;
				unit = null;
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}

		/**
		 * Resets the part, then refreshes all sixteen data registers and the four CRCs from the
		 * bus. The reset comes first so the reads show the state after reset.
		 */
		class LoadCommand extends Command{
			class LoadCallback implements CommandCallback{
				@Override
				public Object runCallback(Object obj){
                    PORReset();
                    ((IFParameterDef)parameter_map.get(STR_REG_H80)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H81)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H82)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H83)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H84)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H85)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H86)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H87)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H88)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H89)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H8a)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H8b)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H8c)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H8d)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H8e)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_H8f)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_CGld)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_CB1)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_CB2)).read_parameter(null);
                    ((IFParameterDef)parameter_map.get(STR_REG_CB3)).read_parameter(null);
                    if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null && !currentFeature.getIsOnGUIUpdate())
                    {
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                    return null;
				}
			}
			public LoadCommand(){
				command_name = "Read";
				command_callback = new LoadCallback();
			}				
		}

		/**
		 * Saves the collected results to the folder and run number from the parameters. Saving is
		 * refused while either loop runs, checked through their labels. An empty list or a failed
		 * write only gives an info message. Either way the list is then cleared and the run number
		 * increased by one.
		 */
		class SaveCommand extends Command {
			class SaveCallback implements CommandCallback{
				@Override
				public Object runCallback(Object obj) {
                    if(startReadOnlyCommand.getWidgetText().contains("Stop Read Only Test") || startWriteThenReadCommand.getWidgetText().contains("Stop Write Then Read Test"))
                    {
                        return obj;
                    }
                    String fPath = (String)((IFParameterDef)parameter_map.get(STR_Save_To_Path)).read_parameter(null);
					Integer rnumber = (Integer)((IFParameterDef)parameter_map.get(STR_Run_Number)).read_parameter(null);

                    if(testElements.isEmpty() || !ITC121212FeatureCtrlIF.this.SaveNonTTModeTestElements(testElements,fPath,rnumber)){
                    	Util.infoMsg("Save failed in saving file!\n");
                    }
                    testElements.clear();
                    ((IFParameterDef)parameter_map.get(STR_Run_Number)).write_parameter(rnumber+1,null);
                    
					if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null && !currentFeature.getIsOnGUIUpdate())
					{
						myEval.getGlobalSettings().getNavigatorGUI().updateView();
					}
					return null;
				}
			}
			public SaveCommand(){
				command_name = "Save";
				command_callback = new SaveCallback();
			}				
		}

		/**
		 * Runs read-only iterations back to back for Test Period seconds on the calling thread,
		 * then saves to the folder and advances the run number. An exception ends collection
		 * early, but whatever was gathered is still saved.
		 */
		class ReadSaveCommand extends Command {
			class ReadSaveCallback implements CommandCallback{
				@Override
				public Object runCallback(Object obj) {
                    String fPath = (String)((IFParameterDef)parameter_map.get(STR_Save_To_Path)).read_parameter(null);
					Integer rnumber = (Integer)((IFParameterDef)parameter_map.get(STR_Run_Number)).read_parameter(null);
                    Integer testPeriod = (Integer)((IFParameterDef)parameter_map.get(STR_Test_Period)).read_parameter(null);

                    try{
                        testElements.clear();
                    	long startTimeInMills = System.currentTimeMillis();

                        // Elapsed time is checked before each iteration only. With the default 20
                        // s, an iteration started at 19990 ms still runs to its end.
                        while(System.currentTimeMillis() - startTimeInMills < testPeriod*1000){

                            TestElement element = readOnlyTest(patternHex((String) ((IFParameterDef)parameter_map.get(STR_Select_Pattern)).read_parameter(null)), (byte) ((Integer) ((IFParameterDef) parameter_map.get(STR_Select_Part)).getValue()).intValue(),parameter_map);
                            testElements.add(element);
                        }
					}catch(Exception e){
						Util.errMsg("Exception in doInBackGround\n");
					}

					
                	if(testElements.isEmpty() || !ITC121212FeatureCtrlIF.this.SaveNonTTModeTestElements(testElements,fPath,rnumber)){
                		Util.infoMsg("Read-test-and-save failed in saving file!\n");
                	}
                	testElements.clear();
                	((IFParameterDef)parameter_map.get(STR_Run_Number)).write_parameter(rnumber+1,null);

                    
					if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null && !currentFeature.getIsOnGUIUpdate())
					{
						myEval.getGlobalSettings().getNavigatorGUI().updateView();
					}
					return null;
				}
			}
			public ReadSaveCommand(){
				command_name = "Read and Save";
				command_callback = new ReadSaveCallback();
			}				
		}

		/**
		 * Timed write-then-read loop, otherwise like ReadSaveCommand. Each iteration programs the
		 * values from this callback's argument through writeOnlyTest.
		 */
		class WriteSaveCommand extends Command{
			class WriteSaveCallback implements CommandCallback{
				@Override
				public Object runCallback(Object obj){
                    String fPath = (String)((IFParameterDef)parameter_map.get(STR_Save_To_Path)).read_parameter(null);
                    Integer rnumber = (Integer)((IFParameterDef)parameter_map.get(STR_Run_Number)).read_parameter(null);
                    Integer testPeriod = (Integer)((IFParameterDef)parameter_map.get(STR_Test_Period)).read_parameter(null);
                    try{
                        testElements.clear();
                    	long startTimeInMills = System.currentTimeMillis();

                        while(System.currentTimeMillis() - startTimeInMills < testPeriod*1000){
                            TestElement element = writeOnlyTest(patternHex((String) ((IFParameterDef)parameter_map.get(STR_Select_Pattern)).read_parameter(null)), (byte) ((Integer) ((IFParameterDef) parameter_map.get(STR_Select_Part)).getValue()).intValue(),parameter_map,obj);
                            testElements.add(element);
                        }
					}catch(Exception e){
						Util.errMsg("Exception in doInBackGround\n");
					}

                    if(testElements.isEmpty() || !ITC121212FeatureCtrlIF.this.SaveNonTTModeTestElements(testElements,fPath,rnumber)){
                        Util.infoMsg("Write-test-and-save failed in saving file!\n");
                    }

                    testElements.clear();
                    ((IFParameterDef)parameter_map.get(STR_Run_Number)).write_parameter(rnumber+1,null);

					if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null && !currentFeature.getIsOnGUIUpdate())
					{
						myEval.getGlobalSettings().getNavigatorGUI().updateView();
					}								
					return null;
				}
			}
			public WriteSaveCommand(){
				command_name = "Write and Save";
				command_callback = new WriteSaveCallback();
			}				
		}

        // the select part
        class SelectPart extends IFParameterDef {
            // value changed
            @Override
            public Object valueActionPerformed(Object o) {
                // A selection from the GUI goes straight to the address pins.
                if (o instanceof Integer) {
                    int sel = (int)o;
                    write_parameter(sel, null);
                }
                return null;
            }

            // set options
            public SelectPart(String name) {
                parameter_name = name;
                raw_code = null;
                // options
                value_options = new Integer[]{0,1,2,3};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            // implementation
            @Override
            public Object read_parameter(String cUnit) {
                // The part number is the two address pins read back: A1 is bit 1 and A0 bit 0, so
                // A1 high with A0 low reads 2. If either pin read gives null, the method returns
                // null and keeps the previous value.
                int a0, a1;
                ITC121212PinCtrlIF pinCtrl = (ITC121212PinCtrlIF)myEval.getPinControlIF();
                PinDef.Pin_State pA0 = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().read_pin_state(pinCtrl.getPinNames().A0_pin);
                PinDef.Pin_State pA1 = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().read_pin_state(pinCtrl.getPinNames().A1_pin);
                if (pA0 == null || pA1 == null) {return null;}
                a0 = pA0==PinDef.Pin_State.High?1:0;
                a1 = pA1==PinDef.Pin_State.High?1:0;
                value = (a1<<1|a0);
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                // Drives A0 from bit 0 and A1 from bit 1 of sel: 3 sets both high, while 2 sets A0
                // low and A1 high. Higher bits are ignored. The method stops at the first failed
                // pin write, and value changes only when both writes succeed.
                int rv;
                int sel = (int)val;
                PinDef.Pin_State pA0 = (sel&0b1)==0?PinDef.Pin_State.Low:PinDef.Pin_State.High;
                PinDef.Pin_State pA1 = ((sel>>1)&0b1)==0?PinDef.Pin_State.Low:PinDef.Pin_State.High;
                ITC121212PinCtrlIF pinCtrl = (ITC121212PinCtrlIF)myEval.getPinControlIF();
                // write pins
                rv = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().A0_pin, pA0);
                if (rv!=CommonDefs.RETURN_VALUE.NORMAL) {return rv;}
                rv = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().A1_pin, pA1);
                if (rv!=CommonDefs.RETURN_VALUE.NORMAL) {return rv;}
                value = sel;
                return rv;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }
        }

        // the pattern part
        class SelectPattern extends IFParameterDef {
            // value changed
            @Override
            public Object valueActionPerformed(Object o) {
                // A new selection writes the registers only when a block diagram panel exists and
                // no GUI update is running; otherwise the choice is dropped and value stays as it
                // was.
                if (o instanceof String) {
                    if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null && !NonTTModeTest.this.currentFeature.getIsOnGUIUpdate()) {
                        write_parameter(o, null);
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                }
                return null;
            }

            // set options
            public SelectPattern(String name) {
                parameter_name = name;
                raw_code = null;
                // options
                value_options = new String[]{"0x5555", "0xaaaa", "all ones", "0xa5a5", "0xc3c3"};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            
            // implementation
            @Override
            public Object read_parameter(String cUnit) {
                return value;
            }

            @Override
            public int write_parameter(Object val, String rUnit) {
                // Maps the option text to a 16-bit word, e.g. "all ones" to 0xffff, and writes
                // that word to all sixteen data registers. With the 20 ms wait after each register
                // write, this takes at least 320 ms. Unknown text returns EXCEPTION before any
                // write. value takes the new text once the sixteen writes have been issued.
                String ptn = (String)val;
                int dv;
                switch (ptn) {
                    case "0x5555": dv = 0x5555; break;
                    case "0xaaaa": dv = 0xaaaa; break;
                    case "all ones": dv = 0xffff; break;
                    case "0xa5a5": dv = 0xa5a5; break;
                    case "0xc3c3": dv = 0xc3c3; break;
                    default: return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                // 16 registers
                IFParameterDef p = (IFParameterDef) parameter_map.get(STR_REG_H80);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H81);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H82);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H83);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H84);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H85);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H86);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H87);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H88);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H89);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H8a);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H8b);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H8c);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H8d);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H8e);
                p.write_parameter(dv, null);
                p = (IFParameterDef) parameter_map.get(STR_REG_H8f);
                p.write_parameter(dv, null);
                value = val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }
        }

    // EEPROM for all 16 registers
    class EEPROMRegData extends IFParameterDef {

        // value changed
        @Override
        public Object valueActionPerformed(Object o) {
            if (o instanceof Integer) {
                value = o;
            }
            return null;
        }
        
        // constructor
        public EEPROMRegData(String name) {
            parameter_name = name;
            raw_code = null;
            value = 0;
            value_options = null;
            unit_options = null;
            unit = null;
            type = Data_Type.RW;
            group = Data_Group.Public;
            isMonitorEnabled = false;
            isPlotEnabled = false;
        }
        
        // implementation
        @Override
        public Object read_parameter(String cUnit) {
            // Reads the register named by parameter_name over the bus and narrows the Long result
            // to int. A null result returns null and keeps the last value, which callers reading
            // getValue afterwards will see.
            Long rv;
            ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();
            rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(parameter_name);
            if (rv!=null) {
                value = (int)(long)rv;
                return value;
            }
            else {return null;}
        }

        @Override
        public int write_parameter(Object val, String rUnit) {
            // Writes the register named by parameter_name and then always waits 20 ms, whether or
            // not the write succeeded. value changes only on success. The argument must be an
            // Integer, or the cast throws.
            int rv;
            int sel = (int)val;
            ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();
            rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single(parameter_name, sel);
            Util.sleep(20);
            if (rv!=CommonDefs.RETURN_VALUE.NORMAL) {return rv;}
            value = sel;
            return rv;
        }

        @Override
        public void regOKActionPerformed() {
        }

        @Override
        public void command_read_all() {
        }
    }

    /**
     * Read-only register view: it reads like the data registers, and write always returns
     * EXCEPTION.
     */
    class BankCRC extends IFParameterDef {

        // constructor: read-only
        public BankCRC(String name) {
            parameter_name = name;
            raw_code = null;
            value = 0;
            value_options = null;
            unit_options = null;
            unit = null;
            type = Data_Type.RO;
            group = Data_Group.Public;
            isMonitorEnabled = false;
            isPlotEnabled = false;
        }
        
        @Override
        public Object read_parameter(String cUnit) {
            Long rv;
            ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();
            rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(parameter_name);
            if (rv!=null) {
                value = (int)(long)rv;
                return value;
            }
            else {return null;}
        }

        @Override
        public int write_parameter(Object val, String rUnit) {
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }

        @Override
        public void regOKActionPerformed() {
        }

        @Override
        public void command_read_all() {
        }
    }

    // where to save the coming files
    class SaveToPath extends IFParameterDef {

        // value changed
        @Override
        public Object valueActionPerformed(Object o) {
            // Every edit path (value action, focus loss, chooser and write_parameter) also updates
            // the shared currSavePath.
            if (o instanceof String) {
                value = o;
                currSavePath = (String)value;
            }
            return null;
        }

        // text field focus lost
        @Override
        public Object textFieldFocusLost(Object o) {
            // The field's text is taken as is, with no check that the folder exists.
            if (o instanceof FocusEvent) {
                Object ob = ((FocusEvent) o).getSource();
                if (ob instanceof JTextField) {
                    // set new value
                    String v = ((JTextField) ob).getText();
                    value = v;
                    currSavePath = (String)value;
                }
            }
            return null;
        }

        JPopupMenu tfPopup = new JPopupMenu();
        JMenuItem tfMenuItem = new JMenuItem("Change Path");
        // constructor
        public SaveToPath(String name) {
            parameter_name = name;
            raw_code = null;
            // default to the working directory
            if (currSavePath==null) {
                // Only the first SaveToPath built sets the default, the absolute working
                // directory; later ones start from whatever currSavePath holds.
                currSavePath = Paths.get("").toAbsolutePath().toString();
            }
            value = currSavePath;
            value_options = null;
            unit_options = null;
            unit = null;
            type = Data_Type.RW;
            group = Data_Group.Public;
            isMonitorEnabled = false;
            isPlotEnabled = false;
            setTFHelpMsg("Right click to change path!");   
            // construct pop-up menu
            tfPopup.add(tfMenuItem);
            tfMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    changePathClicked();
                }
            });
        }
        
        /**
         * Right-click action. It opens the shared chooser in directory mode, starting at the
         * current folder when that folder exists. An approved choice becomes the save path for
         * both features; any other answer changes nothing. An empty current path does not open the
         * chooser at all.
         */
        void changePathClicked() {
            String sPath = (String)value;
            if (sPath!=null && !sPath.isEmpty()) {
                // open file chooser
                File dir = new File(sPath);
                file_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (dir.exists()) {
                    file_chooser.setCurrentDirectory(dir);
                }
                int option = file_chooser.showOpenDialog(null);
                if (option==JFileChooser.APPROVE_OPTION) {
                    value = file_chooser.getSelectedFile().getAbsolutePath().toString();
                    currSavePath = (String)value;
                    if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null && !NonTTModeTest.this.currentFeature.getIsOnGUIUpdate()) {
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                }
            }
        }

        @Override
        public Object textFieldMouseClicked(Object o) {
            MouseEvent e = (o instanceof MouseEvent)?(MouseEvent)o:null;
            // Only a right click opens the menu, placed at the click position.
            if (e!=null && SwingUtilities.isRightMouseButton(e)) {
                tfPopup.show(e.getComponent(), e.getX(), e.getY());
            }
            return null;
        }
        
        @Override
        public Object read_parameter(String cUnit) {
            // Reloads from currSavePath, so a change made through the other feature's SaveToPath
            // is picked up.
            value = currSavePath;
            return value;
        }

        @Override
        public int write_parameter(Object val, String rUnit) {
            value = val;
            currSavePath = (String)value;
            return CommonDefs.RETURN_VALUE.NORMAL;
        }

        @Override
        public void regOKActionPerformed() {
        }

        @Override
        public void command_read_all() {
        }
    }

    // round number
    class RoundNumber extends IFParameterDef {
        // value changed
        @Override
        public Object valueActionPerformed(Object o) {
            if (o instanceof Integer) {
                value = o;
            }
            return null;
        }

        // text field focus lost
        @Override
        public Object textFieldFocusLost(Object o) {
            // Non-numeric text is reported and the previous number kept.
            if (o instanceof FocusEvent) {
                Object ob = ((FocusEvent) o).getSource();
                if (ob instanceof JTextField) {
                    // set new value
                    String txt = ((JTextField) ob).getText();
                    try {
                        Integer v = Integer.valueOf(txt);
                        value = v;
                    } catch(Exception e) {
                        Util.errMsg("Illegal number for Run Number!\n");
                    }
                }
            }
            return null;
        }

        // constructor
        public RoundNumber(String name) {
            parameter_name = name;
            raw_code = null;
            value = 0;
            value_options = null;
            unit_options = null;
            unit = null;
            type = Data_Type.RW;
            group = Data_Group.Public;
            isMonitorEnabled = false;
            isPlotEnabled = false;
            setParaHelpHint("Round number for saving files.");
        }
        
        @Override
        public Object read_parameter(String cUnit) {
            return value;
        }

        @Override
        public int write_parameter(Object val, String rUnit) {
            // Any object is stored. SaveCommand later casts it to Integer and stores the old value
            // plus one after each save.
            value = val;
            return CommonDefs.RETURN_VALUE.NORMAL;
        }

        @Override
        public void regOKActionPerformed() {
        }

        @Override
        public void command_read_all() {
        }
    }

    // test period
    class TestPeriod extends IFParameterDef {
        // value changed
        @Override
        public Object valueActionPerformed(Object o) {
            if (o instanceof Integer) {
                value = o;
            }
            return null;
        }

        // text field focus lost
        @Override
        public Object textFieldFocusLost(Object o) {
            if (o instanceof FocusEvent) {
                Object ob = ((FocusEvent) o).getSource();
                if (ob instanceof JTextField) {
                    // set new value
                    String txt = ((JTextField) ob).getText();
                    try {
                        Integer v = Integer.valueOf(txt);
                        value = v;
                    } catch(Exception e) {
                        Util.errMsg("Illegal number for Test period!\n");
                    }
                }
            }
            return null;
        }

        // constructor
        public TestPeriod(String name) {
            parameter_name = name;
            raw_code = null;
            // In seconds; ReadSaveCommand and WriteSaveCommand multiply it by 1000 to get their
            // time limit in milliseconds.
            value = 20; // in seconds
            value_options = null;
            unit_options = null;
            unit = Enums.eTimePeriod.Seconds.toString();
            type = Data_Type.RW;
            group = Data_Group.Public;
            isMonitorEnabled = false;
            isPlotEnabled = false;
            setParaHelpHint("Test period for Read-only-and-saving test and Write-only-and-saving test.");
        }
        
        @Override
        public Object read_parameter(String cUnit) {
            return value;
        }

        @Override
        public int write_parameter(Object val, String rUnit) {
            value = val;
            return CommonDefs.RETURN_VALUE.NORMAL;
        }

        @Override
        public void regOKActionPerformed() {
        }

        @Override
        public void command_read_all() {
        }
    }
        /**
         * Builds the parameter map with one entry per setting, data register and CRC, places the
         * entries on the grid, and registers the seven commands. The command_list texts and
         * commandCallback_map keys must equal the STR_ constants, since the start commands look up
         * their siblings by those constants.
         */
        public NonTTModeTest (String name){
            super(name);
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            isPlotSupported = false;

            // Double-brace initialisation: an anonymous HashMap subclass whose initialiser block
            // runs the puts. The inner parameter objects are created here, after myEval is
            // available.
            parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    //store parameter and register defs
                    put(STR_Save_To_Path, new SaveToPath(STR_Save_To_Path));//save test results to path
                    put(STR_Run_Number, new RoundNumber(STR_Run_Number));
                    put(STR_Test_Period, new TestPeriod(STR_Test_Period));
                    put(GUICommonStrings.Number_Format, new NumberFormat(GUICommonStrings.Number_Format));
                    put(STR_Select_Part, new SelectPart(STR_Select_Part));
                    put(STR_Select_Pattern, new SelectPattern(STR_Select_Pattern));

                    put(STR_REG_H80, new EEPROMRegData(STR_REG_H80));
                    put(STR_REG_H81, new EEPROMRegData(STR_REG_H81));
                    put(STR_REG_H82, new EEPROMRegData(STR_REG_H82));
                    put(STR_REG_H83, new EEPROMRegData(STR_REG_H83));
                    put(STR_REG_H84, new EEPROMRegData(STR_REG_H84));
                    put(STR_REG_H85, new EEPROMRegData(STR_REG_H85));
                    put(STR_REG_H86, new EEPROMRegData(STR_REG_H86));
                    put(STR_REG_H87, new EEPROMRegData(STR_REG_H87));
                    put(STR_REG_H88, new EEPROMRegData(STR_REG_H88));
                    put(STR_REG_H89, new EEPROMRegData(STR_REG_H89));
                    put(STR_REG_H8a, new EEPROMRegData(STR_REG_H8a));
                    put(STR_REG_H8b, new EEPROMRegData(STR_REG_H8b));
                    put(STR_REG_H8c, new EEPROMRegData(STR_REG_H8c));
                    put(STR_REG_H8d, new EEPROMRegData(STR_REG_H8d));
                    put(STR_REG_H8e, new EEPROMRegData(STR_REG_H8e));
                    put(STR_REG_H8f, new EEPROMRegData(STR_REG_H8f));
                    put(STR_REG_CGld, new BankCRC(STR_REG_CGld));

                    put(STR_REG_CB1, new BankCRC(STR_REG_CB1));
                    put(STR_REG_CB2, new BankCRC(STR_REG_CB2));
                    put(STR_REG_CB3, new BankCRC(STR_REG_CB3));
                }
            };

            setIsGridPosAvailable(true);
            setGridDimension(4,11);
            parameter_map.get(STR_Save_To_Path).setGridPosition(0,0);
            parameter_map.get(STR_Run_Number).setGridPosition(1, 0);
            parameter_map.get(STR_Test_Period).setGridPosition(2,0);

            parameter_map.get(GUICommonStrings.Number_Format).setGridPosition(0,1);

            parameter_map.get(STR_Select_Part).setGridPosition(0,2);
            parameter_map.get(STR_Select_Pattern).setGridPosition(1,2);

            parameter_map.get(STR_REG_CGld).setGridPosition(0,4);
            parameter_map.get(STR_REG_CB1).setGridPosition(1, 4);
            parameter_map.get(STR_REG_CB2).setGridPosition(2,4);
            parameter_map.get(STR_REG_CB3).setGridPosition(3,4);

            parameter_map.get(STR_REG_H80).setGridPosition(0, 7);
            parameter_map.get(STR_REG_H81).setGridPosition(1, 7);
            parameter_map.get(STR_REG_H82).setGridPosition(2, 7);
            parameter_map.get(STR_REG_H83).setGridPosition(3, 7);

            parameter_map.get(STR_REG_H84).setGridPosition(0,8);
            parameter_map.get(STR_REG_H85).setGridPosition(1, 8);
            parameter_map.get(STR_REG_H86).setGridPosition(2,8);
            parameter_map.get(STR_REG_H87).setGridPosition(3,8);

            parameter_map.get(STR_REG_H88).setGridPosition(0,9);
            parameter_map.get(STR_REG_H89).setGridPosition(1, 9);
            parameter_map.get(STR_REG_H8a).setGridPosition(2,9);
            parameter_map.get(STR_REG_H8b).setGridPosition(3,9);

            parameter_map.get(STR_REG_H8c).setGridPosition(0,10);
            parameter_map.get(STR_REG_H8d).setGridPosition(1,10);
            parameter_map.get(STR_REG_H8e).setGridPosition(2,10);
            parameter_map.get(STR_REG_H8f).setGridPosition(3,10);


            command_list = new ArrayList<>();
            //TestMode
            command_list.add("Start Read Only Test");
            command_list.add("Start Write Then Read Test");
            command_list.add("Read");
            command_list.add("Write");
            command_list.add("Save");
            command_list.add("Read and Save");
            command_list.add("Write and Save");



            commandCallback_map = new HashMap<>();
            //Test mode
            commandCallback_map.put("Start Read Only Test", startReadOnlyCommand);
            commandCallback_map.put("Start Write Then Read Test", startWriteThenReadCommand);

            commandCallback_map.put("Read", loadCommand);
            commandCallback_map.put("Write", writeCommand);
            commandCallback_map.put("Save", saveCommand);
            commandCallback_map.put("Read and Save", readSaveCommand);
            commandCallback_map.put("Write and Save", writeSaveCommand);
        }
  }

  /**
   * One read-only iteration. It resets the part, reads all sixteen registers, counts errors
   * against ref_pattern over 16 bits, and tags the result with the DUT number. ref_pattern holds
   * hex digits without "0x", e.g. "a5a5". Nothing is written to the part.
   */
  public TestElement readOnlyTest(String ref_pattern,
                                  byte dut,
                                  Map<String, IFParameterDef> paraMap)
  {
    TestElement element = new TestElement(TestElement.Mode.NON_TTMODE_READ_ONLY.toString(), 
                                          Integer.valueOf(ref_pattern,16)); // get values from GUI
    
    // Log time - At start
    element.setTSStart(Util.GetCurrentTimeStamp(false));
    
    // 1. Reset DUT
    PORReset();
    // 2. Read Registers from the used bank
    element.setNVMRegValues(element.ReadNVMRegData(paraMap));             
    
    // Log time - At Stop            
    element.setTSStop(Util.GetCurrentTimeStamp(false));
    // Get number of error bits
    element.setErrBitCount(element.GetErrorBitCount(element.getRefPattern(), element.getNVMRegValues(), 16));
       
    // Get the DUT number
    element.setDUTNum(dut);
    
    return element;
  }

  /**
   * One write-then-read iteration. It programs through ProgramEEPROM from obj's messages, keeps
   * its erase read-back, reads all sixteen registers and counts errors against ref_pattern. Unlike
   * readOnlyTest there is no separate reset before the read; ProgramEEPROM's own closing reset
   * comes just before it.
   */
  public TestElement writeOnlyTest(String ref_pattern,
                                   byte dut,
                                   Map<String, IFParameterDef> paraMap,
                                   Object obj)
  {
    TestElement element = new TestElement(TestElement.Mode.NON_TTMODE_WRITE_THEN_READ.toString(),
                                          Integer.valueOf(ref_pattern,16)); // get values from GUI
    
    // Log time - At start
    element.setTSStart(Util.GetCurrentTimeStamp(false));
    
    // 1. Program
    Object rp = ProgramEEPROM(obj,paraMap);             
    if ( rp != null & rp instanceof int[])
      element.setEraseReads((int[])rp);
    // 2. Read Registers from the used bank
    element.setNVMRegValues(element.ReadNVMRegData(paraMap));  
     // Log time - At Stop            
    element.setTSStop(Util.GetCurrentTimeStamp(false));
    // Get number of error bits
    element.setErrBitCount(element.GetErrorBitCount(element.getRefPattern(), element.getNVMRegValues(), 16));
      
    // Get the DUT number
    element.setDUTNum(dut); 
    
    return element;
  }

    /**
     * TT mode test feature: EEPROM register reads and writes, ICell measurements
     * before and after the test, and result reporting.
     */
    public class TTModeTest extends IFFeatureDef {
        /**
         * Same refresh rule as the non-TT updateState: nothing happens before board init, unknown
         * names are skipped, and the unit is passed when present.
         */
        @Override
        public Object updateState(Object obj) {
            if (obj instanceof ParameterMessage[]) {
                if (!myEval.getBoard().isInited()) {
                    return null;
                }
                ParameterMessage[] paraMsgs = (ParameterMessage[]) obj;
                for (int ii = 0; ii < paraMsgs.length; ii++) {
                    IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        String unitValue = null;
                        if (paraMsgs[ii].Unit != null) {
                            unitValue = (String) paraMsgs[ii].Unit.getValue();
                        }
                        paraDef.read_parameter(unitValue);
                    }
                }
            }
            return null;
        }

        /**
         * Labels and keys for this feature. Its callbacks look commands up by the literal texts
         * "Start", "Write" and "Save", so the registered keys must keep those values.
         */
        public String STR_Save_To_Path = "Save To Path";
        public String STR_Run_Number = "Run Number";
        public String STR_Select_Part = "Select Part";
        public String STR_Select_Pattern = "Select Pattern";
        public String STR_Select_Bank = "Select Bank";
        public String STR_Save_All_Banks = "Save All Banks";
        public final String STR_Command_Load = "Read";
        public final String STR_Command_Program = "Write";
        public final String STR_Command_ICELL_Before = "ICell before test";
        public final String STR_Command_Start = "Start";
        public final String STR_Command_Stop = "Stop";
        public final String STR_Command_ICELL_After = "ICell after test";
        public final String STR_Command_Preview = "Preview results";
        public final String STR_Command_Save = "Save";
        public final String STR_Command_Clear = "Clear results";
        public final String STR_BankOnly_1 = "Bank1 only";
        public final String STR_BankOnly_2 = "Bank2 only";
        public final String STR_BankOnly_3 = "Bank3 only";
        public final String STR_BankAuto = "Round Robin";

        /**
         * Commands are fields built before the constructor body. elementTTMode is the one element
         * reused by the ICell scans, Start/Stop and Clear, so before- and after-test currents end
         * up on the same record as the bank results.
         */
        LoadCommand loadCommand = new LoadCommand();
        ProgramCommand programCommand = new ProgramCommand();
        ICellBeforeCommand iCellBeforeCommand = new ICellBeforeCommand();
        StartCommand startCommand = new StartCommand();
        ICellAfterCommand iCellAfterCommand = new ICellAfterCommand();
        PreviewCommand previewCommand = new PreviewCommand();
        SaveCommand saveCommand = new SaveCommand();
        ClearCommand clearCommand = new ClearCommand();
        SaveAllBanksCommand saveAllBanksCommand = new SaveAllBanksCommand();
        //TT mode element, simulated Vref 0x5555
        TestElement elementTTMode = new TestElement(TestElement.Mode.TTMODE.toString(), Integer.valueOf("5555", 16));

        /**
         * Measure ICell and IRef before the test
         */
        class ICellBeforeCommand extends Command {
            class ICellBeforeCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // The stamp is set before the scan, which takes 512 register writes and 512
                    // readings. A failed scan still leaves the new stamp in place.
                    elementTTMode.setTSICellBefore(Util.GetCurrentTimeStamp(false));
                    Object[] ro = ICellMonitor();
                    //ro[0]: ICell values, ro[1]: IRef values
                    if (ro != null && ro.length > 1) {
                        String[] icells = (String[]) ro[0];
                        String[] irefs = (String[]) ro[1];
                        elementTTMode.setICellBefore(icells);
                        elementTTMode.setIRefBefore(irefs);
                        ReportTTModeICellBefore(elementTTMode);
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    // EXCEPTION when the scan returned null; any earlier before-test arrays on the
                    // element are kept.
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            public ICellBeforeCommand() {
                command_name = "ICell before test";
                command_callback = new ICellBeforeCallback();
            }
        }

        /**
         * Measure ICell and IRef after the test
         */
        class ICellAfterCommand extends Command {
            class ICellAfterCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    elementTTMode.setTSICellAfter(Util.GetCurrentTimeStamp(false));
                    Object[] ro = ICellMonitor();
                    //ro[0]: ICell values, ro[1]: IRef values
                    if (ro != null && ro.length > 1) {
                        String[] icells = (String[]) ro[0];
                        String[] irefs = (String[]) ro[1];
                        elementTTMode.setICellAfter(icells);
                        elementTTMode.setIRefAfter(irefs);
                        ReportTTModeICellAfter(elementTTMode);
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            public ICellAfterCommand() {
                command_name = "ICell after test";
                command_callback = new ICellAfterCallback();
            }
        }

        /**
         * Clear the TT mode test results
         */
        class ClearCommand extends Command {
            class ClearCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // Only the shared element is reset. testElements may still reference it, so a
                    // later Preview or Save sees the cleared values.
                    elementTTMode.resetData();
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }

            public ClearCommand() {
                command_name = "Clear results";
                command_callback = new ClearCallback();
            }
        }

        /**
         * Report the test results without saving them
         */
        class PreviewCommand extends Command {
            class PreviewCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // Preview passes just_report, so it prints through the debug log and never
                    // writes a file; the null path and run -1 are not used on that branch.
                    SaveTTModeTestElements(testElements, true, null, -1);
                    return null;
                }
            }

            public PreviewCommand() {
                command_name = "Preview results";
                command_callback = new PreviewCallback();
            }
        }

        /**
         * Reset the part, then read all registers and bank CRCs
         */
        class LoadCommand extends Command {
            class LoadCallback implements CommandCallback {

                /**
                 * Resets the part, then refreshes the data registers and CRCs. The bank
                 * error-count registers are not read here; they are read only when a test stops.
                 */
                @Override
                public Object runCallback(Object obj) {
                    //Power On Reset
                    PORReset();

                    TTModeTest.this.parameter_map.get(STR_REG_H80).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H81).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H82).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H83).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H84).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H85).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H86).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H87).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H88).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H89).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H8a).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H8b).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H8c).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H8d).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H8e).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_H8f).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_CGld).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_CB1).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_CB2).read_parameter(null);
                    TTModeTest.this.parameter_map.get(STR_REG_CB3).read_parameter(null);

                    if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null
                            && !TTModeTest.this.currentFeature.getIsOnGUIUpdate()) {
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                    return null;
                }
            }

            public LoadCommand() {
                command_name = "Read";
                command_callback = new LoadCallback();
            }
        }

        /**
         * Write registers including bank CRC
         */
        class ProgramCommand extends Command {
            class ProgramCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // Programs with the values in obj through this feature's register entries,
                    // which name the same bus registers as the non-TT entries through separate
                    // parameter objects.
                    return ProgramEEPROM(obj, TTModeTest.this.parameter_map);
                }
            }

            public ProgramCommand() {
                command_name = "Write";
                command_callback = new ProgramCallback();
            }
        }

        // -----------------------------------------------------------------------------------------------------------
        class StartCommand extends Command {

            class StartCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj){

                    // Start/Stop toggle for the on-chip test. Start writes the bank selection with
                    // an enable bit into TAMU_TEST and locks Write and Save. Stop writes 0, reads
                    // the registers, CRCs and per-bank error counts back into elementTTMode, makes
                    // it the only entry of testElements and shows the summary.
                    ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();

                    // The reference pattern is refreshed on both presses, so a pattern changed
                    // mid-test is what the Stop read is compared against.
                    String ref_pattern = patternHex((String) (parameter_map.get(STR_Select_Pattern).read_parameter(null)));
                    elementTTMode.setRefPattern( Integer.valueOf(ref_pattern,16));

                    // contains("Start") is true only while idle, since the running label is
                    // "Stop".
                    if(getWidgetText().contains("Start")){
                        setWidgetText( "Stop" );
                        commandCallback_map.get("Write").setIsEnable(false);
                        commandCallback_map.get("Save").setIsEnable(false);

                        elementTTMode.setTSStart(Util.GetCurrentTimeStamp(false));

                        Object ss = parameter_map.get(STR_Select_Bank).read_parameter(null);

                        // Index of the chosen bank text among Round Robin, Bank1 only, Bank2 only
                        // and Bank3 only; any other text makes the callback return null.
                        int sel = Util.findObjectInArray(ss, parameter_map.get(STR_Select_Bank).getValueOptions());
                        if( sel<0 || sel>=4  ) return null;
                        // One-hot bank bit plus bit 0 as the enable: Round Robin gives 1<<0 | 1 =
                        // 0x1, Bank1 0x3, Bank2 0x5, Bank3 0x9.
                        sel = 1<<sel;
                        sel |= 0x01;    // add the eanble bit;
                        int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("TAMU_TEST", sel );
                        if( rv != CommonDefs.RETURN_VALUE.NORMAL ) {
                            // In simulation mode a failed write is only logged and the command
                            // carries on; otherwise the error code is returned at once.
                            if( !myEval.getGUIParameters().getIsSimMode() ) return rv;
                            else Util.dbgMsg("Failed in writing TAMU_TEXT command!\n");
                        }

                        // Update GUI
                        if(myEval.getGlobalSettings().getNavigatorGUI() != null) {
                            if(!currentFeature.getIsOnGUIUpdate()) {
                                currentFeature.getMyPanel().makeCommandView();
                                currentFeature.getMyPanel().validate();
                                currentFeature.getMyPanel().repaint();
                            }
                        }
                    }else {
                        setWidgetText( "Start" );
                        commandCallback_map.get("Write").setIsEnable(true);
                        commandCallback_map.get("Save").setIsEnable(true);

                        // Writing 0 clears both the bank selection and the enable bit before the
                        // results are read.
                        int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("TAMU_TEST", 0L);
                        if( rv != CommonDefs.RETURN_VALUE.NORMAL ) {
                            if( !myEval.getGUIParameters().getIsSimMode() ) return rv;
                            else Util.dbgMsg("Failed in writing TAMU_TEXT command!\n");
                        }


                        // Read test results and gather data;
                        elementTTMode.setTSStop(Util.GetCurrentTimeStamp(false));
                        // Register values are read first, then their error count against the
                        // selected pattern over 16 bits.
                        elementTTMode.setNVMRegValues( elementTTMode.ReadNVMRegData( parameter_map ));
                        elementTTMode.setErrBitCount( elementTTMode.GetErrorBitCount( elementTTMode.getRefPattern(),
                                                                                      elementTTMode.getNVMRegValues(), 16));
                        
                        parameter_map.get(STR_REG_CGld).read_parameter(null);
                        parameter_map.get(STR_REG_CB1).read_parameter(null);
                        parameter_map.get(STR_REG_CB2).read_parameter(null);
                        parameter_map.get(STR_REG_CB3).read_parameter(null);

                        parameter_map.get(STR_REG_EB1).read_parameter(null);
                        parameter_map.get(STR_REG_EB2).read_parameter(null);
                        parameter_map.get(STR_REG_EB3).read_parameter(null);
                        // Error counts for banks 1 to 3 in that order, from the just-refreshed
                        // error-count registers; a failed read leaves the previous value.
                        int[] bank_err_counts = new int[3];
                        bank_err_counts[0] = (Integer)parameter_map.get(STR_REG_EB1).getValue();
                        bank_err_counts[1] = (Integer)parameter_map.get(STR_REG_EB2).getValue();
                        bank_err_counts[2] = (Integer)parameter_map.get(STR_REG_EB3).getValue();
                        elementTTMode.setBankErrCounts(bank_err_counts);

                        byte dut = ((Integer)parameter_map.get(STR_Select_Part).getValue()).byteValue();
                        elementTTMode.setDUTNum(dut);

                        String bankMode = ((String)parameter_map.get(STR_Select_Bank).getValue());
                        elementTTMode.setBankTTMode(bankMode);

                        // The list is reduced to this one element, dropping results of an earlier
                        // run or of the non-TT feature.
                        testElements.clear();
                        testElements.add(elementTTMode);
                        ReportTTModeTestElements(testElements);


                        // Update GUI
                        if(myEval.getGlobalSettings().getNavigatorGUI() != null) {
                            if(!currentFeature.getIsOnGUIUpdate() ) {
                                // The flag is raised around updateView so handlers fired by the
                                // refresh skip their own GUI updates.
                                currentFeature.setIsOnGUIUpdate(true);
                                currentFeature.getMyPanel().updateView(true);
                                currentFeature.setIsOnGUIUpdate(false);

                                currentFeature.getMyPanel().revalidate();
                                currentFeature.getMyPanel().repaint();
                            }
                        }
                    }

                    return obj;
                }
            }

            public StartCommand(){
                super();
                command_name = "Start";
                setWidgetText( command_name );
                command_callback = new StartCallback();
            }
        }

        // -----------------------------------------------------------------------------------------------------------
        class SaveCommand extends Command{

            /**
             * Refused while the test runs. After a failed save the records stay for another try;
             * after a successful one the list is cleared and the run number increased by one.
             */
            class SaveCallback implements CommandCallback{
                @Override
                public Object runCallback(Object obj){
                    if(startCommand.getWidgetText().contains("Stop")){
                        return obj;
                    }
                    String fPath = (String)parameter_map.get(STR_Save_To_Path).read_parameter(null);
                    Integer rnumber = (Integer)parameter_map.get(STR_Run_Number).read_parameter(null);

                    if( !SaveTTModeTestElements( testElements, false, fPath, rnumber) ) {
                        return obj;
                    }
                    
                    // Clear records;
                    testElements.clear();
                    parameter_map.get(STR_Run_Number).write_parameter(rnumber.intValue()+1, null);

                    return null;
                }
            }

            public SaveCommand(){
                super();
                command_name = "Save";
                command_callback = new SaveCallback();
            }
        }

        // --------------------------------------------------------------------------------------------------------
        class SaveAllBanksCommand extends Command{

            /**
             * Runs the test once per bank without user presses. For Bank1, Bank2 and Bank3 in turn
             * it selects the bank, starts, waits 2 s, stops and appends a fresh element, then
             * saves all three with SaveTTModeAllBanks. Refused with a warning dialog while the
             * Start command is running.
             */
            class SaveAllBanksCallback implements CommandCallback{
                @Override
                public Object runCallback(Object obj){
                    if( !commandCallback_map.get("Start").getWidgetText().contains("Start") ){
                        JOptionPane.showMessageDialog( null, 
                                                       "Test is running. Please stop first to save results for all 3 banks!",
                                                       "Warning", 
                                                       JOptionPane.WARNING_MESSAGE  );
                        return null;
                    }

                    String[] cNames = {"Bank1 only", "Bank2 only", "Bank3 only" };
                    // isSavingAllBanks is true for the duration of the three-bank run.
                    isSavingAllBanks = true;

                    // Collect data for all three banks;
                    testElements.clear();
                    for( int ii=0; ii<3; ii++ ){

                        // A fresh element per bank. Its 0x5555 reference is replaced from the
                        // pattern selector in startOneBank and again in stopOneBank.
                        TestElement elementTTModeTmp = new TestElement( TestElement.Mode.TTMODE.toString(), Integer.valueOf("5555",16) );
                        // startOneBank reads this parameter back to build the TAMU_TEST word;
                        // afterwards the parameter keeps the Bank3 choice.
                        parameter_map.get(STR_Select_Bank).write_parameter( cNames[ii], null );

                        // Run one bank's test
                        startOneBank(elementTTModeTmp);
                        // 2 s of test time per bank, so the three banks take a little over 6 s
                        // before the save.
                        Util.sleep(2000);
                        stopOneBank(elementTTModeTmp);
                        Util.sleep(30);
                    }

                    isSavingAllBanks = false;

                    String fPath = (String)parameter_map.get(STR_Save_To_Path).read_parameter(null);
                    Integer rnumber = (Integer)parameter_map.get(STR_Run_Number).read_parameter(null);

                    if( !SaveTTModeAllBanks( testElements, false, fPath, rnumber) ) {
                        return obj;
                    }
                    
                    // Clear records;
                    testElements.clear();
                    parameter_map.get(STR_Run_Number).write_parameter(rnumber.intValue()+1, null);
                    
                    return obj;
                }

                /**
                 * Start half of one bank run, like the Start branch without the GUI changes: set
                 * the pattern, stamp the start, write the bank word to TAMU_TEST. Returns SUCCESS,
                 * an error code, or null for an unknown bank; SaveAllBanksCallback does not look
                 * at the result.
                 */
                public Object startOneBank( TestElement elementTTModeTmp ){
                    ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();
                    String ref_pattern = patternHex((String) (parameter_map.get(STR_Select_Pattern).read_parameter(null)));
                    elementTTModeTmp.setRefPattern( Integer.valueOf(ref_pattern,16));

                    elementTTModeTmp.setTSStart(Util.GetCurrentTimeStamp(false));

                    Object ss = parameter_map.get(STR_Select_Bank).read_parameter(null);

                    int sel = Util.findObjectInArray(ss, parameter_map.get(STR_Select_Bank).getValueOptions());
                    if( sel<0 || sel>=4  ) return null;
                    sel = 1<<sel;
                    sel |= 0x01;    // add the eanble bit;
                    int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("TAMU_TEST", sel );
                    if( rv != CommonDefs.RETURN_VALUE.NORMAL ) {
                        if( !myEval.getGUIParameters().getIsSimMode() ) return rv;
                        else Util.dbgMsg("Failed in writing TAMU_TEXT command!\n");
                    }

                    return Enums.eStatus.SUCCESS;
                }
                
                
                /**
                 * Stop half: clears TAMU_TEST, then reads the registers, CRCs and error counts
                 * into the given element, appends it to testElements and shows the summary so far.
                 * After three banks the list holds three elements in bank order.
                 */
                public Object stopOneBank( TestElement elementTTModeTmp ){
                    ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF)myEval.getRegisterControlIF();
                    
                    // Read reference pattern from GUI;
                    String ref_pattern = patternHex((String) (parameter_map.get(STR_Select_Pattern).read_parameter(null)));
                    elementTTModeTmp.setRefPattern( Integer.valueOf(ref_pattern,16));

                    int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("TAMU_TEST", 0L);
                    if( rv != CommonDefs.RETURN_VALUE.NORMAL ) {
                        if( !myEval.getGUIParameters().getIsSimMode() ) return rv;
                        else Util.dbgMsg("Failed in writing TAMU_TEXT command!\n");
                    }


                    // Read test results and gather data;
                    elementTTModeTmp.setTSStop(Util.GetCurrentTimeStamp(false));
                    elementTTModeTmp.setNVMRegValues( elementTTModeTmp.ReadNVMRegData( parameter_map ));
                    elementTTModeTmp.setErrBitCount( elementTTModeTmp.GetErrorBitCount( elementTTModeTmp.getRefPattern(),
                                                                                         elementTTModeTmp.getNVMRegValues(), 16));
                    
                    // Read all CRC and error counts;
                    parameter_map.get(STR_REG_CGld).read_parameter(null);
                    parameter_map.get(STR_REG_CB1).read_parameter(null);
                    parameter_map.get(STR_REG_CB2).read_parameter(null);
                    parameter_map.get(STR_REG_CB3).read_parameter(null);

                    parameter_map.get(STR_REG_EB1).read_parameter(null);
                    parameter_map.get(STR_REG_EB2).read_parameter(null);
                    parameter_map.get(STR_REG_EB3).read_parameter(null);
                    int[] bank_err_counts = new int[3];
                    bank_err_counts[0] = (Integer)parameter_map.get(STR_REG_EB1).getValue();
                    bank_err_counts[1] = (Integer)parameter_map.get(STR_REG_EB2).getValue();
                    bank_err_counts[2] = (Integer)parameter_map.get(STR_REG_EB3).getValue();
                    elementTTModeTmp.setBankErrCounts(bank_err_counts);

                    byte dut = ((Integer)parameter_map.get(STR_Select_Part).getValue()).byteValue();
                    elementTTModeTmp.setDUTNum(dut);

                    String bankMode = ((String)parameter_map.get(STR_Select_Bank).getValue());
                    elementTTModeTmp.setBankTTMode(bankMode);

                    testElements.add(elementTTModeTmp);

                    ReportTTModeTestElements(testElements);

                    return Enums.eStatus.SUCCESS;
                }
            }

            public SaveAllBanksCommand(){
                super();
                command_name = STR_Save_All_Banks;
                command_callback = new SaveAllBanksCallback();
            }
        }

        boolean isSavingAllBanks = false;

        /**
         * Like the non-TT selector, but it also reformats the three bank error-count entries.
         */
        class NumberFormat extends IFParameterDef{
            //Constructor
            public NumberFormat(String name){
                parameter_name = name;
                raw_code = null;
                value_options = CommonDefs.eNumberFormat.toStringArray();
                setNumberFormat(CommonDefs.eNumberFormat.hex);
                value = getNumberFormat().toString();
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public Object read_parameter(String cUnit){
                return value;
            }

            @Override
            public Object valueActionPerformed(Object o){
                int idx;
                if(o instanceof String) {
                    idx = Util.findStringInArray((String) o, (String[]) value_options);
                    if (idx >= 0 && idx < value_options.length) {
                        value = value_options[idx];
                        setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        //Refresh display: when number format is changed, refresh all value display in numbers
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H80)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H81)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H82)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H83)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H84)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H85)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H86)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H87)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H88)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H89)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8a)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8b)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8c)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8d)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8e)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8f)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_CGld)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_CB1)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_CB2)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_CB3)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_EB1)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_EB2)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_EB3)).setNumberFormat(CommonDefs.eNumberFormat.valueOf((String) value));
                        if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null && TTModeTest.this.currentFeature.getIsOnGUIUpdate() != true) {
                            myEval.getGlobalSettings().getNavigatorGUI().updateView();
                        }
                    }
                }
                return null;
            }
            @Override
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() { }

            @Override
            public void command_read_all(){

            }

        }
        class SelectPart extends IFParameterDef{
            //Contructor
            public SelectPart(String name){
                parameter_name = name;
                raw_code = null;
                value_options = new Integer[]{0,1,2,3};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            /**
             * Same pin mapping as the non-TT selector: A1 is bit 1 and A0 bit 0.
             */
            @Override
            public Object read_parameter(String cUnit){
                ITC121212PinCtrlIF pinCtrl = (ITC121212PinCtrlIF) myEval.getPinControlIF();
                PinDef.Pin_State pA0 = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().read_pin_state(pinCtrl.getPinNames().A0_pin);
                PinDef.Pin_State pA1 = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().read_pin_state(pinCtrl.getPinNames().A1_pin);

                if(pA0 == null || pA1 == null){
                    return null;
                }else{
                    int a0 = pA0 == PinDef.Pin_State.High ? 1 : 0;
                    int a1 = pA1 == PinDef.Pin_State.High ? 1 : 0;
                    value = a1<<1 | a0;
                    return value;
                }
            }

            @Override
            public Object valueActionPerformed(Object o){
                if(o instanceof Integer){
                    write_parameter(o, null);
                }
                return null;
            }
            @Override
            public int write_parameter(Object value, String unit){
                int rv;
                // Needs an Integer: 1 drives A0 high and A1 low.
                int sel = (Integer)value;
                PinDef.Pin_State pA0 = ((sel&1) == 0) ? PinDef.Pin_State.Low : PinDef.Pin_State.High;
                PinDef.Pin_State pA1 = (((sel>>1)&1) == 0) ? PinDef.Pin_State.Low : PinDef.Pin_State.High;
                ITC121212PinCtrlIF pinCtrl = (ITC121212PinCtrlIF) myEval.getPinControlIF();

                rv = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().A0_pin, pA0);
                if(rv != CommonDefs.RETURN_VALUE.NORMAL){
                    return rv;
                }
                rv = pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().A1_pin, pA1);
                if(rv != CommonDefs.RETURN_VALUE.NORMAL){
                    return rv;
                }
                this.value = value;
                return rv;
            }
            @Override
            public void regOKActionPerformed() { }

            @Override
            public void command_read_all(){

            }

        }
        class SelectPattern extends IFParameterDef{
            //Contructor
            public SelectPattern(String name){
                parameter_name = name;
                raw_code = null;
                value_options = new String[]{"0x5555",
                            "0xaaaa",
                            "all ones",
                            "0xa5a5",
                            "0xc3c3"};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public Object read_parameter(String cUnit){
                return value;
            }

            @Override
            public Object valueActionPerformed(Object o){
                if(o instanceof String){
                    if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null
                            && TTModeTest.this.currentFeature.getIsOnGUIUpdate() != true) {
                        write_parameter(o, null);
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                }
                return null;
            }
            @Override
            public int write_parameter(Object value, String unit){
                // Same mapping and sixteen register writes as the non-TT selector, applied through
                // this feature's register entries.
                int dv=0;
                switch((String)value){
                    case "0x5555": dv = 0x5555; break;
                    case "0xaaaa": dv = 0xaaaa; break;
                    case "all ones": dv = 0xffff; break;
                    case "0xa5a5": dv = 0xa5a5; break;
                    case "0xc3c3": dv = 0xc3c3; break;
                    default: return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H80)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H81)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H82)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H83)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H84)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H85)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H86)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H87)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H88)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H89)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8a)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8b)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8c)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8d)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8e)).write_parameter(dv, null);
                ((IFParameterDef) TTModeTest.this.parameter_map.get(STR_REG_H8f)).write_parameter(dv, null);
                this.value = value;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            @Override
            public void regOKActionPerformed() { }

            @Override
            public void command_read_all(){

            }

        }
        /**
         * Bank mode text used by Start and Save All Banks. Its option order fixes the TAMU_TEST
         * bit each choice sets, so reordering the options changes the command sent to the part.
         */
        class SelectBank extends IFParameterDef{
            //Contructor
            public SelectBank(String name){
                parameter_name = name;
                raw_code = null;
                value_options = new String[]{"Round Robin",
                            "Bank1 only",
                            "Bank2 only",
                            "Bank3 only"};
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }

            @Override
            public Object read_parameter(String cUnit){
                return value;
            }

            @Override
            public Object valueActionPerformed(Object o){
                if(o instanceof String){
                    // Texts outside the four options are ignored without feedback.
                    int idx = Util.findStringInArray((String)o, (String[])value_options);
                    if(idx < 0 || idx >= 4) {
                        return null;
                    }
                    value = o;
                }
                return null;
            }
            @Override
            public int write_parameter(Object value, String unit){
                // Rejects unknown texts with EXCEPTION; Save All Banks uses this to step through
                // the three single-bank choices.
                int idx = Util.findStringInArray((String)value, (String[])value_options);
                if(idx < 0 || idx >= 4) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                this.value = value;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            @Override
            public void regOKActionPerformed() { }

            @Override
            public void command_read_all(){

            }

        }
        /**
         * Same bus access as the non-TT data-register entry. read narrows the Long to int and
         * keeps the old value on a null read; write waits 20 ms after every write and leaves value
         * unchanged on failure.
         */
        class EEPROMRegData extends IFParameterDef{
            //Constructor
            public EEPROMRegData(String name){
                parameter_name = name;
                raw_code = null;
                value_options = null;
                value = 0;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            @Override
            public Object read_parameter(String cUnit){
                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                Long rv;
                rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(parameter_name);
                if(rv == null){
                    return null;
                }else{
                    value = rv.intValue();
                    return value;
                }
            }

            @Override
            public Object valueActionPerformed(Object o){
                if(o instanceof Integer){
                    value = o;
                }
                return null;
            }

            @Override
            public int write_parameter(Object value, String unit){
                int rv;
                int sel = (Integer)value;
                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();

                rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single(parameter_name, sel);
                Util.sleep(20); //short wait after the register write
                if(rv != CommonDefs.RETURN_VALUE.NORMAL){
                    return rv;
                }
                this.value = value;
                return rv;
            }
            @Override
            public void regOKActionPerformed() { }

            @Override
            public void command_read_all(){

            }

        }

        /**
         * Read-only CRC register; writes always fail with EXCEPTION.
         */
        class BankCRC extends IFParameterDef{
            //Constructor
            public BankCRC(String name){
                parameter_name = name;
                raw_code = null;
                value_options = null;
                value = 0;
                unit_options = null;
                unit = null;
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            @Override
            public Object read_parameter(String cUnit){
                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                Long rv;
                rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(parameter_name);
                if(rv == null){
                    return null;
                }else{
                    value = rv.intValue();
                    return value;
                }
            }

            @Override
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            @Override
            public void regOKActionPerformed() { }

            @Override
            public void command_read_all(){

            }

        }
        /**
         * Read-only per-bank error counter. Stop reads all three and copies them into the
         * element's bank error counts.
         */
        class BankErrorCnt extends IFParameterDef{
            //Constructor
            public BankErrorCnt(String name){
                parameter_name = name;
                raw_code = null;
                value_options = null;
                value = 0;
                unit_options = null;
                unit = null;
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            @Override
            public Object read_parameter(String cUnit){
                ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
                Long rv;
                rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().read_register_single(parameter_name);
                if(rv == null){
                    return null;
                }else{
                    value = rv.intValue();
                    return value;
                }
            }

            @Override
            public int write_parameter(Object value, String unit){
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            @Override
            public void regOKActionPerformed() { }

            @Override
            public void command_read_all(){

            }

        }

    /**
     * Second view of the shared currSavePath, with the same right-click chooser, focus-loss and
     * write behaviour as the non-TT one.
     */
    class SaveToPath extends IFParameterDef {
        JPopupMenu tfPopup = new JPopupMenu();
        JMenuItem tfMenuItem = new JMenuItem("Change Path");
        void changePathClicked() {
            String sPath = (String) value;
            if(sPath!=null && !sPath.isEmpty()) {
                File dir = new File(sPath);
                file_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (dir.exists()) {
                    file_chooser.setCurrentDirectory(dir);
                }
                int option = file_chooser.showOpenDialog(null);
                if (option == JFileChooser.APPROVE_OPTION) {
                    value = file_chooser.getSelectedFile().getAbsolutePath().toString();
                    currSavePath = (String) value;
                    if ((myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) && !(TTModeTest.this.currentFeature.getIsOnGUIUpdate())) {
                        myEval.getGlobalSettings().getNavigatorGUI().updateView();
                    }
                }
            }
        }

        @Override
        public Object textFieldFocusLost(Object o) {
            if (o instanceof FocusEvent){
                Object ob = ((FocusEvent) o).getSource();
                if (ob instanceof JTextField) {
                    value = ((JTextField)ob).getText();
                    currSavePath = (String) value;
                }
            }
            return null;
        }

        @Override
        public Object textFieldMouseClicked(Object o) {
            MouseEvent e = (o instanceof MouseEvent) ? (MouseEvent) o: null;
            if(e!=null && SwingUtilities.isRightMouseButton(e))
            {
                tfPopup.show(e.getComponent() ,e.getX(),e.getY());
            }
            return null;
        }

        @Override
        public Object valueActionPerformed(Object o) {
            if (o instanceof String) {
                value = o;
                currSavePath = (String) value;
            }
            return null;
        }

        @Override
        public void command_read_all() {
            //do nothing
        }

        @Override
        public Object read_parameter(String rUnit) {
            value = currSavePath;
            return value;
        }

        @Override
        public int write_parameter(Object val, String rUnit) {
            value = val;
            currSavePath = (String) value;
            return CommonDefs.RETURN_VALUE.NORMAL;
        }

        @Override
        public void regOKActionPerformed() {
        }

        public SaveToPath(String name) {
            parameter_name = name;
            raw_code = null;
            if(currSavePath == null)
                currSavePath = Paths.get("").toAbsolutePath().toString();
            value = currSavePath;
            value_options = null;
            unit_options = null;
            unit = null;
            type = Data_Type.RW;
            group = Data_Group.Public;
            isMonitorEnabled = false;
            isPlotEnabled = false;
            setTFHelpMsg("Right click to change path!");
            tfPopup.add(tfMenuItem);
            tfMenuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    changePathClicked();
                }
            });
        }
    }

    /**
     * Run counter for TT saves, kept apart from the non-TT run number. After each successful save
     * it is set to the old value plus one.
     */
    class RoundNumber extends IFParameterDef {
        @Override
        public Object textFieldFocusLost(Object o) {

            if (o instanceof FocusEvent){
                Object ob = ((FocusEvent) o).getSource();
                if (ob instanceof JTextField) {
                    String txt = ((JTextField)ob).getText();
                    try {
                        Integer v = Integer.valueOf(txt);
                        value = v;
                    }catch (Exception e){
                        Util.errMsg("Illegal number for Run Number!\n");
                    }
                }
            }
            return null;
        }

        @Override
        public Object valueActionPerformed(Object o) {
            if (o instanceof Integer)
                value = o;
            return null;
        }

        @Override
        public void command_read_all() {
            //Do Nothing
        }

        @Override
        public Object read_parameter(String rUnit) {
            return value;
        }

        @Override
        public int write_parameter(Object val, String rUnit) {
            value = val;
            return CommonDefs.RETURN_VALUE.NORMAL;
        }

        @Override
        public void regOKActionPerformed() {
            //do nothing
        }

        public RoundNumber(String name) {
            parameter_name = name;
            raw_code = null;
			
			value = 0;
            value_options = null;
            unit_options = null;
            unit = null;
            type = Data_Type.RW;
            group = Data_Group.Public;
            isMonitorEnabled = false;
            isPlotEnabled = false;
            setParaHelpHint("Round number for saving files.");
        }
    }

    /**
     * Registers the settings, data registers, CRCs and bank error counters on the grid and wires
     * nine commands. Keys in commandCallback_map must equal the literal texts the callbacks look
     * up ("Start", "Write", "Save").
     */
    public TTModeTest(String name) {
        super(name);
        feature_type = Data_Type.RW;
        feature_group = Data_Group.Public;
        isMonitorSupported = false;
        isPlotSupported = false;
        parameter_map = new HashMap<String,IFParameterDef>()
        {
            {
                put(STR_Save_To_Path, new SaveToPath(STR_Save_To_Path));
                put(STR_Run_Number, new RoundNumber(STR_Run_Number));
                put(GUICommonStrings.Number_Format, new NumberFormat(GUICommonStrings.Number_Format));
                put(STR_Select_Part, new SelectPart(STR_Select_Part));
                put(STR_Select_Pattern, new SelectPattern(STR_Select_Pattern));
                put(STR_Select_Bank, new SelectBank(STR_Select_Bank));
                put(STR_REG_H80, new EEPROMRegData(STR_REG_H80));
                put(STR_REG_H81, new EEPROMRegData(STR_REG_H81));
                put(STR_REG_H82, new EEPROMRegData(STR_REG_H82));
                put(STR_REG_H83, new EEPROMRegData(STR_REG_H83));
                put(STR_REG_H84, new EEPROMRegData(STR_REG_H84));
                put(STR_REG_H85, new EEPROMRegData(STR_REG_H85));
                put(STR_REG_H86, new EEPROMRegData(STR_REG_H86));
                put(STR_REG_H87, new EEPROMRegData(STR_REG_H87));
                put(STR_REG_H88, new EEPROMRegData(STR_REG_H88));
                put(STR_REG_H89, new EEPROMRegData(STR_REG_H89));
                put(STR_REG_H8a, new EEPROMRegData(STR_REG_H8a));
                put(STR_REG_H8b, new EEPROMRegData(STR_REG_H8b));
                put(STR_REG_H8c, new EEPROMRegData(STR_REG_H8c));
                put(STR_REG_H8d, new EEPROMRegData(STR_REG_H8d));
                put(STR_REG_H8e, new EEPROMRegData(STR_REG_H8e));
                put(STR_REG_H8f, new EEPROMRegData(STR_REG_H8f));
                put(STR_REG_CGld, new BankCRC(STR_REG_CGld));
                put(STR_REG_CB1, new BankCRC(STR_REG_CB1));
                put(STR_REG_CB2, new BankCRC(STR_REG_CB2));
                put(STR_REG_CB3, new BankCRC(STR_REG_CB3));
                put(STR_REG_EB1, new BankErrorCnt(STR_REG_EB1));
                put(STR_REG_EB2, new BankErrorCnt(STR_REG_EB2));
                put(STR_REG_EB3, new BankErrorCnt(STR_REG_EB3));
            }
        };
        setIsGridPosAvailable(true);
        setGridDimension(4,11);

        parameter_map.get(STR_Save_To_Path).setGridPosition(0,0);
        parameter_map.get(STR_Run_Number).setGridPosition(1,0);
        parameter_map.get(GUICommonStrings.Number_Format).setGridPosition(0,1);
        parameter_map.get(STR_Select_Part).setGridPosition(0,2);
        parameter_map.get(STR_Select_Pattern).setGridPosition(1,2);
        parameter_map.get(STR_Select_Bank).setGridPosition(2,2);

        parameter_map.get(STR_REG_CGld).setGridPosition(0,4);
        parameter_map.get(STR_REG_CB1).setGridPosition(1,4);
        parameter_map.get(STR_REG_CB2).setGridPosition(2,4);
        parameter_map.get(STR_REG_CB3).setGridPosition(3,4);

        parameter_map.get(STR_REG_EB1).setGridPosition(0,5);
        parameter_map.get(STR_REG_EB2).setGridPosition(1,5);
        parameter_map.get(STR_REG_EB3).setGridPosition(2,5);

        parameter_map.get(STR_REG_H80).setGridPosition(0,7);
        parameter_map.get(STR_REG_H81).setGridPosition(1,7);
        parameter_map.get(STR_REG_H82).setGridPosition(2,7);
        parameter_map.get(STR_REG_H83).setGridPosition(3,7);
        parameter_map.get(STR_REG_H84).setGridPosition(0,8);
        parameter_map.get(STR_REG_H85).setGridPosition(1,8);
        parameter_map.get(STR_REG_H86).setGridPosition(2,8);
        parameter_map.get(STR_REG_H87).setGridPosition(3,8);
        parameter_map.get(STR_REG_H88).setGridPosition(0,9);
        parameter_map.get(STR_REG_H89).setGridPosition(1,9);
        parameter_map.get(STR_REG_H8a).setGridPosition(2,9);
        parameter_map.get(STR_REG_H8b).setGridPosition(3,9);
        parameter_map.get(STR_REG_H8c).setGridPosition(0,10);
        parameter_map.get(STR_REG_H8d).setGridPosition(1,10);
        parameter_map.get(STR_REG_H8e).setGridPosition(2,10);
        parameter_map.get(STR_REG_H8f).setGridPosition(3,10);

        command_list = new ArrayList<String>();
        command_list.add("Read");
        command_list.add("Write");
        command_list.add("ICell before test");
        command_list.add("Start");
        command_list.add("ICell after test");
        command_list.add("Preview results");
        command_list.add("Save");
        command_list.add("Clear results");
        command_list.add(STR_Save_All_Banks);


        commandCallback_map = new HashMap<>();
        commandCallback_map.put("Read", loadCommand);
        commandCallback_map.put("Write", programCommand);
        commandCallback_map.put("ICell before test", iCellBeforeCommand);
        commandCallback_map.put("Start", startCommand);
        commandCallback_map.put("ICell after test", iCellAfterCommand);
        commandCallback_map.put("Preview results", previewCommand);
        commandCallback_map.put("Save", saveCommand);
        commandCallback_map.put("Clear results", clearCommand);
        commandCallback_map.put(STR_Save_All_Banks, saveAllBanksCommand);
    }
    }// end of definition of class TTModeTest

    /***************************************************************************
     * 
     * Feature definitions
     * 
     **************************************************************************/
        
    //power supply communication confiuguration
    public class PSConfigure extends IFFeatureDef {

        /**
         * Power-supply configuration feature. For each supply signal it holds a name, an
         * instrument, a channel, and a live voltage entry, or a current entry for the last signal,
         * plus Read and Write commands. ICellMonitor and the erase/program routines find their
         * instruments by reading this feature's Instr and Ch entries.
         */
        final public String STR_FINDPS = "Find PS";
        
        String[] idn_list = null;
        Map<String, String> idn_resource_map = null;
        Map<String, JVisaInstrument> idn_instr_map = null;
        Map<String, CommonDefs.PowerSupplyParameters> ps_config_map = null;
        
        //find power supply
        class FindPSCommand extends Command {
            class FindPSCallback implements CommandCallback {
                public Object runCallback(Object obj) {
                    return null;
                }
            }
            public FindPSCommand() {
                command_name = STR_FINDPS;
                command_callback = new FindPSCallback();
            }
        }
        
        //read configurations for all power supplies
        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {
                public Object runCallback(Object obj) {
                    // Reads all parameters through the base class, then refreshes the block
                    // diagram unless a GUI update is already running.
                    Object ob = PSConfigure.this.readRunCallback(obj);
                    if (ITC121212FeatureCtrlIF.this.myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) {
                        if (!PSConfigure.this.currentFeature.getIsOnGUIUpdate()) {
                            ITC121212FeatureCtrlIF.this.myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                        }
                    }
                    return ob;
                }
            }
            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read;
                command_callback = new ReadCallback();
            }
        }
 
        //write configurations for all power supplies
        class WriteCommand extends Command {
            class WriteCallback implements CommandCallback {
                public Object runCallback(Object obj) {
                    Object ob = PSConfigure.this.writeRunCallback(obj);
                    return ob;
                }
            }
            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }
        }
        
        public CommonDefs.PowerSupplyParameters getPSParameters(String sigName) {
            if (ps_config_map.containsKey(sigName))
                return ps_config_map.get(sigName);
            else
                return null;
        }
        
        /*
         * Define commands
         */
        FindPSCommand findPSCommand = new FindPSCommand();
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        
        /*
         * Define parameters for each signal
         */
       //signal name
        class SigName extends IFParameterDef {
            /**
             * Label-only entry: value stays null, and writes are accepted without effect.
             */
            public Object read_parameter(String cUnit) {
                return this.value;
            }
            
            public int write_parameter(Object val, String unit) {
                //it is not writable
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed() {}
            public void command_read_all() {}
            public SigName(String name) {
                parameter_name = name;
                raw_code = null;
                value_options = null;
                value = null;
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        //channel number
        class CHNumber extends IFParameterDef {
            /**
             * Channel choice as text. A selection outside the options is ignored, but
             * write_parameter stores whatever it is given.
             */
            public Object valueActionPerformed(Object o) {
                if (o instanceof String) {
                    int idx = Util.findStringInArray((String)o, (String[])value_options);
                    if (idx>=0 && idx<value_options.length) {
                        this.value = value_options[idx];    
                    }
                }
                return null;
            }
            public Object read_parameter(String cUnit) {
                return this.value;
            }
            
            public int write_parameter(Object val, String cUnit) {
                this.value = val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed() {}
            public void command_read_all() {}
            public CHNumber(String name) {
                parameter_name = name;
                raw_code = null;
                // The channel list depends only on the name: a key containing "SMU" offers 1-2,
                // any other 1-3. The first option is the default until the PSConfigure constructor
                // sets VP and VCAP.
                if (name.contains("SMU"))
                    value_options = new String[]{"1", "2"};
                else
                    value_options = new String[]{"1", "2", "3"};                
                value = value_options[0];
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }
        //instrument IDN
        class INSTName extends IFParameterDef {
            /**
             * Instrument identity text. ICellMonitor, the erase/program routines and the voltage
             * and current entries use it as the key to find the open instrument.
             */
            public Object valueActionPerformed(Object o) {
                if (o instanceof String) {
                    int idx = Util.findStringInArray((String)o, (String[])value_options);
                    if (idx>=0 && idx<value_options.length) {
                        this.value = value_options[idx];    
                    }
                }
                return null;
            }
            public Object read_parameter(String cUnit) {
                return this.value;
            }
            
            public int write_parameter(Object val, String unit) {
                this.value = (String)val;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed() {}
            public void command_read_all() {}
            public INSTName(String name) {
                parameter_name = name;
                raw_code = null;
                // The default instrument comes from the additional settings: the SMU setting for
                // names containing "SMU", otherwise the PS setting. With no known supplies the
                // value is empty text.
                value_options = myEval.getGUIParameters().getPSNames();
                if (value_options != null && value_options.length>0) {
                    if (name.contains("SMU")) {
                        String sv = (String)((ParameterMessage)myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_SMU)).Data.getValue();
                        this.value = sv;
                    }
                    else {
                        String sv = (String)((ParameterMessage)myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_PS)).Data.getValue();
                        this.value = sv;
                    }
                }
                else
                    this.value = "";
                unit_options = null;
                unit = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
        }

        //voltage value 
        class VoltageVal extends IFParameterDef {

            /**
             * Converts the stored value when the display unit changes: 1.5 Volts becomes 1500.0
             * mVolts and back 1.5. The same unit leaves it as is, and a non-string argument
             * returns null.
             */
            public Object unitActionPerformed(Object oUnit) {
                if (oUnit instanceof String) {
                    String cUnit = (String)oUnit;
                    //do unit conversion
                    if (!cUnit.equals(this.unit)) {
                        if (cUnit.equals(Enums.eUnitVolt.Volts.toString()))
                            this.value = (Double)this.value/1000.0;
                        else if (cUnit.equals(Enums.eUnitVolt.mVolts.toString()))
                            this.value = (Double)this.value*1000.0;
                        this.unit = cUnit;
                    }
                    return this.value;
                }
                else 
                    return null;
            }

            public Object read_parameter(String rUnit) {
                // Derives the signal name by splitting the key on " Val": "X Val" gives "X", which
                // then finds "X Instr" and "X Ch".
                String[] s = this.parameter_name.split(" Val");
                if (s != null && s.length>0) {
                    String sigName = s[0];
                    String idn = (String)PSConfigure.this.parameter_map.get(sigName+" Instr").getValue();
                    JVisaInstrument inst = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idn);
                    String ch = (String)PSConfigure.this.parameter_map.get(sigName+" Ch").getValue();
                    if (inst != null) {
                        //try to read the voltage from the power supply
                        String val = null;
                        double vVolts = 0;
                        try {
                            // For the instrument model checked here, the output is switched on
                            // just for the reading and off again; other supplies are read as they
                            // stand.
                            if (idn.contains("B2902A")) {
                            inst.write(String.format("OUTP ON, (@%s)", ch));
                                val = Util.PSGetVoltage(inst, idn, ch);
                            inst.write(String.format("OUTP OFF, (@%s)", ch));
                            }
                            else {
                                val = Util.PSGetVoltage(inst, idn, ch);
                            }
                            // The reading is stored in this entry's unit and returned in rUnit.
                            // For example, 2.5 V with unit mVolts stores 2500.0, and with rUnit
                            // Volts returns 2.5. An unknown rUnit returns null after storing.
                            vVolts = Double.valueOf(val).doubleValue();
                            //then set to internal unit accordingly
                            if (unit.equals(Enums.eUnitVolt.Volts.toString()))
                                this.value = vVolts;
                            else if (unit.equals(Enums.eUnitVolt.mVolts.toString()))
                                this.value = vVolts * 1000.0;
                            //then also report back to GUI
                            if (rUnit.equals(Enums.eUnitVolt.Volts.toString()))
                                return vVolts;
                            else if (rUnit.equals(Enums.eUnitVolt.mVolts.toString()))
                                return vVolts * 1000.0;
                            else
                                return null;
                        }
                        catch (Exception e) {
                            Util.errMsg("Illegal data in VoltageVal!\n");
                            return null;
                        }
                    }
                }
                return null;
            }

            /**
             * Applies a new voltage. It stores the value with rUnit, converts to volts (2500 mV
             * becomes 2.5), sets it on the channel, then reads the supply back and stores that
             * reading in rUnit. With no instrument nothing is sent and NORMAL is returned. An
             * exception is logged; an unknown rUnit gives EXCEPTION.
             */
            public int write_parameter(Object val, String rUnit) {
                String[] s = this.parameter_name.split(" Val");
                if (s != null && s.length>0) {
                    String sigName = s[0];
                    String idn = (String)PSConfigure.this.parameter_map.get(sigName+" Instr").getValue();
                    JVisaInstrument inst = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idn);
                    String ch = (String)PSConfigure.this.parameter_map.get(sigName+" Ch").getValue();
                    if (inst != null) {
                        //try to set this value to power supply
                        this.unit = rUnit;
                        this.value = val;
                        //then, do unit conversion according to internal definition
                        Double tV = (Double)this.value;
                        if (unit.equals(Enums.eUnitVolt.mVolts.toString()))
                            tV = tV / 1000;
                        try {
                            String sVal = Double.toString(tV.doubleValue());
                            if (idn.contains("B2902A")) {
                                inst.write(String.format("OUTP ON, (@%s)", ch));
                                Util.PSSetVoltage(inst, idn, sVal, ch);
                                inst.write(String.format("OUTP OFF, (@%s)", ch));
                            }
                            else {
                                Util.PSSetVoltage(inst, idn, sVal, ch);
                            }
                            sVal = Util.PSGetVoltage(inst, idn, ch);
                            double vVolts = Double.valueOf(sVal).doubleValue();
                            //then also set unit for the value given back
                            if (rUnit.equals(Enums.eUnitVolt.Volts.toString()))
                                this.value = vVolts;
                            else if (rUnit.equals(Enums.eUnitVolt.mVolts.toString()))
                                this.value = vVolts * 1000.0;
                            else
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                       }
                        catch (Exception e) {
                            Util.errMsg("Exception in writing voltage value! \n" + e.toString());
                        }
                    }
                }
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            public void regOKActionPerformed() {}
            public void command_read_all() {}
            public VoltageVal(String name) {
                
                parameter_name = name;
                raw_code = null;
                value_options = null;
                this.value = 0.0;
                unit_options = Enums.eUnitVolt.ToStrings();
                this.unit = unit_options[0];
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;            
            }
        }
        
        //current value 
        class CurrentVal extends IFParameterDef {

            /**
             * Converts through amperes: 2.0 mAmps to uAmps is 0.002 A, then 2000.0. Both unit
             * texts must be eUnitCurrent names, or valueOf throws.
             */
            public Object unitActionPerformed(Object oUnit) {
                if (oUnit instanceof String) {
                    String cUnit = (String)oUnit;
                    //do unit conversion
                    if (!cUnit.equals(this.unit)) {
                        double valInAmp = (Double) this.value;
                        if (Enums.eUnitCurrent.valueOf(this.unit) == Enums.eUnitCurrent.mAmps) { 
                            valInAmp /= 1000;
                        } 
                        else if (Enums.eUnitCurrent.valueOf(this.unit) == Enums.eUnitCurrent.uAmps) {
                            valInAmp /= 1000000;
                        }
                        else if (Enums.eUnitCurrent.valueOf(this.unit) == Enums.eUnitCurrent.nAmps) {
                            valInAmp /= 1000000000;
                        }

                        if (Enums.eUnitCurrent.valueOf(cUnit) == Enums.eUnitCurrent.Amps) {
                            this.value = valInAmp;
                        }
                        if (Enums.eUnitCurrent.valueOf(cUnit) == Enums.eUnitCurrent.mAmps) {
                            this.value = valInAmp*1000;
                        }
                        if (Enums.eUnitCurrent.valueOf(cUnit) == Enums.eUnitCurrent.uAmps) {
                            this.value = valInAmp*1000000;
                        }
                        if (Enums.eUnitCurrent.valueOf(cUnit) == Enums.eUnitCurrent.nAmps) {
                            this.value = valInAmp*1000000000;
                        }
                        this.unit = cUnit;
                    }
                    return this.value;
                }
                else 
                    return null;
            }

            /**
             * Current is read only from instruments of the model checked below, with the output on
             * just for the reading; any other instrument gives null. The value is stored in this
             * entry's unit and returned in rUnit: 0.5 A read with rUnit mAmps returns 500.0.
             */
            public Object read_parameter(String rUnit) {
                String[] s = this.parameter_name.split(" Amp");
                if (s != null && s.length>0) {
                    String sigName = s[0];
                    String idn = (String)PSConfigure.this.parameter_map.get(sigName+" Instr").getValue();
                    JVisaInstrument inst = (JVisaInstrument)myEval.getGUIParameters().getPSInstrMap().get(idn);
                    String ch = (String)PSConfigure.this.parameter_map.get(sigName+" Ch").getValue();
                    if (inst != null) {
                        //try to read the current from the power supply
                        String val = null;
                        double vCurrent = 0;
                        try {
                            if (idn.contains("B2902A")) {
                                inst.write(String.format("OUTP ON, (@%s)", ch));
                                val = Util.SMUGetCurrent(inst, idn, ch);
                                inst.write(String.format("OUTP OFF, (@%s)", ch));

                                vCurrent = Double.valueOf(val).doubleValue();
                                //then set to internal unit accordingly
                                if (unit.equals(Enums.eUnitCurrent.Amps.toString()))
                                    this.value = vCurrent;
                                else if (unit.equals(Enums.eUnitCurrent.mAmps.toString()))
                                    this.value = vCurrent * 1000.0;
                                else if (unit.equals(Enums.eUnitCurrent.uAmps.toString()))
                                    this.value = vCurrent * 1000000.0;
                                else if (unit.equals(Enums.eUnitCurrent.nAmps.toString()))
                                    this.value = vCurrent * 1000000000.0;

                                //then also report back to GUI
                                if (rUnit.equals(Enums.eUnitCurrent.Amps.toString())) 
                                    return vCurrent;                                
                                else if (rUnit.equals(Enums.eUnitCurrent.mAmps.toString())) 
                                    return vCurrent * 1000.0;                                
                                else if (rUnit.equals(Enums.eUnitCurrent.uAmps.toString()))
                                    return vCurrent * 1000000.0;
                                else if (rUnit.equals(Enums.eUnitCurrent.nAmps.toString()))
                                    return vCurrent * 1000000000.0;
                            }
                            else {
                                return null;
                            }
                        }
                        catch (Exception e) {
                            Util.errMsg("Illegal data in CurrentVal!\n");
                            return null;
                        }
                    }
                }
                return null;
            }

            /**
             * Read-only: always EXCEPTION.
             */
            public int write_parameter(Object val, String rUnit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            
            public void regOKActionPerformed() {}
            public void command_read_all() {}
            public CurrentVal(String name) {
                parameter_name = name;
                raw_code = null;
                value_options = null;
                this.value = 0.0;
                unit_options = Enums.eUnitCurrent.ToStrings();
                this.unit = unit_options[0];
                type = Data_Type.RO;
                group = Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;            
            }
        }
        
        //constructor for general feature
        public PSConfigure(String name) {
            super(name);
            this.feature_type = Data_Type.RW; //read/write
            this.feature_group = Data_Group.Public; 
            this.isMonitorSupported = false;
            this.isPlotSupported = false;
            
            //power supply functions
            final String[] psSignals = myEval.getPSSignals();
            if (psSignals!=null && psSignals.length>0) {
                this.setIsGridPosAvailable(true);
                this.setGridDimension(4, psSignals.length+1);
                this.parameter_map = new HashMap<String, IFParameterDef>() {{
                    for (int ii=0; ii<psSignals.length-1; ii++) {
                        String psSignal = psSignals[ii];
                        put(psSignal, new SigName(psSignal));
                        put(psSignal+" Instr", new INSTName(psSignal+" Instr"));
                        get(psSignal+" Instr").setDisplayName(" Instr");
                        put(psSignal+" Ch", new CHNumber(psSignal+" Ch"));
                        get(psSignal+" Ch").setDisplayName(" Ch");
                        put(psSignal+" Val", new VoltageVal(psSignal+" Val"));
                        get(psSignal+" Val").setDisplayName(" Val");
                        //set GUI positions
                        get(psSignal).setGridPosition(0, ii);
                        get(psSignal+" Instr").setGridPosition(1, ii);
                        get(psSignal+" Ch").setGridPosition(2, ii);
                        get(psSignal+" Val").setGridPosition(3, ii);
                    }
                    //the last signal is monitored by current
                    String psSignal = psSignals[psSignals.length-1];
                    put(psSignal, new SigName(psSignal));
                    put(psSignal+" Instr", new INSTName(psSignal+" Instr"));
                    get(psSignal+" Instr").setDisplayName(" Instr");
                    put(psSignal+" Ch", new CHNumber(psSignal+" Ch"));
                    get(psSignal+" Ch").setDisplayName(" Ch");
                    put(psSignal+" Amp", new CurrentVal(psSignal+" Amp"));            
                    get(psSignal+" Amp").setDisplayName(" Amp");
                    //set GUI positions
                    get(psSignal).setGridPosition(0, psSignals.length-1);
                    get(psSignal+" Instr").setGridPosition(1, psSignals.length-1);
                    get(psSignal+" Ch").setGridPosition(2, psSignals.length-1);
                    get(psSignal+" Amp").setGridPosition(3, psSignals.length-1);
                }};
            }
            
            ((CHNumber)(parameter_map.get(ITC121212Eval.STR_PS_VP+" Ch"))).setValue("2");
            ((CHNumber)(parameter_map.get(ITC121212Eval.STR_PS_VCAP+" Ch"))).setValue("3");            
            
            /*
             * Initialize the command-related variables
             */
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);
            
            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
        }
        
        //function to update all the signals
        public Object updateState(Object obj) {
            // Same refresh rule as the test features: nothing before board init, unknown names
            // skipped, and the unit passed when the message has one.
            if (obj instanceof ParameterMessage[]) {
                if (!myEval.getBoard().isInited())
                    return null;
                ParameterMessage[] paraMsgs = (ParameterMessage[])obj;
                IFParameterDef paraDef;
                String unitValue;
                for (int ii=0; ii<paraMsgs.length; ii++) {
                    paraDef = (IFParameterDef)parameter_map.get(paraMsgs[ii].Name);
                    if (paraDef != null) {
                        unitValue = null;
                        if (paraMsgs[ii].Unit != null)
                            unitValue = (String)paraMsgs[ii].Unit.getValue();
                        paraDef.read_parameter(unitValue);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Command-style feature with a single Execute button that runs performPowerCycle, plus a
     * read-only note.
     */
    public class PowerCycle extends IFFeatureDef {
        
        class ExecuteCommand extends Command {
            class ExecuteCallback implements CommandCallback {
                public Object runCallback(Object obj) {
                    return ITC121212FeatureCtrlIF.this.performPowerCycle();
                }
            }
            public ExecuteCommand() {
                command_name = GUICommonStrings.Feature_Command_Execute;
                command_callback = new ExecuteCallback();
            }
        }       
        
        /*
         * Define commands
         */
        ExecuteCommand executeCommand = new ExecuteCommand();        

        /**
         * read returns NORMAL rather than the note text; the text sits in value from construction
         * on.
         */
        class NoteInfo extends IFParameterDef {
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed() {}
            public void command_read_all() {}
            public NoteInfo(String name) {
                this.parameter_name = name;
                this.value = "This is to power cycle the RH EEPROM board!";
                this.value_options = null;
                this.unit_options = null;
                this.type = Data_Type.RO;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
                this.isEditable = false;
            }
        }
       
        /* 
         * Define  all the parameters
         */
        String strNoteInfo = "NOTE:";
        
        public PowerCycle(String name) {
            super(name);
            this.feature_type = Data_Type.RO; //read only
            this.feature_group = Data_Group.Public; 
            this.isMonitorSupported = false;
            
            /*
             * Initialize the parameters
             */
            this.parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    put(strNoteInfo, new NoteInfo(strNoteInfo));
            }};
            
            /*
             * Initialize the command-related variables
             */
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Execute);
            
            commandCallback_map = new HashMap<>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Execute, executeCommand);
        }
        
    }
    /**
     * Bus clock rate name from the UART's eEEP_scl list, defaulting to the 100 kHz entry. init
     * replaces it from settings, and the BaudRate parameter both stores it and sends it to the
     * board.
     */
    String Baud_Rate = VA41620_UART.eEEP_scl.RATE_100KHz.toString();

    public String getBaudRate(){
        return Baud_Rate;
    }
    public void setBaudRate(String hv){
        Baud_Rate=hv;
    }

    public String getHWVersion(){
        return HW_Version;
    }
    /**
     * Stores the text only; nothing is sent to the board and the levels are not recomputed.
     */
    public void setHWVersion(String hv){
        HW_Version=hv;
    }

    // Test configuration feature: read and write commands and the editable parameters
    // (erase and program levels, pulse delays, baud rate, hardware version and EEPROM mode).
    public class TestConfig extends IFFeatureControl.IFFeatureDef{
        /**
         * Literal command keys; "Read" is also what updateParameters looks up.
         */
        final String STR_READ = "Read";
        final String STR_Write = "Write";
        
        class ReadCommand extends Command{
            class ReadCallback implements Command.CommandCallback{
                /**
                 * Reads all parameters through the base class, then redraws this feature's panel.
                 */
                public Object runCallback(Object obj){
                    Object ob=readRunCallback(obj);
                    currentFeature.getMyPanel().updateFeatureView();
                    currentFeature.getMyPanel().validate();
                    currentFeature.getMyPanel().repaint();                 
                    return ob;
                }
            }
            public ReadCommand(){
                command_name = "Read";
                command_callback = new ReadCallback();
            }
        };
        ReadCommand readCommand = new ReadCommand();
        
        class WriteCommand extends Command{
            class WriteCommandCallback implements Command.CommandCallback{
                public Object runCallback(Object obj){
                    // Writes through the base class; that call's result is dropped and obj is
                    // handed back.
                    writeRunCallback(obj);
                    return obj;
                }
            }
            public WriteCommand(){
                command_name = "Write";
                command_callback = new WriteCommandCallback();
            }
        }
        
        WriteCommand writeCommand = new WriteCommand();
        
        class EraseLevel extends IFParameterDef{
            public EraseLevel(String name) {
                parameter_name = name;
                // The initial value is Erase_Level at construction. read_parameter reloads from
                // the field, so changes made later by init show on the next read.
                value = Erase_Level;
                value_options = null;
                unit="Volts";
                type = Data_Type.RW;
                group=Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            public Object read_parameter(String cUnit){
                value = Erase_Level;
                return value;
            }
            /**
             * Accepts only a Double. Above 19.0 V a confirm dialog appears, and any answer but Yes
             * (option 0) rejects the value, so 19.5 needs confirmation and 19.0 does not. On
             * acceptance Erase_Level changes and the next erase uses it.
             */
            public int write_parameter(Object cValue, String cUnit){
                if (cValue instanceof Double){
                    if (((Double)cValue) > 19.0){
                        int rv = javax.swing.JOptionPane.showConfirmDialog(myPanel, "Erase level is bigger than 19.0 Volts! please confirm if it is correct!"); 
                        if (rv != 0){  //0 = YES
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }
                    }

                    value = cValue;
                    Erase_Level = (Double)value;
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }
        
        class ProgramLevel extends IFParameterDef{
            public ProgramLevel(String name) {
                parameter_name = name;
                value = Program_Level;
                value_options = null;
                unit="Volts";
                type = Data_Type.RW;
                group=Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            public Object read_parameter(String cUnit){
                value = Program_Level;
                return value;
            }
            /**
             * Same as the erase level, with a 12.0 V confirmation threshold: 12.0 passes, 12.5
             * asks.
             */
            public int write_parameter(Object cValue, String cUnit){
                if (cValue instanceof Double){
                    if (((Double)cValue) > 12.0){
                        int rv = javax.swing.JOptionPane.showConfirmDialog(myPanel, "Program level is bigger than 12.0 Volts! please confirm if it is correct!"); 
                        if (rv != 0){  //0 = YES
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }
                    }

                    value = cValue;
                    Program_Level = (Double)value;
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }
        
        class VPEraseDelay extends IFParameterDef{
            public VPEraseDelay(String name) {
                parameter_name = name;
                value = VP_Pulse_Erase_Delay;
                value_options = null;
                unit="msec";
                type = Data_Type.RW;
                group=Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            public Object read_parameter(String cUnit){
                value = VP_Pulse_Erase_Delay;
                return value;
            }
            /**
             * Milliseconds, with no range check; the next erase uses the new width.
             */
            public int write_parameter(Object cValue, String cUnit){
                value = cValue;
                VP_Pulse_Erase_Delay= (Double)value;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }        
        class VPProgramDelay extends IFParameterDef{
            public VPProgramDelay(String name) {
                parameter_name = name;
                value = VP_Pulse_Program_Delay;
                value_options = null;
                unit="msec";
                type = Data_Type.RW;
                group=Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            public Object read_parameter(String cUnit){
                value = VP_Pulse_Program_Delay;
                return value;
            }
            /**
             * Milliseconds; the next program pulse uses the new width.
             */
            public int write_parameter(Object cValue, String cUnit){
                value = cValue;
                VP_Pulse_Program_Delay= (Double)value;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }
        
        class PostEraseDelay extends IFParameterDef{
            public PostEraseDelay(String name) {
                parameter_name = name;
                value = Post_Erase_Delay;
                value_options = null;
                unit="msec";
                type = Data_Type.RW;
                group=Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            public Object read_parameter(String cUnit){
                value = Post_Erase_Delay;
                return value;
            }
            /**
             * Milliseconds of wait after each erase pulse.
             */
            public int write_parameter(Object cValue, String cUnit){
                value = cValue;
                Post_Erase_Delay= (Double)value;
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }
        
        
        class BaudRate extends IFParameterDef{
            public BaudRate(String name) {
                parameter_name = name;
                value = Baud_Rate;
                value_options = VA41620_UART.eEEP_scl.toStrings();
                unit="bps";
                type = Data_Type.RW;
                group=Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            public Object read_parameter(String cUnit){
                value = Baud_Rate;
                return value;
            }
            /**
             * Stores the rate, then sends EEP_SelectSclRate over UART with the rate's ordinal in
             * eEEP_scl. Without a UART interface it returns NORMAL with only the field changed.
             * The stored text must be an eEEP_scl constant name, or valueOf throws.
             */
            public int write_parameter(Object cValue, String cUnit){
                value = cValue;
                Baud_Rate=(String)value;
                Enums.eStatus re=Enums.eStatus.SUCCESS;
                VA41620_UART uart_if=(VA41620_UART)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString());
                if (uart_if!=null&&re==Enums.eStatus.SUCCESS)
                    re=uart_if.Command("EEP_SelectSclRate",VA41620_UART.eEEP_scl.valueOf(Baud_Rate).ordinal(),null,null);
                
                if (re==Enums.eStatus.SUCCESS)
                    return CommonDefs.RETURN_VALUE.NORMAL;
                else
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }  
        
        
        class HWSelect extends IFParameterDef{
            public HWSelect(String name) {
                parameter_name = name;
                value = HW_Version;
                value_options = VA41620_UART.eEEP_device.toStrings();
                type = Data_Type.RW;
                group=Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            public Object read_parameter(String cUnit){
                value = HW_Version;
                return value;
            }
            /**
             * Stores the version, then sends EEP_SelectDevice with its ordinal in eEEP_device;
             * without a UART the change stays local. Levels are not recomputed here; the defaults
             * are loaded in valueActionPerformed.
             */
            public int write_parameter(Object cValue, String cUnit){
                value = cValue;
                HW_Version=(String)value;
                Enums.eStatus re=Enums.eStatus.SUCCESS;
                VA41620_UART uart_if=(VA41620_UART)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString());
                if (uart_if!=null)
                    re=uart_if.Command("EEP_SelectDevice",VA41620_UART.eEEP_device.valueOf(HW_Version).ordinal(),null,null);
                
                if (re==Enums.eStatus.SUCCESS)
                    return CommonDefs.RETURN_VALUE.NORMAL;
                else
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            /**
             * On a real change, loads that version's defaults into the erase and program level
             * entries (VIS15 17.0/11.0, others 18.0/10.0) and redraws. Only the entries change
             * here; Erase_Level, Program_Level and HW_Version change when the entries'
             * write_parameter runs.
             */
            public Object valueActionPerformed(Object o){
                if (o instanceof String){
                    if (!((String)value).equals((String)o)){
                        value = o;
                        if (((String)o).equals(VA41620_UART.eEEP_device.VIS15.toString())){
                            ((IFParameterDef)parameter_map.get(strEraseLevel)).setValue(default_erase_level_vis15);
                            ((IFParameterDef)parameter_map.get(strProgramLevel)).setValue(default_program_level_vis15);
                        }
                        else{
                            ((IFParameterDef)parameter_map.get(strEraseLevel)).setValue(default_erase_level_vis25);
                            ((IFParameterDef)parameter_map.get(strProgramLevel)).setValue(default_program_level_vis25);
                        }
                        
                        if (myPanel != null)
                            myPanel.updateFeatureView();
                    }
                } 
                return null;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }
        
        class EEPROMMode extends IFParameterDef{
            public EEPROMMode(String name) {
                parameter_name = name;
                value = Program_Mode;
                value_options = eProgramMode.toStrings();
                type = Data_Type.RW;
                group=Data_Group.Public;
                isMonitorEnabled = false;
                isPlotEnabled = false;
            }
            public Object read_parameter(String cUnit){
                value = Program_Mode;
                return value;
            }
            /**
             * Stores the mode text that ProgramEEPROM checks; the pulse widths are left alone
             * here.
             */
            public int write_parameter(Object cValue, String cUnit){
                value = cValue;
                Program_Mode = (String)value;

                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            /**
             * A real change loads the pulse-width defaults for the new mode into the delay
             * entries: Mass 100/600 ms, one row 100/35 ms.
             */
            public Object valueActionPerformed(Object o){
                if (o instanceof String){
                    if (!((String)value).equals((String)o)){
                        value = o;
                        if (((String)o).equals(eProgramMode.Mass.toString())){
                            ((IFParameterDef)parameter_map.get(strVPEraseDelay)).setValue(default_VPPulse_Erase_Delay_Mass);
                            ((IFParameterDef)parameter_map.get(strVPProgramDelay)).setValue(default_VPPulse_Program_Delay_Mass);
                        }
                        else{
                            ((IFParameterDef)parameter_map.get(strVPEraseDelay)).setValue(default_VPPulse_Erase_Delay_OneRow);
                            ((IFParameterDef)parameter_map.get(strVPProgramDelay)).setValue(default_VPPulse_Program_Delay_OneRow);
                        }
                        
                        if (myPanel != null)
                            myPanel.updateFeatureView();
                    }
                } 
                return null;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
        }
        

        /**
         * Map keys. The HW and mode entries find the level and delay entries by these names.
         */
        String strVPEraseDelay="VP erase pulse delay";
        String strVPProgramDelay="VP program pulse delay";
        String strProgDelay="Post Erase delay";
        String strHWSel="HW Version";
        String strEEPROMMode = "EEPROM Mode";
        String strEraseLevel = "Erase Level";
        String strProgramLevel = "Program level";
        String strBaudRate = "Port Baud Rate";

        public TestConfig(String name) {
            super(name);
            feature_type = Data_Type.RO;
            feature_group=Data_Group.Public;
            isMonitorSupported = false;
            
            
            parameter_map = new HashMap<String, IFParameterDef>() {{
                put(strVPEraseDelay, new VPEraseDelay(strVPEraseDelay));
                put(strVPProgramDelay, new VPProgramDelay(strVPProgramDelay));
                put(strProgDelay, new PostEraseDelay(strProgDelay));
                put(strHWSel, new HWSelect(strHWSel));
                put(strEEPROMMode, new EEPROMMode(strEEPROMMode));
                put(strEraseLevel, new EraseLevel(strEraseLevel));
                put(strProgramLevel, new ProgramLevel(strProgramLevel));
                put(strBaudRate, new BaudRate(strBaudRate));
            }};

            
            command_list = new ArrayList<String>();
            command_list.add("Read");
            command_list.add("Write");
           
            commandCallback_map = new HashMap<String, Command> ();
            commandCallback_map.put("Read", readCommand);
            commandCallback_map.put("Write", writeCommand);

            this.setIsGridPosAvailable(true);
            this.setGridDimension(1, 3);
            ((IFParameterDef)parameter_map.get(strHWSel)).setGridPosition(0,0);
            ((IFParameterDef)parameter_map.get(strEEPROMMode)).setGridPosition(0,1);
            ((IFParameterDef)parameter_map.get(strVPEraseDelay)).setGridPosition(0,2);
            ((IFParameterDef)parameter_map.get(strVPProgramDelay)).setGridPosition(0,3);
            ((IFParameterDef)parameter_map.get(strProgDelay)).setGridPosition(0,4);
            ((IFParameterDef)parameter_map.get(strEraseLevel)).setGridPosition(0,5);
            ((IFParameterDef)parameter_map.get(strProgramLevel)).setGridPosition(0,6);
            ((IFParameterDef)parameter_map.get(strBaudRate)).setGridPosition(0,7);
        }     
        /**
         * Runs the Read callback with the panel's current parameter messages, so all fields reload
         * and the panel redraws.
         */
        public Object updateParameters(){
            ((Command)currentFeature.getCommandCallbacks().get("Read")).getCommandCallback().runCallback(getMyPanel().getParameterMessages());
            return null;
        }
    }
	// feature definitions

	public class HIDGetInfo extends IFFeatureDef
	{	public Object updateParameters()
		{	((Command) currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Read)).getCommandCallback().runCallback(null); return null;
		}
		/**
		 * Display-only text entries. read and write do nothing and return NORMAL; the Read command
		 * fills them with setValue.
		 */
		class HIDInfo extends IFParameterDef
		{	public Object read_parameter(String unit) { return CommonDefs.RETURN_VALUE.NORMAL; }
			public int write_parameter(Object value, String unit) { return CommonDefs.RETURN_VALUE.NORMAL; }
			public HIDInfo(String name)
			{	parameter_name = name; value = ""; value_options = null; unit_options = null;
				type = Data_Type.RO; group = Data_Group.Public;
				isMonitorEnabled = false; isPlotEnabled = false;
			}
			public void command_read_all() {}
			public void regOKActionPerformed() {}
		}
		class HIDDLLInfo extends IFParameterDef
		{	public Object read_parameter(String unit) { return CommonDefs.RETURN_VALUE.NORMAL; }
			public int write_parameter(Object value, String unit) { return CommonDefs.RETURN_VALUE.NORMAL; }
			public HIDDLLInfo(String name)
			{	parameter_name = name; value_options = null; value = ""; unit_options = null;
				type = Data_Type.RO; group = Data_Group.Public;
				isMonitorEnabled = false; isPlotEnabled = false;
			}
			public void command_read_all() {}
			public void regOKActionPerformed() {}
		}
		String strHIDInfo = "HID info", strHIDDLLInfo = "HID DLL info";
		int channelNumber = -1;
		public void setChannelNumber(int id) { channelNumber = id; }
		public HIDGetInfo(String name)
		{
			super(name);
			feature_type = Data_Type.RO; feature_group = Data_Group.Public;
			isMonitorSupported = false;
			parameter_map = new HashMap<String, IFParameterDef>()
			{	{	put(strHIDInfo, new HIDInfo(strHIDInfo));
					put(strHIDDLLInfo, new HIDDLLInfo(strHIDDLLInfo));
			}	};
			command_list = new ArrayList<String>();
			command_list.add(GUICommonStrings.Feature_Command_Read);
			commandCallback_map = new HashMap<>();
			commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
		}

		/* Commands */
		ReadCommand readCommand = new ReadCommand();
		/**
		 * Does nothing in simulation mode. Otherwise it asks the dongle for its DLL and server
		 * version strings, copies each non-null one into its entry, and redraws unless a GUI
		 * update is running.
		 */
		class ReadCommand extends Command
		{	class ReadCallback implements CommandCallback
			{	public Object runCallback(Object obj)
				{	if(myEval.getGUIParameters().getIsSimMode()) return null;
					// get version info
					HIDDongle_USBHID hid_usb = ((HIDDongle_USBHID) myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString()));
					String dll_ver = (String) hid_usb.Command(HIDDongle_USBHID.Command.GET_DLL_INFO, null, null, null).GetResult();
					String hid_ver = (String) hid_usb.Command(HIDDongle_USBHID.Command.GET_SERVER_INFO, null, null, null).GetResult();
					// copy to parameters
					if(dll_ver != null)
					{	ITC121212FeatureCtrlIF.IFParameterDef dll_info = parameter_map.get(strHIDDLLInfo);
						dll_info.setValue(dll_ver);
					}
					if(hid_ver != null)
					{	ITC121212FeatureCtrlIF.IFParameterDef hid_info = parameter_map.get(strHIDInfo);
						hid_info.setValue(hid_ver);
					}
					// update view
					if(currentFeature.getMyPanel() != null && !(currentFeature.getIsOnGUIUpdate()))
					{	currentFeature.getMyPanel().updateView(false);
					}
					return CommonDefs.RETURN_VALUE.NORMAL;
				}
			}
			public ReadCommand()
			{	command_name = GUICommonStrings.Feature_Command_Read;
				command_callback = new ReadCallback();
			}		
		}
		/* End of commands */
	}

	/**
	 * Firmware update feature: select a .bin image, send it over the UART with UpdateFirmware,
	 * then read the version back; Read FW Ver reads the version alone. bin_file carries the chosen
	 * image from the select command to the update command.
	 */
	public class FWUpdate extends IFFeatureDef
	{	File bin_file = null;
		final String STR_FWUPDATE_READ = "Read FW Ver", STR_FWUPDATE_UPDATE = "Update FW", STR_FWUPDATE_FILE = "Select File";
		class FileName extends IFParameterDef
		{	public Object read_parameter(String cUnit) { return value; }
			public int write_parameter(Object cValue, String cUnit) { return CommonDefs.RETURN_VALUE.EXCEPTION; }
			public void regOKActionPerformed() {}
			public FileName(String name)
			{	parameter_name = name; value = ""; value_options = null;
				type = Data_Type.RO; group = Data_Group.Public;
				isMonitorEnabled = false; isPlotEnabled = false;
			}
			public void command_read_all() {}
		}

		class FWVersion extends IFParameterDef
		{	public Object read_parameter(String cUnit) { return value; }
			public int write_parameter(Object cValue, String cUnit) { return CommonDefs.RETURN_VALUE.EXCEPTION; }
			public void regOKActionPerformed() {}
			public FWVersion(String name)
			{	parameter_name = name; value = ""; value_options = null;
				type = Data_Type.RO; group = Data_Group.Public;
				isMonitorEnabled = false; isPlotEnabled = false;
			}
			public void command_read_all() {}
		}
	    String strFileName = "File Name", strFWVersion = "FW Version";
		public FWUpdate(String name)
		{	super(name);
			feature_type = Data_Type.RO; feature_group = Data_Group.Public;
			isMonitorSupported = false;
			parameter_map = new HashMap<String, IFParameterDef>()
			{	{	put(strFileName, new FileName(strFileName));
					put(strFWVersion, new FWVersion(strFWVersion));
			}	};
			command_list = new ArrayList<String>();
			command_list.add(STR_FWUPDATE_READ);
			command_list.add(STR_FWUPDATE_UPDATE);
			command_list.add(STR_FWUPDATE_FILE);
			commandCallback_map = new HashMap<>();
			commandCallback_map.put(STR_FWUPDATE_READ, readCommand);
			commandCallback_map.put(STR_FWUPDATE_FILE, fileCommand);
			commandCallback_map.put(STR_FWUPDATE_UPDATE, updateCommand);
			setIsGridPosAvailable(true);
			setGridDimension(1, 2);
			parameter_map.get(strFileName).setGridPosition(0, 0);
			parameter_map.get(strFWVersion).setGridPosition(0, 1);
		}
		/* Commands */
		FileCommand fileCommand = new FileCommand();
		class FileCommand extends Command
		{	class FileCallback implements CommandCallback
			{	public Object runCallback(Object obj)
				{	bin_file = Files.SelectFile(null, true, null, 
						new FileNameExtensionFilter(String.format("%s (*%s)", ".bin File", ".bin"), "BIN"));
					// A null selection also clears bin_file, so Update asks for a file again.
					if(bin_file == null) { return CommonDefs.RETURN_VALUE.EXCEPTION; }
					String fName = bin_file.getAbsolutePath();
					parameter_map.get(strFileName).setValue(fName);
					// update view
					if(currentFeature.getMyPanel() != null 
						&& !(currentFeature.getIsOnGUIUpdate()))
					{	currentFeature.getMyPanel().updateView(false);
						currentFeature.getMyPanel().validate(); currentFeature.getMyPanel().repaint();
					}
					return CommonDefs.RETURN_VALUE.NORMAL;
				}
			}
			public FileCommand()
			{	command_name = STR_FWUPDATE_FILE;
				command_callback = new FileCallback();
			}		
		}
		UpdateCommand updateCommand = new UpdateCommand();
		class UpdateCommand extends Command
		{	class UpdateCallback implements CommandCallback
			{	public Object runCallback(Object obj)
				{	if(bin_file == null)
					{	JOptionPane.showMessageDialog(null, "No FW image selected. Please select file first!", "Warning Message", JOptionPane.WARNING_MESSAGE);
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
					// The image travels in a ParameterMessage named BinFile. For the version read,
					// the returned status carries the version string through GetResult.
					ITC121212MCUComm mcuComm = ((ITC121212MCUComm) myEval.getBoard().getMCUComm());
					Enums.eStatus updateStatus = ((IMCUToPC)(mcuComm.getPCComms().get(Enums.ePCInterface.UART.toString())))
							.Command("UpdateFirmware", null, new ParameterMessage[] {new ParameterMessage("BinFile", new ValueMessage(bin_file, null), null)}, null);
					if(updateStatus == Enums.eStatus.SUCCESS)
					{	Util.sleep(2000);
						String FWVer = null;
						Enums.eStatus readStatus = ((IMCUToPC)(mcuComm.getPCComms().get(Enums.ePCInterface.UART.toString())))
							.Command("GetFWVersion", null, null, null);
						// A failed version read returns EXCEPTION before the completion dialog is
						// shown.
						if(readStatus == Enums.eStatus.SUCCESS) { FWVer = (String)readStatus.GetResult(); }
						else { return CommonDefs.RETURN_VALUE.EXCEPTION; }						
						if(FWVer != null)
						{	parameter_map.get(strFWVersion).setValue(FWVer);
							// update view
							if(currentFeature.getMyPanel() != null 
								&& !(currentFeature.getIsOnGUIUpdate()))
							{	currentFeature.getMyPanel().updateView(false);
								currentFeature.getMyPanel().validate(); currentFeature.getMyPanel().repaint();
							}
						}
						else	Util.errMsg("Failed in reading FW version!");
						JOptionPane.showMessageDialog(null, "FW update completed! Please close GUI and reopen it.", "Warning Message", JOptionPane.WARNING_MESSAGE);
						return CommonDefs.RETURN_VALUE.NORMAL;
					}
					else
					{	JOptionPane.showMessageDialog(null, "FW update failed! Please close GUI and reopen it.", "Warning Message", JOptionPane.WARNING_MESSAGE);
						return CommonDefs.RETURN_VALUE.EXCEPTION;
					}
				}
			}
			public UpdateCommand()
			{	command_name = STR_FWUPDATE_UPDATE;
				command_callback = new UpdateCallback();
			}		
		}
		ReadCommand readCommand = new ReadCommand();
		class ReadCommand extends Command
		{	class ReadCallback implements CommandCallback
			{	public Object runCallback(Object obj)
				{	ITC121212MCUComm mcuComm = ((ITC121212MCUComm) myEval.getBoard().getMCUComm());
					String FWVer = null;
					Enums.eStatus readStatus = ((IMCUToPC)(mcuComm.getPCComms().get(Enums.ePCInterface.UART.toString())))
							.Command("GetFWVersion", null, null, null);
					if(readStatus == Enums.eStatus.SUCCESS) { FWVer = (String)readStatus.GetResult(); }
					else { return CommonDefs.RETURN_VALUE.EXCEPTION; }						
					if(FWVer != null)
					{	parameter_map.get(strFWVersion).setValue(FWVer);
						// update view
						if(currentFeature.getMyPanel() != null 
							&& !(currentFeature.getIsOnGUIUpdate()))
						{	currentFeature.getMyPanel().updateView(false);
							currentFeature.getMyPanel().validate(); currentFeature.getMyPanel().repaint();
						}
					}
					else	Util.errMsg("Failed in reading FW version!");
					return CommonDefs.RETURN_VALUE.NORMAL;
				}
			}
			public ReadCommand()
			{	command_name = STR_FWUPDATE_READ;
				command_callback = new ReadCallback();
			}		
		}
		/* End of commands */
	}
	/* End of feature definitions */

    public class HIDI2CConfig extends IFFeatureDef {
        /**
         * Refreshing this I2C settings feature runs its Read command with no argument.
         */
        @Override
        public Object updateParameters() {
            Command readCMD = (Command)currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Read);
            readCMD.getCommandCallback().runCallback(null);
            return null;
        }
        
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    if (myEval.getGUIParameters().getIsSimMode()) {
                        return null;
                    }
                    HIDDongle_USBHID hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                    // Two request slots that the dongle call fills in: repeat-start type first,
                    // then frequency. The code below relies on that order.
                    ParameterMessage [] i2c_configs = {new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE,null,null), new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ,null,null)};
                    Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.GET_I2C_CONFIG, null, i2c_configs,null);
                    if (es == Enums.eStatus.SUCCESS) {
                        IFParameterDef i2c_start = (IFParameterDef)parameter_map.get(strI2CRepeatStart);
                        if (i2c_configs[0].Data != null) {
                            // The repeat-start reply is an index into this entry's option list, so
                            // 1 picks the second option.
                            int idx = (int)i2c_configs[0].Data.getValue();
                            i2c_start.setValue(i2c_start.getValueOptions()[idx]);
                        }
                        
                        IFParameterDef i2c_freq = (IFParameterDef)parameter_map.get(strI2CFrequency);
                        if (i2c_configs[1].Data != null) {
                            i2c_freq.setValue(i2c_configs[1].Data.getValue());
                        }
                        if (i2c_configs[1].Unit != null) {
                            i2c_freq.setUnit(i2c_configs[1].Unit.getValue().toString());
                        }
                        
                        
                    } else {
                        // On failure the method returns null instead of the request array.
                        i2c_configs = null;
                    }
                    if ((currentFeature.getMyPanel() != null) && (currentFeature.getIsOnGUIUpdate() == false)) {
                        currentFeature.getMyPanel().updateView(false);
                    }
                    
                    return i2c_configs;
                }
                
            }
            
            public ReadCommand() {
                this.command_name = GUICommonStrings.Feature_Command_Read;
                this.command_callback = new ReadCallback();
            }
            
        }
        
        class WriteCommand extends Command {
            class WriteCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {
                    // Does nothing in simulation mode. It sends the given messages with
                    // SET_I2C_CONFIG and, on success, copies values whose names match this
                    // feature's entries. Anything but a non-empty ParameterMessage[] returns
                    // EXCEPTION.
                    if (myEval.getGUIParameters().getIsSimMode()) {
                        return null;
                    }
                    if (obj != null) {
                        if (obj instanceof ParameterMessage[]) {
                            
                            HIDDongle_USBHID hid_usb = (HIDDongle_USBHID)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());
                            ParameterMessage [] i2c_configs = (ParameterMessage [])obj;
                            
                            if (i2c_configs.length > 0) {
                                Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.SET_I2C_CONFIG, null, i2c_configs, null);
                                if (es == Enums.eStatus.SUCCESS) {
                                    for (ParameterMessage i2c_config : i2c_configs) {
                                        if (i2c_config.Name.equals(strI2CRepeatStart)) {
                                            if (i2c_config.Data != null) {
                                                ((IFParameterDef)parameter_map.get(strI2CRepeatStart)).setValue(i2c_config.Data.getValue());
                                            }
                                        } else if (i2c_config.Name.equals(strI2CFrequency)) {
                                            if (i2c_config.Data != null) {
                                                ((IFParameterDef)parameter_map.get(strI2CFrequency)).setValue(i2c_config.Data.getValue());
                                            }
                                            if (i2c_config.Unit != null) {
                                                ((IFParameterDef)parameter_map.get(strI2CFrequency)).setUnit(i2c_config.Unit.getValue().toString());
                                            }
                                           
                                        }
                                    }
                                    return CommonDefs.RETURN_VALUE.NORMAL;
                                } else {
                                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                                }
                            } else {
                                return CommonDefs.RETURN_VALUE.EXCEPTION;
                            }
                        }
                    } 
                    
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                
            }
            
            public WriteCommand() {
                this.command_name = GUICommonStrings.Feature_Command_Write;
                this.command_callback = new WriteCallback();
            }
        }
        
        class I2CFrequency extends IFParameterDef {

            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
                
            }

            @Override
            public void command_read_all() {
            }

            public I2CFrequency(String name) {
                super();
                this.parameter_name = name;
                // Frequencies in KHz, with 400 as the default.
                this.value_options = new Integer [] {100,200,400,600,800,1000};
                this.value = this.value_options[2];
                this.unit_options = Enums.eUnitFrequency.toStringArray();
                this.unit = Enums.eUnitFrequency.KHz.toString();
                this.type = Data_Type.RW;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
            }
            
        }

        class I2CRepeatStart extends IFParameterDef {
            @Override
            public Object fromStringValue(String inValue) {
                Integer val = null;
                if ((inValue != null) && (inValue.isBlank() == false)) {
                    if (inValue.equals(this.value_options[0])) {
                        val = 0;
                    } else if (inValue.equals(this.value_options[1])) {
                        val = 1;
                    } 
                }
                return val;
            }

            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            public I2CRepeatStart(String name) {
                super();
                this.parameter_name = name;
                this.value_options = CommonDefs.eEnable.Disabled.toStringArray();
                this.value = this.value_options[0];
                this.unit_options = null;
                this.type = Data_Type.RW;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
            }

            
        }
        
        String strI2CRepeatStart = "I2C Repeat Start";
        String strI2CFrequency   = "I2C Frequency";
        int channelNumber = -1;
        
        public void setChannelNumber(int id) {
            this.channelNumber = id;
        }
        
        public HIDI2CConfig(String name) {
            super(name);
            
            this.feature_type = Data_Type.RW;
            this.feature_group = Data_Group.Public;
            this.isMonitorSupported = false;
            
            this.parameter_map = new HashMap<String, IFParameterDef>() {
            {
                put(strI2CFrequency, new I2CFrequency(strI2CFrequency));
                put(strI2CRepeatStart, new I2CRepeatStart(strI2CRepeatStart));
            }
            };
            // Ties each entry to the dongle's message name for that setting.
            this. parameter_map.get(strI2CFrequency).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ);
            this. parameter_map.get(strI2CRepeatStart).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE);
            
            this.command_list = new ArrayList<>();
            this.command_list.add(GUICommonStrings.Feature_Command_Read);
            this.command_list.add(GUICommonStrings.Feature_Command_Write);
                    
            this.commandCallback_map = new HashMap<>();
            this.commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            // The Write command starts disabled.
            this.writeCommand.setIsEnable(false);
            this.commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
    
        }
    
    }

    @Override
    public void updateLicCode() {
        
    }
    String strDeviceFWUpdate = "ITC121212_FWUpdate";
    /**
     * myEval must be set before the feature map is built, since the feature constructors read PS
     * names, signals and settings from it.
     */
    public ITC121212FeatureCtrlIF(ITC121212Eval cEval) {
        super();
        myEval = cEval;
        myPinCtrl = (ITC121212PinCtrlIF)myEval.getPinControlIF();
        // Feature_Map holds every feature by key; FeatureProperties below then says which keys
        // appear as features and which as commands.
        this.Feature_Map = new HashMap<String, IFFeatureDef>(){{
            //features   
            put(GUICommonStrings.ITC121212_PSConfig, new PSConfigure(GUICommonStrings.ITC121212_PSConfig));
            put(GUICommonStrings.ITC121212_TTMode, new TTModeTest(GUICommonStrings.ITC121212_TTMode));
            put(GUICommonStrings.ITC121212_NonTTMode, new NonTTModeTest(GUICommonStrings.ITC121212_NonTTMode));
            
            
            //commands
            put(GUICommonStrings.HIDDongle_HIDGetInfo, new HIDGetInfo(GUICommonStrings.HIDDongle_HIDGetInfo));
            put(GUICommonStrings.HIDDongle_HIDI2CConfig, new HIDI2CConfig(GUICommonStrings.HIDDongle_HIDI2CConfig));
            put(strDeviceFWUpdate, new FWUpdate(GUICommonStrings.Vorago_FW_Update));
            put(GUICommonStrings.Vorago_FW_Update, new CommonFeatures.FWUpdate(GUICommonStrings.Vorago_FW_Update, myEval));
            put("Power Cycle", new PowerCycle("Power Cycle"));
            put("Test Config", new TestConfig("Test Config"));
        }};
        
        ITC121212FeatureProperties = new FeatureProperties() {{
                this.setFeatureNames(new String[] {
                    GUICommonStrings.ITC121212_PSConfig,
                    GUICommonStrings.ITC121212_TTMode,
                    GUICommonStrings.ITC121212_NonTTMode,
                });
                this.setCommandNames(new String []{
                    GUICommonStrings.HIDDongle_HIDGetInfo,
                    GUICommonStrings.HIDDongle_HIDI2CConfig,
                    strDeviceFWUpdate,
                    "Power Cycle",
                    "Test Config",
                    
                });
            }
        };
    }
}
