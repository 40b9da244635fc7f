package fenviRa.devices.ISL7x108BMS;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.CFF.Feature.FeatureBase;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.UARTBase;

import fenviRa.ADCSampleUtil;
import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.MonitorPanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import javax.swing.JButton;

// Feature control for the ISL7x108BMS device: monitor control and its evaluation monitor,
// which read signals, sample the ADC and manage the on-screen command buttons.
public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl {




    /**
     * Gives access to the board, its MCU comms and the GUI parameters used by every read.
     */
    ISL7x108BMSEval myEval;
    //---> -----> Access to monitor panels
    MonitorPanel masterMonitorPanel = null;
    /**
     * Checked by readAll to decide whether the master also drives the target monitor.
     */
    MonitorPanel slaveMonitorPanel = null;

    //----> ------> Strings to identify Eval Monitor.
    public static String strEvalMonitor = "Eval Monitor";

    //---> ---> Monitor Control Panel
    public class MonitorControl extends IFFeatureControl.IFFeatureDef {


        GeneralControl genCtrl = null;
        /**
         * getDisplayParameter, startMonitoring and readAll rely on this monitor.
         */
        EvalMonitor teleMonitor = null;
        InstMonitor  instMonitor = null;



        public static String STR_SINGLE_MODE = "Single_Mode";
        public static String STR_NORMAL_MODE = "Normal Mode";
        public static String STR_STRETCH_MODE = "Stretch Mode";

        /**
         * Stretch mode is the default until setCtrlBMSWorkMode changes it.
         */
        protected String BMS_Work_Mode = STR_STRETCH_MODE;
        public String getBMSWorkMode(){return BMS_Work_Mode;}

        public void setCtrlBMSWorkMode(String mode) {
            // Only normal and stretch modes are stored; single mode and any other string leave the
            // mode unchanged. mode must not be null.
            if (mode.equals(STR_NORMAL_MODE) || mode.equals(STR_STRETCH_MODE)){
                BMS_Work_Mode = mode;
            }
        }

        //---> ---> Pre-monitor configuration
        public class MonitorConfig {
            //---> --- > Bitmap for enabled signals
            public long[] select_map = null;
            /**
             * readAllSignalsRealTime and readAllSignalsSingleTime skip sampling when this is 0 or
             * less.
             */
            public int signal_cnt = 0;//Note: This the number of signals actually selected for monitoring
            // ---> ----> Map between signal names and their position in the sampled data.
            public Map<String, Integer> monitor_sig_map = null;// This is for actual monitoring
            public int inst_sig_cnt = 0;
        }




        //----> ---- > Find the displayed parameter whose name is contained in paraName
        public IFParameterDef getDisplayParameter(String paraName){
            Map<String, IFParameterDef> dpMap = null;
            IFParameterDef dPara = null;
            if(teleMonitor != null){
                dpMap = this.teleMonitor.getParameterMap();
            }
            Set<String> paraKeySet = dpMap.keySet();
            for(String sKey : paraKeySet)
                if(paraName.contains(sKey)){
                    dPara = dpMap.get( sKey);
                    break;
                }
            return dPara;
        }

        public void initStates() {
            // genCtrl must be set. The monitors are reset only when both exist.
            this.genCtrl.setLoopCount(0);
            if(this.teleMonitor != null && this.instMonitor != null){
                this.teleMonitor.initAll();
                this.instMonitor.initAll();
            }
        }

        //==> Configuration of the current monitoring run
        MonitorControl.MonitorConfig currMonitorCfg = null;

        public Enums.eStatus startMonitoring(Object in){
            // The config is cleared first so a failed start leaves getMonitorConfig returning
            // null.
            currMonitorCfg = null;
            if(this.teleMonitor != null)
                currMonitorCfg = MonitorControl.this.teleMonitor.getMonitorCfg();
            if(currMonitorCfg == null)
                return Enums.eStatus.FAILURE;
            MonitorControl.this.genCtrl.setLoopCount(0);
                // -----> Initialize before monitoring
            if(this.teleMonitor != null && this.instMonitor != null){
                MonitorControl.this.teleMonitor.initAll();
                MonitorControl.this.instMonitor.initAll();
            }
            return Enums.eStatus.SUCCESS;
        }

        public void stopMonitoring(){

        }


        public MonitorControl.MonitorConfig getMonitorConfig(){
            return currMonitorCfg;
        }

        @Override
        public Map<String, IFParameterDef> getParameterMap(){
            // Built once, and only after both monitors exist; keys are "featureName:name" so the
            // two monitors cannot collide.
            if((parameter_map == null)
                    && (teleMonitor != null) && (instMonitor != null)){
                parameter_map = new HashMap<>();
                Map<String, IFParameterDef> teleMon = teleMonitor.getParameterMap();
                Set<String> names = teleMon.keySet();
                for(String name : names)
                    parameter_map.put(teleMonitor.getFeatureName() + ":" + name, teleMon.get(name));
                teleMon = instMonitor.getParameterMap();
                names = teleMon.keySet();
                for(String name : names)
                    parameter_map.put(instMonitor.getFeatureName() + ":" + name, teleMon.get(name));
            }
            return parameter_map;
        }

        @Override
        public String[] getOrderedParaList(){
            if(parameter_map == null)
                this.getParameterMap();
            if(orderedParaList == null && (teleMonitor != null) && (instMonitor != null)){
                String[] teleMon = teleMonitor.getOrderedParaList();
                String[] instMon = instMonitor.getOrderedParaList();
                // With either list missing or both empty, nothing is cached and the current value,
                // possibly null, is returned.
                if(teleMon == null || instMon == null || ((teleMon.length + instMon.length) <= 0))
                    return orderedParaList;

                // Telemetry names come first, then instrument names offset by the telemetry
                // length.
                orderedParaList = new String[teleMon.length + instMon.length];
                for(int ii = 0; ii < teleMon.length; ii++)
                    orderedParaList[ii] = teleMonitor.getFeatureName() + ":" + teleMon[ii];
                for(int ii = 0; ii < instMon.length; ii++)
                    orderedParaList[ii + teleMon.length] = instMonitor.getFeatureName() + ":" + instMon[ii];
            }
            return orderedParaList;
        }

        @Override
        public String[] getOrderedDisplayList() {
            if(parameter_map == null)
                this.getParameterMap();
            // This fills the same orderedParaList cache as getOrderedParaList, so whichever runs
            // first decides what both return.
            if(orderedParaList == null && (teleMonitor != null) && (instMonitor != null)) {
                String[] teleMon = teleMonitor.getOrderedDisplayList();
                String[] instMon = instMonitor.getOrderedDisplayList();
                if(teleMon == null || instMon == null || ((teleMon.length + instMon.length) <= 0))
                    return orderedParaList;

                orderedParaList = new String[teleMon.length + instMon.length];
                for(int ii = 0; ii < teleMon.length; ii++)
                    orderedParaList[ii] = teleMonitor.getFeatureName() + ":" + teleMon[ii];
                for(int ii = 0; ii < instMon.length; ii++)
                    orderedParaList[ii + teleMon.length] = instMonitor.getFeatureName() + ":" + instMon[ii];
            }
            return orderedParaList;
        }

        @Override
        public Object readAll(Object ob){
            if(teleMonitor != null)
                return teleMonitor.readAll(ob);
            else
                return null;
        }

        @Override
        public Object updateParameters() {
            return null;
        }


        //----> ---- > Evaluation registers monitor
        public class EvalMonitor extends IFFeatureControl.IFFeatureDef {
            String[] button_list = {"Read Tele", "Select all", "Deselect all", "Clear selected"};

            boolean isMaster = true;
            Map<String, Integer> signal_address_map = null;


            public double valueConvert(long rc, String paraName) {
                // Scales a raw code linearly by 2.5 / 8192, so 4096 gives 1.25 and 8192 gives 2.5;
                // paraName is not used.
                double rValue = rc / 8192.0 * 2.5;
                return rValue;
            }

            public Integer readOneSignalSingleTime(String paraName){
                Integer rI = null;

                //Capture data at real time
                UARTBase uart_if = (UARTBase) ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard().getMCUComm().getPCComms().get(Enums.ePCInterface.UART.toString());

                Enums.eStatus es;
                // Rounds the ADC bit count up to whole bytes, so 12 bits gives 2 bytes, 16 gives 2
                // and 17 gives 3.
                int sampleByteLen = ((Integer) ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)
                        getGUIParameters()).getADCNumberOfBits().Data.getValue() + 7) / 8;
                int sigCnt = 1;

                // paraName must be a key of signal_address_map, since the Integer is unboxed into
                // an int here.
                int idx = signal_address_map.get(paraName);

                ParameterMessage sampleRate = (ParameterMessage)
                        getGUIParameters().getMonitorGUIParameters().getAdditionalMonitorSettings(ISL7x108BMSFeatureCtrlIF.this.myEval.getMonitorPanelName()).get("SampleRate");
                // The 5 cap below is applied to this clone, not to the object held by the monitor
                // settings.
                sampleRate = sampleRate.clone();

                if((double)sampleRate.Data.getValue() > 5){
                    sampleRate.Data.setValue(5);
                }
                ParameterMessage[] pMsgs = new ParameterMessage[6];
                pMsgs[0] = ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters) getGUIParameters()).getADCNumberOfBits().clone();
                pMsgs[1] = sampleRate;
                pMsgs[2] = new ParameterMessage("SampleMode",
                        new ValueMessage(((ISL7x108BMSBoard)ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard()).
                                getADCBoardProfile().getFeature(FeatureBase.eFEATURE.ADC).getModeID(), null), null);
                // Indices 0..31 select one bit of the base scan mask; any larger index leaves this
                // mask 0.
                pMsgs[3] = new ParameterMessage("ChScanMode", new ValueMessage(idx <= 31 ? (1 << idx) & 0xffffffff : 0 & 0xffffffff, null), null);
                // Only indices 32..35 set a bit in the extended mask because of the 0xf mask;
                // other indices give 0 here.
                pMsgs[4] = new ParameterMessage("ChScanModeEx",new ValueMessage(idx > 31 ? (1 << (idx - 32)) & 0xf : 0 & 0xf, null), null);


                int delay = MonitorControl.this.genCtrl.getLoopDelay();
                // A negative loop delay is sent as 0 ms.
                delay = delay < 0 ? 0 : delay;

                pMsgs[5] = new ParameterMessage("ChScanGroupDelayMs",new ValueMessage(delay, null), null);


                es = ADCSampleUtil.startADCSampleMonitoring(ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard().getMCUComm(), pMsgs, ((ISL7x108BMSBoard)ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard()).getADCBoardProfile());
                Util.sleep(100);
                ArrayList<Byte> rx_buf = new ArrayList<Byte>();

                // Up to 10 GetSamples calls, 100 ms apart; the loop stops early on a command error
                // or as soon as any bytes arrive.
                int tryCnt = 0;
                while ((rx_buf.size() <= 0) && (tryCnt < 10)) {
                    es = uart_if.Command("GetSamples", null, null, rx_buf);
                    if (es != Enums.eStatus.SUCCESS || (rx_buf.size() > 0))
                        break;
                    tryCnt++;
                    Util.sleep(100);
                }
                boolean failedFlag = (rx_buf.size() <= 0) ? true : false;
                int roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);
                int leftover = rx_buf.size() - roundCnt * sigCnt * sampleByteLen;
                // Number of bytes still needed to complete the last sample. With 2-byte samples
                // and 5 bytes received: 2 rounds, 1 byte over, so 1 more byte is read.
                leftover = (leftover > 0) ? sigCnt * sampleByteLen - leftover : 0;
                tryCnt = 0;
                if ((!failedFlag) && (leftover > 0)) {
                    // Use partial access instead
                    while ((leftover > 0) && (tryCnt < 10)) {
                        es = uart_if.ReadBytes(rx_buf, leftover);
                        if (es != Enums.eStatus.SUCCESS) {
                            failedFlag = true;
                            break;
                        }
                        roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);
                        leftover = rx_buf.size() - roundCnt * sigCnt * sampleByteLen;
                        leftover = (leftover > 0) ? sigCnt * sampleByteLen - leftover : 0;
                        tryCnt++;
                        Util.sleep(5);
                    }
                }
                // Sampling is stopped before parsing, whether or not the read succeeded.
                ISL7x108BMSFeatureCtrlIF.this.myEval.stopMonitoring(null);

                // ----> Scrap the leftover
                roundCnt = rx_buf.size() / (sigCnt * sampleByteLen);
                if ((leftover == 0) && (roundCnt >= 1) && (!failedFlag)) {
                    //parse samples
                    int aa = 0;
                    // Only the first sample is used; its bytes are little-endian, so 0x34 then
                    // 0x12 gives 0x1234.
                    for (int ii = 0; ii < 1; ii++) {
                        for (int kk = 0; kk < sampleByteLen; kk++) {
                            aa = (( (int)rx_buf.get(kk).byteValue() & 0xFF) << (kk * 8)) | aa;
                        }
                    }
                    return aa;
                }
                // Empty data, an incomplete last sample or a read error all end here with null.
                Util.errMsg("Could not get enough samples in readAllSignalsSingleTime!\n");
                return null;
            }

            //---> ---> Read all signals one time
            ArrayList<Integer> readAllSignalsSingleTime() {
                // Null is returned if single-mode start fails or no signals are configured.
                ArrayList<Integer> rA = null;


                if(ISL7x108BMSFeatureCtrlIF.this.myEval.startMonitoring(STR_SINGLE_MODE) != Enums.eStatus.SUCCESS)
                    return null;

                ISL7x108BMSFeatureCtrlIF.this.myEval.startMCUCapture(null);

                int signalCnt = MonitorControl.this.currMonitorCfg.signal_cnt;
                if (signalCnt <= 0) {
                    Util.errMsg("Warning: Sig count <= 0!\n");
                    return null;
                }
                int rndCnt = getSingleAveLen();

                // Averaging is used only when it is enabled and the average length is positive;
                // simulation mode reads from the device simulator instead of the board.
                if (getSingleAveEn() && rndCnt > 0) {
                    if (ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters().getIsSimMode()) {
                        rA = ISL7x108BMSFeatureCtrlIF.this.myEval.getDeviceEvalSim().ReadAllSignalsSingleTime(rndCnt, signalCnt,
                                ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters) ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters()).getADCNumberOfBits(),
                                ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard().getMCUComm(),
                                ISL7x108BMSFeatureCtrlIF.this.myEval
                        );
                    } else {
                        rA = ADCSampleUtil.ReadAllSignalsSingleTime(rndCnt, signalCnt,
                                ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters) ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters()).getADCNumberOfBits(),
                                ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard().getMCUComm(), ISL7x108BMSFeatureCtrlIF.this.myEval);
                    }
                } else {
                    if (ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters().getIsSimMode()) {
                        rA = ISL7x108BMSFeatureCtrlIF.this.myEval.getDeviceEvalSim().ReadAllSignalsSingleTime(signalCnt,
                                ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters) ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters()).getADCNumberOfBits(),
                                ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard().getMCUComm(), ISL7x108BMSFeatureCtrlIF.this.myEval);
                    } else {
                        rA = ADCSampleUtil.ReadAllSignalsSingleTime(signalCnt,
                                ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters) ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters()).getADCNumberOfBits(),
                                ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard().getMCUComm(), ISL7x108BMSFeatureCtrlIF.this.myEval
                        );
                    }
                }
                ISL7x108BMSFeatureCtrlIF.this.myEval.stopMCUCapture(null);
                return rA;
            }

            @Override
            public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
                // makeView runs before the panel is built. The panel's own select-all and
                // deselect-all buttons are hidden below; the CommandButton entries named in
                // button_list cover selection.
                makeView();
                myPanel = new ISL7x108BMSFeaturePanel(iRad, this);
                ((ISL7x108BMSFeaturePanel) myPanel).setDefaultIPadx(5);
                myPanel.init();
                myPanel.jBFeatureSelectAll.setVisible(false);
                myPanel.jBFeatureDeselectAll.setVisible(false);


                return myPanel;
            }

            void readAllSignalsRealTime() {
                ArrayList<Integer> rv = null;
                int loopCnt = MonitorControl.this.genCtrl.getLoopCount();
                int maxLoopCnt = MonitorControl.this.genCtrl.getMaxLoops();
                int instUpdateCnt = MonitorControl.this.genCtrl.getInstUpdate();
                // A positive max loop count stops reading once it is reached; 0 or less means no
                // limit.
                if (maxLoopCnt > 0 && loopCnt >= maxLoopCnt)
                    return;

                int roundCnt = 0;
                // True on the first loop, when the instrument update count is 0, or when loopCnt
                // is a multiple of it; with 3 that is loops 0, 3, 6. The instrument is read only
                // when the count is above 0.
                boolean instLoop = (loopCnt == 0 || instUpdateCnt == 0) ? true : (((loopCnt / instUpdateCnt) * instUpdateCnt) == loopCnt);
                if (MonitorControl.this.currMonitorCfg.signal_cnt > 0) {
                    int signalCnt = MonitorControl.this.currMonitorCfg.signal_cnt;
                    if (signalCnt <= 0) {
                        Util.errMsg("Warning: Sig count <= 0!\n");
                        return;
                    }
                    MonitorControl.this.genCtrl.setTimeSTamp(System.currentTimeMillis());

                    ISL7x108BMSFeatureCtrlIF.this.myEval.startMCUCapture(null);

                    if (ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters().getIsSimMode()) {
                        rv = ISL7x108BMSFeatureCtrlIF.this.myEval.getDeviceEvalSim().ReadAllSignalsRealTimeExt(signalCnt,
                                ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)
                                        ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters()).getADCNumberOfBits(),
                                ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard().getMCUComm(), ISL7x108BMSFeatureCtrlIF.this.myEval
                        );
                    } else {
                        rv = ADCSampleUtil.ReadAllSignalsRealTimeExt(signalCnt,
                                ((ISL7x108BMSEval.ISL7x108BMS_GUI_Parameters)
                                        ISL7x108BMSFeatureCtrlIF.this.myEval.getGUIParameters()).getADCNumberOfBits(),
                                ISL7x108BMSFeatureCtrlIF.this.myEval.getBoard().getMCUComm(), ISL7x108BMSFeatureCtrlIF.this.myEval);
                    }

                    if (rv == null)
                        return;
                    // Samples in rv are laid out round by round, signal by signal: with 4 signals,
                    // round 1, index 2 is rv[6].
                    roundCnt = rv.size() / signalCnt;
                    if (roundCnt <= 0)
                        return;
                    // Even when several rounds arrive, only the first is kept.
                    roundCnt = 1;// only one round is used
                    ArrayList<Integer>[] tBuffer = new ArrayList[signalCnt];
                    for (int ii = 0; ii < signalCnt; ii++) {
                        tBuffer[ii] = new ArrayList<Integer>();
                    }
                    for (int ii = 0; ii < roundCnt; ii++) {
                        Set<String> parather = MonitorControl.this.currMonitorCfg.monitor_sig_map.keySet();
                        for (String pName : parather) {
                            // Values in monitor_sig_map are positions in the sampled data and must
                            // be below signal_cnt.
                            int idx = MonitorControl.this.currMonitorCfg.monitor_sig_map.get(pName);
                            tBuffer[idx].add(rv.get(signalCnt * ii + idx));
                        }
                    }
                    Set<String> parather = MonitorControl.this.currMonitorCfg.monitor_sig_map.keySet();
                    for (String pName : parather) {
                        // Raw codes are stored only for parameters currently on monitor; every key
                        // of monitor_sig_map must also be in parameter_map.
                        if (parameter_map.get(pName).getIsOnMonitor()) {
                            ((TeleSignal) parameter_map.get(pName)).setRawCodes(tBuffer[MonitorControl.this.currMonitorCfg.monitor_sig_map.get(pName)]);
                        }
                    }
                    loopCnt += roundCnt;
                } else {
                    // With no selected signals the loop count still advances by one so max-loop
                    // and instrument timing keep going.
                    roundCnt = 1;
                    loopCnt += roundCnt;
                }
                ISL7x108BMSFeatureCtrlIF.this.myEval.stopMCUCapture(null);

                MonitorControl.this.genCtrl.setLoopCount(loopCnt);
                if (MonitorControl.this.instMonitor != null && instUpdateCnt > 0 && instLoop)
                    MonitorControl.this.instMonitor.readInstrumentClicked();
            }

            boolean singleAveEn = false;
            int singleAveLen = 1;
            boolean continuousAveEn = false;
            int continuousAveLen = 1;

            @Override
            public Object readAll(Object ob) {
                // The master reads its own telemetry and then drives the target monitor, tagging
                // the call with the controller name.
                if (isMaster) {
                    //---> Read Real-time telemetry signals
                    readRealTimeTeleCommand();

                    if(this.isMaster) {
                        if ((slaveMonitorPanel != null) && slaveMonitorPanel.getIsMonitorOnGoing()) {
                            EvalMonitor slaveMoni = (EvalMonitor) ISL7x108BMSFeatureCtrlIF.this.Feature_Map.get("Target:" + strEvalMonitor);
                            if (slaveMoni != null)
                                slaveMoni.readAll("Controller:" + strEvalMonitor);
                        }
                    }
                }else{
                    // The target reads on its own only while no master monitor is running;
                    // otherwise it reads only when called with the controller tag, so each loop
                    // reads it once.
                    if(masterMonitorPanel == null || !masterMonitorPanel.getIsMonitorOnGoing() ||
                            (ob instanceof String && ((String)ob).equals("Controller:" + strEvalMonitor)))
                        readRealTimeTeleCommand();
                }
                return Enums.eStatus.SUCCESS;
            }

            class CommandButton extends IFParameterDef {

                public Object CheckActionPerformed(Object ob) {

                    return null;
                }

                @Override
                public Object read_parameter(String unit) {
                    return null;
                }

                @Override
                public int write_parameter(Object val, String unit) {
                    // Buttons take no value, so writes always report an exception.
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }

                @Override
                public void regOKActionPerformed() {

                }

                @Override
                public void command_read_all() {

                }



                public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
                    this.parameter_name = name;
                    this.display_name = displayName;
                    int offsetY = 0;
                    GUIAtom ga = new GUIAtom(this.parameter_name, this.display_name, GUICommonStrings.Widget_Type_Button);
                    ga.offsetX_in_grids = 0;
                    ga.offsetY_in_grids = offsetY;
                    ga.height_in_grids = 1;
                    ga.width_in_grids = 1;
                    ((JButton) ga.atom_widget).setFont(new Font("Arial", Font.BOLD, 14));
                    ((JButton) ga.atom_widget).addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent evt) {
                            // The action depends on the position of the name in button_list: 0
                            // reads, 1 selects all, 2 deselects all, 3 clears. Other names do
                            // nothing.
                            if (CommandButton.this.parameter_name.equals(button_list[1])) {
                                EvalMonitor.this.selectAll(true);
                            } else if (CommandButton.this.parameter_name.equals(button_list[2])) {
                                EvalMonitor.this.selectAll(false);
                            } else if (CommandButton.this.parameter_name.equals(button_list[0])) {
                                EvalMonitor.this.readTeleCommandClicked();
                            } else if (CommandButton.this.parameter_name.equals(button_list[3])) {
                                EvalMonitor.this.clearSelected();
                            }
                        }
                    });
                    if (foreColor != null)
                        ((JButton) ga.atom_widget).setForeground(foreColor);
                    if (bgColor != null)
                        ((JButton) ga.atom_widget).setBackground(bgColor);
                    this.atom_list.add(ga);
                    // Buttons are kept on monitor so they stay in the displayed set.
                    this.setIsOnMonitor(true);
                }
            }
        }
        //----> ----- > End of EvalMonitor
    }
    //----> ----- > End of MonitorControl
}
