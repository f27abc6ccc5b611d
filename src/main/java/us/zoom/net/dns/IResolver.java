/*
 * Single-method lookup contract returning Record values; callers must tell a null result apart
 * from an empty list.
 */
package us.zoom.net.dns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Looks up the records of one type for a domain; null when no server could be asked.
 */
public interface IResolver {
    @Nullable
    List<Record> resolve(@NonNull String domain, int type);
}
