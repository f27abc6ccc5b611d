package us.zoom.androidlib.util;

import android.net.Uri;

import us.zoom.androidlib.data.TransferItem;

/**
 * Receives progress updates and the final outcome of a TransferItem. A failure reports the file
 * Uri together with the error code.
 */
public interface FileTransferListener {
  /**
   * Called when transfer completes successfully.
   *
   * @param transferItem Transfer
   * @param fileUri The Uri of the stored file
   */
  void onTransferSucceeded(TransferItem transferItem, Uri fileUri);

  /**
   * Called if the transfer is cancelled
   *
   * @param transferItem Transfer
   * @param fileUri The Uri where the file was stored.
   */
  void onTransferCancelled(TransferItem transferItem, Uri fileUri);

  /**
   * Called if the transfer failed
   *
   * @param transferItem Transfer which failed
   * @param errorCode the error code for this failed transfer
   */
  void onTransferFailed(TransferItem transferItem, Uri fileUri, String errorCode);

  /**
   * Called periodically during the transfer to update you on the amount of
   * data transferred.
   *
   * @param transferItem Current transfer in progress
   * @param processedBytes The number of bytes processed so far
   * @param totalBytes The total number of bytes
   */
  void onTransferProgress(TransferItem transferItem, long processedBytes, long totalBytes);
}
