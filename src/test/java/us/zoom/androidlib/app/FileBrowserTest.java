/*
 * Drives the FileBrowser model against real files in a JUnit temporary folder. A new browser lists
 * its starting directory without dot-files, a FilenameFilter narrows what countFiles counts, and
 * goUp moves the current directory to the parent. names() sorts the listed names so the assertion
 * does not depend on listing order.
 */
package us.zoom.androidlib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The directory browsing model: listing, filtering, hidden files, going up. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    /**
     * A fresh folder for each test, deleted afterwards, so files created here never reach another
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void aDirectoryIsListedWithoutHiddenFilesAndCanBeLeftUpwards() throws Exception {
        File root = folder.getRoot();
        File docs = folder.newFolder("docs");
        assertTrue(new File(docs, "a.pdf").createNewFile());
        assertTrue(new File(docs, "b.txt").createNewFile());
        // The dot-file exists only to prove that the listing leaves it out.
        assertTrue(new File(docs, ".hidden").createNewFile());

        FileBrowser browser = new FileBrowser(docs.getPath());
        assertEquals("[a.pdf, b.txt]", names(browser.getFiles()).toString());

        browser.setFilter(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".pdf");
            }
        });
        // countFiles applies the filter set above: of a.pdf, b.txt and .hidden, only a.pdf ends in
        // .pdf, giving 1.
        assertEquals(1, browser.countFiles(docs.getPath()));

        browser.goUp();
        // Both sides are made canonical because the temporary folder's path may reach the same
        // directory through a symbolic link.
        assertEquals(root.getCanonicalFile(), browser.getCurrentDir().getCanonicalFile());
        // A directory that does not exist counts as 0 files rather than throwing.
        assertEquals(0, browser.countFiles(new File(root, "missing").getPath()));
    }
}
