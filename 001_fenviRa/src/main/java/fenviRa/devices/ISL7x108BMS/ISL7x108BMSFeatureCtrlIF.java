package fenviRa.devices.ISL7x108BMS;

import PeldaLor.Common.Enums;
import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.Command;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.File;
import javax.imageio.ImageIO;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import fenviRa.Util;
import java.awt.GridBagConstraints;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import PeldaLor.MCUComm.CFF.Feature.FeatureBase;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.UARTBase;
import fenviRa.ADCSampleUtil;
import fenviRa.GUI.MonitorPanel;
import java.awt.Font;
import java.util.Set;
import fenviRa.devices.AveDataBuffer;
import java.util.Arrays;
import java.util.stream.Collectors;
import fenviRa.GUI.GUIParameters;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ToolTipManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import JalbeDex.JalbeDex_2;
import jvisa.JVisaException;
import jvisa.JVisaInstrument;
import JalbeDex.PowerSupply.PowerSupply;

/**
 *
 * @brief This class will extend to FeatureControl which wraps the ISL7108BMS board.
 *
 */
public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl {

    /**
     * Each entry is a signal name. The trailing comma is allowed by Java array initializers.
     */
    String signal_list[] = { "+12VDC_POST", // +12VDC_POST
            "ISL73007_5VBUS1", // 5VBus1
            "ISL73007_5VBUS2", // 5VBus2
            "ADC_ISENSE", // ADC_ISENSE
            "ISL73007_VCCO_50X_HDIO", // ISL73007_VCCO_50X_HDIO
            "ISL73007_VCC_XPIO", // ISL73007_VCC_XPIO
            "ISL73007_VCCAUX", // ISL73007_VCCAUX
            "ISL75054_MGTY_AVCC", // ISL75054_MGTY_AVCC
            "ISL75054_MGTY_AVCCAUX", // ISL75054_MGTY_AVCCAUX
    };
    /**
     * Colours for fault indicators: red means a fault, green means no fault, and gray means not
     * applicable.
     */
    Color Fault_ON = Color.red, Fault_OFF = Color.green, Fault_NA = Color.gray;
	/**
	 * Supplies the navigator GUI that the configure panel is built from.
	 */
    ISL7x108BMSEval myEval = null;
    ISL7x108BMSPinCtrlIF myPinCtrl;
    /**
     * This is a relative path, resolved against the working directory.
     */
    String block_diagram_file = "data/ISL7x108BMS/ISL7x108BMS.jpg";

    @Override
    public Object init(Object ob){
        
        // Every feature in Feature_Map is initialised with the same object, and SUCCESS is
        // returned regardless of what each init returns.
        for(IFFeatureDef feature : Feature_Map.values()){
            feature.init(ob);
        }

        return Enums.eStatus.SUCCESS;
        
    }

    /**
     * This stays null unless it is assigned elsewhere, so callers of getFeatureControlProperties
     * may receive null.
     */
    FeatureProperties ISL7x108BMSFeatureProperties = null;

    @Override
    public FeatureProperties getFeatureControlProperties() {

        return ISL7x108BMSFeatureProperties;
    }

    @Override
    public IFFeatureDef getIFFeature(String IFName) {
        // This returns null when the map is absent or has no feature under that name.
        if (Feature_Map != null) {
            return Feature_Map.get(IFName);
        }
        
        return null;

    }

    @Override
    public String getBlockDiagramFileName(Object fName) {
        return block_diagram_file;
    }

    /**
     * The diagram with its buttons drawn on; null when the file cannot be read.
     */
    @Override
    public Image processBlockDiagramImage(String fileName) {
        Image rm = null;
        try {
            rm = ImageIO.read(new File(fileName));
            drawWidgets((Graphics2D) rm.getGraphics(), rm);
        } catch (Exception e) {
            Util.errMsg("Failed in opening block diagram!\n");
        }
        return rm;
    }

    Map<String, CommonDefs.PointDouble> voltage_pos_map = null;

    @Override
    public Object BlockDiagramMouseClicked(Object obj, MouseEvent evt, int imgWid, int imgHei) {

        if (obj instanceof JLabel) {
            JLabel jLDiagram = (JLabel) obj;
            // Clicks are handled only when the label size matches the size passed in and an icon
            // is set. Otherwise the click is ignored.
            if (evt != null && jLDiagram.getWidth() == imgWid && jLDiagram.getHeight() == imgHei && jLDiagram.getIcon() != null) {

                int iconWid = jLDiagram.getIcon().getIconWidth();
                int iconHei = jLDiagram.getIcon().getIconHeight();
                // The icon is centred in the label, so each offset is half the spare space. For
                // example, an 800x600 label with a 600x400 icon starts the icon at (100, 100).
                int iconStartX = (imgWid - iconWid) / 2;
                int iconStartY = (imgHei - iconHei) / 2;

                int x = evt.getX();
                int y = evt.getY();

                // The order must match the unpacking in commonClickedCallback, which ignores
                // anything that is not exactly six ints.
                int[] inObj = {iconWid, iconHei, iconStartX, iconStartY, x, y};

                // Every button gets the click and runs its own hit test, so overlapping boxes
                // would fire more than one button.
                diagramCommands.startDemo.clickdCallback(inObj, evt);
                diagramCommands.isl7x108BMSEn.clickdCallback(inObj, evt);
                diagramCommands.isl7x108BMSPg.clickdCallback(inObj, evt);

                return null;
            }
        }

        return null;
    }

    protected class DiagramCommands {

        public Object commonClickedCallback(Object obj, MouseEvent evt, CommonFeatures.GraphicButton gButton) {
            if (obj instanceof int[]) {
                int[] input = (int[]) obj;
                if (input == null || input.length != 6) {
                    return null;
                }
                int iconWid = input[0];
                int iconHei = input[1];
                int iconStartX = input[2];
                int iconStartY = input[3];
                int x = input[4];
                int y = input[5];

                // Button ratios and sizes are relative to the original diagram image, so they are
                // scaled to the displayed icon. For example, with xStartRatio 0.2, a button width
                // of 150, an original width of 1000 and an icon width of 600, the box starts at
                // 120 and is 90 wide.
                int startDemoX = (int) (gButton.getXStartRatio() * iconWid);
                int startDemoY = (int) (gButton.getYStartRatio() * iconHei);
                // This divides by the original image size that drawWidgets records, so hit tests
                // depend on drawWidgets having run for the current image.
                int startDemoWid = (int) (((double) gButton.getWidth()) / gButton.getOrigImgWidth() * iconWid);
                int startDemoHei = (int) (((double) gButton.getHeight()) / gButton.getOrigImgHeight() * iconHei);
                // Edges are inclusive, and the box is offset by the icon start so clicks in the
                // label margin miss.
                if (x >= iconStartX + startDemoX && x <= iconStartX + startDemoX + startDemoWid
                        && y >= iconStartY + startDemoY && y <= iconStartY + startDemoY + startDemoHei) {
                    gButton.buttonClicked(null, evt);

                    // The view is refreshed only when a block diagram panel exists.
                    if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null) {
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    }
                }
            }

            return null;
        }

        class StartDemo extends CommonFeatures.GraphicButton {

            @Override
            public Object clickdCallback(Object obj, MouseEvent evt) {
                return commonClickedCallback(obj, evt, this);
            }

            public StartDemo(int wid, int hei, String name) {
                super(wid, hei, name);
                // Ratios are fractions of the image size. The three buttons share x = 0.2 and are
                // stacked at y = 0.2, 0.5 and 0.8.
                xStartRatio = 0.2;
                yStartRatio = 0.8;
                width = 150;
                widgetOnText = "Stop Demo";
                widgetOffText = "Start Demo";
            }

        }

        class ISL7x108BMSEn extends CommonFeatures.GraphicButton {

            @Override
            public Object clickdCallback(Object obj, MouseEvent evt) {
                return commonClickedCallback(obj, evt, this);
            }

            public ISL7x108BMSEn(int wid, int hei, String name) {
                super(wid, hei, name);
                xStartRatio = 0.2;
                yStartRatio = 0.2;
                width = 300;
                widgetOnText = "Turn off ISL7x108BMS EN";
                widgetOffText = "Turn on ISL7x108BMS EN";
            }

        }

    
        class  ISL7x108BMSPg extends CommonFeatures.GraphicButton {

            @Override
            public Object clickdCallback(Object obj, MouseEvent evt) {
                return commonClickedCallback(obj, evt, this);
            }

            public ISL7x108BMSPg(int wid, int hei, String name) {
                super(wid, hei, name);
                xStartRatio = 0.2;
                yStartRatio = 0.5;
                width = 250;
                widgetOnText = "ISL7x108BMS PG On";
                widgetOffText = "ISL7x108BMS PG Off";
            }

        }

        /**
         * All three buttons are built with the same 100x50 size. Each constructor then overrides
         * width.
         */
        public StartDemo startDemo = new StartDemo(100, 50, "Start Demo");
        public ISL7x108BMSEn isl7x108BMSEn = new ISL7x108BMSEn(100, 50, "ISL7x108BMS EN");
        public ISL7x108BMSPg isl7x108BMSPg = new ISL7x108BMSPg(100, 50, "ISL7x108BMS PG");
    }

    DiagramCommands diagramCommands = new DiagramCommands();

    protected void drawWidgets(Graphics2D g, Image rm) {

        // This records the drawn image size that the click hit test divides by. It must be called
        // with the same image that becomes the label icon.
        diagramCommands.startDemo.setOrigImgSize(rm.getWidth(null), rm.getHeight(null));
        diagramCommands.startDemo.drawWidget(
                (int) (rm.getWidth(null) * diagramCommands.startDemo.getXStartRatio()),
                (int) (rm.getHeight(null) * diagramCommands.startDemo.getYStartRatio()), g);

        diagramCommands.isl7x108BMSEn.setOrigImgSize(rm.getWidth(null), rm.getHeight(null));
        diagramCommands.isl7x108BMSEn.drawWidget(
                (int) (rm.getWidth(null) * diagramCommands.isl7x108BMSEn.getXStartRatio()),
                (int) (rm.getHeight(null) * diagramCommands.isl7x108BMSEn.getYStartRatio()), g);

        diagramCommands.isl7x108BMSPg.setOrigImgSize(rm.getWidth(null), rm.getHeight(null));
        diagramCommands.isl7x108BMSPg.drawWidget(
                (int) (rm.getWidth(null) * diagramCommands.isl7x108BMSPg.getXStartRatio()),
                (int) (rm.getHeight(null) * diagramCommands.isl7x108BMSPg.getYStartRatio()), g);

    }

    /**
     * Holds the per-parameter widget rows and the conversions between register values and GUI
     * state.
     */
    public class DemoConfig extends IFFeatureDef {

        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();

		/**
		 * Response fault names. The same names are reused in faults_mask_list, but map keys carry
		 * a section prefix ("Response:" versus "Mask:"), so the entries never collide.
		 */
		String[] faults_response_list = new String[] { "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC",
				"ON FAULT", "FLT#" };
        //Bit position of each fault in the response register
        Map<String, Byte> fResponse_loc_map = new HashMap<String, Byte>() {
            {
                put(faults_response_list[0], (byte) 8);
                put(faults_response_list[1], (byte) 7);
                put(faults_response_list[2], (byte) 6);
                put(faults_response_list[3], (byte) 5);
                put(faults_response_list[4], (byte) 4);
                put(faults_response_list[5], (byte) 3);
                put(faults_response_list[6], (byte) 2);
                put(faults_response_list[7], (byte) 1);
                put(faults_response_list[8], (byte) 0);
            }
        };
		/**
		 * Shared by the Mask and the Mask Override fault panes. Each use prefixes a different
		 * label, giving 26 distinct keys from these 13 names.
		 */
		String[] faults_mask_list = new String[] { "VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE",
				"VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#" };
        //Bit position of each fault in the mask registers
        Map<String, Byte> fMask_loc_map = new HashMap<String, Byte>() {
            {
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
            }
        };
		/**
		 * Element 0 is both the row label and the key prefix for every control in that section.
		 * For example, "Response" + ":" + "RED:LATCH" gives the key "Response:RED:LATCH".
		 */
		String[] comm_response_list = new String[] { "Response", "RED:LATCH", "GRN:HICCUP", "Select all" };
		String[] comm_mask_list = new String[] { "Mask", "RED:Masked", "GRN:Unmasked", "Select all" };
		String[] comm_MORide_list = new String[] { "Mask Override", "RED:Masked", "GRN:Unmasked", "Select all" };
        /**
         * The array index is the code read and written by ComboBoxConfig, so the order must match
         * the register encoding. This applies to the lists below as well.
         */
		String[] OV_Limst_Values = new String[] { "105.0%", "107.5%", "110.0%", "112.5%", "115.0%", "117.5%", "120.0%",
				"125.0%" };
		String[] UV_Limst_Values = new String[] { "94.0%", "92.0%", "90.0%", "88.0%", "86.0%", "84.0%", "82.0%",
				"80.0%" };
        String[] OC1_OC2_NOC = {"OC1=75mV/OC2=100mV/NOC=-75mV", "OC1=80mV/OC2=100mV/NOC=-75mV", "OC1=85mV/OC2=100mV/NOC=-75mV", "OC1=90mV/OC2=100mV/NOC=-75mV",
            "OC1=37mV/OC2=50mV/NOC=-37mV", "OC1=40mV/OC2=50mV/NOC=-37mV", "OC1=42mV/OC2=50mV/NOC=-37mV", "OC1=45mV/OC2=50mV/NOC=-37mV"};
		String[] PWM_En_Values = new String[] { "Both OFF", "PWM1 Only", "PWM2 Only", "Both ON" };

        String[] SS_Time_Values = new String[] {"1 ms","2 ms","4 ms","8 ms","16 ms","32 ms","64 ms","0.5 ms"};
        String[] VOUT_TRANS_RATE = new String[] {"12.5 mV/ms","25 mV/ms","50 mV/ms","100 mV/ms","200 mV/ms","400 mV/ms","800 mV/ms","1600 mV/ms","3200 mV/ms","5333 mV/ms","8000 mV/ms"};

        /**
         * A ComboBoxConfig whose parameter name equals this string gets a three-column value box.
         */
        String OC_NOC = "OC_NOC";
        /**
         * This is looked up by names[0] from comm_name_map, not by the tag itself. Each value
         * lists the signal suffixes that a "Select all" button recolours.
         */
        Map<String, String[]> fault_name_map = new HashMap<String, String[]>() {
            {
                put(comm_response_list[0], faults_response_list);
                put(comm_mask_list[0], faults_mask_list);
                // Mask and Mask Override share one fault list, so they always show the same set of
                // faults.
                put(comm_MORide_list[0], faults_mask_list);
            }
        };
    	String VOUT_Trans = "VOUT_Trans";
       	String Operation = "Operation";
       	String VOUT_Command = "VOUT_Command";

		/**
		 * The index positions 0 to 7 are referenced directly below. Reordering this array swaps
		 * which value list and position each control gets.
		 */
        String[] CoB_Config_names = new String[]{"OV_Limit","UV_Limit","PWM_En","SS_Time",OC_NOC,VOUT_Trans,VOUT_Command,Operation};

        JPopupMenu featurePopupMenu = null;
        String display_name = "Open configure window";
        /**
         * Values are indexed by position: [0] is the parameter key prefix, and [1] and [2] name
         * the two check boxes of a pair. The map is keyed by the text before the first ":" of a
         * parameter name.
         */
        Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {
            {
                put(comm_response_list[0], comm_response_list);
                put(comm_mask_list[0], comm_mask_list);
                put(comm_MORide_list[0], comm_MORide_list);
            }
        };

        @Override
        public Object updateParameters() {
            ((Command) currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_ReadOne)).getCommandCallback().runCallback(null);
            return null;
        }

        @Override
        public Object init(Object ob) {
            getMyPanel().getIRadFrame().getMonitorPanel().registerFeature(getMyPanel());
            return null;
        }

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {

            myPanel = new FeaturePanelExt(iRad, this);
            ((FeaturePanelExt) myPanel).init();

            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);

            return myPanel;
        }

        class ReadCommand extends Command {

            class ReadCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {

                    return null;
                }
            }

            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_ReadOne;
                command_callback = new ReadCallback();
            }
        }

        class WriteCommand extends Command {

            class WriteCallback implements CommandCallback {

                @Override
                public Object runCallback(Object obj) {

                    return Enums.eStatus.SUCCESS;
                }
            }

            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_WriteOne;
                command_callback = new WriteCallback();
            }
        }

        class LabelButton extends IFParameterDef {

            public LabelButton(String name, String displayName, Color foreColor, Color bgColor) {
                parameter_name = name;
                display_name = displayName;
                int offsetY = 0;

                String aName = GUICommonStrings.Feature_Command_Read;
                // The JButton casts below depend on this widget type creating a JButton.
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                if (foreColor != null) {
                    ((JButton) ga.atom_widget).setForeground(foreColor);
                }

                if (bgColor != null) {
                    ((JButton) ga.atom_widget).setBackground(bgColor);
                }

                atom_list.add(ga);
            }

            @Override
            public Object read_parameter(String unit) {

                return null;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                // These parameters only carry a widget. Reading returns null and writing always
                // reports EXCEPTION.
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            };

            @Override
            public void regOKActionPerformed() {
            }

            ;

            @Override
            public void command_read_all() {
            }

            ;

        }

        class CheckBox extends IFParameterDef {

            public CheckBox(String name, String displayName, Color foreColor, Color bgColor) {
                parameter_name = name;
                display_name = displayName;
                int offsetY = 0;

                // The JCheckBox casts below depend on this widget type creating a JCheckBox.
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                if (foreColor != null) {
                    ((JCheckBox) ga.atom_widget).setForeground(foreColor);
                }

                if (bgColor != null) {
                    ((JCheckBox) ga.atom_widget).setBackground(bgColor);
                }

                // Check boxes whose name contains "GRN" start selected.
                if(parameter_name.contains("GRN")){
                    ((JCheckBox) ga.atom_widget).setSelected(true);
                }

                // Selecting one check box of a pair clears the other one
                ((JCheckBox) ga.atom_widget).addActionListener(e -> {
                    JCheckBox curCoB = (JCheckBox) ga.atom_widget;
                    if(curCoB.isSelected()){
                        // Keys are built as "prefix:suffix". A "GRN" box clears the names[1] box,
                        // and any other box clears the names[2] box. Only entries registered as
                        // CheckBox are touched.
                        if(parameter_name.contains("GRN")){
                            // A name without ":" uses the whole name as the map key, and an
                            // unknown key does nothing.
                            String[] tags = parameter_name.split(":");
                            if(tags != null){                            
                                String names[] = comm_name_map.get(tags[0]);
                                if(names != null){
                                    String pName = names[0] + ":" + names[1];
                                    Object ob = DemoConfig.this.parameter_map.get(pName);
                                    if(ob instanceof CheckBox){
                                        ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).setSelected(false);
                                    }
                                }
                            }
                        }else{
                            String[] tags = parameter_name.split(":");
                            if(tags != null){                            
                                String names[] = comm_name_map.get(tags[0]);
                                if(names != null){
                                    String pName = names[0] + ":" + names[2];
                                    Object ob = DemoConfig.this.parameter_map.get(pName);
                                    if(ob instanceof CheckBox){
                                        ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).setSelected(false);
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
            };

            @Override
            public void regOKActionPerformed() {
            }

            ;

            @Override
            public void command_read_all() {
            }

            ;

        }

        class CommandButton extends IFParameterDef {

            public Object CheckActionPerformed(Object o) {

                return null;
            }

            public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
                parameter_name = name;
                display_name = displayName;
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // Only buttons whose name contains "Select all" act on a click.
                        if(CommandButton.this.parameter_name.contains("Select all")){                        
                                String[] tags = CommandButton.this.parameter_name.split(":");
                        if(tags != null){                            
                            String names[] = comm_name_map.get(tags[0]);
                            if(names != null){
                                boolean isOnChecked = false;
                                String pName = names[0] + ":" + names[1];
                                Object ob = DemoConfig.this.parameter_map.get(pName);                                
                                if(ob instanceof CheckBox){

                                    isOnChecked = ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).isSelected();
                                }
                                boolean isOffChecked = false;
                                pName = names[0] + ":" + names[2];
                                ob = DemoConfig.this.parameter_map.get(pName);
                                if(ob instanceof CheckBox){
                                    isOffChecked = ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).isSelected();
                                }
                                // If neither box is checked, nothing changes. The on box takes
                                // precedence: when it is checked every button turns on, and when
                                // only the off box is checked every button turns off.
                                if(isOnChecked || isOffChecked){

                                    // This local list shadows the outer signal_list field and
                                    // holds the suffixes from fault_name_map.
                                    String[] signal_list = fault_name_map.get(names[0]);
                                 for(String sName : signal_list){
                                     String psName = names[0] + ":" + sName;
                                     ob = DemoConfig.this.parameter_map.get(psName);
                                     // Only entries registered as SelectButton are recoloured.
                                     // Other parameters under the same key are skipped.
                                     if(ob instanceof SelectButton){
                                        ((SelectButton)ob).setState(isOnChecked); 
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

            @Override
            public Object read_parameter(String unit) {

                return null;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            };

            @Override
            public void regOKActionPerformed() {
            }

            ;

            @Override
            public void command_read_all() {
            }

            ;

        }

        class SelectButton extends IFParameterDef {

            public Color color_on = null, color_off = null;
            
            public Object CheckActionPerformed(Object o) {

                return null;
            }
                        
            /**
             * true paints on_color and false paints off_color. It does nothing when the atom list
             * is empty.
             */
            public void setState(boolean bo){
                if(atom_list != null && !atom_list.isEmpty()){
                    JButton jb = (JButton)atom_list.get(0).atom_widget;
                    if(jb != null){
                        if(bo){
                            jb.setBackground(on_color);   
                        }else{
                          jb.setBackground(off_color);   
                        }
                    }
                }
            }
            /**
             * This returns null when there is no widget. Otherwise it reports true only when the
             * background equals on_color.
             */
            public Boolean getState(){       
            Boolean bo = null;                
                if(atom_list != null && !atom_list.isEmpty()){
                    JButton jb = (JButton)atom_list.get(0).atom_widget;
                    if(jb != null){
                        bo = jb.getBackground().equals(on_color);
                    }
                }
                return bo;
            }

            /**
             * Instance initializers run before the constructor body, so these colours are already
             * set when the constructor paints off_color.
             */
            Color on_color = Color.RED, off_color = Color.GREEN;

            public SelectButton(String name, String displayName, Color onColor, Color offColor) {
                parameter_name = name;
                display_name = displayName;
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        JButton jb = (JButton) ga.atom_widget;
                        // Only an exact off_color match turns on. Any other background, including
                        // on_color, switches to off.
                        if (jb.getBackground().equals(off_color)) {
                            jb.setBackground(on_color);
                        } else {
                            jb.setBackground(off_color);
                        }
                    }
                });
                
                ((JButton) ga.atom_widget).setPreferredSize(new Dimension(30, 20));
                ((JButton) ga.atom_widget).setForeground(Color.BLACK);
                ((JButton) ga.atom_widget).setBackground(off_color);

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

        class TextFieldConfig extends IFParameterDef {

            @Override
            public Object read_parameter(String curUnit) {
                // The text must parse as a number, or Double.valueOf throws. value keeps the
                // number in the field's own unit. Only the returned rv is converted, e.g. "1.2" in
                // a Volts field asked for in millivolts returns 1200.0.
                Double rv = Double.valueOf(((JTextField) atom_list.get(1).atom_widget).getText());
                if (rv != null) {
                    value = rv;
                    if (!curUnit.equals(unit)) {
                        if (unit.equals(Enums.eUnitVolt.Volts.toString())) {
                            //Convert to milliVolts
                            rv = ((Double) value) * 1000.0;
                        } else {
                            //Convert to Volts
                            rv = ((Double) value) / 1000.0;
                        }
                    }
                }
                return rv;
            }

            @Override
            public int write_parameter(Object val, String curUnit) {
                // val is taken in curUnit and stored in the field's unit, e.g. 2500.0 mV into a
                // Volts field stores 2.5. val must be a Double whenever the units differ.
                if (curUnit.equals(unit)) {
                    value = val;
                } else {
                    if (unit.equals(Enums.eUnitVolt.Volts.toString())) {
                        //Convert to Volts
                        value = ((Double) val) / 1000.0;
                    } else {
                        //Convert to milliVolts
                        value = ((Double) val) * 1000.0;
                    }
                }
                ((JTextField) atom_list.get(1).atom_widget).setText(value.toString());
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            CommonDefs.ValueLimit upperLimit = null;
            CommonDefs.ValueLimit lowerLimit = null;
            String hintMsg = null;

            /**
             * Both limits are always stored, but the tooltip is set only when both values are
             * Doubles. With 4.2 V and 2.5 V it reads "Value needs to be <= 4.200 Volts and >=
             * 2.500 Volts". Requires the text field at atom_list index 1, so call it only after
             * construction.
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
                if (uVal instanceof Double && lVal instanceof Double) {
                    hintMsg = "Value needs to be <= " + String.format("%.3f", ((Double) uVal).doubleValue()) + " " + uUnit
                            + " and >= " + String.format("%.3f", ((Double) lVal).doubleValue()) + " " + lUnit + "\n";
                    ((JTextField) atom_list.get(1).atom_widget).setToolTipText(hintMsg);
                }
            }

            /**
             * Returns null when no limits were set, or when the requested unit matches neither the
             * stored unit nor a known voltage unit.
             */
            public Object getUpperLimit(String uUnit) {
                Object rv = null;
                if (upperLimit != null) {
                    if (uUnit.equals(upperLimit.unit)) {
                        rv = upperLimit.value;
                    } else if (uUnit.equals(Enums.eUnitVolt.Volts.toString())) {
                        rv = 1000.0 * (Double) (upperLimit.value);
                    } else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString())) {
                        rv = ((Double) upperLimit.value) / 1000.0;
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
                        rv = 1000.0 * (Double) (lowerLimit.value);
                    } else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString())) {
                        rv = ((Double) lowerLimit.value) / 1000.0;
                    }
                }
                return rv;
            }

            /**
             * atom_list always holds the label at index 0 and the text field at index 1, which
             * read_parameter, write_parameter and setLimits rely on. A unit combo box or label is
             * added at index 2 only when unitOptions or curUnit is non-null. curVal must be
             * non-null.
             */
            public TextFieldConfig(String pName, String dState, Color foreColor, Color bkColor, Object curVal, String curUnit, String[] unitOptions) {
                parameter_name = pName;
                display_name = dState;
                value = curVal;
                unit = curUnit;
                unit_options = unitOptions;
                int offsetY = 0;

                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setAnchor(GridBagConstraints.LINE_END);
                if (foreColor != null) {
                    ((JLabel) ga.atom_widget).setForeground(foreColor);
                }
                if (bkColor != null) {
                    ((JLabel) ga.atom_widget).setBackground(bkColor);
                }
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_TextField);
                ((JTextField) ga.atom_widget).setMinimumSize(new Dimension(200, 20));
                ((JTextField) ga.atom_widget).setText(curVal.toString());
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                atom_list.add(ga);

                if (unitOptions != null) {
                    ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(unit_options));
                    if (unit != null) {
                        ((JComboBox) ga.atom_widget).setSelectedItem(unit);
                    }
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    atom_list.add(ga);
                } else if (curUnit != null) {
                    ga = new GUIAtom(parameter_name + ":Unit", curUnit, GUICommonStrings.Widget_Type_Label);
                    ((JLabel) ga.atom_widget).setText(unit);
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    if (foreColor != null) {
                        ((JLabel) ga.atom_widget).setForeground(foreColor);
                    }
                    if (bkColor != null) {
                        ((JLabel) ga.atom_widget).setBackground(bkColor);
                    }
                    atom_list.add(ga);
                }
            }
        }

        class ComboBoxConfig extends IFParameterDef {

            /**
             * Returns the selected index as a Long, or -1 when nothing is selected. The index
             * follows the order of value_options, so it is the code for the option.
             */
            @Override
            public Object read_parameter(String unit) {
                Long v = null;
                GUIAtom cob = atom_list.get(1);
                if (cob != null) {
                    if (cob.atom_widget instanceof JComboBox) {
                        v = (long) ((JComboBox) cob.atom_widget).getSelectedIndex();
                    }
                }
                return v;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                // Only a Long index is accepted. An index outside value_options leaves value as it
                // was, reselects it, and still returns NORMAL.
                if (val == null || !(val instanceof Long)) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                int idx = (int) (long) (Long) val;
                if (idx >= 0 && idx < value_options.length) {
                    value = value_options[idx];
                }
                ((JComboBox) atom_list.get(1).atom_widget).setSelectedItem(value);

                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            /**
             * Three atoms are always added, the last being a hidden "NA" label when there is no
             * unit. Index 1 is therefore always the value combo box. An OC_NOC row widens that
             * combo box to three grid columns.
             */
            public ComboBoxConfig(String pName, String dState, Color foreColor, Color bkColor, Object curVal, Object[] val_opt, String curUnit, String[] unitOptions) {
                parameter_name = pName;
                display_name = dState;
                value = curVal;
                value_options = val_opt;
                unit = curUnit;
                unit_options = unitOptions;
                int offsetY = 0;

                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                if (foreColor != null) {
                    ((JLabel) ga.atom_widget).setForeground(foreColor);
                }
                if (bkColor != null) {
                    ((JLabel) ga.atom_widget).setBackground(bkColor);
                }
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
                ((JComboBox) ga.atom_widget).setMinimumSize(new Dimension(200, 20));
                if (value != null) {
                    ((JComboBox) ga.atom_widget).setSelectedItem(value);
                }
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                if (parameter_name.equals(OC_NOC)) {
                    ga.width_in_grids = 3;
                } else {
                    ga.width_in_grids = 1;
                }
                ga.height_in_grids = 1;
                atom_list.add(ga);

                if (unitOptions != null) {
                    ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(unit_options));
                    if (unit != null) {
                        ((JComboBox) ga.atom_widget).setSelectedItem(unit);
                    }
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    atom_list.add(ga);
                } else if (curUnit != null) {
                    ga = new GUIAtom(parameter_name + ":Unit", curUnit, GUICommonStrings.Widget_Type_Label);
                    ((JLabel) ga.atom_widget).setText(unit);
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    if (foreColor != null) {
                        ((JLabel) ga.atom_widget).setForeground(foreColor);
                    }
                    if (bkColor != null) {
                        ((JLabel) ga.atom_widget).setBackground(bkColor);
                    }
                    atom_list.add(ga);
                } else {
                    ga = new GUIAtom(parameter_name + ":Unit", curUnit, GUICommonStrings.Widget_Type_Label);
                    ((JLabel) ga.atom_widget).setText("NA");
                    ((JLabel) ga.atom_widget).setVisible(false);
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    atom_list.add(ga);
                }
            }
        }

        /**
         * The checked state lives in the radio button at atom_list index 0. value holds an eSwitch
         * string that is only changed through write_parameter.
         */
        class RadioButtonConfig extends IFParameterDef {

            @Override
            public void setIsChecked(boolean b) {
                if (atom_list != null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton) {
                            ((JRadioButton) obb).setSelected(b);
                        }
                    }
                }
            }

            @Override
            public boolean getIsChecked() {
                if (atom_list != null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton) {
                            return ((JRadioButton) obb).isSelected();
                        }
                    }
                }
                return false;
            }

            /**
             * Returns the stored ON/OFF string, not the live button state.
             */
            @Override
            public Object read_parameter(String unit) {
                return value;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                if (val instanceof String) {
                    if (Util.findStringInArray((String) val, Enums.eSwitch.ToStrings()) >= 0) {
                        value = val;
                    } else {
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    }
                } else {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            /**
             * curVal is not used. value always starts as ON, whatever the button shows.
             */
            public RadioButtonConfig(String pName, String dState, Object curVal) {
                parameter_name = pName;
                display_name = dState;
                value = Enums.eSwitch.ON.toString();
                value_options = Enums.eSwitch.ToStrings();
                int offsetY = 0;

                GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_RadioSelButton);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setAnchor(GridBagConstraints.LINE_END);
                ((JRadioButton) ga.atom_widget).addActionListener(l -> {
                    JRadioButton jb = (JRadioButton) l.getSource();
                    String val = (jb.isSelected()) ? Enums.eSwitch.ON.toString() : Enums.eSwitch.OFF.toString();
                    write_parameter(val, null);
                });
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ((JButton) ga.atom_widget).setForeground(Color.BLACK);
                atom_list.add(ga);
            }
        }

        /**
         * Bit N of regVal drives the "Response:<fault>" button whose bit is N in
         * fResponse_loc_map. Bits above 8 are ignored, and every fault name must have a registered
         * SelectButton.
         */
        void setFaultResponse(Long regVal) {
            for (String str : faults_response_list) {
                int loc = fResponse_loc_map.get(str).byteValue();
                boolean isLatch = ((regVal >> loc) & 1L) == 1;

                ((SelectButton) parameter_map.get(comm_response_list[0] + ":" + str)).setState(isLatch);
            }
        };

        Long getFaultResponse() {
            long rv = 0;
            for (String str : faults_response_list) {
                int loc = fResponse_loc_map.get(str).byteValue();
                Boolean isLatch = ((SelectButton) parameter_map.get(comm_response_list[0] + ":" + str)).getState();
                // A null state from any one button makes the whole register value null, so no
                // partial value is ever returned.
                if (isLatch == null) {
                    return null;
                }
                if (isLatch.booleanValue()) {
                    // The shift is done on an int, which holds because the largest response bit is
                    // 8. With only "VO OV SE" (bit 8) and "FLT#" (bit 0) latched, the result is
                    // 0x101 = 257.
                    rv |= (1 << loc);
                }
            }
            return rv;
        }

        void setFaultMask(Long regVal) {
            for (String str : faults_mask_list) {
                int loc = fMask_loc_map.get(str).byteValue();
                boolean isOn = ((regVal >> loc) & 1L) == 1;

                ((SelectButton) parameter_map.get(comm_mask_list[0] + ":" + str)).setState(isOn);
            }
        };

        Long getFaultMask() {
            long rv = 0;
            for (String str : faults_mask_list) {
                int loc = fMask_loc_map.get(str).byteValue();
                Boolean isLatch = ((SelectButton) parameter_map.get(comm_mask_list[0] + ":" + str)).getState();
                if (isLatch == null) {
                    return null;
                }
                if (isLatch.booleanValue()) {
                    rv |= (1 << loc);
                }
            }
            return rv;
        }

        /**
         * Uses the same fault names and bit positions as the mask. Only the key prefix differs,
         * "Mask Override:<fault>", so the two sets of buttons stay separate.
         */
        void setFaultMaskORide(Long regVal) {
            for (String str : faults_mask_list) {
                int loc = fMask_loc_map.get(str).byteValue();
                boolean isOn = ((regVal >> loc) & 1L) == 1;

                ((SelectButton) parameter_map.get(comm_MORide_list[0] + ":" + str)).setState(isOn);
            }
        };

        Long getFaultMaskORide() {
            long rv = 0;
            for (String str : faults_mask_list) {
                int loc = fMask_loc_map.get(str).byteValue();
                Boolean isLatch = ((SelectButton) parameter_map.get(comm_MORide_list[0] + ":" + str)).getState();
                if (isLatch == null) {
                    return null;
                }
                if (isLatch.booleanValue()) {
                    rv |= (1 << loc);
                }
            }
            return rv;
        }

        /**
         * Only the low 8 bits of dv are used, and convRate is volts per code here. With dv 0x150
         * and convRate 0.05, the code is 0x50 = 80, shown as 4.0 V.
         */
        void setVoltTextField(Long dv, String pName, double convRate) {
            long v = dv & 0xff;
            double vVolts = v * convRate;
            TextFieldConfig tfc = (TextFieldConfig) parameter_map.get(pName);
            if (tfc != null) {
                tfc.write_parameter(vVolts, Enums.eUnitVolt.Volts.toString());
            }
        }

        /**
         * pName must name a registered TextFieldConfig, and the field text must parse as a number.
         * convRate multiplies volts here, so it is the code-per-volt factor. With 20, 4.019 V
         * gives 80.38, and the cast truncates it to 80.
         */
        Long getVoltTextField(String pName, double convRate) {
            Long rv = null;
            TextFieldConfig tfc = (TextFieldConfig) parameter_map.get(pName);
            Double uL = (Double) tfc.getUpperLimit(Enums.eUnitVolt.Volts.toString());
            Double lL = (Double) tfc.getLowerLimit(Enums.eUnitVolt.Volts.toString());
            Double vVolts = (Double) tfc.read_parameter(Enums.eUnitVolt.Volts.toString());
            if (vVolts != null) {
                // Clamping happens only when both limits exist. The clamped value is also written
                // back, so the field shows what is actually returned.
                if (uL != null && lL != null) {
                    if (vVolts < lL) {
                        vVolts = lL;
                        Util.infoMsg("Voltage was below limit. Set to the limit automatically.\n");
                        tfc.write_parameter(lL, Enums.eUnitVolt.Volts.toString());
                    }
                    if (vVolts > uL) {
                        vVolts = uL;
                        Util.infoMsg("Voltage was above limit. Set to the limit automatically.\n");
                        tfc.write_parameter(uL, Enums.eUnitVolt.Volts.toString());
                    }
                }
                rv = (long) (vVolts * convRate);
            }
            return rv;
        }

        /**
         * Only the low 8 bits are used as an option index, and a name that is not registered is
         * ignored.
         */
        void setComboBoxConfig(Long dv, String pName) {
            Long v = dv & 0xff;
            ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(pName);
            if (tfc == null) {
                return;
            }
            tfc.write_parameter(v, null);
        }

        Long getComboBoxConfig(String pName) {
            Long v = null;
            ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(pName);
            if (tfc != null) {
                v = (Long) tfc.read_parameter(null);
            }
            return v;
        }
        JFrame featurePopupFrame = null;

        // Shows the popup menu; its item opens the configure window once and re-shows it afterwards
        @Override
        public Object BlockDiagramMouseLeftClicked(Object obj) {
        	// Only mouse events carry a position for the popup; anything else is ignored and
        	// returns null.
        	if (!(obj instanceof MouseEvent))
    			return null;
    		MouseEvent mEvt = (MouseEvent) obj;
    		// The menu is built only on the first click and reused afterwards, so the action
    		// listener is attached just once.
    		if (featurePopupMenu == null) {
    			featurePopupMenu = new JPopupMenu("");
    			JMenuItem title = new JMenuItem(display_name);

    			title.addActionListener((e) -> {
    				// The configure window is created only the first time. Later picks show the
    				// same frame again, so its panel and state are kept.
    				if (featurePopupFrame == null) {
    					FeaturePanel panel = getMyPanel(ISL7x108BMSFeatureCtrlIF.this.myEval.getGlobalSettings()
    							.getNavigatorGUI());
    					panel.setPreferredSize(new Dimension(600, 700));
    					featurePopupFrame = Util.popupWinLookAndFeel(panel, CommonDefs.RenesasLogoFileDir, feature_name, panel.getWidth(), panel.getHeight());
    				} else {
    					featurePopupFrame.setVisible(true);
    				}

    			});

    			featurePopupMenu.add(title);
    		}
    		// The coordinates are relative to the clicked component, so the menu opens where the
    		// click happened.
    		featurePopupMenu.show(mEvt.getComponent(), mEvt.getX(), mEvt.getY());
        	return null;
        }

		public DemoConfig(String name) {
			super(name);

			feature_type = Data_Type.RW;
			feature_group = Data_Group.Public;
			isMonitorSupported = false;
			int button_idx = 0;
			int order_idx = 0;

			// Sized to hold exactly the controls added below: 9 + 2*13 + 4 + 4 + 4 + 8 = 55.
			// Adding a control without growing this throws ArrayIndexOutOfBoundsException.
			// Removing one leaves a null tail entry passed to setOrderedParaList.
			String[] orderedParaList = new String[(faults_response_list.length) + (2 * (faults_mask_list.length))
					+ (comm_response_list.length) + (comm_mask_list.length) + (comm_MORide_list.length)
					+ (CoB_Config_names.length)];
			parameter_map = new HashMap<String, IFParameterDef>();

			int paneId = 0;
			JPanel jpanel = null;

			// Clears earlier panes so that the first addSubPaneList below becomes pane 0. Every
			// later paneId++ is paired with exactly one addSubPaneList, keeping paneId equal to
			// the index of the pane just added.
			resetSubPaneList();

			// -------------Response: comm--------------

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			// add label: Response
			parameter_map.put(comm_response_list[0], new LabelButton(comm_response_list[0], comm_response_list[0],
					java.awt.Color.BLACK, java.awt.Color.yellow));
			parameter_map.get(comm_response_list[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = comm_response_list[0];
			// The lookup through order_idx - 1 only finds this control because the line above has
			// already stored its key and advanced order_idx. Swapping these two lines would tag
			// the previous control instead.
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// --> add CheckBox: RED: ...
			parameter_map.put(comm_response_list[0] + ":" + comm_response_list[1],
					new CheckBox(comm_response_list[0] + ":" + comm_response_list[1], comm_response_list[1],
							java.awt.Color.BLACK, java.awt.Color.red));
			// Each control in a row starts at the previous control's x plus its width, on the same
			// y. Changing one width shifts everything to its right.
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).setGridPosition(
					parameter_map.get(comm_response_list[0]).getGridPosition().x
							+ parameter_map.get(comm_response_list[0]).getGridDimension().width,
					parameter_map.get(comm_response_list[0]).getGridPosition().y);
			// Width is set after the position, so it affects only the controls chained after this
			// one, not this control's own x.
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[1];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

			// --> add CheckBox: GRN: ...
			parameter_map.put(comm_response_list[0] + ":" + comm_response_list[2],
					new CheckBox(comm_response_list[0] + ":" + comm_response_list[2], comm_response_list[2],
							java.awt.Color.BLACK, java.awt.Color.green));
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2])
					.setGridPosition(
							parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).getGridPosition().x
									+ parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1])
											.getGridDimension().width,
							parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).getGridPosition().y);
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[2];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

			// --> add PushButton: ... select all
			parameter_map.put(comm_response_list[0] + ":" + comm_response_list[3],
					new CommandButton(comm_response_list[0] + ":" + comm_response_list[3], comm_response_list[3],
							java.awt.Color.WHITE, java.awt.Color.blue));
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3])
					.setGridPosition(
							parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).getGridPosition().x
									+ parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2])
											.getGridDimension().width,
							parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).getGridPosition().y);
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[3];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// -------------End Response: comm--------------

			// -------------Response: faults --------------
			paneId++;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			// Only the fault panes get a gray border. The comm rows above them have none.
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);
			// add SelectButton: VO OV SE
			parameter_map.put(comm_response_list[0] + ":" + faults_response_list[0],
					new SelectButton(comm_response_list[0] + ":" + faults_response_list[0], faults_response_list[0],
							java.awt.Color.RED, java.awt.Color.GREEN));
			parameter_map.get(comm_response_list[0] + ":" + faults_response_list[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = comm_response_list[0] + ":" + faults_response_list[0];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// Index 0 is placed at (0,0) before the loop, so the loop starts at 1 and always has a
			// previous button to chain from.
			for (int ii = 1; ii < faults_response_list.length; ii++)
			{
				parameter_map.put(comm_response_list[0] + ":" + faults_response_list[ii],
						new SelectButton(comm_response_list[0] + ":" + faults_response_list[ii],
								faults_response_list[ii], java.awt.Color.RED, java.awt.Color.GREEN));

				// place right of the previous button; the fifth one starts a new row
				int xPos = parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii - 1])
						.getGridPosition().x
						+ parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii - 1])
								.getGridDimension().width;
				int yPos = parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii - 1])
						.getGridPosition().y;
				// With the current list, row 0 holds VO OV SE, VO UV SE, VO OV and VO UV. Row 1
				// starts at "OC2" and runs to "FLT#". Inserting a name before index 4 moves the
				// break to a different button.
				if (ii == 4) {
					yPos += parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii - 1])
							.getGridDimension().height;
					xPos = 0;
				}

				parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii]).setGridPosition(xPos, yPos);
				orderedParaList[order_idx++] = comm_response_list[0] + ":" + faults_response_list[ii];
				parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			}
			// -------------End Response: faults--------------

			// -------------Fault Mask: comm--------------
			paneId++;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			// add label: Mask
			parameter_map.put(comm_mask_list[0], new LabelButton(comm_mask_list[0], comm_mask_list[0], Color.BLACK,
					Color.yellow));
			parameter_map.get(comm_mask_list[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = comm_mask_list[0];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// --> add CheckBox: RED: ...
			parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[1], new CheckBox(
					comm_mask_list[0] + ":" + comm_mask_list[1], comm_mask_list[1], Color.BLACK, Color.red));
			parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).setGridPosition(
					parameter_map.get(comm_mask_list[0]).getGridPosition().x
							+ parameter_map.get(comm_mask_list[0]).getGridDimension().width,
					parameter_map.get(comm_mask_list[0]).getGridPosition().y);

			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[1];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// --> add CheckBox: GRN: ...
			parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[2], new CheckBox(
					comm_mask_list[0] + ":" + comm_mask_list[2], comm_mask_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).setGridPosition(
					parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).getGridPosition().x
							+ parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).getGridDimension().width,
					parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[2];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// --> add PushButton: ... select all
			parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[3],
					new CommandButton(comm_mask_list[0] + ":" + comm_mask_list[3], comm_mask_list[3], Color.WHITE,
							Color.blue));
			parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[3]).setGridPosition(
					parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).getGridPosition().x
							+ parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).getGridDimension().width,
					parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[3];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// -------------End Fault Mask: comm--------------

			// -------------Fault Mask: faults--------------
			paneId++;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);
			// add SelectButton: VO TRANS
			parameter_map.put(comm_mask_list[0] + ":" + faults_mask_list[0],
					new SelectButton(comm_mask_list[0] + ":" + faults_mask_list[0], faults_mask_list[0],
							java.awt.Color.RED, java.awt.Color.GREEN));
			// The y is derived from the last ordered entry, which is the Mask "Select all" button
			// from the previous pane, placing this button one row below it. The value therefore
			// depends on what was added last.
			parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[0]).setGridPosition(0,
					parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y
							+ parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + faults_mask_list[0];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// Same chaining as the Response faults loop, with a row break at index 6 instead of 4.
			for (int ii = 1; ii < faults_mask_list.length; ii++)
			{
				parameter_map.put(comm_mask_list[0] + ":" + faults_mask_list[ii],
						new SelectButton(comm_mask_list[0] + ":" + faults_mask_list[ii], faults_mask_list[ii],
								java.awt.Color.RED, java.awt.Color.GREEN));

				int xPos = parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii - 1]).getGridPosition().x
						+ parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii - 1]).getGridDimension().width;
				int yPos = parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii - 1]).getGridPosition().y;
				// Row 0 gets the first six names (VO TRANS through VO UV SE). Row 1 starts at "VO
				// OV" and holds the remaining seven.
				if (ii == 6) {
					yPos += parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii - 1]).getGridDimension().height;
					xPos = 0;
				}

				parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii]).setGridPosition(xPos, yPos);
				orderedParaList[order_idx++] = comm_mask_list[0] + ":" + faults_mask_list[ii];
				parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			}
			// -------------End Fault Mask: faults--------------

			// -------------Mask Override: comm--------------
			paneId++;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			// add label: Mask Override
			parameter_map.put(comm_MORide_list[0], new LabelButton(comm_MORide_list[0], comm_MORide_list[0],
					java.awt.Color.BLACK, java.awt.Color.yellow));
			// The y continues from the last button of the Mask faults pane, one row below it.
			parameter_map.get(comm_MORide_list[0]).setGridPosition(0,
					parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y
							+ parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_MORide_list[0];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// --> add CheckBox: RED: ...
			parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[1], new CheckBox(
					comm_MORide_list[0] + ":" + comm_MORide_list[1], comm_MORide_list[1], Color.BLACK, Color.red));
			parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).setGridPosition(
					parameter_map.get(comm_MORide_list[0]).getGridPosition().x
							+ parameter_map.get(comm_MORide_list[0]).getGridDimension().width,
					parameter_map.get(comm_MORide_list[0]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[1];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// --> add CheckBox: GRN: ...
			parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[2], new CheckBox(
					comm_MORide_list[0] + ":" + comm_MORide_list[2], comm_MORide_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).setGridPosition(
					parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).getGridPosition().x
							+ parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).getGridDimension().width,
					parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[2];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// --> add PushButton: ... select all
			parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[3],
					new CommandButton(comm_MORide_list[0] + ":" + comm_MORide_list[3], comm_MORide_list[3], Color.WHITE,
							Color.blue));
			parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[3]).setGridPosition(
					parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).getGridPosition().x
							+ parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).getGridDimension().width,
					parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[3];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			// -------------End Mask Override: comm--------------

			// -------------Mask Override: faults --------------
			paneId++;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);
			// add SelectButton: VO TRANS
			parameter_map.put(comm_MORide_list[0] + ":" + faults_mask_list[0],
					new SelectButton(comm_MORide_list[0] + ":" + faults_mask_list[0], faults_mask_list[0],
							java.awt.Color.RED, java.awt.Color.GREEN));
			// Uses the same mask names as the Mask pane but the "Mask Override" prefix, so these
			// 13 controls get their own keys instead of replacing the Mask ones.
			parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[0]).setGridPosition(0,
					parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y
							+ parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + faults_mask_list[0];
			parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			for (int ii = 1; ii < faults_mask_list.length; ii++)
			{
				parameter_map.put(comm_MORide_list[0] + ":" + faults_mask_list[ii],
						new SelectButton(comm_MORide_list[0] + ":" + faults_mask_list[ii], faults_mask_list[ii],
								java.awt.Color.RED, java.awt.Color.GREEN));

				int xPos = parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii - 1]).getGridPosition().x
						+ parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii - 1]).getGridDimension().width;
				int yPos = parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii - 1]).getGridPosition().y;
				if (ii == 6) {
					yPos += parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii - 1]).getGridDimension().height;
					xPos = 0;
				}

				parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii]).setGridPosition(xPos, yPos);
				orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + faults_mask_list[ii];
				parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
			}
			// -------------End Mask Override: faults--------------

			// -------------PWM & VOUT--------------
			paneId++;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			// Top ComboBox: OV Limits
			parameter_map.put(CoB_Config_names[0],
					new ComboBoxConfig(CoB_Config_names[0], CoB_Config_names[0], java.awt.Color.BLACK, java.awt.Color.BLUE,
							OV_Limst_Values[0], OV_Limst_Values, null, null));
			parameter_map.get(CoB_Config_names[0]).setGridPosition(0, 0);
			// Here the pane ID is set through the direct key, so it can come before the
			// orderedParaList store. This differs from the sections above, which look up through
			// order_idx - 1.
			parameter_map.get(CoB_Config_names[0]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[0];

			// Top ComboBox: UV Limits
			parameter_map.put(CoB_Config_names[1],
					new ComboBoxConfig(CoB_Config_names[1], CoB_Config_names[1], java.awt.Color.BLACK, java.awt.Color.BLUE,
							UV_Limst_Values[0], UV_Limst_Values, null, null));
			parameter_map.get(CoB_Config_names[1]).setGridPosition(
					parameter_map.get(CoB_Config_names[0]).getGridPosition().x
							+ parameter_map.get(CoB_Config_names[0]).getGridDimension().width,
					parameter_map.get(CoB_Config_names[0]).getGridPosition().y);
			parameter_map.get(CoB_Config_names[1]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[1];

			// second row: PWM enable
			parameter_map.put(CoB_Config_names[2],
					new ComboBoxConfig(CoB_Config_names[2], CoB_Config_names[2], java.awt.Color.BLACK, java.awt.Color.BLUE,
							PWM_En_Values[0], PWM_En_Values, null, null));
			// PWM_En goes one row under OV_Limit at x 0. SS_Time then chains to its right, making
			// a 2 by 2 grid on this pane.
			parameter_map.get(CoB_Config_names[2]).setGridPosition(0,
					parameter_map.get(CoB_Config_names[0]).getGridPosition().y
							+ parameter_map.get(CoB_Config_names[0]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[2]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[2];

			// soft-start time in next column
			parameter_map.put(CoB_Config_names[3],
					new ComboBoxConfig(CoB_Config_names[3], CoB_Config_names[3], java.awt.Color.BLACK, java.awt.Color.BLUE,
							SS_Time_Values[0], SS_Time_Values, null, null));
			parameter_map.get(CoB_Config_names[3]).setGridPosition(
					parameter_map.get(CoB_Config_names[2]).getGridPosition().x
							+ parameter_map.get(CoB_Config_names[2]).getGridDimension().width,
					parameter_map.get(CoB_Config_names[2]).getGridPosition().y);
			parameter_map.get(CoB_Config_names[3]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[3];

			// The remaining four controls go to a separate pane (paneId 6). Their y values still
			// continue from the PWM_En row of the previous pane.
			paneId++;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			// OC/NOC enable
			parameter_map.put(CoB_Config_names[4],
					new ComboBoxConfig(CoB_Config_names[4], CoB_Config_names[4], java.awt.Color.BLACK, java.awt.Color.BLUE,
							OC1_OC2_NOC[0], OC1_OC2_NOC, null, null));
			// Each combo starts on element 0 of its value list, here OC1_OC2_NOC[0]. Reordering a
			// value list changes the initial selection.
			parameter_map.get(CoB_Config_names[4]).setGridPosition(0,
					parameter_map.get(CoB_Config_names[2]).getGridPosition().y
							+ parameter_map.get(CoB_Config_names[2]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[4]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[4];

			// Transition Config
			parameter_map.put(CoB_Config_names[5],
					new ComboBoxConfig(CoB_Config_names[5], CoB_Config_names[5], java.awt.Color.BLACK, java.awt.Color.BLUE,
							VOUT_TRANS_RATE[0], VOUT_TRANS_RATE, null, null));
			parameter_map.get(CoB_Config_names[5]).setGridPosition(0,
					parameter_map.get(CoB_Config_names[4]).getGridPosition().y
							+ parameter_map.get(CoB_Config_names[4]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[5]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[5];

			// VOUT command text field in next column
			parameter_map.put(CoB_Config_names[6],
					new TextFieldConfig(CoB_Config_names[6], CoB_Config_names[6], java.awt.Color.BLACK, java.awt.Color.BLUE,
							0.0, Enums.eUnitVolt.Volts.toString(), null));
			// x follows the transition-rate combo and y repeats that combo's own row formula, so
			// VOUT_Command sits on the same row, just to its right.
			parameter_map.get(CoB_Config_names[6]).setGridPosition(
					parameter_map.get(CoB_Config_names[5]).getGridPosition().x
							+ parameter_map.get(CoB_Config_names[5]).getGridDimension().width,
					parameter_map.get(CoB_Config_names[4]).getGridPosition().y
							+ parameter_map.get(CoB_Config_names[4]).getGridDimension().height);
			// The cast on the next line relies on CoB_Config_names[6] holding the TextFieldConfig
			// put just above. The limits are 1.2 V and 0.2 V, while the initial value is 0.0.
			parameter_map.get(CoB_Config_names[6]).setPaneID(paneId);
			((TextFieldConfig) parameter_map.get(CoB_Config_names[6])).setLimits(1.2, Enums.eUnitVolt.Volts.toString(),
					0.2, Enums.eUnitVolt.Volts.toString());
			orderedParaList[order_idx++] = CoB_Config_names[6];

			// The Operation radio button starts at ON. It is placed one row under the
			// transition-rate combo at x 0, below both it and VOUT_Command.
			parameter_map.put(CoB_Config_names[7],
					new RadioButtonConfig(CoB_Config_names[7], CoB_Config_names[7], Enums.eSwitch.ON.toString()));
			parameter_map.get(CoB_Config_names[7]).setGridPosition(0,
					parameter_map.get(CoB_Config_names[5]).getGridPosition().y
							+ parameter_map.get(CoB_Config_names[5]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[7]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[7];

			// Must run after all 55 entries are stored. An earlier call would hand over a partly
			// null array.
			setOrderedParaList(orderedParaList);

			// The command names listed here must match the keys of commandCallback_map below.
			// Otherwise a listed command has no callback.
			command_list = new ArrayList<String>();
			command_list.add(GUICommonStrings.Feature_Command_ReadOne);
			command_list.add(GUICommonStrings.Feature_Command_WriteOne);

			// ReadOne and WriteOne route to this feature's own readCommand and writeCommand
			// instances, which are created as field initializers before this constructor body
			// runs.
			commandCallback_map = new HashMap<String, Command>();
			commandCallback_map.put(GUICommonStrings.Feature_Command_ReadOne, readCommand);
			commandCallback_map.put(GUICommonStrings.Feature_Command_WriteOne, writeCommand);
		}
    }

/**
 * Parameter names follow "<group>:<item>". The group is a key of comm_name_map, and each row's
 * widgets are found again through parameter_map by rebuilding these names.
 */
public class FaultControl extends IFFeatureControl.IFFeatureDef {

		String[] faults_response_list = { "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT",
				"FLT#" };

		// Bit position of each fault in the response register
		Map<String, Byte> fResponse_loc_map = new HashMap<String, Byte>() {
			{
				// List index i maps to bit 8 - i, so the first name is the highest bit and "FLT#"
				// is bit 0.
				put(FaultControl.this.faults_response_list[0], (byte) 8);
				put(FaultControl.this.faults_response_list[1], (byte) 7);
				put(FaultControl.this.faults_response_list[2], (byte) 6);
				put(FaultControl.this.faults_response_list[3], (byte) 5);
				put(FaultControl.this.faults_response_list[4], (byte) 4);
				put(FaultControl.this.faults_response_list[5], (byte) 3);
				put(FaultControl.this.faults_response_list[6], (byte) 2);
				put(FaultControl.this.faults_response_list[7], (byte) 1);
				put(FaultControl.this.faults_response_list[8], (byte) 0);

			}
		};

		String[] faults_mask_list = { "VO TRANS","VO OOR","CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#" };

		// Bit position of each fault in the mask registers
		Map<String, Byte> fMask_loc_map = new HashMap<String, Byte>() {
			{
				// List index i maps to bit 12 - i. The last nine names get the same bits as in the
				// response register.
				put(FaultControl.this.faults_mask_list[0], (byte) 12);
				put(FaultControl.this.faults_mask_list[1], (byte) 11);
				put(FaultControl.this.faults_mask_list[2], (byte) 10);
				put(FaultControl.this.faults_mask_list[3], (byte) 9);
				put(FaultControl.this.faults_mask_list[4], (byte) 8);
				put(FaultControl.this.faults_mask_list[5], (byte) 7);
				put(FaultControl.this.faults_mask_list[6], (byte) 6);
				put(FaultControl.this.faults_mask_list[7], (byte) 5);
				
				put(FaultControl.this.faults_mask_list[8], (byte) 4);
				put(FaultControl.this.faults_mask_list[9], (byte) 3);
				put(FaultControl.this.faults_mask_list[10], (byte) 2);
				put(FaultControl.this.faults_mask_list[11], (byte) 1);
				put(FaultControl.this.faults_mask_list[12], (byte) 0);
			}
		};

		/**
		 * Element 0 is the prefix of each button key, as in "Response:OC1". The other elements are
		 * further labels for the same group.
		 */
		String[] comm_response_list = { "Response", "RED:LATCH", "GRN:HICCUP", "Select all" };
		String[] comm_mask_list = { "Mask", "RED:Masked", "GRN:Unmasked", "Select all" };
		String[] comm_MORide_list = { "Mask Override", "RED:Masked", "GRN:Unmasked", "Select all" };

		Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {
			{
				put(comm_response_list[0], FaultControl.this.comm_response_list);
				put(comm_mask_list[0], FaultControl.this.comm_mask_list);
				put(comm_MORide_list[0], FaultControl.this.comm_MORide_list);
			}
		};

		Map<String, String[]> fault_name_map = new HashMap<String, String[]>() {
			{
				put(comm_response_list[0], FaultControl.this.faults_response_list);
				put(comm_mask_list[0], FaultControl.this.faults_mask_list);
				// Mask and Mask Override share one fault list and one bit map, and differ only in
				// their button-name prefix.
				put(comm_MORide_list[0], FaultControl.this.faults_mask_list);
			}
		};

		String[] OV_Limst_Values = {
				"105.0%",
				"107.5%",
				"110.0%",
				"112.5%",
				"115.0%",
				"117.5%",
				"120.0%",
				"125.0%"
		};
		String[] UV_Limst_Values = {
				"75.0%",
				"80.0%",
				"82.5%",
				"85.0%",
				"87.5%",
				"90.0%",
				"92.5%",
				"95.0%"
		};
		String[] OC1_OC2_NOC  = {
		"OC1=75mV/OC2=100mV/NOC=-75mV",
		"OC1=80mV/OC2=100mV/NOC=-75mV",
		"OC1=85mV/OC2=100mV/NOC=-75mV",
		"OC1=90mV/OC2=100mV/NOC=-75mV",
		"OC1=37mV/OC2=50mV/NOC=-37mV",
		"OC1=40mV/OC2=50mV/NOC=-37mV",
		"OC1=42mV/OC2=50mV/NOC=-37mV",
		"OC1=45mV/OC2=50mV/NOC=-37mV"
		};
		String[] PWM_En_Values = {
				"Both OFF",
				"PWM1 Only",
				"PWM2 Only",
				"Both ON"
		};
		String[] SS_Time_Values = {
				"1 ms","2 ms","4 ms","8 ms","16 ms","32 ms","64 ms","0.5 ms"
		};
		String[] VOUT_TRANS_RATE = {
				"12.5 mV/ms",
				"25 mV/ms",
				"50 mV/ms",
				"100 mV/ms",
				"200 mV/ms",
				"400 mV/ms",
				"800 mV/ms",
				"1600 mV/ms",
				"3200 mV/ms",
				"5333 mV/ms" ,
				"8000 mV/ms"
		};

   String OC_NOC = "OC_NOC";
		String VOUT_Trans="VOUT_Trans";
		String Operation="Operation";
		String VOUT_Command = "VOUT_Command";
		/**
		 * Index order matters: entries 0 to 3 are built on pane 6 and entries 4 to 7 on pane 7,
		 * each by its fixed index. Reordering this list moves which value list, widget type and
		 * position a name receives.
		 */
		String CoB_Config_names []= {"OV_Limit","UV_Limit","PWM_En","SS_Time",OC_NOC,VOUT_Trans,VOUT_Command,Operation};

		JPopupMenu featurePopupMenu = null;

   String display_name = "Open configure window";

      @Override
      public Object updateParameters() {
         (( Command ) currentFeature.getCommandCallbacks().get( GUICommonStrings.Feature_Command_ReadOne) ).getCommandCallback().runCallback(null);
         return null;
      }

      @Override
      public Object init( Object ob){
         Object   rVal   =   null;
         // This expects the panel to exist, so newFeaturePanel must run before init.
         getMyPanel().getIRadFrame().getMonitorPanel().registerFeature(getMyPanel());
         return rVal;
      }

      @Override
      public   FeaturePanel   newFeaturePanel(NavigatorGUI iRad){
         myPanel = new FeaturePanelExt(iRad, this);                            // Instantiate the new panel
         myPanel.init();
         // The panel's own select/deselect-all buttons are hidden for this feature.
         myPanel.jBFeatureSelectAll.setVisible(false);
         myPanel.jBFeatureDeselectAll.setVisible(false);
         return   myPanel;
      }

		/**
		 * These instances are registered as the ReadOne and WriteOne callbacks at the end of the
		 * constructor.
		 */
   FaultControl.ReadCommand   readCommand = new FaultControl.ReadCommand();
   FaultControl.WriteCommand  writeCommand = new FaultControl.WriteCommand();

   // New command base class Extending our Command class
   class ReadCommand extends Command {
      // Implement the contract defined by the CommandCallback interface.
      class ReadCallback implements CommandCallback {
         @Override
         public Object runCallback(Object ob) {
            return (null);
         }
      }

      // Constructor
      public ReadCommand() {
         command_name = GUICommonStrings.Feature_Command_ReadOne;
         command_callback = new ReadCallback();
      }
   }

   class WriteCommand extends Command{
      // Implement the contract defined by the CommandCallback interface.
      class WriteCallback implements CommandCallback {
         @Override
         public Object runCallback(Object ob) {
            // This reports success without sending anything.
            return(Enums.eStatus.SUCCESS);
         }
      }

      public WriteCommand(){
         command_name = GUICommonStrings.Feature_Command_WriteOne;
         command_callback = new WriteCallback();
      }

   }

   class LabelButton extends  IFParameterDef{
      public LabelButton(String name, String displayName, Color foreColor, Color bgColor){
         parameter_name = name;
         display_name = displayName;
         int offsetY = 0;
         String aName = GUICommonStrings.Feature_Command_Read;

         GUIAtom ga = new GUIAtom(parameter_name, display_name,GUICommonStrings.Widget_Type_Button);
         ga.offsetX_in_grids = 0;
         ga.offsetY_in_grids = offsetY;
         ga.height_in_grids = 1;
         ga.width_in_grids = 1;

         if (foreColor != null)
            ((JButton)ga.atom_widget).setForeground(foreColor);
         if (bgColor != null)
            ((JButton)ga.atom_widget).setBackground(bgColor);

         atom_list.add(ga);
      }

      @Override
      public Object read_parameter(String unit){return null;}
      @Override
      public int write_parameter(Object val, String unit){
         // These widgets hold no value, so every write reports EXCEPTION and every read returns
         // null.
         return(CommonDefs.RETURN_VALUE.EXCEPTION);
      }
      @Override
      public void regOKActionPerformed() {}
      @Override
      public void command_read_all(){}
   }

   class   CheckBox extends  IFParameterDef{
      public CheckBox(String name, String displayName, Color foreColor, Color bgColor){
         parameter_name = name;
         display_name = displayName;
         int offsetY = 0;
         GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);

         ga.offsetX_in_grids = 0;
         ga.offsetY_in_grids = offsetY;
         ga.height_in_grids = 1;
         ga.width_in_grids = 1;

         if (foreColor != null)
            ((JCheckBox)ga.atom_widget).setForeground(foreColor);
         if (bgColor != null)
            ((JCheckBox)ga.atom_widget).setBackground(bgColor);
         // Boxes whose name contains "GRN" start checked.
         if(parameter_name.contains("GRN"))
            ((JCheckBox)ga.atom_widget).setSelected(true);

         ((JCheckBox)ga.atom_widget).addActionListener( ( e ) -> {
            JCheckBox curCoB = (JCheckBox)ga.atom_widget;
            // Only a check clears the partner box; unchecking leaves both boxes unchecked. The
            // pair is kept exclusive, never forced to one.
            if(curCoB.isSelected()){
               // A box whose name contains "GRN" clears "<names[0]>:<names[1]>". Any other box
               // clears "<names[0]>:<names[2]>".
               if(parameter_name.contains("GRN")) {
                  String[] tags = parameter_name.split(":");
                  if (tags != null) {
                     // names[0], names[1] and names[2] are read below, so each comm list needs at
                     // least three entries.
                     String[] names = comm_name_map.get(tags[0]);
                     if (names != null) {
                        String pName = names[0]+":"+names[1];
                        Object ob = parameter_map.get(pName);
                        // The instanceof check skips names that are absent from parameter_map or
                        // belong to another widget type.
                        if (ob instanceof CheckBox) {
                           ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).setSelected(false);
                        }
                     }
                  }
               }else {
                  String[] tags = parameter_name.split(":");
                  if (tags != null) {
                     String[] names = comm_name_map.get(tags[0]);
                     if (names != null) {
                        String pName = names[0] + ":" + names[2];
                        Object ob = parameter_map.get(pName);
                        if (ob instanceof CheckBox) {
                           ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).setSelected(false);
                        }
                     }
                  }
               }
            }
         } );

         atom_list.add(ga);
      }

      @Override
      public Object read_parameter(String unit){return null;}
      @Override
      public int write_parameter(Object val, String unit){
         return(CommonDefs.RETURN_VALUE.EXCEPTION);
      }
      @Override
      public void regOKActionPerformed() {}
      @Override
      public void command_read_all(){}
   }

   class CommandButton extends  IFParameterDef{

      public Object CheckActionPerformed( Object o ){return null;}

      @Override
      public Object read_parameter(String unit){return null;}
      @Override
      public int write_parameter(Object val, String unit){
         return(CommonDefs.RETURN_VALUE.EXCEPTION);
      }
      @Override
      public void regOKActionPerformed() {}
      @Override
      public void command_read_all(){}

      public CommandButton(String name, String displayName, Color foreColor, Color bgColor){
         parameter_name = name;
         display_name = displayName;
         int offsetY = 0;
         GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);

         ga.offsetX_in_grids = 0;
         ga.offsetY_in_grids = offsetY;
         ga.height_in_grids = 1;
         ga.width_in_grids = 1;

         ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
               // Only buttons whose name contains "Select all" react. The part before the first
               // ':' picks the comm_name_map entry.
               if(parameter_name.contains("Select all")){
                  String[] tags = parameter_name.split(":");
                  if (tags != null) {
                     String[] names = comm_name_map.get(tags[0]);
                     if (names != null) {

                        boolean isOnChecked = false;
                        // names[1] is taken as the "on" checkbox and names[2] as the "off"
                        // checkbox. The comm lists therefore need at least three entries.
                        String pName = names[0]+":"+names[1];
                        Object  ob = parameter_map.get(pName);
                        if(ob instanceof CheckBox){
                           isOnChecked = ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).isSelected();
                        }

                       boolean isOffChecked = false;
                        pName = names[0] + ":" + names[2];
                        ob = parameter_map.get(pName);
                        if (ob instanceof CheckBox) {
                           isOffChecked = ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).isSelected();

                       }

                       // When both boxes are checked, isOnChecked wins and every button is set on.
                       // When neither is checked, the buttons keep their current colors.
                       if(isOnChecked || isOffChecked){
                          // This local signal_list hides the outer field of the same name. It is
                          // looked up by names[0], not tags[0], so names[0] must itself be a key
                          // of fault_name_map.
                          String[] signal_list = fault_name_map.get(names[0]);
                          for (String sName : signal_list){
                             String psName = names[0] + ":" + sName;
                             ob = parameter_map.get(psName);
                             if (ob instanceof SelectButton) {
                                ( (SelectButton) ob ).setState(isOnChecked);
                             }
                          }
                       }
                     }
                  }

               }
            }
         });
         if (foreColor != null)
            ((JButton)ga.atom_widget).setForeground(foreColor);
         if (bgColor != null)
            ((JButton)ga.atom_widget).setBackground(bgColor);

         atom_list.add(ga);
      }
   }

   class   SelectButton extends  IFParameterDef{
      public Color color_on = null;
      public Color color_off = null;

      public Object CheckActionPerformed( Object o ){return null;}

      @Override
      public Object read_parameter(String unit){return null;}
      @Override
      public int write_parameter(Object val, String unit){
         return(CommonDefs.RETURN_VALUE.EXCEPTION);
      }
      @Override
      public void regOKActionPerformed() {}
      @Override
      public void command_read_all(){}

      /**
       * setState changes only the color. No read or write goes to the device.
       */
      public void setState(boolean bo){
         if(atom_list != null &&!atom_list.isEmpty() ) {
            JButton jb = ( (JButton) atom_list.get(0).atom_widget );
            if (jb != null) {
               if (bo)
                  jb.setBackground(on_color);
               else
                  jb.setBackground(off_color);
            }
         }
      }

      /**
       * The on/off state lives only in the button's background color. This returns null when there
       * is no widget, and false for any color other than on_color.
       */
      public Boolean getState(){
         Boolean bo = null;
         if(atom_list != null &&!atom_list.isEmpty() ) {
            JButton jb = ( (JButton) atom_list.get(0).atom_widget );
            if (jb != null) {
               bo = jb.getBackground().equals(on_color);
            }
         }
         return bo;
      }
      /**
       * Field initializers run before the constructor body whatever their textual position, so
       * off_color is already GREEN when the constructor sets the first background.
       */
      Color   on_color = Color.RED;
      Color   off_color = Color.GREEN;
      public SelectButton(String name, String displayName, Color onColor, Color offColor){
         parameter_name = name;
         display_name = displayName;
         int offsetY = 0;
         GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);

         ga.offsetX_in_grids = 0;
         ga.offsetY_in_grids = offsetY;
         ga.height_in_grids = 1;
         ga.width_in_grids = 1;

         ( (JButton) ga.atom_widget ).addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
               JButton jb = (JButton)ga.atom_widget;
               // Any background other than off_color, including on_color, switches to off. A click
               // therefore always ends in one of the two colors.
               if(jb.getBackground().equals(off_color))
                  jb.setBackground(on_color);
               else
                  jb.setBackground(off_color);
            }
         } );

         ( (JButton) ga.atom_widget ).setPreferredSize(new Dimension(30,20));
         ( (JButton) ga.atom_widget ).setForeground(Color.BLACK);
         ( (JButton) ga.atom_widget ).setBackground(off_color);

         atom_list.add(ga);
      }
   }

   class TextFieldConfig extends  IFParameterDef{
      @Override
      public Object read_parameter(String curUnit){
         // Atom 1 is the value text field. Double.valueOf throws NumberFormatException on
         // non-numeric text, so the parsed result is never null.
         Object   rv = ( ( JTextField ) atom_list.get(1).atom_widget ).getText();
         rv   = Double.valueOf( ( String ) rv );
         if(rv != null){
            // value keeps the parsed number in the field's own unit, before any conversion for the
            // caller.
            value  =  rv;
            // Only two units are handled. A stored Volts value is multiplied, any other unit is
            // divided. For example, 1.2 V read as mV gives 1200.0, and 3300 mV read as V gives
            // 3.3.
            if(!curUnit.equals(unit)){
               // convert to current unit before return;
               if(unit.equals(Enums.eUnitVolt.Volts.toString())) {
                  rv = ( ( Double ) value ) * 1000.0;
               }else{
                  rv = ( ( Double ) value ) / 1000.0;
               }
            }
         }

         return rv;
      }

      @Override
      public int write_parameter(Object val, String curUnit){
         // val is given in curUnit and is stored in the field's own unit. For example, writing
         // 3300.0 in mV to a Volts field stores 3.3. A different unit requires val to be a Double.
         if(curUnit.equals(unit)){
            // value in the same unit no conversion needed
            value    =    val;
         }else{
            // conversion to its own unit.
            if(unit.equals(Enums.eUnitVolt.Volts.toString()))
               value = ((Double)val)/1000.0;
            else
               value = ((Double)val)*1000.0;
         }
         ((JTextField)atom_list.get(1).atom_widget).setText(value.toString());
         return(CommonDefs.RETURN_VALUE.NORMAL);
      }

      @Override
      public void regOKActionPerformed() {}
      @Override
      public void command_read_all(){}

      CommonDefs.ValueLimit   upperLimit   =   null;
      CommonDefs.ValueLimit   lowerLimit   =   null;
      String   hintMsg = null;
      public   void  setLimits(Object uVal, String uUnit, Object lVal, String lUnit){
         // The existing limit objects are reused, so a later call overwrites both bounds together.
         if( lowerLimit == null){
            lowerLimit = new CommonDefs.ValueLimit();
         }
         lowerLimit.value = lVal;
         lowerLimit.unit =  lUnit;

         if( upperLimit == null){
            upperLimit = new CommonDefs.ValueLimit();
         }
         upperLimit.value = uVal;
         upperLimit.unit =  uUnit;

         if(uVal instanceof  Double && lVal instanceof  Double){
            // The tooltip appears only when both limits are Doubles. With upper 5.0 and lower 0.0
            // it reads "Value needs to be <= 5.000 <uUnit> and >= 0.000 <lUnit>".
            hintMsg = "Value needs to be <= "+String.format("%.3f",(Double)uVal)+" "+uUnit+" and >= "+String.format("%.3f",(Double)lVal)+" "+lUnit+"\n";
            ( (JTextField) atom_list.get(1).atom_widget ).setToolTipText(hintMsg);
         }
      }

      /**
       * This returns null before setLimits is called, or when uUnit matches neither the stored
       * unit nor Volts/mVolts. The same unit returns the stored value unchanged.
       */
      public   Object   getUpperLimit(String uUnit){
         Object   rv = null;
         if(upperLimit != null){
            if(uUnit.equals(upperLimit.unit)){
               rv = upperLimit.value;
            }else{
               if(uUnit.equals(Enums.eUnitVolt.Volts.toString())){
                  rv = 1000.0*( (Double )upperLimit.value);
               }else if(uUnit.equals(Enums.eUnitVolt.mVolts.toString())){
                  rv = ( (Double )upperLimit.value)/1000.0;
               }
            }
         }
         return rv;
      }
      /**
       * The null cases are the same as in getUpperLimit.
       */
      public   Object   getLowerLimit(String uUnit){
         Object   rv = null;
         if(lowerLimit != null){
            if(uUnit.equals(lowerLimit.unit)){
               rv = lowerLimit.value;
            }else{
               if(uUnit.equals(Enums.eUnitVolt.Volts.toString())){
                  rv = 1000.0*( (Double )lowerLimit.value);
               }else if(uUnit.equals(Enums.eUnitVolt.mVolts.toString())){
                  rv = ( (Double )lowerLimit.value)/1000.0;
               }
            }
         }
         return rv;
      }


      public TextFieldConfig(String name,String displayName, Color foreColor, Color bgColor
              ,Object oVal,String sUnit,String[] sUnitList){
         parameter_name = name;
         display_name = displayName;
         value = oVal;
         unit = sUnit;
         unit_options = sUnitList;
         int offsetY = 0;
         GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
         ga.offsetX_in_grids = 0;
         ga.offsetY_in_grids = offsetY;
         ga.height_in_grids = 1;
         ga.width_in_grids = 1;
         ga.setAnchor(GridBagConstraints.LINE_END);
         if (foreColor != null)
            ((JLabel)ga.atom_widget).setForeground(foreColor);
         if (bgColor != null)
            ((JLabel)ga.atom_widget).setBackground(bgColor);
         atom_list.add(ga);

         // The atom order is fixed: 0 label, 1 value field, 2 optional unit widget. read_parameter
         // and write_parameter rely on index 1. oVal must be non-null because its toString fills
         // the field.
         ga = new GUIAtom(parameter_name+":Value", display_name, GUICommonStrings.Widget_Type_TextField);
         ((JTextField)ga.atom_widget).setMinimumSize(new Dimension(200,20));
         ((JTextField)ga.atom_widget).setText( (String) oVal.toString() );
         ga.offsetX_in_grids = 1;
         ga.offsetY_in_grids = offsetY;
         ga.height_in_grids = 1;
         ga.width_in_grids = 1;
         atom_list.add(ga);

         // A unit list gives a selectable combo. A lone unit gives a fixed label. With neither,
         // the row has only two atoms.
         if(sUnitList != null) { // add unit combo list
            ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
            ( (JComboBox) ga.atom_widget ).setModel(new DefaultComboBoxModel<>(unit_options));
            if (unit != null)
               ( (JComboBox) ga.atom_widget ).setSelectedItem(unit);
            ga.offsetX_in_grids = 2;
            ga.offsetY_in_grids = offsetY;
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            atom_list.add(ga);
         }
         // add unit label
         else if(sUnit != null) {
            ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
            ((JLabel)ga.atom_widget).setText(unit);
            ga.offsetX_in_grids = 2;
            ga.offsetY_in_grids = offsetY;
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            if (foreColor != null)
               ((JLabel)ga.atom_widget).setForeground(foreColor);
            if (bgColor != null)
               ((JLabel)ga.atom_widget).setBackground(bgColor);
            atom_list.add(ga);
         }

      }
   }

   class   ComboBoxConfig extends   IFParameterDef{
      @Override
      public Object read_parameter(String unit){
         Object   v = null;
         GUIAtom cob = atom_list.get(1);  //second one is the value combobox
         if(cob != null && cob.atom_widget instanceof JComboBox){
            // This returns the selected index, not the item, as a Long. It is -1 when nothing is
            // selected.
            v = Long.valueOf(( (JComboBox) cob.atom_widget ).getSelectedIndex());
         }

         return v;
      }

      @Override
      public int write_parameter(Object val, String unit){
         // Only a Long index is accepted. Any other type, or null, reports EXCEPTION and leaves
         // the combo untouched.
         if(val != null && val instanceof Long){
            int idx = (int) ((Long)val).longValue();
            // An out-of-range index keeps the previous value, reselects it and still reports
            // NORMAL.
            if(idx >= 0 && idx < value_options.length){
               value = value_options[idx];
            }
            (( JComboBox ) atom_list.get(1).atom_widget ).setSelectedItem(value);
            return(CommonDefs.RETURN_VALUE.NORMAL);
         }
         return(CommonDefs.RETURN_VALUE.EXCEPTION);
      }

      @Override
      public void regOKActionPerformed() {}
      @Override
      public void command_read_all(){}

      public ComboBoxConfig( String name, String displayName
         , Color foreColor, Color bgColor
         , Object oVal, Object [] oValList
         , String sUnit, String[] sUnitList ){

         parameter_name = name;
         display_name = displayName;
         value = oVal;
         value_options = oValList;
         unit = sUnit;
         unit_options = sUnitList;
         int offsetY = 0;

         GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
         ga.offsetX_in_grids = 0;
         ga.offsetY_in_grids = offsetY;
         ga.height_in_grids = 1;
         ga.width_in_grids = 1;
         if (foreColor != null)
            ((JLabel)ga.atom_widget).setForeground(foreColor);
         if (bgColor != null)
            ((JLabel)ga.atom_widget).setBackground(bgColor);
         atom_list.add(ga);

         ga = new GUIAtom(parameter_name+":Value", display_name, GUICommonStrings.Widget_Type_ComboBox);
         ( (JComboBox) ga.atom_widget ).setModel(new DefaultComboBoxModel<>(value_options));
         ( (JComboBox) ga.atom_widget ).setMinimumSize(new Dimension(200,20));

         if(value != null)
            ( (JComboBox) ga.atom_widget ).setSelectedItem(value);
         ga.offsetX_in_grids = 1;
         ga.offsetY_in_grids = offsetY;
         // The OC_NOC value combo spans three grid columns; every other combo spans one.
         if(parameter_name.equals(OC_NOC))
            ga.width_in_grids = 3;
         else
            ga.width_in_grids = 1;
         ga.height_in_grids = 1;


         atom_list.add(ga);
         // add unit combo list
         if(sUnitList != null) {
            ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
            ( (JComboBox) ga.atom_widget ).setModel(new DefaultComboBoxModel<>(unit_options));
            if (unit != null)
               ( (JComboBox) ga.atom_widget ).setSelectedItem(unit);
            ga.offsetX_in_grids = 2;
            ga.offsetY_in_grids = offsetY;
            ga.height_in_grids = 1;
            ga.width_in_grids = 1;
            atom_list.add(ga);
         }
         // add unit label
         else{
            if(sUnit != null) {
               ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
               ((JLabel)ga.atom_widget).setText(unit);
               ga.offsetX_in_grids = 2;
               ga.offsetY_in_grids = offsetY;
               ga.height_in_grids = 1;
               ga.width_in_grids = 1;
               if (foreColor != null)
                  ((JLabel)ga.atom_widget).setForeground(foreColor);
               if (bgColor != null)
                  ((JLabel)ga.atom_widget).setBackground(bgColor);
            }else{
               // Add a hidden placeholder label
               ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
               ((JLabel)ga.atom_widget).setText("NA");
               ((JLabel)ga.atom_widget).setVisible(false);
               ga.offsetX_in_grids = 2;
               ga.offsetY_in_grids = offsetY;
               ga.height_in_grids = 1;
               ga.width_in_grids = 1;
            }
            // Every branch here adds a third atom, so a ComboBoxConfig row always holds three
            // atoms.
            atom_list.add(ga);

         }
      }
   }

		// Radio button with a label button next to it
		class RadioButtonConfig extends IFParameterDef {
			public void setIsChecked(boolean isOn) {
				if (atom_list != null && !atom_list.isEmpty()) {
					Object ob = atom_list.get(0);
					if (ob != null) {
						Object obb = ((GUIAtom) ob).atom_widget;
						if (obb != null) {
							if (obb instanceof JRadioButton)
								((JRadioButton) obb).setSelected(isOn);
						}
					}
				}
			}

			public boolean getIsChecked() {
				if (atom_list != null && !atom_list.isEmpty()) {
					Object ob = atom_list.get(0);
					if (ob != null) {
						Object obb = ((GUIAtom) ob).atom_widget;
						if (obb != null) {
							if (obb instanceof JRadioButton)
								return ((JRadioButton) obb).isSelected();
						}
					}
				}
				// Also false when the first atom is missing or is not a radio button.
				return false;
			}

			public Object read_parameter(String unit) {
				return value;
			}

			public int write_parameter(Object val, String unit) {
				if (val instanceof String) {
					// Only strings listed in eSwitch are stored; any other value leaves the
					// current value unchanged.
					if (Util.findStringInArray((String) val, Enums.eSwitch.ToStrings()) >= 0) {
						value=val;
						return CommonDefs.RETURN_VALUE.NORMAL;
					}
				}
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}

			public void regOKActionPerformed() {
			}

			public void command_read_all() {

			}

			public RadioButtonConfig(String name, String displayName, Object oVal) {
				parameter_name = name;
				display_name = displayName;	
				value = Enums.eSwitch.ON.toString();
				value_options=Enums.eSwitch.ToStrings();
				int offsetY = 0;
				GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_RadioSelButton);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				ga.setAnchor(GridBagConstraints.LINE_END);
				((JRadioButton) ga.atom_widget).addActionListener(l -> {
					JRadioButton jb = (JRadioButton) (l.getSource());
					String val = jb.isSelected() ? Enums.eSwitch.ON.toString() : Enums.eSwitch.OFF.toString();
					write_parameter(val, null);
				});
				// The radio button must be added first, because setIsChecked and getIsChecked only
				// look at atom_list index 0.
				atom_list.add(ga);
				ga = new GUIAtom(parameter_name + ":Value", display_name,
						GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = 1;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 1;
				ga.height_in_grids = 1;
				((JButton) ga.atom_widget).setForeground(Color.BLACK);
				atom_list.add(ga);
			}
		}

		void setFaultResponse(Long regVal) {
			for (int i = 0; i < faults_response_list.length; i++) {
				// Takes the bit for each fault from fResponse_loc_map and sets the button named
				// "Response:<fault>", e.g. regVal 0x100 latches "VO OV SE" (bit 8). Every such key
				// must exist in parameter_map as a SelectButton.
				boolean isLatch = ((regVal >> fResponse_loc_map.get(faults_response_list[i])) & 0x1) == 1;
				((SelectButton) parameter_map.get(comm_response_list[0] + ":" + faults_response_list[i]))
						.setState(isLatch);
			}
		}

		Long getFaultResponse() {
			long rv = 0;
			for (int i = 0; i < faults_response_list.length; i++) {
				Boolean isLatch = ((SelectButton) parameter_map.get(comm_response_list[0] + ":" + faults_response_list[i]))
						.getState();
				// One button with no state makes the whole register unknown, so a partial value is
				// never returned.
				if (isLatch == null)
					return null;
				if (isLatch) {
					// The shift is done in int and then ORed into the long. This is enough because
					// no position in either map is above 12; "ON FAULT" at bit 1 adds 0x2.
					rv |= 1 << fResponse_loc_map.get(faults_response_list[i]);
				}
			}
			return rv;
		}

		void setFaultMask(Long regVal) {
			for (int i = 0; i < faults_mask_list.length; i++) {
				boolean isOn = ((regVal >> fMask_loc_map.get(faults_mask_list[i])) & 0x1) == 1;
				((SelectButton) parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[i])).setState(isOn);
			}
		}

		Long getFaultMask() {
			long rv = 0;
			for (int i = 0; i < faults_mask_list.length; i++) {
				Boolean isLatch = ((SelectButton) parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[i]))
						.getState();
				if (isLatch == null)
					return null;
				if (isLatch) {
					rv |= 1 << fMask_loc_map.get(faults_mask_list[i]);
				}
			}
			return rv;
		}

		void setFaultMaskORide(Long regVal) {
			for (int i = 0; i < faults_mask_list.length; i++) {
				boolean isOn = ((regVal >> fMask_loc_map.get(faults_mask_list[i])) & 0x1) == 1;
				((SelectButton) parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[i])).setState(isOn);
			}
		}

		Long getFaultMaskORide() {
			long rv = 0;
			for (int i = 0; i < faults_mask_list.length; i++) {
				Boolean isLatch = ((SelectButton) parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[i]))
						.getState();
				if (isLatch == null)
					return null;
				if (isLatch) {
					rv |= 1 << fMask_loc_map.get(faults_mask_list[i]);
				}
			}
			return rv;
		}

		void setVoltTextField(Long dv, String pName, double convRate) {
			// Only the low 8 bits count, e.g. dv 0x1FF gives 255, and with convRate 0.01 the field
			// shows 2.55 V.
			long v = dv & 0xFF;
			double vVolts = v * convRate;
			TextFieldConfig tfc = (TextFieldConfig) parameter_map.get(pName);
			if (tfc != null)
				tfc.write_parameter(vVolts, Enums.eUnitVolt.Volts.toString());
		}

		Long getVoltTextField(String pName, double convRate) {
			Long rv = null;
			TextFieldConfig tfc = (TextFieldConfig) parameter_map.get(pName);
			// pName must name a TextFieldConfig in parameter_map.
			Double uL = (Double) tfc.getUpperLimit(Enums.eUnitVolt.Volts.toString());
			Double lL = (Double) tfc.getLowerLimit(Enums.eUnitVolt.Volts.toString());
			Double vVolts = (Double) tfc.read_parameter(Enums.eUnitVolt.Volts.toString());
			if (vVolts != null) {
				// Clamping happens only when both limits are known. The clamped value is also
				// written back so the field shows what will be sent.
				if (uL != null && lL != null) {
					if (vVolts < lL) {
						vVolts = lL;
						Util.infoMsg("Voltage was below limit. Set to the limit automatically.\n");
						tfc.write_parameter(lL, Enums.eUnitVolt.Volts.toString());
					}
					if (vVolts > uL) {
						vVolts = uL;
						Util.infoMsg("Voltage was above limit. Set to the limit automatically.\n");
						tfc.write_parameter(uL, Enums.eUnitVolt.Volts.toString());
					}
				}
				// The cast truncates toward zero, e.g. 2.557 V times convRate 100 gives 255, not
				// 256.
				rv = (long) (vVolts * convRate);
			}
			return rv;
		}

		void setComboBoxConfig(Long dv, String pName) {
			// Only the low 8 bits of the register reach the combo box.
			Long v = dv & 0xFF;
			ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(pName);
			if (tfc == null)
				return;
			tfc.write_parameter(v, null);
		}

		Long getComboBoxConfig(String pName) {
			Long v = null;
			ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(pName);
			if (tfc != null)
				v = (Long) tfc.read_parameter(null);
			return v;
		}

		public FaultControl() {

		}
		JFrame featurePopupFrame=null;
		public Object BlockDiagramMouseLeftClicked(Object obj) {
			if (obj instanceof MouseEvent) {
				MouseEvent mEvt = (MouseEvent) obj;
				// The menu is built on the first click and reused for every later click.
				if (featurePopupMenu == null) {
					featurePopupMenu = new JPopupMenu("");
					JMenuItem title = new JMenuItem(display_name);
					
					title.addActionListener((evt) -> {
						// The frame is built on the first menu choice. Later choices only show the
						// same frame again.
						if (featurePopupFrame==null) {
							FeaturePanel panel=getMyPanel(ISL7x108BMSFeatureCtrlIF.this.myEval.getGlobalSettings()
									.getNavigatorGUI());
							panel.setPreferredSize(new Dimension(600, 700));
							featurePopupFrame=Util.popupWinLookAndFeel( panel,
									CommonDefs.RenesasLogoFileDir, feature_name, 
									panel.getWidth(), panel.getHeight());
						}else {
							featurePopupFrame.setVisible(true);
						}
					});
					featurePopupMenu.add(title);
				}
				featurePopupMenu.show(mEvt.getComponent(), mEvt.getX(), mEvt.getY());
				// Always returns null, whether or not the event is a mouse event.
				return null;
			} else
				return null;
		}

		public FaultControl(String name) 
		{
			super(name);

			feature_type = Data_Type.RW;
			feature_group = Data_Group.Public;
			isMonitorSupported = false;

			int paneId = 0, button_idx = 0;
			int order_idx = 0;
			// The size must equal the number of entries written below, 9 + 2*13 + 4 + 4 + 4 + 8 =
			// 55. Adding a parameter without growing this sum throws
			// ArrayIndexOutOfBoundsException at the extra order_idx++.
			String[] orderedParaList = new String[faults_response_list.length + 2*faults_mask_list.length + comm_response_list.length + comm_mask_list.length + comm_MORide_list.length + CoB_Config_names.length];
			parameter_map = new HashMap<String, IFParameterDef>();
			JPanel jpanel = null;
			// The sub-pane list is cleared first, so pane ids start at 0 for this feature.
			resetSubPaneList();
			
			//==========================Pane 0 : Response of all the faults mentioned below =================================================			
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			parameter_map.put(comm_response_list[0], new LabelButton(comm_response_list[0], comm_response_list[0], Color.BLACK, Color.yellow));
			parameter_map.get(comm_response_list[0]).setGridPosition(0, 0);
			orderedParaList[order_idx++] = comm_response_list[0];

			// The pane id is set through orderedParaList[order_idx-1], which is the key just
			// stored. This line must stay after the increment above it.
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			
			parameter_map.put(comm_response_list[0] + ":" + comm_response_list[1], new CheckBox(comm_response_list[0] + ":" + comm_response_list[1] , comm_response_list[1], Color.BLACK, Color.red));
			// The position comes from the label already in the map, so the label must be put
			// before this line.
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).setGridPosition(parameter_map.get(comm_response_list[0]).getGridPosition().x + 
					parameter_map.get(comm_response_list[0]).getGridDimension().width,parameter_map.get(comm_response_list[0]).getGridPosition().y);
			// These checkboxes are two columns wide. The next item's x therefore steps by 2, e.g.
			// label at 0 with width 1 puts RED at 1, GRN at 3 and Select all at 5.
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).setGridDimension(2, 1);
			
			orderedParaList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[1];

			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
				
			parameter_map.put(comm_response_list[0] + ":" + comm_response_list[2], new CheckBox(comm_response_list[0] + ":" + comm_response_list[2] , comm_response_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).setGridPosition(parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).getGridPosition().x + 
					parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).getGridDimension().width ,parameter_map.get(comm_response_list[0] + ":" + comm_response_list[1]).getGridPosition().y);
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).setGridDimension(2, 1);
			orderedParaList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[2];

			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			
			parameter_map.put(comm_response_list[0] + ":" + comm_response_list[3], new CommandButton(comm_response_list[0] + ":" + comm_response_list[3] ,comm_response_list[3], Color.WHITE, Color.blue));
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3]).setGridPosition(parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).getGridPosition().x + 
					parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).getGridDimension().width ,parameter_map.get(comm_response_list[0] + ":" + comm_response_list[2]).getGridPosition().y);
			parameter_map.get(comm_response_list[0] + ":" + comm_response_list[3]).setGridDimension(2, 1);	

			orderedParaList[order_idx++] = comm_response_list[0] + ":" + comm_response_list[3];

			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			
			//==========================Pane 1 : Nature of the faults : Select/Deselect : Response ====================			
			++paneId;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);

			// Keys are "<section>:<label>", e.g. "Response:VO OV SE". The prefix keeps the same
			// fault label distinct across Response, Mask and Mask Override. A repeated key would
			// overwrite the earlier map entry.
			parameter_map.put(comm_response_list[0] + ":" + faults_response_list[0], new SelectButton(comm_response_list[0] + ":" + faults_response_list[0], faults_response_list[0], Color.RED, Color.GREEN));
			parameter_map.get(comm_response_list[0] + ":" + faults_response_list[0]).setGridPosition(0, 0);

			orderedParaList[order_idx++] = comm_response_list[0] + ":" + faults_response_list[0];

			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			for(int ii=1; ii < faults_response_list.length; ii++)
			{
				parameter_map.put(comm_response_list[0] + ":" + faults_response_list[ii], new SelectButton(comm_response_list[0] + ":" + faults_response_list[ii], faults_response_list[ii], Color.RED, Color.GREEN));
				// Each button goes right after the previous one: x = previous x + previous width,
				// same y. With width w the first row sits at x = 0, w, 2w, 3w, so buttons must be
				// created in list order.
				int xPos = parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii-1]).getGridPosition().x + parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii-1]).getGridDimension().width;
				int yPos = parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii-1]).getGridPosition().y;

				// Buttons 0 to 3 (four of the nine) form the first row. Button 4 restarts at x =
				// 0, one row-height lower, so the second row holds the remaining five.
				if(ii == 4) // to set the second bank of buttons
				{
					yPos += parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii-1]).getGridDimension().height;
					xPos = 0;
				} 
				parameter_map.get(comm_response_list[0] + ":" + faults_response_list[ii]).setGridPosition(xPos, yPos);	
				orderedParaList[order_idx++] = comm_response_list[0] + ":" + faults_response_list[ii];

				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}

			//==========================Pane 2 : Mask all the faults ===============================			

			++paneId;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			parameter_map.put(comm_mask_list[0], new LabelButton(comm_mask_list[0], comm_mask_list[0], Color.BLACK, Color.yellow));
			parameter_map.get(comm_mask_list[0]).setGridPosition(0, 0);		
			orderedParaList[order_idx++] = comm_mask_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[1], new CheckBox(comm_mask_list[0] + ":" + comm_mask_list[1] , comm_mask_list[1], Color.BLACK, Color.red));
			parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).setGridPosition(parameter_map.get(comm_mask_list[0]).getGridPosition().x + 
					parameter_map.get(comm_mask_list[0]).getGridDimension().width ,parameter_map.get(comm_mask_list[0]).getGridPosition().y);		
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[1]; 
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[2], new CheckBox(comm_mask_list[0] + ":" + comm_mask_list[2], comm_mask_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).setGridPosition(parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).getGridPosition().x + 
					parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).getGridDimension().width ,parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[1]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[2]; 

			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_mask_list[0] + ":" + comm_mask_list[3], new CommandButton(comm_mask_list[0] + ":" + comm_mask_list[3] ,comm_mask_list[3], Color.WHITE, Color.blue));
			parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[3]).setGridPosition(parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).getGridPosition().x + 
					parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).getGridDimension().width ,parameter_map.get(comm_mask_list[0] + ":" + comm_mask_list[2]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + comm_mask_list[3]; 

			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			//==========================Pane 3 : Nature of the faults : Select/Deselect : Mask ====================			

			++paneId;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);

			parameter_map.put(comm_mask_list[0] + ":" + faults_mask_list[0], new SelectButton(comm_mask_list[0] + ":" + faults_mask_list[0], faults_mask_list[0], Color.RED, Color.GREEN));
			// The first row is placed below the last entry written so far, the "Mask:Select all"
			// button, even though it sits in a new panel. This only holds while that button is the
			// entry just before this one.
			parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + 
					parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_mask_list[0] + ":" + faults_mask_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			
			for(int ii=1; ii < faults_mask_list.length; ii++)
			{
				parameter_map.put(comm_mask_list[0] + ":" + faults_mask_list[ii], new SelectButton(comm_mask_list[0] + ":" + faults_mask_list[ii], faults_mask_list[ii], Color.RED, Color.GREEN));
				int xPos = parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii-1]).getGridPosition().x + parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii-1]).getGridDimension().width;
				int yPos = parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii-1]).getGridPosition().y;
				
				// Buttons 0 to 5 (six of the thirteen) fill the first row. Button 6 restarts at x
				// = 0 on the next row, which leaves seven buttons there.
				if(ii == 6) // to set the second bank of buttons
				{
					yPos += parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii-1]).getGridDimension().height;
					xPos = 0;
				}
				parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[ii]).setGridPosition(xPos, yPos);
				orderedParaList[order_idx++] = comm_mask_list[0] + ":" + faults_mask_list[ii];
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}

			//==========================Pane 4 : Mask Override ===============================

			++paneId;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			parameter_map.put(comm_MORide_list[0], new LabelButton(comm_MORide_list[0], comm_MORide_list[0], Color.BLACK, Color.yellow));
			// The y offset comes from the last Mask select button ("Mask:FLT#"). Inserting entries
			// before this point changes where the pane starts.
			parameter_map.get(comm_MORide_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + 
					parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_MORide_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);


			parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[1], new CheckBox(comm_MORide_list[0] + ":" + comm_MORide_list[1] , comm_MORide_list[1], Color.BLACK, Color.red));
			parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).setGridPosition(parameter_map.get(comm_MORide_list[0]).getGridPosition().x + 
					parameter_map.get(comm_MORide_list[0]).getGridDimension().width ,parameter_map.get(comm_MORide_list[0]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[1];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[2], new CheckBox(comm_MORide_list[0] + ":" + comm_MORide_list[2] , comm_MORide_list[2], Color.BLACK, Color.green));
			parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).setGridPosition(parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).getGridPosition().x + 
					parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).getGridDimension().width ,parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[1]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[2];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			parameter_map.put(comm_MORide_list[0] + ":" + comm_MORide_list[3], new CommandButton(comm_MORide_list[0] + ":" + comm_MORide_list[3] ,comm_MORide_list[3], Color.WHITE, Color.blue));
			parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[3]).setGridPosition(parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).getGridPosition().x + 
					parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).getGridDimension().width ,parameter_map.get(comm_MORide_list[0] + ":" + comm_MORide_list[2]).getGridPosition().y);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + comm_MORide_list[3];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

			
			//==========================Pane 5 : Mask Override  : Select/deselect Mask =================================================			

			++paneId;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
			addSubPaneList(jpanel);

			parameter_map.put(comm_MORide_list[0] + ":" + faults_mask_list[0], new SelectButton(comm_MORide_list[0] + ":" + faults_mask_list[0], faults_mask_list[0], Color.RED, Color.GREEN));
			// The start row is taken from "Mask Override:Select all", the entry written just
			// before.
			parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + 
					parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
			orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + faults_mask_list[0];
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			
			for(int ii=1; ii < faults_mask_list.length; ii++)
			{
				parameter_map.put(comm_MORide_list[0] + ":" + faults_mask_list[ii], new SelectButton(comm_MORide_list[0] + ":" + faults_mask_list[ii], faults_mask_list[ii], Color.RED, Color.GREEN));
				int xPos = parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii-1]).getGridPosition().x + parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii-1]).getGridDimension().width;
				int yPos = parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii-1]).getGridPosition().y;

				// This is the same 6 + 7 split as the Mask pane, so both panes line up button for
				// button.
				if(ii == 6) // to set the second bank of buttons
				{
					yPos += parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii-1]).getGridDimension().height;
					xPos = 0;
				}

				parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[ii]).setGridPosition(xPos, yPos);
				orderedParaList[order_idx++] = comm_MORide_list[0] + ":" + faults_mask_list[ii];
				parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			}
			//======================== Pane 6 : Configuration Fields =======================================

			++paneId;

			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);

			// Element 0 of each value list is passed as the initial selection, so the first entry
			// in each list is the default shown.
			parameter_map.put(CoB_Config_names[0] , new ComboBoxConfig(CoB_Config_names[0], CoB_Config_names[0], Color.BLACK, Color.BLUE, OV_Limst_Values[0], OV_Limst_Values, null, null));
			parameter_map.get(CoB_Config_names[0]).setGridPosition(0, 0);
			parameter_map.get(CoB_Config_names[0]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[0];

			parameter_map.put(CoB_Config_names[1] , new ComboBoxConfig(CoB_Config_names[1], CoB_Config_names[1], Color.BLACK, Color.BLUE, UV_Limst_Values[0], UV_Limst_Values, null, null));
			parameter_map.get(CoB_Config_names[1]).setGridPosition(parameter_map.get(CoB_Config_names[0]).getGridPosition().x + 
					parameter_map.get(CoB_Config_names[0]).getGridDimension().width, parameter_map.get(CoB_Config_names[0]).getGridPosition().y);
			parameter_map.get(CoB_Config_names[1]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[1];
			
			parameter_map.put(CoB_Config_names[2] , new ComboBoxConfig(CoB_Config_names[2], CoB_Config_names[2], Color.BLACK, Color.BLUE, PWM_En_Values[0], PWM_En_Values, null, null));
			// PWM_En starts a second row at x = 0, directly below OV_Limit. SS_Time follows on its
			// right.
			parameter_map.get(CoB_Config_names[2]).setGridPosition(0 , parameter_map.get(CoB_Config_names[0]).getGridPosition().y + 
					parameter_map.get(CoB_Config_names[0]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[2]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[2];

			parameter_map.put(CoB_Config_names[3] , new ComboBoxConfig(CoB_Config_names[3], CoB_Config_names[3], Color.BLACK, Color.BLUE, SS_Time_Values[0], SS_Time_Values, null, null));
			parameter_map.get(CoB_Config_names[3]).setGridPosition(parameter_map.get(CoB_Config_names[2]).getGridPosition().x + 
					parameter_map.get(CoB_Config_names[2]).getGridDimension().width,parameter_map.get(CoB_Config_names[2]).getGridPosition().y);
			parameter_map.get(CoB_Config_names[3]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[3];

			
			//================================== Pane:7  : Configuration Parameters =============================
			++paneId;
			
			jpanel = new JPanel();
			jpanel.setLayout(new GridBagLayout());
			addSubPaneList(jpanel);
			
			parameter_map.put(CoB_Config_names[4] , new ComboBoxConfig(CoB_Config_names[4], CoB_Config_names[4], Color.BLACK, Color.BLUE, OC1_OC2_NOC[0], OC1_OC2_NOC, null, null));
			// This row is placed below PWM_En from pane 6, so it depends on that entry being built
			// first.
			parameter_map.get(CoB_Config_names[4]).setGridPosition(0 , parameter_map.get(CoB_Config_names[2]).getGridPosition().y + 
					parameter_map.get(CoB_Config_names[2]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[4]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[4];
			
			parameter_map.put(CoB_Config_names[5] , new ComboBoxConfig(CoB_Config_names[5], CoB_Config_names[5], Color.BLACK, Color.BLUE, VOUT_TRANS_RATE[0], VOUT_TRANS_RATE, null, null));
			parameter_map.get(CoB_Config_names[5]).setGridPosition(0 , parameter_map.get(CoB_Config_names[4]).getGridPosition().y + 
					parameter_map.get(CoB_Config_names[4]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[5]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[5];

			parameter_map.put(CoB_Config_names[6] , new TextFieldConfig(CoB_Config_names[6], CoB_Config_names[6], Color.BLACK, Color.BLUE, 0.0, Enums.eUnitVolt.Volts.toString(), null));
			// The x is taken from VOUT_Trans and the y is computed from entry 4. That y equals
			// VOUT_Trans's own y, so the text field sits on the same row, to its right.
			parameter_map.get(CoB_Config_names[6]).setGridPosition(parameter_map.get(CoB_Config_names[5]).getGridPosition().x + 
					parameter_map.get(CoB_Config_names[5]).getGridDimension().width,parameter_map.get(CoB_Config_names[4]).getGridPosition().y + 
					parameter_map.get(CoB_Config_names[4]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[6]).setPaneID(paneId);
			((TextFieldConfig)parameter_map.get(CoB_Config_names[6])).setLimits(1.2, Enums.eUnitVolt.Volts.toString(), 0.2, Enums.eUnitVolt.Volts.toString());
			orderedParaList[order_idx++] = CoB_Config_names[6];
			
			parameter_map.put(CoB_Config_names[7] , new RadioButtonConfig(CoB_Config_names[7], CoB_Config_names[7], Enums.eSwitch.ON.toString()));
			// Operation goes on its own row at x = 0, below VOUT_Trans.
			parameter_map.get(CoB_Config_names[7]).setGridPosition(0 , parameter_map.get(CoB_Config_names[5]).getGridPosition().y + 
					parameter_map.get(CoB_Config_names[5]).getGridDimension().height);
			parameter_map.get(CoB_Config_names[7]).setPaneID(paneId);
			orderedParaList[order_idx++] = CoB_Config_names[7];

			// This is called only after all 55 slots are filled, so the stored order matches the
			// creation order above.
			setOrderedParaList(orderedParaList);

		
			// Each command name listed here must also have a callback registered under the same
			// string below.
			command_list = new ArrayList<String>();
			command_list.add(GUICommonStrings.Feature_Command_ReadOne);
			command_list.add(GUICommonStrings.Feature_Command_WriteOne);

			commandCallback_map = new HashMap<String, Command>();
			commandCallback_map.put(GUICommonStrings.Feature_Command_ReadOne, readCommand);
			commandCallback_map.put(GUICommonStrings.Feature_Command_WriteOne, writeCommand);
			
		}
}
    //---> -----> Access to monitor panels
    MonitorPanel masterMonitorPanel = null;
    /**
     * Checked by readAll to decide whether the master also drives the target monitor.
     */
    MonitorPanel slaveMonitorPanel = null;

    //----> ------> Strings to identify Eval Monitor.
    public static String strEvalMonitor = "Eval Monitor";

    //---> ---> Monitor Control Panel
    public class MonitorControl extends IFFeatureControl.IFFeatureDef {

        public static String STR_SINGLE_MODE = "Single_Mode";
        public static String STR_STRETCH_MODE = "Stretch Mode";

        /**
         * Stretch mode is the default until setCtrlBMSWorkMode changes it.
         */
        protected String BMS_Work_Mode = STR_STRETCH_MODE;
        InstMonitor  instMonitor = null;
        /**
         * getDisplayParameter, startMonitoring and readAll rely on this monitor.
         */
        EvalMonitor teleMonitor = null;
        public static String STR_NORMAL_MODE = "Normal Mode";

        //==> Configuration of the current monitoring run
        MonitorControl.MonitorConfig currMonitorCfg = null;

        GeneralControl genCtrl = null;
        public String getBMSWorkMode(){return BMS_Work_Mode;}

        public void setCtrlBMSWorkMode(String mode) {
            // Only normal and stretch modes are stored; single mode and any other string leave the
            // mode unchanged. mode must not be null.
            if (mode.equals(STR_NORMAL_MODE) || mode.equals(STR_STRETCH_MODE)){
                BMS_Work_Mode = mode;
            }
        }

        //---> ---> Pre-monitor configuration
        public class MonitorConfig {
            //---> --- > Bitmap for enabled signals
            public long[] select_map = null;
            /**
             * readAllSignalsRealTime and readAllSignalsSingleTime skip sampling when this is 0 or
             * less.
             */
            public int signal_cnt = 0;//Note: This the number of signals actually selected for monitoring
            // ---> ----> Map between signal names and their position in the sampled data.
            public Map<String, Integer> monitor_sig_map = null;// This is for actual monitoring
            public int inst_sig_cnt = 0;
        }

        //----> ---- > Find the displayed parameter whose name is contained in paraName
        public IFParameterDef getDisplayParameter(String paraName){
            Map<String, IFParameterDef> dpMap = null;
            IFParameterDef dPara = null;
            if(teleMonitor != null){
                dpMap = this.teleMonitor.getParameterMap();
            }
            Set<String> paraKeySet = dpMap.keySet();
            for(String sKey : paraKeySet)
                if(paraName.contains(sKey)){
                    dPara = dpMap.get( sKey);
                    break;
                }
            return dPara;
        }

        public void initStates() {
            // genCtrl must be set. The monitors are reset only when both exist.
            this.genCtrl.setLoopCount(0);
            if(this.teleMonitor != null && this.instMonitor != null){
                this.teleMonitor.initAll();
                this.instMonitor.initAll();
            }
        }

        public Enums.eStatus startMonitoring(Object in){
            // The config is cleared first so a failed start leaves getMonitorConfig returning
            // null.
            currMonitorCfg = null;
            if(this.teleMonitor != null)
                currMonitorCfg = MonitorControl.this.teleMonitor.getMonitorCfg();
            if(currMonitorCfg == null)
                return Enums.eStatus.FAILURE;
            MonitorControl.this.genCtrl.setLoopCount(0);
                // -----> Initialize before monitoring
            if(this.teleMonitor != null && this.instMonitor != null){
                MonitorControl.this.teleMonitor.initAll();
                MonitorControl.this.instMonitor.initAll();
            }
            return Enums.eStatus.SUCCESS;
        }

        public void stopMonitoring(){

        }

        public MonitorControl.MonitorConfig getMonitorConfig(){
            return currMonitorCfg;
        }

        @Override
        public Map<String, IFParameterDef> getParameterMap(){
            // Built once, and only after both monitors exist; keys are "featureName:name" so the
            // two monitors cannot collide.
            if((parameter_map == null)
                    && (teleMonitor != null) && (instMonitor != null)){
                parameter_map = new HashMap<>();
                Map<String, IFParameterDef> teleMon = teleMonitor.getParameterMap();
                Set<String> names = teleMon.keySet();
                for(String name : names)
                    parameter_map.put(teleMonitor.getFeatureName() + ":" + name, teleMon.get(name));
                teleMon = instMonitor.getParameterMap();
                names = teleMon.keySet();
                for(String name : names)
                    parameter_map.put(instMonitor.getFeatureName() + ":" + name, teleMon.get(name));
            }
            return parameter_map;
        }

        @Override
        public String[] getOrderedParaList(){
            if(parameter_map == null)
                this.getParameterMap();
            if(orderedParaList == null && (teleMonitor != null) && (instMonitor != null)){
                String[] teleMon = teleMonitor.getOrderedParaList();
                String[] instMon = instMonitor.getOrderedParaList();
                // With either list missing or both empty, nothing is cached and the current value,
                // possibly null, is returned.
                if(teleMon == null || instMon == null || ((teleMon.length + instMon.length) <= 0))
                    return orderedParaList;

                // Telemetry names come first, then instrument names offset by the telemetry
                // length.
                orderedParaList = new String[teleMon.length + instMon.length];
                for(int ii = 0; ii < teleMon.length; ii++)
                    orderedParaList[ii] = teleMonitor.getFeatureName() + ":" + teleMon[ii];
                for(int ii = 0; ii < instMon.length; ii++)
                    orderedParaList[ii + teleMon.length] = instMonitor.getFeatureName() + ":" + instMon[ii];
            }
            return orderedParaList;
        }

        @Override
        public String[] getOrderedDisplayList() {
            if(parameter_map == null)
                this.getParameterMap();
            // This fills the same orderedParaList cache as getOrderedParaList, so whichever runs
            // first decides what both return.
            if(orderedParaList == null && (teleMonitor != null) && (instMonitor != null)) {
                String[] teleMon = teleMonitor.getOrderedDisplayList();
                String[] instMon = instMonitor.getOrderedDisplayList();
                if(teleMon == null || instMon == null || ((teleMon.length + instMon.length) <= 0))
                    return orderedParaList;

                orderedParaList = new String[teleMon.length + instMon.length];
                for(int ii = 0; ii < teleMon.length; ii++)
                    orderedParaList[ii] = teleMonitor.getFeatureName() + ":" + teleMon[ii];
                for(int ii = 0; ii < instMon.length; ii++)
                    orderedParaList[ii + teleMon.length] = instMonitor.getFeatureName() + ":" + instMon[ii];
            }
            return orderedParaList;
        }

        @Override
        public Object readAll(Object ob){
            if(teleMonitor != null)
                return teleMonitor.readAll(ob);
            else
                return null;
        }

        @Override
        public Object updateParameters() {
            return null;
        }

        //----> ---- > Evaluation registers monitor
        public class EvalMonitor extends IFFeatureControl.IFFeatureDef {

            boolean isMaster = true;
            Map<String, Integer> signal_address_map = null;

            boolean singleAveEn = false;
            int singleAveLen = 1;
            boolean continuousAveEn = false;
            int continuousAveLen = 1;

            public static String STR_BMS_VC = "VC";
            public final String STR_BMS_VC1 = STR_BMS_VC + "1";
            public final String STR_BMS_VC2 = STR_BMS_VC + "2";
            public final String STR_BMS_VC3 = STR_BMS_VC + "3";
            public final String STR_BMS_VC4 = STR_BMS_VC + "4";
            public final String STR_BMS_VC5 = STR_BMS_VC + "5";
            public final String STR_BMS_VC6 = STR_BMS_VC + "6";
            public final String STR_BMS_VC7 = STR_BMS_VC + "7";
            public final String STR_BMS_VC8 = STR_BMS_VC + "8";
            public final String STR_BMS_VC9 = STR_BMS_VC + "9";
            public final String STR_BMS_VC10 = STR_BMS_VC + "10";
            public final String STR_BMS_VC11 = STR_BMS_VC + "11";
            public final String STR_BMS_VC12 = STR_BMS_VC + "12";
            public final String STR_BMS_VC13 = STR_BMS_VC + "13";
            public final String STR_BMS_VC14 = STR_BMS_VC + "14";
            public final String STR_BMS_VC15 = STR_BMS_VC + "15";
            public final String STR_BMS_VC16 = STR_BMS_VC + "16";
            public final String STR_BMS_VC17 = STR_BMS_VC + "17";
            public final String STR_BMS_VC18 = STR_BMS_VC + "18";
            public final String STR_BMS_VC19 = STR_BMS_VC + "19";
            public final String STR_BMS_VC20 = STR_BMS_VC + "20";
            public final String STR_BMS_VC21 = STR_BMS_VC + "21";
            public final String STR_BMS_VC22 = STR_BMS_VC + "22";
            public final String STR_BMS_VC23 = STR_BMS_VC + "23";
            public final String STR_BMS_VC24 = STR_BMS_VC + "24";
            public final String STR_BMS_VREF1 = "VREF1";
            public final String STR_BMS_AVCC1 = "AVCC1";
            public final String STR_BMS_DVCC1 = "DVCC1";
            public final String STR_BMS_VC02 = "VC02";
            public final String STR_BMS_VREF2 = "VREF2";
            public final String STR_BMS_AVCC2 = "AVCC2";
            public final String STR_BMS_DVCC2 = "DVCC2";
            public final String STR_BMS_VC03 = "VC03";
            public final String STR_BMS_VREF3 = "VREF3";
            public final String STR_BMS_AVCC3 = "AVCC3";
            public final String STR_BMS_DVCC3 = "DVCC3";

      /**
       * Address stride per device is 12, but each list holds 11 names, so addresses 11 and 23 are
       * never used. The bms3 signals land on 24..34.
       */
            int sig_cnt_per_dev = 12;
            String[] bms1_signals
                    = {STR_BMS_VC1, STR_BMS_VC2, STR_BMS_VC3, STR_BMS_VC4, 
                        STR_BMS_VC5, STR_BMS_VC6, 
                        STR_BMS_VC7, STR_BMS_VC8, STR_BMS_VREF1,
                        STR_BMS_AVCC1, STR_BMS_DVCC1};
            String[] bms2_signals
                    = {STR_BMS_VC9, STR_BMS_VC10, STR_BMS_VC11, STR_BMS_VC12, 
                        STR_BMS_VC13, STR_BMS_VC14, 
                        STR_BMS_VC15, STR_BMS_VC16, STR_BMS_VREF2,
                        STR_BMS_AVCC2, STR_BMS_DVCC2};
            String[] bms3_signals
                    = {STR_BMS_VC17, STR_BMS_VC18, STR_BMS_VC19, STR_BMS_VC20, 
                        STR_BMS_VC21, STR_BMS_VC22,
                        STR_BMS_VC23, STR_BMS_VC24,STR_BMS_VREF3,
                        STR_BMS_AVCC3, STR_BMS_DVCC3};
            String[] button_list = {"Read Tele", "Select all", "Deselect all", "Clear selected"};

            public double valueConvert(long rc, String paraName) {
                // Scales a raw code linearly by 2.5 / 8192, so 4096 gives 1.25 and 8192 gives 2.5;
                // paraName is not used.
                double rValue = rc / 8192.0 * 2.5;
                return rValue;
            }

            public Integer readOneSignalSingleTime(String paraName){
                Integer rI = null;

                //Capture data at real time
                UARTBase uart_if = (UARTBase) ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString());

                Enums.eStatus es;
                // Rounds the ADC bit count up to whole bytes, so 12 bits gives 2 bytes, 16 gives 2
                // and 17 gives 3.
                int sampleByteLen = ((Integer) ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)
                        getGUIParameters()).getADCNumberOfBits().Data.getValue() + 7) / 8;
                int sigCnt = 1;

                // paraName must be a key of signal_address_map, since the Integer is unboxed into
                // an int here.
                int idx = signal_address_map.get(paraName);

                ParameterMessage sampleRate = (ParameterMessage)
                        getGUIParameters().getMonitorGUIParameters().getAdditionalMonitorSettings(ISL7x108BMSFeatureCtrlIF.this.myEval.getMonitorPanelName()).get("SampleRate");
                // The 5 cap below is applied to this clone, not to the object held by the monitor
                // settings.
                sampleRate = sampleRate.clone();

                if((double)sampleRate.Data.getValue() > 5){
                    sampleRate.Data.setValue(5);
                }
                ParameterMessage[] pMsgs = new ParameterMessage[6];
                pMsgs[0] = ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters) getGUIParameters()).getADCNumberOfBits().clone();
                pMsgs[1] = sampleRate;
                pMsgs[2] = new ParameterMessage("SampleMode",
                        new ValueMessage(((ISL7x108BMSBoard)ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard()).
                                getADCBoardProfile().getFeature(FeatureBase.eFEATURE.ADC).getModeID(), null), null);
                // Indices 0..31 select one bit of the base scan mask; any larger index leaves this
                // mask 0.
                pMsgs[3] = new ParameterMessage("ChScanMode", new ValueMessage(idx <= 31 ? (1 << idx) & 0xffffffff : 0 & 0xffffffff, null), null);
                // Only indices 32..35 set a bit in the extended mask because of the 0xf mask;
                // other indices give 0 here.
                pMsgs[4] = new ParameterMessage("ChScanModeEx",new ValueMessage(idx > 31 ? (1 << (idx - 32)) & 0xf : 0 & 0xf, null), null);


                int delay = MonitorControl.this.genCtrl.getLoopDelay();
                // A negative loop delay is sent as 0 ms.
                delay = delay < 0 ? 0 : delay;

                pMsgs[5] = new ParameterMessage("ChScanGroupDelayMs",new ValueMessage(delay, null), null);


                es = ADCSampleUtil.startADCSampleMonitoring(ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard().getMCUComm(), pMsgs, ((ISL7x108BMSBoard)ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard()).getADCBoardProfile());
                Util.sleep(100);
                ArrayList<Byte> rx_buf = new ArrayList<Byte>();

                // Up to 10 GetSamples calls, 100 ms apart; the loop stops early on a command error
                // or as soon as any bytes arrive.
                int tryCnt = 0;
                while ((rx_buf.size() <= 0) && (tryCnt < 10)) {
                    es = uart_if.Command("GetSamples", null, null, rx_buf);
                    if (es != Enums.eStatus.SUCCESS || (rx_buf.size() > 0))
                        break;
                    tryCnt++;
                    Util.sleep(100);
                }
                boolean failedFlag = (rx_buf.size() <= 0) ? true : false;
                int roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);
                int leftover = rx_buf.size() - roundCnt * sigCnt * sampleByteLen;
                // Number of bytes still needed to complete the last sample. With 2-byte samples
                // and 5 bytes received: 2 rounds, 1 byte over, so 1 more byte is read.
                leftover = (leftover > 0) ? sigCnt * sampleByteLen - leftover : 0;
                tryCnt = 0;
                if ((!failedFlag) && (leftover > 0)) {
                    // Use partial access instead
                    while ((leftover > 0) && (tryCnt < 10)) {
                        es = uart_if.ReadBytes(rx_buf, leftover);
                        if (es != Enums.eStatus.SUCCESS) {
                            failedFlag = true;
                            break;
                        }
                        roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);
                        leftover = rx_buf.size() - roundCnt * sigCnt * sampleByteLen;
                        leftover = (leftover > 0) ? sigCnt * sampleByteLen - leftover : 0;
                        tryCnt++;
                        Util.sleep(5);
                    }
                }
                // Sampling is stopped before parsing, whether or not the read succeeded.
                ISL7x108BMSFeatureCtrlIF.this.myEval.stopMonitoring(null);

                // ----> Scrap the leftover
                roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);
                if ((leftover == 0) && (roundCnt >= 1) && (!failedFlag)) {
                    //parse samples
                    int aa = 0;
                    // Only the first sample is used; its bytes are little-endian, so 0x34 then
                    // 0x12 gives 0x1234.
                    for (int ii = 0; ii < 1; ii++) {
                        for (int kk = 0; kk < sampleByteLen; kk++) {
                            aa = (( (int)rx_buf.get(kk).byteValue() & 0xFF) << (kk * 8)) | aa;
                        }
                    }
                    return aa;
                }
                // Empty data, an incomplete last sample or a read error all end here with null.
                Util.errMsg("Could not get enough samples in readAllSignalsSingleTime!\n");
                return null;
            }

            //---> ---> Read all signals one time
            ArrayList<Integer> readAllSignalsSingleTime() {
                // Null is returned if single-mode start fails or no signals are configured.
                ArrayList<Integer> rA = null;


                if(ISL7x108BMSFeatureCtrlIF.this.myEval.startMonitoring(STR_SINGLE_MODE) != Enums.eStatus.SUCCESS)
                    return null;

                ISL7x108BMSFeatureCtrlIF.this.myEval.startMCUCapture(null);

                int signalCnt = MonitorControl.this.currMonitorCfg.signal_cnt;
                if (signalCnt <= 0) {
                    Util.errMsg("Warning: Sig count <= 0!\n");
                    ISL7x108BMSFeatureCtrlIF.this.myEval.stopMCUCapture(null);
                    return null;
                }
                int rndCnt = getSingleAveLen();

                // Averaging is used only when it is enabled and the average length is positive;
                // simulation mode reads from the device simulator instead of the board.
                if (getSingleAveEn() && rndCnt > 0) {
                    if (ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters().getIsSimMode()) {
                        rA = ISL7x108BMSFeatureCtrlIF.this.myEval.getDeviceEvalSim().ReadAllSignalsSingleTime(rndCnt, signalCnt,
                                ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters) ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters()).getADCNumberOfBits(),
                                ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard().getMCUComm(),
                                ISL7x108BMSFeatureCtrlIF.this.myEval
                        );
                    } else {
                        rA = ADCSampleUtil.ReadAllSignalsSingleTime(rndCnt, signalCnt,
                                ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters) ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters()).getADCNumberOfBits(),
                                ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard().getMCUComm(), ISL7x108BMSFeatureCtrlIF.this.myEval);
                    }
                } else {
                    if (ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters().getIsSimMode()) {
                        rA = ISL7x108BMSFeatureCtrlIF.this.myEval.getDeviceEvalSim().ReadAllSignalsSingleTime(signalCnt,
                                ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters) ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters()).getADCNumberOfBits(),
                                ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard().getMCUComm(), ISL7x108BMSFeatureCtrlIF.this.myEval);
                    } else {
                        rA = ADCSampleUtil.ReadAllSignalsSingleTime(signalCnt,
                                ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters) ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters()).getADCNumberOfBits(),
                                ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard().getMCUComm(), ISL7x108BMSFeatureCtrlIF.this.myEval
                        );
                    }
                }
                ISL7x108BMSFeatureCtrlIF.this.myEval.stopMCUCapture(null);
                return rA;
            }

            @Override
            public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
                // makeView runs before the panel is built. The panel's own select-all and
                // deselect-all buttons are hidden below; the CommandButton entries named in
                // button_list cover selection.
                makeView();
                myPanel = new ISL7x108BMSFeaturePanel(iRad, this);
                ((ISL7x108BMSFeaturePanel) myPanel).setDefaultIPadx(5);
                myPanel.init();
                myPanel.jBFeatureSelectAll.setVisible(false);
                myPanel.jBFeatureDeselectAll.setVisible(false);


                return myPanel;
            }

            void readAllSignalsRealTime() {
                ArrayList<Integer> rv = null;
                int loopCnt = MonitorControl.this.genCtrl.getLoopCount();
                int maxLoopCnt = MonitorControl.this.genCtrl.getMaxLoops();
                int instUpdateCnt = MonitorControl.this.genCtrl.getInstUpdate();
                // A positive max loop count stops reading once it is reached; 0 or less means no
                // limit.
                if (maxLoopCnt > 0 && loopCnt >= maxLoopCnt)
                    return;

                int roundCnt = 0;
                // True on the first loop, when the instrument update count is 0, or when loopCnt
                // is a multiple of it; with 3 that is loops 0, 3, 6. The instrument is read only
                // when the count is above 0.
                boolean instLoop = (loopCnt == 0 || instUpdateCnt == 0) ? true : (((loopCnt / instUpdateCnt) * instUpdateCnt) == loopCnt);
                if (MonitorControl.this.currMonitorCfg.signal_cnt > 0) {
                    int signalCnt = MonitorControl.this.currMonitorCfg.signal_cnt;
                    if (signalCnt <= 0) {
                        Util.errMsg("Warning: Sig count <= 0!\n");
                        return;
                    }
                    MonitorControl.this.genCtrl.setTimeSTamp(System.currentTimeMillis());

                    ISL7x108BMSFeatureCtrlIF.this.myEval.startMCUCapture(null);

                    if (ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters().getIsSimMode()) {
                        rv = ISL7x108BMSFeatureCtrlIF.this.myEval.getDeviceEvalSim().ReadAllSignalsRealTimeExt(signalCnt,
                                ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)
                                        ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters()).getADCNumberOfBits(),
                                ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard().getMCUComm(), ISL7x108BMSFeatureCtrlIF.this.myEval
                        );
                    } else {
                        rv = ADCSampleUtil.ReadAllSignalsRealTimeExt(signalCnt,
                                ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)
                                        ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters()).getADCNumberOfBits(),
                                ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard().getMCUComm(), ISL7x108BMSFeatureCtrlIF.this.myEval);
                    }

                    if (rv == null) {
                        ISL7x108BMSFeatureCtrlIF.this.myEval.stopMCUCapture(null);
                        return;
                    }
                    // Samples in rv are laid out round by round, signal by signal: with 4 signals,
                    // round 1, index 2 is rv[6].
                    roundCnt = rv.size() / signalCnt;
                    if (roundCnt <= 0) {
                        ISL7x108BMSFeatureCtrlIF.this.myEval.stopMCUCapture(null);
                        return;
                    }
                    // Even when several rounds arrive, only the first is kept.
                    roundCnt = 1;// only one round is used
                    ArrayList<Integer>[] tBuffer = new ArrayList[signalCnt];
                    for (int ii = 0; ii < signalCnt; ii++) {
                        tBuffer[ii] = new ArrayList<Integer>();
                    }
                    for (int ii = 0; ii < roundCnt; ii++) {
                        Set<String> parather = MonitorControl.this.currMonitorCfg.monitor_sig_map.keySet();
                        for (String pName : parather) {
                            // Values in monitor_sig_map are positions in the sampled data and must
                            // be below signal_cnt.
                            int idx = MonitorControl.this.currMonitorCfg.monitor_sig_map.get(pName);
                            tBuffer[idx].add(rv.get(signalCnt * ii + idx));
                        }
                    }
                    Set<String> parather = MonitorControl.this.currMonitorCfg.monitor_sig_map.keySet();
                    for (String pName : parather) {
                        // Raw codes are stored only for parameters currently on monitor; every key
                        // of monitor_sig_map must also be in parameter_map.
                        if (parameter_map.get(pName).getIsOnMonitor()) {
                            ((TeleSignal) parameter_map.get(pName)).setRawCodes(tBuffer[MonitorControl.this.currMonitorCfg.monitor_sig_map.get(pName)]);
                        }
                    }
                    loopCnt += roundCnt;
                } else {
                    // With no selected signals the loop count still advances by one so max-loop
                    // and instrument timing keep going.
                    roundCnt = 1;
                    loopCnt += roundCnt;
                }
                ISL7x108BMSFeatureCtrlIF.this.myEval.stopMCUCapture(null);

                MonitorControl.this.genCtrl.setLoopCount(loopCnt);
                if (MonitorControl.this.instMonitor != null && instUpdateCnt > 0 && instLoop)
                    MonitorControl.this.instMonitor.readInstrumentClicked();
            }

            @Override
            public Object readAll(Object ob) {
                // The master reads its own telemetry and then drives the target monitor, tagging
                // the call with the controller name.
                if (isMaster) {
                    //---> Read Real-time telemetry signals
                    readRealTimeTeleCommand();

                    if(this.isMaster) {
                        if ((slaveMonitorPanel != null) && slaveMonitorPanel.getIsMonitorOnGoing()) {
                            EvalMonitor slaveMoni = (EvalMonitor) ISL7x108BMSFeatureCtrlIF.this.Feature_Map.get("Target:" + strEvalMonitor);
                            if (slaveMoni != null)
                                slaveMoni.readAll("Controller:" + strEvalMonitor);
                        }
                    }
                }else{
                    // The target reads on its own only while no master monitor is running;
                    // otherwise it reads only when called with the controller tag, so each loop
                    // reads it once.
                    if(masterMonitorPanel == null || !masterMonitorPanel.getIsMonitorOnGoing() ||
                            (ob instanceof String && ((String)ob).equals("Controller:" + strEvalMonitor)))
                        readRealTimeTeleCommand();
                }
                return Enums.eStatus.SUCCESS;
            }

            class CommandButton extends IFParameterDef {

                public Object CheckActionPerformed(Object ob) {

                    return null;
                }

                @Override
                public Object read_parameter(String unit) {
                    return null;
                }

                @Override
                public int write_parameter(Object val, String unit) {
                    // Buttons take no value, so writes always report an exception.
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                @Override
                public void regOKActionPerformed() {

                }

                @Override
                public void command_read_all() {

                }



                public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
                    this.parameter_name = name;
                    this.display_name = displayName;
                    int offsetY = 0;
                    GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Button);
                    ga.offsetX_in_grids = 0;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ((JButton) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                    ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent evt) {
                            // The action depends on the position of the name in button_list: 0
                            // reads, 1 selects all, 2 deselects all, 3 clears. Other names do
                            // nothing.
                            if (CommandButton.this.parameter_name.equals(button_list[1])) {
                                EvalMonitor.this.selectAll(true);
                            } else if (CommandButton.this.parameter_name.equals(button_list[2])) {
                                EvalMonitor.this.selectAll(false);
                            } else if (CommandButton.this.parameter_name.equals(button_list[0])) {
                                EvalMonitor.this.readTeleCommandClicked();
                            } else if (CommandButton.this.parameter_name.equals(button_list[3])) {
                                EvalMonitor.this.clearSelected();
                            }
                        }
                    });
                    if (foreColor != null)
                        ((JButton) ga.atom_widget).setForeground(foreColor);
                    if (bgColor != null)
                        ((JButton) ga.atom_widget).setBackground(bgColor);
                    this.atom_list.add(ga);
                    // Buttons are kept on monitor so they stay in the displayed set.
                    this.setIsOnMonitor(true);
                }
            }

            public void setSingleAveEn(boolean b) {
                singleAveEn = b;
            }

            public boolean getSingleAveEn() {
                return singleAveEn;
            }

            public boolean getContinuousAveEn() {
                return continuousAveEn;
            }

            public int getSingleAveLen() {
                return singleAveLen;
            }

            public int getContinuousAveLen() {
                return continuousAveLen;
            }

            public void setSingleAveLen(int len) {
                singleAveLen = len;
            }

            public void setContinuousAveEn(boolean b) {
                continuousAveEn = b;
            }

            public void setContinuousAveLen(int len) {
            }

            public Integer getTeleResultsFromDUT(int index, int[] ra) {
                // Any non-empty array yields 0, and a null or empty one yields null. Neither index
                // nor the array contents are used.
                if (ra != null && ra.length >= 1) {
                    int rIdx = 0;
                    return rIdx;
                }
                return null;
            }

            public void updateTeleResults(int index, int[] ra) {
            }

            public Enums.eStatus updateFaultStatusFromDUT(boolean autoClear) {
                return Enums.eStatus.SUCCESS;
            }

            public void readRealTimeTeleCommand() {
            }

            public Enums.eStatus getADCResultsFromDUT() {
                // The on-read flag stays raised for the whole fetch and is cleared on every return
                // path, including both failure returns. A new early return must clear it too.
                currentFeature.setIsOnRead(true);
                ArrayList<Integer> rawCodes = readAllSignalsSingleTime();
                if (rawCodes == null) {
                    currentFeature.setIsOnRead(false);
                    return Enums.eStatus.FAILURE;
                }
                long[] rIdx = currMonitorCfg.select_map;
                int signalCnt = 0;
                signalCnt = (int) currMonitorCfg.signal_cnt;
                int round = 0;
                if (rawCodes.size() >= signalCnt) {
                    round = rawCodes.size() / signalCnt;
                }
                if (round <= 0) {
                    currentFeature.setIsOnRead(false);
                    return Enums.eStatus.FAILURE;
                }
                // The division above only proves that at least one full block of signalCnt codes
                // arrived. round is then pinned to 1, so only the first signalCnt codes are
                // distributed and any further rounds in rawCodes are dropped.
                round = 1;
                ArrayList<Integer>[] tBuffer = new ArrayList[signalCnt];
                for (int ii = 0; ii < signalCnt; ii++) {
                    tBuffer[ii] = new ArrayList<Integer>();
                }
                int idx = 0;
                for (int ii = 0; ii < round; ii++) {
                    for (String pName : currMonitorCfg.monitor_sig_map.keySet()) {
                        // Each monitor_sig_map value is both the tBuffer slot and the offset
                        // inside a round, so every value must be below signal_cnt or the array
                        // access throws.
                        idx = currMonitorCfg.monitor_sig_map.get(pName);
                        tBuffer[idx].add(rawCodes.get(signalCnt * ii + idx));
                    }
                }
                // Every key in monitor_sig_map must map to a TeleSignal in parameter_map. A
                // missing key ends in a NullPointerException and another type in a
                // ClassCastException.
                for (String pName : currMonitorCfg.monitor_sig_map.keySet()) {
                    ((TeleSignal) parameter_map.get(pName)).setRawCodes(tBuffer[currMonitorCfg.monitor_sig_map.get(pName)]);
                }
                currentFeature.setIsOnRead(false);
                return Enums.eStatus.SUCCESS;
            }

            public Enums.eStatus updateADCResults() {
                // Signals absent from parameter_map are skipped here, unlike in
                // getADCResultsFromDUT.
                for (String pName : currMonitorCfg.monitor_sig_map.keySet()) {
                    TeleSignal ts = (TeleSignal) parameter_map.get(pName);
                    if (ts != null) {
                        ts.read_parameter(ts.getUnit());
                    }
                }
                return Enums.eStatus.SUCCESS;
            }

            public void readTeleCommandClicked() {
                // initAll runs before the read, and the displayed values update only when the
                // fetch succeeds.
                initAll();
                Enums.eStatus es = getADCResultsFromDUT();
                if (es == Enums.eStatus.SUCCESS) {
                    updateADCResults();
                }
            }

            class TeleSignal extends IFFeatureControl.IFParameterDef {

                public void clearDisplay() {
                    // Placeholder signals are not editable, so their field is never cleared here.
                    // atom_list must hold at least two entries, which the constructor always
                    // provides.
                    if (atom_list != null && !atom_list.isEmpty() && isEditable) {
                        Object ob = atom_list.get(1);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JTextField) {
                                ((JTextField) obb).setText("");
                            }
                        }
                    }
                }

                @Override
                public IFFeatureDef getParentFeature() {
                    // This returns the parent of the parent feature, one level above the feature
                    // set in the constructor.
                    return parent_feature.getParentFeature();
                }

                @Override
                public Enums.eStatus startMonitor(Object in) {
                    //reset buffer
                    if (getIsAverageEnabled() && getAverageWinLen() > 0) {
                        setAveWinBuf(getAverageWinLen());
                    }
                    return Enums.eStatus.SUCCESS;
                }

                public Object CheckActionPerformed(Object o) {
                    return null;
                }

                ArrayList<Integer> raw_codes = new ArrayList<>();

                /**
                 * Codes are appended to raw_codes rather than replacing it, so samples from
                 * several calls pile up until read_parameter clears the list. ar must not be null.
                 */
                public void setRawCodes(ArrayList<Integer> ar) {
                    int tv = 0;
                    for (int ii = 0; ii < ar.size(); ii++) {
                        tv = ar.get(ii);
                        // sign-extend the 14-bit ADC code
                        tv = ((tv << 18) >> 18);
                        raw_codes.add(tv);
                    }
                    if (getIsAverageEnabled() && getAverageWinLen() > 0) {
                        AveDataBuffer adb = getAveWinBuf();
                        adb.addSamples(raw_codes.toArray());
                        // With averaging on, the new codes go into the window buffer. raw_codes is
                        // then replaced by as many ordered samples from that window as it held
                        // before, so later reads see window samples rather than only this batch.
                        raw_codes = (ArrayList<Integer>) Arrays.stream((int[]) adb.getOrderedSamples(raw_codes.size())).boxed().collect(Collectors.toList());
                    }

                    // Outside live monitoring the value is read and shown at once. While
                    // monitoring runs, the codes stay in raw_codes for the next read_parameter
                    // call.
                    if (myEval != null && (!getIsOnMonitor()
                            || !myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn())) {
                        read_parameter(unit);
                    }
                }

                public double valueConvert(long rc) {
                    // A signed 14-bit code spans -8192..8191, so the result runs from -5.0 up to
                    // just under 5.0. For example 4096 gives 2.5 and -2048 gives -1.25. Callers
                    // apply the milli scaling afterwards.
                    double rValue = (double) rc / 8192.0 * 5.0;
                    return rValue;
                }

                @Override
                public Object read_parameter(String cUnit) {
                    Object ro = null;
                    if (!isEditable) {
                        return null;
                    }
                    // This is the same condition as in setRawCodes. A one-shot read averages the
                    // buffered codes into one value. A live monitor read converts each code
                    // separately and returns the whole array.
                    if (myEval != null && (!getIsOnMonitor()
                            || !myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn())) {
                        int adcOut = 0;
                        long rc = 0;
                        double rValue = 0.0;
                        try {
                            if (raw_codes != null && raw_codes.size() > 0) {
                                double sum = 0.0;
                                for (int ii = 0; ii < raw_codes.size(); ii++) {
                                    sum += raw_codes.get(ii);
                                }
                                // The int cast truncates the mean toward zero. For example, codes
                                // 100 and 101 give 201 / 2 = 100.5, stored as 100.
                                adcOut = (int) (sum / raw_codes.size());
                                raw_code = (long) adcOut;
                                rc = (long) raw_code;
                                rValue = valueConvert(rc);
                                value = rValue;
                                // value follows the signal's own unit for display, while the
                                // returned rValue follows the caller's cUnit, so the two can
                                // differ by a factor of 1000.
                                if (unit.equals(Enums.eUnitVolt.mVolts.toString()) || unit.equals(Enums.eUnitCurrent.mAmps.toString())) {
                                    value = rValue * 1000.0;
                                }
                                if (cUnit.equals(Enums.eUnitVolt.mVolts.toString()) || cUnit.equals(Enums.eUnitCurrent.mAmps.toString())) {
                                    rValue *= 1000.0;
                                }
                            } else {
                                // Returning here leaves the text field untouched when no codes are
                                // buffered.
                                return null;
                            }
                        } catch (Exception e) {
                            Util.errMsg("Invalid data in " + parameter_name + "\n");
                        }
                        // On the exception path the codes are still cleared, and rValue is
                        // returned with whatever it held when the exception struck.
                        raw_codes.clear();
                        ro = rValue;
                    } else if (myEval != null) {
                        double rValue = 0.0;
                        if ((raw_codes == null || raw_codes.size() <= 0) && getIsChecked()) {
                            // With nothing buffered, every TeleSignal's list is emptied before the
                            // real-time read so no signal keeps codes from an earlier pass. An
                            // unticked signal is not captured, so it reads nothing here. If this
                            // signal still has no codes afterwards, null is returned.
                            for (String pName : EvalMonitor.this.parameter_map.keySet()) {
                                if (EvalMonitor.this.parameter_map.get(pName) instanceof TeleSignal) {
                                    ((TeleSignal) EvalMonitor.this.parameter_map.get(pName)).raw_codes.clear();
                                }
                            }
                            EvalMonitor.this.readAllSignalsRealTime();
                        }
                        if (raw_codes == null || raw_codes.size() <= 0) {
                            return null;
                        }
                        double[] tempOut = new double[raw_codes.size()];
                        for (int ii = 0; ii < tempOut.length; ii++) {
                            int rc = raw_codes.get(ii);
                            rValue = valueConvert(rc);
                            if (unit.equals(Enums.eUnitVolt.mVolts.toString())) {
                                rValue *= 1000.0;
                            }
                            tempOut[ii] = rValue;
                            // While recording is on and not finished, each converted sample is
                            // appended to the parameter's data buffer. The timestamp goes along
                            // only when the buffer has time stamps enabled; the loop count always
                            // does.
                            if (isOnRecording && !isRecFinished) {
                                Object ob = (Object) tempOut[ii];
                                if (getParamDataBuffer().getIsTimeStampEnable()) {
                                    getParamDataBuffer().addSamples(ob, genCtrl.getTimeStamp(), genCtrl.getLoopCount());
                                } else {
                                    getParamDataBuffer().addSamples(ob, null, genCtrl.getLoopCount());
                                }
                            }
                        }
                        // The last sample in the batch becomes the displayed raw_code and value.
                        raw_code = (long) raw_codes.get(tempOut.length - 1);
                        rValue = tempOut[tempOut.length - 1];
                        value = rValue;
                        if (unit.equals(Enums.eUnitVolt.mVolts.toString())) {
                            value = rValue * 1000.0;
                        }
                        raw_codes.clear();
                        ro = (Object) tempOut;
                    } else {
                        ro = null;
                    }

                    // Index 1 is the value text field, following the order in which the
                    // constructor adds widgets.
                    if (atom_list != null && !atom_list.isEmpty()) {
                        Object ob = atom_list.get(1);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JTextField) {
                                ((JTextField) obb).setText(String.format("%.3f", value));
                            }
                        }
                    }
                    return ro;
                }

                @Override
                public int write_parameter(Object val, String curUnit) {
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }

                @Override
                public void regOKActionPerformed() {
                }

                @Override
                public void command_read_all() {
                }

                @Override
                public void setIsChecked(boolean isOn) {
                    if (atom_list != null && !atom_list.isEmpty()) {
                        Object ob = atom_list.get(0);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JCheckBox) {
                                ((JCheckBox) obb).setSelected(isOn);
                            }
                        }
                    }
                }

                @Override
                public boolean getIsChecked() {
                    if (atom_list != null && !atom_list.isEmpty()) {
                        Object ob = atom_list.get(0);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JCheckBox) {
                                return ((JCheckBox) obb).isSelected();
                            }
                        }
                    }
                    return false;
                }

                @Override
                public void setIsOnPlot(boolean b) {
                    isOnPlot = b;
                    if (atom_list != null && atom_list.size() > 3) {
                        Object ob = atom_list.get(3);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JRadioButton) {
                                if (isOnPlot) {
                                    ((JRadioButton) obb).setIcon(FeaturePanel.onRoundIcon);
                                } else {
                                    ((JRadioButton) obb).setIcon(FeaturePanel.offRoundIcon);
                                }
                            }
                        }
                    }
                }

                @Override
                public void setIsOnRecord(boolean b) {
                    isOnRecord = b;
                    // Enabling record also starts recording, which read_parameter checks together
                    // with isRecFinished.
                    isOnRecording = b;
                    if (atom_list != null && atom_list.size() > 4) {
                        Object ob = atom_list.get(4);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JRadioButton) {
                                if (isOnRecord) {
                                    ((JRadioButton) obb).setIcon(FeaturePanel.onRoundIcon);
                                } else {
                                    ((JRadioButton) obb).setIcon(FeaturePanel.offRoundIcon);
                                }
                            }
                        }
                    }

                }

                @Override
                public void setIsOnMonitor(boolean b) {
                    isOnMonitor = b;
                }

                public void setValueStr(String v) {
                    if (atom_list != null && !atom_list.isEmpty()) {
                        Object ob = atom_list.get(1);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JTextField) {
                                ((JTextField) obb).setText(v);
                            }
                        }
                    }
                }

                public TeleSignal(String name, String displayName,
                        Double val, String  uNit) {
                    setParentFeaure(EvalMonitor.this.currentFeature);
                    parameter_name = name;
                    display_name = displayName;
                    value_options = null;
                    value = val;
                    unit_options = null;
                    unit = uNit;
                    type = Data_Type.RO;
                    group = Data_Group.Public;
                    setTopMarginPercent(0.02);
                    setBottomMarginPercent(0.02);
                    // Averaging settings are copied from the EvalMonitor at construction. Changing
                    // continuousAveEn or continuousAveLen later does not reach signals already
                    // built.
                    setIsAverageEnabled(continuousAveEn);
                    setAveWinBuf(continuousAveLen);

                    // Placeholder signals get plotting, monitoring, editing and recording all
                    // switched off, so their checkbox, value field and Plot button are disabled.
                    isPlotEnabled = Util.findStringInArray(parameter_name, place_holder_signals) == -1;
                    isMonitorEnabled = isPlotEnabled;
                    isEditable = isPlotEnabled;
                    isRecordEnabled = isPlotEnabled;

                    GUIAtom ga;
                    //register name
                    int offsetY = 0;

                    // The order of the widgets added here fixes the atom_list indices used
                    // elsewhere: 0 checkbox, 1 value field, 2 unit label, 3 Plot radio button, 4
                    // Record radio button. Reordering them breaks clearDisplay, read_parameter,
                    // setValueStr, setIsChecked, setIsOnPlot and setIsOnRecord.
                    ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
                    ga.height_in_grids = (int) 1;
                    ga.width_in_grids = (int) 1;
                    ga.offsetX_in_grids = 0;
                    ga.offsetY_in_grids = offsetY;
                    ((JCheckBox) ga.atom_widget).setFont(new Font("Arial", 1, 14));
                    ((JCheckBox) ga.atom_widget).setEnabled(isEditable);
                    atom_list.add(ga);
                    //register value
                    ga = new GUIAtom(parameter_name + ":Value", null, GUICommonStrings.Widget_Type_TextField);
                    ga.width_in_grids = (int) 1;
                    ga.height_in_grids = (int) 1;
                    ga.offsetX_in_grids = 1;
                    ga.offsetY_in_grids = offsetY;
                    ((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 20));
                    ((JTextField) ga.atom_widget).setText("-99");
                    ((JTextField) ga.atom_widget).setEnabled(isEditable);
                    ((JTextField) ga.atom_widget).setEditable(isEditable);
                    atom_list.add(ga);
                    //register unit
                    ga = new GUIAtom(parameter_name + ":Unit", unit, GUICommonStrings.Widget_Type_Label);
                    ga.height_in_grids = (int) 1;
                    ga.width_in_grids = (int) 1;
                    ga.offsetX_in_grids = 3;
                    ga.offsetY_in_grids = offsetY;
                    ((JLabel) ga.atom_widget).setText((unit.equalsIgnoreCase(Enums.eUnitVolt.Volts.toString()) ? "V" : "A"));
                    atom_list.add(ga);
                    //register radio button
                    ga = new GUIAtom(parameter_name + ":RB:Plot", "Plot", GUICommonStrings.Widget_Type_RadioButton);
                    ga.height_in_grids = (int) 1;
                    ga.width_in_grids = (int) 1;
                    ga.offsetX_in_grids = 4;
                    ga.offsetY_in_grids = offsetY;
                    ((JRadioButton) ga.atom_widget).setEnabled(isPlotEnabled);
                    atom_list.add(ga);
                    //register record
                    ga = new GUIAtom(parameter_name + ":RB:Rec", "Record", GUICommonStrings.Widget_Type_RadioButton);
                    ga.height_in_grids = (int) 1;
                    ga.width_in_grids = (int) 1;
                    ga.offsetX_in_grids = 5;
                    ga.offsetY_in_grids = offsetY;
                    atom_list.add(ga);
                    //default status
                    setIsOnMonitor(true);
                    setIsChecked(true);
                }
            }

            /**
             * This list holds exactly the non-cell entries of the three device lists. A name
             * listed here disables its widgets in TeleSignal.
             */
            String[] place_holder_signals = {STR_BMS_VREF1, STR_BMS_AVCC1, STR_BMS_DVCC1, 
                STR_BMS_VREF2, STR_BMS_AVCC2, STR_BMS_DVCC2, 
                STR_BMS_VREF3, STR_BMS_AVCC3, STR_BMS_DVCC3};

            String[] getBMSSignalList() {
                // The three device lists are concatenated in order, 11 names each, 33 in total.
                String[] rs = new String[bms1_signals.length + bms2_signals.length + bms3_signals.length];
                System.arraycopy(bms1_signals, 0, rs, 0, bms1_signals.length);
                System.arraycopy(bms2_signals, 0, rs, bms1_signals.length, bms2_signals.length);
                System.arraycopy(bms3_signals, 0, rs, bms1_signals.length + bms2_signals.length, bms3_signals.length);
                return rs;
            }

      /**
       * Collects the checked, editable signals. Each gets a consecutive slot in bms1, bms2, bms3
       * order, and a bit in a two-word select map. Returns null when neither these signals nor
       * instrument signals are selected.
       */
      public MonitorConfig getMonitorCfg () {
        long idx1 = 0;
        long idx2 = 0;
        MonitorConfig mCfg = new MonitorConfig();
        if ((instMonitor != null) && (genCtrl != null)) {
          // Instrument signals count only while the instant update setting of genCtrl is above
          // zero.
          mCfg.inst_sig_cnt = (genCtrl.getInstUpdate() > 0) ? instMonitor.getMonitorCnt() : 0;
        }
        mCfg.monitor_sig_map = new HashMap<>();
        mCfg.signal_cnt = 0;
        for (int ii = 0; ii < bms1_signals.length; ii++) {
          TeleSignal tmpTele = (TeleSignal) parameter_map.get(bms1_signals[ii]);
          // A missing, read-only or unchecked signal gets neither a slot nor a bit, so it is
          // skipped here.
          if (tmpTele != null && tmpTele.getIsEditable() && tmpTele.getIsChecked()) {
            mCfg.monitor_sig_map.put(bms1_signals[ii], mCfg.signal_cnt++);
            int iidx = signal_address_map.get(bms1_signals[ii]);
            // Addresses 0..31 go into the first word and 32 and up into the second, rebased to 0.
            // For example, DVCC3 at 24 + 10 = 34 sets bit 2 of idx2.
            if (iidx < 32) {
              idx1 |= (long) (((TeleSignal) (parameter_map.get(bms1_signals[ii]))).getIsChecked() ? 1 : 0) << iidx;
            } else {
              idx2 |= (long) (((TeleSignal) (parameter_map.get(bms1_signals[ii]))).getIsChecked() ? 1 : 0) << (iidx - 32);
            }
          }
        }
        for (int ii = 0; ii < bms2_signals.length; ii++) {
          TeleSignal tmpTele = (TeleSignal) parameter_map.get(bms2_signals[ii]);
          if (tmpTele != null && tmpTele.getIsEditable() && tmpTele.getIsChecked()) {
            mCfg.monitor_sig_map.put(bms2_signals[ii], mCfg.signal_cnt++);
            int iidx = signal_address_map.get(bms2_signals[ii]);
            if (iidx < 32) {
              idx1 |= (long) (((TeleSignal) (parameter_map.get(bms2_signals[ii]))).getIsChecked() ? 1 : 0) << iidx;
            } else {
              idx2 |= (long) (((TeleSignal) (parameter_map.get(bms2_signals[ii]))).getIsChecked() ? 1 : 0) << (iidx - 32);
            }
          }
        }
        for (int ii = 0; ii < bms3_signals.length; ii++) {
          TeleSignal tmpTele = (TeleSignal) parameter_map.get(bms3_signals[ii]);
          if (tmpTele != null && tmpTele.getIsEditable() && tmpTele.getIsChecked()) {
            mCfg.monitor_sig_map.put(bms3_signals[ii], mCfg.signal_cnt++);
            int iidx = signal_address_map.get(bms3_signals[ii]);
            if (iidx < 32) {
              idx1 |= (long) (((TeleSignal) (parameter_map.get(bms3_signals[ii]))).getIsChecked() ? 1 : 0) << iidx;
            } else {
              idx2 |= (long) (((TeleSignal) (parameter_map.get(bms3_signals[ii]))).getIsChecked() ? 1 : 0) << (iidx - 32);
            }
          }
        }
        if (mCfg.signal_cnt <= 0 && mCfg.inst_sig_cnt <= 0) {
          return null;
        }
        // When only instrument signals are selected, the map is null, not two zero words.
        if (mCfg.signal_cnt > 0) {
          mCfg.select_map = new long[] {idx1, idx2};
        } else {
          mCfg.select_map = null;
        }
        return mCfg;
      }
      /**
       * Builds the map from every address in signal_address_map, editable or not, using the same
       * split at 32 as getMonitorCfg. Every mapped name must already be in parameter_map. Returns
       * null when no bit is set.
       */
      public long[] getSelectMap () {
        long idx1 = 0;
        long idx2 = 0;
        for (String pName : signal_address_map.keySet()) {
          int idx = signal_address_map.get(pName);
          if (idx < 32) {
            idx1 |= (long) (((TeleSignal) (parameter_map.get(pName))).getIsChecked() ? 1 : 0) << idx;
          } else {
            idx2 |= (long) (((TeleSignal) (parameter_map.get(pName))).getIsChecked() ? 1 : 0) << (idx - 32);
          }
        }
        if (idx1 <= 0 && idx2 <= 0) {
          return null;
        }
        return new long[] {idx1, idx2};
      }
      /**
       * Read-only signals keep their check state.
       */
      public void selectAll (boolean isOn) {
        for (IFParameterDef ifp : parameter_map.values()) {
          if (ifp instanceof TeleSignal) {
            TeleSignal sig = (TeleSignal) ifp;
            if (sig.getIsEditable())
              sig.setIsChecked(isOn);
          }
        }
      }
      public void initAll () {
        for (IFParameterDef ifp : parameter_map.values()) {
          if (ifp instanceof TeleSignal) {
            TeleSignal sig = (TeleSignal) ifp;
            if (sig.getIsEditable())
              sig.setValueStr(GUICommonStrings.STR_INIT_NULL);
          }
        }
      }
      /**
       * Acts on every checked signal, including read-only ones.
       */
      public void clearSelected () {
        for (IFParameterDef ifp : parameter_map.values()) {
          if (ifp instanceof TeleSignal) {
            TeleSignal sig = (TeleSignal) ifp;
            if (sig.getIsChecked()) {
              sig.clearDisplay();
            }
          }
        }
      }
      /**
       * Rebuilds parameter_map and the layout. Pane 0 holds the buttons, and panes 1..3 hold one
       * device each.
       */
      void makeView() {
        int button_idx = 0; //as button_list
        int signal_idx = 0; //as bms1/bms2/bms3_signals
        int order_idx = 0; //as orderedParaList
        String[] orderedParaList = null;
        int ptr_main = 0;
        // 55 slots leave room to spare: 4 buttons plus 33 signals fill 37, and the list is trimmed
        // at the end.
        orderedParaList = new String[55];
        parameter_map = new HashMap<>();

        ArrayList<Integer[]> subPaneLoc = new ArrayList<>(); //for subpanes within master panel
        ArrayList<Object> subPaneLocList = new ArrayList<>(); //for more subpane beyond master, should start to use this set of list

        int paneId = 0;
        JPanel jpanel = null;
        resetSubPaneList();
        //master panel
        jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        addSubPaneList(jpanel);
        // Groups the master pane alone, then the three device panes together.
        subPaneLoc.add(new Integer[] {0});
        //sub panel 1
        jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("Device 1"));
        addSubPaneList(jpanel);
        //sub panel 2
        jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("Device 2"));
        addSubPaneList(jpanel);
        //sub panel 3
        jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("Device 3"));
        addSubPaneList(jpanel);

        subPaneLoc.add(new Integer[] {1, 2, 3});

        //read button
        signal_idx = 0;
        parameter_map.put(button_list[signal_idx], new CommandButton(button_list[signal_idx], "Read Selected", Color.WHITE, Color.blue));
        parameter_map.get(button_list[signal_idx]).setGridPosition(2, 0);
        // ptr_main stays 0, so this reads the same button_list entry as the key.
        orderedParaList[order_idx++] = button_list[ptr_main + signal_idx++];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        // Arguments are evaluated left to right, so the key and the label come from the same entry
        // before signal_idx advances. The lines that follow therefore use signal_idx - 1.
        parameter_map.put(button_list[signal_idx], new CommandButton(button_list[signal_idx], button_list[signal_idx++], Color.WHITE, Color.blue));
        parameter_map.get(button_list[signal_idx-1]).setGridPosition(6, 0);
        orderedParaList[order_idx++] = button_list[ptr_main + signal_idx -1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(button_list[signal_idx], new CommandButton(button_list[signal_idx], button_list[signal_idx++], Color.WHITE, Color.blue));
        parameter_map.get(button_list[signal_idx-1]).setGridPosition(7, 0);
        orderedParaList[order_idx++] = button_list[ptr_main + signal_idx -1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(button_list[signal_idx], new CommandButton(button_list[signal_idx], button_list[signal_idx++], Color.WHITE, Color.blue));
        parameter_map.get(button_list[signal_idx-1]).setGridPosition(8, 0);
        orderedParaList[order_idx++] = button_list[ptr_main + signal_idx -1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        //sub panel(s)
        paneId++;
        signal_idx = 0;
        // Each device's first signal starts at row 0 of its own pane. The loop below stacks the
        // others under the previous entry.
        parameter_map.put(bms1_signals[signal_idx], new TeleSignal(bms1_signals[signal_idx], bms1_signals[signal_idx++], 0.0, Enums.eUnitVolt.Volts.toString()));
        parameter_map.get(bms1_signals[signal_idx-1]).setGridPosition(0, 0);
        orderedParaList[order_idx++] = bms1_signals[ptr_main + signal_idx - 1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        int iidx = 1;
        for (int ii = 1; ii < bms1_signals.length; ii++) {
          parameter_map.put(bms1_signals[ii], new TeleSignal(bms1_signals[ii], bms1_signals[ii], 0.0, Enums.eUnitVolt.Volts.toString()));
          // The row is the previous entry's row plus its height. The first signal is placed before
          // the loop, so the previous entry is always in the same pane.
          parameter_map.get(bms1_signals[ii]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
          iidx++;
          // iidx runs one ahead of ii, so this is the entry just added.
          orderedParaList[order_idx++] = bms1_signals[iidx - 1];
          parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        }

        paneId++;
        signal_idx = 0;
        parameter_map.put(bms2_signals[signal_idx], new TeleSignal(bms2_signals[signal_idx], bms2_signals[signal_idx++], 0.0, Enums.eUnitVolt.Volts.toString()));
        parameter_map.get(bms2_signals[signal_idx-1]).setGridPosition(0, 0);
        orderedParaList[order_idx++] = bms2_signals[signal_idx - 1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        iidx = 1;
        for (int ii = 1; ii < bms2_signals.length; ii++) {
          parameter_map.put(bms2_signals[ii], new TeleSignal(bms2_signals[ii], bms2_signals[ii], 0.0, Enums.eUnitVolt.Volts.toString()));
          parameter_map.get(bms2_signals[ii]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
          iidx++;
          orderedParaList[order_idx++] = bms2_signals[iidx - 1];
          parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        }

        paneId++;
        signal_idx = 0;
        parameter_map.put(bms3_signals[signal_idx], new TeleSignal(bms3_signals[signal_idx], bms3_signals[signal_idx++], 0.0, Enums.eUnitVolt.Volts.toString()));
        parameter_map.get(bms3_signals[signal_idx-1]).setGridPosition(0, 0);
        orderedParaList[order_idx++] = bms3_signals[signal_idx - 1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        iidx = 1;
        for (int ii = 1; ii < bms3_signals.length; ii++) {
          parameter_map.put(bms3_signals[ii], new TeleSignal(bms3_signals[ii], bms3_signals[ii], 0.0, Enums.eUnitVolt.Volts.toString()));
          parameter_map.get(bms3_signals[ii]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
          iidx++;
          orderedParaList[order_idx++] = bms3_signals[iidx - 1];
          parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        }
        if (!subPaneLoc.isEmpty()) {
          subPaneLocList.add(subPaneLoc);
          setSubPaneLocList(subPaneLocList);
        }

        // Hands on only the filled slots, so no null names reach the ordered list.
        if (order_idx < orderedParaList.length) {
          String[] oList = new String[order_idx];
          System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
          setOrderedParaList(oList);
        } else {
          setOrderedParaList(orderedParaList);
        }
      }

      /**
       * Only this constructor builds signal_address_map, which getMonitorCfg and getSelectMap
       * depend on. Addresses are the list index plus 12 per device.
       */
      public EvalMonitor(String name, GUIParameters gui, boolean isMster) {
        super(name, gui);
        isMaster = isMster;
        feature_type = Data_Type.RW;
        feature_group = Data_Group.Public;
        isMonitorSupported = false;
        isSelectSupported = false;
        signal_address_map = new HashMap<>();
        for (int ii = 0; ii < bms1_signals.length; ii++) {
          signal_address_map.put( bms1_signals[ii], ii);
        }
        for (int ii = 0; ii < bms2_signals.length; ii++) {
          signal_address_map.put( bms2_signals[ii], ii + sig_cnt_per_dev);
        }
        for (int ii = 0; ii < bms3_signals.length; ii++) {
          signal_address_map.put( bms3_signals[ii], ii + sig_cnt_per_dev*2);
        }
      }
      /**
       * Leaves signal_address_map null and isSelectSupported at its inherited value.
       */
      public EvalMonitor(String name, boolean isMster) {
        super(name);
        isMaster = isMster;
        feature_type = Data_Type.RW;
        feature_group = Data_Group.Public;
        isMonitorSupported = false;
      }
        }
        //----> ----- > End of EvalMonitor
        /**
         * Monitor features
         */
    public class InstMonitor extends IFFeatureDef {
      boolean isMonitorOngoing() {
        return myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn();
      }
      boolean isMaster = true;

      class CommandButton extends IFParameterDef {

        /**
         * A button carries no value: reads give null and writes report EXCEPTION.
         */
        public Object CheckActionPerformed (Object o) {return null;}
        @Override
        public Object read_parameter(String unit) {
          return null;
        }

        @Override
        public int write_parameter(Object val, String unit) {
          return CommonDefs.RETURN_VALUE.EXCEPTION;
        }

        @Override
        public void regOKActionPerformed() {}

        @Override
        public void command_read_all () {}

        public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
          parameter_name = name;
          display_name = displayName;
          int offsetY = 0;
          GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
          ga.offsetX_in_grids = 0;
          ga.offsetY_in_grids = offsetY;
          ga.height_in_grids = 1;
          ga.width_in_grids = 1;
          ((JButton)(ga.atom_widget)).setFont(new Font("Arial", 1, 14));
          ((JButton)(ga.atom_widget)).addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
              if (parameter_name.equals(InstMonitor.this.button_list[1])) {
                InstMonitor.this.selectAll(true);
              } else if (parameter_name.equals(InstMonitor.this.button_list[2])) {
                InstMonitor.this.selectAll(false);
              } else if (parameter_name.equals(InstMonitor.this.button_list[0])) {
                InstMonitor.this.readInstrumentClicked();
              }
            }
          });
          if (foreColor != null) {
            ((JButton)(ga.atom_widget)).setForeground(foreColor);
          }
          if (bgColor != null) {
            ((JButton)(ga.atom_widget)).setBackground(bgColor);
          }

          atom_list.add(ga);
          // Keeps the button shown in the monitor view.
          setIsOnMonitor(true);
        }
      }

      MonitorPanel getMonitorPanel() {
        // Master and slave instances each use their own monitor panel.
        return isMaster? masterMonitorPanel : slaveMonitorPanel;
      }

      boolean singleAveEn = false;
      /**
       * Averaging is off by default, with a length of 1 sample.
       */
      int singleAveLen = 1;
      boolean continuousAveEn = false;
      int continuousAveLen = 1;

            /**
             * Place holder signals, shown but not supported
             */
            String[] place_holder_signals = {"ISENSE","CURRENT"};

            /** String Variables */
            /**
             * Instrument measured signals
             */
            public static String STR_INST_DVCC = "DVCC";
            public static String STR_INST_DVCCI = "DVCCI";
            public static String STR_INST_AVCC = "AVCC";
            public static String STR_INST_AVCCI = "AVCCI";
            public static String STR_INST_DVM = "DVM";
            public static String STR_INST_VPack = "VPack";
            public static String STR_INST_IPack = "IPack";

            /**
             * These names must match place_holder_signals exactly, since the placeholder test
             * compares parameter names.
             */
            public final String STR_INST_ISENSE = "ISENSE";
            public final String STR_INST_CURRENT = "CURRENT";

            /**
             * instru_measures and instru_measure_units are matched by index and must have the same
             * length; makeView builds one signal per entry in this order.
             */
            String[] instru_measures = {STR_INST_AVCC, STR_INST_AVCCI,
                    STR_INST_DVCC, STR_INST_DVCCI,
                    STR_INST_DVM,
                    STR_INST_VPack, STR_INST_IPack,
                    STR_INST_ISENSE,STR_INST_CURRENT
            };

            String[] instru_measure_units = {Enums.eUnitVolt.Volts.toString(), Enums.eUnitCurrent.Amps.toString(),
                    Enums.eUnitVolt.Volts.toString(), Enums.eUnitCurrent.Amps.toString(),
                    Enums.eUnitVolt.Volts.toString(),
                    Enums.eUnitVolt.Volts.toString(), Enums.eUnitCurrent.Amps.toString(),
                    Enums.eUnitCurrent.Amps.toString(),Enums.eUnitCurrent.Amps.toString()
            };
            /**
             * The button labels double as parameter_map keys, and makeView uses them in this
             * order.
             */
      String[] button_list = {"Read", "Select all", "Deselect all"};

      @Override
      public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
        // The parameters are rebuilt before the panel is created from this feature.
        makeView();
        myPanel = new ISL7x108BMSFeaturePanel(iRad, this);
        ((ISL7x108BMSFeaturePanel) myPanel).setDefaultIPadx(5);
        myPanel.init();
        // Hidden because the feature's own Select all and Deselect all buttons take their place.
        myPanel.jBFeatureSelectAll.setVisible(false);
        myPanel.jBFeatureDeselectAll.setVisible(false);
        return myPanel;
      }
      @Override
      public Object readAll(Object ob) {
        // While the master monitor is running, a slave read is skipped unless the request carries
        // the controller tag. It still returns SUCCESS, so a caller cannot tell a skip from a
        // read.
        if (!isMaster && masterMonitorPanel != null && masterMonitorPanel.getIsMonitorOnGoing() && (!(ob instanceof String) || !(((String)ob).equals("Controller:" + strEvalMonitor)))) {
          return Enums.eStatus.SUCCESS;
        }
        readInstrumentClicked();
        return Enums.eStatus.SUCCESS;
      }

            /**
             *  Generic Instrument Signal:
             *  Read-only numeric value with check box, value field, unit label
             *  and plot / record buttons
             */
            class InstrumentSignal extends IFFeatureControl.IFParameterDef {

                @Override
                public IFFeatureControl.IFFeatureDef getParentFeature() {
                    // Returns the feature one level above the one this signal is attached to.
                    return parent_feature.getParentFeature();
                }

                /**
                 *
                 * @param ov  - original value
                 */
                public Object CheckActionPerformed(Object ov) {
                    return null;
                }

                /**
                 * Start Monitoring
                 * @param in
                 * @return  - always SUCCESS
                 */
                @Override
                public Enums.eStatus startMonitor(Object in) {

                    // The window buffer is rebuilt with the current length only when averaging is
                    // on and the length is positive; a zero length keeps the existing buffer.
                    if (getIsAverageEnabled()) {
                        if (getAverageWinLen() > 0) {
                            setAveWinBuf(getAverageWinLen());
                        }
                    }
                    return Enums.eStatus.SUCCESS;
                }

                @Override
                public Object read_parameter(String unit) {
                    return value;
                }

                @Override
                public int write_parameter(Object val, String curUnit) {
                    /** Only values given in this signal's unit are accepted */
                    if (val instanceof Double && curUnit.equals(unit)) {
                        double iv = (double) val;

                        // With averaging on, the raw sample goes into the window buffer, and when
                        // the buffer hands back exactly one ordered value, that value is stored
                        // instead of the raw sample.
                        if (getIsAverageEnabled()) {
                            if (getAverageWinLen() > 0) {
                                AveDataBuffer adb = getAveWinBuf();
                                adb.addSamples(iv);
                                Object ia = adb.getOrderedSamples(1);
                                if (ia != null && ia instanceof double[]) {
                                    if (((double[]) ia).length == 1) {
                                        iv = ((double[]) ia)[0];
                                    }
                                }
                            }
                        }
                        // The value is set before recording and display so both see the averaged
                        // number.
                        value = iv;

                        /** record the data immediately */
                        if (isOnRecording && !isRecFinished) {
                            // Each recorded sample carries the loop count of genCtrl, so genCtrl
                            // must be set before a recording signal is written. The time stamp is
                            // attached only when the buffer has time stamps enabled; otherwise
                            // null is stored in its place.
                            if (getParamDataBuffer().getIsTimeStampEnable()) {
                                getParamDataBuffer().addSamples(value,
                                        Long.valueOf(MonitorControl.this.genCtrl.getTimeStamp()),
                                        Integer.valueOf(MonitorControl.this.genCtrl.getLoopCount()));
                            } else {
                                getParamDataBuffer().addSamples(value, null,
                                        Integer.valueOf(MonitorControl.this.genCtrl.getLoopCount()));
                            }
                        }

                        if (atom_list != null) {
                            if (!atom_list.isEmpty()) {
                                // Index 1 is the value text field. The value is shown with three
                                // decimals, e.g. 1.23456 shows as 1.235.
                                Object ob = atom_list.get(1); /** (TF) */
                                if (ob != null) {
                                    Object obb = ((GUIAtom) ob).atom_widget;
                                    if (obb != null) {
                                        if (obb instanceof JTextField) {
                                            ((JTextField) obb).setText(String.format("%.3f", value));
                                        }
                                    }
                                }
                            }
                        }
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    // Reached for a non-Double value or for a unit other than this signal's own;
                    // the value, recording and display stay unchanged.
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                @Override
                public void command_read_all() {

                }

                @Override
                public void regOKActionPerformed() {

                }

                @Override
                public void setIsChecked(boolean isOn) {
                    if (atom_list != null) {
                        if (!atom_list.isEmpty()) {
                            // Index 0 is the checkbox. The constructor adds atoms in the order
                            // checkbox, value field, unit label, plot button, record button, and
                            // every index used here depends on that order.
                            Object ob = atom_list.get(0); /** (CB) */
                            if (ob != null) {
                                Object obb = ((GUIAtom) ob).atom_widget;
                                if (obb != null) {
                                    if (obb instanceof JCheckBox) {
                                        ((JCheckBox) obb).setSelected(isOn);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public boolean getIsChecked() {
                    if (atom_list != null) {
                        if (!atom_list.isEmpty()) {
                            Object ob = atom_list.get(0); /** (CB) */
                            if (ob != null) {
                                Object obb = ((GUIAtom) ob).atom_widget;
                                if (obb != null) {
                                    if (obb instanceof JCheckBox) {
                                        return ((JCheckBox) obb).isSelected();
                                    }
                                }
                            }
                        }
                    }
                    // Without atoms or a checkbox the signal reads as unchecked, so
                    // readInstrumentClicked does not request it and getMonitorCnt does not count
                    // it.
                    return false;
                }

                /**
                 * Set the plot state and the plot radio button icon of this signal
                 * @param b
                 */
                @Override
                public void setIsOnPlot(boolean b) {
                    isOnPlot = b;

                    if (atom_list != null) {
                        // Index 3 is the plot radio button. The size check keeps a short atom list
                        // from failing, and isOnPlot is updated either way.
                        if (atom_list.size() > 3) {
                            Object ob = atom_list.get(3);
                            if (ob != null) {
                                Object obb = ((GUIAtom) ob).atom_widget;
                                if (obb != null) {
                                    if (obb instanceof JRadioButton) {
                                        if (isOnPlot) {
                                            ((JRadioButton) obb).setIcon(FeaturePanel.onRoundIcon);
                                        }
                                        else {
                                            ((JRadioButton) obb).setIcon(FeaturePanel.offRoundIcon);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                /**
                 * Set the record state and the record radio button icon of this signal
                 * @param b
                 */
                @Override
                public void setIsOnRecord(boolean b) {
                    isOnRecord = b;
                    // Turning record on also starts recording; write_parameter stores samples
                    // while isOnRecording is set and isRecFinished is not.
                    isOnRecording = b;
                    if (atom_list != null) {
                        // Index 4 is the record radio button; isOnRecord is updated even when it
                        // is missing.
                        if (atom_list.size() > 4) {
                            Object ob = atom_list.get(4);
                            if (ob != null) {
                                Object obb = ((GUIAtom) ob).atom_widget;
                                if (obb != null) {
                                    if (obb instanceof JRadioButton) {
                                        if (isOnRecord) {
                                            ((JRadioButton) obb).setIcon(FeaturePanel.onRoundIcon);
                                        }
                                        else {
                                            ((JRadioButton) obb).setIcon(FeaturePanel.offRoundIcon);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                /**
                 * Set the monitor state of this signal
                 * @param b
                 */
                @Override
                public void setIsOnMonitor(boolean b) {
                    isOnMonitor = b;
                }


                /** Set Value Text in one of the value text cell
                 *
                 * @param v  - string to set
                 */
                public void setValueStr(String v) {
                    if (atom_list != null) {
                        if (!atom_list.isEmpty()) {
                            Object ob = atom_list.get(1); /** (TF) */
                            if (ob != null) {
                                Object obb = ((GUIAtom) ob).atom_widget;
                                if (obb != null) {
                                    if (obb instanceof JTextField) {
                                        ((JTextField) obb).setText(v);
                                    }
                                }
                            }
                        }
                    }
                }

                /**
                 *
                 * @param name
                 * @param displayName
                 * @param val
                 * @param uNit
                 */
                public InstrumentSignal(String name,
                                        String displayName,
                                        Double val,
                                        String uNit) {
                    // The signal attaches to whichever feature is current on the monitor when it
                    // is created.
                    setParentFeaure(InstMonitor.this.currentFeature);

                    parameter_name = name;
                    display_name = displayName;
                    value_options = null;
                    value = val;
                    unit_options = null;
                    unit = uNit;
                    type = IFFeatureControl.Data_Type.RO;
                    group = IFFeatureControl.Data_Group.Public;

                    setTopMarginPercent(0.02);
                    setBottomMarginPercent(0.02);

                    // The averaging switch and window length are copied from the monitor at
                    // construction, so they must be set before makeView builds the signals. Later
                    // changes to those fields do not reach signals that already exist.
                    setIsAverageEnabled(InstMonitor.this.continuousAveEn);
                    setAveWinBuf(InstMonitor.this.continuousAveLen);

                    /** Place holder signals are shown disabled */
                    isPlotEnabled = Util.findStringInArray(parameter_name, InstMonitor.this.place_holder_signals) == -1;
                    // All four flags follow the placeholder test, so a placeholder is shown but
                    // never editable, and selectAll, initAll and getMonitorCnt skip it.
                    isMonitorEnabled = isPlotEnabled;
                    isEditable = isPlotEnabled;
                    isRecordEnabled = isPlotEnabled;

                    {
                        // All atoms share one row; offsetX places them in columns 0, 1, 3, 4 and
                        // 5.
                        int offsetY = 0;
                        GUIAtom ga = new GUIAtom(parameter_name, display_name,
                                GUICommonStrings.Widget_Type_CheckBox);
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        ga.offsetX_in_grids = 0;
                        ga.offsetY_in_grids = offsetY;
                        ((JCheckBox) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                        ((JCheckBox) ga.atom_widget).setEnabled(isEditable);
                        atom_list.add(ga);

                        ga = new GUIAtom(parameter_name + ":" + "Value",
                                null,
                                GUICommonStrings.Widget_Type_TextField);
                        // The text -99 is shown until the first write or initAll replaces it.
                        ga.width_in_grids = 1;
                        ga.height_in_grids = 1;
                        ga.offsetX_in_grids = 1;
                        ga.offsetY_in_grids = offsetY;
                        ((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 20));
                        ((JTextField) ga.atom_widget).setText("-99");
                        ((JTextField) ga.atom_widget).setEnabled(isEditable);
                        ((JTextField) ga.atom_widget).setEditable(isEditable);
                        atom_list.add(ga);

                        // The label shows V when the unit equals Volts, ignoring case, and A for
                        // any other unit.
                        ga = new GUIAtom(parameter_name + ":" + "Unit",
                                unit,
                                GUICommonStrings.Widget_Type_Label);
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        ga.offsetX_in_grids = 3;
                        ga.offsetY_in_grids = offsetY;
                        ((JLabel) ga.atom_widget).setText(unit.equalsIgnoreCase(Enums.eUnitVolt.Volts.toString())? "V"
                                :  "A");
                        atom_list.add(ga);

                        ga = new GUIAtom(parameter_name + ":" + "RB:Plot",
                                "Plot",
                                GUICommonStrings.Widget_Type_RadioButton);
                        /*!!! some care with atom_widget. in this case it is a JRadioButton */
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        ga.offsetX_in_grids = 4;
                        ga.offsetY_in_grids = offsetY;
                        ((JRadioButton) ga.atom_widget).setEnabled(isPlotEnabled);
                        atom_list.add(ga);

                        ga = new GUIAtom(parameter_name + ":" + "RB:Rec",
                                "Record",
                                GUICommonStrings.Widget_Type_RadioButton);
                        /*!!! some care with atom_widget. in this case it is a JRadioButton */
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        ga.offsetX_in_grids = 5;
                        ga.offsetY_in_grids = offsetY;
                        atom_list.add(ga);

                        // These calls come last because setIsChecked looks up the checkbox at
                        // atom_list index 0, which must already have been added. Every signal
                        // starts checked.
                        setIsOnMonitor(true);
                        setIsChecked(true);

                    }
                }
            }

            /** End String Variables */

            public void selectAll(boolean isOn) {
                // Only editable signals change, so placeholders keep their checkbox state.
                for (IFFeatureControl.IFParameterDef ifp : parameter_map.values()) {
                    if (ifp instanceof InstrumentSignal) {
                        if (((InstrumentSignal) ifp).getIsEditable()) {
                            ((InstrumentSignal) ifp).setIsChecked(isOn);
                        }
                    }
                }
            }

            /**
             * Set Everything initially - Null
             */
            public void initAll() {
                // Only the displayed text is reset on editable signals; their stored values are
                // left as they were.
                for (IFFeatureControl.IFParameterDef ifp : parameter_map.values()) {
                    if (ifp instanceof InstrumentSignal) {
                        if (((InstrumentSignal) ifp).getIsEditable()) {
                            ((InstrumentSignal) ifp).setValueStr(GUICommonStrings.STR_INIT_NULL);
                        }
                    }
                }
            }

            public String[] getInstMeasureList() {
                return instru_measures;
            }

            /**
             * Counts signals that are both editable and checked; placeholders never count.
             */
            public int getMonitorCnt() {
                int cnt = 0;
                for (IFFeatureControl.IFParameterDef ifp : parameter_map.values()) {
                    if (ifp instanceof InstrumentSignal) {
                        if (((InstrumentSignal) ifp).getIsEditable()) {
                            if (((InstrumentSignal) ifp).getIsChecked()) {
                                cnt += 1;
                            }
                        }
                    }
                }
                return cnt;
            }

            /** Read Instrument Clicked -
             *  Reads the checked signals from the simulator or the instrument control
             */
            public double[] readInstrumentClicked() {
                double [] rd = null;

                /* Instrument Selections, 1 = read:
                 *          0 - AVCC; 1 - AVCCI;
                 *          2 - DVCC; 3 - DVCCI;
                 *          4, 6 - VPack parts; 5, 7 - IPack parts;
                 *          8 - DVM
                 */
                int[] iflag = new int[9];
                // All flags start cleared, so an unchecked signal is never requested.
                for (int ii = 0; ii < 9; ii++)
                    iflag[ii] = 0;

                // Each lookup casts the map entry, so makeView must have built all seven signals
                // before this runs. VPack and IPack each raise two flags because their readings
                // come back in two parts.
                if (((InstrumentSignal)parameter_map.get(STR_INST_AVCC)).getIsChecked())
                    iflag[0] = 1;
                if (((InstrumentSignal)parameter_map.get(STR_INST_AVCCI)).getIsChecked())
                    iflag[1] = 1;
                if (((InstrumentSignal)parameter_map.get(STR_INST_DVCC)).getIsChecked())
                    iflag[2] = 1;
                if (((InstrumentSignal)parameter_map.get(STR_INST_DVCCI)).getIsChecked())
                    iflag[3] = 1;
                if (((InstrumentSignal)parameter_map.get(STR_INST_VPack)).getIsChecked())
                    iflag[4] = iflag[6] = 1;
                if (((InstrumentSignal)parameter_map.get(STR_INST_IPack)).getIsChecked())
                    iflag[5] = iflag[7] = 1;
                if (((InstrumentSignal)parameter_map.get(STR_INST_DVM)).getIsChecked())
                    iflag[8] = 1;

                // In simulation mode the simulator answers. Otherwise the reading comes from the
                // instrument control registered under strInstCtrl, and if that feature is absent
                // rd stays null and nothing is written.
                if (myEval.getGUIParameters().getIsSimMode()) {
                    rd = myEval.getDeviceEvalSim().readInstrumentMeasurement(iflag);
                } else {
                    InstruControl ins = (InstruControl)Feature_Map.get(strInstCtrl);
                    if (ins != null) {
                        rd = ins.getMonitored(iflag);
                    }
                }

                // Values are applied only when the reply holds exactly nine entries in the iflag
                // order; any other length leaves every signal untouched, though the raw array is
                // still returned to the caller.
                if (rd != null) {
                    // A NaN entry marks a value that was not read, so the matching signal keeps
                    // its previous value and text.
                    if (rd.length == 9) {
                        // VPack is the sum of its two parts, IPack the average of its two parts
                        if (!Double.isNaN(rd[0]))
                            ((InstrumentSignal) parameter_map.get(STR_INST_AVCC)).write_parameter(
                                    rd[0], Enums.eUnitVolt.Volts.toString());
                        if (!Double.isNaN(rd[1]))
                            ((InstrumentSignal) parameter_map.get(STR_INST_AVCCI)).write_parameter(
                                    rd[1], Enums.eUnitCurrent.Amps.toString());
                        if (!Double.isNaN(rd[2]))
                            ((InstrumentSignal) parameter_map.get(STR_INST_DVCC)).write_parameter(
                                    rd[2], Enums.eUnitVolt.Volts.toString());
                        if (!Double.isNaN(rd[3]))
                            ((InstrumentSignal) parameter_map.get(STR_INST_DVCCI)).write_parameter(
                                    rd[3], Enums.eUnitCurrent.Amps.toString());
                        if (!Double.isNaN(rd[8]))
                            ((InstrumentSignal) parameter_map.get(STR_INST_DVM)).write_parameter(
                                    rd[8], Enums.eUnitVolt.Volts.toString());
                        // VPack is written only when both parts are valid and is their sum, e.g.
                        // 2.0 V and 1.5 V give 3.5 V.
                        if (!Double.isNaN(rd[4]) && !Double.isNaN(rd[6]))
                            ((InstrumentSignal) parameter_map.get(STR_INST_VPack)).write_parameter(
                                    rd[4] + rd[6], Enums.eUnitVolt.Volts.toString());
                        // IPack is written only when both parts are valid and is their mean, e.g.
                        // 0.20 A and 0.40 A give 0.30 A.
                        if (!Double.isNaN(rd[5]) && !Double.isNaN(rd[7]))
                            ((InstrumentSignal) parameter_map.get(STR_INST_IPack)).write_parameter(
                                    (rd[5] + rd[7])/2.0, Enums.eUnitCurrent.Amps.toString());
                    }
                }
                return rd;
            }

            void makeView() {

                int button_idx = 0;
                int order_idx = 0;
                String[] orderedParaList = null;
                // The 55 slots exceed the 3 buttons and 9 signals placed here; the list is trimmed
                // to the 12 used entries at the end.
                orderedParaList = new String[55];
                // A fresh map replaces any earlier one, so signals built by an earlier call are
                // dropped.
                parameter_map = new HashMap<>();

                JPanel jpanel = null;
                ArrayList<Integer[]> subPaneLoc = new ArrayList<>();
                ArrayList<Object> subPaneLocList = new ArrayList<>();
                int paneId = 0;

                //  Two panels Pane 0 - no border; Pane 1 - Instrument measurements
                resetSubPaneList();
                // Pane 0 holds the buttons and pane 1 the signals; paneId is raised once between
                // them.
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                addSubPaneList(jpanel);
                subPaneLoc.add(new Integer[] {0});

                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createTitledBorder(
                        "Instrument measurements"));
                addSubPaneList(jpanel);
                subPaneLoc.add(new Integer[] {1});


                /** Top Group Command Buttons */
                parameter_map.put(button_list[button_idx],
                        new CommandButton(button_list[button_idx],
                                "Read Selected",
                                Color.WHITE, Color.blue
                        ));
                // The buttons sit on row 0 at columns 2, 6 and 7.
                parameter_map.get(button_list[button_idx]).setGridPosition(2, 0);
                orderedParaList[order_idx++] = button_list[button_idx++];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                parameter_map.put(button_list[button_idx],
                        new CommandButton(button_list[button_idx],
                                button_list[button_idx],
                                Color.WHITE, Color.blue
                        ));
                parameter_map.get(button_list[button_idx]).setGridPosition(6, 0);
                orderedParaList[order_idx++] = button_list[button_idx++];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                parameter_map.put(button_list[button_idx],
                        new CommandButton(button_list[button_idx],
                                button_list[button_idx],
                                Color.WHITE, Color.blue
                        ));
                parameter_map.get(button_list[button_idx]).setGridPosition(7, 0);
                orderedParaList[order_idx++] = button_list[button_idx++];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                paneId += 1;

                // The first signal is placed at row 0 outside the loop because the loop takes each
                // row from the previous entry in orderedParaList, and for the first signal that
                // entry would be the last button.
                parameter_map.put(instru_measures[0],
                        new InstrumentSignal(instru_measures[0],
                                instru_measures[0],
                                0.0,
                                instru_measure_units[0]
                                ));
                parameter_map.get(instru_measures[0]).setGridPosition(0, 0);
                orderedParaList[order_idx++] = instru_measures[0];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
                int iidx = 1;

                // each further signal goes one row below the previous one
                for (int ii = 1; ii < instru_measures.length; ii++) {

                    parameter_map.put(instru_measures[ii],
                            new InstrumentSignal(instru_measures[ii],
                                    instru_measures[ii],
                                    0.0,
                                    instru_measure_units[ii]
                            ));

                    // The new row is the previous signal's row plus its height, e.g. a signal at
                    // row 2 with height 1 puts the next one at row 3.
                    parameter_map.get(instru_measures[ii]).setGridPosition
                            (0,
                                parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().y
                                        + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height);
                    iidx += 1;
                    orderedParaList[order_idx++] = instru_measures[ii];
                    parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
                }


                if (!subPaneLoc.isEmpty()) {
                    subPaneLocList.add(subPaneLoc);
                    setSubPaneLocList(subPaneLocList);
                }

                /** Only resize orderedParaList if necessary */
                if (order_idx < orderedParaList.length) {
                    String[] oList = new String[order_idx];
                    System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
                    setOrderedParaList(oList);
                }
                else
                    setOrderedParaList(orderedParaList);
            }

            /**
             * Monitoring is off for this feature, and this constructor also turns selection off.
             */
            public InstMonitor(String name, GUIParameters gui, boolean isMster) {
                super(name, gui);
                isMaster = isMster;
                feature_type = IFFeatureControl.Data_Type.RW;
                feature_group = IFFeatureControl.Data_Group.Public;
                isMonitorSupported = false;
                isSelectSupported = false;
            }

            public InstMonitor(String name, boolean isMster) {
                super(name);
                isMaster = isMster;
                feature_type = IFFeatureControl.Data_Type.RW;
                feature_group = IFFeatureControl.Data_Group.Public;
                isMonitorSupported = false;
            }
    }
        class ReadCommand extends Command {
            // read command
            class ReadCallback implements CommandCallback {
                /**
                 * Always returns null.
                 */
                @Override
                public Object runCallback(Object Ob) {
                    return null;
                }
            }

            /**
             * Command for a single read; its callback does nothing and returns null.
             */
            public ReadCommand() {
                super();
                command_name = GUICommonStrings.Feature_Command_ReadOne;
                command_callback = new ReadCallback();
            }
        }

        //----------------------------------------------------------------------------------------------------------------------
        // General Control and Checking
        //----------------------------------------------------------------------------------------------------------------------
        public class GeneralControl extends IFFeatureControl.IFFeatureDef {
            /**
             * Controls laid out in two rows by makeCommandView. The text fields are read back
             * through the getters below.
             */
            JLabel jLLoopCnt         = new JLabel("Loop Cnt");
            JTextField jTFLoopCnt    = new JTextField();
            JLabel jLInstUpdate      = new JLabel("Instrument update");
            JTextField jTFInstUpdate = new JTextField();
            JLabel jLMaxLoops        = new JLabel("Max loops");
            JTextField jTFMaxLoops   = new JTextField();
            JLabel jLLoopDelay       = new JLabel("Loop Delay");
            JTextField jTFLoopDelay  = new JTextField();
            JLabel jLBoardID         = new JLabel("Board ID");
            JTextField jTFBoardID    = new JTextField();
            JLabel jLRSense          = new JLabel("R Sense");
            JTextField jTFRSense     = new JTextField();
            JLabel jLRSenseUnit      = new JLabel("Ohm");

            /**
             * The delay fields count in steps of 4 us, so the after-enable default of 43 is 172
             * us, and the largest accepted value, 250, is 1000 us.
             */
            JLabel jLStretchPeriod = new JLabel("ADC sampling delay [4us *]");
            JTextField jTFStretchPeriod = new JTextField();
            /**
             * Last accepted values per mode, seeded with defaults. Each delay field falls back to
             * these on bad input and on a mode switch.
             */
            String backupStretchPeriod = "0";
            String backupNormalDelay = "7";

            JLabel jLAfterEnDelay = new JLabel("After-Enable delay [4us *]");
            JTextField jTFAfterEnDelay = new JTextField();
            String backupStretchAfterEnDelay = "43";
            String backupNormalAfterEnDelay = "43";

            JLabel jLBeforeS20Delay = new JLabel("Before-S[2:0] delay [4us *]");
            JTextField jTFBeforeS20Delay = new JTextField();
            String backupStretchBeforeS20Delay = "38";
            String backupNormalBeforeS20Delay = "25";

            JButton jBReadAll        = new JButton("Read selected");
            JButton jBAbort          = new JButton("Abort Monitor");
            JButton jBCloseFile      = new JButton("Close File");
            JComboBox jCoBBMSWorkMode = new JComboBox(new String[] { STR_STRETCH_MODE, STR_NORMAL_MODE });
            /**
             * Holds -1 until setTimeSTamp is called.
             */
            long time_stamp = -1;

            public void setTimeSTamp(long ts) { time_stamp = ts; }
            public long getTimeStamp() { return time_stamp; }

            /**
             * Any mode other than STR_NORMAL_MODE is treated as stretch mode, and a null mode
             * throws. Selecting the item from code also fires the combo's action listener, which
             * forwards the mode to setCtrlBMSWorkMode. Field text not confirmed with Enter is
             * overwritten by the saved values.
             */
            public void setBMSWorkMode(String mode) {
                if ( mode.equals(STR_NORMAL_MODE) ) {
                    jCoBBMSWorkMode.setSelectedItem(STR_NORMAL_MODE);
                    // switch the delay fields to the saved normal mode values
                    jTFStretchPeriod.setText(backupNormalDelay);
                    jTFAfterEnDelay.setText(backupNormalAfterEnDelay);
                    jTFBeforeS20Delay.setText(backupNormalBeforeS20Delay);
                }
                else {
                    jCoBBMSWorkMode.setSelectedItem(STR_STRETCH_MODE);
                    // switch the delay fields to the saved stretch mode values
                    jTFStretchPeriod.setText(backupStretchPeriod);
                    jTFAfterEnDelay.setText(backupStretchAfterEnDelay);
                    jTFBeforeS20Delay.setText(backupStretchBeforeS20Delay);
                }
            }
            //
            // Get ADC sampling (stretch period) delay
            //
            public String getStretchPeriod() {
                // Returns the raw field text. It was range checked only if Enter was pressed after
                // the last edit, so it may be empty or out of range.
                return jTFStretchPeriod.getText();
            }
            //
            // Get after-enable delay
            //
            public String getAfterEnDelay() {
                return jTFAfterEnDelay.getText();
            }
            //
            // Get before-S[2:0] delay
            //
            public String getBeforeS20Delay() {
                return jTFBeforeS20Delay.getText();
            }
            //
            // Get BMS Work Mode
            //
            public String getBMSWorkMode() {
                return (jCoBBMSWorkMode.getSelectedItem().toString());
            }

            public void stop_monitor() {
                myEval.getGlobalSettings().getNavigatorGUI().getMonitorPanel().stopCapture();
            }
            /**
             * Returns -1, after logging, when the text is not an integer, including empty text.
             * The other integer getters below follow the same rule.
             */
            public int getMaxLoops() {
                int mL = -1;
                try {
                    mL = Integer.valueOf(jTFMaxLoops.getText());
                } catch (Exception e) {
                    Util.errMsg("Failed in getMaxLoops! %s\n", e.toString());
                }
                return mL;
            }

            public int getLoopCount() {
                int mL = -1;
                try {
                    mL = Integer.valueOf(jTFLoopCnt.getText());
                } catch (Exception e) {
                    Util.errMsg("Failed in getLoopCount! %s\n", e.toString());
                }
                return mL;
            }
            /**
             * Shows the count, then stops the capture once cnt reaches a positive max loops. With
             * 1500, the call with cnt 1500 stops it. A max of 0, or a field that fails to parse
             * (-1), means no limit.
             */
            public void setLoopCount(int cnt) {
                jTFLoopCnt.setText(Integer.toString(cnt));
                int maxLoops = getMaxLoops();
                if ( maxLoops > 0 && cnt>=maxLoops) {
                    stop_monitor();
                }
            }

            public int getInstUpdate() {
                int mL = -1;
                try {
                    mL = Integer.valueOf(jTFInstUpdate.getText());
                } catch (Exception e) {
                    Util.errMsg("Failed in getInstUpdate! %s\n", e.toString());
                }
                return mL;
            }

            public int getLoopDelay() {
                int mL = -1;
                try {
                    mL = Integer.valueOf(jTFLoopDelay.getText());
                } catch (Exception e) {
                    Util.errMsg("Failed in getInstUpdate! %s\n", e.toString());
                }
                return mL;
            }

            public double getRSense() {
                // Returns NaN, after logging, when the text is not a number. Callers must test
                // with Double.isNaN, since NaN compares unequal to everything.
                double mL = Double.NaN;
                try {
                    mL = Double.valueOf(jTFRSense.getText());
                } catch (Exception e) {
                    Util.errMsg("Failed in getInstUpdate! %s\n", e.toString());
                }
                return mL;
            }
            public void setRSense(double rSense) {
              // Six significant digits, so 0.001 shows as "0.00100000".
              jTFRSense.setText(String.format("%.6g",rSense));
            }
            public String getBoardID() {
              return jTFBoardID.getText();
            }

            public void setBoardID(String b) {
                jTFBoardID.setText(b);
            }

            protected JPanel makeCommandView() {
                JPanel row1Panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
                JPanel row2Panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
                int tfWid = 90, tfHei = 20, comGap = 20;

                row1Panel.add(jLLoopCnt);
                jTFLoopCnt.setPreferredSize(new Dimension(tfWid, tfHei));
                jTFLoopCnt.setText("1");
                row1Panel.add(jTFLoopCnt);
                row1Panel.add(Box.createHorizontalStrut(comGap));

                jLInstUpdate.setToolTipText("number of loops to update instrument once. 0: never update");
                row1Panel.add(jLInstUpdate);
                jTFInstUpdate.setPreferredSize(new Dimension(tfWid, tfHei));
                jTFInstUpdate.setText("5");
                row1Panel.add(jTFInstUpdate);
                row1Panel.add(Box.createHorizontalStrut(comGap));
                row1Panel.add(jLMaxLoops);
                jTFMaxLoops.setPreferredSize(new Dimension(tfWid, tfHei));
                jTFMaxLoops.setText("1500");
                row1Panel.add(jTFMaxLoops);
                row1Panel.add(Box.createHorizontalStrut(comGap));
                row1Panel.add(jLLoopDelay);
                jTFLoopDelay.setPreferredSize(new Dimension(tfWid, tfHei));
                jTFLoopDelay.setText("0");
                row1Panel.add(jTFLoopDelay);

                jTFBoardID.setText("1");       //default board ID
                row2Panel.add(jLBoardID);
                    jTFBoardID.setPreferredSize(new Dimension(tfWid, tfHei));
                    row2Panel.add(jTFBoardID);
                row2Panel.add(Box.createHorizontalStrut(comGap));

                //
                // add Stretch Period parameter
                row1Panel.add(Box.createHorizontalStrut(comGap+30));


                // The combo starts on its first item, stretch mode, so the fields show the stretch
                // values unless the mode was set earlier.
                if ( getBMSWorkMode().equals(STR_STRETCH_MODE) ) {
                    jTFStretchPeriod.setText(backupStretchPeriod);
                } else {
                    jTFStretchPeriod.setText(backupNormalDelay);
                }
                row1Panel.add(jLStretchPeriod);
                jTFStretchPeriod.setPreferredSize(new Dimension(tfWid - 20, tfHei));
                row1Panel.add(jTFStretchPeriod);
                jTFStretchPeriod.setToolTipText("An integer number > 0. Push \"Enter\" key once done.");
                // This sets the initial delay of every tooltip in the application, not just these
                // fields.
                javax.swing.ToolTipManager.sharedInstance().setInitialDelay(200);

                // add "Stretch A EN delay"
                row1Panel.add(Box.createHorizontalStrut(comGap));
                row1Panel.add(jLAfterEnDelay);
                if ( getBMSWorkMode().equals(STR_STRETCH_MODE) ) {
                    jTFAfterEnDelay.setText(backupStretchAfterEnDelay);
                } else {
                    jTFAfterEnDelay.setText(backupNormalAfterEnDelay);
                }

                jTFAfterEnDelay.setPreferredSize(new Dimension(tfWid - 20, tfHei));
                row1Panel.add(jTFAfterEnDelay);
                jTFAfterEnDelay.setToolTipText("An integer number > 0. Push \"Enter\" key once done.");

                // Rsense
                jTFRSense.setText("0.001");
                row2Panel.add(jLRSense);
                jTFRSense.setPreferredSize(new Dimension(tfWid, tfHei));
                row2Panel.add(jTFRSense);
                row2Panel.add(jLRSenseUnit);
                row2Panel.add(Box.createHorizontalStrut(20));
                row2Panel.add(Box.createHorizontalStrut(comGap + 50));

                jBAbort.setForeground(Color.WHITE);
                jBAbort.setBackground(Color.BLUE);
                row2Panel.add(jBAbort);
                jBCloseFile.setForeground(Color.WHITE);
                jBCloseFile.setBackground(Color.BLUE);
                row2Panel.add(jBCloseFile);
                // Twice the gap of 20 plus 50, which is 140 px.
                row2Panel.add(Box.createHorizontalStrut((comGap + 50) << 1));
                jBReadAll.setForeground(Color.WHITE);
                jBReadAll.setBackground(Color.BLUE);
                row2Panel.add(jBReadAll);

                //
                // add work mode combo box
                //
                row2Panel.add(jCoBBMSWorkMode);

                //
                // add S[2:0] delay parameter
                //
                row2Panel.add(Box.createHorizontalStrut(comGap));
                row2Panel.add(jLBeforeS20Delay);
                if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                    jTFBeforeS20Delay.setText(backupStretchBeforeS20Delay);
                } else {
                    jTFBeforeS20Delay.setText(backupNormalBeforeS20Delay);
                }
                jTFBeforeS20Delay.setPreferredSize(new Dimension(tfWid - 20, tfHei));
                row2Panel.add(jTFBeforeS20Delay);
                jTFBeforeS20Delay.setToolTipText("An integer number > 0. Push \"Enter\" key once done.");

                // Two rows and as many columns as needed, which with two children is one column.
                JPanel mPanel = new JPanel(new GridLayout(2, 0));
                mPanel.add(row1Panel);
                mPanel.add(row2Panel);
                mPanel.setPreferredSize(new Dimension(1500, 80));
                return mPanel;
            }

            protected JPanel makeFeatureView() {
                return null;
            }

            protected void readAllClicked(MouseEvent e) {
                // The monitors are created in MonitorControl.makeFeatureView after this control,
                // so either may still be null when the button is clicked.
                if ( teleMonitor!= null ) {
                    teleMonitor.readTeleCommandClicked();
                }
                if ( instMonitor != null ) {
                    instMonitor.readInstrumentClicked();
                }
            }

            protected void abortClicked(MouseEvent e) {
                stop_monitor();
            }
            protected void closeFileClicked(MouseEvent e) {
                myEval.getGlobalSettings().getNavigatorGUI().getMonitorPanel().stopRecording();
            }

            public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
                myPanel = new ISL7x108BMSFeaturePanel(iRad, this);
                JPanel jp = makeCommandView();
                ((ISL7x108BMSFeaturePanel) myPanel).setInPFeature(jp);
                myPanel.init();
                myPanel.jBFeatureSelectAll.setVisible(false);
                myPanel.jBFeatureDeselectAll.setVisible(false);
                return myPanel;
            }

            public GeneralControl(String name) {
                super(name);
                feature_type = Data_Type.RW;
                feature_group = Data_Group.Public;
                isMonitorSupported = false;

                jBAbort.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        abortClicked(e);
                    }
                });
                jBCloseFile.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        closeFileClicked(e);
                    }
                });
                jBReadAll.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        readAllClicked(e);
                    }
                });

                //
                // Monitor control: BMS work mode
                //
                jCoBBMSWorkMode.addActionListener(evt -> {
            // A change of the combo both informs the enclosing MonitorControl and reloads the
            // three delay fields with the values saved for the new mode.
            if(evt.getSource() instanceof JComboBox jCob){
                        MonitorControl.this.setCtrlBMSWorkMode(jCob.getSelectedItem().toString());
                        setBMSWorkMode(jCob.getSelectedItem().toString());
                    }
                });

                //
                // add an event for entering stretchPeriod value
                //
                jTFStretchPeriod.addActionListener(evt -> {
            if(evt.getSource() instanceof JTextField jtf){
              try{
                    // parseUnsignedInt rejects a minus sign and any spaces, which lands in the
                    // catch below. It does accept values up to 4294967295, and anything above
                    // 2147483647 wraps to a negative int, so "4294967295" becomes -1. The delay <
                    // 0 test catches that wrap.
                    int delay = (int)Integer.parseUnsignedInt(jTFStretchPeriod.getText());
                    if(delay < 0 || 250 < delay) { // 0 <= N <= 250

                      JOptionPane.showMessageDialog(null, "The number should be 0 <= N <= 250.");

                      if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                          jTFStretchPeriod.setText(backupStretchPeriod);
                      } else {
                          jTFStretchPeriod.setText(backupNormalDelay);
                      }
                      return ;
                    } else {
                        // Only a value confirmed with Enter becomes the saved value, and only for
                        // the mode currently selected; the other mode's saved value is untouched.
                        if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                            backupStretchPeriod = jTFStretchPeriod.getText();
                        } else {
                            backupNormalDelay = jTFStretchPeriod.getText();
                        }
                    }
              } catch(Exception e) {
                  JOptionPane.showMessageDialog(null, "The format should be an integer, 0 <= N <= 250.");
                  if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                      jTFStretchPeriod.setText(backupStretchPeriod);
                  } else {
                      jTFStretchPeriod.setText(backupNormalDelay);
                  }
                  return ;
              }
                }
            });
                //
                // add an event for entering stretch A EN Delay
                //
                jTFAfterEnDelay.addActionListener(evt -> {
            if(evt.getSource() instanceof JTextField jtf){
                  try{
                    // Same parse and range rule as the sampling delay: only 0 to 250 is kept, and
                    // a wrapped value such as "3000000000" turns negative and is refused.
                    int delay = (int)Integer.parseUnsignedInt(jTFAfterEnDelay.getText());
                    if(delay < 0 || 250 < delay) { // 0 <= N <= 250

                      JOptionPane.showMessageDialog(null, "The number should be 0 <= N <= 250.");

                      if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                          jTFAfterEnDelay.setText(backupStretchAfterEnDelay);
                      } else {
                          jTFAfterEnDelay.setText(backupNormalAfterEnDelay);
                      }
                      return ;
                    } else {
                        if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                            backupStretchAfterEnDelay = jTFAfterEnDelay.getText();
                        } else {
                            backupNormalAfterEnDelay = jTFAfterEnDelay.getText();
                        }
                    }
                  } catch(Exception e) {
                      JOptionPane.showMessageDialog(null, "The format should be an integer, 0 <= N <= 250.");
                      if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                          jTFAfterEnDelay.setText(backupStretchAfterEnDelay);
                      } else {
                          jTFAfterEnDelay.setText(backupNormalAfterEnDelay);
                      }
                      return ;
                  }
                }
            });
                //
                // add an event for entering S[2:0] delay
                //
                jTFBeforeS20Delay.addActionListener(evt -> {
            if(evt.getSource() instanceof JTextField jtf){
                  try{
                    // Same rule as the other two delays. Accepted text is saved exactly as typed,
                    // so "007" is stored and later shown as "007".
                    int delay = (int)Integer.parseUnsignedInt(jTFBeforeS20Delay.getText());
                    if(delay < 0 || 250 < delay) { // 0 <= N <= 250

                      JOptionPane.showMessageDialog(null, "The number should be 0 <= N <= 250.");

                      if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                          jTFBeforeS20Delay.setText(backupStretchBeforeS20Delay);
                      } else {
                          jTFBeforeS20Delay.setText(backupNormalBeforeS20Delay);
                      }
                      return ;
                    } else {
                        if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                            backupStretchBeforeS20Delay = jTFBeforeS20Delay.getText();
                        } else {
                            backupNormalBeforeS20Delay = jTFBeforeS20Delay.getText();
                        }
                    }
                  } catch(Exception e) {
                      JOptionPane.showMessageDialog(null, "The format should be an integer, 0 <= N <= 250.");
                      if(getBMSWorkMode().equals(STR_STRETCH_MODE)) {
                          jTFBeforeS20Delay.setText(backupStretchBeforeS20Delay);
                      } else {
                          jTFBeforeS20Delay.setText(backupNormalBeforeS20Delay);
                      }
                      return ;
                  }
                }
            });
            }
        }
        // TELEMETRY FEATURE
        //----------------------------------------------------------------------------------------------------------------------
        // EVAL MONITOR DEF
        //----------------------------------------------------------------------------------------------------------------------
        public EvalMonitor getEvalMonitor() {
            return teleMonitor;
        }
        // INSTRUMENT FEATURE
        //----------------------------------------------------------------------------------------------------------------------
        // INSTRUMENT MONITOR DEF
        //----------------------------------------------------------------------------------------------------------------------
        public InstMonitor getInstMonitor() {
            return instMonitor;
        }
        JSplitPane hSplitPane = null;
        JSplitPane vSplitPane = null;
        JScrollPane leftScrollPane = null;
        JScrollPane rightScrollPane= null;
        JScrollPane upperScrollPane = null;
        JPanel genCtrlPanel = null;
        JPanel instMonitorPanel   = null;
        JFrame instMonitorFrame   = null;
        JButton jBDefaultView = new JButton("Default View");

        /**
         * The default mode is pushed only once makeFeatureView has created genCtrl. Registering
         * uses getMyPanel, so newFeaturePanel must have run first.
         */
        public Object init(Object ob) {
            // set default BMS work mode for instance
            if(genCtrl != null)
            {
              genCtrl.setBMSWorkMode( BMS_Work_Mode );
            }
            getMyPanel().getIRadFrame().getMonitorPanel().registerFeature(getMyPanel());
            return null;
        }

        /**
         * Resets the combo and the delay fields to the saved values for BMS_Work_Mode, dropping
         * any edit not confirmed with Enter.
         */
        public Object updateState(Object ob) {
            // update BMS work mode for device instance
            if(genCtrl != null)
            {
                genCtrl.setBMSWorkMode( BMS_Work_Mode );
            }
            return null;
        }

        /**
         * topCenterPanel stays empty and reserves 1500 x 120 to the left of the Default View
         * button.
         */
        protected JPanel makeCommandView() {
            JPanel topCenterPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
            topCenterPanel.setPreferredSize(new Dimension(1500, 120));

            JPanel upperRightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            upperRightPanel.add(jBDefaultView);

            JPanel topPanel = new JPanel();
            topPanel.setLayout(new BorderLayout());
            topPanel.add(topCenterPanel,BorderLayout.WEST);
            topPanel.add(upperRightPanel,BorderLayout.EAST);
            return topPanel;
        }

        /**
         * The three child features are created once and reused, but the scroll and split panes are
         * rebuilt on every call. Wrapping a child panel in a new scroll pane moves it out of the
         * old one, since a Swing component has only one parent.
         */
        protected JPanel makeFeatureView() {
            if ( genCtrl == null ) {
                genCtrl = new GeneralControl(strMoniGenCtrl);
                genCtrl.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
            }
            if ( instMonitor == null ) {
                instMonitor = new InstMonitor(strInstMonitor, myEval.getGUIParameters(), true);
                instMonitor.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
            }
            if ( teleMonitor == null ) {
                teleMonitor = new EvalMonitor(strMoniTele, myEval.getGUIParameters(), true);
                teleMonitor.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
            }

            instMonitorPanel = instMonitor.getMyPanel();
            leftScrollPane = new JScrollPane(instMonitorPanel);
            rightScrollPane= new JScrollPane(teleMonitor.getMyPanel());
            genCtrlPanel = genCtrl.getMyPanel();
            upperScrollPane = new JScrollPane(genCtrlPanel);
            hSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,leftScrollPane,rightScrollPane);
            // Pixel positions: 480 px for the instrument pane on the left and, below, 135 px for
            // the general control strip on top.
            hSplitPane.setDividerLocation(480);
            vSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,upperScrollPane,hSplitPane);
            vSplitPane.setDividerLocation(135);
            JPanel jp = new JPanel();
            jp.setLayout(new BorderLayout());
            jp.add(vSplitPane, BorderLayout.NORTH);
            return jp;
        }

        /**
         * The feature view, and with it the child features, is built and set as panel content
         * before the panel's init.
         */
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            myPanel = new ISL7x108BMSFeaturePanel(iRad, this);
            ((ISL7x108BMSFeaturePanel) myPanel).setInPFeature(makeFeatureView());
            myPanel.init();
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }

        ReadCommand          readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();

        /**
         * Its callback always returns SUCCESS, and no device access happens in it.
         */
        class WriteCommand extends Command {
            // write command
            class WriteCallback implements CommandCallback {
                @Override
                public Object runCallback(Object o) {
                    return Enums.eStatus.SUCCESS;
                }
            }

            public WriteCommand() {
                command_name = GUICommonStrings.Feature_Command_WriteOne;
                command_callback = new WriteCallback();
            }        
        }

        public MonitorControl(String name) {
            super(name);

            // Read/write, public-group feature, with monitoring switched off.
            feature_type = IFFeatureControl.Data_Type.RW;
            feature_group = IFFeatureControl.Data_Group.Public;
            
            isMonitorSupported = false;
        }
    }
    //----> ----- > End of MonitorControl

    /**
     * Stays null until assigned. makeFeatureView() depends on it being set.
     */
    DeviceSysConfig deviceSysConfig = null;

    String strPECTest = "PEC Test";

    public static String strPGSel = "PG Select";
    public static String strDemoMonitor = "Demo Monitor";
    String strDemoConfig = "Demo Config";

    /*
     * common strings
     */
    public static String strMonitorCtrl = "Monitor Control";
    /**
     * Key under which the instrument control is looked up in Feature_Map outside simulation mode.
     */
    public static String strInstCtrl = "Instrument Ctrl";

    // Feature names
    String strMoniGenCtrl = "General Control";
    String strInstMonitor = "Instrument measurements";
    String strMoniGenCtrlUnpack = "General Control (unpack)";
    String strMoniFaultCtrl = "Fault Control";
    String strMoniFaultCtrlUnpack = "Fault Control (unpack)";
    String strMoniTele = "BMS Monitor";

    /**************************************************************************
     * Instrument Control
     *************************************************************************/
	public class InstruControl extends IFFeatureControl.IFFeatureDef {
		/**
		 * Nested parameter classes use this to find sibling channel entries in this control's
		 * parameter map.
		 */
		InstruControl currInstCtrl = this;

        // labels and parameter names
        String STR_OUT_EN = "<html>Enable <br>selected</html>";
        String STR_OUT_DISABLE = "<html>Disable <br/>selected</hmtl>";
        String STR_SELECT_ALL = "Select all";
        String STR_DESELECT_ALL = "De-Select all";
        /**
         * The descriptions add a " (Connection:)" suffix, while the names used as map keys are the
         * bare instrument strings.
         */
        String STR_PS1_DESC = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A + " (Connection:)";
        String STR_PS2_DESC = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A + " (Connection:)";
        String STR_DVM_DESC = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A + " (Connection:)";

        String STR_PS1_NAME = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A;
        String STR_PS2_NAME = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A;
        String STR_DVM_NAME = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A;

        String STR_BMS_NAME = "BMS";
        String STR_BMS_DESC = "BMS single cell test";
        String STR_BMS_DEVICE = "Device";
        String STR_BMS_CELL = "Cell";
        /**
         * Labels are built as "Device 1".."Device 3" and "Cell 1".."Cell 8".
         */
        String STR_BMS_DEVICES[] = {
        	STR_BMS_DEVICE + " 1",
        	STR_BMS_DEVICE + " 2",
        	STR_BMS_DEVICE + " 3"
        };

        String STR_BMS_CELLS[] = {
        	STR_BMS_CELL + " 1",
        	STR_BMS_CELL + " 2",
        	STR_BMS_CELL + " 3",
        	STR_BMS_CELL + " 4",
        	STR_BMS_CELL + " 5",
        	STR_BMS_CELL + " 6",
        	STR_BMS_CELL + " 7",
        	STR_BMS_CELL + " 8"
        };

        String STR_RD_ALL = "Read selected";
        String STR_WR_ALL = "Write selected";
        String STR_RD_SETTINGS = "Read settings";
        String STR_WR_SETTINGS = "Write settings";
		/**
		 * the control class (dvm) in the panel
		 */
        String STR_RD_MEASURE = "Read measure";

        String STR_BMS_MODE = "BMS mode";
        String STR_CH_NAME = "Channel Name";
        String STR_VOLT_SET = "Volt_set";
        String STR_AMP_SET = "AMP_set";
        String STR_VOLT_MEASURE = "Volt_measure";
        String STR_AMP_MEASURE = "AMP_measure";
        String STR_MEASURE = "Measurements";
        String STR_SETTINGS = "Settings";

        String STR_DVM_SETSTATE = "Init: ";
        String STR_DVM_STATE = "<html>1. DC voltage measure (2-wire sense);<br> 2. No forced current</html>";
        String STR_DVM_AUTORANGE = "Auto ranging (slower read when checked)";
        String STR_VOLT_RANGE = "Set range";

        /**
         * Indexed from 0; the channel IDs set from these labels run from 1.
         */
        String[] STR_CHS = {"Channel 1", "Channel 2", "Channel 3"};
        String STR_INIT = "Reset";
        String STR_SET_DEFAULT = "Set Default";

        /**
         * Requires the parameter map from makeFeatureView(). The casts assume the DVM, both PS
         * entries and the BMS entry exist under these keys.
         */
        @Override
        public Object init(Object ob) {
            // The instruments picked at the latest Connect replace the ones this view was built with.
            Map<String, IFFeatureControl.IFParameterDef> sysParaMap = deviceSysConfig.getParameterMap();
            for (String name : new String[] {STR_PS1_NAME, STR_PS2_NAME, STR_DVM_NAME}) {
                String id = sysParaMap.get(name) == null ? null : sysParaMap.get(name).getValue().toString();
                for (Map.Entry<String, IFParameterDef> entry : parameter_map.entrySet()) {
                    if (!entry.getKey().equals(name) && !entry.getKey().startsWith(name + ":"))
                        continue;
                    if (entry.getValue() instanceof PSConfig ps)
                        ps.setInstrumentID(id);
                    else if (entry.getValue() instanceof PSChConfig psCh)
                        psCh.setInstrumentID(id);
                    else if (entry.getValue() instanceof DVMConfig dvm)
                        dvm.setInstrumentID(id);
                }
            }
            ((DVMConfig) parameter_map.get(STR_DVM_NAME)).initDVM();
            ((PSConfig) parameter_map.get(STR_PS1_NAME)).initPS();
            ((PSConfig) parameter_map.get(STR_PS2_NAME)).initPS();

            // take over the BMS work mode from the monitor control
            MonitorControl monitorCtrl = 
            	(MonitorControl) Feature_Map.get(strMonitorCtrl);
            // Without a monitor control feature, the BMS work mode is left as it is.
            if (monitorCtrl != null) {
            	String bmsWorkMode = monitorCtrl.getBMSWorkMode();
            	((BMSConfig) parameter_map.get(STR_BMS_NAME)).setBMSWorkMode(bmsWorkMode);
            }
            return null;
        }

        /**
         * Repeats only the work-mode handoff from init(); the instruments are not re-initialized.
         */
        @Override
        public Object updateState(Object o) {
            // take over the BMS work mode from the monitor control
            MonitorControl monitorCtrl = 
            	(MonitorControl) Feature_Map.get(strMonitorCtrl);
            if (monitorCtrl != null) {
            	String bmsWorkMode = monitorCtrl.getBMSWorkMode();
            	((BMSConfig) parameter_map.get(STR_BMS_NAME)).setBMSWorkMode(bmsWorkMode);
            }
            return null;
        }

        protected void selectAllClicked() {
        	if (parameter_map != null && !parameter_map.isEmpty()) {
        		for (IFParameterDef def : parameter_map.values()) {
        		}
        	}
        }

        protected void deselectAllClicked() {
        	if (parameter_map != null && !parameter_map.isEmpty()) {
        		for (IFParameterDef def : parameter_map.values()) {
        		}
        	}
        }

        protected void readMeasure() 
        {
        	BMSConfig bms = (BMSConfig) 
        		parameter_map.get(STR_BMS_NAME);
        
        	// Only the single checked cell is measured. If no cell is checked, nothing is read.
        	String cellName = bms.getCheckedCell();
        	if (cellName != null) {
        		// signalMap maps the cell label to the signal name used by the evaluation monitor.
        		String sigName = bms.signalMap.get(cellName);
        		
        		MonitorControl moni = 
        			(MonitorControl) Feature_Map.
        				get(strMonitorCtrl);
        		
        		Integer rI = moni.getEvalMonitor().
        			readOneSignalSingleTime(sigName);
        		// A null raw reading leaves the previous BMS measurement in place. Otherwise the
        		// raw integer is converted for that signal before being stored.
        		if (rI != null) {
        			// write back result
        			bms.setMeasure(moni.getEvalMonitor().valueConvert(
        					rI.intValue(), sigName));
        		}
        	}
        }

        protected void readSelectedClicked() 
        {
        }

        private double toReading(Double d) {
        	return d == null ? Double.NaN : d.doubleValue();
        }

        protected void writeSelectedClicked() {
        	if (parameter_map != null && !parameter_map.isEmpty()) {
        	}
        }

        /**
         * Reads the flagged instrument measurements (PS1 ch2/ch3, PS2 ch1/ch2
         * volt and current, DVM); entries not read stay NaN.
         * Returns null on a bad flag array or on failure.
         */
        public double[] getMonitored(int[] flag) 
        {
        	// The array must hold exactly nine flags, one per reading slot. A null array or any
        	// other length returns null before any instrument is touched.
        	if (flag == null || flag.length != 9) {
        		return null;
        	}
        	
        	// Every slot starts as NaN, so a caller can tell a skipped or unavailable reading from
        	// a real 0.0.
        	double[] rd = new double[9];
        	for (int ii = 0; ii < 9; ii++) {
        		rd[ii] = Double.NaN;
        	}

        	try {
            	// Keys are "<instrument name>:<channel label>". STR_CHS is zero-based, so
            	// STR_CHS[1] ("Channel 2") is the second PS1 channel. A missing entry yields null,
            	// and the matching slots stay NaN.
            	PSChConfig ps1_2 = (PSChConfig) parameter_map.
            		get(STR_PS1_NAME + ":" + STR_CHS[1]);
            	PSChConfig ps1_3 = (PSChConfig) parameter_map.
            		get(STR_PS1_NAME + ":" + STR_CHS[2]);
            	
            	PSChConfig ps2_1 = (PSChConfig) parameter_map.
            		get(STR_PS2_NAME + ":" + STR_CHS[0]);
            	PSChConfig ps2_2 = (PSChConfig) parameter_map.
            		get(STR_PS2_NAME + ":" + STR_CHS[1]);
            	
            	DVMConfig dvm = (DVMConfig) parameter_map.
            		get(STR_DVM_NAME);
            	
            	for (int ii = 0; ii < 9; ii++) {
            		switch (ii) {
            		case 0:
            			// Only a flag greater than zero triggers a read. Zero and negative values
            			// both skip the slot.
            			if (flag[ii] > 0 && ps1_2 != null) {
                    		rd[ii] = toReading(ps1_2.readVoltMeasure());
            			}                			
            			break;
            		case 1:
            			if (flag[ii] > 0 && ps1_2 != null) {
                    		rd[ii] = toReading(ps1_2.readCurrentMeasure());
            			}                			
            			break;
            		case 2:
            			if (flag[ii] > 0 && ps1_3 != null) {
                    		rd[ii] = toReading(ps1_3.readVoltMeasure());
            			}                			
            			break;
            		case 3:
            			if (flag[ii] > 0 && ps1_3 != null) {
                    		rd[ii] = toReading(ps1_3.readCurrentMeasure());
            			}                			
            			break;
            		case 4:
            			if (flag[ii] > 0 && ps2_1 != null) {
                    		rd[ii] = toReading(ps2_1.readVoltMeasure());
            			}                			
            			break;
            		case 5:
            			if (flag[ii] > 0 && ps2_1 != null) {
                    		rd[ii] = toReading(ps2_1.readCurrentMeasure());
            			}                			
            			break;
            		case 6:
            			if (flag[ii] > 0 && ps2_2 != null) {
                    		rd[ii] = toReading(ps2_2.readVoltMeasure());
            			}                			
            			break;
            		case 7:
            			if (flag[ii] > 0 && ps2_2 != null) {
                    		rd[ii] = toReading(ps2_2.readCurrentMeasure());
            			}                			
            			break;
            		case 8:
            			if (flag[ii] > 0 && dvm != null) {
                    		rd[ii] = toReading(dvm.readDVM());
            			}                			
            			break;
            		}
            	}
            	
	            return rd;
        	}
        	catch (Exception e) {
        		Util.errMsg("Failed in get monitored instrument measurements.\n");
        	}
        	
			return null;
        }

        protected JPanel makeFeatureView() 
        {
            int order_idx = 0;
            // This is a fixed upper bound of 14 entries. Only nine are filled here (PS1 + 3
            // channels, PS2 + 2 channels, DVM, BMS). A 15th entry would throw
            // ArrayIndexOutOfBoundsException.
            String[] orderedParaList = new String[14];
            // parameter map
            parameter_map = new HashMap();
            // deviceSysConfig starts as null and is dereferenced here, so it must be assigned
            // before this method runs.
            Map<String, IFFeatureControl.IFParameterDef> sysParaMap = deviceSysConfig.getParameterMap();
            
            JPanel jpanel = null;
            int paneId = 0;
            
            resetSubPaneList();
            
            {
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
                addSubPaneList(jpanel);
                // The pane counter is bumped after the first pane is added, so pane IDs count from
                // 1. The first pane carries ID 1, and PS1 and its channels are placed on it.
                paneId++;
            }
                     
            parameter_map.put(STR_PS1_NAME, 
                    new PSConfig(STR_PS1_NAME,
                    		STR_PS1_DESC,
                            Color.BLACK, Color.yellow));
            
            parameter_map.get(STR_PS1_NAME).setGridPosition(0, 0);       
            orderedParaList[order_idx++] = STR_PS1_NAME;
            ((PSConfig) parameter_map.get(STR_PS1_NAME)).setChanCount(3);
            ((PSConfig) parameter_map.get(STR_PS1_NAME)).setInstrumentID(
            		sysParaMap.get(STR_PS1_NAME) == null ? null : 
            			sysParaMap.get(STR_PS1_NAME).getValue().toString());
            
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            parameter_map.put(STR_PS1_NAME + ":" + STR_CHS[0], 
                    new PSChConfig(STR_PS1_NAME + ":" + STR_CHS[0], 
                    		STR_CHS[0],
                            Color.BLACK, Color.yellow));
            
            // Each channel goes in column 0, directly below the previous entry: row = previous y +
            // previous height. For example, with PS1 at row 0 and heights of 1, channels 1..3 land
            // on rows 1, 2 and 3. This reads orderedParaList[order_idx-1], so it must run before
            // the new key is appended.
            parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[0]).setGridPosition(
                    0, parameter_map.get(
                            orderedParaList[order_idx-1]).getGridDimension().height + 
                            parameter_map.get(
                                    orderedParaList[order_idx-1]).getGridPosition().y);       
            orderedParaList[order_idx++] = STR_PS1_NAME + ":" + STR_CHS[0];

            ((PSChConfig) parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[0])).setChanID(1);
            ((PSChConfig) parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[0])).setInstrumentID(
            		sysParaMap.get(STR_PS1_NAME) == null ? null : 
            			sysParaMap.get(STR_PS1_NAME).getValue().toString());
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
            
            parameter_map.put(STR_PS1_NAME + ":" + STR_CHS[1], 
                    new PSChConfig(STR_PS1_NAME + ":" + STR_CHS[1], 
                    		STR_CHS[1],
                            Color.BLACK, Color.yellow));
            
            parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[1]).setGridPosition(
                    0, parameter_map.get(
                            orderedParaList[order_idx-1]).getGridDimension().height + 
                            parameter_map.get(
                                    orderedParaList[order_idx-1]).getGridPosition().y);       
            orderedParaList[order_idx++] = STR_PS1_NAME + ":" + STR_CHS[1];

            ((PSChConfig) parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[1])).setChanID(2);
            ((PSChConfig) parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[1])).setInstrumentID(
            		sysParaMap.get(STR_PS1_NAME) == null ? null : 
            			sysParaMap.get(STR_PS1_NAME).getValue().toString());
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
            
            parameter_map.put(STR_PS1_NAME + ":" + STR_CHS[2], 
                    new PSChConfig(STR_PS1_NAME + ":" + STR_CHS[2], 
                    		STR_CHS[2],
                            Color.BLACK, Color.yellow));
            
            parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[2]).setGridPosition(
                    0, parameter_map.get(
                            orderedParaList[order_idx-1]).getGridDimension().height + 
                            parameter_map.get(
                                    orderedParaList[order_idx-1]).getGridPosition().y);       
            orderedParaList[order_idx++] = STR_PS1_NAME + ":" + STR_CHS[2];

            ((PSChConfig) parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[2])).setChanID(3);
            ((PSChConfig) parameter_map.get(STR_PS1_NAME + ":" + STR_CHS[2])).setInstrumentID(
            		sysParaMap.get(STR_PS1_NAME) == null ? null : 
            			sysParaMap.get(STR_PS1_NAME).getValue().toString());
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
            
            ((PSConfig) parameter_map.get(STR_PS1_NAME)).initPS();

            paneId++;
            
            {
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
                addSubPaneList(jpanel);
                
                parameter_map.put(STR_PS2_NAME, 
                        new PSConfig(STR_PS2_NAME,
                        		STR_PS2_DESC,
                                Color.BLACK, Color.yellow));
                
                parameter_map.get(STR_PS2_NAME).setGridPosition(0, 0);       
                orderedParaList[order_idx++] = STR_PS2_NAME;
                ((PSConfig) parameter_map.get(STR_PS2_NAME)).setChanCount(2);
                ((PSConfig) parameter_map.get(STR_PS2_NAME)).setInstrumentID(
                		sysParaMap.get(STR_PS2_NAME) == null ? null : 
                			sysParaMap.get(STR_PS2_NAME).getValue().toString());

                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
                parameter_map.put(STR_PS2_NAME + ":" + STR_CHS[0], 
                        new PSChConfig(STR_PS2_NAME + ":" + STR_CHS[0], 
                        		STR_CHS[0],
                                Color.BLACK, Color.yellow));
                
                parameter_map.get(STR_PS2_NAME + ":" + STR_CHS[0]).setGridPosition(
                        0, parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height + 
                        parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y);       
                orderedParaList[order_idx++] = STR_PS2_NAME + ":" + STR_CHS[0];

                ((PSChConfig) parameter_map.get(STR_PS2_NAME + ":" + STR_CHS[0])).setChanID(1);
                ((PSChConfig) parameter_map.get(STR_PS2_NAME + ":" + STR_CHS[0])).setInstrumentID(
                		sysParaMap.get(STR_PS2_NAME) == null ? null : 
                			sysParaMap.get(STR_PS2_NAME).getValue().toString());
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
                
                parameter_map.put(STR_PS2_NAME + ":" + STR_CHS[1], 
                        new PSChConfig(STR_PS2_NAME + ":" + STR_CHS[1], 
                        		STR_CHS[1],
                                Color.BLACK, Color.yellow));
                
                parameter_map.get(STR_PS2_NAME + ":" + STR_CHS[1]).setGridPosition(
                        0, parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height + 
                        parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y);       
                orderedParaList[order_idx++] = STR_PS2_NAME + ":" + STR_CHS[1];

                ((PSChConfig) parameter_map.get(STR_PS2_NAME + ":" + STR_CHS[1])).setChanID(2);
                ((PSChConfig) parameter_map.get(STR_PS2_NAME + ":" + STR_CHS[1])).setInstrumentID(
                		sysParaMap.get(STR_PS2_NAME) == null ? null : 
                			sysParaMap.get(STR_PS2_NAME).getValue().toString());
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
                
                ((PSConfig) parameter_map.get(STR_PS2_NAME)).initPS();
            
            paneId++;

            }

            {
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
                addSubPaneList(jpanel);
                
                parameter_map.put(STR_DVM_NAME, 
                        new DVMConfig(STR_DVM_NAME,
                        				STR_DVM_DESC,
                                Color.BLACK, Color.yellow));
                
                parameter_map.get(STR_DVM_NAME).setGridPosition(0, 0);       
                orderedParaList[order_idx++] = STR_DVM_NAME;
                ((DVMConfig) parameter_map.get(STR_DVM_NAME)).setInstrumentID(
                		sysParaMap.get(STR_DVM_NAME) == null ? null : 
                			sysParaMap.get(STR_DVM_NAME).getValue().toString());

                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            paneId++;

            }
            
            {
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
                addSubPaneList(jpanel);
                
                // The BMS entry gets no instrument ID from the system config.
                parameter_map.put(STR_BMS_NAME, 
                        new BMSConfig(STR_BMS_NAME,
                        				STR_BMS_DESC,
                                Color.BLACK, Color.yellow));
                
                parameter_map.get(STR_BMS_NAME).setGridPosition(0, 0);       
                orderedParaList[order_idx++] = STR_BMS_NAME;
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            paneId++;

            }
            
            ArrayList<Integer[]> subPaneLoc = new ArrayList();
            ArrayList<Object> subPaneLocList = new ArrayList();

            // These numbers are the pane IDs 1..4 assigned above. Adding, removing or reordering
            // panes changes which pane each ID refers to.
            subPaneLoc.add(new Integer[] {1, 4});
            subPaneLoc.add(new Integer[] {2, 3});

            subPaneLocList.add(subPaneLoc);

            setSubPaneLocList(subPaneLocList);

            // Trim to the filled part (9 of 14), so the ordered list holds no trailing nulls.
            if (order_idx < orderedParaList.length) {
                String[] oList = new String[order_idx];
                System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
                setOrderedParaList(oList);
            }
            else {
                setOrderedParaList(orderedParaList);
            }
                            
            // The view is only built when a feature panel already exists; otherwise this returns
            // null.
            if (myPanel != null) {
                return ((ISL7x108BMSFeaturePanel) myPanel).makeDefaultFeatureView();
            }
            
            return null;
        }

        /**
         * creates the instrument control feature panel
         */
        @Override
        public FeaturePanel newFeaturePanel(
                NavigatorGUI iRad) {
            // myPanel must be assigned before makeFeatureView(), which returns null while myPanel
            // is unset.
            myPanel = new ISL7x108BMSFeaturePanel(iRad, this);
    
            JPanel jp = makeFeatureView();
            // feature panel takes constructed parameter panel
            ((ISL7x108BMSFeaturePanel) myPanel).setInPFeature(jp); 
            
            // init top gui panels first
            myPanel.init();
            
            // These run after init(), so the buttons end up hidden whatever init() sets.
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);

            return myPanel;
        }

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

		class DVMConfig extends IFFeatureControl.IFParameterDef {

			/**
			 * Key into the instrument map. The instrument methods return without effect until an
			 * instrument is mapped under this ID.
			 */
			String instrID = null;
			public String getInstrumentID() { return instrID; }
			public void setInstrumentID(String id) {
				this.instrID = id;
			}

			double defaultRange = 5.000;

			void initDVM() {
				JVisaInstrument inst = (JVisaInstrument) ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)myEval.getGUIParameters()).getPSInstrMap().get(instrID);
				if(inst == null) return;
				try {
					// Clear and reset first so that the settings below start from the instrument
					// defaults.
					inst.write("*CLS");
					Util.sleep(10);
					inst.write("*RST");
					Util.sleep(10);

					// Remote sense off gives 2-wire sensing, as the panel label states.
					inst.write(":SENS1:REM OFF");
					inst.write(":SENS2:REM OFF");
					Util.sleep(10);

					// Sourcing 0 A in current mode on both channels makes each channel a voltmeter
					// that forces no current. The 5 V protection limit bounds the voltage that can
					// appear.
					inst.write(":SOUR1:FUNC:MODE CURR");
					inst.write(":SOUR2:FUNC:MODE CURR");
					Util.sleep(10);

					inst.write(":SOUR1:CURR 0");
					inst.write(":SOUR2:CURR 0");
					Util.sleep(10);

					inst.write(":SENS1:VOLT:PROT 5");
					inst.write(":SENS2:VOLT:PROT 5");
					Util.sleep(10);

					inst.write(":SENS1:FUNC \"VOLT\"");
					inst.write(":SENS2:FUNC \"VOLT\"");
					Util.sleep(10);

					// index 9 is the auto-ranging check box added last in makeView()
					boolean enableAutoRange = ((JCheckBox)atom_list.get(9).atom_widget).isSelected();

					if(enableAutoRange) {
						inst.write(":SENS1:VOLT:RANG:AUTO ON");
						inst.write(":SENS2:VOLT:RANG:AUTO ON");
					} else {
						inst.write(":SENS1:VOLT:RANG:AUTO OFF");
						inst.write(":SENS2:VOLT:RANG:AUTO OFF");
						Util.sleep(10);

						// With auto-range off, init always uses a 20 V range, not the value in the
						// range field. That field's value (5.000 by default) is applied only by
						// "Set range" or by unchecking the box.
						inst.write(":SENS1:VOLT:RANG 20");
						inst.write(":SENS2:VOLT:RANG 20");
					}
					Util.sleep(10);

					inst.write(":OUTP1 OFF");
					inst.write(":OUTP2 OFF");
					Util.sleep(10);

					// Leaves both outputs off with a floating low terminal.
					inst.write(":OUTP1:LOW FLO");
					inst.write(":OUTP2:LOW FLO");
					Util.sleep(10);


					// Waits for all queued commands to finish before the error queue is read.
					// Otherwise an error might not be queued yet.
					inst.sendAndReceiveString("*OPC?");
					JalbeDex_2.ScpiError scpiErr = JalbeDex_2.parseSystErr(inst.sendAndReceiveString(":SYST:ERR?"));
					// Only the first queued error is checked. On an error the instrument is reset
					// again so it is not left half-configured.
					if(scpiErr.code != 0) {
						inst.write("*CLS");
						Util.sleep(10);
						inst.write("*RST");
						Util.sleep(10);
						Util.errMsg("Failed in initDVM! \n");
					}

				} catch (Exception e) {
					Util.errMsg("Failed in initDVM: " + e.toString() + "\n" );
				}
			}

			/**
			 * Channel list appended to the measure query. Readings come from channel 1 only,
			 * although initDVM sets up both channels.
			 */
			String default_ch_str = " (@1)";
			/**
			 * Takes one voltage reading, shows it in the panel and returns it.
			 */
			public Double readDVM() {
				JVisaInstrument inst = (JVisaInstrument) ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)myEval.getGUIParameters()).getPSInstrMap().get(instrID);
				if(inst == null) return null;
				try {
					String readingCsv = inst.sendAndReceiveString(":MEAS:VOLT?" + default_ch_str);
					Util.sleep(10);
					// Only the first comma-separated field is used. For example, a reply of
					// "1.234567E+00,..." gives 1.234567, shown as "1.234567".
					String[] parts = readingCsv.split(",");
					double volts = Double.parseDouble(parts[0].trim());
					((JTextField)atom_list.get(3).atom_widget).setText(String.format("%.6f", volts));
					// The result goes to atom_list index 3, the measured-value field. The method
					// returns null when no instrument is mapped for instrID or when the query or
					// parse fails.
					return volts;
				} catch (Exception e) {
					Util.errMsg("Failed in readDVM: " + e.toString() + "\n" );
					return null;
				}
			}
			Map<String, Integer> dvm_atom_map = new HashMap<String, Integer>();

			/**
			 * Unchecking the box from code does not fire its ActionListener, so autoRangingDVM is
			 * not called here. The range is written directly from the text field below. Auto-range
			 * is not switched off explicitly.
			 */
			void setRangeDVM() {
				((JCheckBox)checkAutoRanging).setSelected(false);

				// dvm_atom_map holds only the range text field's index, which is 6 after
				// makeView().
				Integer atomIdx = (Integer) dvm_atom_map.get(parameter_name + ":" + STR_VOLT_RANGE + ":Value");
				if(atomIdx == null || atomIdx < 0 || atomIdx >= atom_list.size()) return;
				if(!(atom_list.get(atomIdx).atom_widget instanceof JTextField)) return;
				String value = ((JTextField)atom_list.get(atomIdx).atom_widget).getText();

				JVisaInstrument inst = (JVisaInstrument) ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)myEval.getGUIParameters()).getPSInstrMap().get(instrID);
				try {							

					inst.write(String.format(":SENS1:VOLT:RANG %s",value));
					inst.write(String.format(":SENS2:VOLT:RANG %s",value));
					Util.sleep(10);
					JOptionPane.showMessageDialog(null, String.format("AUTO range: CH1 %s, CH2 %s\nCH1 Vol Range: %s\nCH2 Vol Range: %s", 
							inst.sendAndReceiveString(String.format(":SENS1:VOLT:RANG:AUTO?"))
							.equals("0")? "OFF": "ON",
							inst.sendAndReceiveString(String.format(":SENS2:VOLT:RANG:AUTO?"))
							.equals("0")? "OFF": "ON", 
							inst.sendAndReceiveString(String.format(":SENS1:VOLT:RANG?")),
							inst.sendAndReceiveString(String.format(":SENS2:VOLT:RANG?"))),
							"Setting Confirmation", JOptionPane.INFORMATION_MESSAGE);
					Util.sleep(10);
				} catch (Exception e) {
					Util.errMsg("Failed in setRangeDVM: " + e.toString() + "\n" );
				}
			}
			// autoRanging: when auto is false, set vol range as configured
			void autoRangingDVM(boolean auto) {

				JVisaInstrument inst = (JVisaInstrument) ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)myEval.getGUIParameters()).getPSInstrMap().get(instrID);
				if(inst == null) return;
				try {
					// Called only when the user clicks the check box. With auto false, the range
					// is taken from the range field, and is skipped if that field is missing.
					if(auto) {
						inst.write(":SENS1:VOLT:RANG:AUTO ON");
						inst.write(":SENS2:VOLT:RANG:AUTO ON");
						Util.sleep(10);
					} else {
						inst.write(":SENS1:VOLT:RANG:AUTO OFF");
						inst.write(":SENS2:VOLT:RANG:AUTO OFF");
						Util.sleep(10);

						Integer atomIdx = (Integer) dvm_atom_map.get(parameter_name + ":" + STR_VOLT_RANGE + ":Value");
						if(atomIdx != null && atomIdx >= 0 && atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							String value = ((JTextField)atom_list.get(atomIdx).atom_widget).getText();

							inst.write(String.format(":SENS1:VOLT:RANG %s",value));
							inst.write(String.format(":SENS2:VOLT:RANG %s",value));
							Util.sleep(10);
						}
					}
					// A query reply of "0" reads as OFF; any other reply reads as ON.
					JOptionPane.showMessageDialog(null, String.format("AUTO range: CH1 %s, CH2 %s\nCH1 Vol Range: %s\nCH2 Vol Range: %s", 
							inst.sendAndReceiveString(String.format(":SENS1:VOLT:RANG:AUTO?"))
							.equals("0")? "OFF": "ON",
							inst.sendAndReceiveString(String.format(":SENS2:VOLT:RANG:AUTO?"))
							.equals("0")? "OFF": "ON", 
							inst.sendAndReceiveString(String.format(":SENS1:VOLT:RANG?")),
							inst.sendAndReceiveString(String.format(":SENS2:VOLT:RANG?"))),
							"Setting Confirmation", JOptionPane.INFORMATION_MESSAGE);
					Util.sleep(10);
				} catch (JVisaException e) {
					Util.errMsg("Failed in autoRangingDVM: " + e.toString() + "\n" );
				}
			}

			JCheckBox checkAutoRanging = null;

			/**
			 * The order of atom_list entries is fixed here: 0 title, 1 Init, 2 state, 3 measured
			 * value, 4 unit, 5 Read, 6 range value, 7 unit, 8 Set range, 9 auto-range box. Code
			 * elsewhere indexes by these positions, so inserting or reordering atoms breaks it.
			 */
			void makeView() {

				int offsetX = 0;
				int offsetY = 0;

				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 5;
				ga.height_in_grids = 1;
				ga.setWidgetMargin(4, 45, 5, 0);
				atom_list.add(ga);

				offsetY++;

				offsetX = 0;
				ga = new GUIAtom(parameter_name + ":" + STR_DVM_SETSTATE, STR_DVM_SETSTATE, 
						GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 1;
				ga.height_in_grids = 1;
				((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						initDVM();
					}
				});
				atom_list.add(ga);


				offsetX++;
				ga = new GUIAtom(parameter_name + ":" + STR_DVM_STATE, STR_DVM_STATE, GUICommonStrings.Widget_Type_Label);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 3;
				ga.height_in_grids = 1;
				atom_list.add(ga);

				offsetY++;
				offsetX = 0;
				ga = new GUIAtom(parameter_name + ":" + STR_VOLT_MEASURE + ":Value", null, GUICommonStrings.Widget_Type_TextField);
				((JTextField)ga.atom_widget).setText("");
				((JTextField)ga.atom_widget).setPreferredSize(new Dimension(120, 30));
				((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 1;
				ga.height_in_grids = 1;
				atom_list.add(ga);

				offsetX++;
				ga = new GUIAtom(parameter_name + ":" + STR_VOLT_MEASURE + ":Unit", "Volts", GUICommonStrings.Widget_Type_Label);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 1;
				ga.height_in_grids = 1;
				atom_list.add(ga);

				offsetX++;
				ga = new GUIAtom(parameter_name + ":" + STR_RD_MEASURE, STR_RD_MEASURE, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						readDVM();
					}
				});
				atom_list.add(ga);

				offsetY++;

				offsetX = 0;
				ga = new GUIAtom(parameter_name + ":" + STR_VOLT_RANGE + ":Value", null, GUICommonStrings.Widget_Type_TextField);
				((JTextField)ga.atom_widget).setText(String.format("%.3f", defaultRange));
				((JTextField)ga.atom_widget).setPreferredSize(new Dimension(120, 30));
				((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 1;
				ga.height_in_grids = 1;
				atom_list.add(ga);	

				dvm_atom_map.put(ga.name, atom_list.size()-1);

				offsetX++;
				ga = new GUIAtom(parameter_name + ":" + STR_VOLT_RANGE + ":Unit", "Volts", GUICommonStrings.Widget_Type_Label);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 1;
				ga.height_in_grids = 1;
				atom_list.add(ga);

				offsetX++;
				ga = new GUIAtom(parameter_name + ":" + STR_VOLT_RANGE, STR_VOLT_RANGE, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						setRangeDVM();
					}
				});
				atom_list.add(ga);

				offsetY++;

				offsetX = 0;
				ga = new GUIAtom(parameter_name + ":" + STR_DVM_AUTORANGE, STR_DVM_AUTORANGE, GUICommonStrings.Widget_Type_CheckBox);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 3;
				ga.height_in_grids = 1;

				// Selecting the box here fires no action event, so building the view does not
				// touch the instrument.
				checkAutoRanging = (JCheckBox)ga.atom_widget;
				((JCheckBox) ga.atom_widget).setSelected(true);
				((JCheckBox) ga.atom_widget).addActionListener(e -> autoRangingDVM(((JCheckBox)e.getSource()).isSelected()));
				ga.setWidgetMargin(4, 0, 5, 45);
				atom_list.add(ga);
			}

					/**
					 * parameter_name must be set before makeView(), because every atom name is
					 * built from it.
					 */
					public DVMConfig(String name, String displayName, Color foreColor, Color bgColor) {
					parameter_name = name;
					display_name = displayName;

					makeView();
			}
		};

		/**
		 * This is the per-supply panel. It holds the channel count and instrument ID and drives
		 * the PSChConfig entries registered as "<parameter_name>:Channel N".
		 */
		class PSConfig extends IFParameterDef {
			int ch_cnt = 0;
			String instrID = null;

			public void setChanCount(int cnt) {
				ch_cnt = cnt;
			}

			public int getChanCount() {
				return ch_cnt;
			}

			public String getInstrumentID() {
				return instrID;
			}

			public void setInstrumentID(String id) {
				instrID = id;
			}
			
			void setDefault() {
				JVisaInstrument inst = (JVisaInstrument) ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)myEval.getGUIParameters()).getPSInstrMap().get(instrID);
				// With no VISA instrument mapped for instrID, the reset commands are skipped.
				// Every channel is still selected and disabled through the PowerSupply map.
				if(inst == null) {
					selectAll(true);
					enableSelected(false);
					return;
				}
				try {
					// *CLS clears the status and error queue, then *RST returns the supply to its
					// reset state, with a short pause after each command.
					inst.write("*CLS");
					Util.sleep(10);
					inst.write("*RST"); 
					Util.sleep(10);
					// selectAll(true) leaves every channel selected after a reset, which affects
					// the next read, write or enable.
					selectAll(true);
					enableSelected(false);
					// Outputs are already disabled here, before any levels are written. Channels
					// are written highest first, matching the writeSelected order for the E36313A.
					// Channel 1 of the E36313A and Channel 3 of the E36234A keep their post-reset
					// state.
					if (parameter_name.contains (ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A)) {
						PSChConfig currCh = (PSChConfig) currInstCtrl.getParameterMap().get(parameter_name+ ":" + STR_CHS[2]);
						currCh.writeSettings ("3.3", "0.5");
						currCh = (PSChConfig) currInstCtrl.getParameterMap().get(parameter_name+ ":" + STR_CHS[1]);
						currCh.writeSettings ("5.0", "0.5");
					}
					else if (parameter_name.contains (ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A)) {
						PSChConfig currCh = (PSChConfig) currInstCtrl.getParameterMap().get(parameter_name+ ":" + STR_CHS[1]);
						currCh.writeSettings ("32", "0.2");
						currCh = (PSChConfig) currInstCtrl.getParameterMap().get(parameter_name+ ":" + STR_CHS[0]);
						currCh.writeSettings ("40", "0.2");
					}					
				} catch (Exception e) {
					Util.errMsg("Failed in initPS: " + e.toString() + "\n");
				}
			}
			
			void initPS() {
				// This does the same reset as setDefault but writes no channel levels.
				JVisaInstrument inst = (JVisaInstrument) ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)myEval.getGUIParameters()).getPSInstrMap().get(instrID);
				if(inst == null) {
					selectAll(true);
					enableSelected(false);
					return;
				}
				try {
					inst.write("*CLS");
					Util.sleep(10);
					inst.write("*RST"); 
					Util.sleep(10);
					selectAll(true);
					enableSelected(false);
				} catch (Exception e) {
					Util.errMsg("Failed in initPS: " + e.toString() + "\n");
				}
			}
			
			public void enableSelected(boolean bl) {
				int startCh = 0;
				if (parameter_name.contains (ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A)) {
					// E36313A: enable from the last channel down, disable from the first up
					startCh = bl ? ch_cnt-1 : 0;
				}
				// ch_cnt must not exceed STR_CHS.length (3), or the index runs past the array.
				// Each channel must be registered in the parameter map under
				// "<parameter_name>:Channel N", or the cast result is null and the getSelected
				// call throws.
				for (int ii = 0; ii < ch_cnt; ii++) {
					PSChConfig currCh = (PSChConfig) currInstCtrl.getParameterMap().get(
							parameter_name + ":" + STR_CHS[startCh]);
					if (currCh.getSelected()) {
						currCh.setIsEnabled(bl);
						Util.sleep(10);
					}
					if (parameter_name.contains (ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A)) {
						startCh = bl ? startCh-1 : startCh+1;
					}
					else {
						startCh++;
					}
				}
			}

			public void selectAll(boolean bl) {
				for (int ii = 0; ii < ch_cnt; ii++) {
					((PSChConfig) currInstCtrl.getParameterMap().get(
							parameter_name + ":" + STR_CHS[ii])).setSelected(bl);
				}
			}

			/**
			 * For each selected channel, measured values are read first, then settings, from
			 * Channel 1 upward.
			 */
			public void readSelected() {
				for (int ii = 0; ii < ch_cnt; ii++) {
					PSChConfig currCh = (PSChConfig) currInstCtrl
							.getParameterMap().get(
									parameter_name + ":" + STR_CHS[ii]);
					if (currCh.getSelected()) {
						currCh.readMeasure();
						currCh.readSettings();
					}
				}
			}

			public void writeSelected() {
				if (parameter_name.contains(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A)) {
					// E36313A: write from the last channel down
					for (int ii = ch_cnt - 1; ii >= 0; ii--) {
						PSChConfig currCh = (PSChConfig) currInstCtrl
								.getParameterMap().get(
										parameter_name + ":" + STR_CHS[ii]);
						if (currCh.getSelected()) {
							currCh.writeSettings();
							Util.sleep(10);
						}
					}
				} else {
					for (int ii = 0; ii < ch_cnt; ii++) {
						PSChConfig currCh = (PSChConfig) currInstCtrl
								.getParameterMap().get(
										parameter_name + ":" + STR_CHS[ii]);
						if (currCh.getSelected()) {
							currCh.writeSettings();
							Util.sleep(10);
						}
					}
				}
			}

			/**
			 * Row 0 holds the label (x 0, width 5), Reset at x 6 and Set Default at x 7. Row 1
			 * holds Enable, Disable, Select all and De-Select all at x 0 to 3. The later jump of 3
			 * puts Read at x 6 and Write at x 7, under Reset and Set Default.
			 */
			void makeView() {
				int offsetX = 0, offsetY = 0;
				int dimen_width = 100;

				GUIAtom ga = new GUIAtom(parameter_name, display_name,
						GUICommonStrings.Widget_Type_Label);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 5;
				ga.height_in_grids = 1;
				int align_gap = 16;
				ga.setWidgetMargin(3, align_gap, 3, 0);
				atom_list.add(ga);
				offsetX = 6;

				ga = new GUIAtom(parameter_name + ":" + STR_INIT, STR_INIT,
						GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).setBackground(Color.GREEN);
				((JButton) (ga.atom_widget)).setForeground(Color.BLACK);
				ga.setWidgetMargin(3, align_gap, 3, 0);
				((JButton) (ga.atom_widget)).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						initPS ();
					}
				});
				atom_list.add(ga);
				offsetX = 7;

				ga = new GUIAtom(parameter_name + ":" + STR_SET_DEFAULT, STR_SET_DEFAULT,
						GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).setBackground(Color.GREEN);
				((JButton) (ga.atom_widget)).setForeground(Color.BLACK);
				ga.setWidgetMargin(3, align_gap, 3, 0);
				((JButton) (ga.atom_widget)).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						setDefault ();
					}
				});
				atom_list.add(ga);
				
				offsetY++;
				offsetX = 0;

				ga = new GUIAtom(parameter_name + ":" + STR_OUT_EN,
						STR_OUT_EN, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						enableSelected (true);
					}
				});
				atom_list.add(ga);
				offsetX++;

				ga = new GUIAtom(parameter_name + ":" + STR_OUT_DISABLE,
						STR_OUT_DISABLE, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						enableSelected (false);
					}
				});
				atom_list.add(ga);
				offsetX++;

				ga = new GUIAtom(parameter_name + ":" + STR_SELECT_ALL,
						STR_SELECT_ALL, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).setPreferredSize(new Dimension(
						dimen_width, 30));
				((JButton) (ga.atom_widget)).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						selectAll (true);
					}
				});
				atom_list.add(ga);
				offsetX++;

				ga = new GUIAtom(parameter_name + ":" + STR_DESELECT_ALL,
						STR_DESELECT_ALL, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).setPreferredSize(new Dimension(
						dimen_width, 30));
				((JButton) (ga.atom_widget)).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						selectAll (false);
					}
				});
				atom_list.add(ga);
				// Jumping from 3 to 6 keeps the read and write buttons in the same columns as the
				// row-0 buttons.
				offsetX += 3;

				ga = new GUIAtom(parameter_name + ":" + STR_RD_ALL,
						STR_RD_ALL, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).setPreferredSize(new Dimension(
						dimen_width, 30));
				((JButton) (ga.atom_widget)).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						readSelected ();
					}
				});
				atom_list.add(ga);
				offsetX++;

				ga = new GUIAtom(parameter_name + ":" + STR_WR_ALL,
						STR_WR_ALL, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton) (ga.atom_widget)).setPreferredSize(new Dimension(
						dimen_width, 30));
				((JButton) (ga.atom_widget)).addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						writeSelected ();
					}
				});
				atom_list.add(ga);
				offsetX++;
			}
			
			public PSConfig(String name, String displayName, Color foreColor, Color bgColor) {
				parameter_name = name;
				display_name = displayName;
				// parameter_name must be set before makeView, because every widget name is built
				// from it.
				makeView();
			}
		}
		/**
		 * This is one supply channel. chanID is the channel number passed to PowerSupply calls,
		 * and instrID selects the supply in the PowerSupply map.
		 */
		class PSChConfig extends IFParameterDef {

			boolean isEnabled = false;
            /**
             * These start unset and must be assigned before writeSettings is used, since they
             * select the supply and channel to drive.
             */
			int chanID = -1;
			String instrID = null;

			// atom name -> index in atom_list
			Map<String, Integer> atom_map = new HashMap<String, Integer>();

			public int getChanID() {
				return chanID;
			}

			public void setChanID(int id) {
				chanID = id;
			}

			public String getInstrumentID() {
				return instrID;
			}

			public void setInstrumentID(String id) {
				instrID = id;
			}

			public boolean getIsEnabled() {
				return isEnabled;
			}

			// enable output of this channel
			public void setIsEnabled(boolean bl) {
				isEnabled = bl;
				(((JTextField) atom_list.get(1).atom_widget))
						.setEnabled(isEnabled);
				try {
					// The supply is looked up by instrID in the PowerSupply map. A missing entry
					// throws inside the try, so it is only logged.
					if (bl)
						((PowerSupply) myEval.getJalbeDex().getPSMap()
								.get(instrID)).enableOutput(chanID);
					else
						((PowerSupply) myEval.getJalbeDex().getPSMap()
								.get(instrID)).disableOutput(chanID);
				} catch (Exception e) {
					Util.errMsg("Failed in enabling channel: %s\n",
							e.toString());
				}
				Util.sleep(10);
			}

			public Double readVoltMeasure() {
				try {
					Double volt = ((PowerSupply) myEval
							.getJalbeDex().getPSMap().get(instrID))
							.readMeasureVoltage(chanID);
					Integer atomIdx = null;
					if (volt != null) {
						// The key has the form "<parameter_name>:Volt_measure:Value". A missing or
						// out-of-range index, or a widget that is not a text field, skips the
						// display update without error.
						atomIdx = atom_map.get(parameter_name + ":"
								+ STR_VOLT_MEASURE + ":Value");
						if (atomIdx != null
								&& atomIdx >= 0
								&& atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							JTextField jtf = (JTextField) atom_list
									.get(atomIdx).atom_widget;
							// The value is shown with six decimals, so 3.3 becomes "3.300000".
							jtf.setText(String.format("%.6f", volt));
						}
					}
					return volt;
				} catch (Exception e) {
					Util.errMsg("Failed in readMeasure: %s\n", e.toString());
				}
				return null;
			}

			public Double readCurrentMeasure() {
				try {
					Double current = ((PowerSupply) myEval
							.getJalbeDex().getPSMap().get(instrID))
							.readMeasureCurrent(chanID);
					Integer atomIdx = null;
					if (current != null) {
						atomIdx = atom_map.get(parameter_name + ":"
								+ STR_AMP_MEASURE + ":Value");
						if (atomIdx != null
								&& atomIdx >= 0
								&& atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							JTextField jtf = (JTextField) atom_list
									.get(atomIdx).atom_widget;
							jtf.setText(String.format("%.6f", current));
						}
					}
					return current;
				} catch (Exception e) {
					Util.errMsg("Failed in readMeasure: %s\n", e.toString());
				}
				return null;
			}

			public JalbeDex_2.VIPoints readMeasure() {
				try {
					Double current = ((PowerSupply) myEval
							.getJalbeDex().getPSMap().get(instrID))
							.readMeasureCurrent(chanID);
					Double volt = ((PowerSupply) myEval.getJalbeDex()
							.getPSMap().get(instrID))
							.readMeasureVoltage(chanID);
					Integer atomIdx = null;
					if (current != null) {
						atomIdx = atom_map.get(parameter_name + ":"
								+ STR_AMP_MEASURE + ":Value");
						if (atomIdx != null
								&& atomIdx >= 0
								&& atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							JTextField jtf = (JTextField) atom_list
									.get(atomIdx).atom_widget;
							jtf.setText(String.format("%.6f", current));
						}
					}
					if (volt != null) {
						atomIdx = atom_map.get(parameter_name + ":"
								+ STR_VOLT_MEASURE + ":Value");
						if (atomIdx != null
								&& atomIdx >= 0
								&& atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							JTextField jtf = (JTextField) atom_list
									.get(atomIdx).atom_widget;
							jtf.setText(String.format("%.6f", volt));
						}
					}

					// Each value is shown as soon as it is non-null, but a VIPoints is returned
					// only when both reads succeed. Note that VIPoints takes voltage first and
					// current second, the reverse of the read order.
					if (current == null || volt == null)
						return null;
					JalbeDex_2.VIPoints pt = new JalbeDex_2.VIPoints(
							volt, current);
					return pt;
				} catch (Exception e) {
					Util.errMsg("Failed in readMeasure: %s\n", e.toString());
				}
				return null;
			}

			public Double readVoltSetting() {
				try {
					Double volt = ((PowerSupply) myEval
							.getJalbeDex().getPSMap().get(instrID))
							.readSetVoltage(chanID);
					Integer atomIdx = null;
					if (volt != null) {
						atomIdx = atom_map.get(parameter_name + ":"
								+ STR_VOLT_SET + ":Value");
						if (atomIdx != null
								&& atomIdx >= 0
								&& atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							JTextField jtf = (JTextField) atom_list
									.get(atomIdx).atom_widget;
							jtf.setText(String.format("%.6f", volt));
						}
					}
					return volt;
				} catch (Exception e) {
					Util.errMsg("Failed in readMeasure: %s\n", e.toString());
				}
				return null;
			}

			public Double readCurrentSetting() {
				try {
					Double current = ((PowerSupply) myEval
							.getJalbeDex().getPSMap().get(instrID))
							.readSetCurrentLimit(chanID);
					Integer atomIdx = null;
					if (current != null) {
						atomIdx = atom_map.get(parameter_name + ":"
								+ STR_AMP_SET + ":Value");
						if (atomIdx != null
								&& atomIdx >= 0
								&& atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							JTextField jtf = (JTextField) atom_list
									.get(atomIdx).atom_widget;
							jtf.setText(String.format("%.6f", current));
						}
					}
					return current;
				} catch (Exception e) {
					Util.errMsg("Failed in readMeasure: %s\n", e.toString());
				}
				return null;
			}

			/**
			 * Current limit is read before set voltage, and the results are written to the AMP_set
			 * and Volt_set fields respectively.
			 */
			public JalbeDex_2.VIPoints readSettings() {
				try {
					Double current = ((PowerSupply) myEval
							.getJalbeDex().getPSMap().get(instrID))
							.readSetCurrentLimit(chanID);
					Double volt = ((PowerSupply) myEval.getJalbeDex()
							.getPSMap().get(instrID)).readSetVoltage(chanID);
					Integer atomIdx = null;
					if (current != null) {
						atomIdx = atom_map.get(parameter_name + ":"
								+ STR_AMP_SET + ":Value");
						if (atomIdx != null
								&& atomIdx >= 0
								&& atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							JTextField jtf = (JTextField) atom_list
									.get(atomIdx).atom_widget;
							jtf.setText(String.format("%.6f", current));
						}
					}
					if (volt != null) {
						atomIdx = atom_map.get(parameter_name + ":"
								+ STR_VOLT_SET + ":Value");
						if (atomIdx != null
								&& atomIdx >= 0
								&& atomIdx < atom_list.size()
								&& atom_list.get(atomIdx).atom_widget instanceof JTextField) {
							JTextField jtf = (JTextField) atom_list
									.get(atomIdx).atom_widget;
							jtf.setText(String.format("%.6f", volt));
						}
					}

					if (current == null || volt == null)
						return null;
					JalbeDex_2.VIPoints pt = new JalbeDex_2.VIPoints(
							volt, current);
					return pt;
				} catch (Exception e) {
					Util.errMsg("Failed in readMeasure: %s\n", e.toString());
				}
				return null;
			}

            /**
             * Puts the given strings into the setting fields, then applies them by re-reading
             * those fields. A non-numeric string therefore fails in the parse of the no-argument
             * writeSettings, and nothing is written.
             */
            public void writeSettings(String str_voltage, String str_current) {
                try {
                    // display the settings in the GUI
                    Integer ampIdx = atom_map.get(parameter_name + ":" +  InstruControl.this.STR_AMP_SET + ":Value");
                    // A missing key or out-of-range index leaves that field untouched instead of
                    // throwing.
                    if (ampIdx != null && (ampIdx >= 0 && ampIdx < atom_list.size()) )
                    {
                        Object c = atom_list.get(ampIdx).atom_widget;
                        if (c instanceof JTextField currentField)
                            currentField.setText(str_current);
                    }
                    Integer voltIdx = atom_map.get(parameter_name + ":" + InstruControl.this.STR_VOLT_SET + ":Value");
                    if (voltIdx != null && (voltIdx >= 0 && voltIdx < atom_list.size()) )
                    {
                        Object c = atom_list.get(voltIdx).atom_widget;
                        if (c instanceof JTextField voltField)
                            voltField.setText(str_voltage);
                    }
                } catch (Exception e) {
                    Util.errMsg("Failed in readMeasure: %s\n", e.toString());
                }

                // write the settings to the channel
                writeSettings();
            }

            // this is called when WriteSettings button is pressed
            public void writeSettings() {
                // Both fields are parsed before anything is sent. A bad entry in either field
                // throws before any write, so neither value reaches the supply. An empty or
                // missing field leaves its value null, and that setting is skipped.
                try {
                    Double current = null;
                    Double volt = null;

                    // get current and voltage from the GUI
                    Integer ampIdx = atom_map.get(parameter_name + ":" +  InstruControl.this.STR_AMP_SET + ":Value");
                    if (ampIdx != null && (ampIdx >= 0 && ampIdx < atom_list.size()) )
                    {
                        Object c = atom_list.get(ampIdx).atom_widget;
                        if (c instanceof JTextField currentField)
                            current = Double.valueOf(currentField.getText());
                    }
                    Integer voltIdx = atom_map.get(parameter_name + ":" + InstruControl.this.STR_VOLT_SET + ":Value");
                    if (voltIdx != null && (voltIdx >= 0 && voltIdx < atom_list.size()) )
                    {
                        Object c = atom_list.get(voltIdx).atom_widget;
                        if (c instanceof JTextField voltField)
                            volt = Double.valueOf(voltField.getText());
                    }

                    // write the settings to the channel
                    if (current != null)
                        ((PowerSupply) myEval.getJalbeDex().getPSMap().get(instrID)).setCurrentLimit(chanID, current);
                    // The current limit is applied before the voltage. If setting the current
                    // limit throws, the voltage is not changed.
                    if (volt != null)
                        ((PowerSupply) myEval.getJalbeDex().getPSMap().get(instrID)).setVoltage(chanID, volt);

                } catch (Exception e) {
                    Util.errMsg("Failed in readMeasure: %s\n", e.toString());
                }
            }

            /**
             * The channel checkbox is always atom_list index 0 because makeView adds it first.
             * With an empty list or a non-checkbox first widget, this does nothing.
             */
            public void setSelected(boolean isSelected)
            {
                if (atom_list!=null && !atom_list.isEmpty())
                {
                    GUIAtom curGa = atom_list.get(0);
                    if (curGa.atom_widget instanceof JCheckBox)
                    {
                        ((JCheckBox) curGa.atom_widget).setSelected(isSelected);
                    }
                }
            }
            /**
             * Returns null rather than false when there is no checkbox, so callers must check
             * before unboxing.
             */
            public Boolean getSelected()
            {
                Boolean bo = null;
                if (atom_list!=null && !atom_list.isEmpty())
                {
                    GUIAtom curGa = atom_list.get(0);
                    if (curGa.atom_widget instanceof JCheckBox chb){
                        bo = chb.isSelected();
                    }
                }
                return bo;
            }
            /**
             * Builds a two-row grid. Column 0 holds the checkbox at row 0 and the channel name at
             * row 1. Row 0, columns 1 to 6: Measurements label, volt value, unit, amp value, unit,
             * Read measure. Row 1, columns 1 to 7: Settings label, volt value, unit, amp value,
             * unit, Read settings, Write settings.
             */
            void makeView(){
                // atom column offset
                int offsetX = 0;
                int offsetY = 0;
                // Shared width for the value fields and the two read buttons; Write settings uses
                // 120.
                int dimen_width = 100;
                // channel checkbox
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JCheckBox)ga.atom_widget).setSelected(true);
                atom_list.add(ga);
                offsetY++;
                // The index is size()-1, so each put must follow its add.
                atom_map.put(ga.name, atom_list.size()-1);

                // display the channel label
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_CH_NAME, null, GUICommonStrings.Widget_Type_TextField);
                ((JTextField)ga.atom_widget).setText("ch name");
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(60, 30));
                ((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                // The same margin goes on the channel name and every second-row widget but on no
                // first-row widget.
                int align_gap = 17;
                ga.setWidgetMargin(3, 0, 3, align_gap);
                atom_list.add(ga);
                offsetX++;
                // Moves back up to row 0 so the measurement widgets start at column 1 beside the
                // checkbox.
                offsetY--;
                atom_map.put(ga.name, atom_list.size()-1);

                // Measurements label
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_VOLT_MEASURE, STR_MEASURE, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);

                // Measurements show Volts
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_VOLT_MEASURE +":Value", null, GUICommonStrings.Widget_Type_TextField);
                ((JTextField)ga.atom_widget).setText("");
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(dimen_width, 30));
                ((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);
                // volt unit
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_VOLT_MEASURE +":Unit", "Volt", GUICommonStrings.Widget_Type_Label);
                ((JLabel)ga.atom_widget).setText("Volt");
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);

                // Measurements show Amps
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_AMP_MEASURE +":Value", null, GUICommonStrings.Widget_Type_TextField);
                ((JTextField)ga.atom_widget).setText("");
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(dimen_width, 30));
                ((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);

                // amp unit
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_AMP_MEASURE +":Unit", "Amp", GUICommonStrings.Widget_Type_Label);
                ((JLabel)ga.atom_widget).setText("Amp");
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);

                // Read measure button
                ga = new GUIAtom(parameter_name + ":" +  InstruControl.this.STR_RD_MEASURE , InstruControl.this.STR_RD_MEASURE, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JButton)ga.atom_widget).setPreferredSize(new Dimension(dimen_width, 30));
                ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        readMeasure();
                    }
                });
                atom_list.add(ga);
                atom_map.put(ga.name, atom_list.size()-1);

                // 2nd row
                offsetX = 1;
                offsetY++;

                // settings label
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_VOLT_SET, InstruControl.this.STR_SETTINGS, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ga.setWidgetMargin(3, 0, 3, align_gap);
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);

                // Settings show volts
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_VOLT_SET +":Value", null, GUICommonStrings.Widget_Type_TextField);
                ((JTextField)ga.atom_widget).setText("");
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(dimen_width, 30));
                ((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ga.setWidgetMargin(3, 0, 3, align_gap);
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);
                // volt unit
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_VOLT_SET +":Unit", "Volt", GUICommonStrings.Widget_Type_Label);
                ((JLabel)ga.atom_widget).setText("Volt");
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setWidgetMargin(3, 0, 3, align_gap);
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);

                // Settings show Amp
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_AMP_SET +":Value", null, GUICommonStrings.Widget_Type_TextField);
                ((JTextField)ga.atom_widget).setText("");
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(dimen_width, 30));
                ((JTextField)ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ga.setWidgetMargin(3, 0, 3, align_gap);
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);
                // amp unit
                ga = new GUIAtom(parameter_name + ":"+ InstruControl.this.STR_AMP_SET +":Unit", "Amp", GUICommonStrings.Widget_Type_Label);
                ((JLabel)ga.atom_widget).setText("Amp");
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setWidgetMargin(3, 0, 3, align_gap);
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);

                // Read settings button
                ga = new GUIAtom(parameter_name + ":" +  InstruControl.this.STR_RD_SETTINGS , InstruControl.this.STR_RD_SETTINGS, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JButton)ga.atom_widget).setPreferredSize(new Dimension(dimen_width, 30));
                ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        readSettings();
                    }
                });
                ga.setWidgetMargin(3, 0, 3, align_gap);
                atom_list.add(ga);
                offsetX++;
                atom_map.put(ga.name, atom_list.size()-1);

                // Write settings button
                ga = new GUIAtom(parameter_name + ":" +  InstruControl.this.STR_WR_SETTINGS , InstruControl.this.STR_WR_SETTINGS, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = offsetX;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JButton)ga.atom_widget).setPreferredSize(new Dimension(120, 30));
                ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        writeSettings();
                    }
                });
                ga.setWidgetMargin(3, 0, 3, align_gap);
                atom_list.add(ga);
                atom_map.put(ga.name, atom_list.size()-1);
            }

            /**
             * parameter_name must be set before makeView because every widget key is built from
             * it. atom_map, a field initializer, already exists when the constructor body runs.
             */
            public PSChConfig(String name,  String displayName, Color foreColor, Color bgColor){
                parameter_name = name;
                display_name = displayName;

                // lay out view
                makeView();
            }
		}

        /**
         * Read-write, public feature with monitoring turned off.
         */
        public InstruControl(String name) {
            super(name);

            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
        }
    }

    /**
     * A null argument is ignored and the previous configuration is kept.
     */
    public void setSysConfig(ISL7x108BMSEval.SysConfig sysConf) {
        if (sysConf != null)
            sysConfig = sysConf;
    }
    @Override
    public DeviceSysConfig getDeviceParaFeature(){
        return deviceSysConfig;
    }

    ISL7x108BMSEval.SysConfig sysConfig = null;
    boolean isCeramic = false;

    /**
     * Panel of combo boxes for the port and instrument selections. Each value comes from the
     * device GUI parameters' additional settings.
     */
    public class DeviceSysConfig extends IFFeatureDef {

        public FeaturePanel newFeaturePanel(NavigatorGUI iRad)
        {
            // This panel offers no bulk selection, so the select-all and deselect-all buttons are
            // hidden.
            myPanel = new FeaturePanelExt(iRad, this);
            myPanel.init();
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }


        public void ComboSelecPerformed(String pName) {
            // Selections fired while initView is still filling parameter_map, including the one
            // from setSelectedItem in the ComboBoxConfig constructor, stop here. The check
            // compares against the array length, which is 10, not against how many entries are
            // filled.
            if(this.parameter_map.size() < this.orderedParaList.length)
                return;

        }

        /**
         * One message per combo, named as the panel's rows: the selected item and the options.
         * The selection also becomes the row's value, which the instrument panels take at Start GUI.
         */
        @Override
        public ParameterMessage[] getParameterMessages() {
            ArrayList<ParameterMessage> pMsgs = new ArrayList<>();
            for (Map.Entry<String, IFParameterDef> pe : parameter_map.entrySet()) {
                ComboBoxConfig cbc = (ComboBoxConfig) pe.getValue();
                cbc.setValue(cbc.getComboBox().getSelectedItem());
                pMsgs.add(new ParameterMessage(pe.getKey(), new ValueMessage(cbc.getValue(), cbc.getValueOptions()), null));
            }
            return pMsgs.toArray(new ParameterMessage[0]);
        }

        /**
         * One row of two widgets: a label in grid column 0 and a combo box of value_options in
         * column 1. Reading and writing through the device is not supported: read returns null and
         * write returns EXCEPTION.
         */
        class ComboBoxConfig extends IFParameterDef {
            public Object read_parameter(String unit)
            {
                return null;
            }
            public int write_parameter(Object val, String unit) {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all(){}
            public JComboBox getComboBox(){
                // Relies on the constructor's order: atom 0 is the label and atom 1 is the combo
                // box. Returns null if fewer than two atoms exist.
                if(this.atom_list != null && this.atom_list.size() >= 2) {
                    return (JComboBox) this.atom_list.get(1).atom_widget;
                }
                return null;
            }
            public void setVisible(boolean b) {
                // Acts only when exactly the two constructor atoms are present. The instanceof
                // checks skip any widget of another type.
                if(this.atom_list != null && this.atom_list.size() == 2) {
                    if (this.atom_list.get(0).atom_widget instanceof JLabel) {
                        JLabel jb = (JLabel)this.atom_list.get(0).atom_widget;
                        jb.setVisible(b);
                    }
                    if (this.atom_list.get(1).atom_widget instanceof JComboBox) {
                        JComboBox jb = (JComboBox)this.atom_list.get(1).atom_widget;
                        jb.setVisible(b);
                    }
                }
            }

            public ComboBoxConfig(String name, String displayName, Color foreColor, Color bgColor, Object oVal, Object [] oValList, String sUnit,  String [] sUnitList) {
                this.parameter_name = name;
                this.display_name = displayName;
                this.value = oVal;
                this.value_options = oValList;
                this.unit = sUnit;
                this.unit_options = sUnitList;
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = 0; ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1; ga.width_in_grids = 1;
                if(foreColor != null)
                    ((JLabel)ga.atom_widget).setForeground(foreColor);
                if(bgColor != null)
                    ((JLabel)ga.atom_widget).setBackground(bgColor);
                this.atom_list.add(ga);
                ga = new GUIAtom(this.parameter_name + ":Value", this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel(this.value_options));
                ((JComboBox)ga.atom_widget).setMinimumSize(new Dimension(200, 20));
                ((JComboBox)ga.atom_widget).addActionListener(e -> DeviceSysConfig.this.ComboSelecPerformed(this.parameter_name));
                // JComboBox fires an action event on setSelectedItem, so ComboSelecPerformed runs
                // here, before this config is put into parameter_map.
                if(value != null) {
                    ((JComboBox)ga.atom_widget).setSelectedItem(value);
                }
                ga.offsetX_in_grids = 1; ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;    ga.height_in_grids = 1;

                this.atom_list.add(ga);
            }
        }

        public void initView() {
            int order_idx = 0;
            // Room for ten names, but only four are filled below. The rest stay null, and
            // ComboSelecPerformed compares parameter_map against this length.
            this.orderedParaList = new String[10];
            this.parameter_map = new HashMap();
            int paneId = 0;
            JPanel jpanel = null;
            resetSubPaneList();
            jpanel = new JPanel();
            jpanel.setLayout(new java.awt.GridBagLayout());
            addSubPaneList(jpanel);

            ParameterMessage cpm = (ParameterMessage) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PORT);
            Object cVal = "NA";
            Object [] cValOpt = new String[]{"NA"};

            // A missing setting or a null Data both fall back to "NA", so the combo then offers
            // the single option "NA".
            cVal = (cpm != null && cpm.Data != null) ? cpm.Data.getValue() : "NA";
            cValOpt = (cpm != null && cpm.Data != null) ? cpm.Data.getValueOptions() : new String[]{"NA"};
            this.parameter_map.put(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PORT, new ComboBoxConfig(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PORT, ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PORT, Color.BLACK, Color.blue, cVal, cValOpt, null, null));
            this.parameter_map.get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PORT).setGridPosition(0, 0);
            this.parameter_map.get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PORT).setGridDimension(2, 1);//two columns
            this.orderedParaList[order_idx++] = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PORT;
            // order_idx - 1 is the entry just added. The next row reads its position through that
            // index, so order_idx must be incremented before that row is placed.
            this.parameter_map.get(this.orderedParaList[order_idx - 1]).setPaneID(paneId);


            cpm = (ParameterMessage) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A);
            cVal = (cpm != null && cpm.Data != null) ? cpm.Data.getValue() : "NA";
            cValOpt = (cpm != null && cpm.Data != null) ? cpm.Data.getValueOptions() : new String[]{"NA"};
            this.parameter_map.put(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A, new ComboBoxConfig(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A, ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A, Color.BLACK, Color.blue, cVal, cValOpt, null, null));
            // Each row starts right under the previous one: y = previous y + previous height. With
            // every row set to 2 by 1, the port lands at y=0, E36234A at y=1, E36313A at y=2 and
            // B2902A at y=3.
            this.parameter_map.get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A).setGridPosition(0, this.parameter_map.get(this.orderedParaList[order_idx - 1]).getGridPosition().y + this.parameter_map.get(this.orderedParaList[order_idx - 1]).getGridDimension().height);
            this.parameter_map.get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A).setGridDimension(2, 1);//two columns
            this.orderedParaList[order_idx++] = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36234A;
            this.parameter_map.get(this.orderedParaList[order_idx - 1]).setPaneID(paneId);//same paneID for the group

            cpm = (ParameterMessage) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A);
            cVal = (cpm != null && cpm.Data != null) ? cpm.Data.getValue() : "NA";
            cValOpt = (cpm != null && cpm.Data != null) ? cpm.Data.getValueOptions() : new String[]{"NA"};
            this.parameter_map.put(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A, new ComboBoxConfig(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A, ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A, Color.BLACK, Color.blue, cVal, cValOpt, null, null));
            this.parameter_map.get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A).setGridPosition(0, this.parameter_map.get(this.orderedParaList[order_idx - 1]).getGridPosition().y + this.parameter_map.get(this.orderedParaList[order_idx - 1]).getGridDimension().height);
            this.parameter_map.get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A).setGridDimension(2, 1);//two columns
            this.orderedParaList[order_idx++] = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_PS_E36313A;
            this.parameter_map.get(this.orderedParaList[order_idx - 1]).setPaneID(paneId);//same paneID for the group

            cpm = (ParameterMessage) myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings().get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A);
            cVal = (cpm != null && cpm.Data != null) ? cpm.Data.getValue() : "NA";
            cValOpt = (cpm != null && cpm.Data != null) ? cpm.Data.getValueOptions() : new String[]{"NA"};
            this.parameter_map.put(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A, new ComboBoxConfig(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A, ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A, Color.BLACK, Color.blue, cVal, cValOpt, null, null));
            this.parameter_map.get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A).setGridPosition(0, this.parameter_map.get(this.orderedParaList[order_idx - 1]).getGridPosition().y + this.parameter_map.get(this.orderedParaList[order_idx - 1]).getGridDimension().height);
            this.parameter_map.get(ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A).setGridDimension(2, 1);//two columns
            this.orderedParaList[order_idx++] = ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters.STR_DVM_B2902A;
            this.parameter_map.get(this.orderedParaList[order_idx - 1]).setPaneID(paneId);//same paneID for the group

            setOrderedParaList(this.orderedParaList);
        }

        public DeviceSysConfig(String name) {
            super(name);
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            this.isMonitorSupported = false;
            // initView reads myEval from the enclosing instance, so it must be set before this is
            // built. The outer constructor creates this last, after myEval is assigned.
            initView();
        }
    }

    /**
     * Holds the PWM enable and soft start parameters. Their read and write both return null or
     * EXCEPTION.
     */
    public class ISL7x108BMSPWMConfig extends IFFeatureDef {
        ISL7x108BMSFeatureCtrlIF.ISL7x108BMSPWMConfig.ReadCommand readCommand = new ISL7x108BMSFeatureCtrlIF.ISL7x108BMSPWMConfig.ReadCommand();
        ISL7x108BMSFeatureCtrlIF.ISL7x108BMSPWMConfig.WriteCommand writeCommand = new ISL7x108BMSFeatureCtrlIF.ISL7x108BMSPWMConfig.WriteCommand();

        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {
                public Object runCallback(Object obj)
                {
                    Object ob = ISL7x108BMSPWMConfig.this.readRunCallback(obj);
                    // The block diagram is redrawn only when that panel exists and the current
                    // feature is not already in a GUI update.
                    if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null && !ISL7x108BMSPWMConfig.this.currentFeature.getIsOnGUIUpdate())
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    return ob;
                }
            }
            public ReadCommand(){
                command_name = GUICommonStrings.Feature_Command_Read ;
                command_callback = new ReadCallback();
            }
        }

        class WriteCommand extends Command {
            class WriteCallback implements CommandCallback {
                public Object runCallback(Object obj)
                {
                    if(obj instanceof ParameterMessage[]) {
                        ParameterMessage[] paras = (ParameterMessage[])obj;

                    }
                    // Returns NORMAL whatever the argument is.
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
            }
            public WriteCommand(){
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new WriteCallback();
            }
        }

        class PWMEnable extends IFParameterDef {
            public Object read_parameter(String rUnit)
            {
                return null;
            }
            public int write_parameter(Object val, String rUnit)
            {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all() {}

            public PWMEnable(String name)
            {
                this.parameter_name = name;
                value_options = new String[]{"Both OFF","PWM1 Only", "PWM2 Only", "Both ON"};
                value = value_options[0];
                unit_options = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false; isPlotEnabled = false;
            }
        }

        class SSConfig extends IFParameterDef {
            public Object read_parameter(String rUnit)
            {
                return null;
            }
            public int write_parameter(Object val, String rUnit)
            {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            public void command_read_all() {}

            public SSConfig(String name)
            {
                this.parameter_name = name;
                value_options = new Integer[]{1,2,4,8,16,32};
                // The default soft start rate is 8, the fourth option.
                value = value_options[3];
                unit_options = null;
                type = Data_Type.RW;
                group = Data_Group.Public;
                isMonitorEnabled = false; isPlotEnabled = false;
            }
        }
        String strPWMEnable = "PWM Enable";
        String strSSConfig = "Soft Start Rate";
        int channelNumber = -1;
        public void setChannelNumber(int id) {channelNumber = id;}
        public ISL7x108BMSPWMConfig(String name) {
            super(name);
            this.feature_type = Data_Type.RW;
            this.feature_group = Data_Group.Public;
            this.isMonitorSupported = false;
            // The double-brace initializer runs after the field initializers, so strPWMEnable and
            // strSSConfig already hold their names here.
            parameter_map = new HashMap<String, IFParameterDef>(){
                {
                    put(
                            strPWMEnable,
                            new PWMEnable(strPWMEnable)
                    );
                    put(
                            strSSConfig,
                            new SSConfig(strSSConfig)
                    );
                }
            };
            // Every name in command_list needs a matching key in commandCallback_map.
            command_list = new ArrayList();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            command_list.add(GUICommonStrings.Feature_Command_Write);
            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
        }
    }

    /**
     * Device enable feature. Read is followed by a block diagram refresh; execute goes through
     * writeRunCallback.
     */
    public class ISL7x108BMSDeviceConfig extends IFFeatureDef {
        ISL7x108BMSFeatureCtrlIF.ISL7x108BMSDeviceConfig.ReadCommand readCommand = new ISL7x108BMSDeviceConfig.ReadCommand();
        ISL7x108BMSFeatureCtrlIF.ISL7x108BMSDeviceConfig.ExecuteCommand executeCommand = new ISL7x108BMSDeviceConfig.ExecuteCommand();

        class ReadCommand extends Command {
            class ReadCallback implements CommandCallback {
                public Object runCallback(Object obj)
                {
                    Object o = ISL7x108BMSDeviceConfig.this.readRunCallback(obj);
                    // Same refresh rule as the PWM read: redraw only when a block diagram panel
                    // exists and no GUI update is in progress.
                    if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null && !ISL7x108BMSDeviceConfig.this.currentFeature.getIsOnGUIUpdate())
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    return o;
                }
            }
            public ReadCommand(){
                command_name = GUICommonStrings.Feature_Command_Read ;
                command_callback = new ReadCallback();
            }
        }

        class ExecuteCommand extends Command {
            class ExecuteCallback implements CommandCallback {
                public Object runCallback(Object obj)
                {
                    return ISL7x108BMSDeviceConfig.this.writeRunCallback(obj);
                }
            }
            public ExecuteCommand(){
                command_name = GUICommonStrings.Feature_Command_Write;
                command_callback = new ExecuteCallback();
            }
        }

        class DeviceEnable extends IFParameterDef {
            public Object read_parameter(String unit)
            {
                Long v = null;

                if(v != null) {
                    // Bit 1 of the register selects the option. For example, v = 0b10 gives index
                    // 1, "Enable"; v = 0b01 gives index 0, "Disable".
                    this.value = this.value_options[(int) ((v >> 1) & 1)];
                    return this.value;
                }
                else {
                    Util.errMsg("Failed in I2C access!\n");
                }
                return null;
            }
            public int write_parameter(Object val, String unit)
            {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){};
            public void command_read_all() {}

            public DeviceEnable(String name)
            {
                this.parameter_name = name;
                this.value_options = new String[]{"Disable", "Enable"};
                this.value = this.value_options[0];
                this.unit_options = null;
                this.type = Data_Type.RW;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false; this.isPlotEnabled = false;
            }
        }

        String strDeviceEnable = "Device Enable";
        String strWriteProtection = "Dev Write Protection";
        int channelNumber = -1;
        public void setChannelNumber(int id) {channelNumber = id;}
        public ISL7x108BMSDeviceConfig(String name) {
            super(name);
            this.feature_type = Data_Type.RW;
            this.feature_group = Data_Group.Public;
            this.isMonitorSupported = false;
            parameter_map = new HashMap<String, IFParameterDef>(){
                {
                    put(
                            strDeviceEnable,
                            new DeviceEnable(strDeviceEnable)
                    );
                }
            };
            command_list = new ArrayList();
            command_list.add(GUICommonStrings.Feature_Command_Read);
            // Lookup goes by the map key Feature_Command_Execute. The command itself carries the
            // command_name Feature_Command_Write.
            command_list.add(GUICommonStrings.Feature_Command_Execute);
            commandCallback_map = new HashMap<String, Command>();
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Execute, executeCommand);
        }
    }

    String strAveEnable = "Average En";

    @Override
    public void updateLicCode() {

    }

    /**
     * Creates a monitor control for the follower with the given id.
     */
    public MonitorControl getFollwerMonitor(int id){
        // A new control on every call; nothing keeps a reference to it.
        MonitorControl follower = new MonitorControl("Monitor Ctrl Follower "+Integer.toString(id));
        return follower;
    }

    public ISL7x108BMSFeatureCtrlIF(ISL7x108BMSEval cEval) {
        myEval = cEval;
        // Throws ClassCastException if the eval's pin control is of another type.
        myPinCtrl = (ISL7x108BMSPinCtrlIF) myEval.getPinControlIF();

        // The properties name only the instrument control feature and the firmware update command,
        // though Feature_Map holds more entries.
        ISL7x108BMSFeatureProperties = new FeatureProperties()
        {{
            setFeatureNames(new String[]{strInstCtrl});
            setCommandNames(new String[]{
                    GUICommonStrings.RA6M3_FW_Update
            });
            setIsFeatureGridPosAvailable(false);
            setIsCommandGridPosAvailable(false);
        }};
        IFFeatureDef moniCtrl = new MonitorControl(strMonitorCtrl);
        // Only the monitor control gets its panel built here, before the plot group selection that
        // lists it.
        moniCtrl.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());

        CommonFeatures.PlotGroupSel pgSel = new CommonFeatures.PlotGroupSel(strPGSel, myEval.getGUIParameters());
        ArrayList<IFFeatureDef> fList = new ArrayList<IFFeatureDef>();
        // The plot group selection covers just this monitor control, and selectAll selects it.
        fList.add((MonitorControl)moniCtrl);
        pgSel.setIFParameterList(fList);
        pgSel.makeGroupSel();
        pgSel.selectAll();

        // Starts empty and is filled below.
        Feature_Map = new HashMap<String, IFFeatureDef>() {{

        }};

        Feature_Map.put(strInstCtrl, new InstruControl(strInstCtrl));
        Feature_Map.put(strPGSel, pgSel);
        Feature_Map.put(strMonitorCtrl, moniCtrl);
        Feature_Map.put(GUICommonStrings.STR_DeviceConfig, new ISL7x108BMSDeviceConfig(GUICommonStrings.STR_DeviceConfig));
        Feature_Map.put(GUICommonStrings.RA6M3_FW_Update, new CommonFeatures.FWUpdate(GUICommonStrings.RA6M3_FW_Update, myEval));
        // These must follow the puts, since get returns null for a key not yet added.
        Feature_Map.get(GUICommonStrings.STR_DeviceConfig).setIsSelectSupported(false);
        Feature_Map.get(GUICommonStrings.RA6M3_FW_Update).setIsSelectSupported(false);
        // Must stay after myEval is assigned, because DeviceSysConfig reads the GUI parameters
        // through it while it is being constructed.
        deviceSysConfig = new DeviceSysConfig(ISL7x108BMSGUICommonStrings.strDevParaPanel);
    }
}
