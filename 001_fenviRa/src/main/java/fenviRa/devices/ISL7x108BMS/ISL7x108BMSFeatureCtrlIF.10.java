package fenviRa.devices.ISL7x108BMS;

import PeldaLor.Common.Enums;
import fenviRa.CommonDefs;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.GUIAtom;
import fenviRa.GUI.GUIParameters;
import fenviRa.GUI.MonitorPanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Device panel with three monitored devices of 11 signals each, plus the read and selection
 * buttons.
 */
public class ISL7x108BMSFeatureCtrlIF extends IFFeatureControl {
  ISL7x108BMSEval myEval;


  MonitorPanel masterMonitorPanel = null;
  MonitorPanel slaveMonitorPanel = null;
  /**
   * Also forms the "Controller:Eval Monitor" tag that InstMonitor.readAll accepts to force a read
   * while the master monitor runs.
   */
  public static String strEvalMonitor = "Eval Monitor";

  public class MonitorControl extends IFFeatureDef {
    public class MonitorConfig {
      public long[] select_map = null;
      public int signal_cnt = 0;
      public Map<String, Integer> monitor_sig_map = null;
      public int inst_sig_cnt = 0;
    }

    GeneralControl genCtrl = null;
    InstMonitor instMonitor = null;

    public class EvalMonitor extends IFFeatureDef {
      boolean isMaster = true;
      Map<String, Integer> signal_address_map = null;
      /**
       * Address stride per device is 12, but each list holds 11 names, so addresses 11 and 23 are
       * never used. The bms3 signals land on 24..34.
       */
      int sig_cnt_per_dev = 12;
      String[] bms1_signals = {STR_BMS_VC1, STR_BMS_VC2, STR_BMS_VC3, STR_BMS_VC4, STR_BMS_VC5, STR_BMS_VC6, STR_BMS_VC7, STR_BMS_VC8, "VREF1", "AVCC1", "DVCC1"};
      String[] bms2_signals = {STR_BMS_VC9, STR_BMS_VC10, STR_BMS_VC11, STR_BMS_VC12, STR_BMS_VC13, STR_BMS_VC14, STR_BMS_VC15, STR_BMS_VC16, "VREF2", "AVCC2", "DVCC2"};
      String[] bms3_signals = {STR_BMS_VC17, STR_BMS_VC18, STR_BMS_VC19, STR_BMS_VC20, STR_BMS_VC21, STR_BMS_VC22, STR_BMS_VC23, STR_BMS_VC24, "VREF3", "AVCC3", "DVCC3"};

      String[] button_list = {"Read Tele", "Select all", "Deselect all", "Clear selected"};

