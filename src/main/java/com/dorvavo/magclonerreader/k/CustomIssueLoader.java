/*
 * Loads a custom-build page layout for an issue from a "magazine.bin" file in a "custom" folder
 * under the issue's storage path, and downloads the file when no local copy can be read. The file
 * text is parsed into a CustomIssue that holds scroll pages and their page numbers. Hyperlink
 * pickers can then be attached to matching pages from cached hyperlink JSON. An empty string is
 * the shared signal between the steps that a file was missing, unreadable or could not be fetched.
 */
package com.dorvavo.magclonerreader.k;

import okhttp3.OkHttpClient;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomPage;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomScrollPage;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssueHyperlinks;
import com.dorvavo.magclonerreader.downloaders.tools.FileDownloader;
import com.dorvavo.magclonerreader.util.IssueStorage;
import com.dorvavo.magclonerreader.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class CustomIssueLoader
{
    /**
     * Used only by addPickers, which reads hyperlinks from the JSON file cache through
     * fetchIssueHyperlinks rather than from the network.
     */
    private final MagazineRequests requests;
    private final IssueStorage fileTools;
    private final FileDownloader downloader;

    public CustomIssueLoader(MagazineRequests requests,
                             IssueStorage fileTools,
                             OkHttpClient okHttpClient)
    {
        this.requests = requests;
        this.fileTools = fileTools;
        downloader = new FileDownloader(okHttpClient);
    }

    /**
     * The local file is tried first, so a download happens only when the local read yields an
     * empty string, and null is returned when both yield empty. Pickers are attached after parsing
     * and only when addPicker is set.
     */
    public CustomIssue loadCustomIssue(Issue issue,
                                       boolean addPicker)
    {
        Logger.logVerbose("ServerDataCustomBuild", "Getting mCustomIssue");

        String binFileString = readLocalBinFile(issue);

        if (binFileString.equals(""))
            binFileString = downloadBinFile(issue);

        if (binFileString.equals(""))
            return null;

        CustomIssue customIssue = parseCustomIssue(binFileString,
                issue);

        if (addPicker)
            customIssue = addPickers(customIssue, issue);

        return customIssue;
    }

    /**
     * Only owned issues get pickers. fetchIssueHyperlinks is called with custom set to true, so it
     * reads the cached JSON stored under the custom-build hyperlinks URL for this issue.
     */
    private CustomIssue addPickers(CustomIssue customIssue,
                                   Issue issue)
    {
        Logger.logVerbose("ServerDataCustomBuild", "Adding mPicker to custom issue");
        if (issue.isOwned())
        {
            GetIssueHyperlinks getIssueHyperlinks = requests.fetchIssueHyperlinks(issue,
                    true);

            ArrayList<Picker> pickerArray = null;

            if(getIssueHyperlinks != null)
                pickerArray = getIssueHyperlinks.value;

            if (pickerArray != null && pickerArray.size() > 0)
            {
                ArrayList<Picker> pickerToRemove = new ArrayList<>();

                // Each picker goes to the first page, in scroll page order, whose number matches,
                // and is then dropped from pickerArray, so a later page with the same number gets
                // none. Example: pickers for pages 3, 3 and 5 put both page-3 pickers on the first
                // page 3 and leave only the page-5 picker for the pages after it.
                for (CustomScrollPage scrollPage : customIssue.getScrollPages())
                {
                    for (CustomPage customPage : scrollPage.getCustomPages())
                    {
                        for (Picker picker : pickerArray)
                        {
                            if (picker.getPageNumber() == customPage.getPage())
                            {
                                customPage.getPicker().add(picker);
                                pickerToRemove.add(picker);
                            }
                        }

                        // Removal waits until the inner loop ends because removing from
                        // pickerArray while iterating it with for-each would throw
                        // ConcurrentModificationException.
                        pickerArray.removeAll(pickerToRemove);
                        pickerToRemove.clear();
                    }
                }
            }
        }

        return customIssue;
    }

    private String readLocalBinFile(Issue issue)
    {
        Logger.logVerbose("ServerDataCustomBuild", "Opening local bin file");

        String s = "";
        try
        {
            // The result of getIssuePath is joined directly to "custom", so it must end in a
            // separator for the folder to sit inside the issue directory.
            File folderPath = new File(fileTools.getIssuePath(issue)
                    + "custom");

            if (!folderPath.exists())
            {
                Logger.logInfo("ServerDataCustomBuild","Custom issue path does not exit");
                // Creating the folder here lets a later download write into it, while the read
                // below finds no file and returns an empty string.
                folderPath.mkdirs();
            }

            File binPath = new File(folderPath.toString() + "/magazine.bin");

            s = readBinFile(binPath);
        }
        catch (Exception e)
        {
            Logger.logError("ServerDataCustomBuild", "Error opening local bin file");
        }

        return s;
    }

    /**
     * Maps the whole file read-only and decodes it with the platform default charset. Any failure
     * gives an empty string, including a missing file or an OutOfMemoryError while mapping or
     * decoding.
     */
    private String readBinFile(File f)
    {
        Logger.logVerbose("ServerDataCustomBuild", "Converting file to bin string");
        if (f.exists())
        {
            try
            {
                FileInputStream stream = new FileInputStream(f);
                try
                {
                    FileChannel fc = stream.getChannel();
                    MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                    return Charset.defaultCharset().decode(bb).toString();
                }
                catch(OutOfMemoryError err)
                {
                    err.printStackTrace();
                    Logger.logError("ServerDataCustomBuild", "OOM opening bin file");
                }
                finally
                {
                    // The finally block closes the stream on both the return path and the
                    // out-of-memory path. The decoded String no longer needs the mapped buffer.
                    stream.close();
                }
            }
            catch (Exception e)
            {
                Logger.logError("ServerDataCustomBuild", "Error converting file to bin string");
            }
        }
        return "";
    }

    private String downloadBinFile(Issue issue)
    {
        Logger.logVerbose("ServerDataCustomBuild", "Downloading new bin file");

        String s = "";
        try
        {
            File folderPath = new File(fileTools.getIssuePath(issue)
                    + "custom");

            if (!folderPath.exists())
                folderPath.mkdirs();

            File savePath = new File(folderPath.toString() + "/magazine.bin");
            // Saves to the same path that readLocalBinFile checks, so the next load finds the file
            // locally and skips the download.
            downloader.downloadToFile(savePath,
                    issue.getCustomBinFileLocation(),
                    2);

            s = readBinFile(savePath);
        }
        catch (Exception e)
        {
            Logger.logError("ServerDataCustomBuild", "Error downloading bin file");
        }
        return s;
    }

    /**
     * Splits on CRLF, then splits each line on the regex ";x;| ", which matches either the three
     * characters ";x;" or a single space. Only lines whose first token is "pages" make a scroll
     * page: the second token is its scroll type and each later token a page number. Example:
     * "pages;x;1;x;3;x;4" gives scroll type 1 with pages 3 and 4, and "pages 1 3 4" gives the
     * same.
     */
    private CustomIssue parseCustomIssue(String binFileString, Issue issue)
    {
        Logger.logVerbose("ServerDataCustomBuild", "Converting binFileString to CustomIssue");
        CustomIssue customIssue = null;

        try
        {
            String lineDelimeter = "\r\n";
            String wordDelimter = ";x;| ";

            String[] lines = binFileString.split(lineDelimeter);

            customIssue = new CustomIssue(issue);
            customIssue.setScrollPages(new ArrayList<CustomScrollPage>());

            // Landscape is decided by a substring match on the first line only.
            if (lines[0].contains("Landscape Format"))
                customIssue.setLandscape(true);

            for (String line : lines)
            {
                String[] words = line.split(wordDelimter);
                if (words[0].equals("pages"))
                {
                    try
                    {
                        CustomScrollPage scrollPage = new CustomScrollPage();
                        scrollPage.setScrollType(Integer.parseInt(words[1]));

                        for (int iPages = 2; iPages < words.length; iPages++)
                        {
                            CustomPage customPage = new CustomPage(Integer.parseInt(words[iPages]));
                            scrollPage.getCustomPages().add(customPage);
                        }
                        customIssue.getScrollPages().add(scrollPage);
                    }
                    catch (Exception e)
                    {
                        Logger.logError("ServerDataCustomBuild", "Error reading bin file string line: " + line);
                    }
                }
            }
        }
        catch (Exception e)
        {
            customIssue = null;
            Logger.logError("ServerDataCustomBuild", "Error converting binFileString to CustomIssue");
        }

        return customIssue;
    }
}
