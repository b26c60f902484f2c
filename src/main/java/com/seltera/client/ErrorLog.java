/*
 * Captures console output and packet traffic into files under the cache directory. install
 * replaces System.out and System.err with timestamped streams and carries the previous run's temp
 * log over into the full log. It then starts a timer task that every 2 seconds drains the
 * in-memory message, received-packet and sent-packet buffers into their files. Each packet log is
 * rolled into its second file once it passes 7e6 bytes. collectErrorReport later reads the temp
 * log back, dropping routine lines, as the text of an error report.
 */
package com.seltera.client;

import com.seltera.client.packet.ReceivedPacketLog;
import com.seltera.client.packet.SentPacketLog;
import com.seltera.client.settings.GameType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ErrorLog {

    public static final String tempLogPath = ClientConstants.getCacheDir() + "error_temp.txt";
    public static final String fullLogPath = ClientConstants.getCacheDir() + "error_full.txt";
    private static final Path errorTempPath = Paths.get(ClientConstants.getCacheDir(), "error_temp.txt");
    public static Timer timer = new Timer();
    /**
     * One task object on one timer: Timer.schedule throws IllegalStateException if the same
     * TimerTask is scheduled again, so scheduleFlush can succeed only once.
     */
    public static TimerTask flushTask = new TimerTask() {
        @Override
        public void run() {
            rotateLogs();
        }
    };
    /**
     * 10 * 2^20 = 10,485,760; collectErrorReport cuts the joined text to this many characters.
     */
    public static final int MAX_LOG_BYTES = (int) (10 * Math.pow(2, 20));
    /**
     * Lines starting with these prefixes are removed from the error report only; they stay in the
     * log file.
     */
    private static final Predicate<String> ignoredLine = s -> (
            s.startsWith("SLF4J")
                    || s.startsWith("Loaded")
                    || s.startsWith("Varp")
                    || s.startsWith("Setting")
                    || s.startsWith("Applet arguments")
    );
    /**
     * Lines read back from the temp log during install; saveAndSchedule appends them to the full
     * log.
     */
    public static ArrayList<String> pendingErrors = new ArrayList<>();

    /**
     * Takes the buffer's lines and empties it under its lock, so a line another thread adds
     * meanwhile is kept for the next pass.
     */
    private static ArrayList<String> drain(ArrayList<String> buffer) {
        synchronized (buffer) {
            ArrayList<String> lines = new ArrayList<>(buffer);
            buffer.clear();
            return lines;
        }
    }

    private static void rotateLogs() {
        // Each buffer is drained before writing, so each line is written once even though the
        // buffers keep filling between runs.
        Utils.appendLines(tempLogPath, drain(TimestampedPrintStream.messageLog));
        Utils.appendLines(ReceivedPacketLog.receivedLogFile1, drain(ReceivedPacketLog.receivedLog));
        long MAX_LOG_SIZE = (long) 7E6;
        // When the first received file passes 7e6 bytes, its contents move to the second file and
        // the first is emptied. Example: a first file at 7.1e6 bytes is copied over the second and
        // then cleared.
        if (new File(ReceivedPacketLog.receivedLogFile1).length() > MAX_LOG_SIZE) {
            if (new File(ReceivedPacketLog.receivedLogFile2).length() > MAX_LOG_SIZE) {
                Utils.clearFile(ReceivedPacketLog.receivedLogFile2);
            }
            try {
                // Files.copy without REPLACE_EXISTING throws FileAlreadyExistsException when the
                // target exists, so the second file is deleted first.
                new File(ReceivedPacketLog.receivedLogFile2).delete();
                Files.copy(
                        new File(ReceivedPacketLog.receivedLogFile1).toPath(),
                        new File(ReceivedPacketLog.receivedLogFile2).toPath()
                );
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs even when the copy failed, so the first file is emptied either way.
            Utils.clearFile(ReceivedPacketLog.receivedLogFile1);
        }
        // The sent log follows the same steps with its own two files.
        Utils.appendLines(SentPacketLog.sentLogFile1, drain(SentPacketLog.sentLog));
        if (new File(SentPacketLog.sentLogFile1).length() > MAX_LOG_SIZE) {
            if (new File(SentPacketLog.sentLogFile2).length() > MAX_LOG_SIZE) {
                Utils.clearFile(SentPacketLog.sentLogFile2);
            }
            try {
                new File(SentPacketLog.sentLogFile2).delete();
                Files.copy(
                        new File(SentPacketLog.sentLogFile1).toPath(),
                        new File(SentPacketLog.sentLogFile2).toPath()
                );
            } catch (IOException e) {
                e.printStackTrace();
            }
            Utils.clearFile(SentPacketLog.sentLogFile1);
        }
    }

    private static void scheduleFlush() {
        // First run without delay, then every 2000 ms on the timer's background thread.
        timer.schedule(flushTask, 0, 2000);
    }

    public static void install() {
        // A LOCAL game type leaves the console streams and files untouched and starts no timer.
        if (Config.gameType == GameType.LOCAL) {
            return;
        }
        // A temp log over 8e6 bytes is deleted before it is read, so pendingErrors then starts
        // from an empty file.
        deleteOversizedLogs();
        File temp = new File(ClientConstants.getCacheDir());
        if (!temp.exists()) {
            // A new cache folder may sit in folders that are new too.
            temp.mkdirs();
        }
        if (!Files.exists(errorTempPath)) {
            try {
                Files.createFile(errorTempPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The previous run's temp log is read and cleared before the streams are replaced and the
        // timer starts, so the clear cannot erase this run's output.
        pendingErrors = Utils.readLines(tempLogPath);
        Utils.clearFile(tempLogPath);
        System.setOut(new TimestampedPrintStream(System.out));
        System.setErr(new DefaultTimestampedPrintStream(System.err));
        saveAndSchedule();
    }

    private static void deleteOversizedLogs() {
        File full = new File(fullLogPath);
        if (full.exists() && full.length() > 8e6) full.delete();
        File temp = new File(tempLogPath);
        if (temp.exists() && temp.length() > 8e6) temp.delete();
    }

    public static String collectErrorReport() throws IOException {
        // Reads the file as it stands; lines still in the in-memory buffer since the last timer
        // run are not included.
        Utils.print("onExit called: " + Client.serverDate + ": " + Client.serverTime);
        if (!Files.exists(errorTempPath)) {
            return null;
        }
        List<String> lines = Files.readAllLines(errorTempPath);
        lines.removeIf(ignoredLine);
        // At least two lines must remain after filtering; one or none gives null.
        if (lines.size() > 1) {
            String s = lines.stream().collect(Collectors.joining("\n"));
            if (s.length() > MAX_LOG_BYTES) {
                s = s.substring(0, MAX_LOG_BYTES);
            }
            return s;
        }
        System.out.println("Not sending error, no lines.");
        return null;
    }

    public static void saveAndSchedule() {
        if (pendingErrors != null && !pendingErrors.isEmpty()) {
            Utils.appendLines(fullLogPath, pendingErrors);
        }
        logVersion();
        scheduleFlush();
    }

    static void logVersion() {
        Utils.print("Client version: 526-------------------------------------");
    }

    /**
     * Goes to stderr, which ErrorLog.install() captures into the error log.
     */
    public static void log(String message) {
        System.err.println("Error: " + message);
    }
}
