/*
 * Holds two package-name constants; interface fields are implicitly public, static and final.
 */
package us.zoom.androidlib.util.policy;

public interface GoodPackageNames {
    String GCS_PACKAGE_NAME = "com.solmetro.gcs";
    String GD_GMA_PACKAGE_NAME = "com.solmetro.gdgma";
}
