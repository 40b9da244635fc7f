package fenviRa.devices.ISL70009;
import fenviRa.GUI.FeaturePanel;
import fenviRa.GUI.NavigatorGUI;
import fenviRa.devices.IFFeatureControl;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.HashMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class ISL70009FeatureCtrlIF extends IFFeatureControl {

	public ISL70009Eval myEval;

	public class MonitorControl extends IFFeatureDef {

		public class GeneralControl extends IFFeatureDef {

			JComboBox jCobDevAddr = new JComboBox();
			String[] OV_Limit_Values = { "105.0%", "107.5%", "110.0%", "112.5%", "115.0%", "117.5%", "120.0%", "125.0%" };
			String[] UV_Limit_Values = { "94.0%", "92.0%", "90.0%", "88.0%", "86.0%", "84.0%", "82.0%", "80.0%" };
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

			String[] Options_WRT_Protect = { "<html>Enable all</html>", "<html>WRT_PROTECT and<br>OPERATION only</html>",
					"<html>WRT_PROTECT only</html>" };

			String[] Options_SCAN_Period_CLK0 = { "8 mSec", "16 mSec", "24 mSec", "32 mSec", "40 mSec", "48 mSec",
					"56 mSec", "Single Scan" };
			String[] Options_Sample_Size_Average = { "2 measurements", "4 measurements", "8 measurements",
					"16 measurements" };
			String[] Options_SCAN_Period_Scalar = { "8-56 msec range", "64-512 msec range" };
			String[] Options_SCAN_Command_En = { "SCAN disabled", "SCAN enabled" };
			String[] Options_Averaging_En = { "Averaging disabled", "Averaging enabled" };
			String[] Options_ConfPin_Scan_En = { "Disabled in SCAN", "Enabled in SCAN" };
			String[] Options_SCAN_CLK_Enable = { "ADC CLK Off", "ADC CLK On" };
			String[] Options_DEVICE_FOLLOWER = { "Leader", "Follower" };

			protected JPanel makeFeatureView() {
				int order_idx = 0;
				// Sized to exactly the fourteen parameters registered below; adding one without
				// enlarging this array overflows it at the last assignment.
				String[] orderedParaList = new String[14];
				// A fresh map on every call drops earlier values and selections, and
				// readSelectedClicked and writeSelectedClicked only see the map built here.
				parameter_map = new HashMap<String, IFParameterDef>();
				int paneId = 0;
				JPanel jpanel = null;

				// Clears panes from an earlier build so repeated calls don't stack duplicate
				// sub-panes.
				resetSubPaneList();

				jpanel = new JPanel();
				jpanel.setLayout(new GridBagLayout());
				// Sub-panes get IDs by the order they are added: this one is 0, the next bordered
				// panel is 1, the last is 2. The literal IDs passed to setPaneID below depend on
				// that order.
				addSubPaneList(jpanel);
				parameter_map.put(STR_WRT_Protect, new ParameterConfig(STR_WRT_Protect, STR_WRT_Protect, Color.BLACK,
						Color.yellow, Options_WRT_Protect[0], Options_WRT_Protect, null, null, true, true, true));
				parameter_map.get(STR_WRT_Protect).setGridPosition(0, 0);
				orderedParaList[order_idx++] = STR_WRT_Protect;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(paneId);

				parameter_map.put(STR_VOUT_OV_Limit,
						new ParameterConfig(STR_VOUT_OV_Limit, STR_VOUT_OV_Limit, Color.BLACK, Color.yellow,
								OV_Limit_Values[0], OV_Limit_Values, null, null, true, true, true));
				parameter_map.get(STR_VOUT_OV_Limit).setGridPosition(0, 1);
				orderedParaList[order_idx++] = STR_VOUT_OV_Limit;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(paneId);

				parameter_map.put(STR_VOUT_UV_Limit,
						new ParameterConfig(STR_VOUT_UV_Limit, STR_VOUT_UV_Limit, Color.BLACK, Color.yellow,
								UV_Limit_Values[0], UV_Limit_Values, null, null, true, true, true));
				parameter_map.get(STR_VOUT_UV_Limit).setGridPosition(0, 2);
				orderedParaList[order_idx++] = STR_VOUT_UV_Limit;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(paneId);

				parameter_map.put(STR_ADC_ACQ_TIME, new ParameterConfig(STR_ADC_ACQ_TIME, STR_ADC_ACQ_TIME, Color.BLACK,
						Color.yellow, null, null, "uSec", null, true, true, false));
				parameter_map.get(STR_ADC_ACQ_TIME).setGridPosition(0, 3);
				orderedParaList[order_idx++] = STR_ADC_ACQ_TIME;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(paneId);

				jpanel = new JPanel();
				jpanel.setLayout(new GridBagLayout());
				jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
				addSubPaneList(jpanel);

				// Register-level entry with no option list or default. It stands for the whole
				// SCAN_CTRL register, whose bit fields follow in the same pane.
				parameter_map.put(STR_SCAN_CTRL, new ParameterConfig(STR_SCAN_CTRL, STR_SCAN_CTRL, Color.BLACK,
						Color.yellow, null, null, null, null, true, false, true));
				parameter_map.get(STR_SCAN_CTRL).setGridPosition(0, 0);
				orderedParaList[order_idx++] = STR_SCAN_CTRL;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(1);

				parameter_map.put(STR_SCAN_Command_En,
						new ParameterConfig(STR_SCAN_Command_En, STR_SCAN_Command_En, Color.BLACK, Color.yellow,
								Options_SCAN_Command_En[0], Options_SCAN_Command_En, null, null, false, true, true));
				parameter_map.get(STR_SCAN_Command_En).setGridPosition(0, 1);
				orderedParaList[order_idx++] = STR_SCAN_Command_En;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(1);

				parameter_map.put(STR_SCAN_Period,
						new ParameterConfig(STR_SCAN_Period, STR_SCAN_Period, Color.BLACK, Color.yellow,
								Options_SCAN_Period_CLK0[0], Options_SCAN_Period_CLK0, null, null, false, true, true));
				parameter_map.get(STR_SCAN_Period).setGridPosition(0, 2);
				orderedParaList[order_idx++] = STR_SCAN_Period;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(1);

				parameter_map.put(STR_Averaging_En,
						new ParameterConfig(STR_Averaging_En, STR_Averaging_En, Color.BLACK, Color.yellow,
								Options_Averaging_En[0], Options_Averaging_En, null, null, false, true, true));
				parameter_map.get(STR_Averaging_En).setGridPosition(0, 3);
				orderedParaList[order_idx++] = STR_Averaging_En;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(1);

				parameter_map.put(STR_Sample_Size_Average,
						new ParameterConfig(STR_Sample_Size_Average, STR_Sample_Size_Average, Color.BLACK, Color.yellow,
								Options_Sample_Size_Average[0], Options_Sample_Size_Average, null, null, false, true,
								true));
				parameter_map.get(STR_Sample_Size_Average).setGridPosition(0, 4);
				orderedParaList[order_idx++] = STR_Sample_Size_Average;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(1);

				parameter_map.put(STR_ConfPin_Scan_En,
						new ParameterConfig(STR_ConfPin_Scan_En, STR_ConfPin_Scan_En, Color.BLACK, Color.yellow,
								Options_ConfPin_Scan_En[0], Options_ConfPin_Scan_En, null, null, false, true, true));
				parameter_map.get(STR_ConfPin_Scan_En).setGridPosition(0, 5);
				orderedParaList[order_idx++] = STR_ConfPin_Scan_En;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(1);

				jpanel = new JPanel();
				jpanel.setLayout(new GridBagLayout());
				jpanel.setBorder(BorderFactory.createLineBorder(Color.gray));
				addSubPaneList(jpanel);

				// Register-level entry for SCAN_CLK_CTRL; its two fields follow in pane 2.
				parameter_map.put(STR_CLK_CTRL, new ParameterConfig(STR_CLK_CTRL, STR_CLK_CTRL, Color.BLACK, Color.yellow,
						null, null, null, null, true, false, false));
				parameter_map.get(STR_CLK_CTRL).setGridPosition(0, 0);
				orderedParaList[order_idx++] = STR_CLK_CTRL;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(2);

				parameter_map.put(STR_SCAN_CLK_Enable,
						new ParameterConfig(STR_SCAN_CLK_Enable, STR_SCAN_CLK_Enable, Color.BLACK, Color.yellow,
								Options_SCAN_CLK_Enable[0], Options_SCAN_CLK_Enable, null, null, false, true, true));
				parameter_map.get(STR_SCAN_CLK_Enable).setGridPosition(0, 1);
				orderedParaList[order_idx++] = STR_SCAN_CLK_Enable;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(2);

				parameter_map.put(STR_SCAN_Period_Scalar,
						new ParameterConfig(STR_SCAN_Period_Scalar, STR_SCAN_Period_Scalar, Color.BLACK, Color.yellow,
								Options_SCAN_Period_Scalar[0], Options_SCAN_Period_Scalar, null, null, false, true,
								true));
				parameter_map.get(STR_SCAN_Period_Scalar).setGridPosition(0, 2);
				orderedParaList[order_idx++] = STR_SCAN_Period_Scalar;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(2);

				parameter_map.put(STR_DEVICE_FOLLOWER,
						new ParameterConfig(STR_DEVICE_FOLLOWER, STR_DEVICE_FOLLOWER, Color.BLACK, Color.yellow,
								Options_DEVICE_FOLLOWER[0], Options_DEVICE_FOLLOWER, null, null, true, true, true));
				// Although added after pane 2, this goes into pane 0, since paneId is still 0, at
				// row 16, after the four rows used there.
				parameter_map.get(STR_DEVICE_FOLLOWER).setGridPosition(0, 16);
				orderedParaList[order_idx++] = STR_DEVICE_FOLLOWER;
				parameter_map.get(orderedParaList[(order_idx - 1)]).setPaneID(paneId);

				setOrderedParaList(orderedParaList);

				// Returns null when no panel is attached yet, so newFeaturePanel must set myPanel
				// before calling this.
				if (myPanel != null)
					return ((ISL70009FeaturePanel)myPanel).makeDefaultFeatureView();

				return null;
			}

			protected void selectAllClicked() {
				if (parameter_map == null || parameter_map.isEmpty())
					return;
				for (IFParameterDef para : parameter_map.values()) {
					// Only ParameterConfig entries carry a selection; other entries are skipped.
					if (!(para instanceof ParameterConfig))
						continue;
					ParameterConfig cPara = ((ParameterConfig) para);
					cPara.setSelected(true);
				}
			}

			protected void deselectAllClicked() {
				if (parameter_map == null || parameter_map.isEmpty())
					return;
				for (IFParameterDef para : parameter_map.values()) {
					if (!(para instanceof ParameterConfig))
						continue;
					ParameterConfig cPara = ((ParameterConfig) para);
					cPara.setSelected(false);
				}
			}

			protected void readSelectedClicked() {
				String[] devAddrStrings = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name)
						.getDeviceAddressInStrings();
				int addrIdx = myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name)
						.getCurrDeviceAddrSelect();
				try {
					// A null or empty address list, or any exception while building the model,
					// leaves the selector empty.
					if (devAddrStrings != null && devAddrStrings.length > 0) {
						jCobDevAddr.setModel(new DefaultComboBoxModel(devAddrStrings));
					} else
						jCobDevAddr.setModel(new DefaultComboBoxModel(new String[0]));
				} catch (Exception ex) {
					jCobDevAddr.setModel(new DefaultComboBoxModel(new String[0]));
				}

				// The device selection is pushed to the PMBus command device before any register
				// access. This happens even when the map is empty.
				jCobDevAddr.setSelectedIndex(addrIdx);
				myEval.getRegisterControlIF().getIFDevice("PMBus:Commands:" + feature_name)
						.setCurrDeviceAddressUsingIdx(addrIdx);

				if (parameter_map == null || parameter_map.isEmpty())
					return;

				for (IFParameterDef para : parameter_map.values()) {
					if (!(para instanceof ParameterConfig))
						continue;
					ParameterConfig cPara = ((ParameterConfig) para);
					Boolean isSelected = cPara.getSelected();

					// A null selection counts as not selected.
					if (isSelected != null && isSelected) {
						// Register-level entries read through their bit-field parameters
						if (para.getParamName().equals(STR_SCAN_CTRL)) {
							((ParameterConfig) parameter_map.get(STR_SCAN_Command_En)).readRegister();
							((ParameterConfig) parameter_map.get(STR_SCAN_Period)).readRegister();
							((ParameterConfig) parameter_map.get(STR_Averaging_En)).readRegister();
							((ParameterConfig) parameter_map.get(STR_Sample_Size_Average)).readRegister();
							((ParameterConfig) parameter_map.get(STR_ConfPin_Scan_En)).readRegister();
						} else if (para.getParamName().equals(STR_CLK_CTRL)) {
							((ParameterConfig) parameter_map.get(STR_SCAN_CLK_Enable)).readRegister();
							((ParameterConfig) parameter_map.get(STR_SCAN_Period_Scalar)).readRegister();
						} else
							cPara.readRegister();
					}
				}

			}

			protected void writeSelectedClicked() {
				if (parameter_map == null || parameter_map.isEmpty())
					return;
				for (IFParameterDef para : parameter_map.values()) {
					if (!(para instanceof ParameterConfig))
						continue;
					ParameterConfig cPara = ((ParameterConfig) para);
					Boolean isSelected = cPara.getSelected();
					if (isSelected != null && isSelected) {
						// Same expansion as on read: a selected register entry writes all of its
						// fields from their current values, and writes follow the map's unordered
						// iteration.
						if (para.getParamName().equals(STR_SCAN_CTRL)) {
							((ParameterConfig) parameter_map.get(STR_SCAN_Command_En)).writeRegister();
							((ParameterConfig) parameter_map.get(STR_SCAN_Period)).writeRegister();
							((ParameterConfig) parameter_map.get(STR_Averaging_En)).writeRegister();
							((ParameterConfig) parameter_map.get(STR_Sample_Size_Average)).writeRegister();
							((ParameterConfig) parameter_map.get(STR_ConfPin_Scan_En)).writeRegister();
						} else if (para.getParamName().equals(STR_CLK_CTRL)) {
							((ParameterConfig) parameter_map.get(STR_SCAN_CLK_Enable)).writeRegister();
							((ParameterConfig) parameter_map.get(STR_SCAN_Period_Scalar)).writeRegister();
						} else
							cPara.writeRegister();
					}
				}
			}

			@Override
			public FeaturePanel newFeaturePanel(NavigatorGUI iRad) {
				// Assigned first because makeFeatureView builds its view through myPanel and
				// returns null without it.
				myPanel = new ISL70009FeaturePanel(iRad, this);
				((ISL70009FeaturePanel)myPanel).setInPCommand(makeCommandView());

				JPanel jp = makeFeatureView();
				((ISL70009FeaturePanel)myPanel).setInPFeature(jp);
				// Called only after both the command view and the feature view have been set on
				// the panel.
				myPanel.init();
				// Select All and Deselect All are hidden for this feature, so selectAllClicked and
				// deselectAllClicked are not reachable from these buttons.
				myPanel.jBFeatureSelectAll.setVisible(false);
				myPanel.jBFeatureDeselectAll.setVisible(false);
				return myPanel;
			}
		}
	}

}
