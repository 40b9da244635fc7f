/*
 * Holds the state shared by a device evaluation target: its name, register, pin and feature
 * control interfaces, board, GUI and menu parameters, monitor panel name and MCU type, with
 * getters over them. The constructor leaves all of these null except the panel name, the MCU type
 * and the global settings it is given. Each init, update, extra-panel and monitoring hook returns
 * SUCCESS, false or null without acting, and initBoard returns FAILURE. A subclass supplies real
 * behaviour by overriding these hooks and assigning the protected fields.
 */
package fenviRa.devices;

import PeldaLor.Common.Enums.eStatus;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.CommonDefs.eMCU_Type;
import fenviRa.GUI.BlockDiagram;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.MenuParameters;
import fenviRa.GUI.MonitorPanel;
import fenviRa.GUI.RegisterControlPanel;
import fenviRa.board.IFBoard;

import java.util.ArrayList;

import jvisa.JVisaInstrument;

public class DeviceEval {
    protected String        deviceName;
    protected IFRegisterControl    devRegControlIF;
    protected IFPinControl          devPinControlIF;
    protected IFFeatureControl      devFeatureControlIF;
    protected GlobalSettings        gS;
    protected IFBoard               myBoard;
    protected GUIParameters guiParameters;
    protected MenuParameters menuParameters;
    protected String monitorPanelName;

    /**
     * Closes one instrument session. A failure is reported and does not stop the caller, so the
     * other sessions can still be closed.
     */
    protected static void closeInstrument(JVisaInstrument inst) {
        try {
            inst.close();
        } catch (Exception e) {
            Util.errMsg("Exception found in closing JVisaInstrument!");
        }
    }
    /**
     * Set to MCU_Vorago by the constructor; setMCUType replaces it.
     */
    CommonDefs.eMCU_Type MCU_type;

    public void setMCUType(eMCU_Type mcuType){
        MCU_type = mcuType;
    }
    public CommonDefs.eMCU_Type getMCUType(){
        return MCU_type;
    }

    /**
     * The given settings are stored as-is; every other reference field starts null, so getBoard,
     * getDeviceName and the interface getters return null until a subclass assigns the matching
     * field.
     */
    public DeviceEval(GlobalSettings gs){
        deviceName = null;
        devRegControlIF = null;
        devPinControlIF = null;
        devFeatureControlIF = null;
        myBoard = null;
        guiParameters = null;
        menuParameters = null;
        // Default title; a subclass can overwrite the protected field before getMonitorPanelName
        // is read.
        monitorPanelName = "Monitor Panel";
        MCU_type = CommonDefs.eMCU_Type.MCU_Vorago;
        gS = gs;
    };
    public String getMonitorPanelName(){return monitorPanelName;};
    // Default init does nothing
    public eStatus initEval() {
        eStatus es = eStatus.SUCCESS;
        return es;
    }
    // Default init does nothing
    public eStatus initMonitor() {
        return eStatus.SUCCESS;
    }
    // Default init does nothing
    public eStatus initRegPanel() {
        return eStatus.SUCCESS;
    }
    // Default init does nothing
    public eStatus initPinPanel() {
        return eStatus.SUCCESS;
    }
    // Default init does nothing
    public eStatus initBDPanel() {
        return eStatus.SUCCESS;
    }

    // Default update does nothing
    public eStatus updateMonitor() {
        return eStatus.SUCCESS;
    }
    // Default update does nothing
    public eStatus updateRegPanel() {
        return eStatus.SUCCESS;
    }
    // Default update does nothing
    public eStatus updatePinPanel() {
        return eStatus.SUCCESS;
    }
    // Default update does nothing
    public eStatus updateBDPanel() {
        return eStatus.SUCCESS;
    }

    public eStatus initBoard() {
        // Returns FAILURE with an explanatory result text, so a caller that checks the status sees
        // board init fail unless a subclass overrides this method.
        eStatus es = eStatus.FAILURE;
        es.SetResult("Failed. No actual board init action is defind!");
        return es;
    }
    //////extra register panels//////////////////////////////
    protected ArrayList<RegisterControlPanel> extraRegisterPanelList;
    /**
     * extraRegisterPanelList is never assigned in this class, so this returns null unless a
     * subclass fills the list; the same holds for the block diagram and monitor panel lists below.
     */
    public ArrayList<RegisterControlPanel> getExtraRegisterPanels(){
        return extraRegisterPanelList;
    };
    public eStatus setExtraRegisterPanels(){return eStatus.SUCCESS;};
    /////////////////////////////////////////////////////////
    //////extra block diagram panels//////////////////////////////
    protected ArrayList<BlockDiagram> extraBDPanelList;
    public ArrayList<BlockDiagram> getExtraBDPanels(){
        return extraBDPanelList;
    };
    public eStatus setExtraBDPanels(){return eStatus.SUCCESS;};
     /////////////////////////////////////////////////////////
    //////extra monitor panels//////////////////////////////
    protected ArrayList<MonitorPanel> extraMonPanelList;
    public ArrayList<MonitorPanel> getExtraMonitorPanels(){
        return extraMonPanelList;
    };
    public eStatus setExtraMonitorPanels(){return eStatus.SUCCESS;};
    /////////////////////////////////////////////////////////
    public MenuParameters getMenuParameters(){
        return menuParameters;
    }
    public GUIParameters getGUIParameters(){
        return guiParameters;
    }
    public void setGUIParameters(GUIParameters gui){
        guiParameters = gui;
    }
    public void setIsSimMode(boolean isSim){
        // Forwards to the GUI parameters, which the constructor leaves null, so setGUIParameters
        // must be called before this.
        getGUIParameters().setIsSimMode(isSim);
    }
    /**
     * Both recording options default to false; a subclass enables one by overriding its getter.
     */
    public boolean getIsRecordingIndependentPerMonitorPage() {
        return false;
    }
    public boolean getIsRecordingSharedAcrossMonitorPages() {
        return false;
    }
    // Device-specific monitoring hooks; the defaults do nothing
    public Object startMonitoring(Object in) {return null;}
    public Object stopMonitoring(Object in) {return null;}
    public Object realTimeMonitoringUpdate(Object in) {return null;}

    public GlobalSettings getGlobalSettings(){
        return gS;
    }
    public IFBoard getBoard(){
        return myBoard;
    }
    public String getDeviceName(){
        return deviceName;
    }
    public IFFeatureControl getFeatureControlIF(){
        return devFeatureControlIF;
    }
    public IFRegisterControl getRegisterControlIF(){
        return devRegControlIF;
    }
    public IFPinControl getPinControlIF(){
        return devPinControlIF;
    }
    
}
