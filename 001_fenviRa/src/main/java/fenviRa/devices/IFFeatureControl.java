/*
 * Defines a device feature controller, the features it exposes, and the parameters inside each
 * feature. The outer class holds a map of feature definitions, plus an optional view map that
 * replaces it for display. Most of its device hooks do nothing or return null. IFFeatureDef groups
 * parameters by name, caches their order and owns a lazily created FeaturePanel. Its read and
 * write callbacks route incoming ParameterMessage arrays to parameters by name. IFParameterDef
 * keeps one parameter's value, unit, display flags and GUI atoms, and computes its grid footprint
 * from those atoms.
 */
package fenviRa.devices;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.NavigatorGUI;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Methods that act on the device or the block diagram return null, nothing or an empty result
 * here. Callers must therefore accept null from init, the callbacks, the lookups and the image
 * processing.
 */
public class IFFeatureControl {
	
	/**
	 * writeRunCallback uses this type to choose what it writes: parameters typed RO are skipped,
	 * and every other type, including NA, is written.
	 */
	public enum Data_Type {
		RO, WO, RW, NA
	}
	public enum Data_Group {
		Public, Internal, Deubg, NA
	}
	
	public Object init(Object parent_device)
	{
		return null;
	}
	
	public Object registerCallBack(Object obj)
	{ 
		return null;
	}
	
	/**
	 * Optional alternative map for display; when it stays null, getFeatureViewList hands out
	 * Feature_Map instead, so the result is null if neither map has been assigned.
	 */
	protected Map<String, IFFeatureDef> FeatureView_List = null;
	public Map<String, IFFeatureDef> getFeatureViewList() 
	{ 
		if(FeatureView_List == null) 
			return Feature_Map;
		else
			return FeatureView_List; 
	}
	
	/**
	 * Both maps start null and are only filled by code that assigns these protected fields, since
	 * no setter exists here.
	 */
	protected Map<String, IFFeatureDef> Feature_Map = null;
	public Map<String, IFFeatureDef> getFeatureMap()
	{
		return Feature_Map;
	}
	
	
	public Object BlockDiagramMouseClicked(Object mainGUI, MouseEvent e, int view_width, int view_height)
	{
		return null;
	}

	public Object BlockDiagramMouseLeftClicked(Object obj)
	{
		return null;
	}


	/**
	 * An inner (non-static) class, so each instance must be created through an existing
	 * IFFeatureControl instance.
	 */
	public class FeatureProperties
	{
		String[] featureNames = null;
		String[] commandNames = null;
		boolean isFeatureGridPosAvailable = false;
		boolean isCommandGridPosAvailable = false;
		Dimension featureGridDimension = null;
		Dimension commandGridDimension = null;
		IFFeatureDef initFeature = null;
		public FeatureProperties()
		{}
		public IFFeatureDef getInitFeature()
		{
			return initFeature;
		}
		/**
		 * The field is assigned before the flag call, so a null argument is stored and then throws
		 * NullPointerException. A feature passed earlier keeps its own isInitCommand flag set to
		 * true.
		 */
		public void setInitFeature(IFFeatureDef ife)
		{
			initFeature = ife;
			initFeature.setIsInitCommand(true);
		}
		
		public Dimension getFeatureGridDimension()
		{
			return featureGridDimension;
		}
		public void setFeatureGridDimension(Dimension d)
		{
			featureGridDimension = d;
		}
		public Dimension getCommandGridDimension()
		{
			return commandGridDimension;
		}
		public void setCommandGridDimension(Dimension d)
		{
			commandGridDimension = d;
		}
		public boolean getIsFeatureGridPosAvailable()
		{
			return isFeatureGridPosAvailable;
		}
		public void setIsFeatureGridPosAvailable(boolean b)
		{
			isFeatureGridPosAvailable = b;
		}
		public boolean getIsCommandGridPosAvailable()
		{
			return isCommandGridPosAvailable;
		}
		public void setIsCommandGridPosAvailable(boolean b)
		{
			isCommandGridPosAvailable = b;
		}
		public String[] getFeatureNames()
		{
			return featureNames;
		}
		public void setFeatureNames(String[] iStr)
		{
			featureNames = iStr;
		}
		public String[] getCommandNames()
		{
			return commandNames;
		}
		public void setCommandNames(String[] iStr)
		{
			commandNames = iStr;
		}
	}
	/**
	 * Returns null here, so code reading grid sizes or names from the properties must check for
	 * null first.
	 */
	public FeatureProperties getFeatureControlProperties()
	{
		return null;
	}
	
