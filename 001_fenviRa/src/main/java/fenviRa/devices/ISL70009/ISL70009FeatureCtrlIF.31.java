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
import java.util.HashMap;
import java.util.Map;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ISL70009FeatureCtrlIF extends IFFeatureControl {
	public ISL70009Eval myEval;
	
	public class MonitorCtrlMonitor extends IFFeatureDef {

		String[] CoB_Config_names = { "OV_Limit", "UV_Limit", "PWM_En", "SS_Time", OC_NOC,
				VOUT_Trans, VOUT_Command, Operation };

		class TextFieldConfig extends IFFeatureControl.IFParameterDef {
			CommonDefs.ValueLimit upperLimit = null;
			CommonDefs.ValueLimit lowerLimit = null;
			String hintMsg = null;

			public void setLimits(Object uVal, String uUnit, Object lVal, String lUnit) {
				if (lowerLimit == null)
					lowerLimit = new CommonDefs.ValueLimit();
				lowerLimit.value = lVal;
				lowerLimit.unit = lUnit;
				if (upperLimit == null)
					upperLimit = new CommonDefs.ValueLimit();
				upperLimit.value = uVal;
				upperLimit.unit = uUnit;

				if (uVal instanceof Double && lVal instanceof Double) {
					hintMsg = "Value needs to be <= " + String.format("%.3f", (Double) uVal) + " " + uUnit
							+ " and >= " + String.format("%.3f", (Double) lVal) + " " + lUnit + "\n";

					// atom_list index 1 is the text field added second by the constructor. The
					// hint tooltip is set only when both limits are Double.
					GUIAtom ga = atom_list.get(1);
					((JTextField) (ga.atom_widget)).setToolTipText(hintMsg);
				}
			}

			/**
			 * Returns null when no upper limit is set, or when the units differ and the requested
			 * unit is neither Volts nor mVolts. A stored value that is not a Double fails the cast
			 * when conversion is needed.
			 */
			public Object getUpperLimit(String uUnit) {
				Object rv = null;
				if (upperLimit != null) {
					if (uUnit.equals(upperLimit.unit))
						rv = upperLimit.value;
					else {
						if (uUnit.equals(Enums.eUnitVolt.Volts.toString()))
							rv = 1000.0 * (Double) upperLimit.value;
						else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString()))
							rv = (Double) upperLimit.value / 1000.0;
					}
				}

				return rv;
			}

			/**
			 * Same rules as getUpperLimit, applied to the lower limit.
			 */
			public Object getLowerLimit(String uUnit) {
				Object rv = null;
				if (lowerLimit != null) {
					if (uUnit.equals(lowerLimit.unit))
						rv = lowerLimit.value;
					else {
						if (uUnit.equals(Enums.eUnitVolt.Volts.toString()))
							rv = 1000.0 * (Double) lowerLimit.value;
						else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString()))
							rv = (Double) lowerLimit.value / 1000.0;
					}
				}

				return rv;
			}

			@Override
			public Object read_parameter(String curUnit) {
				// Double.valueOf throws on empty or non-numeric text, so a blank field never
				// reaches the null check.
				Double rv = Double.valueOf(((JTextField) (atom_list.get(1).atom_widget)).getText());
				if (rv != null) {
					// value is stored in the field's own unit before any conversion, so it always
					// matches unit.
					value = rv;

					// With the field in Volts, text "1.2" read in another unit gives 1200.0. With
					// the field in another unit, "1200" gives 1.2.
					if (!curUnit.equals(unit)) {
						if (unit.equals(Enums.eUnitVolt.Volts.toString()))
							rv = 1000.0 * (Double) value;
						else
							rv = (Double) value / 1000.0;
					}
				}
				return rv;
			}

			@Override
			public int write_parameter(Object val, String curUnit) {
				int rv = CommonDefs.RETURN_VALUE.NORMAL;
				if (curUnit.equals(unit))
					value = val;
				else {
					// Inverse of read_parameter: 1200 given in another unit to a Volts field
					// stores 1.2. The text field then shows the converted value.
					if (unit.equals(Enums.eUnitVolt.Volts.toString()))
						value = (Double) val / 1000;
					else
						value = 1000 * (Double) val;
				}

				((JTextField) (atom_list.get(1).atom_widget)).setText(value.toString());
				return rv;
			}

			/**
			 * Lays out one grid row: label in column 0, text field in column 1, unit combo or
			 * label in column 2. oVal must not be null because its text fills the field.
			 */
			public TextFieldConfig(String name, String display_name, Color fColor, Color bColor, Object oVal,
					String sUnit, String[] sUnitList) {
				parameter_name = name;
				this.display_name = display_name;
				value = oVal;
				unit = sUnit;
				unit_options = sUnitList;

				int offsetY = 0;
				GUIAtom ga = new GUIAtom(parameter_name, this.display_name, GUICommonStrings.Widget_Type_Label);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				ga.setAnchor(GridBagConstraints.LINE_END);
				if (fColor != null)
					((JLabel) (ga.atom_widget)).setForeground(fColor);
				if (bColor != null)
					((JLabel) (ga.atom_widget)).setBackground(bColor);

				atom_list.add(ga);

				ga = new GUIAtom(parameter_name + ":Value", this.display_name, GUICommonStrings.Widget_Type_TextField);
				((JTextField) (ga.atom_widget)).setMinimumSize(new Dimension(200, 20));
				((JTextField) (ga.atom_widget)).setText(oVal.toString());
				ga.offsetX_in_grids = 1;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				atom_list.add(ga);

				// A unit list gives a selectable combo box. A single unit with no list gives a
				// fixed label, and with neither, no unit column is added.
				if (sUnitList != null) {
					ga = new GUIAtom(parameter_name + ":Unit", this.display_name, GUICommonStrings.Widget_Type_ComboBox);
					((JComboBox) (ga.atom_widget))
							.setModel(new DefaultComboBoxModel<String>((String[]) unit_options));
					if (unit != null)
						((JComboBox) (ga.atom_widget)).setSelectedItem(unit);
					ga.offsetX_in_grids = 2;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1;
					ga.width_in_grids = 1;
					atom_list.add(ga);
				} else if (sUnit != null) {
					ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
					((JLabel) (ga.atom_widget)).setText(unit);
					ga.offsetX_in_grids = 2;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1;
					ga.width_in_grids = 1;
					if (fColor != null)
						((JLabel) (ga.atom_widget)).setForeground(fColor);
					if (bColor != null)
						((JLabel) (ga.atom_widget)).setBackground(bColor);
					atom_list.add(ga);
				}
			}

			@Override
			public void regOKActionPerformed() {
			}

			@Override
			public void command_read_all() {
			}
		}

		class LabelButton extends IFFeatureControl.IFParameterDef {

			public LabelButton(String name, String displayName, Color fColor, Color bColor) {
				parameter_name = name;
				this.display_name = displayName;

				int offsetY = 0;
				String aName = GUICommonStrings.Feature_Command_Read;
				GUIAtom ga = new GUIAtom(parameter_name, this.display_name, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				if (fColor != null)
					((JButton) (ga.atom_widget)).setForeground(fColor);
				if (bColor != null)
					((JButton) (ga.atom_widget)).setBackground(bColor);
				atom_list.add(ga);
			}

			@Override
			public Object read_parameter(String unit) {
				// Buttons and check boxes carry no readable value. Reads return null and writes
				// report EXCEPTION.
				return null;
			}

			@Override
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			@Override
			public void regOKActionPerformed() {
			}

			@Override
			public void command_read_all() {
			}

		}

		class CommandButton extends IFFeatureControl.IFParameterDef {
			public Object CheckActionPerformed(Object o) {
				return null;
			}

			public CommandButton(String name, String displayName, Color fColor, Color bColor) {
				parameter_name = name;
				this.display_name = displayName;

				int offsetY = 0;
				GUIAtom ga = new GUIAtom(parameter_name, this.display_name, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).addMouseListener(new java.awt.event.MouseAdapter() {
					@Override
					public void mouseClicked(java.awt.event.MouseEvent evt) {
						// Only buttons whose name contains "Select all" act. The text before the
						// first ':' picks the group in comm_name_map, and split returns the whole
						// name when there is no ':'.
						if (parameter_name.contains("Select all")) {
							String[] tags = parameter_name.split(":");
							if (tags != null) {
								String[] names = comm_name_map.get(tags[0]);
								if (names != null) {
									String pName;
									Object ob;
									boolean isOnChecked = false;
									// Each comm list needs at least three entries: [0] is the key
									// prefix in parameter_map, and [1] and [2] name the two check
									// boxes of the group.
									pName = names[0] + ":" + names[1];
									ob = parameter_map.get(pName);
									if (ob != null && ob instanceof CheckBox) {
										isOnChecked = (Boolean) (((JCheckBox) (((CheckBox) ob).getAtomList().get(0).atom_widget))
												.isSelected());
									}
									boolean isOffChecked = false;
									pName = names[0] + ":" + names[2];
									ob = parameter_map.get(pName);
									if (ob != null && ob instanceof CheckBox) {
										isOffChecked = (Boolean) (((JCheckBox) (((CheckBox) ob).getAtomList().get(0).atom_widget))
												.isSelected());
									}
									// With neither box checked nothing changes. Otherwise every
									// select button of the group is set on when box [1] is checked
									// and off when only box [2] is.
									if (isOnChecked || isOffChecked) {
										String[] signal_list = fault_name_map.get(names[0]);
										for (String sName : signal_list) {
											String psName = names[0] + ":" + sName;
											ob = parameter_map.get(psName);
											if (ob != null && ob instanceof SelectButton) {
												((SelectButton) ob).setState(isOnChecked);
											}
										}
									}
								}
							}
						}
					}
				});

				if (fColor != null)
					((JButton) (ga.atom_widget)).setForeground(fColor);
				if (bColor != null)
					((JButton) (ga.atom_widget)).setBackground(bColor);
				atom_list.add(ga);
			}

			@Override
			public Object read_parameter(String unit) {
				return null;
			}

			@Override
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			@Override
			public void regOKActionPerformed() {
			}

			@Override
			public void command_read_all() {
			}

		}

		class CheckBox extends IFFeatureControl.IFParameterDef {

			public CheckBox(String name, String displayName, Color fColor, Color bColor) {
				parameter_name = name;
				this.display_name = displayName;

				int offsetY = 0;
				GUIAtom ga = new GUIAtom(parameter_name, this.display_name, GUICommonStrings.Widget_Type_CheckBox);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				if (fColor != null)
					((JCheckBox) (ga.atom_widget)).setForeground(fColor);
				if (bColor != null)
					((JCheckBox) (ga.atom_widget)).setBackground(bColor);
				// Check boxes whose name contains "GRN" start selected.
				if (parameter_name.contains("GRN"))
					((JCheckBox) (ga.atom_widget)).setSelected(true);

				((JCheckBox) (ga.atom_widget)).addActionListener((e) -> {
					JCheckBox curCoB = (JCheckBox) (ga.atom_widget);
					// Selecting a box clears its partner in the same group: a "GRN" box clears
					// [1], any other box clears [2]. Deselecting never selects the partner, so
					// both can end up unchecked.
					if (curCoB.isSelected()) {
						// Turn off opposite side check box
						String pName;
						Object ob;
						if (parameter_name.contains("GRN")) {
							String[] tags = parameter_name.split(":");
							if (tags != null) {
								String[] names = comm_name_map.get(tags[0]);
								if (names != null) {
									pName = names[0] + ":" + names[1];
									ob = parameter_map.get(pName);
									if (ob != null && ob instanceof CheckBox) {
										((JCheckBox) (((CheckBox) ob).getAtomList().get(0).atom_widget))
												.setSelected(false);
									}
								}
							}
						} else {
							String[] tags = parameter_name.split(":");
							if (tags != null) {
								String[] names = comm_name_map.get(tags[0]);
								if (names != null) {
									pName = names[0] + ":" + names[2];
									ob = parameter_map.get(pName);
									if (ob != null && ob instanceof CheckBox) {
										((JCheckBox) (((CheckBox) ob).getAtomList().get(0).atom_widget))
												.setSelected(false);
									}
								}
							}
						}
					}
				});

				atom_list.add(ga);
			}

			@Override
			public Object read_parameter(String unit) {
				return null;
			}

			@Override
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			@Override
			public void regOKActionPerformed() {
			}

			@Override
			public void command_read_all() {
			}

		}

		/**
		 * Holds its on/off state only as the button background colour. Nothing else records it.
		 */
		class SelectButton extends IFFeatureControl.IFParameterDef {

			public Color color_on = null;
			public Color color_off = null;

			Color on_color = Color.RED;
			Color off_color = Color.GREEN;

			public void setState(boolean bo) {
				if (atom_list != null && !atom_list.isEmpty()) {
					JButton jb = (JButton) (atom_list.get(0).atom_widget);
					if (jb != null) {
						if (bo)
							jb.setBackground(on_color);
						else
							jb.setBackground(off_color);
					}
				}
			}

			public Boolean getState() {
				Boolean bo = null;
				if (atom_list != null && !atom_list.isEmpty()) {
					JButton jb = (JButton) (atom_list.get(0).atom_widget);
					if (jb != null) {
						// Reports on only for an exact match with on_color. Returns null when
						// there is no widget.
						bo = jb.getBackground().equals(on_color);
					}
				}

				return bo;
			}

			public SelectButton(String name, String displayName, Color onColor, Color offColor) {
				parameter_name = name;
				this.display_name = displayName;

				int offsetY = 0;
				GUIAtom ga = new GUIAtom(parameter_name, this.display_name, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).addMouseListener(new java.awt.event.MouseAdapter() {
					@Override
					public void mouseClicked(java.awt.event.MouseEvent evt) {
						JButton jb = (JButton) (ga.atom_widget);
						// Any background other than off_color toggles to off.
						if (jb.getBackground().equals(off_color))
							jb.setBackground(on_color);
						else
							jb.setBackground(off_color);
					}
				});
				((JButton) (ga.atom_widget)).setPreferredSize(new Dimension(30, 20));
				((JButton) (ga.atom_widget)).setForeground(Color.BLACK);
				((JButton) (ga.atom_widget)).setBackground(off_color);
				atom_list.add(ga);
			}

			@Override
			public Object read_parameter(String unit) {
				return null;
			}

			@Override
			public int write_parameter(Object val, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			@Override
			public void regOKActionPerformed() {
			}

			@Override
			public void command_read_all() {
			}

			public Object CheckActionPerformed(Object o) {
				return null;
			}
		}

		Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {
			{
				put("Response", comm_response_list);
				put("Mask", comm_mask_list);
				put("Mask Override", comm_MORide_list);
			}
		};
		Map<String, String[]> fault_name_map = new HashMap<String, String[]>() {
			{
				put("Response", faults_response_list);
				put("Mask", faults_mask_list);
				// "Mask Override" shares the mask fault list, so its select buttons use the same
				// signal names as "Mask".
				put("Mask Override", faults_mask_list);
			}
		};

		String display_name = "Open configure window";

		class WriteCommand extends Command {
			public WriteCommand() {
				command_name = GUICommonStrings.Feature_Command_WriteOne;
				command_callback = new WriteCallback();
			}

			// Command Callback
			class WriteCallback implements Command.CommandCallback {
				@Override
				public Object runCallback(Object obj) {
					// Looks up the PMBus device registered for this feature. The cast fails if
					// that name is bound to a different type.
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval
							.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name);

					String rName;
					Long v;

					// VOUT_TRANSRATE and VOUT_COMMAND are written before OPERATION is checked, so
					// they go to the device whatever its output state. The remaining registers are
					// written only once OPERATION's low two bits read 0.
					rName = "VOUT_TRANSRATE";
					// Indexes into CoB_Config_names are positional: 5 is transition rate, 6 is
					// output command, 0 to 4 are the later limit and config writes. Reordering
					// that array changes which register each value goes to.
					v = getComboBoxConfig(CoB_Config_names[5]);
					if (v != null) {
						int rv = devPMBUS.getRegAccess().write_register_single(rName, v);
						if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
						}
					}

					rName = "VOUT_COMMAND";
					v = getVoltTextField(CoB_Config_names[6], 125);
					if (v != null) {
						int rv = devPMBUS.getRegAccess().write_register_single(rName, v);
						if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
						}
						// Short pause after the VOUT_COMMAND write, before OPERATION is read.
						Util.sleep(1);
					}

					// -1 means OPERATION was left untouched. 2 means it was cleared here and must
					// be written back.
					int orig_op = -1;
					Long op = devPMBUS.getRegAccess().read_register_single("OPERATION");
					if (op != null) {
						// Only a low-bits value of 2 is cleared to 0. The restore writes the
						// literal 2, not the other bits of the original read.
						if ((op & 0x03) == 2) {
							orig_op = 2;
							op = 0L;
							devPMBUS.getRegAccess().write_register_single("OPERATION", op);
						}
						// Re-read to confirm the low bits are now 0. If they started as 1 or 3
						// they were never cleared, so this check fails and no limit register is
						// written.
						op = devPMBUS.getRegAccess().read_register_single("OPERATION");
						if (op == null) {
							Util.errMsg("Failed in I2C access!\n");
						} else if ((op & 0x03) != 0L) {
							Util.dbgMsg("Failed in write_parameter for " + "OPERATION" + ".\n");
							if (orig_op == 2)
								devPMBUS.getRegAccess().write_register_single("OPERATION", (long) orig_op);
							// Aborts after putting OPERATION back, so a failed check never leaves
							// the output cleared.
							return null;
						}

						rName = "VOUT_OV_LIMIT";
						v = getComboBoxConfig(CoB_Config_names[0]);
						if (v != null) {
							int rv = devPMBUS.getRegAccess().write_register_single(rName, v);
							if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
							}
						}

						rName = "VOUT_UV_LIMIT";
						v = getComboBoxConfig(CoB_Config_names[1]);
						if (v != null) {
							int rv = devPMBUS.getRegAccess().write_register_single(rName, v);
							if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
							}
						}

						rName = "EN_PWM_PH";
						v = getComboBoxConfig(CoB_Config_names[2]);
						if (v != null) {
							int rv = devPMBUS.getRegAccess().write_register_single(rName, v);
							if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
							}
						}

						rName = "SS_CONFIG";
						v = getComboBoxConfig(CoB_Config_names[3]);
						if (v != null) {
							int rv = devPMBUS.getRegAccess().write_register_single(rName, v);
							if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
							}
						}

						rName = "PG_DLY_OC_TH";
						v = getComboBoxConfig(CoB_Config_names[4]);
						if (v != null) {
							int rv = devPMBUS.getRegAccess().write_register_single(rName, v);
							if (rv != CommonDefs.RETURN_VALUE.NORMAL) {
							}
						}

						// Restore happens only after every limit write. Returning earlier would
						// leave OPERATION at 0.
						if (orig_op == 2) {
							int rv = devPMBUS.getRegAccess().write_register_single("OPERATION", (long) orig_op);
							if (rv < CommonDefs.RETURN_VALUE.NORMAL) {
								Util.dbgMsg("Failed in write_parameter for " + "Operation" + ".\n");
								return CommonDefs.RETURN_VALUE.EXCEPTION;
							}
						}

						// Callers get one of three results: eStatus.SUCCESS, the int
						// RETURN_VALUE.EXCEPTION, or null when OPERATION could not be read or
						// confirmed.
						return Enums.eStatus.SUCCESS;
					} else {
						Util.dbgMsg("Failed in I2C access!\n");
						return null;
					}
				}
			}
		}
	}

	String[] signal_list = { "+12VDC_POST", "ISL73007_5VBUS1", "ISL73007_5VBUS2", "ADC_ISENSE", "ISL73007_VCCO_50X_HDIO",
			"ISL73007_VCC_XPIO", "ISL73007_VCCAUX", "ISL75054_MGTY_AVCC", "ISL75054_MGTY_AVCCAUX" };
}
