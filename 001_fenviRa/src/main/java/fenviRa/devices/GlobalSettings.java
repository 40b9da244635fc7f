/*
 * Keeps the navigator's application-wide state: the license code, the simulation flag, the version
 * text, the device tree shown in the GUI and the registry of device evaluation objects. Twelve
 * device names from GUICommonStrings form the static supported list, and every registration and
 * lookup checks names against it, so only those names can enter supportedEvalMap. subscribeDevice
 * either builds a DeviceEval for a name, passing this object to its constructor, or accepts one
 * from the caller; setActiveEval then picks one of the registered evals by name. The constructor
 * sets the free license key, builds the tree and, only in Debug2 run mode, creates a profiler.
 * getEval and setActiveEval read supportedEvalMap directly, so a subscribeDevice or getEval4Test
 * call must come first to create the map.
 */
package fenviRa.devices;

import PeldaLor.Common.Enums;
import PeldaLor.Common.GUIConfig;

import fenviRa.CommonDefs;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Profiler;
import fenviRa.devices.ISL70009.ISL70009Eval;
import fenviRa.devices.ISL73141DBMS.ISL73141DBMSEval;
import fenviRa.devices.ISL73141TempSensor.ISL73141TempSensorEval;
import fenviRa.devices.ISL73141VoltageMonitor.ISL73141VoltageMonitorEval;
import fenviRa.devices.ISL73849.ISL73849Eval;
import fenviRa.devices.ISL73849Demo.ISL73849DemoEval;
import fenviRa.devices.ISL73849Eval.ISL73849EvalEval;
import fenviRa.devices.ISL74420.ISL74420Eval;
import fenviRa.devices.ISL7x108BMS.ISL7x108BMSEval;
import fenviRa.devices.ISL7x148VersalMonitor.ISL7x148VersalMonitorEval;
import fenviRa.devices.ITC121212.ITC121212Eval;
import fenviRa.devices.PolarFire.PolarFireEval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class GlobalSettings
{

	public static String free_eval = "Renesas-iRAD-Free-Eval";
	public static String internal_eval = "INTERNAL-LICENSE-KEY-PLACEHOLDER";
	/**
	 * Holds the key accepted by setLicCode; the constructor sets it to free_eval, and a rejected
	 * key leaves the previous value in place.
	 */
	String lic_code;
	
    static String version = "2.2.08cr2";
	/**
	 * Instance field initializers run before the constructor body, so this HTML text is already
	 * formatted with version when the constructor runs; it is built once per object and does not
	 * follow later changes to version.
	 */
	final String versionStr = String.format("<html><p style = 'color:blue; font-family:Arial; font-size:14px;'><b>iRAD Navigator version: %s</b>\n</p>"
			                                + "<p style = 'color:black; font-family:Arial; font-size:12px;'>Copyright 2023 - 2027\n</p>"
			                                + "<p style = 'color:black; font-family:Arial; font-size:12px;'>See www.vendor.example for more information\n</p></html>", version);
	
	/**
	 * Starts false; only setIsSimEnabled changes it.
	 */
	boolean isSimEnabled= false;
	
    /* device name keys */
	static String ISL70009DevName = GUICommonStrings.ISL70009DevName;
	static String ITC121212DevName = GUICommonStrings.ITC121212DevName;
	
    static String ISL74420DevName = GUICommonStrings.ISL74420DevName;
    static String ISL73849DevName = GUICommonStrings.ISL73849DevName;
    static String ISL73849EvalDevName = GUICommonStrings.ISL73849EvalDevName;
    static String ISL73849DemoDevName = GUICommonStrings.ISL73849DemoDevName;
    
    static String ISL73141TempSensorDevName = GUICommonStrings.ISL73141TempSensorDevName;
    static String ISL73141VoltageMonitorDevName = GUICommonStrings.ISL73141VoltageMonitorDevName;
    static String ISL73141DBMSDevName = GUICommonStrings.ISL73141DBMSDevName;
    static String ISL7x148VersalMonitorDevName = GUICommonStrings.ISL7x148VersalMonitorDevName;
    static String PolarFireDevName = GUICommonStrings.PolarFireDevName; 
    static String ISL7x108BMSDevName = GUICommonStrings.ISL7x108BMSDevName;
    
	/* all device names supported by the eval UI */
	static List<String> supportedDeviceList = new ArrayList<String>()
	{
		{
			// Static fields initialize in the order written, so the name fields above already hold
			// their values here. subscribeDevice, getEval4Test and getSupportedDevices all check
			// names against this list, and getSupportedDevices returns names in this order.
			add(ISL70009DevName);
			add(ISL74420DevName);
			add(ISL73849DevName);
			add(ISL73849EvalDevName);
			add(ISL73849DemoDevName);
			add(ISL73141TempSensorDevName);
			add(ITC121212DevName);
			add(ISL73141VoltageMonitorDevName);
			add(ISL73141DBMSDevName);
			add(ISL7x148VersalMonitorDevName);
			add(PolarFireDevName);
			add(ISL7x108BMSDevName);
		}
	};

	/* only subscribed evals are put into this map */
	public Map<String, DeviceEval> supportedEvalMap = null;
	
	/**
	 * The GUI passed to the constructor, returned unchanged by getNavigatorGUI.
	 */
	NavigatorGUI iRad = null;
	
	/**
	 * Stays null until setActiveEval finds a registered name.
	 */
	DeviceEval activeEval = null;
	
	/**
	 * Set once by initDeviceTree during construction.
	 */
	JTree device_tree = null;
	
	public String getVersionStr() 
	{
		return versionStr;
	}
	
	public String getVersionNumber() 
	{
		return version;
	}
	
	public Enums.eStatus setLicCode(String s) 
	{
		// Only exact, case-sensitive matches with one of the two static keys pass; anything else
		// shows a modal warning with no parent window and returns FAILURE without changing
		// lic_code.
		if ( (!s.equals(free_eval)) && (!s.equals(internal_eval)) )
		{
			JOptionPane.showMessageDialog(null, "Not a legit license key!", "Warning", JOptionPane.WARNING_MESSAGE);
			return Enums.eStatus.FAILURE;
		}
		lic_code = s;
		
		return Enums.eStatus.SUCCESS; 
	}
	
	public String getLicCode()
	{ 
		return lic_code;
	}
	
	/**
	 * Builds the fixed device tree: a node for every supported device except ISL73849, which has
	 * no page of its own.
	 */
	void initDeviceTree()
	{
		// The first two dot-separated parts of version must form a number: "2.2.08cr2" splits into
		// "2", "2" and "08cr2", and "2.2" is parsed. A version with no dot, or one that does not
		// start with a number, would throw here and abort construction.
		String[] verStrings = version.split("\\.");
		Double.valueOf(verStrings[0] + "." + verStrings[1]);
		// Four category nodes hang under the root, and the device leaves are spread over them as
		// ADC reference designs (five), PMBus (three), battery monitor (one) and other (two),
		// eleven leaves in all.
		DefaultMutableTreeNode supportedHW, adcHW, pmbusHW, bmHW, otherHW;
		
		supportedHW = new DefaultMutableTreeNode("Supported Hardware");
		
		adcHW = new DefaultMutableTreeNode("ADC Reference Designs");
		pmbusHW = new DefaultMutableTreeNode("PMBus Devices");
		bmHW = new DefaultMutableTreeNode("Battery Monitor Devices");
		otherHW = new DefaultMutableTreeNode("Other Devices");
		
		supportedHW.add(adcHW);
		supportedHW.add(pmbusHW);
		supportedHW.add(bmHW);
		supportedHW.add(otherHW);
		
		DefaultMutableTreeNode ISL73141VoltageMonitorRef, ISL73141TempSensorRef, ISL73141DBMSRef, ISL74420Eval, ISL73849EvalEval; 
		
		ISL73141VoltageMonitorRef = new DefaultMutableTreeNode(ISL73141VoltageMonitorDevName);
		adcHW.add(ISL73141VoltageMonitorRef);
		
		ISL73141TempSensorRef = new DefaultMutableTreeNode(ISL73141TempSensorDevName);
		adcHW.add(ISL73141TempSensorRef);
		
		ISL73141DBMSRef = new DefaultMutableTreeNode(ISL73141DBMSDevName);
		adcHW.add(ISL73141DBMSRef);
		
		ISL74420Eval = new DefaultMutableTreeNode(ISL74420DevName);
		otherHW.add(ISL74420Eval);
		
		ISL73849EvalEval = new DefaultMutableTreeNode(ISL73849EvalDevName);
		pmbusHW.add(ISL73849EvalEval);
		
		DefaultMutableTreeNode PolarFireRef = new DefaultMutableTreeNode(PolarFireDevName);
		adcHW.add(PolarFireRef);
		
		DefaultMutableTreeNode ISL7x148VersalMonitorRef = new DefaultMutableTreeNode(ISL7x148VersalMonitorDevName);
		adcHW.add(ISL7x148VersalMonitorRef);
		
		pmbusHW.add(new DefaultMutableTreeNode(ISL70009DevName));
		pmbusHW.add(new DefaultMutableTreeNode(ISL73849DemoDevName));
		bmHW.add(new DefaultMutableTreeNode(ISL7x108BMSDevName));
		otherHW.add(new DefaultMutableTreeNode(ITC121212DevName));
		
		// Each leaf's user object is the same name string used as a key in supportedEvalMap, so a
		// leaf matches a map entry once that device has been subscribed.
		device_tree = new JTree(supportedHW); 
	}
	
	public JTree getDeviceTree()
	{
		return device_tree;
	}
	
	public boolean getIsSimEnabled()
	{
		return isSimEnabled;
	}
	
	public void setIsSimEnabled(boolean enSim) 
	{
		isSimEnabled = enSim;
    }
	
	public NavigatorGUI getNavigatorGUI()
	{
		return iRad;
	}
	
	public String[] getSupportedDevices()
	{
		// Copies the list into a new array in list order, so changing the returned array does not
		// change the list; returns null rather than an empty array when the list is null or empty.
		if ( (supportedDeviceList != null) && (supportedDeviceList.size() > 0) )
		{
			String [] sa = new String [supportedDeviceList.size()];
			int ii = 0;
			for (String eName : supportedDeviceList)
				sa[ii++] = eName;
				
			return sa;
		}
		else
			return null;
	}
	
	public DeviceEval getActiveEval()
	{
		return activeEval;
	}
	
	public int setActiveEval(String evalName)
	{
		// Returns LOGICAL_FAIL and keeps the current active eval when the name is not registered;
		// on success the map's own instance becomes active, the same object getEval returns for
		// that name.
		int rv = CommonDefs.RETURN_VALUE.LOGICAL_FAIL;
		
		if (supportedEvalMap.containsKey(evalName))
		{
			activeEval = supportedEvalMap.get(evalName);
			rv = CommonDefs.RETURN_VALUE.NORMAL;
		}
		
		return rv;
	}
	
	
	
	/*
	 * returns the registered eval, or null if it isn't registered
	 */
	public DeviceEval getEval(String evalName)
	{	
        // A name that is in the supported list but was never subscribed still yields null here.
        if (supportedEvalMap.containsKey(evalName))
        	return supportedEvalMap.get(evalName);
        else
        	return null;
	}
	

	/*
	 * case where it could return a ref that isn't registered
	 */
	public DeviceEval getEval4Test(String dName)
	{	
		// The map is created if it is still null; a name that is already registered returns the
		// stored instance.
		if (supportedDeviceList.contains(dName))
		{
			if (supportedEvalMap == null)
				supportedEvalMap = new HashMap<String, DeviceEval>();
			
			if (!supportedEvalMap.containsKey(dName))
			{
				DeviceEval deviceEval  = null;
				if (dName.equals(ISL70009DevName))
					deviceEval = new ISL70009Eval(this);

				else if (dName.equals(ISL74420DevName))
					deviceEval = new ISL74420Eval(this);
				
				else if (dName.equals(ITC121212DevName))
					deviceEval = new ITC121212Eval(this);

				else if (dName.equals(ISL73849DevName))
					deviceEval = new ISL73849Eval(this);
				
				else if (dName.equals(ISL73849EvalDevName))
					deviceEval = new ISL73849EvalEval(this);
				
                else if (dName.equals(ISL73849DemoDevName))
					deviceEval = new ISL73849DemoEval(this);
                
                else if (dName.equals(ISL73141TempSensorDevName))
					deviceEval = new ISL73141TempSensorEval(this);
                
                else if (dName.equals(ISL73141VoltageMonitorDevName))
					deviceEval = new ISL73141VoltageMonitorEval(this);
                
                else if (dName.equals(ISL7x148VersalMonitorDevName))
					deviceEval = new ISL7x148VersalMonitorEval(this);
                
                else if (dName.equals(PolarFireDevName))
					deviceEval = new PolarFireEval(this);

                else if (dName.equals(ISL73141DBMSDevName))
					deviceEval = new ISL73141DBMSEval(this);
                
                else if (dName.equals(ISL7x108BMSDevName))
					deviceEval = new ISL7x108BMSEval(this);
                
				// The new eval is returned without being put into the map, so each call for an
				// unregistered name builds a fresh instance and getEval still returns null for
				// that name.
				return deviceEval;
			}
			else
				return supportedEvalMap.get(dName);
		}
		else
			return null;
	}

	
	public int subscribeDevice (String evalName, DeviceEval eval)
	{	
		// Registers an eval built by the caller. The name must be in the supported list and not
		// yet present, so the first registration for a name wins; a second one returns EXCEPTION
		// and leaves the map unchanged.
		if (supportedDeviceList.contains(evalName))
		{
			if (supportedEvalMap == null)
				supportedEvalMap = new HashMap<String, DeviceEval>();
			
			if (!supportedEvalMap.containsKey(evalName))
			{
				supportedEvalMap.put(evalName, eval);
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			else
				return CommonDefs.RETURN_VALUE.EXCEPTION;
		}
		else
			return CommonDefs.RETURN_VALUE.EXCEPTION;
	}
	
	public int subscribeDevice (String dName)
	{	
		// Builds the eval here and passes this object to its constructor. For example, the first
		// subscribeDevice(PolarFireDevName) puts a new PolarFireEval and returns NORMAL, while a
		// repeat call returns EXCEPTION and keeps the first instance; unsupported names also
		// return EXCEPTION.
		if (supportedDeviceList.contains(dName))
		{
			if (supportedEvalMap == null)
				supportedEvalMap = new HashMap<String, DeviceEval>();
			
			if (!supportedEvalMap.containsKey(dName))
			{
				if (dName.equals(ISL70009DevName))
					supportedEvalMap.put(ISL70009DevName, new ISL70009Eval(this));

				else if (dName.equals(ISL74420DevName))
					supportedEvalMap.put(ISL74420DevName, new ISL74420Eval(this));
				
				else if (dName.equals(ITC121212DevName))
					supportedEvalMap.put(ITC121212DevName, new ITC121212Eval(this));

				else if (dName.equals(ISL73849DevName))
					supportedEvalMap.put(ISL73849DevName, new ISL73849Eval(this));
				
				else if (dName.equals(ISL73849EvalDevName))
					supportedEvalMap.put(ISL73849EvalDevName, new ISL73849EvalEval(this));
				else if (dName.equals(ISL73849DemoDevName))
					supportedEvalMap.put(ISL73849DemoDevName, new ISL73849DemoEval(this));
				else if (dName.equals(ISL73141TempSensorDevName))
					supportedEvalMap.put(ISL73141TempSensorDevName, new ISL73141TempSensorEval(this));					
				else if (dName.equals(ISL73141VoltageMonitorDevName))
					supportedEvalMap.put(ISL73141VoltageMonitorDevName, new ISL73141VoltageMonitorEval(this));
                else if (dName.equals(ISL7x148VersalMonitorDevName))
                    supportedEvalMap.put(ISL7x148VersalMonitorDevName, new ISL7x148VersalMonitorEval(this));
                else if (dName.equals(PolarFireDevName))
                    supportedEvalMap.put(PolarFireDevName, new PolarFireEval(this));
                else if (dName.equals(ISL73141DBMSDevName))
                	supportedEvalMap.put(ISL73141DBMSDevName, new ISL73141DBMSEval(this));
                else if (dName.equals(ISL7x108BMSDevName))
                	supportedEvalMap.put(ISL7x108BMSDevName, new ISL7x108BMSEval(this));
                
				else
					return CommonDefs.RETURN_VALUE.EXCEPTION;
				
				return CommonDefs.RETURN_VALUE.NORMAL;
			}
			else
				return CommonDefs.RETURN_VALUE.EXCEPTION;
		}
		else
			return CommonDefs.RETURN_VALUE.EXCEPTION;
	}
	
	//-- profiler -- start
	
	public Profiler profiler = null;
	
	/**
	 * Returns null unless the object was constructed while CommonDefs.runMode was Debug2.
	 */
	public Profiler getProfiler() {
		return profiler;
	}
	//-- profiler -- end
	
	
	public GlobalSettings(NavigatorGUI iR) 
	{
		// The steps run in this order: store the GUI, set the free license, then build the tree.
		// setLicCode with free_eval passes its own check, so no warning dialog appears at startup;
		// the run mode is read once, here, to decide on the profiler.
		iRad = iR;
		
		setLicCode(free_eval);
		initDeviceTree();
		
		//-- profiler -- start
	    if(CommonDefs.runMode == GUIConfig.eRunningMode.Debug2)
			profiler = new Profiler();
		//-- profiler -- end	
	}
}
