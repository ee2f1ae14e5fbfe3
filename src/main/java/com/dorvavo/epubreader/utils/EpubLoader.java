/*
 * Builds an EPub from an unpacked folder. It checks for the ops subfolder and its replicaMap.xml,
 * parses the map into a new EPub, then parses each section_ file in ascending numeric order and
 * appends its section. One ReplicaMapParser serves the map and all sections. It returns null when
 * either the folder or the map file is missing.
 */
package com.dorvavo.epubreader.utils;

import com.dorvavo.epubreader.model.EPub;
import com.dorvavo.epubreader.model.Section;
import com.dorvavo.magclonerreader.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParserException;

public class EpubLoader {

    private final static String TAG = "CreateEPub";

    public static EPub load(File dir) throws IOException, XmlPullParserException{

        EPub ePub = null;

        File epubFolder = new File(dir.getPath() + "/ops/");
        if(!epubFolder.exists()){
            Logger.logError(TAG, "ePub folder does not exist");
            return ePub;
        }

        File replicaMap = new File(dir.getPath() + "/ops/replicaMap.xml");
        if(!replicaMap.exists()){
            Logger.logError(TAG, "Replica map does not exist");
            return ePub;
        }

        ReplicaMapParser parser = new ReplicaMapParser();
        ePub = parser.parseReplicaMap(replicaMap);


        File[] files = epubFolder.listFiles();
        // Sorting by the number in the name puts section_2 before section_10, which a plain name
        // sort would not.
        sortSectionFiles(files);
        for(File file : files){
            // Other files in ops, the replica map among them, are passed over after sorting.
            if(!file.getName().startsWith("section_")){
                continue;
            }
            Section section = parser.parseSection(file);
            if(section == null){
                continue;
            }

            ePub.addSection(section);
        }

        return ePub;
    }


    private static void sortSectionFiles(File[] files){
        Arrays.sort(files, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareFiles((File) o1, (File) o2);
            }

            public int compareFiles(File f1, File f2){
                int section1 = extractSectionNumber(f1.getName());
                int section2 = extractSectionNumber(f2.getName());

                return section1 - section2;
            }

            // Takes the text between the first '_' and the last '.', so "section_10.xhtml" gives
            // 10. Names with no number there, or with no '.', throw inside the try and fall back
            // to 0, so they sort first.
            private int extractSectionNumber(String fileName){
                int section = 0;
                try{
                    int start = fileName.indexOf('_') + 1;
                    int end = fileName.lastIndexOf('.');
                    String sectionStr = fileName.substring(start, end);
                    section = Integer.parseInt(sectionStr);
                } catch (Exception e){

                }

                return section;
            }

        });
    }
}
