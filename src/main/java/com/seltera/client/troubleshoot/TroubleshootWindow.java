/*
 * Shows one troubleshoot dialog at a time over the client frame, fills it with the report text,
 * and refreshes that text once the server checks finish on a background thread. The static dialog
 * field holds the open window and is cleared on windowClosed, so show either brings that window
 * forward or builds a new one. All Swing work runs on the event thread. Only checkServers runs off
 * it, and its result is applied only if the same window is still open.
 */
package com.seltera.client.troubleshoot;

import com.seltera.client.Client;
import com.seltera.client.ClientConstants;
import com.seltera.client.ClientFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public final class TroubleshootWindow {

    private static JDialog dialog;

    /**
     * Safe to call from any thread, because the window is always built on the event dispatch
     * thread.
     */
    public static void show() {
        if (SwingUtilities.isEventDispatchThread()) {
            openWindow();
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    openWindow();
                }
            });
        }
    }

    private static void openWindow() {
        // A repeated show brings the open window forward without collecting the report again.
        if (dialog != null) {
            dialog.toFront();
            return;
        }

        // collect reads only local state, so it runs here on the event thread; the network checks
        // run later.
        final TroubleshootReport.ReportData data = TroubleshootReport.collect();
        final JTextArea text = new JTextArea(TroubleshootReport.describe(data));
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        text.setBackground(new Color(16, 16, 16));
        text.setForeground(new Color(230, 230, 230));
        text.setCaretColor(Color.WHITE);
        text.setMargin(new Insets(8, 8, 8, 8));

        final JDialog window = new JDialog(ClientFrame.frame, "SelteRa troubleshoot");
        // Closing with the title bar disposes too, so windowClosed clears dialog and the next show
        // opens a new window rather than bringing a hidden one forward.
        window.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        ClientFrame.applyWindowIcons(window);
        window.setAlwaysOnTop(true);
        window.getContentPane().setBackground(Color.BLACK);
        window.getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);

        final JButton copy = new JButton("Copy report");
        copy.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Copies whatever the text area holds at that moment, including the refreshed text
                // after the server checks.
                final StringSelection sel = new StringSelection(text.getText());
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
            }
        });

        final JButton redownload = new JButton("Redownload cache on next open");
        redownload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final int choice = JOptionPane.showConfirmDialog(
                    window,
                    "The next time the client opens it will download the cache again.\n"
                        + "That replaces the cache, XML, item definitions, and NPC definitions.",
                    "Redownload cache",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE
                );
                // Cancel, or closing the prompt, leaves the cache untouched.
                if (choice != JOptionPane.OK_OPTION) {
                    return;
                }
                try {
                    TroubleshootReport.markRedownload(new File(ClientConstants.getCacheDir()));
                    // Updates the shared data so the report shows the redownload as pending.
                    // Clearing the cache status drops the "cache zip server" line.
                    data.redownloadPending = true;
                    data.cacheServerStatus = "";
                    text.setText(TroubleshootReport.describe(data));
                    sendChatMessage("Cache redownload is waiting for the next time the client opens.");
                } catch (IOException ex) {
                    // A failure is reported in chat, not in the dialog.
                    sendChatMessage("Could not mark the cache for redownload: " + ex.getMessage());
                }
            }
        });

        final JButton close = new JButton("Close");
        close.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                window.dispose();
            }
        });

        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setBackground(Color.BLACK);
        buttons.add(copy);
        buttons.add(redownload);
        buttons.add(close);
        window.getContentPane().add(buttons, BorderLayout.SOUTH);

        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                dialog = null;
            }
        });

        window.setSize(760, 560);
        window.setLocationRelativeTo(ClientFrame.frame);
        // The dialog is modeless, so setVisible returns at once and the checker thread starts
        // right after it.
        dialog = window;
        window.setVisible(true);

        sendChatMessage("Troubleshoot is open. Copy report if you need to paste it.");

        // The daemon thread does not keep the JVM alive; its result goes back to the event thread
        // through invokeLater.
        final Thread checker = new Thread(new Runnable() {
            @Override
            public void run() {
                TroubleshootReport.checkServers(data);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // If the window was closed or replaced in the meantime, the result is
                        // dropped.
                        if (dialog == window) {
                            text.setText(TroubleshootReport.describe(data));
                            text.setCaretPosition(0);
                        }
                    }
                });
            }
        }, "spawnpvp-troubleshoot");
        checker.setDaemon(true);
        checker.start();
    }

    private static void sendChatMessage(String message) {
        // Without a client instance the message is dropped.
        if (Client.instance != null) {
            Client.instance.sendMessage(message, 0, "", "");
        }
    }
}
