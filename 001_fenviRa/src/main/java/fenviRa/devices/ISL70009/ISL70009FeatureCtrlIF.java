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

public class ISL70009FeatureCtrlIF extends IFFeatureControl
{
    DiagramCommands diagramCommands = new DiagramCommands();
    BinaryInput binaryInput = null;
    String default_dev_name = "Leader";
    Color Fault_ON = Color.red;
    Color Fault_OFF = Color.green;
    Color Fault_NA = Color.gray;
    String [] signal_list = new String [] {"+12VDC_POST","ISL73007_5VBUS1","ISL73007_5VBUS2","ADC_ISENSE",
                                                                    "ISL73007_VCCO_50X_HDIO","ISL73007_VCC_XPIO",
                                                                    "ISL73007_VCCAUX","ISL75054_MGTY_AVCC","ISL75054_MGTY_AVCCAUX"};
    // Telemetry command names for READ_XXX:
    public String STR_TELE_VOUT = "READ_VOUT";
    public String STR_TELE_VIN = "READ_VIN";
    public String STR_TELE_IMON = "READ_IMON";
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
    public ISL70009Eval myEval;
    public ISL70009PinCtrlIF myPinCtrl;

    public String block_diagram_file = "data\\ISL70009\\ISL70009.jpg";
    FeatureProperties ISL70009FeatureProperties = null;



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

    Map<String,CommonDefs.PointDouble> voltage_pos_map = null;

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

    CommonConfig commonRegConfig = null;
    CommonConfig commonBDConfig = null;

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
         * The name argument is not stored.
         */
        public CommonConfig( String name){
        super();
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


    }
}
