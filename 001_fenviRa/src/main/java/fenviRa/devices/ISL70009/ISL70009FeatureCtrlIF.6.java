package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.CFF.Feature.Default;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.Register;
import java.util.ArrayList;
import java.util.Collections;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ISL70009FeatureCtrlIF extends IFFeatureControl
{
	public ISL70009Eval myEval;

	// constant string defs
	String strImonPinVolt="IMON PIN Voltage";

	//////////////////////////////////////////////////////////////////////////////////////////
    // Control Panel: Fault Monitor
	//////////////////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////
	public class MonitorControl extends IFFeatureControl.IFFeatureDef
	{		
		/**
		 * Created on the first settings request and kept for reuse.
		 */
		FaultConfig faultConfig = null;

		// Fault names for the FAULT_RESPONSE bits, MSB first
		String[] faults_response_list={			
				"VO OV SE",
				"VO UV SE",
				"VO OV",
				"VO UV",		
				"OC2",
				"OC1",
				"NOC",
				"ON FAULT",
				"FLT#"
				};
		// Fault names for the FAULT_MASK and FAULT_MASK_OVERRIDE bits, MSB first.
		// Faults are matched to these names by name.
		String[] faults_mask_list = {
				"VO TRANS",
				"VO OOR",
				"CML",  
				"MASK ALL",
				// the same with response
                "VO OV SE",
				"VO UV SE",
				"VO OV",
				"VO UV",		
				"OC2",
				"OC1",
				"NOC",
				"ON FAULT",
				"FLT#"
				};

		///////////////////////////////////////////////////////////////////////////////////////////////
		public class EvalMonitor extends IFFeatureDef 
		{
			/**
			 * Single-read averaging: when enabled, singleAveLen ADC samples are averaged.
			 */
			boolean singleAveEn = false;
			int singleAveLen = 1;		

		    // Fault labels
			String[] fault_status_list = {
					"Parity",
					"CONFIG Fault",
					"CML",
					"OT",
					"VO OV SE",
					"VO UV SE",
					"SYNC Lost",
					"PVIN LDO",
					"OC2",
					"OC1",
					"NOC",
					"ON FAULT",
					"FLTb"			
			};

			public static String STR_CONF_OC_LIMIT = "OC_LIMIT_Setting"; 
			public static String STR_CONF_OSC_FREQ = "Oscillator Freq."; 
			public static String STR_CONF_PH_SHIFT = "Phase Shift Setting"; 
			public static String STR_CONF_SYNC_PIN = "SYNC Pin"; 
			public static String STR_CONF_CLKSYNC_PIN = "CLK_SYNC Pin"; 
			public static String STR_CONF_DEVICE = "Device Configuration"; 

			public void updateIMONPinResult()
			{
				boolean isMonitorOngoing=isMonitorOngoing();

				int repeat_cnt=1;
				// Several samples are averaged only on a single read. While monitoring is ongoing,
				// one sample is taken per update.
				if(singleAveEn==true && singleAveLen>0 && myEval!=null && isMonitorOngoing==false) {
					repeat_cnt = singleAveLen; 
				}
				IMCUToPC uart_if = (IMCUToPC)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString());

				if(uart_if != null) {
					double sum=0;
					for(int jj=0;jj<repeat_cnt;jj++)
					{
						ArrayList<Byte> rx_buf = new ArrayList<Byte>(Collections.nCopies(2, (byte)0));
						rx_buf.clear();
						Enums.eStatus status = uart_if.Command("CFF_DefaultAdcFunction",null,
								new ParameterMessage[] {
								new ParameterMessage(Default.ADC.ePARAM.CH.toString(), new ValueMessage(0, null), null),
								new ParameterMessage(Default.ADC.ePARAM.MODE.toString(), new ValueMessage(Default.ADC.eMODE.SINGLE.ordinal(), null), null)
								},
								rx_buf);
						
						if(status == Enums.eStatus.SUCCESS) {
							// The ADC result arrives low byte first. For example rx_buf [0x34,
							// 0x12] gives 0x1234 = 4660.
							double v=(rx_buf.get(1)&0xff)<<8 | (rx_buf.get(0)&0xff);
							sum+=v;
						}
					}

					// The average is truncated toward zero before it is written to the IMON
					// signal.
					int curVal = (int)(sum/repeat_cnt);

					TeleSignal ts = (TeleSignal)parameter_map.get(strImonPinVolt);
					if(ts != null) ts.write_parameter(curVal, ts.getUnit());
				}						
			}
			///////////////////////////////////////////////////////////////////////////////////////////////
			public void readRealTimeTeleCommand()
			{
				// The long read fills every telemetry value before the IMON pin reading is added.
				longReadTeleCommandClicked();

				// VIN
				updateIMONPinResult();

			}
			public void readTeleCommandClicked()
			{
				Integer index = 0;
				int cnt = 0;
				for(int ii=0;ii<Tele_Signal_Map.size();ii++) {
					String rName = Tele_Signal_Map.get(ii);
					TeleSignal ts = (TeleSignal)parameter_map.get("Controller:"+rName);
					if(ts != null && ts.getIsChecked()) {
						// Bit ii stands for entry ii of Tele_Signal_Map, and ra gets one slot per
						// checked signal.
						index |= 1<<ii;
						cnt++;
					}
				}
				if(cnt > 0) {
					int ra[] = new int[cnt];
					index = getTeleResultsFromDUT(index, ra);
					// A failed read returns here, before the IMON pin is updated.
					if(index == null) return;
					updateTeleResults(index, ra);
				}

				// VIN
				updateIMONPinResult();
			}
			public void longReadTeleCommandClicked()
			{
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = 
						(ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().
						getIFDevice("PMBus:Commands:"+ this.feature_name);
				// FREQ_REQUEST is written before the long read so that it precedes the telemetry
				// fetch.
				devPMBUS.getRegAccess().write_register_single_ext("FREQ_REQUEST",1L);
				byte buf[] = ((ISL70009RegisterCtrlIF.ISL70009PMBUS.ISL70009PMBUSActions)(devPMBUS.getRegAccess())).long_read_tele();
				if(buf==null || buf.length != 23) return;
				int ra[] = new int[10]; 
				// The first three values come from bytes 1-6, low byte first. The 16-bit word in
				// bytes 7-8 is skipped, and the rest come from bytes 9-22. Byte 0 is never read.
				for(int ii=0;ii<ra.length;ii++) {
					if(ii<3)
						ra[ii] = (buf[ii*2+1+1]&0xff)<<8 | (buf[ii*2+1]&0xff);
					else
						ra[ii] = (buf[(ii+1)*2+1+1]&0xff)<<8 | (buf[(ii+1)*2+1]&0xff);
				}
				// One bit per entry of ra, so bits 0-9 are set for the ten values.
				int index = 1023; //all index bits set
				updateTeleResults(index, ra);
			}
			public void shortReadTeleCommandClicked()
			{
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = 
						(ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().
						getIFDevice("PMBus:Commands:"+ this.feature_name);
				byte buf[] = ((ISL70009RegisterCtrlIF.ISL70009PMBUS.ISL70009PMBUSActions)(devPMBUS.getRegAccess())).short_read_tele();
				if(buf==null || buf.length != 10) return;
				int ra[] = new int[8]; 
				for(int ii=0;ii<ra.length/2;ii++) {
					// The high byte comes first here, unlike in the long read.
					if(ii<3)
						ra[ii] = (buf[ii*2+1]&0xff)<<8 | (buf[ii*2+1+1]&0xff);
					else
						ra[ii] = (buf[(ii+1)*2+1]&0xff)<<8 | (buf[(ii+1)*2+1+1]&0xff);
				}
				// Bits 0-3 are set, one for each value this loop fills.
				int index = 15; //all index should be set
				updateTeleResults(index, ra);
			}
			public void maskAllCommandClicked()
			{
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = 
						(ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().
						getIFDevice("PMBus:Commands:"+ this.feature_name);
				Register reg = (Register)devPMBUS.getCommandList().get("FAULT_MASK");         		
				// This sets every bit of the register. For example a 13-bit length gives 0x1FFF.
				// The int shift holds this only for bit lengths below 31.
				long lv = (1 << reg.getBitLen())-1;

				devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);

				// The labels are updated after the write so that the panel shows the mask state
				// just set.
				for(String fName:fault_status_list) ((LabelFault)parameter_map.get("Master"+fName)).setIsMask(true);
			}
			public void maskOverrideCommandClicked()
			{
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = 
						(ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().
						getIFDevice("PMBus:Commands:"+ this.feature_name);
				Register reg = (Register)devPMBUS.getCommandList().get("FAULT_MASK_OVERRIDE");         		
				long lv = (1 << reg.getBitLen())-1;

				devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);

				for(String fName:fault_status_list) ((LabelFault)parameter_map.get("Master"+fName)).setIsMaskOverride(true);
			}
			
			JFrame faultSettingsFrame = null;
			public void displaySettingsCommandClicked() {
				// The frame and the config page are created once and reused on later opens.
				if(faultSettingsFrame == null) {
					faultSettingsFrame = new JFrame("Fault Settings");
				}

				// Set up the settings page
				if(faultConfig == null) {
					faultConfig = new FaultConfig("Fault Config");
					faultConfig.newFeaturePanel(guiParameters.getDeviceEval().getGlobalSettings().
							getNavigatorGUI());
				}
				// The page is refreshed on every open so that it shows current values.
				faultConfig.updateParameters();

				JPanel jp = faultConfig.getMyPanel();
				if (jp != null) { // launch fault settings page
					Util.popupWinLookAndFeelWithNewFrame(faultSettingsFrame,
							jp,	CommonDefs.RenesasLogoFileDir, "Fault Setting", 850, 550);
				}else {					
					Util.errMsg("Cannot open Fault config page!\n");
				}
			}

            public void readConfCommandClicked()
            {
            	// read CONFIG Register for the settings
            	ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = 
            			(ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().
            			getIFDevice("PMBus:Commands:"+ this.feature_name);
            	Long lv = devPMBUS.getRegAccess().read_register_by_address(0xe0, 0, 8, 1);
            	if(lv != null) {
            		((ParameterConfig)parameter_map.get(STR_CONF_OC_LIMIT)).write_parameter(lv&1L, null);
            		((ParameterConfig)parameter_map.get(STR_CONF_OSC_FREQ)).write_parameter(lv>>1&1L, null);
            		((ParameterConfig)parameter_map.get(STR_CONF_PH_SHIFT)).write_parameter(lv>>2&3L, null);
            		((ParameterConfig)parameter_map.get(STR_CONF_SYNC_PIN)).write_parameter(lv>>4&1L, null);
            		((ParameterConfig)parameter_map.get(STR_CONF_CLKSYNC_PIN)).write_parameter(lv>>5&1L, null);
            		((ParameterConfig)parameter_map.get(STR_CONF_DEVICE   )).write_parameter(lv>>5&1L, null);
            	}
            }
            protected void initFaultConfig()
            {
            	ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = 
            			(ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().
            			getIFDevice("PMBus:Commands:"+ this.feature_name);
    			Long lv = devPMBUS.getRegAccess().read_register_single("FAULT_RESPONSE");
    			if(lv != null) {
        			for(String fName:fault_status_list) {
        				int ii;
    					// The first name contained in the label wins, so "VO OV SE" must stay
    					// ahead of "VO OV" in the list. Labels with no matching name keep their
    					// previous latch state.
    					for(ii = 0;ii<faults_response_list.length;ii++) {
    						if(fName.contains(faults_response_list[ii])) {
                				// The names are listed MSB first, so entry ii maps to bit
                				// (length-1-ii). For example "OC1" at index 5 of 9 names reads bit
                				// 3.
                				boolean isLatch = ((lv>>(faults_response_list.length-1-ii)) & 0x1) == 1;
    							((LabelFault)parameter_map.get("Master"+fName)).setIsLatchMode(isLatch);
    							break;
    						}
    					}
        				
    					
        			}
        			
        			// Update MASK and MASK_OVERRIDE settings
        			lv = devPMBUS.getRegAccess().read_register_single("FAULT_MASK");
        			// Returning here leaves the latch labels already refreshed but the mask labels
        			// unchanged.
        			if(lv == null) {
        				Util.errMsg("Failed in I2C access!\n");
        				return;
        			}
        			Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK_OVERRIDE");
        			if(ov == null) {
        				Util.errMsg("Failed in I2C access!\n");
        				return;
        			}
        			
        			if(lv != null && ov != null) for(String fName:fault_status_list) {
        				int ii;
    					for(ii = 0;ii<faults_mask_list.length;ii++) {
    						if(fName.contains(faults_mask_list[ii])) {
    	        				// With 13 mask names, "CML" at index 2 maps to bit 10 and "VO OV
    	        				// SE" at index 4 maps to bit 8.
    	        				boolean isMask = ((lv>>(faults_mask_list.length-1-ii)) & 0x1) == 1;
        	        			boolean isMaskOverride = ((ov >> (faults_mask_list.length-1-ii)) & 0x1) == 1;
    							((LabelFault)parameter_map.get("Master"+fName)).setIsMask(isMask);
    							((LabelFault)parameter_map.get("Master"+fName)).setIsMaskOverride(isMaskOverride);
    							break;
    						}
    					}
        				
        			}
    			}else {
    				Util.errMsg("Failed in I2C access!\n");
    			}
            }
            protected void setFaultForAll(boolean isLatchMode, boolean isMask, boolean isMaskOverride, 
            		String responseName, String maskName)
            {            	
            	ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = 
            			(ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().
            			getIFDevice("PMBus:Commands:"+ this.feature_name);
            	// A null name leaves that register group untouched. Otherwise the whole register
            	// is set to all ones or all zeros.
            	if(responseName != null) {
                	Register reg = (Register)devPMBUS.getCommandList().get("FAULT_RESPONSE");
            		long lv = 0;
            		if(isLatchMode) lv = (1 << reg.getBitLen())-1;

            		devPMBUS.getRegAccess().write_register_single("FAULT_RESPONSE", lv);
            		
    				for(String fName:fault_status_list) {
    					((LabelFault)parameter_map.get("Master"+fName)).setIsLatchMode(isLatchMode);
    				}
            	}
            	// FAULT_MASK and FAULT_MASK_OVERRIDE are written together whenever maskName is
            	// given.
            	if(maskName != null) {
            		Register reg = (Register)devPMBUS.getCommandList().get("FAULT_MASK");         		
            		long lv = 0;
            		if(isMask) lv = (1 << reg.getBitLen())-1;

            		devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
            		
            		for(String fName:fault_status_list) ((LabelFault)parameter_map.get("Master"+fName)).setIsMask(isMask);

            		reg = (Register)devPMBUS.getCommandList().get("FAULT_MASK_OVERRIDE");         		
            		lv = 0;
            		if(isMaskOverride) lv = (1 << reg.getBitLen())-1;

            		devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
            		
            		for(String fName:fault_status_list) ((LabelFault)parameter_map.get("Master"+fName)).setIsMaskOverride(isMaskOverride);
            	}            		
            }
            protected void setFaultForSelf(boolean isLatchMode, boolean isMask, boolean isMaskOverride, 
    			String responseName, String maskName) {
        		ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = 
        			(ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().
        			getIFDevice("PMBus:Commands:"+ this.feature_name);
	        	if(responseName != null) {
					int idx = Util.findStringInArray(responseName, faults_response_list);
					// A name not found in the list skips the write entirely.
					if(idx>=0 && idx<faults_response_list.length) {
						idx = faults_response_list.length-1 - idx; //right most is 0;
						long lv = isLatchMode?1:0;
						// This is a read-modify-write, so a failed read aborts before anything is
						// written.
						Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_RESPONSE");
						if(ov == null) {
		    				Util.errMsg("Failed in I2C access!\n");
		    				return;
		    			}
						//replace bit idx, keep the other bits
						lv = ((ov>>(idx+1)<<1) + lv<<(idx)) + (ov & ((1<<(idx))-1));
						devPMBUS.getRegAccess().write_register_single("FAULT_RESPONSE", lv);
						// Every status label that contains the name is updated, not just an exact
						// match.
						for(String fName:fault_status_list) 
							if(fName.contains(responseName))
								((LabelFault)parameter_map.get("Master"+fName)).setIsLatchMode(isLatchMode);
					}
				}
				if(maskName != null) {
					int idx = Util.findStringInArray(maskName, faults_mask_list);
					if(idx>=0 && idx<faults_mask_list.length) {
						idx = faults_mask_list.length-1 - idx;//right most is 0;
						long lv = isMask?1:0;
						Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK");
						if(ov == null) {
		    				Util.errMsg("Failed in I2C access!\n");
		    				// A failed FAULT_MASK read returns before the override register is
		    				// touched.
		    				return;
		    			}
						//replace bit idx, keep the other bits
						lv = ((ov>>(idx+1)<<1) + lv<<(idx)) + (ov & ((1<<(idx))-1));						
						devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
						for(String fName:fault_status_list) 
							if(fName.contains(maskName))
								((LabelFault)parameter_map.get("Master"+fName)).setIsMask(isMask);
					}
					idx = Util.findStringInArray(maskName, faults_mask_list);
					if(idx>=0 && idx<faults_mask_list.length) {
						idx = faults_mask_list.length-1 - idx;//right most is 0;
						long lv = isMaskOverride?1:0;
						Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK_OVERRIDE");
						if(ov == null) {
		    				Util.errMsg("Failed in I2C access!\n");
		    				return;
		    			}

						//replace bit idx, keep the other bits
						lv = ((ov>>(idx+1)<<1) + lv<<(idx)) + (ov & ((1<<(idx))-1));
												
						devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
						for(String fName:fault_status_list) 
							if(fName.contains(maskName))
								((LabelFault)parameter_map.get("Master"+fName)).setIsMaskOverride(isMaskOverride);
					}
				}            	
            }
		}
	}
}
