package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.Util;
import fenviRa.devices.AveDataBuffer;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl
{
	public String STR_TELE_VOUT="VOUT";
	public String STR_TELE_VREF="VREF";
	public String STR_TELE_VDROOP="VDROOP";
	public String STR_TELE_FBP="VFB+";
	public String STR_TELE_VIN="VIN";
	public String STR_TELE_ISEN1="ISEN1";
	public String STR_TELE_ISEN2="ISEN2";
	public String STR_TELE_IOUT="IOUT";
	public String STR_TELE_FOSC="fSW";
	public String STR_TELE_TEMP="TEMP";
	public String STR_TELE_FBN="VFB-";
	ISL73849EvalEval myEval;

	public class EvalMonitor extends IFFeatureDef 
	{
		boolean isMaster = true;
		CommonDefs.SimplePatternGen patternGen = new CommonDefs.SimplePatternGen(1.0, 0.6, CommonDefs.ePattern.Triangle);
		boolean continuousAveEn = true;
		int continuousAveLen = 5;
		
		String STR_RSENSE = "RSENSE";
		String STR_N_PHASE = "N PHASE";

    class TeleSignal extends IFParameterDef{
		
		public Object CheckActionPerformed(Object arg) { 
        	return null;
    	}
    	
    	@Override
		public Enums.eStatus startMonitor(Object in) {
    		// Sets the window buffer to the current window length before monitoring starts. It
    		// does this only when averaging is enabled and the length is positive.
    		if((this.getIsAverageEnabled() && this.getAverageWinLen()>0)) {
        		this.setAveWinBuf(this.getAverageWinLen()); 
        	}
        	return Enums.eStatus.SUCCESS; 
		}
    	
		@Override
        public Object read_parameter(String flag) {
        	// Returns the cached value set by write_parameter. While recording is on and not
        	// finished, each read also appends that value to the data buffer, with a timestamp
        	// only when the buffer has timestamps enabled.
        	if(this.isOnRecording && !this.isRecFinished) {
        		//return data to get recorded
        		if(this.getParamDataBuffer().getIsTimeStampEnable()){
                    Long ts = System.currentTimeMillis();
                    this.getParamDataBuffer().addSamples(this.value, ts);
                }
                else{
                	this.getParamDataBuffer().addSamples(this.value, null);
                }
        	}
            return this.value;
        }
    	
    	public int write_parameter(Object ovalue, String newUnit) {
    		// Only an Integer in the signal's own unit is accepted. Anything else returns
    		// EXCEPTION and leaves value as it was.
    		if(ovalue instanceof Integer && newUnit.equals(this.unit)) {
    			double rSense = 2.0;
    			
    			// Maps the system ID ordinal to default scaling. Ordinal 0 gives rSense 0.67 with
    			// N 2, ordinal 1 gives rSense 2.0 with N 2, and any other gives rSense 0.5 with N
    			// 1.
    			int N = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).getSysConfig().sysID.ordinal();
    			N = N==0? 4: (N==1)?2:1;
    			
    			rSense = 	(N==1)? 0.5 : (N==2)? (2.0): (0.67);
    			N = (N==1)? 1:2;
    			
    			// A non-null RSENSE or N PHASE entry in the parameter map overrides these
    			// defaults. Its read_parameter parses the current text field.
    			if(EvalMonitor.this.parameter_map.get(STR_RSENSE)!=null) {
    				Object o = ((IFParameterDef) EvalMonitor.this.parameter_map.get(STR_RSENSE)).read_parameter(null);
    				Double v = null;
    				if(o!=null && (v = (Double)o)!=null) {
    					rSense = v;
    				}
    			} 
    			if(EvalMonitor.this.parameter_map.get(STR_N_PHASE)!=null) {
    				Object o = ((IFParameterDef) EvalMonitor.this.parameter_map.get(STR_N_PHASE)).read_parameter(null);
    				Integer v = null;
    				if(o!=null && (v = (Integer)o)!=null) {
    					N = v;
    				}
    			} 
    			
    			// Keeps only the low 16 bits and sign-extends them, so a raw 0xFFFF becomes -1,
    			// 0x8000 becomes -32768, and 70000 (0x11170) becomes 4464.
    			short sv = (short)((int)ovalue & 0xFFFF);
				int iv = (int)sv;
    			
    			// When averaging is on, the sample always goes into the window buffer. iv is
    			// replaced only when the buffer hands back exactly one int, otherwise the raw
    			// count is used.
    			if((this.getIsAverageEnabled() && this.getAverageWinLen()>0)) {
    				AveDataBuffer adb = (AveDataBuffer) this.getAveWinBuf();
    				adb.addSamples(iv);
    				
    				Object ia = adb.getOrderedSamples(1);
    				if(ia!=null && ia instanceof int[] && ((int[])ia).length==1){
    					iv = ((int[]) ia)[0];
    				}
    			}
    			
    			// The formula is picked by display_name, so renaming any STR_TELE_* string changes
    			// the scaling. A name that matches none leaves value unchanged.
    			if(display_name.equals(STR_TELE_VOUT)) {
    				// VOUT and VIN are 6.19 mV per count, e.g. 194 counts gives 1.20086 V.
    				value = 0.00619*iv;
    			}else if(display_name.equals(STR_TELE_VIN)) {
    				value = 0.00619*iv;
    			}else if(display_name.equals(STR_TELE_VREF)) {
    				// 0.5 mV per count, e.g. 1200 counts gives 0.6.
    				value = 0.5*0.001*iv;
    			}else if(display_name.equals(STR_TELE_VDROOP)) {
    				value = 0.5*0.001*iv;
    			}else if(display_name.equals(STR_TELE_FBP)) {
    				value = 0.5*0.001*iv;
    			}else if(display_name.equals(STR_TELE_FBN)) {
    				value = 0.5*0.001*iv;
    				
    			}else if(display_name.equals(STR_TELE_ISEN1) || display_name.equals(STR_TELE_ISEN2)) {
        			//IDCR = (IAVG - 0.18V) / 10.5 / RSENSE
        			value = (((iv/2000.0)-0.18) / (10.5*(rSense/1000.0)));
        				
        		}else if(display_name.equals(STR_TELE_IOUT)) {
    				// Same as ISEN scaled by the phase count. With iv 1000, rSense 2.0 and N 2
    				// this gives 2 * 15.238 = 30.476.
    				value = ((iv/2000.0)-0.18) * N / (10.5*(rSense/1000.0));
    			}else if(display_name.equals(STR_TELE_TEMP)) {
    				// Half a unit per count less 273.15, e.g. 600 counts gives 26.85.
    				value = (iv*0.5-273.15);         				
    			}else if(display_name.equals(STR_TELE_FOSC)) {
    				// 32000 divided by the count, e.g. 100 gives 320.0. The division is in double,
    				// so a count of 0 gives Infinity instead of throwing.
    				value = (32000.0 / iv);      				
    			}
    			// Index 1 is the value text field added second in the constructor. Reordering
    			// those atoms breaks this update.
    			if(atom_list!=null && !atom_list.isEmpty()) {
    				Object ob = atom_list.get(1);
    				if(ob!=null) {
    					ob = ((GUIAtom)ob).atom_widget;
    					if(ob!=null && ob instanceof JTextField) {
    						((JTextField) ob).setText(String.format("%.3f", value));
    					}
    				}
    			}	
    			return CommonDefs.RETURN_VALUE.NORMAL;
    		}
    		return CommonDefs.RETURN_VALUE.EXCEPTION;
    	}
    	
    	public void setIsChecked(boolean checked) {
			if(atom_list!=null && !atom_list.isEmpty()) {
				Object ob = atom_list.get(0);
				if(ob!=null) {
					ob = ((GUIAtom)ob).atom_widget;
					if(ob!=null && ob instanceof JCheckBox) {
						((JCheckBox) ob).setSelected(checked);
					}
				}
			}			
		}
		
    	public boolean getIsChecked() {
			if(atom_list!=null && !atom_list.isEmpty()) {
				Object ob = atom_list.get(0);
				if(ob!=null) {
					ob = ((GUIAtom)ob).atom_widget;
					if(ob!=null && ob instanceof JCheckBox) {
						return ((JCheckBox) ob).isSelected();
					}
				}
			}
			return false;
		}
		
    	public void command_read_all(){};
    	
    	public void regOKActionPerformed() {};
    	
    	public void setIsOnPlot(boolean b) 
    	{ 
    		isOnPlot = b;
    		if(atom_list!=null && atom_list.size()>3) {
				Object ob  = atom_list.get(3);
				if(ob!=null) {
					ob = ((GUIAtom)ob).atom_widget;
					if(ob!=null && ob instanceof JRadioButton) {
						if(isOnPlot)
							 ((JRadioButton) ob).setIcon(FeaturePanel.onRoundIcon);
						else ((JRadioButton) ob).setIcon(FeaturePanel.offRoundIcon);
					}
				}
			}  	
    	};
    	
    	public void setIsOnRecord(boolean b) 
    	{ 
    		isOnRecord = b;
    		// read_parameter gates recording on isOnRecording, so both flags follow the Record
    		// button.
    		isOnRecording = b;
    		if(atom_list!=null && atom_list.size()>4) {
				Object ob  = atom_list.get(4);
				if(ob!=null) {
					ob = ((GUIAtom)ob).atom_widget;
					if(ob!=null && ob instanceof JRadioButton) {
						if(isOnRecord)
							 ((JRadioButton) ob).setIcon(FeaturePanel.onRoundIcon);
						else ((JRadioButton) ob).setIcon(FeaturePanel.offRoundIcon);
					}
				}
			} 
    	};
		
		public TeleSignal(String name, String display_name, Double value, String unit) 
		{
			this.setParentFeaure(EvalMonitor.this.currentFeature);
			
			this.parameter_name = name;
			this.display_name = display_name;
			this.value_options = null;
			this.value = value;
			this.unit_options = null;
			this.unit = unit;
			this.type = Data_Type.RO;
			this.group = Data_Group.Public;
			this.isMonitorEnabled = true;
			this.isPlotEnabled = true;
			this.isRecordEnabled = true;
			
			this.setTopMarginPercent(0.02);
        	this.setBottomMarginPercent(0.02);
        	
        	//continuous average setting
        	this.setIsAverageEnabled(EvalMonitor.this.continuousAveEn);
        	// Every signal starts with the monitor-wide averaging defaults, which are enabled with
        	// a window of 5.
        	this.setAveWinBuf(EvalMonitor.this.continuousAveLen);
			
			// Atom order is fixed: 0 checkbox, 1 value field, 2 unit label, 3 Plot, 4 Record. The
			// getters and setters above index by these positions.
			int offsetY = 0;
			GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
			ga.height_in_grids = 1;
			ga.width_in_grids = 1;
			ga.offsetX_in_grids = 0;
			ga.offsetY_in_grids = offsetY;
			((JCheckBox)ga.atom_widget).setFont(new Font("Arial", Font.BOLD,14));
			atom_list.add(ga);
			
			ga = new GUIAtom(parameter_name+ ":Value", null, GUICommonStrings.Widget_Type_TextField);
			ga.width_in_grids = 1;
			ga.height_in_grids = 1;
			ga.offsetX_in_grids = 1;
			ga.offsetY_in_grids = offsetY;
			((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 20));
			atom_list.add(ga);
		
			ga = new GUIAtom(parameter_name+ ":Unit", unit, GUICommonStrings.Widget_Type_Label);
			ga.height_in_grids = 1;
			ga.width_in_grids = 1;
			ga.offsetX_in_grids = 3;
			ga.offsetY_in_grids = offsetY;		
			atom_list.add(ga);	
			
			//on plot with radio buttons
			ga = new GUIAtom(parameter_name+":RB:Plot", "Plot", GUICommonStrings.Widget_Type_RadioButton);
			ga.height_in_grids = 1;
			ga.width_in_grids = 1;
			ga.offsetX_in_grids = 4;
			ga.offsetY_in_grids = offsetY;
			atom_list.add(ga);
			
			//on record with radio buttons
			ga = new GUIAtom(parameter_name+":RB:Rec", "Record", GUICommonStrings.Widget_Type_RadioButton);
			ga.height_in_grids = 1;
			ga.width_in_grids = 1;
			ga.offsetX_in_grids = 5;
			ga.offsetY_in_grids = offsetY;
			atom_list.add(ga);
			
			this.setIsOnMonitor(true);
			this.setIsChecked(true);
        }
		
	}
    
    class TextPara extends IFParameterDef{
		
    	@Override
        public Object read_parameter(String unit) {   
			// Parses the field by parameter name. RSENSE becomes a Double and N PHASE an Integer.
			// On a parse error the message is shown and the previous value is returned.
			if(atom_list!=null && atom_list.size()>2) {				
				GUIAtom ga = atom_list.get(1);
				if(ga.atom_widget instanceof JTextField) {
					JTextField jTF = (JTextField) ga.atom_widget;
					try {
				        if (parameter_name.equals(STR_RSENSE)) {
				        	Double v = Double.valueOf(jTF.getText());
				            value = v;
				        }
				        else if (parameter_name.equals(STR_N_PHASE)) {
				        	Integer v = Integer.valueOf(jTF.getText());
				            value = v;
				        }           
				    } catch (Exception e) {
				    	Util.errMsg("Value in text field is not a valid double number!\n");
				    }
				}
			}
			return value;
		}
    	
    	public int write_parameter(Object ovalue, String unit) {
    		if(atom_list!=null && atom_list.size()>2) {				
				GUIAtom ga = atom_list.get(1);
				if(ga.atom_widget instanceof JTextField) {
					JTextField jTF = (JTextField) ga.atom_widget;
					try {
				        // A value of the wrong type for the parameter is silently ignored, and
				        // NORMAL is still returned.
				        if (parameter_name.equals(STR_RSENSE) && ovalue instanceof Double) {
				        	value = ovalue;
				        	jTF.setText(String.format("%.3f", (double) value));
				        }
				        else if (parameter_name.equals(STR_N_PHASE) && ovalue instanceof Integer) {
				        	value = ovalue;
				        	jTF.setText(String.format("%d", (int) value));
				        }  
					}catch (Exception e) {
				    	Util.errMsg("Value in text field is not a valid number!\n");
				    }  
				}
			}
    		return CommonDefs.RETURN_VALUE.NORMAL;
    	}
    	
    	public void command_read_all(){};
    	
    	public void regOKActionPerformed() {};
    	
		public TextPara(String name, String display_name, Object value, String unit) 
		{
			this.setParentFeaure(EvalMonitor.this.currentFeature);
			
			this.parameter_name = name;
			this.display_name = display_name;
			this.value_options = null;
			this.value = value;
			this.unit_options = null;
			this.unit = unit;
			this.type = Data_Type.RW;
			this.group = Data_Group.Public;
			this.isMonitorEnabled = false;
			this.isPlotEnabled = false;
			this.isRecordEnabled = false;
			
			this.setTopMarginPercent(0.02);
        	this.setBottomMarginPercent(0.02);
			
			int offsetY = 0;
			GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
			ga.height_in_grids = 1;
			ga.width_in_grids = 1;
			ga.offsetX_in_grids = 0;
			ga.offsetY_in_grids = offsetY;
			((JLabel)ga.atom_widget).setFont(new Font("Arial", Font.BOLD,14));
			atom_list.add(ga);
			
			ga = new GUIAtom(parameter_name+ ":Value", null, GUICommonStrings.Widget_Type_TextField);
			ga.width_in_grids = 1;
			ga.height_in_grids = 1;
			ga.offsetX_in_grids = 1;
			ga.offsetY_in_grids = offsetY;
			((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 20));
			atom_list.add(ga);
		
			ga = new GUIAtom(parameter_name+ ":Unit", unit, GUICommonStrings.Widget_Type_Label);
			ga.height_in_grids = 1;
			ga.width_in_grids = 1;
			ga.offsetX_in_grids = 3;
			ga.offsetY_in_grids = offsetY;		
			atom_list.add(ga);	
			
			// This runs after the atoms are added because write_parameter only fills the text
			// field once atom_list holds more than two entries.
			this.write_parameter(value, unit);
			this.setIsOnMonitor(false);
			this.setIsChecked(true);
        }	
	}
    
    class ActionVoutPattern extends IFParameterDef {

		public Object CheckActionPerformed(Object arg) { 
        	return null;
    	}
    	
        @Override
        public Object read_parameter(String unit) {       
            return null;
        }
        
        @Override
        public int write_parameter(Object obj, String unit) {       
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }  
        
        public void regOKActionPerformed( ){       
              
         } 
        
        public void command_read_all(){};

        /**
         * The button label is the only record of the started state. The click handler toggles it.
         */
        public boolean getIsStarted() {
        	return  ((JButton)atom_list.get(2).atom_widget).getText().equals("Stop PatternGen");
        }

        public CommonDefs.ePattern getPattern() {
        	String ep = (String) ((JComboBox)atom_list.get(1).atom_widget).getSelectedItem();
        	// The combo text must exactly match an ePattern constant name, otherwise valueOf
        	// throws.
        	return CommonDefs.ePattern.valueOf(ep);
        }
        
        public double getMaxValue() {
        	// Index 4 is the Max text field and index 7 the Min field, following the order atoms
        	// are added in the constructor. Non-numeric text makes parseDouble throw.
        	String maxV = ((JTextField)atom_list.get(4).atom_widget).getText();
        	return Double.parseDouble(maxV);
        }
        
        public double getMinValue() {
        	String minV = ((JTextField)atom_list.get(7).atom_widget).getText();
        	return Double.parseDouble(minV);
        }
        
        public ActionVoutPattern(String name, String display_name) 
        {
        	this.parameter_name = name;
            this.display_name = display_name;            

            this.value_options = CommonDefs.ePattern.Sine.toStringArray();
            this.value = value_options[0]; 
            this.type = Data_Type.RO;

            this.group = Data_Group.Public;
            this.isMonitorEnabled = false;
            this.isPlotEnabled = false;

            GUIAtom ga;

            int offsetY = 0;
            ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
            ((JButton)ga.atom_widget).setForeground(Color.BLACK);
			((JButton)ga.atom_widget).setBackground(Color.yellow);
			((JButton)ga.atom_widget).setEnabled(false);
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 0;
            ga.offsetY_in_grids = offsetY;
            atom_list.add(ga);

            ga = new GUIAtom(parameter_name + ":Value", null,GUICommonStrings.Widget_Type_ComboBox);
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 1;
            ga.offsetY_in_grids = offsetY;
			((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<> (value_options));
			((JComboBox) ga.atom_widget).setSelectedItem(value);
            atom_list.add(ga);

            ga = new GUIAtom(parameter_name+":Generate pattern", "Start PatternGen", GUICommonStrings.Widget_Type_Button);
            ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    JButton  pb  = (JButton) e.getSource();
                    if(pb != null) {
                    	if(pb.getText().equals("Start PatternGen")){

                    		// The VOUT signal is looked up with a Leader: or Follower: prefix
                    		// chosen by isMaster.
                    		TeleSignal vout = (TeleSignal) EvalMonitor.this.parameter_map.get((isMaster ? "Leader:" : "Follower:") + tele_signals[0]);
        					String voutCheck = "";
        					String startMon = "";
        					// Start is refused, with one warning listing each problem, when VOUT
        					// is unchecked or isMonitorOngoing() returns true.
        					if(!vout.getIsChecked()){
        						voutCheck = " select VOUT in Telemetry, ";
        					}
        					if(isMonitorOngoing()) {
        						startMon = " click Start Monitor button, ";
        					}
        					if(!voutCheck.isEmpty() || !startMon.isEmpty()){
        						String msg = "Please" +  voutCheck + startMon + "then start patten gen.";
        						JOptionPane.showMessageDialog(EvalMonitor.this.myPanel, msg, "Warning", JOptionPane.WARNING_MESSAGE);
        						return;
        					}
                    		
                    		// Pattern and bounds are set before the final reset so the generator
                    		// restarts from the new settings.
                    		patternGen.reset(getPattern());
                    		patternGen.reset(getMaxValue(),  getMinValue());
                    		
                    		//reset current pattern
                    		patternGen.reset();

                    		pb.setText("Stop PatternGen");
                    	}
                    	else{
                    		// Stopping only changes the label. The generator is left as it was.
                    		pb.setText("Start PatternGen");
                    	}
                    }
                }
            });
            
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 2;
            ga.offsetY_in_grids = offsetY;
            atom_list.add(ga);
            
            ga = new GUIAtom(parameter_name+"Max:", "Max:", GUICommonStrings.Widget_Type_Label);
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 3;
            ga.offsetY_in_grids = offsetY;
            atom_list.add(ga);
            
            ga = new GUIAtom(parameter_name+"Max Value", "1.2", GUICommonStrings.Widget_Type_TextField);
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 4;
            ga.offsetY_in_grids = offsetY;
            atom_list.add(ga);
            
            ga = new GUIAtom(parameter_name+"Max Value Unit", "Volts", GUICommonStrings.Widget_Type_Label);
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 5;
            ga.offsetY_in_grids = offsetY;
            atom_list.add(ga);
            
            ga = new GUIAtom(parameter_name+"Min:", "Min:", GUICommonStrings.Widget_Type_Label);
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 6;
            ga.offsetY_in_grids = offsetY;
            atom_list.add(ga);
            
            ga = new GUIAtom(parameter_name+"Min Value", "0.2", GUICommonStrings.Widget_Type_TextField);
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 7;
            ga.offsetY_in_grids = offsetY;
            atom_list.add(ga);
            
            ga = new GUIAtom(parameter_name+"Min Value Unit", "Volts", GUICommonStrings.Widget_Type_Label);
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            ga.offsetX_in_grids = 8;
            ga.offsetY_in_grids = offsetY;
            atom_list.add(ga);

            this.setIsOnMonitor(true);
        }
    }
		
		String [] features_VOUT_Pattern = { "VOUT Sine Wave", "VOUT Saw Tooth Wave", "VOUT Triangle Wave", "VOUT Square Wave" };
		String [] feature_list = features_VOUT_Pattern;
        String [] cycle_feature_list = {
				"VOUT Sine Wave", "VOUT Saw Tooth Wave", "VOUT Triangle Wave", "VOUT Square Wave"
	        };
        boolean [] cycle_feature_check_list = {true, true, true, true};
        
	}
}
