package android.support.v4.content;

/**
 * Stand-in for the old Android support library's ContextCompat, which ACRA 4.9.2 calls
 * (getNoBackupFilesDir): the static helpers are androidx's.
 */
public class ContextCompat extends androidx.core.content.ContextCompat {
}