	public IFFeatureDef getIFFeature(String IFName)
	{
		return null;
	}
	
	public String getBlockDiagramFileName(Object featureName)
	{
		return null;
	}
	
	public void setBlockDiagramFileName(Object featureName)
	{
	}
	
	public Image processBlockDiagramImage(String fileName)
	{
		return null;
	}
	
	/**
	 * The default returns null for every ratio pair; nothing here maps ratios to the Feature_Range
	 * values stored on features.
	 */
	public String getFeatureNameUsingRatios(double xRatio, double yRatio)
	{
		return null;
	}
	
	public void updateLicCode()
	{
	}

	/**
	 * Bounds are stored exactly as given, with no check that a lower bound is below its higher
	 * bound. The constructor takes them in the order xL, xH, yL, yH.
	 */
	public class Feature_Range
	{
		double x_lower_bound_in_ration = 0;
		double x_higher_bound_in_ration = 0;
		double y_lower_bound_in_ration = 0;
		double y_higher_bound_in_ration = 0;
		public Feature_Range(double xL, double xH,double yL,double yH)
		{
			x_lower_bound_in_ration = xL;
			x_higher_bound_in_ration = xH;
			y_lower_bound_in_ration = yL;
			y_higher_bound_in_ration = yH;
		}
		public double getXLowerBound( ){return x_lower_bound_in_ration;}
		public double getYLowerBound( ){return y_lower_bound_in_ration;}
		public double getXHigherBound(){return x_higher_bound_in_ration;}
		public double getYHigherBound(){return y_higher_bound_in_ration;}
	}
	
	public IFFeatureDef getDeviceParaFeature()
	{
		return null;
	}
	
	/**
	 * A static nested class, so feature definitions can be built without an IFFeatureControl
	 * instance.
	 */
	public static class IFFeatureDef 
	{
		protected boolean isInitCommand = false;
		protected boolean isMonitorSupported = false;
		protected boolean isPlotSupported = false;
		/**
		 * The one capability flag that defaults to true; monitor, plot and executable support all
		 * start false.
		 */
		protected boolean isSelectSupported = true;
		protected boolean isExecutable = false;
		protected String feature_name = null;
		protected Data_Type feature_type;
		protected Data_Group feature_group;
		/**
		 * Cached parameter order, rebuilt by getOrderedParaList whenever its length no longer
		 * matches parameter_map.
		 */
		protected String[] orderedParaList = null;
		protected Map<String, IFParameterDef> parameter_map = null;
		protected Feature_Range range_in_diagram;
		protected Point gridPosition = null;
		protected Dimension gridDimension = null;
		protected ArrayList<String> command_list = null;
		protected Map<String, Command> commandCallback_map = null;
		protected boolean isGridPosAvailable = false;
		protected String helpMsg = null;
		protected String startMsg = null;
		protected String endMsg = null;
		protected boolean isOnRead = false;
		protected boolean isOnGUIUpdate = false;
		/**
		 * Set to this by the constructors.
		 */
		protected IFFeatureDef currentFeature = null;
		protected IFFeatureDef parentFeature = null;
		protected boolean isUpdateWithRead = true;
		protected GUIParameters guiParameters;
		protected FeaturePanel myPanel = null;
		/**
		 * Created with the object, so addSubPaneList and resetSubPaneList work without any prior
		 * setup.
		 */
		protected ArrayList<JPanel> feature_subPane_list = new ArrayList<JPanel>();
		protected ArrayList<Object> subPane_loc_list = null;
		protected Dimension prefer_panel_size = null;
		
