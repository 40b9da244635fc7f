package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.MonitorPanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Fault labels use these three colours: red for an active fault, green for a clear one, gray for
 * one that does not apply. Gray is never overwritten by a status update.
 */
public class ISL70009FeatureCtrlIF extends IFFeatureControl{
    Color Fault_ON=java.awt.Color.red;
    Color Fault_OFF=java.awt.Color.green;
    Color Fault_NA=java.awt.Color.gray;
    public String STR_TELE_FOSC="READ_FREQ";
    public ISL70009Eval myEval;
    public ISL70009PinCtrlIF myPinCtrl;

    MonitorPanel masterMonitorPanel=null;
    MonitorPanel slaveMonitorPanel=null;
    public  static String strEvalMonitor="Eval Monitor";
    /**
     * The two string arrays name the faults that get a Fault Response menu and a Fault Mask menu.
     * A label's display name is matched against them to decide which menus it offers.
     */
    public class MonitorControl extends IFFeatureControl.IFFeatureDef
    {
        FaultConfig faultConfig=null;
        String[] faults_response_list=new String[]{"VO OV SE","VO UV SE","VO OV","VO UV",                     
        "OC2","OC1","NOC","ON FAULT","FLT#"};
        /**
         * This list also holds names absent from faults_response_list. Such labels get mask,
         * override and apply menus but no response menu.
         */
        String[] faults_mask_list=new String[]{"VO TRANS","VO OOR","CML","MASK ALL","VO OV SE","VO UV SE","VO OV","VO UV","OC2","OC1","NOC","ON FAULT","FLT#"};
        String display_name="Open configure window";
        /**
         * One instance serves as the controller monitor (isMaster true) and one as the target
         * monitor. Panels and features are keyed by the "Controller:" or "Target:" prefix plus
         * strEvalMonitor.
         */
        public class EvalMonitor extends IFFeatureControl.IFFeatureDef
        {
            boolean isMaster=true;
            String[] fault_status_list=new String[]{"Parity","CONFIG Fault","CML","OT","VO OV SE","VO UV SE","SYNC Lost","PVIN LDO","OC2","OC1","NOC","ON FAULT","FLTb"};

                String STR_SAlert_Pin="SAlert Pin";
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
            boolean singleAveEn=false;
            int singleAveLen=1;
            boolean continuousAveEn=false;
            int continuousAveLen=1;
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
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+this.feature_name);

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
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+this.feature_name);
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
        }
    }

}
