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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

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

    ISL7x108BMSEval myEval;
    ISL7x108BMSPinCtrlIF myPinCtrl;
    /**
     * This is a relative path with Windows separators, resolved against the working directory.
     */
    String block_diagram_file = "data\\ISL7x108BMS\\ISL7x108BMS.jpg";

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

    public class DemoConfig extends IFFeatureDef {

        /**
         * Values are indexed by position: [0] is the parameter key prefix, and [1] and [2] name
         * the two check boxes of a pair. The map is keyed by the text before the first ":" of a
         * parameter name.
         */
        Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {
            {
                put("Response", comm_response_list);
                put("Mask", comm_mask_list);
                put("Mask Override", comm_MORide_list);
            }
        };
        /**
         * This is looked up by names[0] from comm_name_map, not by the tag itself. Each value
         * lists the signal suffixes that a "Select all" button recolours.
         */
        Map<String, String[]> fault_name_map = new HashMap<String, String[]>() {
            {
                put("Response", faults_response_list);
                put("Mask", faults_mask_list);
                put("Mask Override", faults_mask_list);
            }
        };
        String display_name = "Open configure window";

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

        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();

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
    }
}
