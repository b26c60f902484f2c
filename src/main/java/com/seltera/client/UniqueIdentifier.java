/*
 * Collects hardware details through OSHI: the baseboard serial, system manufacturer, model and
 * firmware release date, each stored in a public static string. startCollection starts one thread
 * per value and returns without waiting, so readers see "invalid" until a lookup finishes, and the
 * value stays "invalid" if the lookup throws. The threads share the lazily created hardware and
 * computerSystem fields without locking; whichever thread reaches them first initializes them.
 */
package com.seltera.client;

import oshi.hardware.ComputerSystem;
import oshi.hardware.Firmware;
import oshi.hardware.HardwareAbstractionLayer;

public class UniqueIdentifier {

    private static ComputerSystem computerSystem = null;
    private static HardwareAbstractionLayer hardware = null;
    public static String baseBoardSerialId = "invalid";
    public static String pcManufacturer = "invalid";
    public static String pcModel = "invalid";
    public static String pcReleaseDate = "invalid";

    /**
     * Starts the four lookups on separate threads, then calls CreateUID.prefetch on the calling
     * thread.
     */
    public static void startCollection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadBaseBoardSerial();
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchManufacturer();
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchModel();
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                loadReleaseDate();
            }
        }).start();

        CreateUID.prefetch();
    }

    private static void loadBaseBoardSerial() {
        try {
            if (hardware == null) {
                hardware = Client.getSystemInfo().getHardware();
            }
            // The raw serial is passed through CreateUID.formatUid before it is stored.
            baseBoardSerialId = CreateUID.formatUid(hardware.getComputerSystem().getBaseboard().getSerialNumber());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void loadManufacturer() {
        try {
            if (hardware == null) {
                hardware = Client.getSystemInfo().getHardware();
            }
            if (computerSystem == null && hardware != null) {
                computerSystem = hardware.getComputerSystem();
            }
            if (computerSystem != null) {
                // Set only when a ComputerSystem was obtained; otherwise the field keeps its
                // previous value.
                pcManufacturer = computerSystem.getManufacturer();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void loadModel() {
        try {
            if (hardware == null) {
                hardware = Client.getSystemInfo().getHardware();
            }
            if (computerSystem == null && hardware != null) {
                computerSystem = hardware.getComputerSystem();
            }
            if (computerSystem != null) {
                pcModel = computerSystem.getModel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void loadReleaseDate() {
        try {
            if (hardware == null) {
                hardware = Client.getSystemInfo().getHardware();
            }
            if (computerSystem == null && hardware != null) {
                computerSystem = hardware.getComputerSystem();
            }
            Firmware firmware = computerSystem.getFirmware();
            if (firmware != null) {
                // Stores "unknown" when the firmware reports no release date.
                pcReleaseDate = firmware.getReleaseDate() == null ? "unknown"
                        : firmware.getReleaseDate() == null ? "unknown" : firmware.getReleaseDate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Package-private entry points used by the startCollection threads.
     */
    static void fetchManufacturer() {
        loadManufacturer();
    }

    static void fetchModel() {
        loadModel();
    }

}
