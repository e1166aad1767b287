/*
 * Maps a backup file to a content URI under the authority formed from the package name plus
 * ".provider". It resolves the file's canonical path, picks the longest configured root that
 * contains it, and strips that root. It then joins the encoded root name and the relative path as
 * the URI path. Both failures, a path that cannot be resolved and a file under no root, end in
 * IllegalArgumentException.
 */
package app.tasks2;

/**
 * Excluded from compilation (app/tasks2/**). Lines taken out of app.billing.BackupDialogListener
 * (share branch): R8's inlined copy of androidx.core.content.FileProvider.getUriForFile
 * (getPathStrategy + SimplePathStrategy.getUriForFile) under minified names (FileProvider.c/.a,
 * sharing.RootPaths). BackupDialogListener now calls FileProvider.getUriForFile. Kept verbatim.
 */
final class BackupDialogListenerLibraryBranches {
    void uriForFile(Object settingsFragment, java.io.File backupFile) {
        // Holds the best root found so far; null means no root has matched yet.
        Map.Entry entry = null;
                // Build the content URI from the provider root that most closely contains the file
                RootPaths rootPaths = FileProvider.c(settingsFragment.h0(), settingsFragment.h0().getPackageName() + ".provider");
                String canonicalPath;
                try {
                    // The canonical form resolves symbolic links and "." or ".." parts, so the
                    // prefix test below compares real locations.
                    canonicalPath = backupFile.getCanonicalPath();
                } catch (IOException e) {
                    // This is not caught here, so a path that cannot be resolved ends the click
                    // with an exception.
                    throw new IllegalArgumentException("Failed to resolve canonical path for " + backupFile);
                }
                // If several roots contain the file, the longest root path wins. The appended "/"
                // stops a root ending in "/cache" from matching a file under "/cache2".
                for (Object item : rootPaths.roots.entrySet()) {
                    Map.Entry candidate = (Map.Entry) item;
                    // The candidate's value is a root directory, and its key is the name that
                    // becomes the first segment of the URI path.
                    String path = ((File) candidate.getValue()).getPath();
                    if (FileProvider.a(canonicalPath).startsWith(FileProvider.a(path) + "/")
                            && (entry == null || path.length() > ((File) entry.getValue()).getPath().length())) {
                        // Only a strictly longer path replaces the current entry, so among roots
                        // of equal length the one found first is kept. The length test uses the
                        // raw root path, while the prefix test uses the FileProvider.a forms.
                        entry = candidate;
                    }
                }
                // Thrown when the file lies under no configured root.
                if (entry == null) {
                    throw new IllegalArgumentException(StringConcat.concat("Failed to find configured root that contains ", canonicalPath));
                }
                String rootPath = ((File) entry.getValue()).getPath();
                // For root "/r" and file "/r/exported_files/b", the relative part is
                // "exported_files/b". With root "/r/" there is no separator left to skip.
                String relativePath = rootPath.endsWith("/") ? canonicalPath.substring(rootPath.length())
                        : canonicalPath.substring(rootPath.length() + 1);
                // The root name is fully encoded, while the relative path keeps its "/"
                // separators.
                String encodedPath = Uri.encode((String) entry.getKey()) + "/" + Uri.encode(relativePath, "/");
                // The path is passed in already encoded through encodedPath, so the builder does
                // not encode it a second time.
                Uri uri = new Uri.Builder().scheme("content").authority(rootPaths.authority).encodedPath(encodedPath).build();
    }
}
