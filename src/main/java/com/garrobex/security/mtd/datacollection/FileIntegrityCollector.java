/*
 * Walks a fixed set of system roots, the app cache directory and the external storage roots, and
 * records each file and directory with its path, Unix permission bits and size. start fills
 * externalDirs and scanPaths, so it has to run before collect. collect then builds currentFiles
 * through the recursive collectFiles and passes the result to computeChanges, which compares it
 * with the previous baseline. report hands the baseline, the CA certificate and dalvik-cache
 * snapshots and the added, removed and updated sets to api, then empties them. collect and report
 * both lock on the instance, because they read and replace the same maps.
 */
package com.garrobex.security.mtd.datacollection;

import android.content.Context;

import com.solmetro.gd.qkz.hbfhc;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Every map in this class is keyed by the recorded path, or by its hash for external storage. Each
 * value holds filePath, filePermissions (Integer) and fileSize (Long).
 */
class FileIntegrityCollector extends SensorBase {

    /**
     * Storage roots derived in start. collectFiles also reads this list to decide which paths get
     * hashed, so it must be set before any scan.
     */
    protected List<String> externalDirs;
    protected String cacheDir;
    /**
     * Roots walked by collect, in this order: systemRoots, cacheDir, then each external root. The
     * constructor leaves it empty, so a collect before start records nothing.
     */
    ArrayList<String> scanPaths;

    private static FileIntegrityCollector instance;

    @Override
    public CollectTask createTask() {
        return new DefaultCollectTask(this);
    }

    private static class DefaultCollectTask extends CollectTask {
        private DefaultCollectTask(Collector sensor) {
            super(sensor);
        }
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares the state below.
     */
    static FileIntegrityCollector getInstance() {
        if (instance == null) {
            instance = new FileIntegrityCollector();
        }

        return instance;
    }

    private FileIntegrityCollector() {
        super();
        sensorId = SensorType.FILES_SENSOR.getCode();

        previousFiles = new HashMap<String, HashMap<String,Object>>();
        currentFiles = new HashMap<String, HashMap<String,Object>>();
        caCertFiles = new HashMap<String, HashMap<String,Object>>();
        dalvikCacheFiles = new HashMap<String, HashMap<String,Object>>();
        scanPaths = new ArrayList<>();
        addedFiles = new HashMap<String, HashMap<String,Object>>();
        removedFiles = new HashMap<String, HashMap<String,Object>>();
        updatedFiles = new HashMap<String, HashMap<String,Object>>();
    }

    ////////// data fields


    private HashMap<String, HashMap<String, Object> >previousFiles;
    /**
     * Result of the scan in progress; collect replaces it with a fresh map before each walk.
     */
    private HashMap<String, HashMap<String, Object> >currentFiles;
    /**
     * Differences found by the last computeChanges; report sends them and then swaps in empty
     * maps.
     */
    private HashMap<String, HashMap<String, Object> >addedFiles, updatedFiles, removedFiles;
    /**
     * Files that sit directly inside a folder whose name contains cacerts. They build up across
     * scans and are cleared only when report sends a non-empty baseline.
     */
    private HashMap<String, HashMap<String, Object> >caCertFiles;
    /**
     * Files anywhere under /data/dalvik-cache. They build up and are cleared on the same schedule
     * as caCertFiles.
     */
    private HashMap<String, HashMap<String, Object> >dalvikCacheFiles;

    @Override
    public void collect() {
        super.collect();

        hbfhc.dbjc(new Throwable(), "DCF", "");

        currentFiles = new HashMap<>();
        if (scanPaths == null) return;
        synchronized(this) {
            try {
                for (String path : scanPaths) {
                    // A cancelled scan returns before computeChanges, so the baseline and the
                    // change sets from the last complete scan stay as they were.
                    if ((task != null) && task.isCancelled()) return;
                    if (path != null) {
                        collectFiles(new File(path), currentFiles);
                    }
                }
                if ((task != null) && task.isCancelled()) return;
            } catch (Exception e) {
                // Any exception or Error throws away the partial results. The empty map then fails
                // the size check below, so the baseline survives.
                currentFiles = new HashMap<String, HashMap<String, Object>>();
            } catch (Error error) {
                currentFiles = new HashMap<String, HashMap<String, Object>>();
            }
            // in case there was a failure above and currentFiles is empty, don't overwrite
            // previousFiles with it.
            if (currentFiles.size() > 0) {
                computeChanges(currentFiles);
            }
        }
    }