		public ParameterMessage[] getParameterMessages() {
			return null;
		}

		public void setParentFeature(IFFeatureDef ifdef)
		{
			parentFeature = ifdef;
		}
		public IFFeatureDef getParentFeature()
		{
			return parentFeature;
		}

		public void setPrefPanelSize(Dimension box)
		{
			prefer_panel_size = box;
		}
		
		public Dimension getPrefPanelSize()
		{
			return prefer_panel_size;
		}
		
		public void setSubPaneLocList(ArrayList<Object> pL){subPane_loc_list = pL;}
		public ArrayList<Object> getSubPaneLocList(){return subPane_loc_list;}
		/**
		 * Calling removeAll with the list itself removes every element and leaves the same, now
		 * empty, list object.
		 */
		public void resetSubPaneList() {
			feature_subPane_list.removeAll(feature_subPane_list);
		}
		public void addSubPaneList(JPanel jp) {
			feature_subPane_list.add(jp);
		}
		public ArrayList<JPanel> getSubPaneList() {
			return feature_subPane_list;
		}

		public Object init(Object parent_feature)
		{
			return null;
		}
		
		/**
		 * Each call builds and initialises a fresh panel and replaces myPanel.
		 * getMyPanel(NavigatorGUI) avoids this by creating a panel only when none exists.
		 */
		public FeaturePanel newFeaturePanel(NavigatorGUI iRad)
		{
			myPanel = new FeaturePanel(iRad, this);
			myPanel.init();
			return myPanel;
		}
		
		/**
		 * The cache is kept while its length equals the map size and rebuilt from the map's key
		 * iteration order otherwise. For example, with three map entries, a three-name list set
		 * through setOrderedParaList is returned unchanged, while a two-name list is replaced.
		 * With no map, whatever was last set is returned, possibly null.
		 */
		public String[] getOrderedParaList()
		{
			if(parameter_map != null)
			{
				if( (orderedParaList == null) || (orderedParaList.length != parameter_map.size()) )
				{
					orderedParaList = new String[parameter_map.size()];
					int ii = 0;
					for (String pName : parameter_map.keySet()) 
					{
						orderedParaList[ii++] = pName;
					}
				}
			}
			return orderedParaList;
		}

		/**
		 * With no parameter map, the cached orderedParaList array itself is returned, not a copy,
		 * and it may be null. Names missing from the map fall back to the raw name.
		 */
		public String[] getOrderedDisplayList()
		{
			// This follows the order of getOrderedParaList, but returns display names in a
			// separate array, so the cached orderedParaList keeps the parameter names.
			String[] displayList = orderedParaList;
			if(parameter_map != null)
			{
				String[] names = getOrderedParaList();
				displayList = new String[names.length];
				for (int ii = 0; ii < names.length; ii++) 
				{
					IFParameterDef pDef = parameter_map.get(names[ii]);
					displayList[ii] = (pDef != null) ? pDef.getDisplayName() : names[ii];
				}
			}
			return displayList;
		}
		
		public void setOrderedParaList(String[] ol)
		{
			orderedParaList = ol;
		}
		
		/**
		 * Lazily creates and initialises the panel on first use; later calls return the same panel
		 * and ignore the argument.
		 */
		public FeaturePanel getMyPanel(NavigatorGUI iRad)
		{
			if(myPanel == null) 
			{
				newFeaturePanel(iRad);
			}
			return myPanel;
		}
		/**
		 * Does not create a panel, so it returns null until a panel has been built or set.
		 */
		public FeaturePanel getMyPanel()
		{
			return myPanel;
		}
		
