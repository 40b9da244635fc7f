package PeldaLor.Common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File choosing and writing for the GUI and the bring-up harness.
 */
public class Files
{
    /**
     * Shows an open dialog (the given chooser, or a new one at path) with the filter and returns the
     * chosen file, or null on cancel. is_open_dialog false shows a save dialog instead.
     */
    public static File SelectFile(JFileChooser chooser, boolean is_open_dialog, String path, FileNameExtensionFilter filter)
    {
        JFileChooser fc = (chooser != null)? chooser : new JFileChooser();
        if (Utils.IsStringValid(path))
        {
            File start = new File(path);
            if (start.isDirectory()) fc.setCurrentDirectory(start);
            else fc.setSelectedFile(start);
        }
        if (filter != null) fc.setFileFilter(filter);

        int answer = is_open_dialog? fc.showOpenDialog(null) : fc.showSaveDialog(null);
        return (answer == JFileChooser.APPROVE_OPTION)? fc.getSelectedFile() : null;
    }

    /**
     * Writes content to file_name (ext added when missing) without asking; false on failure.
     */
    public static boolean WriteFile(boolean ask, FileNameExtensionFilter filter, String file_name, String ext, boolean append, String content)
    {
        if (ask) return WriteFile(new JFileChooser(), filter, file_name, ext, append, content);
        return vWrite(new File(file_name), ext, append, content);
    }

    /**
     * Asks for the file with a save dialog that starts at file_name; false on cancel or failure.
     */
    public static boolean WriteFile(JFileChooser chooser, FileNameExtensionFilter filter, String file_name, String ext, boolean append, String content)
    {
        File file = SelectFile(chooser, false, file_name, filter);
        return (file != null) && vWrite(file, ext, append, content);
    }

    private static boolean vWrite(File file, String ext, boolean append, String content)
    {
        if (Utils.IsStringValid(ext) && !file.getName().endsWith(ext)) file = new File(file.getPath() + ext);
        try (FileWriter writer = new FileWriter(file, append))
        {
            writer.write(content);
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }
}