      /**
       * Collects the checked, editable signals. Each gets a consecutive slot in bms1, bms2, bms3
       * order, and a bit in a two-word select map. Returns null when neither these signals nor
       * instrument signals are selected.
       */
      public MonitorConfig getMonitorCfg () {
        long idx1 = 0;
        long idx2 = 0;
        MonitorConfig mCfg = new MonitorConfig();
        if ((instMonitor != null) && (genCtrl != null)) {
          // Instrument signals count only while the instant update setting of genCtrl is above
          // zero.
          mCfg.inst_sig_cnt = (genCtrl.getInstUpdate() > 0) ? instMonitor.getMonitorCnt() : 0;
        }
        mCfg.monitor_sig_map = new HashMap<>();
        mCfg.signal_cnt = 0;
        for (int ii = 0; ii < bms1_signals.length; ii++) {
          TeleSignal tmpTele = (TeleSignal) parameter_map.get(bms1_signals[ii]);
          // A missing, read-only or unchecked signal gets neither a slot nor a bit, so it is
          // skipped here.
          if (tmpTele != null && tmpTele.getIsEditable() && tmpTele.getIsChecked()) {
            mCfg.monitor_sig_map.put(bms1_signals[ii], mCfg.signal_cnt++);
            int iidx = signal_address_map.get(bms1_signals[ii]);
            // Addresses 0..31 go into the first word and 32 and up into the second, rebased to 0.
            // For example, DVCC3 at 24 + 10 = 34 sets bit 2 of idx2.
            if (iidx < 32) {
              idx1 |= (long) (((TeleSignal) (parameter_map.get(bms1_signals[ii]))).getIsChecked() ? 1 : 0) << iidx;
            } else {
              idx2 |= (long) (((TeleSignal) (parameter_map.get(bms1_signals[ii]))).getIsChecked() ? 1 : 0) << (iidx - 32);
            }
          }
        }
        for (int ii = 0; ii < bms2_signals.length; ii++) {
          TeleSignal tmpTele = (TeleSignal) parameter_map.get(bms2_signals[ii]);
          if (tmpTele != null && tmpTele.getIsEditable() && tmpTele.getIsChecked()) {
            mCfg.monitor_sig_map.put(bms2_signals[ii], mCfg.signal_cnt++);
            int iidx = signal_address_map.get(bms2_signals[ii]);
            if (iidx < 32) {
              idx1 |= (long) (((TeleSignal) (parameter_map.get(bms2_signals[ii]))).getIsChecked() ? 1 : 0) << iidx;
            } else {
              idx2 |= (long) (((TeleSignal) (parameter_map.get(bms2_signals[ii]))).getIsChecked() ? 1 : 0) << (iidx - 32);
            }
          }
        }
        for (int ii = 0; ii < bms3_signals.length; ii++) {
          TeleSignal tmpTele = (TeleSignal) parameter_map.get(bms3_signals[ii]);
          if (tmpTele != null && tmpTele.getIsEditable() && tmpTele.getIsChecked()) {
            mCfg.monitor_sig_map.put(bms3_signals[ii], mCfg.signal_cnt++);
            int iidx = signal_address_map.get(bms3_signals[ii]);
            if (iidx < 32) {
              idx1 |= (long) (((TeleSignal) (parameter_map.get(bms3_signals[ii]))).getIsChecked() ? 1 : 0) << iidx;
            } else {
              idx2 |= (long) (((TeleSignal) (parameter_map.get(bms3_signals[ii]))).getIsChecked() ? 1 : 0) << (iidx - 32);
            }
          }
        }
        if (mCfg.signal_cnt <= 0 && mCfg.inst_sig_cnt <= 0) {
          return null;
        }
        // When only instrument signals are selected, the map is null, not two zero words.
        if (mCfg.signal_cnt > 0) {
          mCfg.select_map = new long[] {idx1, idx2};
        } else {
          mCfg.select_map = null;
        }
        return mCfg;
      }
      /**
       * Builds the map from every address in signal_address_map, editable or not, using the same
       * split at 32 as getMonitorCfg. Every mapped name must already be in parameter_map. Returns
       * null when no bit is set.
       */
      public long[] getSelectMap () {
        long idx1 = 0;
        long idx2 = 0;
        for (String pName : signal_address_map.keySet()) {
          int idx = signal_address_map.get(pName);
          if (idx < 32) {
            idx1 |= (long) (((TeleSignal) (parameter_map.get(pName))).getIsChecked() ? 1 : 0) << idx;
          } else {
            idx2 |= (long) (((TeleSignal) (parameter_map.get(pName))).getIsChecked() ? 1 : 0) << (idx - 32);
          }
        }
        if (idx1 <= 0 && idx2 <= 0) {
          return null;
        }
        return new long[] {idx1, idx2};
      }
      /**
       * Read-only signals keep their check state.
       */
      public void selectAll (boolean isOn) {
        for (IFParameterDef ifp : parameter_map.values()) {
          if (ifp instanceof TeleSignal) {
            TeleSignal sig = (TeleSignal) ifp;
            if (sig.getIsEditable())
              sig.setIsChecked(isOn);
          }
        }
      }
      public void initAll () {
        for (IFParameterDef ifp : parameter_map.values()) {
          if (ifp instanceof TeleSignal) {
            TeleSignal sig = (TeleSignal) ifp;
            if (sig.getIsEditable())
              sig.setValueStr(GUICommonStrings.STR_INIT_NULL);
          }
        }
      }
      /**
       * Acts on every checked signal, including read-only ones.
       */
      public void clearSelected () {
        for (IFParameterDef ifp : parameter_map.values()) {
          if (ifp instanceof TeleSignal) {
            TeleSignal sig = (TeleSignal) ifp;
            if (sig.getIsChecked()) {
              sig.clearDisplay();
            }
          }
        }
      }
      /**
       * Rebuilds parameter_map and the layout. Pane 0 holds the buttons, and panes 1..3 hold one
       * device each.
       */
      void makeView() {
        int button_idx = 0; //as button_list
        int signal_idx = 0; //as bms1/bms2/bms3_signals
        int order_idx = 0; //as orderedParaList
        String[] orderedParaList = null;
        int ptr_main = 0;
        // 55 slots leave room to spare: 4 buttons plus 33 signals fill 37, and the list is trimmed
        // at the end.
        orderedParaList = new String[55];
        parameter_map = new HashMap<>();

        ArrayList<Integer[]> subPaneLoc = new ArrayList<>(); //for subpanes within master panel
        ArrayList<Object> subPaneLocList = new ArrayList<>(); //for more subpane beyond master, should start to use this set of list

        int paneId = 0;
        JPanel jpanel = null;
        resetSubPaneList();
        //master panel
        jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        addSubPaneList(jpanel);
        // Groups the master pane alone, then the three device panes together.
        subPaneLoc.add(new Integer[] {0});
        //sub panel 1
        jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("Device 1"));
        addSubPaneList(jpanel);
        //sub panel 2
        jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("Device 2"));
        addSubPaneList(jpanel);
        //sub panel 3
        jpanel = new JPanel();
        jpanel.setLayout(new GridBagLayout());
        jpanel.setBorder(BorderFactory.createTitledBorder("Device 3"));
        addSubPaneList(jpanel);

