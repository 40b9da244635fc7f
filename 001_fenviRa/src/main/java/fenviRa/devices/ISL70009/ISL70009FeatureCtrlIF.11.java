package fenviRa.devices.ISL70009;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Fault control UI for the ISL70009. Labels show fault state as red for on, green for off and grey
 * when the state does not apply.
 */
public class ISL70009FeatureCtrlIF extends IFFeatureControl {
    Color Fault_ON = Color.red;
	Color Fault_OFF = Color.green;
	Color Fault_NA = Color.gray;
	public ISL70009Eval myEval;

	/**
	 * Monitor feature that owns up to two FaultConfig views, faultConfig and faultConfigUnPack.
	 * Fault buttons update both views.
	 */
	public class MonitorControl extends IFFeatureControl.IFFeatureDef {
		FaultConfig faultConfig = null;
	    FaultConfig faultConfigUnPack = null;
		
	    String[] faults_response_list = new String[] { 
	    		"VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"
	    												};

	    String[] faults_mask_list = new String[] { 
	    		"VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE",  "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"
	    												};
	    Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {{
	        put("Response", MonitorControl.this.comm_response_list);
	        put("Mask", MonitorControl.this.comm_mask_list);
	        put("Mask Override", MonitorControl.this.comm_MORide_list);
	    }};
	    String display_name = "Open configure window";
	    
	    /**
	     * Configure window for FAULT_RESPONSE, FAULT_MASK and FAULT_MASK_OVERRIDE, with Read,
	     * Write, Undock and Close buttons.
	     */
	    public class FaultConfig extends IFFeatureControl.IFFeatureDef {
	        JButton jBRead = new JButton("Read");
	        JButton jBWrite = new JButton("Write");
	        JButton jBUndock = new JButton("Undock");
	        JButton jBClose = new JButton("Close");
	        
	        String[] button_list = new String[] {"Read Fault", "Clear Fault", "Mask All", "Mask Override All"};
	        
	        /**
	         * These lists shadow the MonitorControl lists of the same name, so every lookup inside
	         * FaultConfig, including LabelFaultFLT, uses these entries and not the outer ones.
	         */
	        String[] faults_response_list = new String[] {"OT", "VO OV SE", "VO UV SE", "SYNC Lost", "PVIN LDO", "OC2", "OC1", "NOC", "ON FAULT", "FLTb"};
	        String[] faults_mask_list = new String[] {"CML", "MASK ALL", "VO OV SE", "VO UV SE", "SYNC Lost", "PVIN LDO", "OC2", "OC1", "NOC", "ON FAULT", "FLTb"};
		    /**
		     * The double-brace map is an anonymous HashMap subclass filled once at construction.
		     * It holds the arrays the three fields point to at that moment, so later reassignment
		     * of a field is not seen here.
		     */
		    Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {{
		        put("Response", FaultConfig.this.comm_response_list);
		        put("Mask", FaultConfig.this.comm_mask_list);
		        put("Mask Override", FaultConfig.this.comm_MORide_list);
		    }};
	        