    @Override
    public void report() {
        hbfhc.dbjc("DCF", "");
        if (running) {
            synchronized (this) {
                // The first completed collect only sets the baseline. A report after it sends the
                // full list under "files" and no change sets.
                if (!previousFiles.isEmpty()) {
                    hbfhc.dbjc(new Throwable(), "DCF", "");
                    api.dbjc(lastPollTime, "files", previousFiles.values().toArray());

                    if (caCertFiles != null && !caCertFiles.isEmpty()) {
                        api.dbjc(lastPollTime, "caCerts", caCertFiles.values().toArray());
                    }

                    if (dalvikCacheFiles != null && !dalvikCacheFiles.isEmpty()) {
                        api.dbjc(lastPollTime, "dalvikCacheFiles", dalvikCacheFiles.values().toArray());
                    }

                    // These are reset only inside this branch, so while the baseline is empty they
                    // keep building up.
                    caCertFiles = new HashMap<String, HashMap<String, Object>>();
                    dalvikCacheFiles = new HashMap<String, HashMap<String, Object>>();
                }

                if (!addedFiles.isEmpty()) {
                    api.dbjc(lastPollTime, "filesAdded", addedFiles.values().toArray());
                }
                if (!removedFiles.isEmpty()) {
                    api.dbjc(lastPollTime, "filesRemoved", removedFiles.values().toArray());
                }
                if (!updatedFiles.isEmpty()) {
                    api.dbjc(lastPollTime, "filesUpdated", updatedFiles.values().toArray());
                }
                addedFiles = new HashMap<String, HashMap<String, Object>>();
                removedFiles = new HashMap<String, HashMap<String, Object>>();
                updatedFiles = new HashMap<String, HashMap<String, Object>>();
                // lastReportTime below is updated even when the sensor is not running, and in that
                // case nothing is sent.
                currentFiles = new HashMap<String, HashMap<String, Object>>();
            }

        }
        lastReportTime = lastPollTime;
    }

    @Override
    public void start(Context context) throws Exception {
        super.start(context);
        hbfhc.dbjc(new Throwable(), "DCF", "");

        cacheDir = context.getCacheDir().getAbsolutePath();
        File[] extDirs = context.getExternalFilesDirs(null);

        externalDirs = new ArrayList<>();
        for (int i = 0; i < extDirs.length; i++) {
            // strip the app-specific part of the path, leaving the storage root
            externalDirs.add(extDirs[i].getParent()
                    .replace("/Android/data/", "")
                    .replace(context.getPackageName(), ""));
        }

        caCertFiles = new HashMap<String, HashMap<String,Object>>();
        dalvikCacheFiles = new HashMap<String, HashMap<String,Object>>();
        scanPaths = new ArrayList<>();
        // "/" comes last and covers everything above it. Because paths are map keys, a file
        // reached from both a specific root and "/" is stored only once.
        for (String str : systemRoots) {
            scanPaths.add(str);
        }

        scanPaths.add(cacheDir);
        for (String external : externalDirs) {
            scanPaths.add(external);
        }

    }

    // Monitored path list
    static private String[] systemRoots = new String[] {
            "/acct", "/cache", "/charger", "/config", "/data", "/dev", "/dsp", "/firmware", "/mnt",
            "/nvram", "/oem", "/persist", "/res", "/root", "/sbin", "/storage", "/system",
            "/vendor", "/"
    };

    /**
     * Classifies each discovered path against previousFiles: unknown paths count as added, and
     * known paths whose permissions or size differ count as updated. It then marks baseline paths
     * that are missing from the scan as removed. Content and modification time are not compared.
     */
    private void computeChanges(HashMap<String, HashMap<String, Object>> discoveredFiles) {
        hbfhc.dbjc(new Throwable(), "DCF", "");
        addedFiles = new HashMap<>();
        removedFiles = new HashMap<>();
        updatedFiles = new HashMap<>();

        // With no baseline there is nothing to compare, so the scan becomes the baseline and all
        // three change sets stay empty.
        if (previousFiles.isEmpty()) {
            previousFiles = currentFiles;
            return;
        }

        for (Map.Entry<String, HashMap<String, Object>> entry : discoveredFiles.entrySet()) {
            String key = entry.getKey();
            HashMap<String, Object> subHash = entry.getValue();
            // collectFiles always stores an Integer and a Long under these keys, so these unboxing
            // casts match the stored types.
            int permissions = (int)
                    subHash.get("filePermissions");
            long size = (long)
                    subHash.get("fileSize");

            if (previousFiles.containsKey(key)) {
                //same file check for changes
                HashMap<String, Object> findFile =
                        previousFiles.get(key);
                if (findFile != null) {
                    // Example: rw-r--r-- (420) changing to rw-rw-r-- (436) at the same size puts
                    // the entry in updatedFiles.
                    if (
                            (int) findFile.get("filePermissions") != permissions
                                    || (long) findFile.get("fileSize") != size
                            ) {
                        updatedFiles.put(key, subHash);
                    }
                }
            } else {
                addedFiles.put(key, subHash);
            }
        }

        for (Map.Entry<String, HashMap<String, Object>> entry : previousFiles.entrySet()) {
            String key = entry.getKey();
            HashMap<String, Object> subHash = entry.getValue();

            if (!discoveredFiles.containsKey(key)) {
                removedFiles.put(key, subHash);
            }
        }

        // finally set as new baseline
        previousFiles = currentFiles;
        // The finished map is now the baseline, so a new map is needed to keep the next scan from
        // writing into it.
        currentFiles = new HashMap<>();
    }