		public void setMyPanel(FeaturePanel fp)
		{
			myPanel = fp;
		}
		
		public boolean getIsUpdateWithRead() {return isUpdateWithRead;}
		public void setIsUpdateWithRead(boolean iu) { isUpdateWithRead = iu;}

		public boolean getIsOnGUIUpdate() {return isOnGUIUpdate;}
		public void setIsOnGUIUpdate(boolean in) { isOnGUIUpdate = in;}
		
		
		public boolean getIsOnRead() {return isOnRead;}
		public void setIsOnRead(boolean in) { isOnRead = in;}
		
		public Object updateParameters()
		{
			return null;
		}
		
		public Object readAll(Object obj)
		{
			return null;
		}
		
		/**
		 * Only ParameterMessage arrays are handled; any other input is ignored. Each message is
		 * matched to a parameter by its Name, and names not in parameter_map are skipped. The
		 * return value of read_parameter is ignored, so the result is NORMAL whatever the reads
		 * do. parameter_map must be set when the array holds messages.
		 */
		public Object readRunCallback(Object obj)
		{
			if(obj instanceof ParameterMessage[])
			{
				ParameterMessage[] paraMsgs = (ParameterMessage[])obj;
				for(int ii=0; ii<paraMsgs.length; ii++)
				{
					IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
					if (paraDef != null)
					{
						String unitValue = null;
						// The unit's value is cast to String, so a unit holding any other type
						// throws ClassCastException.
						if (paraMsgs[ii].Unit != null) unitValue = (String)paraMsgs[ii].Unit.getValue();
						paraDef.read_parameter(unitValue);
					}
				}
			}
			return CommonDefs.RETURN_VALUE.NORMAL;
		}
		
		/**
		 * Null entries, unknown names and RO parameters are skipped. Processing stops at the first
		 * write that returns something other than NORMAL, and that code is returned. For example,
		 * with three writable messages whose second write returns -1, which the default
		 * write_parameter does, the result is -1 and the third message is never written.
		 */
		public Object writeRunCallback(Object obj)
		{
			int rv = CommonDefs.RETURN_VALUE.NORMAL;
			if(obj instanceof ParameterMessage[])
			{
				ParameterMessage[] paraMsgs = (ParameterMessage[])obj;
				for(int ii=0; ii<paraMsgs.length; ii++)
				{
					if(paraMsgs[ii] != null)
					{
						IFParameterDef paraDef = parameter_map.get(paraMsgs[ii].Name);
						if( (paraDef != null) && (!paraDef.getParameterType().equals(Data_Type.RO)) )
						{
							String unitValue = null;
							if (paraMsgs[ii].Unit != null) unitValue = (String)paraMsgs[ii].Unit.getValue();
							// A message without Data writes nothing and leaves rv at its previous
							// value.
							if (paraMsgs[ii].Data != null) rv = paraDef.write_parameter(paraMsgs[ii].Data.getValue(), unitValue);
							if (rv != CommonDefs.RETURN_VALUE.NORMAL)return rv;
						}
					}
				}
			}
			return rv;
		}
		
		public Object updateState(Object o)
		{
			return null;
		}

		public boolean getIsInitCommand() {return isInitCommand;}
		public void setIsInitCommand(boolean b) { isInitCommand = b;}
		
		public String getHelpMsg() {return helpMsg;}
		public void setHelpMsg(String s) { helpMsg = s;}

		public String getStartMsg() {return startMsg;}
		public void setStartMsg(String s) { startMsg = s;}

		public String getEndMsg() {return endMsg;}
		public void setEndMsg(String s) { endMsg = s;}

		
		public Point getGridPosition(){ return gridPosition;}
		public void setGridPosition(int x, int y){ gridPosition = new Point(x,y);}
		
		public Dimension getGridDimension(){ return gridDimension;}
		public void setGridDimension(int w, int h){ gridDimension = new Dimension(w,h);}
		
