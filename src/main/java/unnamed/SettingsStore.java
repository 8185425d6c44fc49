/*
 * Reads and writes app settings as keyed values in the private SharedPreferences file named
 * MySharedPreferences, with one getter and setter pair per key. Setters write through commit,
 * which stores synchronously on the calling thread, and they ignore its success result. Getters
 * fall back to fixed defaults when a key has never been written.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {

    private SharedPreferences prefs;

    /**
     * Instances created from any context of the same app open the same named file, so every
     * instance sees the same values.
     */
    public SettingsStore(Context context) {
        prefs = context.getSharedPreferences("MySharedPreferences",
                Context.MODE_PRIVATE);
    }

    public void setShowWeb(String show) {
        prefs.edit().putString("showweb", show).commit();
    }

    /**
     * Stored and returned as one string; the default is twelve zeros joined by colons, and no
     * parsing happens here.
     */
    public String getShowWeb() {
        return prefs.getString("showweb", "0:0:0:0:0:0:0:0:0:0:0:0");
    }

    public void setAdsSearchClicked(int count) {
        prefs.edit().putInt("adsSearchClicked", count).commit();
    }

    /**
     * Defaults to 3 when unset, like the other ads, banner and to-home values in this class.
     */
    public int getAdsSearchClicked() {
        return prefs.getInt("adsSearchClicked", 3);
    }

    public void setCountSearchClicked(int count) {
        prefs.edit().putInt("countSearchClicked", count).commit();
    }

    /**
     * Counter-style values such as this one default to 0 when unset.
     */
    public int getCountSearchClicked() {
        return prefs.getInt("countSearchClicked", 0);
    }

    public void setNumberWebToHome(int number) {
        prefs.edit().putInt("numberwebtohome", number).commit();
    }

    public int getNumberWebToHome() {
        return prefs.getInt("numberwebtohome", 3);
    }

    public void setAdsItemClicked(int count) {
        prefs.edit().putInt("adsItemClicked", count).commit();
    }

    public int getAdsItemClicked() {
        return prefs.getInt("adsItemClicked", 3);
    }

    public void setTrending(int trend) {
        prefs.edit().putInt("trending", trend).commit();
    }

    public int getTrending() {
        // trending, searchHistory and bookmark each default to 1 when unset.
        return prefs.getInt("trending", 1);
    }

    public void setSearchHistory(int history) {
        prefs.edit().putInt("searchHistory", history).commit();
    }

    public int getSearchHistory() {
        return prefs.getInt("searchHistory", 1);
    }

    public void setBookmark(int bookmark) {
        prefs.edit().putInt("bookmark", bookmark).commit();
    }

    public int getBookmark() {
        return prefs.getInt("bookmark", 1);
    }

    /**
     * The key is spelled countitemWClicked; renaming it would orphan values already saved under
     * the old key.
     */
    public void setCountItemWClicked(int count) {
        prefs.edit().putInt("countitemWClicked", count).commit();
    }

    public int getCountItemWClicked() {
        return prefs.getInt("countitemWClicked", 0);
    }

    public void setBannerAdsShow(int show) {
        prefs.edit().putInt("bannerAdsShow", show).commit();
    }

    public int getBannerAdsShow() {
        return prefs.getInt("bannerAdsShow", 3);
    }

    public void setBannerAdsShowTab(int show) {
        prefs.edit().putInt("bannerAdsShowTab", show).commit();
    }

    public int getBannerAdsShowTab() {
        return prefs.getInt("bannerAdsShowTab", 3);
    }

    public void setAdmobEnable(int admobEnable) {
        prefs.edit().putInt("admobEnable", admobEnable).commit();
    }

    public int getAdmobEnable() {
        return prefs.getInt("admobEnable", 3);
    }
    
    public void setDevLink(String devLink) {
		prefs.edit().putString("devlink", devLink).commit();
	}

	public String getDevLink() {
		// Defaults to the literal demo when unset.
		return prefs.getString("devlink", "demo");
	}
	
	public void setNumberSearchToHome(int number) {
		prefs.edit().putInt("numbersearchtohome", number).commit();
	}

	public int getNumberSearchToHome() {
		return prefs.getInt("numbersearchtohome", 3);
	}

	public void setUrlSearch(String urlSearch) {
		prefs.edit().putString("urlSearch", urlSearch).commit();
	}

	/**
	 * The default literal is returned exactly as stored; this class does no decoding.
	 */
	public String getUrlSearch() {
		return prefs
				.getString("urlSearch",
						"aHR0cHM6Ly9nb29nbGUuY29tL3NlYXJjaD9xPSVz");
	}

	public void setFbInt(String placementId) {
		prefs.edit().putString("fbint", placementId).commit();
	}

	public String getFbInt() {
		return prefs.getString("fbint",
				"YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
	}

	public void setFbBan(String placementId) {
		prefs.edit().putString("fbban", placementId).commit();
	}

	public String getFbBan() {
		return prefs.getString("fbban",
				"YOUR_FB_BANNER_PLACEMENT_ID");
	}

	public void setPin(String pin) {
		prefs.edit().putString("pin", pin).commit();
	}

	/**
	 * Returns an empty string when no pin has been stored.
	 */
	public String getPin() {
		return prefs.getString("pin", "");
	}
}
