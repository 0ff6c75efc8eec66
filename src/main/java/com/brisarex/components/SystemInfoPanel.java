/*
 * Shows the JVM and OS descriptions from SystemInfo, plus a memory line with free, total and
 * maximum heap in megabytes that refreshes every second. The memory timer follows the panel's
 * display lifecycle: the constructor starts it, removeNotify cancels it and clears the field, and
 * addNotify starts a new one only when the field is null. So at most one timer runs per panel. A
 * hardware row is laid out but kept hidden.
 */
package com.brisarex.components;

import com.brisarex.components.swing.JLabelWithPopup;
import com.brisarex.qsign.app.utils.AppSwingUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Panel containing system information (Java VM, OS, HW). 
 * 
 */
public class SystemInfoPanel extends javax.swing.JPanel {

    /**
     * Creates new form SystemInfoPanel
     */
    public SystemInfoPanel() {
        // Must run first, because it creates the labels that the next two calls fill in.
        initComponents();
        initResourceBundles();
        customInitComponents();
        
        //HW info is hidden
        hwInfoLabel.setVisible(false);
        hwInfoValue.setVisible(false);
    }

    private void initResourceBundles() {
        // Replaces the designer placeholder texts of the caption labels.
        javaInfoLabel.setText("Java:");
        osInfoLabel.setText("OS:");
    }

    private void customInitComponents() {

        javaInfoValue.setText(SystemInfo.jvmDescription());

        osInfoValue.setText(SystemInfo.osDescription());


        // The first timer starts here, before the panel is shown, so addNotify finds a non-null
        // field and does not start a second one.
        startMemoryTimer();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // After removeNotify the field is null, so re-adding the panel starts a fresh timer.
        if (timer == null) {
            startMemoryTimer();
        }
    }

    @Override
    public void removeNotify() {
        if (timer != null) {
            // A cancelled java.util.Timer cannot schedule again, so the field is cleared and
            // startMemoryTimer creates a new one.
            timer.cancel();
            timer = null;
        }
        super.removeNotify();
    }

    private void startMemoryTimer() {
        // A daemon timer, so it does not keep the JVM alive.
        timer = new Timer(true);

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
               updateMemoryLabel();
            }
        };

        // No initial delay, so the label shows real values right after the timer starts.
        timer.schedule(timerTask, 0,
                //the update period
                1000);

    }

    private void updateMemoryLabel() {
        // The values are in bytes and are read from SystemInfo afresh on each tick.
        long freeMemory = SystemInfo.freeMemory();
        long totalMemory = SystemInfo.totalMemory();
        long maxMemory = SystemInfo.maxMemory();
        // The three values go in the order free, total, maximum, matching the order in the
        // caption.
        memoryLabel.setText(String.format("Pamäť (voľná/celková/maximálna): %s / %s / %s", 
                memoryToString(freeMemory), memoryToString(totalMemory), memoryToString(maxMemory)));
    }

    private String memoryToString(long memory) {
        // Integer division truncates to whole megabytes; for example, 157,286,400 bytes gives
        // 150M, and anything under 1 MB gives 0M.
        return String.format("%sM", memory / 1024 / 1024);
    }
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        javaInfoLabel = new javax.swing.JLabel();
        osInfoLabel = new javax.swing.JLabel();
        hwInfoLabel = new javax.swing.JLabel();
        javaInfoValue = new JLabelWithPopup();
        osInfoValue = new JLabelWithPopup();
        hwInfoValue = new JLabelWithPopup();
        memoryLabel = new javax.swing.JLabel();

        // Every label copies this font through getFont().
        setFont(AppSwingUtils.DEFAULT_FONT.get()); // NOI18N
        setLayout(new java.awt.GridBagLayout());

        javaInfoLabel.setFont(getFont());
        javaInfoLabel.setText("javaInfoLabel"); // NOI18N
        // Null sizes let each label compute its sizes from its text and font.
        javaInfoLabel.setMaximumSize(null);
        javaInfoLabel.setMinimumSize(null);
        javaInfoLabel.setPreferredSize(null);
        // Column 0 holds the captions in rows 0 to 2, anchored to the left.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 3, 3);
        add(javaInfoLabel, gridBagConstraints);

        osInfoLabel.setFont(getFont());
        osInfoLabel.setText("osInfoLabel"); // NOI18N
        osInfoLabel.setMaximumSize(null);
        osInfoLabel.setMinimumSize(null);
        osInfoLabel.setPreferredSize(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 3, 3);
        add(osInfoLabel, gridBagConstraints);

        hwInfoLabel.setFont(getFont());
        hwInfoLabel.setText("hwInfoLabel"); // NOI18N
        hwInfoLabel.setMaximumSize(null);
        hwInfoLabel.setMinimumSize(null);
        hwInfoLabel.setPreferredSize(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 3, 3);
        add(hwInfoLabel, gridBagConstraints);

        javaInfoValue.setFont(getFont());
        javaInfoValue.setText("jLabel1"); // NOI18N
        javaInfoValue.setMaximumSize(null);
        javaInfoValue.setMinimumSize(null);
        javaInfoValue.setPreferredSize(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        // Weight 1 makes the value column take all the extra width.
        gridBagConstraints.weightx = 1.0;
        // The larger left inset separates the values from their captions.
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 3, 3);
        add(javaInfoValue, gridBagConstraints);

        osInfoValue.setFont(getFont());
        osInfoValue.setText("jLabel2"); // NOI18N
        osInfoValue.setMaximumSize(null);
        osInfoValue.setMinimumSize(null);
        osInfoValue.setPreferredSize(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 3, 3);
        add(osInfoValue, gridBagConstraints);

        hwInfoValue.setFont(getFont());
        hwInfoValue.setText("jLabel3"); // NOI18N
        hwInfoValue.setMaximumSize(null);
        hwInfoValue.setMinimumSize(null);
        hwInfoValue.setPreferredSize(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 3, 3);
        add(hwInfoValue, gridBagConstraints);

        memoryLabel.setFont(getFont());
        memoryLabel.setText("memoryLabel"); // NOI18N
        memoryLabel.setMaximumSize(null);
        memoryLabel.setMinimumSize(null);
        memoryLabel.setPreferredSize(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        // The memory line spans both columns in row 3.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 3, 3);
        add(memoryLabel, gridBagConstraints);
    }// </editor-fold>                        


    /**
     * Holds the running memory timer, and is null while the panel is removed from its parent.
     */
    private Timer timer;

    // Variables declaration                     
    private javax.swing.JLabel hwInfoLabel;
    private javax.swing.JLabel hwInfoValue;
    private javax.swing.JLabel javaInfoLabel;
    private javax.swing.JLabel javaInfoValue;
    private javax.swing.JLabel memoryLabel;
    private javax.swing.JLabel osInfoLabel;
    private javax.swing.JLabel osInfoValue;
    // End of variables declaration                   
}
