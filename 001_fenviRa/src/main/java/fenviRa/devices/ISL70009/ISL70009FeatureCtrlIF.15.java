package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ISL70009FeatureCtrlIF extends IFFeatureControl{

	String[] signal_list = { "+12VDC_POST", 
			"ISL73007_5VBUS1",  "ISL73007_5VBUS2", "ADC_ISENSE",
			"ISL73007_VCCO_50X_HDIO", "ISL73007_VCC_XPIO",  "ISL73007_VCCAUX",  
			"ISL75054_MGTY_AVCC", "ISL75054_MGTY_AVCCAUX", 
			};

	public class MonitorControl extends IFFeatureDef{
		/**
		 * Keys are the group prefix of a parameter name "<group>:<item>". Each list needs at least
		 * three entries: [0] is the prefix for parameter_map keys, and [1] and [2] are the two
		 * exclusive checkboxes.
		 */
		Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {{
			put("Response", comm_response_list);
			put("Mask", comm_mask_list);
			put("Mask Override", comm_MORide_list);
		}};

		/**
		 * Mask and Mask Override share one signal list, so Select all covers the same signals in
		 * both groups.
		 */
		Map<String, String[]> fault_name_map = new HashMap<String, String[]>() {{
			put("Response", faults_response_list);
			put("Mask", faults_mask_list);
			put("Mask Override", faults_mask_list);
		}};

		/**
		 * Parameter name whose value combo box is widened in ComboBoxConfig.
		 */
		String OC_NOC = "OC_NOC";
		
		String display_name = "Open configure window";
		
		class CheckBox extends IFParameterDef{
			
			@Override
			public Object read_parameter(String curUnit) { return null; }
			
			@Override
			public int write_parameter(Object val, String curUnit) { return CommonDefs.RETURN_VALUE.EXCEPTION;	}
			
			@Override
			public void regOKActionPerformed() {}
			
			@Override
			public void command_read_all() {}
			
			public CheckBox(String name, String displayName, Color foreColor, Color bgColor) {
				parameter_name = name;
				display_name = displayName;
	
				int offsetY = 0;
	
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
				ga.offsetX_in_grids = 0; ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1; ga.width_in_grids = 1;
				if(foreColor != null)	((JCheckBox)ga.atom_widget).setForeground(foreColor);
				if(bgColor != null)	((JCheckBox)ga.atom_widget).setBackground(bgColor);
				// Boxes whose name contains GRN start ticked.
				if(parameter_name.contains("GRN")) {
					((JCheckBox)ga.atom_widget).setSelected(true);
				}
				((JCheckBox)ga.atom_widget).addActionListener(e -> {
					JCheckBox curCoB = (JCheckBox)ga.atom_widget;
					if(curCoB.isSelected()) {
						
						String[] tags;
						
						if(parameter_name.contains("GRN")) {
							tags = parameter_name.split(":");
							if(tags != null) {
								String[] names = comm_name_map.get(tags[0]);
								if(names != null) {
									// push Select to Off state
									String pName = names[0] + ":" + names[1];
									// Entries that are absent or not a CheckBox are skipped
									// silently.
									Object ob = MonitorControl.this.parameter_map.get(pName);
									if(ob instanceof CheckBox)
										((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).setSelected(false);
								}
							}
						}
						else {
							tags = parameter_name.split(":");
							if(tags != null) {
								String[] names = comm_name_map.get(tags[0]);
								if(names != null) {
									// push GRN_mask to Off state
									String pName = names[0] + ":" + names[2];
									Object ob = MonitorControl.this.parameter_map.get(pName);
									if(ob instanceof CheckBox)
										((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).setSelected(false);
								}
							}
		
						}
					}
				});
				
				atom_list.add(ga);
			}
		}
	
		class CommandButton extends IFParameterDef{
			
			public Object CheckActionPerformed(Object o) {return null; }
			
			@Override
			public Object read_parameter(String curUnit) { return null; }
			
			@Override
			public int write_parameter(Object val, String curUnit) { return CommonDefs.RETURN_VALUE.EXCEPTION;	}
			
			@Override
			public void regOKActionPerformed() {}
			
			@Override
			public void command_read_all() {}
			
			public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
				parameter_name = name;
				display_name = displayName;
	
				int offsetY = 0;
	
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = 0; ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1; ga.width_in_grids = 1;
	
				((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						String[] tags;
						
						if(parameter_name.contains("Select all")) {
							tags = parameter_name.split(":");
		
							if(tags != null) {
								String[] names = comm_name_map.get(tags[0]);
								if(names != null) {
									boolean isOnChecked = false;
									String pName = names[0] + ":" + names[1];
									Object ob = MonitorControl.this.parameter_map.get(pName);
									if(ob instanceof CheckBox)
										isOnChecked = ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).isSelected();

									boolean isOffChecked = false;
									pName = names[0] + ":" + names[2];
									ob = MonitorControl.this.parameter_map.get(pName);
									if(ob instanceof CheckBox)
										isOffChecked = ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).isSelected();
		
									// With neither box of the group ticked, Select all leaves
									// every button as it is. Otherwise every button goes on when
									// the names[1] box is ticked, and off when only the names[2]
									// box is.
									if(! (isOnChecked || isOffChecked) )
										return;							

									// names[0] must also be a key of fault_name_map, because the
									// loop needs a non-null list. This local shadows the class
									// field signal_list.
									String[] signal_list = fault_name_map.get(names[0]);
									for (String sName: signal_list) {
										String psName = names[0] + ":" + sName;
		
										ob = MonitorControl.this.parameter_map.get(psName);
										if(ob instanceof SelectButton)
											((SelectButton)ob).setState(isOnChecked);
									}
								}
							}
						}
					}
				});
	
				if(foreColor != null)	((JButton)ga.atom_widget).setForeground(foreColor);
				if(bgColor != null)	((JButton)ga.atom_widget).setBackground(bgColor);
				
				atom_list.add(ga);
			}
		}
	
		class SelectButton extends IFParameterDef{
			public Color color_on = null,
					color_off = null;
		
			public Object CheckActionPerformed(Object o) {return null; }
			
			@Override
			public Object read_parameter(String curUnit) { return null; }
			
			@Override
			public int write_parameter(Object val, String curUnit) { return CommonDefs.RETURN_VALUE.EXCEPTION;	}
			
			@Override
			public void regOKActionPerformed() {}
			
			@Override
			public void command_read_all() {}
			
			/**
			 * The on/off state lives only in the button background. getState compares against
			 * on_color, so any other background reads as off.
			 */
			public void setState(boolean bo) {
				if((atom_list != null) && (!atom_list.isEmpty())) {
					JButton jb = (JButton)(atom_list.get(0).atom_widget);
					if(jb != null) {
						if(bo) {
							jb.setBackground(on_color);
						}
						else {
							jb.setBackground(off_color);
						}
					}
				}
			}
			
			/**
			 * Returns null when there is no atom or widget, so callers must check before unboxing.
			 */
			public Boolean getState() {
				Boolean bo = null;
				if((atom_list != null) && (!atom_list.isEmpty())) {
					JButton jb = (JButton)(atom_list.get(0).atom_widget);
					if(jb != null) {
						bo = jb.getBackground().equals(on_color);
					}
				}
				
				return bo;
			}
			
			/**
			 * Field initializers run before the constructor body, so off_color is already GREEN
			 * when the constructor paints the button.
			 */
			Color on_color = Color.RED,
						off_color = Color.GREEN;
			
			public SelectButton(String name, String displayName, Color onColor, Color offColor) {
				parameter_name = name;
				display_name = displayName;
	
				int offsetY = 0;
	
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = 0; ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1; ga.width_in_grids = 1;
	
				((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						// toggle between on and off colors
						JButton jb = (JButton)ga.atom_widget;
						// Any background other than off_color, including on_color, switches to
						// off_color.
						if(jb.getBackground().equals(off_color))
							jb.setBackground(on_color);
						else
							jb.setBackground(off_color);
					}
				});
	
				((JButton)ga.atom_widget).setPreferredSize(new Dimension(30, 20));
				((JButton)ga.atom_widget).setForeground(Color.BLACK);
				((JButton)ga.atom_widget).setBackground(off_color);

				atom_list.add(ga);
			}
		}
	
		class TextFieldConfig extends IFParameterDef{
			@Override
			public Object read_parameter(String curUnit) { 
				// Throws NumberFormatException on empty or non-numeric text, so rv is never null
				// here. value keeps the number in the displayed unit, and only the returned copy
				// is converted; e.g. 1.2 shown in Volts and read as mV gives 1200.
				Double rv = Double.valueOf(((JTextField)atom_list.get(1).atom_widget).getText());
				if(rv != null) {
					value = rv;
					if(! curUnit.equals(unit)) { // transform unit if different from currently displayed unit
						if(((String)unit).equals(Enums.eUnitVolt.Volts.toString()))
							rv = (Double)value * 1000;
						else
							rv = (Double)value / 1000;
					}
				}
					
				return rv;
			}
			
			@Override
			public int write_parameter(Object val, String curUnit) { 
				// Converts into the displayed unit before storing; e.g. 1500 in mV written to a
				// Volts field stores and shows 1.5. val must be a Double when the units differ.
				// Always reports NORMAL.
				if(curUnit.equals(unit)) { // directly assign if units match
					value = val;
				}
				else { // transform unit if different from currently displayed unit
					if(((String)unit).equals(Enums.eUnitVolt.Volts.toString()))
						value = (Double)val / 1000;
					else
						value = (Double)val * 1000;
				}
				
				((JTextField)atom_list.get(1).atom_widget).setText(value.toString());
				
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			
			@Override
			public void regOKActionPerformed() {}
			
			@Override
			public void command_read_all() {}
			
			CommonDefs.ValueLimit upperLimit = null;
			CommonDefs.ValueLimit lowerLimit = null;
			String hintMsg = null;
		
			/**
			 * Limits are stored even when they are not Double, but the tooltip is set only when
			 * both are; e.g. 1.8 V and 0.9 V give "Value needs to be <= 1.800 V and >= 0.900 V".
			 */
			public void setLimits(Object uVal, String uUnit, Object lVal, String lUnit) {
				if(lowerLimit == null)
					lowerLimit = new CommonDefs.ValueLimit();
				lowerLimit.value = lVal;
				lowerLimit.unit = lUnit;
				if(upperLimit == null)
					upperLimit = new CommonDefs.ValueLimit();
				upperLimit.value = uVal;
				upperLimit.unit = uUnit;
				if((! (uVal instanceof Double)) || (! (lVal instanceof Double)))
					return;
				hintMsg = "Value needs to be <= " + String.format("%.3f", (Double)uVal) + " " + uUnit
						+ " and >= " + String.format("%.3f", (Double)lVal) + " " + lUnit
						+ "\n";
				((JTextField)atom_list.get(1).atom_widget).setToolTipText(hintMsg);
			}
			
			/**
			 * Returns null when no limit is set, or when the unit differs from the stored one and
			 * is neither Volts nor mVolts.
			 */
			public Object getUpperLimit(String uUnit) {
				Object rv = null;
		
				if(upperLimit != null) {
					if(uUnit.equals(upperLimit.unit)) {
						rv = upperLimit.value;
					}
					else {
						if(uUnit.equals(Enums.eUnitVolt.Volts.toString())) {
							rv = ((Double)upperLimit.value * 1000);
						}
						else if(uUnit.equals(Enums.eUnitVolt.mVolts.toString())) {
							rv = ((Double)upperLimit.value / 1000);
						}
					}
				}
		
				return rv;
			}
			
			/**
			 * Same rules as getUpperLimit, applied to lowerLimit.
			 */
			public Object getLowerLimit(String uUnit) {
				Object rv = null;
		
				if(lowerLimit != null) {
					if(uUnit.equals(lowerLimit.unit)) {
						rv = lowerLimit.value;
					}
					else {
						if(uUnit.equals(Enums.eUnitVolt.Volts.toString())) {
							rv = ((Double)lowerLimit.value * 1000);
						}
						else if(uUnit.equals(Enums.eUnitVolt.mVolts.toString())) {
							rv = ((Double)lowerLimit.value / 1000);
						}
					}
				}
		
				return rv;
			}
		
			public TextFieldConfig(String name, String displayName, Color foreColor, Color bgColor, 
					Object oVal, String sUnit, String[] sUnitList) {
				parameter_name = name;
				display_name = displayName;
	
				value = oVal;
				unit = sUnit;
				unit_options = sUnitList;
	
				int offsetY = 0;
	
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
				ga.offsetX_in_grids = 0; ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1; ga.width_in_grids = 1;
				ga.setAnchor(GridBagConstraints.LINE_END);
				
				if(foreColor != null)	((JLabel)ga.atom_widget).setForeground(foreColor);
				if(bgColor != null)	((JLabel)ga.atom_widget).setBackground(bgColor);
	
				atom_list.add(ga);
	
				// atom_list order is label, value, unit. Read and write use index 1, so the text
				// field must stay second.
				ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_TextField);
				((JTextField)ga.atom_widget).setMinimumSize(new Dimension(200,20));  
				((JTextField)ga.atom_widget).setText(oVal.toString());
				ga.offsetX_in_grids = 1; ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1; ga.width_in_grids = 1;
				atom_list.add(ga);
	
				// With neither a unit list nor a unit, the row holds only the label and the text
				// field.
				if(sUnitList != null) {
					ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
	
					((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel(unit_options));
					if(unit != null)	((JComboBox)ga.atom_widget).setSelectedItem(unit);
					ga.offsetX_in_grids = 2; ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1; ga.width_in_grids = 1;
					atom_list.add(ga);			
				}
				else if(sUnit != null){
					ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
	
					((JLabel)ga.atom_widget).setText(unit);
					ga.offsetX_in_grids = 2; ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1; ga.width_in_grids = 1;
					
					if(foreColor != null)	((JLabel)ga.atom_widget).setForeground(foreColor);
					if(bgColor != null)	((JLabel)ga.atom_widget).setBackground(bgColor);
		
					atom_list.add(ga);
	
				}
			}
		}
	
		class ComboBoxConfig extends IFParameterDef{
			@Override
			public Object read_parameter(String curUnit) { 
				Long v = null;
				// Index 1 is the value combo box; index 0 is the label.
				GUIAtom cob = atom_list.get(1);
				if((cob != null)
						&& (cob.atom_widget instanceof JComboBox)
						)
					v = ((long)((JComboBox)cob.atom_widget).getSelectedIndex());
				
				// Selected index as a Long, -1 when nothing is selected.
				return v;
			}
			
			@Override
			public int write_parameter(Object val, String curUnit) { 
				// Only a Long index is accepted. An out-of-range index keeps the current value yet
				// still reports NORMAL.
				if( (val == null) || (! (val instanceof Long)) )
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				int idx = (int)(((Long)val).longValue());
				if((idx >= 0) && (idx < value_options.length))
					value = value_options[idx];
				((JComboBox)atom_list.get(1).atom_widget).setSelectedItem(value);
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			
			@Override
			public void regOKActionPerformed() {}
			
			@Override
			public void command_read_all() {}
			
			public ComboBoxConfig(String name, String displayName, Color foreColor, Color bgColor, 
					Object oVal, Object[] oValList, String sUnit, String[] sUnitList) {
				parameter_name = name;
				display_name = displayName;
	
				value = oVal;
				value_options = oValList;
	
				unit = sUnit;
				unit_options = sUnitList;
	
				int offsetY = 0;
	
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
				ga.offsetX_in_grids = 0; ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1; ga.width_in_grids = 1;
				if(foreColor != null)	((JLabel)ga.atom_widget).setForeground(foreColor);
				if(bgColor != null)	((JLabel)ga.atom_widget).setBackground(bgColor);
	
				atom_list.add(ga);
	
				ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_ComboBox);
				((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel(value_options));
				((JComboBox)ga.atom_widget).setMinimumSize(new Dimension(200,20));  
				if(value != null)	((JComboBox)ga.atom_widget).setSelectedItem(value);
				ga.offsetX_in_grids = 1; ga.offsetY_in_grids = offsetY;
				// The OC_NOC value list spans three grid columns instead of one.
				if( (parameter_name.equals(OC_NOC)) )
					ga.width_in_grids = 3;
				else
					ga.width_in_grids = 1;
				ga.height_in_grids = 1;
				atom_list.add(ga);
	
				if(sUnitList != null) {
					ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
	
					((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel(unit_options));
					if(unit != null)	((JComboBox)ga.atom_widget).setSelectedItem(unit);
					ga.offsetX_in_grids = 2; ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1; ga.width_in_grids = 1;
					atom_list.add(ga);			
				}
				else {
					if(sUnit != null) {
						ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
		
						((JLabel)ga.atom_widget).setText(unit);
						ga.offsetX_in_grids = 2; ga.offsetY_in_grids = offsetY;
						ga.height_in_grids = 1; ga.width_in_grids = 1;

						if(foreColor != null)	((JLabel)ga.atom_widget).setForeground(foreColor);
						if(bgColor != null)	((JLabel)ga.atom_widget).setBackground(bgColor);
		
					}					
					else {
						// hidden placeholder keeps the unit column aligned
						ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
						((JLabel)ga.atom_widget).setText("NA");
						((JLabel)ga.atom_widget).setVisible(false);
						ga.offsetX_in_grids = 2; ga.offsetY_in_grids = offsetY;
						ga.height_in_grids = 1; ga.width_in_grids = 1;
					}
					// Every ComboBoxConfig row ends up with three atoms, so atom_list.get(1) is
					// always the value widget.
					atom_list.add(ga);
				}
			}
		}
	}
}
