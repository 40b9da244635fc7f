package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.ISL73849.ISL73849GUICommonStrings;
import fenviRa.devices.PinDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl {
    public static String strEvalMonitor = "Eval Monitor";
    Color Fault_ON = Color.red;
    Color Fault_OFF = Color.green;
    Color Fault_NA = Color.gray;
    String[] signal_list = {"+12VDC_POST", "ISL73007_5VBUS1", "ISL73007_5VBUS2", "ADC_ISENSE", "ISL73007_VCCO_50X_HDIO",
            "ISL73007_VCC_XPIO", "ISL73007_VCCAUX", "ISL75054_MGTY_AVCC", "ISL75054_MGTY_AVCCAUX"};
    public String STR_TELE_VOUT = "VOUT";
    public String STR_TELE_VREF = "VREF";
    public String STR_TELE_VDROOP = "VDROOP";
    public String STR_TELE_FBP = "VFB+";
    public String STR_TELE_VIN = "VIN";
    public String STR_TELE_ISEN1 = "ISEN1";
    public String STR_TELE_ISEN2 = "ISEN2";
    public String STR_TELE_IOUT = "IOUT";
    public String STR_TELE_FOSC = "fSW";
    public String STR_TELE_TEMP = "TEMP";
    public String STR_TELE_FBN = "VFB-";

    // telemetry signal name -> telemetry code
    Map<String, Integer> Tele_Signal_Map = new HashMap<String, Integer>() {
        {
            // The STR_TELE_* fields must stay declared above these maps. Instance initializers run
            // in textual order, so moving the fields below would key the maps with null.
            put(STR_TELE_VOUT, 0);
            put(STR_TELE_VREF, 1);
            put(STR_TELE_VDROOP, 2);
            put(STR_TELE_FBP, 3);
            put(STR_TELE_VIN, 4);
            put(STR_TELE_ISEN1, 5);
            put(STR_TELE_ISEN2, 6);
            put(STR_TELE_IOUT, 7);
            put(STR_TELE_FOSC, 8);
            put(STR_TELE_TEMP, 9);
            put(STR_TELE_FBN, 10);
        }
    };

    // telemetry code -> telemetry signal name
    Map<Integer, String> Tele_Code_Signal_Map = new HashMap<Integer, String>() {
        {
            // This map must stay the exact inverse of Tele_Signal_Map. A code added to one map
            // needs the matching entry in the other.
            put(0, STR_TELE_VOUT);
            put(1, STR_TELE_VREF);
            put(2, STR_TELE_VDROOP);
            put(3, STR_TELE_FBP);
            put(4, STR_TELE_VIN);
            put(5, STR_TELE_ISEN1);
            put(6, STR_TELE_ISEN2);
            put(7, STR_TELE_IOUT);
            put(8, STR_TELE_FOSC);
            put(9, STR_TELE_TEMP);
            put(10, STR_TELE_FBN);
        }
    };

    // telemetry code -> read command name
    public Map<Integer, String> Tele_Code_Map = new HashMap<Integer, String>() {
        {
            // These are keyed by the same codes 0..10 as the two maps above. For example, code 3
            // is the signal "VFB+" and the command "READ_VFBP".
            put(0, "READ_VOUT");
            put(1, "READ_VREF");
            put(2, "READ_VDROOP");
            put(3, "READ_VFBP");
            put(4, "READ_VIN");
            put(5, "READ_ISEN1");
            put(6, "READ_ISEN2");
            put(7, "READ_IOUT");
            put(8, "READ_FREQ");
            put(9, "READ_TEMP");
            put(10, "READ_VFBN");
        }
    };
    Map<String, Integer> Telemetry_Value_Map = null;
    ISL73849EvalEval myEval;
    ISL73849EvalPinCtrlIF myPinCtrl;
    
    @Override
    public Object init(Object ob) {
        // Every feature receives the same init argument. SUCCESS is returned regardless of what
        // the features return.
        for (IFFeatureDef feature : Feature_Map.values()) {
            feature.init(ob);
        }
        return Enums.eStatus.SUCCESS;
    }

    FeatureProperties ISL73849EvalFeatureProperties=null;
    
    @Override
    public FeatureProperties getFeatureControlProperties() {
        return ISL73849EvalFeatureProperties;
    }

   
    // This function returns null if not found
    @Override
    public IFFeatureDef getIFFeature(String IFName) { 
        // Returns null both when the map is missing and when the name is absent.
        if (Feature_Map != null) {
            return Feature_Map.get(IFName);
        }
        return null;
    }

    String block_diagram_file_comm = "data\\ISL73849Eval\\ISL73849Eval";
    String block_diagram_file = "data\\ISL73849Eval\\ISL73849Eval.jpg";
    
    @Override
    public String getBlockDiagramFileName(Object fName) {
        
        ISL73849EvalEval.eSystemType sysType = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).getSysConfig().sysID;
        int packID = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).getSysConfig().packageID;
        // Package ID 0 selects the ceramic diagram and any other value selects the plastic one.
        // For example, a system type whose string is "phase4" with packID 1 gives
        // "data\ISL73849Eval\ISL73849Eval_phase4_Plastic.jpg".
        String fId = sysType.toString() + (packID==0?"_Ceramic":"_Plastic" );
        
       
        // Each call overwrites the cached field, so it always holds the last name returned.
        block_diagram_file = block_diagram_file_comm + "_" + fId + ".jpg";
        
        return block_diagram_file;
    }
        
    Map<String, CommonDefs.PointDouble> voltage_pos_map = null;
    
    
    @Override
    public Image processBlockDiagramImage(String fileName) { 
        Image rm = null;
        try {  
            
            rm = ImageIO.read(new File(fileName));            
            Graphics g = rm.getGraphics();        
            g.setFont(new Font("Arial", Font.BOLD, 28));
            g.setColor(Color.RED);
            // DRAW OUT PUT VOLTAGE ON THE CORRESPONDING PORTS

            ISL73849EvalEval.eSystemType sysId = ((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) myEval.getGUIParameters()).getSysConfig().sysID;
            EvalMonitor dm_leader = null;
            EvalMonitor dm_follower = null;
            
            
            dm_leader = (EvalMonitor) Feature_Map.get(("Leader:"+strEvalMonitor));
            if (sysId == ISL73849EvalEval.eSystemType.phase4) {
                // The follower monitor is looked up only for a phase4 system, so other systems
                // draw leader values only.
                dm_follower = (EvalMonitor) Feature_Map.get(("Follower:"+strEvalMonitor));
            } 

            
            if ((voltage_pos_map != null) && !voltage_pos_map.isEmpty()) {                
                for (String pName : voltage_pos_map.keySet()) {
                    // A name found in neither monitor is drawn as "NA".
                    String txt = "NA";  
                    String uv = "" ;
                    // If the follower has a parameter of the same name, its value wins over the
                    // leader's.
                    EvalMonitor dm = dm_leader;
                    if ((dm_follower !=null) && (dm_follower.getParameterMap().get(pName) != null)) {
                        dm = dm_follower;
                    }
                    if (dm.getParameterMap().get(pName) != null) {                
                        // The parameter value is cast to Double, so every name placed on the
                        // diagram must carry a Double value.
                        double dv =   (Double) dm.getParameterMap().get(pName).getValue();
                        txt = String.format("%.3f", dv);    
                        uv = dm.getParameterMap().get(pName).getUnit();                  
                    }            
                
                    // Units are matched against the enum string forms. Any unit not listed is
                    // appended as it is.
                    if (uv.equals(Enums.eUnitVolt.mVolts.toString())) {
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
                        txt += " " +uv;
                    }
                                       
                    
                    // Positions are stored as fractions of the image size. For example, x = 0.25
                    // on a 1200-pixel-wide image gives 300. The y value is the text baseline.
                    int x = (int) (rm.getWidth(null)*voltage_pos_map.get(pName).x);
                    int y = (int) (rm.getHeight(null)*voltage_pos_map.get(pName).y);                            
                    g.drawString(txt, x, y);   
                }
            }             
          
        } catch (Exception e) {

        } 
        
         
        return rm;
    }
    
    @Override
    public String getFeatureNameUsingRatios(double xRatio, double yRatio) {
        String fName = null;
        if (Feature_Map != null) {
            for (String feature : Feature_Map.keySet()) {
                IFFeatureDef featureDef = Feature_Map.get(feature);
                Feature_Range range = featureDef.getFeatureRangeInDiagram();
                if (range == null) {
                    // Features without a diagram range cannot be selected by clicking.
                    continue;
                }
                // The bounds are strict, so a point exactly on a range edge selects nothing. The
                // first feature in map iteration order that contains the point is returned.
                if ((xRatio > range.getXLowerBound()) && (xRatio < range.getXHigherBound())
                        && (yRatio > range.getYLowerBound()) && (yRatio < range.getYHigherBound())) {
                    fName = feature;
                    break;
                }
            }
            
        }
        return fName;
    }

    DeviceSysConfig deviceSysConfig=null;
   
    @Override
    public fenviRa.devices.ISL73849Eval.ISL73849EvalFeatureCtrlIF.DeviceSysConfig getDeviceParaFeature() {
        // The result is cached after the first call. If the map has no device parameter panel, a
        // standalone DeviceSysConfig is created that is not entered into Feature_Map.
        if (deviceSysConfig == null) {
            if ((Feature_Map !=null) && (Feature_Map.get(ISL73849GUICommonStrings.strDevParaPanel) != null)) {
               deviceSysConfig = (DeviceSysConfig) Feature_Map.get(ISL73849GUICommonStrings.strDevParaPanel);
            } else {
                deviceSysConfig = new DeviceSysConfig(ISL73849GUICommonStrings.strDevParaPanel);
            }
        }
        return deviceSysConfig;
    }
    
    
    /**
     * true gives the leader command panel name and false gives the follower one.
     */
    String getPMBusStr(boolean isMster) {
        return (isMster) ? "Leader - PMBus:Commands" :"Follower - PMBus:Commands";
    }

    public class CommonConfig extends IFFeatureDef { 
        String[] pin_states=  PinDef.TriPin_State.Low.toStringArray();
         
        public JPanel makeCommonPanel() {
            // A feature with no parameters gets no panel, and callers receive null.
            if ((getParameterMap() == null) || (getParameterMap().isEmpty())) {                
                return null;
            }
            ArrayList<Integer[]> subPaneLoc = new ArrayList<>();
            ArrayList<Object> subPaneLocList = new ArrayList<>();

            JPanel jpanel = null;
            resetSubPaneList();
            
            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            addSubPaneList(jpanel);

            jpanel = new JPanel();
            jpanel.setLayout(new GridBagLayout());
            addSubPaneList(jpanel); 

            // A single location entry places sub-panes 0 and 1 together.
            subPaneLoc.add(new Integer[]{0,1});
            
            if (!subPaneLoc.isEmpty()) {
                subPaneLocList.add(subPaneLoc);
                setSubPaneLocList(subPaneLocList);
            }

            JPanel jFPanel = new JPanel();
            ArrayList<JPanel> feature_subPane_list = getSubPaneList();
            Map<String, fenviRa.devices.IFFeatureControl.IFParameterDef> para_map = getParameterMap();
            jFPanel.removeAll();
            jFPanel.setLayout(new GridBagLayout());
            GridBagConstraints mainGbc = new GridBagConstraints();
            mainGbc.gridwidth = GridBagConstraints.REMAINDER;
            mainGbc.anchor= GridBagConstraints.NORTHWEST;
            Insets insets = new Insets(3,3,3,3);
            GridBagConstraints c = new GridBagConstraints();
            c.gridy = 0;
            c.anchor = GridBagConstraints.NORTHWEST;
            c.insets = insets;
            c.ipadx = 40;

            for (String para_name : getOrderedParaList()) {
                fenviRa.devices.IFFeatureControl.IFParameterDef para = para_map.get(para_name);
                int paneID = para.getPaneID();
                // Grow the sub-pane list up to paneID, filling any gaps with bordered panels, so
                // that get(paneID) below cannot go out of range.
                if (feature_subPane_list.size() <= paneID) {
                    for(int jj=0 ; jj<=paneID ; jj++) {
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
                // A parameter with an empty grid size adds no widgets at all.
                if ((dimen.width <= 0) || (dimen.height <= 0)) {
                    continue;
                }

                ArrayList<GUIAtom> atomList = para.getAtomList();
                for (int ii=0 ; ii<atomList.size() ;ii++) {
                    GUIAtom ga = atomList.get(ii);
                    if ((ga.width_in_grids <=0) || (ga.height_in_grids <= 0)) {
                        continue;
                    }
                    int offset_x=ga.offsetX_in_grids;
                    int offset_y=ga.offsetY_in_grids;
                    // Atom cell = parameter position + atom offset. For example, position (2,1)
                    // with offset (1,0) gives gridx 3, gridy 1.
                    c.gridx = posi.x+ga.offsetX_in_grids;
                    c.gridy = posi.y+ga.offsetY_in_grids;
                    c.gridwidth = ga.width_in_grids;
                    c.gridheight = ga.height_in_grids;
                    // The constraints object is shared by all atoms, so insets and anchor are
                    // reset for every atom. Otherwise one atom's margin or anchor would carry over
                    // to the next.
                    if (ga.widgetMargin !=null ) {
                        c.insets = new Insets( ga.widgetMargin.top,  ga.widgetMargin.left,  ga.widgetMargin.bottom, ga.widgetMargin.right);
                    } else {
                        c.insets = insets;
                    }             

                    if (ga.anchor !=null) {
                        c.anchor = ga.anchor;                    
                    } else {
                        c.anchor = GridBagConstraints.NORTHWEST;
                    }                      
                    Util.addObjToPanel(currPane, c, ga.atom_widget, ga.widget_type);          
                }
            }

            mainGbc.insets = new Insets(10,0,10,0);
            ArrayList<Object> paneLoc = getSubPaneLocList();
            if ((paneLoc == null) || (paneLoc.isEmpty())) {
                // If the pane location list does not exist, use the order in the feature panel list for display in single row.
                for (int ii=0 ; ii<feature_subPane_list.size() ; ii++) {
                    JPanel tjp = new JPanel();
                    tjp.setLayout(new FlowLayout(FlowLayout.CENTER, 0,0));
                    tjp.add(feature_subPane_list.get(ii));
                    jFPanel.add(tjp, mainGbc);
                }
            } else {
                JPanel jp = Util.makeSubViews(paneLoc, feature_subPane_list, mainGbc);
                if (jp != null) {
                    jFPanel.add(jp);
                }
            }
            // The preferred size is fixed at 1000x120 whatever the content.
            jFPanel.setPreferredSize(new Dimension(1000,120));
                        
            return jFPanel;
        } 

        @Override
        public Object updateParameters() {            
            // The states are refreshed, and callers always get null back.
            updateStates();
            return null;
        }
 
        @Override
        public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
            myPanel = new FeaturePanelExt(iRad, this);
            myPanel.init();
            // Select-all and deselect-all are hidden for this feature panel.
            myPanel.jBFeatureSelectAll.setVisible(false);
            myPanel.jBFeatureDeselectAll.setVisible(false);
            return myPanel;
        }
    }
  
}
