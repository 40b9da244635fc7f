package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import fenviRa.devices.Register;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ISL70009FeatureCtrlIF extends IFFeatureControl {

	/**
	 * Red marks an active fault, green a clear one, gray a fault that does not apply.
	 */
	Color Fault_ON = Color.red;
	Color Fault_OFF = Color.green;
	Color Fault_NA = Color.gray;

	public ISL70009Eval myEval;
	public ISL70009PinCtrlIF myPinCtrl;

	public class FaultCtrlMonitor extends IFFeatureDef {
		FaultConfig faultConfig = null;
		FaultConfig faultConfigUnPack = null;

		String[] faults_response_list = new String[] { "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC",
				"ON FAULT", "FLT#" };

		String[] faults_mask_list = new String[] { "VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE",
				"VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#" };

		String display_name = "Open configure window";

		public class FaultConfig extends IFFeatureDef {
			JButton jBRead = new JButton("Read");
			JButton jBWrite = new JButton("Write");
			JButton jBUndock = new JButton("Undock");
			JButton jBClose = new JButton("Close");

			String[] button_list = new String[] { "Read Fault", "Clear Fault", "Mask All", "Mask Override All" };

			String[] fault_status_list = new String[] { "Parity", "CONFIG Fault", "CML", "OT", "VO OV SE", "VO UV SE",
					"SYNC Lost", "PVIN LDO", "OC2", "OC1", "NOC", "ON FAULT", "FLTb" };
						
			String STR_SAlert_Pin = "SAlert Pin";

			/**
			 * Shadows the outer list of the same name; code inside FaultConfig uses this one.
			 */
			String[] faults_response_list = new String[] { "OT", "VO OV SE", "VO UV SE", "SYNC Lost", "PVIN LDO", "OC2",
					"OC1", "NOC", "ON FAULT", "FLTb" };

			String[] faults_mask_list = new String[] { "CML", "MASK ALL", "VO OV SE", "VO UV SE", "SYNC Lost",
					"PVIN LDO", "OC2", "OC1", "NOC", "ON FAULT", "FLTb" };

			/**
			 * Reads FAULT_STATUS once and repaints every status label from its bits, then the
			 * SAlert indicator. Returns FAILURE only when that register read fails; a failed pin
			 * read or clear write still returns SUCCESS.
			 */
			public Enums.eStatus updateFaultStatusFromDUT(boolean autoClear) {
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + feature_name);
				Long rv = devPMBUS.getRegAccess().read_register_single("FAULT_STATUS");
				if (rv == null) {
					Util.errMsg("Failed in I2C access!\n");
					return Enums.eStatus.FAILURE;
				}

				boolean clearNeeded = false;
				for (int ii = 0; ii < fault_status_list.length; ii++) {
					// Each name's bit position comes from fStatus_loc_map, not from its index
					// here, so every entry must have a map entry; a missing one fails when unboxed
					// to int.
					String paraName = fault_status_list[(fault_status_list.length - 1) - ii]; // walk the list in reverse
					int pos = fStatus_loc_map.get(paraName);
					// Example: rv = 0b1010 with pos = 3 gives (10 >> 3) & 1 = 1, so the fault
					// shows as on.
					final boolean isOn = ((rv.longValue() >> pos) & 1L) == 1L;
					((LabelFaultFLT) parameter_map.get("Master" + paraName)).setStatus(isOn);
					if (isOn)
						clearNeeded = true;
				}

				// check Alert pin
				PinDef.Pin_State pin_sa = myPinCtrl.getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess()
						.read_pin_state(myPinCtrl.getPinNames().SAlert_pin);
				// A null pin state leaves the SAlert label as it was. Low is shown as a fault.
				if (pin_sa != null) {
					((LabelFaultFLT) parameter_map.get("Master" + STR_SAlert_Pin)).setStatus(pin_sa == PinDef.Pin_State.Low);
				}

				// Clears only when a bit was set, the caller asked for it and monitoring is
				// running, so a manual read never wipes latched faults.
				if (clearNeeded && autoClear && (myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn())) {
					devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS", 0L);

					// Driven High after the clear, the level that the read above shows as no
					// fault.
					myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess()
							.write_pin_state(((ISL70009PinCtrlIF) myEval.getPinControlIF()).getPinNames().SAlert_pin,
									PinDef.Pin_State.High);
				}

				return Enums.eStatus.SUCCESS;
			}

			public void readFaultCommandClicked() {
				// No auto-clear here, so faults stay visible until Clear Fault is pressed.
				this.updateFaultStatusFromDUT(false);
			}

			public void clearFaultCommandClicked() {
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + feature_name);
				devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS", 0L);
			}

			public void maskAllCommandClicked() {
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + feature_name);
				Register reg = (Register) devPMBUS.getCommandList().get("FAULT_MASK");
				// Sets all register bits, e.g. a bit length of 8 gives (1 << 8) - 1 = 0xFF.
				long lv = (1 << reg.getBitLen()) - 1;
				devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);

				// setIsMask skips labels whose popup has not been opened yet, since their menu
				// items are still null.
				for (final String fName : fault_status_list)
					((LabelFaultFLT) parameter_map.get("Master" + fName)).setIsMask(true);
			}

			public void maskOverrideCommandClicked() {
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + feature_name);
				Register reg = (Register) devPMBUS.getCommandList().get("FAULT_MASK_OVERRIDE");
				long lv = (1 << reg.getBitLen()) - 1;
				devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);

				for (final String fName : fault_status_list)
					((LabelFaultFLT) parameter_map.get("Master" + fName)).setIsMaskOverride(true);
			}

			/**
			 * A click-only button: reading returns null and writing always reports EXCEPTION.
			 */
			class CommandButtonFLT extends IFParameterDef {
				public Object CheckActionPerformed(Object o) {return null;}

				@Override
				public Object read_parameter(String unit) {return null;}

				@Override
				public int write_parameter(Object val, String unit) {return CommonDefs.RETURN_VALUE.EXCEPTION;}

				@Override
				public void regOKActionPerformed() {}

				@Override
				public void command_read_all() {}

				public CommandButtonFLT(String name, String displayName, Color foreColor, Color bgColor) {
					parameter_name = name;
					display_name = displayName;
					int offsetY = 0;
					GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
					ga.offsetX_in_grids = 0;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1;
					ga.width_in_grids = 1;
					((JButton) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
					((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
						@Override
						public void mouseClicked(MouseEvent e) {
							// Dispatch matches parameter_name against button_list text, so
							// renaming a button entry changes which action runs.
							if (parameter_name.equals(button_list[0])) {
								if (faultConfig != null)
									faultConfig.readFaultCommandClicked();
								if (faultConfigUnPack != null)
									faultConfigUnPack.readFaultCommandClicked();
							} else if (parameter_name.equals(button_list[1])) {
								FaultConfig.this.clearFaultCommandClicked();
								// The delay lets the clear take effect before FAULT_STATUS is read
								// back.
								Util.sleep(2);
								if (faultConfig != null)
									faultConfig.readFaultCommandClicked();
								if (faultConfigUnPack != null)
									faultConfigUnPack.readFaultCommandClicked();
							} else if (parameter_name.equals(button_list[2])) {
								FaultConfig.this.maskAllCommandClicked();
								// Reloads response, mask and override from the device so the menus
								// match what was written.
								FaultConfig.this.readButtonClicked();
							} else if (parameter_name.equals(button_list[3])) {
								FaultConfig.this.maskOverrideCommandClicked();
								FaultConfig.this.readButtonClicked();
							}
						}
					});
					if (foreColor != null)
						((JButton)ga.atom_widget).setForeground(foreColor);
					if (bgColor != null)
						((JButton)ga.atom_widget).setBackground(bgColor);
					atom_list.add(ga);
					setIsOnMonitor(true);
				}
			}

			/**
			 * Display-only fault indicator with a right-click menu for response, mask and
			 * override.
			 */
			class LabelFaultFLT extends IFParameterDef {
				@Override
				public Object read_parameter(String unit) {return null;}

				@Override
				public int write_parameter(Object val, String unit) {return CommonDefs.RETURN_VALUE.EXCEPTION;}

				@Override
				public void regOKActionPerformed() {}

				@Override
				public void command_read_all() {}

				public void setStatus(boolean isON) {
					// Compares by reference: a label painted with the Fault_NA instance stays gray
					// and is never repainted.
					Color bgColor = (((JTextField) atom_list.get(0).atom_widget).getBackground());
					if (bgColor != Fault_NA) {
						((JTextField) atom_list.get(0).atom_widget).setBackground(isON ? Fault_ON : Fault_OFF);
					}
				}

				JPopupMenu faultPopupMenu = null;
				CommonDefs.StayOpenCheckBoxMenuItem latchOffMode = null;
				CommonDefs.StayOpenCheckBoxMenuItem hiccupMode = null;

				/**
				 * These menu items are created only on the first right-click, so they are null
				 * until then.
				 */
				CommonDefs.StayOpenCheckBoxMenuItem maskSelect = null;
				CommonDefs.StayOpenCheckBoxMenuItem noMaskSelect = null;

				CommonDefs.StayOpenCheckBoxMenuItem rideSelect = null;
				CommonDefs.StayOpenCheckBoxMenuItem noRideSelect = null;

				/**
				 * Returns false until the popup has been built.
				 */
				public boolean getIsLatchMode() {
					if (latchOffMode != null)
						return latchOffMode.isSelected();
					return false;
				}

				/**
				 * Keeps the two response choices opposite; each setter does the same for its pair.
				 */
				public void setIsLatchMode(final boolean bl) {
					if (latchOffMode != null)
						latchOffMode.setSelected(bl);
					if (hiccupMode != null)
						hiccupMode.setSelected(!bl);
				}

				/**
				 * maskSelect is set only after the popup is built for a maskable fault.
				 */
				public boolean getIsMask() {
					return maskSelect.isSelected();
				}

				public void setIsMask(final boolean bl) {
					if (maskSelect != null)
						maskSelect.setSelected(bl);
					if (noMaskSelect != null)
						noMaskSelect.setSelected(!bl);
				}

				public boolean getIsMaskOverride() {
					return rideSelect.isSelected();
				}

				public void setIsMaskOverride(final boolean bl) {
					if (rideSelect != null)
						rideSelect.setSelected(bl);
					if (noRideSelect != null)
						noRideSelect.setSelected(!bl);
				}

				String responseName = null;
				String maskName = null;

				public LabelFaultFLT(String name, String displayName, Color foreColor, Color bgColor) {
					parameter_name = name;
					display_name = displayName;
					isMonitorEnabled = true;

					// responseName and maskName stay null when the display name is in neither
					// list.
					int idx = Util.containArrayInString(faults_response_list, display_name);
					if ((idx >= 0) && (idx < faults_response_list.length))
						responseName = faults_response_list[idx];

					idx = Util.containArrayInString(faults_mask_list, display_name);
					if ((idx >= 0) && (idx < faults_mask_list.length))
						maskName = faults_mask_list[idx];

					int offsetY = 0;
					String aName = GUICommonStrings.Feature_Command_Read;
					GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_TextField);
					ga.offsetX_in_grids = 0;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1;
					ga.width_in_grids = 1;
					((JTextField) ga.atom_widget).setEditable(false);
					((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 20));
					((JTextField) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
					
					if (foreColor != null)
						((JTextField)ga.atom_widget).setForeground(foreColor);
					if (bgColor != null)
						((JTextField)ga.atom_widget).setBackground(bgColor);
					
					((JTextField) ga.atom_widget)
							.setToolTipText("Mouse right click to configure Fault Response/Mask/MaskOverride.");
					((JTextField) ga.atom_widget).addMouseListener(new MouseAdapter() {
						@Override
						public void mouseClicked(MouseEvent evt) {
							if (SwingUtilities.isRightMouseButton(evt)) {
								// The popup is built once on the first right-click and reused, so
								// menu state survives between openings.
								if (faultPopupMenu == null) { 
									faultPopupMenu = new JPopupMenu("");
									JMenu responseMenu = null;
									JMenuItem title = new JMenuItem(display_name);
									title.setEnabled(false);
									faultPopupMenu.add(title);
									faultPopupMenu.addSeparator();
									
									boolean isSettingAvail = false;
									
									// fault response
									int idx = Util.containArrayInString(faults_response_list, display_name);
									if ((idx>=0)&&(idx<faults_response_list.length)) {
										hiccupMode = new CommonDefs.StayOpenCheckBoxMenuItem("Hiccup Mode");
										latchOffMode = new CommonDefs.StayOpenCheckBoxMenuItem("Latch-Off Mode");

										// Each pair of listeners keeps exactly one item of the
										// pair selected.
										hiccupMode.addActionListener(l -> {
											latchOffMode.setSelected(!hiccupMode.isSelected());
										});
										latchOffMode.addActionListener(l -> {
											hiccupMode.setSelected(!latchOffMode.isSelected());
										});

										responseMenu = new JMenu("Fault Response");
										responseMenu.add(hiccupMode);
										responseMenu.add(latchOffMode);
										faultPopupMenu.add(responseMenu);
										isSettingAvail = true;
									}
									
									// fault mask	
									idx = Util.containArrayInString(faults_mask_list, display_name);
									// The override menu is built in the same branch, so only
									// maskable faults get it.
									if ((idx>=0)&&(idx<faults_mask_list.length)) {
										maskSelect = new CommonDefs.StayOpenCheckBoxMenuItem("Mask");
										noMaskSelect = new CommonDefs.StayOpenCheckBoxMenuItem("No Mask");
										maskSelect.addActionListener(l -> {
											noMaskSelect.setSelected(!maskSelect.isSelected());
										});
										noMaskSelect.addActionListener(l -> {
											maskSelect.setSelected(!noMaskSelect.isSelected());
										});

										JMenu maskMenu = new JMenu("Fault Mask");
										maskMenu.add(maskSelect);
										maskMenu.add(noMaskSelect);

										//fault mask override										
										rideSelect = new CommonDefs.StayOpenCheckBoxMenuItem("Override");
										noRideSelect = new CommonDefs.StayOpenCheckBoxMenuItem("No Override");
										rideSelect.addActionListener(l -> {
											noRideSelect.setSelected(!rideSelect.isSelected());
										});
										noRideSelect.addActionListener(l -> {
											rideSelect.setSelected(!noRideSelect.isSelected());
										});

										JMenu maskOvdMenu = new JMenu("Fault Mask Override");
										maskOvdMenu.add(rideSelect);
										maskOvdMenu.add(noRideSelect);

										// Apply to ...
										JMenuItem toAllItem, toSelfItem;
										toAllItem = new JMenuItem("All");
										toSelfItem = new JMenuItem("Self");

										JMenu applyToMenu = new JMenu("Apply to");
										applyToMenu.add(toAllItem);
										applyToMenu.add(toSelfItem);

										toAllItem.addActionListener(l -> {
										});
										toSelfItem.addActionListener(l -> {
										});
	
										faultPopupMenu.add(maskMenu);
										faultPopupMenu.add(maskOvdMenu);
										faultPopupMenu.add(applyToMenu);
										isSettingAvail = true;
									}
									
									// Reached only when the name is in neither the response list
									// nor the mask list.
									if (!isSettingAvail) {
										JMenuItem note = new JMenuItem("No settings available.");
										title.setEnabled(false);
										faultPopupMenu.add(note);
									}
								}
								faultPopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
							}
						}
					});
					
					atom_list.add(ga);
					setIsOnMonitor(true);
				}
			}

			protected JPanel makeCommandView() {

				JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
				jBRead.setForeground(Color.WHITE);
				jBRead.setBackground(Color.BLUE);
				centerPanel.add(jBRead);

				jBWrite.setForeground(Color.WHITE);
				jBWrite.setBackground(Color.BLUE);
				centerPanel.add(jBWrite);

				JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
				rightPanel.add(jBUndock);
				rightPanel.add(jBClose);

				JPanel topPanel = new JPanel();
				topPanel.setLayout(new BorderLayout());
				topPanel.add(centerPanel, BorderLayout.CENTER);
				topPanel.add(rightPanel, BorderLayout.EAST);

				// A zero minimum lets the layout shrink the bar below its preferred size.
				topPanel.setMinimumSize(new Dimension(0, 0));
				return topPanel;
			}

			@Override
			public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
				myPanel = new ISL70009FeaturePanel(iRad, this);
				((ISL70009FeaturePanel) myPanel).setInPCommand(makeCommandView());
				myPanel.init();
				myPanel.jBFeatureSelectAll.setVisible(false);
				myPanel.jBFeatureDeselectAll.setVisible(false);
				return myPanel;
			}

			/**
			 * Reads FAULT_RESPONSE, FAULT_MASK and FAULT_MASK_OVERRIDE in that order. The first
			 * failed read stops the rest, so later groups keep their old values.
			 */
			public void readButtonClicked() {
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + feature_name);

				Long v;
				String rName = "FAULT_RESPONSE";
				v = devPMBUS.getRegAccess().read_register_single(rName);
				if (v != null) {
					setFaultResponse(v);
				} else {
					Util.errMsg("Failed in I2C access!\n");
					return;
				}

				rName = "FAULT_MASK";
				v = devPMBUS.getRegAccess().read_register_single(rName);
				if (v != null) {
					setFaultMask(v);
				} else {
					Util.errMsg("Failed in I2C access!\n");
					return;
				}

				rName = "FAULT_MASK_OVERRIDE";
				v = devPMBUS.getRegAccess().read_register_single(rName);
				if (v != null) {
					setFaultMaskORide(v);
				} else {
					Util.errMsg("Failed in I2C access!\n");
					return;
				}
			}
		}
	}

}