		public boolean getIsGridPosAvailable() {return isGridPosAvailable;}
		public void setIsGridPosAvailable(boolean b) { isGridPosAvailable = b;}
		
		public ArrayList<String> getCommandList(){ return command_list; }
		
		public Map<String, Command> getCommandCallbacks() { return commandCallback_map;}

		public boolean getIsMonitorSupported() {return isMonitorSupported;}
		public void setIsMonitorSupported(boolean b) { isMonitorSupported = b;}

		public boolean getIsPlotSupported() {return isPlotSupported;}
		public void setIsPlotSupported(boolean b) { isPlotSupported = b;}
		
		public boolean getIsSelectSupported() {return isSelectSupported;}
		public void setIsSelectSupported(boolean b) { isSelectSupported = b;}
		
		public boolean getIsExecutable() {return isExecutable;}
		public void setIsExecutable(boolean b) { isExecutable = b;}

		public String getFeatureName(){ return feature_name;}
		
		public Data_Type getFeatureType() {return feature_type;}
		
		public Data_Group getFeatureGroup() {return feature_group;}

		public Map<String, IFParameterDef> getParameterMap(){ return parameter_map;}
		public void setParameterMap(Map<String, IFParameterDef> m) { parameter_map = m;}
		
		public Feature_Range getFeatureRangeInDiagram(){ return range_in_diagram;}
		/**
		 * Only the first non-null range is kept; once set, later calls with other ranges are
		 * ignored, while passing null leaves the field free for a later range.
		 */
		public void setFeatureRangeInDiagram(Feature_Range range)
		{
			if (range_in_diagram == null) range_in_diagram = range;
		}
		public Object BlockDiagramMouseLeftClicked(Object obj)
		{
			return null;
		}
		
		public GUIParameters getGUIParameters()
		{
			return guiParameters;
		}
		
		/**
		 * currentFeature is set to this here and in the other two constructors.
		 */
		public IFFeatureDef(String name)
		{
			feature_name = name;
			currentFeature = this;
		}
		public IFFeatureDef(String name, GUIParameters gui)
		{
			feature_name = name;
			currentFeature = this;
			guiParameters = gui;
		}
		/**
		 * The name stays null until the subclass sets feature_name.
		 */
		public IFFeatureDef()
		{
			currentFeature = this;
		}
	}

	/**
	 * Holds one parameter's value, limits, units and display state. It is linked back to its
	 * feature through parent_feature and laid out on a grid through its GUI atoms.
	 */
	public static class IFParameterDef 
	{
		protected IFFeatureDef parent_feature = null;
		protected String parameter_name = null;
		protected String para_MCUComm_name = null;
		protected String display_name = null;
		protected Long raw_code = null;
		protected Object value = null;
		protected Object[] value_options = null;
		protected String unit = null;
		protected String[] unit_options = null;
		protected Object value_min = null;
		protected Object value_max = null;
		protected double realSampleRate = 0;
		/**
		 * Starts at -1, not 0, and getNumBits returns it unchanged until setNumBits is called.
		 */
		protected int realNumBits = -1;
		protected boolean isSignedInput = false;
		protected Data_Type type;
		protected Data_Group group;
		protected boolean isMonitorEnabled = false;
		protected boolean isPlotEnabled    = false;
		protected boolean isRecordEnabled  = false;
		protected boolean isOnMonitor      = false;
		protected boolean isOnPlot         = false;
		protected boolean isOnRecord       = false;
		protected boolean isAlwaysChecked  = false;
		protected Point gridPosition  = null;
		/**
		 * Starts at 0x0, so the first getGridDimension call computes the size from the atoms.
		 */
		protected Dimension gridDimension  = new Dimension(0,0);
		protected boolean isChecked       = true;
		protected boolean isEditable       = true;
		protected boolean isDisplay       = true;
		
		protected boolean isAverageEnabled = false;
		protected int averageWinLen = 0;
		protected AveDataBuffer aveWinBuf = null;
		
