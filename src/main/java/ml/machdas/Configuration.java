package ml.machdas;

import java.io.Serializable;

/**
 * The Class Configuration collects all configuration attributes,
 * and implements the Serializable interface for easy store to hdd.
 */
public class Configuration implements Serializable {
    /**
     * Changing this value makes configurations stored by earlier builds fail to deserialize.
     */
    private static final long serialVersionUID = -3246281396362904312L;

    /**
     * Field initializers do not run when a stored object is deserialized, so a loaded
     * configuration keeps its stored version, which checkAndUpdate compares against.
     */
    protected float version = 0.7f;    //Used to update configurations of older versions
    protected boolean loadAtStart = false;    //Load last usedfile at programm start
    protected boolean saveAtExit = false;    //Save on exit
    protected String filename;

    protected String filterCategory;
    protected int filterPriority;
    protected int filterType;    //Filter category, type and priority
    protected int showTasks;    //Unused

    protected boolean addTaskDialog = true;
    protected boolean loadFiltersAtStart;
    protected boolean loadWindowSize;
    protected int tableColumnWidth[]; // if non-null, contains column widths

    protected int mainWindowWidth;
    protected int mainWindowHeight;
    protected int mainWindowXPos;
    protected int mainWindowYPos; // Mainwindow


    protected boolean colorTableEntries;    //colorize task table by priority

    protected boolean confirmDelete;

    /**
     * Transient fields are not stored and come back false after loading.
     */
    protected transient boolean saveConfigurationInHomeDir;
    private transient boolean isConfigurationInHomeDir;
    protected transient boolean needsSave;

    public Configuration() {
        filename = "Daten.nm";
        filterPriority = 0;
        filterType = 0;
        filterCategory = null;
        confirmDelete = true;
        colorTableEntries = true;

        loadWindowSize = false;
        mainWindowWidth = 780;
        mainWindowHeight = 500;
        // Keep these defaults identical to the reset in checkAndUpdate.
        tableColumnWidth = new int[]{20, 440, 100, 60, 60, 70, 60, 0, 0};
    }

    /**
     * Resets settings of configurations older than the current version.
     */
    public void checkAndUpdate() {
        // Only these fields are reset; all other stored values survive the upgrade.
        if (version < 0.7f) {
            mainWindowHeight = 500;
            mainWindowWidth = 780;
            tableColumnWidth = new int[]{20, 440, 100, 60, 60, 70, 60, 0, 0};
            confirmDelete = true;
            colorTableEntries = true;
        }
        // Stamping the current version keeps the reset from running again on this object.
        version = 0.7f;
    }

    /**
     * Checks if is configuration in home dir.
     *
     * @return true, if is configuration in home dir
     */
    public boolean isConfigurationInHomeDir() {
        return isConfigurationInHomeDir;
    }

    /**
     * Sets the configuration in home dir.
     */
    public void setConfigurationInHomeDir() {
        isConfigurationInHomeDir = true;
    }
}