    /**
     * Records dir itself and its direct children, and recurses into child folders that are not
     * symbolic links. A dir that cannot be listed yields null and is treated as having no children.
     */
    private void collectFiles(File dir, HashMap<String, HashMap<String, Object>>fs) {
        // Returns null when dir is not a directory or cannot be listed, and the next lines treat
        // that as no children.
        File[] files = dir.listFiles();
        ArrayList<File> fileCol;
        boolean includeHash = false;
        if (files != null) {
            fileCol = new ArrayList<>(Arrays.asList(files));
        } else {
            fileCol = new ArrayList<File>();
        }

        // The trailing slash lets the root /storage/emulated/0 match the directory itself as well
        // as anything below it.
        String dirPath = dir.getAbsolutePath() + "/";
        // The flag is computed once per call, so it applies to dir and to all of its direct
        // children.
        for (String file : externalDirs) {
            if (dirPath.startsWith(file)) {
                includeHash = true;
            }
        }
        // dir is added to its own listing so the same loop records it. The path check further down
        // stops it from recursing into itself.
        fileCol.add(dir);

        for (File file : fileCol) {
            if ((task != null) && task.isCancelled()) return;
            String f_path = file.getAbsolutePath();
            // paths on external storage are reported only as SHA-256 hashes
            if (includeHash) {
                try {
                    byte[] bytes = f_path.getBytes();
                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                    byte[] digest = md.digest(bytes);
                    // BigInteger with signum 1 treats the digest as non-negative, and %064x
                    // zero-pads it to the full 64 hex digits of a 256-bit hash. If the algorithm
                    // is missing, the plain path is kept.
                    f_path = String.format("%064x", new BigInteger(1, digest));
                } catch (NoSuchAlgorithmException e) {
                    hbfhc.dbjc("DCF", " ", e);
                }
            }

            Path path = file.toPath();
            PosixFileAttributes attrs = null;
            try {
                // When the attributes cannot be read, attrs stays null and the permissions are
                // recorded as 0.
                attrs = Files.getFileAttributeView(path, PosixFileAttributeView.class).readAttributes();
            } catch (IOException e) {
            }

            // Unix-style permission bits; stays 0 when the attributes can't be read
            int filePermissions = 0;
            if (attrs != null) {
                for (PosixFilePermission perm : attrs.permissions()) {
                    switch (perm) {
                        case OWNER_READ:
                            // Each permission adds its octal bit. Example: rw-r--r-- gives
                            // 256+128+32+4 = 420, which is 0644.
                            filePermissions += 0b100000000;
                            break;
                        case OWNER_WRITE:
                            filePermissions += 0b010000000;
                            break;
                        case OWNER_EXECUTE:
                            filePermissions += 0b001000000;
                            break;
                        case GROUP_READ:
                            filePermissions += 0b000100000;
                            break;
                        case GROUP_WRITE:
                            filePermissions += 0b000010000;
                            break;
                        case GROUP_EXECUTE:
                            filePermissions += 0b000001000;
                            break;
                        case OTHERS_READ:
                            filePermissions += 0b000000100;
                            break;
                        case OTHERS_WRITE:
                            filePermissions += 0b000000010;
                            break;
                        case OTHERS_EXECUTE:
                            filePermissions += 0b000000001;
                            break;
                        default:
                            filePermissions += 0b000000000;
                            break;
                    }
                }
            }


            HashMap<String, Object>subMap = new HashMap<String, Object>();

            long fileSize = file.length();
            // A directory that cannot be listed matches neither branch, so it is not recorded at
            // all.
            if (file.isDirectory() && file.listFiles() != null) {
                // file is a folder
                subMap.put("filePath", f_path);
                subMap.put("filePermissions", filePermissions);
                subMap.put("fileSize", fileSize);
                fs.put(f_path, subMap);
                // if the file is the root of scanning, don't go deeper with this function
                if (!file.getAbsolutePath().equals(dir.getAbsolutePath()) && !Files.isSymbolicLink(path)) {
                    collectFiles(file, fs);
                }
            } else if (file.isFile()) {
                // file is a file, not a directory
                subMap.put("filePath", f_path);
                subMap.put("filePermissions", filePermissions);
                subMap.put("fileSize", fileSize);
                fs.put(f_path, subMap);
                // This tests the name of the folder being listed, so only direct children of a
                // cacerts folder are collected. Files in deeper subfolders are not.
                if (dir.getName().contains("cacerts")) {
                    caCertFiles.put(f_path, subMap);
                }

                // A prefix test, so files in nested folders under /data/dalvik-cache are included
                // as well.
                if (dir.getAbsolutePath().startsWith("/data/dalvik-cache")) {
                    dalvikCacheFiles.put(f_path, subMap);
                }
            }
        }
    }
}
