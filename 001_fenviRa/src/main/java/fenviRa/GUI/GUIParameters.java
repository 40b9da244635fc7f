/*
 * Holds the GUI-side settings tied to one DeviceEval: a simulation flag, display ratios, the
 * parameter panel size, the list of time statistics, and three inner parameter groups for the
 * monitor, the device and recording, all created by the constructor. The inner classes are
 * non-static, so they reach the outer deviceEval to ask the navigator's monitor panel whether
 * monitoring is running. The monitor and recording groups each build a CommonParameters map from
 * their own ParameterMessage fields, so a change made through the map changes those same field
 * objects. Device updates enter through updateDeviceParameters, and recording output goes through
 * a BufferedWriter that openFile creates and closeFile releases.
 */
package fenviRa.GUI;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.DeviceEval;
import fenviRa.devices.IFFeatureControl;

import java.awt.Dimension;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GUIParameters
{
    /**
     * Shared with all three inner groups; when it is null, both getIsMonitorOn methods return
     * false instead of walking the settings chain.
     */
    protected DeviceEval deviceEval = null;
    protected boolean isSimMode = false;
    protected MonitorGUIParameters monitorGUIParameters = null;
    protected DeviceGUIParameters deviceGUIParameters = null;
    protected RecordingGUIParameters recordingGUIParameters = null;
    protected ArrayList<String> TimePerfParaList = null;
    protected boolean isInfoDisplayOnMonitor = false;
    /**
     * Fraction with a default of 0.45; this class only stores and returns it.
     */
    protected double blockDiagramPercentage = 0.45;

    public DeviceEval getDeviceEval()
    {return deviceEval;}

    public double getBDiagramPercent()
    {return blockDiagramPercentage;}
    public void setBDiagramPercent(final double per)
    {this.blockDiagramPercentage = per;}

    public boolean getIsInfoDisplayOnMonitor()
    {return isInfoDisplayOnMonitor;}
    public void setIsInfoDisplayOnMonitor(final boolean b)
    {this.isInfoDisplayOnMonitor = b;}

    public ArrayList<String> getTimePerfParaList()
    {
        // The list is built lazily on the first call with five default statistic names. The live
        // field is returned, so edits made by callers persist, and after setTimePerfParaList(null)
        // the next call rebuilds the defaults.
        if(TimePerfParaList == null)
            TimePerfParaList = new ArrayList<>(Arrays.asList("Mean", "RMS", "Min", "Max", "Range"));

        return TimePerfParaList;
    }
    public void setTimePerfParaList(final ArrayList<String> al)
    {TimePerfParaList = al;}

    public boolean getIsSimMode()
    {return isSimMode;}

    public void setIsSimMode(final boolean isSim)
    {isSimMode = isSim;}

    /**
     * Returns NORMAL and changes no state.
     */
    public int updateMonitorParameters()
    {
        int rv = CommonDefs.RETURN_VALUE.NORMAL;

        return rv;
    }

    public int updateDeviceParameters(ParameterMessage[] paraMsgs)
    {
        // Forwards the whole array to the device group; EXCEPTION is returned only when that group
        // is null.
        if(deviceGUIParameters != null)
            return deviceGUIParameters.updateParameters(paraMsgs);
        else
            return CommonDefs.RETURN_VALUE.EXCEPTION;
    }

    public RecordingGUIParameters getRecordingGUIParameters()
    {return recordingGUIParameters;}

    public class RecordingGUIParameters
    {
        /**
         * Starts true, becomes false after openFile creates a writer, and becomes true again only
         * when closeFile closes that writer without an exception.
         */
        protected boolean isFileClosed = true;
        protected BufferedWriter fileWR = null;

        public boolean getIsFileClosed()
        {return isFileClosed;}

        protected File file = null;

        public File getRecordFile()
        {return file;}

        public void setRecordFile(final File f)
        {file = f;}

        public BufferedWriter getBufferedWriter()
        {return fileWR;}

        public void setBufferedWriter(final BufferedWriter bw)
        {fileWR = bw;}

        /**
         * Needs a record file set through setRecordFile first; without one it returns FAILURE and
         * creates no writer. When the FileWriter cannot be created, the error is reported through
         * Util.errMsg, FAILURE is returned, and fileWR and isFileClosed stay as they were.
         */
        public Enums.eStatus openFile()
        {
            if(file != null)
            {
                try {
                    // Append mode is chosen when the text of Rec_File_mode's current data value
                    // contains the Append mode name. For example, data holding the Append name
                    // opens in append mode; the default Overwrite value truncates the file.
                    FileWriter fw = new FileWriter(file, Rec_File_mode.Data.getValue().toString().contains(CommonDefs.eFileMode.Append.toString()));
                    fileWR = new BufferedWriter(fw);
                    isFileClosed = false;
                } catch (Exception e) {
                    Util.errMsg("Error accessing file: " + e.getMessage() + "\n");
                    return Enums.eStatus.FAILURE;
                }

                return Enums.eStatus.SUCCESS;
            }
            else
            {return Enums.eStatus.FAILURE;}
        }
        /**
         * Does nothing when no writer exists. If close throws, the error is reported and
         * isFileClosed keeps its current value.
         */
        public void closeFile()
        {
            try
            {
                if(fileWR != null)
                {
                    fileWR.close();
                    isFileClosed = true;
                }
            }
            catch (Exception e)
            {
                Util.errMsg("Failed in closing reocording file: " + e.toString());
            }
        }

        /**
         * Extra recording parameter messages; this class only stores them and hands them back
         * through the getter and setter.
         */
        protected Map<String, ParameterMessage> Additional_Record_Setters = null;

        public Map<String, ParameterMessage> getAdditionalRecSettings()
        {return Additional_Record_Setters;}

        public void setAdditionalRecSettings(final Map<String, ParameterMessage> pms)
        {Additional_Record_Setters = pms;}

        protected Map<String, ParameterMessage> CommonParameters = null;

        public Map<String, ParameterMessage> getCommonParameters()
        {return CommonParameters;}

        public boolean getIsMonitorOn()
        {
            if(deviceEval != null)
            {
                // Assumes the global settings and navigator GUI exist once deviceEval is set; only
                // a null monitor panel is checked for here.
                MonitorPanel mPanel = deviceEval.getGlobalSettings().getNavigatorGUI().getMonitorPanel();
                if(mPanel != null)
                    return mPanel.getIsMonitorOnGoing();
            }

            return false;
        }

        /**
         * Not placed in CommonParameters, so it is reached only through this public field.
         */
        public ParameterMessage Rec_Round_ID = new ParameterMessage("RecRoundID",
                new ValueMessage(CommonDefs.eEnable.Disabled.toString(), CommonDefs.eEnable.Disabled.toStringArray()), null);
        public ParameterMessage Rec_File_mode = new ParameterMessage("RecFileMode",
                new ValueMessage(CommonDefs.eFileMode.Overwrite.toString(), CommonDefs.eFileMode.Overwrite.toStringArray()), null);
        public ParameterMessage Rec_Time_Stamp = new ParameterMessage("RecTimeStamp",
                new ValueMessage(CommonDefs.eEnable.Disabled.toString(), CommonDefs.eEnable.Disabled.toStringArray()), null);
        /**
         * Default capture size of 2048. Time_Limit starts at 0 with a Minutes unit.
         */
        protected ParameterMessage Sample_Limit = new ParameterMessage("CaptureSize",
                new ValueMessage(2048, null), null);
        protected ParameterMessage Time_Limit = new ParameterMessage("TimeLimit",
                new ValueMessage(0d, null),
                new ValueMessage(CommonDefs.eTimePeriod.Minutes, CommonDefs.eTimePeriod.Minutes.toStringArray()));

        public RecordingGUIParameters()
        {
            // An anonymous HashMap subclass whose instance initializer registers four of the
            // fields under keys equal to their message names; Rec_Round_ID is left out.
            CommonParameters = new HashMap<String, ParameterMessage>()
            {
                {
                    put("RecFileMode", Rec_File_mode);
                    put("RecTimeStamp", Rec_Time_Stamp);
                    put("TimeLimit", Time_Limit);
                    put("CaptureSize", Sample_Limit);
                }
            };
        }
    }

    public MonitorGUIParameters getMonitorGUIParameters()
    {return monitorGUIParameters;}

    public class MonitorGUIParameters
    {
        /**
         * Created on the first call to set_Additional_Monitor_Feature and otherwise left null.
         */
        protected Map<String, IFFeatureControl.IFFeatureDef> Additional_Monitor_Feature_List = null; // keyed by monitor panel name

        /**
         * Created lazily by setAdditionalMonitorSettings; each value is the caller's map itself,
         * stored as given.
         */
        protected Map<String, Map<String, ParameterMessage>> Additional_Monitor_Setters_List = null; // keyed by monitor panel name
        protected Map<String, ParameterMessage> CommonParameters = null;

        /**
         * Default of 8; only stored and returned here.
         */
        protected int maxPlotWindows = 8;
        public int getMaxPlotWindows()
        {return maxPlotWindows;}
        public void setMaxPlotWindows(final int mw)
        {maxPlotWindows = mw;}

        protected boolean isMultiPlotEnabled = false;
        public boolean getIsMultiPlotEn()
        {return isMultiPlotEnabled;}
        public void setIsMultiPlotEn(final boolean b)
        {isMultiPlotEnabled = b;}

        /**
         * The containsKey, replace and put steps have the same result as a single put, so a second
         * call with the same panel name overwrites the earlier feature. A null name is accepted as
         * a HashMap key.
         */
        public void set_Additional_Monitor_Feature(IFFeatureControl.IFFeatureDef fp, String monitorPanelName)
        {
            String mpName = null;

            mpName = monitorPanelName;

            if(Additional_Monitor_Feature_List == null)
                Additional_Monitor_Feature_List = new HashMap<String, IFFeatureControl.IFFeatureDef>();

            if(Additional_Monitor_Feature_List.containsKey(mpName))
                Additional_Monitor_Feature_List.replace(mpName, fp);
            else
                Additional_Monitor_Feature_List.put(mpName, fp);
        }

        /**
         * Returns null both when the map has not been created yet and when no feature is stored
         * for that panel name.
         */
        public IFFeatureControl.IFFeatureDef get_Additional_Monitor_Feature(String monitorPanelName)
        {
            String mpName = null;

            mpName = monitorPanelName;

            IFFeatureControl.IFFeatureDef rt = null;

            if(Additional_Monitor_Feature_List != null && Additional_Monitor_Feature_List.containsKey(mpName))
                rt = Additional_Monitor_Feature_List.get(mpName);

            return rt;
        }

        /**
         * Returns the stored map itself, or null for an unknown panel name or when nothing has
         * been set yet.
         */
        public Map<String, ParameterMessage> getAdditionalMonitorSettings(String monitorPanelName)
        {
            String mpName = null;

            mpName = monitorPanelName;

            Map<String, ParameterMessage> rt = null;

            if(Additional_Monitor_Setters_List != null && Additional_Monitor_Setters_List.containsKey(mpName))
                rt = Additional_Monitor_Setters_List.get(mpName);

            return rt;
        }

        public void setAdditionalMonitorSettings(Map<String, ParameterMessage> pms, String monitorPanelName)
        {
            String mpName = null;

            mpName = monitorPanelName;

            if(Additional_Monitor_Setters_List == null)
                Additional_Monitor_Setters_List = new HashMap<String, Map<String, ParameterMessage>>();

            if(Additional_Monitor_Setters_List.containsKey(mpName))
                Additional_Monitor_Setters_List.replace(mpName, pms);
            else
                Additional_Monitor_Setters_List.put(mpName, pms);
        }

        public Map<String, ParameterMessage> getCommonParameters()
        {return CommonParameters;}

        public boolean getIsMonitorOn()
        {
            if(deviceEval != null)
            {
                MonitorPanel mPanel = deviceEval.getGlobalSettings().getNavigatorGUI().getMonitorPanel();
                if(mPanel != null)
                    return mPanel.getIsMonitorOnGoing();
            }

            return false;
        }
        /**
         * Defaults: plot window 2048, update interval 0.5 with a Seconds unit, and a capture mode
         * whose only option is Continuous.
         */
        protected ParameterMessage Plot_Win_Size = new ParameterMessage("PlotWindowSize",
                        new ValueMessage(2048, null), null);
        protected ParameterMessage Monitor_Update_Interval = new ParameterMessage("MonitorUpdateInterval",
                new ValueMessage(0.5d, null),
                new ValueMessage(CommonDefs.eTimePeriod.Seconds, null));
        protected ParameterMessage Capture_Mode = new ParameterMessage("CaptureMode",
                new ValueMessage(CommonDefs.eCaptureMode.Continuous.toString(), new String[]{CommonDefs.eCaptureMode.Continuous.toString()}),
                null);
        protected ParameterMessage Auto_Data_Fitting = new ParameterMessage("AutoDataFitting",
                new ValueMessage(true, null), null);
        protected ParameterMessage Fitting_TOP_Margin = new ParameterMessage("FittingTopMargin",
                new ValueMessage(1d, null), null);
        protected ParameterMessage Fitting_Bottom_Margin = new ParameterMessage("FittingBottomMargin",
                new ValueMessage(1d, null), null);
        protected ParameterMessage Win_Size_Rounding = new ParameterMessage("WinSizeRounding",
                new ValueMessage(true, null), null);
        protected ParameterMessage Sample_Limit = new ParameterMessage("CaptureSize",
                new ValueMessage(2048, null), null);
        protected ParameterMessage Time_Limit = new ParameterMessage("TimeLimit",
                new ValueMessage(0d, null),
                new ValueMessage(CommonDefs.eTimePeriod.Minutes, CommonDefs.eTimePeriod.Minutes.toStringArray()));

        public MonitorGUIParameters()
        {
            // Registers nine messages under their own names, the same objects as the fields, so
            // updates through this map are seen through the fields.
            CommonParameters = new HashMap<String, ParameterMessage>()
            {
                {
                    put("MonitorUpdateInterval", Monitor_Update_Interval);
                    put("CaptureMode", Capture_Mode);
                    put("WinSizeRounding", Win_Size_Rounding);
                    put("AutoDataFitting", Auto_Data_Fitting);
                    put("FittingTopMargin", Fitting_TOP_Margin);
                    put("FittingBottomMargin", Fitting_Bottom_Margin);
                    put("PlotWindowSize", Plot_Win_Size);
                    put("TimeLimit", Time_Limit);
                    put("CaptureSize", Sample_Limit);
                }
            };
        }
    }

    public DeviceGUIParameters getDeviceGUIParameters()
    {return deviceGUIParameters;}

    /**
     * Default size is 850 by 800. The getter returns this same Dimension object, so a caller that
     * changes it also changes the stored size.
     */
    protected Dimension devParaPanelDim = new Dimension(850, 800);

    public Dimension getDevParaPanelSize()
    {return devParaPanelDim;}

    /**
     * Default of 0.5; only stored and returned here.
     */
    protected double infoDispRatio = 0.5;
    public double getInfoDispRatio()
    {return infoDispRatio;}
    public void setInfoDispRatio(double d)
    {infoDispRatio = d;}

    public void setDevParaPanelSize(Dimension d)
    {devParaPanelDim = d;}

    public class DeviceGUIParameters
    {
        /**
         * Starts as SUCCESS and changes only through setPortStatus.
         */
        protected Enums.eStatus port_status = Enums.eStatus.SUCCESS;

        public Enums.eStatus getPortStatus()
        {return port_status;}

        public void setPortStatus(final Enums.eStatus es)
        {port_status = es;}

        /**
         * This class never assigns it, so it stays null until a subclass or other code sets it;
         * updateParameters skips it while it is null.
         */
        protected Map<String, ParameterMessage> CommonParameters = null;

        protected Map<String, ParameterMessage> AdditionalParameters = null;

        public Map<String, ParameterMessage> getAdditionalSettings()
        {return AdditionalParameters;}

        public void setAdditionalSettings(final Map<String, ParameterMessage> pms)
        {AdditionalParameters = pms;}

        /**
         * A null or empty array changes nothing, and the map is not created. A name seen for the
         * first time gets a clone stored under that name. Then, for new and existing entries
         * alike, Data and Unit are replaced with clones from the input. A name repeated in one
         * array ends with the values of its last occurrence.
         */
        public void setAdditionalSettings(ParameterMessage [] paraMsgs) // Adds missing parameter messages and copies Data and Unit into the existing ones
        {
            if(paraMsgs != null && paraMsgs.length > 0)
            {
                if(AdditionalParameters == null)
                    AdditionalParameters = new HashMap<String, ParameterMessage>();

                for(ParameterMessage paraMsg : paraMsgs)
                {
                    ParameterMessage pMsg = null;
                    if(AdditionalParameters.containsKey(paraMsg.Name))
                        pMsg = AdditionalParameters.get(paraMsg.Name);
                    else
                    {
                        // The clone, not the caller's object, is what goes into the map, so later
                        // changes to the input message object do not alter the stored entry.
                        pMsg = paraMsg.clone();
                        AdditionalParameters.put(pMsg.Name, pMsg);
                    }

                    // A null Data or Unit in the input clears the stored field; it does not keep
                    // the old value.
                    if(paraMsg.Data != null)
                        pMsg.Data = paraMsg.Data.clone();
                    else
                        pMsg.Data = null;

                    if(paraMsg.Unit != null)
                        pMsg.Unit = paraMsg.Unit.clone();
                    else
                        pMsg.Unit = null;
                }
            }
        }

        /**
         * Each message is looked up by name in CommonParameters first and then in
         * AdditionalParameters, so a name present in both updates only the common entry. Names
         * found in neither map are skipped without an error and the result stays NORMAL. Only a
         * null or empty array returns EXCEPTION. Example: a message whose name exists only in
         * AdditionalParameters gets its Data and Unit copied into that entry.
         */
        public int updateParameters(ParameterMessage [] paraMsgs)
        {
            int rv  = CommonDefs.RETURN_VALUE.NORMAL;

            if(paraMsgs != null && paraMsgs.length > 0)
            {
                for(ParameterMessage paraMsg : paraMsgs)
                {
                    ParameterMessage pMsg = null;
                    if(CommonParameters != null && CommonParameters.containsKey(paraMsg.Name))
                        pMsg = CommonParameters.get(paraMsg.Name);
                    else if(AdditionalParameters != null && AdditionalParameters.containsKey(paraMsg.Name))
                        pMsg = AdditionalParameters.get(paraMsg.Name);

                    if(pMsg != null)
                    {
                        if(paraMsg.Data != null)
                            pMsg.Data = paraMsg.Data.clone();
                        else
                            pMsg.Data = null;

                        if(paraMsg.Unit != null)
                            pMsg.Unit = paraMsg.Unit.clone();
                        else
                            pMsg.Unit = null;
                    }
                }
            }
            else
                rv = CommonDefs.RETURN_VALUE.EXCEPTION;

            return rv;
        }

        public Map<String, ParameterMessage> getCommonParameters()
        {return CommonParameters;}
    }

    /**
     * devEval may be null; the groups are still created, and the monitor-status checks then return
     * false.
     */
    public GUIParameters(DeviceEval devEval)
    {
        deviceEval = devEval;

        monitorGUIParameters = new MonitorGUIParameters();
        deviceGUIParameters = new DeviceGUIParameters();
        recordingGUIParameters = new RecordingGUIParameters();
    }
}
