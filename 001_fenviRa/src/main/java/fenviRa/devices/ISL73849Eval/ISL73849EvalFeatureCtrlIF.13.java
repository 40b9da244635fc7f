package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;
import fenviRa.Util;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ISL73849.ISL73849GUICommonStrings;
import java.util.HashMap;
import java.util.Map;

public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl
{
    public class EvalConfig extends IFFeatureDef
    {
        /**
         * Bit positions come from fMask_loc_map, so bit 9 sets "MASK ALL" and bit 0 sets "FLT#".
         * Buttons are looked up as "Mask Override:<fault>".
         */
        void setFaultMaskORide(Long regVal) {
            for(int i=0;i<faults_mask_list.length;i++)
            {
                boolean isOn = ((regVal.longValue() >> (fMask_loc_map.get(faults_mask_list[i])) & 0x01) == 1);
                ((SelectButton)parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[i])).setState(isOn);
            }
        }


        /**
         * Builds the override word from the button states, e.g. "MASK ALL" and "FLT#" on gives
         * 0x201. Returns null as soon as any button has no state, so no partial word is returned.
         */
        Long getFaultMaskORide() {
            long rv = 0;
            for(int i=0;i<faults_mask_list.length;i++) {
                Boolean isLatch = ((SelectButton)parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[i])).getState();
                if(isLatch == null) {
                    return null;
                }
                if(isLatch.booleanValue()) {
                    // The int shift is enough because the highest position is 12.
                    rv |= (1<<fMask_loc_map.get(faults_mask_list[i]));
                }
            }
            return rv;
        }

        void setVoltTextField(Long dv, String pName, double convRate) {
            // Only the low byte is shown, e.g. 0x1FF with convRate 0.1 gives 25.5 V.
            long v = dv & 0xff;
            double vVolts = v * convRate;
            
            TextFieldConfig tfc = (TextFieldConfig)parameter_map.get(pName);
            if(tfc != null) {
                tfc.write_parameter(vVolts, Enums.eUnitVolt.Volts.toString());
            }
        }

        /**
         * Here convRate turns volts into counts, and the cast drops the fraction, e.g. 0.5 V times
         * 3 gives 1.
         */
        Long getVoltTextField(String pName,double convRate) {
            Long rv = null;
            
            TextFieldConfig tfc = (TextFieldConfig)parameter_map.get(pName);
            Double uL = (Double)tfc.getUpperLimit(Enums.eUnitVolt.Volts.toString());
            Double lL = (Double)tfc.getLowerLimit(Enums.eUnitVolt.Volts.toString());
            Double vVolts = (Double)tfc.read_parameter(Enums.eUnitVolt.Volts.toString());
            if(vVolts != null) {
                // Clamping needs both limits. The clamped value is written back so the field shows
                // what is returned.
                if(uL != null && lL != null) {
                    if(vVolts < lL) {
                        vVolts = lL;
                        Util.infoMsg("Voltage was below limit. Set to the limit automatically.\n");
                        tfc.write_parameter(lL,Enums.eUnitVolt.Volts.toString());
                    }
                    if(vVolts > uL) {
                        vVolts = uL;
                        Util.infoMsg("Voltage was above limit. Set to the limit automatically.\n");
                        tfc.write_parameter(uL,Enums.eUnitVolt.Volts.toString());
                    }
                }
                rv = (long)(vVolts*convRate);
            }
            return rv;
        }

        void setComboBoxConfig(Long dv, String pName) {
            // The control gets only the low byte of the register value.
            Long v = dv & 0xff;
            
            ComboBoxConfig tfc = (ComboBoxConfig)parameter_map.get(pName);
            if(tfc == null) return;
            tfc.write_parameter(v,null);
        }

        /**
         * Returns null when no control is registered under pName.
         */
        Long getComboBoxConfig(String pName) {
            Long v = null;
            ComboBoxConfig tfc = (ComboBoxConfig)parameter_map.get(pName);
            if(tfc != null) {
                v = (Long)tfc.read_parameter(null);
            }
            return v;
        }

        /**
         * Holds the last nine mask faults, at the same bit positions they have in fMask_loc_map.
         */
        String[] faults_response_list = {"VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
        // Bit position of each fault in the response register
        Map<String,Byte> fResponse_loc_map = new HashMap<String,Byte>() {{ 
            put(faults_response_list[0],(byte)8);
            put(faults_response_list[1],(byte)7);
            put(faults_response_list[2],(byte)6);
            put(faults_response_list[3],(byte)5);
            put(faults_response_list[4],(byte)4);
            put(faults_response_list[5],(byte)3);
            put(faults_response_list[6],(byte)2);
            put(faults_response_list[7],(byte)1);
            put(faults_response_list[8],(byte)0);
        }};
        
        String[] faults_mask_list = {"VO TRANS","VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
        // Bit position of each fault in the mask registers
        Map<String,Byte> fMask_loc_map = new HashMap<String,Byte>() {{ 
            put(faults_mask_list[0],(byte)12);
            put(faults_mask_list[1],(byte)11);
            put(faults_mask_list[2],(byte)10);
            put(faults_mask_list[3], (byte)9);
            put(faults_mask_list[4], (byte)8);
            put(faults_mask_list[5], (byte)7);
            put(faults_mask_list[6], (byte)6);
            put(faults_mask_list[7], (byte)5);
            put(faults_mask_list[8], (byte)4);
            put(faults_mask_list[9], (byte)3);
            put(faults_mask_list[10], (byte)2);
            put(faults_mask_list[11], (byte)1);
            put(faults_mask_list[12], (byte)0);
        }};
        
        String[] comm_response_list ={"Response", "RED:LATCH", "GRN:HICCUP", "Select all"};
        String[] comm_mask_list     ={"Mask",     "RED:Masked","GRN:Unmasked","Select all"};
        String[] comm_MORide_list   ={"Mask Override",   "RED:Masked","GRN:Unmasked","Select all"};
      
        Map <String,String[]> comm_name_map= new HashMap<String,String[]>()
       {
		{
	       put("Response" ,comm_response_list);
	       put("Mask", comm_mask_list);
	       put("Mask Override", comm_MORide_list);
    	   }
       };
       
       /**
        * Mask and Mask Override share one fault list, so both registers use the same bit layout.
        */
       Map <String,String[]> fault_name_map= new HashMap<String,String[]>()
      {
	       {
		       put("Response" ,faults_response_list);
		       put("Mask", faults_mask_list);
		       put("Mask Override", faults_mask_list);
	       }
      };

        String[] OV_Limst_Values = {"105.0%", "107.5%", "110.0%", "112.5%", "115.0%","117.5%","120.0%","125.0%"};
        String[] UV_Limst_Values = {"75.0%",  "80.0%",  "82.5%",  "85.0%",  "87.5%", "90.0%", "92.5%", "95.0%"};
        /**
         * Order is kept as written, so 0.5 ms sits last and the list is not sorted by time.
         */
        String[] SS_Time_Values  = {"1 ms",   "2 ms",   "4 ms",   "8 ms",   "16 ms",  "32 ms", "64 ms", "0.5 ms"};
        String[] VOUT_TRANS_RATE = {"12.5 mV/ms",   "25 mV/ms",   "50 mV/ms",   "100 mV/ms",   "200 mV/ms",  "400 mV/ms", "800 mV/ms", "1600 mV/ms", "3200 mV/ms","5333 mV/ms","8000 mV/ms"};
        String[] SET_Follower_Values = {"Leader", "Follower"};
        String VOUT_Trans        = "VOUT_Trans";
        String VOUT_Command      = "VOUT_Command";
        String SET_Follower      = "SET_Follower";
        
        String[] CoB_Config_names = {"OV_Limit", "UV_Limit","PWM_En", "SS_Time", ISL73849GUICommonStrings.OC_TH, VOUT_Trans, VOUT_Command, SET_Follower};
    }
}
