package com.zenridor.comm.transfer.ui;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

/**
 * Modal progress dialog that a SwingWorker runs behind; the worker may update it from its own
 * thread and disposes it when done.
 */
public class ProgressIndicator extends JDialog {

    private final JProgressBar bar = new JProgressBar();
    private final JLabel noteLabel = new JLabel(" ");
    private volatile String note = "";
    private volatile int stepSize = 1;
    private volatile boolean cancel;
    private SwingWorker<?, ?> worker;

    public ProgressIndicator(Frame owner, String title) {
        super(owner, title, true);
        JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancelButton.addActionListener(e -> cancel = true);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING, 0, 0));
        buttons.add(cancelButton);
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(noteLabel, BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setSize(400, getPreferredSize().height);
        setLocationRelativeTo(owner);
    }

    public void setMinimum(int min) {
        EventQueue.invokeLater(() -> bar.setMinimum(min));
    }

    public void setMaximum(int max) {
        EventQueue.invokeLater(() -> bar.setMaximum(max));
    }

    public void setValue(int value) {
        EventQueue.invokeLater(() -> bar.setValue(value));
    }

    public void setNote(String note) {
        this.note = note;
        EventQueue.invokeLater(() -> noteLabel.setText(note));
    }

    public String getNote() {
        return note;
    }

    /**
     * Splits range into steps: each step that increment moves on is range/steps.
     */
    public void setSubset(int range, int steps) {
        stepSize = range / steps;
    }

    public void increment(int steps) {
        int by = steps * stepSize;
        EventQueue.invokeLater(() -> bar.setValue(bar.getValue() + by));
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setSwingWorker(SwingWorker<?, ?> worker) {
        this.worker = worker;
    }

    /**
     * Executes the worker and shows the dialog until the worker's done() disposes it.
     */
    public void start() {
        worker.execute();
        // Called on the event thread, where done() can run only once this call shows the dialog or
        // returns; a worker already at its end is not waited for.
        if (!worker.isDone()) {
            setVisible(true);
        }
    }
}
