package fenviRa.devices.ISL73849Eval;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class ISL73849EvalFeatureCtrlIF extends fenviRa.devices.IFFeatureControl {
    /**
     * Red marks an active fault and green an inactive one. Gray means not available, and setStatus
     * never recolors it.
     */
    Color Fault_ON    = Color.red;
    Color Fault_OFF   = Color.green;
    Color Fault_NA    = Color.gray;

    public class EvalMonitor extends fenviRa.devices.IFFeatureControl.IFFeatureDef {

        /**
         * Names that contain another entry come first: "VO OV SE" holds "VO OV". Reordering can
         * change which entry a display name matches.
         */
        String[] faults_response_list = { "VO OV SE",
                                          "VO UV SE",
                                          "VO OV",
                                          "VO UV",
                                          "OC2",
                                          "OC1",
                                          "NOC",
                                          "ON FAULT",
                                          "FLT#"
                                         };

        /**
         * Every entry of faults_response_list also appears here. So any fault with a response menu
         * also gets the mask, override and Apply to menus.
         */
        String[] faults_mask_list = { "VO TRANS",
                                      "VO OOR",
                                      "CML",
                                      "MASK ALL",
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

        /**
         * The click handler picks the action by array position. Reordering or renaming an entry
         * changes which action a button runs. A parameter_name matching no entry does nothing.
         */
        String[] button_list = {"Read Tele", "Select all", "Deselect all", "Read Fault", "Clear Fault", "Mask All", "Mask Override All", "Fault Settings"};

        class LabelFault extends fenviRa.devices.IFFeatureControl.IFParameterDef {

            //dummy
            @Override
            public Object read_parameter(String unit) {
                // Display-only field: generic reads yield nothing.
                return null;
            }

            //dummy
            @Override
            public int write_parameter(Object val, String unit) {
                // Generic writes always report EXCEPTION, so nothing is written through this path.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            //dummy
            @Override
            public void regOKActionPerformed() {
            }

            //dummy
            @Override
            public void command_read_all() {
            }

            public void setStatus(boolean isON) {
                // Assumes the constructor's single text-field atom is still at index 0 of
                // atom_list.
                Color bgColor = ((JTextField)atom_list.get(0).atom_widget).getBackground();

                // Identity check: only a background that is the very Fault_NA object stays gray
                // and is never recolored. Any other color, even an equal gray built elsewhere, is
                // replaced with red or green.
                if (bgColor != Fault_NA) {
                    ((JTextField)atom_list.get(0).atom_widget).setBackground(isON ? Fault_ON : Fault_OFF);
                }
            }

            JPopupMenu faultPopupMenu  = null;
            CommonDefs.StayOpenCheckBoxMenuItem latchOffMode = null;
            CommonDefs.StayOpenCheckBoxMenuItem hiccupMode = null;
            CommonDefs.StayOpenCheckBoxMenuItem maskSelect    = null;
            CommonDefs.StayOpenCheckBoxMenuItem noMaskSelect  = null;
            CommonDefs.StayOpenCheckBoxMenuItem rideSelect    = null;
            CommonDefs.StayOpenCheckBoxMenuItem noRideSelect  = null;

            public boolean getIsLatchMode() {
                if (latchOffMode != null) {
                    return latchOffMode.isSelected();
                }
                else {
                    return false;
                }
            }

            public void setIsLatchMode(boolean bl) {
                if (latchOffMode != null) {
                    latchOffMode.setSelected(bl);
                }

                if (hiccupMode != null) {
                    hiccupMode.setSelected(!bl);
                }
            }

            public boolean getIsMask() {
                // No null check here, unlike getIsLatchMode. It is only reached from the Apply to
                // items, which are created in the same branch as maskSelect.
                return maskSelect.isSelected();
            }

            public void setIsMask(boolean bl) {
                if (maskSelect != null) {
                    maskSelect.setSelected(bl);
                }

                if (noMaskSelect != null) {
                    noMaskSelect.setSelected(!bl);
                }
            }

            public boolean getIsMaskOverride() {
                // No null check here either. rideSelect is created in the same branch as the Apply
                // to items that call this.
                return rideSelect.isSelected();
            }

            public void setIsMaskOverride(boolean bl) {
                if (rideSelect != null) {
                    rideSelect.setSelected(bl);
                }

                if (noRideSelect != null) {
                    noRideSelect.setSelected(!bl);
                }
            }

            String responseName  = null;
            String maskName      = null;

            public LabelFault(String name, String displayName, Color foreColor, Color bgColor) {
                this.parameter_name = name;
                this.display_name   = displayName;
                this.isMonitorEnabled = true;

                // responseName stays null unless the returned index falls inside the list.
                int idx = Util.containArrayInString(faults_response_list, this.display_name);

                if (idx >= 0 && idx < faults_response_list.length) {
                    this.responseName = faults_response_list[idx];
                }

                // maskName stays null unless the returned index falls inside faults_mask_list.
                idx = Util.containArrayInString(faults_mask_list, this.display_name);

                if (idx >= 0 && idx < faults_mask_list.length) {
                    this.maskName     = faults_mask_list[idx];
                }

                int offsetY = 0;
                String aName;
                aName = GUICommonStrings.Feature_Command_Read;
                // One text field at grid (0,0), one cell wide and high. setStatus reads it back as
                // atom_list.get(0).
                GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_TextField);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                ((JTextField)ga.atom_widget).setEditable(false);
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(80, 20));
                ((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));

                // A null color keeps the widget's default foreground.
                if (foreColor != null) {
                    ((JTextField)ga.atom_widget).setForeground(foreColor);
                }

                // A null color keeps the default background. Passing Fault_NA here makes the field
                // ignore setStatus.
                if (bgColor != null) {
                    ((JTextField)ga.atom_widget).setBackground(bgColor);
                }

                ((JTextField)ga.atom_widget).setToolTipText("Mouse right click to configure Fault Response/Mask/MaskOverride.");
                ((JTextField)ga.atom_widget).addMouseListener(new java.awt.event.MouseAdapter() {
                    public void mouseClicked(java.awt.event.MouseEvent evt) {
                        if (javax.swing.SwingUtilities.isRightMouseButton(evt)) {
                            // The popup is built once, on the first right click, and then reused.
                            // Until then every check-box field is null, so the setters do nothing
                            // and getIsLatchMode returns false.
                            if (faultPopupMenu == null) {
                                faultPopupMenu = new JPopupMenu("");
                                JMenu responseMenu = null;
                                JMenuItem title = new JMenuItem(display_name);
                                // Disabled so the fault name shows as a header and cannot be
                                // clicked.
                                title.setEnabled(false);
                                faultPopupMenu.add(title);
                                faultPopupMenu.addSeparator();

                                boolean isSettingAvail = false;

                                int idx = Util.containArrayInString(faults_response_list, display_name);
                                if (idx >= 0 && idx < faults_response_list.length) {
                                    //set fault response mode as hiccup mode or latch-off mode
                                    hiccupMode  = new CommonDefs.StayOpenCheckBoxMenuItem("Hiccup Mode");
                                    latchOffMode = new CommonDefs.StayOpenCheckBoxMenuItem("Latch-Off Mode");
                                    // Each pair acts as a two-way switch: ticking or unticking one
                                    // item sets its partner to the opposite.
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

                                idx = Util.containArrayInString(faults_mask_list, display_name);
                                if (idx >= 0 && idx < faults_mask_list.length) {
                                    maskSelect = new CommonDefs.StayOpenCheckBoxMenuItem("Mask");
                                    noMaskSelect = new CommonDefs.StayOpenCheckBoxMenuItem("No Mask");
                                    // Same pairing as the response items: Mask and No Mask always
                                    // end up opposite after a click.
                                    maskSelect.addActionListener(l -> {
                                        noMaskSelect.setSelected(!maskSelect.isSelected());
                                    });
                                    noMaskSelect.addActionListener(l -> {
                                        maskSelect.setSelected(!noMaskSelect.isSelected());
                                    });
                                    JMenu maskMenu = new JMenu("Fault Mask");
                                    maskMenu.add(maskSelect);
                                    maskMenu.add(noMaskSelect);

                                    rideSelect = new CommonDefs.StayOpenCheckBoxMenuItem("Override");
                                    noRideSelect = new CommonDefs.StayOpenCheckBoxMenuItem("No Override");
                                    // Override and No Override are paired the same way.
                                    rideSelect.addActionListener(l -> {
                                        noRideSelect.setSelected(!rideSelect.isSelected());
                                    });
                                    noRideSelect.addActionListener(l -> {
                                        rideSelect.setSelected(!noRideSelect.isSelected());
                                    });
                                    JMenu maskOvdMenu = new JMenu("Fault Mask Override");
                                    maskOvdMenu.add(rideSelect);
                                    maskOvdMenu.add(noRideSelect);

                                    JMenuItem toAllItem = new JMenuItem("All");
                                    JMenuItem toSelfItem = new JMenuItem("Self");
                                    JMenu applyToMenu = new JMenu("Apply to");
                                    applyToMenu.add(toAllItem);
                                    applyToMenu.add(toSelfItem);

                                    toAllItem.addActionListener(l -> {
                                        // A fault named only in faults_mask_list has a null
                                        // responseName and no response menu. It sends latch mode
                                        // false.
                                        setFaultForAll(getIsLatchMode(),
                                                       getIsMask(),
                                                       getIsMaskOverride(),
                                                       responseName,
                                                       maskName);
                                    });

                                    toSelfItem.addActionListener(l -> {
                                        setFaultForSelf(getIsLatchMode(),
                                                        getIsMask(),
                                                        getIsMaskOverride(),
                                                        responseName,
                                                        maskName);
                                    });

                                    faultPopupMenu.add(maskMenu);
                                    faultPopupMenu.add(maskOvdMenu);
                                    faultPopupMenu.add(applyToMenu);
                                    isSettingAvail = true;
                                }

                                // Reached only when the display name matches neither list. The
                                // menu then holds just the title and this disabled note.
                                if (!isSettingAvail) {
                                    JMenuItem note = new JMenuItem("No settings available.");
                                    note.setEnabled(false);
                                    faultPopupMenu.add(note);
                                }
                            }

                            // Runs on every right click, not only the first, and after the menu
                            // exists, so the check boxes built above are in place.
                            initFaultConfig();
                            faultPopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
                        }
                    }
                });

                atom_list.add(ga);
                setIsOnMonitor(true);
            }
        }

        //CommandButtons
        class CommandButton extends fenviRa.devices.IFFeatureControl.IFParameterDef {
            public Object CheckActionPerformed(Object o) {
                return null;
            }

            //dummy
            @Override
            public Object read_parameter(String unit) {
                // Buttons carry no value, so reads yield nothing.
                return null;
            }

            //dummy
            @Override
            public int write_parameter(Object val, String unit) {
                // Writes always report EXCEPTION.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            //dummy
            @Override
            public void regOKActionPerformed() {
            }

            //dummy
            @Override
            public void command_read_all() {
            }

            public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
                this.parameter_name = name;
                this.display_name   = displayName;

                int offsetY = 0;

                // One button at grid (0,0), one cell wide and high. Its label and its action both
                // come from name and displayName.
                GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                ((JButton)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        // Only mouse clicks reach this dispatch. The action is chosen by comparing
                        // parameter_name to button_list entries.
                        if (CommandButton.this.parameter_name.equals(button_list[1])) {
                            //Select all
                            setTeleSelection(true);
                        }
                        else if (CommandButton.this.parameter_name.equals(button_list[2])) {
                            //Deselect all
                            setTeleSelection(false);
                        }
                        else if (CommandButton.this.parameter_name.equals(button_list[0])) {
                            //Read Tele
                            readTeleCommandClicked();
                        }
                        else if (CommandButton.this.parameter_name.equals(button_list[3])) {
                            //Read Fault
                            readFaultCommandClicked();
                        }
                        else if (CommandButton.this.parameter_name.equals(button_list[4])) {
                            //Clear Fault
                            clearFaultCommandClicked();
                        }
                        else if (CommandButton.this.parameter_name.equals(button_list[5])) {
                            //Mask All
                            maskAllCommandClicked();
                        }
                        else if (CommandButton.this.parameter_name.equals(button_list[6])) {
                            //Mask Override All
                            maskOverrideCommandClicked();
                        }
                        else if (CommandButton.this.parameter_name.equals(button_list[7])) {
                            //Fault Settings
                            displaySettingsCommandClicked();
                        }
                    }
                });

                // A null color keeps the default button foreground.
                if (foreColor != null) {
                    ((JButton)ga.atom_widget).setForeground(foreColor);
                }

                // A null color keeps the default button background.
                if (bgColor != null) {
                    ((JButton)ga.atom_widget).setBackground(bgColor);
                }

                atom_list.add(ga);
                setIsOnMonitor(true);
            }
        }
    }
}