		protected String helpMsg;
		
		protected boolean isOnRecording = false;
		protected boolean isRecFinished = true;
		protected CommonDefs.eNumberFormat numberFormat = CommonDefs.eNumberFormat.decimal;
		
		protected ParamDataBuffer paramDataBuffer = null;
		/**
		 * Both margins default to 0.01 and are only stored and returned here.
		 */
		protected double top_margin_percent = 0.01;
		protected double bottom_margin_percent = 0.01;
		
		protected String strTFDefaultHelpMsg = "Warning! Unknown input format!";
		protected String strParaHelpHint =  null;
		
		public void setParaHelpHint(String msg){strParaHelpHint = msg;}
		public String getParaHelpHint(){return strParaHelpHint;}
		
		public void setTFHelpMsg(String msg){strTFDefaultHelpMsg = msg;}
		public String getTFHelpMsg(){return strTFDefaultHelpMsg;}
		
		public double getTopMarginPercent() {return top_margin_percent;}
		public double getBottomMarginPercent() {return bottom_margin_percent;}
		public void   setTopMarginPercent(double d) {top_margin_percent = d;}
		public void   setBottomMarginPercent(double d) {bottom_margin_percent = d;}
		
		protected ArrayList<GUIAtom> atom_list = new ArrayList<GUIAtom>();
		
		public int panel_ID = 0;
		public int getPaneID(){return  panel_ID;}
		public void setPaneID(int id) {panel_ID = id;}
		
		/**
		 * Each atom widget is cast to JComponent, so a widget of any other type throws
		 * ClassCastException.
		 */
		public void setAtomsInvisible() {
			if(!atom_list.isEmpty()) {
				for(int ii=0; ii < atom_list.size(); ii++) {
					((JComponent)(atom_list.get(ii).atom_widget)).setVisible(false);
				}
			}
		}
		// Bounding box of all atoms, in grid units
		public Dimension calcGridDimension() {
			// Empty lists give 0x0. Otherwise the box spans from the smallest offsets to the
			// largest offset-plus-size. For example, atoms at (1,2) of size 3x1 and at (0,4) of
			// size 2x2 give x from 0 to 4 and y from 2 to 6, a 4x4 result. The shared
			// gridDimension object is updated in place and returned, so earlier holders of it see
			// the change.
			if(atom_list.isEmpty()) {
				gridDimension.setSize(0, 0);
			}
			else {
				int start_x = atom_list.get(0).offsetX_in_grids;
				int start_y = atom_list.get(0).offsetY_in_grids;
				int end_x = start_x + atom_list.get(0).width_in_grids;
				int end_y = start_y + atom_list.get(0).height_in_grids;
				for(int ii=1; ii<atom_list.size(); ii++) {
					int t_start_x = atom_list.get(ii).offsetX_in_grids;
					int t_start_y = atom_list.get(ii).offsetY_in_grids;
					int t_end_x = t_start_x + atom_list.get(ii).width_in_grids;
					int t_end_y = t_start_y + atom_list.get(ii).height_in_grids;
					if(start_x > t_start_x) start_x = t_start_x;
					if(start_y > t_start_y) start_y = t_start_y;
					if(end_x < t_end_x) end_x = t_end_x;
					if(end_y < t_end_y) end_y = t_end_y;
				}
				
				int width_in_grids = end_x - start_x;
				int height_in_grids = end_y - start_y;
				gridDimension.setSize(width_in_grids, height_in_grids);
			}
			return gridDimension;
		}
		/**
		 * Recomputes from the atoms when either side is zero or negative. A positive size set
		 * through setGridDimension is kept even if the atoms change, and setting a zero width
		 * forces a recomputation on the next call.
		 */
		public Dimension getGridDimension() {
			if ((gridDimension.height <= 0) || (gridDimension.width <= 0))
			{
				calcGridDimension();
			}
			return gridDimension;
		}
		public void setGridDimension(int width, int height) {
			gridDimension.setSize(width, height);
		}
		public void addAtom(GUIAtom ga){ atom_list.add(ga); }
		/**
		 * Ids at or beyond the list size are ignored, while a negative id throws
		 * IndexOutOfBoundsException.
		 */
		public void removeAtom(int id){ if(atom_list.size() > id) atom_list.remove(id); }
		/**
		 * Removes only the first atom equal to the argument and does nothing when none matches.
		 */
		public void removeAtom(GUIAtom ga){ atom_list.remove(ga); }
		/**
		 * Empties the list by removing index 0 until no atoms remain, keeping the same list
		 * object.
		 */
		public void clearAtomList(){ while(!atom_list.isEmpty()) atom_list.remove(0);}
		public ArrayList<GUIAtom> getAtomList(){ return atom_list; }
		

