package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.Util;
import fenviRa.devices.Command;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ISL70009FeatureCtrlIF extends IFFeatureControl {
	public ISL70009Eval myEval;

	// general control settings, accessed through the "PMBus:Commands:" device
	public class GeneralCtrlMonitor extends IFFeatureDef{
		/**
		 * The order is fixed: the read and write callbacks address these entries by index 0..7.
		 * Inserting or reordering entries changes which register feeds which control.
		 */
		String[] CoB_Config_names= new String[] {"OV_Limit","UV_Limit","PWM_En","SS_Time",OC_NOC,VOUT_Trans, VOUT_Command, Operation };
		String display_name = "Open configure window";
		
		/**
		 * Reads each register of the window into its control, in CoB_Config_names order.
		 */
		class ReadCommand extends Command {
			class ReadCallback implements CommandCallback {
				public Object runCallback(Object obj) {
					// The read stops at the first failed access. Controls filled before the
					// failure keep their new values, and later ones keep their old ones.
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name);
					String rName;
					Long v;
					rName = "VOUT_OV_LIMIT";
					v = devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setComboBoxConfig(v, CoB_Config_names[0]);
					} else {
						Util.errMsg("Failed in I2C access!\n");
						return null;
					}
					rName = "VOUT_UV_LIMIT";
					v = devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setComboBoxConfig(v, CoB_Config_names[1]);
					} else {
						Util.errMsg("Failed in I2C access!\n");
						return null;
					}
					rName = "EN_PWM_PH";
					v = devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setComboBoxConfig(v, CoB_Config_names[2]);
					} else {
						Util.errMsg("Failed in I2C access!\n");
						return null;
					}
					rName = "SS_CONFIG";
					v = devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setComboBoxConfig(v, CoB_Config_names[3]);
					} else {
						Util.errMsg("Failed in I2C access!\n");
						return null;
					}
					rName = "PG_DLY_OC_TH";
					v = devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setComboBoxConfig(v, CoB_Config_names[4]);
					} else {
						Util.errMsg("Failed in I2C access!\n");
						return null;
					}
					
					rName = "VOUT_TRANSRATE";
					v = devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setComboBoxConfig(v,CoB_Config_names[5]);
					} else {
						Util.errMsg("Failed in I2C access!\n");
						return null;
					}
					rName = "VOUT_COMMAND";
					v = devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setVoltTextField(v, CoB_Config_names[6],0.008);
					} else {
						Util.errMsg("Failed in I2C access!\n");
						return null;
					}
					((IFParameterDef) parameter_map.get(CoB_Config_names[7])).read_parameter(null);
					return null;
				}
			}
			public ReadCommand() {
				command_name = GUICommonStrings.Feature_Command_ReadOne;
				command_callback = new ReadCallback();
			}
		}
		
		/**
		 * Writes the controls back to the device. Controls whose getter returns null are skipped.
		 */
		class WriteCommand extends Command {
			class WriteCallback implements CommandCallback {
				public Object runCallback(Object obj) {
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name);
					String rName;
					Long v;
					// VOUT_TRANSRATE and VOUT_COMMAND are written before OPERATION is touched, so
					// they go out in whatever mode the device is already in.
					rName = "VOUT_TRANSRATE";
					v = getComboBoxConfig(CoB_Config_names[5]);
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName,v) != CommonDefs.RETURN_VALUE.NORMAL) {
						}
					}
					rName = "VOUT_COMMAND";
					// The scale 125 is the reciprocal of the 0.008 used on read. For example, 1.2
					// in the field gives 150, and 150 * 0.008 reads back as 1.2.
					v = getVoltTextField(CoB_Config_names[6],125.0);
					if (v != null) {
						if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
						}
						// Short pause after the output command, before OPERATION is read.
						Util.sleep(1);
					}
					// OPERATION bits 0..1 equal to 2 are cleared to 0 before the limit, PWM,
					// soft-start and OC registers are written, then set back afterwards. orig_op
					// stays -1 when nothing was changed, so no restore happens.
					int orig_op = -1;
					// change operation
					//  read OPERATION, check bits 0..1
					//  if (bits 0..1) == 2, write 0 to OPERATION, save current value
					//write parameters
					//  if current value was 2, need to restore. 
					{
						v = devPMBUS.getRegAccess().read_register_single("OPERATION");
						if (v == null ) {
							Util.dbgMsg("Failed in I2C access!\n");
							return null;
						} else {
							if ((v  & 0x03)== 2 ) {
								orig_op = 2;
								v = (long) 0;
								devPMBUS.getRegAccess().write_register_single("OPERATION", v);
							}

							// Reads OPERATION back to confirm bits 0..1 are now 0. If they are
							// not, the original mode is written back and the remaining register
							// writes are skipped. A null readback only logs, and the writes go
							// ahead.
							v = devPMBUS.getRegAccess().read_register_single("OPERATION");
							if (v == null ) {
								Util.errMsg("Failed in I2C access!\n");
							} else if ((v  & 0x03)!= 0 ) {
								Util.dbgMsg("Failed in write_parameter for OPERATION.\n");
								if (orig_op == 2) {
									devPMBUS.getRegAccess().write_register_single("OPERATION", orig_op);
								}
								return null;
							}
						}

						rName = "VOUT_OV_LIMIT";
						v = getComboBoxConfig(CoB_Config_names[0]);
						if (v != null) {
							if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
							}
						}
						rName = "VOUT_UV_LIMIT";
						v = getComboBoxConfig(CoB_Config_names[1]);
						if (v != null) {
							if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
							}
						}
						rName = "EN_PWM_PH";
						v = getComboBoxConfig(CoB_Config_names[2]);
						if (v != null) {
							if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
							}
						}
						rName = "SS_CONFIG";
						v = getComboBoxConfig(CoB_Config_names[3]);
						if (v != null) {
							if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
							}
						}
						rName = "PG_DLY_OC_TH";
						v = getComboBoxConfig(CoB_Config_names[4]);
						if (v != null) {
							if (devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
							}
						}
						// restore operation, if changed
						if (orig_op == 2) {
							int rv = devPMBUS.getRegAccess().write_register_single("OPERATION", orig_op);
							if (rv < CommonDefs.RETURN_VALUE.NORMAL) {
								Util.dbgMsg("Failed in write_parameter for Operation.\n");
								return CommonDefs.RETURN_VALUE.EXCEPTION;
							}
						}
					}
					
					return Enums.eStatus.SUCCESS;
				}
			}
			public WriteCommand() {
				command_name = GUICommonStrings.Feature_Command_WriteOne;
				command_callback = new WriteCallback();
			}
		}
		
		/**
		 * These widget-only parameters carry no register value: read yields null and write always
		 * reports EXCEPTION.
		 */
		class LabelButton extends IFParameterDef {
			public Object read_parameter(String unit) {
				return null;
			}
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			
			public LabelButton(String name, String displayName, Color foreColor, Color bgColor) {
				parameter_name = name;
				display_name = displayName;
				int offsetY = 0;
				
				String aName = GUICommonStrings.Feature_Command_Read;
				
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids=0;
				ga.offsetY_in_grids= offsetY;
				ga.height_in_grids=1;
				ga.width_in_grids=1;
				if (foreColor != null) ((JButton)ga.atom_widget).setForeground(foreColor);
				if (bgColor != null) ((JButton)ga.atom_widget).setBackground(bgColor);
				atom_list.add(ga);
			}
		}
		
		class CheckBox extends IFParameterDef {
			public Object read_parameter(String unit) {
				return null;
			}
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			
			public CheckBox(String name, String displayName, Color foreColor, Color bgColor) {
				parameter_name = name;
				display_name = displayName;
				int offsetY = 0;
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
				ga.offsetX_in_grids=0;
				ga.offsetY_in_grids= offsetY;
				ga.height_in_grids=1;
				ga.width_in_grids=1;
				if (foreColor != null) ((JCheckBox)ga.atom_widget).setForeground(foreColor);
				if (bgColor != null) ((JCheckBox)ga.atom_widget).setBackground(bgColor);
				// Check boxes whose name contains "GRN" start ticked.
				if (parameter_name.contains("GRN")) ((JCheckBox)ga.atom_widget).setSelected(true);
				atom_list.add(ga);
			}
		}
		
		class CommandButton extends IFParameterDef {
			public Object read_parameter(String unit) {
				return null;
			}
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			public Object CheckActionPerformed(Object obj) {
				return null;
			}
			public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
				parameter_name = name;
				display_name = displayName;
				int offsetY = 0;
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids=0;
				ga.offsetY_in_grids= offsetY;
				ga.height_in_grids=1;
				ga.width_in_grids=1;
				((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e){
						if (parameter_name.contains("Select all")) {
						}
					}
				});
				if (foreColor != null) ((JButton)ga.atom_widget).setForeground(foreColor);
				if (bgColor != null) ((JButton)ga.atom_widget).setBackground(bgColor);
				atom_list.add(ga);
			}
		}
		
		class SelectButton extends IFParameterDef {
			public Color color_on = null, color_off = null;
			public Object read_parameter(String unit) {
				return null;
			}
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			public Object CheckActionPerformed(Object obj) {
				return null;
			}
			
			/**
			 * The on/off state lives only in the button's background colour. getState returns null
			 * when there is no button widget.
			 */
			public void setState(boolean bo) {
			    if ( atom_list != null && !atom_list.isEmpty()) {
			    	JButton jb = (JButton) atom_list.get(0).atom_widget;
			    	if (jb!= null) {
			    		if (bo)
			    			jb.setBackground(on_color);
			    		else
			    			jb.setBackground(off_color);			    		
			    	}
			    }
			}
			
			public Boolean getState() {
				Boolean bo = null;
				if ( atom_list != null && !atom_list.isEmpty()) {
			    	JButton jb = (JButton) atom_list.get(0).atom_widget;
			    	if (jb!= null) {
			    		bo = jb.getBackground().equals(on_color);				    		
			    	}
			    }
				return bo;
			}
			
			Color on_color = Color.RED;
			Color off_color = Color.GREEN;
			
			public SelectButton(String name, String displayName, Color onColor, Color offColor) {
				parameter_name = name;
				display_name = displayName;
				int offsetY = 0;
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids=0;
				ga.offsetY_in_grids= offsetY;
				ga.height_in_grids=1;
				ga.width_in_grids=1;
				((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e){
						JButton jb = (JButton) ga.atom_widget;
						// Any background other than off_color switches to off_color on click, so a
						// colour set elsewhere resets to off.
						if (jb.getBackground().equals(off_color)) {
							jb.setBackground(on_color);
						} else {
							jb.setBackground(off_color);
						}
					}
				});
				((JButton)ga.atom_widget).setPreferredSize(new Dimension(30,20));
				((JButton)ga.atom_widget).setForeground(Color.BLACK);
				((JButton)ga.atom_widget).setBackground(off_color);
				atom_list.add(ga);
			}
		}
		
		class TextFieldConfig extends IFParameterDef {
			public Object read_parameter(String curUnit) {
				// atom_list index 1 is the text field (0 is the label, 2 the unit). Double.valueOf
				// throws on non-numeric text, so rv is never null here.
				Double rv = Double.valueOf(((JTextField) atom_list.get(1).atom_widget).getText());
				if (rv != null) {
					value = rv;
					//convert to settings if necessary
					if (!curUnit.equals(unit)) {
						// Only Volts and mVolts are handled. A value stored in Volts is returned
						// in mV (1.2 -> 1200), and any other stored unit is divided by 1000.
						if (unit.equals(Enums.eUnitVolt.Volts.toString())) {
							rv = (Double) value *1000;
						} else {
							rv = (Double) value/1000;
						}
					}
				}
				return rv;
			}
			public int write_parameter(Object val, String curUnit) {
				// The value is kept in this field's own unit. For example, 1200 given in mV is
				// stored as 1.2 when the field is in Volts.
				if (curUnit.equals(unit)) {
					value = val;
				} else if (unit.equals(Enums.eUnitVolt.Volts.toString())) {
					value = (Double)val /1000;	//mV to V
				} else {
					value = (Double) val * 1000;	//V to mV
				}
				((JTextField) atom_list.get(1).atom_widget).setText(value.toString());				
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			CommonDefs.ValueLimit upperLimit = null;
			CommonDefs.ValueLimit lowerLimit = null;
			/**
			 * The limit objects are created once and overwritten on later calls. The tooltip is
			 * set only when both limits are Double.
			 */
			public void setLimits(Object uVal, String uUnit, Object lVal, String lUnit) {
				if (lowerLimit == null) {
					lowerLimit = new CommonDefs.ValueLimit();
				}
				lowerLimit.value = lVal;
				lowerLimit.unit = lUnit;
				if (upperLimit == null) {
					upperLimit = new CommonDefs.ValueLimit();
				}
				upperLimit.value = uVal;
				upperLimit.unit = uUnit;
				//set tooltips 
				if (uVal instanceof Double && lVal instanceof Double) {
					hintMsg = "Value needs to be <= "+String.format("%.3f",(Double)uVal) + " " + uUnit+" and >= " + String.format("%.3f",(Double)lVal)+" "+lUnit+"\n";
					((JTextField) atom_list.get(1).atom_widget).setToolTipText(hintMsg);
				}
			}
			/**
			 * Returns null when no limit is set, or when the requested unit is neither the stored
			 * unit, Volts nor mVolts.
			 */
			public Object getUpperLimit(String uUnit) {
				Object rv = null;
				if (upperLimit != null) {
					if (uUnit.equals(upperLimit.unit)) {
						rv = upperLimit.value;
					} else if (uUnit.equals(Enums.eUnitVolt.Volts.toString())) {
						rv = (Double) upperLimit.value * 1000.0;
					} else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString())) {
						rv = (Double) upperLimit.value/1000.0;
					}
				}
				return rv;
			}
			public Object getLowerLimit(String uUnit) {
				Object rv = null;
				if (lowerLimit != null) {
					if (uUnit.equals(lowerLimit.unit)) {
						rv = lowerLimit.value;
					} else if (uUnit.equals(Enums.eUnitVolt.Volts.toString())) {
						rv = (Double) lowerLimit.value * 1000.0;
					} else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString())) {
						rv = (Double) lowerLimit.value/1000.0;
					}
				}
				return rv;
			}
			String hintMsg = null;

			/**
			 * oVal must be non-null because its text fills the field. The third column is a unit
			 * combo box when sUnitList is given, a plain label when only sUnit is, and absent
			 * otherwise.
			 */
			public TextFieldConfig(String name, String displayName, Color foreColor, Color bgColor, 
					Object oVal, String sUnit, String[] sUnitList) {
				parameter_name = name;
				display_name = displayName;
				value = oVal;
				unit = sUnit;
				unit_options = sUnitList;
				int offsetY = 0;
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
				ga.offsetX_in_grids=0;
				ga.offsetY_in_grids= offsetY;
				ga.height_in_grids=1;
				ga.width_in_grids=1;
				ga.setAnchor(GridBagConstraints.LINE_END);
				if (foreColor != null) ((JLabel)ga.atom_widget).setForeground(foreColor);
				if (bgColor != null) ((JLabel)ga.atom_widget).setBackground(bgColor);
				atom_list.add(ga);
				ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_TextField);
				((JTextField)ga.atom_widget).setMinimumSize(new Dimension(200, 20));
				((JTextField)ga.atom_widget).setText(oVal.toString());
				ga.offsetX_in_grids=1;
				ga.offsetY_in_grids= offsetY;
				ga.height_in_grids=1;
				ga.width_in_grids=1;
				atom_list.add(ga);
				if (sUnitList != null) {
					ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
					((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel(unit_options));
					if (unit != null) ((JComboBox)ga.atom_widget).setSelectedItem(unit);
					ga.offsetX_in_grids=2;
					ga.offsetY_in_grids= offsetY;
					ga.height_in_grids=1;
					ga.width_in_grids=1;
					atom_list.add(ga);
				} else if (sUnit != null) {
					ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
					((JLabel)ga.atom_widget).setText(unit);
					ga.offsetX_in_grids=2;
					ga.offsetY_in_grids= offsetY;
					ga.height_in_grids=1;
					ga.width_in_grids=1;
					if (foreColor != null) ((JLabel)ga.atom_widget).setForeground(foreColor);
					if (bgColor != null) ((JLabel)ga.atom_widget).setBackground(bgColor);
					atom_list.add(ga);
				}
			}
		}
	}
	
}
