/*
 * Builds file paths for issue page files as root, folder, "/", zero-padded page number and
 * extension, taking the folder from FolderType. The root is concatenated directly, so it must
 * already end with a separator.
 */
package com.dorvavo.magclonerreader.util.issue;

public class PagePaths {
	private static final String BIN_FORMAT = "%s%s/%s.bin";
	private static final String PDF_FORMAT = "%s%s/%s.pdf";

	public static String binPagePath(String issueFileRoot, FolderType folderUsed, int pageNumber) {
		return String.format(BIN_FORMAT, issueFileRoot, folderName(folderUsed), pageFileName(pageNumber, folderUsed));
	}

	/**
	 * Uses the given page name without padding, while the folder still comes from FolderType.
	 */
	public static String binNamedPath(String issueFileRoot, FolderType folderUsed, String pageName) {
		return String.format(BIN_FORMAT, issueFileRoot, folderName(folderUsed), pageName);
	}

	/**
	 * CUSTOM_LOW and CUSTOM_RETINA become nested custom/ folders. Other types use their
	 * lower-cased enum name, so EXTRALOW gives extralow and PDF gives pdf.
	 */
	private static String folderName(FolderType type) {
		return (type == FolderType.CUSTOM_LOW) ? "custom/low" :
                (type == FolderType.CUSTOM_RETINA) ? "custom/retina" :
                        type.toString().toLowerCase();
	}

	/**
	 * Custom folders use five digits; every other type, including PDF through default, uses four.
	 * Example: MID page 7 gives mid/0007, and CUSTOM_RETINA page 12 gives custom/retina/00012.
	 */
	private static String pageFileName(int pageNumber, FolderType folder) {
        switch (folder){
            default:
            case HIGH:
            case MID:
            case LOW:
            case EXTRALOW:
                return padPage4(pageNumber);
            case CUSTOM:
            case CUSTOM_LOW:
            case CUSTOM_RETINA:
                return padPage5(pageNumber);
        }
	}

	/**
	 * Keeps only the last four characters, so page 12345 becomes 2345, and page -5 becomes 00-5.
	 */
	private static String padPage4(int pageNumber) {
		String n = "0000" + pageNumber;
		return n.substring(n.length() - 4, n.length());
	}

	private static String padPage5(int pageNumber) {
		String n = "00000" + pageNumber;
		return n.substring(n.length() - 5, n.length());
	}

	public static String pdfPagePath(String issueFileRoot, FolderType folderUsed, int pageNumber) {
		return String.format(PDF_FORMAT, issueFileRoot, folderName(folderUsed), pageFileName(pageNumber, folderUsed));
	}

    public enum FolderType {
        HIGH, MID, LOW, EXTRALOW,
        CUSTOM, CUSTOM_LOW, CUSTOM_RETINA,
        PDF
    }
}