		public boolean getIsAverageEnabled() {return isAverageEnabled;}
		public void setIsAverageEnabled(boolean b) { isAverageEnabled = b;}

		public int getAverageWinLen() {return averageWinLen;}

		public AveDataBuffer getAveWinBuf(){ return aveWinBuf; }
		/**
		 * An existing buffer whose length already equals winLen is reset and reused. Otherwise a
		 * new AveDataBuffer is built with 1024 and winLen, replacing any old one. averageWinLen is
		 * updated in both cases.
		 */
		public void setAveWinBuf(int winLen){ 
			if(aveWinBuf != null 
					&& ((AveDataBuffer)aveWinBuf).getLength() == winLen ) 
			{
				((AveDataBuffer)aveWinBuf).reset(winLen); 
			}
			else
			{
				aveWinBuf = new AveDataBuffer(1024, winLen);
			}
			averageWinLen = winLen;
		}
		
		public Enums.eStatus startMonitor (Object in)
		{
			return Enums.eStatus.SUCCESS;
		}
		public Enums.eStatus stopMonitor (Object in)
		{
			return Enums.eStatus.SUCCESS;
		}
		
		public CommonDefs.eNumberFormat getNumberFormat(){ return numberFormat; }
		public void setNumberFormat(CommonDefs.eNumberFormat nf){ numberFormat = nf;}
		
		/**
		 * Falls back to the parameter name while no display name is set, so the result is null
		 * only if both are null.
		 */
		public String getDisplayName(){ if(display_name == null) return parameter_name; else return display_name;}
		public void setDisplayName(String dn){ display_name = dn;}
		
		public void setIsDisplay(boolean b){ isDisplay = b;}
		public boolean getIsDisplay()      {return isDisplay;}
		
		public boolean getIsOnMonitor(){return isOnMonitor;}
		public boolean getIsOnPlot(){return isOnPlot;}
		public void setIsOnMonitor(boolean b){ isOnMonitor = b; }
		public void setIsOnPlot(boolean b){ isOnPlot = b; }
		
		public void setIsOnRecord(boolean b){ isOnRecord = b; }
		public boolean getIsOnRecord(){ return isOnRecord; }

		public boolean getIsRecFinished(){return isRecFinished;}
		public void setIsRecFinished(boolean b){ isRecFinished =b; }
		
		public boolean getIsOnRecording(){return isOnRecording;}
		public void setIsOnRecording(boolean b){ isOnRecording =b; }
		
		public ParamDataBuffer getParamDataBuffer(){ return paramDataBuffer; }
		public void setParamDataBuffer(ParamDataBuffer pDataBuf){ paramDataBuffer = pDataBuf; }
		/**
		 * The buffer is created on the first call with the current value_options, unit and
		 * unit_options. Later calls only reset its length, so a new paraName or later unit changes
		 * are not applied to an existing buffer.
		 */
		public void setParamDataBuffer(String paraName, int length)
		{
			if (paramDataBuffer == null) 
				paramDataBuffer = new ParamDataBuffer(
						paraName, length, value_options, unit, unit_options);
			else
				paramDataBuffer.reset(length);
		}
		