        subPaneLoc.add(new Integer[] {1, 2, 3});

        //read button
        signal_idx = 0;
        parameter_map.put(button_list[signal_idx], new CommandButton(button_list[signal_idx], "Read Selected", Color.WHITE, Color.blue));
        parameter_map.get(button_list[signal_idx]).setGridPosition(2, 0);
        // ptr_main stays 0, so this reads the same button_list entry as the key.
        orderedParaList[order_idx++] = button_list[ptr_main + signal_idx++];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        // Arguments are evaluated left to right, so the key and the label come from the same entry
        // before signal_idx advances. The lines that follow therefore use signal_idx - 1.
        parameter_map.put(button_list[signal_idx], new CommandButton(button_list[signal_idx], button_list[signal_idx++], Color.WHITE, Color.blue));
        parameter_map.get(button_list[signal_idx-1]).setGridPosition(6, 0);
        orderedParaList[order_idx++] = button_list[ptr_main + signal_idx -1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(button_list[signal_idx], new CommandButton(button_list[signal_idx], button_list[signal_idx++], Color.WHITE, Color.blue));
        parameter_map.get(button_list[signal_idx-1]).setGridPosition(7, 0);
        orderedParaList[order_idx++] = button_list[ptr_main + signal_idx -1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        parameter_map.put(button_list[signal_idx], new CommandButton(button_list[signal_idx], button_list[signal_idx++], Color.WHITE, Color.blue));
        parameter_map.get(button_list[signal_idx-1]).setGridPosition(8, 0);
        orderedParaList[order_idx++] = button_list[ptr_main + signal_idx -1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        //sub panel(s)
        paneId++;
        signal_idx = 0;
        // Each device's first signal starts at row 0 of its own pane. The loop below stacks the
        // others under the previous entry.
        parameter_map.put(bms1_signals[signal_idx], new TeleSignal(bms1_signals[signal_idx], bms1_signals[signal_idx++], 0.0, Enums.eUnitVolt.Volts.toString()));
        parameter_map.get(bms1_signals[signal_idx-1]).setGridPosition(0, 0);
        orderedParaList[order_idx++] = bms1_signals[ptr_main + signal_idx - 1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        int iidx = 1;
        for (int ii = 1; ii < bms1_signals.length; ii++) {
          parameter_map.put(bms1_signals[ii], new TeleSignal(bms1_signals[ii], bms1_signals[ii], 0.0, Enums.eUnitVolt.Volts.toString()));
          // The row is the previous entry's row plus its height. The first signal is placed before
          // the loop, so the previous entry is always in the same pane.
          parameter_map.get(bms1_signals[ii]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
          iidx++;
          // iidx runs one ahead of ii, so this is the entry just added.
          orderedParaList[order_idx++] = bms1_signals[iidx - 1];
          parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        }

        paneId++;
        signal_idx = 0;
        parameter_map.put(bms2_signals[signal_idx], new TeleSignal(bms2_signals[signal_idx], bms2_signals[signal_idx++], 0.0, Enums.eUnitVolt.Volts.toString()));
        parameter_map.get(bms2_signals[signal_idx-1]).setGridPosition(0, 0);
        orderedParaList[order_idx++] = bms2_signals[signal_idx - 1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        iidx = 1;
        for (int ii = 1; ii < bms2_signals.length; ii++) {
          parameter_map.put(bms2_signals[ii], new TeleSignal(bms2_signals[ii], bms2_signals[ii], 0.0, Enums.eUnitVolt.Volts.toString()));
          parameter_map.get(bms2_signals[ii]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
          iidx++;
          orderedParaList[order_idx++] = bms2_signals[iidx - 1];
          parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        }

        paneId++;
        signal_idx = 0;
        parameter_map.put(bms3_signals[signal_idx], new TeleSignal(bms3_signals[signal_idx], bms3_signals[signal_idx++], 0.0, Enums.eUnitVolt.Volts.toString()));
        parameter_map.get(bms3_signals[signal_idx-1]).setGridPosition(0, 0);
        orderedParaList[order_idx++] = bms3_signals[signal_idx - 1];
        parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);

        iidx = 1;
        for (int ii = 1; ii < bms3_signals.length; ii++) {
          parameter_map.put(bms3_signals[ii], new TeleSignal(bms3_signals[ii], bms3_signals[ii], 0.0, Enums.eUnitVolt.Volts.toString()));
          parameter_map.get(bms3_signals[ii]).setGridPosition(0, parameter_map.get(orderedParaList[order_idx-1]).getGridPosition().y + parameter_map.get(orderedParaList[order_idx-1]).getGridDimension().height);
          iidx++;
          orderedParaList[order_idx++] = bms3_signals[iidx - 1];
          parameter_map.get(orderedParaList[order_idx-1]).setPaneID(paneId);
        }
        if (!subPaneLoc.isEmpty()) {
          subPaneLocList.add(subPaneLoc);
          setSubPaneLocList(subPaneLocList);
        }

        // Hands on only the filled slots, so no null names reach the ordered list.
        if (order_idx < orderedParaList.length) {
          String[] oList = new String[order_idx];
          System.arraycopy(orderedParaList, 0, oList, 0, order_idx);
          setOrderedParaList(oList);
        } else {
          setOrderedParaList(orderedParaList);
        }
      }

      /**
       * Only this constructor builds signal_address_map, which getMonitorCfg and getSelectMap
       * depend on. Addresses are the list index plus 12 per device.
       */
      public EvalMonitor(String name, GUIParameters gui, boolean isMster) {
        super(name, gui);
        isMaster = isMster;
        feature_type = Data_Type.RW;
        feature_group = Data_Group.Public;
        isMonitorSupported = false;
        isSelectSupported = false;
        signal_address_map = new HashMap<>();
        for (int ii = 0; ii < bms1_signals.length; ii++) {
          signal_address_map.put( bms1_signals[ii], ii);
        }
        for (int ii = 0; ii < bms2_signals.length; ii++) {
          signal_address_map.put( bms2_signals[ii], ii + sig_cnt_per_dev);
        }
        for (int ii = 0; ii < bms3_signals.length; ii++) {
          signal_address_map.put( bms3_signals[ii], ii + sig_cnt_per_dev*2);
        }
      }
      /**
       * Leaves signal_address_map null and isSelectSupported at its inherited value.
       */
      public EvalMonitor(String name, boolean isMster) {
        super(name);
        isMaster = isMster;
        feature_type = Data_Type.RW;
        feature_group = Data_Group.Public;
        isMonitorSupported = false;
      }
    }
    public class InstMonitor extends IFFeatureDef {
      boolean isMonitorOngoing() {
        return myEval.getGUIParameters().getMonitorGUIParameters().getIsMonitorOn();
      }
      boolean isMaster = true;

      class CommandButton extends IFParameterDef {

        /**
         * A button carries no value: reads give null and writes report EXCEPTION.
         */
        public Object CheckActionPerformed (Object o) {return null;}
        @Override
        public Object read_parameter(String unit) {
          return null;
        }

        @Override
        public int write_parameter(Object val, String unit) {
          return CommonDefs.RETURN_VALUE.EXCEPTION;
        }

        @Override
        public void regOKActionPerformed() {}

        @Override
        public void command_read_all () {}

        public CommandButton(String name, String displayName, Color foreColor, Color bgColor) {
          parameter_name = name;
          display_name = displayName;
          int offsetY = 0;
          GUIAtom ga = new GUIAtom(parameter_name, display_name, GUICommonStrings.Widget_Type_Button);
          ga.offsetX_in_grids = 0;
          ga.offsetY_in_grids = offsetY;
          ga.height_in_grids = 1;
          ga.width_in_grids = 1;
          ((JButton)(ga.atom_widget)).setFont(new Font("Arial", 1, 14));
          ((JButton)(ga.atom_widget)).addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
              if (parameter_name.equals(InstMonitor.this.button_list[1])) {
                InstMonitor.this.selectAll(true);
              } else if (parameter_name.equals(InstMonitor.this.button_list[2])) {
                InstMonitor.this.selectAll(false);
              } else if (parameter_name.equals(InstMonitor.this.button_list[0])) {
                InstMonitor.this.readInstrumentClicked();
              }
            }
          });
          if (foreColor != null) {
            ((JButton)(ga.atom_widget)).setForeground(foreColor);
          }
          if (bgColor != null) {
            ((JButton)(ga.atom_widget)).setBackground(bgColor);
          }

          atom_list.add(ga);
          // Keeps the button shown in the monitor view.
          setIsOnMonitor(true);
        }
      }

      MonitorPanel getMonitorPanel() {
        // Master and slave instances each use their own monitor panel.
        return isMaster? masterMonitorPanel : slaveMonitorPanel;
      }
      String[] button_list = {"Read", "Select all", "Deselect all"};

      @Override
      public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
        // The parameters are rebuilt before the panel is created from this feature.
        makeView();
        myPanel = new ISL7x108BMSFeaturePanel(iRad, this);
        ((ISL7x108BMSFeaturePanel) myPanel).setDefaultIPadx(5);
        myPanel.init();
        // Hidden because the feature's own Select all and Deselect all buttons take their place.
        myPanel.jBFeatureSelectAll.setVisible(false);
        myPanel.jBFeatureDeselectAll.setVisible(false);
        return myPanel;
      }
      @Override
      public Object readAll(Object ob) {
        // While the master monitor is running, a slave read is skipped unless the request carries
        // the controller tag. It still returns SUCCESS, so a caller cannot tell a skip from a
        // read.
        if (!isMaster && masterMonitorPanel != null && masterMonitorPanel.getIsMonitorOnGoing() && (!(ob instanceof String) || !(((String)ob).equals("Controller:" + strEvalMonitor)))) {
          return Enums.eStatus.SUCCESS;
        }
        readInstrumentClicked();
        return Enums.eStatus.SUCCESS;
      }

      boolean singleAveEn = false;
      /**
       * Averaging is off by default, with a length of 1 sample.
       */
      int singleAveLen = 1;
      boolean continuousAveEn = false;
      int continuousAveLen = 1;
    }
  }

}
