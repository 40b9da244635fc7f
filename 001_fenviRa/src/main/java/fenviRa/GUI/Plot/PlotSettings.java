package fenviRa.GUI.Plot;

import java.awt.Color;

/**
 * Colours and line style of the monitor charts, shared by all plot windows of one MonitorPanel.
 */
public class PlotSettings {

    protected Color backgroundColor = Color.WHITE;
    protected Color gridColor = Color.LIGHT_GRAY;
    /**
     * Channel colours; channel i takes colour i, starting over after the last.
     */
    protected Color[] seriesColors = {Color.BLUE, Color.RED, new Color(0, 128, 0), Color.MAGENTA,
        new Color(255, 128, 0), new Color(0, 128, 128), Color.DARK_GRAY, new Color(128, 0, 128)};
    protected float lineWidth = 1.5f;

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public Color getGridColor() {
        return gridColor;
    }

    public Color getSeriesColor(int idx) {
        return seriesColors[Math.floorMod(idx, seriesColors.length)];
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
