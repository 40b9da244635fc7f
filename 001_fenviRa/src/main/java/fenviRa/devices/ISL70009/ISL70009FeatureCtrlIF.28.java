package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.CFF.Feature.Default;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import fenviRa.devices.Register;
import java.util.ArrayList;
import java.util.Collections;
import javax.swing.JFrame;

public class ISL70009FeatureCtrlIF extends IFFeatureControl{
	public ISL70009Eval myEval;
	public ISL70009PinCtrlIF myPinCtrl;

	String strImonPinVolt = "IMON PIN Voltage";
	 
		public class MonitorCtrlMonitor extends IFFeatureDef {
			
			String faults_response_list[] = {"VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT","FLT#"};
			String faults_mask_list[] = {"VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT","FLT#"};
				
			public class EvalMonitor extends IFFeatureDef{
				
				/**
				 * Reads FAULT_STATUS into the fault labels and the SAlert pin into its label, then
				 * clears faults if asked. Returns FAILURE only when the FAULT_STATUS read fails; a
				 * failed pin read just leaves the SAlert label as it was.
				 */
				public Enums.eStatus updateFaultStatusFromDUT(boolean autoClear){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name);
					Long rv = devPMBUS.getRegAccess().read_register_single("FAULT_STATUS");
					if(rv==null){
						Util.errMsg("Failed in I2C access!\n");
						return Enums.eStatus.FAILURE;
					}
					boolean clear_needed = false;
					for(int ii=0;ii<fault_status_list.length;ii++){
						String paraName = fault_status_list[fault_status_list.length-1-ii];
						// The bit position comes from fStatus_loc_map, not from the list index, so
						// the list order does not have to follow the register layout.
						int pos = fStatus_loc_map.get(paraName).byteValue();
						boolean isOn = ((rv >> pos) & 1) == 1;
						LabelFault ls = (LabelFault)parameter_map.get("Master"+paraName);
						ls.setStatus(isOn);
						if(isOn)
							clear_needed = true;
					}
					PinDef.Pin_State pin_sa = myPinCtrl.getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().
							read_pin_state(myPinCtrl.getPinNames().SAlert_pin);
					if(pin_sa!=null){
						LabelFault lf = (LabelFault) parameter_map.get("Master"+STR_SAlert_Pin);
						// SAlert is shown as active when the pin reads Low.
						lf.setStatus(pin_sa==PinDef.Pin_State.Low);
					}
					//Clear Faults
					if(clear_needed && autoClear){
						if(myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn() ){
							devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS", 0L);
							myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().
									write_pin_state(((ISL70009PinCtrlIF)myEval.getPinControlIF()).getPinNames().SAlert_pin,PinDef.Pin_State.High);
						}
					}
					return Enums.eStatus.SUCCESS;
				}
				