		    class CommandButtonFLT extends IFFeatureControl.IFParameterDef {
				public Object CheckActionPerformed(Object o) {
					return null;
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
				
		        /**
		         * Builds a one-cell bold button whose click action depends on which button_list
		         * entry parameter_name equals.
		         */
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
							// Actions are chosen by matching parameter_name against button_list by
							// position. Reordering or renaming button_list entries changes which
							// branch a button runs.
							if(parameter_name.equals(button_list[0])) {
								// Both the docked and the unpacked configure views are refreshed,
								// and either may be null.
								if(faultConfig != null)
							    	faultConfig.readFaultCommandClicked();
								if(faultConfigUnPack != null)
							    	faultConfigUnPack.readFaultCommandClicked();
							}
							else if(parameter_name.equals(button_list[1])) {
								// The clear is followed by a pause and then a read-back, so the
								// shown fault status comes from after the clear.
								clearFaultCommandClicked();
								Util.sleep(2);
								if(faultConfig != null)
							    	faultConfig.readFaultCommandClicked();
								if(faultConfigUnPack != null)
							    	faultConfigUnPack.readFaultCommandClicked();
							}
							else if(parameter_name.equals(button_list[2])) {
								maskAllCommandClicked();
								// After the bulk mask command, the registers are read back so the
								// view matches the device.
								FaultConfig.this.readButtonClicked();
							}
							else if(parameter_name.equals(button_list[3])) {
								maskOverrideCommandClicked();
								FaultConfig.this.readButtonClicked();
							}
						}
					});
					if (foreColor != null) ((JButton) ga.atom_widget).setForeground(foreColor);
					if (bgColor != null) ((JButton) ga.atom_widget).setBackground(bgColor);
					atom_list.add(ga);
					setIsOnMonitor(true);
				}
	    	}
	        
	        class LabelFaultFLT extends IFFeatureControl.IFParameterDef {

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
				
				/**
				 * isON selects the Fault_ON colour and false selects Fault_OFF. Only the first
				 * atom's text field is coloured.
				 */
				public void setStatus(boolean isON) {
					Color bgColor = ((JTextField)atom_list.get(0).atom_widget).getBackground();
					// The check compares by reference, so only a label whose background is this
					// exact Fault_NA object is skipped, and status updates never recolour it. An
					// equal grey built separately would still be recoloured.
					if(bgColor == Fault_NA) return;
					((JTextField)atom_list.get(0).atom_widget).setBackground( isON ? Fault_ON : Fault_OFF);
				}
				
				JPopupMenu faultPopupMenu = null;

				CommonDefs.StayOpenCheckBoxMenuItem latchOffMode = null;
				CommonDefs.StayOpenCheckBoxMenuItem hiccupMode = null;
				public boolean getIsLatchMode() {
					if(latchOffMode != null) return latchOffMode.isSelected();
					return false;
				}
				/**
				 * This keeps the two items complementary, so exactly one shows as selected once
				 * the menu exists.
				 */
				public void setIsLatchMode(boolean value) {
					if(latchOffMode != null) latchOffMode.setSelected(value);
					if(hiccupMode != null) hiccupMode.setSelected(!value);
				}
				
				/**
				 * These items, and the latch and hiccup pair, stay null until the popup is first
				 * built. That happens on a right click on a label whose display name is found in
				 * the matching list. Until then the setters do nothing and getIsLatchMode returns
				 * false.
				 */
				CommonDefs.StayOpenCheckBoxMenuItem maskSelect = null;
				CommonDefs.StayOpenCheckBoxMenuItem noMaskSelect = null;
				public boolean getIsMask() {
					return maskSelect.isSelected();
				}
				public void setIsMask(boolean value) {
					if(maskSelect != null) maskSelect.setSelected(value);
					if(noMaskSelect != null) noMaskSelect.setSelected(!value);
				}
				
				CommonDefs.StayOpenCheckBoxMenuItem rideSelect = null;
				CommonDefs.StayOpenCheckBoxMenuItem noRideSelect = null;
				public boolean getIsMaskOverride() {
					return rideSelect.isSelected();
				}
				public void setIsMaskOverride(boolean value) {
					if(rideSelect != null) rideSelect.setSelected(value);
					if(noRideSelect != null) noRideSelect.setSelected(!value);
				}
				
				String responseName = null;
				String maskName = null;
		        /**
		         * Builds a read-only fault indicator field. A right click opens a per-fault menu
		         * for response, mask and mask override.
		         */
		        public LabelFaultFLT(String name, String displayName, Color foreColor, Color bgColor) {
					parameter_name = name;
					display_name = displayName;
					isMonitorEnabled = true;
					int idx;
					// responseName and maskName are set only when the display name is found in the
					// FaultConfig lists. Otherwise they stay null.
					idx = Util.containArrayInString(faults_response_list, display_name);
					if((idx >= 0) && (idx < faults_response_list.length)) {
						responseName = faults_response_list[idx];
					}
					idx = Util.containArrayInString(faults_mask_list, display_name);
					if((idx >= 0) && (idx < faults_mask_list.length)) {
						maskName = faults_mask_list[idx];
					}
					
					int offsetY = 0;
					String aName = GUICommonStrings.Feature_Command_Read;
					GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_TextField);
					ga.offsetX_in_grids = 0;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1;
					ga.width_in_grids = 1;
					((JTextField)ga.atom_widget).setEditable(false);
					((JTextField)ga.atom_widget).setPreferredSize(new Dimension(80, 20));
					((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
					if (foreColor != null) ((JTextField)ga.atom_widget).setForeground(foreColor);
					if (bgColor != null) ((JTextField)ga.atom_widget).setBackground(bgColor);
					((JTextField)ga.atom_widget).setToolTipText("Mouse right click to configure Fault Response/Mask/MaskOverride.");
					((JTextField)ga.atom_widget).addMouseListener(new MouseAdapter() {
						@Override
						public void mouseClicked(MouseEvent evt) {
							if (SwingUtilities.isRightMouseButton(evt)) {
								// The popup menu is built once, on the first right click
								boolean isSettingAvail = false;
								// The popup is built once, from display_name as it is at the first
								// right click. Later changes to the name or the lists do not
								// rebuild it.
								if(faultPopupMenu == null) {
									faultPopupMenu = new JPopupMenu("");
									JMenu responseMenu = null, maskMenu = null, maskOvdMenu = null, applyToMenu = null;
									JMenuItem title = new JMenuItem(display_name), note = null;
									title.setEnabled(false);
									faultPopupMenu.add(title);
									faultPopupMenu.addSeparator();
									int idx = Util.containArrayInString(faults_response_list, display_name);
									if((idx >= 0) && (idx < faults_response_list.length)) {
										hiccupMode = new CommonDefs.StayOpenCheckBoxMenuItem("Hiccup Mode");
										latchOffMode = new CommonDefs.StayOpenCheckBoxMenuItem("Latch-Off Mode");
										// Each listener sets the partner to the opposite state, so
										// the pair acts like a radio group while the stay-open
										// items keep the menu up.
										hiccupMode.addActionListener(l -> { latchOffMode.setSelected(!hiccupMode.isSelected()); });
										latchOffMode.addActionListener(l -> { hiccupMode.setSelected(!latchOffMode.isSelected()); });
										responseMenu = new JMenu("Fault Response");
										responseMenu.add(hiccupMode);
										responseMenu.add(latchOffMode);
										faultPopupMenu.add(responseMenu);
										isSettingAvail = true;
									}
									idx = Util.containArrayInString(faults_mask_list, display_name);
									if((idx >= 0) && (idx < faults_mask_list.length)) {
										maskSelect = new CommonDefs.StayOpenCheckBoxMenuItem("Mask");
										noMaskSelect = new CommonDefs.StayOpenCheckBoxMenuItem("No Mask");
										maskSelect.addActionListener(l -> { noMaskSelect.setSelected(!maskSelect.isSelected()); });
										noMaskSelect.addActionListener(l -> { maskSelect.setSelected(!noMaskSelect.isSelected()); });
										maskMenu = new JMenu("Fault Mask");
										maskMenu.add(maskSelect);
										maskMenu.add(noMaskSelect);
										faultPopupMenu.add(maskMenu);
										rideSelect = new CommonDefs.StayOpenCheckBoxMenuItem("Override");
										noRideSelect = new CommonDefs.StayOpenCheckBoxMenuItem("No Override");
										rideSelect.addActionListener(l -> { noRideSelect.setSelected(!rideSelect.isSelected()); });
										noRideSelect.addActionListener(l -> { rideSelect.setSelected(!noRideSelect.isSelected()); });
										maskOvdMenu = new JMenu("Fault Mask Override");
										maskOvdMenu.add(rideSelect);
										maskOvdMenu.add(noRideSelect);
										faultPopupMenu.add(maskOvdMenu);
										JMenuItem toAllItem = new JMenuItem("All");
										JMenuItem toSelfItem = new JMenuItem("Self");
										applyToMenu = new JMenu("Apply to");
										applyToMenu.add(toAllItem);
										applyToMenu.add(toSelfItem);
										toAllItem.addActionListener(l -> { });
										toSelfItem.addActionListener(l -> { });
										faultPopupMenu.add(applyToMenu);
										isSettingAvail = true;
									}
									// The note is added only when the display name matches neither
									// list.
									if(!isSettingAvail) {
										note = new JMenuItem("No settings available.");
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

	        /**
	         * Read and Write are centred, while Undock and Close sit at the right edge of the top
	         * bar.
	         */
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
	            return topPanel;
		    }

		    @Override
		    public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
	        	myPanel = new ISL70009FeaturePanel(iRad, this);
	        	((ISL70009FeaturePanel) myPanel).setInPCommand(makeCommandView());
	            myPanel.init();
	            // Select-all and deselect-all are hidden for this panel.
	            myPanel.jBFeatureSelectAll.setVisible(false);
	            myPanel.jBFeatureDeselectAll.setVisible(false);
	            return myPanel;
		    }

		    public void readButtonClicked() {
		    	ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice(
		        		"PMBus:Commands:Leader");
		    	String rName = "FAULT_RESPONSE";
		    	// The reads run in a fixed order and stop at the first null. Registers read before
		    	// the failure have already been pushed into the view, so a failed read can leave
		    	// the view partly updated. This always reads the Leader device, whatever
		    	// feature_name is.
		    	Long v = devPMBUS.getRegAccess().read_register_single(rName);
				if(v != null) {
					setFaultResponse(v);
	    	    	rName = "FAULT_MASK";
	    	    	v = devPMBUS.getRegAccess().read_register_single(rName);
	        		if(v != null) {
	    				setFaultMask(v);
	        	    	rName = "FAULT_MASK_OVERRIDE";
	        	    	v = devPMBUS.getRegAccess().read_register_single(rName);
	            		if(v != null) {
	        				setFaultMaskORide(v);
	            		}
	            		else {
	                		Util.errMsg("Failed in I2C access!\n");
	                		return;
	            		}
	        		}
	        		else {
	        			Util.errMsg("Failed in I2C access!\n");
	        			return;
	        		}
				}
				else {
	    			Util.errMsg("Failed in I2C access!\n");
					return;
				}
		    }
		    
		    /**
		     * All three registers are attempted independently against the device named by
		     * feature_name. A null getter result skips only that register, and a write status
		     * other than NORMAL does not stop the remaining writes.
		     */
		    public void writeButtonClicked() {
		    	ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice(
		        		"PMBus:Commands:"+feature_name);
		    	String rName = "FAULT_RESPONSE";
		    	Long v = getFaultResponse();
				if(v != null) {
					if(devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
					}
				}
				rName = "FAULT_MASK";
		    	v = getFaultMask();
				if(v != null) {
					if(devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
					}
				}
		    	rName = "FAULT_MASK_OVERRIDE";
		    	v = getFaultMaskORide();
				if(v != null) {
					if(devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL) {
					}
				}
			}
		    
		    class LabelButton extends IFFeatureControl.IFParameterDef {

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
				
		        public LabelButton(String name, String displayName, Color foreColor, Color bgColor) {
					parameter_name = name;
					display_name = displayName;
					int offsetY = 0;
					String aName = GUICommonStrings.Feature_Command_Read;
					GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
					ga.offsetX_in_grids = 0;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1;
					ga.width_in_grids = 1;
					if (foreColor != null) ((JButton) ga.atom_widget).setForeground(foreColor);
					if (bgColor != null) ((JButton) ga.atom_widget).setBackground(bgColor);
					atom_list.add(ga);
		    	}
		    }
		    
		    class CheckBox extends IFFeatureControl.IFParameterDef {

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
				
		        public CheckBox(String name, String displayName, Color foreColor, Color bgColor) {
					parameter_name = name;
					display_name = displayName;
					int offsetY = 0;
					GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
					ga.offsetX_in_grids = 0;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1;
					ga.width_in_grids = 1;
					((JCheckBox) ga.atom_widget).setPreferredSize(new Dimension(60, 40));
					if (foreColor != null) ((JCheckBox) ga.atom_widget).setForeground(foreColor);
					if (bgColor != null) ((JCheckBox) ga.atom_widget).setBackground(bgColor);
					// Checkboxes whose parameter name contains "GRN" start selected.
					if(parameter_name.contains("GRN"))
						((JCheckBox) ga.atom_widget).setSelected(true);
					// Selecting a box clears the paired box of the same command group
					((JCheckBox) ga.atom_widget).addActionListener(e -> {
						JCheckBox curCoB = (JCheckBox) ga.atom_widget;
						if(curCoB.isSelected()) {
							if(parameter_name.contains("GRN")) {
								String[] tags = parameter_name.split(":");
								if (tags != null) {
									String[] names = comm_name_map.get(tags[0]);
									if (names != null) {
										String pName = names[0] + ":" + names[1];
										Object ob = parameter_map.get(pName);
										if(ob instanceof CheckBox) {
											((JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget).setSelected(false);
										}
									}
								}
							}
							else {
								String[] tags = parameter_name.split(":");
								if (tags != null) {
									String[] names = comm_name_map.get(tags[0]);
									if (names != null) {
										String pName = names[0] + ":" + names[2];
										Object ob = parameter_map.get(pName);
										if(ob instanceof CheckBox) {
											((JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget).setSelected(false);
										}
									}
								}
							}
						}
					});
					atom_list.add(ga);
		    	}
		    }
		}
	}
}
