/*
 * Finds, measures and deletes an issue's downloaded files under the issue storage root. Instance
 * methods resolve the root through the injected StorageLocator, while the static twins build a new
 * StorageLocator from the default shared preferences on every call. Both lay folders out as
 * root/titleGuid/id/, and resolving that path also renames an older root/titleGuid/name folder
 * onto it when one exists, so even read-only lookups can move files. Progress is a count of files
 * in high/ or numbered .bin files in custom/ over the expected page count, and the can-delete and
 * can-download checks combine it with whether an epub is unpacked.
 */
package com.dorvavo.magclonerreader.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueHyperlinks;
import com.dorvavo.magclonerreader.datamodel.v5.IssueGalleryImage;
import com.dorvavo.magclonerreader.downloaders.bitmap.GalleryImageDownloader;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.prefs.ReaderPrefs;
import com.dorvavo.magclonerreader.k.MagazineRequests;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;

public class IssueStorage {

	/**
	 * The page files of a custom build's custom/ folder, which also holds its magazine.bin and
	 * the low/ folder.
	 */
	private static final FilenameFilter CUSTOM_PAGES = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String name) {
			// String.matches needs the whole name to fit, so 12.bin counts while magazine.bin and
			// 12.bin.part do not.
			return name.matches("\\d+\\.bin");
		}
	};

	private final Context context;
	private final ReaderPrefs readerPreferences;
	private final StorageLocator storageLocation;
	private final MagazineRequests readerRequests;
	private final GalleryImageDownloader galleryImageUtils;

	public IssueStorage(Context context, ReaderPrefs readerPreferences,
						StorageLocator storageLocation,
						MagazineRequests readerRequests,
						GalleryImageDownloader galleryImageUtils)
	{

		this.context = context;
		this.readerPreferences = readerPreferences;
		this.storageLocation = storageLocation;
		this.readerRequests = readerRequests;
		this.galleryImageUtils = galleryImageUtils;

	}

	/**
	 * Returns 0 for a null issue or when the page count throws; a folder with more files than
	 * pages gives over 100, e.g. 50 files for 40 pages gives 125.
	 */
	public int getDownloadPercent(Issue issue)
	{
		int downloadedPercent = 0;
		if (issue != null) {
			try
			{
				int totalDownloaded = countDownloadedPages(issue);
				// Percent is pages in "high" over the page count, truncated. With 40 pages and 10
				// files: 1000.0 / 40 = 25. Zero pages gives Infinity or NaN, which the casts clamp
				// rather than throw.
				downloadedPercent = (int) ((long)((100.0 * totalDownloaded) / issue.getNumberOfPages()));
			}
			catch (Exception ex)
			{
			}
		}

		return downloadedPercent;
	}

	/**
	 * Uses the same formula as the instance version, but the folder comes from getIssueDirectory
	 * and the null context check comes first.
	 */
	public static int getDownloadPercent(Context context, Issue issue)
	{
		int downloadedPercent = 0;
		if (context != null && issue != null) {
			try
			{
				int totalDownloaded = countDownloadedPages(context, issue);
				downloadedPercent = (int) ((long)((100.0 * totalDownloaded) / issue.getNumberOfPages()));
			}
			catch (Exception ex)
			{
			}
		}

		return downloadedPercent;
	}

	public int countDownloadedPages(Issue issue)
	{

		int downloadedPages = 0;
		try
		{
			File file = new File(getIssuePath(issue));

			if (file.exists())
			{
				// The base path already ends in a separator, and File collapses the doubled slash.
				file = new File(file.toString() + "/high/");

				if (file.exists())
				{
					// Every entry in high/ counts, subfolders too; if list() gives null, the
					// exception is caught and 0 is returned.
					downloadedPages = file.list().length;
				}
			}
		}
		catch (Exception ex)
		{
			downloadedPages = 0;
		}

		return downloadedPages;

	}

	public static int countDownloadedPages(Context context, Issue issue)
	{

		int downloadedPages = 0;
		try
		{
			if(context != null) {
				File file = new File(getIssueDirectory(context, issue));

				if (file.exists()) {
					file = new File(file.toString() + "/high/");

					if (file.exists()) {
						downloadedPages = file.list().length;
					}
				}
			}
		}
		catch (Exception ex)
		{
			downloadedPages = 0;
		}

		return downloadedPages;

	}

	public static boolean hasVideoFile(Context context, Issue issue, String videoUrl) {
		File file = new File(getIssueDirectory(context, issue) + "/video/" + toVideoFileName(videoUrl));
		return file.exists();
	}

	public boolean deleteIssue(Issue issue)
	{

		// reset last viewed page
		readerPreferences.setLastPageRead(issue, 0, false);
		if(issue.isCustom())
			readerPreferences.setLastPageRead(issue, 0, true);

		// Both hyperlink sets are fetched before they are invalidated below, because their gallery
		// image entries tell clearGalleryImages which files to remove.
		GetIssueHyperlinks customHyperlinks = readerRequests.fetchIssueHyperlinks(issue, true);
		GetIssueHyperlinks hyperlinks = readerRequests.fetchIssueHyperlinks(issue, false);

		if (customHyperlinks != null)
			clearGalleryImages(customHyperlinks);
		if (hyperlinks != null)
			clearGalleryImages(hyperlinks);

		// invalidate saved hyperlinks
		readerRequests.invalidateIssueHyperlinks(issue, true);
		readerRequests.invalidateIssueHyperlinks(issue, false);

		File file = new File(getIssuePath(issue));

		// With keepFiles true, each magazine.bin stays in place, so its folder survives too while
		// the call still reports true.
		return deleteRecursively(file, true);
	}

	/**
	 * Returns false for null or for a plain file, which it never deletes, true for a missing path,
	 * and true for any directory whatever the child deletes did.
	 */
	private static boolean deleteRecursively(File file, boolean keepFiles)
	{
		if (file == null)
		{
			return false;
		}
		else if( ! file.exists())
		{
			return true;
		}

		if (file.isDirectory())
		{
			File[] files = file.listFiles();

			for (File f : files)
			{
				if(f.isDirectory())
				{
					deleteRecursively(f, keepFiles);
				}
				else {

					// The test is on the full path string, so any file whose path contains
					// magazine.bin anywhere is kept.
					if(keepFiles && f.toString().contains("magazine.bin")) {
						continue;
					}

					f.delete();
				}
			}
			// Fails silently if a kept file or an undeleted child remains, leaving the directory
			// in place.
			file.delete();
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * Returns an empty string with a printed stack trace when the storage root cannot be resolved;
	 * a legacy folder is moved as a side effect, and renameTo's result is ignored.
	 */
	public static String getIssueDirectory(Context context, Issue issue)
	{
		String path = "";
		try
		{
			StorageLocator storage = new StorageLocator(context, new AppPrefs(PreferenceManager.getDefaultSharedPreferences(context)));
			String extDir = storage.getIssueStorage().getPath();

			// With root /data/x, title guid abc and id 42, this gives /data/x/abc/42/, the same
			// layout getIssuePath builds with File.separator.
			path = String.format("%s/%s/%s/", extDir, issue.getTitleGuid(), issue.getId());
			try {
				String legacyPath = getLegacyIssueDirectory(context, issue);//fix moving folders
				File legacyFile = new File(legacyPath);
				if(legacyFile.exists()){
					File newfile = new File(path);
					// The rename happens before the path is returned, so files from the name-based
					// layout are found under the id-based one.
					legacyFile.renameTo(newfile);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return path;
	}

	/**
	 * Instance twin of getIssueDirectory; the legacy rename runs on every call, including those
	 * made by the counts and percent checks.
	 */
	public String getIssuePath(Issue issue)
	{
		String path = "";

		try
		{
			String extDir = storageLocation.getIssueStorage().getPath();

			path = String.format("%s%s%s%s%s%s",
					extDir, File.separator,
					issue.getTitleGuid(), File.separator,
					issue.getId(), File.separator
			);

			try {
				String legacyPath = getLegacyIssuePath(issue); //fix moving folders
				File legacyFile = new File(legacyPath);
				if(legacyFile.exists()){
					File newfile = new File(path);
					legacyFile.renameTo(newfile);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return path;

	}

	private String getLegacyIssuePath(Issue issue)
	{
		String path = "";

		try
		{
			String extDir = storageLocation.getIssueStorage().getPath();

			// The legacy layout keys the folder by issue name with colons stripped instead of by
			// id.
			path = String.format("%s/%s/%s/",
					extDir,
					issue.getTitleGuid(),
					sanitizeName(issue.getName()));
		}
		catch (Exception ex)
		{
		}

		return path;

	}

	public static File getEpubUnpackedDirectory(Context context, Issue issue)
	{
		return new File(getIssueDirectory(context, issue) + "/epubunpacked/");
	}

	public String getEpubFilePath(Issue issue)
	{
		return getIssuePath(issue) + "/epub.epub";
	}

	public File getEpubUnpackedFile(Issue issue)
	{
		return new File(getIssuePath(issue) + "/epubunpacked/");
	}

	public boolean hasUnpackedEpub(Issue issue)
	{
		File unpackedFileDirectory = getEpubUnpackedFile(issue);

		// A folder that exists and lists at least one entry counts as unpacked.
		return unpackedFileDirectory.exists() && unpackedFileDirectory.listFiles() != null && unpackedFileDirectory.listFiles().length > 0;
	}

	public static boolean hasUnpackedEpub(Context context, Issue issue)
	{
		File unpackedFileDirectory = getEpubUnpackedDirectory(context, issue);

		return unpackedFileDirectory.exists() && unpackedFileDirectory.listFiles() != null && unpackedFileDirectory.listFiles().length > 0;
	}

	private static String getLegacyIssueDirectory(Context context, Issue issue)
	{
		String path = "";
		try
		{
			StorageLocator storage = new StorageLocator(context, new AppPrefs(PreferenceManager.getDefaultSharedPreferences(context)));
			String extDir = storage.getIssueStorage().getPath();

			path = extDir + "/" + issue.getTitleGuid() + "/" + sanitizeName(issue.getName()) + "/";
		}
		catch (Exception ex)
		{

		}

		return path;
	}

	private static String sanitizeName(String issueName) {
		// Only colons are removed: "Issue: 5" becomes "Issue 5".
		return issueName.replace(":", "");
	}

	public int getCustomDownloadPercent(CustomIssue customIssue)
	{
		int downloadedPercent = 0;
		if(customIssue != null) {
			// Counting sits outside the try because countCustomDownloadedPages catches its own
			// exceptions and returns 0.
			int totalDownloaded = countCustomDownloadedPages(customIssue);

			try {
				// With zero expected pages and files present, Infinity casts to Long.MAX_VALUE and
				// then to int -1; with no files, NaN gives 0.
				long downloaded = (long) ((100.0 * totalDownloaded) / customIssue.getNumDownloadPages());
				Logger.logVerbose("CustomIssueDownload", "Downloaded: " + downloaded);
				downloadedPercent = (int) downloaded;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return downloadedPercent;
	}

	public static int getCustomDownloadPercent(Context context, CustomIssue customIssue)
	{
		int downloadedPercent = 0;
		if(context != null && customIssue != null) {
			int totalDownloaded = countCustomDownloadedPages(context, customIssue);

			try {
				long downloaded = (long) ((100.0 * totalDownloaded) / customIssue.getNumDownloadPages());
				Logger.logVerbose("CustomIssueDownload", "Downloaded: " + downloaded);
				downloadedPercent = (int) downloaded;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return downloadedPercent;
	}

	public  int countCustomDownloadedPages(CustomIssue customIssue)
	{

		int downloadedPages = 0;
		try
		{
			if(customIssue != null) {

				// A custom build is counted under the wrapped Issue's folder, in its custom/
				// subfolder.
				File file = new File(getIssuePath(customIssue.getIssue()));
				if (file.exists()) {
					file = new File(file.toString() + "/custom/");

					if (file.exists()) {
						downloadedPages = file.list(CUSTOM_PAGES).length;
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return downloadedPages;
	}

	public static int countCustomDownloadedPages(Context context, CustomIssue customIssue)
	{

		int downloadedPages = 0;
		try
		{
			if(context != null && customIssue != null) {
				File file = new File(getIssueDirectory(context, customIssue.getIssue()));

				if (file.exists()) {
					file = new File(file.toString() + "/custom/");

					if (file.exists()) {
						downloadedPages = file.list(CUSTOM_PAGES).length;
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return downloadedPages;
	}

	private void clearGalleryImages(GetIssueHyperlinks getIssueHyperlinks)
	{
		try
		{
			// Any exception, such as a null list, ends the loop and skips the remaining images
			// without reporting.
			for(Picker picker : getIssueHyperlinks.value)
			{
				if(picker.getType().isGallery())
				{
					for(IssueGalleryImage gal : picker.getListIssueGalleryImageAppData()) {
						galleryImageUtils.deleteImageFile(gal);
					}
				}
			}
		}
		catch (Exception ex) {

		}
	}

	public static String toVideoFileName(String url) {
		String cacheFileName = "error";
		try
		{
			Logger.logVerbose("url", url);
			if(url.equals("http://")) {
				cacheFileName = "error";
			} else {
				cacheFileName = url.substring(url.lastIndexOf("/"), url.lastIndexOf("."));
				cacheFileName += ".bin";
			}
		}
		catch (Exception ex)
		{

		}

		return cacheFileName;
	}

	/**
	 * Returns true as soon as one check passes, in this order: any regular page on disk, any
	 * custom page for a custom issue, then an unpacked epub.
	 */
	public boolean canDeleteIssue(Issue issue, @Nullable CustomIssue customIssue) {
		boolean canDelete = false;

		//is issue downloaded?
		if(getDownloadPercent(issue) > 0)
			canDelete = true;

		//is custom issue downloaded?
		if(!canDelete && issue.isCustom() && customIssue != null) {
			if (getCustomDownloadPercent(customIssue) > 0)
				canDelete = true;
		}

		//is epub unpacked?
		if(!canDelete && issue.getHasEPub()) {
			canDelete = hasUnpackedEpub(issue);
		}

		return canDelete;
	}

	/**
	 * The first check decides unless regular pages are at 100 or more; then a custom issue under
	 * 100 percent, or an epub not yet unpacked, still allows a download.
	 */
	public boolean canDownloadIssue(Issue issue, @Nullable CustomIssue customIssue) {
		boolean canDownload = false;

		//is issue downloaded?
		if(getDownloadPercent(issue) < 100)
			canDownload = true;

		//is custom issue downloaded?
		if(!canDownload && issue.isCustom() && customIssue != null) {
			if (getCustomDownloadPercent(customIssue) < 100)
				canDownload = true;
		}

		//is epub unpacked?
		if(!canDownload && issue.getHasEPub()) {
			canDownload = !hasUnpackedEpub(issue);
		}

		return canDownload;
	}

	/**
	 * With keepFiles false, magazine.bin is removed too, and the storage root itself is deleted
	 * once emptied; only FileNotFoundException from the locator is caught.
	 */
	public static void deleteAllDownloads(Context context) {
		try {
			StorageLocator storage = new StorageLocator(context, new AppPrefs(PreferenceManager.getDefaultSharedPreferences(context)));
			String extDir = storage.getIssueStorage().getPath();

			File file = new File(extDir);

			deleteRecursively(file, false);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
	}

}
