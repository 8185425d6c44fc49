/*
 * Describes one site row built by BrimeMexFragment.loadSites: a color, a display name and a URL.
 */
package unnamed;

public class SiteItem {
	
	private String color;
	private String name;
	private String url;     
	
	/**
	 * All three fields start as empty strings, not null.
	 */
	public SiteItem() {
		color = "";
		name = "";
		url = "";
	}
	
	public void setColor(String color) {
		this.color = color;
	}
		
	public String getName() {
		return name;
	}
		
	public void setName(String name) {
		this.name = name;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
}