		public String getHelpMsg() {return helpMsg;}
		public void setHelpMsg(String s) { helpMsg = s;}
		
		public boolean getIsChecked() {return isChecked;}
		public void setIsChecked(boolean is) { isChecked = is;}

		public boolean getIsEditable() {return isEditable;}
		public void setIsEditable(boolean is) { isEditable = is;}
		
		public Point getGridPosition(){ return gridPosition;}
		public void setGridPosition(int x, int y){ gridPosition = new Point(x,y);}

		public Object valueActionPerformed(Object obj){ return null; }

		public Object unitActionPerformed(Object obj){ return null; }

		public Object textFieldMouseClicked(Object obj){ return null; }

		public Object textFieldFocusLost(Object obj) { return null; }
		
		public Object read_parameter(String unit)
		{
			return null;
		}

		public int write_parameter(Object value, String unit)
		{
			return -1;
		}
		
		public void regOKActionPerformed()
		{}
		public void command_read_all()
		{}

		public String getParamName(){ return parameter_name;}
		public void setParamName(String n){ parameter_name = n;}
		
		/**
		 * Falls back to parameter_name while no separate MCUComm name is set.
		 */
		public String getParamMCUCommName(){ 
			if (para_MCUComm_name == null) return parameter_name; else return para_MCUComm_name;}
		public void setParamMCUCommName(String n){ para_MCUComm_name = n;}
		
		public boolean getIsSignedInput(){ return isSignedInput;}
		public void setIsSignedInput(boolean r){ isSignedInput = r;}

		public int getNumBits(){ return realNumBits;}
		public void setNumBits(int r){ realNumBits = r;}

		public double getSampleRate(){ return realSampleRate;}
		public void setSampleRate(double r){ realSampleRate = r;}
		
		/**
		 * The target type follows the runtime class of the current value. A null or blank input, a
		 * null value, or any value type not listed here yields null. Integer and Long values are
		 * parsed in the base from getNumberFormat; for example, if getbase() returns 16, "1F"
		 * becomes 31. Double ignores the base. Text that cannot be parsed throws
		 * NumberFormatException.
		 */
		public Object fromStringValue(String inValue)
		{
			Object val = null;
			if ( (inValue == null) || (inValue.isBlank())) return val;

			if(value instanceof String)
				val = inValue;
			else if (value instanceof Integer)
				val = Integer.valueOf(inValue, getNumberFormat().getbase());
			else if (value instanceof Long)
				val = Long.valueOf(inValue, getNumberFormat().getbase());
			else if(value instanceof Double)
				val = Double.valueOf(inValue);   
			return val;
		}
		
		public void setValue(Object obj) {     value = obj; }
		
		public Object getValue() {             return value; }
		
		public Object getValueMin() {             return value_min; }
		
		public Object getValueMax() {             return value_max; }
		
		public Object[] getValueOptions() {     return value_options;}
		
		public void setValueOptions(Object[] vo) { value_options = vo; }

		public void setUnit(String u) { unit = u; }
		
		public String getUnit() {               return unit; }
		
		public String[] getUnitOptions() { return unit_options;}
		
		public Data_Type getParameterType() {return type;}
		
		public Data_Group getParameterGroup() {return group;}

		public boolean getIsMonitorEnabled() {return isMonitorEnabled;}
		
		public boolean getIsPlotEnabled() {return isPlotEnabled;}
		
		public boolean getIsRecordEnabled() {return isRecordEnabled;}
		public boolean getIsAlwaysChecked() {return isAlwaysChecked;}
		
		public IFFeatureDef getParentFeature(){ return parent_feature; }
		/**
		 * Only stores the link; it does not add this parameter to the feature's parameter_map.
		 */
		public void setParentFeaure(IFFeatureDef feature){ parent_feature = feature; }

	}
}
