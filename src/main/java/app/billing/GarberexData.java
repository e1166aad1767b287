/*
 * A plain holder that one loader fills and that is then read as a whole. Every map is a
 * LinkedHashMap, so iteration follows the order the entries were put in. A scanned code resolves
 * in two steps: through codes to a garberex id, then through minifigs to its ReportState.
 */
package app.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One loaded catalogue, built by GarberexRepository.loadData and swapped in whole. Minifigs are
 * ReportState objects and series ViewState objects.
 */
public final class GarberexData {
    /**
     * Stays 0 until the loader sets it.
     */
    public int version;
    /** File name (without .json) to the version listed for it in content.json. */
    public final LinkedHashMap<String, Integer> fileVersions = new LinkedHashMap<>();
    /** Scan code (first section of a scanned string) to garberex id. */
    public final LinkedHashMap<String, String> codes = new LinkedHashMap<>();
    /** Garberex id to its ReportState. */
    public final LinkedHashMap<String, ReportState> minifigs = new LinkedHashMap<>();
    /** Serie id to its ViewState. */
    public final LinkedHashMap<String, ViewState> series = new LinkedHashMap<>();
    /** The series in load order. */
    public final ArrayList<ViewState> seriesList = new ArrayList<>();
    /** Links shown by the news screen's static button (content.json static links). */
    public final ArrayList<LinkEntry> staticLinks = new ArrayList<>();

    /** Number of minifigs in the catalogue. */
    public final int getTotalCount() {
        // This counts map entries, so a garberex id loaded twice counts only once.
        return minifigs.size();
    }
}
