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

public class ITC121212FeatureCtrlIF extends IFFeatureControl {
    
    static enum eProgramMode {
        OneRow("One Row"),
        Mass("Mass")
        ;
        String name;
        private eProgramMode(String str_in) {
            name = str_in;
        }
        public String toString() {
            return name;
        }
        
        public static String[] toStrings() {
            // Order is OneRow, Mass.
            String[] sList = {OneRow.toString(),Mass.toString()};
            return sList;
        }
    }
    
        // Default value to control erase/program level according to HW_Version
        double default_erase_level_vis15 =17.0;
    	double default_erase_level_vis25 =18.0;
    	double default_program_level_vis15 =11.0;
    	double default_program_level_vis25 =10.0;
    	double default_VPPulse_Erase_Delay_OneRow = 100;
        double default_VPPulse_Program_Delay_OneRow = 35;
        double default_VPPulse_Erase_Delay_Mass = 100;
        double default_VPPulse_Program_Delay_Mass = 600;
    
    /**
     * These hold the VIS25 and OneRow values until init() picks them from the configured version
     * and mode.
     */
    double Erase_Level = default_erase_level_vis25;
    double Program_Level = default_program_level_vis25;
    double VP_Pulse_Erase_Delay = default_VPPulse_Erase_Delay_OneRow;
    double VP_Pulse_Program_Delay = default_VPPulse_Program_Delay_OneRow;
    double Post_Erase_Delay = 35;
    String HW_Version = VA41620_UART.eEEP_device.VIS15.toString();
    String Program_Mode = eProgramMode.OneRow.toString();
    /**
     * Static, so one chooser is shared by all instances.
     */
    static JFileChooser file_chooser = new JFileChooser();
    
    boolean VIS15MixedCode = false; // define as this device's property
    
    String currSavePath = null;
    
    public final String str_sig_name = "Signal";
    public final String str_inst_name = " Instr";
    public final String str_chan_number = " Ch";
    public final String str_voltage_value = " Val";
    public final String str_current_value = " Amp";
    
    public final String STR_Pattern_55 = "0x5555";
    public final String STR_Pattern_AA = "0xaaaa";
    public final String STR_Pattern_AllOnes = "all ones";

    public final String STR_Pattern_A5 = "0xa5a5";
    public final String STR_Pattern_C3 = "0xc3c3";

    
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
	
	public String STR_REG_CGld =  "BANK_Gold_CRC";
	public String STR_REG_CB1 =  "BANK_A1_CRC";
	public String STR_REG_CB2 =  "BANK_B2_CRC";
	public String STR_REG_CB3 =  "BANK_C3_CRC";
	public String STR_REG_EB1 =  "BANK_A1_ERRORS";
	public String STR_REG_EB2 =  "BANK_B2_ERRORS";
	public String STR_REG_EB3 =  "BANK_C3_ERRORS";

	boolean isThreadDone = true;

    ITC121212Eval myEval;
    ITC121212PinCtrlIF myPinCtrl;
    String block_diagram_file = null;
    
    @Override
    public Object init(Object obj) {
        // Reads the hardware version and baud rate from the additional GUI settings.
        String str = (String)((ParameterMessage)myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ITC121212Eval.STR_HW_Version)).Data.getValue();
        setHWVersion(str);
        String baudStr = (String)((ParameterMessage)myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get("BaudRate")).Data.getValue();
        setBaudRate(baudStr);
        // VIS15 gets 17 V erase and 11 V program; any other version gets 18 V and 10 V.
        if (str.equals(VA41620_UART.eEEP_device.VIS15.toString())) {
            Erase_Level = default_erase_level_vis15;
            Program_Level = default_program_level_vis15;
        }else {
            Erase_Level = default_erase_level_vis25;
            Program_Level = default_program_level_vis25;
        }
        // Program_Mode is not read from the settings here, so the delays follow its current value.
        // OneRow gets 100/35, and anything else gets the Mass values 100/600.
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
    
    FeatureProperties ITC121212FeatureProperties = null;

