package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.GUI.RegisterControlPanel;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.PinDef;
import fenviRa.devices.Register;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import fenviRa.devices.CommonFeatures;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import javax.swing.JButton;
import javax.swing.JTextField;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import fenviRa.GUI.MonitorPanel;
import java.awt.event.ActionListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import PeldaLor.MCUComm.CFF.Feature.Default;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;
import java.util.Collections;
import javax.swing.JFrame;
import fenviRa.devices.AveDataBuffer;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import fenviRa.GUI.GUIParameters;
import java.awt.BorderLayout;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import fenviRa.devices.Command;
import javax.swing.Box;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JOptionPane;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;

/**
 * Fault labels use these three colours: red for an active fault, green for a clear one, gray for
 * one that does not apply. Gray is never overwritten by a status update.
 */
public class ISL70009FeatureCtrlIF extends IFFeatureControl
{
	/**
	 * Red marks an active fault, green a clear one, gray a fault that does not apply.
	 */
    Color Fault_ON=java.awt.Color.red;
    /**
     * Off-state color given to every fault status label built in FaultConfig.
     */
    Color Fault_OFF=java.awt.Color.green;
    Color Fault_NA=java.awt.Color.gray;
    public String STR_TELE_VIN = "READ_VIN";
    public String STR_TELE_IMON = "READ_IMON";
    /**
     * This telemetry name is requested through FREQ_REQUEST rather than TELEMETRY_REQ.
     */
    public String STR_TELE_FOSC="READ_FREQ";
    public String STR_TELE_VDROOP="READ_VDROOP";
    public String STR_TELE_FBP="READ_VFBP";
    public String STR_TELE_VREF="READ_VREF";
    public String STR_TELE_TEMP="READ_TEMP";
    public String STR_TELE_FBN="READ_VFBN";
    public String STR_TELE_CONFPIN="READ_CONFIG_PIN";
    // Command name for displaying...
    public String STR_TELE_VOUT_disp = "VOUT";
    public String STR_TELE_VIN_disp = "VIN";
    public String STR_TELE_IMON_disp = "IMON";
    public String STR_TELE_FOSC_disp="FOSC";
    public String STR_TELE_VDROOP_disp="VDROOP";
    public String STR_TELE_FBP_disp="VFB+";
    public String STR_TELE_VREF_disp="VREF";
    public String STR_TELE_TEMP_disp="TEMP";
    public String STR_TELE_FBN_disp="VFB-";
    public String STR_TELE_CONFPIN_disp="CONFIG Pin";
    // Telemetry command names for READ_XXX:
    public String STR_TELE_VOUT = "READ_VOUT";
    /**
     * Field initializers run in textual order, so the STR_TELE_* strings must stay declared above
     * these maps; moved below them, every key or value put here would be null.
     */
    Map<Integer, String> Tele_Signal_Map = new HashMap<Integer, String>()
    {
        {
            put(0, STR_TELE_VOUT);
            put(1, STR_TELE_VIN);
            put(2,STR_TELE_IMON);
            put(3,STR_TELE_FOSC);
            // Index 4 is READ_VREF and 5 is READ_VDROOP; the keys, not the order of these puts,
            // set the index.
            put(5,STR_TELE_VDROOP);
            put(6,STR_TELE_FBP);
            put(4,STR_TELE_VREF);
            put(7, STR_TELE_TEMP);
            put(8,STR_TELE_FBN);
            put(9,STR_TELE_CONFPIN);
        };
    };
    /**
     * Exact inverse of Tele_Signal_Map: every name maps back to the index it has there, so both
     * maps must be edited together.
     */
    Map<String, Integer> Telemetry_Value_Map = new HashMap<String,Integer>()
    {
        {
            put(STR_TELE_VOUT,0);
            put(STR_TELE_VIN,1);
            put(STR_TELE_IMON,2);
            put(STR_TELE_FOSC,3);
            put(STR_TELE_VDROOP,5);
            put(STR_TELE_FBP,6);
            put(STR_TELE_VREF,4);
            put(STR_TELE_TEMP,7);
            put(STR_TELE_FBN,8);
            put(STR_TELE_CONFPIN,9);

        };
    };
    /**
     * Unlike the two maps above, these values do not follow the display index, and READ_FREQ has
     * no entry, so get() returns null for it.
     */
    public Map<String, Integer> Tele_Code_Map = new HashMap<String, Integer>()
    {
        {
            put(STR_TELE_VOUT, 0);
            put(STR_TELE_VIN, 4);
            put(STR_TELE_IMON, 5);
            put(STR_TELE_VDROOP,2);
            put(STR_TELE_FBP,3);
            put(STR_TELE_VREF,1);
            put(STR_TELE_TEMP,8);
            put(STR_TELE_FBN,9);
            put(STR_TELE_CONFPIN,0xe);
        };
    };
    /**
     * Needed by GeneralControl to reach the register control interface, so it must be set before
     * makeCommandView or valueComboBoxActionPerformed runs.
     */
    public ISL70009Eval myEval;
    String[] signal_list= new String [] {"+12VDC_POST",
                                        "ISL73007_5VBUS1",
                                        "ISL73007_5VBUS2",
                                        "ADC_ISENSE",
                                        "ISL73007_VCCO_50X_HDIO",
                                        "ISL73007_VCC_XPIO",
                                        "ISL73007_VCCAUX",
                                        "ISL75054_MGTY_AVCC",
                                        "ISL75054_MGTY_AVCCAUX",
                                        };
    /**
     * The SAlert state is read through this, but it is driven High through myEval's pin control.
     */
    public ISL70009PinCtrlIF myPinCtrl;

    public String block_diagram_file = "data/ISL70009/ISL70009.jpg";

	IFFeatureControl.FeatureProperties ISL70009FeatureProperties = null;

    Map<String,CommonDefs.PointDouble> voltage_pos_map = null;

    CommonConfig commonRegConfig = null;
    CommonConfig commonBDConfig = null;

	String strPECTest = "PEC Test";

	public static String strMonitorCtrl = "Monitor Control";
    BinaryInput binaryInput = null;
	/**
	 * Every PMBus parameter here addresses the device registered as "PMBus:Commands:" plus this
	 * name.
	 */
    String default_dev_name = "Leader";

    DeviceSysConfig deviceSysConfig = null;

    /////////////////////////////////
    // Device Specific Definitions
    ISL70009Eval.SysConfig sysConfig = null;
    DiagramCommands diagramCommands = new DiagramCommands();

    @Override
    public Object registerCallBack(Object obj) {
        if(obj!=null && obj instanceof ParameterMessage) {
            ParameterMessage mParam = (ParameterMessage) obj;
            Map<String, Object> property = mParam.getProperties();
            if (property != null) {
                Object pros = property.get(GUICommonStrings.STR_REG_BIN_INPUT);
                if (pros instanceof String[]) {
                    String[] props = (String[]) pros;
                    // props[0] is the interface name and props[1] the command name; anything
                    // shorter is ignored.
                    if(props != null && props.length >= 2) {
                        String intface = props[0];
                        String commandName = props[1];
                        IFRegisterControl.IFDeviceDef ifDev = myEval.getRegisterControlIF().getIFDevice(intface);
                        // Only the reply for the command named in the properties is applied, and
                        // only when the interface is known.
                        if (ifDev != null && mParam.Name.equals(commandName)) {
                            Object oVal = mParam.Data.getValue();
                            // Non-Long data is dropped without updating the register view.
                            if (oVal instanceof Long) {
                                long lVal = (long)oVal;
                                Register reg = ifDev.getCommandList().get(commandName);
                                if(reg != null && binaryInput != null) {
                                    binaryInput.updateRegister(intface,reg,lVal);
                                    JPanel bpe = getBinaryInputPanel();
                                    if(bpe != null) {
                                        myEval.getGlobalSettings().getNavigatorGUI().getRegisterPanel().setRegMapPanel(bpe);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Object init(Object ob){

        RegisterControlPanel rcp = myEval.getGlobalSettings().getNavigatorGUI().getRegisterPanel();;
        ISL70009Eval.eSystemType sysMode = ((ISL70009Eval.ISL70009_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID;
        // With no system type the device combo keeps its old model and visibility, but "Leader" is
        // still selected below.
        if(sysMode != null){

            rcp.jLDevName.setVisible(true);
            rcp.jCobDevName.setVisible(true);
            if(sysMode == ISL70009Eval.eSystemType.phase1) {
                rcp.jCobDevName.setModel(new DefaultComboBoxModel<>(new String [] {"Leader"}));
                String [] devNames = new String [] {"PMBus:Commands:Leader"};
                ((ISL70009RegisterCtrlIF)myEval.getRegisterControlIF()).setPropertiesAndMap(devNames);
            }else if(sysMode == ISL70009Eval.eSystemType.phase8) {
                rcp.jCobDevName.setModel(new DefaultComboBoxModel<>(new String [] {"Leader","Follower_1",
                        "Follower_2","Follower_3","Follower_4","Follower_5",
                        "Follower_6","Follower_7"}));
                // Same order as the combo box entries above, so combo index i names the same
                // device as devNames[i].
                String [] devNames = new String [] {"PMBus:Commands:Leader","PMBus:Commands:Follower_1",
                        "PMBus:Commands:Follower_2","PMBus:Commands:Follower_3",
                        "PMBus:Commands:Follower_4","PMBus:Commands:Follower_5",
                        "PMBus:Commands:Follower_6","PMBus:Commands:Follower_7"};
                ((ISL70009RegisterCtrlIF)myEval.getRegisterControlIF()).setPropertiesAndMap(devNames);
            }else if(sysMode == ISL70009Eval.eSystemType.phase4) {
                rcp.jCobDevName.setModel(new DefaultComboBoxModel<>(new String [] {"Leader","Follower_1",
                        "Follower_2","Follower_3"}));
                String [] devNames = new String [] {"PMBus:Commands:Leader","PMBus:Commands:Follower_1",
                        "PMBus:Commands:Follower_2","PMBus:Commands:Follower_3"};
                ((ISL70009RegisterCtrlIF)myEval.getRegisterControlIF()).setPropertiesAndMap(devNames);
            }
        }
        // Every model set above contains "Leader", so this selection is valid for 1, 4 and 8 phase
        // systems.
        rcp.jCobDevName.setSelectedItem("Leader");

        // Runs after the register map is set up, so features see the device names for the current
        // phase count.
        for (IFFeatureDef feature : Feature_Map.values()) {
            feature.init(ob);
        }
        return Enums.eStatus.SUCCESS;
    }

    @Override
    public FeatureProperties getFeatureControlProperties() {
        return ISL70009FeatureProperties;
    }

    @Override
    public IFFeatureDef getIFFeature(String IFName)
    {
        // Returns null when no feature map exists or the name is unknown.
        if(Feature_Map != null) {
            return Feature_Map.get(IFName);
        }else {
            return null;
        }
    }

    @Override
    public String getBlockDiagramFileName(Object fName){

        return block_diagram_file;
    }

    @Override
    public Object BlockDiagramMouseClicked(Object obj, MouseEvent evt, int imgWid, int imgHei) {
    // obj is the JLabel of the block diagram
        if(obj instanceof JLabel && evt != null) {
            JLabel jLDiagram = (JLabel) obj;
            // Only handles a click when the label size matches the size the caller passed in;
            // otherwise the click is ignored.
            if(jLDiagram.getWidth() == imgWid && jLDiagram.getHeight() == imgHei &&
            jLDiagram.getIcon() != null) {
                int iconWid = jLDiagram.getIcon().getIconWidth();
                int iconHei = jLDiagram.getIcon().getIconHeight();
                // The icon is drawn centered in the label, so its origin is half the spare space.
                // For example, label 800 wide and icon 600 gives 100; integer division drops the
                // odd pixel, so 801 also gives 100. It goes negative when the icon is larger than
                // the label.
                int iconStartX = (imgWid - iconWid) / 2;
                int iconStartY = (imgHei - iconHei) / 2;
                int x = evt.getX();
                int y = evt.getY();
                // The callbacks read the array by position: icon width, icon height, icon origin
                // x, icon origin y, click x, click y.
                int[] inObj = new int[]{iconWid, iconHei, iconStartX, iconStartY, x, y};
                // All three targets get every click; this method always returns null, whether or
                // not one of them reacted.
                diagramCommands.startDemo.clickdCallback(inObj, evt);
                diagramCommands.isl70009En.clickdCallback(inObj, evt);
                diagramCommands.isl70009Pg.clickdCallback(inObj, evt);
                return null;
            }else{
                return null;
            }
        }else{
            return null;
        }
    }

    public JPanel getCommonRegConfigPanel(){
        // Built on first use; getCommonRegConfig() returns null until this method has run once.
        if(commonRegConfig == null){
            commonRegConfig =new CommonConfig("Common Config");
        }
        // Refreshes states before building, so each call yields a new panel showing current
        // values.
        commonRegConfig.updateStates();
        return commonRegConfig.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
    }

    public JPanel getCommonBDConfigPanel(){
        // Separate instance from the register one, so each view gets its own widgets.
        if(commonBDConfig == null){
            commonBDConfig  =new CommonConfig("Common Config");
        }
        commonBDConfig.updateStates();
        return commonBDConfig.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
    }

    /**
     * Created eagerly, so the null check below only matters if the field is reassigned; unlike the
     * other two, this panel is built without calling updateStates().
     */
    CommonConfig commonMonConfig = new CommonConfig("Common Config");

    public JPanel getCommonMonConfigPanel(){
        if(commonMonConfig == null) {
            commonMonConfig = new CommonConfig("Common Config");
        }
        return commonMonConfig.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
    }

    public CommonConfig getCommonRegConfig(){
        return commonRegConfig;
    }

     public CommonConfig getCommonBDConfig(){
        return commonBDConfig;
    }

    public CommonConfig getCommonMonConfig(){
        return commonMonConfig;
    }

    public class CommonConfig extends IFFeatureDef{

        String [] pin_states = PinDef.TriPin_State.Low.toStringArray();

        /**
         * makeView runs inside the constructor, so sysConfig must already be set for the ISL74420
         * controls to be created.
         */
        public CommonConfig(String name) {
            super(name);
            this.feature_type = IFFeatureControl.Data_Type.RW;
            this.feature_group = IFFeatureControl.Data_Group.Public;
            this.isMonitorSupported = false;
            makeView();
        }

        public JPanel makeCommonPanel_old(){

            JPanel jFPanel = new JPanel();
            ArrayList<JPanel> feature_subPane_list = getSubPaneList();
            Map<String,IFParameterDef> para_map = getParameterMap();
            jFPanel.removeAll();
            jFPanel.setLayout(new GridBagLayout());
            GridBagConstraints mainGbc = new GridBagConstraints();
            mainGbc.gridwidth = GridBagConstraints.REMAINDER;
            mainGbc.anchor = GridBagConstraints.CENTER;

            Insets insets = new Insets(3, 3, 3, 3);

            GridBagConstraints c = new GridBagConstraints();
            c.gridy = 0;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.insets = insets;
            c.ipadx = 40;

            for(String para_name : getOrderedParaList()){
                IFParameterDef para = para_map.get(para_name);
                int paneID = para.getPaneID();
                // Pads the sub-pane list with bordered panels up to paneID, so get(paneID) below
                // cannot go out of range.
                if(feature_subPane_list.size() <= paneID) {
                    for (int jj = 0; jj <= paneID; jj++){
                        if (feature_subPane_list.size() <= jj) {
                            JPanel jp = new JPanel();
                            jp.removeAll();
                            jp.setLayout(new GridBagLayout());
                            jp.setBorder(BorderFactory.createLineBorder(Color.gray));
                            feature_subPane_list.add(jp);
                        }
                    }
                }
                JPanel currPane = feature_subPane_list.get(paneID);
                Point posi = para.getGridPosition();
                Dimension dimen = para.calcGridDimension();
                if(dimen.width > 0 && dimen.height > 0){
                    ArrayList<GUIAtom> atomList = para.getAtomList();
                    for(int ii=0;ii < atomList.size();ii++)
                    {
                        GUIAtom ga = atomList.get(ii);
                        // Atoms with zero width or height take no grid cells and are skipped.
                        if(ga.width_in_grids > 0 && ga.height_in_grids > 0){
                            c.gridx      = posi.x + ga.offsetX_in_grids;
                            c.gridy      = posi.y + ga.offsetY_in_grids;
                            c.gridwidth  =  ga.width_in_grids;
                            c.gridheight = ga.height_in_grids;
                            // The shared constraints object is reused for every atom, so insets
                            // and anchor are reset each time; ipadx stays 40 throughout.
                            if(ga.widgetMargin != null){
                                c.insets = new Insets(ga.widgetMargin.top,ga.widgetMargin.left,ga.widgetMargin.bottom,ga.widgetMargin.right);
                            }else{
                                c.insets = insets;
                            }
                            if(ga.anchor != null){
                                c.anchor = ga.anchor;
                            }else{
                                c.anchor = GridBagConstraints.LINE_START;
                            }
                            Util.addObjToPanel(currPane, c, ga.atom_widget, ga.widget_type);
                        }
                    }
                }
            }
            mainGbc.insets = new Insets(10, 0, 10, 0);
            mainGbc.gridy = 0;
            // Only sub-pane 0 is placed in the result; atoms assigned to higher panes are built
            // but not shown here.
            jFPanel.add(feature_subPane_list.get(0), mainGbc);

            return jFPanel;
        }

        public JPanel makeCommonPanel(){

            // A missing or empty parameter map yields no panel at all, and callers get null.
            if(getParameterMap() == null || getParameterMap().isEmpty()) {
                return null;
            }

            ArrayList<Integer[]> subPaneLoc = new ArrayList<>();
            ArrayList<Object> subPaneLocList = new ArrayList<Object>();
            JPanel jpanel = null;

            // Two unbordered panes are seeded first, so panes 0 and 1 always exist and only higher
            // pane IDs get the bordered padding below.
            resetSubPaneList();
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            addSubPaneList(jpanel);

            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            addSubPaneList(jpanel);

            // One location entry listing panes 0 and 1, which is handed to Util.makeSubViews
            // below.
            subPaneLoc.add(new Integer[]{0,1});
            if(!subPaneLoc.isEmpty()) {
                subPaneLocList.add(subPaneLoc);
                setSubPaneLocList(subPaneLocList);
            }

            JPanel jFPanel = new JPanel();
            ArrayList<JPanel> feature_subPane_list = getSubPaneList();
            Map<String,IFParameterDef> para_map = getParameterMap();
            jFPanel.removeAll();
            jFPanel.setLayout(new GridBagLayout());
            GridBagConstraints mainGbc = new GridBagConstraints();
            mainGbc.gridwidth = GridBagConstraints.REMAINDER;
            mainGbc.anchor = GridBagConstraints.NORTHWEST;

            Insets insets = new Insets(3, 3, 3, 3);

            GridBagConstraints c = new GridBagConstraints();
            c.gridy = 0;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.insets = insets;
            c.ipadx = 40;

            for(String para_name : getOrderedParaList()){
                IFParameterDef para = para_map.get(para_name);
                int paneID = para.getPaneID();
                // Same padding as in the grid loop above: guarantees feature_subPane_list has an
                // entry at paneID.
                if(feature_subPane_list.size() <= paneID) {
                    for (int jj = 0; jj <= paneID; jj++){
                        if (feature_subPane_list.size() <= jj) {
                            JPanel jp = new JPanel();
                            jp.removeAll();
                            jp.setLayout(new GridBagLayout());
                            jp.setBorder(BorderFactory.createLineBorder(Color.gray));
                            feature_subPane_list.add(jp);
                        }
                    }
                }
                JPanel currPane = feature_subPane_list.get(paneID);
                Point posi = para.getGridPosition();
                Dimension dimen = para.calcGridDimension();
                if(dimen.width > 0 && dimen.height > 0){
                    ArrayList<GUIAtom> atomList = para.getAtomList();
                    for(int ii=0;ii < atomList.size();ii++)
                    {
                        GUIAtom ga = atomList.get(ii);
                        if(ga.width_in_grids > 0 && ga.height_in_grids > 0){
                            int offset_x = ga.offsetX_in_grids;
                            int offset_y = ga.offsetY_in_grids;
                            c.gridx      = posi.x + ga.offsetX_in_grids;
                            c.gridy      = posi.y + ga.offsetY_in_grids;
                            c.gridwidth  =  ga.width_in_grids;
                            c.gridheight = ga.height_in_grids;
                            if(ga.widgetMargin != null){
                                c.insets = new Insets(ga.widgetMargin.top,ga.widgetMargin.left,ga.widgetMargin.bottom,ga.widgetMargin.right);
                            }else{
                                c.insets = insets;
                            }
                            if(ga.anchor != null){
                                c.anchor = ga.anchor;
                            }else{
                                // The default anchor here is NORTHWEST, where the older builder
                                // used LINE_START.
                                c.anchor = GridBagConstraints.NORTHWEST;
                            }
                            Util.addObjToPanel(currPane, c, ga.atom_widget, ga.widget_type);
                        }
                    }
                }
            }
            mainGbc.insets = new Insets(10, 0, 10, 0);
            ArrayList<Object> paneLoc = getSubPaneLocList();
            // Without a location list each sub-pane gets its own left-aligned row.
            if(paneLoc == null || paneLoc.isEmpty()){
                for(int ii=0;ii< feature_subPane_list.size();ii++) {
                    JPanel tjp = new JPanel();
                    tjp.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
                    tjp.add(feature_subPane_list.get(ii));
                    jFPanel.add(tjp,mainGbc);
                }
            }else{
                JPanel jp = Util.makeSubViews(paneLoc,feature_subPane_list,mainGbc);
                if(jp != null) {
                    jFPanel.add(jp);
                }
            }
            // Fixed preferred size regardless of how many parameters were laid out.
            jFPanel.setPreferredSize(new Dimension(1000,120));

            return jFPanel;
        }

        @Override
        public Object updateParameters() {
            updateStates();
            return null;
        }

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad)
        {
            myPanel = new FeaturePanelExt(iRad,this);
            myPanel.removeAll();
            myPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
            myPanel.setBorder(BorderFactory.createEtchedBorder());

            myPanel.jPFeature = new JPanel();
            myPanel.jPFeature.removeAll();
            myPanel.jPFeature.setLayout(new FlowLayout(FlowLayout.LEFT));
            myPanel.jPFeature.setBorder(null);


            // Grid positions are read but not used for placement: atoms are added in parameter
            // order to a left-aligned flow, skipping any with zero width or height.
            for(String para_name : getOrderedParaList()){
                IFParameterDef para = getParameterMap().get(para_name);
                Point posi = para.getGridPosition();
                Dimension dimen = para.calcGridDimension();
                if(dimen.width > 0 && dimen.height > 0){
                    ArrayList<GUIAtom> atomList = para.getAtomList();
                    for(int ii=0;ii < atomList.size();ii++)
                    {
                        GUIAtom ga = atomList.get(ii);
                        if(ga.width_in_grids > 0 && ga.height_in_grids > 0){
                            Util.addObjToPanel(myPanel.jPFeature, ga.atom_widget, ga.widget_type);
                        }
                    }
                }
            }

            myPanel.jSPFeature.setBorder(null);
            myPanel.jSPFeature.setViewportBorder(null);
            myPanel.jSPFeature.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            myPanel.jSPFeature.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

            myPanel.jSPFeature.setViewportView(myPanel.jPFeature);
            myPanel.add(myPanel.jSPFeature);
            //only for particular feature panel
            // not the COMMON

            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);

            return myPanel;
        }
        class CommandButton extends IFParameterDef {
            public Object CheckActionPerformed(Object o){ return null; }
            @Override
            public Object read_parameter(String unit){ return null; }
            @Override
            public int write_parameter(Object val, String unit){ return CommonDefs.RETURN_VALUE.EXCEPTION; }
            @Override
            public void regOKActionPerformed(){}
            @Override
            public void command_read_all(){}

            // Updates the button caption and color to reflect the given on/off state
            public void setState(boolean cState) {
                JButton ga = null;
                if (atom_list != null && !atom_list.isEmpty() && atom_list.get(0).atom_widget instanceof JButton jb) {
                    ga = jb;
                }
                if (ga != null) {
                    if (parameter_name.equals(STR_Command_Names[0])) {
                        ga.setText(cState ? STR_70009EN_on : STR_70009EN_off);
                        ga.setBackground(cState ? Color.blue : Color.lightGray);
                    } else if (parameter_name.equals(STR_Command_Names[1])) {
                        ga.setText(cState ? STR_74420EN_on : STR_74420EN_off);
                        ga.setBackground(cState ? Color.blue : Color.lightGray);
                    } else if (parameter_name.equals(STR_Command_Names[2])) {
                        ga.setText(cState ? STR_FLTB_low : STR_FLTB_high);
                        ga.setBackground(cState ? Color.blue : Color.lightGray);
                    } else if (parameter_name.equals(STR_Command_Names[3])) {
                        ga.setText(cState ? STR_OPERATION_on : STR_OPERATION_off);
                        ga.setBackground(cState ? Color.blue : Color.lightGray);
                    } else if (parameter_name.equals(STR_Monitor_off)) {
                        ga.setText(cState ? STR_Monitor_on : STR_Monitor_off);
                        ga.setBackground(cState ? Color.red : Color.lightGray);
                    }
                }
            }

            /**
             * Each button occupies a single grid cell at its own origin. The final position comes
             * from setGridPosition in makeView.
             */
            public CommandButton(String name, String displayName,Color foreColor,Color bgColor) {
                this.parameter_name = name;
                this.display_name = displayName;
                int offsetY=0;
                GUIAtom ga = new GUIAtom(this.parameter_name,this.display_name,GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        if (e.getSource() instanceof JButton jb) {
                            // The Read button only refreshes the displayed states from the
                            // hardware.
                            if (parameter_name.equals(STR_READ)) {
                                CommonConfig.this.updateStates();
                            } else {
                                // This cast assumes the eval's pin control is an
                                // ISL70009PinCtrlIF; any other type throws ClassCastException.
                                ISL70009PinCtrlIF.Pin_Names pinNames = ((ISL70009PinCtrlIF)myEval.getPinControlIF()).getPinNames();
                                if (parameter_name.equals(STR_Command_Names[0])) {
                                    // The caption names the action a click will perform, so a
                                    // caption of "Disable ISL70009" means the enable pin is
                                    // currently High. The pin is driven to the opposite level, and
                                    // the caption is then flipped to match.
                                    boolean curState = jb.getText().equals(STR_70009EN_on);
                                    myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().write_pin_state(pinNames.EN_pin_ISL70009, curState ? PinDef.Pin_State.Low : PinDef.Pin_State.High);
                                    CommandButton.this.setState(!curState);
                                } else if (parameter_name.equals(STR_Command_Names[1])) {
                                    boolean curState = jb.getText().equals(STR_74420EN_on);
                                    myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().write_pin_state(pinNames.EN_pin_ISL74420, curState ? PinDef.Pin_State.Low : PinDef.Pin_State.High);
                                    CommandButton.this.setState(!curState);
                                } else if (parameter_name.equals(STR_Command_Names[2])) {
                                    // "Set FLTB High" shows while the FLTB pin is Low.
                                    boolean curState = jb.getText().equals(STR_FLTB_low);
                                    myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().write_pin_state(pinNames.FLTB_pin, curState ? PinDef.Pin_State.High : PinDef.Pin_State.Low);
                                    CommandButton.this.setState(!curState);
                                } else if (parameter_name.equals(STR_Command_Names[3])) {
                                    boolean curState = jb.getText().equals(STR_OPERATION_on);
                                    // A value of 2 is written to enable and 0 to disable.
                                    // updateStates treats only a read-back of exactly 2 as on, so
                                    // these values must stay in step with that check.
                                    myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + default_dev_name).getRegAccess().write_register_single("OPERATION", curState ? 0L : 2L);
                                    CommandButton.this.setState(!curState);
                                } else if (parameter_name.equals(STR_Monitor_off)) {
                                    // This only flips the caption and color. It writes no pin or
                                    // register.
                                    boolean curState = jb.getText().equals(STR_Monitor_on);
                                    CommandButton.this.setState(!curState);
                                }
                            }
                        }
                    }
                });

                if (foreColor != null) {
                    ((JButton)ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JButton)ga.atom_widget).setBackground(bgColor);
                }
                atom_list.add(ga);
            }
        }
        class LabelField extends IFParameterDef {
            @Override
            public Object read_parameter(String unit){ return null; }
            @Override
            public int write_parameter(Object val, String unit){
                // The write is accepted but changes nothing, because the field only displays
                // state.
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            @Override
            public void regOKActionPerformed(){}
            @Override
            public void command_read_all(){}

            // Colors the status field according to the given pin state
            public void setState(boolean cState) {
                JTextField ga = null;
                if (atom_list != null && !atom_list.isEmpty() && atom_list.get(0).atom_widget instanceof JTextField jb) {
                    ga = jb;
                }
                if (ga != null) {
                    if (parameter_name.equals(STR_70009PG)) {
                        ga.setBackground(cState ? label_color_on : label_color_off);
                    } else if (parameter_name.equals(STR_74420PG)) {
                        ga.setBackground(cState ? label_color_on : label_color_off);
                    } else if (parameter_name.equals(STR_SALRT)) {
                        ga.setBackground(cState ? label_color_off : label_color_on);
                    } else if (parameter_name.equals(STR_FLTB_high)) {
                        ga.setBackground(cState ? label_color_off : label_color_on);
                    }
                }
            }

            /**
             * The field is read-only and marked for monitoring, so it can be refreshed from pin
             * reads.
             */
            public LabelField(String name, String displayName,Color foreColor,Color bgColor) {
                this.parameter_name = name;
                this.display_name = displayName;
                this.isMonitorEnabled = true;
                int offsetY=0;
                GUIAtom ga = new GUIAtom(this.parameter_name,this.display_name,GUICommonStrings.Widget_Type_TextField);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;

                ((JTextField)ga.atom_widget).setEditable(false);
                ((JTextField)ga.atom_widget).setFont(new Font("Arial",Font.BOLD,14));
                if (foreColor != null) {
                    ((JTextField)ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JTextField)ga.atom_widget).setBackground(bgColor);
                }
                atom_list.add(ga);
                setIsOnMonitor(true);
            }
        }

        Color label_color_on = Color.green;
        Color label_color_off = Color.red;

        String STR_70009EN_off = "Enable ISL70009";
        String STR_70009EN_on = "Disable ISL70009";
        String STR_74420EN_off = "Enable ISL74420";
        String STR_74420EN_on = "Disable ISL74420";
        String STR_FLTB_high = "FLTb pin";
        String STR_FLTB_low = "Set FLTB High";
        String STR_OPERATION_off = "Enable Operation(0x01)";
        String STR_OPERATION_on = "Disable Operation(0x01)";

        String STR_70009PG = "ISL70009 PG pin";
        String STR_SALRT = "SALRT# pin";
        String STR_74420PG = "ISL74420 PG pin";
        String STR_READ = "Read";
        String STR_Monitor_off = "Enable Monitor";
        String STR_Monitor_on = "Disable Monitor";

        String[] STR_Command_Names = {STR_70009EN_off, STR_74420EN_off, STR_FLTB_high, STR_OPERATION_off};
        String[] STR_Status_Names = {STR_70009PG, STR_SALRT, STR_74420PG};

        /**
         * Every cast lookup below must find an entry created by makeView. The ISL74420 lookups are
         * guarded by the same sysConfig test used there, so both guards must change together or
         * get() returns null.
         */
        public void updateStates() {
            ISL70009PinCtrlIF.Pin_Names pinNames = ((ISL70009PinCtrlIF)myEval.getPinControlIF()).getPinNames();

            PinDef.Pin_State pin_70009_en = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().read_pin_state(pinNames.EN_pin_ISL70009);
            ((CommandButton)parameter_map.get(STR_70009EN_off)).setState(pin_70009_en == PinDef.Pin_State.High);
            // When sysConfig is null, the ISL74420 controls were never built, so they are skipped
            // here as well.
            if (sysConfig != null && sysConfig.sysID != ISL70009Eval.eSystemType.phase1) {
                PinDef.Pin_State pin_74420_en = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().read_pin_state(pinNames.EN_pin_ISL74420);
                ((CommandButton)parameter_map.get(STR_74420EN_off)).setState(pin_74420_en == PinDef.Pin_State.High);
            }

            PinDef.Pin_State pin_FLTB = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().read_pin_state(pinNames.FLTB_pin);
            ((CommandButton)parameter_map.get(STR_FLTB_high)).setState(pin_FLTB == PinDef.Pin_State.Low);

            // SALRT# is read through myPinCtrl rather than myEval, so myPinCtrl must be assigned
            // before this runs.
            PinDef.Pin_State pin_sa = myPinCtrl.getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().read_pin_state(myPinCtrl.getPinNames().SAlert_pin);
            ((LabelField)parameter_map.get(STR_SALRT)).setState(pin_sa == PinDef.Pin_State.Low);

            PinDef.Pin_State pin_70009_pg = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().read_pin_state(pinNames.PG_pin_ISL70009);
            ((LabelField)parameter_map.get(STR_70009PG)).setState(pin_70009_pg == PinDef.Pin_State.High);
            if (sysConfig != null && sysConfig.sysID != ISL70009Eval.eSystemType.phase1) {
                PinDef.Pin_State pin_74420_pg = myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().read_pin_state(pinNames.PG_pin_ISL74420);
                ((LabelField)parameter_map.get(STR_74420PG)).setState(pin_74420_pg == PinDef.Pin_State.High);
            }

            // The OPERATION button is refreshed only when this device exists and the read returns
            // a value. Otherwise it keeps its last caption.
            if (myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + default_dev_name) != null) {
                Long rv = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + default_dev_name).getRegAccess().read_register_single("OPERATION");
                if (rv != null) {
                    ((CommandButton)parameter_map.get(STR_OPERATION_off)).setState(rv.longValue() == 2L);
                }
            }
        }

        /**
         * Builds the controls on two panes. Pane 0 is the command row and pane 1 is the status
         * row.
         */
        public void makeView() {
            int order_idx = 0;
            // Holds at most eight names: four commands, three status fields and Read. When the
            // ISL74420 entries are left out, only six are used.
            String[] orderedParaList = new String[9]; // all parameters;
            parameter_map = new HashMap<String, IFParameterDef>();
            ArrayList<Integer[]> subPaneLoc = new ArrayList<>(); // location of every control in subPane, ready for stacking panes
            ArrayList<Object> subPaneLocList = new ArrayList<>(); // location of subPanes, ready for stacking panes
            int paneId = 0;
            // Create sub panes: commands and status
            resetSubPaneList();
            JPanel jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            addSubPaneList(jpanel); // pane index = 0
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            addSubPaneList(jpanel); // pane index = 1

            // One entry per pane, and both go into a single stack.
            subPaneLoc.add(new Integer[] {0});
            subPaneLoc.add(new Integer[] {1});

            parameter_map.put(STR_70009EN_off, new CommandButton(STR_70009EN_off, STR_70009EN_off, Color.WHITE, Color.BLUE));
            parameter_map.get(STR_70009EN_off).setGridPosition(0, 0);
            orderedParaList[order_idx++] = STR_70009EN_off;
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            if (sysConfig != null && sysConfig.sysID != ISL70009Eval.eSystemType.phase1) {
                parameter_map.put(STR_74420EN_off, new CommandButton(STR_74420EN_off, STR_74420EN_off, Color.WHITE, Color.BLUE));
                // Each control is placed to the right of the previous one at x + width. Since
                // every width is 1, the commands land at x = 0, 1, 2, 3, or at 0, 1, 2 when the
                // ISL74420 button is omitted.
                parameter_map.get(STR_74420EN_off).setGridPosition(parameter_map.get(STR_70009EN_off).getGridPosition().x + parameter_map.get(STR_70009EN_off).getGridDimension().width, 0);
                orderedParaList[order_idx++] = STR_74420EN_off;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            }

            parameter_map.put(STR_FLTB_high, new CommandButton(STR_FLTB_high, STR_FLTB_high, Color.WHITE, Color.BLUE));
            // The position is chained from orderedParaList[order_idx-1], the last control added,
            // so it stays contiguous whether or not the optional button exists.
            parameter_map.get(STR_FLTB_high).setGridPosition(parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().x+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().width, 0);
            orderedParaList[order_idx++] = STR_FLTB_high;
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            parameter_map.put(STR_OPERATION_off, new CommandButton(STR_OPERATION_off, STR_OPERATION_off, Color.WHITE, Color.BLUE));
            parameter_map.get(STR_OPERATION_off).setGridPosition(parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().x+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().width, 0);
            orderedParaList[order_idx++] = STR_OPERATION_off;
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            paneId++;
            parameter_map.put(STR_70009PG, new LabelField(STR_70009PG, STR_70009PG, Color.BLACK,label_color_on));
            // The status row starts one row below the command row. With height 1 and y 0, it
            // starts at y = 1.
            parameter_map.get(STR_70009PG).setGridPosition(0, parameter_map.get(STR_OPERATION_off).getGridPosition().y+parameter_map.get(STR_OPERATION_off).getGridDimension().height);
            orderedParaList[order_idx++] = STR_70009PG;
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            parameter_map.put(STR_SALRT, new LabelField(STR_SALRT, STR_SALRT, Color.BLACK,label_color_on));
            parameter_map.get(STR_SALRT).setGridPosition(parameter_map.get(STR_70009PG).getGridPosition().x+parameter_map.get(STR_70009PG).getGridDimension().width, parameter_map.get(STR_70009PG).getGridPosition().y);
            orderedParaList[order_idx++] = STR_SALRT;
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            if (sysConfig != null && sysConfig.sysID != ISL70009Eval.eSystemType.phase1) {
                parameter_map.put(STR_74420PG, new LabelField(STR_74420PG, STR_74420PG, Color.BLACK, label_color_on));
                // Chaining from the last added entry puts Read at x = 3 when this field exists,
                // and at x = 2 otherwise.
                parameter_map.get(STR_74420PG).setGridPosition(parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().x + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().width, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y);
                orderedParaList[order_idx++] = STR_74420PG;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            }

            parameter_map.put(STR_READ, new CommandButton(STR_READ, STR_READ, Color.WHITE, Color.BLUE));
            parameter_map.get(STR_READ).setGridPosition(parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().x+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().width, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y);
            orderedParaList[order_idx++] = STR_READ;
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

            if (!subPaneLoc.isEmpty()) {
                subPaneLocList.add(subPaneLoc);
                setSubPaneLocList(subPaneLocList);
            }
            // The list is trimmed to the names actually used, so later consumers never see null
            // slots.
            if (order_idx < orderedParaList.length) {
                // Truncate order list
                String[] oList = new String[order_idx];
                System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
                setOrderedParaList(oList);
            } else {
                setOrderedParaList(orderedParaList);
            }
        }
    }

    // ----------- DIAGRAM COMMANDS -----------

    protected class DiagramCommands{
        /**
         * obj must be an int[6] holding icon width, icon height, icon start X and Y, and mouse X
         * and Y. Anything else is ignored, and null is always returned.
         */
        public Object commonClickedCallback(Object obj, MouseEvent evt, CommonFeatures.GraphicButton gButton){
            if (obj instanceof int[] arr && arr.length == 6) {
                int iconWid = arr[0];
                int iconHei = arr[1];
                int iconStartX = arr[2];
                int iconStartY = arr[3];
                int mouseX = arr[4];
                int mouseY = arr[5];
                // hit test of the click against the button area scaled to the icon
                int startDemoX = (int) (gButton.getXStartRatio() * iconWid);
                int startDemoY = (int) (gButton.getYStartRatio() * iconHei);
                int startDemoWid = (int) ((double) gButton.getWidth() / gButton.getOrigImgWidth() * iconWid);
                int startDemoHei = (int) ((double) gButton.getHeight() / gButton.getOrigImgHeight() * iconHei);
                // The bounds are inclusive on all four edges.
                if (mouseX >= iconStartX + startDemoX && mouseX <= iconStartX + startDemoX + startDemoWid
                        && mouseY >= iconStartY + startDemoY && mouseY <= iconStartY + startDemoY + startDemoHei) {
                    gButton.buttonClicked(null,evt);

                    // The block diagram is redrawn only when the panel exists, which reflects the
                    // button's new state.
                    if (myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null) {
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    }
                }
            }
            return null;
        }

        class StartDemo extends CommonFeatures.GraphicButton{
            @Override
            public Object clickdCallback(Object obj, MouseEvent evt) {
                return commonClickedCallback(obj, evt, this);
            }
            public StartDemo(int wid, int hei, String name) {
                super(wid, hei, name);
                // The position is given as a fraction of the icon size. width is assumed to be in
                // original image pixels, as used by the hit test.
                xStartRatio=0.20;
                yStartRatio=0.80;
                width = 150;
                widgetOnText="Stop Demo";
                widgetOffText="Start Demo";
            }
        }

        class ISL70009En extends CommonFeatures.GraphicButton{
            @Override
            public Object clickdCallback(Object obj, MouseEvent evt) {
                return commonClickedCallback(obj, evt, this);
            }
            public ISL70009En(int wid, int hei, String name) {
                super(wid, hei, name);
                xStartRatio=0.20;
                yStartRatio=0.20;
                width = 300;
                widgetOnText="Turn off ISL70009 EN";
                widgetOffText="Turn on ISL70009 EN";
            }
        }

        class ISL70009Pg extends CommonFeatures.GraphicButton{
            @Override
            public Object clickdCallback(Object obj, MouseEvent evt) {
                return commonClickedCallback(obj, evt, this);
            }
            public ISL70009Pg(int wid, int hei, String name) {
                super(wid, hei, name);
                xStartRatio=0.20;
                yStartRatio=0.50;
                width = 250;
                widgetOnText="ISL70009 PG On";
                widgetOffText="ISL70009 PG Off";
            }
        }

        public StartDemo startDemo = new StartDemo(100,50,"Start Demo");
        public ISL70009En isl70009En = new ISL70009En(100,50,"ISL70009 EN");
        public ISL70009Pg isl70009Pg = new ISL70009Pg(100,50,"ISL70009 PG");
    };

	protected void drawWidgets(Graphics2D g, Image rm) {

		// Each widget receives the image size first, and its position is its start ratio times
		// that size.
		diagramCommands.startDemo.setOrigImgSize(rm.getWidth(null), rm.getHeight(null));
		diagramCommands.startDemo.drawWidget((int) (rm.getWidth(null) * diagramCommands.startDemo.getXStartRatio()),
				(int) (rm.getHeight(null) * diagramCommands.startDemo.getYStartRatio()), g);

		diagramCommands.isl70009En.setOrigImgSize(rm.getWidth(null), rm.getHeight(null));
		diagramCommands.isl70009En.drawWidget((int) (rm.getWidth(null) * diagramCommands.isl70009En.getXStartRatio()),
				(int) (rm.getHeight(null) * diagramCommands.isl70009En.getYStartRatio()), g);

		diagramCommands.isl70009Pg.setOrigImgSize(rm.getWidth(null), rm.getHeight(null));
		diagramCommands.isl70009Pg.drawWidget((int) (rm.getWidth(null) * diagramCommands.isl70009Pg.getXStartRatio()),
				(int) (rm.getHeight(null) * diagramCommands.isl70009Pg.getYStartRatio()), g);
	
	}

	@Override
	public Image processBlockDiagramImage(String fileName) {

		Image rm = null;
		try {
			// ImageIO.read returns null for a format it cannot decode. The following getGraphics
			// call then throws, and null is returned.
			rm = ImageIO.read(new File(fileName));
			
			Graphics2D g = (Graphics2D) rm.getGraphics();
			g.setFont(new Font("Arial", Font.BOLD, 32));
			g.setColor(Color.RED);
			IFFeatureDef moniCtrl = null;
			
			// Values are drawn onto the diagram only in the phase1 system configuration.
			if (((ISL70009Eval.ISL70009_GUI_Parameters) myEval.getGUIParameters()).getSysConfig().sysID == ISL70009Eval.eSystemType.phase1) 
            {
		
				MonitorControl dm = (MonitorControl) Feature_Map.get(strMonitorCtrl);
				if( dm != null )
				{
					
					if ((voltage_pos_map != null) && (!voltage_pos_map.isEmpty())) 
					{
						for (String pName : voltage_pos_map.keySet()) 
						{
							// A parameter with no display entry is drawn as "NA" followed by a
							// space, because the empty unit falls through to the last branch.
							String txt = "NA";
							String uv = "";
								
							IFParameterDef dPara = dm.getDisplayParameter(pName);
							if( dPara != null  )
							{
									// A value that is not a Double throws here, which aborts the
									// remaining labels. The image drawn so far is still returned.
									double dv  = (double)dPara.getValue();	
									txt = String.format("%.3f", dv);
									uv = dPara.getUnit();
							}

							// Append a short unit suffix to the displayed value
									if( uv.equals( Enums.eUnitVolt.mVolts.toString() ) ) 
									{
										txt += " mV";
								} else if (uv.equals(Enums.eUnitVolt.Volts.toString())) {
										txt += " V";
								} else if (uv.equals(Enums.eUnitCurrent.Amps.toString())) {
										txt += " A";
								} else if (uv.equals(Enums.eUnitCurrent.Amps.toString())) {
										txt += " A";
								} else if (uv.equals(Enums.eUnitTemp.deg_C.toString())) {
										txt += " C";
								} else {
										txt += " " + uv;
								}

								// Map positions are fractions of the image size. For example, x =
								// 0.25 on a 1200 px wide image gives 300.
								int x = (int) (rm.getWidth(null) * voltage_pos_map.get(pName).x);
								int y = (int) (rm.getHeight(null) * voltage_pos_map.get(pName).y);
								g.drawString(txt, x, y);
							}
						}
					}
			} else {
				
				MonitorCtrlMonitor monitor = (MonitorCtrlMonitor) Feature_Map.get(strMonitorCtrl);
				
			}
		} catch (Exception e) {
			Util.errMsg("Failed in openning block diagram!\n");
		}
		// Null when the file could not be read, otherwise the image with whatever was drawn before
		// any failure.
		return rm;
	}

public JPanel getBinaryInputPanel() {
	// Rebuilds the panel on every call, so it reflects the current register. Returns null when no
	// BinaryInput exists.
	if( binaryInput != null )	
	{
		binaryInput.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI() );
		return binaryInput.getMyPanel();
	}
	return null;
}

public class BinaryInput extends IFFeatureDef {

		/**
		 * The bit loop expects buttons named "b0" up to "b" + (bitLen - 1) in parameter_map.
		 */
	int bitLen = 16;
	String STR_REG_VALUE ="Reg Val (Hex)";
	String STR_READ_BUTT = "Read";
	String STR_WRT_BUTT = "Write";
	String STR_REG_ADDR = "Reg Addr ";
	String STR_REG_VALUE_TF = "Value Input";
	String STR_REG_ADDR_COB = "Addr Input";

	String regAddrList[] = null;
	String currRegIF = null;
	Register currRegister = null;
	Long currRegValue = null;

	@Override
	public Object updateParameters() {
		return null;		
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void readRegister()
	{
		try 
		{
			Long idx = (Long) ((ValueComboBox)parameter_map.get(STR_REG_ADDR_COB)).read_parameter(null);
			Object vo[] =  parameter_map.get(STR_REG_ADDR_COB).getValueOptions();
			if( idx >= 0 && idx < vo.length )
			{
				if( vo[idx.intValue()] instanceof String )
				{
					String rName = (String)vo[idx.intValue()];

					// The device key is "PMBus:Commands:" plus the name selected in the register
					// panel. The read uses the stored register's address, bit offset 0 and its
					// full width in bits.
					Long rv = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + myEval.getGlobalSettings().getNavigatorGUI().getRegisterPanel().jCobDevName.getSelectedItem().toString()).getRegAccess()
					              .read_register_by_address(currRegister.getAddress(),0,currRegister.getValueWidthInBytes()*8, currRegister.getValueWidthInBytes() );

					// A null read leaves the text field unchanged.
					if( rv != null )
					{
						((TextFieldConfig)parameter_map.get(STR_REG_VALUE_TF)).write_parameter(rv, null);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing register or device, is only reported and the panel
			// stays as it is.
			Util.errMsg("Failed in readRegister! Error: " + e.toString() + "\n");
		}
	
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void writeRegister()
	{
		try 
		{
			Long idx = (Long) ((ValueComboBox)parameter_map.get(STR_REG_ADDR_COB)).read_parameter(null);
			Object vo[] =  parameter_map.get(STR_REG_ADDR_COB).getValueOptions();
			if( idx >= 0 && idx < vo.length )
			{
				if( vo[idx.intValue()] instanceof String )
				{
					String rName = (String)vo[idx.intValue()];
					Long va = (Long) ((TextFieldConfig)parameter_map.get(STR_REG_VALUE_TF)).read_parameter(null);
					// Nothing is written when the text field yields no value.
					if( va != null )
					{
						myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + myEval.getGlobalSettings().getNavigatorGUI().getRegisterPanel().jCobDevName.getSelectedItem().toString()).getRegAccess()
				              .write_register_by_address(currRegister.getAddress(), va,0,currRegister.getValueWidthInBytes()*8,currRegister.getValueWidthInBytes() );
					}
				}
			}
		} catch (Exception e) {
			Util.errMsg("Failed in writeRegister! Error: " + e.toString() + "\n");
		}
	
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void valueComboBoxActionPerformed(ActionEvent e) {

		// Falls back to the register panel's current interface until one has been set.
		String regIFName = (currRegIF == null ) ? myEval.getGlobalSettings().getNavigatorGUI().getRegisterPanel().getCurrInterface() : currRegIF;
		IFRegisterControl.IFDeviceDef regIFDev = myEval.getRegisterControlIF().getIFDevice(regIFName);

		if( e.getSource() instanceof JComboBox )
	 	{

			JComboBox comB = (JComboBox)(e.getSource());
			String cName = comB.getSelectedItem().toString();

			if( regIFDev != null && cName != null )
			{

				Register reg = (Register)regIFDev.getCommandList().get(cName);		
				Long lVal = (Long)regIFDev.getRegAccess().read_register_single(cName);
				if( reg != null && binaryInput != null )
				{
					// The register and its freshly read value must be stored before
					// newFeaturePanel, because makeFeatureView builds the bits from currRegister
					// and currRegValue.
					updateRegister(currRegIF, reg, lVal);
				
					newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI() );
					JPanel bpe = getMyPanel();
					if( bpe != null )	
					{
						myEval.getGlobalSettings().getNavigatorGUI().getRegisterPanel().setRegMapPanel( bpe );
						myEval.getGlobalSettings().getNavigatorGUI().getRegisterPanel().displayCommandDes(reg);
					}
				}
			}
		}
	}

	public void setRegIF(String iF) {
		currRegIF = iF;
	}

	public void updateRegister(String interF,Register reg, Long regValue) {
		currRegIF = interF;
		currRegister = reg;
		currRegValue = regValue;
	}

	public void updateRegField() {
		 Long v = 0L;
		 // Builds the value MSB first from the bit buttons. For example, b3..b0 = 1,0,1,1 gives
		 // 0b1011 = 11. A disabled button is grey, so it never equals on_color and always adds 0.
		 for(int ii = bitLen-1; ii >= 0; ii-- ) 
		 {
			String bName = "b" + Integer.toString(ii);
			boolean b = ((SelectButton) parameter_map.get(bName)).getState();		 
			v = (v << 1) | (b?1:0);
		 }
		 ((TextFieldConfig)parameter_map.get(STR_REG_VALUE_TF)).write_parameter(v, null);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected JPanel makeFeatureView() {

		int xPos;
		int yPos;

		String regIFName = (currRegIF == null ) ? myEval.getGlobalSettings().getNavigatorGUI().getRegisterPanel().getCurrInterface() : currRegIF;
		IFRegisterControl.IFDeviceDef regIFDev = myEval.getRegisterControlIF().getIFDevice(regIFName);
		if( regIFDev == null )return null;
		
		regAddrList = regIFDev.getCommandNames();

		// No view is built unless a current register is set and its name appears in the device's
		// command list.
		if( regAddrList == null || regAddrList.length <= 0 || currRegister == null || Util.findStringInArray(currRegister.getName(),regAddrList) < 0)return null;
				
		// Overrides the default of 16, so the bit count follows the register width. For example, 2
		// bytes gives 16 bit buttons.
		bitLen = currRegister.getValueWidthInBytes()*8;
		
		int bitStart = currRegister.getBitLoc();
		int bitEnd = currRegister.getBitLoc() + currRegister.getBitLen();

		// For example, address 33 gives the label "Reg Addr (0x21)".
		String STR_REG_ADDR_ext = STR_REG_ADDR + "(0x" + Integer.toHexString( currRegister.getAddress() ) + ")";
									
				
		// Initiate list of parameters required by the "Configuration panel"
		int order_idx = 0;
		// Sized exactly: bitLen header labels, three more header items, bitLen bit buttons and
		// three bottom items give 2*bitLen+6, so order_idx ends equal to the length and the full
		// array is normally passed on.
		String[] orderedParaList = new String[bitLen*2 + 6];			
		parameter_map = new HashMap<String, IFParameterDef>();
		int paneId = 0;
		
		// Add configuration setting 
		JPanel jpanel = null;
		
		// Add a new JPanel to store all configuration settings
		this.resetSubPaneList();
		jpanel = new JPanel();
		jpanel.setLayout(new GridBagLayout());
		this.addSubPaneList(jpanel); 
					
		xPos = 0;
		for(int ii = bitLen-1; ii >= 0; ii-- ) 
		{
			String bName = "b" + Integer.toString(ii);			
			parameter_map.put("jL" + bName, new LabelText("jL" + bName, bName, Color.BLACK, Color.yellow));
			parameter_map.get("jL" + bName).setGridPosition(xPos, 0);
			orderedParaList[order_idx++] = "jL" + bName;
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			xPos += parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width;
			
		}

		parameter_map.put(STR_REG_VALUE, new LabelText(STR_REG_VALUE, STR_REG_VALUE, Color.BLACK, Color.yellow));
		parameter_map.get(STR_REG_VALUE).setGridPosition(xPos, 0);
		orderedParaList[order_idx++] = STR_REG_VALUE;
		parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
		xPos += parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width;
		
	 	
	 	parameter_map.put(STR_REG_ADDR_ext, new LabelText(STR_REG_ADDR_ext, STR_REG_ADDR_ext, Color.BLACK, Color.yellow));
		parameter_map.get(STR_REG_ADDR_ext).setGridPosition(xPos, 0);
		orderedParaList[order_idx++] = STR_REG_ADDR_ext;
		parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
		xPos += parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width;
		

	 	parameter_map.put(STR_READ_BUTT, new CommandButton(STR_READ_BUTT, STR_READ_BUTT, Color.BLACK, Color.yellow));
		parameter_map.get(STR_READ_BUTT).setGridPosition(xPos, 0);
		orderedParaList[order_idx++] = STR_READ_BUTT;
		parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
		xPos += parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width;

		int val = (currRegValue == null) ? 0: (int)(long)currRegValue;
		xPos = 0;
		// The bit row and the bottom controls sit one read-button height below the header row.
		yPos = parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().height;
		for(int ii = bitLen-1; ii >= 0; ii-- ) 
		{
			String bName = "b" + Integer.toString(ii);
			parameter_map.put(bName, new SelectButton(bName, bName, Color.green, Color.yellow));
			((SelectButton) parameter_map.get(bName)).setState( ((val >> ii) & 1) == 1 );
			// Only bits in [bitLoc, bitLoc+bitLen) stay editable. For example, bitLoc 4 and bitLen
			// 3 leave b4..b6 active, and a read-only register disables every bit.
			if( (currRegister.getType() == Register.Register_Type.RO) || ( ii < bitStart ) || ( ii >= bitEnd ) )
			{
				((SelectButton) parameter_map.get(bName)).setDisable();
			}
			parameter_map.get(bName).setGridPosition(xPos, yPos);
			orderedParaList[order_idx++] = bName;
			parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
			xPos = (int)(xPos + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().getWidth());
		}

		parameter_map.put(STR_REG_VALUE_TF, new TextFieldConfig(STR_REG_VALUE_TF, STR_REG_VALUE_TF,Color.BLACK, Color.yellow));
		((TextFieldConfig)parameter_map.get(STR_REG_VALUE_TF)).write_parameter(currRegValue,null);
		if( currRegister.getType() == Register.Register_Type.RO )
		{
			((TextFieldConfig)parameter_map.get(STR_REG_VALUE_TF)).setDisable();
		}
		parameter_map.get(STR_REG_VALUE_TF).setGridPosition(xPos, yPos);
		orderedParaList[order_idx++] = STR_REG_VALUE_TF;
		parameter_map.get(orderedParaList[order_idx -1]).setPaneID(paneId);
		xPos += parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width;

	 	parameter_map.put(STR_REG_ADDR_COB, new ValueComboBox(STR_REG_ADDR_COB, STR_REG_ADDR_COB, Color.BLACK, Color.yellow,currRegister.getName(),regAddrList));
		parameter_map.get(STR_REG_ADDR_COB).setGridPosition(xPos, yPos);
		orderedParaList[order_idx++] = STR_REG_ADDR_COB;
		parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
		xPos += parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width;
		
		
	 	parameter_map.put(STR_WRT_BUTT, new CommandButton(STR_WRT_BUTT, STR_WRT_BUTT, Color.BLACK, Color.yellow));
		parameter_map.get(STR_WRT_BUTT).setGridPosition(xPos, yPos);
		if( currRegister.getType() == Register.Register_Type.RO )
		{
			((CommandButton)parameter_map.get(STR_WRT_BUTT)).setDisable();
		}

		orderedParaList[order_idx++] = STR_WRT_BUTT;
		parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
		xPos += parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width;
		
			
		// Trims the array when fewer entries were filled than allocated.
		if( order_idx < orderedParaList.length )
		{

			String oList[] = new String[order_idx];
			System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
			setOrderedParaList(oList);
		}else{
			setOrderedParaList(orderedParaList);
		}

		if( myPanel != null )
		{
			return (( ISL70009FeaturePanel) myPanel).makeDefaultFeatureView();
		}else {
			return null;
		}
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
		// myPanel must exist before makeFeatureView runs, since that method returns null when
		// myPanel is null.
		myPanel = new ISL70009FeaturePanel(iRad,this);	
		
		((ISL70009FeaturePanel) myPanel).setInPFeature(makeFeatureView());
		myPanel.init();
		
        myPanel.jBFeatureSelectAll.setVisible(false);
        myPanel.jBFeatureDeselectAll.setVisible(false);
		
		return myPanel;
	}

	class LabelText extends IFParameterDef {
		
		@Override
		public Object read_parameter(String unit) {
			return null;
		}

		@Override
		public int write_parameter(Object val, String unit) {

			// Labels hold no value, so writing is always refused.
			return CommonDefs.RETURN_VALUE.EXCEPTION;
		}

		@Override
		public void regOKActionPerformed() {
			
		}

		@Override
		public void command_read_all() {
			
		}
		
	    public LabelText(String name, String displayName, Color foreColor, Color bgColor) {

	        parameter_name = name;
   	        display_name = displayName;
   	        int offsetY=0;
   	        
		    String aName = GUICommonStrings.Feature_Command_Read;
		    GUIAtom ga = null;
		    ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
		    ga.offsetX_in_grids = 0;
		    ga.offsetY_in_grids = offsetY;
		    ga.height_in_grids = 1;
		    ga.width_in_grids = 1; 
		    // "Val" is tested before "Addr", so the value label gets 80 px, the address label 200
		    // px, and the bit headers 20 px.
		    if( parameter_name.contains("Val") ) {
		    	((JLabel)ga.atom_widget).setPreferredSize(new Dimension(80,20));
		    }		    			    
		    else if( parameter_name.contains("Addr") ) {
		    	((JLabel)ga.atom_widget).setPreferredSize(new Dimension(200,20));
		    }
		    else
		    {
		    	((JLabel)ga.atom_widget).setPreferredSize(new Dimension(20,20));
		    }

			atom_list.add(ga);
	    }
	}

	class SelectButton extends IFParameterDef {
    

		public Object CheckActionPerformed( Object o ) {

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
		
		public void setDisable() {
			if( ( atom_list != null ) && !atom_list.isEmpty() )
			{
				JButton jb = ( JButton ) atom_list.get(0).atom_widget;
				if( jb != null )
				{
					jb.setBackground(disable_color);
					jb.setEnabled(false);		
				}
			}
		}


		public void setState(boolean bo) {
			if( ( atom_list != null ) && !atom_list.isEmpty() )
			{
				JButton jb = ( JButton ) atom_list.get(0).atom_widget;
				// Grey marks a disabled bit, so its colour and text are left unchanged and it
				// keeps reading as 0.
				if( jb != null && jb.getBackground() != disable_color)
				{
					if( bo ) {
						 jb.setBackground(on_color);
						 jb.setText("1");
					}
					else{
						 jb.setBackground(off_color);
						 jb.setText("0");
					}
				}	
			}
		}


		public Boolean getState() {
			Boolean bo = null;
			if( ( atom_list != null ) && !atom_list.isEmpty() )
			{
				JButton jb = ( JButton ) atom_list.get(0).atom_widget;
				if( jb != null )
				{
					// The button's on/off state lives only in its background colour. A disabled
					// (grey) button therefore reads as false.
					bo = jb.getBackground().equals(on_color);		
				}
			}
			return bo;
		}

		
	   Color on_color = Color.RED;
	   Color off_color = Color.GREEN;
	   Color disable_color = Color.LIGHT_GRAY;
	   /**
	    * The passed colours replace the field defaults, and every button starts in the off state.
	    */
	   public SelectButton(String name, String displayName, Color onColor, Color offColor) {

	        parameter_name = name;
   	        display_name = displayName;
   	        on_color = onColor;
   	        off_color = offColor;
   	        
		    GUIAtom ga = null;
		    ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
		    ga.offsetX_in_grids = 0;
		    ga.offsetY_in_grids = 0;
		    ga.height_in_grids = 1;
		    ga.width_in_grids = 1; 
		    ((JButton)ga.atom_widget).setPreferredSize(new Dimension(20,20));
		    ((JButton)ga.atom_widget).setForeground(Color.BLACK);
		    ((JButton)ga.atom_widget).setBackground(off_color);
	    		    
			atom_list.add(ga);
			setState(false);
			JButton sButton = (JButton)atom_list.get(0).atom_widget;
			sButton.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Toggles the bit and then rewrites the hex text field from all bit buttons.
					setState( ! sButton.getBackground().equals(on_color) );
					updateRegField();
				}
			});
	    }
	}
		class CommandButton extends IFParameterDef {
			public Object CheckActionPerformed(Object o){return null;}
			public Object read_parameter(String unit){ return null; }
			public int write_parameter(Object val, String unit){return CommonDefs.RETURN_VALUE.EXCEPTION;}
			public void regOKActionPerformed(){ }
			public void command_read_all(){ }
			public void setDisable()
			{
				// Does nothing when no widget has been added yet.
				if ((atom_list != null) && (atom_list.isEmpty() == false))
				{
					JButton jb = (JButton)atom_list.get(0).atom_widget;
					if (jb != null) jb.setEnabled(false);
				}
			}
			public CommandButton(String name, String displayName, Color onColor, Color offColor)
			{
				parameter_name = name;
				display_name = displayName;
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = 0;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				((JButton)ga.atom_widget).setPreferredSize(new Dimension(20, 20));
				
				atom_list.add(ga);
				// Assumes this button is the first atom in atom_list.
				JButton sButton = (JButton)atom_list.get(0).atom_widget;
				sButton.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						
						// Dispatch is by substring, and "Read" is tested first, so a name
						// containing both words reads.
						if (parameter_name.contains(STR_READ_BUTT))
						{
							readRegister();
						}
						else if (parameter_name.contains(STR_WRT_BUTT)) {
							writeRegister();
						}
					}});
			}
		}

		class TextFieldConfig extends IFParameterDef {
			
			public Object read_parameter(String curUnit){
				// The text is read as hex, so "1F" gives 31. Empty or non-hex text throws
				// NumberFormatException to the caller.
				Long rv = Long.valueOf(((JTextField)atom_list.get(0).atom_widget).getText(), 16);
				if (rv != null) {
					value = rv;
				}
				return rv;
			}
			
			public int write_parameter(Object val, String curUnit){
				// Only a Long replaces the stored value; any other argument rewrites the previous
				// value. The value is shown as lowercase hex with no leading zeros, so 255 gives
				// "ff".
				if (val instanceof Long) value = val;
				((JTextField)atom_list.get(0).atom_widget).setText(Long.toHexString((Long)value));
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			
			public void regOKActionPerformed(){ }
			public void command_read_all(){ }
	
			CommonDefs.ValueLimit upperLimit = null;
			CommonDefs.ValueLimit lowerLimit = null;
			String hintMsg = null;
			public void setLimits(Object uVal, String uUnit, Object lVal, String lUnit) 
			{
				if (lowerLimit == null) lowerLimit = new CommonDefs.ValueLimit();
				lowerLimit.value = lVal;
				lowerLimit.unit = lUnit;
				if (upperLimit == null) upperLimit = new CommonDefs.ValueLimit();
				upperLimit.value = uVal;
				upperLimit.unit = uUnit;
				

		        // A tooltip is set only when both limits are Double, shown with three decimals,
		        // for example "Value needs to be <= 1.200 V".
		        if ((uVal instanceof Double)&&(lVal instanceof Double)) {
		        	hintMsg=
		        			 "Value needs to be <= "+String.format("%.3f", (Double)uVal)+" "+uUnit+" "+
		        			 "and >= "+String.format("%.3f", (Double)lVal)+" "+lUnit+"\n";
		             ((JTextField)(atom_list.get(1).atom_widget)).setToolTipText(hintMsg);
		        }
				
			}
			/**
			 * Returns the stored value when the units match. Returns null when no limit is set or
			 * when the requested unit is neither Volts nor mVolts. Any other case needs a Double
			 * limit.
			 */
			public Object getUpperLimit(String uUnit){
				Object rv = null;
				if (upperLimit != null)
				{
					if (uUnit.equals(upperLimit.unit)) rv = upperLimit.value;
					else {
						if (uUnit.equals(Enums.eUnitVolt.Volts.toString()))
							rv = (Double)upperLimit.value * 1000.0;
						else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString()))
							rv = (Double)upperLimit.value / 1000.0;
					}
				}
				return rv;
			}
			public Object getLowerLimit(String uUnit){
				Object rv = null;
				if (lowerLimit != null)
				{
					if (uUnit.equals(lowerLimit.unit)) rv = lowerLimit.value;
					else {
						if (uUnit.equals(Enums.eUnitVolt.Volts.toString()))
							rv = (Double)lowerLimit.value * 1000.0;
						else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString()))
							rv = (Double)lowerLimit.value / 1000.0;
					}
				}
				return rv;
			}
			public void setDisable()
			{
				GUIAtom ga = atom_list.get(0);
				if ((ga != null)&&
					(ga.atom_widget instanceof JTextField))
				{
					JTextField jTF = (JTextField) ga.atom_widget;
					jTF.setEditable(false);
				}
			}
			public TextFieldConfig(String name, String displayName, Color foreColor, Color bgColor)
			{
				parameter_name = name;
				display_name = displayName;
				int offsetY = 0;
				
				GUIAtom ga = new GUIAtom(parameter_name+":Value", display_name, GUICommonStrings.Widget_Type_TextField);
				
				((JTextField)ga.atom_widget).setPreferredSize(new Dimension(30, 20));
				((JTextField)ga.atom_widget).setText("0");
				((JTextField)ga.atom_widget).getDocument().putProperty("owner", ((JTextField)ga.atom_widget));
				((JTextField)ga.atom_widget).getDocument().addDocumentListener(new DocumentListener() {
					public void changedUpdate(DocumentEvent evt) {
						jTFActionPerformed(evt); }
					public void removeUpdate(DocumentEvent evt) {
						jTFActionPerformed(evt); }
					public void insertUpdate(DocumentEvent evt) {
						jTFActionPerformed(evt); }});
				
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				atom_list.add(ga);
				

			}
		}

		public void jTFActionPerformed(DocumentEvent evt) { 
			// The "owner" property set in the TextFieldConfig constructor lets this shared handler
			// find the field whose document changed.
			JTextField currTF = (JTextField) evt.getDocument().getProperty("owner");
			if(currTF != null)
			{
				String inV = currTF.getText();
				
				Long lV = null;
				try
				{
					lV = Long.valueOf(inV, 16);
				} catch (Exception e) {lV = null; }
				// Text that is empty or not valid hex leaves every bit button as it was.
				if (lV != null) 
				{
					// Hex text is cut to an int and only the low bitLen bits are copied to the
					// b0..b15 buttons; higher bits are ignored. For example, "1A5" sets b8, b7,
					// b5, b2 and b0 and clears the rest.
					int val = (int)(long)lV;
					int ii = (bitLen-1);
					while (ii>=0) //to limit the value to data length presented
					{
						String bName = "b"+Integer.toString(ii);
						((SelectButton)(parameter_map.get(bName))).setState(((val >> ii)&(int)1) == 1);
						
						ii--;
					}
				}
			}
		}

		class ValueComboBox extends IFParameterDef {
			//a combo box holding a list of possible values
			public Object read_parameter(String unit) { 
				Long v = null;
				GUIAtom cob = atom_list.get(0);
				if((cob != null) && (cob.atom_widget instanceof JComboBox))
				{
					// Returns the selected index as a Long, -1 if nothing is selected, or null if
					// the widget is not a combo box.
					v = (long)((JComboBox)cob.atom_widget).getSelectedIndex();
				}
				return v;
			}
			public int write_parameter(Object val, String unit) {
				if((val != null)&&
					(val instanceof Long))
				{
					int idx = (int)(long)((Long)val);
					// An index outside value_options keeps the current value, but the box is still
					// reselected to it and NORMAL is returned.
					if((idx >= 0)&&(idx < value_options.length))
					{
						value = value_options[idx];
					}
					((JComboBox)atom_list.get(0).atom_widget).setSelectedItem(value);
					return CommonDefs.RETURN_VALUE.NORMAL;
				}
				else return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			
			public void regOKActionPerformed(){ }
			public void command_read_all(){ }


			public ValueComboBox(String name, String displayName, Color foreColor, Color bgColor, String v, String[] vOptions)
			{
				parameter_name = name;
				display_name = displayName;
				value = v;
				value_options = vOptions;
				int offsetX = 0;
				int offsetY = 0;
				
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_ComboBox);

				((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
				((JComboBox)ga.atom_widget).setPreferredSize(new Dimension(220,30));
				if(value != null) ((JComboBox)ga.atom_widget).setSelectedItem(value);
				((JComboBox)ga.atom_widget).addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e)
					{
						valueComboBoxActionPerformed(e);
					}});

				ga.offsetX_in_grids = offsetX;
				ga.offsetY_in_grids = offsetY;
				ga.width_in_grids = 1;
				ga.height_in_grids = 1;
				atom_list.add(ga);

				offsetX++;

				
			}
		}

		//to be overridden for different Features
		void setComboBoxConfig(Long dv, String pName) { }
		/**
		 * The default returns null so features without combo settings report no value.
		 */
		Long getComboBoxConfig(String pName) { Long v = null; return v; }

		public BinaryInput(String name)
		{
			super(name);
			// Bit inputs are read/write, public, and not shown on the monitor.
			feature_type = Data_Type.RW;		
			feature_group = Data_Group.Public;
			isMonitorSupported = false;

		}
}

	MonitorPanel masterMonitorPanel = null;
	MonitorPanel slaveMonitorPanel = null;
    /**
     * Both monitor panels and both features are keyed by "Controller:" or "Target:" followed by
     * this name.
     */
	public static String strEvalMonitor = "Eval Monitor";
	String strEvalConfig = "Eval Config";
	String getPMBusStr(boolean isMster)
	{
		// Only the Controller/Target prefix changes with the role.
		return ((isMster) ? "Controller - PMBus:Commands" : "Target - PMBus:Commands");
	}
    public static String strDemoMonitor = "Demo Monitor";
	String strDemoConfig = "Demo Config";

	public static String strPGSel = "PG Select";

	String strMoniGenCtrl = "General Control";
	String strMoniGenCtrlUnpack = "General Control (unpack)";

        String strMoniFaultCtrl="Fault Control";
        String strMoniFaultCtrlUnpack="Fault Control (unpack)";
        String strMoniTele="Telemetry Monitor";
	String strAveEnable = "Average En";

	// constant string defs
	String strImonPinVolt = "IMON PIN Voltage";

    /**
     * The two string arrays name the faults that get a Fault Response menu and a Fault Mask menu.
     * A label's display name is matched against them to decide which menus it offers.
     */
	public class MonitorControl extends IFFeatureDef{

        /**
         * These two general panels are both driven by the Read Selected button.
         */
		GeneralControl genCtrl = null;
		EvalMonitor teleMonitor = null;
		/**
		 * Created on the first settings request and kept for reuse.
		 */
		FaultConfig faultConfig = null;
        JSplitPane hSplitPane = null;
        JSplitPane vSplitPane = null;
        JScrollPane leftScrollPane = null;
        JScrollPane rightUScrollPane = null;
        JScrollPane rightDScrollPane = null;
        JPanel genCtrlPanel = null;
        JPanel fltCtrlPanel = null;
        JFrame genCtrlFrame = null;
        JFrame fltCtrlFrame = null;
        JPanel genCtrlPanelUnPack = null;
        JPanel fltCtrlPanelUnPack = null;
        GeneralControl genCtrlUnPack = null;
	    FaultConfig faultConfigUnPack = null;
        JButton jBDefaultView = new JButton("Default View");
		// Fault names for the FAULT_RESPONSE bits, MSB first
        String[] faults_response_list=new String[]{"VO OV SE","VO UV SE","VO OV","VO UV",                     
        "OC2","OC1","NOC","ON FAULT","FLT#"};
        Map<String, Byte> fResponse_loc_map = new HashMap() {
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
         * This list also holds names absent from faults_response_list. Such labels get mask,
         * override and apply menus but no response menu.
         */
        String[] faults_mask_list=new String[]{"VO TRANS","VO OOR","CML","MASK ALL","VO OV SE","VO UV SE","VO OV","VO UV","OC2","OC1","NOC","ON FAULT","FLT#"};
        /**
         * 13 mask bits, 12 down to 0. "Mask" and "Mask Override" share this map, so their bits
         * line up.
         */
        Map<String, Byte> fMask_loc_map = new HashMap() {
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
         * Element 0 is the prefix of parameter_map keys, as in "Response:FLT#". Elements 1 and 2
         * are the two state labels.
         */
		String[] comm_response_list = {"Response", "RED:LATCH", "GRN:HICCUP", "Select all"};
		String[] comm_mask_list = {"Mask", "RED:Masked", "GRN:Unmasked", "Select all"};
		String[] comm_MORide_list = {"Mask Override", "RED:Masked", "GRN:Unmasked", "Select all"};
		/**
		 * This map uses double-brace initialization, so the three arrays above must stay declared
		 * first or the map would hold null values.
		 */
	    Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {{
	        put("Response", MonitorControl.this.comm_response_list);
	        put("Mask", MonitorControl.this.comm_mask_list);
	        put("Mask Override", MonitorControl.this.comm_MORide_list);
	    }};
		/**
		 * Mask and Mask Override share one signal list, so Select all covers the same signals in
		 * both groups.
		 */
		Map<String,String[]> fault_name_map = new HashMap<String,String[]>() {{
			put("Response", faults_response_list);
			put("Mask", faults_mask_list);
			put("Mask Override", faults_mask_list);
		}};

        String[] OV_Limst_Values = {"105.0%", "107.5%", "110.0%", "112.5%", "115.0%", "117.5%", "120.0%", "125.0%"};
        String[] UV_Limst_Values = {"75.0%", "80.0%", "82.5%", "85.0%", "87.5%", "90.0%", "92.5%", "95.0%"};
        /**
         * Indices 0 to 3 share OC2=100mV and NOC=-75mV. Indices 4 to 7 use the 50mV and -37mV set.
         */
        String[] OC1_OC2_NOC = {"OC1=75mV/OC2=100mV/NOC=-75mV", "OC1=80mV/OC2=100mV/NOC=-75mV", "OC1=85mV/OC2=100mV/NOC=-75mV", "OC1=90mV/OC2=100mV/NOC=-75mV",
            "OC1=37mV/OC2=50mV/NOC=-37mV", "OC1=40mV/OC2=50mV/NOC=-37mV", "OC1=42mV/OC2=50mV/NOC=-37mV", "OC1=45mV/OC2=50mV/NOC=-37mV"};

        String[] PWM_En_Values = {"Both OFF", "PWM1 Only", "PWM2 Only", "Both ON"};

        /**
         * Index 7 is 0.5 ms, so time does not rise with index across the whole list.
         */
        String[] SS_Time_Values = {"1 ms", "2 ms", "4 ms", "8 ms", "16 ms", "32 ms", "64 ms", "0.5 ms"};

        String[] VOUT_TRANS_RATE = {"12.5 mV/ms", "25 mV/ms", "50 mV/ms", "100 mV/ms", "200 mV/ms", "400 mV/ms", "800 mV/ms", "1600 mV/ms",
            "3200 mV/ms", "5333 mV/ms", "8000 mV/ms"};

		/**
		 * Parameter name whose value combo box is widened in ComboBoxConfig.
		 */
		String OC_NOC = "OC_NOC";
        String VOUT_Trans = "VOUT_Trans";
        String Operation = "Operation";
        String VOUT_Command = "VOUT_Command";
		// Names of the configuration items shown in the view
        String[] CoB_Config_names = new String[]{"OV_Limit", "UV_Limit", "PWM_En", "SS_Time", OC_NOC, VOUT_Trans, VOUT_Command, Operation};

        JPopupMenu featurePopupMenu = null;
		String display_name = "Open configure window";

        /**
         * One instance serves as the controller monitor (isMaster true) and one as the target
         * monitor. Panels and features are keyed by the "Controller:" or "Target:" prefix plus
         * strEvalMonitor.
         */
		public class EvalMonitor extends IFFeatureDef{
			/**
			 * Single-read averaging: when enabled, singleAveLen ADC samples are averaged.
			 */
            boolean singleAveEn=false;
            int singleAveLen=1;
            boolean continuousAveEn=false;
            int continuousAveLen=1;

            /**
             * tele_signals, tele_signals_disp and tele_signal_units are parallel arrays. They must
             * keep the same length and order, because position i in each describes the same
             * signal.
             */
            String[] tele_signals = {STR_TELE_VOUT,
                STR_TELE_VIN,
                STR_TELE_IMON,
                STR_TELE_FOSC,
                STR_TELE_VDROOP,
                STR_TELE_FBP,
                STR_TELE_VREF,
                STR_TELE_TEMP,
                STR_TELE_FBN,
                STR_TELE_CONFPIN};

            String[] tele_signals_disp = {STR_TELE_VOUT_disp,
                STR_TELE_VIN_disp,
                STR_TELE_IMON_disp,
                STR_TELE_FOSC_disp,
                STR_TELE_VDROOP_disp,
                STR_TELE_FBP_disp,
                STR_TELE_VREF_disp,
                STR_TELE_TEMP_disp,
                STR_TELE_FBN_disp,
                STR_TELE_CONFPIN_disp};

            String[] tele_signal_units = {Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitFrequency.KHz.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitTemp.deg_C.toString(),
                Enums.eUnitVolt.Volts.toString(),
                Enums.eUnitVolt.Volts.toString()};
		    // Fault labels
            String[] fault_status_list=new String[]{"Parity","CONFIG Fault","CML","OT","VO OV SE","VO UV SE","SYNC Lost","PVIN LDO","OC2","OC1","NOC","ON FAULT","FLTb"};

            /**
             * Each fault name maps to a position from 0 to 15; positions 14, 11 and 10 have no
             * entry. Keys are taken from fault_status_list by index, so reordering that list
             * changes the mapping. The list must stay declared above this field, because field
             * initializers run in declaration order.
             */
            Map<String, Byte> fStatus_loc_map = new HashMap<String, Byte>() {

                {
                    put(fault_status_list[0], (byte) 15);
                    put(fault_status_list[1], (byte) 13);
                    put(fault_status_list[2], (byte) 12);
                    put(fault_status_list[3], (byte) 9);
                    put(fault_status_list[4], (byte) 8);
                    put(fault_status_list[5], (byte) 7);
                    put(fault_status_list[6], (byte) 6);
                    put(fault_status_list[7], (byte) 5);
                    put(fault_status_list[8], (byte) 4);
                    put(fault_status_list[9], (byte) 3);
                    put(fault_status_list[10], (byte) 2);
                    put(fault_status_list[11], (byte) 1);
                    put(fault_status_list[12], (byte) 0);
                }
            };

            /**
             * This is an empty array, not null.
             */
            String[] action_list = new String[0];

                String STR_SAlert_Pin="SAlert Pin";
            public static String STR_CONF_STATUS = "CONFIG_STATUS (0xE0)";

			public static String STR_CONF_OC_LIMIT = "OC_LIMIT_Setting";
			public static String STR_CONF_OSC_FREQ = "Oscillator Freq.";
			public static String STR_CONF_PH_SHIFT = "Phase Shift Setting";
			public static String STR_CONF_SYNC_PIN = "SYNC Pin";
			public static String STR_CONF_CLKSYNC_PIN = "CLK_SYNC Pin";
			public static String STR_CONF_DEVICE = "Device Configuration";
            String[] Opt_OC_LIMIT = {"11 Amps",
                "22 Amps"};
            String[] Opt_OSC_FREQ = {"1x PWM",
                "4x PWM"};
            String[] Opt_PH_SHIFT = {"No phase shift",
                "90 degree phase shift",
                "180 degree phase shift",
                "270 degree phase shift"};
            String[] Opt_SYNC_PIN = {"Output", "Input"};
            String[] Opt_CLKSYNC_PIN = {"Output", "Input"};
            String[] Opt_DEVICE = {"Leader", "Follower"};

			boolean isMaster = true;

            /**
             * makeView picks buttons by index (0, 9, 10, 1, 2 and 8), so reordering this list
             * changes which buttons are placed and where.
             */
			String[] button_list = {
					"Read Tele",
					"Select all",
					"Deselect all",
					"Read Fault", 
					"Clear Fault", 
					"Mask All", 
					"Mask Override All",
					"Fault Settings",
					"Read Configuration",
					"Long Read Tele",
					"Short Read Tele",
			};
			boolean isMonitorOngoing(){
				return myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn();
			}
			MonitorPanel getMonitorPanel(){
				// isMaster decides which of the two panels this monitor uses.
				return (isMaster) ? masterMonitorPanel : slaveMonitorPanel;
			}

			class CommandButton extends IFParameterDef {
				public Object CheckActionPerformed(Object o){return null;}
				public Object read_parameter(String unit){ return null; }
				public int write_parameter(Object val, String unit){return CommonDefs.RETURN_VALUE.EXCEPTION;}
				public void regOKActionPerformed(){ }
				public void command_read_all(){ }
				public CommandButton(String name, String displayName, Color foreColor, Color bgColor)
				{
					parameter_name = name;
					display_name = displayName;
					int offsetY = 0;
					
					GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
					
					ga.offsetX_in_grids = 0;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1;
					ga.width_in_grids = 1;
					((JButton)ga.atom_widget).setFont(new Font("Arial",Font.BOLD ,14));
					
					((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent e) {
							
							// Dispatch compares the name exactly with button_list entries by
							// index. Reordering or renaming the array changes which action a
							// button runs.
							if (parameter_name.equals(button_list[1]))
							{
								setTeleSelection(true);
							}
							else if (parameter_name.equals(button_list[2])){
								setTeleSelection(false);
							}
							else if (parameter_name.equals(button_list[0])) {
								readTeleCommandClicked();
							}
							else if (parameter_name.equals(button_list[5])) {
								maskAllCommandClicked();
							}
							else if (parameter_name.equals(button_list[6])) {
								maskOverrideCommandClicked();
							}
							else if (parameter_name.equals(button_list[7])) {
								displaySettingsCommandClicked();
							}
							else if (parameter_name.equals(button_list[8])) {
								readConfCommandClicked();
							}
							
							else if (parameter_name.equals(button_list[9])) {
								longReadTeleCommandClicked();
							}
							
							else if (parameter_name.equals(button_list[10])) {
								shortReadTeleCommandClicked();
							}
							
						}});
					if (foreColor != null) ((JButton)ga.atom_widget).setForeground(foreColor);
					if (bgColor != null) ((JButton)ga.atom_widget).setBackground(bgColor);
					atom_list.add(ga);
					setIsOnMonitor(true);
				}
			}
        /**
         * A read-only coloured field showing one fault bit. A right click opens a popup to set its
         * response, mask and mask override.
         */
        class LabelFault extends IFFeatureControl.IFParameterDef
        {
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
             * The gray check compares by reference against Fault_NA. A label created gray stays
             * gray whatever status is reported.
             */
            public void setStatus(boolean isON)
            {
                Color bgColor=((JTextField)atom_list.get(0).atom_widget).getBackground();
                 if(bgColor!=Fault_NA)
                 {
                    ((JTextField)atom_list.get(0).atom_widget).setBackground(isON?Fault_ON:Fault_OFF);
                 }
            }

                JPopupMenu faultPopupMenu =null;
                CommonDefs.StayOpenCheckBoxMenuItem latchOffMode=null;
                CommonDefs.StayOpenCheckBoxMenuItem hiccupMode=null;

                CommonDefs.StayOpenCheckBoxMenuItem maskSelect=null;
                CommonDefs.StayOpenCheckBoxMenuItem noMaskSelect=null;

                CommonDefs.StayOpenCheckBoxMenuItem rideSelect=null;
                CommonDefs.StayOpenCheckBoxMenuItem noRideSelect=null;

                /**
                 * The menu items are created only on the first right click. Until then the null
                 * checks make the latch getter return false and the setters do nothing.
                 */
                public boolean getIsLatchMode()
                {
                        if(latchOffMode!=null)
                        {
                            return latchOffMode.isSelected();
                        }
                        return false;
                }

                    public void setIsLatchMode(boolean bl)
                    {
                        if(latchOffMode!=null)
                        {
                        latchOffMode.setSelected(bl);
                        }
                        if(hiccupMode!=null)
                        {
                        hiccupMode.setSelected(!bl);
                        }
                    }

                public boolean getIsMask()
                {
                    return (maskSelect.isSelected());
                }
                    public void setIsMask(boolean bl)
                    {
                        if(maskSelect!=null)
                        {
                        maskSelect.setSelected(bl);
                        }
                        if(noMaskSelect!=null)
                        {
                        noMaskSelect.setSelected(!bl);
                        }
                    }

                public boolean getIsMaskOverride()
                {
                    return (rideSelect.isSelected());
                }
                    public void setIsMaskOverride(boolean bl)
                    {
                        if( rideSelect!=null)
                        {
                        rideSelect.setSelected(bl);
                        }
                        if(noRideSelect!=null)
                        {
                        noRideSelect.setSelected(!bl);
                        }
                    }

                String responseName=null;
                String maskName=null;

            /**
             * responseName and maskName stay null when the display name is not found in the
             * matching list. They are passed as is to the apply-to handlers.
             */
            public LabelFault(String name,String displayName,Color foreColor,Color bgColor) {
                this.parameter_name = name;
                this.display_name = displayName;
                this.isMonitorEnabled=true;
                GUIAtom ga=null;
                // The range check keeps a negative or out-of-range index from containArrayInString
                // from being used as an array position.
                int idx=fenviRa.Util.containArrayInString(faults_response_list,this.display_name);

                if(idx>=0&&idx<faults_response_list.length)
                {
                    responseName=faults_response_list[idx];
                }
                idx=fenviRa.Util.containArrayInString(faults_mask_list,this.display_name);

                if(idx>=0&&idx<faults_mask_list.length)
                {
                    maskName=faults_mask_list[idx];
                }
                int offsetY=0; String aName=GUICommonStrings.Feature_Command_Read;
                ga= new GUIAtom(this.parameter_name, display_name, GUICommonStrings.Widget_Type_TextField);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ((JTextField)ga.atom_widget).setEditable(false);
                ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(80, 20));
                ((JTextField)ga.atom_widget).setFont(new Font("Arial", 1, 14));
                if(foreColor!=null)
                ((JTextField)ga.atom_widget).setForeground(foreColor);
                if(bgColor!=null)
                ((JTextField)ga.atom_widget).setBackground(bgColor);

                ((JTextField)ga.atom_widget).setToolTipText("Mouse right click to configure Fault Response/Mask/MaskOverride.");
                ((JTextField)ga.atom_widget).addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent evt) {
                        if(SwingUtilities.isRightMouseButton(evt)) {

                            // The popup menu is built once, on the first right click
                            if(faultPopupMenu==null)
                            {
                                faultPopupMenu = new JPopupMenu( "" );
                                JMenu responseMenu=null;
                                JMenuItem title=new JMenuItem(display_name);
                                title.setEnabled(false);
                                faultPopupMenu.add(title);
                                faultPopupMenu.addSeparator();
                                boolean isSettingAvail=false;
                                int idx=fenviRa.Util.containArrayInString(faults_response_list,display_name);
                                if(idx>=0&&idx<faults_response_list.length)
                                {
                                    hiccupMode = new CommonDefs.StayOpenCheckBoxMenuItem("Hiccup Mode");
                                    latchOffMode = new CommonDefs.StayOpenCheckBoxMenuItem("Latch-Off Mode");
                                    // Each pair of check boxes behaves like a radio pair:
                                    // selecting one deselects the other. The setters keep the same
                                    // rule.
                                    hiccupMode.addActionListener((ActionEvent arg0) -> {
                                        latchOffMode.setSelected(!hiccupMode.isSelected());
                                    });
                                    latchOffMode.addActionListener((ActionEvent arg0) -> {
                                        hiccupMode.setSelected(!latchOffMode.isSelected());
                                    });
                                    responseMenu=new JMenu("Fault Response");
                                    responseMenu.add(hiccupMode);
                                    responseMenu.add(latchOffMode);
                                    faultPopupMenu.add(responseMenu);
                                isSettingAvail=true;
                                }
                                idx=fenviRa.Util.containArrayInString(faults_mask_list,display_name);
                                if(idx>=0&&idx<faults_mask_list.length)
                                {
                                    maskSelect = new CommonDefs.StayOpenCheckBoxMenuItem("Mask");
                                    noMaskSelect = new CommonDefs.StayOpenCheckBoxMenuItem("No Mask");
                                    maskSelect.addActionListener((ActionEvent arg0) -> {
                                        noMaskSelect.setSelected(!maskSelect.isSelected());
                                    });
                                    noMaskSelect.addActionListener((ActionEvent arg0) -> {
                                        maskSelect.setSelected(!noMaskSelect.isSelected());
                                    });
                                    JMenu maskMenu=new JMenu("Fault Mask");

                                    maskMenu.add(maskSelect);
                                    maskMenu.add(noMaskSelect);

                                    rideSelect = new CommonDefs.StayOpenCheckBoxMenuItem("Override");
                                    noRideSelect = new CommonDefs.StayOpenCheckBoxMenuItem("No Override");
                                    rideSelect.addActionListener((ActionEvent arg0) -> {
                                        noRideSelect.setSelected(!rideSelect.isSelected());
                                    });
                                    noRideSelect.addActionListener((ActionEvent arg0) -> {
                                        rideSelect.setSelected(!noRideSelect.isSelected());
                                    });
                                    JMenu maskOvdMenu=new JMenu("Fault Mask Override");

                                    maskOvdMenu.add(rideSelect);
                                    maskOvdMenu.add(noRideSelect);

                                    JMenuItem toAllItem = new JMenuItem("All");
                                    JMenuItem toSelfItem = new JMenuItem("Self");

                                    JMenu applyToMenu=new JMenu("Apply to");
                                    applyToMenu.add(toAllItem);
                                    applyToMenu.add(toSelfItem);

                                    // Both actions pass the label's current selections and its own
                                    // response and mask names. "All" and "Self" differ only in the
                                    // EvalMonitor method they call.
                                    toAllItem.addActionListener((ActionEvent arg0) -> {
                                        EvalMonitor.this.setFaultForAll(LabelFault.this.getIsLatchMode(),
                                                LabelFault.this.getIsMask(),
                                                LabelFault.this.getIsMaskOverride(),
                                                LabelFault.this.responseName,LabelFault.this.maskName);
                                    });

                                    toSelfItem.addActionListener((ActionEvent arg0) -> {
                                        EvalMonitor.this.setFaultForSelf(LabelFault.this.getIsLatchMode(),
                                                LabelFault.this.getIsMask(),
                                                LabelFault.this.getIsMaskOverride(),
                                                LabelFault.this.responseName,LabelFault.this.maskName);
                                    });
                                    faultPopupMenu.add(maskMenu);
                                    faultPopupMenu.add(maskOvdMenu);
                                    faultPopupMenu.add(applyToMenu);
                                    isSettingAvail=true;
                                }
                                if(!isSettingAvail)
                                {
                                    JMenuItem note=new JMenuItem("No settings available.");
                                    note.setEnabled(false);
                                    faultPopupMenu.add(note);
                                }
                            }
                            // This runs on every right click, not just when the popup is first
                            // built.
                            EvalMonitor.this.initFaultConfig();
                            faultPopupMenu.show( evt.getComponent(), evt.getX(), evt.getY() );
                        }
                        }});

                this.atom_list.add(ga);
                this.setIsOnMonitor(true);
            }

        }
            public Object updateFeatureCycleParameters() {
                if(!this.isMaster)
                return null;
                return null;

            }

            @Override
            public Object init(Object ob) {
               // Panels are found by exact name, so both names must match the prefix plus
               // strEvalMonitor. A panel that is not found stays null.
               ArrayList<MonitorPanel> mpList= this.getMyPanel().getIRadFrame().getMonitorPanelList();
               for(MonitorPanel mp:mpList)
               {
                   if(mp.getPanelName().equals("Target:"+strEvalMonitor))
                   {
                       slaveMonitorPanel=mp;
                   }
                   else if(mp.getPanelName().equals("Controller:"+strEvalMonitor))
                   {
                       masterMonitorPanel=mp;
                   }
               }
               // The master needs only its own panel. The slave is wired up only when both panels
               // exist.
               if(isMaster&&(masterMonitorPanel!=null))
               {
                masterMonitorPanel.registerFeature(this.getMyPanel());
                this.getMyPanel().getIRadFrame().setDomainPanel(masterMonitorPanel);
                masterMonitorPanel.initPlotSettings();
                masterMonitorPanel.OKPlotSettingsActionPerformed();

               }
               else if(!isMaster&&(slaveMonitorPanel!=null)&&(masterMonitorPanel!=null))
               {
                slaveMonitorPanel.registerFeature(this.getMyPanel());
                if(slaveMonitorPanel!=null)
                {
                this.getMyPanel().getIRadFrame().setDomainPanel(slaveMonitorPanel);
                slaveMonitorPanel.initPlotSettings();
                slaveMonitorPanel.OKPlotSettingsActionPerformed();
                }
               }

               return null;
            }

            @Override
            public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
                makeView();
                this.myPanel = new FeaturePanelExt(iRad,this);
                ((FeaturePanel)this.myPanel).init();
                ((FeaturePanelExt)this.myPanel).jBFeatureSelectAll.setVisible(false);
                ((FeaturePanelExt)this.myPanel).jBFeatureDeselectAll.setVisible(false);

                return this.myPanel;
            }

            @Override
            public Object readAll(Object ob) {
               // While the master monitor runs, the slave only reads when triggered by the master
               if(!isMaster&&masterMonitorPanel!=null&&masterMonitorPanel.getIsMonitorOnGoing())
               {
                   // A trigger from the master carries the string "Controller:"+strEvalMonitor.
                   // Any other argument makes the slave skip the read and still report success.
                   if(!(ob instanceof String)||!((String)ob).equals("Controller:"+strEvalMonitor))
                   return Enums.eStatus.SUCCESS;
               }
               // Telemetry is read before the fault configuration.
               readRealTimeTeleCommand();
               if(faultConfig!=null)
               {
                faultConfig.readFaultCommandClicked();
               }

               // The master drives the slave's read by passing its own panel name, which gets the
               // slave past the guard above.
               if(isMaster&&slaveMonitorPanel!=null&&slaveMonitorPanel.getIsMonitorOnGoing())
               {
                EvalMonitor slaveMoni=(EvalMonitor)ISL70009FeatureCtrlIF.this.Feature_Map.get("Target:"+strEvalMonitor);

                if(slaveMoni!=null)
                slaveMoni.readAll("Controller:"+strEvalMonitor);
               }
                return Enums.eStatus.SUCCESS;
            }
            public void setSingleAveEn(boolean b)
            {
                this.singleAveEn=b;
            }
            public boolean getSingleAveEn()
            {
                return singleAveEn;
            }
            public boolean getContinuousAveEn()
            {
                return continuousAveEn;
            }
            public int getSingleAveLen()
            {
                return singleAveLen;
            }
            public int getContinuousAveLen()
            {
                return continuousAveLen;
            }
            public void setSingleAveLen(int len)
            {
                this.singleAveLen=len;
            }
            public void setContinuousAveEn(boolean b)
            {
                this.continuousAveEn=b;
                // Only "Controller:"-prefixed signals are touched. A signal's window is reset only
                // when its averaging state actually changes, so old samples do not mix with new
                // ones.
                for(String teleName:tele_signals)
                {
                    TeleSignal tele=(TeleSignal)this.parameter_map.get("Controller:"+teleName);

                    if(tele!=null)
                    {
                        if(tele.getIsAverageEnabled()!=b)
                        {
                            tele.setIsAverageEnabled(b);
                            tele.getAveWinBuf().reset(tele.getAverageWinLen());
                        }
                    }
                }
            }
            public void setContinuousAveLen(int len)
            {
                // Zero, negative or unchanged lengths are ignored. Only windows whose length
                // differs are reset, and the stored length is updated after the loop.
                if(len>0&&len!=continuousAveLen)
                {
                    for(String teleName:tele_signals)
                    {
                        TeleSignal tele=(TeleSignal)this.parameter_map.get("Controller:"+teleName);
                        if(tele!=null)
                        {
                            if(tele.getAverageWinLen()!=len)
                            tele.getAveWinBuf().reset(len);
                        }
                    }

                    this.continuousAveLen=len;
                }

            }
            // Each set bit of index selects one telemetry signal; its reading is averaged over repeatCnt reads
            public Integer getTeleResultsFromDUT(int index,int[] ra)
            {
                if(ra==null||ra.length<1)
                    return null;
                int rIdx=0;
                int len=0;
                boolean isMonitorOngoing=isMonitorOngoing();
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS=(ISL70009RegisterCtrlIF.ISL70009PMBUS)
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name);

                int repeatCnt=1;
                // Repeated reads apply only to single reads with averaging on. While monitoring,
                // each signal is read once.
                if(singleAveEn&&singleAveLen>0&&myEval!=null&&!isMonitorOngoing)
                {
                    repeatCnt=singleAveLen;
                }
                for(int ii=0;ii<Tele_Signal_Map.size();ii++)
                {
                    if(((index>>ii)&1)==1)
                    {
                        String rName=Tele_Signal_Map.get(ii);
                        double sum=0;
                        for(int jj=0;jj<repeatCnt;jj++)
                        {
                            Enums.eStatus es=Enums.eStatus.FAILURE;
                            // Every read is preceded by a request write: FREQ_REQUEST with 1 for
                            // the frequency, or TELEMETRY_REQ with the signal's code for the rest.
                            if(rName.equals(STR_TELE_FOSC))
                            {
                               es=devPMBUS.getRegAccess().write_register_single_ext("FREQ_REQUEST", 1L);
                            }
                            else
                            {
                                es=devPMBUS.getRegAccess().write_register_single_ext("TELEMETRY_REQ", Tele_Code_Map.get(rName));

                            }
                            if(es==Enums.eStatus.SUCCESS)
                            {
                                Long v= devPMBUS.getRegAccess().read_register_single(rName);
                                if(v==null)
                                {
                                    Util.errMsg("Failed in I2C access!\n");
                                    // Any failed write or read returns null and drops the values
                                    // already placed in ra.
                                    return null;
                                }
                                sum+=v;
                            }
                            else
                            {
                                Util.errMsg("Failed in I2C access!\n");
                                return null;
                            }
                        }
                        // Results are packed into ra in the order of the set bits. Once ra is
                        // full, later selected signals are not read.
                        if(ra.length>len)
                        {
                            // The average is truncated toward zero; for example, readings 150 and
                            // 151 with repeatCnt 2 give 301/2 = 150.
                            ra[len++]=(int)(sum/repeatCnt);
                            rIdx|= 1<<ii;
                        }
                        else
                        {
                            break;
                        }
                    }
                }
                // The returned mask has bits only for signals that got a slot. For example, index
                // 0b101 with ra of length 1 fills ra[0] from signal 0 and returns 0b001.
                return rIdx;
            }
           /**
            * Unpacks ra in the same set-bit order used by getTeleResultsFromDUT. It stops silently
            * when ra runs out and skips signals with no "Controller:" parameter.
            */
           public void updateTeleResults(int index,int[] ra)
            {
                if(ra==null||ra.length<1)
                    return;
                int rIdx=0;
                int curVal=0;

                for(int ii=0;ii<Tele_Signal_Map.size();ii++)
                {
                    if(((index>>ii)&1)==1)
                    {
                        if(rIdx<ra.length)
                            curVal=ra[rIdx++];
                        else
                            return;
                        String rName=Tele_Signal_Map.get(ii);
                        TeleSignal ts=(TeleSignal)this.parameter_map.get("Controller:"+rName);
                        if(ts!=null)
                        {
                            ts.write_parameter(curVal, ts.getUnit());
                        }
                    }
                }
            }

            public Enums.eStatus updateFaultStatusFromDUT(boolean autoClear)
            {
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS=(ISL70009RegisterCtrlIF.ISL70009PMBUS)
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name);
                // The whole fault status is read in one register access. A failed read leaves
                // every label unchanged.
                Long rv= devPMBUS.getRegAccess().read_register_single("FAULT_STATUS");
                if(rv==null)
                {
                    Util.errMsg("Failed in I2C access!\n");
                    return Enums.eStatus.FAILURE;
                }
               boolean clearNeeded=false;
               for(int ii=0;ii<fault_status_list.length;ii++)
               {
                   // The list is walked from its last name to its first. Each name's bit position
                   // comes from fStatus_loc_map, so every listed name needs an entry there or
                   // unboxing throws NullPointerException.
                   String paraName=fault_status_list[fault_status_list.length-1-ii];
                   int pos=fStatus_loc_map.get(paraName);
                   boolean isOn=((rv.longValue()>>pos)&1)==1;
                   ((LabelFault)this.parameter_map.get("Master"+paraName)).setStatus(isOn);
                   if(isOn)
                       clearNeeded=true;
               }
               // The SAlert label shows active when the pin reads Low. A null pin state leaves
               // that label unchanged.
               PinDef.Pin_State pin_sa=myPinCtrl.getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().read_pin_state(myPinCtrl.getPinNames().SAlert_pin);
              if(pin_sa!=null)
              {
                ((LabelFault)this.parameter_map.get("Master"+STR_SAlert_Pin)).setStatus(pin_sa==PinDef.Pin_State.Low);
              }
               // Faults are cleared only when at least one bit was set, autoClear was requested
               // and the monitor is on.
               if(clearNeeded&&autoClear&&myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn())
               {
                   devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS",0L);
                   // After CLEAR_FAULTS the SAlert pin is driven High.
                   myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().write_pin_state(((ISL70009PinCtrlIF)myEval.getPinControlIF()).getPinNames().SAlert_pin, PinDef.Pin_State.High);
               }
               return Enums.eStatus.SUCCESS;
            }

			public void updateIMONPinResult()
			{
				boolean isMonitorOngoing=isMonitorOngoing();

				int repeat_cnt=1;
				// Several samples are averaged only on a single read. While monitoring is ongoing,
				// one sample is taken per update.
				if(singleAveEn==true && singleAveLen>0 && myEval!=null && isMonitorOngoing==false) {
					repeat_cnt = singleAveLen; 
				}
				IMCUToPC uart_if = (IMCUToPC)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString());

				if(uart_if != null) {
					double sum=0;
					for(int jj=0;jj<repeat_cnt;jj++)
					{
						ArrayList<Byte> rx_buf = new ArrayList<Byte>(Collections.nCopies(2, (byte)0));
						rx_buf.clear();
						Enums.eStatus status = uart_if.Command("CFF_DefaultAdcFunction",null,
								new ParameterMessage[] {
								new ParameterMessage(Default.ADC.ePARAM.CH.toString(), new ValueMessage(0, null), null),
								new ParameterMessage(Default.ADC.ePARAM.MODE.toString(), new ValueMessage(Default.ADC.eMODE.SINGLE.ordinal(), null), null)
								},
								rx_buf);
						
						if(status == Enums.eStatus.SUCCESS) {
							// The ADC result arrives low byte first. For example rx_buf [0x34,
							// 0x12] gives 0x1234 = 4660.
							double v=(rx_buf.get(1)&0xff)<<8 | (rx_buf.get(0)&0xff);
							sum+=v;
						}
					}

					// The average is truncated toward zero before it is written to the IMON
					// signal.
					int curVal = (int)(sum/repeat_cnt);

					TeleSignal ts = (TeleSignal)parameter_map.get(strImonPinVolt);
					if(ts != null) ts.write_parameter(curVal, ts.getUnit());
				}						
			}
			///////////////////////////////////////////////////////////////////////////////////////////////
			public void readRealTimeTeleCommand()
			{
				// The long read fills every telemetry value before the IMON pin reading is added.
				longReadTeleCommandClicked();

				// VIN
				updateIMONPinResult();

			}
			public void readTeleCommandClicked()
			{
				Integer index = 0;
				int cnt = 0;
				for(int ii=0;ii<Tele_Signal_Map.size();ii++) {
					String rName = Tele_Signal_Map.get(ii);
					TeleSignal ts = (TeleSignal)parameter_map.get("Controller:"+rName);
					if(ts != null && ts.getIsChecked()) {
						// Bit ii stands for entry ii of Tele_Signal_Map, and ra gets one slot per
						// checked signal.
						index |= 1<<ii;
						cnt++;
					}
				}
				if(cnt > 0) {
					int ra[] = new int[cnt];
					index = getTeleResultsFromDUT(index, ra);
					// A failed read returns here, before the IMON pin is updated.
					if(index == null) return;
					updateTeleResults(index, ra);
				}

				// VIN
				updateIMONPinResult();
			}
			public void longReadTeleCommandClicked()
			{
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = 
						(ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().
						getIFDevice("PMBus:Commands:"+default_dev_name);
				// FREQ_REQUEST is written before the long read so that it precedes the telemetry
				// fetch.
				devPMBUS.getRegAccess().write_register_single_ext("FREQ_REQUEST",1L);
				byte buf[] = ((ISL70009RegisterCtrlIF.ISL70009PMBUS.ISL70009PMBUSActions)(devPMBUS.getRegAccess())).long_read_tele();
				if(buf==null || buf.length != 23) return;
				int ra[] = new int[10]; 
				// The first three values come from bytes 1-6, low byte first. The 16-bit word in
				// bytes 7-8 is skipped, and the rest come from bytes 9-22. Byte 0 is never read.
				for(int ii=0;ii<ra.length;ii++) {
					if(ii<3)
						ra[ii] = (buf[ii*2+1+1]&0xff)<<8 | (buf[ii*2+1]&0xff);
					else
						ra[ii] = (buf[(ii+1)*2+1+1]&0xff)<<8 | (buf[(ii+1)*2+1]&0xff);
				}
				// One bit per entry of ra, so bits 0-9 are set for the ten values.
				int index = 1023; //all index bits set
				updateTeleResults(index, ra);
			}
			public void shortReadTeleCommandClicked()
			{
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = 
						(ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().
						getIFDevice("PMBus:Commands:"+default_dev_name);
				byte buf[] = ((ISL70009RegisterCtrlIF.ISL70009PMBUS.ISL70009PMBUSActions)(devPMBUS.getRegAccess())).short_read_tele();
				if(buf==null || buf.length != 11) return;
				int ra[] = new int[8]; 
				for(int ii=0;ii<ra.length/2;ii++) {
					// The high byte comes first here, unlike in the long read.
					if(ii<3)
						ra[ii] = (buf[ii*2+1]&0xff)<<8 | (buf[ii*2+1+1]&0xff);
					else
						ra[ii] = (buf[(ii+1)*2+1]&0xff)<<8 | (buf[(ii+1)*2+1+1]&0xff);
				}
				// Bits 0-3 are set, one for each value this loop fills.
				int index = 15; //all index should be set
				updateTeleResults(index, ra);
			}
			public void maskAllCommandClicked()
			{
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = 
						(ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().
						getIFDevice("PMBus:Commands:"+default_dev_name);
				Register reg = (Register)devPMBUS.getCommandList().get("FAULT_MASK");         		
				// This sets every bit of the register. For example a 13-bit length gives 0x1FFF.
				// The int shift holds this only for bit lengths below 31.
				long lv = (1 << reg.getBitLen())-1;

				devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);

				// The labels are updated after the write so that the panel shows the mask state
				// just set.
				for(String fName:fault_status_list) ((LabelFault)parameter_map.get("Master"+fName)).setIsMask(true);
			}
			public void maskOverrideCommandClicked()
			{
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = 
						(ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().
						getIFDevice("PMBus:Commands:"+default_dev_name);
				Register reg = (Register)devPMBUS.getCommandList().get("FAULT_MASK_OVERRIDE");         		
				long lv = (1 << reg.getBitLen())-1;

				devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);

				for(String fName:fault_status_list) ((LabelFault)parameter_map.get("Master"+fName)).setIsMaskOverride(true);
			}

			JFrame faultSettingsFrame = null;
			public void displaySettingsCommandClicked() {
				// The frame and the config page are created once and reused on later opens.
				if(faultSettingsFrame == null) {
					faultSettingsFrame = new JFrame("Fault Settings");
				}

				// Set up the settings page
				if(faultConfig == null) {
					faultConfig = new FaultConfig("Fault Config");
					faultConfig.newFeaturePanel(guiParameters.getDeviceEval().getGlobalSettings().
							getNavigatorGUI());
				}
				// The page is refreshed on every open so that it shows current values.
				faultConfig.updateParameters();

				JPanel jp = faultConfig.getMyPanel();
				if (jp != null) { // launch fault settings page
					Util.popupWinLookAndFeelWithNewFrame(faultSettingsFrame,
							jp,	CommonDefs.RenesasLogoFileDir, "Fault Setting", 850, 550);
				}else {					
					Util.errMsg("Cannot open Fault config page!\n");
				}
			}

            public void readConfCommandClicked()
            {
            	// read CONFIG Register for the settings
            	ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = 
            			(ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().
            			getIFDevice("PMBus:Commands:"+default_dev_name);
            	Long lv = devPMBUS.getRegAccess().read_register_by_address(0xe0, 0, 8, 1);
            	if(lv != null) {
            		((ParameterConfig)parameter_map.get(STR_CONF_OC_LIMIT)).write_parameter(lv&1L, null);
            		((ParameterConfig)parameter_map.get(STR_CONF_OSC_FREQ)).write_parameter(lv>>1&1L, null);
            		((ParameterConfig)parameter_map.get(STR_CONF_PH_SHIFT)).write_parameter(lv>>2&3L, null);
            		((ParameterConfig)parameter_map.get(STR_CONF_SYNC_PIN)).write_parameter(lv>>4&1L, null);
            		((ParameterConfig)parameter_map.get(STR_CONF_CLKSYNC_PIN)).write_parameter(lv>>5&1L, null);
            		((ParameterConfig)parameter_map.get(STR_CONF_DEVICE   )).write_parameter(lv>>6&1L, null);
            	}
            }
            protected void initFaultConfig()
            {
            	ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = 
            			(ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().
            			getIFDevice("PMBus:Commands:"+default_dev_name);
    			Long lv = devPMBUS.getRegAccess().read_register_single("FAULT_RESPONSE");
    			if(lv != null) {
        			for(String fName:fault_status_list) {
        				int ii;
    					// The first name contained in the label wins, so "VO OV SE" must stay
    					// ahead of "VO OV" in the list. Labels with no matching name keep their
    					// previous latch state.
    					for(ii = 0;ii<faults_response_list.length;ii++) {
    						if(fName.contains(faults_response_list[ii])) {
                				// The names are listed MSB first, so entry ii maps to bit
                				// (length-1-ii). For example "OC1" at index 5 of 9 names reads bit
                				// 3.
                				boolean isLatch = ((lv>>(faults_response_list.length-1-ii)) & 0x1) == 1;
    							((LabelFault)parameter_map.get("Master"+fName)).setIsLatchMode(isLatch);
    							break;
    						}
    					}
        				
    					
        			}
        			
        			// Update MASK and MASK_OVERRIDE settings
        			lv = devPMBUS.getRegAccess().read_register_single("FAULT_MASK");
        			// Returning here leaves the latch labels already refreshed but the mask labels
        			// unchanged.
        			if(lv == null) {
        				Util.errMsg("Failed in I2C access!\n");
        				return;
        			}
        			Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK_OVERRIDE");
        			if(ov == null) {
        				Util.errMsg("Failed in I2C access!\n");
        				return;
        			}
        			
        			if(lv != null && ov != null) for(String fName:fault_status_list) {
        				int ii;
    					for(ii = 0;ii<faults_mask_list.length;ii++) {
    						if(fName.contains(faults_mask_list[ii])) {
    	        				// With 13 mask names, "CML" at index 2 maps to bit 10 and "VO OV
    	        				// SE" at index 4 maps to bit 8.
    	        				boolean isMask = ((lv>>(faults_mask_list.length-1-ii)) & 0x1) == 1;
        	        			boolean isMaskOverride = ((ov >> (faults_mask_list.length-1-ii)) & 0x1) == 1;
    							((LabelFault)parameter_map.get("Master"+fName)).setIsMask(isMask);
    							((LabelFault)parameter_map.get("Master"+fName)).setIsMaskOverride(isMaskOverride);
    							break;
    						}
    					}
        				
        			}
    			}else {
    				Util.errMsg("Failed in I2C access!\n");
    			}
            }
            protected void setFaultForAll(boolean isLatchMode, boolean isMask, boolean isMaskOverride, 
            		String responseName, String maskName)
            {            	
            	ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = 
            			(ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().
            			getIFDevice("PMBus:Commands:"+default_dev_name);
            	// A null name leaves that register group untouched. Otherwise the whole register
            	// is set to all ones or all zeros.
            	if(responseName != null) {
                	Register reg = (Register)devPMBUS.getCommandList().get("FAULT_RESPONSE");
            		long lv = 0;
            		if(isLatchMode) lv = (1 << reg.getBitLen())-1;

            		devPMBUS.getRegAccess().write_register_single("FAULT_RESPONSE", lv);
            		
    				for(String fName:fault_status_list) {
    					((LabelFault)parameter_map.get("Master"+fName)).setIsLatchMode(isLatchMode);
    				}
            	}
            	// FAULT_MASK and FAULT_MASK_OVERRIDE are written together whenever maskName is
            	// given.
            	if(maskName != null) {
            		Register reg = (Register)devPMBUS.getCommandList().get("FAULT_MASK");         		
            		long lv = 0;
            		if(isMask) lv = (1 << reg.getBitLen())-1;

            		devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
            		
            		for(String fName:fault_status_list) ((LabelFault)parameter_map.get("Master"+fName)).setIsMask(isMask);

            		reg = (Register)devPMBUS.getCommandList().get("FAULT_MASK_OVERRIDE");         		
            		lv = 0;
            		if(isMaskOverride) lv = (1 << reg.getBitLen())-1;

            		devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
            		
            		for(String fName:fault_status_list) ((LabelFault)parameter_map.get("Master"+fName)).setIsMaskOverride(isMaskOverride);
            	}            		
            }
            protected void setFaultForSelf(boolean isLatchMode, boolean isMask, boolean isMaskOverride, 
    			String responseName, String maskName) {
        		ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = 
        			(ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().
        			getIFDevice("PMBus:Commands:"+default_dev_name);
	        	if(responseName != null) {
					int idx = Util.findStringInArray(responseName, faults_response_list);
					// A name not found in the list skips the write entirely.
					if(idx>=0 && idx<faults_response_list.length) {
						idx = faults_response_list.length-1 - idx; //right most is 0;
						long lv = isLatchMode?1:0;
						// This is a read-modify-write, so a failed read aborts before anything is
						// written.
						Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_RESPONSE");
						if(ov == null) {
		    				Util.errMsg("Failed in I2C access!\n");
		    				return;
		    			}
						//replace bit idx, keep the other bits
						lv = ((ov>>(idx+1)<<1) + lv<<(idx)) + (ov & ((1<<(idx))-1));
						devPMBUS.getRegAccess().write_register_single("FAULT_RESPONSE", lv);
						// Every status label that contains the name is updated, not just an exact
						// match.
						for(String fName:fault_status_list) 
							if(fName.contains(responseName))
								((LabelFault)parameter_map.get("Master"+fName)).setIsLatchMode(isLatchMode);
					}
				}
				if(maskName != null) {
					int idx = Util.findStringInArray(maskName, faults_mask_list);
					if(idx>=0 && idx<faults_mask_list.length) {
						idx = faults_mask_list.length-1 - idx;//right most is 0;
						long lv = isMask?1:0;
						Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK");
						if(ov == null) {
		    				Util.errMsg("Failed in I2C access!\n");
		    				// A failed FAULT_MASK read returns before the override register is
		    				// touched.
		    				return;
		    			}
						//replace bit idx, keep the other bits
						lv = ((ov>>(idx+1)<<1) + lv<<(idx)) + (ov & ((1<<(idx))-1));						
						devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
						for(String fName:fault_status_list) 
							if(fName.contains(maskName))
								((LabelFault)parameter_map.get("Master"+fName)).setIsMask(isMask);
					}
					idx = Util.findStringInArray(maskName, faults_mask_list);
					if(idx>=0 && idx<faults_mask_list.length) {
						idx = faults_mask_list.length-1 - idx;//right most is 0;
						long lv = isMaskOverride?1:0;
						Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK_OVERRIDE");
						if(ov == null) {
		    				Util.errMsg("Failed in I2C access!\n");
		    				return;
		    			}

						//replace bit idx, keep the other bits
						lv = ((ov>>(idx+1)<<1) + lv<<(idx)) + (ov & ((1<<(idx))-1));
												
						devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
						for(String fName:fault_status_list) 
							if(fName.contains(maskName))
								((LabelFault)parameter_map.get("Master"+fName)).setIsMaskOverride(isMaskOverride);
					}
				}            	
            }

            /**
             * A read-only telemetry row. It converts a raw count into a value and shows it in the
             * row's text field.
             */
            class TeleSignal extends IFParameterDef {

                @Override
                public IFFeatureDef getParentFeature() {
                    // This reports the parent of its own parent feature, one level above
                    // parent_feature.
                    return this.parent_feature.getParentFeature();
                }

                @Override
                public Enums.eStatus startMonitor(Object in) {
                    // The average window is resized to the current length only when averaging is
                    // on and the length is positive. Otherwise the buffer set up in the
                    // constructor stays.
                    if (this.getIsAverageEnabled() && this.getAverageWinLen() > 0) {
                        this.setAveWinBuf(this.getAverageWinLen());
                    }
                    return Enums.eStatus.SUCCESS;
                }

                public Object CheckActionPerformed(Object o) {
                    return null;
                }

                // unit is ignored when reading the parameter
                @Override
                public Object read_parameter(String unit) {
                    // Only the last converted value is buffered, not a fresh reading. This happens
                    // only while recording is on and not finished, so a read at any other time
                    // leaves the buffer untouched.
                    if (isOnRecording && !isRecFinished) {
                        if (this.getParamDataBuffer().getIsTimeStampEnable()) {
                            // The timestamp is wall-clock milliseconds taken at read time, not at
                            // conversion time.
                            Long ts = new Long(System.currentTimeMillis());
                            this.getParamDataBuffer().addSamples(this.value, ts);
                        } else {
                            this.getParamDataBuffer().addSamples(this.value, null);
                        }
                    }
                    return this.value;
                }

                @Override
                public int write_parameter(Object val, String curUnit) {
                    // Only an Integer in this signal's own unit is accepted. Anything else returns
                    // EXCEPTION and leaves value unchanged. curUnit must be non-null.
                    if (val instanceof Integer && curUnit.equals(this.unit)) {
                        int iv = ((Integer) val);
                        // The raw count goes into the average window. It is replaced only when the
                        // buffer returns an int[] of exactly one element; otherwise the raw count
                        // is kept.
                        if (this.getIsAverageEnabled() && this.getAverageWinLen() > 0) {
                            AveDataBuffer adb = this.getAveWinBuf();
                            adb.addSamples(iv);
                            Object ia = adb.getOrderedSamples(1);
                            if ((ia != null && ia instanceof int[]) && ((int[]) ia).length == 1) {
                                iv = ((int[]) ia)[0];
                            }
                        }
                        // Raw telemetry is a 16-bit two's-complement count, so 32768..65535 map to
                        // -32768..-1 (65535 becomes -1). This runs after averaging, so the average
                        // buffer holds the unsigned raw counts.
                        if (iv >= 32768) {
                            iv -= 65536;
                        }
                        // convert integer data to actual data
                        if (this.parameter_name.contains(STR_TELE_VOUT) || this.parameter_name.contains(STR_TELE_VIN)) {
                            // For example, 1000 counts gives 1.75 V.
                            this.value = 7.0 / 4000.0 * iv; // 0.00175
                        } else if (this.parameter_name.contains(STR_TELE_IMON)) {
                            this.value = 2.0 / 4000.0 * iv; // 0.0005
                        } else if (this.parameter_name.contains(STR_TELE_TEMP)) {
                            // The count is scaled to volts at 0.0005 V per count, then mapped
                            // linearly to degrees C around 1.415 V. For example, iv = 2830 gives
                            // 1.415 V and 0 deg C; iv = 2000 gives 1.0 V and about 102.9 deg C. A
                            // higher count gives a lower temperature.
                            this.value = -(2.0 / 4000.0 * iv - 1.415) / 0.004034;
                        } else if (this.parameter_name.contains(STR_TELE_CONFPIN)) {
                            this.value = 2.0 / 4000.0 * iv; //  0.0005
                        } else if (this.parameter_name.contains(STR_TELE_VREF) || this.parameter_name.contains(STR_TELE_VDROOP) || this.parameter_name.contains(STR_TELE_FBP) || this.parameter_name.contains(STR_TELE_FBN)) {
                            this.value = 2.0 / 4000.0 * iv;
                        } else if (this.parameter_name.contains(STR_TELE_FOSC)) {
                            // This works out to 256000 / iv kHz, so iv = 1000 gives 256 kHz. The
                            // division is in double, so iv = 0 gives Infinity rather than
                            // throwing, and a negative count gives a negative frequency.
                            this.value = 32 * 4 / (iv * 0.0005); // in KHz
                        } else {
                            this.value = (double) iv;
                        }
                        // Index 1 is the value text field, because the constructor adds it second.
                        // The constructor always adds five atoms, so get(1) is in range here.
                        if (this.atom_list != null && !this.atom_list.isEmpty()) {
                            Object ob = this.atom_list.get(1);
                            if (ob != null) {
                                Object obb = ((GUIAtom) ob).atom_widget;
                                if (obb != null && obb instanceof JTextField) {
                                    ((JTextField) obb).setText(String.format("%.3f", this.value));
                                }
                            }
                        }
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                @Override
                public void regOKActionPerformed() {
                }

                @Override
                public void command_read_all() {
                }

                @Override
                public void setIsChecked(boolean isOn) {
                    if (this.atom_list != null && !this.atom_list.isEmpty()) {
                        // Index 0 is the row's check box. If it is missing or of another type,
                        // nothing changes.
                        Object ob = this.atom_list.get(0);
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
                    if (this.atom_list != null && !this.atom_list.isEmpty()) {
                        Object ob = this.atom_list.get(0);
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
                    this.isOnPlot = b;
                    // The size check guards index 3, the Plot radio button. Only its icon changes;
                    // the selection state is left as it is.
                    if (this.atom_list != null && this.atom_list.size() > 3) {
                        Object ob = this.atom_list.get(3);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JRadioButton) {
                                if (this.isOnPlot) {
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
                    this.isOnRecord = b;
                    // This also sets isOnRecording, which read_parameter checks before it adds
                    // samples to the data buffer.
                    isOnRecording = b;
                    // Index 4 is the Record radio button.
                    if (this.atom_list != null && this.atom_list.size() > 4) {
                        Object ob = this.atom_list.get(4);
                        if (ob != null) {
                            Object obb = ((GUIAtom) ob).atom_widget;
                            if (obb != null && obb instanceof JRadioButton) {
                                if (this.isOnRecord) {
                                    ((JRadioButton) obb).setIcon(FeaturePanel.onRoundIcon);
                                } else {
                                    ((JRadioButton) obb).setIcon(FeaturePanel.offRoundIcon);
                                }
                            }
                        }
                    }
                }

                public TeleSignal(String name, String displayName, Double val, String uNit) {
                    // The parent is whatever EvalMonitor.currentFeature holds when this signal is
                    // built.
                    this.setParentFeaure(EvalMonitor.this.currentFeature); // register parent feature
                    this.parameter_name = name;
                    this.display_name = displayName;
                    this.value_options = null;
                    this.value = val;
                    this.unit_options = null;
                    this.unit = uNit;
                    this.type = Data_Type.RO;
                    this.group = Data_Group.Public;
                    this.isMonitorEnabled = true;
                    this.isPlotEnabled = true;
                    this.isRecordEnabled = true;
                    this.setTopMarginPercent(0.02);
                    this.setBottomMarginPercent(0.02);
                    // These copy EvalMonitor's averaging settings at construction time. Changing
                    // continuousAveEn or continuousAveLen later does not reach signals that
                    // already exist.
                    this.setIsAverageEnabled(continuousAveEn);
                    this.setAveWinBuf(continuousAveLen);
                    int offsetY = 0;
                    int offsetX = 0; // group x = 0
                    // Atom order fixes the indexes used elsewhere: 0 check box, 1 value, 2 unit, 3
                    // Plot, 4 Record.
                    GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_CheckBox);
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ga.offsetX_in_grids = offsetX++;
                    ga.offsetY_in_grids = offsetY;
                    ((JCheckBox) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                    this.atom_list.add(ga);
                    //Value
                    ga = new GUIAtom(this.parameter_name + ":Value", null, GUICommonStrings.Widget_Type_TextField);
                    ga.width_in_grids = 1;
                    ga.height_in_grids = 1;
                    ga.offsetX_in_grids = offsetX;
                    // The value field sits at column 1 and offsetX skips to 3, so the unit label
                    // is at 3, Plot at 4 and Record at 5.
                    offsetX += 2;
                    ga.offsetY_in_grids = offsetY;
                    ((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 20));
                    this.atom_list.add(ga);
                    // Unit
                    ga = new GUIAtom(this.parameter_name + ":Unit", this.unit, GUICommonStrings.Widget_Type_Label);
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ga.offsetX_in_grids = offsetX++;
                    ga.offsetY_in_grids = offsetY;
                    this.atom_list.add(ga);
                    // radio button:plot
                    ga = new GUIAtom(this.parameter_name + ":RB:Plot", "Plot", GUICommonStrings.Widget_Type_RadioButton);
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ga.offsetX_in_grids = offsetX++;
                    ga.offsetY_in_grids = offsetY;
                    this.atom_list.add(ga);
                    // radio button:record
                    ga = new GUIAtom(this.parameter_name + ":RB:Rec", "Record", GUICommonStrings.Widget_Type_RadioButton);
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ga.offsetX_in_grids = offsetX++;
                    ga.offsetY_in_grids = offsetY;
                    this.atom_list.add(ga);

                    // This must run after atom_list is filled, because setIsChecked reads index 0.
                    this.setIsOnMonitor(true);
                    this.setIsChecked(true);
                }
            }

            /**
             * A configuration row with a combo box or text field. read_parameter and
             * write_parameter exchange the selected index as a Long.
             */
            class ParameterConfig extends IFParameterDef {

                @Override
                public Object read_parameter(String unit) {
                    Long v = null;
                    // Index 1 exists only when the row was built with withValue. Otherwise get(1)
                    // is out of range.
                    GUIAtom cob = this.atom_list.get(1);
                    if (cob != null && cob.atom_widget instanceof JComboBox) {
                        // The selected index is returned as a Long, and is -1 when nothing is
                        // selected. It is null if the widget is not a combo box.
                        v = new Long(((JComboBox) cob.atom_widget).getSelectedIndex());
                    }
                    return v;
                }

                @Override
                public int write_parameter(Object val, String unit) {
                    if (val != null && val instanceof Long) {
                        // The Long is unboxed and then narrowed to int.
                        int idx = (int) ((long) (Long) val);
                        // An out-of-range index leaves value unchanged, but the combo box is still
                        // re-selected to the old value and NORMAL is returned.
                        if (idx >= 0 && idx < this.value_options.length) {
                            this.value = this.value_options[idx];
                        }
                        ((JComboBox) this.atom_list.get(1).atom_widget).setSelectedItem(this.value);
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                @Override
                public void regOKActionPerformed() {
                }

                @Override
                public void command_read_all() {
                }

                public void setSelected(boolean isSelected) {
                    if (this.atom_list != null && !this.atom_list.isEmpty()) {
                        GUIAtom curGa = this.atom_list.get(0);
                        if (curGa.atom_widget instanceof JCheckBox) {
                            ((JCheckBox) curGa.atom_widget).setSelected(isSelected);
                        }
                    }
                }
                String STR_Read = "Read";
                String STR_Write = "Write";

                /**
                 * The layout is column 0 for the check box or label, column 1 for the value, and
                 * column 2 for the unit. With withValue false only the column-0 atom is added.
                 */
                public ParameterConfig(String name, String displayName, Color foreColor, Color bgColor,
                        Object oVal, Object[] oValList, String sUnit, String[] sUnitList,
                        boolean withCheckBox, boolean withValue, boolean isComboBox) {
                    this.parameter_name = name;
                    this.display_name = displayName;
                    this.value = oVal;
                    this.value_options = oValList;
                    this.unit = sUnit;
                    this.unit_options = sUnitList;
                    // check box
                    int offsetX = 0;
                    int offsetY = 0;
                    GUIAtom ga;
                    if (withCheckBox) {
                        ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_CheckBox);
                        ga.offsetX_in_grids = offsetX;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        ((JCheckBox) ga.atom_widget).setSelected(true);
                    } else {
                        ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Label);
                        ga.offsetX_in_grids = offsetX;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        if (foreColor != null) {
                            ((JLabel) ga.atom_widget).setForeground(foreColor);
                        }
                        if (bgColor != null) {
                            ((JLabel) ga.atom_widget).setBackground(bgColor);
                        }
                    }
                    this.atom_list.add(ga);
                    offsetX++;
                    // value
                    if (withValue) {
                        // cb menu
                        if (isComboBox) {
                            ga = new GUIAtom(this.parameter_name + ":Value", this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                            ((JComboBox) ga.atom_widget).setModel(new javax.swing.DefaultComboBoxModel<>(this.value_options));
                            ((JComboBox) ga.atom_widget).setPreferredSize(new Dimension(150, 30));
                            if (this.value != null) {
                                ((JComboBox) ga.atom_widget).setSelectedItem(this.value);
                            }
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1;
                            ga.height_in_grids = 1;
                        } // text field
                        else {
                            ga = new GUIAtom(this.parameter_name + ":Value", this.display_name, GUICommonStrings.Widget_Type_TextField);
                            ((JTextField) ga.atom_widget).setText("");
                            ((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 30));
                            ((JTextField) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1;
                            ga.height_in_grids = 1;
                        }
                        this.atom_list.add(ga);
                        offsetX++;
                        // item units
                        if (sUnitList != null) {
                            // A unit list gives a unit combo box. Otherwise a label shows sUnit.
                            ga = new GUIAtom(this.parameter_name + ":Unit", this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                            ((JComboBox) ga.atom_widget).setModel(new javax.swing.DefaultComboBoxModel<>(this.unit_options));
                            if (this.unit != null) {
                                ((JComboBox) ga.atom_widget).setSelectedItem(this.unit);
                            }
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.height_in_grids = 1;
                            ga.width_in_grids = 1;
                            this.atom_list.add(ga);
                        } else {
                            if (sUnit != null) {
                                ga = new GUIAtom(this.parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                                ((JLabel) ga.atom_widget).setText(unit);
                                ga.offsetX_in_grids = offsetX;
                                ga.offsetY_in_grids = offsetY;
                                ga.height_in_grids = 1;
                                ga.width_in_grids = 1;
                                if (foreColor != null) {
                                    ((JLabel) ga.atom_widget).setForeground(foreColor);
                                }
                                if (bgColor != null) {
                                    ((JLabel) ga.atom_widget).setBackground(bgColor);
                                }
                            } else {
                                // A hidden placeholder still fills column 2, so every value row
                                // has three atoms even without a unit.
                                ga = new GUIAtom(this.parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                                ((JLabel) ga.atom_widget).setText("NA");
                                ((JLabel) ga.atom_widget).setVisible(false);
                                ga.offsetX_in_grids = offsetX;
                                ga.offsetY_in_grids = offsetY;
                                ga.height_in_grids = 1;
                                ga.width_in_grids = 1;
                            }
                            this.atom_list.add(ga);
                        }
                        offsetX++;
                    }
                }
            }

            /**
             * Signals are looked up as "Controller:" plus the raw name. Entries that are missing
             * or are not TeleSignal are skipped.
             */
            public void setTeleSelection(boolean isOn) {
                for (String tName : tele_signals) {
                    Object ob = this.parameter_map.get("Controller:" + tName);
                    if (ob != null && ob instanceof TeleSignal) {
                        ((TeleSignal) ob).setIsChecked(isOn);
                    }
                }
            }

            /**
             * Only this constructor creates dispImonPinVolt and clears isSelectSupported.
             */
            public EvalMonitor(String name, GUIParameters gui, boolean isMster)
            {
                super(name, gui);   

                isMaster = isMster;
                
                // Setup monitoring
                feature_type = Data_Type.RW;
                feature_group = Data_Group.Public;
                isMonitorSupported = false;
                isSelectSupported = false;
                
                // makeView puts this same instance into parameter_map rather than creating a new
                // one.
                dispImonPinVolt   = new TeleSignal(strImonPinVolt, strImonPinVolt, 0.0, Enums.eUnitVolt.mVolts.toString());
                                 
            }

            /**
             * Leaves dispImonPinVolt null and isSelectSupported unchanged.
             */
            public EvalMonitor(String name, boolean isMster)
            {
                super(name);
                isMaster = isMster;

                // Setup monitoring
                feature_type = Data_Type.RW;
                feature_group = Data_Group.Public;
                isMonitorSupported = false;

            }

            /**
             * Builds the panes and parameter entries; paneId 0 is the Telemetry panel, 1 is IMON
             * Pin and 2 is the CONFIG_STATUS panel, following the order of addSubPaneList calls.
             */
            void makeView() {
                int button_idx = 0;
                String []orderedParaList = null;

                int order_idx = 0;
                // Upper bound only, trimmed at the end; with 4 telemetry signals it is 4 + 26 + 22
                // + 0 + 1 = 53 slots, while 4 + 13 = 17 are filled.
                orderedParaList = new String[tele_signals.length + (2 * fault_status_list.length) + 2 * button_list.length  + action_list.length +1];
                parameter_map = new HashMap();
                ArrayList<Integer[]> subPaneLoc = new ArrayList();
                ArrayList<Object> subPaneLocList = new ArrayList();

                int paneId = 0;
                JPanel jpanel = null;
                // Called before any addSubPaneList so paneId counts from the first panel added
                // here.
                resetSubPaneList();

                // Telemetry
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createTitledBorder("Telemetry"));
                this.addSubPaneList(jpanel);
                // First location row holds pane 0; the next row holds panes 1 and 2 side by side.
                subPaneLoc.add(new Integer[] {0});
                
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createTitledBorder("IMON Pin"));
                this.addSubPaneList(jpanel);
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createTitledBorder(STR_CONF_STATUS));
                this.addSubPaneList(jpanel);
                
                subPaneLoc.add(new Integer[] {1,2});
    
                // Action Buttons:
                parameter_map.put(button_list[0], new CommandButton( button_list[0], "Single Read", Color.WHITE, Color.blue));
                // The Telemetry buttons share row 0 at columns 2, 4, 5, 6 and 7.
                parameter_map.get(button_list[0]).setGridPosition(2, 0);
                orderedParaList[order_idx++] = button_list[0];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);          
                parameter_map.put(button_list[9], new CommandButton( button_list[9], "Long Read", Color.WHITE, Color.blue));
                parameter_map.get(button_list[9]).setGridPosition(4, 0);
                orderedParaList[order_idx++] = button_list[9];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);          
                parameter_map.put(button_list[10], new CommandButton( button_list[10], "Short Read", Color.WHITE, Color.blue));
                parameter_map.get(button_list[10]).setGridPosition(5, 0);
                orderedParaList[order_idx++] = button_list[10];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);          
                parameter_map.put(button_list[1], new CommandButton( button_list[1], button_list[1], Color.WHITE, Color.blue));
                parameter_map.get(button_list[1]).setGridPosition(6, 0);
                orderedParaList[order_idx++] = button_list[1];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);          
                parameter_map.put(button_list[2], new CommandButton( button_list[2], button_list[2], Color.WHITE, Color.blue));
                parameter_map.get(button_list[2]).setGridPosition(7, 0);
                orderedParaList[order_idx++] = button_list[2];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);          
                
                // Telemetry
                int teleSin_idx = 0;
                // Index 0 is read unconditionally, so tele_signals must not be empty, and
                // tele_signals_disp and tele_signal_units must be at least as long as
                // tele_signals.
                parameter_map.put("Controller:"+tele_signals[teleSin_idx], new TeleSignal("Controller:"+tele_signals[teleSin_idx], tele_signals_disp[teleSin_idx], 0.0, tele_signal_units[teleSin_idx]));
                // The first signal starts at column 0 on the row directly below the Select all
                // button.
                parameter_map.get("Controller:"+tele_signals[teleSin_idx]).setGridPosition(0, parameter_map.get(button_list[1]).getGridPosition().y + parameter_map.get(button_list[1]).getGridDimension().height);        
                orderedParaList[order_idx++] = "Controller:"+tele_signals[teleSin_idx];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);          
                // Remaining signals are laid out two per row
                int iidx = 1;
                for (teleSin_idx=1; teleSin_idx < tele_signals.length; teleSin_idx ++)
                {
                    parameter_map.put("Controller:"+tele_signals[teleSin_idx], new TeleSignal("Controller:"+tele_signals[teleSin_idx], tele_signals_disp[teleSin_idx], 0.0, tele_signal_units[teleSin_idx]));
                    // Even test on iidx; since iidx starts at 1, signal 1 sits right of signal 0,
                    // signal 2 opens a new row at column 0, and signal 3 sits right of signal 2.
                    if ((iidx/2) * 2  == iidx)
                        parameter_map.get("Controller:"+tele_signals[teleSin_idx]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);        
                    else
                        parameter_map.get("Controller:"+tele_signals[teleSin_idx]).setGridPosition(parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().x + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().width, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y);
                    iidx++;
                    // Appended only after its position is set, because the next iteration places
                    // itself relative to orderedParaList[order_idx-1].
                    orderedParaList[order_idx++] = "Controller:"+tele_signals[teleSin_idx];
                    parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);          
                }

                paneId ++;                
                parameter_map.put("Controller:"+strImonPinVolt, dispImonPinVolt);
                parameter_map.get("Controller:"+strImonPinVolt).setGridPosition(0, 0);        
                orderedParaList[order_idx++] = "Controller:"+strImonPinVolt;
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);          

                paneId++;
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
                this.addSubPaneList(jpanel);
        
                // Action Buttons:
                parameter_map.put(button_list[8], new CommandButton( button_list[8], "Read Configuration", Color.WHITE, Color.blue));
                parameter_map.get(button_list[8]).setGridPosition(0, 0);
                orderedParaList[order_idx++] = button_list[8];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);          
                
                // The first option of each list is the initial selection.
                parameter_map.put(STR_CONF_OC_LIMIT, new ParameterConfig( STR_CONF_OC_LIMIT, STR_CONF_OC_LIMIT, Color.BLACK, Color.yellow, Opt_OC_LIMIT[0], Opt_OC_LIMIT, null,  null, false, true, true ));
                // Configuration entries form one column, rows 1 to 6, beneath the Read
                // Configuration button at row 0.
                parameter_map.get(STR_CONF_OC_LIMIT).setGridPosition(0, 1);
                orderedParaList[order_idx++] = STR_CONF_OC_LIMIT;
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);          
                parameter_map.put(STR_CONF_OSC_FREQ, new ParameterConfig( STR_CONF_OSC_FREQ, STR_CONF_OSC_FREQ, Color.BLACK, Color.yellow, Opt_OSC_FREQ[0], Opt_OSC_FREQ, null,  null, false, true, true ));
                parameter_map.get(STR_CONF_OSC_FREQ).setGridPosition(0, 2);
                orderedParaList[order_idx++] = STR_CONF_OSC_FREQ;
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);          
                parameter_map.put(STR_CONF_PH_SHIFT, new ParameterConfig( STR_CONF_PH_SHIFT, STR_CONF_PH_SHIFT, Color.BLACK, Color.yellow, Opt_PH_SHIFT[0], Opt_PH_SHIFT, null,  null, false, true, true ));
                parameter_map.get(STR_CONF_PH_SHIFT).setGridPosition(0, 3);
                orderedParaList[order_idx++] = STR_CONF_PH_SHIFT;
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);          
                parameter_map.put(STR_CONF_SYNC_PIN, new ParameterConfig( STR_CONF_SYNC_PIN, STR_CONF_SYNC_PIN, Color.BLACK, Color.yellow, Opt_SYNC_PIN[0], Opt_SYNC_PIN, null,  null, false, true, true ));
                parameter_map.get(STR_CONF_SYNC_PIN).setGridPosition(0, 4);
                orderedParaList[order_idx++] = STR_CONF_SYNC_PIN;
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);          
                parameter_map.put(STR_CONF_CLKSYNC_PIN, new ParameterConfig( STR_CONF_CLKSYNC_PIN, STR_CONF_CLKSYNC_PIN, Color.BLACK, Color.yellow, Opt_CLKSYNC_PIN[0], Opt_CLKSYNC_PIN, null,  null, false, true, true ));
                parameter_map.get(STR_CONF_CLKSYNC_PIN).setGridPosition(0, 5);
                orderedParaList[order_idx++] = STR_CONF_CLKSYNC_PIN;
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);          
                parameter_map.put(STR_CONF_DEVICE, new ParameterConfig( STR_CONF_DEVICE, STR_CONF_DEVICE, Color.BLACK, Color.yellow, Opt_DEVICE[0], Opt_DEVICE, null,  null, false, true, true ));
                parameter_map.get(STR_CONF_DEVICE).setGridPosition(0, 6);
                orderedParaList[order_idx++] = STR_CONF_DEVICE;
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);          

                if (!subPaneLoc.isEmpty())
                {
                    subPaneLocList.add(subPaneLoc);
                    this.setSubPaneLocList(subPaneLocList);
                }

                // Assign the parameter list 
                if (order_idx < orderedParaList.length)
                {
                    String[] oList = new String[order_idx];
                    System.arraycopy(orderedParaList, 0, oList, 0, oList.length);
                    this.setOrderedParaList(oList);
                }
                else
                    this.setOrderedParaList(orderedParaList);
             
            
            } // END Make View for Monitor

            public TeleSignal   dispImonPinVolt   = null;
		}//EvalMonitor

		//----------------
		public IFParameterDef getDisplayParameter(String paraName)
		{
			IFParameterDef dPara = null;
			Map<String, IFParameterDef> dpMap = null;
			if (teleMonitor != null) {
				dpMap = teleMonitor.getParameterMap();
				// The IMON pin voltage display is added under strImonPinVolt so it can be found by
				// name like the telemetry parameters.
				if (teleMonitor.dispImonPinVolt != null) {
					if (dpMap == null) dpMap = new HashMap<>();
					dpMap.put(strImonPinVolt, teleMonitor.dispImonPinVolt);
				}
			}
			
			// Returns null when there is no telemetry monitor and no IMON display.
			if (dpMap == null) return dPara;
			// Matching is by substring, and the first key in the map's iteration order wins. Keys
			// that overlap within one name may resolve to either parameter.
			for(String sKey : dpMap.keySet()){
				if (paraName.contains(sKey))
				{
					dPara = dpMap.get(sKey);
					break;
				}
			}
			return dPara;
		}

		@Override
		public Map<String, IFParameterDef> getParameterMap() {
			if (teleMonitor != null) 
				return teleMonitor.getParameterMap();
			else return null;
		}

		@Override
		public String[] getOrderedParaList(){
			if (teleMonitor != null) 
				return teleMonitor.getOrderedParaList();
			else return null;
		}

		@Override
		public Object readAll(Object ob) {
			if (teleMonitor != null) {
				return teleMonitor.readAll(ob);
			}
			else return null;
		}
		public Object updateParameters(){
			if (genCtrl != null)
			{
				// A manual read of the selected items is skipped while the monitor is on.
				if (!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()){
					genCtrl.readSelectedClicked();
				}
			}
			
			if (faultConfig != null) 
			{
				// Fault configuration is read only while the monitor is off, the same as the
				// general control read above.
				if (!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()){
					faultConfig.readButtonClicked();
					}	
			}
			return null;
		}
		//-------------------

        /**
         * Command bar with the device address selector and Select, Deselect, Write, Read, Undock
         * and Close buttons.
         */
        public class GeneralControl extends IFFeatureDef
        {

            JLabel jLDevAddr = new JLabel("Device Address");
            // Panel Configuration
            JComboBox jCobDevAddr = new JComboBox();
            // Buttons for the "Panel Configuration" section            
            JButton jBSelectAll = new JButton("Select All");
            JButton jBDeselectAll = new JButton("Deselect All");
            JButton jBWriteSelect = new JButton("Write Selected");
            JButton jBReadSelect = new JButton("Read Selected");
            JButton jBUndock = new JButton("Undock");
            JButton jBClose = new JButton("Close");

            /**
             * Eight entries each; index 0 is the setting nearest nominal, 105.0% above and 94.0%
             * below.
             */
            String [] OV_Limit_Values = {"105.0%", "107.5%", "110.0%", "112.5%", "115.0%", "117.5%", "120.0%", "125.0%"};
            String [] UV_Limit_Values = {"94.0%", "92.0%", "90.0%", "88.0%", "86.0%", "84.0%", "82.0%", "80.0%"};

            String STR_WRT_Protect = "WRITE_PROTECT(0x10)";
            String STR_VOUT_OV_Limit = "VOUT_OV_LIMIT(0xE3)";
            String STR_VOUT_UV_Limit = "VOUT_UV_LIMIT(0xE4)";
            /**
             * This is matched with contains() against display names, not parameter names.
             */
            String STR_ADC_ACQ_TIME = "ADC_ACQ_TIME(0xE6)";
            String STR_SCAN_CTRL = "SCAN_CTRL(0xE9)";
            String STR_SCAN_Command_En = "Scan Command Enable";
            String STR_SCAN_Period = "Scan Period";
            String STR_Averaging_En = "Averaging Enable";
            String STR_Sample_Size_Average = "Sample Size Average";
            String STR_ConfPin_Scan_En = "Config Pin Scan Enable";

            String STR_CLK_CTRL = "SCAN_CLK_CTRL(0xEA)";
            String STR_SCAN_CLK_Enable = "Scan Clock Enable";
            String STR_SCAN_Period_Scalar = "Scan Period Scalar";
            String STR_DEVICE_FOLLOWER = "SET_FOLLOWER(0xF8)";

            /**
             * The html wrapper lets Swing honour the <br> line break inside combo box items.
             */
            String [] Options_WRT_Protect = {"<html>Enable all</html>", "<html>WRT_PROTECT and<br>OPERATION only</html>", "<html>WRT_PROTECT only</html>"};
            /**
             * Each entry is eight times the same index in Options_SCAN_Period_CLK0, so index 2
             * means 192 ms here and 24 ms there.
             */
            String [] Options_SCAN_Period_CLK1 = {"64 mSec", "128 mSec", "192 mSec", "256 mSec", "320 mSec", "384 mSec", "448 mSec", "512 mSec"};
            /**
             * Steps of 8 ms, except that the last index selects a single scan rather than 64 ms.
             */
            String [] Options_SCAN_Period_CLK0 = {"8 mSec", "16 mSec", "24 mSec", "32 mSec", "40 mSec", "48 mSec", "56 mSec", "Single Scan"};
            String [] Options_Sample_Size_Average = {"2 measurements", "4 measurements", "8 measurements", "16 measurements"};
            /**
             * Index 0 pairs with Options_SCAN_Period_CLK0 and index 1 with
             * Options_SCAN_Period_CLK1.
             */
            String [] Options_SCAN_Period_Scalar = {"8-56 msec range", "64-512 msec range"};
            String [] Options_SCAN_Command_En = {"SCAN disabled", "SCAN enabled"};
            String [] Options_Averaging_En = {"Averaging disabled", "Averaging enabled"};
            String [] Options_ConfPin_Scan_En =  {"Disabled in SCAN", "Enabled in SCAN"};
            String [] Options_SCAN_CLK_Enable =  {"ADC CLK Off", "ADC CLK On"};

            String [] Options_DEVICE_FOLLOWER =  {"Leader", "Follower"};

            /**
             * Maps display labels to register or field names; the instance initializer runs after
             * the STR_ fields above are assigned, so moving this declaration above them would
             * insert null keys.
             */
            Map<String, String> regMap = new HashMap<String, String> () {
                {
                    put(STR_WRT_Protect, "WRITE_PROTECT");
                    put(STR_VOUT_OV_Limit, "VOUT_OV_LIMIT");
                    put(STR_VOUT_UV_Limit, "VOUT_UV_LIMIT");
                    put(STR_ADC_ACQ_TIME, "ADC_ACQ_TIME");
                    put(STR_SCAN_Command_En, "SCAN_CMD_EN");
                    put(STR_SCAN_Period, "SCAN_PERIOD");
                    put(STR_Averaging_En, "SCAN_Average_En");
                    put(STR_ConfPin_Scan_En, "CONF_PIN_SCAN_EN");
                    put(STR_Sample_Size_Average, "SCAN_Average_Size");
                    put(STR_SCAN_CLK_Enable, "SCAN_CLK_Enable");
                    put(STR_SCAN_Period_Scalar, "SCAN_PERIOD_SCALAR");
                    put(STR_DEVICE_FOLLOWER, "SET_FOLLOWER");
                }
            };

            protected JPanel makeCommandView() {
                
                JPanel topCenterPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
                topCenterPanel.add(jLDevAddr);  
                jCobDevAddr.setPreferredSize(new Dimension(230, 30));
                topCenterPanel.add(jCobDevAddr);  

                // With no device under "PMBus:Commands:" plus default_dev_name, no command panel is
                // built and the partly filled topCenterPanel is dropped.
                if (myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name) == null)
                    return null;
                
                String [] devAddrStrings = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name).getDeviceAddressInStrings();
                int addrIdx = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name).getCurrDeviceAddrSelect();

                // Any failure while setting the model falls back to an empty list.
                try {
                    if (devAddrStrings != null && devAddrStrings.length > 0)
                        jCobDevAddr.setModel(new DefaultComboBoxModel(devAddrStrings));
                    else
                        jCobDevAddr.setModel(new DefaultComboBoxModel(new String[]{}));
                }
                catch (Exception e)
                {
                    jCobDevAddr.setModel(new DefaultComboBoxModel(new String[]{}));
                }
                
                // addrIdx must be -1 or a valid index in the model; JComboBox.setSelectedIndex
                // throws IllegalArgumentException otherwise, including when the list is empty and
                // addrIdx is 0.
                jCobDevAddr.setSelectedIndex(addrIdx);
                // Makes the device's current address match what the combo box shows.
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name).setCurrDeviceAddressUsingIdx(addrIdx);
                
                JPanel upperRightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                upperRightPanel.add(jBUndock);
                upperRightPanel.add(jBClose);
                
                JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
                jBSelectAll.setForeground(Color.WHITE);
                jBSelectAll.setBackground(Color.BLUE);
                bottomPanel.add(jBSelectAll);  
                jBDeselectAll.setForeground(Color.WHITE);
                jBDeselectAll.setBackground(Color.BLUE);
                bottomPanel.add(jBDeselectAll);  
                jBWriteSelect.setForeground(Color.WHITE);
                jBWriteSelect.setBackground(Color.BLUE);
                bottomPanel.add(jBWriteSelect);  
                jBReadSelect.setForeground(Color.WHITE);
                jBReadSelect.setBackground(Color.BLUE);
                bottomPanel.add(jBReadSelect);  
                
                JPanel topPanel = new JPanel();
                topPanel.setLayout(new BorderLayout());
                topPanel.add(topCenterPanel, BorderLayout.WEST);
                topPanel.add(upperRightPanel, BorderLayout.EAST);
                topPanel.add(bottomPanel, BorderLayout.SOUTH);
                
                return topPanel;
            }

            /**
             * Applies the address picked in the combo box to the device found under
             * "PMBus:Commands:" plus default_dev_name.
             */
            void valueComboBoxActionPerformed(ActionEvent evt) {

                int selectIdx = jCobDevAddr.getSelectedIndex();
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name).getDeviceAddress();
                jCobDevAddr.setSelectedIndex(selectIdx);
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name).setCurrDeviceAddressUsingIdx(selectIdx);

            } // End  valueComboBoxActionPerformed

			protected JPanel makeFeatureView() {
				int order_idx = 0;
				// Sized to exactly the fourteen parameters registered below; adding one without
				// enlarging this array overflows it at the last assignment.
				String[] orderedParaList = new String[14];
				// A fresh map on every call drops earlier values and selections, and
				// readSelectedClicked and writeSelectedClicked only see the map built here.
				parameter_map = new HashMap<String, IFParameterDef>();
				int paneId = 0;
				JPanel jpanel = null;

				// Clears panes from an earlier build so repeated calls don't stack duplicate
				// sub-panes.
				resetSubPaneList();

				jpanel = new JPanel();
				jpanel.setLayout(new GridBagLayout());
				// Sub-panes get IDs by the order they are added: this one is 0, the next bordered
				// panel is 1, the last is 2. The literal IDs passed to setPaneID below depend on
				// that order.
				addSubPaneList(jpanel);
				parameter_map.put(STR_WRT_Protect, new ParameterConfig(STR_WRT_Protect, STR_WRT_Protect, Color.BLACK,
						Color.yellow, Options_WRT_Protect[0], Options_WRT_Protect, null, null, true, true, true));
				parameter_map.get(STR_WRT_Protect).setGridPosition(0, 0);
				orderedParaList[order_idx++] = STR_WRT_Protect;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(paneId);

				parameter_map.put(STR_VOUT_OV_Limit,
						new ParameterConfig(STR_VOUT_OV_Limit, STR_VOUT_OV_Limit, Color.BLACK, Color.yellow,
								OV_Limit_Values[0], OV_Limit_Values, null, null, true, true, true));
				parameter_map.get(STR_VOUT_OV_Limit).setGridPosition(0, 1);
				orderedParaList[order_idx++] = STR_VOUT_OV_Limit;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(paneId);

				parameter_map.put(STR_VOUT_UV_Limit,
						new ParameterConfig(STR_VOUT_UV_Limit, STR_VOUT_UV_Limit, Color.BLACK, Color.yellow,
								UV_Limit_Values[0], UV_Limit_Values, null, null, true, true, true));
				parameter_map.get(STR_VOUT_UV_Limit).setGridPosition(0, 2);
				orderedParaList[order_idx++] = STR_VOUT_UV_Limit;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(paneId);

				parameter_map.put(STR_ADC_ACQ_TIME, new ParameterConfig(STR_ADC_ACQ_TIME, STR_ADC_ACQ_TIME, Color.BLACK,
						Color.yellow, null, null, "uSec", null, true, true, false));
				parameter_map.get(STR_ADC_ACQ_TIME).setGridPosition(0, 3);
				orderedParaList[order_idx++] = STR_ADC_ACQ_TIME;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(paneId);

				jpanel = new JPanel();
				jpanel.setLayout(new GridBagLayout());
				jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
				addSubPaneList(jpanel);

				// Register-level entry with no option list or default. It stands for the whole
				// SCAN_CTRL register, whose bit fields follow in the same pane.
				parameter_map.put(STR_SCAN_CTRL, new ParameterConfig(STR_SCAN_CTRL, STR_SCAN_CTRL, Color.BLACK,
						Color.yellow, null, null, null, null, true, false, true));
				parameter_map.get(STR_SCAN_CTRL).setGridPosition(0, 0);
				orderedParaList[order_idx++] = STR_SCAN_CTRL;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(1);

				parameter_map.put(STR_SCAN_Command_En,
						new ParameterConfig(STR_SCAN_Command_En, STR_SCAN_Command_En, Color.BLACK, Color.yellow,
								Options_SCAN_Command_En[0], Options_SCAN_Command_En, null, null, false, true, true));
				parameter_map.get(STR_SCAN_Command_En).setGridPosition(0, 1);
				orderedParaList[order_idx++] = STR_SCAN_Command_En;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(1);

				parameter_map.put(STR_SCAN_Period,
						new ParameterConfig(STR_SCAN_Period, STR_SCAN_Period, Color.BLACK, Color.yellow,
								Options_SCAN_Period_CLK0[0], Options_SCAN_Period_CLK0, null, null, false, true, true));
				parameter_map.get(STR_SCAN_Period).setGridPosition(0, 2);
				orderedParaList[order_idx++] = STR_SCAN_Period;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(1);

				parameter_map.put(STR_Averaging_En,
						new ParameterConfig(STR_Averaging_En, STR_Averaging_En, Color.BLACK, Color.yellow,
								Options_Averaging_En[0], Options_Averaging_En, null, null, false, true, true));
				parameter_map.get(STR_Averaging_En).setGridPosition(0, 3);
				orderedParaList[order_idx++] = STR_Averaging_En;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(1);

				parameter_map.put(STR_Sample_Size_Average,
						new ParameterConfig(STR_Sample_Size_Average, STR_Sample_Size_Average, Color.BLACK, Color.yellow,
								Options_Sample_Size_Average[0], Options_Sample_Size_Average, null, null, false, true,
								true));
				parameter_map.get(STR_Sample_Size_Average).setGridPosition(0, 4);
				orderedParaList[order_idx++] = STR_Sample_Size_Average;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(1);

				parameter_map.put(STR_ConfPin_Scan_En,
						new ParameterConfig(STR_ConfPin_Scan_En, STR_ConfPin_Scan_En, Color.BLACK, Color.yellow,
								Options_ConfPin_Scan_En[0], Options_ConfPin_Scan_En, null, null, false, true, true));
				parameter_map.get(STR_ConfPin_Scan_En).setGridPosition(0, 5);
				orderedParaList[order_idx++] = STR_ConfPin_Scan_En;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(1);

				jpanel = new JPanel();
				jpanel.setLayout(new GridBagLayout());
				jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
				addSubPaneList(jpanel);

				// Register-level entry for SCAN_CLK_CTRL; its two fields follow in pane 2.
				parameter_map.put(STR_CLK_CTRL, new ParameterConfig(STR_CLK_CTRL, STR_CLK_CTRL, Color.BLACK, Color.yellow,
						null, null, null, null, true, false, false));
				parameter_map.get(STR_CLK_CTRL).setGridPosition(0, 0);
				orderedParaList[order_idx++] = STR_CLK_CTRL;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(2);

				parameter_map.put(STR_SCAN_CLK_Enable,
						new ParameterConfig(STR_SCAN_CLK_Enable, STR_SCAN_CLK_Enable, Color.BLACK, Color.yellow,
								Options_SCAN_CLK_Enable[0], Options_SCAN_CLK_Enable, null, null, false, true, true));
				parameter_map.get(STR_SCAN_CLK_Enable).setGridPosition(0, 1);
				orderedParaList[order_idx++] = STR_SCAN_CLK_Enable;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(2);

				parameter_map.put(STR_SCAN_Period_Scalar,
						new ParameterConfig(STR_SCAN_Period_Scalar, STR_SCAN_Period_Scalar, Color.BLACK, Color.yellow,
								Options_SCAN_Period_Scalar[0], Options_SCAN_Period_Scalar, null, null, false, true,
								true));
				parameter_map.get(STR_SCAN_Period_Scalar).setGridPosition(0, 2);
				orderedParaList[order_idx++] = STR_SCAN_Period_Scalar;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(2);

				parameter_map.put(STR_DEVICE_FOLLOWER,
						new ParameterConfig(STR_DEVICE_FOLLOWER, STR_DEVICE_FOLLOWER, Color.BLACK, Color.yellow,
								Options_DEVICE_FOLLOWER[0], Options_DEVICE_FOLLOWER, null, null, true, true, true));
				// Although added after pane 2, this goes into pane 0, since paneId is still 0, at
				// row 16, after the four rows used there.
				parameter_map.get(STR_DEVICE_FOLLOWER).setGridPosition(0, 16);
				orderedParaList[order_idx++] = STR_DEVICE_FOLLOWER;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(paneId);

				setOrderedParaList(orderedParaList);

				// Returns null when no panel is attached yet, so newFeaturePanel must set myPanel
				// before calling this.
				if (myPanel != null)
					return ((ISL70009FeaturePanel)myPanel).makeDefaultFeatureView();

				return null;
			}

			protected void selectAllClicked() {
				if (parameter_map == null || parameter_map.isEmpty())
					return;
				for (IFParameterDef para : parameter_map.values()) {
					// Only ParameterConfig entries carry a selection; other entries are skipped.
					if (!(para instanceof ParameterConfig))
						continue;
					ParameterConfig cPara = ((ParameterConfig) para);
					cPara.setSelected(true);
				}
			}

			protected void deselectAllClicked() {
				if (parameter_map == null || parameter_map.isEmpty())
					return;
				for (IFParameterDef para : parameter_map.values()) {
					if (!(para instanceof ParameterConfig))
						continue;
					ParameterConfig cPara = ((ParameterConfig) para);
					cPara.setSelected(false);
				}
			}

			protected void readSelectedClicked() {
				String[] devAddrStrings = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + default_dev_name)
						.getDeviceAddressInStrings();
				int addrIdx = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + default_dev_name)
						.getCurrDeviceAddrSelect();
				try {
					// A null or empty address list, or any exception while building the model,
					// leaves the selector empty.
					if (devAddrStrings != null && devAddrStrings.length > 0) {
						jCobDevAddr.setModel(new DefaultComboBoxModel(devAddrStrings));
					} else
						jCobDevAddr.setModel(new DefaultComboBoxModel(new String[0]));
				} catch (Exception ex) {
					jCobDevAddr.setModel(new DefaultComboBoxModel(new String[0]));
				}

				// The device selection is pushed to the PMBus command device before any register
				// access. This happens even when the map is empty.
				jCobDevAddr.setSelectedIndex(addrIdx);
				myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + default_dev_name)
						.setCurrDeviceAddressUsingIdx(addrIdx);

				if (parameter_map == null || parameter_map.isEmpty())
					return;

				for (IFParameterDef para : parameter_map.values()) {
					if (!(para instanceof ParameterConfig))
						continue;
					ParameterConfig cPara = ((ParameterConfig) para);
					Boolean isSelected = cPara.getSelected();

					// A null selection counts as not selected.
					if (isSelected != null && isSelected) {
						// Register-level entries read through their bit-field parameters
						if (para.getParamName().equals(STR_SCAN_CTRL)) {
							((ParameterConfig) parameter_map.get(STR_SCAN_Command_En)).readRegister();
							((ParameterConfig) parameter_map.get(STR_SCAN_Period)).readRegister();
							((ParameterConfig) parameter_map.get(STR_Averaging_En)).readRegister();
							((ParameterConfig) parameter_map.get(STR_Sample_Size_Average)).readRegister();
							((ParameterConfig) parameter_map.get(STR_ConfPin_Scan_En)).readRegister();
						} else if (para.getParamName().equals(STR_CLK_CTRL)) {
							((ParameterConfig) parameter_map.get(STR_SCAN_CLK_Enable)).readRegister();
							((ParameterConfig) parameter_map.get(STR_SCAN_Period_Scalar)).readRegister();
						} else
							cPara.readRegister();
					}
				}

			}

			protected void writeSelectedClicked() {
				if (parameter_map == null || parameter_map.isEmpty())
					return;
				for (IFParameterDef para : parameter_map.values()) {
					if (!(para instanceof ParameterConfig))
						continue;
					ParameterConfig cPara = ((ParameterConfig) para);
					Boolean isSelected = cPara.getSelected();
					if (isSelected != null && isSelected) {
						// Same expansion as on read: a selected register entry writes all of its
						// fields from their current values, and writes follow the map's unordered
						// iteration.
						if (para.getParamName().equals(STR_SCAN_CTRL)) {
							((ParameterConfig) parameter_map.get(STR_SCAN_Command_En)).writeRegister();
							((ParameterConfig) parameter_map.get(STR_SCAN_Period)).writeRegister();
							((ParameterConfig) parameter_map.get(STR_Averaging_En)).writeRegister();
							((ParameterConfig) parameter_map.get(STR_Sample_Size_Average)).writeRegister();
							((ParameterConfig) parameter_map.get(STR_ConfPin_Scan_En)).writeRegister();
						} else if (para.getParamName().equals(STR_CLK_CTRL)) {
							((ParameterConfig) parameter_map.get(STR_SCAN_CLK_Enable)).writeRegister();
							((ParameterConfig) parameter_map.get(STR_SCAN_Period_Scalar)).writeRegister();
						} else
							cPara.writeRegister();
					}
				}
			}

			@Override
			public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
				// Assigned first because makeFeatureView builds its view through myPanel and
				// returns null without it.
				myPanel = new ISL70009FeaturePanel(iRad, this);
				((ISL70009FeaturePanel)myPanel).setInPCommand(makeCommandView());

				JPanel jp = makeFeatureView();
				((ISL70009FeaturePanel)myPanel).setInPFeature(jp);
				// Called only after both the command view and the feature view have been set on
				// the panel.
				myPanel.init();
				// Select All and Deselect All are hidden for this feature, so selectAllClicked and
				// deselectAllClicked are not reachable from these buttons.
				myPanel.jBFeatureSelectAll.setVisible(false);
				myPanel.jBFeatureDeselectAll.setVisible(false);
				return myPanel;
			}
            class ParameterConfig extends IFFeatureControl.IFParameterDef {
                
                public Object checkBoxValueActionPerformed(java.awt.event.ActionEvent evt) {
                        // Only combo-box events are handled, and the return value is always null.
                        if(evt==null || !(evt.getSource() instanceof JComboBox)) return null;
                        JComboBox currCob = (JComboBox) evt.getSource();
                        //<editor-fold defaultstate="collapsed" desc="Scan Period Scalar">
                        if(parameter_name.equals(STR_SCAN_Period_Scalar)) {
                            // Switching the scalar swaps the Scan Period option list but keeps the
                            // selected index. Index 2 reads "24 mSec" under CLK0 and "192 mSec"
                            // under CLK1. Scalar index 0 selects the CLK0 list and any other index
                            // selects CLK1.
                            ParameterConfig scanPeriod = (ParameterConfig) GeneralControl.this.parameter_map.get(STR_SCAN_Period);
                            GUIAtom cob = scanPeriod.atom_list.get(1);
                            int v = -1;
                            if(cob!=null && cob.atom_widget!=null 
                                    && cob.atom_widget instanceof JComboBox) {                                
                                JComboBox spCob = (JComboBox) cob.atom_widget;
                                v = spCob.getSelectedIndex();
                                spCob.setModel(new javax.swing.DefaultComboBoxModel(
                                        (currCob.getSelectedIndex()==0)?Options_SCAN_Period_CLK0:Options_SCAN_Period_CLK1));
                                // Both lists have eight entries, so any index carries over. An
                                // index of -1 clears the selection.
                                spCob.setSelectedIndex(v);
                            }
                        }    
                        //</editor-fold>                        
                    return null;
                }
                                
                /**
                 * Widgets go in one row, in column order: checkbox or name label, then value,
                 * unit, Read and Write. Other methods rely on atom_list index 0 being the selector
                 * and index 1 the value widget.
                 */
                public ParameterConfig(String name, String display_name
                        ,Color fore_color, Color bg_color
                        ,Object oVal, Object[] oValList
                        ,String sUnit, String[] sUnitList
                        ,boolean with_checkbox
                        ,boolean with_value, boolean cob_type)
                {
                    this.parameter_name = name;
                    this.display_name = display_name;
                    this.value = oVal;
                    this.value_options = oValList;
                    this.unit = sUnit;
                    this.unit_options = sUnitList;

                    int offsetX = 0;
                    int offsetY = 0;
                    GUIAtom ga;
                    // the first column is the checkbox (optional)
                    if(with_checkbox) {
                        //JCheckBox chb to selected or not
                        ga = new GUIAtom(this.parameter_name, this.display_name
                                , GUICommonStrings.Widget_Type_CheckBox);

                        ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1; ga.width_in_grids = 1;
                        ((JCheckBox)ga.atom_widget).setSelected(true);
                    }
                    else {
                        //JLable "NAME"
                        ga = new GUIAtom(this.parameter_name, this.display_name
                                , GUICommonStrings.Widget_Type_Label);
                        ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1; ga.width_in_grids = 1;
                        if(fore_color!=null)
                            ((JLabel)ga.atom_widget).setForeground(fore_color);
                        if(bg_color!=null)
                            ((JLabel)ga.atom_widget).setBackground(bg_color);
                    }
                    atom_list.add(ga);
                    offsetX++;
                    // JCombobox/JTextField VALUE
                    if(with_value)
                    {
                        if(cob_type) {
                            //JCombobox sVal
                            ga = new GUIAtom(this.parameter_name+":Value", this.display_name
                                    , GUICommonStrings.Widget_Type_ComboBox);
                            ((JComboBox)ga.atom_widget).setModel(
                                    new javax.swing.DefaultComboBoxModel(value_options));

                            ((JComboBox)ga.atom_widget).setPreferredSize(new java.awt.Dimension(180,50));
                            // Only the Scan Period Scalar combo gets a listener, because its
                            // choice changes the Scan Period options.
                            if(parameter_name.equals(STR_SCAN_Period_Scalar)) {
                                ((JComboBox)ga.atom_widget).addActionListener(new java.awt.event.ActionListener() {
                                    public void actionPerformed(java.awt.event.ActionEvent evt) {                                            
                                        checkBoxValueActionPerformed(evt);
                                    }                                        
                                });
                            }                                        
                            if(value!=null)
                                ((JComboBox)ga.atom_widget).setSelectedItem(value);
                            ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1; ga.height_in_grids = 1;
                        }
                        else {
                            //JTextField sVal                            
                            ga = new GUIAtom(this.parameter_name+":Value", this.display_name
                                    ,GUICommonStrings.Widget_Type_TextField);
                            ((JTextField)ga.atom_widget).setText("");
                            ((JTextField)ga.atom_widget).setPreferredSize(new java.awt.Dimension(180,30));
                            // The match is made on display_name, so ADC_ACQ_TIME rows must keep
                            // "ADC_ACQ_TIME(0xE6)" in their display name.
                            if(display_name.contains(STR_ADC_ACQ_TIME)) {
                                ((JTextField)ga.atom_widget).setToolTipText("Input should be in the range of [2.0,64.0) uSec (micro seconds)");
                            }
                            ((JTextField)ga.atom_widget).setFont(new java.awt.Font("Arial", 1, 14));                                    
                            ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1; ga.height_in_grids = 1;
                        }
                        // add to the list
                        atom_list.add(ga);
                        offsetX++;
                        //JCombobox sUnit                                        
                        if(sUnitList != null) {
                            ga = new GUIAtom(this.parameter_name+":Unit", this.display_name
                                , GUICommonStrings.Widget_Type_ComboBox);
                            ((JComboBox)ga.atom_widget).setModel(
                                    new javax.swing.DefaultComboBoxModel(unit_options));
                            if(unit != null)
                                ((JComboBox)ga.atom_widget).setSelectedItem(unit);
                            ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                            ga.height_in_grids = 1; ga.width_in_grids = 1;
                            atom_list.add(ga);
                        }
                        //JLabel sUnit
                        else {
                            // A unit column is always added, even as a hidden "NA" label, so the
                            // atom count and the Read/Write columns stay the same for every row.
                            if(sUnit != null) {
                                ga = new GUIAtom(this.parameter_name+":Unit", sUnit
                                    , GUICommonStrings.Widget_Type_Label);
                                ((JLabel)ga.atom_widget).setText(unit);                                
                                ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                                ga.height_in_grids = 1; ga.width_in_grids = 1;
                                if(fore_color!=null)
                                    ((JLabel)ga.atom_widget).setForeground(fore_color);
                                if(bg_color!=null)
                                    ((JLabel)ga.atom_widget).setBackground(bg_color);
                            }
                            else {
                                //null and unit_options==null
                                ga = new GUIAtom(this.parameter_name+":Unit", sUnit
                                    , GUICommonStrings.Widget_Type_Label);
                                ((JLabel)ga.atom_widget).setText("NA");
                                ((JLabel)ga.atom_widget).setVisible(false);
                                ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                                ga.height_in_grids = 1; ga.width_in_grids = 1;
                            }
                            atom_list.add(ga);
                        }
                        offsetX++;
                        //JButton "read" value
                        //<editor-fold defaultstate="collapsed" desc="buttons for read/write">
                        {
                            //read button
                            ga = new GUIAtom(this.parameter_name, STR_Read
                                    , GUICommonStrings.Widget_Type_Button);
                            ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                            ga.height_in_grids = 1; ga.width_in_grids = 1;
                            ((JButton)ga.atom_widget).addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                                public void mouseClicked(java.awt.event.MouseEvent e) {
                                    readRegister();
                                }
                            });
                            atom_list.add(ga);
                            ++offsetX;
                        }    
                        {
                            //write button
                            ga = new GUIAtom(this.parameter_name, STR_Write
                                    , GUICommonStrings.Widget_Type_Button);
                            ga.offsetX_in_grids = offsetX; ga.offsetY_in_grids = offsetY;
                            ga.height_in_grids = 1; ga.width_in_grids = 1;
                            ((JButton)ga.atom_widget).addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                                public void mouseClicked(java.awt.event.MouseEvent e) {
                                    writeRegister();
                                }
                            });
                            atom_list.add(ga);
                            ++offsetX;
                        }                     
                        //</editor-fold>
                    }
                }

                @Override
                public void regOKActionPerformed() {
                }
                
                @Override
                public Object read_parameter(String unit) {
                    Long v = null;
                    // This returns the selected index, not the item, and the unit argument is
                    // ignored. It needs the value widget at index 1, so it suits only parameters
                    // built with with_value. An empty selection gives -1.
                    GUIAtom cob = this.atom_list.get(1);
                    if( cob!=null && cob.atom_widget!=null 
                            && cob.atom_widget instanceof JComboBox) {
                        v = (long) ((JComboBox) cob.atom_widget).getSelectedIndex();
                    }
                    return v;
                }

                @Override
                public int write_parameter(Object val, String unit) {
                    // Only a Long is accepted, and it is taken as an index into value_options. An
                    // out-of-range index keeps the previous value and reselects it, and still
                    // returns NORMAL.
                    if(val != null && (val instanceof Long))
                    {
                        int idx = (int) ((Long)val).longValue();
                        if(idx >= 0 && idx < this.value_options.length)
                            value = this.value_options[idx];                            
                        ((JComboBox) this.atom_list.get(1).atom_widget).setSelectedItem(value);
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                @Override
                public void command_read_all() {
                    
                }
                
                public void readRegister() {                                    
                    // Parameters without an entry in regMap have no register, so Read and Write do
                    // nothing for them.
                    String regName = regMap.get(parameter_name);
                    if(regName == null) return;                    
                    
                    // The register device is looked up under "PMBus:Commands:" plus default_dev_name.
                    Long rv = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name)
                            .getRegAccess().read_register_single(regName);
                    if(rv != null && this.atom_list != null && this.atom_list.size() > 1) {
                        GUIAtom gat = this.atom_list.get(1);
                        Object wgt = gat.atom_widget;
                        switch(wgt) {                            
                            case JComboBox jCob
                                -> {                                    
                                    // A register value outside the option list leaves the combo
                                    // selection unchanged.
                                    if(rv >= 0 && rv < jCob.getItemCount()) {
                                        jCob.setSelectedIndex((int)rv.longValue());
                                    }
                                }
                            case JTextField jTf
                                 -> {                                     
                                    if(display_name.contains(STR_ADC_ACQ_TIME)) {
                                        // The raw ADC_ACQ_TIME value counts half-microseconds, so
                                        // it is halved for display; raw 5 shows as "2.500". The
                                        // tooltip range [2.0,64.0) uSec corresponds to raw values
                                        // 4 to 127.
                                        double dv = (double) (rv.longValue()/2.0);                                        
                                        jTf.setText(String.format("%.3f",dv));
                                    }
                                    else jTf.setText(Long.toString(rv));                                        
                                }
                            default -> {
                            }
                        }
                    }
                }
                
                public void writeRegister() {                                                        
                    String regName = regMap.get(parameter_name);
                    if(regName == null) return;                    
                    
                    try {
                        if(this.atom_list != null && atom_list.size() > 1) {
                            Long rv = null;
                            GUIAtom gat = this.atom_list.get(1);
                            Object wgt = gat.atom_widget;
                            switch(wgt) {
                                case JComboBox jCob
                                    -> { rv = (long) jCob.getSelectedIndex(); }
                                case JTextField jTf
                                    -> {
                                        if(display_name.contains(STR_ADC_ACQ_TIME)) {
                                            // This is the inverse of the halving in readRegister.
                                            // The long cast truncates, so "2.3" becomes 4.6 and
                                            // then 4, which reads back as "2.000". Non-numeric
                                            // text throws here and is reported by the catch below.
                                            rv = (long) (2.0*Double.valueOf(jTf.getText()));
                                        }
                                        else rv = Long.valueOf(jTf.getText());
                                    }
                                default -> {
                                }
                            }
                            // The write goes through write_register_single_protected, which needs
                            // the ISL70009PMBUSActions cast. Nothing is written when the widget is
                            // neither a combo nor a text field.
                            if(rv != null) {                                
                                ((ISL70009RegisterCtrlIF.ISL70009PMBUS.ISL70009PMBUSActions) myEval.getRegisterControlIF()
                                    .getIFDevice("PMBus:Commands:"+default_dev_name)
                                    .getRegAccess()).write_register_single_protected(regName,rv);
                            }                                
                        }                        
                    } catch(Exception e) {                        
                        Util.errMsg("Failed in writeRegister! NOTE: value input has to be integer! Error: "
                                +e.toString()+"\n");
                    }
                }

                /**
                 * This acts only on rows built with a checkbox. Label rows are left unchanged.
                 */
                public void setSelected(boolean isSelected) {
                    if (atom_list != null && !atom_list.isEmpty()) {
                        GUIAtom curGa = atom_list.get(0);
                        if (curGa.atom_widget instanceof javax.swing.JCheckBox) {
                            ((JCheckBox) curGa.atom_widget).setSelected(isSelected);
                        }
                    }
                }

                /**
                 * This returns null, not false, for rows without a checkbox or without atoms.
                 */
                public Boolean getSelected() {
                    Boolean bo = null;
                    if (atom_list != null && !atom_list.isEmpty()) {
                        GUIAtom curGa = atom_list.get(0);
                        if (curGa.atom_widget instanceof javax.swing.JCheckBox) {
                            javax.swing.JCheckBox chb = (javax.swing.JCheckBox)curGa.atom_widget;
                            bo = chb.isSelected();
                        }
                    }
                    return bo;
                }                
                /**
                 * Field initializers run before the constructor body, so these labels are already
                 * set when the Read and Write buttons are built.
                 */
                String STR_Read = "Read";
                String STR_Write = "Write";
            }

            //<editor-fold defaultstate="collapsed" desc="GeneralControl">                    
            public GeneralControl(String name) {
                super(name);
                feature_type = Data_Type.RW;
                feature_group = Data_Group.Public;
                isMonitorSupported = false;
                //add controls
                jBClose.addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                    public void mouseClicked(java.awt.event.MouseEvent e) {
                        MonitorControl.this.closePanelClicked(currentFeature, e);
                    }
                });
                jBUndock.addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                    public void mouseClicked(java.awt.event.MouseEvent e) {
                        MonitorControl.this.undockPanelClicked(currentFeature, e);
                    }
                });
                jBSelectAll.addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                    public void mouseClicked(java.awt.event.MouseEvent e) {
                        selectAllClicked();
                    }
                });
                jBDeselectAll.addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                    public void mouseClicked(java.awt.event.MouseEvent e) {
                        deselectAllClicked();
                    }
                });
                // Read Selected is forwarded to both general panels when they exist, unlike the
                // other buttons, which act only on this panel.
                jBReadSelect.addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                    public void mouseClicked(java.awt.event.MouseEvent e) {
                        if (genCtrl!= null) {
                            genCtrl.readSelectedClicked();
                        }
                        if (genCtrlUnPack!= null) {
                            genCtrlUnPack.readSelectedClicked();
                        }
                    }
                });
                jBWriteSelect.addMouseListener(new java.awt.event.MouseAdapter() {
                            @Override
                    public void mouseClicked(java.awt.event.MouseEvent e) {
                        writeSelectedClicked();
                    }
                });
                jCobDevAddr.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        valueComboBoxActionPerformed(evt);
                    }                    
                });                        
            }
            //</editor-fold>
        } // GeneralControl

	    /**
	     * Configure window for FAULT_RESPONSE, FAULT_MASK and FAULT_MASK_OVERRIDE, with Read,
	     * Write, Undock and Close buttons.
	     */
        @SuppressWarnings("CallToPrintStackTrace")
        public class FaultConfig extends IFFeatureControl.IFFeatureDef {
            //<editor-fold defaultstate="collapsed" desc="GUI components">            
            // Panel Configuration
            // Buttons for the "Panel Configuration" section            
            JButton jBRead = new JButton("Read");
            JButton jBWrite = new JButton("Write");
            JButton jBUndock = new JButton("Undock");
            JButton jBClose = new JButton("Close");

	        String[] button_list = new String[] {"Read Fault", "Clear Fault", "Mask All", "Mask Override All"};

            /**
             * Entries are ordered from the highest status bit to the lowest, and the trailing
             * comments give each bit. Bits 14, 11 and 10 are not shown.
             */
            String fault_status_list[] = {                    
                    "Parity"               //15
                    ,"CONFIG Fault"        //13
                    ,"CML"                 //12
                    ,"OT"                  //9
                    ,"VO OV SE"            //8
                    ,"VO UV SE"            //7
                    ,"SYNC Lost"           //6
                    ,"PVIN LDO"            //5
                    ,"OC2"                 //4
                    ,"OC1"                 //3
                    ,"NOC"                 //2
                    ,"ON FAULT"            //1
                    ,"FLTb"                //0
            };

            String STR_SAlert_Pin = "SAlert Pin";
            /**
             * The mapping is by list index, so reordering fault_status_list without updating these
             * positions shifts every label to the wrong bit. Keys are taken from the list, so
             * renaming an entry keeps the map in step.
             */
            Map<String,Byte> fStatus_loc_map = new HashMap(){
                {                    
                put(fault_status_list[0], (byte) 15);
                put(fault_status_list[1], (byte) 13);
                put(fault_status_list[2], (byte) 12);
                put(fault_status_list[3], (byte) 9);
                put(fault_status_list[4], (byte) 8);
                put(fault_status_list[5], (byte) 7);
                put(fault_status_list[6], (byte) 6);
                put(fault_status_list[7], (byte) 5);
                put(fault_status_list[8], (byte) 4);
                put(fault_status_list[9], (byte) 3);
                put(fault_status_list[10], (byte) 2);
                put(fault_status_list[11], (byte) 1);
                put(fault_status_list[12], (byte) 0);
                }
            };
            //</editor-fold>
                              
            @SuppressWarnings("CallToPrintStackTrace")
            public Enums.eStatus updateFaultStatusFromDUT(boolean autoClear) {
                // The PMBus device cast requires the device under this key to be an ISL70009PMBUS.
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
                                    .getIFDevice("PMBus:Commands:"+default_dev_name);
                Long rv = devPMBUS.getRegAccess().read_register_single("FAULT_STATUS");          
                if(rv == null) {
                    Util.errMsg("Failed in I2C access!\n");
                    return Enums.eStatus.FAILURE;
                }
                boolean clearNeeded = false;
                for(int ii=0; ii<fault_status_list.length; ii++) {
                    // Iterating from the end of the list visits bit 0 first. Every listed name
                    // needs a "Master"-prefixed LabelFaultFLT in parameter_map.
                    String paraName = fault_status_list[fault_status_list.length-1-ii];
                    int pos = fStatus_loc_map.get(paraName);
                    // The shift binds tighter than &, so this tests bit pos. For rv = 0x0009, only
                    // FLTb (bit 0) and OC1 (bit 3) are on.
                    boolean isOn = ((rv>>pos & 1L)==1L);
                    ((LabelFaultFLT) parameter_map.get("Master"+paraName)).setStatus(isOn);                
                    if(isOn)
                        clearNeeded = true;
                }
                
                //SALERT Pin
                PinDef.Pin_State pin_sa = myPinCtrl.getIFDevice(GUICommonStrings.IC_ISL70009)
                                    .getPinAccess().read_pin_state(myPinCtrl.getPinNames().SAlert_pin);
                // SAlert is treated as active-low, so a Low pin marks it on. A null pin state
                // leaves the label as it was.
                if(pin_sa != null) {
                   ((LabelFaultFLT) parameter_map.get("Master"+STR_SAlert_Pin))
                                .setStatus(pin_sa == PinDef.Pin_State.Low);
                }
                
                // Only a FAULT_STATUS bit triggers clearing; a low SAlert pin alone does not.
                // Clearing also needs autoClear and an active monitor. After CLEAR_FAULTS, the
                // SAlert pin is driven High.
                if(clearNeeded) { //remove faults && release SALERT Pin
                    if(autoClear) {
                        //Clear saved faults and SALERT Pin!
                        if(myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn() ) {
                            devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS", 0L);                    
                            myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().
                                    write_pin_state(((ISL70009PinCtrlIF)myEval.getPinControlIF())    
                                    .getPinNames().SAlert_pin, PinDef.Pin_State.High);
                        }
                    }
                }
                
                // SUCCESS is returned whether or not faults were cleared. FAILURE means only that
                // the status register read returned null.
                return Enums.eStatus.SUCCESS;
            }

            public void readFaultCommandClicked() {
                // A manual read passes false, so it reports faults without ever clearing them.
                updateFaultStatusFromDUT(false);
            }

            public void clearFaultCommandClicked() {
                //Clear saved faults!
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
                                    .getIFDevice("PMBus:Commands:"+default_dev_name);
                // CLEAR_FAULTS is written with 0 here. Unlike auto-clear, this step neither checks
                // monitor state nor releases the SAlert pin.
                devPMBUS .getRegAccess().write_register_single("CLEAR_FAULTS", 0L);
            }

            public void maskAllCommandClicked() {
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
                                    .getIFDevice("PMBus:Commands:"+default_dev_name);
                Register reg = (Register) devPMBUS.getCommandList().get("FAULT_MASK");
                // The shift is done in int before widening to long, so a 16-bit register gives
                // 65535. Every mask bit is set.
                long lv = (1<<reg.getBitLen())-1;
                devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
                //update the parameter_map
                for(String fName: fault_status_list) {
                    ((LabelFaultFLT) parameter_map.get("Master"+fName)).setIsMask(true);
                }
            }

            public void maskOverrideCommandClicked() {                                
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
                                    .getIFDevice("PMBus:Commands:"+default_dev_name);
                Register reg = (Register) devPMBUS.getCommandList().get("FAULT_MASK_OVERRIDE");
                // The all-ones value is computed the same way as in maskAllCommandClicked. The GUI
                // labels below are marked overridden without checking the write.
                long lv = (1<<reg.getBitLen())-1;
                devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
                //update the parameter_map
                for(String fName: fault_status_list) {
                    ((LabelFaultFLT) parameter_map.get("Master"+fName)).setIsMaskOverride(true);
                }
            }

	        /**
	         * These lists shadow the MonitorControl lists of the same name, so every lookup inside
	         * FaultConfig, including LabelFaultFLT, uses these entries and not the outer ones.
	         */
	        String[] faults_response_list = new String[] {"OT", "VO OV SE", "VO UV SE", "SYNC Lost", "PVIN LDO", "OC2", "OC1", "NOC", "ON FAULT", "FLTb"};
			// bit position of each fault in the response register
			Map<String,Byte> fResponse_loc_map = new HashMap<String,Byte>(){{
				// Field initializers run in textual order, so faults_response_list must stay
				// declared above this map. If it were moved below, it would still be null here and
				// indexing it would throw.
				put(faults_response_list[0],(byte)9);
				put(faults_response_list[1],(byte)8);
				put(faults_response_list[2],(byte)7);
				put(faults_response_list[3],(byte)6);
				put(faults_response_list[4],(byte)5);
				put(faults_response_list[5],(byte)4);
				put(faults_response_list[6],(byte)3);
				put(faults_response_list[7],(byte)2);
				put(faults_response_list[8],(byte)1);
				put(faults_response_list[9],(byte)0);
			}};
	        String[] faults_mask_list = new String[] {"CML", "MASK ALL", "VO OV SE", "VO UV SE", "SYNC Lost", "PVIN LDO", "OC2", "OC1", "NOC", "ON FAULT", "FLTb"};
			// bit position of each fault in the mask registers
			Map<String,Byte> fMask_loc_map = new HashMap<String,Byte>(){{
				// Bit 10 has no entry, so setFaultMask ignores it in the register and getFaultMask
				// always leaves it 0. For example, 0x800 turns on only CML.
				put(faults_mask_list[0],(byte)11);
				put(faults_mask_list[1],(byte)9);
				put(faults_mask_list[2],(byte)8);
				put(faults_mask_list[3],(byte)7);
				put(faults_mask_list[4],(byte)6);
				put(faults_mask_list[5],(byte)5);
				put(faults_mask_list[6],(byte)4);
				put(faults_mask_list[7],(byte)3);
				put(faults_mask_list[8],(byte)2);
				put(faults_mask_list[9],(byte)1);
				put(faults_mask_list[10],(byte)0);
			}};
			String[] comm_response_list = {"Response", "RED:LATCH", "GRN:HICCUP", "Select all"};
			String[] comm_mask_list = {"Mask", "RED:Masked", "GRN:Unmasked", "Select all"};
			String[] comm_MORide_list = {"Mask Override", "RED:Masked", "GRN:Unmasked", "Select all"};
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
				
				/**
				 * Sets this fault's group buttons from the popup's choices, or with toAll those of every
				 * fault in each group, then writes the groups; a group this fault is not in is left as it is.
				 */
				void applyTo(boolean toAll) {
					for(String fName : faults_response_list)
						if(responseName != null && (toAll || fName.equals(responseName)))
							((SelectButton)parameter_map.get(comm_response_list[0]+":"+fName)).setState(getIsLatchMode());
					for(String fName : faults_mask_list)
						if(maskName != null && (toAll || fName.equals(maskName))) {
							((SelectButton)parameter_map.get(comm_mask_list[0]+":"+fName)).setState(getIsMask());
							((SelectButton)parameter_map.get(comm_MORide_list[0]+":"+fName)).setState(getIsMaskOverride());
						}
					writeButtonClicked();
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
										toAllItem.addActionListener(l -> { applyTo(true); });
										toSelfItem.addActionListener(l -> { applyTo(false); });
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
		     * default_dev_name. A null getter result skips only that register, and a write status
		     * other than NORMAL does not stop the remaining writes.
		     */
		    public void writeButtonClicked() {
		    	ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice(
		        		"PMBus:Commands:"+default_dev_name);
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
			class SelectButton extends IFParameterDef
			{
				public Color color_on = null;
				public Color color_off = null;

				public SelectButton(String name, String displayName, Color onColor, Color offColor)
				{
					this.parameter_name = name;
					this.display_name = displayName;
					// offsetY ends at 0, so the button sits in the first grid row.
					int offsetY = -1;
					offsetY++;
					
					final GUIAtom ga;
					{
						ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
						ga.offsetX_in_grids = 0;
						ga.offsetY_in_grids = offsetY;
						ga.height_in_grids = 1;
						ga.width_in_grids = 1;
						
						// each click toggles the button between its off and on color
						((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
							@Override
							public void mouseClicked(MouseEvent e) 
							{
								final JButton jb = (JButton)ga.atom_widget;
								// Any background other than the off colour, including one set from
								// outside, resets the button to off.
								if(jb.getBackground().equals(off_color))
									jb.setBackground(on_color);
								else
									jb.setBackground(off_color);
							}
						});
						((JButton)ga.atom_widget).setPreferredSize(new Dimension(60,20));
						((JButton)ga.atom_widget).setForeground(Color.BLACK);
						((JButton)ga.atom_widget).setBackground(off_color);
						atom_list.add(ga);
					}
				}
				public void setState(boolean bo)
				{
					if( atom_list != null && !atom_list.isEmpty() )
					{
						final JButton jb = (JButton)atom_list.get(0).atom_widget;
						if(jb!=null)
						{
							if(bo==true)
								jb.setBackground(on_color);
							else
								jb.setBackground(off_color);
						}
					}
				}
				/**
				 * The state lives only in the background colour: true when it equals on_color
				 * (red), and null when the button has no widget.
				 */
				public  Boolean getState()
				{
					Boolean bo = null;
					if( atom_list != null && !atom_list.isEmpty() )
					{
						final JButton jb = (JButton)atom_list.get(0).atom_widget;
						if(jb!=null)
						{
							bo = jb.getBackground().equals(on_color);
						}
					}
					return bo;
				}

				/**
				 * Although declared after the constructor, these initializers run before its body,
				 * so the constructor already sees red and green.
				 */
				Color on_color = Color.RED;
				Color off_color = Color.GREEN;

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
					return;
				}

				@Override
				public void command_read_all() {
				}
			}

			class CommandButton extends IFParameterDef
			{
				public CommandButton(String name, String displayName, Color foreColor, Color bgColor)
				{
					this.parameter_name = name;
					this.display_name = displayName;
					int offsetY = -1;
					offsetY++;
						final GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
						ga.offsetX_in_grids = 0;
						ga.offsetY_in_grids = offsetY;
						ga.height_in_grids = 1;
						ga.width_in_grids = 1;
						((JButton)ga.atom_widget).setPreferredSize(new Dimension(60,40));
						// "Select all" sets every fault button of the group to the checked color
						((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
							@Override
							public void mouseClicked(MouseEvent e) 
							{
								// Only buttons whose name holds "Select all" act. The text before
								// the first ":" picks the group, e.g. "Mask:Select all" gives
								// "Mask".
								if(CommandButton.this.parameter_name.contains("Select all"))
								{
									String[] tags;
									tags = CommandButton.this.parameter_name.split(":");
									if(tags!=null )
									{
										final String[] names = comm_name_map.get(tags[0]);
										if(names!=null)
										{
											// The group's two colour checkboxes are keyed like
											// "Mask:RED:Masked" and "Mask:GRN:Unmasked".
											boolean isOnChecked = false;
											String pName = names[0]+":"+names[1];
											Object ob = FaultConfig.this.parameter_map.get(pName);
											if(ob instanceof CheckBox)
												isOnChecked = ((JCheckBox)((GUIAtom)(((CheckBox)ob).getAtomList()).get(0)).atom_widget).isSelected();
											boolean isOffChecked = false;
											pName = names[0]+":"+names[2];
											ob = FaultConfig.this.parameter_map.get(pName);
											if(ob instanceof CheckBox)
												isOffChecked = ((JCheckBox)((GUIAtom)(((CheckBox)ob).getAtomList()).get(0)).atom_widget).isSelected();
											// With neither box checked, all buttons stay
											// unchanged. If both are checked, the red box wins,
											// because isOnChecked is the value applied.
											if(isOnChecked || isOffChecked)
											{
												// This local hides the outer signal_list field.
												final String[] signal_list = fault_name_map.get(names[0]);
												for(String sName : signal_list )
												{
													String psName = names[0]+":"+sName;
													ob = FaultConfig.this.parameter_map.get(psName);
													if(ob instanceof SelectButton)
														((SelectButton)ob).setState(isOnChecked);
												}
											}
										}
									}
								}
							}
						});
						if(foreColor!=null)
							((JButton)ga.atom_widget).setForeground(foreColor);
						if(bgColor!=null)
							((JButton)ga.atom_widget).setBackground(bgColor);
							
						atom_list.add(ga);
				}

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
					return;
				}

				@Override
				public void command_read_all() {
				}
			}

			void setFaultResponse(Long regVal)
			{
				for(String faults_response_name : faults_response_list)
				{
					// The key is "<group>:<fault>", e.g. "Response:OT". A name absent from
					// parameter_map makes the cast yield null, and setState then throws. regVal
					// must be non-null, since it is unboxed for the shift.
					boolean isLatch = ((regVal>>fResponse_loc_map.get(faults_response_name))&0x1) == 1;
					((SelectButton)parameter_map.get(comm_response_list[0]+":"+faults_response_name)).setState(isLatch);
				}
			}
			/**
			 * This is the inverse of setFaultResponse: each red (latched) button sets its bit. For
			 * example, with only OT and FLTb red, bits 9 and 0 give 0x201 = 513. It returns null
			 * as soon as any button has no widget, so a partial value is never returned.
			 */
			Long getFaultResponse()
			{
				long rv = 0;
				for(String faults_response_name : faults_response_list)
				{
					Boolean isLatch = ((SelectButton)parameter_map.get(comm_response_list[0]+":"+faults_response_name)).getState();
					if(isLatch==null)
						return null;
					if(isLatch == true)
						rv |= (1<<fResponse_loc_map.get(faults_response_name));
				}
				return rv;
			}
			void setFaultMask(Long regVal)
			{
				for(String faults_mask_name : faults_mask_list)
				{
					boolean isOn = ((regVal>>fMask_loc_map.get(faults_mask_name))&0x1) == 1;
					((SelectButton)parameter_map.get(comm_mask_list[0]+":"+faults_mask_name)).setState(isOn);
				}
			}
			/**
			 * This uses the same bit layout as setFaultMask and returns null when any button lacks
			 * a widget.
			 */
			Long getFaultMask()
			{
				long rv = 0;
				for(String faults_mask_name : faults_mask_list)
				{
					Boolean isLatch = ((SelectButton)parameter_map.get(comm_mask_list[0]+":"+faults_mask_name)).getState();
					if(isLatch==null)
						return null;
					if(isLatch == true)
						rv |= (1<<fMask_loc_map.get(faults_mask_name));
				}
				return rv;
			}

			/**
			 * Mask Override reuses the Mask fault names and bit positions; only the parameter_map
			 * prefix differs.
			 */
			void setFaultMaskORide(Long regVal)
			{
				for(String faults_mask_name : faults_mask_list)
				{
					boolean isOn = ((regVal>>fMask_loc_map.get(faults_mask_name))&0x1) == 1;
					((SelectButton)parameter_map.get(comm_MORide_list[0]+":"+faults_mask_name)).setState(isOn);
				}
			}
			Long getFaultMaskORide()
			{
				long rv = 0;
				for(String faults_mask_name : faults_mask_list)
				{
					Boolean isLatch = ((SelectButton)parameter_map.get(comm_MORide_list[0]+":"+faults_mask_name)).getState();
					if(isLatch==null)
						return null;
					if(isLatch == true)
						rv |= (1<<fMask_loc_map.get(faults_mask_name));
				}
				return rv;
			}

			Map<String,String[]> fault_name_map = new HashMap<String,String[]>() {{
				put("Response", faults_response_list);
				put("Mask", faults_mask_list);
				put("Mask Override", faults_mask_list);
			}};

			protected void closeButtonClicked(IFFeatureDef currFea, MouseEvent e) 
			{
				// Closing and undocking the configure panel are handled by the enclosing
				// MonitorControl.
				MonitorControl.this.closePanelClicked(currFea, e);
			}

			protected void undockButtonClicked(IFFeatureDef currFea, MouseEvent e) 
			{
				MonitorControl.this.undockPanelClicked(currFea, e);
			}

            public FaultConfig(String name){
                super(name);
                feature_type = Data_Type.RW;
                feature_group = Data_Group.Public;
                isMonitorSupported = false;

                int button_idx = 0;
                int order_idx = 0;
                // Sized for 100 keys, and this constructor fills 59: 18 status, 13 response, 14
                // mask and 14 override. Every append is a post-increment with no bound check, so
                // going past 100 entries would throw ArrayIndexOutOfBoundsException before the
                // trim below.
                String[] orderedParaList = new String[100];

                // Each entry's map key is also the name passed to its constructor. Keys must stay
                // unique across all four panes, because a repeated key would replace the earlier
                // object while orderedParaList still named it twice.
                parameter_map = new HashMap<String, IFParameterDef>();
                int paneId = 0;
                JPanel jpanel = null;

                // Pane 0: fault status
                resetSubPaneList();
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createTitledBorder("Fault Status"));
                // paneId follows the order the panels are added, 0 to 3. Items must be tagged
                // before paneId is bumped at the end of each pane.
                addSubPaneList(jpanel);

                parameter_map.put(button_list[0],new CommandButtonFLT(button_list[0],"<html>Read<br>Status</html>", Color.WHITE, Color.blue));
                parameter_map.get(button_list[0]).setGridPosition(0,0);
                // After the post-increment, orderedParaList[order_idx-1] is the key just appended,
                // which is how the next line tags the new item with the current pane.
                orderedParaList[order_idx ++] = button_list[0];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(button_list[1],new CommandButtonFLT(button_list[1], "<html>Clear<br>Fault</html>",Color.WHITE, Color.blue));
                parameter_map.get(button_list[1]).setGridPosition(1, 0);
                orderedParaList[order_idx ++] = button_list[1];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);


                parameter_map.put(button_list[2],new CommandButtonFLT(button_list[2],"<html>Mask<br>All</html>", Color.WHITE, Color.blue));
                parameter_map.get(button_list[2]).setGridPosition(2, 0);
                orderedParaList[order_idx ++] = button_list[2];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(button_list[3],new CommandButtonFLT(button_list[3],"<html>Mask All<br>Override</html>", Color.WHITE, Color.blue));
                parameter_map.get(button_list[3]).setGridPosition(3, 0);
                orderedParaList[order_idx ++] = button_list[3];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put("Master"+fault_status_list[0], new LabelFaultFLT("Master"+fault_status_list[0], fault_status_list[0], Color.BLACK, ISL70009FeatureCtrlIF.this.Fault_OFF));
                // The first status label opens a new row under the button row, at x=0 and y equal
                // to the y of Mask All Override plus its height.
                parameter_map.get("Master"+fault_status_list[0]).setGridPosition(0,parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
                orderedParaList[order_idx ++] = "Master"+fault_status_list[0];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                // every div-th label starts a new row
                int div = 5;
                for(int ii=1; ii<fault_status_list.length ; ii++){
                    parameter_map.put("Master"+fault_status_list[ii], new LabelFaultFLT("Master"+fault_status_list[ii], fault_status_list[ii], Color.BLACK, ISL70009FeatureCtrlIF.this.Fault_OFF));
                    // Integer division makes this true only for multiples of div, so labels 5 and
                    // 10 start a new row at x=0, one previous height lower. With 13 labels the
                    // rows hold Parity to VO OV SE, VO UV SE to OC1, and NOC to FLTb. Every other
                    // label sits right of the previous one, at previous x plus previous width, on
                    // the same y.
                    if((ii/div)*div == ii)
                        parameter_map.get("Master"+fault_status_list[ii]).setGridPosition(0,parameter_map.get("Master"+fault_status_list[ii-1]).getGridPosition().y + parameter_map.get("Master"+fault_status_list[ii-1]).getGridDimension().height);
                    else
                        parameter_map.get("Master"+fault_status_list[ii]).setGridPosition(parameter_map.get("Master"+fault_status_list[ii-1]).getGridPosition().x + parameter_map.get("Master"+fault_status_list[ii-1]).getGridDimension().width,parameter_map.get("Master"+fault_status_list[ii-1]).getGridPosition().y);

                    orderedParaList[order_idx ++] = "Master"+fault_status_list[ii];
                    parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
                }

                parameter_map.put("Master"+STR_SAlert_Pin, new LabelFaultFLT("Master"+STR_SAlert_Pin, STR_SAlert_Pin, Color.BLACK, ISL70009FeatureCtrlIF.this.Fault_OFF));
                // SAlert Pin gets its own row at x=0, below the last status label, FLTb.
                parameter_map.get("Master"+STR_SAlert_Pin).setGridPosition(0,parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
                orderedParaList[order_idx ++] = "Master"+STR_SAlert_Pin;
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
                paneId ++;

                // Pane 1: fault response
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createTitledBorder("Fault Response (0xF5)"));
                addSubPaneList(jpanel);

                parameter_map.put(comm_response_list[0]+":"+comm_response_list[1], new CheckBox(comm_response_list[0]+":"+comm_response_list[1],"<html>RED:<br>LATCH</html>", Color.BLACK, Color.red));
                parameter_map.get(comm_response_list[0]+":"+comm_response_list[1]).setGridPosition(1, 0);
                // Dimensions are set to 1x1 here so that the row offsets computed from these items
                // below are known.
                parameter_map.get(comm_response_list[0]+":"+comm_response_list[1]).setGridDimension(1,1);
                orderedParaList[order_idx ++] = comm_response_list[0]+":"+comm_response_list[1];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(comm_response_list[0]+":"+comm_response_list[2], new CheckBox(comm_response_list[0]+":"+comm_response_list[2], "<html>GREEN:<br>HICCUP</html>",Color.BLACK, Color.green));
                parameter_map.get(comm_response_list[0]+":"+comm_response_list[2]).setGridPosition(2, 0);
                parameter_map.get(comm_response_list[0]+":"+comm_response_list[2]).setGridDimension(1,1);
                orderedParaList[order_idx ++] = comm_response_list[0]+":"+comm_response_list[2];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(comm_response_list[0]+":"+comm_response_list[3], new CommandButton(comm_response_list[0]+":"+comm_response_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
                parameter_map.get(comm_response_list[0]+":"+comm_response_list[3]).setGridPosition(3, 0);
                parameter_map.get(comm_response_list[0]+":"+comm_response_list[3]).setGridDimension(1,1);
                orderedParaList[order_idx ++] = comm_response_list[0]+":"+comm_response_list[3];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(comm_response_list[0]+":"+faults_response_list[0], new SelectButton(comm_response_list[0]+":"+faults_response_list[0],faults_response_list[0], Color.RED, Color.GREEN));
                // With Select All sized 1x1 at y=0, the first response button lands at (0, 1).
                parameter_map.get(comm_response_list[0]+":"+faults_response_list[0]).setGridPosition(0, parameter_map.get(comm_response_list[0]+":"+comm_response_list[3]).getGridPosition().y +
                        parameter_map.get(comm_response_list[0]+":"+comm_response_list[3]).getGridDimension().height);
                orderedParaList[order_idx ++] = comm_response_list[0]+":"+faults_response_list[0];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                for(int ii=1 ; ii<faults_response_list.length ; ii++){
                    parameter_map.put(comm_response_list[0]+":"+faults_response_list[ii], new SelectButton(comm_response_list[0]+":"+faults_response_list[ii], faults_response_list[ii], Color.RED, Color.GREEN));
                    int xPos = parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii-1]).getGridPosition().x +
                            parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii-1]).getGridDimension().width,
                            yPos = parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii-1]).getGridPosition().y;
                    // Wraps after five buttons: OT to PVIN LDO stay on the first row, and OC2 to
                    // FLTb move to the next row at x=0.
                    if(ii == 5){ yPos += parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii-1]).getGridDimension().height; xPos = 0; }
                    parameter_map.get(comm_response_list[0]+":"+faults_response_list[ii]).setGridPosition(xPos, yPos);
                    orderedParaList[order_idx ++] = comm_response_list[0]+":"+faults_response_list[ii];
                    parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
                }
                paneId ++;


                // Pane 2: fault mask
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createTitledBorder("Fault Mask (0xF6)"));
                addSubPaneList(jpanel);

                parameter_map.put(comm_mask_list[0]+":"+comm_mask_list[1], new CheckBox(comm_mask_list[0]+":"+comm_mask_list[1],"<html>RED:<br>Mask</html>", Color.BLACK, Color.red));
                parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[1]).setGridPosition(2, 0);
                orderedParaList[order_idx ++] = comm_mask_list[0]+":"+comm_mask_list[1];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(comm_mask_list[0]+":"+comm_mask_list[2], new CheckBox(comm_mask_list[0]+":"+comm_mask_list[2],"<html>GREEN:<br>Un-mask</html>", Color.BLACK, Color.green));
                parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[2]).setGridPosition(3, 0);
                orderedParaList[order_idx ++] = comm_mask_list[0]+":"+comm_mask_list[2];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(comm_mask_list[0]+":"+comm_mask_list[3], new CommandButton(comm_mask_list[0]+":"+comm_mask_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
                parameter_map.get(comm_mask_list[0]+":"+comm_mask_list[3]).setGridPosition(4, 0);
                orderedParaList[order_idx ++] = comm_mask_list[0]+":"+comm_mask_list[3];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);


                parameter_map.put(comm_mask_list[0]+":"+faults_mask_list[0], new SelectButton(comm_mask_list[0]+":"+faults_mask_list[0],faults_mask_list[0], Color.RED, Color.GREEN));
                // The last appended key is the mask pane's Select All at (4,0), so the first mask
                // button starts the row under it. No dimension is set for these items here, so the
                // offset is whatever height they were built with.
                parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y +
                        parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
                orderedParaList[order_idx ++] = comm_mask_list[0]+":"+faults_mask_list[0];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                for(int ii=1 ; ii<faults_mask_list.length ; ii++){
                    parameter_map.put(comm_mask_list[0]+":"+faults_mask_list[ii], new SelectButton(comm_mask_list[0]+":"+faults_mask_list[ii], faults_mask_list[ii], Color.RED, Color.GREEN));
                    int xPos = parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii-1]).getGridPosition().x +
                            parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii-1]).getGridDimension().width,
                            yPos = parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii-1]).getGridPosition().y;
                    // Wraps at index 6: CML to PVIN LDO make six on the first row, and OC2 to FLTb
                    // make five on the next.
                    if(ii == 6){ yPos += parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii-1]).getGridDimension().height; xPos = 0; }
                    parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[ii]).setGridPosition(xPos, yPos);
                    orderedParaList[order_idx ++] = comm_mask_list[0]+":"+faults_mask_list[ii];
                    parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
                }
                paneId ++;


                // Pane 3: SALERT mask override
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createTitledBorder("SALERT Mask Override (0xE7)"));
                addSubPaneList(jpanel);

                parameter_map.put(comm_MORide_list[0]+":"+comm_MORide_list[1], new CheckBox(comm_MORide_list[0]+":"+comm_MORide_list[1],"<html>GREEN:<br>Override</html>", Color.BLACK, Color.red));
                parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[1]).setGridPosition(2, 0);
                orderedParaList[order_idx ++] = comm_MORide_list[0]+":"+comm_MORide_list[1];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(comm_MORide_list[0]+":"+comm_MORide_list[2], new CheckBox(comm_MORide_list[0]+":"+comm_MORide_list[2],"<html>GREEN:<br>Un-override</html>", Color.BLACK, Color.green));
                parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[2]).setGridPosition(3, 0);
                orderedParaList[order_idx ++] = comm_MORide_list[0]+":"+comm_MORide_list[2];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                parameter_map.put(comm_MORide_list[0]+":"+comm_MORide_list[3], new CommandButton(comm_MORide_list[0]+":"+comm_MORide_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
                parameter_map.get(comm_MORide_list[0]+":"+comm_MORide_list[3]).setGridPosition(4, 0);
                orderedParaList[order_idx ++] = comm_MORide_list[0]+":"+comm_MORide_list[3];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);


                // Reuses faults_mask_list under the Mask Override prefix, which gives keys like
                // "Mask Override:CML" that stay distinct from the mask pane's "Mask:CML". The
                // layout is the same 6 plus 5 rows as the mask pane.
                parameter_map.put(comm_MORide_list[0]+":"+faults_mask_list[0], new SelectButton(comm_MORide_list[0]+":"+faults_mask_list[0],faults_mask_list[0], Color.RED, Color.GREEN));
                parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y +
                        parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
                orderedParaList[order_idx ++] = comm_MORide_list[0]+":"+faults_mask_list[0];
                parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

                for(int ii=1 ; ii<faults_mask_list.length ; ii++){
                    parameter_map.put(comm_MORide_list[0]+":"+faults_mask_list[ii], new SelectButton(comm_MORide_list[0]+":"+faults_mask_list[ii], faults_mask_list[ii], Color.RED, Color.GREEN));
                    int xPos = parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii-1]).getGridPosition().x +
                            parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii-1]).getGridDimension().width,
                            yPos = parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii-1]).getGridPosition().y;
                    if(ii == 6){ yPos += parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii-1]).getGridDimension().height; xPos = 0; }
                    parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[ii]).setGridPosition(xPos, yPos);
                    orderedParaList[order_idx ++] = comm_MORide_list[0]+":"+faults_mask_list[ii];
                    parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
                }

                // Trims to the used slots, 59 here, so the ordered list passed on holds no null
                // tail. The else branch is reached only when all 100 slots are filled.
                if(order_idx < orderedParaList.length){
                    String[] oList = new String[order_idx];
                    System.arraycopy(orderedParaList, 0 , oList, 0, order_idx);
                    setOrderedParaList(oList);
                } else
                    setOrderedParaList(orderedParaList);

                jBClose.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        closeButtonClicked(currentFeature, e);
                    }
                });

                jBUndock.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        undockButtonClicked(currentFeature, e);
                    }
                });

                jBRead.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // Read refreshes both the docked and the undocked FaultConfig. Either
                        // outer field may still be null, so each is checked on its own.
                        if(faultConfig != null) faultConfig.readButtonClicked();
                        if(faultConfigUnPack != null) faultConfigUnPack.readButtonClicked();
                    }
                });

                jBWrite.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        writeButtonClicked();
                    }
                });

            }
        }

		public void undockPanelClicked(IFFeatureControl.IFFeatureDef it,
			java.awt.event.MouseEvent e) {
			
			if (it instanceof GeneralControl) {
				leftScrollPane.setVisible(false);
				// The frame and its close listener are created once and reused on later undocks.
				// The docked copy is hidden while the frame is shown.
				if ( genCtrlFrame == null ) {
					genCtrlFrame=new JFrame("General Control");
					genCtrlFrame.add(genCtrlPanelUnPack);
					genCtrlFrame.addWindowListener(new java.awt.event.WindowAdapter() {
								public void windowClosing(java.awt.event.WindowEvent ev) {	
									// Both copies are re-read on close so the docked panel matches
									// what was set in the window. The reads are skipped while the
									// monitor is on.
									if ( ! myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
										genCtrl.readSelectedClicked();
										genCtrlUnPack.readSelectedClicked();
									}
									
									genCtrlPanel.setVisible(true);	
									leftScrollPane.setVisible(true);
									genCtrlPanel.revalidate();
									hSplitPane.setDividerLocation(400);	
									hSplitPane.repaint();
									hSplitPane.revalidate();
								}
							});
					
				}

				if ( !myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn() ) {
					genCtrl.readSelectedClicked();
					genCtrlUnPack.readSelectedClicked();
				}
				
				genCtrlFrame.pack();
				genCtrlFrame.setVisible(true);

			} else if (it instanceof FaultConfig) {
				rightDScrollPane.setVisible(false);
				if ( fltCtrlFrame == null ) {
					fltCtrlFrame=new JFrame("Fault Control");
					
					fltCtrlFrame.add(fltCtrlPanelUnPack);
					fltCtrlFrame.addWindowListener(new java.awt.event.WindowAdapter() {
								public void windowClosing(java.awt.event.WindowEvent ev) {	
									if ( !myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn() ) {
										faultConfig.readButtonClicked();
										faultConfig.readFaultCommandClicked();
										
										faultConfigUnPack.readButtonClicked();
										faultConfigUnPack.readFaultCommandClicked();
									}
									fltCtrlPanel.setVisible(true);
									rightDScrollPane.setVisible(true);	
									fltCtrlPanel.revalidate();
									vSplitPane.setDividerLocation(300);	
									vSplitPane.repaint();
									vSplitPane.revalidate();
								}
							});
				}
				
				if ( !myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn() ) {
					faultConfig.readButtonClicked();
					faultConfig.readFaultCommandClicked();
					faultConfigUnPack.readButtonClicked();
					faultConfigUnPack.readFaultCommandClicked();	
				}

				fltCtrlFrame.pack();
				fltCtrlFrame.setVisible(true);
			}

			myPanel.repaint();
			myPanel.revalidate();
		}

		public void closePanelClicked(IFFeatureControl.IFFeatureDef it,
			java.awt.event.MouseEvent e) {
		
			if (it instanceof GeneralControl) {
				leftScrollPane.setVisible(false);
				// This only hides the frame, so a later undock shows the same window again.
				if (genCtrlFrame != null && genCtrlFrame.isVisible()) {
					genCtrlFrame.setVisible(false);
				}
			} else if (it instanceof FaultConfig) {
				rightDScrollPane.setVisible(false);
				if (fltCtrlFrame != null && fltCtrlFrame.isVisible()) {
					fltCtrlFrame.setVisible(false);
				}
			}

			myPanel.repaint();
			myPanel.revalidate();
		}

		public void defaultViewClicked(java.awt.event.MouseEvent e) {
			// All four controls are re-read unless the monitor is on. Floating frames are hidden,
			// not disposed.
			if ( ! myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn() ) {
				genCtrl.readSelectedClicked();
				genCtrlUnPack.readSelectedClicked();
				faultConfig.readButtonClicked();
				faultConfig.readFaultCommandClicked();
				faultConfigUnPack.readButtonClicked();
				faultConfigUnPack.readFaultCommandClicked();
			}
			
			if (genCtrlFrame != null) {
				genCtrlFrame.setVisible(false);
			} if (fltCtrlFrame != null) {
				fltCtrlFrame.setVisible(false);
			}
			leftScrollPane.setVisible(true);
			rightDScrollPane.setVisible(true);
			vSplitPane.setDividerLocation(300);
			hSplitPane.setDividerLocation(400);
			myPanel.repaint();
			myPanel.revalidate();
		}

		/**
		 * This needs newFeaturePanel to have run first, because getMyPanel() is dereferenced.
		 */
		public Object init(Object ob) {
			// Registers this feature's panel with the monitor panel.
			getMyPanel().getIRadFrame().getMonitorPanel().registerFeature(getMyPanel());
			return null;
		}
		class LabelButton extends IFFeatureControl.IFParameterDef {
			
			/**
			 * This is a button-only parameter. Reading gives null and writing always reports
			 * EXCEPTION.
			 */
			public Object read_parameter(String unit) { return null; }
			public int write_parameter(Object obj, String unit) { return CommonDefs.RETURN_VALUE.EXCEPTION; }
			public void regOKActionPerformed() {}
			public void command_read_all() {}
			
			public LabelButton(String p_name, String d_name, Color foreColor, Color bgColor) {
				parameter_name = p_name;
				display_name = d_name;
				
				int offsetY=0;

				String aName = GUICommonStrings.Feature_Command_Read;
				GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
				ga.offsetX_in_grids = 0;
				ga.offsetY_in_grids = offsetY;
				ga.height_in_grids = 1;
				ga.width_in_grids = 1;
				if (foreColor != null) {((javax.swing.JButton)ga.atom_widget).setForeground(foreColor);}
				if (bgColor != null) 	{((javax.swing.JButton)ga.atom_widget).setBackground(bgColor);}
				
				atom_list.add(ga);	

			}
		}

		protected javax.swing.JPanel makeCommandView() {
			javax.swing.JPanel topCenterPanel=new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEADING));
			topCenterPanel.setBorder(null);
			topCenterPanel.add(ISL70009FeatureCtrlIF.this.getCommonMonConfigPanel());
			
			
			javax.swing.JPanel upperRightPanel=new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
			upperRightPanel.add(jBDefaultView);

			javax.swing.JPanel topPanel=new javax.swing.JPanel();
			topPanel.setLayout(new java.awt.BorderLayout());
			topPanel.add(topCenterPanel, java.awt.BorderLayout.WEST);
			topPanel.add(upperRightPanel, java.awt.BorderLayout.EAST);
			
			return topPanel;
		}

		protected javax.swing.JPanel makeFeatureView() {
			// The Unpack copies exist because a Swing component can have only one parent, so each
			// floating window needs its own panel. The null checks keep the control objects across
			// calls, but the scroll and split panes are rebuilt every time.
			if (genCtrlUnPack == null) {
				genCtrlUnPack=new GeneralControl("Leader:Unpack");
			genCtrlUnPack.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());}
			if (faultConfigUnPack == null) {
				faultConfigUnPack=new FaultConfig(strMoniFaultCtrlUnpack);
			faultConfigUnPack.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());}

			genCtrlPanelUnPack=genCtrlUnPack.getMyPanel();
			fltCtrlPanelUnPack=faultConfigUnPack.getMyPanel();
			
			
			if (genCtrl == null) {
				genCtrl=new GeneralControl("Leader");
				genCtrl.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
			}
			if (teleMonitor == null) {
				teleMonitor=new EvalMonitor(strMoniTele, myEval.getGUIParameters(), true);
				teleMonitor.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
			}
			if (faultConfig == null) {
				faultConfig=new FaultConfig(strMoniFaultCtrl);
			faultConfig.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());}
			
			genCtrlPanel=genCtrl.getMyPanel();
			leftScrollPane=new JScrollPane(genCtrlPanel);
			rightUScrollPane=new JScrollPane(teleMonitor.getMyPanel());

			fltCtrlPanel=faultConfig.getMyPanel();
			rightDScrollPane=new JScrollPane(fltCtrlPanel);

			vSplitPane=new javax.swing.JSplitPane(
							      javax.swing.JSplitPane.VERTICAL_SPLIT,
							      rightUScrollPane,
							      rightDScrollPane
							      );
			
			vSplitPane.setDividerLocation(400);

			hSplitPane=new javax.swing.JSplitPane(
							      javax.swing.JSplitPane.HORIZONTAL_SPLIT,
							      leftScrollPane,
							      vSplitPane
							      );
			// The starting dividers are 550 and 400. Default view and window close restore them to
			// 400 and 300.
			hSplitPane.setDividerLocation(550);
			
			javax.swing.JPanel jp = new javax.swing.JPanel();
			jp.setLayout(new java.awt.BorderLayout());
			
			jp.add(hSplitPane, java.awt.BorderLayout.NORTH);
			jp.setSize(300,300);
			return jp;
		}

		public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
			myPanel = new ISL70009FeaturePanel( iRad, this );
			((ISL70009FeaturePanel)myPanel).setInPCommand(makeCommandView());
			((ISL70009FeaturePanel)myPanel).setInPFeature(makeFeatureView());
			
			myPanel.init();
			myPanel.jBFeatureSelectAll.setVisible(false);
			myPanel.jBFeatureDeselectAll.setVisible(false);
			
			return myPanel;
		}

		ReadCommand readCommand=new ReadCommand();
		WriteCommand writeCommand=new WriteCommand();

		class ReadCommand extends Command {

			class ReadCallback implements CommandCallback {
				public Object runCallback(Object obj) {
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS=null;
					// The device is looked up by feature_name, so that name must match a
					// registered "PMBus:Commands:" entry.
					devPMBUS=(ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name);
					// Reads all configuration item values from the device
					String rName;
					Long v;

					// The first failed read reports an error and returns. Fields filled before it
					// keep their new values and later fields keep their old ones.
					rName="FAULT_RESPONSE";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setFaultResponse(v);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }
			
					rName="FAULT_MASK";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setFaultMask(v);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }
			
					rName="FAULT_MASK_OVERRIDE";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setFaultMaskORide(v);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }

					rName="VOUT_OV_LIMIT";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						// The indexes into CoB_Config_names must stay in the same order as the
						// array, and the write callback relies on that order too.
						setComboBoxConfig(v, CoB_Config_names[0]);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }
					
					rName="VOUT_UV_LIMIT";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setComboBoxConfig(v, CoB_Config_names[1]);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }
					
					rName="EN_PWM_PH";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setComboBoxConfig(v, CoB_Config_names[2]);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }

					rName="SS_CONFIG";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setComboBoxConfig(v, CoB_Config_names[3]);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }
					
					rName="PG_DLY_OC_TH";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setComboBoxConfig(v, CoB_Config_names[4]);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }
					
					rName="VOUT_TRANSRATE";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						setComboBoxConfig(v, CoB_Config_names[5]);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }
					
					rName="VOUT_COMMAND";
					v=devPMBUS.getRegAccess().read_register_single(rName);
					if (v != null) {
						// The read scale 0.008 and the write scale 125 below are reciprocals
						// (0.008 × 125 = 1), so they must change together.
						setVoltTextField(v, CoB_Config_names[6], 0.008);
					} else { Util.errMsg("Failed in I2C access!\n"); return null; }
					
					((IFFeatureControl.IFParameterDef) parameter_map.get(CoB_Config_names[7])).read_parameter(null);

					return null;
				}
			}
			
			public ReadCommand() {
				command_name=GUICommonStrings.Feature_Command_ReadOne;
				command_callback=new ReadCallback();
			}
		}

		class WriteCommand extends Command {
			class WriteCallback implements CommandCallback {
				public Object runCallback(Object obj) {
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS=null;
					devPMBUS=(ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name);
					String rName;
					Long v;
					
					// A null value from a getter skips that register with no message. Write
					// results are not checked except for the final OPERATION restore.
					rName="FAULT_RESPONSE";
					v=getFaultResponse();
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
					}
			
					rName="FAULT_MASK";
					v=getFaultMask();
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
					}
			
					rName="FAULT_MASK_OVERRIDE";
					v=getFaultMaskORide();
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
					}

					rName="VOUT_TRANSRATE";
					v=getComboBoxConfig(CoB_Config_names[5]);
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
					}
					
					rName="VOUT_COMMAND";
					// This uses the inverse of the 0.008 read scale, so VOUT_COMMAND keeps the
					// same scale in both directions.
					v=getVoltTextField(CoB_Config_names[6], 125);
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
						// This pauses between the VOUT_COMMAND write and the OPERATION read.
						Util.sleep(1);
					}
					
					Long op;
					int orig_op=-1;
					int rv;
					
					//read existence OPERATION					
					op=devPMBUS.getRegAccess().read_register_single("OPERATION");
					if (op != null) {
						// Only the low two bits of OPERATION are checked. For example, 0x86 & 0x03
						// = 0x02, so OPERATION is written as 0 and restored later. 0x81 gives
						// 0x01, which is left alone and then fails the check below, so the write
						// stops there.
						if ((op.longValue()&0x03)==0x02) { // turn output off
							orig_op=0x02;
							op=new Long(0x0000);
							devPMBUS.getRegAccess().write_register_single("OPERATION", op);
						}

						op=devPMBUS.getRegAccess().read_register_single("OPERATION");
						if (op == null) { Util.errMsg("Failed in I2C access!\n"); }
						else {
							// The later limit and timing writes go ahead only once OPERATION reads
							// back with low bits 00. Otherwise the saved 0x02 is written back and
							// the callback returns null.
							if ((op.longValue()&0x03)!=0x00) { Util.dbgMsg("Failed in write_parameter for OPERATION.\n");
								
								// Only the value 0x02 is written back here, not the full original
								// OPERATION byte.
								if (orig_op==0x02)	devPMBUS.getRegAccess().write_register_single("OPERATION", orig_op); 
								
								return null; }
						}
					} else { Util.dbgMsg("Failed in I2C access!\n"); return null; }

					// These five registers are written only after OPERATION has been cleared and
					// verified. The five writes above go out before OPERATION is touched.
					rName="VOUT_OV_LIMIT";
					v=getComboBoxConfig(CoB_Config_names[0]);
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
					}
					
					rName="VOUT_UV_LIMIT";
					v=getComboBoxConfig(CoB_Config_names[1]);
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
					}
					
					rName="EN_PWM_PH";
					v=getComboBoxConfig(CoB_Config_names[2]);
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());

					}
					
					rName="SS_CONFIG";
					v=getComboBoxConfig(CoB_Config_names[3]);
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
					}
					
					rName="PG_DLY_OC_TH";
					v=getComboBoxConfig(CoB_Config_names[4]);
					if (v != null) {
						devPMBUS.getRegAccess().write_register_single(rName, v.longValue());
					}

					// resume
					if (orig_op==0x02) {
						rv = devPMBUS.getRegAccess().write_register_single("OPERATION", orig_op);
						if( rv < CommonDefs.RETURN_VALUE.NORMAL ) { Util.dbgMsg("Failed in write_parameter for Operation.\n"); return CommonDefs.RETURN_VALUE.EXCEPTION; }
					}

					return Enums.eStatus.SUCCESS;
				}
			}
			
			public WriteCommand() {
				command_name=GUICommonStrings.Feature_Command_WriteOne;
				command_callback=new WriteCallback();
			}
		}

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

        /**
         * Two-widget switch. atom_list index 0 is the radio button and index 1 is the labelled
         * button. The accessors below depend on that order.
         */
        class RadioButtonConfig extends IFParameterDef {

            public RadioButtonConfig(String name, String displayName, Object oVal) {
                parameter_name = name;
                display_name = displayName;
                // Starts as ON regardless of the device until read_parameter runs.
                value = Enums.eSwitch.ON.toString();
                value_options = Enums.eSwitch.ToStrings();
                int offsetY = 0;
                // Every toggle of this radio button immediately writes OPERATION through
                // write_parameter.
                GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_RadioSelButton);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setAnchor(GridBagConstraints.LINE_END);
                ((JRadioButton) ga.atom_widget).addActionListener((l) -> {
                    JRadioButton jb = (JRadioButton) l.getSource();
                    String val = jb.isSelected() ? Enums.eSwitch.ON.toString() : Enums.eSwitch.OFF.toString();
                    this.write_parameter(val, null);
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

            @Override
            public void setIsChecked(boolean isOn) {
                // Does nothing if atom_list is empty or its first widget is not a JRadioButton.
                // getIsChecked returns false in the same cases.
                if (atom_list != null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton) {
                            ((JRadioButton) obb).setSelected(isOn);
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

            @Override
            public Object read_parameter(String unit) {
                // The PMBus device is looked up by "PMBus:Commands:" plus the owning feature's
                // name, so feature_name must match a registered device key.
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) ISL70009FeatureCtrlIF.this.myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + MonitorControl.this.feature_name);
                String rName = "OPERATION";

                Long v = devPMBUS.getRegAccess().read_register_single(rName);
                // On a failed read this returns null and leaves value and the widgets as they
                // were.
                if (v == null) {
                    Util.errMsg("Failed in I2C access!\n");
                    return null;
                }
                // Any nonzero OPERATION value counts as ON, not just 0x02.
                if (v.longValue() == 0) {
                    value = Enums.eSwitch.OFF.toString();
                } else {
                    value = Enums.eSwitch.ON.toString();
                }
                ((JButton) atom_list.get(1).atom_widget).setText(this.display_name + " " + value);
                ((JRadioButton) atom_list.get(0).atom_widget).setSelected(v.longValue() == 0 ? false : true);
                ((JButton) atom_list.get(1).atom_widget).setBackground(v.longValue() == 0 ? Color.red : Color.green);
                return value;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                // Only the exact strings from Enums.eSwitch.ToStrings() are accepted. Anything
                // else, including null, is rejected without touching the device.
                if (!(val instanceof String)) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                if (Util.findStringInArray((String) val, Enums.eSwitch.ToStrings()) < 0) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
                this.value = val;
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) ISL70009FeatureCtrlIF.this.myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + MonitorControl.this.feature_name);
                String rName = "OPERATION";
                // The switch maps to fixed OPERATION values: ON writes 0x02 and OFF writes 0x00.
                // read_parameter treats any nonzero read as ON, so these two values must stay
                // distinguishable by zero versus nonzero.
                long v = val.equals(Enums.eSwitch.ON.toString()) ? 0x02L : 0x00L;
                ((JButton) atom_list.get(1).atom_widget).setText(this.display_name + " " + value);
                ((JRadioButton) atom_list.get(0).atom_widget).setSelected(v == 0 ? false : true);
                ((JButton) atom_list.get(1).atom_widget).setBackground(v == 0 ? Color.red : Color.green);
                // Returns the register write's result. Rejected input returns EXCEPTION earlier,
                // before value or the GUI changes.
                return devPMBUS.getRegAccess().write_register_single(rName, v);
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

        }

        /**
         * Each fault's bit, taken from fResponse_loc_map, sets its "Response:<fault>" button.
         * regVal must not be null because it is unboxed for the shift.
         */
        void setFaultResponse(Long regVal) {
            for (int i = 0; i < faults_response_list.length; ++i) {
                boolean isLatch = ((regVal >> fResponse_loc_map.get(faults_response_list[i])) & 0x01) == 1;
                ((SelectButton) this.parameter_map.get(comm_response_list[0] + ":" + faults_response_list[i])).setState(isLatch);
            }
        }

        /**
         * Builds the response register from the buttons. If any button state is undetermined
         * (null), the whole result is null rather than a partial value. For example, with only
         * "FLT#" and "VO OV SE" latched, bits 0 and 8 give 0x101.
         */
        Long getFaultResponse() {
            long rv = 0;
            for (int i = 0; i < faults_response_list.length; ++i) {
                Boolean isLatch = ((SelectButton) this.parameter_map.get(comm_response_list[0] + ":" + faults_response_list[i])).getState();
                if (isLatch == null) {
                    return null;
                }
                if (isLatch) {
                    // Positions stay at or below 12, so an int shift cannot overflow here.
                    rv |= 1 << fResponse_loc_map.get(faults_response_list[i]);
                }
            }
            return rv;
        }

        /**
         * Reads from the "Mask:<fault>" buttons, using the 13-bit layout in fMask_loc_map.
         */
        void setFaultMask(Long regVal) {
            for (int i = 0; i < faults_mask_list.length; ++i) {
                boolean isOn = ((regVal >> fMask_loc_map.get(faults_mask_list[i])) & 0x01) == 1;
                ((SelectButton) this.parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[i])).setState(isOn);
            }
        }

        /**
         * With only "MASK ALL" set, bit 9 gives 0x200. Returns null if any button state is null.
         */
        Long getFaultMask() {
            long rv = 0;
            for (int i = 0; i < faults_mask_list.length; ++i) {
                Boolean isLatch = ((SelectButton) this.parameter_map.get(comm_mask_list[0] + ":" + faults_mask_list[i])).getState();
                if (isLatch == null) {
                    return null;
                }
                if (isLatch) {
                    rv |= 1 << fMask_loc_map.get(faults_mask_list[i]);
                }
            }
            return rv;
        }

        /**
         * Same bit layout as the mask, but driven by the "Mask Override:<fault>" buttons.
         */
        void setFaultMaskORide(Long regVal) {
            for (int i = 0; i < faults_mask_list.length; ++i) {
                boolean isOn = ((regVal >> fMask_loc_map.get(faults_mask_list[i])) & 0x01) == 1;
                ((SelectButton) this.parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[i])).setState(isOn);
            }
        }

        Long getFaultMaskORide() {
            long rv = 0;
            for (int i = 0; i < faults_mask_list.length; ++i) {
                Boolean isLatch = ((SelectButton) this.parameter_map.get(comm_MORide_list[0] + ":" + faults_mask_list[i])).getState();
                if (isLatch == null) {
                    return null;
                }
                if (isLatch) {
                    rv |= 1 << fMask_loc_map.get(faults_mask_list[i]);
                }
            }
            return rv;
        }

        /**
         * Only the low 8 bits are used, scaled by convRate. For example, dv 0x1A3 with convRate
         * 0.01 uses 0xA3 = 163, which gives 1.63 V. An unknown pName is ignored.
         */
        void setVoltTextField(Long dv, String pName, double convRate) {
            long v = dv & 0x0FFL;
            double vVolts = v * convRate;
            TextFieldConfig tfc = ((TextFieldConfig) this.parameter_map.get(pName));
            if (tfc != null) {
                tfc.write_parameter(Double.valueOf(vVolts), Enums.eUnitVolt.Volts.toString());
            }
        }

        /**
         * Clamps the entered voltage into the field's limits, and writes the clamped value back so
         * the GUI matches. Limits apply only when both exist. Returns null if the field holds no
         * value. pName must name an existing field.
         */
        Long getVoltTextField(String pName, double convRate) {
            Long rv = null;
            TextFieldConfig tfc = ((TextFieldConfig) this.parameter_map.get(pName));

            Double uL = (Double) tfc.getUpperLimit(Enums.eUnitVolt.Volts.toString());
            Double lL = (Double) tfc.getLowerLimit(Enums.eUnitVolt.Volts.toString());
            Double vVolts = (Double) tfc.read_parameter(Enums.eUnitVolt.Volts.toString());
            if (vVolts != null) {
                if ((uL != null) && (lL != null)) {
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
                // Multiplies by convRate, and the cast truncates toward zero. For example, 1.637 V
                // with convRate 100 gives 163.
                rv = Long.valueOf((long) (vVolts * convRate));
            }
            return rv;
        }

        /**
         * Passes the low 8 bits to the combo box. An unknown pName is ignored.
         */
        void setComboBoxConfig(Long dv, String pName) {
            Long v = dv & 0x0FFL;
            ComboBoxConfig tfc = ((ComboBoxConfig) this.parameter_map.get(pName));
            if (tfc == null) {
                return;
            }
            tfc.write_parameter(v, null);
        }

        Long getComboBoxConfig(String pName) {
            Long v = null;
            ComboBoxConfig tfc = ((ComboBoxConfig) this.parameter_map.get(pName));
            if (tfc != null) {
                v = (Long) tfc.read_parameter(null);
            }
            return v;
        }
        JFrame featurePopupFrame = null;

        /**
         * Anything other than a MouseEvent is ignored. The menu is built once and reused on later
         * clicks.
         */
        @Override
        public Object BlockDiagramMouseLeftClicked(Object obj) {
            if (!(obj instanceof MouseEvent)) {
                return null;
            }
            MouseEvent mEvt = (MouseEvent) obj;
            if (featurePopupMenu == null) {
                featurePopupMenu = new JPopupMenu("");
                JMenuItem title = new JMenuItem(display_name);
                title.addActionListener((evt) -> {
                    // The configure frame is created on first use and only re-shown afterwards, so
                    // its panel is built once.
                    if (featurePopupFrame == null) {
                        FeaturePanel panel = this.getMyPanel(ISL70009FeatureCtrlIF.this.myEval.getGlobalSettings().getNavigatorGUI());
                        // The preferred size is set before the frame is created so that the popup
                        // has a usable size.
                        panel.setPreferredSize(new Dimension(600, 700));
                        featurePopupFrame = Util.popupWinLookAndFeel(panel, CommonDefs.RenesasLogoFileDir, feature_name, panel.getWidth(),
                                panel.getHeight()); 
                    } else {
                        featurePopupFrame.setVisible(true);
                    }
                }
                );
                featurePopupMenu.add(title);
            }
            featurePopupMenu.show(mEvt.getComponent(), mEvt.getX(), mEvt.getY());
            return null;
        }

        /**
         * The feature is read/write and public, with monitoring disabled.
         */
        public MonitorControl(String name) {
            super(name);

            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            jBDefaultView.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    defaultViewClicked(e);
                }
            });
        }
	}

	// general control settings, accessed through the "PMBus:Commands:" device
    public class GeneralCtrlMonitor extends IFFeatureControl.IFFeatureDef {
        CommonFeatures.SimpleSelect deviceSel = null;
        JFrame deviceSelFrame = null;
        JPanel deviceSelPanel = null;
        JButton deviceSelButton = null;
        JButton devicePrev = null;
        JButton deviceNext = null;
        JButton deviceCopy = null;
        JComboBox deviceCopySrc = null;
        JComboBox deviceCopyDst = null;

        // extra string defs
        String OC_NOC = "OC_NOC";
        String VOUT_Trans = "VOUT_Trans";
        String Operation = "Operation";
        String VOUT_Command = "VOUT_Command";
		/**
		 * The order is fixed: the read and write callbacks address these entries by index 0..7.
		 * Inserting or reordering entries changes which register feeds which control.
		 */
		String[] CoB_Config_names= new String[] {"OV_Limit","UV_Limit","PWM_En","SS_Time",OC_NOC,VOUT_Trans, VOUT_Command, Operation };

        JPopupMenu featurePopupMenu = null;

        String display_name = "Open configure window";

        HashMap<String, GeneralControl> genCtrlMap = null;

        /**
         * The selection window opens at the select button and needs both frame and panel to exist.
         */
        protected void deviceSelPerformed(java.awt.event.ActionEvent evt) {
            if ((deviceSelFrame != null) && (deviceSelPanel != null)) {
                deviceSelFrame.setLocation(deviceSelButton.getLocationOnScreen());
                deviceSelFrame.setVisible(true);
                deviceSelFrame.pack();
            }
        }

        /**
         * Steps the selection forward, then commits it with CommOK so that the change takes
         * effect. devicePrevPerformed mirrors this.
         */
        protected void deviceNextPerformed(java.awt.event.ActionEvent evt) {
            if (deviceSel != null) {
                deviceSel.moveOneStep(true);
                deviceSel.CommOK();
            }
        }

        protected void devicePrevPerformed(java.awt.event.ActionEvent evt) {
            if (deviceSel != null) {
                deviceSel.moveOneStep(false);
                deviceSel.CommOK();
            }
        }

        protected void deviceCopyPerformed(java.awt.event.ActionEvent evt) {
            String src = deviceCopySrc.getSelectedItem().toString();
            String dst = deviceCopyDst.getSelectedItem().toString();
            if (!src.equals(dst)) {
                if (dst.equals("All")) {
                    
                }

            }
        }

        public IFFeatureControl.IFParameterDef getDisplayParameter(String paraName) {
            Map<String, IFFeatureControl.IFParameterDef> dpMap = null;
            IFFeatureControl.IFParameterDef dPara = null;
            for (String sKey : dpMap.keySet()) {
                if (paraName.contains(sKey)) {
                    dPara = dpMap.get(sKey);
                    break;
                }
            }
            return dPara;
        }

        /**
         * Reads the selected devices only while the global monitor is off, so it does not compete
         * with monitoring. Names without a GeneralControl are skipped. Always returns null.
         */
        @Override
        public Object updateParameters() {
            if (deviceSel != null) {
                deviceSel.CommOK();
                String[] selNames = deviceSel.getSelectedSignals();
                if ((selNames != null) && (selNames.length > 0)) {
                if ((!ISL70009FeatureCtrlIF.this.myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn())) {
                        for (int ii = 0; ii < selNames.length; ii++) {
                            if (genCtrlMap.get(selNames[ii]) != null) {
                                genCtrlMap.get(selNames[ii]).readSelectedClicked();
                            }
                        }
                    }
                }                 
            }
            return null;
        }

        /**
         * Builds the command bar (address selector and buttons) and the three-pane register view.
         * It also maps button clicks to register reads and writes.
         */
        public class GeneralControl extends IFFeatureControl.IFFeatureDef {

            // top panel, select device address
            /* combo box */
            JLabel jLDevAddr = new JLabel("Device Address");
            JComboBox jCobDevAddr = new JComboBox<>();

            /* select/deselect/read/write/close/etc button panel */
            JButton jBSelectAll = new JButton("Select All");
            JButton jBDeselectAll = new JButton("Deselect All");
            JButton jBWriteSelect = new JButton("Write Selected");
            JButton jBReadSelect = new JButton("Read Selected");

            JButton jBUndock = new JButton("Undock");
            JButton jBClose = new JButton("Close");

            /**
             * Each parameter's default is element 0 of its list, here 105.0%.
             */
        String[] OV_Limit_Values = {"105.0%", "107.5%", "110.0%", "112.5%", "115.0%",
            "117.5%", "120.0%", "125.0%"};
        /**
         * Ordered from high to low, unlike UV_Limst_Values, so the same index means a different
         * percentage in each list.
         */
        String[] UV_Limit_Values = {"94.0%", "92.0%", "90.0%", "88.0%", "86.0%",
            "84.0%", "82.0%", "80.0%"};

        String STR_WRT_Protect = "WRITE_PROTECT(0x10)";
    String STR_VOUT_OV_Limit = "VOUT_OV_LIMIT(0xE3)";
    String STR_VOUT_UV_Limit = "VOUT_UV_LIMIT(0xE4)";
    String STR_ADC_ACQ_TIME = "ADC_ACQ_TIME(0xE6)";

    String STR_SCAN_CTRL = "SCAN_CTRL(0xE9)";
        String STR_SCAN_Command_En = "Scan Command Enable";
        String STR_SCAN_Period = "Scan Period";
        String STR_Averaging_En = "Averaging Enable";
        String STR_Sample_Size_Average = "Sample Size Average";
        String STR_ConfPin_Scan_En = "Config Pin Scan Enable";

    String STR_CLK_CTRL = "SCAN_CLK_CTRL(0xEA)";
        String STR_SCAN_CLK_Enable = "Scan Clock Enable";
        String STR_SCAN_Period_Scalar = "Scan Period Scalar";

    String STR_DEVICE_FOLLOWER = "SET_FOLLOWER(0xF8)";

            // Combo box list for write protect register
        String[] Options_WRT_Protect = {"<html>Enable all</html>",
            "<html>WRT_PROTECT and<br>OPERATION only</html>",
            "<html>WRT_PROTECT only</html>"
        };
        /**
         * 64 to 512 ms in 64 ms steps, matching the "64-512 msec range" scalar option.
         */
        String[] Options_SCAN_Period_CLK1 = {
            "64 mSec",
            "128 mSec",
            "192 mSec",
            "256 mSec",
            "320 mSec",
            "384 mSec",
            "448 mSec",
            "512 mSec"
        };
        /**
         * 8 to 56 ms in 8 ms steps, matching the "8-56 msec range" option. The eighth entry is a
         * single scan, not 64 ms.
         */
        String[] Options_SCAN_Period_CLK0 = {
            "8 mSec",
            "16 mSec",
            "24 mSec",
            "32 mSec",
            "40 mSec",
            "48 mSec",
            "56 mSec",
            "Single Scan"
        };
        String[] Options_Sample_Size_Average = {
            "2 measurements",
            "4 measurements",
            "8 measurements",
            "16 measurements"
        };

        String[] Options_SCAN_Period_Scalar = {
            "8-56 msec range",
            "64-512 msec range"
        };

        String[] Options_SCAN_Command_En = {
            "SCAN disabled",
            "SCAN enabled"
        };

        String[] Options_Averaging_En = {
            "Averaging disabled",
            "Averaging enabled"
        };

        String[] Options_ConfPin_Scan_En = {
            "Disabled in SCAN",
            "Enabled in SCAN"
        };

        String[] Options_SCAN_CLK_Enable = {
            "ADC CLK Off",
            "ADC CLK On"
        };

        String[] Options_DEVICE_FOLLOWER = {
            "Leader",
            "Follower"
        };

            /**
             * Maps each display label to a register or field name. The header labels SCAN_CTRL and
             * CLK_CTRL have no entry. This initializer runs after the STR_ fields above are
             * assigned. Moving it above them would store null keys.
             */
            Map<String, String> regMap = new HashMap<String, String>() {
                {
                    put(STR_WRT_Protect, "WRITE_PROTECT");
                    put(STR_VOUT_OV_Limit, "VOUT_OV_LIMIT");
                    put(STR_VOUT_UV_Limit, "VOUT_UV_LIMIT");
                    put(STR_ADC_ACQ_TIME, "ADC_ACQ_TIME");
                    put(STR_SCAN_Command_En, "SCAN_CMD_EN");
                    put(STR_SCAN_Period, "SCAN_PERIOD");
                    put(STR_Averaging_En, "SCAN_Average_En");
                    put(STR_ConfPin_Scan_En, "CONF_PIN_SCAN_EN");
                    put(STR_Sample_Size_Average, "SCAN_Average_Size");
                    put(STR_SCAN_CLK_Enable, "SCAN_CLK_Enable");
                    put(STR_SCAN_Period_Scalar, "SCAN_PERIOD_SCALAR");
                    put(STR_DEVICE_FOLLOWER, "SET_FOLLOWER");
                }
            };

            protected JPanel makeCommandView() {
                JPanel topCenterPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
                topCenterPanel.add(jLDevAddr);
                topCenterPanel.add(jCobDevAddr);

                // With no PMBus device registered for this feature name there is no command view,
                // and the caller receives null.
                if (myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name) == null) {
                    return null;
                }

                // retrieve register address list and set current address index
                String[] devAddrStrings = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).getDeviceAddressInStrings();
                int addrIdx = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).getCurrDeviceAddrSelect();
                // Any failure while building the model falls back to an empty address list.
                try {
                    if ((devAddrStrings != null) && (devAddrStrings.length > 0)) {
                        jCobDevAddr.setModel(new DefaultComboBoxModel(devAddrStrings));
                    } else {
                        jCobDevAddr.setModel(new DefaultComboBoxModel(new String[0]));
                    }
                } catch (Exception ex) {
                    jCobDevAddr.setModel(new DefaultComboBoxModel(new String[0]));
                }
                // JComboBox accepts only -1 or an index inside the model. With an empty model, any
                // addrIdx other than -1 throws IllegalArgumentException.
                jCobDevAddr.setSelectedIndex(addrIdx);
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).setCurrDeviceAddressUsingIdx(addrIdx);

                JPanel upperRightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                upperRightPanel.add(jBUndock);
                upperRightPanel.add(jBClose);

                JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));

                jBSelectAll.setForeground(Color.WHITE);
                jBSelectAll.setBackground(Color.BLUE);
                bottomPanel.add(jBSelectAll);
                jBDeselectAll.setForeground(Color.WHITE);
                jBDeselectAll.setBackground(Color.BLUE);
                bottomPanel.add(jBDeselectAll);
                jBWriteSelect.setForeground(Color.WHITE);
                jBWriteSelect.setBackground(Color.BLUE);
                bottomPanel.add(jBWriteSelect);
                jBReadSelect.setForeground(Color.WHITE);
                jBReadSelect.setBackground(Color.BLUE);
                bottomPanel.add(jBReadSelect);

                JPanel topPanel = new JPanel();
                topPanel.setLayout(new BorderLayout());
                topPanel.add(topCenterPanel, BorderLayout.WEST);
                topPanel.add(upperRightPanel, BorderLayout.EAST);
                topPanel.add(bottomPanel, BorderLayout.SOUTH);
                return topPanel;
            }

            // device address combo box selection handler
            void valueComboBoxActionPerformed(ActionEvent evt) {
                // Reload register address
                int selectIdx = jCobDevAddr.getSelectedIndex();
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).getDeviceAddress();

                jCobDevAddr.setSelectedIndex(selectIdx);
                // Pushes the combo selection into the device so later reads and writes target the
                // chosen address.
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).setCurrDeviceAddressUsingIdx(selectIdx);
            }

            /* action for feature panel */
            protected JPanel makeFeatureView() {
                int order_idx = 0;

                // Holds exactly 14 names: 4 in pane 0, 6 in pane 1, 3 in pane 2 and the follower
                // entry. Adding a parameter without enlarging this array throws
                // ArrayIndexOutOfBoundsException.
                String orderedParaList[] = new String[14];

                int paneId = 0;
                JPanel jpanel = null;

                // The map is rebuilt on every call, so earlier ParameterConfig objects and their
                // selections are discarded.
                parameter_map = new HashMap<String, IFParameterDef>();

                // Clears earlier sub-panes so repeated calls do not stack duplicates. The three
                // addSubPaneList calls below run in the order of pane IDs 0, 1 and 2.
                resetSubPaneList();

                /* Pane 0 */
                paneId = 0;
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());

                // Pane 0 - Column 0
                addSubPaneList(jpanel);

                parameter_map.put(STR_WRT_Protect, new ParameterConfig(STR_WRT_Protect, STR_WRT_Protect, Color.BLACK, Color.yellow, Options_WRT_Protect[0], Options_WRT_Protect, null, null, true, true, true));
                parameter_map.get(STR_WRT_Protect).setGridPosition(0, 0);
                orderedParaList[order_idx++] = STR_WRT_Protect;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                parameter_map.put(STR_VOUT_OV_Limit, new ParameterConfig(STR_VOUT_OV_Limit, STR_VOUT_OV_Limit, Color.BLACK, Color.yellow, OV_Limit_Values[0], OV_Limit_Values, null, null, true, true, true));
                parameter_map.get(STR_VOUT_OV_Limit).setGridPosition(0, 1);
                orderedParaList[order_idx++] = STR_VOUT_OV_Limit;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                parameter_map.put(STR_VOUT_UV_Limit, new ParameterConfig(STR_VOUT_UV_Limit, STR_VOUT_UV_Limit, Color.BLACK, Color.yellow, UV_Limit_Values[0], UV_Limit_Values, null, null, true, true, true));
                parameter_map.get(STR_VOUT_UV_Limit).setGridPosition(0, 2);
                orderedParaList[order_idx++] = STR_VOUT_UV_Limit;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                // No option list, unlike the other pane 0 entries. It carries "uSec" in that
                // argument position instead.
                parameter_map.put(STR_ADC_ACQ_TIME, new ParameterConfig(STR_ADC_ACQ_TIME, STR_ADC_ACQ_TIME, Color.BLACK, Color.yellow, null, null, "uSec", null, true, true, false));
                parameter_map.get(STR_ADC_ACQ_TIME).setGridPosition(0, 3);
                orderedParaList[order_idx++] = STR_ADC_ACQ_TIME;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                /* Pane 1 */
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));

                addSubPaneList(jpanel);

                // Header entry with no default or option list. It only groups the five SCAN_CTRL
                // fields that follow for select, read and write.
                parameter_map.put(STR_SCAN_CTRL, new ParameterConfig(STR_SCAN_CTRL, STR_SCAN_CTRL, Color.BLACK, Color.yellow, null, null, null, null, true, false, true));
                parameter_map.get(STR_SCAN_CTRL).setGridPosition(0, 0);
                orderedParaList[order_idx++] = STR_SCAN_CTRL;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(1);

                parameter_map.put(STR_SCAN_Command_En, new ParameterConfig(STR_SCAN_Command_En, STR_SCAN_Command_En, Color.BLACK, Color.yellow, Options_SCAN_Command_En[0], Options_SCAN_Command_En, null, null, false, true, true));
                parameter_map.get(STR_SCAN_Command_En).setGridPosition(0, 1);
                orderedParaList[order_idx++] = STR_SCAN_Command_En;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(1);

                parameter_map.put(STR_SCAN_Period, new ParameterConfig(STR_SCAN_Period, STR_SCAN_Period, Color.BLACK, Color.yellow, Options_SCAN_Period_CLK0[0], Options_SCAN_Period_CLK0, null, null, false, true, true));
                parameter_map.get(STR_SCAN_Period).setGridPosition(0, 2);
                orderedParaList[order_idx++] = STR_SCAN_Period;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(1);

                parameter_map.put(STR_Averaging_En, new ParameterConfig(STR_Averaging_En, STR_Averaging_En, Color.BLACK, Color.yellow, Options_Averaging_En[0], Options_Averaging_En, null, null, false, true, true));
                parameter_map.get(STR_Averaging_En).setGridPosition(0, 3);
                orderedParaList[order_idx++] = STR_Averaging_En;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(1);

                parameter_map.put(STR_Sample_Size_Average, new ParameterConfig(STR_Sample_Size_Average, STR_Sample_Size_Average, Color.BLACK, Color.yellow, Options_Sample_Size_Average[0], Options_Sample_Size_Average, null, null, false, true, true));
                parameter_map.get(STR_Sample_Size_Average).setGridPosition(0, 4);
                orderedParaList[order_idx++] = STR_Sample_Size_Average;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(1);

                parameter_map.put(STR_ConfPin_Scan_En, new ParameterConfig(STR_ConfPin_Scan_En, STR_ConfPin_Scan_En, Color.BLACK, Color.yellow, Options_ConfPin_Scan_En[0], Options_ConfPin_Scan_En, null, null, false, true, true));
                parameter_map.get(STR_ConfPin_Scan_En).setGridPosition(0, 5);
                orderedParaList[order_idx++] = STR_ConfPin_Scan_En;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(1);

                /* Pane 2 */
                jpanel = new JPanel();
                jpanel.setLayout(new GridBagLayout());
                jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));

                addSubPaneList(jpanel);

                // Header entry for the two SCAN_CLK_CTRL fields below, handled the same way as
                // SCAN_CTRL.
                parameter_map.put(STR_CLK_CTRL, new ParameterConfig(STR_CLK_CTRL, STR_CLK_CTRL, Color.BLACK, Color.yellow, null, null, null, null, true, false, false));
                parameter_map.get(STR_CLK_CTRL).setGridPosition(0, 0);
                orderedParaList[order_idx++] = STR_CLK_CTRL;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(2);

                parameter_map.put(STR_SCAN_CLK_Enable, new ParameterConfig(STR_SCAN_CLK_Enable, STR_SCAN_CLK_Enable, Color.BLACK, Color.yellow, Options_SCAN_CLK_Enable[0], Options_SCAN_CLK_Enable, null, null, false, true, true));
                parameter_map.get(STR_SCAN_CLK_Enable).setGridPosition(0, 1);
                orderedParaList[order_idx++] = STR_SCAN_CLK_Enable;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(2);

                parameter_map.put(STR_SCAN_Period_Scalar, new ParameterConfig(STR_SCAN_Period_Scalar, STR_SCAN_Period_Scalar, Color.BLACK, Color.yellow, Options_SCAN_Period_Scalar[0], Options_SCAN_Period_Scalar, null, null, false, true, true));
                parameter_map.get(STR_SCAN_Period_Scalar).setGridPosition(0, 2);
                orderedParaList[order_idx++] = STR_SCAN_Period_Scalar;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(2);

                /* Follower setting, placed back in pane 0 */
                parameter_map.put(STR_DEVICE_FOLLOWER, new ParameterConfig(STR_DEVICE_FOLLOWER, STR_DEVICE_FOLLOWER, Color.BLACK, Color.yellow, Options_DEVICE_FOLLOWER[0], Options_DEVICE_FOLLOWER, null, null, true, true, true));
                parameter_map.get(STR_DEVICE_FOLLOWER).setGridPosition(0, 16);
                orderedParaList[order_idx++] = STR_DEVICE_FOLLOWER;
                // paneId is still 0 here, because panes 1 and 2 pass literal IDs. Row 16 puts this
                // entry after rows 0-3 of pane 0.
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                setOrderedParaList(orderedParaList);

                // myPanel must already be assigned. newFeaturePanel creates it before calling this
                // method, otherwise no feature view is built.
                if (myPanel != null) {
                    return ((ISL70009FeaturePanel) myPanel).makeDefaultFeatureView();
                } else {
                    return null;
                }
            }

            protected void selectAllClicked() {
                if ((parameter_map != null) && (!parameter_map.isEmpty())) {
                    // Only ParameterConfig entries are touched. Header entries are selected too,
                    // so a later read or write covers their fields.
                    for (IFParameterDef para : parameter_map.values()) {
                        if (para instanceof ParameterConfig) {
                            ParameterConfig cPara = (ParameterConfig) para;
                            cPara.setSelected(true);
                        }
                    }
                }
            }

            protected void deselectAllClicked() {
                if ((parameter_map != null) && (!parameter_map.isEmpty())) {
                    // Header entries are cleared as well, so their field groups are not read or
                    // written as a group.
                    for (IFParameterDef para : parameter_map.values()) {
                        if (para instanceof ParameterConfig) {
                            ParameterConfig cPara = (ParameterConfig) para;
                            cPara.setSelected(false);
                        }
                    }
                }
            }

            // after clicking read button
            protected void readSelectedClicked() {
                // retrieve register address list and set current address index
                String[] devAddrStrings = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).getDeviceAddressInStrings();
                // Re-reads the address list and current index before reading, so reads use the
                // device's current address.
                int addrIdx = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).getCurrDeviceAddrSelect();
                try {
                    if ((devAddrStrings != null) && (devAddrStrings.length > 0)) {
                        jCobDevAddr.setModel(new DefaultComboBoxModel(devAddrStrings));
                    } else {
                        jCobDevAddr.setModel(new DefaultComboBoxModel(new String[0]));
                    }
                } catch (Exception ex) {
                    jCobDevAddr.setModel(new DefaultComboBoxModel(new String[0]));
                }
                jCobDevAddr.setSelectedIndex(addrIdx);
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).setCurrDeviceAddressUsingIdx(addrIdx);

                if ((parameter_map != null) && (!parameter_map.isEmpty())) {
                    // HashMap values come back in no fixed order, so registers are read in no set
                    // sequence.
                    for (IFParameterDef para : parameter_map.values()) {
                        if (para instanceof ParameterConfig) {
                            ParameterConfig cPara = (ParameterConfig) para;
                            Boolean isSelected = cPara.getSelected();
                            // A null selection counts as not selected.
                            if (isSelected != null && isSelected) {
                                // The SCAN_CTRL header has no register access of its own.
                                // Selecting it reads its five field entries instead. A field that
                                // is also selected is read again on its own pass.
                                if (para.getParamName().equals(STR_SCAN_CTRL)) {
                                    ((ParameterConfig) parameter_map.get(STR_SCAN_Command_En)).readRegister();
                                    ((ParameterConfig) parameter_map.get(STR_SCAN_Period)).readRegister();
                                    ((ParameterConfig) parameter_map.get(STR_Averaging_En)).readRegister();
                                    ((ParameterConfig) parameter_map.get(STR_Sample_Size_Average)).readRegister();
                                    ((ParameterConfig) parameter_map.get(STR_ConfPin_Scan_En)).readRegister();
                                } else if (para.getParamName().equals(STR_CLK_CTRL)) {
                                    ((ParameterConfig) parameter_map.get(STR_SCAN_CLK_Enable)).readRegister();
                                    ((ParameterConfig) parameter_map.get(STR_SCAN_Period_Scalar)).readRegister();
                                } else {
                                    cPara.readRegister();
                                }
                            }
                        }
                    }
                }
            }

            protected void writeSelectedClicked() {
                if ((parameter_map != null) && (!parameter_map.isEmpty())) {
                    // HashMap values come back in no fixed order, so registers are written in no
                    // set sequence.
                    for (IFParameterDef para : parameter_map.values()) {
                        if (para instanceof ParameterConfig) {
                            ParameterConfig cPara = (ParameterConfig) para;
                            Boolean isSelected = cPara.getSelected();
                            if (isSelected != null && isSelected) {
                                // Same grouping as in readSelectedClicked: a selected header
                                // writes its field entries, and a selected field is written again
                                // on its own pass. The address list is not refreshed here first.
                                if (para.getParamName().equals(STR_SCAN_CTRL)) {
                                    ((ParameterConfig) parameter_map.get(STR_SCAN_Command_En)).writeRegister();
                                    ((ParameterConfig) parameter_map.get(STR_SCAN_Period)).writeRegister();
                                    ((ParameterConfig) parameter_map.get(STR_Averaging_En)).writeRegister();
                                    ((ParameterConfig) parameter_map.get(STR_Sample_Size_Average)).writeRegister();
                                    ((ParameterConfig) parameter_map.get(STR_ConfPin_Scan_En)).writeRegister();
                                } else if (para.getParamName().equals(STR_CLK_CTRL)) {
                                    ((ParameterConfig) parameter_map.get(STR_SCAN_CLK_Enable)).writeRegister();
                                    ((ParameterConfig) parameter_map.get(STR_SCAN_Period_Scalar)).writeRegister();
                                } else {
                                    cPara.writeRegister();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
                /* Create full panel and put into myPanel */
                myPanel = new ISL70009FeaturePanel(iRad, this);

                /* Add in function panel */
                ((ISL70009FeaturePanel) myPanel).setInPCommand(makeCommandView());

                /* Add in feature panel */
                JPanel jp = this.makeFeatureView();
                ((ISL70009FeaturePanel) myPanel).setInPFeature(jp);

                /* Initialize panel */
                myPanel.init();
                // A zero minimum size lets the enclosing layout shrink the panel below its
                // preferred size.
                myPanel.setMinimumSize(new Dimension(0, 0));

                /* Hide feature select/deselect buttons */
                myPanel.jBFeatureSelectAll.setVisible(false);
                myPanel.jBFeatureDeselectAll.setVisible(false);

                return myPanel;
            }

            // One row of the control panel: label or check box, value widget, unit, Read and Write buttons.
            class ParameterConfig extends IFParameterDef{
                public Object checkBoxValueActionPerformed(ActionEvent evt) {
                    if (evt != null && evt.getSource() instanceof JComboBox) {
                        JComboBox currCob = (JComboBox) evt.getSource();
                        // Only the Scan Period Scalar combo gets this listener, so only it can
                        // reach this branch.
                        if (parameter_name.equals(STR_SCAN_Period_Scalar)) {
                            // This assumes the Scan Period row is already in parameter_map under
                            // STR_SCAN_Period. Index 1 of its atom list is the value widget,
                            // because index 0 is the label or check box.
                            ParameterConfig scanPeriod = (ParameterConfig) parameter_map.get(STR_SCAN_Period);
                            GUIAtom cob = scanPeriod.atom_list.get(1);
                            int v = -1;
                            if (cob != null && cob.atom_widget instanceof JComboBox) {
                                JComboBox spCob = (JComboBox) cob.atom_widget;
                                v = spCob.getSelectedIndex();
                                // Replacing the model drops the selection, so the index is saved
                                // first and restored after; the register code stays the same and
                                // only its label changes. For example, index 2 reads "24 mSec"
                                // when the scalar is index 0 and "192 mSec" for any other scalar
                                // index.
                                spCob.setModel(new DefaultComboBoxModel(currCob.getSelectedIndex() == 0 ? Options_SCAN_Period_CLK0 : Options_SCAN_Period_CLK1));
                                spCob.setSelectedIndex(v);
                            }
                        }
                    }
                    return null;
                }

                /**
                 * Returns the selected index of the value combo as a Long, or null when the value
                 * widget is not a combo.
                 */
                @Override
                public Object read_parameter(String unit) {
                    Long v = null;
                    GUIAtom cob = atom_list.get(1);
                    if (cob != null && cob.atom_widget instanceof JComboBox) {
                        JComboBox spCob = (JComboBox) cob.atom_widget;
                        v = (long) spCob.getSelectedIndex();
                    }
                    return v;
                }

                @Override
                public int write_parameter(Object val, String unit) {
                    if (val != null && val instanceof Long) {
                        int idx = (int) ((long) ((Long) val));
                        if (idx >= 0 && idx < value_options.length)
                            value = value_options[idx];
                        ((JComboBox) atom_list.get(1).atom_widget).setSelectedItem(value);
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                @Override
                public void regOKActionPerformed() {
                }

                @Override
                public void command_read_all() {
                }

                public void readRegister() {
                    // regMap maps the parameter name to a register name. Parameters without an
                    // entry do nothing on Read.
                    String regName = regMap.get(parameter_name);
                    if (regName != null) {
                        // The device is looked up by "PMBus:Commands:" plus this feature's name.
                        Long rv = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).getRegAccess().read_register_single(regName);
                        if (rv != null && this.atom_list != null && this.atom_list.size() > 1) {
                            Object wgt = this.atom_list.get(1).atom_widget;
                            if (wgt instanceof JComboBox) {
                                JComboBox jCob = (JComboBox) wgt;
                                // Values outside the combo's item range leave the current
                                // selection unchanged.
                                if (rv >= 0 && rv < jCob.getItemCount())
                                    jCob.setSelectedIndex((int) ((long) rv));
                            } else if (wgt instanceof JTextField) {
                                JTextField jTf = (JTextField) wgt;
                                if (this.display_name.contains(STR_ADC_ACQ_TIME)) {
                                    // The register counts in half microseconds, so a raw 9 shows
                                    // as "4.500".
                                    double dv = ((double)((long) rv))/2.0;
                                    jTf.setText(String.format("%.3f",dv));
                                } else {
                                    // Other text fields show the raw register value in decimal.
                                    jTf.setText(Long.toString((long) rv));
                                }
                            }
                        }
                    }
                }

                public void writeRegister() {
                    String regName = regMap.get(parameter_name);
                    if (regName != null) {
                        try {
                            if (this.atom_list != null && this.atom_list.size() > 1) {
                                Long rv = null;
                                Object wgt = this.atom_list.get(1).atom_widget;
                                if (wgt instanceof JComboBox) {
                                    JComboBox jCob = (JComboBox) wgt;
                                    // The combo index is written as the raw register value, so the
                                    // option order must match the register encoding.
                                    rv = (long) jCob.getSelectedIndex();
                                } else if (wgt instanceof JTextField) {
                                    JTextField jTf = (JTextField) wgt;
                                    // This is the inverse of the read scaling: 4.5 uSec becomes 9.
                                    // The cast truncates, so 4.7 gives 9.4 and then 9. The tooltip
                                    // range [2.0,64.0) maps to raw values 4..127.
                                    if (this.display_name.contains(STR_ADC_ACQ_TIME))//special case
                                        rv = (long)(2.0*Double.valueOf(jTf.getText()));//convert to 0.5uSec
                                    else
                                        rv = Long.valueOf(jTf.getText());
                                }
                                // The register access must be an ISL70009PMBUSActions. If it is
                                // not, the cast throws and the catch below reports it.
                                if (rv != null) {
                                    ((ISL70009RegisterCtrlIF.ISL70009PMBUS.ISL70009PMBUSActions) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name).getRegAccess()).write_register_single_protected(regName, rv);
                                }
                            }
                        } catch (Exception e) {
                            // Text that does not parse as a number throws here, and nothing is
                            // written.
                            Util.errMsg("Failed in writeRegister! NOTE: value input has to be integer! Error: " + e.toString() + "\n");
                        }
                    }
                }

                /**
                 * Rows without a check box ignore this call.
                 */
                public void setSelected(boolean isSelected) {
                    if (this.atom_list != null && !this.atom_list.isEmpty()) {
                        GUIAtom curGa = this.atom_list.get(0);
                        if (curGa.atom_widget instanceof JCheckBox) {
                            JCheckBox chb = (JCheckBox) curGa.atom_widget;
                            chb.setSelected(isSelected);
                        }
                    }
                }

                /**
                 * Returns null for rows built with a label instead of a check box, so callers must
                 * handle null.
                 */
                public Boolean getSelected() {
                    Boolean bo = null;
                    if (this.atom_list != null && !this.atom_list.isEmpty()) {
                        GUIAtom curGa = this.atom_list.get(0);
                        if (curGa.atom_widget instanceof JCheckBox) {
                            JCheckBox chb = (JCheckBox) curGa.atom_widget;
                            bo = chb.isSelected();
                        }
                    }
                    return bo;
                }

                String STR_Read = "Read";
                String STR_Write = "Write";

                /**
                 * Atom order is 0 label or check box, 1 value, 2 unit, 3 Read and 4 Write. The
                 * other methods read index 1 as the value widget. When withValue is false, only
                 * atom 0 exists.
                 */
                public ParameterConfig(String name, String displayName, Color foreColor, Color bgColor, Object oVal, Object[] oValList, String sUnit, String[] sUnitList, boolean withCheckBox, boolean withValue, boolean isComboBox) {
                    this.parameter_name = name;
                    this.display_name = displayName;
                    this.value = oVal;
                    this.value_options = oValList;
                    this.unit = sUnit;
                    this.unit_options = sUnitList;

                    int offsetX = 0;
                    int offsetY = 0;

                    GUIAtom ga;
                    if (withCheckBox) {
                        ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_CheckBox);
                        ga.offsetX_in_grids = offsetX;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        ((JCheckBox) ga.atom_widget).setSelected(true);
                    } else {
                        ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Label);
                        ga.offsetX_in_grids = offsetX;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        if (foreColor != null)//apply general foreground color
                            ((JLabel) ga.atom_widget).setForeground(foreColor);
                        if (bgColor != null)//apply general background color
                            ((JLabel) ga.atom_widget).setBackground(bgColor);
                    }
                    this.atom_list.add(ga);
                    offsetX++;

                    if (withValue) {
                        if (isComboBox) {
                            ga = new GUIAtom(this.parameter_name + ":Value", this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                            ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel(this.value_options));
                            ((JComboBox) ga.atom_widget).setPreferredSize(new Dimension(180, 50));
                            // The scalar combo drives the labels of the Scan Period combo through
                            // checkBoxValueActionPerformed.
                            if (this.parameter_name.equals(STR_SCAN_Period_Scalar)) {
                                ((JComboBox) ga.atom_widget).addActionListener(
                                        new java.awt.event.ActionListener() {
                                            @Override
                                            public void actionPerformed(java.awt.event.ActionEvent evt) {
                                                checkBoxValueActionPerformed(evt);
                                            }
                                        }
                                );
                            }
                            if (this.value != null)
                                ((JComboBox) ga.atom_widget).setSelectedItem(this.value);
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1;
                            ga.height_in_grids = 1;
                        }else{
                            ga = new GUIAtom(this.parameter_name + ":Value", this.display_name, GUICommonStrings.Widget_Type_TextField);
                            ((JTextField)ga.atom_widget).setText("");
                            ((JTextField) ga.atom_widget).setPreferredSize(new Dimension(180, 30));
                            if (this.display_name.contains(STR_ADC_ACQ_TIME))
                                ((JTextField)ga.atom_widget).setToolTipText("Input should be in the range of [2.0,64.0) uSec (micro seconds)");
                            ((JTextField) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1;
                            ga.height_in_grids = 1;
                        }
                        this.atom_list.add(ga);
                        offsetX++;
                        // A unit list gives a unit combo. Otherwise a label is used, with the unit
                        // text or hidden when there is none.
                        if (sUnitList != null) {
                            ga = new GUIAtom(this.parameter_name + ":Unit", this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                            ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel(this.unit_options));
                            if (this.unit != null)
                                ((JComboBox) ga.atom_widget).setSelectedItem(this.unit);
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1;
                            ga.height_in_grids = 1;
                            this.atom_list.add(ga);
                        } else {
                            if (sUnit != null) {
                                ga = new GUIAtom(this.parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                                ((JLabel) ga.atom_widget).setText(this.unit);
                                ga.offsetX_in_grids = offsetX;
                                ga.offsetY_in_grids = offsetY;
                                ga.height_in_grids = 1;
                                ga.width_in_grids = 1;
                                if (foreColor != null)//apply general foreground color
                                    ((JLabel) ga.atom_widget).setForeground(foreColor);
                                if (bgColor != null)//apply general background color
                                    ((JLabel) ga.atom_widget).setBackground(bgColor);
                            } else {
                                // A hidden "NA" label is still added, so the unit slot and the
                                // indices of the Read and Write atoms stay the same on every row.
                                ga = new GUIAtom(this.parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                                ((JLabel) ga.atom_widget).setText("NA");
                                ((JLabel) ga.atom_widget).setVisible(false);
                                ga.offsetX_in_grids = offsetX;
                                ga.offsetY_in_grids = offsetY;
                                ga.height_in_grids = 1;
                                ga.width_in_grids = 1;
                            }
                            this.atom_list.add(ga);
                        }
                        offsetX++;

                        ga = new GUIAtom(this.parameter_name, STR_Read, GUICommonStrings.Widget_Type_Button);
                        ga.offsetX_in_grids = offsetX;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        ((JButton) ga.atom_widget).addMouseListener(
                                new java.awt.event.MouseAdapter() {
                                    @Override
                                    public void mouseClicked(java.awt.event.MouseEvent e) {
                                        readRegister();
                                    }
                                }
                        );
                        this.atom_list.add(ga);
                        offsetX++;

                        ga = new GUIAtom(this.parameter_name, STR_Write, GUICommonStrings.Widget_Type_Button);
                        ga.offsetX_in_grids = offsetX;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        ((JButton) ga.atom_widget).addMouseListener(
                                new java.awt.event.MouseAdapter() {
                                    @Override
                                    public void mouseClicked(java.awt.event.MouseEvent e) {
                                        writeRegister();
                                    }
                                }
                        );
                        this.atom_list.add(ga);
                        offsetX++;
                    }
                }
            }

            public GeneralControl(String name){
                super(name);
                // GeneralControl is read/write and has no monitor support.
                feature_type = Data_Type.RW;
                feature_group = IFFeatureControl.Data_Group.Public;
                isMonitorSupported = false;
                jBSelectAll = new JButton("Select All");
                jBDeselectAll = new JButton("Deselect All");
                jBWriteSelect = new JButton("Write Selected");
                jBReadSelect = new JButton("Read Selected");
                jCobDevAddr = new JComboBox();
                jBSelectAll.addMouseListener(new java.awt.event.MouseAdapter(){
                    @Override
                    public void mouseClicked(java.awt.event.MouseEvent e){
                        selectAllClicked();
                    }
                });
                jBDeselectAll.addMouseListener(new java.awt.event.MouseAdapter(){
                    @Override
                    public void mouseClicked(java.awt.event.MouseEvent e){
                        deselectAllClicked();
                    }
                });
                jBReadSelect.addMouseListener(new java.awt.event.MouseAdapter(){
                    @Override
                    public void mouseClicked(java.awt.event.MouseEvent e){
                        readSelectedClicked();
                    }
                });
                jBWriteSelect.addMouseListener(new java.awt.event.MouseAdapter(){
                    @Override
                    public void mouseClicked(java.awt.event.MouseEvent e){
                        writeSelectedClicked();
                    }
                });
                // Changes to the device address combo are routed to valueComboBoxActionPerformed.
                jCobDevAddr.addActionListener(new java.awt.event.ActionListener() {
                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent e) 
                    {
                        valueComboBoxActionPerformed(e);
                    }
                });
            }
        }
        JSplitPane hSplitPane = null;
        JSplitPane vSplitPane = null;
        JScrollPane leftScrollPane = null;
        JScrollPane rightUScrollPane = null;
        JScrollPane rightDScrollPane = null;
        JPanel genCtrlPanel = null;

        @Override
        public Object init(Object ob) {
            // Registers this feature's panel with the frame's monitor panel.
            getMyPanel().getIRadFrame().getMonitorPanel().registerFeature(this.getMyPanel());
            return null;
        }

        protected JPanel makeCommandView(){
            JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            topPanel.add(deviceSelButton);
            topPanel.add(deviceNext);
            topPanel.add(devicePrev);
            topPanel.add(Box.createHorizontalStrut(20));
            topPanel.add(deviceCopy);
            topPanel.add(deviceCopySrc);
            topPanel.add(new JLabel(" to "));
            topPanel.add(deviceCopyDst);
            return topPanel;
        }

        protected Object makeSelectedView(Object sel) {
            // The selection is refreshed before makeFeatureView reads the selected names.
            if (deviceSel != null)
                deviceSel.updateSelection();     
            JPanel jp = makeFeatureView();
            // The width follows the current feature area while the height stays at the preferred
            // height.
            jp.setPreferredSize(new Dimension(((ISL70009FeaturePanel) myPanel).jPFeature.getWidth(),jp.getPreferredSize().height));
            jp.revalidate();
            jp.repaint();
            ((ISL70009FeaturePanel) myPanel).setInPFeature(jp);
            myPanel.revalidate();
            myPanel.repaint();
            return Enums.eStatus.SUCCESS;
        }

        protected JPanel makeFeatureView() {
            if (deviceSel != null) {
                String[] selNames = deviceSel.getSelectedSignals();
                if (selNames != null && selNames.length > 0) {
                    for (int ii = 0; ii < selNames.length; ii++) {
                        // Every name is checked before any panel is built, so one unknown name
                        // aborts the whole view with null.
                        if (genCtrlMap.get(selNames[ii]) == null) {//some check for validity of contents
                            Util.errMsg("Making control views failed unexpectedly. Please check!\n");
                            return null;
                        }
                    }

                    JPanel rootPane = new JPanel();
                    rootPane.setLayout(new java.awt.BorderLayout());

                    // Nested panes, each with half the extra width, hold the selected device
                    // panels side by side.
                    int roughWid = 1200 / selNames.length;
                    if(selNames.length>1){
                        // n selected panels need n-1 split panes. spanes[0] holds the first two,
                        // and each later pane nests the previous pane on the left with one new
                        // panel on the right. For 3 selections this gives ((A|B)|C), and the last
                        // pane is the root.
                        JSplitPane[] spanes = new JSplitPane[selNames.length-1];
                        spanes[0] = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                genCtrlMap.get(selNames[0]).newFeaturePanel(
                                    ISL70009FeatureCtrlIF.this.myEval.getGlobalSettings().getNavigatorGUI()),
                                genCtrlMap.get(selNames[1]).newFeaturePanel(
                                    ISL70009FeatureCtrlIF.this.myEval.getGlobalSettings().getNavigatorGUI())
                            );
                        // A weight of 0.5 shares extra width equally between the two sides of each
                        // split. Because the panes are nested, earlier panels split their half
                        // further.
                        spanes[0].setResizeWeight(0.5);
                        // A zero minimum size lets the divider be dragged all the way over a
                        // panel.
                        spanes[0].setMinimumSize(new Dimension(0,0));
                        for(int ii = 1;ii<selNames.length-1;ii++){
                            spanes[ii] = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                spanes[ii-1],genCtrlMap.get(selNames[ii+1]).newFeaturePanel(
                                    ISL70009FeatureCtrlIF.this.myEval.getGlobalSettings().getNavigatorGUI())
                                );
                            spanes[ii].setResizeWeight(0.5);
                            spanes[ii].setMinimumSize(new Dimension(0,0));
                        }
                        rootPane.add(spanes[selNames.length-2]);
                    }else{//only one
                        rootPane.add(genCtrlMap.get(selNames[0]).newFeaturePanel(
                                    ISL70009FeatureCtrlIF.this.myEval.getGlobalSettings().getNavigatorGUI())
                                );
                    }
                    rootPane.setMinimumSize(new Dimension(0,0));
                    JPanel jp = new JPanel();
                    jp.setLayout(new java.awt.BorderLayout());
                    // NORTH keeps the controls at their preferred height at the top instead of
                    // stretching them over the whole area.
                    jp.add(rootPane,java.awt.BorderLayout.NORTH);
                    return jp;
                }
            }
            // Returns null when there is no selector or nothing is selected. newFeaturePanel
            // passes this result straight to setInPFeature.
            return null;
        }

        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            // Each call builds a new panel and replaces myPanel.
            myPanel = new ISL70009FeaturePanel(iRad, this);
            ((ISL70009FeaturePanel) myPanel).setInPCommand(makeCommandView());
            ((ISL70009FeaturePanel) myPanel).setInPFeature(makeFeatureView());
            myPanel.init();
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }

        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();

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

        class ComboBoxConfig extends IFParameterDef
        {
            @Override
            public Object read_parameter(String unit)
            {
                Long v = null;

                GUIAtom val = atom_list.get(1);
                if (val != null && val.atom_widget instanceof JComboBox)
                {
                    // The selected index, not the item, is the parameter value. It is -1 when
                    // nothing is selected, and null if slot 1 is not a combo box.
                    v = Integer.valueOf(((JComboBox) val.atom_widget).getSelectedIndex()).longValue();
                }
                return v;
            }

            @Override
            public int write_parameter(Object val, String unit)
            {
                // Only a Long is accepted; an Integer index returns EXCEPTION.
                if (val != null && val instanceof Long)
                {
                    // An index outside value_options leaves the previous value selected, yet
                    // NORMAL is still returned.
                    int idx = ((Long)val).intValue();
                    if (idx >= 0 && idx < value_options.length)
                        value = value_options[idx];
                    ((JComboBox)atom_list.get(1).atom_widget).setSelectedItem(value);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }
                else
                {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            @Override
            public void regOKActionPerformed() {}
            @Override
            public void command_read_all() {}

            /*
            *   ComboBoxConfig constructor
            *
            * @Note: null is legal value to be set.
            * @parameters
            *      name    :   parameter name
            *      displayName  :   name shown in the label
            *      foreColor  :   label foreground color, may be null
            *      bgColor    :   label background color, may be null
            *      oVal    :   default value
            *      oValList  :   list of values that can be selected
            *      sUnit   :   unit in the parameter
            *      sUnitList  :   list of units that can be selected
            *
            * @return:         None
            *
            */
            public ComboBoxConfig(String name, String displayName, Color foreColor, Color bgColor,
                           Object oVal, Object[] oValList, String sUnit, String[] sUnitList)
            {
                // atom_list order is fixed: label at 0, value combo at 1, unit widget at 2.
                // read_parameter and write_parameter depend on slot 1.
                parameter_name = name;
                display_name = displayName;
                value = oVal;
                value_options = oValList;
                unit = sUnit;
                unit_options = sUnitList;
                int offsetY = 0;

                // one of the default start level 1 GUI grid
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                if (foreColor!= null) ((JLabel)ga.atom_widget).setForeground(foreColor);
                if (bgColor!= null) ((JLabel)ga.atom_widget).setBackground(bgColor);
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
                ((JComboBox)ga.atom_widget).setMinimumSize(new Dimension(200, 20));
                if (value != null) {
                    ((JComboBox)ga.atom_widget).setSelectedItem(value);
                }
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                // OC_NOC gets a three-grid-wide value combo; all other parameters get one grid.
                if (parameter_name.equals(GeneralCtrlMonitor.this.OC_NOC))
                    ga.width_in_grids = 3;  // used for special case
                else
                    ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);

                if (sUnitList != null) {
                    ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel<>(unit_options));
                    if (unit != null) {
                        ((JComboBox)ga.atom_widget).setSelectedItem(unit);
                    }
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    atom_list.add(ga);
                }
                else {
                    if (sUnit != null) {
                        ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText(unit);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        if (foreColor!= null) ((JLabel)ga.atom_widget).setForeground(foreColor);
                        if (bgColor!= null) ((JLabel)ga.atom_widget).setBackground(bgColor);
                    }
                    else {
                        // With neither a unit list nor a unit, a hidden placeholder label still
                        // fills grid column 2, so every row has three atoms.
                        ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText("NA");
                        ((JLabel) ga.atom_widget).setVisible(false);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                    }
                    atom_list.add(ga);
                }
            }
        }

        class RadioButtonConfig extends IFParameterDef
        {
            @Override
            public void setIsChecked(boolean isOn) {
                if(atom_list != null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if( ob != null ) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if( obb != null && obb instanceof JRadioButton) {
                            ((JRadioButton) obb).setSelected( isOn );
                        }
                    }
                }
            }

            @Override
            public boolean getIsChecked() {
                if(atom_list != null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if( ob != null ) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if( obb != null && obb instanceof JRadioButton) {
                            return ((JRadioButton) obb).isSelected();
                        }
                    }
                }
                return false;
            }

            @Override
            public Object read_parameter(String unit)
            {
                // The device is looked up as "PMBus:Commands:" plus this feature's name, so the
                // feature name must match a registered PMBus device.
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+GeneralCtrlMonitor.this.feature_name);
                String rName = "OPERATION";
                Long v = devPMBUS.getRegAccess().read_register_single( rName );
                // A null read means the bus access failed. The widgets keep their previous state
                // and null is returned.
                if( v == null ) {
                    Util.errMsg( "Failed in I2C access!\n" );
                    return null;
                }
                // Zero reads as OFF and any nonzero value reads as ON.
                if( v == 0 )
                    value = Enums.eSwitch.OFF.toString();
                else
                    value = Enums.eSwitch.ON.toString();

                ((JButton)atom_list.get(1).atom_widget).setText( display_name+" "+value );
                ((JRadioButton) atom_list.get(0).atom_widget).setSelected(v != 0);
                ((JButton)atom_list.get(1).atom_widget).setBackground(v == 0 ? Color.red : Color.green);

                return value ;
            }

            @Override
            public int write_parameter(Object val, String unit)
            {
                // Only the exact eSwitch strings are accepted. Anything else, including null,
                // returns EXCEPTION without touching the widgets or the device.
                if( val instanceof String && Util.findStringInArray( (String)val, Enums.eSwitch.ToStrings())>=0 ) {
                    value = val;
                    ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+GeneralCtrlMonitor.this.feature_name);
                    String rName = "OPERATION";
                    // ON is written as 0x02 and OFF as 0x00, while reading treats any nonzero
                    // OPERATION value as ON. The radio button, button text and colour are updated
                    // before the register write, so they show the requested state even if the
                    // write then fails.
                    long v = ( val.equals( Enums.eSwitch.ON.toString() ) ) ? 0x02: 0x00;
                    ((JButton)atom_list.get(1).atom_widget).setText( display_name+" "+value );
                    ((JRadioButton) atom_list.get(0).atom_widget).setSelected(v != 0);
                    ((JButton)atom_list.get(1).atom_widget).setBackground( v == 0 ? Color.red : Color.green );
                    // Returns the register write's own status, not NORMAL.
                    return devPMBUS.getRegAccess().write_register_single( rName, v );
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {}
            @Override
            public void command_read_all() {}

            public RadioButtonConfig(String name, String displayName, Object oVal)
            {
                parameter_name = name;
                display_name = displayName;
                // The starting value is always ON; read_parameter replaces it with the device
                // state.
                value = Enums.eSwitch.ON.toString();
                value_options = Enums.eSwitch.ToStrings();
                int offsetY = 0;

                // one of the default start level 1 GUI grid
                GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_RadioSelButton);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setAnchor(GridBagConstraints.LINE_END);
                ((JRadioButton)ga.atom_widget).addActionListener( (ActionEvent l) -> {
                    JRadioButton jb = (JRadioButton)(l.getSource());
                    String val = jb.isSelected() ? Enums.eSwitch.ON.toString() :Enums.eSwitch.OFF.toString();
                    write_parameter( val, null );
                } );
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ((JButton)ga.atom_widget).setForeground(Color.BLACK);
                atom_list.add(ga);
            }
        }

        void setVoltTextField( Long dv, String pName, double convRate )
        {
            // Only the low byte of dv is used, and dv must not be null. For example, 0x1A5 with
            // convRate 0.01 gives 0xA5 = 165, which is 1.65 V.
            long v = (dv)&0xff;
            double vVolts = v*convRate;
            TextFieldConfig tfc = (TextFieldConfig) parameter_map.get(pName);
            // An unregistered parameter name is silently ignored.
            if (tfc != null ){
                tfc.write_parameter(vVolts, Enums.eUnitVolt.Volts.toString());
            }
        }

        Long getVoltTextField(String pName, double convRate)
        {
            Long rv = null;
            // pName must name a registered TextFieldConfig, or the limit lookups below fail on
            // null.
            TextFieldConfig tfc = (TextFieldConfig) parameter_map.get(pName);
            Double uL = (Double) (tfc.getUpperLimit( Enums.eUnitVolt.Volts.toString() ));
            Double lL = (Double) (tfc.getLowerLimit( Enums.eUnitVolt.Volts.toString() ));
            Double vVolts = (Double)tfc.read_parameter( Enums.eUnitVolt.Volts.toString() );
            if (vVolts != null) {
                // Clamping happens only when both limits are set. A clamped value is also written
                // back into the field, so the display matches what is returned.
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
                // The fractional part is truncated, not rounded, so convRate here maps volts to a
                // code. For example, 1.657 V with convRate 100 gives 165.
                rv = (long)(vVolts*convRate);
            }
            return rv;
        }

        void setComboBoxConfig(Long dv, String pName)
        {
            // The low byte is used as the option index, so 0x103 selects index 3. dv must not be
            // null.
            Long v = (dv)&0xff;
            ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(pName);
            if (tfc == null) return;
            tfc.write_parameter(v, null);
        }

        Long getComboBoxConfig(String pName)
        {
            Long v = null;
            ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(pName);
            // Returns null when pName is not registered. It may return -1 when the combo box has
            // no selection.
            if (tfc != null )
                v = (Long)tfc.read_parameter(null);
            return v;
        }
        JFrame featurePopupFrame = null;
        @Override
        public Object BlockDiagramMouseLeftClicked(Object obj) {
            if(obj instanceof MouseEvent) {
                MouseEvent mEvt = (MouseEvent)obj;

                // pop up a menu with an option that opens this feature's configuration window
                if(featurePopupMenu == null) {
                    featurePopupMenu = new JPopupMenu("");
                    JMenuItem title = new JMenuItem(display_name);
                    title.addActionListener((java.awt.event.ActionEvent evt) -> {
                        // The configuration frame is created on first use and later just made
                        // visible again, so panel state is kept between openings.
                        if (featurePopupFrame == null) {
                            FeaturePanel panel = getMyPanel(myEval.getGlobalSettings().getNavigatorGUI());
                            panel.setPreferredSize(new Dimension(600, 700));
                            featurePopupFrame = Util.popupWinLookAndFeel(panel, CommonDefs.RenesasLogoFileDir, feature_name, panel.getWidth(), panel.getHeight());
                        } else {
                            featurePopupFrame.setVisible(true);
                        }
                    });
                    featurePopupMenu.add(title);
                }
                featurePopupMenu.show(mEvt.getComponent(), mEvt.getX(), mEvt.getY());
                return null;
            }
            // Events that are not MouseEvents are ignored; the result is null in both cases.
            return null;
        }

        public GeneralCtrlMonitor(String name)
        {
            super( name );

            // "Leader" is always present. Follower entries depend on the system type, and keys
            // must match the names offered by deviceSel and the copy combos.
            genCtrlMap = new HashMap<String, GeneralControl>();
            genCtrlMap.put("Leader", new GeneralControl("Leader"));

            // The selection frame and navigation buttons exist only for multi-device systems. The
            // phase4 and phase8 branches below use deviceSelFrame, so they rely on this block
            // having run first.
            if(((ISL70009Eval.ISL70009_GUI_Parameters)(myEval.getGUIParameters())).getSysConfig().sysID != ISL70009Eval.eSystemType.phase1) {
                deviceSelFrame = new JFrame();
                deviceSelButton = new JButton("select devices to display");
                deviceSelButton.addActionListener((java.awt.event.ActionEvent evt) -> {
                    deviceSelPerformed(evt);
                });
                deviceNext = new JButton("Next>>");
                deviceNext.addActionListener((java.awt.event.ActionEvent evt) -> {
                    deviceNextPerformed(evt);
                });
                devicePrev = new JButton("Prev<<");
                devicePrev.addActionListener((java.awt.event.ActionEvent evt) -> {
                    devicePrevPerformed(evt);
                });
                deviceCopy = new JButton("Copy selected from");
                deviceCopy.addActionListener((java.awt.event.ActionEvent evt) -> {
                    deviceCopyPerformed(evt);
                });
            }

            // myEval is read from the enclosing instance, so it must be set before this class is
            // constructed.
            if(((ISL70009Eval.ISL70009_GUI_Parameters)(myEval.getGUIParameters())).getSysConfig().sysID == ISL70009Eval.eSystemType.phase4) {
                genCtrlMap.put("Follower_1", new GeneralControl("Follower_1"));
                genCtrlMap.put("Follower_2", new GeneralControl("Follower_2"));
                genCtrlMap.put("Follower_3", new GeneralControl("Follower_3"));

                deviceCopySrc = new JComboBox<>(new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3"});
                // The copy destination list has one more entry than the source list, "All".
                deviceCopyDst = new JComboBox<>(new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "All"});

                deviceSel = new CommonFeatures.SimpleSelect("select devices to display",
                        new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3"},
                        new boolean[]{true, true, true, true},
                        deviceSelFrame,
                        new CommonFeatures.ActionPerform() {
                            @Override
                            public Object onAction(Object ob) {
                                return GeneralCtrlMonitor.this.makeSelectedView(ob);
                            }
                        });
                deviceSelPanel = deviceSel.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
                deviceSelPanel.setPreferredSize(new Dimension(300, 500));   // need to be adjusted based on number of selectable modules
                deviceSelFrame.setVisible(false);
                deviceSelFrame.add(deviceSelPanel);
            }

            else if(((ISL70009Eval.ISL70009_GUI_Parameters)(myEval.getGUIParameters())).getSysConfig().sysID == ISL70009Eval.eSystemType.phase8) {
                genCtrlMap.put("Follower_1", new GeneralControl("Follower_1"));
                genCtrlMap.put("Follower_2", new GeneralControl("Follower_2"));
                genCtrlMap.put("Follower_3", new GeneralControl("Follower_3"));
                genCtrlMap.put("Follower_4", new GeneralControl("Follower_4"));
                genCtrlMap.put("Follower_5", new GeneralControl("Follower_5"));
                genCtrlMap.put("Follower_6", new GeneralControl("Follower_6"));
                genCtrlMap.put("Follower_7", new GeneralControl("Follower_7"));

                deviceCopySrc = new JComboBox<>(new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "Follower_4", "Follower_5", "Follower_6", "Follower_7"});
                deviceCopyDst = new JComboBox<>(new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "Follower_4", "Follower_5", "Follower_6", "Follower_7", "All"});

                deviceSel = new CommonFeatures.SimpleSelect("select devices to display",
                        new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "Follower_4", "Follower_5", "Follower_6", "Follower_7"},
                        new boolean[]{true, true, true, true, false, false, false, false},
                        deviceSelFrame,
                        new CommonFeatures.ActionPerform() {
                            @Override
                            public Object onAction(Object ob) {
                                return GeneralCtrlMonitor.this.makeSelectedView(ob);
                            }
                        });
                deviceSelPanel = deviceSel.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());

                deviceSelPanel.setPreferredSize(new Dimension(300, 700));   // need to be adjusted based on number of selectable modules
                deviceSelFrame.setVisible(false);
                deviceSelFrame.add(deviceSelPanel);
            }

            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;

            // sets control's own monitor enable/disable flag
            isMonitorSupported = false;
        }
    }

    /**
     * Holds the fault name lists, the FaultConfig definition, and the docked and unpacked panels
     * and frames that show it.
     */
    public class FaultCtrlMonitor extends IFFeatureDef
    {
        CommonFeatures.SimpleSelect deviceSel = null;
        JFrame deviceSelFrame = null;
        JPanel deviceSelPanel = null;
        JButton deviceSelButton = null;
        JButton devicePrev = null;
        JButton deviceNext = null;
        JButton deviceCopy = null;
        JComboBox deviceCopySrc = null;
        JComboBox deviceCopyDst = null;

		/**
		 * These outer lists are not the ones FaultConfig reads. FaultConfig declares its own lists
		 * with different entries.
		 */
		String[] faults_response_list = new String[] { "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC",
				"ON FAULT", "FLT#" };
        //bit position of each fault in the response register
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
     * Inside FaultConfig, this list and the others here are hidden by fields of the same names.
     */
		String[] faults_mask_list = new String[] { "VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE",
				"VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#" };
        //bit position of each fault in the mask registers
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
		String [] comm_mask_list = {"Mask","RED:Masked","GRN:Unmasked","Select all"};
		String [] comm_MORide_list = {"Mask Override","RED:Masked","GRN:Unmasked","Select all"};
    JSplitPane hSplitPane = null;
    JSplitPane vSplitPane = null;
    JScrollPane leftScrollPane = null;
    JScrollPane rightUScrollPane = null;
    JScrollPane rightDScrollPane = null;
    JPanel genCtrlPanel = null;
    JPanel fltCtrlPanel = null;
    JFrame genCtrlFrame = null;
    JFrame fltCtrlFrame = null;

    JPanel genCtrlPanelUnPack = null;
    JPanel fltCtrlPanelUnPack = null;

    JButton jBDefaultView = new JButton("Default View");

        /**
         * Element 0 of each of these lists is the prefix of the parameter_map keys, for example
         * "Response:VO OV". It is also the key in comm_name_map and fault_name_map.
         */
		String [] comm_response_list = {"Response","RED:LATCH","GRN:HICCUP","Select all"};
		FaultConfig faultConfigUnPack = null;
		FaultConfig faultConfig = null;
        HashMap<String, FaultConfig> faultCtrlMap = null;

        protected void deviceSelPerformed(ActionEvent evt) {
            if(deviceSelFrame != null && deviceSelPanel != null) {
                // The frame opens at the button's screen position. pack() runs after setVisible so
                // the frame is sized to the panel.
                deviceSelFrame.setLocation(deviceSelButton.getLocationOnScreen());
                deviceSelFrame.setVisible(true);
                deviceSelFrame.pack();
            }
        }

        protected void deviceNextPerformed(ActionEvent evt) {
            if(deviceSel != null) {
                // Shifts the selection window by one device, then CommOK applies it to the view.
                deviceSel.moveOneStep(true);
                deviceSel.CommOK();
            }
        }

        protected void devicePrevPerformed(ActionEvent evt) {
            if(deviceSel != null) {
                // Same as Next, but moves one device backwards.
                deviceSel.moveOneStep(false);
                deviceSel.CommOK();
            }
        }

        protected void deviceCopyPerformed(ActionEvent evt) {
            String src = deviceCopySrc.getSelectedItem().toString();
            String dst = deviceCopyDst.getSelectedItem().toString();
            if(!src.equals(dst) && dst.equals("All")) {}
        }

        @Override
        public Object updateParameters() {
            // Nothing is read when there is no device selector, as on single-device systems.
            if(deviceSel != null) {
                deviceSel.CommOK();
                String[] selNames = deviceSel.getSelectedSignals();
                if(selNames != null && selNames.length > 0 ) {
                    // Fault registers are read from the selected devices only while the monitor is
                    // off. Names with no FaultConfig are skipped.
                    if (!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()) {
                        for (int ii = 0; ii < selNames.length; ii++) {
                            if (faultCtrlMap.get(selNames[ii]) != null)
                                faultCtrlMap.get(selNames[ii]).readButtonClicked();
                        }
                    }
                }
            }
            return null;
        }

    /**
     * Builds four panes: Fault Status, Fault Response (0xF5), Fault Mask (0xF6) and SALERT Mask
     * Override (0xE7). Each control is stored in parameter_map under a unique string key, and
     * orderedParaList records those keys in creation order.
     */
        public class FaultConfig extends IFFeatureDef
        {
            JButton jBRead = new JButton("Read");
            JButton jBWrite = new JButton("Write");
            JButton jBUndock = new JButton("Undock");
            JButton jBClose = new JButton("Close");

    /**
     * The order of this array fixes the grid x of the four buttons on row 0, from "Read Fault" at
     * 0 to "Mask Override All" at 3.
     */
			String[] button_list = new String[] { "Read Fault", "Clear Fault", "Mask All", "Mask Override All" };

			String[] fault_status_list = new String[] { "Parity", "CONFIG Fault", "CML", "OT", "VO OV SE", "VO UV SE",
					"SYNC Lost", "PVIN LDO", "OC2", "OC1", "NOC", "ON FAULT", "FLTb" };

            String STR_SAlert_Pin = "SAlert Pin";

            // bit position of each fault status entry
            Map<String, Byte> fStatus_loc_map = new HashMap<>() {{
                put(fault_status_list[0], (byte) 15);
                put(fault_status_list[1], (byte) 13);
                put(fault_status_list[2], (byte) 12);
                put(fault_status_list[3], (byte) 9);
                put(fault_status_list[4], (byte) 8);
                put(fault_status_list[5], (byte) 7);
                put(fault_status_list[6], (byte) 6);
                put(fault_status_list[7], (byte) 5);
                put(fault_status_list[8], (byte) 4);
                put(fault_status_list[9], (byte) 3);
                put(fault_status_list[10], (byte) 2);
                put(fault_status_list[11], (byte) 1);
                put(fault_status_list[12], (byte) 0);
            }
            };

			/**
			 * Shadows the outer list of the same name; code inside FaultConfig uses this one.
			 */
			String[] faults_response_list = new String[] { "OT", "VO OV SE", "VO UV SE", "SYNC Lost", "PVIN LDO", "OC2",
					"OC1", "NOC", "ON FAULT", "FLTb" };
			/**
			 * Maps each response fault to its bit in FAULT_RESPONSE, from OT at bit 9 down to FLTb
			 * at bit 0. The map must stay below the array it reads, because field initializers run
			 * in textual order and an earlier map would see a null array.
			 */
			Map<String,Byte> fResponse_loc_map= new HashMap<String,Byte>(){{
				put(faults_response_list[0],(byte) 9);
				put(faults_response_list[1],(byte) 8);
				put(faults_response_list[2],(byte) 7);
				put(faults_response_list[3],(byte) 6);
				put(faults_response_list[4],(byte) 5);
				put(faults_response_list[5],(byte) 4);
				put(faults_response_list[6],(byte) 3);
				put(faults_response_list[7],(byte) 2);
				put(faults_response_list[8],(byte) 1);
				put(faults_response_list[9],(byte) 0);
			}};

    // Mask Ctrl 0xF6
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
								FaultConfig.this.readFaultCommandClicked();
							} else if (parameter_name.equals(button_list[1])) {
								FaultConfig.this.clearFaultCommandClicked();
								// The delay lets the clear take effect before FAULT_STATUS is read
								// back.
								Util.sleep(2);
								FaultConfig.this.readFaultCommandClicked();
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

				/**
				 * Sets this fault's group buttons from the popup's choices, or with toAll those of every
				 * fault in each group, then writes the groups; a group this fault is not in is left as it is.
				 */
				void applyTo(boolean toAll) {
					for(String fName : faults_response_list)
						if(responseName != null && (toAll || fName.equals(responseName)))
							((SelectButton)parameter_map.get(comm_response_list[0]+":"+fName)).setState(getIsLatchMode());
					for(String fName : faults_mask_list)
						if(maskName != null && (toAll || fName.equals(maskName))) {
							((SelectButton)parameter_map.get(comm_mask_list[0]+":"+fName)).setState(getIsMask());
							((SelectButton)parameter_map.get(comm_MORide_list[0]+":"+fName)).setState(getIsMaskOverride());
						}
					writeButtonClicked();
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
											applyTo(true);
										});
										toSelfItem.addActionListener(l -> {
											applyTo(false);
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
			/**
			 * Writes FAULT_RESPONSE, FAULT_MASK and FAULT_MASK_OVERRIDE in that order. A register
			 * whose getter returns null is skipped, and a failed write does not stop the next one.
			 */
			public void writeButtonClicked(){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)
							myEval.getRegisterControlIF().
									getIFDevice("PMBus:Commands:"+feature_name);
						String rName = "FAULT_RESPONSE";
						Long v = getFaultResponse();
						if(v!= null)
							if(devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL){
								
							}
						rName = "FAULT_MASK";
						v = getFaultMask();
						if(v!= null)
							if(devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL){
								
							}
						rName = "FAULT_MASK_OVERRIDE";
						v = getFaultMaskORide();
						if(v!= null)
							if(devPMBUS.getRegAccess().write_register_single(rName, v) != CommonDefs.RETURN_VALUE.NORMAL){
								
							}
			}
			class LabelButton extends IFParameterDef {			
				@Override
				public Object read_parameter(String unit)							{return null;}
				@Override
				public int    write_parameter(Object val, String unit)				{return CommonDefs.RETURN_VALUE.EXCEPTION;}
				
				@Override
				public void regOKActionPerformed()									{}

				@Override
				public void command_read_all()										{}
				
				public LabelButton(String name, String displayName,Color foreColor,Color bgColor){
					int offsetY;
					this.parameter_name = name;
					this.display_name = displayName;
					
					offsetY = 0;
					String aName = GUICommonStrings.Feature_Command_Read;				
					GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Button);
					ga.offsetX_in_grids = 0;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1; // set the default height to 1
					ga.width_in_grids = 1;
					if(foreColor != null) ((JButton)(ga.atom_widget)).setForeground(foreColor);
					if(bgColor != null) ((JButton)(ga.atom_widget)).setBackground(bgColor);
					atom_list.add(ga);
				}
			}
			class CheckBox extends IFParameterDef {			
				
				@Override
				public Object read_parameter(String unit)							{return null;}
				@Override
				public int    write_parameter(Object val, String unit)				{return CommonDefs.RETURN_VALUE.EXCEPTION;}
				
				@Override
				public void regOKActionPerformed()									{}

				@Override
				public void command_read_all()										{}
				
				public CheckBox(String name,String displayName,Color foreColor,Color bgColor){
					this.parameter_name = name;
					this.display_name = displayName;
					int offsetY = 0;
					
					GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_CheckBox);
					ga.offsetX_in_grids = 0;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1; // set the default height to 1
					ga.width_in_grids = 1;
					((JCheckBox)(ga.atom_widget)).setPreferredSize(new Dimension(60,40));
					if(foreColor != null) ((JCheckBox)(ga.atom_widget)).setForeground(foreColor);
					if(bgColor != null) ((JCheckBox)(ga.atom_widget)).setBackground(bgColor);
					// GRN boxes start checked, so Select all sets buttons to off until RED is
					// chosen.
					if(this.parameter_name.contains("GRN")) ((JCheckBox)(ga.atom_widget)).setSelected(true);
					
					// checking the GRN box of a group clears its RED box, and the other way round
					((JCheckBox)(ga.atom_widget)).addActionListener(e->{
						JCheckBox curCoB = ((JCheckBox)(ga.atom_widget));
						// Only checking a box clears its partner. Unchecking clears nothing, so
						// both boxes of a group can end up unchecked.
						if(curCoB.isSelected()){
							if(this.parameter_name.contains("GRN")) {
								// tags[0] is the group. For "Response:GRN:HICCUP" the partner
								// looked up is "Response:RED:LATCH".
								String[] tags = this.parameter_name.split(":");
								if(tags != null){
									String[] names = comm_name_map.get(tags[0]);
									if(names != null){
										String pName = names[0] + ":" + names[1];
										Object ob = parameter_map.get(pName);
										if(ob instanceof CheckBox){
											((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).setSelected(false);
										}
									}
								}
							}
							else {
								String[] tags = this.parameter_name.split(":");
								if(tags != null){
									String[] names = comm_name_map.get(tags[0]);
									if(names != null){
										String pName = names[0] + ":" + names[2];
										Object ob = parameter_map.get(pName);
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
			}
			class CommandButton extends IFParameterDef {			
				public Object CheckActionPerformed(Object o){
					return null;
				}
				@Override
				public Object read_parameter(String unit)							{return null;}
				@Override
				public int    write_parameter(Object val, String unit)				{return CommonDefs.RETURN_VALUE.EXCEPTION;}
				
				@Override
				public void regOKActionPerformed()									{}

				@Override
				public void command_read_all()										{}
				
				public CommandButton(String name,String displayName,Color foreColor,Color bgColor){
					this.parameter_name = name;
					this.display_name = displayName;
					int offsetY = 0;
					
					GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Button);
					ga.offsetX_in_grids = 0;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1; // set the default height to 1
					ga.width_in_grids = 1;
					((JButton)(ga.atom_widget)).setPreferredSize(new Dimension(60,40));
					((JButton)(ga.atom_widget)).addMouseListener(new MouseAdapter() {
						@Override
						public void mouseClicked(MouseEvent e) {
							// Works only for buttons whose name contains "Select all" and starts
							// with a group name from comm_name_map.
							if(parameter_name.contains("Select all") == true){
								String[] tags = CommandButton.this.parameter_name.split(":");
								if(tags != null){
									String[] names = comm_name_map.get(tags[0]);
									if(names != null){
										boolean isOnChecked = false;
										String pName = names[0] + ":" + names[1];
										Object ob = parameter_map.get(pName);
										if(ob instanceof CheckBox){
											isOnChecked = ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).isSelected();
										}
										boolean isOffChecked = false;
										pName = names[0] + ":" + names[2];
										ob = parameter_map.get(pName);
										if(ob instanceof CheckBox){
											isOffChecked = ((JCheckBox)((GUIAtom)((CheckBox)ob).getAtomList().get(0)).atom_widget).isSelected();
										}
										// set every fault button of the group to the checked colour
										if(isOnChecked || isOffChecked){
											// Mask and Mask Override share one fault list. They
											// stay separate because each parameter name carries
											// its group prefix.
											String[] signal_list = fault_name_map.get(names[0]);
											for(String sName:signal_list){
												String psName = names[0] + ":" + sName;
												ob = parameter_map.get(psName);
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
					if(foreColor != null) ((JButton)(ga.atom_widget)).setForeground(foreColor);
					if(bgColor != null) ((JButton)(ga.atom_widget)).setBackground(bgColor);
					atom_list.add(ga);
				}
			}
			class SelectButton extends IFParameterDef {
				public Object CheckActionPerformed(Object o){
					return null;
				}
				@Override
				public Object read_parameter(String unit)							{return null;}
				@Override
				public int    write_parameter(Object val, String unit)				{return CommonDefs.RETURN_VALUE.EXCEPTION;}
				
				@Override
				public void regOKActionPerformed()									{}

				@Override
				public void command_read_all()										{}
				
				public Color color_on = null;
				public Color color_off = null;
				
				/**
				 * true shows on_color (red, latch or masked) and false shows off_color (green).
				 * The onColor and offColor arguments of the constructor do not change these.
				 */
				public void setState(boolean bo){
					if(atom_list != null && atom_list.isEmpty() == false){
						JButton jb = (JButton)(atom_list.get(0).atom_widget);
						if(jb != null){
							if(bo == true)
								jb.setBackground(on_color);
							else
								jb.setBackground(off_color);
						}
					}
				}
				/**
				 * The state is read back from the background colour: only a colour equal to
				 * on_color counts as true, and any other colour counts as false.
				 */
				public Boolean getState(){
					Boolean bo = null;
					if(atom_list != null && atom_list.isEmpty() == false){
						JButton jb = (JButton)(atom_list.get(0).atom_widget);
						if(jb != null){
							bo = jb.getBackground().equals(on_color);
						}
					}
					return bo;
				}
				Color on_color = Color.RED;;
				Color off_color = Color.GREEN;
				public SelectButton(String name, String displayName, Color onColor,Color offColor){
					this.parameter_name = name;
					this.display_name = displayName;
					int offsetY = 0;
					
					GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Button);
					ga.offsetX_in_grids = 0;
					ga.offsetY_in_grids = offsetY;
					ga.height_in_grids = 1; // set the default height to 1
					ga.width_in_grids = 1;
					((JButton)(ga.atom_widget)).addMouseListener(new MouseAdapter() {
						@Override
						public void mouseClicked(MouseEvent e) {
							JButton jb = (JButton)(ga.atom_widget);
							// Toggles between the two colours. Any background other than off_color
							// goes to off_color.
							if(jb.getBackground().equals(off_color))
								jb.setBackground(on_color);
							else
								jb.setBackground(off_color);
						}
					});
					((JButton)(ga.atom_widget)).setPreferredSize(new Dimension(60,20));
					((JButton)(ga.atom_widget)).setForeground(Color.BLACK);
					((JButton)(ga.atom_widget)).setBackground(off_color);
					atom_list.add(ga);

				}
			}
			/**
			 * regVal must not be null. Every fault needs a SelectButton registered as
			 * "Response:<fault>", or the cast call throws.
			 */
			void setFaultResponse(Long regVal){
				for(int i = 0; i < faults_response_list.length;i++){
					boolean isLatch = ((((regVal) >> fResponse_loc_map.get(faults_response_list[i])) & 1) == 1);
					((SelectButton)parameter_map.get(comm_response_list[0]+":"+faults_response_list[i])).setState(isLatch);
				}
			}
			/**
			 * Returns null as soon as any button has no widget, so a partly built panel never
			 * sends a register value. For example, only OC1 and FLTb latched gives (1<<3)|(1<<0) =
			 * 9.
			 */
			Long getFaultResponse(){
				long rv = 0;
				for(int i = 0; i < faults_response_list.length;i++){
					Boolean isLatch = ((SelectButton)parameter_map.get(comm_response_list[0]+":"+faults_response_list[i])).getState();
					if(isLatch == null) return null;
					if(isLatch == true) rv |= (1<<fResponse_loc_map.get(faults_response_list[i]));
				}
				return rv;
			}
			void setFaultMask(Long regVal){
				for(int i = 0; i < faults_mask_list.length;i++){
					boolean isOn = ((((regVal) >> fMask_loc_map.get(faults_mask_list[i])) & 1) == 1);
					((SelectButton)parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[i])).setState(isOn);
				}
			}
			Long getFaultMask(){
				long rv = 0;
				for(int i = 0; i < faults_mask_list.length;i++){
					Boolean isLatch = ((SelectButton)parameter_map.get(comm_mask_list[0]+":"+faults_mask_list[i])).getState();
					if(isLatch == null) return null;
					if(isLatch == true) rv |= (1<<fMask_loc_map.get(faults_mask_list[i]));
				}
				return rv;
			}
			void setFaultMaskORide(Long regVal){
				for(int i = 0; i < faults_mask_list.length;i++){
					boolean isOn = (((regVal >> fMask_loc_map.get(faults_mask_list[i])) & 1) == 1);
					((SelectButton)parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[i])).setState(isOn);
				}
			}
			Long getFaultMaskORide(){
				long rv = 0;
				for(int i = 0; i < faults_mask_list.length;i++){
					Boolean isLatch = ((SelectButton)parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list[i])).getState();
					if(isLatch == null) return null;
					if(isLatch == true) rv |= (1<<fMask_loc_map.get(faults_mask_list[i]));
				}
				return rv;
			}
			/**
			 * Bit positions for FAULT_MASK and FAULT_MASK_OVERRIDE: CML is bit 11 and MASK ALL bit
			 * 9, so bit 10 is never read or written. For example, MASK ALL plus FLTb gives
			 * (1<<9)|(1<<0) = 513.
			 */
			Map<String,Byte> fMask_loc_map= new HashMap<String,Byte>(){{
				put(faults_mask_list[0],(byte) 11);
				put(faults_mask_list[1],(byte) 9);
				put(faults_mask_list[2],(byte) 8);
				put(faults_mask_list[3],(byte) 7);
				put(faults_mask_list[4],(byte) 6);
				put(faults_mask_list[5],(byte) 5);
				put(faults_mask_list[6],(byte) 4);
				put(faults_mask_list[7],(byte) 3);
				put(faults_mask_list[8],(byte) 2);
				put(faults_mask_list[9],(byte) 1);
				put(faults_mask_list[10],(byte) 0);
			}};

    /**
     * Like the response and mask arrays above it, this hides the same-named field of
     * FaultCtrlMonitor. Every this.xxx_list inside FaultConfig reads FaultConfig's own copy, so
     * the 10-entry response list and the 11-entry mask list apply here, not the outer lists of 9
     * and 13.
     */
			String [] comm_response_list = {"Response","RED:LATCH","GRN:HICCUP","Select all"};
			String [] comm_mask_list = {"Mask","RED:Masked","GRN:Unmasked","Select all"};
			String [] comm_MORide_list = {"Mask Override","RED:Masked","GRN:Unmasked","Select all"};
			/**
			 * Keys are the group prefix of parameter names, e.g. "Mask Override" in "Mask
			 * Override:RED:Masked"; element 0 is the group name and elements 1 and 2 are the RED
			 * and GRN box names.
			 */
			Map<String,String[]> comm_name_map = new HashMap<String,String[]>(){{
				put("Response",comm_response_list);
				put("Mask",comm_mask_list);
				put("Mask Override",comm_MORide_list);
			}};
			Map<String,String[]> fault_name_map = new HashMap<String,String[]>(){{
				put("Response",faults_response_list);
				put("Mask",faults_mask_list);
				put("Mask Override",faults_mask_list);
			}};

			/**
			 * Closing and undocking act on the enclosing FaultCtrlMonitor panel, not on this one.
			 */
			protected void closeButtonClicked(IFFeatureDef currFea, MouseEvent e) {
				FaultCtrlMonitor.this.closePanelClicked(currFea,e);
			}
			protected void undockButtonClicked(IFFeatureDef currFea, MouseEvent e) {
				FaultCtrlMonitor.this.undockPanelClicked(currFea,e);
			}

    public FaultConfig(String name) {
        super(name);
        this.feature_type = Data_Type.RW;
        this.feature_group = Data_Group.Public;
        this.isMonitorSupported = false;
        String[] orderedParaList;
        int button_idx = 0 , order_idx = 0;
        int ii, xPos, yPos, paneId;

        // Fixed capacity: the four panes together must add no more than 100 entries.
        orderedParaList = new String[100];

        parameter_map = new HashMap<String, IFParameterDef>();

        paneId = 0;
        JPanel jpanel = null;
        // Pane ids start at 0 here and advance once after each pane's controls, in step with the
        // addSubPaneList calls. Each control's pane id therefore names the panel added just before
        // it.
        resetSubPaneList();

        // Pane#0: Fault Status
        jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("Fault Status"));
        addSubPaneList(jpanel);

        // Each put must come before the get calls for that key; otherwise get returns null and the
        // chained call throws NullPointerException.
        parameter_map.put(this.button_list[0], new CommandButtonFLT(this.button_list[0], "<html>Read<br>Status</html>", Color.WHITE, Color.blue));
        parameter_map.get(this.button_list[0]).setGridPosition(0, 0);
        orderedParaList[order_idx++] = this.button_list[0];
        // Every setPaneID reads orderedParaList[order_idx-1], the entry just appended. It must
        // follow the increment, or it tags the previous control instead.
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.button_list[1], new CommandButtonFLT(this.button_list[1], "<html>Clear<br>Fault</html>", Color.WHITE, Color.blue));
        parameter_map.get(this.button_list[1]).setGridPosition(1, 0);
        orderedParaList[order_idx++] = this.button_list[1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.button_list[2], new CommandButtonFLT(this.button_list[2], "<html>Mask<br>All</html>", Color.WHITE, Color.blue));
        parameter_map.get(this.button_list[2]).setGridPosition(2, 0);
        orderedParaList[order_idx++] = this.button_list[2];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.button_list[3], new CommandButtonFLT(this.button_list[3], "<html>Mask All<br>Override</html>", Color.WHITE, Color.blue));
        parameter_map.get(this.button_list[3]).setGridPosition(3, 0);
        orderedParaList[order_idx++] = this.button_list[3];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        // The "Master" prefix keeps status labels apart from response and mask entries with the
        // same names, such as "VO OV SE" and "CML". The first label starts at x=0, at the y of the
        // last button plus that button's height.
        parameter_map.put("Master" + this.fault_status_list[0], new LabelFaultFLT("Master" + this.fault_status_list[0], this.fault_status_list[0], Color.BLACK, Fault_OFF));
        parameter_map.get("Master" + this.fault_status_list[0]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
        orderedParaList[order_idx++] = "Master"  + this.fault_status_list[0];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        // start a new row every div labels
        int  div=5;
        // Each label is placed from the previous label's position and size. Entry 0 must therefore
        // be placed before the loop, and reordering the list moves every later label.
        for (ii = 1; ii < this.fault_status_list.length; ii++) {
            parameter_map.put("Master"  + this.fault_status_list[ii], new LabelFaultFLT("Master"  + this.fault_status_list[ii], this.fault_status_list[ii], Color.BLACK, Fault_OFF));
            // Integer-division test for ii being a multiple of div. Labels 5 ("VO UV SE") and 10
            // ("NOC") start new rows at x=0, which gives rows of 5, 5 and 3 labels.
            if(((ii/div)*div) == ii) {
                parameter_map.get("Master" + this.fault_status_list[ii]).setGridPosition(0, parameter_map.get("Master" + this.fault_status_list[ii-1]).getGridPosition().y+parameter_map.get("Master" + this.fault_status_list[ii-1]).getGridDimension().height);
            } else {
                parameter_map.get("Master" + this.fault_status_list[ii]).setGridPosition(parameter_map.get("Master" + this.fault_status_list[ii-1]).getGridPosition().x + parameter_map.get("Master" + this.fault_status_list[ii-1]).getGridDimension().width, parameter_map.get("Master" + this.fault_status_list[ii-1]).getGridPosition().y);
            }
            orderedParaList[order_idx++] = "Master" + this.fault_status_list[ii];
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        }

        parameter_map.put("Master" + this.STR_SAlert_Pin, new LabelFaultFLT("Master" + this.STR_SAlert_Pin, this.STR_SAlert_Pin, Color.BLACK, Fault_OFF));
        // "SAlert Pin" is not in fault_status_list, so it gets its own row at x=0, below the last
        // status label "FLTb".
        parameter_map.get("Master" + this.STR_SAlert_Pin).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
        orderedParaList[order_idx++] = "Master" + this.STR_SAlert_Pin;
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        paneId++;


        // Pane#1: Fault Response (0xf5)
        jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("Fault Response (0xF5)"));
        addSubPaneList(jpanel);

        parameter_map.put(this.comm_response_list[0] + ":"  + this.comm_response_list[1] , new CheckBox(this.comm_response_list[0] + ":" + this.comm_response_list[1] , "<html>RED:<br>LATCH</html>", Color.BLACK, Color.red));
        parameter_map.get(this.comm_response_list[0] + ":" + this.comm_response_list[1]).setGridPosition(1, 0);
        parameter_map.get(this.comm_response_list[0] + ":" + this.comm_response_list[1]).setGridDimension(1, 1);
        orderedParaList[order_idx++] = this.comm_response_list[0] + ":" + this.comm_response_list[1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.comm_response_list[0] + ":"  + this.comm_response_list[2], new CheckBox(this.comm_response_list[0] + ":" + this.comm_response_list[2], "<html>GREEN:<br>HICCUP</html>", Color.BLACK, Color.green));
        parameter_map.get(this.comm_response_list[0] + ":" + this.comm_response_list[2]).setGridPosition(2, 0);
        parameter_map.get(this.comm_response_list[0] + ":" + this.comm_response_list[2]).setGridDimension(1, 1);
        orderedParaList[order_idx++] = this.comm_response_list[0] + ":" + this.comm_response_list[2];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.comm_response_list[0] + ":"  + this.comm_response_list[3], new CommandButton(this.comm_response_list[0] + ":" + this.comm_response_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
        parameter_map.get(this.comm_response_list[0] + ":" + this.comm_response_list[3]).setGridPosition(3, 0);
        parameter_map.get(this.comm_response_list[0] + ":" + this.comm_response_list[3]).setGridDimension(1, 1);
        orderedParaList[order_idx++] = this.comm_response_list[0] + ":" + this.comm_response_list[3];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.comm_response_list[0] + ":" + this.faults_response_list[0], new SelectButton(this.comm_response_list[0] + ":" + this.faults_response_list[0], this.faults_response_list[0], Color.RED, Color.GREEN));
        // The first response button starts at x=0, beneath the "Select all" button at (3, 0). The
        // loop below places the rest from it.
        parameter_map.get(this.comm_response_list[0] + ":" +this.faults_response_list[0]).setGridPosition(0,  parameter_map.get(this.comm_response_list[0] + ":" + this.comm_response_list[3]).getGridPosition().y+parameter_map.get(this.comm_response_list[0] + ":" + this.comm_response_list[3]).getGridDimension().height);
        orderedParaList[order_idx++] = this.comm_response_list[0] + ":" + this.faults_response_list[0];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        for (ii = 1; ii < this.faults_response_list.length; ii++) {
            parameter_map.put(this.comm_response_list[0] + ":" +this.faults_response_list[ii], new SelectButton(this.comm_response_list[0] + ":" + this.faults_response_list[ii], this.faults_response_list[ii], Color.RED, Color.GREEN));
            xPos = parameter_map.get(this.comm_response_list[0] + ":" +this.faults_response_list[ii-1]).getGridPosition().x+parameter_map.get(this.comm_response_list[0] + ":" + this.faults_response_list[ii-1]).getGridDimension().width;
            yPos = parameter_map.get(this.comm_response_list[0] + ":" + this.faults_response_list[ii-1]).getGridPosition().y;
            // The wrap is tied to the index, not the name. With these 10 entries, "OC2" at index 5
            // starts the second row, giving two rows of 5. Adding or reordering entries changes
            // which one wraps.
            if (ii == 5) {
                yPos += parameter_map.get(this.comm_response_list[0] + ":" + this.faults_response_list[ii-1]).getGridDimension().height;
                xPos = 0;
            }
            parameter_map.get(this.comm_response_list[0] + ":" +this.faults_response_list[ii]).setGridPosition(xPos, yPos);
            orderedParaList[order_idx++] = this.comm_response_list[0] + ":" +this.faults_response_list[ii];
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        }
        paneId++;

        //  Pane#2: Fault Mask (0xf6)
        jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("Fault Mask (0xF6)"));
        addSubPaneList(jpanel);


        parameter_map.put(this.comm_mask_list[0]     + ":" + this.comm_mask_list[1], new CheckBox(this.comm_mask_list[0]     + ":" + this.comm_mask_list[1], "<html>RED:<br>Mask</html>", Color.BLACK, Color.red));
        parameter_map.get(this.comm_mask_list[0]     + ":" + this.comm_mask_list[1]).setGridPosition(2, 0);
        orderedParaList[order_idx++] = this.comm_mask_list[0]     + ":" + this.comm_mask_list[1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.comm_mask_list[0]     + ":" + this.comm_mask_list[2], new CheckBox(this.comm_mask_list[0]     + ":" + this.comm_mask_list[2], "<html>GREEN:<br>Un-mask</html>", Color.BLACK, Color.green));
        parameter_map.get(this.comm_mask_list[0]     + ":" + this.comm_mask_list[2]).setGridPosition(3, 0);
        orderedParaList[order_idx++] = this.comm_mask_list[0]     + ":" + this.comm_mask_list[2];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.comm_mask_list[0]     + ":" + this.comm_mask_list[3], new CommandButton(this.comm_mask_list[0]     + ":" + this.comm_mask_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
        parameter_map.get(this.comm_mask_list[0]     + ":" + this.comm_mask_list[3]).setGridPosition(4, 0);
        orderedParaList[order_idx++] = this.comm_mask_list[0]     + ":" + this.comm_mask_list[3];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.comm_mask_list[0] + ":" + this.faults_mask_list[0], new SelectButton(this.comm_mask_list[0] + ":" + this.faults_mask_list[0], this.faults_mask_list[0], Color.RED, Color.GREEN));
        // Here orderedParaList[order_idx-1] is "Mask:Select all" at (4, 0), so the first mask
        // button starts the row beneath the legend.
        parameter_map.get(this.comm_mask_list[0] + ":" +this.faults_mask_list[0]).setGridPosition(0,  parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
        orderedParaList[order_idx++] = this.comm_mask_list[0] + ":" + this.faults_mask_list[0];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        for (ii = 1; ii < this.faults_mask_list.length; ii++) {
            parameter_map.put(this.comm_mask_list[0] + ":" + this.faults_mask_list[ii], new SelectButton(this.comm_mask_list[0] + ":" + this.faults_mask_list[ii], this.faults_mask_list[ii], Color.RED, Color.GREEN));
            xPos = parameter_map.get(this.comm_mask_list[0] + ":" +this.faults_mask_list[ii-1]).getGridPosition().x+parameter_map.get(this.comm_mask_list[0] + ":" + this.faults_mask_list[ii-1]).getGridDimension().width;
            yPos = parameter_map.get(this.comm_mask_list[0] + ":" + this.faults_mask_list[ii-1]).getGridPosition().y;
            // Index 6 ("OC2") starts the second row, so the 11 mask entries lie in rows of 6 and
            // 5.
            if(ii == 6) {
                yPos += parameter_map.get(this.comm_mask_list[0] + ":" + this.faults_mask_list[ii-1]).getGridDimension().height;
                xPos = 0;
            }
            parameter_map.get(this.comm_mask_list[0] + ":" +this.faults_mask_list[ii]).setGridPosition(xPos, yPos);
            orderedParaList[order_idx++] = this.comm_mask_list[0] + ":" +this.faults_mask_list[ii];
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        }
       paneId++;

       //  Pane#3 Mask Override
        jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("SALERT Mask Override (0xE7)"));
        addSubPaneList(jpanel);


        parameter_map.put(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[1], new CheckBox(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[1], "<html>GREEN:<br>Override</html>", Color.BLACK, Color.red));
        parameter_map.get(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[1]).setGridPosition(2, 0);
        orderedParaList[order_idx++] = this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[2], new CheckBox(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[2], "<html>GREEN:<br>Un-override</html>", Color.BLACK, Color.green));
        parameter_map.get(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[2]).setGridPosition(3, 0);
        orderedParaList[order_idx++] = this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[2];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[3], new CommandButton(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[3], "<html>Select<br>All</html>", Color.WHITE, Color.blue));
        parameter_map.get(this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[3]).setGridPosition(4, 0);
        orderedParaList[order_idx++] = this.comm_MORide_list[0]     + ":" + this.comm_MORide_list[3];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        // Pane 3 reuses faults_mask_list. Only the "Mask Override:" prefix keeps these keys apart
        // from the "Mask:" keys of pane 2. A repeated key would replace the earlier control in the
        // HashMap and would appear twice in orderedParaList.
        parameter_map.put(this.comm_MORide_list[0] + ":" + this.faults_mask_list[0], new SelectButton(this.comm_MORide_list[0] + ":" + this.faults_mask_list[0], this.faults_mask_list[0], Color.RED, Color.GREEN));
        parameter_map.get(this.comm_MORide_list[0] + ":" +this.faults_mask_list[0]).setGridPosition(0,  parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y+parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
        orderedParaList[order_idx++] = this.comm_MORide_list[0] + ":" + this.faults_mask_list[0];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        for (ii = 1; ii < this.faults_mask_list.length; ii++) {
            parameter_map.put(this.comm_MORide_list[0] + ":" + this.faults_mask_list[ii], new SelectButton(this.comm_MORide_list[0] + ":" + this.faults_mask_list[ii], this.faults_mask_list[ii], Color.RED, Color.GREEN));
            xPos = parameter_map.get(this.comm_MORide_list[0] + ":" +this.faults_mask_list[ii-1]).getGridPosition().x+parameter_map.get(this.comm_MORide_list[0] + ":" + this.faults_mask_list[ii-1]).getGridDimension().width;
            yPos = parameter_map.get(this.comm_MORide_list[0] + ":" + this.faults_mask_list[ii-1]).getGridPosition().y;
            if(ii == 6) {
                yPos += parameter_map.get(this.comm_MORide_list[0] + ":" + this.faults_mask_list[ii-1]).getGridDimension().height;
                xPos = 0;
            }
            parameter_map.get(this.comm_MORide_list[0] + ":" +this.faults_mask_list[ii]).setGridPosition(xPos, yPos);
            orderedParaList[order_idx++] = this.comm_MORide_list[0] + ":" +this.faults_mask_list[ii];
            parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        }


        // The panes add 59 entries in all (18 status, 13 response, 14 mask, 14 mask override), so
        // the list is cut to exactly order_idx entries. The else branch runs only when all 100
        // slots are filled. A 101st entry would throw ArrayIndexOutOfBoundsException at its
        // increment, before this check is reached.
        if(order_idx < orderedParaList.length) {
            String [] oList = new String[order_idx];
            System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
            setOrderedParaList(oList);
        } else {
            setOrderedParaList(orderedParaList);
        }

        // These handlers use mouseClicked, so they run only on a mouse click. Keyboard activation
        // of a JButton fires an ActionEvent instead, which does not reach them.
        this.jBClose.addMouseListener(new MouseAdapter() {
                                      @Override
            public void mouseClicked(MouseEvent e) {
                closeButtonClicked(currentFeature, e);
            }
        });

        this.jBUndock.addMouseListener(new MouseAdapter() {
                                      @Override
            public void mouseClicked(MouseEvent e) {
                undockButtonClicked(currentFeature, e);
            }
        });

        this.jBRead.addMouseListener(new MouseAdapter() {
                                      @Override
           public void mouseClicked(MouseEvent e) {
               FaultConfig.this.readButtonClicked();
            }
        });

        this.jBWrite.addMouseListener(new MouseAdapter() {
                                      @Override
            public void mouseClicked(MouseEvent e) {
                  writeButtonClicked();
            }
        });

      }
        }
        /**
         * This map is looked up by names[0] from comm_name_map, not by the tag. Every names[0]
         * must therefore be a key here, or the select-all loop receives null and throws. "Mask
         * Override" shares the signal list of "Mask".
         */
		Map<String,String[]> fault_name_map = new HashMap<String,String[]>(){{
			put("Response",faults_response_list);
			put("Mask",faults_mask_list);
			put("Mask Override",faults_mask_list);
		}};

        String OC_NOC = "OC_NOC";
        /**
         * Keys are the part of a parameter name before the first colon. Each array needs at least
         * three entries. Element 0 prefixes the parameter_map keys, and elements 1 and 2 name the
         * two mutually exclusive check boxes, giving keys such as names[0] + ":" + names[1].
         */
		Map<String,String[]> comm_name_map = new HashMap<String,String[]>(){{
			put("Response",comm_response_list);
			put("Mask",comm_mask_list);
			put("Mask Override",comm_MORide_list);
		}};
        String VOUT_Trans = "VOUT_Trans";
        String Operation = "Operation";
        String VOUT_Command = "VOUT_Command";

        /**
         * The order of this array is fixed: the callbacks address entries by index (0
         * VOUT_OV_LIMIT, 1 VOUT_UV_LIMIT, 2 EN_PWM_PH, 3 SS_CONFIG, 4 PG_DLY_OC_TH, 5
         * VOUT_TRANSRATE, 6 VOUT_COMMAND, 7 OPERATION parameter).
         */
        String [] CoB_Config_names = {"OV_Limit", "UV_Limit", "PWM_En", "SS_Time", OC_NOC, VOUT_Trans, VOUT_Command, Operation};
        //GUI related member variables
        JPopupMenu featurePopupMenu = null;

		String display_name = "Open configure window";

        public void undockPanelClicked(IFFeatureDef it,MouseEvent e){
            
            // Without the docked panes, as on this multi-device page, the view is only laid out
            // again.
            if (it instanceof FaultConfig && rightDScrollPane != null){
                rightDScrollPane.setVisible(false);               
                // The frame and its close listener are created once and reused by later undocks.
                if (fltCtrlFrame==null){//first undocked
                    fltCtrlFrame = new JFrame("Fault Control");
                    fltCtrlFrame.add(fltCtrlPanelUnPack);
                    
                    // Closing the frame re-docks the fault panel and resets the vertical divider
                    // to 300.
                    fltCtrlFrame.addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent ev) {
                            if (!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()){
                                faultConfig.readButtonClicked();
                                faultConfig.readFaultCommandClicked();
                                faultConfigUnPack.readButtonClicked();
                                faultConfigUnPack.readFaultCommandClicked();
                            }
                            fltCtrlPanel.setVisible(true);
                            rightDScrollPane.setVisible(true);
                            fltCtrlPanel.revalidate();
                            vSplitPane.setDividerLocation(300);
                            vSplitPane.repaint();
                            vSplitPane.revalidate();
                        }
                    });
                }
                // While monitoring is off, both the docked and undocked copies are refreshed from
                // the device before the frame is shown.
                if (!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()){
                    faultConfig.readButtonClicked();
                    faultConfig.readFaultCommandClicked();
                    faultConfigUnPack.readButtonClicked();
                    faultConfigUnPack.readFaultCommandClicked();
                }
                fltCtrlFrame.pack();
                fltCtrlFrame.setVisible(true);
            }
            myPanel.repaint();
            myPanel.revalidate();
        }

        /**
         * Hides the docked pane and the undocked frame. The frame is kept for reuse, not disposed.
         * A page without the docked panes, as this multi-device one, is only laid out again.
         */
        public void closePanelClicked(IFFeatureDef it,MouseEvent e){
            if (it instanceof FaultConfig && rightDScrollPane != null){
                rightDScrollPane.setVisible(false);
                if (fltCtrlFrame!=null){
                    if (fltCtrlFrame.isVisible())
                        fltCtrlFrame.setVisible(false);
                }
            }
            myPanel.repaint();
            myPanel.revalidate();
        }

        /**
         * Refreshes from the device only while monitoring is off, then shows both docked panes
         * with dividers at 300 and 400.
         */
        public void defaultViewClicked(MouseEvent e){            
            if (!myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn()){
                faultConfig.readButtonClicked();
                faultConfig.readFaultCommandClicked();
                faultConfigUnPack.readButtonClicked();
                faultConfigUnPack.readFaultCommandClicked();
            }
            if (fltCtrlFrame!=null)
                fltCtrlFrame.setVisible(false);
            leftScrollPane.setVisible(true);
            rightDScrollPane.setVisible(true);
            vSplitPane.setDividerLocation(300);
            hSplitPane.setDividerLocation(400);
            myPanel.repaint();
            myPanel.revalidate();
        }
        /**
         * Registers this panel with the monitor panel. The return value is always null.
         */
        public Object init(Object ob)
        {            
            getMyPanel().getIRadFrame().getMonitorPanel().registerFeature(getMyPanel());
            return null;
        }

        protected JPanel makeCommandView()
        {            
            JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            //select, prev. next copy buttons 
            topPanel.add(deviceSelButton);
            // Next is added before Prev, so the buttons appear in that order.
            topPanel.add(deviceNext);            
            topPanel.add(devicePrev);
            topPanel.add(Box.createHorizontalStrut(20));

            topPanel.add(deviceCopy);
            topPanel.add(deviceCopySrc);
            topPanel.add(new JLabel(" to "));
            topPanel.add(deviceCopyDst);
            
            return topPanel;
        }

        protected Object makeSelectedView(Object sel)
        {
            JPanel jp;
            
            if(deviceSel != null) 
                deviceSel.updateSelection();
            
            jp = makeFeatureView();
            // nothing selected gives no view
            if(jp != null)
            {
                // Width follows the current feature area, so a wide split-pane row does not force
                // horizontal growth; height stays as preferred.
                jp.setPreferredSize(new Dimension(((ISL70009FeaturePanel)myPanel).jPFeature.getWidth(), jp.getPreferredSize().height));                
                jp.revalidate();
                jp.repaint();
            }
            ((ISL70009FeaturePanel)myPanel).setInPFeature(jp);
            
            myPanel.revalidate();
            myPanel.repaint();
            // Returns SUCCESS even when nothing is selected and the view is null.
            return Enums.eStatus.SUCCESS;
        }

        protected JPanel makeFeatureView()
        {
            if(deviceSel == null) return null;
            
            String selNames[] = deviceSel.getSelectedSignals();
            
            // No selection returns null, and the caller passes that null straight on as the
            // feature view.
            if(selNames == null || selNames.length == 0) return null;            
            
            //check if items in map 
            for(int ii = 0; ii < selNames.length; ii++)
            {
                // One selected name missing from the map cancels the whole view rather than
                // showing the panels that do exist.
                if(faultCtrlMap.get(selNames[ii])== null)
                {
                    Util.errMsg("Making control views failed unexpectedly. Please check!\n");
                    return null;
                }
            }            
            JPanel rootPane = new JPanel();
            rootPane.setLayout(new BorderLayout());

            // A single selection takes the else branch with no split pane.
            if(selNames.length > 1)
            {
                // Panels are nested left to right. With three selections A, B, C: spanes[0] = A|B
                // and spanes[1] = spanes[0]|C. The outermost pane, spanes[n-2], is the one added
                // to rootPane.
                JSplitPane [] spanes = new JSplitPane[selNames.length - 1];

                //root 
                spanes[0] = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
                        (faultCtrlMap.get(selNames[0]).newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI())),
                        (faultCtrlMap.get(selNames[1]).newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI())));
                // Weight 0.5 shares resize space equally between the two sides. A zero minimum
                // size lets dividers shrink a side completely.
                spanes[0].setResizeWeight(0.5);
                spanes[0].setMinimumSize(new Dimension(0,0));
                
                for(int ii = 1; ii < selNames.length-1; ii++)
                {
                    spanes[ii] = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
                                spanes[ii-1],
                                (faultCtrlMap.get(selNames[ii+1]).newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI())));         
                    spanes[ii].setResizeWeight(0.5);
                    spanes[ii].setMinimumSize(new Dimension(0,0));
                }
                
                rootPane.add(spanes[selNames.length-2]  );

            }
            else                
            {
                rootPane.add(faultCtrlMap.get(selNames[0]).newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI()));
            }                
            rootPane.setMinimumSize(new Dimension(0,0));
                        
            JPanel jp = new JPanel();
            jp.setLayout(new BorderLayout());
            // NORTH keeps the panels at their preferred height at the top instead of stretching
            // them.
            jp.add(rootPane, BorderLayout.NORTH);            
            
            return jp;
        }
        /**
         * Command and feature views are set before init() runs. Select-all and deselect-all are
         * hidden afterwards.
         */
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad)
        {
            myPanel = new ISL70009FeaturePanel(iRad, this);
            ((ISL70009FeaturePanel)myPanel).setInPCommand(makeCommandView());
            ((ISL70009FeaturePanel)myPanel).setInPFeature(makeFeatureView());
            
            myPanel.init();
            //no selAll/deselect for this panel
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }

        /**
         * Created with the feature, one instance each, so every read and write uses the same
         * command objects.
         */
        ReadCommand readCommand = new ReadCommand();
        WriteCommand writeCommand = new WriteCommand();
        /*
         * command reading all registers of this feature into the controls
         */
        class ReadCommand extends Command
        {
            /**
             * Reads every register of this feature in a fixed order and pushes each value into its
             * control.
             */
            class ReadCallback implements CommandCallback
            {
                public Object runCallback(Object obj)
                {
                    ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS;
                    String rName = "";
                    Long v;
                    // The register device is looked up by "PMBus:Commands:" plus this feature's
                    // name, so the feature name must match a registered device name.
                    devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + FaultCtrlMonitor.this.feature_name);
                    
                    rName = "FAULT_RESPONSE";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    // Each read failure returns at once, so later registers, and the OPERATION
                    // parameter, keep their previous control values.
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    setFaultResponse(v);
                    
                    rName = "FAULT_MASK";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }              
                    setFaultMask(v);
                    
                    rName = "FAULT_MASK_OVERRIDE";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }          
                    setFaultMaskORide(v);

                    rName = "VOUT_OV_LIMIT";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    setComboBoxConfig(v, CoB_Config_names[0]);

                    rName = "VOUT_UV_LIMIT";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    setComboBoxConfig(v, CoB_Config_names[1]);

                    rName = "EN_PWM_PH";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    setComboBoxConfig(v, CoB_Config_names[2]);
                    
                    rName = "SS_CONFIG";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    setComboBoxConfig(v, CoB_Config_names[3]);

                    rName = "PG_DLY_OC_TH";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    setComboBoxConfig(v, CoB_Config_names[4]);

                    rName = "VOUT_TRANSRATE";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    setComboBoxConfig(v, CoB_Config_names[5]);
                    
                    rName = "VOUT_COMMAND";
                    v = devPMBUS.getRegAccess().read_register_single(rName);
                    if(v == null){
                        Util.errMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    // Scale factor paired with the 125 used in WriteCallback.
                    setVoltTextField(v, CoB_Config_names[6],0.008);

                    // OPERATION is read through its parameter object rather than a register call,
                    // and only after every register read above has succeeded.
                    IFParameterDef param = (IFParameterDef)parameter_map.get(CoB_Config_names[7]);
                    param.read_parameter(null);
                    
                    return null;
                }
            }        
            public ReadCommand()
            {
                command_name = GUICommonStrings.Feature_Command_ReadOne;
                command_callback = new ReadCallback();
            }
        }

        class WriteCommand extends Command
        {
            /**
             * Writes the controls back to the device in the order below.
             */
            class WriteCallback implements CommandCallback
            {
                public Object runCallback(Object obj)
                {
                    ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS;
                    String rName = "";
                    Long v;
                    int rv;
                    devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + FaultCtrlMonitor.this.feature_name);
                    
                    // These five registers are written before the OPERATION check, so they are
                    // written even when the later limit writes are skipped. A null getter value
                    // skips only that one register.
                    rName = "FAULT_RESPONSE";
                    v = getFaultResponse();
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }
                    
                    rName = "FAULT_MASK";
                    v = getFaultMask();
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }
                    
                    rName = "FAULT_MASK_OVERRIDE";
                    v = getFaultMaskORide();
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }
                    
                    // VOUT_TRANSRATE is written before VOUT_COMMAND.
                    rName = "VOUT_TRANSRATE";
                    v = getComboBoxConfig(CoB_Config_names[5]);
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }
                    
                    rName = "VOUT_COMMAND";
                    // The 125 here and the 0.008 used when reading are reciprocals (0.008 × 125 =
                    // 1). Change them together, or a value read and written back without editing
                    // will not round-trip.
                    v = getVoltTextField(CoB_Config_names[6],125);
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                        // Pauses only when a VOUT_COMMAND value was written, before OPERATION is
                        // read.
                        Util.sleep(1);
                    }                    
                    
                    // Registers from here on are written only while OPERATION has its low two bits
                    // clear. If they read 2 (e.g. 0x82 & 3 = 2), OPERATION is written to 0 first
                    // and orig_op remembers that, so the value 2 can be written back at the end.
                    int orig_op = -1;
                    Long op = 0L;
                    op = devPMBUS.getRegAccess().read_register_single("OPERATION");
                    if(op != null){
                        if ((op&3)==2){
                            orig_op = 2;
                            op = 0L;
                            devPMBUS.getRegAccess().write_register_single("OPERATION", op);
                        }
                        // Re-read to confirm the low two bits are now 0. Any other value (e.g. 1
                        // or 3, which are never cleared above) aborts before the limit writes,
                        // restoring 2 only if this method cleared it.
                        op = devPMBUS.getRegAccess().read_register_single("OPERATION");
                        if(op == null)
                            Util.errMsg("Failed in I2C access!" + "\n");
                        else if ((op&0x3)!=0){
                            Util.dbgMsg("Failed in write_parameter for OPERATION." + "\n");
                            if (orig_op == 2){
                                devPMBUS.getRegAccess().write_register_single("OPERATION", orig_op);
                            }
                            return null;
                        }
                    }
                    else{
                        Util.dbgMsg("Failed in I2C access!" + "\n");
                        return null;
                    }
                    
                    rName = "VOUT_OV_LIMIT";
                    v = getComboBoxConfig(CoB_Config_names[0]);
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }
                    
                    rName = "VOUT_UV_LIMIT";
                    v = getComboBoxConfig(CoB_Config_names[1]);
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }
                    
                    rName = "EN_PWM_PH";
                    v = getComboBoxConfig(CoB_Config_names[2]);
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }
                    
                    rName = "SS_CONFIG";
                    v = getComboBoxConfig(CoB_Config_names[3]);
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }
                    
                    rName = "PG_DLY_OC_TH";
                    v = getComboBoxConfig(CoB_Config_names[4]);
                    if(v != null){
                        rv = devPMBUS.getRegAccess().write_register_single(rName, v);
                        if (rv != CommonDefs.RETURN_VALUE.NORMAL)
                        ;
                    }                    

                    // Written back only when this method cleared OPERATION itself; otherwise
                    // OPERATION is left as it was read.
                    if (orig_op==2){
                        rv = devPMBUS.getRegAccess().write_register_single("OPERATION", orig_op);
                        if (rv < CommonDefs.RETURN_VALUE.NORMAL){
                            Util.dbgMsg("Failed in write_parameter for Operation." + "\n");
                            return CommonDefs.RETURN_VALUE.EXCEPTION;
                        }
                    }
                    
                    // Returns null on an early abort, EXCEPTION if the OPERATION restore fails,
                    // and SUCCESS otherwise.
                    return Enums.eStatus.SUCCESS;                    
                }
            }
            
            public WriteCommand()
            {
                command_name = GUICommonStrings.Feature_Command_WriteOne;
                command_callback = new WriteCallback();
            }
        }

        /*
         * button-only parameter; reading and writing do nothing
         */
        class LabelButton extends IFParameterDef
        {
            /**
             * Always returns null and writes always report EXCEPTION, so this parameter never
             * carries a device value.
             */
            public Object read_parameter(String unit){
                return null;
            }
            public int write_parameter(Object val, String unit)
            {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){
            }
            public void command_read_all(){
            }
            
            /**
             * A single 1×1 button at grid origin 0,0. A null colour keeps the button's default.
             */
            public LabelButton(String name, String displayName, Color foreColor, Color bgColor)
            {   
                GUIAtom ga;
                int offsetY = 0;
                String aName;
                parameter_name = name;

                display_name = displayName;
                aName = GUICommonStrings.Feature_Command_Read;
                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 0; ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1; ga.width_in_grids = 1;
                if (foreColor!=null)
                    (((JButton)ga.atom_widget)).setForeground(foreColor);
                if (bgColor!=null)
                    (((JButton)ga.atom_widget)).setBackground(bgColor);
                
                atom_list.add(ga);
            }
        }

        /**
         * Check box with no device value: read returns null and write always reports EXCEPTION.
         * Its state lives only in the widget.
         */
        class CheckBox extends IFParameterDef
        {
            public CheckBox(
                            String name, String displayName,
                            Color foreColor, Color bgColor)
            {
                parameter_name = name;
                display_name = displayName;
                int offsetY=0;

                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_CheckBox);
                ga.offsetX_in_grids =0;
                ga.offsetY_in_grids =offsetY;
                ga.height_in_grids =1;ga.width_in_grids =1;
                if (foreColor!=null) ((JCheckBox)ga.atom_widget).setForeground(foreColor);
                if (bgColor!=null) ((JCheckBox)ga.atom_widget).setBackground(bgColor);

                if (parameter_name.contains("GRN"))
                {
                    ((JCheckBox)ga.atom_widget).setSelected(true); //init all green lights as selected
                }

                ((JCheckBox)ga.atom_widget).addActionListener(e -> {
                    //For read-only CoBs in group, only select 1 per group
                    JCheckBox curCoB = (JCheckBox)ga.atom_widget;
                    // Ticking one box of a group clears its partner, so at most one of the
                    // names[1] and names[2] boxes is ticked. Unticking clears nothing, so both may
                    // end up clear. setSelected fires no ActionEvent, so clearing the partner does
                    // not re-enter this listener.
                    if(curCoB.isSelected()==true)
                    {
                        if (parameter_name.contains("GRN"))
                        {
                            //affect on red CoB, deselect it if it is selected
                            String [] tags = parameter_name.split(":");
                            // split never returns null. A name with no colon gives its whole text
                            // as tags[0], which then misses comm_name_map, and nothing changes.
                            if (tags!=null)
                            {
                                String [] names = comm_name_map.get(tags[0]);
                                if (names !=null)
                                {
                                    String pName = names[0] + ":" + names[1];
                                    Object ob = FaultCtrlMonitor.this.parameter_map.get(pName);
                                    if (ob instanceof CheckBox)
                                    {
                                        CheckBox cob = (CheckBox) ob;
                                        ((JCheckBox)((GUIAtom)cob.getAtomList().get(0)).atom_widget).setSelected(false);
                                    }
                                }
                            }
                        }
                        else
                        {
                            String [] tags = parameter_name.split(":");
                            if (tags!=null)
                            {
                                String [] names = comm_name_map.get(tags[0]);
                                if (names !=null)
                                {
                                    String  pName = names[0] + ":" + names[2];
                                    Object ob = FaultCtrlMonitor.this.parameter_map.get(pName);
                                    if (ob instanceof CheckBox)
                                    {
                                        CheckBox cob = (CheckBox) ob;
                                        ((JCheckBox)((GUIAtom)cob.getAtomList().get(0)).atom_widget).setSelected(false);
                                    }
                                }
                            }
                        }
                    }
                });
                atom_list.add(ga);
            }

            @Override
            public Object   read_parameter(String unit)
            {
                return null;
            }

            @Override
            public int   write_parameter(Object val, String unit)
            {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }
        };

        /**
         * Button that only drives other widgets. Like CheckBox, it has no readable or writable
         * value.
         */
        class CommandButton extends IFParameterDef
        {
            public CommandButton(
                            String name, String displayName,
                            Color foreColor, Color bgColor)
            {
                parameter_name = name;
                display_name = displayName;
                int offsetY=0;

                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids =0;
                ga.offsetY_in_grids =offsetY;
                ga.height_in_grids =1;ga.width_in_grids =1;

                ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
                    // Only mouse clicks reach this; activating the button from the keyboard
                    // produces no MouseEvent.
                    public void mouseClicked(MouseEvent e) {
                        if (parameter_name.contains("Select all"))
                        {
                            String [] tags = parameter_name.split(":");
                            if (tags!=null)
                            {
                                String [] names = comm_name_map.get(tags[0]);
                                if (names !=null)
                                {
                                    boolean isOnChecked = false;
                                    String pName = names[0] + ":" + names[1];
                                    Object ob = FaultCtrlMonitor.this.parameter_map.get(pName);
                                    if (ob instanceof CheckBox)
                                    {
                                        CheckBox cob = (CheckBox) ob;
                                        isOnChecked =  ((JCheckBox)((GUIAtom)cob.getAtomList().get(0)).atom_widget).isSelected();
                                    }
                                    boolean isOffChecked =  false;
                                    pName = names[0] + ":" + names[2];
                                    ob = FaultCtrlMonitor.this.parameter_map.get(pName);
                                    if (ob instanceof CheckBox)
                                    {
                                        CheckBox cob = (CheckBox) ob;
                                        isOffChecked =  ((JCheckBox)((GUIAtom)cob.getAtomList().get(0)).atom_widget).isSelected();
                                    }

                                    // Every SelectButton of the group is painted on (red) when the
                                    // names[1] box is ticked, and off (green) when only the
                                    // names[2] box is ticked. Nothing changes when neither is
                                    // ticked. If both were ticked, on wins.
                                    if (isOnChecked || isOffChecked)
                                    {
                                        String [] signal_list = fault_name_map.get(names[0]);
                                        for (String sName:signal_list)
                                        {
                                            String psName = names[0] + ":" + sName;
                                            ob = FaultCtrlMonitor.this.parameter_map.get(psName);
                                            // Signals with no SelectButton stored under
                                            // "names[0]:signal" are skipped.
                                            if (ob instanceof SelectButton)
                                            {
                                               ((SelectButton)ob).setState(isOnChecked);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                });

                if (foreColor!=null) ((JButton)ga.atom_widget).setForeground(foreColor);
                if (bgColor!=null) ((JButton)ga.atom_widget).setBackground(bgColor);
                atom_list.add(ga);
            }

            public Object CheckActionPerformed(Object o) {
                return null;
            }

            @Override
            public Object   read_parameter(String unit)
            {
                return null;
            }

            @Override
            public int   write_parameter(Object val, String unit)
            {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }
        };

        /**
         * Two-state 30x20 button whose state is its background colour: on_color (RED) or off_color
         * (GREEN). It has no readable or writable value.
         */
        class SelectButton extends IFParameterDef
        {
            public Color color_on = null;
            public Color color_off = null;
            public SelectButton(
                        String name, String displayName,
                        Color onColor, Color offColor)
            {
                parameter_name = name;
                display_name = displayName;
                int offsetY=0;

                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids =0;
                ga.offsetY_in_grids =offsetY;
                ga.height_in_grids =1;ga.width_in_grids =1;

                ((JButton)ga.atom_widget).addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        JButton jb = (JButton)ga.atom_widget;
                        // Any background other than off_color counts as on, so each click moves
                        // the button to exactly one of the two colours.
                        if (jb.getBackground().equals(off_color))
                        {
                            jb.setBackground(on_color);
                        }
                        else
                        {
                            jb.setBackground(off_color);
                        }
                    }
                });

                ((JButton)ga.atom_widget).setPreferredSize(new Dimension(30,20));
                ((JButton)ga.atom_widget).setForeground(Color.BLACK);
                ((JButton)ga.atom_widget).setBackground(off_color);

                atom_list.add(ga);
            }

            public Object CheckActionPerformed(Object o) {
                return null;
            }

            @Override
            public Object   read_parameter(String unit)
            {
                return null;
            }

            @Override
            public int   write_parameter(Object val, String unit)
            {
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }

            /**
             * True paints on_color and false paints off_color. Without an atom this does nothing.
             */
            public void setState(boolean bo)
            {
                if (atom_list != null && !atom_list.isEmpty())
                {
                    JButton jb = (JButton) atom_list.get(0).atom_widget;
                    if (jb != null)
                    {
                        if (bo)
                        {
                           jb.setBackground(on_color);
                        }
                        else
                        {
                            jb.setBackground(off_color);
                        }
                    }
                }
            }

            public Boolean getState()
            {
                Boolean bo = null;
                if (atom_list != null && !atom_list.isEmpty())
                {
                    JButton jb = (JButton) atom_list.get(0).atom_widget;
                    if (jb != null)
                    {
                        // True only when the background equals on_color. Null when there is no
                        // atom or widget to read.
                        bo = jb.getBackground().equals(on_color);
                    }
                }

                return bo;
            }

            /**
             * These initialisers run before the constructor body despite sitting below it, so
             * off_color is already GREEN when the constructor paints the button. The button's
             * on/off state lives only in its background colour.
             */
            Color on_color = Color.RED;
            Color off_color = Color.GREEN;
        };

        /**
         * Row of a label (atom 0, column 0), an editable number (atom 1, column 1) and, when a
         * unit is given, a unit combo or label (atom 2, column 2). value is held in the unit
         * `unit`, and callers in another unit are converted by a factor of 1000.
         */
        class TextFieldConfig extends IFParameterDef
        {
            public TextFieldConfig(
                            String name, String displayName,
                            Color foreColor, Color bgColor,
                            Object oVal,
                            String sUnit, String [] sUnitList
                            )
            {
                parameter_name = name;
                display_name = displayName;
                value = oVal;
                unit =sUnit;
                unit_options = sUnitList;
                int offsetY=0;

                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids =0;
                ga.offsetY_in_grids =offsetY;
                ga.height_in_grids =1;ga.width_in_grids =1;
                ga.setAnchor(GridBagConstraints.LINE_END);
                if (foreColor!=null) ((JLabel)ga.atom_widget).setForeground(foreColor);
                if (bgColor!=null) ((JLabel)ga.atom_widget).setBackground(bgColor);
                atom_list.add(ga);

                // The value atom is named parameter_name + ":Value". oVal must not be null, since
                // its toString fills the field.
                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_TextField);
                ((JTextField)ga.atom_widget).setMinimumSize(new Dimension(200,20));

                ((JTextField)ga.atom_widget).setText(oVal.toString());
                ga.offsetX_in_grids =1;
                ga.offsetY_in_grids =offsetY;
                ga.height_in_grids =1; ga.width_in_grids =1;

                atom_list.add(ga);
                if (sUnitList!=null)
                {
                    ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox)ga.atom_widget).setModel(new javax.swing.DefaultComboBoxModel<>(unit_options));
                    if (unit!=null) ((JComboBox)ga.atom_widget).setSelectedItem(unit);

                    ga.offsetX_in_grids =2;
                    ga.offsetY_in_grids =offsetY;
                    ga.height_in_grids =1; ga.width_in_grids =1;
                    atom_list.add(ga);
                }
                else if (sUnit!=null)
                {
                    ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                    ((JLabel)ga.atom_widget).setText(unit);
                    ga.offsetX_in_grids =2;
                    ga.offsetY_in_grids =offsetY;
                    ga.height_in_grids =1;ga.width_in_grids =1;
                    if (foreColor!=null) ((JLabel)ga.atom_widget).setForeground(foreColor);
                    if (bgColor!=null) ((JLabel)ga.atom_widget).setBackground(bgColor);
                    atom_list.add(ga);
                }
            }

            @Override
            public Object   read_parameter(String curUnit)
            {
                 // The field text must parse as a double, or Double.valueOf throws
                 // NumberFormatException. valueOf never returns null. value takes the raw number
                 // in the stored unit before any conversion.
                 Double rv = Double.valueOf(((JTextField)atom_list.get(1).atom_widget).getText());
                 if (rv!=null)
                 {
                     value = rv;
                     // Only two units are assumed: any curUnit other than the stored one gets a
                     // factor of 1000. Stored Volts read in the other unit: 1.2 becomes 1200.
                     // Stored in the other unit and read in Volts: 1200 becomes 1.2. curUnit must
                     // not be null.
                     if (!curUnit.equals(unit))
                     {
                         if (unit.equals(Enums.eUnitVolt.Volts.toString()))
                         {
                             rv = (Double)value*1000;
                         }
                         else
                         {
                             rv = (Double)value/1000;
                         }
                     }
                 }

                 return rv;
            }

            @Override
            public int   write_parameter(Object val, String curUnit)
            {
                // This is the inverse of read_parameter. Writing 1500 from the other unit into a
                // Volts field stores 1.5, and writing 1.5 into a non-Volts field from Volts stores
                // 1500. val must be a Double when the units differ. With equal units any object is
                // stored and shown through its toString.
                if (curUnit.equals(unit))
                {
                    value=val;
                }
                else
                {
                    if (unit.equals(Enums.eUnitVolt.Volts.toString()))
                    {
                        value = (Double) val/1000;
                    }
                    else
                    {
                        value = (Double) val*1000;
                    }
                }

                ((JTextField)atom_list.get(1).atom_widget).setText(value.toString());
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
             * Each limit keeps its own unit. The tooltip is set only when both values are Doubles,
             * formatted to three decimals, so 1.5 shows as 1.500.
             */
            public void setLimits(Object uVal, String uUnit, Object lVal, String lUnit)
            {
                if (lowerLimit==null) lowerLimit = new CommonDefs.ValueLimit();
                lowerLimit.value =lVal;
                lowerLimit.unit = lUnit;

                if (upperLimit==null) upperLimit = new CommonDefs.ValueLimit();
                upperLimit.value =uVal;
                upperLimit.unit = uUnit;

                if (uVal instanceof Double && lVal instanceof Double) {
                    hintMsg =  "Value needs to be <= "+ String.format("%.3f", (Double)uVal)+" "+uUnit + " and >= "+ String.format("%.3f", (Double)lVal)+" "+lUnit+ "\n";
                    ((JTextField)atom_list.get(1).atom_widget).setToolTipText(hintMsg);
                }
            }

            /**
             * Returns null when no limit is set, or when uUnit is neither the stored unit, Volts
             * nor mVolts. uUnit must not be null.
             */
            public Object getUpperLimit(String uUnit)
            {
                Object rv = null;
                if (upperLimit!=null)
                {
                    if (uUnit.equals(upperLimit.unit))
                    {
                        rv = upperLimit.value;
                    }
                    else if (uUnit.equals(Enums.eUnitVolt.Volts.toString()))
                    {
                        rv = 1000*(Double)upperLimit.value;
                    }
                    else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString()))
                    {
                        rv = (Double)upperLimit.value/1000;
                    }
                }
                return rv;
            }

            /**
             * Same rules as getUpperLimit, applied to the lower limit.
             */
            public Object getLowerLimit(String uUnit)
            {
                Object rv = null;
                if (lowerLimit!=null)
                {
                    if (uUnit.equals(lowerLimit.unit))
                    {
                        rv = lowerLimit.value;
                    }
                    else if (uUnit.equals(Enums.eUnitVolt.Volts.toString()))
                    {
                        rv = 1000*(Double)lowerLimit.value;
                    }
                    else if (uUnit.equals(Enums.eUnitVolt.mVolts.toString()))
                    {
                        rv = (Double)lowerLimit.value/1000;
                    }
                }
                return rv;
            }
        };

        /**
         * Row of a label, an option combo and a unit column.
         */
        class ComboBoxConfig extends IFParameterDef
        {
            public ComboBoxConfig(
                String name, String displayName,
                Color foreColor, Color bgColor,
                Object oVal, Object[] oValList,
                String sUnit, String [] sUnitList
                )
            {
                parameter_name = name;
                display_name = displayName;
                value = oVal;
                value_options = oValList;
                unit =sUnit;
                unit_options = sUnitList;
                int offsetY=0;

                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids =0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids =1;
                ga.width_in_grids =1;
                if (foreColor!=null) ((JLabel)ga.atom_widget).setForeground(foreColor);
                if (bgColor!=null) ((JLabel)ga.atom_widget).setBackground(bgColor);
                atom_list.add(ga);

                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox)ga.atom_widget).setModel(new javax.swing.DefaultComboBoxModel<>(value_options));
                ((JComboBox)ga.atom_widget).setMinimumSize(new Dimension(200,20));
                if (value!=null) ((JComboBox)ga.atom_widget).setSelectedItem(value);

                ga.offsetX_in_grids =1;
                ga.offsetY_in_grids =offsetY;
                // The OC_NOC selector spans three grid columns instead of one.
                if (parameter_name.equals(OC_NOC))
                {
                    ga.width_in_grids =3;
                }
                else
                {
                    ga.width_in_grids =1;
                }
                ga.height_in_grids =1;


                atom_list.add(ga);
                if (sUnitList!=null)
                {
                    ga = new GUIAtom(parameter_name + ":Unit", display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox)ga.atom_widget).setModel(new javax.swing.DefaultComboBoxModel<>(unit_options));
                    if (unit!=null) ((JComboBox)ga.atom_widget).setSelectedItem(unit);
                    ga.offsetX_in_grids =2;
                    ga.offsetY_in_grids =offsetY;
                    ga.height_in_grids =1;
                    ga.width_in_grids =1;
                    atom_list.add(ga);
                }
                else
                {
                    if (sUnit!=null)
                    {
                        ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel)ga.atom_widget).setText(unit);
                        ga.offsetX_in_grids =2; ga.offsetY_in_grids =offsetY; ga.height_in_grids =1; ga.width_in_grids =1;
                        if (foreColor!=null) ((JLabel)ga.atom_widget).setForeground(foreColor);
                        if (bgColor!=null) ((JLabel)ga.atom_widget).setBackground(bgColor);
                    }
                    else
                    {
                        // With no unit list and no unit, an invisible "NA" label still fills
                        // column 2, so atom_list always holds three atoms here.
                        ga = new GUIAtom(parameter_name + ":Unit", sUnit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel)ga.atom_widget).setText("NA");
                        ((JLabel)ga.atom_widget).setVisible(false);
                        ga.offsetX_in_grids =2; ga.offsetY_in_grids =offsetY; ga.height_in_grids =1; ga.width_in_grids =1;
                    }
                    atom_list.add(ga);
                }
            }

            /**
             * Returns the selected index as a Long, not the item, and -1 when nothing is selected.
             * The unit argument is ignored.
             */
            @Override
            public Object   read_parameter(String unit)
            {
                Long v = null;
                GUIAtom cob = atom_list.get(1);
                 if (cob!=null && cob.atom_widget instanceof JComboBox)
                 {
                     v = (long) ((JComboBox)cob.atom_widget).getSelectedIndex();
                 }

                 return v;
            }

            @Override
            public int   write_parameter(Object val, String unit)
            {
                // Accepts only a Long index, matching what read_parameter returns.
                if (val==null || !(val instanceof Long)) return CommonDefs.RETURN_VALUE.EXCEPTION;

                // The cast keeps only the low 32 bits, so 4294967296L becomes index 0.
                int idx = (int)((Long)val).longValue();

                // An out-of-range index leaves value as it was, the combo is reselected to that
                // old value, and NORMAL is still returned.
                if ( idx >=0 && idx < value_options.length)
                {
                    value = value_options[idx];
                }

                ((JComboBox)atom_list.get(1).atom_widget).setSelectedItem(value);

                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
            }
        }

       /**
        * One on/off row made of two atoms: index 0 is the radio button and index 1 is a button
        * that shows the name and state. The methods below rely on that order.
        */
       class RadioButtonConfig extends IFFeatureControl.IFParameterDef
        {
            @Override
            public void regOKActionPerformed()
            { /* empty */ }
            @Override
            public void command_read_all()
            { /* empty*/ }

            /**
             * Does nothing unless the first atom holds a radio button.
             */
            @Override
            public void setIsChecked(boolean isOn)
            {
                if((atom_list != null) && (!atom_list.isEmpty()))
                {
                    Object ob = atom_list.get(0);
                    if(ob != null)
                    {
                        Object obb = ((GUIAtom)ob).atom_widget;
                        if((obb != null) && (obb instanceof JRadioButton))
                        {
                            ((JRadioButton)obb).setSelected(isOn);
                        }
                    }
                }
            }
            /**
             * Reports false when there is no radio button to read.
             */
            @Override
            public boolean getIsChecked()
            {
                if((atom_list != null) && (!atom_list.isEmpty()))
                {
                    Object ob = atom_list.get(0);
                    if(ob != null)
                    {
                        Object obb = ((GUIAtom)ob).atom_widget;
                        if((obb != null) && (obb instanceof JRadioButton))
                        {
                            return ((JRadioButton)obb).isSelected();
                        }
                    }
                }
                return false;
            }

            public RadioButtonConfig(String name, String displayName, Object oVal)
            {
                parameter_name = name;
                display_name = displayName;
                value = Enums.eSwitch.ON.toString();
                value_options = Enums.eSwitch.ToStrings();

                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_RadioSelButton);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setAnchor(GridBagConstraints.LINE_END);
                ((JRadioButton)ga.atom_widget).addActionListener((ActionEvent l)
                        -> {
                            JRadioButton jb = (JRadioButton)l.getSource();
                            String val = jb.isSelected()?Enums.eSwitch.ON.toString():Enums.eSwitch.OFF.toString();
                            write_parameter(val, null);
                        });
                atom_list.add(ga);
                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ((JButton)ga.atom_widget).setForeground(Color.BLACK);
                atom_list.add(ga);
            }
            @Override
            public Object read_parameter(String unit)
            {
                // The PMBus device is looked up by the name of the enclosing feature, not by this
                // parameter's name.
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + FaultCtrlMonitor.this.feature_name);
                String rName = ("OPERATION");
                Long v = devPMBUS.getRegAccess().read_register_single(rName);
                if(v == null) {
                    Util.errMsg("Failed in I2C access!\n");
                    return null;
                }

                // Any nonzero OPERATION value counts as ON. The radio button, label and colour
                // (green ON, red OFF) are refreshed from the register.
                if(v == 0)
                    value = Enums.eSwitch.OFF.toString();
                else
                    value = Enums.eSwitch.ON.toString();

                ((JButton)atom_list.get(1).atom_widget).setText(display_name + " " + value);
                ((JRadioButton)atom_list.get(0).atom_widget).setSelected(v != 0);
                ((JButton)atom_list.get(1).atom_widget).setBackground(v==0?Color.red:Color.green);
                return value;
            }
            @Override
            public int write_parameter(Object val, String unit)
            {
                // Only the eSwitch strings are accepted. Anything else, including non-String
                // values, returns EXCEPTION without touching the device.
                if((val instanceof String) && (Util.findStringInArray(((String)val), Enums.eSwitch.ToStrings()) >= 0))
                {
                    this.value = val;
                    ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + FaultCtrlMonitor.this.feature_name);
                    String rName = "OPERATION";
                    // ON is written as 2 to OPERATION, OFF as 0
                    long v = val.equals(Enums.eSwitch.ON.toString())?2:0;
                    ((JButton)atom_list.get(1).atom_widget).setText(display_name + " " + value);
                    ((JRadioButton)atom_list.get(0).atom_widget).setSelected(v != 0);
                    ((JButton)atom_list.get(1).atom_widget).setBackground(v==0?Color.red:Color.green);
                    return devPMBUS.getRegAccess().write_register_single(rName, v);
                }
                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
        }//End of class RadioButtonConfig

        /**
         * Sets each response button from its bit in regVal. For example, 0x101 sets "VO OV SE"
         * (bit 8) and "FLT#" (bit 0) and clears all the others.
         */
        void setFaultResponse(Long regVal)
        {
            for (String faults_response_list1 : faults_response_list) {
                boolean isLatch = ((regVal >> (fResponse_loc_map.get(faults_response_list1)) & 1) == 1);
                SelectButton tfc = (SelectButton) parameter_map.get(comm_response_list[0]+":"+faults_response_list1);
                tfc.setState(isLatch);
            }
        }

        /**
         * Builds the response register from the buttons, the reverse of setFaultResponse. If any
         * button has no state, the whole result is null rather than a partial value.
         */
        Long getFaultResponse()
        {
            long rv = 0;
            for (String faults_response_list1 : faults_response_list) {
                SelectButton tfc = (SelectButton) parameter_map.get(comm_response_list[0]+":"+faults_response_list1);
                Boolean isLatch = tfc.getState();
                if(isLatch == null) {
                    return null;
                } else if(isLatch) {
                    rv |= (1<<(fResponse_loc_map.get(faults_response_list1)));
                }
            }
            return rv;
        }

        /**
         * Uses the same bit layout as the response register, widened to 13 bits.
         */
        void setFaultMask(Long regVal)
        {
            for (String faults_mask_list1 : faults_mask_list) {
                boolean isOn = ((regVal >> (fMask_loc_map.get(faults_mask_list1)) & 1) == 1);
                SelectButton tfc = (SelectButton) parameter_map.get(comm_mask_list[0]+":"+faults_mask_list1);
                tfc.setState(isOn);
            }
        }

        /**
         * Returns null as soon as any mask button has no state.
         */
        Long getFaultMask()
        {
            long rv = 0;
            for (String faults_mask_list1 : faults_mask_list) {
                SelectButton tfc = (SelectButton) parameter_map.get(comm_mask_list[0]+":"+faults_mask_list1);
                Boolean isLatch = tfc.getState();
                if(isLatch == null) {
                    return null;
                } else if(isLatch) {
                    rv |= (1<<(fMask_loc_map.get(faults_mask_list1)));
                }
            }
            return rv;
        }

        /**
         * Same bits as setFaultMask, but it drives the "Mask Override" button group.
         */
        void setFaultMaskORide(Long regVal)
        {
            for (String faults_mask_list1 : faults_mask_list) {
                boolean isOn = ((regVal >> (fMask_loc_map.get(faults_mask_list1)) & 1) == 1);
                SelectButton tfc = (SelectButton) parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list1);
                tfc.setState(isOn);
            }
        }

        /**
         * Returns null as soon as any override button has no state.
         */
        Long getFaultMaskORide()
        {
            long rv = 0;
            for (String faults_mask_list1 : faults_mask_list) {
                SelectButton tfc = (SelectButton) parameter_map.get(comm_MORide_list[0]+":"+faults_mask_list1);
                Boolean isLatch = tfc.getState();
                if(isLatch == null) {
                    return null;
                } else if(isLatch) {
                    rv |= (1<<(fMask_loc_map.get(faults_mask_list1)));
                }
            }
            return rv;
        }

        /**
         * Only the low byte of dv is used. For example, dv = 0x1234 with convRate 0.01 gives 0x34
         * = 52, which is shown as 0.52 V. A parameter missing from parameter_map is skipped.
         */
        void setVoltTextField(Long dv, String pName, double convRate)
        {
            long v = dv & 0xff;
            double vVolts = v*convRate;
            TextFieldConfig tfc = (TextFieldConfig)parameter_map.get(pName);
            if(tfc != null)
                tfc.write_parameter(vVolts, Enums.eUnitVolt.Volts.toString());
        }
        /**
         * The entered voltage is clamped into the field's limits, and the clamped value is written
         * back to the field. Limits apply only when both are set. A null reading gives null.
         */
        Long getVoltTextField(String pName, double convRate)
        {
            Long rv = null;
            TextFieldConfig tfc = (TextFieldConfig)parameter_map.get(pName);
            Double uL = (Double) tfc.getUpperLimit(Enums.eUnitVolt.Volts.toString());
            Double lL = (Double) tfc.getLowerLimit(Enums.eUnitVolt.Volts.toString());
            Double vVolts = (Double) tfc.read_parameter(Enums.eUnitVolt.Volts.toString());
            if(vVolts != null)
            {
                if((uL != null) && (lL != null) )
                {
                    if(vVolts < lL)
                    {
                        vVolts = lL;
                        Util.infoMsg("Voltage was below limit. Set to the limit automatically.\n");
                        tfc.write_parameter(lL, Enums.eUnitVolt.Volts.toString());
                    }
                    if(vVolts > uL)
                    {
                        vVolts = uL;
                        Util.infoMsg("Voltage was above limit. Set to the limit automatically.\n");
                        tfc.write_parameter(uL, Enums.eUnitVolt.Volts.toString());
                    }                
                }
                // This multiplies by convRate just as setVoltTextField does, so a round trip needs
                // the reciprocal rate here. For example, 0.52 V at 100 gives 52. The cast
                // truncates toward zero.
                rv = (long)((double)vVolts*convRate);
            }
            return rv;
        }
        /**
         * Only the low byte of dv is passed on. A name missing from parameter_map is ignored.
         */
        void setComboBoxConfig(Long dv, String pName)
        {
            Long v = dv & 0xff;
            ComboBoxConfig tfc = (ComboBoxConfig)parameter_map.get(pName);
            if(tfc == null) return;
            tfc.write_parameter(v, null);
        }
        /**
         * Returns null when the combo box is not in parameter_map.
         */
        Long getComboBoxConfig(String pName)
        {
            Long v = null;
            ComboBoxConfig tfc = (ComboBoxConfig)parameter_map.get(pName);
            if(tfc != null)
                v = (Long) tfc.read_parameter(null);
            return v;
        }
        JFrame featurePopupFrame = null;

        /**
         * Every system type gets a "Leader" entry. Phase4 adds three followers and phase8 adds
         * seven. Any other type except phase1 gets the selection buttons but no selection panel.
         */
        public FaultCtrlMonitor(String name)
        {
            super(name);
                        
            this.faultCtrlMap = new HashMap<>();
            this.faultCtrlMap.put("Leader", new FaultConfig("Leader"));
            
            // Phase1 creates none of the device selection or copy controls, so those fields stay
            // null.
            if(((ISL70009Eval.ISL70009_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID != ISL70009Eval.eSystemType.phase1) {
                deviceSelFrame = new JFrame();
                deviceSelButton = new JButton("select devices to display");
                deviceSelButton.addActionListener((ActionEvent evt) -> {
                        deviceSelPerformed(evt);
                    });
                deviceNext = new JButton("Next>>");
                deviceNext.addActionListener((ActionEvent evt) -> {
                        deviceNextPerformed(evt);
                    });
                        
                devicePrev = new JButton("Prev<<");
                devicePrev.addActionListener((ActionEvent evt) -> {
                        devicePrevPerformed(evt);
                    });
                deviceCopy = new JButton("Copy selected from");
                deviceCopy.addActionListener((ActionEvent evt) -> {
                        deviceCopyPerformed(evt);
                    });
               
            }
            
            if (((ISL70009Eval.ISL70009_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID == ISL70009Eval.eSystemType.phase4) {
                this.faultCtrlMap.put("Follower_1", new FaultConfig("Follower_1"));
                this.faultCtrlMap.put("Follower_2", new FaultConfig("Follower_2"));
                this.faultCtrlMap.put("Follower_3", new FaultConfig("Follower_3"));
                this.deviceCopySrc = new JComboBox<String>(new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3"});
                this.deviceCopyDst = new JComboBox<String>(new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "All"});
                
                // Device names here must match the faultCtrlMap keys. In phase4, all four devices
                // start out displayed.
                deviceSel = new CommonFeatures.SimpleSelect("select devices to display",
                        new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3"}, 
                        new boolean[]{true, true, true, true}, deviceSelFrame, new CommonFeatures.ActionPerform()
                        {
                            @Override
                            public Object onAction(Object ob) { return makeSelectedView(ob);}
                        }
                );
                deviceSelPanel = deviceSel.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
                deviceSelPanel.setPreferredSize(new Dimension(300, 500));
                // The selection frame starts hidden and is shown through deviceSelButton.
                deviceSelFrame.setVisible(false);
                deviceSelFrame.add(deviceSelPanel);
            } else if(((ISL70009Eval.ISL70009_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID == ISL70009Eval.eSystemType.phase8) {
                this.faultCtrlMap.put("Follower_1", new FaultConfig("Follower_1"));
                this.faultCtrlMap.put("Follower_2", new FaultConfig("Follower_2"));
                this.faultCtrlMap.put("Follower_3", new FaultConfig("Follower_3"));
                this.faultCtrlMap.put("Follower_4", new FaultConfig("Follower_4"));
                this.faultCtrlMap.put("Follower_5", new FaultConfig("Follower_5"));
                this.faultCtrlMap.put("Follower_6", new FaultConfig("Follower_6"));
                this.faultCtrlMap.put("Follower_7", new FaultConfig("Follower_7"));
                this.deviceCopySrc = new JComboBox<String>(new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "Follower_5", "Follower_5", "Follower_6", "Follower_7"});
                this.deviceCopyDst = new JComboBox<String>(new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "Follower_5", "Follower_5", "Follower_6", "Follower_7", "All"});
                
                deviceSel = new CommonFeatures.SimpleSelect("select devices to display",
                        new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "Follower_4", "Follower_5", "Follower_6", "Follower_7"}, 
                        new boolean[]{true, true, true, true, false, false, false, false}, deviceSelFrame, new CommonFeatures.ActionPerform()
                        {
                            @Override
                            public Object onAction(Object ob) { return makeSelectedView(ob);}
                        }
                );
                deviceSelPanel = deviceSel.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
                deviceSelPanel.setPreferredSize(new Dimension(300, 700));
                deviceSelFrame.setVisible(false);
                deviceSelFrame.add(deviceSelPanel);
            }
            
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            
            jBDefaultView.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    defaultViewClicked(e);
                }
            });
        }
    }
    // For monitor control
    // -----------------------------------------------------------------------------------------------------------------
    public class MonitorCtrlMonitor extends IFFeatureControl.IFFeatureDef{
	    JSplitPane hSplitPane = null;
	    JSplitPane vSplitPane = null;

	    JScrollPane leftScrollPane = null;
	    JScrollPane rightUScrollPane = null;
	    JScrollPane rightDScrollPane = null;

	    JPanel genCtrlPanel = null;
	    JPanel fltCtrlPanel = null;
	    JFrame genCtrlFrame = null;
	    JFrame fltCtrlFrame = null;
	    JPanel genCtrlPanelUnPack = null;
	    JPanel fltCtrlPanelUnPack = null;

	    JButton jBDefaultView = new JButton("Default View");

        // Communication: response, mask, mask override

        String[] comm_response_list = {"Response", "RED:LATCH",
                "GRN:HICCUP", "Select all"};
        String[] comm_mask_list = {"Mask", "RED:Masked", "GRN:Unmasked",
                "Select all"};
        String[] comm_MORide_list = {"Mask Override", "RED:Masked",
                "GRN:Unmasked", "Select all"};

        /**
         * This double-brace map is filled while this object's fields are initialised. The three
         * lists must therefore stay declared above it, or null would be stored. Each list's first
         * entry equals its key, e.g. "Mask" maps to {"Mask", ...}.
         */
		Map<String, String[]> comm_name_map = new HashMap<String, String[]>() {
			{
				put("Response", comm_response_list);
				put("Mask", comm_mask_list);
				put("Mask Override", comm_MORide_list);
			}
		};

        /**
         * These lists decide which popup sections a fault field gets. Every response entry also
         * appears in the mask list, so any field with a response menu also gets the mask menus.
         */
        String[] faults_response_list = {"VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
        String[] faults_mask_list = {"VO TRANS", "VO OOR", "CML", "MASK ALL", "VO OV SE", "VO UV SE", "VO OV", "VO UV", "OC2", "OC1", "NOC", "ON FAULT", "FLT#"};
        /**
         * Mask and Mask Override share the same array, so changing an entry changes both.
         */
		Map<String, String[]> fault_name_map = new HashMap<String, String[]>() {
			{
				put("Response", faults_response_list);
				put("Mask", faults_mask_list);
				// "Mask Override" shares the mask fault list, so its select buttons use the same
				// signal names as "Mask".
				put("Mask Override", faults_mask_list);
			}
		};

        String OC_NOC = "OC_NOC";
        String VOUT_Trans = "VOUT_Trans";
        String Operation = "Operation";
        String VOUT_Command = "VOUT_Command";
	    /**
	     * Indices into this array are fixed by the read callback: 0 to 5 are combo boxes, 6 is the
	     * VOUT_COMMAND text field and 7 is read through its own parameter. Reordering it breaks
	     * that mapping.
	     */
	    String[] CoB_Config_names = {"OV_Limit", "UV_Limit", "PWM_En", "SS_Time", OC_NOC, VOUT_Trans, VOUT_Command, Operation};

        EvalMonitor teleMonitor = null;

        /**
         * Returns the first parameter whose key is a substring of paraName. HashMap order is
         * unspecified, so when several keys match, which one is returned is not fixed.
         */
        public IFFeatureControl.IFParameterDef getDisplayParameter(String paraName)
        {
            IFFeatureControl.IFParameterDef dPara = null;
            Map<String, IFParameterDef> dpMap = null;
            if(this.teleMonitor != null) {
                dpMap = this.teleMonitor.getParameterMap();
                // The IMON pin voltage entry is added into the map returned by
                // teleMonitor.getParameterMap(). A fresh map is made only when that returns null.
                if(this.teleMonitor.dispImonPinVolt != null) {
                    if(dpMap == null) dpMap = new HashMap<>();
                    dpMap.put(strImonPinVolt, this.teleMonitor.dispImonPinVolt);
                }
            }
            // Without a teleMonitor or any parameters, there is nothing to match.
            if(dpMap == null) return null;

            for(String sKey: dpMap.keySet())
            {
                if(paraName.contains(sKey))
                {
                    dPara = dpMap.get(sKey);
                    break;
                }
            }
            return dPara;
        }

        /**
         * These overrides pass through to teleMonitor and give null until teleMonitor is set.
         */
        @Override
        public Map<String, IFParameterDef> getParameterMap(){
            if(this.teleMonitor != null)
                return this.teleMonitor.getParameterMap();
            else return null;
        }

        @Override
        public String[] getOrderedParaList(){
            if(this.teleMonitor != null)
                return this.teleMonitor.getOrderedParaList();
            else return null;           
        }

        @Override
        public Object readAll(Object ob){
            if(this.teleMonitor != null)
                return this.teleMonitor.readAll(ob);
            else return null;
        }

        @Override
        public Object updateParameters(){return null;}

        public class EvalMonitor extends IFFeatureControl.IFFeatureDef{

            /**
             * True for the Controller-side instance. False makes it a Target-side slave whose
             * reads follow the master.
             */
            boolean isMaster = true;

            boolean isMonitorOngoing() { return myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn(); }

            /**
             * Chosen by isMaster, and either panel may still be null.
             */
            MonitorPanel getMonitorPanel(){ return isMaster?masterMonitorPanel:slaveMonitorPanel;}

            /**
             * A length of 1 means a single read, so there is no averaging even when the matching
             * flag is enabled.
             */
            boolean singleAveEn = false;
            int singleAveLen = 1;
            boolean continuousAveEn = false;
            // averaging window length (actual value, 1 or more)
            int continuousAveLen = 1;
				JFrame faultSettingsFrame = null;

            /**
             * tele_signals, tele_signals_disp and tele_signal_units are parallel arrays. Entry i
             * of each describes the same signal, so all three must change together.
             */
            String[] tele_signals = {STR_TELE_VOUT, STR_TELE_VIN, STR_TELE_IMON, STR_TELE_FOSC,
                STR_TELE_VDROOP, STR_TELE_FBP, STR_TELE_VREF, STR_TELE_TEMP, STR_TELE_FBN, STR_TELE_CONFPIN};
            String[] tele_signals_disp = {STR_TELE_VOUT_disp, STR_TELE_VIN_disp, STR_TELE_IMON_disp, STR_TELE_FOSC_disp,
                STR_TELE_VDROOP_disp, STR_TELE_FBP_disp, STR_TELE_VREF_disp, STR_TELE_TEMP_disp, STR_TELE_FBN_disp, STR_TELE_CONFPIN_disp};
            String[] tele_signal_units = { Enums.eUnitVolt.Volts.toString(),
                                            Enums.eUnitVolt.Volts.toString(),
                                            Enums.eUnitVolt.Volts.toString(),
                                            Enums.eUnitFrequency.KHz.toString(),
                                            Enums.eUnitVolt.Volts.toString(),
                                            Enums.eUnitVolt.Volts.toString(),
                                            Enums.eUnitVolt.Volts.toString(),
                                            Enums.eUnitTemp.deg_C.toString(),
                                            Enums.eUnitVolt.Volts.toString(),
                                            Enums.eUnitVolt.Volts.toString()};
				/**
				 * Labels in parameter_map are keyed by "Master" plus each of these names.
				 */
				String fault_status_list[] = { "Parity", "CONFIG Fault",
						"CML", "OT", "VO OV SE", "VO UV SE", 
						"SYNC Lost","PVIN LDO", "OC2", 
						"OC1", "NOC", "ON FAULT","FLTb"};

            /**
             * Keys come from fault_status_list by index, so reordering that array changes which
             * name gets which byte. Double-brace initialisation creates an anonymous HashMap
             * subclass that holds a reference to the enclosing EvalMonitor.
             */
            Map<String, Byte> fStatus_loc_map = new HashMap<String, Byte>() {{
                put(fault_status_list[0], (byte)0x0F);
                put(fault_status_list[1], (byte)0x0D);
                put(fault_status_list[2], (byte)0x0C);
                put(fault_status_list[3], (byte)0x09);
                put(fault_status_list[4], (byte)0x08);
                put(fault_status_list[5], (byte)0x07);
                put(fault_status_list[6], (byte)0x06);
                put(fault_status_list[7], (byte)0x05);
                put(fault_status_list[8], (byte)0x04);
                put(fault_status_list[9], (byte)0x03);
                put(fault_status_list[10], (byte)0x02);
                put(fault_status_list[11], (byte)0x01);
                put(fault_status_list[12], (byte)0x00);
            }};
            String[] action_list = {};
				String STR_SAlert_Pin = "SAlert Pin";
            public static String STR_CONF_STATUS = "CONFIG_STATUS (0xE0)";
				public static String STR_CONF_OC_LIMIT = "OC_LIMIT_Setting";
				public static String STR_CONF_OSC_FREQ = "Oscillator Freq.";
				public static String STR_CONF_PH_SHIFT = "Phase Shift Setting";
				public static String STR_CONF_SYNC_PIN = "SYNC Pin";
				public static String STR_CONF_CLKSYNC_PIN = "CLK_SYNC Pin";
				public static String STR_CONF_DEVICE = "Device Configuration";

            String[] button_list = {
                "Read Tele",
                "Select all",
                "Deselect all",
                "Read Fault",
                "Clear Fault",
                "Mask All",
                "Mask Override All",
                "Fault Settings",
                "Read Configuration",
                "Long Read Tele",
                "Short Read Tele",};

            class CommandButton extends IFFeatureControl.IFParameterDef {

                public Object CheckActionPerformed(Object ob) {
                    return null;
                }

                @Override
                public Object read_parameter(String input) {
                    return null;
                }

                @Override
                public int write_parameter(Object input, String unit) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                @Override
                public void regOKActionPerformed() {
                }

                @Override
                public void command_read_all() {
                }

                public CommandButton(String name, String disDplayName, Color frg, Color bg) {
                    parameter_name = name;
                    display_name = disDplayName;
                    int offsetY = 0;
                    GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
                    ga.offsetX_in_grids = 0;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ((JButton) ga.atom_widget).setFont(new java.awt.Font("Arial", Font.BOLD, 14));
                    ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent evt) {
                            // Actions are chosen by position in button_list, so reordering that
                            // array changes which action each button fires. Entries with no branch
                            // here do nothing on click.
                            if (parameter_name.equals(button_list[1])) {
                                setTeleSelection(true);
                            } else if (parameter_name.equals(button_list[2])) {
                                setTeleSelection(false);
                            } else if (parameter_name.equals(button_list[0])) {
                                readTeleCommandClicked();
                            } else if (parameter_name.equals(button_list[5])) {
                                maskAllCommandClicked();
                            } else if (parameter_name.equals(button_list[6])) {
                                maskOverrideCommandClicked();
                            } else if (parameter_name.equals(button_list[7])) {
                                displaySettingsCommandClicked();
                            } else if (parameter_name.equals(button_list[8])) {
                                readConfCommandClicked();
                            } else if (parameter_name.equals(button_list[9])) {
                                longReadTeleCommandClicked();
                            } else if (parameter_name.equals(button_list[10])) {
                                shortReadTeleCommandClicked();
                            }
                        }
                    });
                    if (frg != null) {
                        ((JButton) ga.atom_widget).setForeground(frg);
                    }
                    if (bg != null) {
                        ((JButton) ga.atom_widget).setBackground(bg);
                    }
                    // The button is registered on the monitor view, not on a plain feature page.
                    atom_list.add(ga);
                    setIsOnMonitor(true);
                }
            }

            class LabelFault extends IFFeatureControl.IFParameterDef {

                @Override
                public Object read_parameter(String input) {
                    return null;
                }

                @Override
                public int write_parameter(Object input, String unit) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                @Override
                public void regOKActionPerformed() {
                }

                @Override
                public void command_read_all() {
                }

                /**
                 * A field showing Fault_NA keeps that colour, so an unavailable fault is never
                 * repainted as on or off.
                 */
                public void setStatus(boolean isON) {
                    Color bg = ((JTextField) atom_list.get(0).atom_widget).getBackground();
                    if (bg != Fault_NA) {
                        ((JTextField) atom_list.get(0).atom_widget).setBackground(isON ? Fault_ON : Fault_OFF);
                    }
                }

                JPopupMenu faultPopupMenu = null;
                CommonDefs.StayOpenCheckBoxMenuItem latchOffMode = null;
                CommonDefs.StayOpenCheckBoxMenuItem hiccupMode = null;
                CommonDefs.StayOpenCheckBoxMenuItem maskSelect = null;
                CommonDefs.StayOpenCheckBoxMenuItem noMaskSelect = null;
                CommonDefs.StayOpenCheckBoxMenuItem rideSelect = null;
                CommonDefs.StayOpenCheckBoxMenuItem noRideSelect = null;

                public boolean getIsLatchMode() {
                    if (latchOffMode != null) {
                        return latchOffMode.isSelected();
                    } else {
                        return false;
                    }
                }

                public void setIsLatchMode(boolean isON) {
                    if (latchOffMode != null) {
                        latchOffMode.setSelected(isON);
                    }
                    if (hiccupMode != null) {
                        hiccupMode.setSelected(!isON);
                    }
                }

                public boolean getIsMask() {
                    // maskSelect exists only once the popup has been built for a name found in
                    // faults_mask_list. The apply actions that call this exist only in that case.
                    return maskSelect.isSelected();
                }

                public void setIsMask(boolean isON) {
                    if (maskSelect != null) {
                        maskSelect.setSelected(isON);
                    }
                    if (noMaskSelect != null) {
                        noMaskSelect.setSelected(!isON);
                    }
                }

                public boolean getIsMaskOverride() {
                    // Like getIsMask, this is valid only after the mask section of the popup has
                    // been built.
                    return rideSelect.isSelected();
                }

                public void setIsMaskOverride(boolean isON) {
                    if (rideSelect != null) {
                        rideSelect.setSelected(isON);
                    }
                    if (noRideSelect != null) {
                        noRideSelect.setSelected(!isON);
                    }
                }

                String responseName = null;
                String maskName = null;

                public LabelFault(String name, String disDplayName, Color frg, Color bg) {
                    parameter_name = name;
                    display_name = disDplayName;
                    isMonitorEnabled = true;

                    // responseName and maskName stay null when no list entry matches display_name.
                    // The range check rejects negative or out-of-range indices from the lookup.
                    int idx = Util.containArrayInString(faults_response_list, display_name);
                    if ((idx >= 0) && (idx < faults_response_list.length)) {
                        responseName = faults_response_list[idx];
                    }
                    idx = Util.containArrayInString(faults_mask_list, display_name);
                    if ((idx >= 0) && (idx < faults_mask_list.length)) {
                        maskName = faults_mask_list[idx];
                    }

                    int offsetY = 0;
                    String aName = GUICommonStrings.Feature_Command_Read;
                    GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_TextField);
                    ga.offsetX_in_grids = 0;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ((JTextField) ga.atom_widget).setEditable(false);
                    ((JTextField) ga.atom_widget).setPreferredSize(new Dimension(80, 20));
                    ((JTextField) ga.atom_widget).setFont(new java.awt.Font("Arial", Font.BOLD, 14));
                    if (frg != null) {
                        ((JTextField) ga.atom_widget).setForeground(frg);
                    }
                    if (bg != null) {
                        ((JTextField) ga.atom_widget).setBackground(bg);
                    }
                    ((JTextField) ga.atom_widget).setToolTipText("Mouse right click to configure Fault Response/Mask/MaskOverride.");
                    ((JTextField) ga.atom_widget).addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent evt) {
                            if (SwingUtilities.isRightMouseButton(evt)) {
                                // The popup and its checkbox items are built on the first
                                // right-click and then reused. Until then the checkbox fields stay
                                // null, so the setters above do nothing and getIsLatchMode returns
                                // false.
                                if (faultPopupMenu == null) {
                                    faultPopupMenu = new JPopupMenu("");

                                    JMenu responseMenu = null;
                                    JMenuItem title = new JMenuItem(display_name);
                                    title.setEnabled(false);
                                    faultPopupMenu.add(title);
                                    faultPopupMenu.addSeparator();
                                    boolean isSettingAvail = false;
                                    int idx = Util.containArrayInString(faults_response_list, display_name);
                                    if ((idx >= 0) && (idx < faults_response_list.length)) {
                                        hiccupMode = new CommonDefs.StayOpenCheckBoxMenuItem("Hiccup Mode");
                                        latchOffMode = new CommonDefs.StayOpenCheckBoxMenuItem("Latch-Off Mode");
                                        // Each pair of checkboxes acts as a two-way switch:
                                        // changing one sets its partner to the opposite state.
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
                                    if ((idx >= 0) && (idx < faults_mask_list.length)) {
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

                                        JMenuItem toAllItem = new JMenuItem("All");
                                        JMenuItem toSelfItem = new JMenuItem("Self");
                                        JMenu applyToMenu = new JMenu("Apply to");
                                        applyToMenu.add(toAllItem);
                                        applyToMenu.add(toSelfItem);
                                        
                                        // The response mode passed here reads as false when this
                                        // fault has no response menu.
                                        toAllItem.addActionListener(l -> {
                                            setFaultForAll(getIsLatchMode(), getIsMask(), getIsMaskOverride(), responseName, maskName);
                                        });
                                        toSelfItem.addActionListener(l -> {
                                            setFaultForSelf(getIsLatchMode(), getIsMask(), getIsMaskOverride(), responseName, maskName);
                                        });

                                        faultPopupMenu.add(maskMenu);
                                        faultPopupMenu.add(maskOvdMenu);
                                        faultPopupMenu.add(applyToMenu);
                                        isSettingAvail = true;
                                    }
                                    // Reached only when display_name matches neither fault list,
                                    // so the menu shows just the title and a note.
                                    if (!isSettingAvail) {
                                        JMenuItem note = new JMenuItem("No settings available.");
                                        title.setEnabled(false);
                                        faultPopupMenu.add(note);
                                    }
                                }

                                // Runs on every right-click, before the menu is shown, so the
                                // checkboxes reflect the current configuration each time.
                                initFaultConfig();
                                faultPopupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
                            }
                        }
                    });

                    atom_list.add(ga);
                    setIsOnMonitor(true);
                }
            }

            public Object updateFeatureCycleParameters() {
                if (!isMaster) {
                    return null;
                }

                return null;
            }

            @Override
            public Object init(Object ob) {
                // Panels are matched by exact name: "Controller:" or "Target:" followed by
                // strEvalMonitor.
                ArrayList<MonitorPanel> mpList = getMyPanel().getIRadFrame().getMonitorPanelList();
                for (MonitorPanel mp : mpList) {
                    if (mp.getPanelName().equals("Target:" + strEvalMonitor)) {
                        slaveMonitorPanel = mp;
                        continue;
                    }
                    if (mp.getPanelName().equals("Controller:" + strEvalMonitor)) {
                        masterMonitorPanel = mp;
                        continue;
                    }
                }

                // The master registers only when its own panel exists. The slave additionally
                // requires the master panel, because its reads are driven through the master.
                if (isMaster && (masterMonitorPanel != null)) {
                    masterMonitorPanel.registerFeature(getMyPanel());
                    getMyPanel().getIRadFrame().setDomainPanel(masterMonitorPanel);
                    masterMonitorPanel.initPlotSettings();
                    masterMonitorPanel.OKPlotSettingsActionPerformed();
                } else if ((!isMaster) && (slaveMonitorPanel != null) && (masterMonitorPanel != null)) {
                    slaveMonitorPanel.registerFeature(getMyPanel());
                    if (slaveMonitorPanel != null) {
                        getMyPanel().getIRadFrame().setDomainPanel(slaveMonitorPanel);
                        slaveMonitorPanel.initPlotSettings();
                        slaveMonitorPanel.OKPlotSettingsActionPerformed();
                    }
                }
                return null;
            }

            @Override
            public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
                makeView();
                myPanel = new FeaturePanelExt(iRad, this);
                myPanel.init();
                // These select-all buttons are hidden because this panel has its own "Select all"
                // and "Deselect all" buttons.
                myPanel.jBFeatureSelectAll.setVisible(false);
                myPanel.jBFeatureDeselectAll.setVisible(false);

                return myPanel;
            }

            @Override
            public Object readAll(Object ob) {
                // While the controller monitor is running, a target-side read is skipped unless
                // the controller itself triggers it by passing its own name. This way the target
                // is read once per controller cycle and is not polled independently as well.
                if ((!isMaster) && (masterMonitorPanel != null)
                        && (masterMonitorPanel.getIsMonitorOnGoing())
                        && ((!(ob instanceof String)) || (!((String) ob).equals("Controller:" + strEvalMonitor)))) {
                    return Enums.eStatus.SUCCESS;
                }

                readRealTimeTeleCommand();

                // The master tags this call with its own name so the slave's guard above lets the
                // read through.
                if (isMaster && (slaveMonitorPanel != null) && slaveMonitorPanel.getIsMonitorOnGoing()) {
                    EvalMonitor slaveMoni = (EvalMonitor) Feature_Map.get("Target:" + strEvalMonitor);
                    if (slaveMoni != null) {
                        slaveMoni.readAll("Controller:" + strEvalMonitor);
                    }
                }

                return Enums.eStatus.SUCCESS;
            }

            public void setSingleAveEn(boolean isEn) {
                singleAveEn = isEn;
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

            public void setSingleAveLen(int v) {
                singleAveLen = v;
            }

            public void setContinuousAveEn(boolean isEn) {
                // Only signals whose state actually changes get a buffer reset, to their current
                // window length, so a newly enabled average never mixes in stale samples.
                continuousAveEn = isEn;
                // Only the Controller-side signals are touched. Names with no matching parameter
                // are skipped.
                for (String teleName : tele_signals) {
                    TeleSignal tele = (TeleSignal) parameter_map.get("Controller:" + teleName);
                    if ((tele == null) || (tele.getIsAverageEnabled() == isEn)) {
                        continue;
                    }
                    tele.setIsAverageEnabled(isEn);
                    tele.getAveWinBuf().reset(tele.getAverageWinLen());
                }
            }

            public void setContinuousAveLen(int v) {
                // Non-positive or unchanged lengths are ignored. Resetting a buffer discards its
                // samples, so averaging restarts from empty at the new length.
                if ((v <= 0) || (v == continuousAveLen)) {
                    return;
                }

                for (String teleName : tele_signals) {
                    TeleSignal tele = (TeleSignal) parameter_map.get("Controller:" + teleName);
                    if ((tele == null) || (tele.getAverageWinLen() == v)) {
                        continue;
                    }
                    tele.getAveWinBuf().reset(v);
                }
                // The length is recorded only after all buffers have been resized, so the
                // unchanged-length check above stays accurate.
                continuousAveLen = v;
            }

            // Each set bit of teleIdx selects one telemetry signal; each is read repeatCnt times and averaged.
            public Integer getTeleResultsFromDUT(int teleIdx, int[] results) {
                // Each set bit ii of teleIdx selects Tele_Signal_Map entry ii, and values are
                // packed into results in bit order. The return value is the mask of signals
                // actually stored, and it is null on any bus failure. Example: teleIdx 0b101 fills
                // results[0] and results[1] and returns 5. With a one-slot array, only signal 0 is
                // stored and 1 is returned.
                if ((results == null) || (results.length < 1)) {
                    return null;
                }
                int rIdx = 0, len = 0;
                boolean isMonitorOngoing = isMonitorOngoing();
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name);
                int repeatCnt = 1;
                // Repeated reads for averaging apply only to one-shot reads. While monitoring is
                // ongoing each signal is read once per cycle, and continuous averaging is handled
                // by the signal's own window buffer.
                if (singleAveEn && (singleAveLen > 0) && (myEval != null) && !isMonitorOngoing) {
                    repeatCnt = singleAveLen;
                }

                for (int ii = 0; ii < Tele_Signal_Map.size(); ii++) {
                    // Bits at or above Tele_Signal_Map.size() are never examined.
                    if (((teleIdx >> ii) & 0x01) != 1) {
                        continue;
                    }

                    String rName = Tele_Signal_Map.get(ii);
                    double sum = 0;

                    for (int jj = 0; jj < repeatCnt; jj++) {
                        Enums.eStatus es = Enums.eStatus.FAILURE;
                        // Each read must be preceded by a request write. Frequency uses
                        // FREQ_REQUEST with 1, and every other signal writes its Tele_Code_Map
                        // code to TELEMETRY_REQ. Without the request, the register would hold
                        // whatever was requested last.
                        if (rName.equals(STR_TELE_FOSC)) {
                            es = devPMBUS.getRegAccess().write_register_single_ext("FREQ_REQUEST", 1L);
                        } else {
                            es = devPMBUS.getRegAccess().write_register_single_ext("TELEMETRY_REQ", Tele_Code_Map.get(rName).intValue());
                        }

                        if (es == Enums.eStatus.SUCCESS) {
                            Long v = devPMBUS.getRegAccess().read_register_single(rName);
                            if (v != null) {
                                sum += v;
                            } else {
                                Util.errMsg("Failed in I2C access!\n");
                                return null;
                            }
                        } else {
                            Util.errMsg("Failed in I2C access!\n");
                            return null;
                        }
                    }
                    // The array is full, so the mask returned covers only the signals already
                    // stored.
                    if (results.length <= len) {
                        return rIdx;
                    }

                    // The average truncates toward zero, for example reads of 10, 11 and 11 give
                    // 32 / 3, which is stored as 10.
                    results[len++] = (int) (sum / repeatCnt);
                    rIdx |= 0x01 << ii;
                }

                return rIdx;
            }

            /**
             * Reads results in the same packed order that getTeleResultsFromDUT writes them, so
             * the same teleIdx must be passed to both. It stops silently once results runs out.
             */
            public void updateTeleResults(int teleIdx, int[] results) {
                if ((results == null) || (results.length < 1)) {
                    return;
                }

                int rIdx = 0, curVal = 0;
                for (int ii = 0; ii < Tele_Signal_Map.size(); ii++) {
                    if (((teleIdx >> ii) & 0x01) != 1) {
                        continue;
                    }
                    if (rIdx >= results.length) {
                        return;
                    }
                    // The slot is consumed even when no matching signal exists below, which keeps
                    // later values aligned with their bits.
                    curVal = results[rIdx++];
                    String rName = Tele_Signal_Map.get(ii);
                    TeleSignal ts = (TeleSignal) parameter_map.get("Controller:" + rName);
                    if (ts != null) {
                        ts.write_parameter(curVal, ts.getUnit());
                    }

                }
            }

				/**
				 * Reads FAULT_STATUS into the fault labels and the SAlert pin into its label, then
				 * clears faults if asked. Returns FAILURE only when the FAULT_STATUS read fails; a
				 * failed pin read just leaves the SAlert label as it was.
				 */
				public Enums.eStatus updateFaultStatusFromDUT(boolean autoClear){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name);
					Long rv = devPMBUS.getRegAccess().read_register_single("FAULT_STATUS");
					if(rv==null){
						Util.errMsg("Failed in I2C access!\n");
						return Enums.eStatus.FAILURE;
					}
					boolean clear_needed = false;
					for(int ii=0;ii<fault_status_list.length;ii++){
						String paraName = fault_status_list[fault_status_list.length-1-ii];
						// The bit position comes from fStatus_loc_map, not from the list index, so
						// the list order does not have to follow the register layout.
						int pos = fStatus_loc_map.get(paraName).byteValue();
						boolean isOn = ((rv >> pos) & 1) == 1;
						LabelFault ls = (LabelFault)parameter_map.get("Master"+paraName);
						ls.setStatus(isOn);
						if(isOn)
							clear_needed = true;
					}
					PinDef.Pin_State pin_sa = myPinCtrl.getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().
							read_pin_state(myPinCtrl.getPinNames().SAlert_pin);
					if(pin_sa!=null){
						LabelFault lf = (LabelFault) parameter_map.get("Master"+STR_SAlert_Pin);
						// SAlert is shown as active when the pin reads Low.
						lf.setStatus(pin_sa==PinDef.Pin_State.Low);
					}
					//Clear Faults
					if(clear_needed && autoClear){
						if(myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn() ){
							devPMBUS.getRegAccess().write_register_single("CLEAR_FAULTS", 0L);
							myEval.getPinControlIF().getIFDevice(GUICommonStrings.IC_ISL70009).getPinAccess().
									write_pin_state(((ISL70009PinCtrlIF)myEval.getPinControlIF()).getPinNames().SAlert_pin,PinDef.Pin_State.High);
						}
					}
					return Enums.eStatus.SUCCESS;
				}
				public void updateIMONPinResult(){
					int repeatCnt = 1;
					boolean isMonitorOngoing = isMonitorOngoing();
					// Several samples are averaged only for a single read; while monitoring runs,
					// each call takes one sample.
					if(singleAveEn && singleAveLen>0 && myEval!=null && isMonitorOngoing == false)
						repeatCnt = singleAveLen;
					
					IMCUToPC uart_if = (IMCUToPC)myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString());
					if(uart_if!=null){
						double sum = 0;
						for(int jj=0;jj<repeatCnt;jj++){
							ArrayList<Byte> rx_buf = new ArrayList<Byte>(Collections.nCopies(2, (byte)0));
				            // The buffer is left empty so Command can fill it; a successful call
				            // is expected to return at least two bytes.
				            rx_buf.clear();
				            Enums.eStatus status = uart_if.Command("CFF_DefaultAdcFunction", null, 
				                   	new ParameterMessage[]{
				                   	(new ParameterMessage(Default.ADC.ePARAM.CH.toString(), new ValueMessage(0, null), null)),
				                   	(new ParameterMessage(Default.ADC.ePARAM.MODE.toString(), new ValueMessage(Default.ADC.eMODE.SINGLE.ordinal(), null), null)),
				                    	},
				                   	rx_buf);

				            if(status==Enums.eStatus.SUCCESS){
				            	// Low byte first: rx_buf[0]=0x34 and rx_buf[1]=0x12 give 0x1234 =
				            	// 4660.
				            	double v = ((((int)rx_buf.get(1))&0xFF)<<8) + (((int)rx_buf.get(0))&0xFF);
				            	sum += v;
				            }
				        }
						// The divisor is always repeatCnt, so a failed sample counts as zero in
						// the average.
						int curVal = (int)(sum / repeatCnt);
						TeleSignal ts = (TeleSignal) parameter_map.get("Controller:" + strImonPinVolt); 
						if(ts!=null)	
							ts.write_parameter(curVal,ts.getUnit());
					}
				}
				public void readRealTimeTeleCommand(){
					longReadTeleCommandClicked();
					updateIMONPinResult();
				}
				public void readTeleCommandClicked(){
					Integer index = 0;
					int cnt = 0; 
					
					for(int ii=0;ii<Tele_Signal_Map.size();ii++){
						String rName = Tele_Signal_Map.get(ii); 
						TeleSignal ts = (TeleSignal)parameter_map.get("Controller:"+rName);
						if(ts!=null && ts.getIsChecked()){
							// Bit ii of index marks entry ii of Tele_Signal_Map as requested, and
							// cnt sizes the result array to match.
							index = index | (1<<ii);
							cnt++;
						}
					}
					if(cnt>0){
						int ra[] = new int[cnt]; 
						index = getTeleResultsFromDUT(index,ra);
						// A null mask means the DUT read failed, so nothing is updated.
						if(index==null)
							return;
						updateTeleResults(index,ra);
					}
					updateIMONPinResult();
				}
				public void longReadTeleCommandClicked(){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name);
					devPMBUS.getRegAccess().write_register_single_ext("FREQ_REQUEST", 1L); 
					byte buf[] = ((ISL70009RegisterCtrlIF.ISL70009PMBUS.ISL70009PMBUSActions)devPMBUS.getRegAccess()).long_read_tele(); 
					// The long read must be exactly 23 bytes. Values are 16-bit, low byte first,
					// starting at byte 1. The pair at bytes 7-8 is skipped, so values 3..9 come
					// from bytes 9-22.
					if(buf!=null && buf.length == 23){
						int ra[] = new int[10]; 
						for(int ii=0;ii<10;ii++){
							if(ii<3)
								ra[ii] = ((((int)buf[ii*2+(1+1)])&0xFF)<<8) + (((int)buf[ii*2+(1)])&0xFF);
							else
								ra[ii] = ((((int)buf[(ii+1)*2+(1+1)])&0xFF)<<8) + (((int)buf[(ii+1)*2+(1)])&0xFF);
						}
						// 0x3FF has ten bits set, one for each of the ten entries in ra.
						int index = 0x3FF;
						updateTeleResults(index,ra);
					}
				}
				public void shortReadTeleCommandClicked(){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name);
					byte buf[] = ((ISL70009RegisterCtrlIF.ISL70009PMBUS.ISL70009PMBUSActions)devPMBUS.getRegAccess()).short_read_tele(); 
					if(buf!=null && buf.length == 11){
						int ra[] = new int[8]; 
						for(int ii=0;ii<4;ii++){
							if(ii<3)
								ra[ii] = ((((int)buf[ii*2+(1)])&0xFF)<<8) + (((int)buf[ii*2+(1+1)])&0xFF);
							else
								ra[ii] = ((((int)buf[(ii+1)*2+(1)])&0xFF)<<8) + (((int)buf[(ii+1)*2+(1+1)])&0xFF);
						}
						int index = 0xF;
						updateTeleResults(index,ra);
					}
				}
				public void maskAllCommandClicked(){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name);
					Register reg = (Register) devPMBUS.getCommandList().get("FAULT_MASK");
					// This gives all ones for the register width; for example, a bit length of 13
					// yields 0x1FFF.
					long lv = ((1<<reg.getBitLen())-1);
					devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
					for(String fName:fault_status_list){
						((LabelFault)parameter_map.get("Master"+fName)).setIsMask(true);
					}
				}
				public void maskOverrideCommandClicked(){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name);
					Register reg = (Register) devPMBUS.getCommandList().get("FAULT_MASK_OVERRIDE");
					long lv = ((1<<reg.getBitLen())-1);
					devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
					for(String fName:fault_status_list){
						((LabelFault)parameter_map.get("Master"+fName)).setIsMaskOverride(true);
					}
				}
				public void displaySettingsCommandClicked(){
				}

				public void readConfCommandClicked(){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name);
					Long lv = devPMBUS.getRegAccess().read_register_by_address(0xE0, 0, 8, 1);
					// Bit fields of the byte at 0xE0: bit 0 OC limit, bit 1 oscillator frequency,
					// bits 2-3 phase shift, bit 4 SYNC pin, bit 5 CLK_SYNC pin, bit 6 leader or follower.
					if(lv!=null){
						((ParameterConfig)parameter_map.get(STR_CONF_OC_LIMIT)).write_parameter(lv & 1,null);
						((ParameterConfig)parameter_map.get(STR_CONF_OSC_FREQ)).write_parameter((lv>>1) & 1,null);
						((ParameterConfig)parameter_map.get(STR_CONF_PH_SHIFT)).write_parameter((lv>>2) & 0x3,null);
						((ParameterConfig)parameter_map.get(STR_CONF_SYNC_PIN)).write_parameter((lv>>4) & 0x1,null);
						((ParameterConfig)parameter_map.get(STR_CONF_CLKSYNC_PIN)).write_parameter((lv>>5) & 0x1,null);
						((ParameterConfig)parameter_map.get(STR_CONF_DEVICE)).write_parameter((lv>>6) & 0x1,null);
					}
				}

				protected void initFaultConfig(){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name);
					Long lv = devPMBUS.getRegAccess().read_register_single("FAULT_RESPONSE");
					if(lv!=null){
						for(String fName:fault_status_list){
							for(int ii=0;ii<faults_response_list.length;ii++){
								// The first list entry contained in the name wins. The "SE"
								// entries come before "VO OV" and "VO UV", so their names match
								// their own bit and not the shorter one. Names that match nothing
								// keep their previous flags.
								if(fName.contains(faults_response_list[ii])){
									// The first list entry maps to the most significant bit: with
									// 9 entries, "VO OV SE" is bit 8 and "FLT#" is bit 0.
									boolean isLatch = ((lv >> (faults_response_list.length-1-ii)) & 1) == 1;
									((LabelFault)parameter_map.get("Master"+fName)).setIsLatchMode(isLatch);
									break;
								}
							}
						}
						lv = devPMBUS.getRegAccess().read_register_single("FAULT_MASK");
						if(lv==null){
							Util.errMsg("Failed in I2C access!\n");
							return;
						}
						Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK_OVERRIDE");
						if(ov==null){
							Util.errMsg("Failed in I2C access!\n");
							return;
						}
						if(lv!=null && ov!=null){
							for(String fName:fault_status_list){
								for(int ii=0;ii<faults_mask_list.length;ii++){
									if(!fName.contains(faults_mask_list[ii]))
										continue;
									boolean isMask = ((lv >> (faults_mask_list.length-1-ii)) & 1) == 1; 
									boolean isMaskOverride = ((ov >> (faults_mask_list.length-1-ii)) & 1) == 1; 
									((LabelFault)parameter_map.get("Master"+fName)).setIsMask(isMask);
									((LabelFault)parameter_map.get("Master"+fName)).setIsMaskOverride(isMaskOverride);
									break;
								}
							}
						}
					}else{
						Util.errMsg("Failed in I2C access!\n");
						return;
					}
				}

				/**
				 * Writes each chosen register as either all ones or zero. A null name leaves that
				 * register alone, and maskName controls both FAULT_MASK and FAULT_MASK_OVERRIDE.
				 */
				protected void setFaultForAll(boolean isLatchMode,boolean isMask,boolean isMaskOverride,String responseName,String maskName){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name);
					if(responseName!=null){
						Register reg = (Register) devPMBUS.getCommandList().get("FAULT_RESPONSE");
						long lv = 0;
						if(isLatchMode)
							lv = ((1<<reg.getBitLen())-1);
						devPMBUS.getRegAccess().write_register_single("FAULT_RESPONSE", lv);
						for(String fName:fault_status_list){
							((LabelFault)parameter_map.get("Master"+fName)).setIsLatchMode(isLatchMode);
						}
					}
					if(maskName!=null){
						Register reg = (Register) devPMBUS.getCommandList().get("FAULT_MASK");
						long lv = 0;
						if(isMask)
							lv = ((1<<reg.getBitLen())-1);
						devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
						for(String fName:fault_status_list){
							((LabelFault)parameter_map.get("Master"+fName)).setIsMask(isMask);
						}
						reg = (Register) devPMBUS.getCommandList().get("FAULT_MASK_OVERRIDE");
						lv = 0;
						if(isMaskOverride)
							lv = ((1<<reg.getBitLen())-1);
						devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
						for(String fName:fault_status_list){
							((LabelFault)parameter_map.get("Master"+fName)).setIsMaskOverride(isMaskOverride);
						}
					}
				}
				/**
				 * Read-modify-write of the single bit for the named fault. A name not found in its
				 * list writes nothing. A failed read returns at once, so a mask read failure also
				 * skips the override.
				 */
				protected void setFaultForSelf(boolean isLatchMode,boolean isMask,boolean isMaskOverride,String responseName,String maskName){
					ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name);
					if(responseName!=null){
						int idx = Util.findStringInArray(responseName,faults_response_list);
						if(idx<0 || idx>=faults_response_list.length)
							;
						else{
							idx = faults_response_list.length -1 -idx;
							long lv = isLatchMode?1:0;
							Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_RESPONSE");
							if(ov==null){
								Util.errMsg("Failed in I2C access!\n");
								return;
							}
							// These two steps splice one bit into ov at idx. With ov=0b10010,
							// idx=2 and lv=1: (0b10<<1)+1 = 0b101, then (0b101<<2)+0b10 = 0b10110.
							lv = ((ov>>(idx+1))<<1) + (lv);
							lv = (lv<<idx) + (ov & ((1<<idx)-1));
							devPMBUS.getRegAccess().write_register_single("FAULT_RESPONSE", lv);
							for(String fName:fault_status_list){
								// Every status name containing responseName is updated, so "VO OV"
								// also marks "VO OV SE".
								if(fName.contains(responseName))
									((LabelFault)parameter_map.get("Master"+fName)).setIsLatchMode(isLatchMode);
							}
						}
					}
					if(maskName!=null){
						int idx = Util.findStringInArray(maskName,faults_mask_list);
						if(idx<0 || idx>=faults_mask_list.length)
							;
						else{
							idx = faults_mask_list.length -1 -idx;
							long lv = isMask?1:0;
							Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK");
							if(ov==null){
								Util.errMsg("Failed in I2C access!\n");
								return;
							}
							lv = ((ov>>(idx+1))<<1) + (lv);
							lv = (lv<<idx) + (ov & ((1<<idx)-1));
							devPMBUS.getRegAccess().write_register_single("FAULT_MASK", lv);
							for(String fName:fault_status_list){
								if(fName.contains(maskName))
									((LabelFault)parameter_map.get("Master"+fName)).setIsMask(isMask);
							}
						}
						idx = Util.findStringInArray(maskName,faults_mask_list);
						if(idx<0 || idx>=faults_mask_list.length)
							;
						else{
							idx = faults_mask_list.length -1 -idx;
							long lv = isMaskOverride?1:0;
							Long ov = devPMBUS.getRegAccess().read_register_single("FAULT_MASK_OVERRIDE");
							if(ov==null){
								Util.errMsg("Failed in I2C access!\n");
								return;
							}
							lv = ((ov>>(idx+1))<<1) + (lv);
							lv = (lv<<idx) + (ov & ((1<<idx)-1));
							devPMBUS.getRegAccess().write_register_single("FAULT_MASK_OVERRIDE", lv);
							for(String fName:fault_status_list){
								if(fName.contains(maskName))
									((LabelFault)parameter_map.get("Master"+fName)).setIsMaskOverride(isMaskOverride);
							}
						}
						
					}
				}
            /**
             * Read-only telemetry row whose raw 16-bit reading is scaled into engineering units by
             * write_parameter and shown in the value field.
             */
            class TeleSignal extends IFFeatureControl.IFParameterDef {
                public TeleSignal(String name, String displayName,
                    Double val, String uNit) {
                    super();
                    this.setParentFeaure(EvalMonitor.this.currentFeature);
                    this.parameter_name = name;
                    this.display_name = displayName;
                    this.value_options = null;
                    this.value = val;
                    this.unit_options= null;
                    this.unit = uNit;
                    this.type = Data_Type.RO;
                    this.group = Data_Group.Public;
                    this.isMonitorEnabled = true;
                    this.isPlotEnabled = true;
                    this.isRecordEnabled = true;
                    this.setTopMarginPercent(0.02);
                    this.setBottomMarginPercent(0.02);
                    // Averaging settings are copied from EvalMonitor when the signal is created.
                    // Changing continuousAveEn or continuousAveLen later does not affect signals
                    // that already exist.
                    this.setIsAverageEnabled(EvalMonitor.this.continuousAveEn);
                    this.setAveWinBuf(EvalMonitor.this.continuousAveLen);

                    int offsetY = 0;
                    GUIAtom ga;
                    // CheckBox
                    ga = new GUIAtom(this.parameter_name,
                        this.display_name, GUICommonStrings.Widget_Type_CheckBox);
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ga.offsetX_in_grids = 0;
                    ga.offsetY_in_grids = offsetY;
                    ((JCheckBox)ga.atom_widget).setFont(new Font("Arial",1,14));
                    atom_list.add(ga);
                    // Value
                    ga = new GUIAtom(this.parameter_name + ":Value",
                        null, GUICommonStrings.Widget_Type_TextField);
                    ga.width_in_grids = 1;
                    ga.height_in_grids = 1;
                    ga.offsetX_in_grids = 1;
                    ga.offsetY_in_grids = offsetY;
                    ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(80,20));
                    atom_list.add(ga);
                    // Unit
                    ga = new GUIAtom(this.parameter_name + ":Unit",
                        unit, GUICommonStrings.Widget_Type_Label);
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ga.offsetX_in_grids = 3;
                    ga.offsetY_in_grids = offsetY;
                    atom_list.add(ga);

                    // Plot
                    ga = new GUIAtom(this.parameter_name + ":RB:Plot",
                        "Plot", GUICommonStrings.Widget_Type_RadioButton);
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ga.offsetX_in_grids = 4;
                    ga.offsetY_in_grids = offsetY;
                    atom_list.add(ga);

                    // Rec
                    ga = new GUIAtom(this.parameter_name + ":RB:Rec",
                        "Record", GUICommonStrings.Widget_Type_RadioButton);
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ga.offsetX_in_grids = 5;
                    ga.offsetY_in_grids = offsetY;
                    atom_list.add(ga);

                    // default to check all.
                    this.setIsOnMonitor(true);
                    this.setIsChecked(true);
                }
                @Override
                public IFFeatureDef getParentFeature() {
                    // Return monitor parent Configure.
                    return parent_feature.getParentFeature();
                }
                @Override
                public Enums.eStatus startMonitor(Object in) {
                    // Set tracking array window
                    if ((this.getIsAverageEnabled()) && (this.getAverageWinLen() > 0)){
                        this.setAveWinBuf(this.getAverageWinLen());
                    }
                    return Enums.eStatus.SUCCESS;
                }

                public Object CheckActionPerformed(Object o) {
                    return null;
                }

                @Override
                public Object read_parameter(String unit) {
                    // Every read while recording is active appends the current value to the
                    // parameter buffer. The timestamp is wall-clock milliseconds, or null when
                    // timestamps are disabled.
                    if (isOnRecording && !isRecFinished) {
                        if (this.getParamDataBuffer().getIsTimeStampEnable()) {
                            Long ts = System.currentTimeMillis(); // system time in ms
                            this.getParamDataBuffer().addSamples(this.value, ts);
                        } else {
                            this.getParamDataBuffer().addSamples(this.value, null);
                        }
                    }
                    return this.value;
                }

                @Override
                public int write_parameter(Object val, String curUnit) {
                    // val must be Integer, curUnit is the unit selected
                    if ((val instanceof Integer) && (curUnit.equals(this.unit))) {
                        int iv = (int)val;
                        // The sample goes into the window first. The averaged result replaces iv
                        // only when the buffer returns a one-element int[]; otherwise the raw
                        // reading is used.
                        if ((this.getIsAverageEnabled()) && (this.getAverageWinLen() > 0)){
                            AveDataBuffer adb = this.getAveWinBuf();
                            adb.addSamples(iv);
                            // order = 1 for no outlier removal
                            Object ia = adb.getOrderedSamples(1);
                            if ((ia != null) && (ia instanceof int[]) && (((int[])ia).length==1)) iv = ((int[])ia)[0];
                        }
                        // Interpret the raw 16-bit reading as signed.
                        iv = (iv >= 32768)? iv - 65536:iv;
                        if (parameter_name.contains(STR_TELE_VOUT) || parameter_name.contains(STR_TELE_VIN))
                            value =  0.00175 * iv;
                        else if (parameter_name.contains(STR_TELE_IMON))
                            value = 0.0005 * iv;
                        else if (parameter_name.contains(STR_TELE_TEMP))
                            value = -(0.0005*iv - 1.415)/0.004034;
                        else if (parameter_name.contains(STR_TELE_CONFPIN))
                            value = 0.0005 * iv;
                        else if ((parameter_name.contains(STR_TELE_VREF)) || (parameter_name.contains(STR_TELE_VDROOP)) ||
                            (parameter_name.contains(STR_TELE_FBP)) || (parameter_name.contains(STR_TELE_FBN)))
                            value = 0.0005 * iv;
                        else if (parameter_name.contains(STR_TELE_FOSC))
                            value = 128./((iv*0.0005));
                        else
                            value = (double)iv;

                        if ((atom_list == null) || (atom_list.isEmpty()))
                            return CommonDefs.RETURN_VALUE.NORMAL;
                        // Index 1 is the value text field, because the constructor adds the
                        // widgets in a fixed order.
                        Object ob = atom_list.get(1);
                        if (ob != null) {
                            Object obb = ((GUIAtom)ob).atom_widget;
                            if ((obb != null) && (obb instanceof JTextField)) {
                                ((JTextField)obb).setText(String.format("%.3f", value));
                            }
                        }
                        return CommonDefs.RETURN_VALUE.NORMAL;
                    }
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                @Override
                public void regOKActionPerformed() {
                }

                @Override
                public void command_read_all() {
                }

                @Override
                public void setIsChecked(boolean isOn) {
                    if ((atom_list == null) || (atom_list.isEmpty()))
                        return;
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom)ob).atom_widget;
                        if ((obb != null) && (obb instanceof JCheckBox)) {
                            ((JCheckBox)obb).setSelected(isOn);
                        }
                    }
                }

                @Override
                public boolean getIsChecked() {
                    // Returns false when the list is empty or index 0 is not a check box.
                    if ((atom_list == null) || (atom_list.isEmpty()))
                        return false;
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom)ob).atom_widget;
                        if ((obb != null) && (obb instanceof JCheckBox)) {
                            return ((JCheckBox)obb).isSelected();
                        }
                    }
                    return false;
                }

                @Override
                public void setIsOnPlot(boolean b) {
                    this.isOnPlot = b;
                    // The size guard keeps index 3 from being read on a list built with fewer
                    // widgets.
                    if ((atom_list == null) || (atom_list.isEmpty()) || (atom_list.size() <= 3))
                        return;
                    Object ob = atom_list.get(3);
                    if (ob != null) {
                        Object obb = ((GUIAtom)ob).atom_widget;
                        if ((obb != null) && (obb instanceof JRadioButton)) {
                            if (isOnPlot)
                                ((JRadioButton)obb).setIcon(FeaturePanel.onRoundIcon);
                            else
                                ((JRadioButton)obb).setIcon(FeaturePanel.offRoundIcon);
                        }
                    }
                }

                @Override
                public void setIsOnRecord(boolean b) {
                    this.isOnRecord = b;
                    // Both flags follow the Record button, so read_parameter starts or stops
                    // buffering on its next call.
                    this.isOnRecording = b;
                    if ((atom_list == null) || (atom_list.isEmpty()) || (atom_list.size() <= 4))
                        return;
                    Object ob = atom_list.get(4);
                    if (ob != null) {
                        Object obb = ((GUIAtom)ob).atom_widget;
                        if ((obb != null) && (obb instanceof JRadioButton)) {
                            if (isOnRecord)
                                ((JRadioButton)obb).setIcon(FeaturePanel.onRoundIcon);
                            else
                                ((JRadioButton)obb).setIcon(FeaturePanel.offRoundIcon);
                        }
                    }
                }
            }
            /**
             * Configuration row: a label or check box in column 0, then an optional value widget
             * and unit widget in columns 1 and 2.
             */
            class ParameterConfig extends IFFeatureControl.IFParameterDef {
                @Override
                public Object read_parameter(String unit) {
                    Long v = null;
                    // Relies on the value widget at index 1, so this only works for rows built
                    // with withValue. Returns the selected combo index as a Long, or null when the
                    // widget is a text field.
                    GUIAtom cob = atom_list.get(1);
                    if ((cob != null) && (cob.atom_widget instanceof JComboBox)) {
                        v = (long)((JComboBox)(cob.atom_widget)).getSelectedIndex();
                    }
                    return v;
                }

                @Override
                public int write_parameter(Object val, String unit) {
                    // val is the option index as Long, unit is ignored.
                    if ((val == null) || !(val instanceof Long))
                        return CommonDefs.RETURN_VALUE.EXCEPTION;
                    int idx = (int)(long)(Long)val;
                    // An out-of-range index keeps the previous value. The combo is still reset to
                    // it and NORMAL is returned.
                    if ((idx >= 0) && (idx < this.value_options.length))
                        this.value = this.value_options[idx];
                    ((JComboBox)(this.atom_list.get(1).atom_widget)).setSelectedItem(this.value);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }

                @Override
                public void regOKActionPerformed() {

                }

                @Override
                public void command_read_all() {

                }
                /**
                 * Has effect only when the first atom is a check box, i.e. the row was built
                 * withCheckBox.
                 */
                public void setSelected(boolean isSelected) {
                    if ((atom_list == null) || (atom_list.isEmpty())) return;
                    GUIAtom curGa;
                    curGa = atom_list.get(0);
                    if (curGa.atom_widget instanceof JCheckBox) {
                        ((JCheckBox)curGa.atom_widget).setSelected(isSelected);
                    }
                }
                String STR_Read = "Read";
                String STR_Write = "Write";

                public ParameterConfig(String name, String displayName,
                    Color foreColor, Color bgColor,
                    Object oVal, Object[] oValList,
                    String sUnit, String[] sUnitList,
                    boolean withCheckBox, boolean withValue, boolean isComboBox
                ) {
                    super();
                    this.parameter_name = name;
                    this.display_name = displayName;
                    this.value = oVal;
                    this.value_options = oValList;
                    this.unit = sUnit;
                    this.unit_options = sUnitList;

                    int offsetX = 0;
                    int offsetY = 0;
                    GUIAtom ga;
                    // The name atom is always added first, so the value widget, when present, is
                    // always at index 1.
                    if (withCheckBox) {
                        ga = new GUIAtom(this.parameter_name,
                            this.display_name, GUICommonStrings.Widget_Type_CheckBox);
                        ga.offsetX_in_grids = offsetX;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        // default to be selected
                        ((JCheckBox)ga.atom_widget).setSelected(true);
                    } else {
                        ga = new GUIAtom(this.parameter_name,
                            this.display_name, GUICommonStrings.Widget_Type_Label);
                        ga.offsetX_in_grids = offsetX;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        if (foreColor != null) {
                            ((JLabel)ga.atom_widget).setForeground(foreColor);
                        }
                        if (bgColor != null) {
                            ((JLabel)ga.atom_widget).setBackground(bgColor);
                        }
                    }
                    atom_list.add(ga);
                    offsetX++;

                    if (withValue) {
                        if (isComboBox) {
                            ga = new GUIAtom(this.parameter_name + ":Value",
                                this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                            ((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel(value_options));
                            ((JComboBox)ga.atom_widget).setPreferredSize(new Dimension(150,30));
                            // A value not in value_options leaves the combo's own default
                            // selection.
                            if (this.value != null)
                                ((JComboBox)ga.atom_widget).setSelectedItem(this.value);
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1;
                            ga.height_in_grids = 1;
                        } else {
                            ga = new GUIAtom(this.parameter_name + ":Value",
                                this.display_name, GUICommonStrings.Widget_Type_TextField);
                            ((JTextField)ga.atom_widget).setText("");
                            ((JTextField)ga.atom_widget).setPreferredSize(new Dimension(80,30));
                            ((JTextField)ga.atom_widget).setFont(new Font("Arial",1,14));
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.width_in_grids = 1;
                            ga.height_in_grids = 1;
                        }
                        atom_list.add(ga);
                        offsetX++;
                        // Unit could be a ComboBox or single Text if unit array is null
                        if (sUnitList != null) {
                            ga = new GUIAtom(this.parameter_name + ":Unit",
                                this.display_name, GUICommonStrings.Widget_Type_ComboBox);
                            ((JComboBox)ga.atom_widget).setModel(new DefaultComboBoxModel(unit_options));
                            if (this.unit != null)
                                ((JComboBox)ga.atom_widget).setSelectedItem(this.unit);
                            ga.offsetX_in_grids = offsetX;
                            ga.offsetY_in_grids = offsetY;
                            ga.height_in_grids = 1;
                            ga.width_in_grids = 1;
                            atom_list.add(ga);
                        } else {
                            if (sUnit != null) {
                                ga = new GUIAtom(this.parameter_name + ":Unit",
                                    sUnit, GUICommonStrings.Widget_Type_Label);
                                ((JLabel)ga.atom_widget).setText(this.unit);
                                ga.offsetX_in_grids = offsetX;
                                ga.offsetY_in_grids = offsetY;
                                ga.height_in_grids = 1;
                                ga.width_in_grids = 1;
                                if (foreColor != null) {
                                    ((JLabel)ga.atom_widget).setForeground(foreColor);
                                }
                                if (bgColor != null) {
                                    ((JLabel)ga.atom_widget).setBackground(bgColor);
                                }
                            } else {
                                // When there is no unit, a hidden "NA" label is still added, so
                                // the unit column and index stay the same as in rows with a unit.
                                ga = new GUIAtom(this.parameter_name + ":Unit",
                                    sUnit, GUICommonStrings.Widget_Type_Label);
                                ((JLabel)ga.atom_widget).setText("NA");
                                ((JLabel)ga.atom_widget).setVisible(false);
                                ga.offsetX_in_grids = offsetX;
                                ga.offsetY_in_grids = offsetY;
                                ga.height_in_grids = 1;
                                ga.width_in_grids = 1;
                            }
                            atom_list.add(ga);
                        }
                        offsetX++;
                    }
                }
            }

            /**
             * The option arrays are indexed by ParameterConfig.write_parameter, so position 0 is
             * what an index of 0 selects.
             */
            String[] Opt_OC_LIMIT = {"11 Amps", "22 Amps"};
            String[] Opt_OSC_FREQ = {"1x PWM", "4x PWM"};
            String[] Opt_PH_SHIFT = {"No phase shift", "90 degree phase shift", "180 degree phase shift", "270 degree phase shift"};
            String[] Opt_SYNC_PIN = {"Output", "Input"};
            String[] Opt_CLKSYNC_PIN = {"Output", "Input"};
            String[] Opt_DEVICE = {"Leader", "Follower"};

            /**
             * Checks or unchecks every telemetry row registered under "Controller:" plus its name.
             * Entries that are missing, or that are not TeleSignal, are skipped.
             */
            public void setTeleSelection(boolean isOn) {
                for (String tName: tele_signals) {
                    Object ob = parameter_map.get("Controller:" + tName);
                    if ((ob != null) && (ob instanceof TeleSignal)) {
                        ((TeleSignal)ob).setIsChecked(isOn);
                    }
                }
            }

			void makeView()
		    {
		      int button_idx = 0;
		      int order_idx = 0;
		      String[] orderedParaList = null;

		      // Upper bound on the entries, trimmed to the filled count at the end. With 13 fault
		      // names and 11 buttons this is tele_signals.length + 26 + 22 + 0 + 1 slots, while
		      // the view fills only tele_signals.length + 13.
		      orderedParaList = new String[tele_signals.length + (2 * (fault_status_list.length)) 
		                                   + (2 * (button_list.length)) + action_list.length + 1]; 
		      parameter_map = new HashMap();

		      ArrayList<Integer[]> subPaneLoc = new ArrayList();

		      ArrayList<Object> subPaneLocList = new ArrayList();
		      int paneId = 0;


		      JPanel jpanel = null; //temp
		      resetSubPaneList();


		      //////////////////////////----------------------- Tele Signal ------------------------------------

		     
		     //  Controller Monitor
		      jpanel = new JPanel();
		      jpanel.setLayout(new GridBagLayout());
		      jpanel.setBorder(BorderFactory.createTitledBorder("Telemetry"));
		      addSubPaneList(jpanel); 
		      // Pane 0 is grouped alone; the next entry groups panes 1 and 2.
		      subPaneLoc.add(new Integer[] { Integer.valueOf(0) });
		      
		      
		      jpanel = new JPanel();
		      jpanel.setLayout(new GridBagLayout());
		      jpanel.setBorder(BorderFactory.createTitledBorder("IMON Pin"));
		      addSubPaneList(jpanel); 
		      
		      
		      jpanel = new JPanel();
		      jpanel.setLayout(new GridBagLayout());
		      jpanel.setBorder(BorderFactory.createTitledBorder(STR_CONF_STATUS));
		      addSubPaneList(jpanel); 
		      subPaneLoc.add(new Integer[] { Integer.valueOf(1), Integer.valueOf(2) });
		      
		    //  Controller Monitor
			  parameter_map.put(button_list[0], new CommandButton(button_list[0], "Single Read", Color.WHITE, Color.blue));
		      ((CommandButton)parameter_map.get(button_list[0])).setGridPosition(2, 0);
		      // Every entry follows the same order: put into parameter_map, append to
		      // orderedParaList, then set its pane through orderedParaList[order_idx - 1].
		      // Appending before the setPaneID call is what makes that lookup hit the new entry.
		      orderedParaList[(order_idx++)] = button_list[0];
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
			  parameter_map.put(button_list[9], new CommandButton(button_list[9], "Long Read", Color.WHITE, Color.blue));
		      ((CommandButton)parameter_map.get(button_list[9])).setGridPosition(4, 0);
		      orderedParaList[(order_idx++)] = button_list[9];
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);  
		      
			  parameter_map.put(button_list[10], new CommandButton(button_list[10], "Short Read", Color.WHITE, Color.blue));
		      ((CommandButton)parameter_map.get(button_list[10])).setGridPosition(5, 0);
		      orderedParaList[(order_idx++)] = button_list[10];
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);    
		      
			  parameter_map.put(button_list[1], new CommandButton(button_list[1], button_list[1], Color.WHITE, Color.blue));
		      ((CommandButton)parameter_map.get(button_list[1])).setGridPosition(6, 0);
		      orderedParaList[(order_idx++)] = button_list[1];
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);

		      parameter_map.put(button_list[2], new CommandButton(button_list[2], button_list[2], Color.WHITE, Color.blue));
		      ((CommandButton)parameter_map.get(button_list[2])).setGridPosition(7, 0);
		      orderedParaList[(order_idx++)] = button_list[2];
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);

		      // Needs at least one telemetry signal. The first signal row starts just below the
		      // "Select all" button, using that button's y plus its height.
		      parameter_map.put("Controller:" + tele_signals[0], 
		      new TeleSignal("Controller:" + tele_signals[0], tele_signals_disp[0], 0.0D, tele_signal_units[0]));
		      ((TeleSignal)parameter_map.get("Controller:" + tele_signals[0])).setGridPosition(0, ((CommandButton)parameter_map.get(button_list[1])).getGridPosition().y + ((CommandButton)parameter_map.get(button_list[1])).getGridDimension().height);
		      orderedParaList[(order_idx++)] = ("Controller:" + tele_signals[0]);
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
		      int iidx = 1;
		      // Each iteration places the new signal relative to orderedParaList[order_idx - 1]
		      // and casts it to TeleSignal, so no other entry may be added inside this loop.
		      // tele_signals_disp and tele_signal_units must be at least as long as tele_signals.
		      for (int ii = 1; ii < tele_signals.length; ii++)
		      {
		        parameter_map.put("Controller:" + tele_signals[ii], 
		          new TeleSignal("Controller:" + tele_signals[ii], tele_signals_disp[ii], 0.0D, tele_signal_units[ii]));
		        // True for even iidx. Signals are laid out two per row: signal 0 at (0, y0),
		        // signal 1 at (w, y0), signal 2 at (0, y0 + h), and so on.
		        if (iidx / 2 * 2 == iidx)
		        {
		          ((TeleSignal)parameter_map.get("Controller:" + tele_signals[ii])).setGridPosition(0, ((TeleSignal)parameter_map.get(orderedParaList[(order_idx - 1)])).getGridPosition().y + ((TeleSignal)parameter_map.get(orderedParaList[(order_idx - 1)])).getGridDimension().height);
		        }
		        else
		        {
		          ((TeleSignal)parameter_map.get("Controller:" + tele_signals[ii])).setGridPosition(((TeleSignal)parameter_map.get(orderedParaList[(order_idx - 1)])).getGridPosition().x + ((TeleSignal)parameter_map.get(orderedParaList[(order_idx - 1)])).getGridDimension().width, ((TeleSignal)parameter_map.get(orderedParaList[(order_idx - 1)])).getGridPosition().y);
		        }
		        iidx++;
		        orderedParaList[(order_idx++)] = ("Controller:" + tele_signals[ii]);
		        ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      }

		      // paneId follows the order the sub panes were added: 0 Telemetry, 1 IMON Pin, 2
		      // CONFIG_STATUS.
		      paneId++;
		      // IMON Pin Volt
		      parameter_map.put("Controller:" + strImonPinVolt, dispImonPinVolt);
		      ((TeleSignal)parameter_map.get("Controller:" + strImonPinVolt)).setGridPosition(0, 0);
		      orderedParaList[(order_idx++)] = ("Controller:" + strImonPinVolt);
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
		      paneId++;
		      // CONFIG_STATUS
		      jpanel = new JPanel();
		      jpanel.setLayout(new GridBagLayout());
		      jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
		      addSubPaneList(jpanel);
		      
		      parameter_map.put(button_list[8], new CommandButton(button_list[8], "Read Configuration", Color.WHITE, Color.blue));
		      ((CommandButton)parameter_map.get(button_list[8])).setGridPosition(0, 0);
		      orderedParaList[(order_idx++)] = button_list[8];
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
		      ParameterConfig para_config;
		      
		      // Each config entry uses its label as both map key and name, and starts on the first
		      // option. The STR_CONF_* labels must stay distinct from the button and "Controller:"
		      // keys, or a put would replace an earlier entry.
		      para_config = new ParameterConfig(STR_CONF_OC_LIMIT, STR_CONF_OC_LIMIT, Color.BLACK, Color.yellow, Opt_OC_LIMIT[0], Opt_OC_LIMIT, null, null, false, true, true);
		      parameter_map.put(STR_CONF_OC_LIMIT, para_config);
		      para_config.setGridPosition(0, 1);
		      orderedParaList[(order_idx++)] = STR_CONF_OC_LIMIT;
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
		      para_config = new ParameterConfig(STR_CONF_OSC_FREQ, STR_CONF_OSC_FREQ, Color.BLACK, Color.yellow, Opt_OSC_FREQ[0], Opt_OSC_FREQ, null, null, false, true, true);
		      parameter_map.put(STR_CONF_OSC_FREQ, para_config);
		      para_config.setGridPosition(0, 2);
		      orderedParaList[(order_idx++)] = STR_CONF_OSC_FREQ;
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
		      para_config = new ParameterConfig(STR_CONF_PH_SHIFT, STR_CONF_PH_SHIFT, Color.BLACK, Color.yellow, Opt_PH_SHIFT[0], Opt_PH_SHIFT, null, null, false, true, true);
		      parameter_map.put(STR_CONF_PH_SHIFT, para_config);
		      para_config.setGridPosition(0, 3);
		      orderedParaList[(order_idx++)] = STR_CONF_PH_SHIFT;
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
		      para_config = new ParameterConfig(STR_CONF_SYNC_PIN, STR_CONF_SYNC_PIN, Color.BLACK, Color.yellow, Opt_SYNC_PIN[0], Opt_SYNC_PIN, null, null, false, true, true);
		      parameter_map.put(STR_CONF_SYNC_PIN, para_config);
		      para_config.setGridPosition(0, 4);
		      orderedParaList[(order_idx++)] = STR_CONF_SYNC_PIN;
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
		      para_config = new ParameterConfig(STR_CONF_CLKSYNC_PIN, STR_CONF_CLKSYNC_PIN, Color.BLACK, Color.yellow, Opt_CLKSYNC_PIN[0], Opt_CLKSYNC_PIN, null, null, false, true, true);
		      parameter_map.put(STR_CONF_CLKSYNC_PIN, para_config);
		      para_config.setGridPosition(0, 5);
		      orderedParaList[(order_idx++)] = STR_CONF_CLKSYNC_PIN;
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);
		      
		      
		      para_config = new ParameterConfig(STR_CONF_DEVICE, STR_CONF_DEVICE, Color.BLACK, Color.yellow, Opt_DEVICE[0], Opt_DEVICE, null, null, false, true, true);
		      parameter_map.put(STR_CONF_DEVICE, para_config);
		      para_config.setGridPosition(0, 6);
		      orderedParaList[(order_idx++)] = STR_CONF_DEVICE;
		      ((IFParameterDef)parameter_map.get(orderedParaList[(order_idx - 1)])).setPaneID(paneId);

		      
		      
		      if (!subPaneLoc.isEmpty())
		      {
		        subPaneLocList.add(subPaneLoc);
		        setSubPaneLocList(subPaneLocList);
		      }
		      // Trims unused slots so the ordered list holds only real keys.
		      if (order_idx < orderedParaList.length)
		      {
		        String[] oList = new String[order_idx];
		        System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
		        setOrderedParaList(oList);
		      }
		      else
		      {
		        setOrderedParaList(orderedParaList);
		      }
		    }

			/**
			 * Only this constructor creates dispImonPinVolt and turns off selection support, so
			 * makeView needs an instance built this way.
			 */
			public EvalMonitor(String name, GUIParameters gui, boolean isMster)
			{
				super(name, gui);
				isMaster = isMster;
				feature_type = IFFeatureControl.Data_Type.RW;
				feature_group = IFFeatureControl.Data_Group.Public;
				isMonitorSupported = false;
				isSelectSupported = false;
				dispImonPinVolt = new TeleSignal(strImonPinVolt, strImonPinVolt, 0.0D, Enums.eUnitVolt.mVolts.toString());
			}

			/**
			 * Leaves dispImonPinVolt null, so makeView cannot be run on an instance built this
			 * way.
			 */
			public EvalMonitor(String name, boolean isMster)
			{
				super(name);
				isMaster = isMster;
				feature_type = IFFeatureControl.Data_Type.RW;
				feature_group = IFFeatureControl.Data_Group.Public;
				isMonitorSupported = false;
			}

			public TeleSignal dispImonPinVolt = null;
        }

        JPopupMenu featurePopupMenu = null;
        String display_name = "Open configure window";
		 /**
		  * Only relays out the panel; the undock and close handlers change no state here.
		  */
		 public void undockPanelClicked(IFFeatureControl.IFFeatureDef it, MouseEvent e)
		 {
			 myPanel.repaint();
			 myPanel.revalidate();
		 }
		 public void closePanelClicked(IFFeatureControl.IFFeatureDef it, MouseEvent e)
		 {
			 myPanel.repaint();
			 myPanel.revalidate();
		 }

		 /**
		  * Restores the docked layout: hides any undocked frames and shows the scroll panes that
		  * exist again. Its divider positions (300 vertical, 400 horizontal) differ from the 400
		  * and 550 set when the view is first built.
		  */
		 public void defaultViewClicked(MouseEvent e)
		 {
			 if(genCtrlFrame != null)
			 genCtrlFrame.setVisible(false);
			 if(fltCtrlFrame != null)
			 fltCtrlFrame.setVisible(false);
			 if(leftScrollPane != null)
			 leftScrollPane.setVisible(true);
			 if(rightDScrollPane != null)
			 rightDScrollPane.setVisible(true);
			 vSplitPane.setDividerLocation(300);
			 hSplitPane.setDividerLocation(400);
			 myPanel.repaint();
			 myPanel.revalidate();
		 }
		/**
		 * Registers this feature's panel with the monitor panel; the return value is always null.
		 */
		public Object init(Object ob)
		{
			getMyPanel().getIRadFrame().getMonitorPanel().registerFeature(getMyPanel());
			return null;
		}

		protected JPanel makeCommandView()
		{
			// FlowLayout(3) is LEADING alignment; FlowLayout(2) below is RIGHT.
			JPanel topCenterPanel = new JPanel(new FlowLayout(3));
		    topCenterPanel.setBorder(null);
		    topCenterPanel.add(getCommonMonConfigPanel());
		    //////////top right panel
		    JPanel upperRightPanel = new JPanel(new FlowLayout(2));
		    upperRightPanel.add(jBDefaultView);

		    //top panel
		    JPanel topPanel = new JPanel();
		    topPanel.setLayout(new BorderLayout());
		    topPanel.add(topCenterPanel, "West");
		    topPanel.add(upperRightPanel, "East");
		    return topPanel;
		}

		protected JPanel makeFeatureView()
		{
			
		    // The monitor is built once and reused on later calls, but a new scroll pane is
		    // wrapped around its panel each time.
		    if (teleMonitor == null)
		    {
		      teleMonitor = new EvalMonitor(strMoniTele, myEval.getGUIParameters(), true);
		      teleMonitor.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
		    }
		
		    rightUScrollPane = new JScrollPane(teleMonitor.getMyPanel());

		    // 0 is a vertical split (top and bottom); the 1 below is a horizontal split (left and
		    // right).
		    vSplitPane = new JSplitPane(0, rightUScrollPane, rightDScrollPane);
		    vSplitPane.setDividerLocation(400);

		    hSplitPane = new JSplitPane(1, leftScrollPane, vSplitPane);
		    hSplitPane.setDividerLocation(550);
		    
		    
		    JPanel jp = new JPanel();
		    jp.setLayout(new BorderLayout());
		    jp.add(hSplitPane, "North");
			  jp.setSize(300, 300);
		    return jp;
		}

		public FeaturePanel newFeaturePanel(NavigatorGUI iRad)
	    {
	      // The command and feature views are handed to the panel before init() runs.
	      myPanel = new ISL70009FeaturePanel(iRad, this);
	      ((ISL70009FeaturePanel)myPanel).setInPCommand(makeCommandView());
	      ((ISL70009FeaturePanel)myPanel).setInPFeature(makeFeatureView());
	      myPanel.init();
	      // Select all and Deselect all are hidden after init(); this view provides its own
	      // buttons with those names.
	      myPanel.jBFeatureSelectAll.setVisible(false);
	      myPanel.jBFeatureDeselectAll.setVisible(false);
	      return myPanel;
	    }

	    ReadCommand readCommand = new ReadCommand();
	    WriteCommand writeCommand = new WriteCommand();

	    class ReadCommand extends Command
	    {
		    class ReadCallback implements Command.CommandCallback
		    {
		      public Object runCallback(Object obj)
		      {
		    	  // The device is looked up by "PMBus:Commands:" plus this feature's name and cast
		    	  // to ISL70009PMBUS.
		    	  ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)(ISL70009FeatureCtrlIF.this.myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + MonitorCtrlMonitor.this.feature_name));
		    	  	String rName = "VOUT_OV_LIMIT";
					// Registers are read in a fixed order, and the first null read stops the chain
					// with an error. Later registers are then not read and their displays keep
					// their old values.
					Long v = devPMBUS.getRegAccess().read_register_single(rName);
					if(v != null)
			        {
						MonitorCtrlMonitor.this.setComboBoxConfig(v, MonitorCtrlMonitor.this.CoB_Config_names[0]);
		    	  	 rName = "VOUT_UV_LIMIT";
						v = devPMBUS.getRegAccess().read_register_single(rName);
						if(v != null)
				        {
							MonitorCtrlMonitor.this.setComboBoxConfig(v, MonitorCtrlMonitor.this.CoB_Config_names[1]);
			    	  	 rName = "EN_PWM_PH";
							v = devPMBUS.getRegAccess().read_register_single(rName);
							if(v != null)
					        {
							// Display status
							MonitorCtrlMonitor.this.setComboBoxConfig(v, MonitorCtrlMonitor.this.CoB_Config_names[2]);
			    	  	 rName = "SS_CONFIG";
							v = devPMBUS.getRegAccess().read_register_single(rName);
							if(v != null)
					        {
							// Display status
							MonitorCtrlMonitor.this.setComboBoxConfig(v, MonitorCtrlMonitor.this.CoB_Config_names[3]);
			    	  	 rName = "PG_DLY_OC_TH";
							v = devPMBUS.getRegAccess().read_register_single(rName);
							if(v != null)
					        {
							// Display status
							MonitorCtrlMonitor.this.setComboBoxConfig(v, MonitorCtrlMonitor.this.CoB_Config_names[4]);
			    	  	 rName = "VOUT_TRANSRATE";
							v = devPMBUS.getRegAccess().read_register_single(rName);
							if(v != null)
					        {
							// Display status
							MonitorCtrlMonitor.this.setComboBoxConfig(v, MonitorCtrlMonitor.this.CoB_Config_names[5]);
			    	  	 // Unlike the earlier registers, this value goes to a text field with a
			    	  	 // 0.008 factor instead of a combo box.
			    	  	 rName = "VOUT_COMMAND";
							v = devPMBUS.getRegAccess().read_register_single(rName);
							if(v != null)
					        {
							// Display status
							MonitorCtrlMonitor.this.setVoltTextField(v, MonitorCtrlMonitor.this.CoB_Config_names[6], (0.008));
			    	  	
							((IFParameterDef)MonitorCtrlMonitor.this.parameter_map.get(MonitorCtrlMonitor.this.CoB_Config_names[7])).read_parameter(null);
							// Every path returns null; failures are reported only through
							// Util.errMsg.
							return null;
					        }
							else
							{
								Util.errMsg("Failed in I2C access!\n");
								return null;
							}
					          }
							else
							{
								Util.errMsg("Failed in I2C access!\n");
								return null;
							}
					          }
							else
							{
								Util.errMsg("Failed in I2C access!\n");
								return null;
							}
					          }
							else
							{
								Util.errMsg("Failed in I2C access!\n");
								return null;
							}
					          }
							else
							{
								Util.errMsg("Failed in I2C access!\n");
								return null;
							}
				          }
						else
						{
							Util.errMsg("Failed in I2C access!\n");
							return null;
						}
			          }
					else
					{
						Util.errMsg("Failed in I2C access!\n");
						return null;
					}
		      }
		    }

	      public ReadCommand()
	      {
	        // Registered as the single-read command for this feature.
	        command_name = GUICommonStrings.Feature_Command_ReadOne;
	        command_callback = new ReadCallback();
	      }
	    }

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

        /**
         * Combo box parameter cell of the configure window
         */
        class ComboBoxConfig extends IFParameterDef {
            @Override
            public Object read_parameter(String unit) {
                // Returns the selected index of the value combo box.
                Long v = null;
                // Index 1 is the value combo box. The constructor always adds the label first, the
                // value second and a unit atom third. Null is returned if that atom is not a combo
                // box, and -1 when nothing is selected.
                GUIAtom cob = atom_list.get(1);
                if (cob != null && cob.atom_widget instanceof JComboBox<?>)
                    v = (long) ((JComboBox<?>) cob.atom_widget).getSelectedIndex();

                return v;
            }

            /** Update configure cell combobox value without command
             * @param val index of the value option, as Long
             * @param unit unused
             */
            @Override
            public int write_parameter(Object val, String unit) {
                if (val != null && val instanceof Long) {
                    int idx = (int) (long) (Long) val;
                    // An index outside value_options keeps the previous value, which is selected
                    // again, and the call still returns NORMAL. Only a null or non-Long val gives
                    // EXCEPTION.
                    if (idx >= 0 && idx < value_options.length)
                        value = value_options[idx];
                    ((JComboBox<?>) atom_list.get(1).atom_widget).setSelectedItem(value);

                    return CommonDefs.RETURN_VALUE.NORMAL;
                }

                return CommonDefs.RETURN_VALUE.EXCEPTION;
            }

            @Override
            public void regOKActionPerformed() {
                // Not needed for this method.
            }

            @Override
            public void command_read_all() {
                // Not needed for this method.
            }

            /** Constructor
             *
             * @param name Parameter name
             * @param displayName Display name
             * @param foreColor Foreground color, or null for the default
             * @param bgColor Background color, or null for the default
             * @param oVal Value
             * @param oValList Value options
             * @param sUnit Unit as String
             * @param sUnitList Unit options as String[]
             */
            public ComboBoxConfig(String name, String displayName, Color foreColor, Color bgColor, Object oVal,
                                  Object[] oValList, String sUnit, String[] sUnitList) {
                parameter_name = name;
                display_name = displayName;

                value = oVal;
                value_options = oValList;
                unit = sUnit;
                unit_options = sUnitList;

                // Parameter_name
                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                if (foreColor != null)
                    ((JLabel) ga.atom_widget).setForeground(foreColor);
                if (bgColor != null)
                    ((JLabel) ga.atom_widget).setBackground(bgColor);
                atom_list.add(ga);

                // Value
                ga = new GUIAtom(parameter_name + ":Value",
                        display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(value_options));
                ((JComboBox<?>) ga.atom_widget).setMinimumSize(new Dimension(200, 20));
                if (value != null)
                    ((JComboBox<?>) ga.atom_widget).setSelectedItem(value);
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                // The OC_NOC value box spans three grid columns. This only happens when
                // parameter_name equals the OC_NOC field exactly.
                if (parameter_name.equals(OC_NOC))
                    ga.width_in_grids = 3;
                else
                    ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);

                // Unit
                if (sUnitList != null) {
                    ga = new GUIAtom(parameter_name + ":Unit",
                            display_name, GUICommonStrings.Widget_Type_ComboBox);
                    ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel<>(unit_options));
                    if (unit != null)
                        ((JComboBox<?>) ga.atom_widget).setSelectedItem(unit);
                    ga.offsetX_in_grids = 2;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    atom_list.add(ga);
                } else {
                    // A single unit becomes a fixed label instead of a combo box.
                    if (sUnit != null) {
                        // unit equals sUnit here, so the label text and the atom display name are
                        // the same string.
                        ga = new GUIAtom(parameter_name + ":Unit",
                                sUnit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText(unit);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                        if (foreColor != null)
                            ((JLabel) ga.atom_widget).setForeground(foreColor);
                        if (bgColor != null)
                            ((JLabel) ga.atom_widget).setBackground(bgColor);
                    } else {
                        // Even without any unit, a hidden "NA" label is added. Every row therefore
                        // has a unit atom in column 2 and the same number of atoms.
                        ga = new GUIAtom(parameter_name + ":Unit",
                                sUnit, GUICommonStrings.Widget_Type_Label);
                        ((JLabel) ga.atom_widget).setText("NA");
                        ((JLabel) ga.atom_widget).setVisible(false);
                        ga.offsetX_in_grids = 2;
                        ga.offsetY_in_grids = offsetY;
                        ga.height_in_grids = 1;
                        ga.width_in_grids = 1;
                    }
                    atom_list.add(ga);
                }
            }
        }

        /**
         * set a RadioButton using the OPERATION register to on or off
         */
        class RadioButtonConfig extends IFParameterDef {
            /**
             * Acts only on atom 0, and only if it holds a radio button.
             */
            @Override
            public void setIsChecked(boolean isOn) {
                if (atom_list != null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton)
                            ((JRadioButton) obb).setSelected(isOn);
                    }
                }
            }

            /**
             * Returns false when atom 0 is missing or is not a radio button.
             */
            @Override
            public boolean getIsChecked() {
                if (atom_list != null && !atom_list.isEmpty()) {
                    Object ob = atom_list.get(0);
                    if (ob != null) {
                        Object obb = ((GUIAtom) ob).atom_widget;
                        if (obb != null && obb instanceof JRadioButton)
                            return ((JRadioButton) obb).isSelected();
                    }
                }

                return false;
            }

            /**
             * Read OPERATION register value
             *
             * @return String on or off
             */
            @Override
            public Object read_parameter(String unit) {
                // The PMBus device is looked up under "PMBus:Commands:" followed by feature_name,
                // so feature_name must match a device registered under that key.
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) (myEval.getRegisterControlIF())
                        .getIFDevice("PMBus:Commands:" + feature_name); //$NON-NLS-1$
                String rName = "OPERATION"; //$NON-NLS-1$
                Long v;

                // A null from the register read means the access failed. In that case the widgets
                // are left as they were and null is returned.
                v = devPMBUS.getRegAccess().read_register_single(rName);
                if (v == null) {
                    Util.errMsg("Failed in I2C access!\n"); //$NON-NLS-1$
                    return null;
                }

                else {
                    // Only 0 counts as OFF and gives a red button; any other value shows ON with a
                    // green button.
                    if (v == 0)
                        value = Enums.eSwitch.OFF.toString();
                    else
                        value = Enums.eSwitch.ON.toString();
                }

                ((JButton) atom_list.get(1).atom_widget).setText(display_name + " "
                        + value);
                ((JRadioButton) atom_list.get(0).atom_widget).setSelected(!(v == 0));
                ((JButton) atom_list.get(1).atom_widget)
                        .setBackground(((v == 0) ? Color.red : Color.green));

                return value;
            }

            @Override
            public int write_parameter(Object val, String unit) {
                // Writes ON or OFF to the OPERATION register and updates the widgets.
                if (!(val instanceof String) || Util.findStringInArray((String) val, Enums.eSwitch.ToStrings()) < 0) {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                value = val;
                ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) (myEval.getRegisterControlIF())
                        .getIFDevice("PMBus:Commands:" + feature_name); //$NON-NLS-1$
                String rName = "OPERATION"; //$NON-NLS-1$
                // ON writes 2 to OPERATION and OFF writes 0. read_parameter treats any nonzero
                // register value as ON, so reading back after writing ON shows ON.
                long v = val.equals(Enums.eSwitch.ON.toString()) ? 2 : 0;

                ((JButton) atom_list.get(1).atom_widget).setText(display_name + " "
                        + value);
                ((JRadioButton) atom_list.get(0).atom_widget).setSelected(!(v == 0));
                ((JButton) atom_list.get(1).atom_widget)
                        .setBackground(((v == 0) ? Color.red : Color.green));

                // The widgets above already show the requested state before this write, so they
                // are not reverted when the write reports an error. The write's return code is
                // passed back unchanged.
                return devPMBUS.getRegAccess().write_register_single(rName, v);
            }

            @Override
            public void regOKActionPerformed() {
                // Not needed for this method.
            }

            @Override
            public void command_read_all() {
                // Not needed for this method.
            }

            /** Constructor
             *
             * @param name Parameter name
             * @param displayName Display name
             * @param oVal unused; the value starts as ON
             */
            public RadioButtonConfig(String name, String displayName, Object oVal) {
                parameter_name = name;
                display_name = displayName;

                // oVal is ignored and the value starts as ON. The radio selection and button
                // colour are only set by the first read_parameter or write_parameter.
                value = Enums.eSwitch.ON.toString();
                value_options = Enums.eSwitch.ToStrings();

                int offsetY = 0;
                GUIAtom ga = new GUIAtom(parameter_name, "", GUICommonStrings.Widget_Type_RadioSelButton);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                ga.setAnchor(GridBagConstraints.LINE_END);
                ((JRadioButton) ga.atom_widget).addActionListener((l) -> {
                    JRadioButton jb = (JRadioButton) l.getSource();
                    String val = jb.isSelected() ? Enums.eSwitch.ON.toString() : Enums.eSwitch.OFF.toString();
                    // Every click writes the OPERATION register at once, with no separate OK step.
                    write_parameter(val, null);
                });
                atom_list.add(ga);

                // Value
                ga = new GUIAtom(parameter_name + ":Value",
                        display_name, GUICommonStrings.Widget_Type_Button);
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                ((JButton) ga.atom_widget).setForeground(Color.BLACK);
                atom_list.add(ga);
            }
        }

        /**
         * Set voltage field to configuration text field units of Volts
         *
         * @param dv       voltage in binary
         * @param pName    parameter name
         * @param convRate voltage dac conversion rate
         */
        @SuppressWarnings("unchecked")
        void setVoltTextField(Long dv, String pName, double convRate) {
            // Only the low 8 bits are used: dv 0x1A5 gives 0xA5 = 165, and with convRate 0.01 that
            // writes 1.65 V. A parameter missing from parameter_map is skipped silently.
            long v = dv & 0xff;
            double vVolts = v * convRate;
            TextFieldConfig tfc;
            tfc = (TextFieldConfig) parameter_map.get(pName);
            if (tfc != null)
                tfc.write_parameter(vVolts, Enums.eUnitVolt.Volts.toString());
        }

        /**
         * Read voltage field from configuration text field, units of Volts
         *
         * @param  pName    parameter name
         * @param  convRate voltage dac conversion rate
         * @return voltage in binary
         */
        @SuppressWarnings("unchecked")
        Long getVoltTextField(String pName, double convRate) {
            Long rv = null;
            TextFieldConfig tfc;
            tfc = (TextFieldConfig) parameter_map.get(pName);
            Double uL = (Double) tfc.getUpperLimit(Enums.eUnitVolt.Volts.toString());
            Double lL = (Double) tfc.getLowerLimit(Enums.eUnitVolt.Volts.toString());

            Object o = tfc.read_parameter(Enums.eUnitVolt.Volts.toString());
            Double vVolts = (Double) o;
            if (vVolts != null) {
                // Clamping happens only when both limits are set, and the lower limit is checked
                // first. The clamped value is written back to the field so the display matches the
                // returned code.
                if (uL != null && lL != null) {
                    if (vVolts < lL) {
                        vVolts = lL;
                        Util.infoMsg("Voltage was below limit. Set to the limit automatically.\n");
                        tfc.write_parameter((Object) lL, Enums.eUnitVolt.Volts.toString());
                    }
                    if (vVolts > uL) {
                        vVolts = uL;
                        Util.infoMsg("Voltage was above limit. Set to the limit automatically.\n");
                        tfc.write_parameter((Object) uL, Enums.eUnitVolt.Volts.toString());
                    }
                }
                // The cast truncates toward zero: 1.657 V with convRate 100 gives 165.7 and
                // returns 165. convRate multiplies here just as in setVoltTextField, so here it
                // means codes per volt, while there it means volts per code.
                rv = (long) (vVolts * convRate);
            }
            return rv;
        }

        /**
         * Set combo box configuration value
         *
         * @param dv    hex value from DAC
         * @param pName parameter key name in parameter_map
         */
        @SuppressWarnings("unchecked")
        void setComboBoxConfig(Long dv, String pName) {
            // The low 8 bits become the option index, so 0x103 selects option 3.
            Long v = dv & 0xff;
            ComboBoxConfig tfc;
            tfc = (ComboBoxConfig) parameter_map.get(pName);
            if (tfc == null)
                return;

            tfc.write_parameter(v, null);
        }

        /**
         * Get combo box configuration selected DAC value
         * @param pName parameter key name in parameter_map
         */
        @SuppressWarnings("unchecked")
        Long getComboBoxConfig(String pName) {
            Long v = null;
            ComboBoxConfig tfc = (ComboBoxConfig) parameter_map.get(pName);
            if (tfc != null) {
                Object o = tfc.read_parameter(null);
                v = (Long) o;
            }
            // Null when the parameter is not in parameter_map; -1 when its combo box has nothing
            // selected.
            return v;
        }

        JFrame featurePopupFrame = null;

        // override from super class
        @Override
        public Object BlockDiagramMouseLeftClicked(Object obj) {
            if (obj instanceof MouseEvent) {
                MouseEvent mEvt = (MouseEvent) obj;
                // The popup menu is built on the first click and reused afterwards. The window is
                // built on the first menu choice and later only made visible again.
                if (featurePopupMenu == null) {
                    featurePopupMenu = new JPopupMenu("");
                    JMenuItem title = new JMenuItem(display_name);
                    title.addActionListener((evt) -> {
                        if (featurePopupFrame == null) {
                            FeaturePanel panel = getMyPanel(myEval.getGlobalSettings().getNavigatorGUI());
                            panel.setPreferredSize(new Dimension(600, 700));
                            featurePopupFrame = Util.popupWinLookAndFeel(panel, CommonDefs.RenesasLogoFileDir, feature_name, panel.getWidth(), panel.getHeight());
                        } else
                            featurePopupFrame.setVisible(true);
                    });
                    featurePopupMenu.add(title);
                }
                featurePopupMenu.show(mEvt.getComponent(), mEvt.getX(), mEvt.getY());
                // Returns null whether or not the event was a mouse event.
                return null;
            }
            return null;
        }

        public MonitorCtrlMonitor(String name) {
            super(name);

            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;

            jBDefaultView.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    defaultViewClicked(e);
                }
            });
        }
    }//End of class MonitorCtrlMonitor

    @Override
    public DeviceSysConfig getDeviceParaFeature() {
        // The instance stored in Feature_Map under strDevParaPanel is reused when present.
        // Otherwise a new one is created and cached only in this field.
        if (deviceSysConfig == null) {
            if (Feature_Map != null && Feature_Map.get(ISL70009GUICommonStrings.strDevParaPanel) != null)
                deviceSysConfig = (DeviceSysConfig) Feature_Map.get(ISL70009GUICommonStrings.strDevParaPanel);
            else
                deviceSysConfig = new DeviceSysConfig(ISL70009GUICommonStrings.strDevParaPanel);
        }
        return deviceSysConfig;
    }
    boolean isCeramic = false;
    /**
     * Panel that chooses the evaluation board system and the I2C address of each board role, and
     * turns that choice into parameter messages.
     */
    public class DeviceSysConfig  extends IFFeatureDef
    {
        /**
         * Indices are fixed: 0 is the 8-phase, 1 the 4-phase and 2 the 1-phase board. Every lookup
         * in this class uses them.
         */
        String[] system_list = new String[]{"8 Phase EVB", "4 Phase EVB", "1 Phase 500KHz EVB"};
        String[] sys4_I2cAddr = new String[]{"Leader", "Follower_1", "Follower_2", "Follower_3", "Follower_4",
            "Follower_5", "Follower_6", "Follower_7"};
        /**
         * Needs at least 8 entries, because role k preselects entry k up to Follower_7.
         */
        String[] I2C_strAddr_list = ISL70009Eval.I2C_strAddr_list;

        /**
         * The select-all and deselect-all buttons are hidden on this panel.
         */
        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            myPanel = new FeaturePanelExt(iRad, DeviceSysConfig.this);
            myPanel.init();
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);

            return myPanel;
        }

        @Override
        public ParameterMessage[] getParameterMessages() {
            ParameterMessage[] pMsgs = null;

            // The first checked system entry selects the mode
            int systemModeId = 0;
            // The first checked system entry wins. At least one of the three must be checked,
            // because the index is used in system_list right after the loop.
            for (systemModeId = 0; systemModeId < system_list.length; systemModeId++) {
                String paraName = system_list[systemModeId];
                if (((CheckBox) parameter_map.get(paraName)).getSelect())
                    break;
            }

            ParameterMessage system_mode = new ParameterMessage("SYSTEM_MODE",
                    new ValueMessage(system_list[systemModeId],
                            system_list),
                    new ValueMessage(null, null));

            int idx;
            String paraName0;

            // The message count is 1 plus the addresses sent. 8 Phase sends the leader and three
            // followers (5 messages), 4 Phase sends the leader and one follower (3), and 1 Phase
            // sends only the leader (2).
            switch (systemModeId) {
                case 0:
                    pMsgs = new ParameterMessage[5];
                    ParameterMessage leader_addr, follower1_addr, follower2_addr, follower3_addr;
                    pMsgs[0] = system_mode;

                    // Parameters are keyed "system:role", e.g. "8 Phase EVB:Leader". The selected
                    // index goes straight into I2C_strAddr_list, so the combo options must follow
                    // that list's order.
                    paraName0 = system_list[0] + ":" + sys4_I2cAddr[0];
                    idx = ((ComboBoxConfig) parameter_map.get(paraName0)).getComboBox().getSelectedIndex();
                    leader_addr = new ParameterMessage(sys4_I2cAddr[0],
                            new ValueMessage(I2C_strAddr_list[idx],
                                    I2C_strAddr_list),
                            new ValueMessage(null, null));
                    pMsgs[1] = leader_addr;

                    paraName0 = system_list[0] + ":" + sys4_I2cAddr[1];
                    idx = ((ComboBoxConfig) parameter_map.get(paraName0)).getComboBox().getSelectedIndex();
                    follower1_addr = new ParameterMessage(sys4_I2cAddr[1],
                            new ValueMessage(I2C_strAddr_list[idx],
                                    I2C_strAddr_list),
                            new ValueMessage(null, null));
                    pMsgs[2] = follower1_addr;

                    paraName0 = system_list[0] + ":" + sys4_I2cAddr[2];
                    idx = ((ComboBoxConfig) parameter_map.get(paraName0)).getComboBox().getSelectedIndex();
                    follower2_addr = new ParameterMessage(sys4_I2cAddr[2],
                            new ValueMessage(I2C_strAddr_list[idx],
                                    I2C_strAddr_list),
                            new ValueMessage(null, null));
                    pMsgs[3] = follower2_addr;

                    paraName0 = system_list[0] + ":" + sys4_I2cAddr[3];
                    idx = ((ComboBoxConfig) parameter_map.get(paraName0)).getComboBox().getSelectedIndex();
                    follower3_addr = new ParameterMessage(sys4_I2cAddr[3],
                            new ValueMessage(I2C_strAddr_list[idx],
                                    I2C_strAddr_list),
                            new ValueMessage(null, null));
                    pMsgs[4] = follower3_addr;
                    break;
                case 1:
                    pMsgs = new ParameterMessage[3];
                    pMsgs[0] = system_mode;

                    paraName0 = system_list[1] + ":" + sys4_I2cAddr[0];
                    idx = ((ComboBoxConfig) parameter_map.get(paraName0)).getComboBox().getSelectedIndex();
                    ParameterMessage leader_addr4 = new ParameterMessage(sys4_I2cAddr[0],
                            new ValueMessage(I2C_strAddr_list[idx],
                                    I2C_strAddr_list),
                            new ValueMessage(null, null));
                    pMsgs[1] = leader_addr4;

                    paraName0 = system_list[1] + ":" + sys4_I2cAddr[1];
                    idx = ((ComboBoxConfig) parameter_map.get(paraName0)).getComboBox().getSelectedIndex();
                    ParameterMessage follower1_addr4 = new ParameterMessage(sys4_I2cAddr[1],
                            new ValueMessage(I2C_strAddr_list[idx],
                                    I2C_strAddr_list),
                            new ValueMessage(null, null));
                    pMsgs[2] = follower1_addr4;
                    break;

                case 2:
                    pMsgs = new ParameterMessage[2];
                    pMsgs[0] = system_mode;

                    paraName0 = system_list[2] + ":" + sys4_I2cAddr[0];
                    idx = ((ComboBoxConfig) parameter_map.get(paraName0)).getComboBox().getSelectedIndex();
                    ParameterMessage leader_addr1 = new ParameterMessage(sys4_I2cAddr[0],
                            new ValueMessage(I2C_strAddr_list[idx],
                                    I2C_strAddr_list),
                            new ValueMessage(null, null));
                    pMsgs[1] = leader_addr1;
                    break;
            }

            return pMsgs;
        }

        /**
         * Parameter made of a single check box atom. Its selected state lives only in the widget.
         */
        class CheckBox extends IFFeatureControl.IFParameterDef {

            /**
             * Neither parameter type can be read or written through the generic path: reads give
             * null and writes give EXCEPTION. The choice leaves the page only through
             * setSysConfig.
             */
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
             * AbstractButton.setSelected fires no ActionEvent, so this never re-enters
             * SysSelecPerformed. Does nothing when there is no atom or the atom is not a check
             * box.
             */
            public void setSelect(boolean bo) {
                if (atom_list == null || atom_list.isEmpty()) {
                    return;
                }
                GUIAtom ga = atom_list.get(0);
                if (ga.atom_widget instanceof JCheckBox) {
                    ((JCheckBox) ga.atom_widget).setSelected(bo);
                }
            }

            /**
             * Gives false when the atom is missing, so a missing box counts as not selected.
             */
            public boolean getSelect() {
                if (atom_list == null || atom_list.isEmpty()) {
                    return false;
                }
                GUIAtom ga = atom_list.get(0);
                if (ga.atom_widget instanceof JCheckBox) {
                    return ((JCheckBox) ga.atom_widget).isSelected();
                }
                return false;
            }

            /**
             * Acts only when exactly one atom is present, which is the shape this constructor
             * builds.
             */
            public void setVisible(boolean b) {
                if (atom_list == null || atom_list.size() != 1) {
                    return;
                }
                if (atom_list.get(0).atom_widget instanceof JCheckBox) {
                    JCheckBox jb = (JCheckBox) atom_list.get(0).atom_widget;
                    jb.setVisible(b);
                }
            }

            /**
             * The box starts at grid offset 0,0 and one grid square in size. The caller places it
             * with setGridPosition.
             */
            public CheckBox(String name, String displayName, Color foreColor, Color bgColor) {

                parameter_name = name;
                display_name = displayName;
                isChecked = false;

                int offsetY = 0;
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
                ((JCheckBox) ga.atom_widget).addActionListener((java.awt.event.ActionEvent e) -> {
                    // Every click, even on the box that is already checked, rebuilds the feature
                    // around this box's name. The box is then reselected, so a click can never
                    // leave every box cleared.
                    SysSelecPerformed(parameter_name);
                });
                atom_list.add(ga);

            }

        }

        /**
         * Parameter made of two atoms: a label at index 0 and a combo box at index 1. The combo
         * atom's name adds ":Value" to the parameter name.
         */
        class ComboBoxConfig extends IFFeatureControl.IFParameterDef {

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
             * Gives the combo at atom index 1, or null when fewer than two atoms exist. Callers in
             * this class dereference the result directly.
             */
            public JComboBox getComboBox() {
                if (atom_list == null || atom_list.size() < 2) {
                    return null;
                }
                int idx = 1;
                GUIAtom ga = atom_list.get(idx++);
                return (JComboBox) ga.atom_widget;
            }

            /**
             * Acts only when the atom list has exactly two entries, the label and the combo.
             */
            public void setVisible(boolean b) {
                if (atom_list == null || atom_list.size() != 2) {
                    return;
                }

                if (atom_list.get(0).atom_widget instanceof JLabel) {
                    JLabel jb = (JLabel) atom_list.get(0).atom_widget;
                    jb.setVisible(b);
                }

                if (atom_list.get(1).atom_widget instanceof JComboBox) {
                    JComboBox jb = (JComboBox) atom_list.get(1).atom_widget;
                    jb.setVisible(b);
                }
            }

            /**
             * oVal preselects an entry of oValList and should be one of its elements. sUnit and
             * sUnitList are stored but not used here.
             */
            public ComboBoxConfig(String name, String displayName, Color foreColor,
                                  Color bgColor, Object oVal, Object[] oValList, String sUnit, String[] sUnitList) {
                parameter_name = name;
                display_name = displayName;
                value = oVal;
                value_options = oValList;
                unit = sUnit;
                unit_options = sUnitList;

                int offsetY = 0;
                GUIAtom ga;

                // Label
                ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Label);
                ga.offsetX_in_grids = 0;
                ga.offsetY_in_grids = offsetY;
                ga.height_in_grids = 1;
                ga.width_in_grids = 1;
                if (foreColor != null) {
                    ((JLabel) ga.atom_widget).setForeground(foreColor);
                }
                if (bgColor != null) {
                    ((JLabel) ga.atom_widget).setBackground(bgColor);
                }

                atom_list.add(ga);
                
                // ComboBox 
                ga = new GUIAtom(parameter_name + ":Value", display_name, GUICommonStrings.Widget_Type_ComboBox);
                ((JComboBox) ga.atom_widget).setModel(new DefaultComboBoxModel(value_options));
                ((JComboBox) ga.atom_widget).setMinimumSize(new java.awt.Dimension(200, 20));
                ((JComboBox) ga.atom_widget).addActionListener((java.awt.event.ActionEvent e) -> {
                    ComboSelecPerformed(parameter_name);
                });
                // The listener is already attached, so this preselection reaches
                // ComboSelecPerformed during construction. The size guard there drops that call.
                if (value != null) {
                    ((JComboBox) ga.atom_widget).setSelectedItem(value);
                }
                ga.offsetX_in_grids = 1;
                ga.offsetY_in_grids = offsetY;
                ga.width_in_grids = 1;
                ga.height_in_grids = 1;
                atom_list.add(ga);
            }

        }

        /**
         * Rebuilds both panes for the board type whose name pName contains, then redraws the page
         * and pushes the default addresses to the GUI parameters. The check boxes are built again
         * each time, so their state comes only from pName.
         */
        public void SysSelecPerformed(String pName) {
            int order_idx, paneId, ii;
            order_idx = 0;
            // Parameter Calc and Panes
            orderedParaList = new String[20];
            // 20 slots hold all 11 entries of the largest case (3 boxes plus 8 combos). While the
            // map is filling it stays smaller than this array, and ComboSelecPerformed uses that
            // to ignore events fired during the rebuild.
            parameter_map = new HashMap<>();
            paneId = 0;
            ArrayList<Integer[]> subPaneLoc = new ArrayList<>();
            ArrayList<Object> subPaneLocList = new ArrayList<>();
            javax.swing.JPanel jpanel = null;
            resetSubPaneList();
            jpanel = new javax.swing.JPanel();
            jpanel.setLayout(new java.awt.GridBagLayout());
            addSubPaneList(jpanel);
            jpanel = new javax.swing.JPanel();
            jpanel.setLayout(new java.awt.GridBagLayout());
            addSubPaneList(jpanel);
            // Pane 0: system list at the top, pane 1: detail system configuration
            subPaneLoc.add(new Integer[]{0});
            subPaneLoc.add(new Integer[]{1});
            
                String paraName0 = null;

                // Setup system list
                parameter_map.put(system_list[2], new CheckBox(system_list[2], system_list[2],
                        java.awt.Color.BLACK, java.awt.Color.yellow));
                // The boxes are laid out right to left in system_list order. Each box starts where
                // the previous box ends.
                parameter_map.get(system_list[2]).setGridPosition(0, 0);
                ((CheckBox) parameter_map.get(system_list[2])).setSelect(pName.contains(system_list[2]));
                orderedParaList[order_idx++] = system_list[2];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
                parameter_map.put(system_list[1], new CheckBox(system_list[1], system_list[1],
                        java.awt.Color.BLACK, java.awt.Color.yellow));
                parameter_map.get(system_list[1]).setGridPosition(
                        parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().x
                        + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width,
                        0);
                ((CheckBox) parameter_map.get(system_list[1])).setSelect(pName.contains(system_list[1]));
                orderedParaList[order_idx++] = system_list[1];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
                parameter_map.put(system_list[0], new CheckBox(system_list[0], system_list[0],
                        java.awt.Color.BLACK, java.awt.Color.yellow));
                parameter_map.get(system_list[0]).setGridPosition(
                        parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().x
                        + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width,
                        0);
                ((CheckBox) parameter_map.get(system_list[0])).setSelect(pName.contains(system_list[0]));
                orderedParaList[order_idx++] = system_list[0];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            
            paneId++;

            // Keys take the form "board:role", for example "4 Phase EVB:Follower_2".
            // ComboSelecPerformed looks up the same keys.
            if (pName.contains(system_list[2])) {
                paraName0 = system_list[2] + ":" + sys4_I2cAddr[0];
                parameter_map.put(paraName0, new ComboBoxConfig(paraName0, sys4_I2cAddr[0],
                        java.awt.Color.BLACK, java.awt.Color.blue, I2C_strAddr_list[0], I2C_strAddr_list, null, null));
                parameter_map.get(paraName0).setGridPosition(0, 0);
                parameter_map.get(paraName0).setGridDimension(2, 1);
                orderedParaList[order_idx++] = paraName0;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            } else if (pName.contains(system_list[1])) {
                paraName0 = system_list[1] + ":" + sys4_I2cAddr[0];
                parameter_map.put(paraName0, new ComboBoxConfig(paraName0, sys4_I2cAddr[0],
                        java.awt.Color.BLACK, java.awt.Color.blue, I2C_strAddr_list[0], I2C_strAddr_list, null, null));
                parameter_map.get(paraName0).setGridPosition(0, 0);
                parameter_map.get(paraName0).setGridDimension(2, 1);
                orderedParaList[order_idx++] = paraName0;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                String paraName1 = system_list[1] + ":" + sys4_I2cAddr[1];
                parameter_map.put(paraName1, new ComboBoxConfig(paraName1, sys4_I2cAddr[1],
                        java.awt.Color.BLACK, java.awt.Color.blue, I2C_strAddr_list[1], I2C_strAddr_list, null, null));
                parameter_map.get(paraName1).setGridPosition(
                        parameter_map.get(paraName0).getGridPosition().x
                        + parameter_map.get(paraName0).getGridDimension().width,
                        parameter_map.get(paraName0).getGridPosition().y);
                parameter_map.get(paraName1).setGridDimension(2, 1);
                orderedParaList[order_idx++] = paraName1;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                String paraName2 = system_list[1] + ":" + sys4_I2cAddr[2];
                parameter_map.put(paraName2, new ComboBoxConfig(paraName2, sys4_I2cAddr[2],
                        java.awt.Color.BLACK, java.awt.Color.blue, I2C_strAddr_list[2], I2C_strAddr_list, null, null));
                parameter_map.get(paraName2).setGridPosition(0,
                        parameter_map.get(paraName1).getGridPosition().y
                        + parameter_map.get(paraName1).getGridDimension().height);
                parameter_map.get(paraName2).setGridDimension(2, 1);
                orderedParaList[order_idx++] = paraName2;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                String paraName3 = system_list[1] + ":" + sys4_I2cAddr[3];
                parameter_map.put(paraName3, new ComboBoxConfig(paraName3, sys4_I2cAddr[3],
                        java.awt.Color.BLACK, java.awt.Color.blue, I2C_strAddr_list[3], I2C_strAddr_list, null, null));
                parameter_map.get(paraName3).setGridPosition(
                        parameter_map.get(paraName2).getGridPosition().x
                        + parameter_map.get(paraName2).getGridDimension().width,
                        parameter_map.get(paraName2).getGridPosition().y);
                parameter_map.get(paraName3).setGridDimension(2, 1);
                orderedParaList[order_idx++] = paraName3;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
            } else if (pName.contains(system_list[0])) {
                // The 8-phase board uses one Leader and seven Followers. Each role is preselected
                // to the address entry with the same index, so the Leader gets entry 0 and
                // Follower_k gets entry k.
                for (ii = 0; ii < 8; ii++) {
                    String paraNameT = system_list[0] + ":" + sys4_I2cAddr[ii];
                    parameter_map.put(paraNameT, new ComboBoxConfig(paraNameT, sys4_I2cAddr[ii],
                            java.awt.Color.BLACK, java.awt.Color.blue, I2C_strAddr_list[ii], I2C_strAddr_list, null, null));
                    // Two combos per row, each 2 wide and 1 high: ii=0 at (0,0), ii=1 at (2,0),
                    // ii=2 at (0,1), up to ii=7 at (2,3). Short-circuiting means order_idx-1 and
                    // order_idx-2 are read only when they point at combos, never at check boxes.
                    parameter_map.get(paraNameT).setGridPosition((ii & 1) == 0 ? 0 : parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().x
                            + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width,
                            ii < 2 ? 0 : parameter_map.get(orderedParaList[order_idx - 2]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx - 2]).getGridDimension().height);
                    parameter_map.get(paraNameT).setGridDimension(2, 1);
                    orderedParaList[order_idx++] = paraNameT;
                    parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
                }
            }

            // Update Pane info
            if (!subPaneLoc.isEmpty()) {
                subPaneLocList.add(subPaneLoc);
                setSubPaneLocList(subPaneLocList);
            }
            // Update Ordered Parameters
            if (order_idx < orderedParaList.length) {
                // Trims the list to the entries actually built (4, 5 or 11), so it no longer
                // carries null slots.
                String[] oList = new String[order_idx];
                System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
                setOrderedParaList(oList);
            } else {
                setOrderedParaList(orderedParaList);
            }
            
            //Update GUI Panes
            myEval.getGlobalSettings().getNavigatorGUI().makeParameterPane(myEval);

            // Update Default Values
            ISL70009Eval.eSystemType sysID = ISL70009Eval.eSystemType.phase1;
            // The defaults apply only when pName matches no board: phase1, address index 0 and no
            // followers.
            int mAddrId = 0;
            int sAddrId[] = null;

            // These values are combo indices into I2C_strAddr_list, not the addresses themselves.
            // They are read after makeParameterPane, from the combos that were just built.
            if(pName.contains(system_list[0])) {
                ((CheckBox) parameter_map.get(system_list[0])).setSelect(true);
                sysID = ISL70009Eval.eSystemType.phase8;
                mAddrId = ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[0])).getComboBox().getSelectedIndex();
                sAddrId = new int[] {((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[1])).getComboBox().getSelectedIndex(),
                    ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[2])).getComboBox().getSelectedIndex(),
                    ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[3])).getComboBox().getSelectedIndex(),
                    ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[4])).getComboBox().getSelectedIndex(),
                    ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[5])).getComboBox().getSelectedIndex(),
                    ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[6])).getComboBox().getSelectedIndex(),
                    ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[7])).getComboBox().getSelectedIndex()
                };
            } else if(pName.contains(system_list[1])) {
                ((CheckBox) parameter_map.get(system_list[1])).setSelect(true);
                sysID = ISL70009Eval.eSystemType.phase4;
                mAddrId = ((ComboBoxConfig)parameter_map.get(system_list[1] + ":" + sys4_I2cAddr[0])).getComboBox().getSelectedIndex();
                sAddrId = new int[] {((ComboBoxConfig)parameter_map.get(system_list[1] + ":" + sys4_I2cAddr[1])).getComboBox().getSelectedIndex(),
                    ((ComboBoxConfig)parameter_map.get(system_list[1] + ":" + sys4_I2cAddr[2])).getComboBox().getSelectedIndex(),
                    ((ComboBoxConfig)parameter_map.get(system_list[1] + ":" + sys4_I2cAddr[3])).getComboBox().getSelectedIndex()
                };
            }
            else if(pName.contains(system_list[2])) {
                ((CheckBox) parameter_map.get(system_list[2])).setSelect(true);
                sysID = ISL70009Eval.eSystemType.phase1;
                mAddrId = ((ComboBoxConfig)parameter_map.get(system_list[2] + ":" + sys4_I2cAddr[0])).getComboBox().getSelectedIndex();
            }
            ((ISL70009Eval.ISL70009_GUI_Parameters) myEval.getGUIParameters()).setSysConfig(sysID, mAddrId, sAddrId);
            sysConfig = ((ISL70009Eval.ISL70009_GUI_Parameters) myEval.getGUIParameters()).getSysConfig();
        }

        /**
         * Pushes the current selections whenever any combo changes. The board comes from the check
         * boxes and the addresses come from that board's combos.
         */
        public void ComboSelecPerformed(String pName) {
            // While a rebuild is running, orderedParaList is still the oversized build array and
            // the map holds fewer entries. Those events are skipped until the list is trimmed to
            // what was built.
            if (parameter_map.size() < orderedParaList.length) {
                return;
            }

            ISL70009Eval.eSystemType sysID = ISL70009Eval.eSystemType.phase8;
            int mAddrId = 0;
            int sAddrId[] = null;
            
            // When more than one box is checked, system_list order decides: the 8-phase board
            // first, then the 4-phase, then the 1-phase.
            int sysID0 = ((CheckBox)parameter_map.get(system_list[0])).getSelect() ? 0 : (
                         ((CheckBox)parameter_map.get(system_list[1])).getSelect() ? 1 : (
                         ((CheckBox)parameter_map.get(system_list[2])).getSelect() ? 2 : -1));
            if(sysID0 < 0) {
                JOptionPane.showMessageDialog(myPanel, "No system is selected! Please select one.",
                    "Warning", JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (sysID0 == 0) {
                // Here the type is picked by ordinal, while SysSelecPerformed names phase8, phase4
                // and phase1. The enum's declaration order must keep matching system_list or the
                // two paths will disagree.
                sysID = ISL70009Eval.eSystemType.values()[0];
                mAddrId = ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[0])).getComboBox().getSelectedIndex();
                // Follower count per board: 7 for the 8-phase, 3 for the 4-phase, and none for the
                // 1-phase, which passes null.
                sAddrId = new int[7];
                for (int i = 0; i < sAddrId.length; i++) {
                    sAddrId[i] = ((ComboBoxConfig)parameter_map.get(system_list[0] + ":" + sys4_I2cAddr[i + 1])).getComboBox().getSelectedIndex();
                }
            } else if (sysID0 == 1) {
                sysID = ISL70009Eval.eSystemType.values()[1];
                mAddrId = ((ComboBoxConfig)parameter_map.get(system_list[1] + ":" + sys4_I2cAddr[0])).getComboBox().getSelectedIndex();
                sAddrId = new int[3];
                for (int i = 0; i < sAddrId.length; i++) {
                    sAddrId[i] = ((ComboBoxConfig)parameter_map.get(system_list[1] + ":" + sys4_I2cAddr[i + 1])).getComboBox().getSelectedIndex();
                }
            } else if (sysID0 == 2) {
                sysID = ISL70009Eval.eSystemType.values()[2];
                mAddrId = ((ComboBoxConfig)parameter_map.get(system_list[2] + ":" + sys4_I2cAddr[0])).getComboBox().getSelectedIndex();
            }
            ((ISL70009Eval.ISL70009_GUI_Parameters) myEval.getGUIParameters()).setSysConfig(sysID, mAddrId, sAddrId);
            sysConfig = ((ISL70009Eval.ISL70009_GUI_Parameters) myEval.getGUIParameters()).getSysConfig();
        }

        /**
         * Builds the startup layout: the three boxes with the 1-phase board checked, and its
         * single Leader combo on pane 1. It does not call setSysConfig.
         */
        public DeviceSysConfig(String name) {
            super(name);
            feature_type = IFFeatureControl.Data_Type.RW;
            feature_group = IFFeatureControl.Data_Group.Public;
            isMonitorSupported = false;

            int order_idx, paneId;
            order_idx = 0;
            // Parameter Calc and Panes
            orderedParaList = new String[10];
            // 10 slots for the 4 entries built here. The map stays smaller than this array, so the
            // combo preselection below is ignored by ComboSelecPerformed.
            parameter_map = new HashMap<>();
            paneId = 0;
            ArrayList<Integer[]> subPaneLoc = new ArrayList<>();
            ArrayList<Object> subPaneLocList = new ArrayList<>();
            javax.swing.JPanel jpanel = null;
            resetSubPaneList();
            jpanel = new javax.swing.JPanel();
            jpanel.setLayout(new java.awt.GridBagLayout());
            addSubPaneList(jpanel);
            jpanel = new javax.swing.JPanel();
            jpanel.setLayout(new java.awt.GridBagLayout());
            addSubPaneList(jpanel);
            // Pane 0: system list at the top, pane 1: detail system configuration
            subPaneLoc.add(new Integer[]{0});
            subPaneLoc.add(new Integer[]{1});
            
                String paraName0 = null;

                // Setup system list
                parameter_map.put(system_list[2], new CheckBox(system_list[2], system_list[2],
                        java.awt.Color.BLACK, java.awt.Color.yellow));
                parameter_map.get(system_list[2]).setGridPosition(0, 0);
                orderedParaList[order_idx++] = system_list[2];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
                parameter_map.put(system_list[1], new CheckBox(system_list[1], system_list[1],
                        java.awt.Color.BLACK, java.awt.Color.yellow));
                parameter_map.get(system_list[1]).setGridPosition(
                        parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().x
                        + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width,
                        0);
                orderedParaList[order_idx++] = system_list[1];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);
                parameter_map.put(system_list[0], new CheckBox(system_list[0], system_list[0],
                        java.awt.Color.BLACK, java.awt.Color.yellow));
                parameter_map.get(system_list[0]).setGridPosition(
                        parameter_map.get(orderedParaList[order_idx - 1]).getGridPosition().x
                        + parameter_map.get(orderedParaList[order_idx - 1]).getGridDimension().width,
                        0);
                orderedParaList[order_idx++] = system_list[0];
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

                ((CheckBox)parameter_map.get(system_list[2])).setSelect(true);

            paneId++;

                paraName0 = system_list[2] + ":" + sys4_I2cAddr[0];
                parameter_map.put(paraName0, new ComboBoxConfig(paraName0, sys4_I2cAddr[0],
                        java.awt.Color.BLACK, java.awt.Color.blue, I2C_strAddr_list[0], I2C_strAddr_list, null, null));
                // Unlike in SysSelecPerformed, the Leader combo here starts one row below the
                // check box row, at the y of the 1-phase box plus its height.
                parameter_map.get(paraName0).setGridPosition(0,
                        parameter_map.get(system_list[2]).getGridPosition().y
                        + parameter_map.get(system_list[2]).getGridDimension().height);
                parameter_map.get(paraName0).setGridDimension(2, 1);
                orderedParaList[order_idx++] = paraName0;
                parameter_map.get(orderedParaList[order_idx - 1]).setPaneID(paneId);

            // Update Pane info
            if (!subPaneLoc.isEmpty()) {
                subPaneLocList.add(subPaneLoc);
                setSubPaneLocList(subPaneLocList);
            }
            // Update Ordered Parameters
            if (order_idx < orderedParaList.length) {
                String[] oList = new String[order_idx];
                System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
                setOrderedParaList(oList);
            } else {
                setOrderedParaList(orderedParaList);
            }
        }
    }

    /**
     * Feature for device enable and write protection. Each parameter reads or writes one PMBus
     * command register of the device named by default_dev_name.
     */
    public class ISL70009DeviceConfig extends IFFeatureDef {
        
        class ReadCommand extends Command { //for each feature definition to run its own callback when sub-command is executed
            
            class ReadCallback implements Command.CommandCallback { //the callback for the sub-command 
                
                @Override
                public Object runCallback(Object obj) { //Run the callback
                    // After the read, the block diagram is redrawn only when it exists and no GUI
                    // update is already in progress.
                    Object o = readRunCallback(obj); //Execute the callback and get the returned value
                    
                    if ((myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel()!=null) &&
                            (!currentFeature.getIsOnGUIUpdate())) { //refresh the block diagram unless a GUI update is already running
                        myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
                    }
                    if (getMyPanel() != null && !currentFeature.getIsOnGUIUpdate()) getMyPanel().updateView(false); //and the feature's own panel
                    
                    return o;
                }
                
            };
            
            public ReadCommand() {
                command_name = GUICommonStrings.Feature_Command_Read; //the command name
                command_callback = new ReadCallback();
            }
        };
        
        class ExecuteCommand extends Command { //for each feature definition to run its own callback when sub-command is executed
            
            class ExecuteCallback implements Command.CommandCallback { //the callback for the sub-command 
                
                @Override
                public Object runCallback(Object obj) {
                    return writeRunCallback(obj); //Execute the callback and get the returned value
                }
                
            };
            
            public ExecuteCommand() {
                command_name = GUICommonStrings.Feature_Command_Write; //the command name
                command_callback = new ExecuteCallback();
            }
        };
        
        /**
         * Field initializers run before the constructor body, so both commands exist when they are
         * put into commandCallback_map.
         */
        ReadCommand readCommand = new ReadCommand();
        ExecuteCommand executeCommand = new ExecuteCommand();
        
        /**
         * Device enable, taken from bit 1 of the OPERATION register.
         */
        class DeviceEnable extends IFParameterDef {

			@Override
			public Object read_parameter(String unit) {        
				String rName = "OPERATION";

				// The device is looked up on every call, and the cast requires it to be an
				// ISL70009PMBUS.
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)(myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name));		
				Long v = devPMBUS.getRegAccess().read_register_single(rName);
				if(v!=null) {
					// OPERATION bit 1 picks the option, and the other bits are ignored. Since >>
					// binds tighter than &, this is (v>>1)&1. For example 0x02 or 0x82 gives index
					// 1, "Enable", and 0x00 or 0x80 gives index 0, "Disable".
					value = value_options[(int)(v>>1&1)];
					return value;
				}else {
					// On a failed read the cached value is kept and null is returned.
					Util.errMsg("Failed in I2C access!\n");
					return null;
				}

			}

			@Override
			public int write_parameter(Object val, String unit) {
				String rName = "OPERATION";
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)(myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name));					
				if(val==null) {
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}else {
					int idx = Util.findObjectInArray(val, value_options);								
					// Only the two option indices are accepted. Any other index falls through to
					// EXCEPTION without touching the bus.
					if(idx==0 || idx==1) {
		        		// The whole OPERATION byte is written as idx<<1, so Enable sends 0x02 and
		        		// Disable sends 0x00. Every other bit of the register is written as zero.
		        		int v = devPMBUS.getRegAccess().write_register_single(rName, idx<<1);		        		
		        		if(v==CommonDefs.RETURN_VALUE.NORMAL) {
		        			value = value_options[idx];
		        			return CommonDefs.RETURN_VALUE.NORMAL;
		        		}
					}
				}
				return CommonDefs.RETURN_VALUE.EXCEPTION;

			}

			@Override
			public void regOKActionPerformed() {
				
			}

			@Override
			public void command_read_all() {
				
			}
        	
			public DeviceEnable(String name) {				
				parameter_name = name;
				value_options = new String[] {"Disable", "Enable"};
				value = value_options[0];
				unit_options = null;
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
        }
        
        /**
         * Write protection level, stored as one of four exact WRITE_PROTECT field values.
         */
        class WriteProtection extends IFParameterDef {

			@Override
			public Object read_parameter(String unit) {        
				String rName = "WRITE_PROTECT";
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)(myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name));	
									
				Long v = devPMBUS.getRegAccess().read_register_single(rName);				
				if(v!=null) {
					//map the register value back to its option
					int rv = -1;
					// Reverse lookup of the field value, for example 1 (0x40) gives index 2,
					// "Enable WP/OP only". A value that is not exactly one of valNum returns null
					// without an error message, and the cached value is left unchanged.
					for(int i=0; i<valNum.length; i++) {
						if(valNum[i]==v.intValue()) {
							rv = i;
							break;
						}
					}
					if(rv>=0 && rv<value_options.length) {
						value = value_options[rv];
						return value;
					}else {
						return null;
					}					
				}else {
					Util.errMsg("Failed in I2C access!\n");
					return null;
				}

			}

			@Override
			public int write_parameter(Object val, String unit) {
				String rName = "WRITE_PROTECT";
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS)(myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+default_dev_name));					
				if(val==null) {
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}else {
					int idx = Util.findObjectInArray(val, value_options);					
					
					// A level with no code in the field (-1) is refused and nothing is written.
					if(idx>=0 && idx<value_options.length && valNum[idx] >= 0) {	
						// The bounds check against value_options also covers valNum, because
						// value_options is valStr and has the same length.
						int v = valNum[idx];
						
		        		v = devPMBUS.getRegAccess().write_register_single(rName, v);		        		
		        		if(v==CommonDefs.RETURN_VALUE.NORMAL) {
		        			value = value_options[idx];
		        			return CommonDefs.RETURN_VALUE.NORMAL;
		        		}
					}
				}
				return CommonDefs.RETURN_VALUE.EXCEPTION;

			}

			@Override
			public void regOKActionPerformed() {
				
			}

			@Override
			public void command_read_all() {
				
			}

			/**
			 * valStr and valNum are parallel arrays: entry i of one corresponds to entry i of the
			 * other. Keep them the same length and order, because read maps a register value to an
			 * index and write maps an index back to a register value.
			 */
			String[] valStr = new String[] {"Enable all", "Enable WP/OP/VoutCOmm only", "Enable WP/OP only", "Enable WP only"};
			/**
			 * These field initializers run before the constructor body, so valStr is already set
			 * when the constructor assigns it to value_options. WRITE_PROTECT is the 2-bit field
			 * at bits 7:6, so the byte codes are given shifted down to it; 0x20 has no bit there,
			 * so its level is -1.
			 */
			Integer[] valNum = new Integer[] {0x00 >> 6, -1, 0x40 >> 6, 0x80 >> 6};			
			
			public WriteProtection(String name) {				
				parameter_name = name;
				value_options = valStr;
				value = value_options[0];
				unit_options = null;
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
        }
        
        String strDeviceEnable = "Device Enable";
        String strWriteProtection = "Dev Write Protection";

        int channelNumber=-1;
        
        public void setChannelNumber(int id) {
        	channelNumber = id;
        }
        
        @SuppressWarnings("serial")
        public ISL70009DeviceConfig(String name) {
            super(name);
            
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            
            // The double-brace initializer creates an anonymous HashMap subclass, which is why the
            // constructor suppresses the serial warning. The keys must equal each parameter's
            // parameter_name.
            parameter_map = new HashMap<String, IFParameterDef>() {{ //The directly supported parameters
                put(strDeviceEnable, new DeviceEnable(strDeviceEnable));
                put(strWriteProtection, new WriteProtection(strWriteProtection));
            }};
            
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read); //The supported command
            command_list.add(GUICommonStrings.Feature_Command_Execute);
            
            commandCallback_map = new HashMap<String, Command>(); //map of the callback methods corresponding to the supported commands
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Execute, executeCommand);
        }

        
	};

	/**
	 * Read-only feature that fills the dongle's DLL and server version strings.
	 */
	public class HIDGetInfo extends IFFeatureDef {
		
        @Override
        public Object updateParameters() {
			((Command)currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Read)).getCommandCallback().runCallback(null);        	
        	return null;
        }
		
		ReadCommand readCommand = new ReadCommand();
		
		class ReadCommand extends Command {
			class ReadCallback implements Command.CommandCallback {
				@Override
				public Object runCallback(Object obj) {
				    // In simulation mode the callback returns null rather than NORMAL, and the
				    // version strings keep their previous values.
				    if(myEval.getGUIParameters().getIsSimMode()==true) return null; //special mode: run GUI as SIM mode to skip the chip driver calls to the actual chip					
					HIDDongle_USBHID  hid_usb = (HIDDongle_USBHID )myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());				
					
				    String dll_ver = (String) hid_usb.Command(HIDDongle_USBHID.Command.GET_DLL_INFO, null, null, null).GetResult();
				    String hid_ver = (String) hid_usb.Command(HIDDongle_USBHID.Command.GET_SERVER_INFO, null, null, null).GetResult();

				    // A null result leaves the previous string, which starts as "".
				    if(dll_ver!=null) {
			            IFParameterDef dll_info = parameter_map.get(strHIDDLLInfo);
			            dll_info.setValue(dll_ver);
				    }
				    if(hid_ver!=null) {
			            IFParameterDef hid_info = parameter_map.get(strHIDInfo);
			            hid_info.setValue(hid_ver);
				    }				    				   
				    
					// The GUI refresh is skipped while an update is already running, or when the
					// settings or GUI do not exist yet.
					if((myEval.getGlobalSettings()!=null)&&(myEval.getGlobalSettings().getNavigatorGUI()!=null)&&(!currentFeature.getIsOnGUIUpdate())) {
						myEval.getGlobalSettings().getNavigatorGUI().updateView();
					}	                                
					return CommonDefs.RETURN_VALUE.NORMAL;
				}
				
			}
			
			public ReadCommand() {
			    command_name = GUICommonStrings.Feature_Command_Read; //the command name
			    command_callback = new ReadCallback();				
			}
			
		};     
		
        /**
         * Display-only parameter. Its value is set only by the feature's read command, and read
         * and write here do nothing but report NORMAL.
         */
        class HIDInfo extends IFParameterDef {

			@Override
			public Object read_parameter(String unit) {				
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.NORMAL;

			}

			@Override
			public void regOKActionPerformed() {
				
			}

			@Override
			public void command_read_all() {
				
			}
        	
			public HIDInfo(String name) {				
				parameter_name = name;
				value = "";
				value_options = null;
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
        }
        
        class HIDDLLInfo extends IFParameterDef {

			@Override
			public Object read_parameter(String unit) {				
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.NORMAL;

			}

			@Override
			public void regOKActionPerformed() {
				
			}

			@Override
			public void command_read_all() {
				
			}
        	
			public HIDDLLInfo(String name) {				
				parameter_name = name;
				value_options = null;				
				value = "";
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
        }
        
        String strHIDInfo = "HID info";
        String strHIDDLLInfo = "HID DLL info";
       
        int channelNumber=-1;
        
        public void setChannelNumber(int id) {
        	channelNumber = id;
        }
        
        @SuppressWarnings("serial")
        public HIDGetInfo(String name) {
            super(name);
            
            feature_type = Data_Type.RO;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            
            parameter_map = new HashMap<String, IFParameterDef>() {{ //The directly supported parameters
                put(strHIDInfo, new HIDInfo(strHIDInfo));
                put(strHIDDLLInfo, new HIDDLLInfo(strHIDDLLInfo));
            }};
            
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read); //The supported command
            
            commandCallback_map = new HashMap<String, Command>(); //map of the callback methods corresponding to the supported commands
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
        }

        
	}

	/**
	 * Feature for the dongle's I2C repeat-start and frequency settings, read and written together
	 * as one configuration.
	 */
	public class HIDI2CConfig extends IFFeatureDef {		
        @Override
        public Object updateParameters() {
			((Command)currentFeature.getCommandCallbacks().get(GUICommonStrings.Feature_Command_Read)).getCommandCallback().runCallback(null);        	
        	return null;
        }
		
		ReadCommand readCommand = new ReadCommand();
		WriteCommand writeCommand = new WriteCommand();
		
		class ReadCommand extends Command {
			class ReadCallback implements Command.CommandCallback {
				@Override
				public Object runCallback(Object obj) {
				    if(myEval.getGUIParameters().getIsSimMode()==true) return null; //special mode: run GUI as SIM mode to skip the chip driver calls to the actual chip

					HIDDongle_USBHID  hid_usb = (HIDDongle_USBHID )myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());				
					
					// The order matters. The code below reads index 0 as the repeat-start type and
					// index 1 as the frequency, so reordering these entries breaks the mapping.
					ParameterMessage[] i2c_configs = new ParameterMessage[] {
						new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE, null, null),
						new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ, null, null)
					};
					
				    Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.GET_I2C_CONFIG, null, i2c_configs, null);
				    
				    if(es==Enums.eStatus.SUCCESS) {
				    	IFParameterDef i2c_start = parameter_map.get(strI2CRepeatStart);
				    	if(i2c_configs[0].Data!=null) {
							// The dongle returns the repeat-start setting as a number, which is
							// used as an index into the option array. It must be 0 or 1 to land
							// inside the two options.
							int idx = (Integer) i2c_configs[0].Data.getValue();
							i2c_start.setValue(i2c_start.getValueOptions()[idx]);			            
			            }
			            
				    	IFParameterDef i2c_freq = parameter_map.get(strI2CFrequency);
				    	if(i2c_configs[1].Data!=null) {							
							i2c_freq.setValue(i2c_configs[1].Data.getValue());			            
			            }
				    	
				    	if(i2c_configs[1].Unit!=null) {
				    		i2c_freq.setUnit(i2c_configs[1].Unit.getValue().toString());
				    	}
				    	
				    }else {
				    	// On failure the caller gets null instead of the array, and the parameters
				    	// keep their previous values.
				    	i2c_configs = null;
				    }
				    
					if((myEval.getGlobalSettings()!=null)&&(myEval.getGlobalSettings().getNavigatorGUI()!=null)&&(!currentFeature.getIsOnGUIUpdate())) {
						myEval.getGlobalSettings().getNavigatorGUI().updateView();
					}			    
					
					// On success the filled array is returned, so the caller gets the dongle's
					// values together with their units.
					return i2c_configs;
				}
				
			}
			
			public ReadCommand() {
			    command_name = GUICommonStrings.Feature_Command_Read; //the command name
			    command_callback = new ReadCallback();				
			}
			
		};    
		
		class WriteCommand extends Command {
			class WriteCallback implements Command.CommandCallback {
				@Override
				public Object runCallback(Object obj) {
				    if(myEval.getGUIParameters().getIsSimMode()==true) return null; //special mode: run GUI as SIM mode to skip the chip driver calls to the actual chip

				    // A null argument, an argument that is not a ParameterMessage array, or an
				    // empty array returns EXCEPTION without sending anything to the dongle.
				    if(obj!=null && (obj instanceof ParameterMessage[])) {
						HIDDongle_USBHID  hid_usb = (HIDDongle_USBHID )myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.USB_HID.toString());				
						
						ParameterMessage[] i2c_configs = (ParameterMessage[])obj;
						if(i2c_configs.length>0) {
							Enums.eStatus es = hid_usb.Command(HIDDongle_USBHID.Command.SET_I2C_CONFIG, null, i2c_configs, null);
							if(es==Enums.eStatus.SUCCESS) {
								//update parameters
								for(ParameterMessage i2c_config: i2c_configs) {
									// Entries are matched on Name against the local parameter
									// names. An entry with any other name is still sent to the
									// dongle but updates no parameter.
									if(i2c_config.Name.equals(strI2CRepeatStart)) {
										if(i2c_config.Data!=null) {
											IFParameterDef i2c_start = parameter_map.get(strI2CRepeatStart);
											i2c_start.setValue(i2c_config.Data.getValue());
										}
									}else if(i2c_config.Name.equals(strI2CFrequency)) {
										if(i2c_config.Data!=null) {
											IFParameterDef i2c_freq = parameter_map.get(strI2CFrequency);
											i2c_freq.setValue(i2c_config.Data.getValue());
										}
										
										if(i2c_config.Unit!=null) {
											IFParameterDef i2c_freq = parameter_map.get(strI2CFrequency);
											i2c_freq.setUnit(i2c_config.Unit.getValue().toString());
										}
									}
								}
								
								// NORMAL is returned only after the dongle reports SUCCESS. On
								// failure the cached parameter values are not modified.
								return CommonDefs.RETURN_VALUE.NORMAL;
								
							}
						}
				    }
				    
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				}
				
			}
			
			public WriteCommand() {
			    command_name = GUICommonStrings.Feature_Command_Write; //the command name
			    command_callback = new WriteCallback();				
			}
			
		};    
		
        class I2CRepeatStart extends IFParameterDef {

			/**
			 * Converts the displayed option back to the numeric form used with the dongle: option
			 * 0 becomes 0 and option 1 becomes 1. Null, blank or unknown text returns null.
			 */
			@Override
			public Object fromStringValue(String inValue) {					
				Integer val = null;
				if(inValue!=null && !inValue.isBlank()) {
	                if(inValue.equals(value_options[0])) {
	                	val = 0;
	                }else if(inValue.equals(value_options[1])) {
	                	val = 1;
	                }    					
				}
				return val;
			}
        	
			@Override
			public Object read_parameter(String unit) {				
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.NORMAL;

			}

			@Override
			public void regOKActionPerformed() {
				
			}

			@Override
			public void command_read_all() {
				
			}
        	
			public I2CRepeatStart(String name) {
							
				parameter_name = name;
				value_options = CommonDefs.eEnable.Disabled.toStringArray();
				value = value_options[0];				
				unit_options = null;
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
        }
        
        class I2CFrequency extends IFParameterDef {

			@Override
			public Object read_parameter(String unit) {				
				return CommonDefs.RETURN_VALUE.NORMAL;
			}

			@Override
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.NORMAL;

			}

			@Override
			public void regOKActionPerformed() {
				
			}

			@Override
			public void command_read_all() {
				
			}

			public I2CFrequency(String name) {
							
				parameter_name = name;
				// The frequency options are in the current unit, KHz by default.
				value_options = new Integer[] {100, 200, 400, 600, 800, 1000};
				// The default is index 2, which is 400 KHz.
				value = value_options[2];				
				unit_options = Enums.eUnitFrequency.toStringArray();
				unit = Enums.eUnitFrequency.KHz.toString();
				type = Data_Type.RW;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
        }
        
        String strI2CRepeatStart = "I2C Repeat Start";
        String strI2CFrequency = "I2C Frequency";
       
        int channelNumber=-1;
        
        public void setChannelNumber(int id) {
        	channelNumber = id;
        }
        
        @SuppressWarnings("serial")
        public HIDI2CConfig(String name) {
            super(name);
            
            feature_type = Data_Type.RW;
            feature_group = Data_Group.Public;
            isMonitorSupported = false;
            
            parameter_map = new HashMap<String, IFParameterDef>() {{ //The directly supported parameters
            	put(strI2CFrequency, new I2CFrequency(strI2CFrequency));
                put(strI2CRepeatStart, new I2CRepeatStart(strI2CRepeatStart));                
            }};
            
            //Map the ParamMsg strings from the HIDDongle_USBHID.Command to the local feature param names
            parameter_map.get(strI2CFrequency).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ);
            parameter_map.get(strI2CRepeatStart).setParamMCUCommName(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE);
            
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Read); //The supported command
            command_list.add(GUICommonStrings.Feature_Command_Write);
            
            commandCallback_map = new HashMap<String, Command>(); //map of the callback methods corresponding to the supported commands
            commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
            // Write is registered but starts disabled, so the feature comes up able to read the
            // dongle configuration only.
            writeCommand.setIsEnable(false);
            commandCallback_map.put(GUICommonStrings.Feature_Command_Write, writeCommand);
        }

        
	}

	public class ISL70009GetDevInfo extends IFFeatureControl.IFFeatureDef {
		class ReadCommand extends Command {
			class ReadCallback implements CommandCallback{
				@Override
				public Object runCallback(Object obj) {
					Object o = ISL70009GetDevInfo.this.readRunCallback(obj);
					// Refreshes the block diagram and the feature's own panel only when they exist and
					// the read was not started by a GUI update, so a refresh does not trigger another
					// refresh.
					if(myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel() != null &&
							!ISL70009GetDevInfo.this.currentFeature.getIsOnGUIUpdate()) {
						myEval.getGlobalSettings().getNavigatorGUI().getBlockDiagramPanel().updateView();
					}
					if(getMyPanel() != null && !ISL70009GetDevInfo.this.currentFeature.getIsOnGUIUpdate())
						getMyPanel().updateView(false);
					return o;
				}
			}

			public ReadCommand() {
				command_name = GUICommonStrings.Feature_Command_Read;
				command_callback = new ReadCallback();
			}
		}	
		
		class PMBusRev extends IFParameterDef {
			public Object read_parameter(String unit) {
				String rName = "PMBUS_REV";			
				// Every device-info read goes to the device registered under default_dev_name.
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + default_dev_name);
				Long v = devPMBUS.getRegAccess().read_register_single(rName);
				// the low nibble selects the revision string
				if(v != null) {
					v = v & 0xF;
					// Codes 3 to 15 fit the nibble but have no string, so they return EXCEPTION
					// instead of indexing past the array. Example: raw 0x22 gives 2 and "1.2".
					if(v < value_options.length) {
						value = value_options[v.intValue()];
						return value;	
					}
					else return CommonDefs.RETURN_VALUE.EXCEPTION;
				}
				// A null register read is reported and returns null, leaving the previous value in
				// place.
				Util.errMsg("Failed in I2C access!\n");
				return null;
			}
			/**
			 * These parameters are read-only, so every write is rejected.
			 */
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			
			public PMBusRev(String name){
				parameter_name = name;
				value_options = new String[] {"1.0","1.1","1.2"};
				value = value_options[2];
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}

		class ICDevID extends IFParameterDef {
			public Object read_parameter(String unit) {
				String rName = "IC_DEVICE_ID";			
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + default_dev_name);
				Long v = devPMBUS.getRegAccess().read_register_single(rName);
				if(v != null) {
					// Keeps the low 16 bits as lowercase hex without zero padding, so 0x0C01 reads
					// back as "c01".
					value = Integer.toHexString( (int)(v & 0xFFFF));
					return value;					
				}
				Util.errMsg("Failed in I2C access!\n");
				return null;
			}
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			
			public ICDevID(String name){
				parameter_name = name;
				value_options = null;
				value = "8229";
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}

		class ICDevRev extends IFParameterDef {
			public Object read_parameter(String unit) {
				String rName = "IC_DEVICE_REV";			
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + default_dev_name);
				Long v = devPMBUS.getRegAccess().read_register_single(rName);
				if(v != null) {
					value = Integer.toHexString( (int)(v & 0xFFFF));
					return value;					
				}
				Util.errMsg("Failed in I2C access!\n");
				return null;
			}
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			
			public ICDevRev(String name){
				parameter_name = name;
				value_options = null;
				value = "0c01";
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}

		class PacketErrCheck extends IFParameterDef {
			public Object read_parameter(String unit) {
				String rName = "CAPABILITY";			
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + default_dev_name);
				Long v = devPMBUS.getRegAccess().read_register_single(rName);
				if(v != null) {
					v = v & 0xFF;
					// Bit 7 of CAPABILITY is the PEC flag. Example: 0xB0 has bit 7 set and gives
					// "Yes".
					int idx = (int)((v>>7) & 0x01);
					value = value_options[idx];
					return value;					
				}
				Util.errMsg("Failed in I2C access!\n");
				return null;
			}
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			
			public PacketErrCheck(String name){
				parameter_name = name;
				value_options = new String[] {"No","Yes"};
				value = value_options[1];
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}	

		class MaxBusSpeed extends IFParameterDef {
			public Object read_parameter(String unit) {
				String rName = "CAPABILITY";			
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + default_dev_name);
				Long v = devPMBUS.getRegAccess().read_register_single(rName);
				if(v != null) {
					// Bits 6:5 of CAPABILITY. Only the code 2 maps to "1MHz"; 0, 1 and 3 all show
					// "Unknown". Example: 0xD0 >> 5 is 6, and 6 & 3 is 2, which gives "1MHz".
					int rv = (int) ((v>>5)&0x3);
					rv = rv == 2 ? 0 : 1;
					value = value_options[rv];
					return value;					
				}
				Util.errMsg("Failed in I2C access!\n");
				return null;
			}
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			
			public MaxBusSpeed(String name){
				parameter_name = name;
				value_options = new String[] {"1MHz","Unknown"};
				value = value_options[0];
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}

		class SMBAlert extends IFParameterDef {
			public Object read_parameter(String unit) {
				String rName = "CAPABILITY";			
				ISL70009RegisterCtrlIF.ISL70009PMBUS devPMBUS = (ISL70009RegisterCtrlIF.ISL70009PMBUS) myEval.getRegisterControlIF()
						.getIFDevice("PMBus:Commands:" + default_dev_name);
				Long v = devPMBUS.getRegAccess().read_register_single(rName);
				if(v != null) {
					v = v & 0xFF;
					// Bit 4 of CAPABILITY is the SALERT flag. Example: 0x10 gives "Yes", and 0xEF
					// gives "No".
					int idx = (int)((v>>4) & 0x01);
					value = value_options[idx];
					return value;					
				}
				Util.errMsg("Failed in I2C access!\n");
				return null;
			}
			public int write_parameter(Object value, String unit) {
				return CommonDefs.RETURN_VALUE.EXCEPTION;
			}
			public void regOKActionPerformed() {
			}
			public void command_read_all() {
			}
			
			public SMBAlert(String name){
				parameter_name = name;
				value_options = new String[] {"No","Yes"};
				value = value_options[1];
				unit_options = null;
				type = Data_Type.RO;
				group = Data_Group.Public;
				isMonitorEnabled = false;
				isPlotEnabled = false;
			}
		}	
		
		ReadCommand readCommand = new ReadCommand();	
		public  ISL70009GetDevInfo(String name) {		
			super(name);
			feature_type = IFFeatureControl.Data_Type.RO;
			feature_group = IFFeatureControl.Data_Group.Public;
			isMonitorSupported = false;
		}
		
		String strPMBusRev = "PMBus Rev";
		String strICDevID = "IC Device ID";
		String strICDevRev = "IC Device Rev";
		String strPacketErrCheck = "Packet Error Checking";
		String strMaxBusSpeed = "Max Bus Speed";
		String strSMBAlert = "SALERT Pin Support";
		int channelNumber = -1;
		public void setChannelNumber(int id) {channelNumber = id;}

		{	
			parameter_map = new HashMap<String, IFParameterDef>() {{			
				put(strPMBusRev, new PMBusRev(strPMBusRev));
				put(strICDevID, new ICDevID(strICDevID));
				put(strICDevRev, new ICDevRev(strICDevRev));
				put(strPacketErrCheck, new PacketErrCheck(strPacketErrCheck));
				put(strMaxBusSpeed, new MaxBusSpeed(strMaxBusSpeed));
				put(strSMBAlert, new SMBAlert(strSMBAlert));
			}};

			command_list = new ArrayList<String>();
			command_list.add(GUICommonStrings.Feature_Command_Read);
			
			commandCallback_map = new HashMap<String, Command>();
			commandCallback_map.put(GUICommonStrings.Feature_Command_Read, readCommand);
		}
	}

	@Override
	public void updateLicCode() {
	}

	/**
	 * Each call builds a new, unregistered instance; nothing here adds it to Feature_Map.
	 */
	public MonitorControl getFollwerMonitor(int id){
		MonitorControl follower = new MonitorControl("Monitor Ctrl Follower " + Integer.toString(id));
		return follower;
	}
	public GeneralCtrlMonitor getGeneralCtrlMonitor() {
		GeneralCtrlMonitor follower = new GeneralCtrlMonitor(ISL70009Eval.STR_GENERAL);
		return follower;
	}
	public FaultCtrlMonitor getFaultCtrlMonitor() {
		FaultCtrlMonitor follower = new FaultCtrlMonitor(ISL70009Eval.STR_FAULT_CTRL);
		return follower;
	}
	public void makeMonitorCtrlFeature() {
		IFFeatureDef moniCtrl = null;
		ArrayList<IFFeatureDef> fList = new ArrayList<IFFeatureDef>();
		// The phase1 system uses MonitorControl and every other system uses MonitorCtrlMonitor.
		// Both are stored under strMonitorCtrl, so only one of them is ever in the map.
		if(((ISL70009Eval.ISL70009_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().sysID ==
				ISL70009Eval.eSystemType.phase1) {
			moniCtrl = new MonitorControl(strMonitorCtrl);
			moniCtrl.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
			fList.add(((MonitorControl)moniCtrl).teleMonitor);
		}
		else {
			moniCtrl = new MonitorCtrlMonitor(strMonitorCtrl);
			moniCtrl.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
			fList.add(((MonitorCtrlMonitor)moniCtrl).teleMonitor);
		}
		CommonFeatures.PlotGroupSel pgSel = new CommonFeatures.PlotGroupSel(strPGSel, 
				myEval.getGUIParameters());
		// Only the telemetry monitor of the chosen control feeds the plot group, and every entry
		// in it starts selected.
		pgSel.setIFParameterList(fList);
		pgSel.makeGroupSel();
		pgSel.selectAll();
		// A repeated call replaces both entries with new instances.
		Feature_Map.put(strPGSel, pgSel);
		Feature_Map.put(strMonitorCtrl, moniCtrl);
	}

	public ISL70009FeatureCtrlIF(ISL70009Eval cEval) {	
		myEval = cEval;
		// The evaluation board's pin control must be an ISL70009PinCtrlIF, or this cast throws.
		myPinCtrl = (ISL70009PinCtrlIF) myEval.getPinControlIF();
		
		binaryInput = new BinaryInput("Binary Input");
		commonRegConfig = new CommonConfig("Common Config");
		commonBDConfig = new CommonConfig("Common Config");
			
		ISL70009FeatureProperties = new IFFeatureControl.FeatureProperties() {{
			// No named features are listed; only these three commands appear, in this order.
			setFeatureNames(new String[] {});
			setCommandNames (new String[] {
					GUICommonStrings.STR_GetDevInfo,
					GUICommonStrings.STR_DeviceConfig,
					GUICommonStrings.RA6M3_FW_Update});
			setIsFeatureGridPosAvailable(false);
			setIsCommandGridPosAvailable(false);
			setFeatureGridDimension(new Dimension(3, 4));
			setCommandGridDimension(new Dimension(3, 3));
		}};
		
		// Replaces any map the superclass built, so only the three features put below exist until
		// makeMonitorCtrlFeature adds more.
		Feature_Map = new HashMap<String, IFFeatureDef>() {{
		}};	
		
		Feature_Map.put(GUICommonStrings.STR_GetDevInfo,
				new ISL70009GetDevInfo(GUICommonStrings.STR_GetDevInfo));
		Feature_Map.put(GUICommonStrings.STR_DeviceConfig,
				new ISL70009DeviceConfig(GUICommonStrings.STR_DeviceConfig));
		Feature_Map.put(GUICommonStrings.RA6M3_FW_Update,
				new CommonFeatures.FWUpdate(
						GUICommonStrings.RA6M3_FW_Update,
						myEval));
		
		// Each get relies on the matching put above; removing a put without removing its line here
		// throws a NullPointerException.
		Feature_Map.get(GUICommonStrings.STR_GetDevInfo).setIsSelectSupported(false);
		Feature_Map.get(GUICommonStrings.STR_DeviceConfig).setIsSelectSupported(false);
		Feature_Map.get(GUICommonStrings.RA6M3_FW_Update).setIsSelectSupported(false);
		Feature_Map.get(GUICommonStrings.STR_GetDevInfo).setGridPosition(0, 0);			
		
		// relative block diagram positions of the telemetry labels and their pins
		voltage_pos_map = new HashMap<String, CommonDefs.PointDouble>();			
		voltage_pos_map.put("Controller:"+STR_TELE_VIN, new CommonDefs.PointDouble(0.06, 0.145));
		voltage_pos_map.put("Controller:"+STR_TELE_VOUT, new CommonDefs.PointDouble(0.06, 0.184));
		voltage_pos_map.put("Controller:"+STR_TELE_VREF, new CommonDefs.PointDouble(0.06, 0.223));
		voltage_pos_map.put("Controller:"+STR_TELE_VDROOP, new CommonDefs.PointDouble(0.06, 0.261));
		voltage_pos_map.put("Controller:"+STR_TELE_FBP, new CommonDefs.PointDouble(0.06, 0.298));
		voltage_pos_map.put("Controller:"+STR_TELE_FBN, new CommonDefs.PointDouble(0.06, 0.333));		
		voltage_pos_map.put("Controller:"+STR_TELE_IMON, new CommonDefs.PointDouble(0.06, 0.37));
		voltage_pos_map.put("Controller:"+STR_TELE_FOSC, new CommonDefs.PointDouble(0.06, 0.409));
		voltage_pos_map.put("Controller:"+STR_TELE_TEMP, new CommonDefs.PointDouble(0.06, 0.446));
		// Sits slightly right of the other labels, at x 0.08.
		voltage_pos_map.put("Controller:"+STR_TELE_CONFPIN, new CommonDefs.PointDouble(0.08, 0.483));
		voltage_pos_map.put("Controller:"+STR_TELE_VOUT + "_pin", new CommonDefs.PointDouble(0.62,0.503));
		voltage_pos_map.put("Controller:"+STR_TELE_VIN + "_pin", new CommonDefs.PointDouble(0.425,0.683));
		voltage_pos_map.put("Controller:"+STR_TELE_VDROOP + "_pin", new CommonDefs.PointDouble(0.58,0.69));
		voltage_pos_map.put("Controller:"+STR_TELE_FBP + "_pin", new CommonDefs.PointDouble(0.58,0.56));
		voltage_pos_map.put("Controller:"+STR_TELE_VREF + "_pin", new CommonDefs.PointDouble(0.62,0.755));
		voltage_pos_map.put("Controller:"+STR_TELE_TEMP + "_pin", new CommonDefs.PointDouble(0.5,0.66));
		voltage_pos_map.put("Controller:"+STR_TELE_FBN + "_pin", new CommonDefs.PointDouble(0.62,0.637));
		voltage_pos_map.put("Controller:"+STR_TELE_CONFPIN + "_pin", new CommonDefs.PointDouble(0.47,0.755));
		
		// strImonPinVolt is declared after this constructor, but instance field initializers run
		// before the constructor body, so the key is set by now. These two keys carry no
		// "Controller:" prefix.
		voltage_pos_map.put(strImonPinVolt, new CommonDefs.PointDouble(0.53,0.355));
		voltage_pos_map.put(strImonPinVolt+"_pin", new CommonDefs.PointDouble(0.126,0.15));
	}
}
