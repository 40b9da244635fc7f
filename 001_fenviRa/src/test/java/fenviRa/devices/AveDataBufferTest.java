/*
 * Checks that an averaging buffer gives, for each output requested, the mean of a window ending at
 * the newest samples. Int input is rounded and double input is exact. After a reset, the early
 * averages cover only the samples added since the reset.
 */
package fenviRa.devices;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class AveDataBufferTest {

    @Test
    void intSamplesGiveTheRoundedAverageOfEachWindowEndingAtTheLastSamples() {
        AveDataBuffer adb = new AveDataBuffer(1024, 4);
        adb.addSamples(new Object[]{1, 2, 3, 4, 5});
        adb.addSamples(6);

        assertArrayEquals(new int[]{5}, (int[]) adb.getOrderedSamples(1));      // (3+4+5+6)/4 = 4.5
        assertArrayEquals(new int[]{4, 5}, (int[]) adb.getOrderedSamples(2));   // 3.5, 4.5
    }

    @Test
    void afterResetADoubleWindowAveragesOnlyTheSamplesHeld() {
        AveDataBuffer adb = new AveDataBuffer(1024, 4);
        adb.addSamples(100.0);
        adb.reset(3);
        adb.addSamples(1.0);
        adb.addSamples(2.0);

        // Five are asked for and only two come back: 1.0 alone, then (1.0+2.0)/2, with the 100.0
        // from before the reset left out.
        assertArrayEquals(new double[]{1.0, 1.5}, (double[]) adb.getOrderedSamples(5), 1e-12);
    }
}
