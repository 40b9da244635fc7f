package fenviRa.GUI;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Shared chooser and file helpers for the GUI. The methods show their own dialogs and report
 * cancel, empty input and errors as null rather than throwing.
 */
public class FileAccess {
    protected JFileChooser curr_file_chooser = null;

    public File SelectFile(JFileChooser jFile_chooser, // reused, could be null
                                   boolean is_to_read, // true to select a file to read
                                   String preferred_name, // The suggested file name, not set if it is null
                                   FileFilter filFilter, // add it to the filechooser for the current selection, will be removed after each selection
                                   String extension) // Save file extension, set to null if it is not used
    {
        // A passed-in chooser replaces this fresh one, so a reused chooser keeps its directory and
        // last selection between calls.
        JFileChooser file_chooser = new JFileChooser();

        if (jFile_chooser != null)
            file_chooser = jFile_chooser;

        if (preferred_name != null)
            file_chooser.setSelectedFile(new File(preferred_name));

        file_chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // setFileFilter also adds the filter to the choosable list. It is removed again after the
        // dialog so filters do not pile up on a reused chooser.
        file_chooser.setFileFilter(filFilter);

        int option;

        if (is_to_read)
            option = file_chooser.showOpenDialog(null);
        else
            option = file_chooser.showSaveDialog(null);

        file_chooser.removeChoosableFileFilter(filFilter);

        // The selection can be non-null even after cancel, so it is discarded below unless the
        // dialog was approved.
        File file = file_chooser.getSelectedFile();

        if (option == JFileChooser.APPROVE_OPTION) {
            if (!is_to_read && extension != null) {
                String fN = file.getAbsolutePath();
                // The extension is appended exactly as given and compared case-sensitively. For
                // example, "data" with ".txt" gives "data.txt", but with "txt" it gives "datatxt".
                if (!fN.endsWith(extension))
                    file = new File(fN + extension);
            }
        } else {
            file = null;
        }

        return file;
    }


    public Object[] LoadFile(JFileChooser file_chooser, FileFilter file_filter, String file_path_name, Boolean use_default_name) {
        try {
            BufferedReader reader = null;
            String ret_str = null;
            String line = null;
            String tFileName = file_path_name;
            File file = null;
            // The default name is used only when use_default_name is TRUE. A blank name then
            // returns null without showing a dialog.
            if (tFileName != null && use_default_name != null && use_default_name) {
                if (!tFileName.isBlank())
                    file = new File(tFileName);
            } else {
                // curr_file_chooser is kept across calls so the next dialog opens where the last
                // one left off. A passed chooser becomes the new kept one.
                if (file_chooser == null && curr_file_chooser == null) {
                    String currentDir = System.getProperty("user.dir");
                    curr_file_chooser = new JFileChooser(currentDir);
                } else if (file_chooser != null)
                    curr_file_chooser = file_chooser;

                file = SelectFile(curr_file_chooser, true, null, file_filter, null);
            }

            if (file != null) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file.getAbsolutePath())));
            }

            if (reader != null) {
                try {
                    ret_str = "";
                    // Every line gets "\n", including the last one. For example, "a\r\nb" comes back
                    // as "a\nb\n".
                    while ((line = reader.readLine()) != null) {
                        ret_str += (line + "\n");
                    }
                } finally {
                    reader.close();
                }
            }

            Object[] rt = null;
            // An empty or whitespace-only file returns null, the same result as cancelling.
            if (ret_str != null && !ret_str.isBlank()) {
                rt = new Object[2];
                rt[0] = ret_str;
                rt[1] = file.getAbsolutePath();
            }

            return rt;
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "Error occured in reading from a file.");
        }

        return null;
    }

    /**
     * Returns the absolute path written, or null for a null file or data, a cancel, or an I/O
     * error.
     */
    protected String writeFile(File file, // file object
                             Boolean append, // this indicator does not have effects if the prompt for overwrite is on
                             String wdata) // data to be written
    {
        if (file != null && wdata != null) {
            boolean cAppend = false;

            if (file.exists() && !file.isDirectory()) {// the file exists. Prompt to overwrite, append or cancel
                // Append decides directly when it is non-null. When it is null the user chooses
                // overwrite, append or cancel. This applies only when the target already exists.
                if (append == null) {
                    Object[] writeOptions = {"Overwrtie", "Append", "Cancel"};
                    int response = JOptionPane.showOptionDialog(null, "File already exists. Do you want to overwrite it?",
                            "Select an Option", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
                            null, writeOptions, writeOptions[0]);
                    switch (response) {
                        case 0: // overwrite the existing file
                            break;
                        case 1: // Append to the existing file
                            cAppend = true;
                            break;
                        case JOptionPane.CLOSED_OPTION:
                        case 2: // Cancel
                            return null;
                    }
                } else {
                    cAppend = append;
                }
            }

            BufferedWriter writer = null;
            try {
                // A newly created file is always written from the start, whatever cAppend says.
                if (file.createNewFile()) { // file not existing
                    writer = new BufferedWriter(new FileWriter(file));
                    writer.write(wdata);
                } else { // write to the existing file
                    writer = new BufferedWriter(new FileWriter(file, cAppend));
                    if (cAppend)
                        writer.append(wdata);
                    else
                        writer.write(wdata);
                }

                writer.close();

                return file.getAbsolutePath();
            } catch (IOException e) {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ce) {
                        // already reporting the original error below
                    }
                }
                JOptionPane.showMessageDialog(null, "Error occured in writing strings to a file:" + e.getMessage());
                return null;
            }
        }

        return null;
    }

    public String SaveFile(JFileChooser file_chooser, FileFilter file_filter, // used when use_default_name is null or false
                           String preferred_file_name, // The first priority to decide the file name
                           String extension, // will be appended to the preferred file name and the name selected by the file chooser
                           Boolean append, // if true, the new content will be appended to an existing file
                           Boolean use_default_name, // The second prority to use the preferred file name
                           String wdata) {
        String wFileName = null;

        String tFileName = preferred_file_name;

        // The extension is added before either path, so the chooser also suggests the name with
        // its extension.
        if (tFileName != null && extension != null && !preferred_file_name.endsWith(extension)) // automatically append the extension
            tFileName += extension;

        File file = null;

        // With a default name no chooser is shown, but writeFile may still prompt if append is
        // null and the file exists.
        if (tFileName != null && use_default_name != null && use_default_name) {
            file = new File(tFileName);
        } else {
            if (file_chooser == null && curr_file_chooser == null) {
                String currentDir = System.getProperty("user.dir");
                curr_file_chooser = new JFileChooser(currentDir);
            } else if (file_chooser != null)
                curr_file_chooser = file_chooser;

            // SelectFile appends the extension again only if the chosen name lacks it.
            file = SelectFile(curr_file_chooser, false, tFileName, file_filter, extension);
        }

        if (file != null) {
            wFileName = writeFile(file, append, wdata);
        }

        return wFileName;
    }
}
