/*
 * Shared string values: a folder path with leading and trailing slashes, and seven distinct action
 * names. The fields are public, static and not final, so any code can reassign them at run time.
 */
package unnamed;

public class AppConstants {

	public static String folderPath = "/VideoDownloadPro/";

	public static String actionReloadBookmark = "action.audio.ACTION_RELOAD_BOOKMARK";
	public static String actionReloadTrending = "action.audio.ACTION_RELOAD_TRENDING";
	public static String actionVideoRenameSuccess = "action.audio.ACTION_VIDEO_RENAME_SUCCESS";
	public static String actionVideoDeleteSuccess = "action.audio.ACTION_VIDEO_DELETE_SUCCESS";
	public static String actionShowAdsListBackToHome = "action.audio.ACTION_SHOW_ADS_LIST_BACK_TOHOME";
	public static String actionSearchHistoryNull = "action.audio.INTENT_SEARCH_HISTORY_NULL";
	public static String actionForce = "action.audio.ACTION_FORCE";

}
