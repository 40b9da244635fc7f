package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.MonitorPanel;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ISL70009FeatureCtrlIF extends IFFeatureControl {

	public ISL70009Eval myEval;
	
	public class BinaryInput extends IFFeatureDef {

		/**
		 * The bit loop expects buttons named "b0" up to "b" + (bitLen - 1) in parameter_map.
		 */
		int bitLen = 16;

		String STR_READ_BUTT = "Read";
		String STR_WRT_BUTT = "Write";
		class CommandButton extends IFParameterDef {
			public Object CheckActionPerformed(Object o){return null;}
			public Object read_parameter(String unit){ return null; }
			public int write_parameter(Object val, String unit){return CommonDefs.RETURN_VALUE.EXCEPTION;}
			public void regOKActionPerformed(){ }
			public void command_read_all(){ }
			public void setDisable()
			{
				// Does nothing when no widget has been added yet.
				if ((atom_list != null) && (atom_list.isEmpty() == false))
				{
					JButton jb = (JButton)atom_list.get(0).atom_widget;
					if (jb != null) jb.setEnabled(false);
				}
			}
			public CommandButton(String name, String displayName, Color onColor, Color offColor)
			{
				parameter_name = name;
				display_name = displayName;
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = 0;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton)ga.atom_widget).setPreferredSize(new Dimension(20, 20));
				
				atom_list.add(ga);
				// Assumes this button is the first atom in atom_list.
				JButton sButton = (JButton)atom_list.get(0).atom_widget;
				sButton.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						
						// Dispatch is by substring, and "Read" is tested first, so a name
						// containing both words reads.
						if (parameter_name.contains(STR_READ_BUTT))
						{
							readRegister();
						}
						else if (parameter_name.contains(STR_WRT_BUTT)) {
							writeRegister();
						}
					}});
			}
		}
		
		
		class TextFieldConfig extends IFParameterDef {
			
			public Object read_parameter(String curUnit){
				// The text is read as hex, so "1F" gives 31. Empty or non-hex text throws
				// NumberFormatException to the caller.
				Long rv = Long.valueOf(((JTextField)atom_list.get(0).atom_widget).getText(), 16);
				if (rv != null) {
					value = rv;
				}
				return rv;
			}
			
			public int write_parameter(Object val, String curUnit){
				// Only a Long replaces the stored value; any other argument rewrites the previous
				// value. The value is shown as lowercase hex with no leading zeros, so 255 gives
				// "ff".
				if (val instanceof Long) value = val;
				((JTextField)atom_list.get(0).atom_widget).setText(Long.toHexString((Long)value));
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			
			public void regOKActionPerformed(){ }
			public void command_read_all(){ }
	
			CommonDefs.ValueLimit upperLimit = null;
			CommonDefs.ValueLimit lowerLimit = null;
			String hintMsg = null;
			public void setLimits(Object uVal, String uUnit, Object lVal, String lUnit) 
			{
				if (lowerLimit == null) lowerLimit = new CommonDefs.ValueLimit();
				lowerLimit.value = lVal;
				lowerLimit.unit = lUnit;
				if (upperLimit == null) upperLimit = new CommonDefs.ValueLimit();
				upperLimit.value = uVal;
				upperLimit.unit = uUnit;
				

		        // A tooltip is set only when both limits are Double, shown with three decimals,
		        // for example "Value needs to be <= 1.200 V".
		        if ((uVal instanceof Double)&&(lVal instanceof Double)) {
		        	hintMsg=
		        			 "Value needs to be <= "+String.format("%.3f", (Double)uVal)+" "+uUnit+" "+
		        			 "and >= "+String.format("%.3f", (Double)lVal)+" "+lUnit+"\n";
		             ((JTextField)(atom_list.get(1).atom_widget)).setToolTipText(hintMsg);
		        }
				
			}
			/**
			 * Returns the stored value when the units match. Returns null when no limit is set or
			 * when the requested unit is neither Volts nor mVolts. Any other case needs a Double
			 * limit.
			 */
			public Object getUpperLimit(String uUnit){
				Object rv = null;
				if (upperLimit != null)
				{
					if (uUnit.equals(upperLimit.unit)) rv = upperLimit.value;
					else {
						if (uUnit.equals(Enums.eUnitVolt.Volts.toString()))
							rv = (Double)upperLimit.value * 1000.0;
						else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString()))
							rv = (Double)upperLimit.value / 1000.0;
					}
				}
				return rv;
			}
			public Object getLowerLimit(String uUnit){
				Object rv = null;
				if (lowerLimit != null)
				{
					if (uUnit.equals(lowerLimit.unit)) rv = lowerLimit.value;
					else {
						if (uUnit.equals(Enums.eUnitVolt.Volts.toString()))
							rv = (Double)lowerLimit.value * 1000.0;
						else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString()))
							rv = (Double)lowerLimit.value / 1000.0;
					}
				}
				return rv;
			}
			public void setDisable()
			{
				GUIAtom ga = atom_list.get(0);
				if ((ga != null)&&
					(ga.atom_widget instanceof JTextField))
				{
					JTextField jTF = (JTextField) ga.atom_widget;
					jTF.setEditable(false);
				}
			}
			public TextFieldConfig(String name, String displayName, Color foreColor, Color bgColor)
			{
				parameter_name = name;
				display_name = displayName;
				int offsetY = 0;
				
				GUIAtom ga = new GUIAtom(parameter_name+":Value", display_name, GUICommonStrings.Widget_Type_TextField);
				
				((JTextField)ga.atom_widget).setPreferredSize(new Dimension(30, 20));
				((JTextField)ga.atom_widget).setText("0");
				((JTextField)ga.atom_widget).getDocument().putProperty("owner", ((JTextField)ga.atom_widget));
				((JTextField)ga.atom_widget).getDocument().addDocumentListener(new DocumentListener() {
					public void changedUpdate(DocumentEvent evt) {
						jTFActionPerformed(evt); }
					public void removeUpdate(DocumentEvent evt) {
						jTFActionPerformed(evt); }
					public void insertUpdate(DocumentEvent evt) {
						jTFActionPerformed(evt); }});
				
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				atom_list.add(ga);
				

			}
		}

		public void jTFActionPerformed(DocumentEvent evt) { 
			// The "owner" property set in the TextFieldConfig constructor lets this shared handler
			// find the field whose document changed.
			JTextField currTF = (JTextField) evt.getDocument().getProperty("owner");
			if(currTF != null)
			{
				String inV = currTF.getText();
				
				Long lV = null;
				try
				{
					lV = Long.valueOf(inV, 16);
				} catch (Exception e) {lV = null; }
				// Text that is empty or not valid hex leaves every bit button as it was.
				if (lV != null) 
				{
					// Hex text is cut to an int and only the low bitLen bits are copied to the
					// b0..b15 buttons; higher bits are ignored. For example, "1A5" sets b8, b7,
					// b5, b2 and b0 and clears the rest.
					int val = (int)(long)lV;
					int ii = (bitLen-1);
					while (ii>=0) //to limit the value to data length presented
					{
						String bName = "b"+Integer.toString(ii);
						((SelectButton)(parameter_map.get(bName))).setState(((val >> ii)&(int)1) == 1);
						
						ii--;
					}
				}
			}
		}
		
		class ValueComboBox extends IFParameterDef {
			//a combo box holding a list of possible values
			public Object read_parameter(String unit) { 
				Long v = null;
				GUIAtom cob = atom_list.get(0);
				if((cob != null) && (cob.atom_widget instanceof JComboBox))
				{
					// Returns the selected index as a Long, -1 if nothing is selected, or null if
					// the widget is not a combo box.
					v = (long)((JComboBox)cob.atom_widget).getSelectedIndex();
				}
				return v;
			}
			public int write_parameter(Object val, String unit) {
				if((val != null)&&
					(val instanceof Long))
				{
					int idx = (int)(long)((Long)val);
					// An index outside value_options keeps the current value, but the box is still
					// reselected to it and NORMAL is returned.
					if((idx >= 0)&&(idx < value_options.length))
					{
						value = value_options[idx];
					}
					((JComboBox)atom_list.get(0).atom_widget).setSelectedItem(value);
					return CommonDefs.RETURN_VALUE.NORMAL;
				}
				else return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			
			public void regOKActionPerformed(){ }
			public void command_read_all(){ }


			public ValueComboBox(String name, String displayName, Color foreColor, Color bgColor, String v, String[] vOptions)
			{
				parameter_name = name;
				display_name = displayName;
				value = v;
				value_options = vOptions;
				int offsetX = 0;
				int offsetY = 0;
				
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_ComboBox);

				((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
				((JComboBox)ga.atom_widget).setPreferredSize(new Dimension(220,30));
				if(value != null) ((JComboBox)ga.atom_widget).setSelectedItem(value);
				((JComboBox)ga.atom_widget).addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e)
					{
						valueComboBoxActionPerformed(e);
					}});

				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 1;
				ga.height_in_grids = 1;
				atom_list.add(ga);

				offsetX++;

				
			}
		}
		
		//to be overridden for different Features
		void setComboBoxConfig(Long dv, String pName) { }
		/**
		 * The default returns null so features without combo settings report no value.
		 */
		Long getComboBoxConfig(String pName) { Long v = null; return v; }
		
		public BinaryInput(String name)
		{
			super(name);
			// Bit inputs are read/write, public, and not shown on the monitor.
			feature_type = Data_Type.RW;		
			feature_group = Data_Group.Public;
			isMonitorSupported = false;

		}

	}
	
	MonitorPanel masterMonitorPanel = null;
	MonitorPanel slaveMonitorPanel = null;
	public static String strEvalMonitor = "Eval Monitor";
	String strEvalConfig = "Eval Config";
	String getPMBusStr(boolean isMster)
	{
		// Only the Controller/Target prefix changes with the role.
		return ((isMster) ? "Controller - PMBus:Commands" : "Target - PMBus:Commands");
	}
	
	String strImonPinVolt = "IMON PIN Voltage";

	public class MonitorControl extends IFFeatureDef{

		GeneralControl genCtrl = null;
		EvalMonitor teleMonitor = null;
		FaultConfig faultConfig = null;
		String display_name = "Open configure window";
		
		public class EvalMonitor extends IFFeatureDef{
			
			String[] button_list = {
					"Read Tele",
					"Select all",
					"Deselect all",
					"Read Fault", 
					"Clear Fault", 
					"Mask All", 
					"Mask Override All",
					"Fault Settings",
					"Read Configuration",
					"Long Read Tele",
					"Short Read Tele",
			};
			

			boolean isMaster = true;
			boolean isMonitorOngoing(){
				return myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn();
			}
			MonitorPanel getMonitorPanel(){
				// isMaster decides which of the two panels this monitor uses.
				return (isMaster) ? masterMonitorPanel : slaveMonitorPanel;
			}
			
			class CommandButton extends IFParameterDef {
				public Object CheckActionPerformed(Object o){return null;}
				public Object read_parameter(String unit){ return null; }
				public int write_parameter(Object val, String unit){return CommonDefs.RETURN_VALUE.EXCEPTION;}
				public void regOKActionPerformed(){ }
				public void command_read_all(){ }
				public CommandButton(String name, String displayName, Color foreColor, Color bgColor)
				{
					parameter_name = name;
					display_name = displayName;
					int offsetY = 0;
					
					GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
					
					ga.offsetX_in_grids = 0;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1;
					ga.width_in_grids = 1;
					((JButton)ga.atom_widget).setFont(new Font("Arial",Font.BOLD ,14));
					
					((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent e) {
							
							// Dispatch compares the name exactly with button_list entries by
							// index. Reordering or renaming the array changes which action a
							// button runs.
							if (parameter_name.equals(button_list[1]))
							{
								setTeleSelection(true);
							}
							else if (parameter_name.equals(button_list[2])){
								setTeleSelection(false);
							}
							else if (parameter_name.equals(button_list[0])) {
								readTeleCommandClicked();
							}
							else if (parameter_name.equals(button_list[5])) {
								maskAllCommandClicked();
							}
							else if (parameter_name.equals(button_list[6])) {
								maskOverrideCommandClicked();
							}
							else if (parameter_name.equals(button_list[7])) {
								displaySettingsCommandClicked();
							}
							else if (parameter_name.equals(button_list[8])) {
								readConfCommandClicked();
							}
							
							else if (parameter_name.equals(button_list[9])) {
								longReadTeleCommandClicked();
							}
							
							else if (parameter_name.equals(button_list[10])) {
								shortReadTeleCommandClicked();
							}
							
						}});
					if (foreColor != null) ((JButton)ga.atom_widget).setForeground(foreColor);
					if (bgColor != null) ((JButton)ga.atom_widget).setBackground(bgColor);
					atom_list.add(ga);
					setIsOnMonitor(true);
				}
			}


	
			
		}//EvalMonitor
		
		//----------------
		public IFParameterDef getDisplayParameter(String paraName)
		{
			IFParameterDef dPara = null;
			Map<String, IFParameterDef> dpMap = null;
			if (teleMonitor != null) {
				dpMap = teleMonitor.getParameterMap();
				// The IMON pin voltage display is added under strImonPinVolt so it can be found by
				// name like the telemetry parameters.
				if (teleMonitor.dispImonPinVolt != null) {
					if (dpMap == null) dpMap = new HashMap<>();
					dpMap.put(strImonPinVolt, teleMonitor.dispImonPinVolt);
				}
			}
			
			// Returns null when there is no telemetry monitor and no IMON display.
			if (dpMap == null) return dPara;
			// Matching is by substring, and the first key in the map's iteration order wins. Keys
			// that overlap within one name may resolve to either parameter.
			for(String sKey : dpMap.keySet()){
				if (paraName.contains(sKey))
				{
					dPara = dpMap.get(sKey);
					break;
				}
			}
			return dPara;
		}
		
		@Override
		public Map<String, IFParameterDef> getParameterMap() {
			if (teleMonitor != null) 
				return teleMonitor.getParameterMap();
			else return null;
		}

		@Override
		public String[] getOrderedParaList(){
			if (teleMonitor != null) 
				return teleMonitor.getOrderedDisplayList();
			else return null;
		}
		
		@Override
		public Object readAll(Object ob) {
			if (teleMonitor != null) {
				return teleMonitor.readAll(ob);
			}
			else return null;
		}
		public Object updateParameters(){
			if (genCtrl != null)
			{
				// A manual read of the selected items is skipped while the monitor is on.
				if (!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()){
					genCtrl.readSelectedClicked();
				}
			}
			
			if (faultConfig != null) 
			{
				// Fault configuration is read only while the monitor is off, the same as the
				// general control read above.
				if (!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()){
					faultConfig.readButtonClicked();
					}	
			}
			return null;
		}
		//-------------------
	}

	
}
