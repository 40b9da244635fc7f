package fenviRa.devices.ISL7x108BMS;
import fenviRa.GUI.GUIAtom;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl {
    public static String strMonitorCtrl = "Monitor Control";

    public class InstruControl extends IFFeatureDef {
        String STR_BMS_DEVICE = "Device";
        String STR_BMS_CELL = "Cell";
        String[] STR_BMS_DEVICES = {
                STR_BMS_DEVICE + " 1",
                STR_BMS_DEVICE + " 2",
                STR_BMS_DEVICE + " 3"
        };
        String[] STR_BMS_CELLS = {
                STR_BMS_CELL + " 1",
                STR_BMS_CELL + " 2",
                STR_BMS_CELL + " 3",
                STR_BMS_CELL + " 4",
                STR_BMS_CELL + " 5",
                STR_BMS_CELL + " 6",
                STR_BMS_CELL + " 7",
                STR_BMS_CELL + " 8"
        };
        String STR_RD_MEASURE = "Read measure";
        String STR_BMS_MODE = "BMS mode";
        String STR_VOLT_MEASURE = "Volt_measure";

        class BMSConfig extends IFParameterDef {
            Map<String, Integer> checkBoxMap = new HashMap<>();
            Map<String, String> signalMap = new HashMap<>();
            JComboBox jCobBMSMode = null;

            String instrID = null;

            public String getInstrumentID() {
                return instrID;
            }

            public void setInstrumentID(String id) {
                this.instrID = id;
            }

            /**
             * Any other mode string is ignored, and a null mode throws. Selecting an item from
             * code also fires the combo box action listener, which forwards the mode to
             * MonitorControl.
             */
            public void setBMSWorkMode(String mode) {
                if ((mode.equals(MonitorControl.STR_NORMAL_MODE) ||
                        mode.equals(MonitorControl.STR_STRETCH_MODE))) {
                    jCobBMSMode.setSelectedItem(mode);
                }
            }

            public void deviceCheckBoxChecked(String paraName) {
                for (String name : checkBoxMap.keySet()) {
                    if (!name.contains(STR_BMS_CELL)) {
                        // This is Device checkBox
                        ((JCheckBox) atom_list.get(checkBoxMap.get(name)).atom_widget)
                                .setSelected((name.equals(paraName)));
                    }
                }
            }

            /**
             * Keeps at most one cell box checked across all three devices and checks only the
             * device box of that cell's column. Calling setSelected does not fire the action
             * listeners, so this never recurses.
             */
            public void cellCheckBoxChecked(String paraName) {
                String deviceNum = null;
                // Names are split on ":", so this only finds the device when parameter_name has no
                // colon; for "P:Device 2:Cell 5" tmps[1] is "Device 2". With any other shape
                // deviceNum stays null and the device boxes keep their state.
                String[] tmps = paraName.split(":");
                if (tmps.length == 3 && tmps[1].contains(STR_BMS_DEVICE)) {
                    deviceNum = tmps[1];
                }

                for (String name : checkBoxMap.keySet()) {
                    // Device boxes are told apart from cell boxes only by the "Cell" substring, so
                    // parameter_name must not contain "Cell" or every box is treated as a cell
                    // box.
                    if (!name.contains(STR_BMS_CELL) && deviceNum != null) {
                        // This is Device checkBox
                        ((JCheckBox) atom_list.get(checkBoxMap.get(name)).atom_widget)
                                .setSelected((name.contains(deviceNum)));
                    }
                    if (name.contains(STR_BMS_CELL)) {
                        // This is cell checkBox
                        ((JCheckBox) atom_list.get(checkBoxMap.get(name)).atom_widget)
                                .setSelected(name.equals(paraName));
                    }
                }
            }

            /**
             * Returns the full name of the checked cell box, or null when none is checked. The box
             * can be unchecked by clicking it again, because the listeners act only on selection.
             * HashMap order is not fixed, so the single-selection rule in cellCheckBoxChecked is
             * what makes the result well defined.
             */
            public String getCheckedCell() {
                String paraName = null;
                for (String name : checkBoxMap.keySet()) {
                    if (name.contains(STR_BMS_CELL)) {
                        // This is cell checkBox
                        if (((JCheckBox) atom_list.get(checkBoxMap.get(name)).atom_widget).isSelected()) {
                            paraName = name;
                            break;
                        }
                    }
                }
                return paraName;
            }

            public void setMeasure(double value) {
                if (jTFMeasure != null) {
                    // Prints six significant digits: 3.7 becomes "3.70000", and values below 1e-4
                    // switch to exponent form, for example "1.23400e-05".
                    jTFMeasure.setText(String.format("%.6g", value));
                }
            }

            JTextField jTFMeasure = null;

            /**
             * The layout is the title on row 0 across 5 columns, the three device boxes on row 1,
             * the cell rows after that, and then the measure field, read button and mode combo box
             * on the last row.
             */
            void makeView() {
                GUIAtom ga;
                int offsetX = 0;
                int offsetY = 0;

                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 5;
                ga.height_in_grids = 1;
                atom_list.add(ga);
                offsetY++;

                // Add device 1
                offsetX = 0;
                ga = new GUIAtom(parameter_name + ":" + STR_BMS_DEVICES[0], STR_BMS_DEVICES[0],
                        GUICommonStrings.Widget_Type_CheckBox);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ((JCheckBox) ga.atom_widget).setEnabled(false);
                ga.setWidgetMargin(5, 0, 5, 0);
                ((JCheckBox) ga.atom_widget).addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        if (e.getSource() instanceof JCheckBox jch) {
                            if (jch.isSelected()) {
                                deviceCheckBoxChecked(parameter_name + ":" + STR_BMS_DEVICES[0]);
                            }
                        }
                    }
                });
                atom_list.add(ga);
                // The value is this atom's index in atom_list, so the put must follow the add.
                // Removing or reordering atoms later would break every lookup.
                checkBoxMap.put(ga.name, atom_list.size() - 1);
                offsetX++;

                // Add device 2
                ga = new GUIAtom(parameter_name + ":" + STR_BMS_DEVICES[1], STR_BMS_DEVICES[1],
                        GUICommonStrings.Widget_Type_CheckBox);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ((JCheckBox) ga.atom_widget).setEnabled(false);
                ga.setWidgetMargin(5, 0, 5, 0);
                ((JCheckBox) ga.atom_widget).addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        if (e.getSource() instanceof JCheckBox jch) {
                            if (jch.isSelected()) {
                                deviceCheckBoxChecked(parameter_name + ":" + STR_BMS_DEVICES[1]);
                            }
                        }
                    }
                });
                atom_list.add(ga);
                checkBoxMap.put(ga.name, atom_list.size() - 1);
                offsetX++;

                // Add device 3
                ga = new GUIAtom(parameter_name + ":" + STR_BMS_DEVICES[2], STR_BMS_DEVICES[2],
                        GUICommonStrings.Widget_Type_CheckBox);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ((JCheckBox) ga.atom_widget).setEnabled(false);
                ga.setWidgetMargin(5, 0, 5, 0);
                ((JCheckBox) ga.atom_widget).addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        if (e.getSource() instanceof JCheckBox jch) {
                            if (jch.isSelected()) {
                                deviceCheckBoxChecked(parameter_name + ":" + STR_BMS_DEVICES[2]);
                            }
                        }
                    }
                });
                atom_list.add(ga);
                checkBoxMap.put(ga.name, atom_list.size() - 1);
                offsetY++;
                //----- Cell check boxes, one row per cell
                for (int ii = 0; ii < STR_BMS_CELLS.length; ii++) {
                    offsetX = 0;
                    // The loop index is not effectively final, so the cell name is copied here for
                    // use in the listeners below.
                    String cellName = STR_BMS_CELLS[ii];
                    ga = new GUIAtom(parameter_name + ":" + STR_BMS_DEVICES[0] + ":" + STR_BMS_CELLS[ii],
                            STR_BMS_CELLS[ii], GUICommonStrings.Widget_Type_CheckBox);
                    ga.offsetX_in_grids = offsetX;
                    ga.offsetY_in_grids = offsetY;
                    ga.width_in_grids = 1;
                    ga.height_in_grids = 1;
                    ga.setWidgetMargin(5, 0, 5, 0);
                    ((JCheckBox) ga.atom_widget).addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            if (e.getSource() instanceof JCheckBox jch) {
                                if (jch.isSelected()) {
                                    cellCheckBoxChecked(parameter_name + ":" + STR_BMS_DEVICES[0] + ":" + cellName);
                                }
                            }
                        }
                    });
                    atom_list.add(ga);
                    checkBoxMap.put(ga.name, atom_list.size() - 1);
                    offsetX++;
                    // Device 1 cells map to VC1..VC8, Device 2 to VC9..VC16 (ii + 9) and Device 3
                    // to VC17..VC24 (ii + 17). For example, Device 2 Cell 3 has ii = 2 and maps to
                    // STR_BMS_VC + "11".
                    signalMap.put(ga.name, MonitorControl.EvalMonitor.STR_BMS_VC + Integer.toString(ii + 1));

                    ga = new GUIAtom(parameter_name + ":" + STR_BMS_DEVICES[1] + ":" + STR_BMS_CELLS[ii],
                            STR_BMS_CELLS[ii], GUICommonStrings.Widget_Type_CheckBox);
                    ga.offsetX_in_grids = offsetX;
                    ga.offsetY_in_grids = offsetY;
                    ga.width_in_grids = 1;
                    ga.height_in_grids = 1;
                    ga.setWidgetMargin(5, 0, 5, 0);
                    ((JCheckBox) ga.atom_widget).addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            if (e.getSource() instanceof JCheckBox jch) {
                                if (jch.isSelected()) {
                                    cellCheckBoxChecked(parameter_name + ":" + STR_BMS_DEVICES[1] + ":" + cellName);
                                }
                            }
                        }
                    });
                    atom_list.add(ga);
                    checkBoxMap.put(ga.name, atom_list.size() - 1);
                    offsetX++;
                    signalMap.put(ga.name, MonitorControl.EvalMonitor.STR_BMS_VC + Integer.toString(ii + 9));

                    ga = new GUIAtom(parameter_name + ":" + STR_BMS_DEVICES[2] + ":" + STR_BMS_CELLS[ii],
                            STR_BMS_CELLS[ii], GUICommonStrings.Widget_Type_CheckBox);
                    ga.offsetX_in_grids = offsetX;
                    ga.offsetY_in_grids = offsetY;
                    ga.width_in_grids = 1;
                    ga.height_in_grids = 1;
                    ga.setWidgetMargin(5, 0, 5, 0);
                    ((JCheckBox) ga.atom_widget).addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            if (e.getSource() instanceof JCheckBox jch) {
                                if (jch.isSelected()) {
                                    cellCheckBoxChecked(parameter_name + ":" + STR_BMS_DEVICES[2] + ":" + cellName);
                                }
                            }
                        }
                    });
                    atom_list.add(ga);
                    checkBoxMap.put(ga.name, atom_list.size() - 1);
                    offsetX++;
                    signalMap.put(ga.name, MonitorControl.EvalMonitor.STR_BMS_VC + Integer.toString(ii + 17));
                    offsetY++;
                }
                // The cell loop has already moved offsetY past the last cell row, so the last
                // controls start a new row.
                offsetX = 0;

                //----------- Last line of control
                ga = new GUIAtom(parameter_name + ":" + STR_VOLT_MEASURE + ":Value", null,
                        GUICommonStrings.Widget_Type_TextField);
                ((JTextField) ga.atom_widget).setText("");
                ((JTextField) ga.atom_widget).setPreferredSize(new Dimension(120, 30));
                ((JTextField) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);
                offsetX++;
                // setMeasure writes to this field and does nothing while it is still null.
                jTFMeasure = (JTextField) ga.atom_widget;

                ga = new GUIAtom(parameter_name + ":" + STR_RD_MEASURE, STR_RD_MEASURE,
                        GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        InstruControl.this.readMeasure();
                    }
                });
                atom_list.add(ga);
                offsetX++;

                // Combobox to set BMS mode (Stretch or Normal)
                ga = new GUIAtom(parameter_name + ":" + STR_BMS_MODE, STR_BMS_MODE, GUICommonStrings.Widget_Type_ComboBox);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JComboBox) ga.atom_widget).addActionListener(evt -> {
                    Object source = evt.getSource();
                    if (source instanceof JComboBox jCob) {
                        // When no feature is registered under strMonitorCtrl, the mode change
                        // stays in the combo box only.
                        MonitorControl monitorCtrl = (MonitorControl) Feature_Map.get(strMonitorCtrl);
                        if (monitorCtrl != null) {
                            monitorCtrl.setCtrlBMSWorkMode(jCob.getSelectedItem().toString());
                        }
                    }
                });
                ((JComboBox) ga.atom_widget).setModel(
                        new DefaultComboBoxModel(new String[]{MonitorControl.STR_STRETCH_MODE, MonitorControl.STR_NORMAL_MODE}));
                jCobBMSMode = (JComboBox) ga.atom_widget;
                atom_list.add(ga);
            }

            /**
             * Constructor for voltage signal selection
             *
             * @param name        String - name.
             * @param displayName String - disply name.
             * @param foreColor   Color.
             * @param bgColor     Color.
             */
            public BMSConfig(String name, String displayName, Color foreColor, Color bgColor) {
                super();
                // parameter_name must be set before makeView, because every widget name and
                // listener is built from it.
                parameter_name = name;
                display_name = displayName;
                makeView();
            }
        }
    }
}