    @Override
    public IFFeatureDef getIFFeature(String key) {
        // Returns null both when the map is null and when the key is absent.
        if (Feature_Map != null) 
            return (IFFeatureDef) Feature_Map.get(key);
        return null;
    }

    @Override
    public String getBlockDiagramFileName(Object obj) {
        return block_diagram_file;
    }

    /**
     * Returns null on any read failure, including a missing file or an unsupported format.
     */
    @Override
    public Image processBlockDiagramImage(String filePath) {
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
	   String PSLowLevel = "5.0";
        	
		/**
		 * Returns {icellVals, irefVals}, two String[256] arrays indexed like idx, or null on any
		 * failure. The first 256 slots are read with the supply at 5.0 and the second 256 at 0.0.
		 */
		public Object[] ICellMonitor()
		{
            Object[] result = null;
            ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
            PSConfigure psConf = (PSConfigure) Feature_Map.get(GUICommonStrings.ITC121212_PSConfig);
	        String idnStr = ((IFParameterDef<String>)psConf.getParameterMap().get(ITC121212Eval.STR_SMU_VICELL + str_inst_name)).getValue();
	        JVisaInstrument inst = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idnStr);
	        String ch = ((IFParameterDef<String>)psConf.getParameterMap().get(ITC121212Eval.STR_SMU_VICELL + str_chan_number)).getValue();

	        if (inst == null || ch == null)
	        	return null;
	        
	        String[] icellVals = new String[256], irefVals = new String[256];
	        try {
	        	inst.write(String.format("SENS:CURR:RANG 1E-9, (@%s)", ch));  // range is set so that it can measure down to sub-nA levels
	        	inst.write(String.format("OUTP ON, (@%s)", ch));
	        	for (int bankNum = 0; bankNum < 4; bankNum++)
	        	{
	        		for (int dataReg = 0; dataReg < 8; dataReg++)
	        		{	
	        			for (int bit=0; bit < 8; bit++)
	        			{
	        				// Flat slot 0..255 for 4 banks x 8 data registers x 8 bits. For
	        				// example, bank 2, register 3, bit 5 gives 128 + 24 + 5 = 157.
	        				int idx =(bankNum<<6)+(dataReg<<3)+bit;
	        				// EE_TEST word for the ICELL read: bit 10 is set, the bit number goes
	        				// in bits 7-9, the bank in bits 3-4 and the data register in bits 0-2.
	        				// For bank 2, register 3, bit 5 this is 0x400 | 0x280 | 0x10 | 3 =
	        				// 0x693.
	        				int val = 0x400|(bit<<7)|(bankNum<<3)|dataReg;
	                         int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
	                         // Each failure path switches the SMU channel output off before
	                         // returning null.
	                         if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
	                             Util.errMsg("Something went wrong in ICELL Monitoring!\n");
	            	        	inst.write(String.format("OUTP OFF, (@%s)", ch));
	                             return null;
	                         }
	                        // Both this and the 0.0 setting below use fixed literals, not
	                        // PSLowLevel.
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
	                        
	                        // ~(~0<<10) is 0x3FF, so this keeps the low ten bits, clears bit 10
	                        // and sets bit 11 for the IREF read. For example, 0x693 becomes 0xA93.
	                        val = 0x800|(~(~0<<10)&val);
	                         rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
	                         if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
	                             Util.errMsg("Something went wrong in ICELL Monitoring!\n");
	            	        	inst.write(String.format("OUTP OFF, (@%s)", ch));
	                             return null;
	                         }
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
	 * RESET is driven High, held 50 ms, then driven Low. If the first write fails, the Low write
	 * is skipped, but the 100 ms wait and the error message still follow.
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
            
            // A missing instrument makes the map lookup return null, and the resulting exception
            // lands here, returning EXCEPTION.
            try {
                PSConfigure psConf = (PSConfigure) Feature_Map.get(GUICommonStrings.ITC121212_PSConfig);

                String idnStrPS = ((IFParameterDef<String>)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_inst_name)).getValue();
                JVisaInstrument instPS = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idnStrPS);
                
                String idnStrSMU = ((IFParameterDef<String>)psConf.getParameterMap().get(ITC121212Eval.STR_SMU_VICELL + str_inst_name)).getValue();
                JVisaInstrument instSMU = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idnStrSMU);
                
                // PS channels 1-3 and SMU channels 1 and 2 go off, but only the PS channels are
                // switched back on, so the SMU stays off afterwards.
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
        
        public void MassErase() {
        	ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
            PSConfigure psConf = (PSConfigure) Feature_Map.get(GUICommonStrings.ITC121212_PSConfig);
            String idnStr = ((IFParameterDef<String>)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_inst_name)).getValue();
        	JVisaInstrument inst = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idnStr);
            String ch = ((IFParameterDef<String>)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_chan_number)).getValue();
            // For example, 17.0 formats as "17.000".
            String voltLevel = String.format("%.3f", Erase_Level);
            
            int val = 0x7000;
            // EE_TEST must hold the mode word before the pulse and be cleared afterwards. A
            // failure here returns before the supply is touched.
            int rv = regCtrl.getIFDevice("I2CBus:Commands").getRegAccess().write_register_single("EE_TEST", val);
            if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
                Util.errMsg("Something went wrong in MassErase!\n");
                return;
            }
            
            try {
            // With no instrument, the register sequence still runs, just without the pulse.
            if (inst != null) {
	            inst.write(String.format("SOURce:VOLTage %s, (@%s)", voltLevel, ch));
	            // Pulse VP to the erase level, then drop back to PSLowLevel. Delays go to
	            // Util.sleep in milliseconds, as the power cycle's 2000 gives 2 s.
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
            // Reset is skipped if clearing EE_TEST failed.
            this.PORReset();
        }
        
        public void OneRowErase() {
        	ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
            PSConfigure psConf = (PSConfigure) Feature_Map.get(GUICommonStrings.ITC121212_PSConfig);
            String idnStr = ((IFParameterDef<String>)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_inst_name)).getValue();
        	JVisaInstrument inst = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idnStr);
            String ch = ((IFParameterDef<String>)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_chan_number)).getValue();
            String voltLevel = String.format("%.3f", Erase_Level);
            
            // Same sequence as MassErase, but with the one-row mode word.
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
        
        public void MassProgram() {
        	ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
            PSConfigure psConf = (PSConfigure) Feature_Map.get(GUICommonStrings.ITC121212_PSConfig);
            String idnStr = ((IFParameterDef<String>)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_inst_name)).getValue();
        	JVisaInstrument inst = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idnStr);
            String ch = ((IFParameterDef<String>)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_chan_number)).getValue();
            String voltLevel = String.format("%.3f", Program_Level);
            
            // Same sequence as MassErase, but at Program_Level, held for VP_Pulse_Program_Delay,
            // with a 1 ms settle instead of Post_Erase_Delay.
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
        
        public void OneRowProgram() {
        	ITC121212RegisterCtrlIF regCtrl = (ITC121212RegisterCtrlIF) myEval.getRegisterControlIF();
            PSConfigure psConf = (PSConfigure) Feature_Map.get(GUICommonStrings.ITC121212_PSConfig);
            String idnStr = ((IFParameterDef<String>)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_inst_name)).getValue();
        	JVisaInstrument inst = (JVisaInstrument) myEval.getGUIParameters().getPSInstrMap().get(idnStr);
            String ch = ((IFParameterDef<String>)psConf.getParameterMap().get(ITC121212Eval.STR_PS_VP + str_chan_number)).getValue();
            String voltLevel = String.format("%.3f", Program_Level);
            
            // Same sequence as MassProgram, but with the one-row mode word.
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
            
            // Unlike the other erase and program sequences, the reset here happens only on VIS15
            // hardware.
            if (HW_Version.equals(VA41620_UART.eEEP_device.VIS15.toString()))
                this.PORReset();
        }
    
}