				boolean singleAveEn = false;
				int singleAveLen=1;
				public void updateIMONPinResult(){
					int repeatCnt = 1;
					boolean isMonitorOngoing = isMonitorOngoing();
					// Several samples are averaged only for a single read; while monitoring runs,
					// each call takes one sample.
					if(singleAveEn && singleAveLen>0 && myEval!=null && isMonitorOngoing == false)
						repeatCnt = singleAveLen;
					
					IMCUToPC uart_if = (IMCUToPC)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString());
					if(uart_if!=null){
						double sum = 0;
						for(int jj=0;jj<repeatCnt;jj++){
							ArrayList<Byte> rx_buf = new ArrayList<Byte>(Collections.nCopies(2, (byte)0));
				            // The buffer is left empty so Command can fill it; a successful call
				            // is expected to return at least two bytes.
				            rx_buf.clear();
				            Enums.eStatus status = uart_if.Command("CFF_DefaultAdcFunction", null, 
				                   	new ParameterMessage[]{
				                   	(new ParameterMessage(Default.ADC.ePARAM.CH.toString(), new ValueMessage(0, null), null)),
				                   	(new ParameterMessage(Default.ADC.ePARAM.MODE.toString(), new ValueMessage(Default.ADC.eMODE.SINGLE.ordinal(), null), null)),
				                    	},
				                   	rx_buf);

				            if(status==Enums.eStatus.SUCCESS){
				            	// Low byte first: rx_buf[0]=0x34 and rx_buf[1]=0x12 give 0x1234 =
				            	// 4660.
				            	double v = ((((int)rx_buf.get(1))&0xFF)<<8) + (((int)rx_buf.get(0))&0xFF);
				            	sum += v;
				            }
				        }
						// The divisor is always repeatCnt, so a failed sample counts as zero in
						// the average.
						int curVal = (int)(sum / repeatCnt);
						TeleSignal ts = (TeleSignal) parameter_map.get(strImonPinVolt); 
						if(ts!=null)	
							ts.write_parameter(curVal,ts.getUnit());
					}
				}
				public void readRealTimeTeleCommand(){
					longReadTeleCommandClicked();
					updateIMONPinResult();
				}
				public void readTeleCommandClicked(){
					Integer index = 0;
					int cnt = 0; 
					
					for(int ii=0;ii<Tele_Signal_Map.size();ii++){
						String rName = Tele_Signal_Map.get(ii); 
						TeleSignal ts = (TeleSignal)parameter_map.get("Controller:"+rName);
						if(ts!=null && ts.getIsChecked()){
							// Bit ii of index marks entry ii of Tele_Signal_Map as requested, and
							// cnt sizes the result array to match.
							index = index | (1<<ii);
							cnt++;
						}
					}
					if(cnt>0){
						int ra[] = new int[cnt]; 
						index = getTeleResultsFromDUT(index,ra);
						// A null mask means the DUT read failed, so nothing is updated.
						if(index==null)
							return;
						updateTeleResults(index,ra);
					}
					updateIMONPinResult();
				}
				public void longReadTeleCommandClicked(){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name);
					devPMBUS.getRegAccess().write_register_single_ext("FREQ_REQUEST", 1L); 
					byte buf[] = ((ISL70009RegisterCtrlIF.ISL70009PMBUS.ISL70009PMBUSActions)devPMBUS.getRegAccess()).long_read_tele(); 
					// The long read must be exactly 23 bytes. Values are 16-bit, low byte first,
					// starting at byte 1. The pair at bytes 7-8 is skipped, so values 3..9 come
					// from bytes 9-22.
					if(buf!=null && buf.length == 23){
						int ra[] = new int[10]; 
						for(int ii=0;ii<10;ii++){
							if(ii<3)
								ra[ii] = ((((int)buf[ii*2+(1+1)])&0xFF)<<8) + (((int)buf[ii*2+(1)])&0xFF);
							else
								ra[ii] = ((((int)buf[(ii+1)*2+(1+1)])&0xFF)<<8) + (((int)buf[(ii+1)*2+(1)])&0xFF);
						}
						// 0x3FF has ten bits set, one for each of the ten entries in ra.
						int index = 0x3FF;
						updateTeleResults(index,ra);
					}
				}
				public void shortReadTeleCommandClicked(){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name);
					byte buf[] = ((ISL70009RegisterCtrlIF.ISL70009PMBUS.ISL70009PMBUSActions)devPMBUS.getRegAccess()).short_read_tele(); 
					if(buf!=null && buf.length == 10){
						int ra[] = new int[8]; 
						for(int ii=0;ii<4;ii++){
							if(ii<3)
								ra[ii] = ((((int)buf[ii*2+(1)])&0xFF)<<8) + (((int)buf[ii*2+(1+1)])&0xFF);
							else
								ra[ii] = ((((int)buf[(ii+1)*2+(1)])&0xFF)<<8) + (((int)buf[(ii+1)*2+(1+1)])&0xFF);
						}
						int index = 0xF;
						updateTeleResults(index,ra);
					}
				}
				public void maskAllCommandClicked(){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name);
					Register reg = (Register) devPMBUS.getCommandList().get("FAULT_MASK");
					// This gives all ones for the register width; for example, a bit length of 13
					// yields 0x1FFF.
					long lv = ((1<<reg.getBitLen())-1);
					devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
					for(String fName:fault_status_list){
						((LabelFault)parameter_map.get("Master"+fName)).setIsMask(true);
					}
				}
				public void maskOverrideCommandClicked(){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name);
					Register reg = (Register) devPMBUS.getCommandList().get("FAULT_MASK_OVERRIDE");
					long lv = ((1<<reg.getBitLen())-1);
					devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
					for(String fName:fault_status_list){
						((LabelFault)parameter_map.get("Master"+fName)).setIsMaskOverride(true);
					}
				}
				JFrame faultSettingsFrame = null;
				public void displaySettingsCommandClicked(){
				}
				String STR_SAlert_Pin = "SAlert Pin";
				public static String STR_CONF_OC_LIMIT = "OC_LIMIT_Setting";
				public static String STR_CONF_OSC_FREQ = "Oscillator Freq.";
				public static String STR_CONF_PH_SHIFT = "Phase Shift Setting";
				public static String STR_CONF_SYNC_PIN = "SYNC Pin";
				public static String STR_CONF_CLKSYNC_PIN = "CLK_SYNC Pin";
				public static String STR_CONF_DEVICE = "Device Configuration";
				
				public void readConfCommandClicked(){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name);
					Long lv = devPMBUS.getRegAccess().read_register_by_address(0xE0, 0, 8, 1);
					// Bit fields of the byte at 0xE0: bit 0 OC limit, bit 1 oscillator frequency,
					// bits 2-3 phase shift, bit 4 SYNC pin, bit 5 CLK_SYNC pin.
					if(lv!=null){
						((ParameterConfig)parameter_map.get(STR_CONF_OC_LIMIT)).write_parameter(lv & 1,null);
						((ParameterConfig)parameter_map.get(STR_CONF_OSC_FREQ)).write_parameter((lv>>1) & 1,null);
						((ParameterConfig)parameter_map.get(STR_CONF_PH_SHIFT)).write_parameter((lv>>2) & 0x3,null);
						((ParameterConfig)parameter_map.get(STR_CONF_SYNC_PIN)).write_parameter((lv>>4) & 0x1,null);
						((ParameterConfig)parameter_map.get(STR_CONF_CLKSYNC_PIN)).write_parameter((lv>>5) & 0x1,null);
						((ParameterConfig)parameter_map.get(STR_CONF_DEVICE)).write_parameter((lv>>5) & 0x1,null);
					}
				}
				
				protected void initFaultConfig(){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name);
					Long lv = devPMBUS.getRegAccess().read_register_single("FAULT_RESPONSE");
					if(lv!=null){
						for(String fName:fault_status_list){
							for(int ii=0;ii<faults_response_list.length;ii++){
								// The first list entry contained in the name wins. The "SE"
								// entries come before "VO OV" and "VO UV", so their names match
								// their own bit and not the shorter one. Names that match nothing
								// keep their previous flags.
								if(fName.contains(faults_response_list[ii])){
									// The first list entry maps to the most significant bit: with
									// 9 entries, "VO OV SE" is bit 8 and "FLT#" is bit 0.
									boolean isLatch = ((lv >> (faults_response_list.length-1-ii)) & 1) == 1;
									((LabelFault)parameter_map.get("Master"+fName)).setIsLatchMode(isLatch);
									break;
								}
							}
						}
						lv = devPMBUS.getRegAccess().read_register_single("FAULT_MASK");
						if(lv==null){
							Util.errMsg("Failed in I2C access!\n");
							return;
						}
						Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK_OVERRIDE");
						if(ov==null){
							Util.errMsg("Failed in I2C access!\n");
							return;
						}
						if(lv!=null && ov!=null){
							for(String fName:fault_status_list){
								for(int ii=0;ii<faults_mask_list.length;ii++){
									if(!fName.contains(faults_mask_list[ii]))
										continue;
									boolean isMask = ((lv >> (faults_mask_list.length-1-ii)) & 1) == 1; 
									boolean isMaskOverride = ((ov >> (faults_mask_list.length-1-ii)) & 1) == 1; 
									((LabelFault)parameter_map.get("Master"+fName)).setIsMask(isMask);
									((LabelFault)parameter_map.get("Master"+fName)).setIsMaskOverride(isMaskOverride);
									break;
								}
							}
						}
					}else{
						Util.errMsg("Failed in I2C access!\n");
						return;
					}
				}
	
				/**
				 * Writes each chosen register as either all ones or zero. A null name leaves that
				 * register alone, and maskName controls both FAULT_MASK and FAULT_MASK_OVERRIDE.
				 */
				protected void setFaultForAll(boolean isLatchMode,boolean isMask,boolean isMaskOverride,String responseName,String maskName){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name);
					if(responseName!=null){
						Register reg = (Register) devPMBUS.getCommandList().get("FAULT_RESPONSE");
						long lv = 0;
						if(isLatchMode)
							lv = ((1<<reg.getBitLen())-1);
						devPMBUS.getRegAccess().write_register_single("FAULT_RESPONSE", lv);
						for(String fName:fault_status_list){
							((LabelFault)parameter_map.get("Master"+fName)).setIsLatchMode(isLatchMode);
						}
					}
					if(maskName!=null){
						Register reg = (Register) devPMBUS.getCommandList().get("FAULT_MASK");
						long lv = 0;
						if(isMask)
							lv = ((1<<reg.getBitLen())-1);
						devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
						for(String fName:fault_status_list){
							((LabelFault)parameter_map.get("Master"+fName)).setIsMask(isMask);
						}
						reg = (Register) devPMBUS.getCommandList().get("FAULT_MASK_OVERRIDE");
						lv = 0;
						if(isMaskOverride)
							lv = ((1<<reg.getBitLen())-1);
						devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
						for(String fName:fault_status_list){
							((LabelFault)parameter_map.get("Master"+fName)).setIsMaskOverride(isMaskOverride);
						}
					}
				}
				/**
				 * Read-modify-write of the single bit for the named fault. A name not found in its
				 * list writes nothing. A failed read returns at once, so a mask read failure also
				 * skips the override.
				 */
				protected void setFaultForSelf(boolean isLatchMode,boolean isMask,boolean isMaskOverride,String responseName,String maskName){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name);
					if(responseName!=null){
						int idx = Util.findStringInArray(responseName,faults_response_list);
						if(idx<0 || idx>=faults_response_list.length)
							;
						else{
							idx = faults_response_list.length -1 -idx;
							long lv = isLatchMode?1:0;
							Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_RESPONSE");
							if(ov==null){
								Util.errMsg("Failed in I2C access!\n");
								return;
							}
							// These two steps splice one bit into ov at idx. With ov=0b10010,
							// idx=2 and lv=1: (0b10<<1)+1 = 0b101, then (0b101<<2)+0b10 = 0b10110.
							lv = ((ov>>(idx+1))<<1) + (lv);
							lv = (lv<<idx) + (ov & ((1<<idx)-1));
							devPMBUS.getRegAccess().write_register_single("FAULT_RESPONSE", lv);
							for(String fName:fault_status_list){
								// Every status name containing responseName is updated, so "VO OV"
								// also marks "VO OV SE".
								if(fName.contains(responseName))
									((LabelFault)parameter_map.get("Master"+fName)).setIsLatchMode(isLatchMode);
							}
						}
					}
					if(maskName!=null){
						int idx = Util.findStringInArray(maskName,faults_mask_list);
						if(idx<0 || idx>=faults_mask_list.length)
							;
						else{
							idx = faults_mask_list.length -1 -idx;
							long lv = isMask?1:0;
							Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK");
							if(ov==null){
								Util.errMsg("Failed in I2C access!\n");
								return;
							}
							lv = ((ov>>(idx+1))<<1) + (lv);
							lv = (lv<<idx) + (ov & ((1<<idx)-1));
							devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
							for(String fName:fault_status_list){
								if(fName.contains(maskName))
									((LabelFault)parameter_map.get("Master"+fName)).setIsMask(isMask);
							}
						}
						idx = Util.findStringInArray(maskName,faults_mask_list);
						if(idx<0 || idx>=faults_mask_list.length)
							;
						else{
							idx = faults_mask_list.length -1 -idx;
							long lv = isMaskOverride?1:0;
							Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK_OVERRIDE");
							if(ov==null){
								Util.errMsg("Failed in I2C access!\n");
								return;
							}
							lv = ((ov>>(idx+1))<<1) + (lv);
							lv = (lv<<idx) + (ov & ((1<<idx)-1));
							devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
							for(String fName:fault_status_list){
								if(fName.contains(maskName))
									((LabelFault)parameter_map.get("Master"+fName)).setIsMaskOverride(isMaskOverride);
							}
						}
						
					}
				}
				/**
				 * Labels in parameter_map are keyed by "Master" plus each of these names.
				 */
				String fault_status_list[] = { "Parity", "CONFIG Fault",
						"CML", "OT", "VO OV SE", "VO UV SE", 
						"SYNC Lost","PVIN LDO", "OC2", 
						"OC1", "NOC", "ON FAULT","FLTb"};
			}
		}
}
