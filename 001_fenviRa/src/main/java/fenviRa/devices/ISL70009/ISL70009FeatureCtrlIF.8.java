package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;
import fenviRa.GUI.GUIParameters;
import fenviRa.devices.IFFeatureControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Feature controller for the ISL70009, with monitor and general control views
 * for telemetry, configuration and device address selection.
 */
public class ISL70009FeatureCtrlIF extends IFFeatureControl{
    /**
     * Needed by GeneralControl to reach the register control interface, so it must be set before
     * makeCommandView or valueComboBoxActionPerformed runs.
     */
    public ISL70009Eval myEval;

    /**
     * Used both as the IMON signal's name and, with a "Controller:" prefix, as its key in
     * parameter_map.
     */
    String strImonPinVolt = "IMON PIN Voltage";
    
    /**
     * Holds the ISL70009 feature views: EvalMonitor for telemetry and configuration,
     * GeneralControl for the device address selector and the command buttons.
     */
    public class MonitorControl extends IFFeatureDef
    {
        
        /**
         * Monitor view with Telemetry, IMON Pin and configuration sub-panes, each filled from
         * parameter_map entries.
         */
        public class EvalMonitor extends IFFeatureDef
        {
            /**
             * Thirteen entries; makeView sizes its ordering array at two slots per entry.
             */
            String fault_status_list[] = {"Parity",
                                        "CONFIG Fault",
                                        "CML",
                                        "OT",
                                        "VO OV SE",
                                        "VO UV SE",
                                        "SYNC Lost",
                                        "PVIN LDO",
                                        "OC2",
                                        "OC1",
                                        "NOC",
                                        "ON FAULT",
                                        "FLTb"};
            /**
             * makeView picks buttons by index (0, 9, 10, 1, 2 and 8), so reordering this list
             * changes which buttons are placed and where.
             */
            String button_list[] = {"Read Tele", "Select all", "Deselect all", "Read Fault", "Clear Fault", "Mask All", "Mask Override All", "Fault Settings", "Read Configuration", "Long Read Tele","Short Read Tele"};
            String action_list[] = new String[0];

            public static String STR_CONF_STATUS = "CONFIG_STATUS (0xE0)";
            public static String STR_CONF_OC_LIMIT = "OC_LIMIT_Setting";
            public static String STR_CONF_OSC_FREQ = "Oscillator Freq.";
            public static String STR_CONF_PH_SHIFT = "Phase Shift Setting";
            public static String STR_CONF_SYNC_PIN = "SYNC Pin";
            public static String STR_CONF_CLKSYNC_PIN = "CLK_SYNC Pin";
            public static String STR_CONF_DEVICE = "Device Configuration";

            String Opt_OC_LIMIT[] = { "11 Amps",
                                    "22 Amps"};
            String Opt_OSC_FREQ[] = { "1x PWM",
                                    "4x PWM"};
            String Opt_PH_SHIFT[] = { "No phase shift",
                                    "90 degree phase shift",
                                    "180 degree phase shift",
                                    "270 degree phase shift"};
            String Opt_SYNC_PIN[] = { "Output",
                                      "Input"};
            String Opt_CLKSYNC_PIN[] = { "Output",
                                      "Input"};
            String Opt_DEVICE[] = { "Leader",
                                      "Follower"};

            boolean isMaster = true; 
            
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
            @Override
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

        } // EvalMonitor

        /**
         * Command bar with the device address selector and Select, Deselect, Write, Read, Undock
         * and Close buttons.
         */
        public class GeneralControl extends IFFeatureDef
        {
            
            JLabel jLDevAddr = new JLabel("Device Address");
            JComboBox jCobDevAddr = new JComboBox();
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

                    
            @Override
            protected JPanel makeCommandView() {
                
                JPanel topCenterPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
                topCenterPanel.add(jLDevAddr);  
                jCobDevAddr.setPreferredSize(new Dimension(230, 30));
                topCenterPanel.add(jCobDevAddr);  

                // With no device under "PMBus:Commands:" plus feature_name, no command panel is
                // built and the partly filled topCenterPanel is dropped.
                if (myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name) == null)
                    return null;
                
                String [] devAddrStrings = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name).getDeviceAddressInStrings();
                int addrIdx = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name).getCurrDeviceAddrSelect();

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
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name).setCurrDeviceAddressUsingIdx(addrIdx);
                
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
             * "PMBus:Commands:" plus feature_name.
             */
            void valueComboBoxActionPerformed(ActionEvent evt) {

                int selectIdx = jCobDevAddr.getSelectedIndex();
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name).getDeviceAddress();
                jCobDevAddr.setSelectedIndex(selectIdx);
                myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:"+feature_name).setCurrDeviceAddressUsingIdx(selectIdx);

            } // End  valueComboBoxActionPerformed
        
        } // GeneralControl
        
    } // MonitorControl

} // End of Class
