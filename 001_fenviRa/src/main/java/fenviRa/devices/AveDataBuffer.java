package fenviRa.devices;

/**
 * Moving-average window over the latest samples of one parameter. Samples are kept in a ring of
 * bufLen entries (more if the window is longer); each average covers the last winLen samples, or
 * all samples held while there are fewer.
 */
public class AveDataBuffer {
    double[] samples = null;
    int count = 0;   // samples held, at most samples.length
    int next = 0;    // slot of the next sample
    int winLen = 0;
    boolean isIntData = true;

    public AveDataBuffer(int bufLen, int wLen) {
        samples = new double[Math.max(bufLen, wLen)];
        winLen = wLen;
    }

    /**
     * The window length, not the number of samples held.
     */
    public int getLength() {
        return winLen;
    }

    /**
     * Drops every sample and sets a new window length.
     */
    public void reset(int wLen) {
        if (wLen > samples.length) {
            samples = new double[wLen];
        }
        winLen = wLen;
        count = 0;
        next = 0;
    }

    void add(double s) {
        samples[next] = s;
        next = (next + 1) % samples.length;
        if (count < samples.length) {
            count++;
        }
    }

    public void addSamples(int s) {
        isIntData = true;
        add(s);
    }

    public void addSamples(double s) {
        isIntData = false;
        add(s);
    }

    /**
     * Numbers in order; Double or Float elements make the averages double, others int.
     */
    public void addSamples(Object[] s) {
        for (Object o : s) {
            isIntData = !(o instanceof Double || o instanceof Float);
            add(((Number) o).doubleValue());
        }
    }

    /**
     * The averages of the windows that end at each of the last n samples, oldest first; n = 1
     * gives only the current average. Fewer come back while fewer samples are held. The result is
     * an int[] (rounded) after int samples and a double[] after double samples.
     */
    public Object getOrderedSamples(int n) {
        int k = Math.min(n, count);
        int first = next - count + samples.length; // slot of the oldest sample, plus one ring length
        double[] ave = new double[k];
        for (int ii = 0; ii < k; ii++) {
            int end = count - k + ii; // position of the window's last sample, 0 = oldest
            int w = Math.min(Math.max(winLen, 1), end + 1);
            double sum = 0;
            for (int jj = end - w + 1; jj <= end; jj++) {
                sum += samples[(first + jj) % samples.length];
            }
            ave[ii] = sum / w;
        }
        if (!isIntData) {
            return ave;
        }
        int[] iAve = new int[k];
        for (int ii = 0; ii < k; ii++) {
            iAve[ii] = (int) Math.round(ave[ii]);
        }
        return iAve;
    }
}
