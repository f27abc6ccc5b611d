// Stands for the messenger engine's search manager: the sort orders chosen for message search and
// for the all-files list (kept in memory), and file search over the file store, answered through
// IMCallbackUI on the main thread as the native side does.
package com.belrozo.videobox.ptapp.mm;

public class SearchMgr {
    private int searchMessageSortType = 1;
    private int allFilesSortType = 1;

    public int getSearchMessageSortType() {
        return searchMessageSortType;
    }

    public void setSearchMessageSortType(int sortType) {
        searchMessageSortType = sortType;
    }

    public int getAllFilesSortType() {
        return allFilesSortType;
    }

    public void setAllFilesSortType(int sortType) {
        allFilesSortType = sortType;
    }

    /**
     * Searches the chat files by the filter (name keyword, session or one-to-one partner, sender,
     * type; a page of pageSize after the file searchAfter), by name for sort type 3, else in the
     * store's order. Returns the search's id; the results come through
     * IMCallbackUI.Indicate_SearchFileResponse.
     */
    @androidx.annotation.NonNull
    public String searchFilesContent(@androidx.annotation.NonNull com.belrozo.videobox.ptapp.IMProtos.FileSearchFilter filter) {
        MMFileContentMgr store = com.belrozo.videobox.ptapp.PTApp.getInstance().getZoomFileContentMgr();
        java.util.List<ZoomFile> candidates;
        if (filter.hasSessionId() && !filter.getSessionId().isEmpty()) {
            candidates = store.getFilesInSession(filter.getSessionId());
        } else if (filter.hasSenderJid() && !filter.getSenderJid().isEmpty()) {
            candidates = store.getFilesInSession(filter.getSenderJid());
        } else {
            candidates = store.getAllFiles();
        }
        if (filter.getSortType() == 3) {
            // by name, A to Z; the other orders (1 recently added, 2 relevance) keep the store's order
            candidates = new java.util.ArrayList<>(candidates);
            candidates.sort(java.util.Comparator.comparing((ZoomFile file) -> String.valueOf(file.getFileName()),
                    String.CASE_INSENSITIVE_ORDER));
        }
        String keyWord = filter.getKeyWord().toLowerCase(java.util.Locale.ROOT);
        boolean afterReached = filter.getSearchAfter().isEmpty();
        com.belrozo.videobox.ptapp.IMProtos.FileFilterSearchResults.Builder results =
                com.belrozo.videobox.ptapp.IMProtos.FileFilterSearchResults.newBuilder();
        for (ZoomFile file : candidates) {
            if (!afterReached) {
                afterReached = file.getWebFileID().equals(filter.getSearchAfter());
                continue;
            }
            if (!keyWord.isEmpty() && (file.getFileName() == null
                    || !file.getFileName().toLowerCase(java.util.Locale.ROOT).contains(keyWord))) {
                continue;
            }
            if (!filter.getSendbyId().isEmpty() && !filter.getSendbyId().equals(file.getOwner())) {
                continue;
            }
            // 0 and 1 mean any type
            if (filter.getFileType() > 1 && filter.getFileType() != file.getFileType()) {
                continue;
            }
            if (filter.getPageSize() > 0 && results.getSearchResultCount() >= filter.getPageSize()) {
                // more remain: the next page starts after the last one given
                results.setSearchAfter(results.getSearchResult(results.getSearchResultCount() - 1).getFileId());
                break;
            }
            results.addSearchResult(com.belrozo.videobox.ptapp.IMProtos.FileFilterSearchResult.newBuilder()
                    .setFileId(file.getWebFileID()));
        }
        final String searchId = java.util.UUID.randomUUID().toString();
        final com.belrozo.videobox.ptapp.IMProtos.FileFilterSearchResults answer = results.build();
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                com.belrozo.videobox.ptapp.IMCallbackUI.getInstance().notifySearchFileResponse(searchId, 0, answer));
        return searchId;
    }
}
