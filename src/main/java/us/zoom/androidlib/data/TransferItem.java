package us.zoom.androidlib.data;

/** A file being copied or moved, as FileTransferListener reports its progress and end. */
public class TransferItem {
}
