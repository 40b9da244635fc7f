package fenviRa.devices.ISL73849Eval;

import fenviRa.CommonDefs;
import fenviRa.GUI.GUIAtom;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JCheckBox;

/**
 * Feature control for the ISL73849 evaluation board.
 */
public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl {
    String[] signal_list = {"+12VDC_POST",
            "ISL73007_5VBUS1",
            "ISL73007_5VBUS2",
            "ADC_ISENSE",
            "ISL73007_VCCO_50X_HDIO",
            "ISL73007_VCC_XPIO",
            "ISL73007_VCCAUX",
            "ISL75054_MGTY_AVCC",
            "ISL75054_MGTY_AVCCAUX"};

    /**
     * Fault settings view with three groups, Response, Mask and Mask Override. Each group has
     * per-fault toggle buttons, a RED/GRN pair of check boxes and a select-all button. Register
     * values pass in and out only through the set/get methods below.
     */
    public class FaultConfig extends IFFeatureControl.IFFeatureDef {
        /**
         * RED/GRN choice box of one group. It is not read from or written to a device: reads give
         * null and writes always give EXCEPTION.
         */
        class CheckBox extends IFParameterDef {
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
             * Builds a single 1x1 grid cell at offset 0,0. Null colors keep the widget defaults.
             */
            public CheckBox(String name, String displayName, Color foreColor, Color bgColor) {
                parameter_name = name;
                display_name = displayName;
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name,
                        display_name,
                        GUICommonStrings.Widget_Type_CheckBox);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JCheckBox) ga.atom_widget).setPreferredSize(new Dimension(60, 40));
                if (foreColor != null) {
                    ((JCheckBox) ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JCheckBox) ga.atom_widget).setBackground(bgColor);
                }
                // GRN boxes start checked, so each group opens with the GRN choice.
                if (parameter_name.contains("GRN")) {
                    ((JCheckBox) ga.atom_widget).setSelected(true);
                }
                // The RED and GRN boxes of one group exclude each other
                ((JCheckBox) ga.atom_widget).addActionListener((e) -> {
                    JCheckBox curCoB = (JCheckBox) ga.atom_widget;
                    if (curCoB.isSelected()) {
                        if (parameter_name.contains("GRN")) {
                            // The group is the text before the first colon, and names[1] is the
                            // RED label, so a GRN box clears "<group>:" + names[1].
                            String[] tags = parameter_name.split(":");
                            if (tags != null) {
                                String[] names = comm_name_map.get(tags[0]);
                                if (names != null) {
                                    String pName = names[0] + ":" + names[1];
                                    Object ob = parameter_map.get(pName);
                                    if (ob instanceof CheckBox) {
                                        ((JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget).setSelected(false);
                                    }
                                }
                            }
                        } else {
                            String[] tags = parameter_name.split(":");
                            if (tags != null) {
                                String[] names = comm_name_map.get(tags[0]);
                                if (names != null) {
                                    String pName = names[0] + ":" + names[2];
                                    Object ob = parameter_map.get(pName);
                                    if (ob instanceof CheckBox) {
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

        /**
         * Button that copies the group's RED/GRN choice onto all its fault buttons. The work only
         * happens when its name contains "Select all".
         */
        class CommandButton extends IFParameterDef {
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

            public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
                parameter_name = name;
                display_name = displayName;
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name,
                        display_name,
                        GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JButton) ga.atom_widget).setPreferredSize(new Dimension(60, 40));
                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // Applies the checked RED/GRN choice to every fault button of the group
                        if (parameter_name.contains("Select all")) {
                            // tags[0] is the group prefix of "<group>:Select all". An unknown
                            // group does nothing.
                            String[] tags = parameter_name.split(":");
                            if (tags != null) {
                                String[] names = comm_name_map.get(tags[0]);
                                if (names != null) {
                                    boolean isOnChecked = false;
                                    String pName = names[0] + ":" + names[1];
                                    Object ob = parameter_map.get(pName);
                                    if (ob instanceof CheckBox) {
                                        isOnChecked = ((JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget).isSelected();
                                    }
                                    boolean isOffChecked = false;
                                    pName = names[0] + ":" + names[2];
                                    ob = parameter_map.get(pName);
                                    if (ob instanceof CheckBox) {
                                        isOffChecked = ((JCheckBox) ((GUIAtom) ((CheckBox) ob).getAtomList().get(0)).atom_widget).isSelected();
                                    }
                                    // With neither box checked the buttons are left alone.
                                    // Otherwise the RED box decides, so a checked GRN box alone
                                    // turns every button to its off color.
                                    if (isOnChecked || isOffChecked) {
                                        // This local hides the outer signal_list and holds the
                                        // fault names of the group.
                                        String[] signal_list = fault_name_map.get(names[0]);
                                        for (String sName : signal_list) {
                                            String psName = names[0] + ":" + sName;
                                            ob = parameter_map.get(psName);
                                            if (ob instanceof SelectButton) {
                                                ((SelectButton) ob).setState(isOnChecked);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                });
                if (foreColor != null) {
                    ((JButton) ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JButton) ga.atom_widget).setBackground(bgColor);
                }
                atom_list.add(ga);
            }
        }

        /**
         * Two-color toggle button for one fault bit: on_color (red) means the bit is set,
         * off_color (green) means it is clear.
         */
        class SelectButton extends IFParameterDef {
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

            public Color color_on = null;
            public Color color_off = null;

            /**
             * true paints on_color and false paints off_color. Does nothing when there is no
             * widget.
             */
            public void setState(boolean bo) {
                if ((atom_list != null) && (!atom_list.isEmpty())) {
                    JButton jb = (JButton) atom_list.get(0).atom_widget;
                    if (jb != null) {
                        if (bo) {
                            jb.setBackground(on_color);
                        } else {
                            jb.setBackground(off_color);
                        }
                    }
                }
            }

            /**
             * The button keeps its state only as its background color: it reads as on only while
             * the background equals on_color, and any other color reads as off. Returns null when
             * there is no widget to read.
             */
            public Boolean getState() {
                Boolean bo;
                if ((atom_list == null) || (atom_list.isEmpty())) {
                    return null;
                } else {
                    JButton jb = (JButton) atom_list.get(0).atom_widget;
                    if (jb != null) {
                        bo = jb.getBackground().equals(on_color);
                    } else {
                        return null;
                    }

                }
                return bo;
            }

            /**
             * getState compares against these fields, so changing them after buttons are painted
             * makes those buttons read as off.
             */
            Color on_color = Color.RED;
            Color off_color = Color.GREEN;

            /**
             * The onColor and offColor parameters are not used. Buttons start in off_color, so a
             * new button reads as off.
             */
            public SelectButton(String name, String displayName, Color onColor, Color offColor) {
                parameter_name = name;
                display_name = displayName;
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name,
                        display_name,
                        GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                // Each click toggles the background between the on and off colors
                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        JButton jb = (JButton) ga.atom_widget;
                        // Anything that is not exactly off_color counts as on here, so a click
                        // from an unexpected color always lands on off_color.
                        if (jb.getBackground().equals(off_color)) {
                            jb.setBackground(on_color);
                        } else {
                            jb.setBackground(off_color);
                        }
                    }
                });
                ((JButton) ga.atom_widget).setPreferredSize(new Dimension(60, 20));
                ((JButton) ga.atom_widget).setForeground(Color.BLACK);
                ((JButton) ga.atom_widget).setBackground(off_color);
                atom_list.add(ga);
            }
        }

        /**
         * Every fault name must have a SelectButton registered as "Response:<fault>", or the cast
         * call fails. Bits not in fResponse_loc_map are ignored, so 0x100 turns only "VO OV SE"
         * red. regVal must not be null.
         */
        void setFaultResponse(Long regVal) {
            for (String faults_response_list1 : faults_response_list) {
                boolean isLatch = ((regVal >> fResponse_loc_map.get(faults_response_list1)) & 0x1) == 1;
                ((SelectButton) parameter_map.get(comm_response_list[0] + ":" + faults_response_list1)).setState(isLatch);
            }
        }

        /**
         * Packs the RED (latch) buttons into a register value, for example "VO OV" (bit 6) and
         * "FLT#" (bit 0) red gives 0x41. Returns null as soon as any button has no widget, even if
         * others were already read.
         */
        Long getFaultResponse() {
            Boolean isLatch;
            long rv = 0;
            for (String faults_response_list1 : faults_response_list) {
                isLatch = ((SelectButton) parameter_map.get(comm_response_list[0] + ":" + faults_response_list1)).getState();
                if (isLatch == null) {
                    return null;
                } else if (isLatch) {
                    // The int shift is enough because the positions stop at 12.
                    rv |= 1 << fResponse_loc_map.get(faults_response_list1);
                }
            }
            return rv;
        }

        /**
         * Same layout as the response register, but thirteen faults at bits 12..0, for example
         * 0x1000 marks only "VO TRANS".
         */
        void setFaultMask(Long regVal) {
            for (String faults_mask_list1 : faults_mask_list) {
                boolean isOn = ((regVal >> fMask_loc_map.get(faults_mask_list1)) & 0x1) == 1;
                ((SelectButton) parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list1)).setState(isOn);
            }
        }

        Long getFaultMask() {
            Boolean isLatch;
            long rv = 0;
            for (String faults_mask_list1 : faults_mask_list) {
                isLatch = ((SelectButton) parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list1)).getState();
                if (isLatch == null) {
                    return null;
                } else if (isLatch) {
                    rv |= 1 << fMask_loc_map.get(faults_mask_list1);
                }
            }
            return rv;
        }

        /**
         * Mask Override shares faults_mask_list and fMask_loc_map with Mask, so both registers use
         * the same bit layout. Only the key prefix differs.
         */
        void setFaultMaskORide(Long regVal) {
            for (String faults_mask_list1 : faults_mask_list) {
                boolean isOn = ((regVal >> fMask_loc_map.get(faults_mask_list1)) & 0x1) == 1;
                ((SelectButton) parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list1)).setState(isOn);
            }
        }

        Long getFaultMaskORide() {
            Boolean isLatch;
            long rv = 0;
            for (String faults_mask_list1 : faults_mask_list) {
                isLatch = ((SelectButton) parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list1)).getState();
                if (isLatch == null) {
                    return null;
                } else if (isLatch) {
                    rv |= 1 << fMask_loc_map.get(faults_mask_list1);
                }
            }
            return rv;
        }

        /**
         * These arrays must stay above the maps that read them. Instance initializers run in
         * textual order, and an earlier map would index a null array.
         */
        String[] faults_response_list = {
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
        // Bit position of each fault in the response register
        Map<String, Byte> fResponse_loc_map = new HashMap<String, Byte>() {{
            put(faults_response_list[0], (byte) 8);
            put(faults_response_list[1], (byte) 7);
            put(faults_response_list[2], (byte) 6);
            put(faults_response_list[3], (byte) 5);
            put(faults_response_list[4], (byte) 4);
            put(faults_response_list[5], (byte) 3);
            put(faults_response_list[6], (byte) 2);
            put(faults_response_list[7], (byte) 1);
            put(faults_response_list[8], (byte) 0);
        }};
        String[] faults_mask_list = {
                "VO TRANS",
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
        // Bit position of each fault in the mask registers
        Map<String, Byte> fMask_loc_map = new HashMap<String, Byte>() {{
            put(faults_mask_list[0], (byte) 12);
            put(faults_mask_list[1], (byte) 11);
            put(faults_mask_list[2], (byte) 10);
            put(faults_mask_list[3], (byte) 9);
            put(faults_mask_list[4], (byte) 8);
            put(faults_mask_list[5], (byte) 7);
            put(faults_mask_list[6], (byte) 6);
            put(faults_mask_list[7], (byte) 5);
            put(faults_mask_list[8], (byte) 4);
            put(faults_mask_list[9], (byte) 3);
            put(faults_mask_list[10], (byte) 2);
            put(faults_mask_list[11], (byte) 1);
            put(faults_mask_list[12], (byte) 0);
        }};
        String[] comm_response_list = {
                "Response",
                "RED:LATCH",
                "GRN:HICCUP",
                "Select all"
        };
        String[] comm_mask_list = {
                "Mask",
                "RED:Masked",
                "GRN:Unmasked",
                "Select all"
        };
        String[] comm_MORide_list = {
                "Mask Override",
                "RED:Masked",
                "GRN:Unmasked",
                "Select all"
        };
        /**
         * Group name to its control labels: index 0 is the group, 1 the RED box, 2 the GRN box, 3
         * the select-all button. Parameter keys are "<group>:<label>", for example
         * "Mask:RED:Masked".
         */
        Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {{
            put("Response", comm_response_list);
            put("Mask", comm_mask_list);
            put("Mask Override", comm_MORide_list);
        }};
        /**
         * Group name to the fault buttons that select-all walks.
         */
        Map<String, String[]> fault_name_map = new HashMap<String, String[]>() {{
            put("Response", faults_response_list);
            put("Mask", faults_mask_list);
            put("Mask Override", faults_mask_list);
        }};
    }

}
