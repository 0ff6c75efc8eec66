/*
 * Shows JVM heap use as a thin progress bar that a daemon timer refreshes every 500 ms, starting
 * at once. The value is used heap as a percentage of the maximum heap, the text shows used and
 * maximum megabytes, and the color shifts from cyan toward red as use grows.
 */
package com.brisarex.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressPanel extends JPanel {

    public ProgressPanel() {
        initComponents();
        customInitComponents();
    }

    private void customInitComponents() {
        // A daemon timer, so it does not keep the JVM running.
        Timer timer = new Timer(true);

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Runtime runtime = Runtime.getRuntime();
                long totalMemory = runtime.totalMemory();
                long maxMemory = runtime.maxMemory();
                long freeMem = runtime.freeMemory();
                long usedMemory = totalMemory - freeMem;

                // Used memory is total minus free; for example, 512 MB used of a 2048 MB maximum
                // gives 25.
                int value = (int) (usedMemory / (double) maxMemory * 100d);
                float f = value / 100f;
                // For example, 40% gives 102 and the color (102, 153, 153); 0% is cyan (0, 255,
                // 255) and 100% is red (255, 0, 0).
                int rgb = (int) (255 * f);
                progressBar.setForeground(new Color(rgb, 255 - rgb, 255 - rgb));
                progressBar.getModel().setValue(value);
                progressBar.setString(String.format("%dMB / %dMB", usedMemory / 1024 / 1024, maxMemory / 1024 / 1024));
            }
        };

        timer.schedule(timerTask, 0, 500);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        progressBar = new JProgressBar();

        // The height is fixed at 13 pixels while the width stays free.
        setMaximumSize(new Dimension(2147483647, 13));
        setMinimumSize(new Dimension(10, 13));
        setPreferredSize(new Dimension(552, 13));
        setLayout(new BorderLayout());

        // The first timer run, which has no delay, overwrites this value.
        progressBar.setValue(50);
        progressBar.setPreferredSize(new Dimension(146, 13));
        progressBar.setStringPainted(true);
        add(progressBar, BorderLayout.CENTER);
    }// </editor-fold>                        


    // Variables declaration                     
    private JProgressBar progressBar;
    // End of variables declaration                   
}
