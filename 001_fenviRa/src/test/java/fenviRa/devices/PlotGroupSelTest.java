package fenviRa.devices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fenviRa.devices.PolarFire.PolarFireEval;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The plot groups of the PolarFire monitor's PG Select.
 */
class PlotGroupSelTest {

    /**
     * A signal leaves the plot only when no group ticks it: one moved from group 1 to group 2 is
     * plotted in group 2, one unticked everywhere is taken off the plot.
     */
    @Test
    void signalIsPlottedInTheGroupThatTicksIt() {
        PolarFireEval eval = new PolarFireEval(new GlobalSettings(null));
        CommonFeatures.PlotGroupSel pgSel = (CommonFeatures.PlotGroupSel) eval.getFeatureControlIF().getIFFeature("PG Select");
        pgSel.newFeaturePanel(null);
        IFFeatureControl.IFParameterDef moved = pgSel.parameterList.get(7);
        IFFeatureControl.IFParameterDef dropped = pgSel.parameterList.get(6);

        pgSel.getParameterMap().get(pgSel.signal_list[7] + ":1").setIsChecked(false);
        pgSel.getParameterMap().get(pgSel.signal_list[6] + ":1").setIsChecked(false);
        pgSel.getCommandCallbacks().get(pgSel.strAddGroup).getCommandCallback().runCallback(null);
        pgSel.getParameterMap().get(pgSel.signal_list[7] + ":2").setIsChecked(true);
        ArrayList<ArrayList<IFFeatureControl.IFParameterDef>> groups = pgSel.getSelectedSignals();

        assertEquals(List.of(moved), groups.get(1));
        assertFalse(groups.get(0).contains(moved));
        assertFalse(dropped.getIsOnPlot());
    }

    /**
     * Select All ticks every signal of a selected group again, also when others are still ticked.
     */
    @Test
    void selectAllTicksTheSignalsThatWereUnticked() {
        PolarFireEval eval = new PolarFireEval(new GlobalSettings(null));
        CommonFeatures.PlotGroupSel pgSel = (CommonFeatures.PlotGroupSel) eval.getFeatureControlIF().getIFFeature("PG Select");
        pgSel.newFeaturePanel(null);
        Command.CommandCallback selectAll = pgSel.getCommandCallbacks().get(pgSel.strSelectAll).getCommandCallback();
        int n = pgSel.signal_list.length;
        String last = pgSel.signal_list[n - 1] + ":1";
        String beforeLast = pgSel.signal_list[n - 2] + ":1";

        selectAll.runCallback(null);
        pgSel.getParameterMap().get(last).setIsChecked(false);
        pgSel.getParameterMap().get(beforeLast).setIsChecked(false);
        selectAll.runCallback(null);

        assertTrue(pgSel.getParameterMap().get(last).getIsChecked());
        assertTrue(pgSel.getParameterMap().get(beforeLast).getIsChecked());
    }
}
