/*
 * Adds an evaluation front end for the ISL74420 device on top of the shared DeviceEval framework.
 * The constructor builds the GUI parameters, the register, pin and feature control interfaces, a
 * simulator that uses those three, and finally the menus, which read the feature interface. The
 * init methods adjust the navigator window: they add block-diagram tabs, remove the pin and
 * monitor tabs, and install the register map panel. The File menu calls SaveRegisters and
 * LoadRegisters. These move registers 0xD1 to 0xD9 between the "I2CBus:Commands" device and a CSV
 * file, and LoadRegisters checks the values before writing them. The selected I2C address lives in
 * the GUI parameters and is pushed to the bus device whenever the parameters change.
 */
package fenviRa.devices.ISL74420;

import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.CommonDefs;
import fenviRa.GUI.AboutPane;
import fenviRa.GUI.BlockDiagram;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.FeaturePanelExt;
import fenviRa.GUI.FileAccess;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.MenuParameters;
import fenviRa.GUI.MonitorPanel;
import fenviRa.GUI.PinControlPanel;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.PinDef;
import fenviRa.devices.Register;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ISL74420Eval extends DeviceEval {
static public String typical_app_name = "Typical Application";
static public String block_diagram_name = "Block Diagram";
static  public String STR_SW5 = "SW5";
 static  public String STR_I2C_ADDR = "I2C Addr";
 static  public String STR_PRESCL = "Prescaler";
 static  public String STR_HW_ID = "Board ID";
 static  public String STR_HW_ID_EV1Z = "ISL74420MNEVAL1Z (Single Dev)";
    static public String STR_HW_ID_ENG3Z = "ISL74420SLHENG3Z";
    public static String STR_PINSTRAP_WARNING = "<html>Writing registers could overwrite pin strap settings. Do you want to proceed? <br>To reload pin strap settings, please cycle power to the device.</html>";
    /**
     * Created in the constructor from the three control interfaces. When simulation mode is on,
     * updateDeviceParameters rebuilds its register buffer.
     */
    ISL74420EvalSim evalSim = null;
 
    /**
     * Creates the list on first use, then appends the block diagram panel and then the typical
     * application panel. Each call appends two more panels, so calling it twice leaves duplicates.
     */
    public eStatus setExtraBDPanels(){
        
        BlockDiagram applicationPanel = new BlockDiagram(gS.getNavigatorGUI());
        applicationPanel.setPanelName(typical_app_name);
        
        
        BlockDiagram bdPanel = new BlockDiagram(gS.getNavigatorGUI());
        
        bdPanel.setPanelName(block_diagram_name);
       
        if(extraBDPanelList == null){
            extraBDPanelList = new ArrayList();
        }
        
        extraBDPanelList.add(bdPanel);
        extraBDPanelList.add(applicationPanel);
        
        return eStatus.SUCCESS;
    }
    
    /**
     * The main block diagram gets no feature selection and no help panel. Every extra panel gets
     * its help panel and shows only its diagram.
     */
    public eStatus initBDPanel(){
        
        BlockDiagram bd = gS.getNavigatorGUI().getBlockDiagramPanel();
        if( bd != null ){
            bd.setFeatureSelection(false, null, -1);
            bd.setHelpPanelON(false);
        }
        
        if(extraBDPanelList != null && !extraBDPanelList.isEmpty()){
            for (BlockDiagram tbd: extraBDPanelList){
                tbd.setHelpPanelON(true);
                tbd.showDiagramOnly();
            }
        }
        return eStatus.SUCCESS;
    }
    
     
    /**
     * Removes the pin control tab from the navigator's tabbed pane if one exists. The monitor tab
     * is handled the same way below.
     */
    public eStatus initPinPanel(){

        PinControlPanel pp = gS.getNavigatorGUI().getPinPanel();
        if(pp != null){gS.getNavigatorGUI().getTabbedPane().remove(pp); }
         
        
        return eStatus.SUCCESS;
    }
    
    public eStatus initMonitor(){
        MonitorPanel mp = gS.getNavigatorGUI().getMonitorPanel();
        if(mp != null){gS.getNavigatorGUI().getTabbedPane().remove(mp); }
        
        return eStatus.SUCCESS;
    }
    
    public eStatus initRegPanel(){
        // Casts the feature interface to the device-specific class to get its pin configuration
        // panel, which then replaces the register map view. Any other feature interface type would
        // throw ClassCastException here.
        FeaturePanelExt fpe = ((ISL74420FeatureCtrlIF)getFeatureControlIF()).getPinConfigPanel();
        if(fpe != null)
            gS.getNavigatorGUI().getRegisterPanel().setRegMapPanel(fpe);
      
        // Index 0 of the address list is the pin strap choice. Warns the user that register writes
        // can override strapped settings until the device is power cycled.
        if(this.getGUIParameters().getIsPinStrapMode()){
            JOptionPane.showMessageDialog(
                    null,
                    "<html>Pin strap mode is selected. <br>Note that changing register values may overwrite pin strap settings.<br>To reload pin strap settings, cycle power to the device. </html>",
                    "INFO",
                    JOptionPane.INFORMATION_MESSAGE);
        }
        
       return eStatus.SUCCESS;
    }

    protected javax.swing.JFileChooser fileChooser = null;
    protected FileAccess fileAccess = new FileAccess();
   
    /**
     * These header strings are written by SaveRegisters, and LoadRegisters uses them to find the
     * header line and its column positions, so the two methods must keep them in step.
     */
    protected String STR_RegAddr_Label = "Address(Hex)";
    protected String STR_RegValue_Label = "Value(Hex)";
    
    protected String STR_DevAddr = "Device Address";
    
    
    
    /**
     * Writes CSV text such as "Time:,<stamp>", a blank line, "Device Address:,0x50", the header
     * row, and then one row per register like "d1,1f". Both columns are lower-case hex without a
     * prefix. Returns whatever path the file dialog reports.
     */
    public String SaveRegisters(){
        
       String formatTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss"));
       String txt = "Time:,"+ formatTime + "\n\n";
       // The address comes from the selected list entry. If the selection is not found, getI2CAddr
       // returns the EXCEPTION code, and that code is formatted here as hex.
       txt = txt + STR_DevAddr + ":,0x"+Integer.toString(GUIParameters.getI2CAddr(),16) +"\n";
       txt = txt + STR_RegAddr_Label + ","+STR_RegValue_Label+ "\n"; 
       String defaultFileName = "SavedRegisters"+formatTime;
       // Reads all nine registers, 0xD1 through 0xD9 inclusive, before any dialog appears. The
       // first read that returns null aborts the save with null, so a partial file is never
       // offered.
       for(int regAddr = 0xD1; regAddr<=0xD9; regAddr++){
           java.lang.Long regValue = getRegisterControlIF().getIFDevice("I2CBus:Commands").getRegAccess().read_register_by_address( regAddr, 0, 8, 1 );
           if(regValue == null) return null; 
           txt = txt + Integer.toHexString(regAddr) + "," + Integer.toHexString((int)regValue.longValue()) + "\n";
       }
       String tPath = fileAccess.SaveFile(null,new FileNameExtensionFilter("CSV file (.csv)", "csv"), defaultFileName,".csv",null,null,txt );
      
       String fName = tPath;
      return fName;
    }
    /**
     * LoadFile is expected to return {file text, path}. Any other shape skips all parsing and
     * returns null. A successful load writes to the device and returns the path.
     */
    public String LoadRegisters(){
        String fName = null;
        // file format: regAddr, value in hex
        int readDevAddr = -1;
        Map<Integer , Integer > readRegValues = new HashMap<Integer, Integer>();
        Object[] loaded = fileAccess.LoadFile(null,new FileNameExtensionFilter("CSV file (.csv)", "csv"), null,null);
        if(loaded != null && loaded.length==2 && loaded[0] instanceof String && loaded[1] instanceof String ){
            String fileTxt = (String)loaded[0];
            Scanner scanner = new Scanner(fileTxt);
            //read line
            int addrID = -1;
            int valueID = -1;
            while(scanner.hasNextLine()){
                String line = scanner.nextLine();
                // The device address line is split on "0x" and must give exactly two pieces. For
                // example, "Device Address:,0x50" gives "50", which parses to 0x50. A parse
                // failure aborts the whole load.
                if( line.contains(STR_DevAddr)){
                    try{
                        String[] items = line.split("0x");
                        if(items!=null && items.length==2){
                            readDevAddr = Integer.parseInt(items[1],16);
                            
                        };
                    }catch(Exception e){ 
                        JOptionPane.showMessageDialog(this.getGlobalSettings().getNavigatorGUI() , "File parsing failed!" , "Warning", JOptionPane.WARNING_MESSAGE);
                        return null; 
                    }
                }else if(line.contains(STR_RegAddr_Label) && line.contains(STR_RegValue_Label)){
                    String[] items = line.split(",");
                    if(items!=null){
                        for(int itemIdx = 0; itemIdx<items.length; itemIdx++){
                            if(items[itemIdx].equals(STR_RegAddr_Label)){
                                addrID = itemIdx;
                            }else if( items[itemIdx].equals(STR_RegValue_Label) ){
                                valueID = itemIdx;
                            }
                        }
                    }
                }else if( addrID>=0 && valueID >=0 &&addrID!=valueID){
                    String[] items = line.split(",");
                    int iAddr = -1;
                    if(items!=null && items.length>addrID && items.length>valueID){
                        try{
                            iAddr = Integer.parseInt(items[addrID],16);
                            int iVal = Integer.parseInt(items[valueID],16);
                            // Keeps only addresses 0xD1 to 0xD9 with byte values 0 to 255. A later
                            // row for the same address overwrites an earlier one.
                            if(iAddr>0xd0&&iAddr<=0xd9 && iVal<256 && iVal>=0){
                                readRegValues.put(iAddr, iVal);
                            }
                        } catch( Exception e) {
                            // A row whose address did not parse, or is out of range, is skipped
                            // silently. A number error on an in-range register aborts the load.
                            if(iAddr>0xd0&&iAddr<=0xd9){
                                JOptionPane.showMessageDialog(this.getGlobalSettings().getNavigatorGUI() , "File parsing failed!" , "Warning", JOptionPane.WARNING_MESSAGE);
                                return null;
                            }
                        }
                    }
                }
            }
            
            if(readRegValues.isEmpty())
                return null;
            
            String errMsg = "";
            // Visits only the odd addresses 0xD1, 0xD3, 0xD5 and 0xD7. Each is treated as a
            // frequency register paired with the next address as its phase register, for example
            // 0xD1 with 0xD2. A pair is checked only when both values are in the file and both
            // registers are found in the map.
            for(int regAddr = 0xD1; regAddr <  0xD9; regAddr++){
                if(!( regAddr%2 == 1 )) continue;
                
                if(!readRegValues.containsKey(regAddr) || !readRegValues.containsKey(regAddr+1) ) continue;
                
                // Registers are looked up by lower-case hex text without a prefix, such as "d1".
                Register fReg =   getRegisterControlIF().getIFDevice("I2CBus:Commands").getRegisterUsingAddress(Integer.toString(regAddr,16));
                
                Register pReg =   getRegisterControlIF().getIFDevice("I2CBus:Commands").getRegisterUsingAddress(Integer.toString(regAddr+1,16));
                if(fReg==null || pReg == null) continue;
                
                long freqValue = readRegValues.get(regAddr);
                long phaseValue = readRegValues.get(regAddr+1);
                eStatus status = null;
                String message = null;

                boolean dataValid = true;
                if(fReg.getValueProcess() != null){
                    status = (eStatus)fReg.getValueProcess().isDataValid(freqValue);
                    message = (String)status.GetResult();
                    
                    // Only failures whose message contains "Value out of range" are reported.
                    // Other failed validations are not added to errMsg.
                    if(status != eStatus.SUCCESS
                            && message!=null
                            && message.contains("Value out of range")){
                        errMsg = errMsg+ "0x"+Integer.toHexString(regAddr) +" register(Freq) value (0x"+ Long.toHexString(freqValue)+") is invalid.\n";
                        dataValid = false;
                    }
         
                    
                }
                if(pReg.getValueProcess() != null){
                    
                    status = (eStatus)pReg.getValueProcess().isDataValid(phaseValue);
                    message = (String)status.GetResult();
                     
                    if(status != eStatus.SUCCESS
                            && message!=null
                            && message.contains("Value out of range")){
                        errMsg = errMsg+ "0x"+Integer.toHexString(regAddr+1) +" register(Phase) value (0x"+ Long.toHexString(phaseValue)+") is invalid.\n";
                        dataValid = false;
                    }
                }
        
                // The pairing check runs only when both values passed their range checks. It asks
                // the bus device whether the phase value is allowed for that frequency value.
                if(dataValid &&
                      eStatus.SUCCESS != (( ISL74420RegisterCtrlIF.ISL74420I2CBUS)(getRegisterControlIF().getIFDevice("I2CBus:Commands"))).
                         checkPhaseValueWithFreq(readRegValues.get(regAddr),readRegValues.get(regAddr+1))){
                    errMsg = errMsg+ "0x"+Integer.toHexString(regAddr+1) +" register(Phase) value (0x"+ Integer.toHexString((int)phaseValue)+") not supported by 0x"+ Integer.toHexString(regAddr)+ " register(Freq) value (0x"+ Integer.toHexString((int)freqValue)+").\n";
                }
            }
            
            // 0xD9 packs two fields. Bits 3:2 hold the master/slave mode and bits 1:0 hold the
            // prescaler mode. For example, 0x9 gives ms = 2 and ps = 1. Values above 0xF are
            // rejected outright.
            if(readRegValues.containsKey(0xd9)){
                 Register msReg = ((Register)getRegisterControlIF().getIFDevice("I2CBus:Commands").getCommandList().get("Master/Slave mode"));
                Register psReg = ((Register)getRegisterControlIF().getIFDevice("I2CBus:Commands").getCommandList().get("PRESCL mode"));
                long d9Value = readRegValues.get(0xd9);
                if(d9Value < 0 || d9Value > 0xf){
                    errMsg = errMsg+ "0xD9 register value is invalid.\n";
                }
                else if (msReg != null && psReg != null ){
                    
                    long msValue = (d9Value>>2) & 0x3;
                    long psValue = d9Value & 0x3;
                    if(msReg.getValueProcess() != null && eStatus.SUCCESS != (eStatus)msReg.getValueProcess().isDataValid(msValue)){
                        errMsg = errMsg+ "Master/Slave mode value("+Long.toString(msValue)+":bits[3:2] of 0xD9 register) is invalid.\n";
                    }
                    
                     if( psReg.getValueProcess() != null &&eStatus.SUCCESS != (eStatus)psReg.getValueProcess().isDataValid(psValue)){
                        errMsg = errMsg+ "PRESCL mode value("+Long.toString(psValue)+": bits[1:0] of 0xD9 register) is invalid.\n";
                    }
                    
                    
                }
            }
            
            
            // All problems are collected first and shown in one dialog. The user may still go
            // ahead, and any answer other than OK cancels the load before anything is written. The
            // += also appends the question to errMsg.
            if(!errMsg.isBlank() && JOptionPane.YES_OPTION !=  
                 JOptionPane.showConfirmDialog(this.getGlobalSettings().getNavigatorGUI(),
                      errMsg+="\n Above are issues found in the file.\n Do you still want to program the registers with those values?", 
                         "Warning", 
                         JOptionPane.OK_CANCEL_OPTION)){
                return null;
            }
                
            // Writes every accepted value, including ones flagged above when the user confirmed.
            // The order follows HashMap iteration, not address order.
            Iterator<Integer> irt = readRegValues.keySet().iterator();
            while(irt.hasNext()){
                Integer key = irt.next();
                getRegisterControlIF().getIFDevice("I2CBus:Commands").getRegAccess().write_register_by_address( key,  readRegValues.get(key)  , 0, 8, 1 );
            }
            String wTxt = "";
            // The address read from the file is only compared, never applied. A file with no
            // address line leaves readDevAddr at -1, which also triggers this note.
            if(readDevAddr!= GUIParameters.getI2CAddr()){
                wTxt = wTxt + "NOTE: device address loaded from the file is different than current device address and ignored!\n";
            }
            wTxt = wTxt +"Register values have been successfully loaded from the file! Please review them. \n" +
                 "You can either manually write '1' to 0xD0 register in Register Control page or \n"+
                 "click 'Write to finalize' button in Feature Control page to enforce the change.";
            
            // Refreshes the views so the newly written values show up before the info dialog.
            this.getGlobalSettings().getNavigatorGUI().updateView();
            JOptionPane.showMessageDialog(this.getGlobalSettings().getNavigatorGUI(), 
         
                    wTxt, 
                    "Info", 
                    JOptionPane.INFORMATION_MESSAGE);
            
            fName = (String)loaded[1];
            
        }
        return fName;
        
    }
    
    /**
     * Builds the Device, Help and File menus into the menuList inherited from the base class. The
     * actions call back into the enclosing evaluation object.
     */
    public class ISL74420_MenuParameters extends MenuParameters{
        
        /**
         * Each menu action reports through Util.infoMsg. A null path from the save or load method
         * is reported as an interrupted or failed operation.
         */
        void addFileCommands(){
            MenuContent mFileComm = new MenuContent(new javax.swing.JMenu("File"));
            
            JMenuItem saveFile = new JMenuItem();
            saveFile.setText("Save Registers");
            saveFile.addActionListener((java.awt.event.ActionEvent evt) -> {
                String savedPath = SaveRegisters();
                if (savedPath != null) {
                    Util.infoMsg("Registers have been saved into file: " + savedPath + "\n");
                } else {
                    Util.infoMsg("Warning: Registers save was interrupted and failed.\n");
                }
            });
            mFileComm.addMenuItem(saveFile);
            
            JMenuItem loadFile = new JMenuItem();
            loadFile.setText("Load Registers");
            loadFile.addActionListener((java.awt.event.ActionEvent evt) -> {
               String loadedPath = LoadRegisters();
                if(loadedPath!=null){
                    Util.infoMsg("Registers have been loaded from file: "+loadedPath+"\n");
                }else{
                     Util.infoMsg( "Warning: Registers load was interrupted and failed.\n");
                }
               
            });
            
            mFileComm.addMenuItem(loadFile);
            
            
            addMenuContent(mFileComm);
        }
       
        void addDeviceHelp(){
            // help menu
           MenuContent mHelp = new MenuContent(new javax.swing.JMenu("Help"));
            JMenuItem onlineHelp = new JMenuItem();
            onlineHelp.setText("Online Help");
            onlineHelp.addActionListener((java.awt.event.ActionEvent evt) -> {
                JOptionPane.showMessageDialog(
                        null,

                        "Please contact Acme for help!",
                        "Info",
                        JOptionPane.INFORMATION_MESSAGE);

            });
            mHelp.addMenuItem(onlineHelp);
            
            
            JMenuItem deviceLink = new JMenuItem();
            deviceLink.setText("Device Links");
            deviceLink.addActionListener((java.awt.event.ActionEvent evt) -> {
                 // Each entry has the form "address :: label" and is handed to makeWebLinks.
                 String[] weblinks = {
             "https://www.acme.example/products/isl74420M :: ISL74420M - Radiation Tolerant Quad Clock Fanout IC",
             "https://www.acme.example/products/isl74420SLH :: ISL74420SLH - Radiation Hard Quad Clock Fanout IC",
                 
                 };

                this.makeWebLinks(weblinks);
                
            });
            mHelp.addMenuItem(deviceLink);

            JMenuItem contactUs = new JMenuItem();
            contactUs.setText("Contact us");
            contactUs.addActionListener((java.awt.event.ActionEvent evt) -> {
                JOptionPane.showMessageDialog(
                        null,
                        "Please contact Acme for help!",
                        "Info",
                        JOptionPane.INFORMATION_MESSAGE);

            });
            mHelp.addMenuItem(contactUs);

            JMenuItem about = new JMenuItem();
            about.setText("About");
            // Sets the license code and version text each time the item is clicked, so the About
            // pane shows the current values.
            about.addActionListener((java.awt.event.ActionEvent evt) -> {
                this.aboutPage.setLicCode(gS.getLicCode());
                this.aboutPage.setTextPane(gS.getVersionStr());
                Util.popupWinLookAndFeel(gS.getNavigatorGUI(), aboutPage, CommonDefs.RenesasLogoFileDir, "About", 450, 300);

            });
            mHelp.addMenuItem(about);
            
            addMenuContent(mHelp);
        }
        
        /**
         * The Device menu is added only when the feature interface exists and lists at least one
         * command that resolves to a feature definition entry. Otherwise no Device menu appears at
         * all.
         */
        void addDeviceCommands(){
            
            MenuContent mDevice = new MenuContent(new javax.swing.JMenu("Device"));
            
            if (devFeatureControlIF!=null){
                String[] comNames = devFeatureControlIF.getFeatureControlProperties().getCommandNames();
                if(comNames != null){
                    if(comNames.length > 0) {
                        for (String commandName : comNames) {
                            IFFeatureControl.IFFeatureDef featureDef = devFeatureControlIF.getIFFeature(commandName);
                            if (featureDef != null) {
                                JMenuItem mItem = new JMenuItem();
                                mItem.setText(commandName);
                                // The listener looks up the feature again by the clicked item's
                                // text, so it always uses the current definition. It opens a
                                // 600x400 window and gives the panel its frame.
                                mItem.addActionListener((java.awt.event.ActionEvent evt) -> {
                                    String comName = ((javax.swing.JMenuItem) evt.getSource()).getText();
                                    IFFeatureControl.IFFeatureDef fDef = devFeatureControlIF.getIFFeature(comName);
                                    if (fDef != null) {
                                        FeaturePanel featurePanel = fDef.newFeaturePanel(gS.getNavigatorGUI());
                                        JFrame tFrame = Util.popupWinLookAndFeel(gS.getNavigatorGUI(), featurePanel, CommonDefs.RenesasLogoFileDir, comName, 600, 400);
                                        featurePanel.setParentFrame(tFrame);
                                    }
                                });

                                mDevice.addMenuItem(mItem);
                            }
                        }
                        addMenuContent(mDevice);
                    }
                }
            }
        }
        
        /**
         * Clears and rebuilds all menus in the order Device, Help, File. Calling it again does not
         * duplicate entries.
         */
        public void updateLicCode(){
            menuList.clear();
             
            addDeviceCommands();
            
            addDeviceHelp();
            
            addFileCommands();
        }
        
        /**
         * aboutPage and menuList must be set before updateLicCode runs, because that method clears
         * menuList and the About action uses aboutPage.
         */
        public ISL74420_MenuParameters(DeviceEval de){
            super(de);
            aboutPage = new AboutPane(de.getGlobalSettings());
            menuList = new ArrayList<>();
            updateLicCode();
        }
        
     
        
    }
    /**
     * This field's name matches the base type MenuParameters. In expressions it refers to this
     * instance.
     */
    ISL74420_MenuParameters MenuParameters = null;
    
    public ISL74420_MenuParameters getMenuParameters(){
        return MenuParameters;
    }
            
    
   
    /**
     * Keeps the board ID and I2C address choices as extra device settings. The chosen address
     * string is mapped back to its index in two parallel arrays.
     */
    public class ISL74420_GUI_Parameters extends GUIParameters{
            
        // the first in the list represents pin strap
        int[] I2C_address_list = new int[]{0x50,0x50,0x51,0x52,0x53,0x54,0x55,0x56,0x57};
        /**
         * Parallel to I2C_address_list, matched by index. Entries 0 and 1 both map to 0x50, and
         * only index 0 means pin strap mode.
         */
        String[] I2C_strAddr_list = new String[]{"0x50 (Pin Strap)","0x50 (H/L/F)","0x51 (H/L/H)","0x52 (H/F/L)","0x53 (H/F/F)","0x54 (H/F/H)","0x55 (H/H/L)","0x56 (H/H/F)","0x57 (H/H/H)"};
         
        /**
         * Returns EXCEPTION unless device GUI parameters exist. After a NORMAL or better update,
         * the bus device gets a single address entry, the selected one, and that entry is made
         * current at index 0.
         */
        @Override
        public int updateDeviceParameters(ParameterMessage[] paraMsgs){
            int result = CommonDefs.RETURN_VALUE.EXCEPTION;
            
            if(getDeviceGUIParameters() != null){
                result = getDeviceGUIParameters().updateParameters(paraMsgs);
                if(result >= CommonDefs.RETURN_VALUE.NORMAL){
                    // Update other parameters
                    // I2C
                    int idx = getI2CAddrIdx();
                    if(idx >= 0 && idx < getI2CAddrList().length && idx < getStrI2CAddrList().length){
                        int i2c_addr = getI2CAddrList()[idx];
                        String str_i2c_addr = getStrI2CAddrList()[idx];
                        devRegControlIF.getIFDevice("I2CBus:Commands").setDeviceAddressInStrings(new String[]{str_i2c_addr});
                        devRegControlIF.getIFDevice("I2CBus:Commands").setDeviceAddress(new int[]{i2c_addr});
                        devRegControlIF.getIFDevice("I2CBus:Commands").setCurrDeviceAddressUsingIdx(0);
                    }
                    
                    // In simulation mode, the register buffer is rebuilt from the device map each
                    // time the parameters change.
                    if(evalSim != null && this.getIsSimMode()){
                        // reset buffer
                        evalSim.getRegisterSim().makeRegisterBuffer( ((ISL74420RegisterCtrlIF)devRegControlIF).getDeviceMap() );
                    }
                }
            }
          
            return result;
        }
        
        public ISL74420_GUI_Parameters(DeviceEval devEval){
            super(devEval);
            
            // The board ID offers only one choice, the single-device board.
            ParameterMessage HW_ID = new ParameterMessage(STR_HW_ID, new ValueMessage(STR_HW_ID_EV1Z,
                    new String[]{
                        STR_HW_ID_EV1Z
                    }), new ValueMessage(null, null));
            
            // Defaults to index 1, "0x50 (H/L/F)", so a new session does not start in pin strap
            // mode.
            ParameterMessage I2C_Addr = new ParameterMessage(STR_I2C_ADDR, new ValueMessage(I2C_strAddr_list[1],I2C_strAddr_list), new ValueMessage(null, null));
            
            // Uses double-brace initialization, which creates an anonymous HashMap subclass that
            // holds a reference to this object.
            Map<String, ParameterMessage> DevExtraParameters = new HashMap<String, ParameterMessage>(){{
                put(STR_HW_ID, HW_ID);
                put(STR_I2C_ADDR,I2C_Addr);
                
            }};
            this.getDeviceGUIParameters().setAdditionalSettings(DevExtraParameters);
            setBDiagramPercent(0.1);
        }
        
       
       
        /**
         * Converts the string stored under the Prescaler setting with TriPin_State.valueOf. That
         * call throws IllegalArgumentException if the text is not a constant name.
         */
        public PinDef.TriPin_State getPrescaler(){
             String pinSetting = (String)(this.getDeviceGUIParameters().getAdditionalSettings().get(STR_PRESCL).Data.getValue());
            return PinDef.TriPin_State.valueOf(pinSetting);
        }
        
        /**
         * True only when the selected address string matches entry 0, "0x50 (Pin Strap)".
         */
        public boolean  getIsPinStrapMode(){
            String I2CStrAddr = (String)this.getDeviceGUIParameters().getAdditionalSettings().get(STR_I2C_ADDR).Data.getValue().toString();
            int idx = Util.findStringInArray(I2CStrAddr, I2C_strAddr_list);
            return (idx==0)?true:false;
        }
        
        public int[] getI2CAddrList(){
            
            return I2C_address_list;
        }
        public String[] getStrI2CAddrList(){
            
            return I2C_strAddr_list;
        }
        /**
         * Returns the EXCEPTION code when the stored string is not in the list.
         * updateDeviceParameters then leaves the bus address unchanged.
         */
        public int getI2CAddrIdx(){
            
            String I2CStrAddr = (String)this.getDeviceGUIParameters().getAdditionalSettings().get(STR_I2C_ADDR).Data.getValue().toString();
            int idx = Util.findStringInArray(I2CStrAddr, I2C_strAddr_list);
            if(idx >= 0 && idx < I2C_address_list.length){
                return idx;
            }
            return CommonDefs.RETURN_VALUE.EXCEPTION;
            
            
        }        
        /**
         * Picking "0x53 (H/F/F)", for example, finds index 4 and returns 0x53.
         */
        public int getI2CAddr(){
            
            String I2CStrAddr = (String)this.getDeviceGUIParameters().getAdditionalSettings().get(STR_I2C_ADDR).Data.getValue().toString();
            int idx = Util.findStringInArray(I2CStrAddr, I2C_strAddr_list);
            if(idx >= 0 && idx < I2C_address_list.length){
                return I2C_address_list[idx];
            }
            return CommonDefs.RETURN_VALUE.EXCEPTION;
            
            
        }        
    }
    /**
     * This field's name matches the base type GUIParameters. Calls such as
     * GUIParameters.getI2CAddr() in this class go through this instance.
     */
    ISL74420_GUI_Parameters GUIParameters = null;
    
    public ISL74420_GUI_Parameters getGUIParameters(){
      return GUIParameters;  
    }
     
   
    
    /**
     * The board is created once, on first use. Its initBoard runs on every call.
     */
    @Override
    public eStatus initBoard(){
        if(myBoard == null){
            myBoard = new ISL74420Board(this);
            
        }
        eStatus status = myBoard.initBoard();
        return status;
    }
     
    public ISL74420EvalSim getDeviceEvalSim(){
        return evalSim;
    }
    
    
    /**
     * The order matters here. The simulator needs all three control interfaces, and the menus must
     * come last, because addDeviceCommands only fills the Device menu when devFeatureControlIF is
     * already set.
     */
    public ISL74420Eval(GlobalSettings gs){
        super(gs);
        deviceName = GUICommonStrings.ISL74420DevName;
        
        GUIParameters = new ISL74420_GUI_Parameters(this);
        
        devRegControlIF = new ISL74420RegisterCtrlIF(this);
        
        devPinControlIF = new ISL74420PinCtrlIF(this);
        
        devFeatureControlIF = new ISL74420FeatureCtrlIF(this);
        
        evalSim = new ISL74420EvalSim(devFeatureControlIF,devPinControlIF,devRegControlIF,this);
        
        MenuParameters = new ISL74420_MenuParameters(this);
        
    }

}
