// Stand-in for Forge 47: VersionChecker; PENDING until the host sets a result.
package net.minecraftforge.fml;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.forgespi.language.IModInfo;
import org.apache.maven.artifact.versioning.ComparableVersion;

/**
 * setResult is not part of Forge's class; Forge fills results from a background update check.
 */
public class VersionChecker {
    private static final CheckResult PENDING = new CheckResult(Status.PENDING, null, Map.of(), null);
    private static final Map<String, CheckResult> RESULTS = new ConcurrentHashMap<>();

    public static CheckResult getResult(IModInfo mod) { return RESULTS.getOrDefault(mod.getModId(), PENDING); }

    public static void setResult(String modId, CheckResult result) { RESULTS.put(modId, result); }

    public enum Status {
        PENDING, FAILED, UP_TO_DATE, OUTDATED, AHEAD, BETA, BETA_OUTDATED
    }

    public record CheckResult(Status status, ComparableVersion target, Map<ComparableVersion, String> changes, String url) {
    }
}
