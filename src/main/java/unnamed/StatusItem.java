/*
 * Carries an integer code, starting at 0, and a message that starts empty.
 */
package unnamed;

public class StatusItem {
		
	private int code;
	private String message = "";
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

}
