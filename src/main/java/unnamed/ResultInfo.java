/*
 * Pairs an integer code with a message.
 */
package unnamed;

public class ResultInfo {

	private int code;
	private String message = "";

	/**
	 * Leaves code at 0 and message as an empty string.
	 */
	public ResultInfo() {
	}

	public ResultInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}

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
